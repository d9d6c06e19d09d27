/*
 * Tests the wireless and sensor blocks: wifi blocks carry values between processors by channel
 * within a range, and the block scanner, entity sensor and item detector report what is near them,
 * both from scripts and through their block entities directly. The tests cover range and radius
 * clamping, caps on result counts and how long a sensor result is kept.
 */
package com.torrodex.datastone;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.torrodex.datastone.blockentity.BlockScannerBlockEntity;
import com.torrodex.datastone.blockentity.EntitySensorBlockEntity;
import com.torrodex.datastone.blockentity.ItemDetectorBlockEntity;
import com.torrodex.datastone.blockentity.ProcessorBlockEntity;
import com.torrodex.datastone.blockentity.WiFiBlockEntity;
import com.torrodex.datastone.data.DataValue;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class WirelessAndSensorsTest {
    private static final BlockPos O = new BlockPos(0, 65, 0);
    /**
     * JUnit makes a new instance for each test method, so every test gets its own fresh game.
     */
    private final GameFixture game = new GameFixture();

    @Test
    void wifiCarriesAValueToWifiBlocksInRangeButNotBeyond() {
        ProcessorBlockEntity sender = game.place("processor", O);
        game.place("wifi", O.offset(1, 0, 0));
        ProcessorBlockEntity near = game.place("processor", O.offset(10, 0, 0));
        game.place("wifi", O.offset(11, 0, 0));
        // 70 blocks from the sender's wifi block, further than the test expects a value to reach.
        WiFiBlockEntity far = game.place("wifi", O.offset(71, 0, 0));
        game.edit(O, "processor", "fn main() { wifi_set_channel(5, \"ops\"); set_mem(\"ch\", wifi_get_channel(5));"
            + " wifi_send(5, \"ops\", 42) }", "");
        game.edit(O.offset(10, 0, 0), "processor", "fn main() { set_mem(\"got\", wifi_receive(5, \"ops\")) }", "");
        game.tick(10);
        // Expected: wifi_get_channel(5) reads back ops, the near processor got 42 through the two
        // wifi blocks, and the far block holds nothing.
        assertEquals("ops 42 null", mem(sender, "ch") + " " + mem(near, "got") + " " + far.receiveWireless("ops"));
    }

    @Test
    void wifiReachesExactlyItsRangeAndTheRangeIsClamped() {
        WiFiBlockEntity sender = game.place("wifi", O);
        WiFiBlockEntity atRange = game.place("wifi", O.offset(3, 0, 0));
        WiFiBlockEntity onePast = game.place("wifi", O.offset(-4, 0, 0));
        // With range 3 the block exactly 3 away receives the value and the one 4 away does not.
        sender.setRange(3);
        sender.sendWireless(game.level, "c", new DataValue.IntValue(1));
        assertEquals("1 null", atRange.receiveWireless("c").asString() + " " + onePast.receiveWireless("c").asString());
        sender.setRange(200);
        int high = sender.getRange();
        sender.setRange(0);
        // Ranges are clamped to 1 through 128: 200 reads back as 128 and 0 as 1.
        assertEquals("128 1", high + " " + sender.getRange());
    }

    @Test
    void sensorsReportTheWorldAroundThem() {
        ProcessorBlockEntity p = game.place("processor", O);
        game.place("block_scanner", O.offset(1, 0, 0));
        game.place("entity_sensor", O.offset(-1, 0, 0));
        game.place("item_detector", O.offset(0, 0, -1));
        game.level.setBlock(O.offset(1, 0, 0).above(), Blocks.STONE.defaultBlockState(), 3);
        drop(O.offset(0, 0, -1), 2, 5);
        game.player.setPos(-0.5, 65, 1.5);
        game.level.addFreshEntity(game.player);
        game.edit(O, "processor", "fn main() { let ps = scan_players(4, 5); let it = scan_items(2, 3);"
            + " set_mem(\"r\", str_join([scan_block_at(5, 0, 1, 0).type, arr_length(scan_blocks(5, 1)),"
            + " arr_length(scan_entities(4, 5)), arr_length(ps), ps[0].name, it[0].name, it[0].count], \" \")) }", "");
        game.tick(5);
        // Expected: the stone placed above the scanner, 7 scanned blocks, 2 entities (the two the
        // test adds), one player named Steve, and the 5 diamonds the detector finds.
        assertEquals("block.minecraft.stone 7 2 1 Steve item.minecraft.diamond 5", mem(p, "r"));
    }

    @Test
    void sensorRadiusIsClampedTo1To10AndResultsAreCapped() {
        ItemDetectorBlockEntity detector = game.place("item_detector", O);
        EntitySensorBlockEntity sensor = game.place("entity_sensor", O.offset(1, 0, 1));
        BlockScannerBlockEntity scanner = game.place("block_scanner", O.offset(30, 0, 0));
        // Items land 1, 2, 10 and 11 blocks east of O's centre, so the detector finds 1 at radius
        // 0 and 3 at radius 25, and the scanner 30 blocks away still gives 7 blocks at radius 0.
        for (int distance : new int[] {1, 2, 10, 11}) {
            drop(O, distance, 1);
        }
        // Radius 0 acts as 1 and 25 as 10: the item 1 block from each sensor is found, the one 11 away is not.
        assertEquals("1 3 1 7", size(detector.scanItems(game.level, 0)) + " " + size(detector.scanItems(game.level, 25))
            + " " + size(sensor.scanEntities(game.level, 0, false)) + " " + size(scanner.scanBlocks(game.level, 0)));
        for (int i = 0; i < 60; i++) {
            drop(O, 1, 1);
        }
        // Sixty more stacks one block away exceed the caps: items and entities stop at 50 results,
        // blocks at 100.
        assertEquals(50, size(detector.scanItems(game.level, 2)));
        assertEquals(50, size(sensor.scanEntities(game.level, 3, false)));
        assertEquals(100, size(scanner.scanBlocks(game.level, 10)));
    }

    @Test
    void sensorResultsLastTwentyTicksOfTheBlockButEmptyOnesAreNeverKept() {
        ItemDetectorBlockEntity detector = game.place("item_detector", O);
        EntitySensorBlockEntity sensor = game.place("entity_sensor", O.above());
        BlockScannerBlockEntity scanner = game.place("block_scanner", O.offset(5, 0, 0));
        Supplier<String> found = () -> size(detector.scanItems(game.level, 3)) + " "
            + size(sensor.scanEntities(game.level, 3, false)) + " " + ((DataValue.ArrayValue) scanner
            .scanBlocks(game.level, 1)).values().stream().filter(v -> v.asString().contains("minecraft.stone")).count();
        // The item and entity results are empty here, so they are not kept.
        assertEquals("0 0 0", found.get());
        drop(O, 1, 1);
        // The first diamond is found, and from here these results, with the scanner's stone-free
        // one, are kept.
        assertEquals("1 1 0", found.get());
        drop(O, 2, 1);
        game.level.setBlock(O.offset(5, 0, 0).above(), Blocks.STONE.defaultBlockState(), 3);
        // After 19 ticks the second diamond and the new stone are still unseen, as the kept
        // results are returned.
        game.tick(19);
        assertEquals("1 1 0", found.get());
        game.tick(1);
        // The twentieth tick ends the kept results, so fresh scans find both diamonds and the
        // stone.
        assertEquals("2 2 1", found.get());
    }

    /** Drops a stack of diamonds the given distance east of the block's centre. */
    private void drop(BlockPos block, int distance, int count) {
        game.level.addFreshEntity(new ItemEntity(game.level, block.getX() + 0.5 + distance, block.getY() + 0.5,
            block.getZ() + 0.5, new ItemStack(Items.DIAMOND, count)));
    }

    private static String mem(ProcessorBlockEntity p, String key) {
        return p.memory().get(key).asString();
    }

    private static int size(DataValue value) {
        // A result that is not an array throws ClassCastException here, failing the test.
        return ((DataValue.ArrayValue) value).values().size();
    }
}
