/*
 * Gives scripts a list of the blocks around this one. scanBlocks walks a cube of the clamped
 * radius, keeps positions within that distance and records each block's description id,
 * coordinates and distance, up to 100 entries. The result is cached and reused while tick() has
 * been called fewer than 20 times since the last scan and the same radius is requested.
 * scanBlockAt reads a single position without touching the cache.
 */
package com.torrodex.datastone.blockentity;

import com.torrodex.datastone.data.DataValue;
import com.torrodex.datastone.registry.ModBlockEntities;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockScannerBlockEntity extends BaseDataBlockEntity {
    private static final int SCAN_INTERVAL = 20; // 1 sec cache
    /**
     * Counts tick() calls since the last fresh scan; scanBlocks resets it to 0.
     */
    private int tickCounter = 0;
    private DataValue cachedResults = new DataValue.ArrayValue(new ArrayList<>());
    /**
     * Holds the raw requested radius before clamping, so requests for 15 and 20 both scan radius
     * 10 but do not share the cache.
     */
    private int lastScanRadius = 0;
    
    public BlockScannerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.BLOCK_SCANNER.get(), pos, state);
    }
    
    public void tick() {
        tickCounter++;
    }
    
    /**
     * Scan blocks in radius around this block.
     * Returns ArrayValue of block data maps.
     */
    public DataValue scanBlocks(net.minecraft.world.level.Level level, int radius) {
        // Returns cached result if scan was recent
        if (tickCounter < SCAN_INTERVAL && radius == lastScanRadius && cachedResults instanceof DataValue.ArrayValue arr && !arr.values().isEmpty()) {
            return cachedResults;
        }
        
        tickCounter = 0;
        lastScanRadius = radius;
        
        List<DataValue> results = new ArrayList<>();
        
        // Clamp radius to 1..10
        int actualRadius = Math.min(10, Math.max(1, radius));
        
        BlockPos center = this.getBlockPos();
        
        // Walk the cube around center, keeping positions within the radius
        for (int x = -actualRadius; x <= actualRadius; x++) {
            for (int y = -actualRadius; y <= actualRadius; y++) {
                for (int z = -actualRadius; z <= actualRadius; z++) {
                    // Skip diagonal blocks outside radius
                    if (center.distSqr(new BlockPos(center.getX() + x, center.getY() + y, center.getZ() + z)) > (actualRadius * actualRadius)) {
                        continue;
                    }
                    
                    BlockPos scanPos = center.offset(x, y, z);
                    BlockState state = level.getBlockState(scanPos);
                    
                    // The description id is the translation key, such as block.minecraft.stone,
                    // not the registry id.
                    String blockType = state.getBlock().getDescriptionId();
                    Map<String, DataValue> blockData = new java.util.LinkedHashMap<>();
                    blockData.put("type", new DataValue.StringValue(blockType));
                    blockData.put("x", new DataValue.IntValue(scanPos.getX()));
                    blockData.put("y", new DataValue.IntValue(scanPos.getY()));
                    blockData.put("z", new DataValue.IntValue(scanPos.getZ()));
                    blockData.put("distance", new DataValue.FloatValue((float) Math.sqrt(center.distSqr(scanPos))));
                    
                    results.add(new DataValue.ObjectValue(blockData));
                    
                    // Stop at 100 results
                    if (results.size() >= 100) {
                        cachedResults = new DataValue.ArrayValue(results);
                        return cachedResults;
                    }
                }
            }
        }
        
        cachedResults = new DataValue.ArrayValue(results);
        return cachedResults;
    }
    
    /**
     * Reads any given position, not limited to the radius, and leaves out distance; the cache and
     * counter are untouched.
     */
    public DataValue scanBlockAt(net.minecraft.world.level.Level level, BlockPos scanPos) {
        BlockState state = level.getBlockState(scanPos);
        String blockType = state.getBlock().getDescriptionId();
        
        Map<String, DataValue> blockData = new java.util.LinkedHashMap<>();
        blockData.put("type", new DataValue.StringValue(blockType));
        blockData.put("x", new DataValue.IntValue(scanPos.getX()));
        blockData.put("y", new DataValue.IntValue(scanPos.getY()));
        blockData.put("z", new DataValue.IntValue(scanPos.getZ()));
        
        return new DataValue.ObjectValue(blockData);
    }
}
