/*
 * Processor queue message with channel trimmed (null read as empty) and a null value replaced by
 * NullValue.
 */
package com.torrodex.datastone.data;

import net.minecraft.core.BlockPos;

public record DataPacket(String channel, BlockPos source, DataValue value) {
    public DataPacket {
        channel = channel == null ? "" : channel.trim();
        value = value == null ? DataValue.NullValue.INSTANCE : value;
    }
}
