// Stand-in for Minecraft 1.21.1 (not the game): a node of NBT data, with the game's numeric type ids.
package net.minecraft.nbt;

public interface Tag {
    int TAG_BYTE = 1;
    int TAG_SHORT = 2;
    int TAG_INT = 3;
    int TAG_LONG = 4;
    int TAG_FLOAT = 5;
    int TAG_DOUBLE = 6;
    int TAG_STRING = 8;
    int TAG_LIST = 9;
    int TAG_COMPOUND = 10;

    byte getId();

    /** Value tags are immutable and give themselves; lists and compounds give a deep copy. */
    Tag copy();
}
