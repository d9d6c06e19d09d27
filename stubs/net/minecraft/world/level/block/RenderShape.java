// Stand-in for Minecraft 1.21.1 (not the game): how a block is drawn; MODEL means by its block model.
package net.minecraft.world.level.block;

public enum RenderShape {
    MODEL
}
