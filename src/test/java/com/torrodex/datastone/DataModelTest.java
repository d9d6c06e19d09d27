/*
 * Tests that DataValue trees survive conversion to NBT and back, how foreign or unsupported tags
 * are read, and how DataStore and VirtualDisk normalise keys and paths. roundTrip converts with
 * toNbt and reads the result back with fromNbt.
 */
package com.torrodex.datastone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrodex.datastone.data.DataStore;
import com.torrodex.datastone.data.DataValue;
import com.torrodex.datastone.data.DataValue.ArrayValue;
import com.torrodex.datastone.data.DataValue.IntValue;
import com.torrodex.datastone.data.DataValue.NullValue;
import com.torrodex.datastone.data.DataValue.ObjectValue;
import com.torrodex.datastone.data.DataValue.StringValue;
import com.torrodex.datastone.data.VirtualDisk;

import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.ShortTag;
import org.junit.jupiter.api.Test;

class DataModelTest {
    private static DataValue roundTrip(DataValue value) {
        return DataValue.fromNbt(value.toNbt());
    }

    @Test
    void valuesComeBackFromNbt() {
        DataValue nested = new ObjectValue(Map.of("n", NullValue.INSTANCE, "b", new DataValue.BoolValue(true),
            "f", new DataValue.FloatValue(2.5f), "list", new ArrayValue(List.of(new IntValue(1), new IntValue(2))),
            "objs", new ArrayValue(List.of(new ObjectValue(Map.of("s", new StringValue("x")))))));
        assertEquals(nested, roundTrip(nested));
        // The null value comes back as the same singleton instance, not just an equal one.
        assertSame(NullValue.INSTANCE, roundTrip(NullValue.INSTANCE));
        // A native value is saved as its string form, so it returns as "7".
        assertEquals(new StringValue("7"), roundTrip(new DataValue.NativeValue(7)));
        // A double tag is read as a float value; long and short tags are read as null.
        assertEquals(new DataValue.FloatValue(1.5f), DataValue.fromNbt(DoubleTag.valueOf(1.5)));
        assertTrue(DataValue.fromNbt(LongTag.valueOf(5)).isNull());
        assertTrue(DataValue.fromNbt(ShortTag.valueOf((short) 5)).isNull());
        CompoundTag kinded = new CompoundTag();
        kinded.putString("__kind", "thing");
        kinded.putInt("a", 1);
        // The "__kind" entry is dropped and only the other keys are kept.
        assertEquals(new ObjectValue(Map.of("a", new IntValue(1))), DataValue.fromNbt(kinded));
        // Script arrays often mix types (json_parse, [1, "a"], arr_push of a sum); NBT lists may not.
        DataValue mixed = new ArrayValue(List.of(new IntValue(1), new StringValue("a"), NullValue.INSTANCE));
        assertEquals(mixed, roundTrip(mixed));
    }

    @Test
    void storeAndDiskNormaliseKeysListByPrefixAndReadText() {
        DataStore store = new DataStore();
        // Keys are trimmed, so " k ", "k" and "k " name one entry.
        store.put(" k ", new IntValue(1));
        assertEquals("1", store.get("k").asString());
        assertTrue(store.contains("k ") && store.get("missing").isNull());
        DataStore loaded = new DataStore();
        loaded.load(store.save());
        assertEquals(store.snapshot(), loaded.snapshot());

        VirtualDisk disk = new VirtualDisk();
        // The backslash becomes "/" and a leading "/" is added, giving "/a/b".
        disk.write("a\\b", new IntValue(1));
        disk.mkdir("a/c");
        disk.write("/ab", new IntValue(2));
        // Listing "a" stays under "/a/", so "/ab" is left out; the directory keeps its trailing
        // "/".
        assertEquals(List.of("/a/b", "/a/c/"), disk.list("a"));
        assertTrue(disk.exists("/a/c/") && !disk.exists("/a/c") && disk.read("/nope").isNull());

        // Each line splits at its first "=" and both sides are trimmed; a line with no "=" or an
        // empty key is skipped, and "\r\n" line ends are accepted.
        disk.loadText("x = 1\nno equals sign\n=y\r\na=b=c");
        // Entries come out in the order they were read, not sorted: x before a.
        assertEquals("/x=1\n/a=b=c\n", disk.dumpText());
    }
}
