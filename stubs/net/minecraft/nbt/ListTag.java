// Stand-in for Minecraft 1.21.1 (not the game): an ordered list of tags that must all share one type, as in the game.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ListTag implements Tag, Iterable<Tag> {
    private final List<Tag> list = new ArrayList<>();
    // The id of the elements' type, set by the first element; 0 while the list has never held one.
    private byte type;

    /**
     * Appends the tag. A tag of another type than the elements already here is refused with an
     * exception, as the game refuses it.
     */
    public boolean add(Tag tag) {
        if (type != 0 && tag.getId() != type) {
            throw new UnsupportedOperationException(
                    "Trying to add tag of type " + tag.getId() + " to list of " + type);
        }
        type = tag.getId();
        return list.add(tag);
    }

    public Tag get(int index) {
        return list.get(index);
    }

    public int size() {
        return list.size();
    }

    /** The compound at the index, or an empty compound when the index is out of range or holds another type. */
    public CompoundTag getCompound(int index) {
        if (index >= 0 && index < list.size() && list.get(index) instanceof CompoundTag compound) {
            return compound;
        }
        return new CompoundTag();
    }

    public byte getElementType() {
        return type;
    }

    @Override
    public Iterator<Tag> iterator() {
        return list.iterator();
    }

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        for (Tag tag : list) {
            copy.add(tag.copy());
        }
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ListTag other && list.equals(other.list);
    }

    @Override
    public int hashCode() {
        return list.hashCode();
    }

    @Override
    public String toString() {
        return list.toString();
    }
}
