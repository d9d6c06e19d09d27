// Stand-in for Minecraft 1.21.1 (not the game): a number tag readable as any numeric type, as CompoundTag's getters read it.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    public abstract long getAsLong();

    public abstract int getAsInt();

    public abstract byte getAsByte();

    public abstract float getAsFloat();

    public abstract double getAsDouble();

    @Override
    public NumericTag copy() {
        return this;
    }
}
