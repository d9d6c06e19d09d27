/*
 * Finds dropped item entities near the block and returns them as an array of objects with name,
 * count, position, distance and age. tick only advances a counter, and scanItems reuses its last
 * result while that counter is below 20, the radius asked for is unchanged and the last result was
 * not empty. Results are kept only in memory.
 */
package com.torrodex.datastone.blockentity;

import com.torrodex.datastone.data.DataValue;
import com.torrodex.datastone.registry.ModBlockEntities;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public final class ItemDetectorBlockEntity extends BaseDataBlockEntity {
    private static final int SCAN_INTERVAL = 20; // Scan every second

    private int tickCounter = 0;
    private DataValue cachedResults = new DataValue.ArrayValue(new ArrayList<>());
    private int lastScanRadius = 0;

    public ItemDetectorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ITEM_DETECTOR.get(), pos, state);
    }

    public void tick() {
        tickCounter++;
    }

    public DataValue scanItems(Level level, int radius) {
        // Return cached results if scan is too recent
        if (tickCounter < SCAN_INTERVAL && radius == lastScanRadius &&
            cachedResults instanceof DataValue.ArrayValue arr && !arr.values().isEmpty()) {
            return cachedResults;
        }

        tickCounter = 0;
        // The requested radius is stored, not the clamped one. Radius 20 and radius 10 both scan
        // 10 blocks but do not share the cache.
        lastScanRadius = radius;

        List<DataValue> results = new ArrayList<>();
        // Out-of-range values are clamped, not rejected: 0 becomes 1 and 15 becomes 10.
        int actualRadius = Math.min(10, Math.max(1, radius)); // Limit radius to 1-10

        BlockPos center = getBlockPos();
        // The box is a cube reaching actualRadius past each face of the block. The distance test
        // below trims its corners to a sphere measured from the block centre.
        AABB searchBox = new AABB(center).inflate(actualRadius);

        List<ItemEntity> items = level.getEntitiesOfClass(ItemEntity.class, searchBox);

        for (ItemEntity itemEntity : items) {
            double distance = Math.sqrt(center.distToCenterSqr(itemEntity.position()));

            if (distance > actualRadius) continue;

            Map<String, DataValue> itemData = new LinkedHashMap<>();
            itemData.put("name", new DataValue.StringValue(itemEntity.getItem().getDescriptionId()));
            itemData.put("count", new DataValue.IntValue(itemEntity.getItem().getCount()));
            itemData.put("x", new DataValue.FloatValue((float) itemEntity.getX()));
            itemData.put("y", new DataValue.FloatValue((float) itemEntity.getY()));
            itemData.put("z", new DataValue.FloatValue((float) itemEntity.getZ()));
            itemData.put("distance", new DataValue.FloatValue((float) distance));
            itemData.put("age", new DataValue.IntValue(itemEntity.getAge()));

            results.add(new DataValue.ObjectValue(itemData));

            // Limit results to 50 entries
            if (results.size() >= 50) break;
        }

        cachedResults = new DataValue.ArrayValue(results);
        return cachedResults;
    }
}
