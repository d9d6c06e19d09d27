// Stand-in for Minecraft 1.21.1 (not the game): a long tag.
package net.minecraft.nbt;

public final class LongTag extends NumericTag {
    private LongTag(long data) {
        super(data);
    }

    public static LongTag valueOf(long data) {
        return new LongTag(data);
    }

    @Override
    public byte getId() {
        return TAG_LONG;
    }
}
