/*
 * Makes the guidebook item open the guidebook menu for the player who uses it; the menu is opened
 * on the server side only, with no extra data sent.
 */
package com.torrodex.datastone.item;

import com.torrodex.datastone.menu.GuidebookMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class GuidebookItem extends Item {
    public GuidebookItem(Properties properties) { super(properties); }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        if (!level.isClientSide && player instanceof ServerPlayer sp) {
            sp.openMenu(new SimpleMenuProvider((id, inv, p) -> new GuidebookMenu(id, inv), Component.translatable("item.datastone.guidebook")), buf -> {});
        }
        // Both sides report success with the held stack unchanged; sidedSuccess picks the client
        // or server variant from the flag.
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide);
    }
}
