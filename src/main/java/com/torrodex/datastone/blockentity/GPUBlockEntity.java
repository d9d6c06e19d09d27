package com.torrodex.datastone.blockentity;

import com.torrodex.datastone.registry.ModBlockEntities;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Runs caller-supplied tasks on a fixed pool keyed by caller-chosen IDs. Only the live task count
 * is saved, and no task is resumed after a load.
 */
public final class GPUBlockEntity extends BaseDataBlockEntity {
    private static final int MAX_THREADS = 5;

    /**
     * The pool size matches MAX_THREADS, so the limit check in spawnThread and the pool agree on
     * five tasks at once.
     */
    private final ExecutorService threadPool = Executors.newFixedThreadPool(MAX_THREADS);
    private final ConcurrentHashMap<String, Future<?>> runningThreads = new ConcurrentHashMap<>();
    private final AtomicInteger threadCount = new AtomicInteger(0);

    public GPUBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.GPU.get(), pos, state);
    }

    /**
     * Drops finished futures so runningThreads does not fill up with completed IDs. threadCount is
     * left alone here because each task decrements it itself as it ends.
     */
    public void tick() {
        // Clean up completed threads
        runningThreads.entrySet().removeIf(entry -> entry.getValue().isDone());
    }

    public boolean spawnThread(String threadId, Runnable task) {
        if (threadCount.get() >= MAX_THREADS) {
            return false; // Thread limit reached
        }

        // Reusing an ID interrupts the earlier task and replaces its map entry. The MAX_THREADS
        // check runs before this, so a replacement still needs a free slot.
        if (runningThreads.containsKey(threadId)) {
            // Cancel existing thread with same ID
            runningThreads.get(threadId).cancel(true);
        }

        threadCount.incrementAndGet();
        // done() runs once however the task ends: finished, thrown, or cancelled before or while
        // running, so its slot always comes back exactly once.
        FutureTask<Void> future = new FutureTask<>(task, null) {
            @Override
            protected void done() {
                threadCount.decrementAndGet();
            }
        };
        threadPool.execute(future);

        runningThreads.put(threadId, future);
        setChanged();
        return true;
    }

    public boolean killThread(String threadId) {
        Future<?> future = runningThreads.remove(threadId);
        if (future != null && !future.isDone()) {
            // The task gives its slot back as it ends, so the count is left to it.
            future.cancel(true);
            setChanged();
            return true;
        }
        return false;
    }

    public boolean isThreadRunning(String threadId) {
        Future<?> future = runningThreads.get(threadId);
        return future != null && !future.isDone();
    }

    public int getThreadCount() {
        return threadCount.get();
    }

    public void killAllThreads() {
        for (Future<?> future : runningThreads.values()) {
            future.cancel(true);
        }
        runningThreads.clear();
        setChanged();
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        // shutdownNow interrupts running tasks. Without it, the pool threads would outlive the
        // removed block entity.
        threadPool.shutdownNow();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, net.minecraft.core.HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // loadAdditional never reads this key back, so a reloaded entity starts at zero.
        tag.putInt("threadCount", threadCount.get());
    }

    @Override
    protected void loadAdditional(CompoundTag tag, net.minecraft.core.HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Thread state is not restored on load
    }
}
