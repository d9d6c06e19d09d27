package com.torrodex.datastone.data;

/**
 * Interface for power generation blocks.
 */
public interface IPowerGenerator extends IPowered {
    /**
     * Check if this generator is currently generating power.
     */
    boolean isGenerating();

    /**
     * Get the current generation rate.
     */
    int getGenerationRate();

    /**
     * Get the remaining fuel time.
     */
    int getRemainingFuelTime();
}
