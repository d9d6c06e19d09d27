/*
 * Registers one creative inventory tab under the "datastone" namespace. The tab shows every block
 * and item of the mod and uses the processor block as its icon. It reads holders from ModBlocks
 * and ModItems only inside suppliers and the displayItems callback, so those registers must have
 * fired before the tab is built or opened.
 */
package com.torrodex.datastone.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> REGISTER = DeferredRegister.create(
        Registries.CREATIVE_MODE_TAB, "datastone");

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> DATASTONE_TAB = REGISTER.register(
        "datastone",
        () -> CreativeModeTab.builder()
            .title(Component.translatable("itemGroup.datastone"))
            .icon(() -> new ItemStack(ModBlocks.PROCESSOR.get()))
            .displayItems((params, output) -> {
                // Entries appear in the order they are accepted. Blocks are passed in directly and
                // are shown through their item form, so each block listed here relies on the block
                // item registered for it in ModItems.
                output.accept(ModBlocks.DATA_CABLE.get());
                output.accept(ModBlocks.PROCESSOR.get());
                output.accept(ModBlocks.KEYBOARD.get());
                output.accept(ModBlocks.MONITOR.get());
                output.accept(ModBlocks.STORAGE.get());
                output.accept(ModBlocks.WIFI.get());
                output.accept(ModBlocks.BLOCK_SCANNER.get());
                output.accept(ModBlocks.ENTITY_SENSOR.get());
                output.accept(ModBlocks.CHEST_INTERFACE.get());
                output.accept(ModBlocks.ITEM_DETECTOR.get());
                output.accept(ModBlocks.GPU.get());
                output.accept(ModBlocks.INTERRUPT.get());
                output.accept(ModItems.PROGRAM_CARD.get());
                output.accept(ModItems.DATA_DISK.get());
                output.accept(ModItems.DATA_CHIP.get());
                output.accept(ModItems.GUIDEBOOK.get());
                output.accept(ModItems.SILICON_WAFER.get());
                output.accept(ModItems.CIRCUIT.get());
                output.accept(ModItems.LOGIC_GATE.get());
                output.accept(ModItems.PROCESSOR_CORE.get());
                output.accept(ModItems.DATA_CORE.get());
                output.accept(ModItems.NETWORK_CARD.get());
            })
            .build());

    private ModCreativeTabs() {}
}
