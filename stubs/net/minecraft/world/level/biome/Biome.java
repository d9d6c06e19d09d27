// Stand-in for Minecraft 1.21.1 (not the game): a biome reduced to its temperature, for the snow test.
package net.minecraft.world.level.biome;

import net.minecraft.core.BlockPos;

public class Biome {
    // Above sea level (63) + 17 the air gets colder with height, as in the game.
    private static final int COOLING_START_Y = 63 + 17;

    private final float baseTemperature;

    /** Host: a biome with this base temperature (plains 0.8, snowy plains 0.0, desert 2.0). */
    public Biome(float baseTemperature) {
        this.baseTemperature = baseTemperature;
    }

    /**
     * Snow instead of rain: the temperature at the position is below 0.15. Above Y 80 it drops by
     * 0.05 per 40 blocks; the game adds a small noise term there, left out here.
     */
    public boolean coldEnoughToSnow(BlockPos pos) {
        float temperature = baseTemperature;
        if (pos.getY() > COOLING_START_Y) {
            temperature -= (pos.getY() - COOLING_START_Y) * 0.05F / 40.0F;
        }
        return temperature < 0.15F;
    }
}
