// Stand-in for Minecraft 1.21.1 (not the game): the server's level; the stand-in's client shares it.
package net.minecraft.server.level;

import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    /** Host: an empty overworld-like level (all air, plains biome). */
    public ServerLevel() {
        super(false);
    }
}
