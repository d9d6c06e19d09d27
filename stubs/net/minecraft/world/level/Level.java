// Stand-in for Minecraft 1.21.1 (not the game): a world holding block states, block entities and entities, ticked by the host.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import org.jetbrains.annotations.Nullable;

public abstract class Level implements BlockGetter {
    // The overworld's build height.
    private static final int MIN_BUILD_HEIGHT = -64;
    private static final int MAX_BUILD_HEIGHT = 320;
    // Beyond this distance on x or z the world ends, as in the game.
    private static final int MAX_HORIZONTAL = 30_000_000;

    public final boolean isClientSide;
    private final HolderLookup.Provider registries = new HolderLookup.Provider() { };
    private final Map<BlockPos, BlockState> blockStates = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    // One ticker per ticking block entity, run in the order they were added.
    private final Map<BlockPos, Runnable> tickers = new LinkedHashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final Queue<Runnable> pendingWork = new ConcurrentLinkedQueue<>();
    // Plains until the host sets another biome; the whole level is one biome.
    private Holder<Biome> biome = Holder.direct(new Biome(0.8F));

    protected Level(boolean isClientSide) {
        this.isClientSide = isClientSide;
    }

    public HolderLookup.Provider registryAccess() {
        return registries;
    }

    // ---- blocks ----

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return blockStates.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /**
     * Sets the state. A block entity is kept while the block stays the same and its type accepts
     * the new state; otherwise the old one is removed (setRemoved) and an entity block gets a new
     * one with its ticker. Flags: Block.UPDATE_NEIGHBORS tells the neighbours, Block.UPDATE_CLIENTS
     * sends the change to clients. False outside the world or when nothing changed.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (!isInWorldBounds(pos)) {
            return false;
        }
        BlockState old = getBlockState(pos);
        if (old == state) {
            return false;
        }
        if (state.is(Blocks.AIR)) {
            blockStates.remove(pos);
        } else {
            blockStates.put(pos, state);
        }

        BlockEntity existing = blockEntities.get(pos);
        boolean keep = existing != null && old.getBlock() == state.getBlock() && existing.getType().isValid(state);
        if (existing != null && !keep) {
            existing.setRemoved();
            blockEntities.remove(pos);
            tickers.remove(pos);
        }
        if (keep) {
            existing.setBlockState(state);
            updateTicker(pos, state, existing);
        } else if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity created = entityBlock.newBlockEntity(pos, state);
            if (created != null) {
                created.setLevel(this);
                blockEntities.put(pos, created);
                updateTicker(pos, state, created);
            }
        }

        if ((flags & Block.UPDATE_CLIENTS) != 0) {
            sendBlockUpdated(pos, old, state, flags);
        }
        if ((flags & Block.UPDATE_NEIGHBORS) != 0) {
            updateNeighborsAt(pos, state.getBlock());
        }
        return true;
    }

    /** Asks the block for its ticker for this state, as the game's chunk does on every change. */
    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void updateTicker(BlockPos pos, BlockState state, T blockEntity) {
        BlockEntityTicker<T> ticker = state.getBlock() instanceof EntityBlock entityBlock
            ? entityBlock.getTicker(this, state, (BlockEntityType<T>) blockEntity.getType())
            : null;
        if (ticker == null) {
            tickers.remove(pos);
            return;
        }
        tickers.put(pos, () -> {
            BlockState current = getBlockState(pos);
            if (!blockEntity.isRemoved() && blockEntity.getType().isValid(current)) {
                ticker.tick(this, pos, current, blockEntity);
            }
        });
    }

    /**
     * Sends the block entity's update packet to clients. The client shares this level, so the
     * packet is applied as a client applies it: the block entity at the packet's position loads a
     * non-empty tag through loadWithComponents.
     */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        BlockEntity blockEntity = getBlockEntity(pos);
        if (blockEntity == null) {
            return;
        }
        Packet<ClientGamePacketListener> packet = blockEntity.getUpdatePacket();
        if (packet instanceof ClientboundBlockEntityDataPacket data && !data.getTag().getAllKeys().isEmpty()) {
            BlockEntity target = getBlockEntity(data.getPos());
            if (target != null) {
                target.loadWithComponents(data.getTag(), registryAccess());
            }
        }
    }

    /**
     * In the game this tells the six neighbours so they can react. No block in this stand-in reacts
     * to a neighbour change (processors sample getSignal on their own tick), so nothing is told.
     */
    public void updateNeighborsAt(BlockPos pos, Block block) {
    }

    /**
     * The redstone power the block at pos gives towards the asker; direction points from the
     * asking block towards pos, as in the game.
     */
    public int getSignal(BlockPos pos, Direction direction) {
        return getBlockState(pos).getSignal(this, pos, direction);
    }

    /** False outside the build height (-64..319) and beyond the world border. */
    public boolean isLoaded(BlockPos pos) {
        return isInWorldBounds(pos);
    }

    private static boolean isInWorldBounds(BlockPos pos) {
        return pos.getY() >= MIN_BUILD_HEIGHT && pos.getY() < MAX_BUILD_HEIGHT
            && Math.abs(pos.getX()) < MAX_HORIZONTAL && Math.abs(pos.getZ()) < MAX_HORIZONTAL;
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        return biome;
    }

    /** Host: the biome of the whole level. */
    public void setBiome(Biome biome) {
        this.biome = Holder.direct(biome);
    }

    // ---- entities ----

    public boolean addFreshEntity(Entity entity) {
        entities.add(entity);
        return true;
    }

    /** Entities of the class whose boxes overlap the area, in the order they were added. */
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> entityClass, AABB area) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (!entity.isRemoved() && entityClass.isInstance(entity) && intersects(entity.getBoundingBox(), area)) {
                found.add(entityClass.cast(entity));
            }
        }
        return found;
    }

    private static boolean intersects(AABB a, AABB b) {
        return a.minX < b.maxX && a.maxX > b.minX && a.minY < b.maxY && a.maxY > b.minY
            && a.minZ < b.maxZ && a.maxZ > b.minZ;
    }

    // ---- host ----

    /** Queues work for the level's thread; it runs at the end of the next tick(). */
    public void execute(Runnable work) {
        pendingWork.add(work);
    }

    /** Host: one game tick - every block entity ticker, then every entity, then the queued work. */
    public void tick() {
        for (Runnable ticker : List.copyOf(tickers.values())) {
            ticker.run();
        }
        for (Entity entity : List.copyOf(entities)) {
            if (!entity.isRemoved()) {
                entity.tick();
            }
        }
        entities.removeIf(Entity::isRemoved);
        Runnable work;
        while ((work = pendingWork.poll()) != null) {
            work.run();
        }
    }
}
