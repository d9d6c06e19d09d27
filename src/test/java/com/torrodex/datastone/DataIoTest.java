/*
 * Tests that values a processor script produces reach neighbouring blocks: over cables to a
 * monitor, a keyboard and receiving processors, and directly to storage, ports and an interrupt
 * block. Each test builds its own GameFixture, configures processors through edit with a script
 * and a settings string of semicolon-separated entries, ticks the level, and then reads memory,
 * disk or block state. The settings select the trigger mode, the channel and per-side port modes,
 * and the tests check how these filter what arrives. Saving and loading a processor's NBT is
 * checked for memory and disk.
 */
package com.torrodex.datastone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrodex.datastone.blockentity.InterruptBlockEntity;
import com.torrodex.datastone.blockentity.KeyboardBlockEntity;
import com.torrodex.datastone.blockentity.MonitorBlockEntity;
import com.torrodex.datastone.blockentity.ProcessorBlockEntity;
import com.torrodex.datastone.blockentity.StorageBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import org.junit.jupiter.api.Test;

class DataIoTest {
    private static final BlockPos POS = new BlockPos(0, 65, 0);
    /**
     * Stores each received value under its channel name, so a test reads what arrived with
     * memory().get(channel).
     */
    private static final String RECEIVER = "fn on_receive(ch, v) { set_mem(ch, v) }";

    @Test
    void valuesTravelOverCablesToMonitorsKeyboardsStorageAndProcessors() {
        GameFixture game = new GameFixture();
        // Layout: sender at POS, cable east of it, monitor east of the cable, keyboard south of
        // and receiver north of the cable, storage west of the sender.
        BlockPos cable = POS.offset(1, 0, 0);
        game.place("data_cable", cable);
        MonitorBlockEntity monitor = game.place("monitor", POS.offset(2, 0, 0));
        KeyboardBlockEntity keyboard = game.place("keyboard", cable.offset(0, 0, 1));
        ProcessorBlockEntity receiver = game.place("processor", cable.offset(0, 0, -1));
        StorageBlockEntity storage = game.place("storage", POS.offset(-1, 0, 0));
        ProcessorBlockEntity p = game.place("processor", POS);
        game.edit(cable.offset(0, 0, -1), "processor", RECEIVER, "mode=RECEIVE;channel=temp;");
        game.edit(POS, "processor", """
            fn main() {
              send("temp", 21)
              output(5, "hi")
              storage_write(4, "k", 5)
              set_mem("back", "" + input(5) + storage_read(4, "k"))
            }""", "");
        // Ticks enough for main to run and for the broadcast to reach every block.
        game.tick(5);
        assertEquals("hi", monitor.getText());
        assertEquals("hi", keyboard.text());
        assertEquals("21", receiver.memory().get("temp").asString());
        // The key "k" is stored at the path "/k".
        assertEquals("5", storage.disk().read("/k").asString());
        // input(5) reads the "hi" written to the east side, and storage_read returns 5, giving
        // "hi5".
        assertEquals("hi5", p.memory().get("back").asString());
        // A sender beside a cable never gets its own broadcast back: NUMBER mode would turn it to "null".
        game.edit(cable.offset(0, 0, 1), "keyboard_mode", "NUMBER", "");
        // With the keyboard in NUMBER mode, an echo would replace "twelve" with null, so the text
        // staying the same shows there was no echo.
        game.edit(cable.offset(0, 0, 1), "keyboard", "twelve", "");
        assertEquals("twelve", keyboard.text());
    }

    @Test
    void channelsFilterIgnoringCaseAndOnlyDataInputPortsTakeData() {
        GameFixture game = new GameFixture();
        BlockPos east = POS.offset(1, 0, 0);
        BlockPos west = POS.offset(-1, 0, 0);
        // tuned takes channel alpha and has its west port set to DATA_IN; other takes beta and has
        // its east port set to DATA_OUT; untuned sets no channel.
        ProcessorBlockEntity tuned = game.place("processor", east);
        ProcessorBlockEntity other = game.place("processor", west);
        ProcessorBlockEntity untuned = game.place("processor", POS.above());
        game.place("processor", POS);
        game.edit(east, "processor", RECEIVER, "mode=RECEIVE;channel=alpha;port:WEST=DATA_IN;");
        game.edit(west, "processor", RECEIVER, "mode=RECEIVE;channel=beta;port:EAST=DATA_OUT;");
        game.edit(POS.above(), "processor", RECEIVER, "mode=RECEIVE;");
        // The channel is sent as "Alpha"; output(5, 2) reaches tuned's west port and output(4, 2)
        // reaches other's east port.
        game.edit(POS, "processor", "fn main() { send(\"Alpha\", 1) output(5, 2) output(4, 2) }", "");
        game.tick(5);
        // Channel alpha matches "Alpha" despite the case, and the value is stored under the name
        // as sent.
        assertEquals("1", tuned.memory().get("Alpha").asString());
        // A receiver with no channel takes every channel.
        assertEquals("1", untuned.memory().get("Alpha").asString());
        assertTrue(other.memory().snapshot().isEmpty());
        assertEquals("2", tuned.read(Direction.WEST).asString());
        // A DATA_OUT port does not take incoming data, so the read stays null.
        assertTrue(other.read(Direction.EAST).isNull());
    }

    @Test
    void memoryAndDiskKeepValuesPerProcessorAndAreSaved() {
        GameFixture game = new GameFixture();
        MonitorBlockEntity monitor = game.place("monitor", POS.offset(1, 0, 0));
        ProcessorBlockEntity other = game.place("processor", POS.offset(-1, 0, 0));
        ProcessorBlockEntity p = game.place("processor", POS);
        game.edit(POS, "processor", """
            fn main() {
              set_mem("a", 1) memory.set("b", 2)
              write("x/f", "t") disk.write("/x/g", 3) block.write("/p", 4) mkdir("/d")
              write("/tmp", 0) delete("/tmp")
              block.out(5).data("hi")
              set_mem("r", "" + mem("a") + memory.get("b") + memory.has("b") + read("/x/f") + disk.read("/p")
                + exists("/tmp") + disk.exists("/d/") + block.in(5).data() + block.side(5).data + str_join(list("x"), " "))
            }""", "");
        game.tick(4);
        // Traced: "1" + "2" + "true" + "t" (x/f is stored as /x/f) + "4" + "false" (/tmp was
        // deleted) + "true" (mkdir path ends in "/") + "hi" + "hi" (both read the monitor side) +
        // "/x/f /x/g" (entries under /x).
        assertEquals("12truet4falsetruehihi/x/f /x/g", p.memory().get("r").asString());
        assertEquals("hi", monitor.getText());
        // The neighbouring processor's memory and disk stay empty, so state is kept per block.
        assertTrue(other.memory().snapshot().isEmpty() && other.disk().snapshot().isEmpty());
        CompoundTag tag = p.saveWithoutMetadata(game.level.registryAccess());
        // A fresh entity of the same type, filled only from the saved tag.
        ProcessorBlockEntity loaded = (ProcessorBlockEntity) p.getType().create(POS, p.getBlockState());
        loaded.loadWithComponents(tag, game.level.registryAccess());
        assertEquals("2", loaded.memory().get("b").asString());
        assertEquals("3", loaded.disk().read("/x/g").asString());
    }

    @Test
    void interruptsQueueFirstInFirstOut() {
        GameFixture game = new GameFixture();
        game.place("interrupt", POS.offset(1, 0, 0));
        ProcessorBlockEntity p = game.place("processor", POS);
        game.edit(POS, "processor", """
            fn main() {
              interrupt_send(5, "a", "1") interrupt_send(5, "b", "2")
              let first = interrupt_read(5)
              let r = first.name + first.data + interrupt_check(5) + interrupt_read(5).name
              interrupt_send(5, "c", "3") interrupt_clear(5)
              set_mem("r", r + interrupt_check(5) + interrupt_read(5))
            }""", "");
        game.tick(4);
        // Traced: reading a removes it; "a" + "1" + "true" (b still queued) + "b"; clearing drops
        // c, then check gives "false" and read gives "null".
        assertEquals("a1truebfalsenull", p.memory().get("r").asString());
    }

    @Test
    void interruptQueueHoldsAtMostOneHundred() {
        GameFixture game = new GameFixture();
        InterruptBlockEntity interrupts = game.place("interrupt", POS.offset(1, 0, 0));
        game.place("processor", POS);
        game.edit(POS, "processor", "fn main() { for i in range(0, 150) { interrupt_send(5, \"s\", i) } }", "");
        game.tick(4);
        assertEquals(100, interrupts.getInterruptCount());
        // The head is still the first value sent, so sends past 100 are dropped rather than
        // pushing out the oldest.
        assertEquals("0", interrupts.peekInterrupt().data);
    }
}
