// Stand-in for Minecraft 1.21.1 (not the game): the client side of the game connection, as a packet's listener type.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
