// Stand-in for Minecraft 1.21.1 (not the game): a double tag.
package net.minecraft.nbt;

public final class DoubleTag extends NumericTag {
    private DoubleTag(double data) {
        super(data);
    }

    public static DoubleTag valueOf(double data) {
        return new DoubleTag(data);
    }

    @Override
    public byte getId() {
        return TAG_DOUBLE;
    }
}
