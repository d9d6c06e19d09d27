// Stand-in for Minecraft 1.21.1 (not the game): an int tag.
package net.minecraft.nbt;

public final class IntTag extends NumericTag {
    private IntTag(int data) {
        super(data);
    }

    public static IntTag valueOf(int data) {
        return new IntTag(data);
    }

    @Override
    public byte getId() {
        return TAG_INT;
    }
}
