package com.torrodex.datastone;

import com.torrodex.datastone.registry.ModBlockEntities;
import com.torrodex.datastone.registry.ModBlocks;
import com.torrodex.datastone.registry.ModCreativeTabs;
import com.torrodex.datastone.registry.ModItems;
import com.torrodex.datastone.registry.ModMenus;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

/**
 * Mod entry point. The loader constructs it with the mod event bus; Networking and
 * DatastoneClientEvents join that bus themselves through @EventBusSubscriber.
 */
@Mod("datastone")
public final class Datastone {
    public Datastone(IEventBus modEventBus) {
        // Each register only fills its registry when that registry's RegisterEvent is posted on
        // this bus, so an entry left out here never exists in the game.
        ModBlocks.REGISTER.register(modEventBus);
        ModItems.REGISTER.register(modEventBus);
        ModBlockEntities.REGISTER.register(modEventBus);
        ModMenus.REGISTER.register(modEventBus);
        ModCreativeTabs.REGISTER.register(modEventBus);
    }
}
