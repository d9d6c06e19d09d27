// Stand-in for Minecraft 1.21.1 (not the game): something holding item stacks in numbered slots.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    int getContainerSize();

    /** The stack in the slot, ItemStack.EMPTY when the slot holds nothing. */
    ItemStack getItem(int slot);

    void setItem(int slot, ItemStack stack);

    /** Tells the container its contents changed (a stack in it was altered in place). */
    void setChanged();
}
