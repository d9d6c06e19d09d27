/*
 * Cycles through trigger modes in declaration order, wrapping from MANUAL to TICK.
 */
package com.torrodex.datastone.data;

public enum ProcessorTriggerMode {
    TICK,
    RECEIVE,
    REDSTONE_CHANGE,
    MANUAL;

    public ProcessorTriggerMode next() {
        ProcessorTriggerMode[] values = values();
        return values[(ordinal() + 1) % values.length];
    }
}
