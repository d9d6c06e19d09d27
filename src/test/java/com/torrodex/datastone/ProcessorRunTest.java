/*
 * Tests how the processor's trigger modes decide when a handler runs, and how errors are reported.
 * Each test places a processor, saves a script and a config string through the fixture's edit,
 * ticks the game, and reads memory or lastError. COUNT is added to handlers to count how many
 * times they ran.
 */
package com.torrodex.datastone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrodex.datastone.blockentity.ProcessorBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class ProcessorRunTest {
    private static final BlockPos POS = new BlockPos(0, 65, 0);
    /**
     * "n" starts unset and reads as null. After one run it holds 1.0, so each later run adds one
     * to that number.
     */
    private static final String COUNT = "set_mem(\"n\", mem(\"n\") + 1)";

    private static String mem(ProcessorBlockEntity p, String key) {
        // A key that was never set gives the text "null", which the tests use to show that a
        // handler never ran.
        return p.memory().get(key).asString();
    }

    @Test
    void tickModeCallsOnTickEveryFifthTick() {
        GameFixture game = new GameFixture();
        ProcessorBlockEntity p = game.place("processor", POS);
        // An empty config runs on_tick, not main, which is why "main" is never set.
        game.edit(POS, "processor", "fn main() { set_mem(\"main\", 1) } fn on_tick() { " + COUNT + " }", "");
        game.tick(3);
        assertEquals("null", mem(p, "n"));
        // Nothing has run after 3 ticks. By the 9th tick on_tick has run twice, on ticks 4 and 9.
        game.tick(6);
        assertEquals("2.0", mem(p, "n"));
        assertEquals("null", mem(p, "main"));
    }

    @Test
    void receiveModeRunsOncePerPacketAndOtherModesKeepTheInbox() {
        GameFixture game = new GameFixture();
        BlockPos keyboard = POS.offset(1, 0, 0);
        ProcessorBlockEntity p = game.place("processor", POS);
        game.place("keyboard", keyboard);
        String script = "fn on_receive(ch, v) { set_mem(ch, v) " + COUNT + " }";
        // In TICK mode the script has no on_tick, so nothing runs and the two packets stay in the
        // inbox.
        game.edit(POS, "processor", script, "mode=TICK;");
        // Saving the keyboard sends its text on channel "input".
        game.edit(keyboard, "keyboard", "a", "");
        game.edit(keyboard, "keyboard", "b", "");
        game.tick(10);
        assertEquals("null", mem(p, "n"));
        // After the switch to RECEIVE, both queued packets are handled, one run each. The later
        // one leaves "b" under "input".
        game.edit(POS, "processor", script, "mode=RECEIVE;");
        game.tick(5);
        assertEquals("2.0", mem(p, "n"));
        assertEquals("b", mem(p, "input"));
    }

    @Test
    void redstoneChangeRunsOncePerChangedSide() {
        GameFixture game = new GameFixture();
        ProcessorBlockEntity p = game.place("processor", POS);
        game.edit(POS, "processor", "fn on_redstone_change(side, power) { set_mem(side, power) " + COUNT + " }",
            "mode=REDSTONE_CHANGE;");
        game.level.setBlock(POS.above(), Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        game.tick(3);
        // A redstone block above gives power 15 on side UP, stored as whole-number text. The count
        // is stored as "1.0".
        assertEquals("15", mem(p, "UP"));
        assertEquals("1.0", mem(p, "n"));
        game.level.setBlock(POS.above(), Blocks.AIR.defaultBlockState(), 3);
        game.level.setBlock(POS.below(), Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        game.tick(1);
        assertEquals("0", mem(p, "UP"));
        assertEquals("15", mem(p, "DOWN"));
        // Removing the block above and adding one below changes two sides in the same tick, so the
        // handler runs twice and the count goes from 1 to 3.
        assertEquals("3.0", mem(p, "n"));
    }

    @Test
    void sleepSkipsThatManyTicks() {
        GameFixture game = new GameFixture();
        ProcessorBlockEntity p = game.place("processor", POS);
        game.edit(POS, "processor", "fn on_tick() { " + COUNT + " sleep(20) }", "");
        // Runs on the 4th tick from here, sleeps 20, then the tick gate needs 5 more.
        game.tick(28);
        assertEquals("1.0", mem(p, "n"));
        game.tick(1);
        assertEquals("2.0", mem(p, "n"));
        assertEquals("", p.lastError());
    }

    @Test
    void parseAndRunErrorsLandInLastErrorAndAGoodRunClearsIt() {
        GameFixture game = new GameFixture();
        ProcessorBlockEntity p = game.place("processor", POS);
        // Each case is saved and run in turn. The last one is a good run, which must clear the
        // message left by the one before.
        String[][] cases = {
            {"fn main() { let x = * 2 }", "Unexpected symbol *"},
            {"fn main() { set_mem(\"a\", 1 }", "Expected ) got }"},
            {"fn main() { arr_length() }", "Index 0 out of bounds for length 0"},
            {"fn main() { set_mem(\"a\", 1) }", ""},
        };
        for (String[] c : cases) {
            game.edit(POS, "processor", c[0], "");
            game.tick(4);
            assertEquals(c[1], p.lastError(), c[0]);
        }
        // Only the final good script set "a", as the integer literal 1.
        assertEquals("1", mem(p, "a"));
    }
}
