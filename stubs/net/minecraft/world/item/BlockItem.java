// Stand-in for Minecraft 1.21.1 (not the game): the item form of a block, named after the block.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
        // The game binds block to item when the item registers; block items are only made to be registered.
        BY_BLOCK.put(block, this);
    }

    public Block getBlock() {
        return block;
    }

    /** A block item takes its block's name, e.g. "block.minecraft.chest". */
    @Override
    public String getDescriptionId() {
        return block.getDescriptionId();
    }
}
