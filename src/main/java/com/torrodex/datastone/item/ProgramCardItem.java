package com.torrodex.datastone.item;

import net.minecraft.world.item.Item;

/**
 * Plain item with no behaviour of its own; ModItems caps its stack at 1.
 */
public final class ProgramCardItem extends Item {
    public ProgramCardItem(Properties properties) { super(properties); }
}
