/*
 * Registers the mod's twelve blocks under the "datastone" namespace through one deferred block
 * register, building each block from a supplier that runs at registry time. Other code reads these
 * holders: ModBlockEntities binds each block entity type to one of these blocks, ModItems derives
 * a block item from each holder, and the creative tab lists them all. The blocks differ only in
 * their strength, whether they need the correct tool to drop, and whether they occlude their
 * neighbours.
 */
package com.torrodex.datastone.registry;

import com.torrodex.datastone.block.BlockScannerBlock;
import com.torrodex.datastone.block.ChestInterfaceBlock;
import com.torrodex.datastone.block.DataCableBlock;
import com.torrodex.datastone.block.EntitySensorBlock;
import com.torrodex.datastone.block.GPUBlock;
import com.torrodex.datastone.block.InterruptBlock;
import com.torrodex.datastone.block.ItemDetectorBlock;
import com.torrodex.datastone.block.KeyboardBlock;
import com.torrodex.datastone.block.MonitorBlock;
import com.torrodex.datastone.block.ProcessorBlock;
import com.torrodex.datastone.block.StorageBlock;
import com.torrodex.datastone.block.WiFiBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlocks {
    /**
     * createBlocks returns the block-specialised register. Its holders keep the concrete block
     * class, so get() returns, for example, a DataCableBlock rather than a plain Block.
     */
    public static final DeferredRegister.Blocks REGISTER = DeferredRegister.createBlocks("datastone");

    public static final DeferredHolder<Block, DataCableBlock> DATA_CABLE = REGISTER.register("data_cable",
        () -> new DataCableBlock(BlockBehaviour.Properties.of().strength(1.0F).noOcclusion()));

    public static final DeferredHolder<Block, ProcessorBlock> PROCESSOR = REGISTER.register("processor",
        () -> new ProcessorBlock(BlockBehaviour.Properties.of()
            .strength(2.0F).requiresCorrectToolForDrops().noOcclusion()));

    public static final DeferredHolder<Block, KeyboardBlock> KEYBOARD = REGISTER.register("keyboard",
        () -> new KeyboardBlock(BlockBehaviour.Properties.of().strength(1.0F).noOcclusion()));

    public static final DeferredHolder<Block, MonitorBlock> MONITOR = REGISTER.register("monitor",
        () -> new MonitorBlock(BlockBehaviour.Properties.of().strength(1.0F).noOcclusion()));

    public static final DeferredHolder<Block, StorageBlock> STORAGE = REGISTER.register("storage",
        () -> new StorageBlock(BlockBehaviour.Properties.of()
            .strength(2.0F).requiresCorrectToolForDrops().noOcclusion()));

    public static final DeferredHolder<Block, WiFiBlock> WIFI = REGISTER.register("wifi",
        () -> new WiFiBlock(BlockBehaviour.Properties.of()
            .strength(2.0F).requiresCorrectToolForDrops()));

    public static final DeferredHolder<Block, BlockScannerBlock> BLOCK_SCANNER = REGISTER.register("block_scanner",
        () -> new BlockScannerBlock(BlockBehaviour.Properties.of()
            .strength(2.0F).requiresCorrectToolForDrops()));
    public static final DeferredHolder<Block, EntitySensorBlock> ENTITY_SENSOR = REGISTER.register("entity_sensor",
        () -> new EntitySensorBlock(BlockBehaviour.Properties.of()
            .strength(2.0F).requiresCorrectToolForDrops()));
    public static final DeferredHolder<Block, ChestInterfaceBlock> CHEST_INTERFACE = REGISTER.register("chest_interface",
        () -> new ChestInterfaceBlock(BlockBehaviour.Properties.of()
            .strength(2.0F).requiresCorrectToolForDrops()));
    public static final DeferredHolder<Block, ItemDetectorBlock> ITEM_DETECTOR = REGISTER.register("item_detector",
        () -> new ItemDetectorBlock(BlockBehaviour.Properties.of()
            .strength(2.0F).requiresCorrectToolForDrops()));
    public static final DeferredHolder<Block, GPUBlock> GPU = REGISTER.register("gpu",
        () -> new GPUBlock(BlockBehaviour.Properties.of()
            .strength(2.0F).requiresCorrectToolForDrops()));
    public static final DeferredHolder<Block, InterruptBlock> INTERRUPT = REGISTER.register("interrupt",
        () -> new InterruptBlock(BlockBehaviour.Properties.of()
            .strength(2.0F).requiresCorrectToolForDrops()));

    /**
     * This class only holds registry entries and is never instantiated.
     */
    private ModBlocks() {}
}
