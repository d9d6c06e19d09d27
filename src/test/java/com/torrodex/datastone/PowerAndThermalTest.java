/*
 * Tests PowerNetwork and ThermalManager against a bare ServerLevel that holds only test-made
 * blocks. Part puts any block entity into the level from a supplier. Device records the power it
 * is given and can act as a generator, and Cable only marks a cable position. The power tests lay
 * cables east from O and check shares, caps, loss over distance and connectivity. The thermal
 * tests tick a manager and compare the text of its temperature, status and multiplier, with water,
 * a cold biome, a save and load, and the band edges.
 */
package com.torrodex.datastone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrodex.datastone.data.IPowerCable;
import com.torrodex.datastone.data.IPowerGenerator;
import com.torrodex.datastone.data.PowerNetwork;
import com.torrodex.datastone.data.ThermalManager;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;

class PowerAndThermalTest {
    private static final BlockPos O = new BlockPos(0, 65, 0);
    /**
     * The factory returns null and is never used to build anything. Device and Cable are built by
     * Part's supplier and only pass this type to their superclass.
     */
    private static final BlockEntityType<?> TYPE = BlockEntityType.Builder.<BlockEntity>of((p, s) -> null).build(null);
    /**
     * JUnit makes a new instance for each test method, so each test gets an empty level.
     */
    private final ServerLevel level = new ServerLevel();

    @Test
    void generatorSharesPowerOverCablesAndDevicesSeeItsConnection() {
        // The generator sits at O, which is the source passed to distributePower.
        Device generator = device(O, 1000, 0, true);
        cables(3);
        // The cables run from x = 1 to x = 3, so this device sits just past the last one.
        Device end = device(O.offset(4, 0, 0), 100, 0, false);
        // The side device touches two cables, yet takes one share.
        level.setBlock(O.offset(3, 1, 0), new Part(Cable::new).defaultBlockState(), 3);
        Device side = device(O.offset(2, 1, 0), 100, 0, false);
        // 100 is shared between the two devices, 50 each, and the cap of 40 cuts each share to 40.
        // 80 is given in total.
        int given = PowerNetwork.distributePower(level, O, 100, 40);
        assertEquals("80 40 40 true", given + " " + end.power + " " + side.power + " "
            + PowerNetwork.isConnectedToPower(level, O.offset(4, 0, 0)));
        // isConnectedToPower reads isGenerating each time it is called, so switching the flag off
        // disconnects at once.
        generator.generating = false;
        assertFalse(PowerNetwork.isConnectedToPower(level, O.offset(4, 0, 0)));
    }

    @Test
    void sharesAreEvenAndCappedAndLoseOneUnitPerSixteenHops() {
        cables(15);
        Device nextToSource = device(O.above(), 10, 0, false);
        Device full = device(O.offset(1, 1, 0), 50, 50, false);
        Device hop15 = device(O.offset(14, 1, 0), 1000, 0, false);
        Device hop16 = device(O.offset(16, 0, 0), 1000, 0, false);
        // This device is reached only through hop16, and it gets 0, so power does not pass through
        // a device.
        Device behindDevice = device(O.offset(17, 0, 0), 1000, 0, false);
        // 250 / 3 = 83 each: the first only needs 10, the one 16 hops away loses 1.
        assertEquals(175, PowerNetwork.distributePower(level, O, 250, 100));
        assertEquals("10 50 83 82 0", nextToSource.power + " " + full.power + " " + hop15.power + " "
            + hop16.power + " " + behindDevice.power);
        // Now full, the first takes no share; the cap of 20 binds the other two.
        assertEquals(39, PowerNetwork.distributePower(level, O, 1000, 20));
        // Sharing an amount of 1 among the devices that still need power, and sharing an amount of
        // 0, both hand out nothing.
        assertEquals(0, PowerNetwork.distributePower(level, O, 1, 100) + PowerNetwork.distributePower(level, O, 0, 9));
        // Only a generating neighbour counts, never the block asked about.
        device(O.offset(0, 0, 5), 10, 0, true);
        // The generator itself is not connected; the block above it, which has it as a neighbour,
        // is.
        assertFalse(PowerNetwork.isConnectedToPower(level, O.offset(0, 0, 5)));
        assertTrue(PowerNetwork.isConnectedToPower(level, O.offset(0, 1, 5)));
    }

    @Test
    void runningHeatsUpWhileWaterAndColdCoolAndTheStateSurvivesASave() {
        ThermalManager thermal = new ThermalManager(100, 5);
        // Running with no cooling nets +4 per tick, so 10 ticks reach 60.0 from a start of 20.
        assertEquals("60.0 WARM 1.0", run(thermal, 10, true));
        // Water beside the block adds 2 of cooling, a cold biome 1 more.
        level.setBlock(O.offset(1, 1, 1), Blocks.WATER.defaultBlockState(), 3);
        // With the water's 2 of cooling the net gain is +2 per tick: 60 + 20 = 80.
        assertEquals("80.0 HOT 0.9", run(thermal, 10, true));
        level.setBiome(new Biome(-0.5f));
        // The cold biome's 1 more cooling leaves +1 per tick: 80 + 5 = 85.
        assertEquals("85.0 HOT 0.9", run(thermal, 5, true));
        // The heat is added just before saving, taking 85 to 92. The loaded copy's first idle tick
        // then drops by 4 to 88, which shows the extra heat survived the save.
        thermal.addOperationalHeat(7);
        ThermalManager loaded = new ThermalManager(100, 5);
        loaded.load(thermal.save());
        assertEquals("88.0 HOT 0.9", run(loaded, 1, false));
        // 30 idle ticks at −4 would go well below 20, but the temperature stops at 20.0.
        assertEquals("20.0 COOL 1.0", run(loaded, 30, false));
    }

    @Test
    void statusBandsAndMultiplierChangeAtTheirBoundaries() {
        ThermalManager thermal = new ThermalManager(100, 5);
        StringBuilder seen = new StringBuilder();
        // Each status edge is tried just below and exactly on its value, and -5 is set to 0.0.
        for (float temp : new float[] {24.9f, 25, 49.9f, 50, 74.9f, 75, 89.9f, 90, 99.9f, 100, -5}) {
            thermal.setTemperature(temp);
            seen.append(run(thermal, 0, false)).append(thermal.isWarning() ? " W" : "")
                .append(thermal.isCritical() ? " C" : "").append(thermal.isOverheated() ? " O" : "").append(',');
        }
        assertEquals("24.9 COOL 1.0,25.0 NORMAL 1.0,49.9 NORMAL 1.0,50.0 WARM 1.0,74.9 WARM 1.0,75.0 HOT 0.9 W,"
            + "89.9 HOT 0.9 W,90.0 CRITICAL 0.5 C,99.9 CRITICAL 0.5 C,100.0 OVERHEATED 0.0 O,0.0 COOL 1.0,",
            seen.toString());
        // 60 − 30 = 30, then one idle tick with no water or cold biome lowers it by 1, to 29.
        thermal.setTemperature(60);
        thermal.applyCooling(30);
        assertEquals("29.0 NORMAL 1.0", run(thermal, 1, false));
    }

    /** Ticks the manager, then tells its temperature, status and performance multiplier. */
    private String run(ThermalManager thermal, int ticks, boolean running) {
        for (int i = 0; i < ticks; i++) {
            thermal.tick(level, O, running);
        }
        return thermal.getTemperature() + " " + thermal.getStatus() + " " + thermal.getPerformanceMultiplier();
    }

    private void cables(int count) {
        for (int x = 1; x <= count; x++) {
            // All cables sit on O's y level, one after another along +x, starting next to O.
            level.setBlock(O.offset(x, 0, 0), new Part(Cable::new).defaultBlockState(), 3);
        }
    }

    private Device device(BlockPos pos, int max, int power, boolean generating) {
        // Each placed device gets its own Part, whose supplier holds that device's starting
        // values.
        Part part = new Part((p, state) -> new Device(p, state, max, power, generating));
        level.setBlock(pos, part.defaultBlockState(), 3);
        // setBlock creates the block entity through Part.newBlockEntity, so the cast gets back the
        // Device that was built.
        return (Device) level.getBlockEntity(pos);
    }

    /** A block registered nowhere, only to put the test's block entity in the world. */
    private static final class Part extends Block implements EntityBlock {
        /**
         * Called by newBlockEntity each time the level needs a block entity at a position.
         */
        private final BlockEntityType.BlockEntitySupplier<?> make;

        Part(BlockEntityType.BlockEntitySupplier<?> make) {
            super(BlockBehaviour.Properties.of());
            this.make = make;
        }

        @Override
        public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
            return make.create(pos, state);
        }
    }

    /** Stores power up to max; a generator while generating is set. */
    private static final class Device extends BlockEntity implements IPowerGenerator {
        final int max;
        int power;
        boolean generating;

        Device(BlockPos pos, BlockState state, int max, int power, boolean generating) {
            super(TYPE, pos, state);
            this.max = max;
            this.power = power;
            this.generating = generating;
        }

        @Override
        public int receivePower(int amount, boolean simulate) {
            // The device takes at most its free room: with max 10, power 0 and 83 offered, it
            // takes 10. In a simulated call it reports this amount without storing it.
            int taken = Math.min(amount, max - power);
            power += simulate ? 0 : taken;
            return taken;
        }

        /**
         * The device never gives power back and reports no generation rate or fuel, so only the
         * generating flag makes it a source.
         */
        @Override public int extractPower(int amount, boolean simulate) { return 0; }
        @Override public int getPower() { return power; }
        @Override public int getMaxPower() { return max; }
        @Override public boolean isGenerating() { return generating; }
        @Override public int getGenerationRate() { return 0; }
        @Override public int getRemainingFuelTime() { return 0; }
    }

    /**
     * It has no state; its presence in the level marks the position as a cable for PowerNetwork.
     */
    private static final class Cable extends BlockEntity implements IPowerCable {
        Cable(BlockPos pos, BlockState state) {
            super(TYPE, pos, state);
        }
    }
}
