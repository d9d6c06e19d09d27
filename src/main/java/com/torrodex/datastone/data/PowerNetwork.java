/*
 * Spreads energy from one source position across blocks reached through cables, and checks whether
 * a position is linked through cables to a generating generator. Both methods run a breadth-first
 * search with a visited set, expanding only through IPowerCable block entities and capped by the
 * visited count. distributePower first collects each IPowered neighbour with spare capacity along
 * with its distance, then offers each an equal share capped by maxTransfer, less a distance loss,
 * through receivePower.
 */
package com.torrodex.datastone.data;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Power network system for distributing power through cables.
 */
public class PowerNetwork {

    /**
     * Distribute power from a source generator through connected cables.
     */
    public static int distributePower(Level level, BlockPos sourcePos, int availablePower, int maxTransfer) {
        // No level, no source or no power means nothing is sent and 0 is returned.
        if (level == null || sourcePos == null || availablePower <= 0) {
            return 0;
        }

        Set<BlockPos> visited = new HashSet<>();
        Queue<PowerNode> queue = new LinkedList<>();
        List<PowerConsumer> consumers = new ArrayList<>();

        // Find all connected devices
        queue.add(new PowerNode(sourcePos, 0));
        visited.add(sourcePos);

        // Expansion stops once 1000 positions are visited, so a very large network is only partly
        // served.
        while (!queue.isEmpty() && visited.size() < 1000) {
            PowerNode node = queue.poll();

            for (Direction dir : Direction.values()) {
                BlockPos neighborPos = node.pos.relative(dir);

                if (!visited.contains(neighborPos)) {
                    BlockEntity be = level.getBlockEntity(neighborPos);
                    if (be != null) {
                        // Check if it's a powered device
                        if (be instanceof IPowered powered) {
                            // Marked visited so a consumer touching several cables counts once.
                            visited.add(neighborPos);
                            // Spare capacity; full devices are skipped. A block that is both
                            // IPowered and IPowerCable is offered power and also expanded.
                            int needed = powered.getMaxPower() - powered.getPower();
                            if (needed > 0) {
                                int distance = node.distance + 1;
                                // Distance counts steps from the source, so a consumer at distance
                                // 20 loses 1, at 33 loses 2, and under 16 loses nothing.
                                int loss = distance / 16; // One unit lost per 16 blocks of distance
                                consumers.add(new PowerConsumer(powered, needed, loss));
                            }
                        }
                        // Check if it's a cable
                        if (be instanceof IPowerCable) {
                            // Only cables are expanded; other devices are offered power but
                            // never traversed through.
                            visited.add(neighborPos);
                            queue.add(new PowerNode(neighborPos, node.distance + 1));
                        }
                    }
                }
            }
        }

        if (consumers.isEmpty()) {
            return 0;
        }

        // Distribute power evenly
        int totalDistributed = 0;
        // Integer share: 250 available among 3 consumers with maxTransfer 100 gives min(83, 100) =
        // 83 each, and the leftover 1 is not sent. A consumer needing 50 at distance 20 is then
        // offered min(83, 50) - 1 = 49.
        int powerPerConsumer = Math.min(availablePower / consumers.size(), maxTransfer);

        for (PowerConsumer consumer : consumers) {
            int toTransfer = Math.min(powerPerConsumer, consumer.needed);
            toTransfer = Math.max(0, toTransfer - consumer.loss);

            if (toTransfer > 0) {
                // The total counts what receivePower accepted, which may be less than offered; the
                // loss is not counted.
                int accepted = consumer.powered.receivePower(toTransfer, false);
                totalDistributed += accepted;
            }
        }

        return totalDistributed;
    }

    /**
     * Check if a device is connected to a power source.
     */
    public static boolean isConnectedToPower(Level level, BlockPos pos) {
        if (level == null || pos == null) {
            return false;
        }

        Set<BlockPos> visited = new HashSet<>();
        Queue<BlockPos> queue = new LinkedList<>();

        queue.add(pos);
        visited.add(pos);

        // Search stops after about 100 visited positions and then reports no power.
        while (!queue.isEmpty() && visited.size() < 100) {
            BlockPos current = queue.poll();

            for (Direction dir : Direction.values()) {
                BlockPos neighborPos = current.relative(dir);

                if (!visited.contains(neighborPos)) {
                    BlockEntity be = level.getBlockEntity(neighborPos);
                    if (be != null) {
                        // Check if it's a generator
                        if (be instanceof IPowerGenerator gen && gen.isGenerating()) {
                            return true;
                        }
                        // Check if it's a cable
                        if (be instanceof IPowerCable) {
                            visited.add(neighborPos);
                            queue.add(neighborPos);
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Queue entry pairing a position with its step count from the source.
     */
    private static class PowerNode {
        final BlockPos pos;
        final int distance;

        PowerNode(BlockPos pos, int distance) {
            this.pos = pos;
            this.distance = distance;
        }
    }

    /**
     * Consumer with its spare capacity and loss fixed when it was found.
     */
    private static class PowerConsumer {
        final IPowered powered;
        final int needed;
        final int loss;

        PowerConsumer(IPowered powered, int needed, int loss) {
            this.powered = powered;
            this.needed = needed;
            this.loss = loss;
        }
    }
}
