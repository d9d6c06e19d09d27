// Stand-in for Minecraft 1.21.1 (not the game): a byte tag; booleans are stored as 0 or 1.
package net.minecraft.nbt;

public final class ByteTag extends NumericTag {
    private ByteTag(byte data) {
        super(data);
    }

    public static ByteTag valueOf(boolean data) {
        return new ByteTag((byte) (data ? 1 : 0));
    }

    @Override
    public byte getId() {
        return TAG_BYTE;
    }
}
