// Stand-in for Minecraft 1.21.1 (not the game): a packet for listeners of type T (the type of what receives it).
package net.minecraft.network.protocol;

public interface Packet<T> {
}
