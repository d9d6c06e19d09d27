/*
 * Registers the mod's items under the "datastone" namespace: a plain block item for each block in
 * ModBlocks, then ten standalone items, each with a fixed stack limit. The block items are built
 * from the ModBlocks holders. The game fills blocks before items, so those holders are already
 * bound when these suppliers run. The creative tab reads these holders when it lists its contents.
 */
package com.torrodex.datastone.registry;

import com.torrodex.datastone.item.CircuitItem;
import com.torrodex.datastone.item.DataChipItem;
import com.torrodex.datastone.item.DataCoreItem;
import com.torrodex.datastone.item.DataDiskItem;
import com.torrodex.datastone.item.GuidebookItem;
import com.torrodex.datastone.item.LogicGateItem;
import com.torrodex.datastone.item.NetworkCardItem;
import com.torrodex.datastone.item.ProcessorCoreItem;
import com.torrodex.datastone.item.ProgramCardItem;
import com.torrodex.datastone.item.SiliconWaferItem;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems {
    /**
     * Item-specialised register. It adds registerSimpleBlockItem, which creates a BlockItem with
     * default properties for a given block holder.
     */
    public static final DeferredRegister.Items REGISTER = DeferredRegister.createItems("datastone");

    // ── Block items ──
    public static final DeferredHolder<Item, BlockItem> DATA_CABLE = REGISTER.registerSimpleBlockItem(ModBlocks.DATA_CABLE);
    /**
     * registerSimpleBlockItem takes its id from the block holder, so this item is
     * "datastone:processor", the same id as the block. Renaming a block in ModBlocks renames its
     * item as well.
     */
    public static final DeferredHolder<Item, BlockItem> PROCESSOR = REGISTER.registerSimpleBlockItem(ModBlocks.PROCESSOR);
    public static final DeferredHolder<Item, BlockItem> KEYBOARD = REGISTER.registerSimpleBlockItem(ModBlocks.KEYBOARD);
    public static final DeferredHolder<Item, BlockItem> MONITOR = REGISTER.registerSimpleBlockItem(ModBlocks.MONITOR);
    public static final DeferredHolder<Item, BlockItem> STORAGE = REGISTER.registerSimpleBlockItem(ModBlocks.STORAGE);
    public static final DeferredHolder<Item, BlockItem> WIFI = REGISTER.registerSimpleBlockItem(ModBlocks.WIFI);

    /**
     * Default item properties apply to every block item, so they all stack to 64.
     */
    public static final DeferredHolder<Item, BlockItem> BLOCK_SCANNER = REGISTER.registerSimpleBlockItem(ModBlocks.BLOCK_SCANNER);
    public static final DeferredHolder<Item, BlockItem> ENTITY_SENSOR = REGISTER.registerSimpleBlockItem(ModBlocks.ENTITY_SENSOR);
    public static final DeferredHolder<Item, BlockItem> CHEST_INTERFACE = REGISTER.registerSimpleBlockItem(ModBlocks.CHEST_INTERFACE);
    public static final DeferredHolder<Item, BlockItem> ITEM_DETECTOR = REGISTER.registerSimpleBlockItem(ModBlocks.ITEM_DETECTOR);

    public static final DeferredHolder<Item, BlockItem> GPU = REGISTER.registerSimpleBlockItem(ModBlocks.GPU);
    public static final DeferredHolder<Item, BlockItem> INTERRUPT = REGISTER.registerSimpleBlockItem(ModBlocks.INTERRUPT);

    // ── Items ──
    public static final DeferredHolder<Item, ProgramCardItem> PROGRAM_CARD = REGISTER.register("program_card",
        () -> new ProgramCardItem(new Item.Properties().stacksTo(1)));

    public static final DeferredHolder<Item, DataDiskItem> DATA_DISK = REGISTER.register("data_disk",
        () -> new DataDiskItem(new Item.Properties().stacksTo(1)));

    /**
     * The chips, both cores and the network card stack to 16. Circuits, logic gates and wafers
     * stack to 64, the usual maximum.
     */
    public static final DeferredHolder<Item, DataChipItem> DATA_CHIP = REGISTER.register("data_chip",
        () -> new DataChipItem(new Item.Properties().stacksTo(16)));

    public static final DeferredHolder<Item, GuidebookItem> GUIDEBOOK = REGISTER.register("guidebook",
        () -> new GuidebookItem(new Item.Properties().stacksTo(1)));

    public static final DeferredHolder<Item, CircuitItem> CIRCUIT = REGISTER.register("circuit",
        () -> new CircuitItem(new Item.Properties().stacksTo(64)));

    public static final DeferredHolder<Item, LogicGateItem> LOGIC_GATE = REGISTER.register("logic_gate",
        () -> new LogicGateItem(new Item.Properties().stacksTo(64)));

    /**
     * Registration order here differs from the creative tab's listing. Only the tab's accept calls
     * decide where each item appears.
     */
    public static final DeferredHolder<Item, DataCoreItem> DATA_CORE = REGISTER.register("data_core",
        () -> new DataCoreItem(new Item.Properties().stacksTo(16)));

    public static final DeferredHolder<Item, ProcessorCoreItem> PROCESSOR_CORE = REGISTER.register("processor_core",
        () -> new ProcessorCoreItem(new Item.Properties().stacksTo(16)));

    public static final DeferredHolder<Item, NetworkCardItem> NETWORK_CARD = REGISTER.register("network_card",
        () -> new NetworkCardItem(new Item.Properties().stacksTo(16)));

    public static final DeferredHolder<Item, SiliconWaferItem> SILICON_WAFER = REGISTER.register("silicon_wafer",
        () -> new SiliconWaferItem(new Item.Properties().stacksTo(64)));

    /**
     * This class only holds registry entries and is never instantiated.
     */
    private ModItems() {}
}
