// Stand-in for Minecraft 1.21.1 (not the game): the packet buffer payload and menu codecs read and write.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

/** The game's version also carries registry access; nothing here looks registries up from a buffer. */
public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    public RegistryFriendlyByteBuf(ByteBuf source) {
        super(source);
    }
}
