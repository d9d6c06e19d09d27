/*
 * Lets an EntitySensorBlockEntity exist in the world. The game takes the codec, asks for a new
 * block entity at each placed position and draws the model. On the server it gets a ticker that
 * calls the entity's tick each game tick; the client gets none.
 */
package com.torrodex.datastone.block;

import com.mojang.serialization.MapCodec;
import com.torrodex.datastone.blockentity.EntitySensorBlockEntity;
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
 * Block holding an EntitySensorBlockEntity. Its cached entity list ages only through the server
 * tick, so without the ticker a result would be reused forever.
 */
public final class EntitySensorBlock extends BaseEntityBlock {
    /**
     * Built by simpleCodec from the properties constructor and returned by codec(), which the game
     * uses to serialize this block.
     */
    public static final MapCodec<EntitySensorBlock> CODEC = simpleCodec(EntitySensorBlock::new);

    public EntitySensorBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new EntitySensorBlockEntity(pos, state);
    }

    /**
     * BaseEntityBlock draws nothing by default, so MODEL is needed for the sensor's model to show.
     */
    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    /**
     * The lambda gets the entity already typed as EntitySensorBlockEntity, because
     * createTickerHelper matches the type before handing it over.
     */
    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Server-only ticker; createTickerHelper returns null for any type other than ENTITY_SENSOR.
        return level.isClientSide ? null : createTickerHelper(type, ModBlockEntities.ENTITY_SENSOR.get(), (lvl, pos, blockState, blockEntity) -> blockEntity.tick());
    }
}
