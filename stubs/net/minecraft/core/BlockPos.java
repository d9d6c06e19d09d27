// Stand-in for Minecraft 1.21.1 (not the game): an immutable block position with the game's geometry helpers.
package net.minecraft.core;

import java.util.Iterator;
import java.util.NoSuchElementException;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.phys.Vec3;

public final class BlockPos {
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);

    /** Typed over FriendlyByteBuf so that it also serves RegistryFriendlyByteBuf codecs. */
    public static final StreamCodec<FriendlyByteBuf, BlockPos> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public BlockPos decode(FriendlyByteBuf buf) {
            return buf.readBlockPos();
        }

        @Override
        public void encode(FriendlyByteBuf buf, BlockPos pos) {
            buf.writeBlockPos(pos);
        }
    };

    private final int x;
    private final int y;
    private final int z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public BlockPos relative(Direction direction) {
        return offset(direction.getStepX(), direction.getStepY(), direction.getStepZ());
    }

    public BlockPos offset(int dx, int dy, int dz) {
        return new BlockPos(x + dx, y + dy, z + dz);
    }

    public BlockPos above() {
        return relative(Direction.UP);
    }

    public BlockPos below() {
        return relative(Direction.DOWN);
    }

    /** Squared distance between the two positions' corners (the same as between their centres). */
    public double distSqr(BlockPos other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** Squared distance from this block's centre to a point. */
    public double distToCenterSqr(Vec3 point) {
        double dx = x + 0.5 - point.x;
        double dy = y + 0.5 - point.y;
        double dz = z + 0.5 - point.z;
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * Every position in the box spanned by the two corners, both included, x varying fastest, then
     * y, then z, as the game iterates. Lazy like the game's (a range of 64 spans two million
     * positions), but each step gives a fresh immutable BlockPos.
     */
    public static Iterable<BlockPos> betweenClosed(int x1, int y1, int z1, int x2, int y2, int z2) {
        int minX = Math.min(x1, x2);
        int minY = Math.min(y1, y2);
        int minZ = Math.min(z1, z2);
        int width = Math.max(x1, x2) - minX + 1;
        int height = Math.max(y1, y2) - minY + 1;
        long total = (long) width * height * (Math.max(z1, z2) - minZ + 1);
        return () -> new Iterator<>() {
            private long index;

            @Override
            public boolean hasNext() {
                return index < total;
            }

            @Override
            public BlockPos next() {
                if (index >= total) {
                    throw new NoSuchElementException();
                }
                long i = index++;
                return new BlockPos(minX + (int) (i % width), minY + (int) (i / width % height),
                        minZ + (int) (i / width / height));
            }
        };
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockPos other && x == other.x && y == other.y && z == other.z;
    }

    @Override
    public int hashCode() {
        // The game's Vec3i hash.
        return (y + z * 31) * 31 + x;
    }

    @Override
    public String toString() {
        return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}";
    }
}
