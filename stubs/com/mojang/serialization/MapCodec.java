// Stand-in for Minecraft 1.21.1 (not the game): the codec type a block's codec() returns (Mojang's serialization library).
package com.mojang.serialization;

/** Nothing in the stand-in serializes blocks through codecs, so a codec carries no behaviour here. */
public abstract class MapCodec<A> {
}
