// Stand-in for Minecraft 1.21.1 (not the game): a number tag readable as any numeric type, as CompoundTag's getters read it.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    private final Number data;

    protected NumericTag(Number data) {
        this.data = data;
    }

    public long getAsLong() {
        // Floating values are narrowed to whole numbers by flooring, as the game does.
        return data instanceof Float || data instanceof Double ? (long) Math.floor(data.doubleValue()) : data.longValue();
    }

    public int getAsInt() {
        return (int) getAsLong();
    }

    public byte getAsByte() {
        return (byte) getAsLong();
    }

    public float getAsFloat() {
        return data.floatValue();
    }

    public double getAsDouble() {
        return data.doubleValue();
    }

    @Override
    public NumericTag copy() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && data.equals(((NumericTag) o).data);
    }

    @Override
    public int hashCode() {
        return data.hashCode();
    }

    @Override
    public String toString() {
        return data.toString();
    }
}
