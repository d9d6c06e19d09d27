/*
 * Typed value carried over the data network, with conversion to and from NBT tags and to display
 * text. fromNbt reverses toNbt for each variant except where NBT forms overlap: a NativeValue
 * saves as a string and loads as StringValue, and an ObjectValue field named "__kind" is dropped
 * on load. of wraps plain Java objects, and asString gives the text shown on monitors and
 * keyboards.
 */
package com.torrodex.datastone.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

public sealed interface DataValue
        permits DataValue.IntValue, DataValue.FloatValue, DataValue.BoolValue, DataValue.StringValue,
        DataValue.NullValue, DataValue.ArrayValue, DataValue.ObjectValue, DataValue.NativeValue {

    /**
     * NBT has no null tag, so NullValue saves as a compound marked "__kind" = "null".
     */
    Tag toNbt();

    /**
     * A null tag gives NullValue, a DoubleTag is narrowed to float, a ByteTag is read as a boolean
     * (any non-zero is true), and any other tag type, such as a long tag, falls to NullValue.
     */
    static DataValue fromNbt(Tag tag) {
        if (tag == null) {
            return NullValue.INSTANCE;
        }
        return switch (tag) {
            case IntTag i -> new IntValue(i.getAsInt());
            case FloatTag f -> new FloatValue(f.getAsFloat());
            case DoubleTag d -> new FloatValue((float) d.getAsDouble());
            case ByteTag b -> new BoolValue(b.getAsByte() != 0);
            case StringTag s -> new StringValue(s.getAsString());
            case CompoundTag c -> {
                if (c.contains("__kind") && "null".equals(c.getString("__kind"))) {
                    yield NullValue.INSTANCE;
                }
                // An element of a mixed array, wrapped by ArrayValue.toNbt.
                if ("item".equals(c.getString("__kind"))) {
                    yield fromNbt(c.get("value"));
                }
                LinkedHashMap<String, DataValue> map = new LinkedHashMap<>();
                for (String key : c.getAllKeys()) {
                    // "__kind" is a marker, never an object field.
                    if ("__kind".equals(key)) {
                        continue;
                    }
                    map.put(key, fromNbt(c.get(key)));
                }
                yield new ObjectValue(map);
            }
            case ListTag l -> {
                ArrayList<DataValue> list = new ArrayList<>();
                for (Tag element : l) {
                    list.add(fromNbt(element));
                }
                yield new ArrayValue(list);
            }
            default -> NullValue.INSTANCE;
        };
    }

    /**
     * An existing DataValue passes through unchanged; a Long is truncated by intValue, e.g.
     * 4294967297L becomes 1; a Double is narrowed to float; any other type is kept as a
     * NativeValue.
     */
    static DataValue of(Object value) {
        if (value == null) {
            return NullValue.INSTANCE;
        }
        return switch (value) {
            case DataValue dv -> dv;
            case Boolean b -> new BoolValue(b);
            case Integer i -> new IntValue(i);
            case Long l -> new IntValue(l.intValue());
            case Float f -> new FloatValue(f);
            case Double d -> new FloatValue(d.floatValue());
            case String s -> new StringValue(s);
            default -> new NativeValue(value);
        };
    }

    /**
     * Identity check against the singleton; the private constructor keeps INSTANCE the only
     * NullValue.
     */
    default boolean isNull() {
        return this == NullValue.INSTANCE;
    }

    /**
     * Arrays and objects print through List/Map toString, which uses each element's toString
     * rather than asString, so an array of 1 and 2 prints "[IntValue[value=1],
     * IntValue[value=2]]".
     */
    default String asString() {
        return switch (this) {
            case IntValue i -> Integer.toString(i.value());
            case FloatValue f -> Float.toString(f.value());
            case BoolValue b -> Boolean.toString(b.value());
            case StringValue s -> s.value();
            case NullValue ignored -> "null";
            case ArrayValue a -> a.values().toString();
            case ObjectValue o -> o.values().toString();
            case NativeValue n -> String.valueOf(n.value());
        };
    }

    record IntValue(int value) implements DataValue {
        @Override
        public Tag toNbt() {
            return IntTag.valueOf(value);
        }
    }

    record FloatValue(float value) implements DataValue {
        @Override
        public Tag toNbt() {
            return FloatTag.valueOf(value);
        }
    }

    record BoolValue(boolean value) implements DataValue {
        @Override
        public Tag toNbt() {
            return ByteTag.valueOf(value);
        }
    }

    record StringValue(String value) implements DataValue {
        @Override
        public Tag toNbt() {
            return StringTag.valueOf(value);
        }
    }

    final class NullValue implements DataValue {
        public static final NullValue INSTANCE = new NullValue();

        private NullValue() {
        }

        @Override
        public Tag toNbt() {
            CompoundTag c = new CompoundTag();
            c.putString("__kind", "null");
            return c;
        }

        @Override
        public String toString() {
            return "null";
        }
    }

    record ArrayValue(List<DataValue> values) implements DataValue {
        @Override
        public Tag toNbt() {
            ListTag list = new ListTag();
            // A list tag holds one tag type, so the elements of a mixed array are each wrapped in
            // an "item" marker compound that fromNbt unwraps.
            List<Tag> tags = values.stream().map(DataValue::toNbt).toList();
            // The check spans all elements: [1, "a"] has int and string tag ids, so both are
            // wrapped, while [1, 2] stays a plain int list.
            boolean mixed = tags.stream().map(Tag::getId).distinct().count() > 1;
            for (Tag tag : tags) {
                if (mixed) {
                    CompoundTag item = new CompoundTag();
                    item.putString("__kind", "item");
                    item.put("value", tag);
                    tag = item;
                }
                list.add(tag);
            }
            return list;
        }
    }

    record ObjectValue(Map<String, DataValue> values) implements DataValue {
        @Override
        public Tag toNbt() {
            CompoundTag c = new CompoundTag();
            // Keys are copied as they are, in the map's iteration order.
            values.forEach((k, v) -> c.put(k, v.toNbt()));
            return c;
        }
    }

    record NativeValue(Object value) implements DataValue {
        @Override
        public Tag toNbt() {
            // Only the String.valueOf text is kept, so loading gives a StringValue, not the
            // wrapped object.
            return StringTag.valueOf(String.valueOf(value));
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }
}
