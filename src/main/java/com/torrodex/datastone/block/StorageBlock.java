/*
 * Opens, on the server, an editor menu on a text dump of a storage block's virtual disk. On
 * right-click the dump is taken once and used both for the server's EditorMenu and for the
 * extra-data buffer that NeoForge's openMenu sends to the client. The client side only reports
 * success.
 */
package com.torrodex.datastone.block;

import com.mojang.serialization.MapCodec;
import com.torrodex.datastone.blockentity.StorageBlockEntity;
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
 * Block whose right-click opens the editor on a text dump of its virtual disk. Saving the editor
 * loads the text back, replacing every file.
 */
public final class StorageBlock extends BaseEntityBlock {
    public static final MapCodec<StorageBlock> CODEC = simpleCodec(StorageBlock::new);

    public StorageBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new StorageBlockEntity(pos, state);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // BaseEntityBlock returns INVISIBLE by default, so without this the block would have no
        // drawn model.
        return RenderShape.MODEL;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Runs only on the server; with no StorageBlockEntity here, or a non-server player,
        // nothing opens, yet the click still counts as handled.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof StorageBlockEntity be && player instanceof ServerPlayer sp) {
            // A snapshot taken at the click: later disk changes do not reach an open editor.
            String text = be.disk().dumpText();
            // Written in the order EditorMenu reads it: position, kind, text, aux (unused here).
            sp.openMenu(new SimpleMenuProvider((id, inv, p) -> new EditorMenu(id, inv, pos, "storage", text, ""), Component.translatable("menu.datastone.storage")), buf -> {
                buf.writeBlockPos(pos);
                buf.writeUtf("storage");
                buf.writeUtf(text);
                // An empty aux keeps the four-string layout that EditorMenu reads for every kind.
                buf.writeUtf("");
            });
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
