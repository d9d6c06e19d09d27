/*
 * Checks that loading the mod in the test game registers every block, block entity type, item,
 * menu and the creative tab under the "datastone" namespace. It also checks that the editor
 * payload sends, that both menus open their own screens, and that the monitor gets its renderer. A
 * second test builds the creative tab and checks its order and that every name translates to
 * readable words. A third places each block, checks its block entity type, and checks which way
 * the monitor faces.
 */
package com.torrodex.datastone;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrodex.datastone.client.MonitorBlockEntityRenderer;
import com.torrodex.datastone.menu.EditorMenu;
import com.torrodex.datastone.menu.GuidebookMenu;
import com.torrodex.datastone.network.UpdateEditorPayload;
import com.torrodex.datastone.registry.ModBlockEntities;
import com.torrodex.datastone.registry.ModMenus;
import com.torrodex.datastone.screen.EditorScreen;
import com.torrodex.datastone.screen.GuidebookScreen;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

class ModLoadTest {
    /**
     * Each of these paths must exist both as a block and as a block entity type.
     */
    static final List<String> BLOCKS = List.of("data_cable", "processor", "keyboard", "monitor", "storage", "wifi",
        "block_scanner", "entity_sensor", "chest_interface", "item_detector", "gpu", "interrupt");
    static final List<String> ITEMS = List.of("program_card", "data_disk", "data_chip", "guidebook", "silicon_wafer",
        "circuit", "logic_gate", "processor_core", "data_core", "network_card");
    /**
     * Blocks first, then items: the creative tab must list its entries in exactly this order.
     */
    static final List<String> TAB = Stream.concat(BLOCKS.stream(), ITEMS.stream()).toList();

    static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("datastone", path);
    }

    @Test
    void loadingRegistersEveryObjectTheHandlerTheScreensAndTheRenderer() {
        GameFixture game = new GameFixture();
        for (String block : BLOCKS) {
            assertNotNull(BuiltInRegistries.BLOCK.get(id(block)), block);
            assertNotNull(BuiltInRegistries.BLOCK_ENTITY_TYPE.get(id(block)), block);
        }
        TAB.forEach(item -> assertNotNull(BuiltInRegistries.ITEM.get(id(item)), item));
        assertNotNull(BuiltInRegistries.MENU.get(id("editor")));
        assertNotNull(BuiltInRegistries.MENU.get(id("guidebook")));
        assertNotNull(BuiltInRegistries.CREATIVE_MODE_TAB.get(id("datastone")));

        // Sending must not throw even though no block sits at that position.
        assertDoesNotThrow(() -> PacketDistributor.sendToServer(
            new UpdateEditorPayload(new BlockPos(0, 64, 0), "storage", "", "")));
        Inventory inv = game.player.getInventory();
        // MenuScreens.open builds the screen registered for the menu type. GameFixture.screen()
        // then returns the screen that is open.
        MenuScreens.open(ModMenus.EDITOR.get(), new EditorMenu(1, inv, BlockPos.ZERO, "storage", "", ""), inv, Component.literal("e"));
        assertInstanceOf(EditorScreen.class, GameFixture.screen());
        MenuScreens.open(ModMenus.GUIDEBOOK.get(), new GuidebookMenu(2, inv), inv, Component.literal("g"));
        assertInstanceOf(GuidebookScreen.class, GameFixture.screen());
        assertInstanceOf(MonitorBlockEntityRenderer.class, BlockEntityRenderers.create(ModBlockEntities.MONITOR.get()));
    }

    @Test
    void creativeTabListsTheEntriesInOrderUnderReadableNames() {
        GameFixture game = new GameFixture();
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(id("datastone"));
        // buildContents fills the display items, so it must run before getDisplayItems is read.
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false, game.level.registryAccess()));
        assertEquals("Datastone", tab.getDisplayName().getString());
        // The tab's icon is the processor item.
        assertEquals("processor", BuiltInRegistries.ITEM.getKey(tab.getIconItem().getItem()).getPath());
        assertEquals(TAB, tab.getDisplayItems().stream()
            .map(stack -> BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath()).toList());
        // Names come from the language file; a missing entry would show the raw key.
        TAB.forEach(name -> assertReadable(BuiltInRegistries.ITEM.get(id(name)).getDescriptionId()));
        BLOCKS.forEach(name -> assertReadable(BuiltInRegistries.BLOCK.get(id(name)).getDescriptionId()));
    }

    static void assertReadable(String key) {
        String name = Component.translatable(key).getString();
        // Only capitalised words of letters with single spaces pass. "Data Cable" is accepted,
        // while a raw key such as "block.datastone.data_cable" fails on its dots and lower-case
        // start.
        assertTrue(name.matches("[A-Z][A-Za-z]*( [A-Z][a-z]*)*"), key + " reads " + name);
    }

    @Test
    void placedBlocksGetTheirBlockEntityAndTheMonitorFacesThePlayer() {
        GameFixture game = new GameFixture();
        for (int i = 0; i < BLOCKS.size(); i++) {
            // Blocks are placed three apart along x so that no two of them touch.
            BlockEntity be = game.place(BLOCKS.get(i), new BlockPos(i * 3, 64, 0));
            assertEquals(BuiltInRegistries.BLOCK_ENTITY_TYPE.get(id(BLOCKS.get(i))), be.getType(), BLOCKS.get(i));
        }
        // The fixture's player looks north, so the monitor's front faces south, back at them.
        BlockPos monitor = new BlockPos(BLOCKS.indexOf("monitor") * 3, 64, 0);
        // The monitor's position is found again from its index in BLOCKS, using the same spacing
        // of 3.
        assertEquals(Direction.SOUTH, game.level.getBlockState(monitor).getValue(BlockStateProperties.HORIZONTAL_FACING));
    }
}
