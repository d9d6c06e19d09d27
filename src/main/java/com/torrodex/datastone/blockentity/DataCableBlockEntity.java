/*
 * A data block that also holds one buffered value and keeps its own channel, defaulting to
 * "default". The overridden accessors read and write this channel instead of the base class's, and
 * both values are saved after the base state.
 */
package com.torrodex.datastone.blockentity;

import com.torrodex.datastone.data.DataValue;
import com.torrodex.datastone.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

public final class DataCableBlockEntity extends BaseDataBlockEntity {
    private DataValue buffer = DataValue.NullValue.INSTANCE;
    private String channel = "default";

    public DataCableBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CABLE.get(), pos, state);
    }

    public DataValue buffer() {
        return buffer;
    }

    public void buffer(DataValue value) {
        buffer = value == null ? DataValue.NullValue.INSTANCE : value;
        setChanged();
    }

    @Override
    public String channel() {
        return channel;
    }

    @Override
    public void channel(String value) {
        // Null becomes "default"; unlike the base setter, the value is not trimmed.
        channel = value == null ? "default" : value;
        setChanged();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("buffer", buffer.toNbt());
        // Written after super, so this value replaces the base channel under the same "channel"
        // key.
        tag.putString("channel", channel);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        buffer = tag.contains("buffer") ? DataValue.fromNbt(tag.get("buffer")) : DataValue.NullValue.INSTANCE;
        // A tag without "channel" loads an empty string rather than "default".
        channel = tag.getString("channel");
    }
}
