// Stand-in for Minecraft 1.21.1 (not the game): a dropped item stack lying in the world, ageing each tick.
package net.minecraft.world.entity.item;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    // A dropped item despawns after five minutes (6000 ticks), as in the game.
    private static final int LIFETIME = 6000;

    private final ItemStack item;
    private int age;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(EntityType.ITEM, level);
        this.item = item;
        setPos(x, y, z);
    }

    public ItemStack getItem() {
        return item;
    }

    /** Ticks lived so far. */
    public int getAge() {
        return age;
    }

    /** A dropped item is named after its stack, as in the game. */
    @Override
    public Component getName() {
        return Component.translatable(item.getDescriptionId());
    }

    @Override
    public void tick() {
        if (item.isEmpty()) {
            discard();
            return;
        }
        age++;
        if (age >= LIFETIME) {
            discard();
        }
    }
}
