// Stand-in for NeoForge 21.1 (not the loader): who sent a payload, and a way to run work on the game thread.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** The player on the other end: for a payload sent to the server, the player who sent it. */
    Player player();

    /** Queues the work on the player's level; it runs on that level's next tick, as work on the main thread. */
    default void enqueueWork(Runnable work) {
        player().level().execute(work);
    }
}
