/*
 * Tests that a processor script and direct calls move items into and out of a chest through a
 * chest interface, and that a GPU block starts, counts, kills and frees its tasks. Each test
 * places blocks around O with its own GameFixture, runs scripts by editing a processor and ticking
 * the level, and turns O and the block east of it back to air afterwards. The GPU tests share the
 * release latch: every task blocks on it until it is counted down or the task is interrupted, so
 * the test decides when tasks end. settlesAt polls the thread count, because the pool changes it
 * on its own threads.
 */
package com.torrodex.datastone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrodex.datastone.blockentity.ChestInterfaceBlockEntity;
import com.torrodex.datastone.blockentity.GPUBlockEntity;
import com.torrodex.datastone.blockentity.ProcessorBlockEntity;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ChestAndGpuTest {
    /**
     * Origin of every layout; the other blocks go at east offsets from it.
     */
    private static final BlockPos O = new BlockPos(0, 65, 0);
    private final GameFixture game = new GameFixture();
    /**
     * Counted down only in the task-count test; elsewhere a task ends only when it is interrupted.
     */
    private final CountDownLatch release = new CountDownLatch(1);

    @Test
    void scriptListsCountsTakesAndPutsItemsInTheChestBeyondTheInterface() {
        ProcessorBlockEntity p = game.place("processor", O);
        game.place("chest_interface", O.offset(1, 0, 0));
        // The chest is two blocks east, so the interface sits between it and the processor.
        Container chest = chest(O.offset(2, 0, 0));
        chest.setItem(0, new ItemStack(Items.IRON_INGOT, 60));
        chest.setItem(1, new ItemStack(Items.DIAMOND, 5));
        game.edit(O, "processor", "fn main() { set_mem(\"a\", str_join([chest_insert(5, \"iron_ingot\", 10),"
            + " chest_extract(5, \"diamond\", 2), chest_count(5, \"iron_ingot\"), arr_length(chest_list(5))],"
            + " \" \")) }", "");
        game.tick(4);
        // Worked values: 10 iron ingots go in, 2 diamonds come out, the iron count is 60 + 10 =
        // 70, and the list has 3 entries, one per occupied slot.
        assertEquals("10 2 70 3", p.memory().get("a").asString());
        // The stack of 60 is topped up to 64 first, then the rest goes to the first empty slot.
        assertEquals("64 3 6 " + Items.IRON_INGOT.getDescriptionId(), chest.getItem(0).getCount() + " "
            + chest.getItem(1).getCount() + " " + chest.getItem(2).getCount() + " "
            + chest.getItem(2).getDescriptionId());
    }

    @Test
    void insertPutsInOnlyWhatFitsAndNothingForBadRequests() {
        ChestInterfaceBlockEntity face = game.place("chest_interface", O);
        Container chest = chest(O.offset(1, 0, 0));
        for (int slot = 1; slot < 27; slot++) {
            chest.setItem(slot, new ItemStack(Items.STONE, 64));
        }
        chest.setItem(0, new ItemStack(Items.GOLD_INGOT, 60));
        // Slot 0 holds 60 of 64 gold and every other slot is full of stone, so only 4 of the 9
        // ingots fit.
        assertEquals(4, face.insertItem(Direction.EAST, "minecraft:gold_ingot", 9));
        assertEquals(0, face.insertItem(Direction.EAST, "gold_ingot", 1));
        // Emptying slot 0 makes room, so the zeros below come from the bad requests and not from a
        // full chest.
        chest.setItem(0, ItemStack.EMPTY);
        assertEquals(0, face.insertItem(Direction.EAST, "no_such_item", 5));
        assertEquals(0, face.insertItem(Direction.EAST, "iron_ingot", 0));
        // The chest lies east of the interface, so a request on the west side reaches no
        // container.
        assertEquals(0, face.insertItem(Direction.WEST, "iron_ingot", 5));
        assertEquals(ItemStack.EMPTY, chest.getItem(0));
    }

    @Test
    void scriptSeesTheGpuTaskCountFallAsTasksAreKilledOrFinish() throws InterruptedException {
        ProcessorBlockEntity p = game.place("processor", O);
        GPUBlockEntity gpu = game.place("gpu", O.offset(1, 0, 0));
        CountDownLatch started = new CountDownLatch(2);
        assertTrue(gpu.spawnThread("a", task(started)) && gpu.spawnThread("b", task(started)));
        // Waits until both tasks run, so the script sees the count at 2 and not while it is still
        // rising.
        assertTrue(started.await(2, TimeUnit.SECONDS));
        game.edit(O, "processor", "fn main() { set_mem(\"n\", gpu_thread_count(5)) }", "");
        game.tick(4);
        assertEquals("2", p.memory().get("n").asString());
        assertTrue(gpu.killThread("a"));
        assertFalse(gpu.isThreadRunning("a"));
        // Task b is still blocked on the release latch, so one task remains.
        settlesAt(gpu, 1);
        // Frees b, which returns normally and gives back its slot.
        release.countDown();
        settlesAt(gpu, 0);
        // Further ticks run main again, and it now stores the new count of 0.
        game.tick(5);
        assertEquals("0", p.memory().get("n").asString());
        assertFalse(gpu.isThreadRunning("b"));
    }

    @Test
    void gpuSlotsComeBackFromKilledAndNotYetStartedTasks() throws InterruptedException {
        GPUBlockEntity gpu = game.place("gpu", O);
        CountDownLatch started = new CountDownLatch(5);
        for (int i = 0; i < 5; i++) {
            assertTrue(gpu.spawnThread("t" + i, task(started)));
        }
        // Five tasks fill the pool, so a sixth spawn is refused.
        assertFalse(gpu.spawnThread("t5", task(started)));
        assertTrue(started.await(2, TimeUnit.SECONDS));
        gpu.killAllThreads();
        settlesAt(gpu, 0);
        // A task killed before a pool thread takes it up must give its slot back too (a race, so 20 tries).
        for (int i = 0; i < 20; i++) {
            // The started latch is already at zero, so countDown does nothing, and the task still
            // blocks on release until it is killed.
            gpu.spawnThread("x", task(started));
            gpu.killThread("x");
        }
        settlesAt(gpu, 0);
    }

    /** Removing the blocks shuts a GPU's pool down, even after a failed test. */
    @AfterEach
    void clearBlocks() {
        // Flag 3 is the usual block update plus client sync.
        game.level.setBlock(O, Blocks.AIR.defaultBlockState(), 3);
        game.level.setBlock(O.offset(1, 0, 0), Blocks.AIR.defaultBlockState(), 3);
    }

    private Container chest(BlockPos pos) {
        game.level.setBlock(pos, Blocks.CHEST.defaultBlockState(), 3);
        // A vanilla chest's block entity is a Container, so the cast holds.
        return (Container) game.level.getBlockEntity(pos);
    }

    /** A task that waits for the release latch, or until it is interrupted. */
    private Runnable task(CountDownLatch started) {
        return () -> {
            // Counted before blocking, so the test can wait until each task is really running.
            started.countDown();
            try {
                // An interrupt ends the wait, the exception is dropped and the task returns.
                release.await();
            } catch (InterruptedException ignored) {
            }
        };
    }

    /** Gives the pool threads up to a second to reach the count, then checks it stays there. */
    private static void settlesAt(GPUBlockEntity gpu, int expected) throws InterruptedException {
        // Polls up to 100 times at 10 ms, one second in all, and stops early once the count
        // matches.
        for (int i = 0; i < 100 && gpu.getThreadCount() != expected; i++) {
            Thread.sleep(10);
        }
        // Waits a little longer so a late change shows up as a failure.
        Thread.sleep(30);
        assertEquals(expected, gpu.getThreadCount());
    }
}
