/*
 * Carries a block position and three strings, kind, text and aux, to a text-editing screen; the
 * menu has no slots.
 */
package com.torrodex.datastone.menu;

import com.torrodex.datastone.registry.ModMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

public final class EditorMenu extends AbstractContainerMenu {
    public final BlockPos pos;
    public final String kind;
    public final String initialText;
    public final String aux;

    public EditorMenu(int id, Inventory playerInv, FriendlyByteBuf buf) {
        // Reads position, kind, text and aux in that order, each string up to 32767 characters, so
        // the writer must use the same order.
        this(id, playerInv, buf.readBlockPos(), buf.readUtf(32767), buf.readUtf(32767), buf.readUtf(32767));
    }

    public EditorMenu(int id, Inventory playerInv, BlockPos pos, String kind, String initialText, String aux) {
        super(ModMenus.EDITOR.get(), id);
        this.pos = pos;
        this.kind = kind;
        this.initialText = initialText == null ? "" : initialText;
        this.aux = aux == null ? "" : aux;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) { return true; }
}
