// Stand-in for Minecraft 1.21.1 (not the game): the registry lookup passed to saving and loading; no lookups are made through it here.
package net.minecraft.core;

public interface HolderLookup {
    /** Handed to block entity save and load; the stand-in's NBT needs nothing from it. */
    interface Provider {
    }
}
