/*
 * Gives scripts a list of entities near this block, optionally only players. scanEntities queries
 * a box around the block and drops entities farther than the clamped radius from the block centre,
 * stopping at 50. For each entity it records type, position, distance and name, plus a player's
 * UUID and a living entity's health. Results are reused while tick() has run fewer than 20 times
 * and the radius and players-only flag match the previous scan.
 */
package com.torrodex.datastone.blockentity;

import com.torrodex.datastone.data.DataValue;
import com.torrodex.datastone.registry.ModBlockEntities;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public final class EntitySensorBlockEntity extends BaseDataBlockEntity {
    private static final int SCAN_INTERVAL = 20; // 1 second at 20 TPS
    private int tickCounter = 0;
    private DataValue cachedResults = new DataValue.ArrayValue(new ArrayList<>());
    /**
     * The raw requested radius and flag of the last fresh scan; both must match for the cache to
     * be reused.
     */
    private int lastScanRadius = 0;
    private boolean lastPlayersOnly = false;
    
    public EntitySensorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ENTITY_SENSOR.get(), pos, state);
    }
    
    public void tick() {
        tickCounter++;
    }
    
    /**
     * Get nearby entities within radius.
     * Returns ArrayValue of entity data maps.
     */
    public DataValue scanEntities(Level level, int radius, boolean playersOnly) {
        // Returns cached result if scan was recent
        if (tickCounter < SCAN_INTERVAL && radius == lastScanRadius && playersOnly == lastPlayersOnly && cachedResults instanceof DataValue.ArrayValue arr && !arr.values().isEmpty()) {
            return cachedResults;
        }
        
        tickCounter = 0;
        lastScanRadius = radius;
        lastPlayersOnly = playersOnly;
        
        List<DataValue> results = new ArrayList<>();
        
        // Clamp radius to 1..10
        int actualRadius = Math.min(10, Math.max(1, radius));
        
        BlockPos center = this.getBlockPos();
        // AABB(center) is the 1x1x1 block cube, inflated by the radius on every side: radius 3
        // gives a 7x7x7 box.
        AABB searchBox = new AABB(center).inflate(actualRadius);
        
        List<Entity> entities;
        if (playersOnly) {
            entities = new ArrayList<>(level.getEntitiesOfClass(Player.class, searchBox));
        } else {
            entities = new ArrayList<>(level.getEntitiesOfClass(Entity.class, searchBox));
        }
        
        for (Entity entity : entities) {
            // Calculates distance from center for culling
            double distance = Math.sqrt(center.distToCenterSqr(entity.position()));
            // distToCenterSqr measures from the block's centre to the entity's position, so the
            // box corners are dropped. With radius 3, an entity 3 blocks east and 3 south of the
            // centre is about 4.24 away and skipped.
            if (distance > actualRadius) {
                continue;
            }
            
            // The type is the translation key of the entity type, such as entity.minecraft.zombie.
            String entityType = entity.getType().getDescriptionId();
            Map<String, DataValue> entityData = new java.util.LinkedHashMap<>();
            entityData.put("type", new DataValue.StringValue(entityType));
            entityData.put("x", new DataValue.FloatValue((float) entity.getX()));
            entityData.put("y", new DataValue.FloatValue((float) entity.getY()));
            entityData.put("z", new DataValue.FloatValue((float) entity.getZ()));
            entityData.put("distance", new DataValue.FloatValue((float) distance));
            
            // Add player-specific data
            if (entity instanceof Player player) {
                entityData.put("name", new DataValue.StringValue(player.getName().getString()));
                entityData.put("uuid", new DataValue.StringValue(player.getStringUUID()));
            }
            else {
                // Non-player entries carry a name but no uuid key.
                entityData.put("name", new DataValue.StringValue(entity.getName().getString()));
            }
            
            // Add health data for living entities
            if (entity instanceof LivingEntity living) {
                // Only a LivingEntity has health, so other entities' entries lack these two keys.
                entityData.put("health", new DataValue.FloatValue(living.getHealth()));
                entityData.put("max_health", new DataValue.FloatValue(living.getMaxHealth()));
            }
            
            results.add(new DataValue.ObjectValue(entityData));
            
            // Stop at 50 results
            if (results.size() >= 50) {
                cachedResults = new DataValue.ArrayValue(results);
                return cachedResults;
            }
        }
        
        cachedResults = new DataValue.ArrayValue(results);
        return cachedResults;
    }
}
