/*
 * Keeps a FIFO queue of named signals, each with a data string and the wall-clock milliseconds of
 * its send, capped at 100 entries. Callers add signals with sendInterrupt and read them from the
 * head with peekInterrupt, pollInterrupt or clearInterrupts. Every change marks the block entity
 * dirty, so the queue is written to NBT in order and rebuilt in the same order on load. tick does
 * nothing.
 */
package com.torrodex.datastone.blockentity;

import com.torrodex.datastone.registry.ModBlockEntities;

import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.block.state.BlockState;

public final class InterruptBlockEntity extends BaseDataBlockEntity {
    private final ConcurrentLinkedQueue<InterruptSignal> signalQueue = new ConcurrentLinkedQueue<>();
    private static final int MAX_QUEUE_SIZE = 100;

    public InterruptBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.INTERRUPT.get(), pos, state);
    }

    public void tick() {
    }

    public boolean sendInterrupt(String signalName, String data) {
        // A full queue rejects the new signal and returns false; older signals are never pushed
        // out, so the 101st send is the one dropped.
        if (signalQueue.size() >= MAX_QUEUE_SIZE) {
            return false; // Queue full
        }
        // The timestamp is System.currentTimeMillis at send time, not a game tick count.
        signalQueue.offer(new InterruptSignal(signalName, data, System.currentTimeMillis()));
        setChanged();
        return true;
    }

    public boolean hasInterrupts() {
        return !signalQueue.isEmpty();
    }

    public InterruptSignal peekInterrupt() {
        // Returns null on an empty queue; nothing is removed, so nothing is marked changed.
        return signalQueue.peek();
    }

    public InterruptSignal pollInterrupt() {
        InterruptSignal signal = signalQueue.poll();
        // Only a real removal marks the entity dirty; polling an empty queue returns null and
        // leaves the saved state alone.
        if (signal != null) {
            setChanged();
        }
        return signal;
    }

    public void clearInterrupts() {
        signalQueue.clear();
        setChanged();
    }

    public int getInterruptCount() {
        return signalQueue.size();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, net.minecraft.core.HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        net.minecraft.nbt.ListTag signals = new net.minecraft.nbt.ListTag();
        // Signals are written head first, so list index 0 is the next one polled after a reload.
        for (InterruptSignal signal : signalQueue) {
            CompoundTag signalTag = new CompoundTag();
            signalTag.putString("name", signal.name);
            signalTag.putString("data", signal.data);
            signalTag.putLong("timestamp", signal.timestamp);
            signals.add(signalTag);
        }
        tag.put("signals", signals);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, net.minecraft.core.HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Clearing first makes a load replace the queue rather than append the saved signals to
        // what is already there.
        signalQueue.clear();
        // If the list holds any type other than compounds, getList returns it empty.
        net.minecraft.nbt.ListTag signals = tag.getList("signals", Tag.TAG_COMPOUND);
        for (int i = 0; i < signals.size(); i++) {
            CompoundTag signalTag = signals.getCompound(i);
            signalQueue.offer(new InterruptSignal(
                signalTag.getString("name"),
                signalTag.getString("data"),
                signalTag.getLong("timestamp")
            ));
        }
    }

    /**
     * Plain holder whose three fields are final and public; the queue stores these objects as they
     * are.
     */
    public static class InterruptSignal {
        public final String name;
        public final String data;
        public final long timestamp;

        public InterruptSignal(String name, String data, long timestamp) {
            this.name = name;
            this.data = data;
            this.timestamp = timestamp;
        }
    }
}
