package com.torrodex.datastone.item;

import net.minecraft.world.item.Item;

/**
 * Plain crafting item; ModItems caps its stack at 16.
 */
public final class DataChipItem extends Item {
    public DataChipItem(Properties properties) { super(properties); }
}
