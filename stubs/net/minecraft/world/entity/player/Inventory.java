// Stand-in for Minecraft 1.21.1 (not the game): a player's own slots - 36 main ones (0-8 the hotbar) and the off hand.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final Player player;
    // The hotbar slot held in the main hand.
    public int selected;
    final ItemStack[] items = new ItemStack[36];
    final ItemStack[] offhand = new ItemStack[1];

    public Inventory(Player player) {
        this.player = player;
        Arrays.fill(items, ItemStack.EMPTY);
        Arrays.fill(offhand, ItemStack.EMPTY);
    }
}
