/*
 * Runs a stored script through ScriptRuntime on server ticks. The trigger mode decides when: TICK
 * runs on every fifth tick, RECEIVE runs when packets wait in the inbox, and REDSTONE_CHANGE runs
 * when a side's signal differs from its last reading. The entity owns memory, a virtual disk, the
 * packet inbox and a per-side signal snapshot, and it passes itself to the runtime. A run's
 * failure is kept as lastError. Everything except the signal snapshot and the tick counter is
 * saved.
 */
package com.torrodex.datastone.blockentity;

import com.torrodex.datastone.data.DataNetwork;
import com.torrodex.datastone.data.DataPacket;
import com.torrodex.datastone.data.DataStore;
import com.torrodex.datastone.data.DataValue;
import com.torrodex.datastone.data.ProcessorTriggerMode;
import com.torrodex.datastone.data.VirtualDisk;
import com.torrodex.datastone.lang.ScriptRuntime;
import com.torrodex.datastone.registry.ModBlockEntities;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class ProcessorBlockEntity extends BaseDataBlockEntity {
    private final DataStore memory = new DataStore();
    private final VirtualDisk disk = new VirtualDisk();
    private final ArrayDeque<DataPacket> inbox = new ArrayDeque<>();
    /**
     * Not saved, so after a load every side with a nonzero signal counts as a change on the first
     * REDSTONE_CHANGE tick.
     */
    private final Map<Direction, Integer> lastRedstone = new EnumMap<>(Direction.class);

    private String script = "fn main(){ ret null; }";
    /**
     * Advances only in TICK mode and starts again from 0 after a load.
     */
    private int tickGate;
    private int sleepTicks;
    private String lastError = "";
    private ProcessorTriggerMode triggerMode = ProcessorTriggerMode.TICK;

    public ProcessorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.PROCESSOR.get(), pos, state);
        for (Direction d : Direction.values()) {
            lastRedstone.put(d, 0);
        }
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script == null ? "" : script;
        setChanged();
    }

    public DataStore memory() {
        return memory;
    }

    public VirtualDisk disk() {
        return disk;
    }

    public String lastError() {
        return lastError;
    }

    public void setLastError(String error) {
        this.lastError = error == null ? "" : error;
        setChanged();
    }

    public ProcessorTriggerMode triggerMode() {
        return triggerMode;
    }

    public void triggerMode(ProcessorTriggerMode mode) {
        this.triggerMode = mode == null ? ProcessorTriggerMode.TICK : mode;
        setChanged();
    }

    public void sleep(int ticks) {
        // Negative values become 0. sleep(3) makes the next three server ticks return before any
        // trigger check.
        sleepTicks = Math.max(0, ticks);
        setChanged();
    }

    public int sleepTicks() {
        return sleepTicks;
    }

    public void enqueuePacket(DataPacket packet) {
        // Null packets are ignored. Packets still pile up here in modes other than RECEIVE, since
        // only that mode drains the inbox.
        if (packet != null) {
            inbox.addLast(packet);
            setChanged();
        }
    }

    @Override
    public void tickServer(Level level) {
        if (level == null || level.isClientSide) {
            return;
        }

        if (sleepTicks > 0) {
            // A sleeping tick skips everything, including the redstone snapshot. A change that
            // reverts during sleep is never reported.
            sleepTicks--;
            return;
        }

        boolean shouldRun = false;
        List<DataPacket> packets = new ArrayList<>();
        List<DataPacket> redstoneEvents = new ArrayList<>();

        // Short-circuit evaluation means tickGate only counts in TICK mode. The script runs when
        // the count reaches 5, 10, 15 and so on.
        if (triggerMode == ProcessorTriggerMode.TICK && ++tickGate % 5 == 0) {
            shouldRun = true;
        }
        if (triggerMode == ProcessorTriggerMode.RECEIVE && !inbox.isEmpty()) {
            // The whole inbox drains in one tick, and each packet gets its own on_receive call
            // below.
            while (!inbox.isEmpty()) {
                packets.add(inbox.removeFirst());
            }
            shouldRun = true;
        }

        if (triggerMode == ProcessorTriggerMode.REDSTONE_CHANGE) {
            for (Direction direction : Direction.values()) {
                int current = level.getSignal(worldPosition.relative(direction), direction);
                // The new reading is stored at once, so each change fires one event. North going
                // from 0 to 15 gives channel "NORTH" with value 15, and a steady 15 on the next
                // tick gives nothing.
                if (current != lastRedstone.getOrDefault(direction, 0)) {
                    lastRedstone.put(direction, current);
                    redstoneEvents.add(new DataPacket(direction.name(), worldPosition, new DataValue.IntValue(current)));
                    shouldRun = true;
                }
            }
        }

        if (!shouldRun) {
            return;
        }

        try {
            // A fresh runtime is built on each run that passes the trigger checks.
            ScriptRuntime runtime = new ScriptRuntime(level, worldPosition, this);
            if (!packets.isEmpty()) {
                for (DataPacket packet : packets) {
                    // An exception ends the loop. Packets after the failing one were already taken
                    // out of the inbox, so they are not retried.
                    runtime.execute(script, "on_receive", List.of(DataValue.of(packet.channel()), DataValue.of(packet.value())));
                }
            } else if (triggerMode == ProcessorTriggerMode.REDSTONE_CHANGE) {
                for (DataPacket packet : redstoneEvents) {
                    runtime.execute(script, "on_redstone_change", List.of(DataValue.of(packet.channel()), DataValue.of(packet.value())));
                }
            } else if (triggerMode == ProcessorTriggerMode.TICK) {
                runtime.execute(script, "on_tick", List.of());
            } else {
                runtime.execute(script);
            }
            lastError = "";
        } catch (ScriptRuntime.SleepSignal ignored) {
            lastError = "";
        } catch (Exception ex) {
            // Falls back to the exception's class name, so lastError is never null.
            lastError = ex.getMessage() == null ? ex.getClass().getSimpleName() : ex.getMessage();
        }
    }

    public DataValue readInput(Level level, Direction side) {
        return DataNetwork.readData(level, worldPosition, side);
    }

    public void sendOutput(Level level, Direction side, DataValue value) {
        DataNetwork.pushData(level, worldPosition, side, value);
    }

    public void sendChannel(Level level, String channel, DataValue value) {
        DataNetwork.sendChannel(level, worldPosition, channel, value);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putString("script", script);
        tag.put("memory", memory.save());
        tag.put("disk", disk.save());
        tag.putString("error", lastError);
        tag.putString("triggerMode", triggerMode.name());
        tag.putInt("sleepTicks", sleepTicks);

        CompoundTag inboxTag = new CompoundTag();
        // Packets are stored under keys p0, p1 and so on, in queue order.
        int i = 0;
        for (DataPacket packet : inbox) {
            CompoundTag entry = new CompoundTag();
            entry.putString("channel", packet.channel());
            entry.put("value", packet.value().toNbt());
            inboxTag.put("p" + i++, entry);
        }
        tag.put("inbox", inboxTag);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        script = tag.getString("script");
        if (tag.contains("memory")) {
            memory.load(tag.getCompound("memory"));
        }
        if (tag.contains("disk")) {
            disk.load(tag.getCompound("disk"));
        }
        lastError = tag.getString("error");
        try {
            triggerMode = ProcessorTriggerMode.valueOf(tag.getString("triggerMode"));
        } catch (Exception ignored) {
            triggerMode = ProcessorTriggerMode.TICK;
        }
        // A missing key gives 0, so the processor resumes awake.
        sleepTicks = tag.contains("sleepTicks") ? tag.getInt("sleepTicks") : 0;

        inbox.clear();
        if (tag.contains("inbox")) {
            CompoundTag inboxTag = tag.getCompound("inbox");
            // Read back by index, p0 first, since a compound's keys come in no set order.
            for (int i = 0; inboxTag.contains("p" + i); i++) {
                CompoundTag entry = inboxTag.getCompound("p" + i);
                // The packet's source position is not saved, so restored packets carry this
                // block's own position.
                inbox.addLast(new DataPacket(entry.getString("channel"), worldPosition, DataValue.fromNbt(entry.get("value"))));
            }
        }
    }
}
