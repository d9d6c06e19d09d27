/*
 * Holds the shared state of data blocks. Each of the six sides has a port mode, a last received
 * data value and a redstone output level, and the block has one channel name. Subclasses work
 * through the side-keyed accessors. Changing a redstone level on the server pushes a block update
 * and notifies neighbours so they re-read the signal. All four parts are saved to NBT under fixed
 * keys and restored on load, and tickServer is an empty hook for subclasses.
 */
package com.torrodex.datastone.blockentity;

import com.torrodex.datastone.data.DataPortMode;
import com.torrodex.datastone.data.DataValue;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BaseDataBlockEntity extends BlockEntity {
    /**
     * The constructor fills all three maps for every direction, and the setters never store null.
     * This is why saveAdditional can call get and name() without null checks.
     */
    protected final Map<Direction, DataPortMode> portModes = new EnumMap<>(Direction.class);
    protected final Map<Direction, DataValue> dataInputs = new EnumMap<>(Direction.class);
    protected final Map<Direction, Integer> redstoneOutputs = new EnumMap<>(Direction.class);
    protected String channel = "";

    protected BaseDataBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        for (Direction direction : Direction.values()) {
            portModes.put(direction, DataPortMode.DATA_BI);
            dataInputs.put(direction, DataValue.NullValue.INSTANCE);
            redstoneOutputs.put(direction, 0);
        }
    }

    public DataPortMode portMode(Direction side) {
        // The OFF default only matters for a key with no entry, such as null, since the
        // constructor maps every direction.
        return portModes.getOrDefault(side, DataPortMode.OFF);
    }

    public void setPortMode(Direction side, DataPortMode mode) {
        // A null mode is stored as OFF, not as the DATA_BI that the constructor uses.
        portModes.put(side, mode == null ? DataPortMode.OFF : mode);
        setChanged();
    }

    public DataValue read(Direction side) {
        return dataInputs.getOrDefault(side, DataValue.NullValue.INSTANCE);
    }

    public void write(Direction side, DataValue value) {
        // Null is stored as NullValue, so read and toNbt get a non-null value.
        dataInputs.put(side, value == null ? DataValue.NullValue.INSTANCE : value);
        setChanged();
    }

    public int redstoneOut(Direction side) {
        return redstoneOutputs.getOrDefault(side, 0);
    }

    public void redstoneOut(Direction side, int power) {
        // Clamped to the redstone range 0..15: 20 becomes 15 and -3 becomes 0.
        int clamped = Math.max(0, Math.min(15, power));
        Integer previous = redstoneOutputs.put(side, clamped);
        setChanged();
        // Updates go out only on the server and only when the stored level changes, so repeating
        // the same power sends nothing. updateNeighborsAt makes adjacent blocks pull the new
        // signal through the block's getSignal.
        if (level != null && !level.isClientSide && (previous == null || previous != clamped)) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS | Block.UPDATE_ALL);
            level.updateNeighborsAt(worldPosition, getBlockState().getBlock());
        }
    }

    public String channel() {
        return channel;
    }

    public void channel(String value) {
        // Null becomes empty and surrounding whitespace is trimmed, so " red " is stored as "red".
        channel = value == null ? "" : value.trim();
        setChanged();
    }

    public void tickServer(Level level) {
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        CompoundTag portsTag = new CompoundTag();
        CompoundTag dataTag = new CompoundTag();
        CompoundTag redstoneTag = new CompoundTag();
        for (Direction direction : Direction.values()) {
            portsTag.putString(direction.name(), portModes.get(direction).name());
            dataTag.put(direction.name(), dataInputs.get(direction).toNbt());
            redstoneTag.putInt(direction.name(), redstoneOutputs.get(direction));
        }
        tag.put("ports", portsTag);
        tag.put("inputs", dataTag);
        tag.put("redstone", redstoneTag);
        tag.putString("channel", channel);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        if (tag.contains("ports")) {
            CompoundTag portsTag = tag.getCompound("ports");
            for (String key : portsTag.getAllKeys()) {
                try {
                    // valueOf throws IllegalArgumentException for an unknown direction or mode
                    // name; that entry is skipped and the constructor default stays.
                    portModes.put(Direction.valueOf(key), DataPortMode.valueOf(portsTag.getString(key)));
                } catch (IllegalArgumentException ignored) {
                }
            }
        }
        if (tag.contains("inputs")) {
            CompoundTag dataTag = tag.getCompound("inputs");
            for (String key : dataTag.getAllKeys()) {
                try {
                    // A bad direction key is skipped the same way, and sides absent from the tag
                    // keep NullValue.
                    dataInputs.put(Direction.valueOf(key), DataValue.fromNbt(dataTag.get(key)));
                } catch (IllegalArgumentException ignored) {
                }
            }
        }
        if (tag.contains("redstone")) {
            CompoundTag redstoneTag = tag.getCompound("redstone");
            for (String key : redstoneTag.getAllKeys()) {
                try {
                    // Stored levels are taken as saved, without passing through the setter's 0..15
                    // clamp.
                    redstoneOutputs.put(Direction.valueOf(key), redstoneTag.getInt(key));
                } catch (IllegalArgumentException ignored) {
                }
            }
        }
        // getString yields an empty string when "channel" is missing.
        channel = tag.getString("channel");
    }
}
