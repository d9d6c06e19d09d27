// Stand-in for NeoForge 21.1 (not the loader): a handle to a registry entry that exists only once its RegisterEvent has run.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

/** R is the registry's type, T the entry's own type. */
public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceLocation id;
    private T value;

    DeferredHolder(ResourceLocation id) {
        this.id = id;
    }

    /** The registered object; throws while its registry has not been filled yet. */
    @Override
    public T get() {
        if (value == null) {
            throw new NullPointerException("Trying to access unbound value: " + id);
        }
        return value;
    }

    public ResourceLocation getId() {
        return id;
    }

    /** Called by DeferredRegister when the supplier has made the object and it is in the registry. */
    void bind(T value) {
        this.value = value;
    }
}
