/*
 * Supplies the codec, the block entity factory and the render shape the game needs to place a
 * cable whose DataCableBlockEntity holds its buffered value.
 */
package com.torrodex.datastone.block;

import com.mojang.serialization.MapCodec;
import com.torrodex.datastone.blockentity.DataCableBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Block holding a DataCableBlockEntity, a cable with one buffered value. It has no ticker.
 */
public final class DataCableBlock extends BaseEntityBlock {
    public static final MapCodec<DataCableBlock> CODEC = simpleCodec(DataCableBlock::new);

    public DataCableBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    /**
     * Called when a cable is placed, so each cable position gets its own entity and its own
     * buffered value.
     */
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new DataCableBlockEntity(pos, state);
    }

    /**
     * Without this override the inherited shape draws nothing.
     */
    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }
}
