/*
 * Sends values to other WiFi blocks within a sphere of range blocks, and keeps the latest value
 * received for each channel name. sendWireless checks every position in a cube around the block,
 * skips those outside the radius, and hands the value to each WiFi block entity it finds.
 * Receivers file it under the channel named in the send, not under their own channel field. Range,
 * channel and stored channel data are saved.
 */
package com.torrodex.datastone.blockentity;

import com.torrodex.datastone.data.DataValue;
import com.torrodex.datastone.registry.ModBlockEntities;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class WiFiBlockEntity extends BaseDataBlockEntity {
    /**
     * setRange clamps this value, but loading takes the saved number as it is, and a missing key
     * loads as 0.
     */
    private int range = 64;
    private String channel = "default";
    private final Map<String, DataValue> channelData = new HashMap<>();

    public WiFiBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.WIFI.get(), pos, state);
    }

    public void tick() {
    }

    public int getRange() {
        return range;
    }

    public void setRange(int range) {
        // 200 becomes 128 and 0 becomes 1.
        this.range = Math.max(1, Math.min(128, range)); // Clamp to 1-128 blocks
        setChanged();
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
        setChanged();
    }

    public void sendWireless(net.minecraft.world.level.Level level, String targetChannel, DataValue value) {
        BlockPos center = getBlockPos();
        // The cube runs from centre minus range to centre plus range plus one on each axis. At
        // range 64 that is 130 positions per edge, about 2.2 million positions checked per send.
        net.minecraft.world.phys.AABB searchBox = new net.minecraft.world.phys.AABB(center).inflate(range);

        for (BlockPos pos : BlockPos.betweenClosed(
                (int) searchBox.minX, (int) searchBox.minY, (int) searchBox.minZ,
                (int) searchBox.maxX, (int) searchBox.maxY, (int) searchBox.maxZ
        )) {
            // Skips the sender itself and the cube's corners. At range 64 the limit is a squared
            // distance of 4096; at the largest range, 128, it is 16384, well within int.
            if (pos.equals(center) || center.distSqr(pos) > range * range) continue;

            BlockEntity be = level.getBlockEntity(pos);
            if (be instanceof WiFiBlockEntity wifi) {
                // Writes into the receiver's map and marks the receiver dirty. Its own range plays
                // no part.
                wifi.receiveWirelessData(targetChannel, value);
            }
        }
        setChanged();
    }

    private void receiveWirelessData(String channel, DataValue value) {
        // A newer value on the same channel overwrites the older one.
        channelData.put(channel, value);
        setChanged();
    }

    public DataValue receiveWireless(String channel) {
        // An unknown channel reads as NullValue.
        return channelData.getOrDefault(channel, DataValue.NullValue.INSTANCE);
    }

    public void clearChannel(String channel) {
        channelData.remove(channel);
        setChanged();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, net.minecraft.core.HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("range", range);
        tag.putString("channel", channel);

        CompoundTag channels = new CompoundTag();
        for (Map.Entry<String, DataValue> entry : channelData.entrySet()) {
            // Each channel name becomes a key in the saved compound.
            channels.put(entry.getKey(), entry.getValue().toNbt());
        }
        tag.put("channels", channels);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, net.minecraft.core.HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        range = tag.getInt("range");
        channel = tag.getString("channel");

        if (tag.contains("channels")) {
            CompoundTag channels = tag.getCompound("channels");
            // The map is cleared only when the tag has a "channels" entry; without one, the
            // entries already held are kept.
            channelData.clear();
            for (String key : channels.getAllKeys()) {
                channelData.put(key, DataValue.fromNbt(channels.get(key)));
            }
        }
    }
}
