/*
 * Defines a redstone-emitting block that owns a processor block entity, ticks it on the server,
 * and opens a script editor when a player uses it empty-handed. Redstone strength is read per side
 * from the block entity. The editor receives the stored script plus a semicolon-separated settings
 * string built from the entity's trigger mode, channel and six port modes.
 */
package com.torrodex.datastone.block;

import com.mojang.serialization.MapCodec;
import com.torrodex.datastone.blockentity.ProcessorBlockEntity;
import com.torrodex.datastone.menu.EditorMenu;
import com.torrodex.datastone.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

public final class ProcessorBlock extends BaseEntityBlock {
    /**
     * simpleCodec builds a codec that carries only the block properties, which is all the
     * constructor needs.
     */
    public static final MapCodec<ProcessorBlock> CODEC = simpleCodec(ProcessorBlock::new);

    public ProcessorBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ProcessorBlockEntity(pos, state);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // BaseEntityBlock renders as invisible by default, so MODEL is needed for the block's
        // model to be drawn.
        return RenderShape.MODEL;
    }

    @Override
    public boolean isSignalSource(BlockState state) {
        // Returning true is what makes neighbours query getSignal for this block at all.
        return true;
    }

    @Override
    public int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // Gives 0 when the block entity is missing or of another type, for example while the block
        // is being replaced. direction points from the asking block towards this one, so the
        // signal comes from this block's side that faces the asker.
        if (level.getBlockEntity(pos) instanceof ProcessorBlockEntity be) {
            return be.redstoneOut(direction.getOpposite());
        }
        return 0;
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // There is no ticker on the client, so tickServer runs only on the logical server.
        // createTickerHelper returns null when the requested type is not the processor type.
        return level.isClientSide ? null : createTickerHelper(type, ModBlockEntities.PROCESSOR.get(), (lvl, pos, blockState, blockEntity) -> blockEntity.tickServer(lvl));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // All work happens on the server, where the menu is opened for the player; the client side
        // only reports success.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof ProcessorBlockEntity be && player instanceof ServerPlayer sp) {
            String meta = encodeMeta(be);
            // The server builds its EditorMenu from pos, the fixed kind string, the script and
            // meta. The extra-data writer sends the same four values in the same order to the
            // client.
            sp.openMenu(new SimpleMenuProvider((id, inv, p) -> new EditorMenu(id, inv, pos, "processor", be.getScript(), meta), Component.translatable("menu.datastone.processor")), buf -> {
                buf.writeBlockPos(pos);
                buf.writeUtf("processor");
                buf.writeUtf(be.getScript());
                buf.writeUtf(meta);
            });
        }
        // sidedSuccess gives SUCCESS on the client, which swings the arm, and CONSUME on the
        // server.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    private static String encodeMeta(ProcessorBlockEntity be) {
        StringBuilder out = new StringBuilder();
        out.append("mode=").append(be.triggerMode().name()).append(';');
        // Semicolons in the channel become underscores so they cannot split entries: channel "a;b"
        // is written as "channel=a_b;".
        out.append("channel=").append(be.channel().replace(';', '_')).append(';');
        // Ports follow Direction.values() order (DOWN, UP, NORTH, SOUTH, WEST, EAST), giving six
        // "port:NAME=MODE;" entries after the mode and channel.
        for (Direction direction : Direction.values()) {
            out.append("port:").append(direction.name()).append('=').append(be.portMode(direction).name()).append(';');
        }
        return out.toString();
    }
}
