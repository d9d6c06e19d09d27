/*
 * Gives the game what it needs to place a ChestInterfaceBlockEntity: a codec, a new block entity
 * for each placed position and a model render shape. Without getTicker, the entity does work only
 * when its methods are called from elsewhere.
 */
package com.torrodex.datastone.block;

import com.mojang.serialization.MapCodec;
import com.torrodex.datastone.blockentity.ChestInterfaceBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Block holding a ChestInterfaceBlockEntity, which reads and removes items in a container next to
 * it. It has no ticker.
 */
public final class ChestInterfaceBlock extends BaseEntityBlock {
    public static final MapCodec<ChestInterfaceBlock> CODEC = simpleCodec(ChestInterfaceBlock::new);

    public ChestInterfaceBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Each placed block gets its own entity, which reads the container next to that position.
        return new ChestInterfaceBlockEntity(pos, state);
    }

    /**
     * MODEL overrides BaseEntityBlock's default of drawing nothing.
     */
    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }
}
