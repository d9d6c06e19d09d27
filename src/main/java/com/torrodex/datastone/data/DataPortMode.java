/*
 * Modes of one port: off, or data or redstone as input, output or both. The accepts* checks tell
 * whether a mode carries a given direction, and the BI modes pass both.
 */
package com.torrodex.datastone.data;

public enum DataPortMode {
    OFF,
    DATA_IN,
    DATA_OUT,
    DATA_BI,
    REDSTONE_IN,
    REDSTONE_OUT,
    REDSTONE_BI;

    public boolean acceptsDataInput() {
        return this == DATA_IN || this == DATA_BI;
    }

    public boolean acceptsDataOutput() {
        return this == DATA_OUT || this == DATA_BI;
    }

    public boolean acceptsRedstoneInput() {
        return this == REDSTONE_IN || this == REDSTONE_BI;
    }

    public boolean acceptsRedstoneOutput() {
        return this == REDSTONE_OUT || this == REDSTONE_BI;
    }

    /**
     * Steps in declaration order and wraps from REDSTONE_BI back to OFF; a null current throws.
     */
    public static DataPortMode next(DataPortMode current) {
        DataPortMode[] values = values();
        return values[(current.ordinal() + 1) % values.length];
    }
}
