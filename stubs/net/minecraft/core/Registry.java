// Stand-in for Minecraft 1.21.1 (not the game): a table binding ids to values both ways, as the game's registries do.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    // Values are told apart by identity, as the game does: two equal-looking blocks are distinct entries.
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();

    /** The value under this id, or null when there is none. */
    public T get(ResourceLocation id) {
        return byId.get(id);
    }

    /** The id this value was registered under, or null when it was never registered. */
    public ResourceLocation getKey(T value) {
        return byValue.get(value);
    }

    /** Binds the value to the id; an id or a value registered twice is refused, as in the game. */
    public static <T> T register(Registry<? super T> registry, ResourceLocation id, T value) {
        registry.add(id, value);
        return value;
    }

    private void add(ResourceLocation id, T value) {
        if (byId.containsKey(id)) {
            throw new IllegalStateException("Adding duplicate key '" + id + "' to registry");
        }
        if (byValue.containsKey(value)) {
            throw new IllegalStateException("Adding duplicate value '" + value + "' to registry");
        }
        byId.put(id, value);
        byValue.put(value, id);
    }
}
