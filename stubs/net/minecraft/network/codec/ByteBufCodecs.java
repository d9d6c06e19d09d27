// Stand-in for Minecraft 1.21.1 (not the game): the ready-made codecs the mod's payload uses.
package net.minecraft.network.codec;

import net.minecraft.network.FriendlyByteBuf;

public final class ByteBufCodecs {
    /**
     * A VarInt-prefixed UTF-8 string of at most 32767 characters. Typed over FriendlyByteBuf (the
     * game types it over netty's ByteBuf) so it serves RegistryFriendlyByteBuf codecs.
     */
    public static final StreamCodec<FriendlyByteBuf, String> STRING_UTF8 = new StreamCodec<>() {
        @Override
        public String decode(FriendlyByteBuf buffer) {
            return buffer.readUtf(32767);
        }

        @Override
        public void encode(FriendlyByteBuf buffer, String value) {
            buffer.writeUtf(value, 32767);
        }
    };

    private ByteBufCodecs() {
    }
}
