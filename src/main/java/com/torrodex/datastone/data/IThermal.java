package com.torrodex.datastone.data;

/**
 * Interface for blocks that generate heat.
 */
public interface IThermal {
    /**
     * Apply cooling to this block.
     */
    void applyCooling(float amount);

    /**
     * Get the current temperature.
     */
    float getTemperature();

    /**
     * Check if this block is overheated.
     */
    boolean isOverheated();

    /**
     * Get the thermal status.
     */
    ThermalManager.ThermalStatus getThermalStatus();
}
