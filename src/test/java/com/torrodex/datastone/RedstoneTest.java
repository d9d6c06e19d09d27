/*
 * Stacks three processors. The middle one sets power 20 on side 0, which is down in Direction's
 * index order. The one below reads side 1, up, and sees 15, the most redstone carries. The one
 * above reads down and sees 0, which shows the output goes out only on the side that was set.
 */
package com.torrodex.datastone;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.torrodex.datastone.blockentity.ProcessorBlockEntity;

import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Test;

class RedstoneTest {
    @Test
    void outputPowersTheBlockOnThatSideAndTheNeighbourReadsIt() {
        GameFixture game = new GameFixture();
        BlockPos top = new BlockPos(0, 65, 0);
        BlockPos bottom = top.below();
        BlockPos above = top.above();
        game.place("processor", top);
        ProcessorBlockEntity below = game.place("processor", bottom);
        ProcessorBlockEntity over = game.place("processor", above);
        game.edit(top, "processor", "fn main() { set_redstone(0, 20) }", "");
        game.edit(bottom, "processor", "fn main() { set_mem(\"up\", redstone(1)) }", "");
        game.edit(above, "processor", "fn main() { set_mem(\"down\", redstone(0)) }", "");
        // Ten ticks give all three main functions time to run.
        game.tick(10);
        assertEquals("15", below.memory().get("up").asString());
        assertEquals("0", over.memory().get("down").asString());
    }
}
