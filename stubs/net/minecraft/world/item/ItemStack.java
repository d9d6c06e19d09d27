// Stand-in for Minecraft 1.21.1 (not the game): a count of one kind of item.
package net.minecraft.world.item;

import net.minecraft.world.level.ItemLike;
import org.jetbrains.annotations.Nullable;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Void) null);

    @Nullable
    private final Item item;
    private int count;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item.asItem();
        this.count = count;
    }

    // The one EMPTY stack, holding no item at all.
    private ItemStack(@Nullable Void unused) {
        this.item = null;
    }

    /** Empty for EMPTY, for air and for a count of 0 or less, as in the game. */
    public boolean isEmpty() {
        return this == EMPTY || item == Items.AIR || count <= 0;
    }

    /** Items.AIR for an empty stack. */
    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    /** 0 for an empty stack. */
    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    public int getMaxStackSize() {
        return getItem().getDefaultMaxStackSize();
    }

    public String getDescriptionId() {
        return getItem().getDescriptionId();
    }
}
