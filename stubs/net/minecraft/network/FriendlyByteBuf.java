// Stand-in for Minecraft 1.21.1 (not the game): the game's helpers for packet bytes over a netty ByteBuf.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;

import io.netty.buffer.ByteBuf;
import net.minecraft.core.BlockPos;

/** Wraps the netty buffer it reads from and writes to; strings and numbers use the game's encodings. */
public class FriendlyByteBuf {
    /** The longest string, in characters, that writeUtf/readUtf accept unless told otherwise. */
    private static final int MAX_STRING_LENGTH = 32767;

    // Bit layout of a position packed into one long, as the game sends it: x 26 bits, z 26, y 12.
    private static final int PACKED_XZ_BITS = 26;
    private static final int PACKED_Y_BITS = 12;

    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public FriendlyByteBuf writeBlockPos(BlockPos pos) {
        long packed = ((long) pos.getX() & ((1L << PACKED_XZ_BITS) - 1)) << (PACKED_XZ_BITS + PACKED_Y_BITS)
                | ((long) pos.getZ() & ((1L << PACKED_XZ_BITS) - 1)) << PACKED_Y_BITS
                | ((long) pos.getY() & ((1L << PACKED_Y_BITS) - 1));
        source.writeLong(packed);
        return this;
    }

    public BlockPos readBlockPos() {
        long packed = source.readLong();
        // Shifting left then arithmetically right sign-extends each field.
        int x = (int) (packed >> (PACKED_XZ_BITS + PACKED_Y_BITS));
        int y = (int) (packed << (64 - PACKED_Y_BITS) >> (64 - PACKED_Y_BITS));
        int z = (int) (packed << PACKED_XZ_BITS >> (64 - PACKED_XZ_BITS));
        return new BlockPos(x, y, z);
    }

    /** 7 bits per byte, low bits first, the top bit set on every byte but the last; at most 5 bytes. */
    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) {
                throw new IllegalStateException("VarInt too big");
            }
            byte b = source.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
    }

    public FriendlyByteBuf writeUtf(String string) {
        return writeUtf(string, MAX_STRING_LENGTH);
    }

    /** UTF-8 bytes after their VarInt count; a string over maxLength characters is refused, as in the game. */
    public FriendlyByteBuf writeUtf(String string, int maxLength) {
        if (string.length() > maxLength) {
            throw new IllegalArgumentException(
                    "String too big (was " + string.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = string.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    public String readUtf() {
        return readUtf(MAX_STRING_LENGTH);
    }

    /**
     * Reads a string written by writeUtf. Throws when its byte count exceeds what maxLength
     * characters may take (3 bytes each), when the bytes run out, or when it decodes to more than
     * maxLength characters.
     */
    public String readUtf(int maxLength) {
        int maxBytes = maxLength * 3;
        int length = readVarInt();
        if (length > maxBytes) {
            throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed ("
                    + length + " > " + maxBytes + ")");
        }
        if (length < 0) {
            throw new IllegalStateException("The received encoded string buffer length is less than zero! Weird string!");
        }
        if (length > source.readableBytes()) {
            throw new IllegalStateException("Not enough bytes in buffer, expected " + length + ", but got "
                    + source.readableBytes());
        }
        String string = source.readCharSequence(length, StandardCharsets.UTF_8).toString();
        if (string.length() > maxLength) {
            throw new IllegalStateException("The received string length is longer than maximum allowed ("
                    + string.length() + " > " + maxLength + ")");
        }
        return string;
    }
}
