/*
 * Lets scripts read and move items in a container touching one side of this block. Each call looks
 * up the block entity at the neighbouring position in the given direction and works on it only if
 * it implements Container. Otherwise listing gives an empty array and the other methods give 0 or
 * false. Listing, counting and extracting match stacks by their description id, while inserting
 * resolves an item from the registry id.
 */
package com.torrodex.datastone.blockentity;

import com.torrodex.datastone.data.DataValue;
import com.torrodex.datastone.registry.ModBlockEntities;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class ChestInterfaceBlockEntity extends BaseDataBlockEntity {
    public ChestInterfaceBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CHEST_INTERFACE.get(), pos, state);
    }
    
    /**
     * Returns null when the neighbour has no block entity or one that is not a Container, and each
     * caller handles that before touching slots.
     */
    private Container findChest(Level level, Direction side) {
        BlockPos chestPos = this.getBlockPos().relative(side);
        BlockEntity be = level.getBlockEntity(chestPos);
        if (be instanceof Container container) {
            return container;
        }
        return null;
    }
    
    public DataValue listItems(Direction side) {
        Container chest = findChest(level, side);
        if (chest == null) {
            return new DataValue.ArrayValue(new ArrayList<>());
        }
        
        List<DataValue> items = new ArrayList<>();
        for (int i = 0; i < chest.getContainerSize(); i++) {
            ItemStack stack = chest.getItem(i);
            if (!stack.isEmpty()) {
                Map<String, DataValue> itemData = new java.util.LinkedHashMap<>();
                // slot is the container index, so skipped empty slots leave gaps: items in slots 0
                // and 3 report 0 and 3.
                itemData.put("name", new DataValue.StringValue(stack.getDescriptionId()));
                itemData.put("count", new DataValue.IntValue(stack.getCount()));
                itemData.put("slot", new DataValue.IntValue(i));
                itemData.put("max_stack", new DataValue.IntValue(stack.getMaxStackSize()));
                items.add(new DataValue.ObjectValue(itemData));
            }
        }
        return new DataValue.ArrayValue(items);
    }
    
    public int countItem(Direction side, String itemName) {
        Container chest = findChest(level, side);
        if (chest == null) {
            return 0;
        }
        
        int total = 0;
        for (int i = 0; i < chest.getContainerSize(); i++) {
            ItemStack stack = chest.getItem(i);
            // This is a substring test on the description id. "iron" matches
            // item.minecraft.iron_ingot and block.minecraft.iron_ore, and an empty name matches
            // every non-empty stack.
            if (!stack.isEmpty() && stack.getDescriptionId().contains(itemName)) {
                total += stack.getCount();
            }
        }
        return total;
    }
    
    public int extractItem(Direction side, String itemName, int count) {
        Container chest = findChest(level, side);
        if (chest == null) {
            return 0;
        }
        
        int remaining = count;
        // Takes from matching slots in slot order until count is met, and a count of 0 or less
        // takes nothing. The return value is how many were removed, which is less than count when
        // the container runs short.
        for (int i = 0; i < chest.getContainerSize() && remaining > 0; i++) {
            ItemStack stack = chest.getItem(i);
            if (!stack.isEmpty() && stack.getDescriptionId().contains(itemName)) {
                int toTake = Math.min(remaining, stack.getCount());
                stack.shrink(toTake);
                chest.setItem(i, stack);
                remaining -= toTake;
            }
        }
        
        chest.setChanged();
        return count - remaining;
    }
    
    public int insertItem(Direction side, String itemName, int count) {
        Container chest = findChest(level, side);
        // The name is an item id through the game's item registry: "iron_ingot" means
        // minecraft:iron_ingot. An unknown id gives null or air, and nothing is inserted.
        ResourceLocation id = ResourceLocation.tryParse(itemName);
        Item item = id == null ? null : BuiltInRegistries.ITEM.get(id);
        if (chest == null || item == null || count <= 0 || new ItemStack(item).isEmpty()) {
            return 0;
        }
        
        int max = new ItemStack(item).getMaxStackSize();
        int remaining = count;
        // The first pass tops up stacks of the same item to their max, the second fills empty
        // slots, and the amount actually put in is returned.
        for (int pass = 0; pass < 2 && remaining > 0; pass++) {
            for (int i = 0; i < chest.getContainerSize() && remaining > 0; i++) {
                ItemStack stack = chest.getItem(i);
                // For empty slots getCount is 0, so toPut is min(remaining, max). Example: 100
                // iron ingots, max 64, slot 0 holding 50 and slots 1 and 2 empty. Pass 0 adds 14
                // to slot 0, then pass 1 puts 64 in slot 1 and 22 in slot 2, returning 100.
                int toPut = Math.min(remaining, max - stack.getCount());
                // Pass 0 accepts only non-empty stacks of this item, pass 1 only empty slots; full
                // stacks give toPut of 0 and are skipped.
                if (!(pass == 0 ? !stack.isEmpty() && stack.is(item) : stack.isEmpty()) || toPut <= 0) {
                    continue;
                }
                if (stack.isEmpty()) {
                    chest.setItem(i, new ItemStack(item, toPut));
                } else {
                    stack.grow(toPut);
                }
                remaining -= toPut;
            }
        }
        
        chest.setChanged();
        return count - remaining;
    }
    
    /**
     * True only if some slot is completely empty; a partly filled stack that could still grow does
     * not count.
     */
    public boolean hasSpace(Direction side) {
        Container chest = findChest(level, side);
        if (chest == null) {
            return false;
        }
        
        for (int i = 0; i < chest.getContainerSize(); i++) {
            if (chest.getItem(i).isEmpty()) {
                return true;
            }
        }
        return false;
    }
}
