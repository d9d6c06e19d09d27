package com.torrodex.datastone.menu;

import com.torrodex.datastone.registry.ModMenus;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/**
 * Menu behind the guidebook screen. It has no slots and carries no data; the screen holds the
 * pages.
 */
public final class GuidebookMenu extends AbstractContainerMenu {
    public GuidebookMenu(int id, Inventory playerInv, FriendlyByteBuf buf) {
        // GuidebookItem writes no extra data, so the buffer is left unread.
        this(id, playerInv);
    }

    public GuidebookMenu(int id, Inventory playerInv) {
        super(ModMenus.GUIDEBOOK.get(), id);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // The menu has no slots, so shift-click moves nothing.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) { return true; }
}
