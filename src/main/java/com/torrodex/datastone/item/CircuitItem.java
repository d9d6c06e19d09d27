package com.torrodex.datastone.item;

import net.minecraft.world.item.Item;

/**
 * Plain crafting item with the default stack size of 64.
 */
public final class CircuitItem extends Item {
    public CircuitItem(Properties properties) { super(properties); }
}
