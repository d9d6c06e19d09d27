// Stand-in for Minecraft 1.21.1 (not the game): a short tag.
package net.minecraft.nbt;

public final class ShortTag extends NumericTag {
    private ShortTag(short data) {
        super(data);
    }

    public static ShortTag valueOf(short data) {
        return new ShortTag(data);
    }

    @Override
    public byte getId() {
        return TAG_SHORT;
    }
}
