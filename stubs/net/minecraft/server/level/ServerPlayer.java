// Stand-in for Minecraft 1.21.1 (not the game): a player on the server, with the host's place, use and open-menu actions.
package net.minecraft.server.level;

import io.netty.buffer.Unpooled;

import java.util.OptionalInt;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class ServerPlayer extends Player {
    // The server accepts clicks on blocks within the interaction range plus this much.
    private static final double USE_ALLOWANCE = 1.0;

    private int containerCounter;

    /** Host: a player in the level; add it with level.addFreshEntity to make it visible to searches. */
    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    /**
     * Opens the menu: makes the server menu, writes the extra data, then - as the client receiving
     * the open packet - reads those bytes back through the menu type's factory and opens the screen
     * registered for that type.
     */
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        // Window ids run 1..100 and wrap, as in the game.
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        RegistryFriendlyByteBuf extraData = new RegistryFriendlyByteBuf(Unpooled.buffer());
        extraDataWriter.accept(extraData);
        containerMenu = menu;

        // The packet goes to this player's client.
        Minecraft.getInstance().player = this;
        openOnClient(menu.getType(), containerCounter, extraData, provider.getDisplayName());
        return OptionalInt.of(containerCounter);
    }

    private <T extends AbstractContainerMenu> void openOnClient(MenuType<T> type, int containerId,
            RegistryFriendlyByteBuf extraData, Component title) {
        T clientMenu = type.create(containerId, getInventory(), extraData);
        MenuScreens.open(type, clientMenu, getInventory(), title);
    }

    /**
     * Host: places the block at pos as if clicked onto the top of the block below, facing the way
     * the player looks. False when pos is out of reach, the block refuses the placement, or the
     * level does not change.
     */
    public boolean placeBlock(BlockPos pos, Block block) {
        BlockPos below = pos.below();
        if (!canInteractWithBlock(below, USE_ALLOWANCE)) {
            return false;
        }
        BlockHitResult hit = new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5), Direction.UP, below, false);
        BlockPlaceContext context = new BlockPlaceContext(this, InteractionHand.MAIN_HAND, new ItemStack(block), hit);
        BlockState state = block.getStateForPlacement(context);
        return state != null && level().setBlock(context.getClickedPos(), state, Block.UPDATE_ALL);
    }

    /** Host: right-clicks the block at pos on its top face with an empty hand; PASS when out of reach. */
    public InteractionResult useBlock(BlockPos pos) {
        if (!canInteractWithBlock(pos, USE_ALLOWANCE)) {
            return InteractionResult.PASS;
        }
        BlockHitResult hit = new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5), Direction.UP, pos, false);
        return level().getBlockState(pos).useWithoutItem(level(), this, hit);
    }

    /** Host: right-clicks the air with the stack in the hand; the resulting stack goes back into the hand. */
    public InteractionResultHolder<ItemStack> useItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        InteractionResultHolder<ItemStack> result = stack.getItem().use(level(), this, hand);
        if (result.getObject() != stack) {
            setItemInHand(hand, result.getObject());
        }
        return result;
    }
}
