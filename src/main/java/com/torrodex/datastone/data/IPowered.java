package com.torrodex.datastone.data;

/**
 * Interface for blocks that can store or use power.
 */
public interface IPowered {
    /**
     * Receive power into this block from an external source.
     *
     * @param amount The amount of power to receive.
     * @param simulate If true, only simulates the receive without actually adding power.
     * @return The amount of power accepted.
     */
    int receivePower(int amount, boolean simulate);

    /**
     * Extract power from this block.
     *
     * @param amount The amount of power to extract.
     * @param simulate If true, only simulates the extraction without actually removing power.
     * @return The amount of power extracted.
     */
    int extractPower(int amount, boolean simulate);

    /**
     * Get the current stored power.
     */
    int getPower();

    /**
     * Get the maximum storage capacity.
     */
    int getMaxPower();

    /**
     * Check if this block has sufficient power for an operation.
     */
    default boolean hasSufficientPower(int required) {
        // A required amount of zero or less always passes.
        return getPower() >= required;
    }

    /**
     * Consume power if available.
     *
     * @return true if power was consumed, false otherwise.
     */
    default boolean consumePower(int amount) {
        // Success depends only on getPower being at least amount; the value extractPower returns
        // is not consulted.
        if (hasSufficientPower(amount)) {
            extractPower(amount, false);
            return true;
        }
        return false;
    }
}
