package com.torrodex.datastone.blockentity;

import com.torrodex.datastone.data.DataStore;
import com.torrodex.datastone.data.VirtualDisk;
import com.torrodex.datastone.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A block with a key-value store and a virtual disk. Writes from the network and scripts go to
 * both, and reads prefer the disk.
 */
public final class StorageBlockEntity extends BaseDataBlockEntity {
    private final DataStore store = new DataStore();
    private final VirtualDisk disk = new VirtualDisk();

    public StorageBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.STORAGE.get(), pos, state);
    }

    public DataStore store() {
        return store;
    }

    public VirtualDisk disk() {
        return disk;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("store", store.save());
        tag.put("disk", disk.save());
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A save without a key keeps that part as it is.
        if (tag.contains("store")) {
            store.load(tag.getCompound("store"));
        }
        if (tag.contains("disk")) {
            disk.load(tag.getCompound("disk"));
        }
    }
}
