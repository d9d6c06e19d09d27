// Stand-in for Minecraft 1.21.1 (not the game): something in a level with a position, a size and a tick.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final EntityType<?> type;
    private final Level level;
    protected UUID uuid = UUID.randomUUID();
    private Vec3 position = new Vec3(0, 0, 0);
    private float yRot;
    private boolean removed;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    /** The type's name, e.g. "entity.minecraft.item" translated. */
    public Component getName() {
        return Component.translatable(type.getDescriptionId());
    }

    public String getStringUUID() {
        return uuid.toString();
    }

    public Vec3 position() {
        return position;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    /** Position of the feet; the box is centred on it horizontally. */
    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public double getEyeY() {
        return position.y + type.eyeHeight;
    }

    /** Yaw in degrees: 0 looks south, 90 west, 180 north, 270 east. */
    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    /** The entity's box, from its type's width and height around its position. */
    public AABB getBoundingBox() {
        double half = type.width / 2.0;
        return new AABB(getX() - half, getY(), getZ() - half, getX() + half, getY() + type.height, getZ() + half);
    }

    /** Called once per level tick; a plain entity has nothing to do. */
    public void tick() {
    }

    /** Marks the entity gone; the level drops it at the end of its tick. */
    public void discard() {
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }
}
