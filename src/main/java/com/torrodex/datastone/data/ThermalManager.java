/*
 * Models the temperature of one block. Heat queued by tick's isRunning flag, addOperationalHeat
 * and applyCooling is folded into temperature once per tick. A cooling amount chosen from the
 * surroundings is then subtracted, never going below 20. The band checks, performance multiplier
 * and status all read that one temperature against the shared thresholds, so 75, 90 and 100 mark
 * the same edges everywhere. save and load keep temperature and queued heat, while the two
 * constructor values are not written.
 */
package com.torrodex.datastone.data;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;

/**
 * Система терморегуляции Data Stone
 * 
 * Температура влияет на:
 * - Производительность блоков
 */
public class ThermalManager {
    
    /**
     * Starts at 20 and tick keeps it at 20 or above, while setTemperature accepts anything from 0
     * up.
     */
    private float temperature;
    private final float maxSafeTemp;
    private final float heatGeneration;
    /**
     * Heat queued between ticks; it goes negative when applyCooling removes more than was added,
     * which then lowers temperature at the next tick.
     */
    private float accumulatedHeat;
    
    // Константы
    public static final float TEMP_NORMAL = 50.0f;
    /**
     * Each threshold is the inclusive lower edge of its band: exactly 75 is already a warning, 90
     * critical and 100 shutdown.
     */
    public static final float TEMP_WARNING = 75.0f;
    public static final float TEMP_CRITICAL = 90.0f;
    public static final float TEMP_SHUTDOWN = 100.0f;
    
    // Охлаждение
    private static final float PASSIVE_COOLING = 1.0f;
    /**
     * Per-tick cooling adds up as 1 passive, plus 2 near water, plus 1 where it is cold enough to
     * snow, so at most 4 degrees per tick.
     */
    private static final float WATER_BONUS = 2.0f;
    private static final float COLD_BIOME_BONUS = 1.0f;
    
    public ThermalManager(float maxSafeTemp, float heatGeneration) {
        this.maxSafeTemp = maxSafeTemp;
        this.heatGeneration = heatGeneration;
        this.temperature = 20.0f; // Комнатная температура
        this.accumulatedHeat = 0;
    }
    
    /**
     * Обновляет температуру за тик
     */
    public void tick(Level level, BlockPos pos, boolean isRunning) {
        // Накопление тепла от работы
        if (isRunning) {
            accumulatedHeat += heatGeneration;
        }
        
        // Применяем накопленное тепло
        temperature += accumulatedHeat;
        // Queued heat is consumed once here, so heat added between two ticks takes effect at the
        // next tick and not when it is added.
        accumulatedHeat = 0;
        
        // Пассивное охлаждение
        float cooling = PASSIVE_COOLING;
        
        // Бонус от воды рядом
        if (isNearWater(level, pos)) {
            cooling += WATER_BONUS;
        }
        
        // Бонус в холодном биоме
        if (isColdBiome(level, pos)) {
            cooling += COLD_BIOME_BONUS;
        }
        
        // The 20 floor applies after cooling. Example: heatGeneration 3, running, near water, at
        // 50 gives 50 + 3 = 53, then cooling 1 + 2 = 3 brings it back to 50, so the block holds
        // steady.
        temperature = Math.max(20.0f, temperature - cooling);
    }
    
    /**
     * Добавляет тепло от операции
     */
    public void addOperationalHeat(float amount) {
        // Does not change temperature directly; the amount waits in the queue until the next tick.
        this.accumulatedHeat += amount;
    }
    
    /**
     * Применяет охлаждение
     */
    public void applyCooling(float amount) {
        // Works on the same queue, so it can cancel heat added in the same tick, and the result
        // still passes through the 20 floor in tick.
        this.accumulatedHeat -= amount;
    }
    
    /**
     * Проверяет перегрев
     */
    public boolean isOverheated() {
        return temperature >= TEMP_SHUTDOWN;
    }
    
    /**
     * Проверяет критическую температуру
     */
    public boolean isCritical() {
        // The upper bound is excluded, so at most one of isWarning, isCritical and isOverheated is
        // true at a time.
        return temperature >= TEMP_CRITICAL && temperature < TEMP_SHUTDOWN;
    }
    
    /**
     * Проверяет предупреждение
     */
    public boolean isWarning() {
        return temperature >= TEMP_WARNING && temperature < TEMP_CRITICAL;
    }
    
    /**
     * Получает множитель производительности
     */
    public float getPerformanceMultiplier() {
        if (temperature < TEMP_WARNING) return 1.0f;
        // Example: at 80 the first check fails and this returns 0.9, the same band in which
        // isWarning is true.
        if (temperature < TEMP_CRITICAL) return 0.9f;
        if (temperature < TEMP_SHUTDOWN) return 0.5f;
        return 0.0f;
    }
    
    /**
     * Получает статус температуры
     */
    public ThermalStatus getStatus() {
        // COOL has its own 25 edge; since tick holds temperature at 20 or more, COOL normally
        // covers 20 up to 25.
        if (temperature < 25) return ThermalStatus.COOL;
        if (temperature < TEMP_NORMAL) return ThermalStatus.NORMAL;
        if (temperature < TEMP_WARNING) return ThermalStatus.WARM;
        if (temperature < TEMP_CRITICAL) return ThermalStatus.HOT;
        if (temperature < TEMP_SHUTDOWN) return ThermalStatus.CRITICAL;
        return ThermalStatus.OVERHEATED;
    }
    
    public float getTemperature() { return temperature; }
    public float getMaxSafeTemp() { return maxSafeTemp; }
    
    public void setTemperature(float temp) {
        // Only negatives are clamped, to 0; anything below 20 is lifted back to 20 by the next
        // tick.
        this.temperature = Math.max(0, temp);
    }
    
    private boolean isNearWater(Level level, BlockPos pos) {
        // Scans the 3×3×3 cube around pos, 27 positions with pos itself included, and stops at the
        // first water block.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                for (int dz = -1; dz <= 1; dz++) {
                    BlockPos check = pos.offset(dx, dy, dz);
                    if (level.getBlockState(check).is(Blocks.WATER)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    private boolean isColdBiome(Level level, BlockPos pos) {
        Biome biome = level.getBiome(pos).value();
        // The snow check is made at this exact position rather than for the biome as a whole.
        return biome.coldEnoughToSnow(pos);
    }
    
    /**
     * Сохраняет состояние
     */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putFloat("temperature", temperature);
        tag.putFloat("accumulatedHeat", accumulatedHeat);
        return tag;
    }
    
    /**
     * Загружает состояние
     */
    public void load(CompoundTag tag) {
        // A missing key reads as 0, which the next tick lifts back to 20.
        this.temperature = tag.getFloat("temperature");
        this.accumulatedHeat = tag.getFloat("accumulatedHeat");
    }
    
    public enum ThermalStatus {
        COOL,
        NORMAL,
        WARM,
        HOT,
        CRITICAL,
        OVERHEATED
    }
    
    @Override
    public String toString() {
        // Example output: 52.0°C (WARM); the decimal separator follows the default locale.
        return String.format("%.1f°C (%s)", temperature, getStatus());
    }
}
