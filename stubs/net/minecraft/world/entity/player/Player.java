// Stand-in for Minecraft 1.21.1 (not the game): a named player with an inventory, hands and block reach.
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public abstract class Player extends LivingEntity {
    // The block interaction range attribute of a survival player.
    private static final double BLOCK_INTERACTION_RANGE = 4.5;

    private final String name;
    private final Inventory inventory = new Inventory(this);
    // The menu the player has open on the server, null when none.
    @Nullable
    public AbstractContainerMenu containerMenu;

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level, 20.0F);
        this.name = name;
        // An offline player's UUID, derived from the name as the game does without an account.
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public Component getName() {
        return Component.literal(name);
    }

    public Inventory getInventory() {
        return inventory;
    }

    /** Main hand: the selected hotbar slot; off hand: the off-hand slot. */
    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.items[inventory.selected] : inventory.offhand[0];
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            inventory.items[inventory.selected] = stack;
        } else {
            inventory.offhand[0] = stack;
        }
    }

    /**
     * Whether the block is in reach: the distance from the eyes to the nearest point of the block's
     * cube must be under the interaction range (4.5) plus the given allowance, as in the game.
     */
    public boolean canInteractWithBlock(BlockPos pos, double distance) {
        double range = BLOCK_INTERACTION_RANGE + distance;
        double dx = outside(getX(), pos.getX());
        double dy = outside(getEyeY(), pos.getY());
        double dz = outside(getZ(), pos.getZ());
        return dx * dx + dy * dy + dz * dz < range * range;
    }

    /** How far the coordinate lies outside the block span [min, min + 1] on one axis, 0 inside it. */
    private static double outside(double coordinate, int min) {
        return Math.max(Math.max(min - coordinate, coordinate - (min + 1)), 0.0);
    }
}
