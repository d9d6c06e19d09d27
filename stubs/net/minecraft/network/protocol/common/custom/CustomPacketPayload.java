// Stand-in for Minecraft 1.21.1 (not the game): a mod-defined packet body, named by its type id.
package net.minecraft.network.protocol.common.custom;

import net.minecraft.resources.ResourceLocation;

public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    /** Names a payload kind; handlers and codecs are registered under its id. */
    record Type<T extends CustomPacketPayload>(ResourceLocation id) {
    }
}
