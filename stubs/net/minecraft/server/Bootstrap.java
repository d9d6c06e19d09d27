// Stand-in for Minecraft 1.21.1 (not the game): registers the vanilla blocks, items and block entity types once.
package net.minecraft.server;

import java.lang.invoke.MethodHandles;

import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class Bootstrap {
    private static boolean isBootstrapped;

    private Bootstrap() {
    }

    /** Loading each class runs its static fields, which register the entries; a second call does nothing. */
    public static void bootStrap() {
        if (isBootstrapped) {
            return;
        }
        isBootstrapped = true;
        MethodHandles.Lookup lookup = MethodHandles.lookup();
        try {
            lookup.ensureInitialized(Blocks.class);
            lookup.ensureInitialized(Items.class);
            lookup.ensureInitialized(BlockEntityType.class);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Cannot load the vanilla registries", e);
        }
    }
}
