/*
 * Opens, on the server, an editor menu on a keyboard block entity's text and input mode. On
 * right-click the server reads both values once, builds its EditorMenu from them and writes the
 * same values into the extra-data buffer that NeoForge's openMenu sends to the client, where a
 * matching menu is built. The client side only reports success.
 */
package com.torrodex.datastone.block;

import com.mojang.serialization.MapCodec;
import com.torrodex.datastone.blockentity.KeyboardBlockEntity;
import com.torrodex.datastone.menu.EditorMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Block whose right-click opens the editor on the keyboard's text, with its input mode as aux.
 */
public final class KeyboardBlock extends BaseEntityBlock {
    public static final MapCodec<KeyboardBlock> CODEC = simpleCodec(KeyboardBlock::new);

    public KeyboardBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new KeyboardBlockEntity(pos, state);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // BaseEntityBlock returns INVISIBLE by default, so without this the block would have no
        // drawn model.
        return RenderShape.MODEL;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Runs only on the server; a missing or other block entity, or a non-server player, opens
        // nothing, yet the click still counts as handled.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof KeyboardBlockEntity be && player instanceof ServerPlayer sp) {
            String text = be.text();
            // The aux string is the enum constant's name.
            String mode = be.mode().name();
            // Written in the order EditorMenu reads it: position, kind, text, aux (the mode name).
            sp.openMenu(new SimpleMenuProvider((id, inv, p) -> new EditorMenu(id, inv, pos, "keyboard", text, mode), Component.translatable("menu.datastone.keyboard")), buf -> {
                buf.writeBlockPos(pos);
                buf.writeUtf("keyboard");
                buf.writeUtf(text);
                buf.writeUtf(mode);
            });
        }
        // Gives SUCCESS on the client, so the arm swings, and CONSUME on the server.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
