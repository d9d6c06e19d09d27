package com.torrodex.datastone.item;

import net.minecraft.world.item.Item;

/**
 * Plain crafting item; ModItems caps its stack at 16.
 */
public final class DataCoreItem extends Item {
    public DataCoreItem(Properties properties) { super(properties); }
}
