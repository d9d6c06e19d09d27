/*
 * Lets a GPUBlockEntity exist in the world. The game takes the codec, asks for a new block entity
 * for each placed GPU and draws the model. On the server the ticker calls the entity's tick every
 * game tick, and that is where the task table is pruned.
 */
package com.torrodex.datastone.block;

import com.mojang.serialization.MapCodec;
import com.torrodex.datastone.blockentity.GPUBlockEntity;
import com.torrodex.datastone.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Block holding a GPUBlockEntity. Finished tasks are dropped from its table in the server tick.
 */
public final class GPUBlock extends BaseEntityBlock {
    /**
     * Built by simpleCodec from the properties constructor and returned by codec().
     */
    public static final MapCodec<GPUBlock> CODEC = simpleCodec(GPUBlock::new);

    public GPUBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Each placed GPU gets its own entity, so every GPU keeps a separate task table.
        return new GPUBlockEntity(pos, state);
    }

    /**
     * Overrides BaseEntityBlock's default shape, which draws nothing.
     */
    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    /**
     * A client world gets null, so only the server's copy of the table is pruned.
     */
    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Server-only ticker; createTickerHelper returns null for any type other than GPU.
        return level.isClientSide ? null : createTickerHelper(type, ModBlockEntities.GPU.get(), (lvl, pos, blockState, blockEntity) -> blockEntity.tick());
    }
}
