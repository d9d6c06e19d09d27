// Stand-in for Minecraft 1.21.1 (not the game): a float tag.
package net.minecraft.nbt;

public final class FloatTag extends NumericTag {
    private FloatTag(float data) {
        super(data);
    }

    public static FloatTag valueOf(float data) {
        return new FloatTag(data);
    }

    @Override
    public byte getId() {
        return TAG_FLOAT;
    }
}
