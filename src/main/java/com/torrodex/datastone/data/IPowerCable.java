package com.torrodex.datastone.data;

/**
 * Interface for power transmission cables.
 */
public interface IPowerCable {
    /**
     * Get the maximum transfer rate.
     */
    default int getMaxTransfer() {
        // Implementations report 100 unless they override this.
        return 100; // Default transfer rate
    }

    /**
     * Check if this cable is transmitting power.
     */
    default boolean isTransmitting() {
        return true;
    }
}
