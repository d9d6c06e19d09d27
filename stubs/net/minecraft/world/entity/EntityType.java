// Stand-in for Minecraft 1.21.1 (not the game): a kind of entity with its description id and size.
package net.minecraft.world.entity;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;

public final class EntityType<T extends Entity> {
    // Sizes are the game's: an item is 0.25 wide and high, a standing player 0.6 by 1.8 with eyes at 1.62.
    public static final EntityType<ItemEntity> ITEM = new EntityType<>("entity.minecraft.item", 0.25F, 0.25F, 0.2125F);
    public static final EntityType<Player> PLAYER = new EntityType<>("entity.minecraft.player", 0.6F, 1.8F, 1.62F);

    private final String descriptionId;
    final float width;
    final float height;
    final float eyeHeight;

    private EntityType(String descriptionId, float width, float height, float eyeHeight) {
        this.descriptionId = descriptionId;
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
    }

    /** The translation key, e.g. "entity.minecraft.player". */
    public String getDescriptionId() {
        return descriptionId;
    }
}
