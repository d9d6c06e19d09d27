/*
 * Checks the processor's script language end to end: each test places a processor in a
 * GameFixture, loads a script with edit, ticks so main runs, then reads what it stored with
 * set_mem or what a monitor shows. The expected strings also pin how values print: arithmetic
 * results print as floats such as 7.0, while literals and parsed JSON integers print without a
 * decimal.
 */
package com.torrodex.datastone;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.torrodex.datastone.blockentity.MonitorBlockEntity;
import com.torrodex.datastone.blockentity.ProcessorBlockEntity;

import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

// A broken assignment makes script loops endless, which would hold the tick for ever.
@Timeout(value = 10, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class ScriptLanguageTest {
    private static final BlockPos POS = new BlockPos(0, 65, 0);

    /** Sets the script and ticks until its first run (every fifth tick in TICK mode). */
    private static ProcessorBlockEntity run(GameFixture game, String script) {
        ProcessorBlockEntity p = game.place("processor", POS);
        game.edit(POS, "processor", script, "");
        game.tick(4);
        return p;
    }

    @Test
    void statementsLoopsFunctionsArraysAndOperatorsWork() {
        ProcessorBlockEntity p = run(new GameFixture(), """
            fn sq(x) { ret x * x }
            fn none() { let z = 1 }
            fn main() {
              let a = [3, 1, 4, 1, 5]
              let s = 0
              for v in a { if v == 1 { continue } if v == 5 { break } s = s + v }
              let i = 0
              while true { i = i + 1 if i >= 4 { break } }
              let o = json_parse("{\\"k\\": 2}")
              let e = "-"
              if e == "-" { if s > 100 { e = "big" } else { e = "small" } }
              set_mem("r", s + "," + i + "," + sq(a[2]) + "," + o.k + "," + 7 / 2 + "," + (2 - 5) + "," + e + ","
                + (1 != 2) + (2 <= 2) + (3 > 4) + (3 < 4) + (2 >= 3) + (a[9] == null) + (none() == null))
            }""");
        // Traced: the for loop skips both 1s, adds 3 and 4 and breaks at 5, so s is 7.0; i counts
        // to 4.0; sq(a[2]) is 16.0; o.k is the parsed 2; 7 / 2 is 3.5; e becomes small because s
        // is not over 100; a[9], past the end, and none(), which has no ret, both equal null.
        assertEquals("7.0,4.0,16.0,2,3.5,-3.0,small,truetruefalsetruefalsetruetrue", p.memory().get("r").asString());
    }

    @Test
    void guidebookCounterOutputsOneTwoThreeOnThreeRuns() {
        GameFixture game = new GameFixture();
        MonitorBlockEntity monitor = game.place("monitor", POS.above());
        run(game, """
            fn main() {
              let c = mem("count")
              if c == null { c = 0 }
              c = c + 1
              set_mem("count", c)
              output(1, c)
            }""");
        // Arithmetic gives floats, so the monitor shows 1.0, 2.0, 3.0.
        assertEquals("1.0", monitor.getText());
        // Each further five ticks gives one more run, so the stored count and the monitor rise by
        // one.
        game.tick(5);
        assertEquals("2.0", monitor.getText());
        game.tick(5);
        assertEquals("3.0", monitor.getText());
    }

    @Test
    void assignmentWritesWhereTheNameLivesAndFunctionsKeepTheirOwn() {
        ProcessorBlockEntity p = run(new GameFixture(), """
            fn byParam(i) { i = 9 ret i }
            fn byLet() { let i = 7 i = 8 ret i }
            fn main() {
              let i = 0
              while i < 3 { i = i + 1 }
              let flag = 0
              if i == 3 { flag = 1 }
              set_mem("r", "" + i + "," + flag + "," + byParam(1) + "," + byLet() + "," + (i == 4) + "," + i)
            }""");
        // i ends at 3.0 from the while loop; flag, set inside the if block, writes main's flag;
        // byParam and byLet return their own i, so main's i is still 3.0 at the end.
        assertEquals("3.0,1,9,8,false,3.0", p.memory().get("r").asString());
    }
}
