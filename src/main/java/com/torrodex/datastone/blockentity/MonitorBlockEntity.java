package com.torrodex.datastone.blockentity;

import com.torrodex.datastone.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Holds the text a monitor shows. The renderer draws the client's copy, so every change on the
 * server is sent on to clients.
 */
public final class MonitorBlockEntity extends BaseDataBlockEntity {
    private String text = "";

    public MonitorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.MONITOR.get(), pos, state);
    }

    public String getText() {
        return text;
    }

    public void setText(String value) {
        // Null becomes "", which the renderer draws as a blank screen.
        text = value == null ? "" : value;
        setChanged();
        // Only the server sends; the update packet built from getUpdatePacket carries the new
        // text to clients watching this block.
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putString("text", text);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing key loads as "".
        text = tag.getString("text");
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Sent when a client first loads the chunk, so a monitor shows its text from the start.
        return saveWithoutMetadata(registries);
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // create(this) takes its tag from getUpdateTag.
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
