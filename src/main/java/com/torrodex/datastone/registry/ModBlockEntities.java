/*
 * Declares the block entity types of the "datastone" namespace, one for each machine block, all
 * held in a single deferred register. Each holder wraps a supplier that runs only when the
 * register fires during registry setup, so nothing is built when the class loads. Each supplier
 * pairs a block entity constructor with exactly one block from ModBlocks, read through that
 * block's holder. This works because the game fills the block registry before it fills block
 * entity types.
 */
package com.torrodex.datastone.registry;

import com.torrodex.datastone.blockentity.BlockScannerBlockEntity;
import com.torrodex.datastone.blockentity.ChestInterfaceBlockEntity;
import com.torrodex.datastone.blockentity.DataCableBlockEntity;
import com.torrodex.datastone.blockentity.EntitySensorBlockEntity;
import com.torrodex.datastone.blockentity.GPUBlockEntity;
import com.torrodex.datastone.blockentity.InterruptBlockEntity;
import com.torrodex.datastone.blockentity.ItemDetectorBlockEntity;
import com.torrodex.datastone.blockentity.KeyboardBlockEntity;
import com.torrodex.datastone.blockentity.MonitorBlockEntity;
import com.torrodex.datastone.blockentity.ProcessorBlockEntity;
import com.torrodex.datastone.blockentity.StorageBlockEntity;
import com.torrodex.datastone.blockentity.WiFiBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlockEntities {
    /**
     * Entries reach the game only after this register is attached to the mod event bus. Until then
     * every holder below is unbound, and calling get() on it fails.
     */
    public static final DeferredRegister<BlockEntityType<?>> REGISTER = DeferredRegister.create(
        Registries.BLOCK_ENTITY_TYPE, "datastone");

    /**
     * The registry id is "datastone:data_cable", the same path as the block. Passing null to build
     * gives the type no data fixer, so saved data for this block entity gets no upgrade step.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<DataCableBlockEntity>> CABLE =
        REGISTER.register("data_cable",
            () -> BlockEntityType.Builder.of(DataCableBlockEntity::new,
                ModBlocks.DATA_CABLE.get()).build(null));

    /**
     * Builder.of lists the blocks this type is valid for, and here that is only the processor. For
     * another block to carry a ProcessorBlockEntity, that block has to be added to this list.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ProcessorBlockEntity>> PROCESSOR =
        REGISTER.register("processor",
            () -> BlockEntityType.Builder.of(ProcessorBlockEntity::new,
                ModBlocks.PROCESSOR.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<KeyboardBlockEntity>> KEYBOARD =
        REGISTER.register("keyboard",
            () -> BlockEntityType.Builder.of(KeyboardBlockEntity::new,
                ModBlocks.KEYBOARD.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MonitorBlockEntity>> MONITOR =
        REGISTER.register("monitor",
            () -> BlockEntityType.Builder.of(MonitorBlockEntity::new,
                ModBlocks.MONITOR.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<StorageBlockEntity>> STORAGE =
        REGISTER.register("storage",
            () -> BlockEntityType.Builder.of(StorageBlockEntity::new,
                ModBlocks.STORAGE.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<WiFiBlockEntity>> WIFI =
        REGISTER.register("wifi",
            () -> BlockEntityType.Builder.of(WiFiBlockEntity::new,
                ModBlocks.WIFI.get()).build(null));
    /**
     * The scanner, sensor, interface, detector, GPU and interrupt entries follow the same pattern.
     * Each one needs its block holder in ModBlocks, and each reuses that block's path as its own
     * id.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BlockScannerBlockEntity>> BLOCK_SCANNER =
        REGISTER.register("block_scanner",
            () -> BlockEntityType.Builder.of(BlockScannerBlockEntity::new,
                ModBlocks.BLOCK_SCANNER.get()).build(null));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<EntitySensorBlockEntity>> ENTITY_SENSOR =
        REGISTER.register("entity_sensor",
            () -> BlockEntityType.Builder.of(EntitySensorBlockEntity::new,
                ModBlocks.ENTITY_SENSOR.get()).build(null));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ChestInterfaceBlockEntity>> CHEST_INTERFACE =
        REGISTER.register("chest_interface",
            () -> BlockEntityType.Builder.of(ChestInterfaceBlockEntity::new,
                ModBlocks.CHEST_INTERFACE.get()).build(null));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ItemDetectorBlockEntity>> ITEM_DETECTOR =
        REGISTER.register("item_detector",
            () -> BlockEntityType.Builder.of(ItemDetectorBlockEntity::new,
                ModBlocks.ITEM_DETECTOR.get()).build(null));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<GPUBlockEntity>> GPU =
        REGISTER.register("gpu",
            () -> BlockEntityType.Builder.of(GPUBlockEntity::new,
                ModBlocks.GPU.get()).build(null));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<InterruptBlockEntity>> INTERRUPT =
        REGISTER.register("interrupt",
            () -> BlockEntityType.Builder.of(InterruptBlockEntity::new,
                ModBlocks.INTERRUPT.get()).build(null));

    /**
     * This class only holds registry entries. The private constructor means it is never
     * instantiated.
     */
    private ModBlockEntities() {}
}
