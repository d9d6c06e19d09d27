/*
 * Moves DataValues between neighbouring block entities in a world. readData pulls a value from the
 * block on one side of a position. pushData writes to one neighbour, and if that neighbour is a
 * cable it spreads through the cables connected to it. sendChannel broadcasts through every cable
 * reachable from the origin, optionally tagged with a channel. Cable flooding is a breadth-first
 * search with a visited set, so loops of cable end, and non-cable blocks touching a reached cable
 * get the value through deliver, which decides per block type what receiving means. Each reached
 * cable keeps the value in its buffer, which readData later returns.
 */
package com.torrodex.datastone.data;

import com.torrodex.datastone.blockentity.BaseDataBlockEntity;
import com.torrodex.datastone.blockentity.DataCableBlockEntity;
import com.torrodex.datastone.blockentity.KeyboardBlockEntity;
import com.torrodex.datastone.blockentity.MonitorBlockEntity;
import com.torrodex.datastone.blockentity.ProcessorBlockEntity;
import com.torrodex.datastone.blockentity.StorageBlockEntity;

import java.util.ArrayDeque;
import java.util.HashSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class DataNetwork {
    private DataNetwork() {
    }

    /**
     * Returns the value held by the block at origin.relative(side), chosen by its type: a cable's
     * buffer, a keyboard's value, a monitor's text wrapped as a StringValue, a storage entry, or
     * what a processor exposes on the face pointing back at origin. Anything else, including a
     * position with no block entity, yields the shared NullValue.
     */
    public static DataValue readData(Level level, BlockPos origin, Direction side) {
        BlockPos targetPos = origin.relative(side);
        BlockEntity be = level.getBlockEntity(targetPos);
        if (be instanceof DataCableBlockEntity cable) {
            return cable.buffer();
        }
        if (be instanceof KeyboardBlockEntity keyboard) {
            return keyboard.value();
        }
        if (be instanceof MonitorBlockEntity monitor) {
            return new DataValue.StringValue(monitor.getText());
        }
        if (be instanceof StorageBlockEntity storage) {
            DataValue diskValue = storage.disk().read("/main");
            // The disk entry "/main" wins; the store key "main" is consulted only when the disk
            // read returns NullValue.INSTANCE, because isNull compares by identity.
            return diskValue.isNull() ? storage.store().get("main") : diskValue;
        }
        if (be instanceof ProcessorBlockEntity processor) {
            // side.getOpposite() is the processor's own face touching origin, e.g. reading EAST of
            // origin asks the processor's WEST port.
            return processor.read(side.getOpposite());
        }
        return DataValue.NullValue.INSTANCE;
    }

    /**
     * Sends value to the single neighbour on side with no channel. A cable there is buffered and
     * then flooded; any other block gets a direct deliver on the face it is hit on, with origin as
     * source.
     */
    public static void pushData(Level level, BlockPos origin, Direction side, DataValue value) {
        BlockPos targetPos = origin.relative(side);
        BlockEntity target = level.getBlockEntity(targetPos);
        if (target instanceof DataCableBlockEntity cable) {
            cable.buffer(value);
            // Flooding also delivers to every non-cable block next to any reached cable, not only
            // to further cables.
            propagateFromCable(level, targetPos, value);
            return;
        }
        deliver(level, targetPos, side.getOpposite(), value, origin, null);
    }

    /**
     * A null, empty or whitespace-only channel becomes an untagged broadcast (channel null).
     * Otherwise the channel is trimmed, so " Alpha " and "Alpha" are the same channel.
     */
    public static void sendChannel(Level level, BlockPos origin, String channel, DataValue value) {
        if (level == null) {
            return;
        }
        String resolvedChannel = channel == null ? "" : channel.trim();
        if (resolvedChannel.isEmpty()) {
            seedAndBroadcast(level, origin, value, null);
            return;
        }
        seedAndBroadcast(level, origin, value, resolvedChannel);
    }

    /**
     * If origin is itself a cable, flooding starts there. Otherwise each neighbouring cable seeds
     * the queue and each non-cable neighbour gets a direct deliver. The loop then buffers value in
     * each cable, queues neighbouring cables, and delivers to non-cable neighbours with that cable
     * as source.
     */
    private static void seedAndBroadcast(Level level, BlockPos origin, DataValue value, String channel) {
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        HashSet<BlockPos> visited = new HashSet<>();

        BlockEntity originEntity = level.getBlockEntity(origin);
        if (originEntity instanceof DataCableBlockEntity) {
            queue.add(origin);
        } else {
            for (Direction direction : Direction.values()) {
                BlockPos next = origin.relative(direction);
                BlockEntity neighbor = level.getBlockEntity(next);
                if (neighbor instanceof DataCableBlockEntity) {
                    queue.add(next);
                } else {
                    deliver(level, next, direction.getOpposite(), value, origin, channel);
                }
            }
        }

        while (!queue.isEmpty()) {
            BlockPos pos = queue.removeFirst();
            // Positions can be queued more than once because visited is only checked on dequeue,
            // so this check is what stops cable loops from repeating.
            if (!visited.add(pos)) {
                continue;
            }
            BlockEntity be = level.getBlockEntity(pos);
            if (be instanceof DataCableBlockEntity cable) {
                cable.buffer(value);
                for (Direction direction : Direction.values()) {
                    BlockPos next = pos.relative(direction);
                    BlockEntity neighbor = level.getBlockEntity(next);
                    if (neighbor instanceof DataCableBlockEntity) {
                        queue.add(next);
                    } else if (!next.equals(origin)) {
                        // A device touching several cables of the network receives the value once
                        // per touching face; the sender never gets its own broadcast back.
                        deliver(level, next, direction.getOpposite(), value, pos, channel);
                    }
                }
            }
        }
    }

    /**
     * Breadth-first flood like seedAndBroadcast but always untagged and excluding no position. The
     * start position is expanded even when it is not a cable; each reached cable is buffered, and
     * every non-cable neighbour gets deliver with a null channel.
     */
    public static void propagateFromCable(Level level, BlockPos cableStart, DataValue value) {
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        HashSet<BlockPos> visited = new HashSet<>();
        queue.add(cableStart);

        while (!queue.isEmpty()) {
            BlockPos pos = queue.removeFirst();
            if (!visited.add(pos)) {
                continue;
            }

            BlockEntity be = level.getBlockEntity(pos);
            if (be instanceof DataCableBlockEntity cable) {
                cable.buffer(value);
            }

            for (Direction direction : Direction.values()) {
                BlockPos next = pos.relative(direction);
                BlockEntity neighbor = level.getBlockEntity(next);
                if (neighbor instanceof DataCableBlockEntity) {
                    queue.add(next);
                } else {
                    deliver(level, next, direction.getOpposite(), value, pos, null);
                }
            }
        }
    }

    /**
     * side is the receiving block's own face. When a non-blank channel is given and the target is
     * a BaseDataBlockEntity, the target is skipped if its own channel is non-blank and differs
     * ignoring case, while a blank target channel accepts everything. E.g. channel "alpha" reaches
     * targets set to "ALPHA" or "", but not "beta".
     */
    private static void deliver(Level level, BlockPos pos, Direction side, DataValue value, BlockPos source, String channel) {
        BlockEntity be = level.getBlockEntity(pos);
        if (be instanceof BaseDataBlockEntity base && channel != null && !channel.isBlank()) {
            String targetChannel = base.channel();
            if (!targetChannel.isBlank() && !targetChannel.equalsIgnoreCase(channel)) {
                return;
            }
        }

        if (be instanceof ProcessorBlockEntity processor) {
            // With a channel the processor gets a queued DataPacket carrying channel and source,
            // and its port modes are not consulted. Without one, value is written to the port on
            // side only if that port accepts data input (DATA_IN or DATA_BI).
            if (channel != null) {
                processor.enqueuePacket(new DataPacket(channel, source, value));
                return;
            }
            if (side != null && processor.portMode(side).acceptsDataInput()) {
                processor.write(side, value);
            }
            return;
        }
        if (be instanceof DataCableBlockEntity cable) {
            cable.buffer(value);
            return;
        }
        if (be instanceof MonitorBlockEntity monitor) {
            // Monitors and keyboards receive asString text, so a NullValue shows as "null".
            monitor.setText(value.asString());
            return;
        }
        if (be instanceof StorageBlockEntity storage) {
            // Storage writes both the in-memory store and the disk, under "main" and "/main" when
            // untagged or under the channel name, e.g. channel "temp" goes to key "temp" and path
            // "/temp". setChanged marks the block entity as modified.
            storage.store().put(channel == null ? "main" : channel, value);
            storage.disk().write(channel == null ? "/main" : "/" + channel, value);
            storage.setChanged();
            return;
        }
        if (be instanceof KeyboardBlockEntity keyboard) {
            keyboard.text(value.asString());
        }
    }
}
