// Stand-in for Minecraft 1.21.1 (not the game): all states of one block, one per combination of its property values.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import net.minecraft.world.level.block.state.properties.Property;

public final class StateDefinition<O, S> {
    // Keyed by the property values; insertion order puts each property's first value first.
    private final Map<Map<Property<?>, Comparable<?>>, S> states;

    private StateDefinition(Map<Map<Property<?>, Comparable<?>>, S> states) {
        this.states = states;
    }

    /** The first state: every property at its first possible value. */
    public S any() {
        return states.values().iterator().next();
    }

    /** The state with exactly these values, null when a value is not allowed. */
    S getState(Map<Property<?>, Comparable<?>> values) {
        return states.get(values);
    }

    public static class Builder<O, S> {
        private final O owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        public Builder<O, S> add(Property<?>... added) {
            for (Property<?> property : added) {
                for (Property<?> present : properties) {
                    if (present.getName().equals(property.getName())) {
                        throw new IllegalArgumentException(owner + " has duplicate property: " + property.getName());
                    }
                }
                properties.add(property);
            }
            return this;
        }

        /** Makes every combination of the property values into a state, each made once. */
        public StateDefinition<O, S> create(BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory) {
            List<Map<Property<?>, Comparable<?>>> combinations = List.of(Map.of());
            for (Property<?> property : properties) {
                List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
                for (Map<Property<?>, Comparable<?>> combination : combinations) {
                    for (Comparable<?> value : property.getPossibleValues()) {
                        Map<Property<?>, Comparable<?>> extended = new HashMap<>(combination);
                        extended.put(property, value);
                        next.add(Collections.unmodifiableMap(extended));
                    }
                }
                combinations = next;
            }
            Map<Map<Property<?>, Comparable<?>>, S> states = new LinkedHashMap<>();
            for (Map<Property<?>, Comparable<?>> combination : combinations) {
                states.put(combination, factory.apply(owner, combination));
            }
            return new StateDefinition<>(states);
        }
    }
}
