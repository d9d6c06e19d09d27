/*
 * Keeps a flat in-memory file table in which every path is normalized into one key, and
 * directories are only keys ending in "/" that hold the null value. Insertion order is kept, so
 * list, save and dumpText walk entries in the order they were first written. Contents move in and
 * out either as NBT, one tag per path, or as text lines of path=value.
 */
package com.torrodex.datastone.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;

public final class VirtualDisk {
    private final Map<String, DataValue> files = new LinkedHashMap<>();

    public DataValue read(String path) {
        // A missing path reads as the null value, so only exists tells it apart from a stored
        // null.
        return files.getOrDefault(normalize(path), DataValue.NullValue.INSTANCE);
    }

    public void write(String path, DataValue value) {
        files.put(normalize(path), value == null ? DataValue.NullValue.INSTANCE : value);
    }

    public boolean exists(String path) { return files.containsKey(normalize(path)); }

    /**
     * Removes only the exact key; deleting "/a" leaves "/a/" and every key under it.
     */
    public void delete(String path) { files.remove(normalize(path)); }

    public void mkdir(String path) {
        String dir = normalize(path);
        if (!dir.endsWith("/")) dir += "/";
        files.putIfAbsent(dir, DataValue.NullValue.INSTANCE);
    }

    public List<String> list(String directory) {
        String prefix = normalize(directory);
        if (!prefix.endsWith("/")) prefix += "/";
        List<String> out = new ArrayList<>();
        for (String key : files.keySet()) {
            // Matches keys at any depth under the prefix, plus the directory's own marker:
            // list("/a") returns both "/a/" and "/a/b/c".
            if (key.startsWith(prefix)) out.add(key);
        }
        return out;
    }

    /**
     * Map.copyOf gives an unmodifiable copy whose iteration order need not match insertion order.
     */
    public Map<String, DataValue> snapshot() { return Map.copyOf(files); }
    public void clear() { files.clear(); }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        for (Map.Entry<String, DataValue> e : files.entrySet()) {
            tag.put(e.getKey(), e.getValue().toNbt());
        }
        return tag;
    }

    public void load(CompoundTag tag) {
        files.clear();
        for (String key : tag.getAllKeys()) {
            files.put(key, DataValue.fromNbt(tag.get(key)));
        }
    }

    public String dumpText() {
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, DataValue> e : files.entrySet()) {
            out.append(e.getKey()).append('=').append(e.getValue().asString()).append('\n');
        }
        return out.toString();
    }

    public void loadText(String text) {
        files.clear();
        if (text == null || text.isBlank()) return;
        for (String line : text.split("\\R")) {
            int idx = line.indexOf('=');
            // Lines with no '=' or starting with '=' are skipped; splitting at the first '=' lets
            // a value itself contain '='.
            if (idx <= 0) continue;
            String key = line.substring(0, idx).trim();
            String raw = line.substring(idx + 1).trim();
            files.put(normalize(key), DataValue.of(raw));
        }
    }

    /**
     * Null or blank becomes "/". Backslashes become "/" and then a leading "/" is added, so "a\b"
     * and "\a\b" are both stored as "/a/b". "/a" and "/a/" stay distinct keys.
     */
    private static String normalize(String path) {
        String p = path == null ? "" : path.trim().replace('\\', '/');
        if (p.isEmpty()) return "/";
        if (!p.startsWith("/")) p = "/" + p;
        return p;
    }
}
