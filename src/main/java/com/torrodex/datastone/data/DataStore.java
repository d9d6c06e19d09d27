/*
 * Keyed DataValue map saved as an NBT compound. Every key goes through normalize, so null becomes
 * the empty key and outer spaces are dropped, and a null value is stored as NullValue. get returns
 * NullValue for a missing key, so a stored null and an absent key differ only through contains.
 */
package com.torrodex.datastone.data;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;

public final class DataStore {
    /**
     * LinkedHashMap keeps insertion order, which save writes the tag in.
     */
    private final Map<String, DataValue> values = new LinkedHashMap<>();

    public DataValue get(String key) {
        return values.getOrDefault(normalize(key), DataValue.NullValue.INSTANCE);
    }

    public void put(String key, DataValue value) {
        values.put(normalize(key), value == null ? DataValue.NullValue.INSTANCE : value);
    }

    public boolean contains(String key) {
        return values.containsKey(normalize(key));
    }

    public void remove(String key) {
        values.remove(normalize(key));
    }

    /**
     * Unmodifiable copy, so later puts do not show up in it.
     */
    public Map<String, DataValue> snapshot() {
        return Map.copyOf(values);
    }

    public void clear() {
        values.clear();
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        for (Map.Entry<String, DataValue> entry : values.entrySet()) {
            tag.put(entry.getKey(), entry.getValue().toNbt());
        }
        return tag;
    }

    /**
     * Replaces every entry; keys read from the tag are not normalized.
     */
    public void load(CompoundTag tag) {
        values.clear();
        for (String key : tag.getAllKeys()) {
            values.put(key, DataValue.fromNbt(tag.get(key)));
        }
    }

    private static String normalize(String key) {
        return key == null ? "" : key.trim();
    }
}
