/*
 * Binds the mod's client-side visuals at startup. When the mod event bus fires the menu-screen and
 * renderer registration events, it maps the editor and guidebook menu types to the screens that
 * draw them and attaches a renderer to monitor block entities.
 */
package com.torrodex.datastone;

import com.torrodex.datastone.client.MonitorBlockEntityRenderer;
import com.torrodex.datastone.registry.ModBlockEntities;
import com.torrodex.datastone.registry.ModMenus;
import com.torrodex.datastone.screen.EditorScreen;
import com.torrodex.datastone.screen.GuidebookScreen;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/**
 * Dist.CLIENT keeps these handlers off a dedicated server, which has no screens or renderers to
 * register.
 */
@EventBusSubscriber(modid = "datastone", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class DatastoneClientEvents {
    private DatastoneClientEvents() {
    }

    @SubscribeEvent
    public static void registerScreens(RegisterMenuScreensEvent event) {
        event.register(ModMenus.EDITOR.get(), (menu, inventory, title) -> new EditorScreen(menu, inventory, title));
        event.register(ModMenus.GUIDEBOOK.get(), (menu, inventory, title) -> new GuidebookScreen(menu, inventory, title));
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(ModBlockEntities.MONITOR.get(), MonitorBlockEntityRenderer::new);
    }
}
