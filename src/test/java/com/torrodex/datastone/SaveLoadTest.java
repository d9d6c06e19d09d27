/*
 * Places one of each kind of block entity and drives them into non-default states through edits
 * and one script. Each is then saved, loaded into a fresh instance of the same type, and saved
 * again. The two saves must be equal, and chosen fields of the loaded copies must hold the values
 * that were set.
 */
package com.torrodex.datastone;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.torrodex.datastone.blockentity.DataCableBlockEntity;
import com.torrodex.datastone.blockentity.InterruptBlockEntity;
import com.torrodex.datastone.blockentity.KeyboardBlockEntity;
import com.torrodex.datastone.blockentity.MonitorBlockEntity;
import com.torrodex.datastone.blockentity.ProcessorBlockEntity;
import com.torrodex.datastone.blockentity.StorageBlockEntity;
import com.torrodex.datastone.blockentity.WiFiBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import org.junit.jupiter.api.Test;

class SaveLoadTest {
    @Test
    void everyBlockEntityComesBackFromItsSave() {
        GameFixture game = new GameFixture();
        String[] ids = {"processor", "processor", "monitor", "storage", "data_cable", "interrupt", "wifi", "wifi",
            "keyboard", "block_scanner", "entity_sensor", "chest_interface", "item_detector", "gpu"};
        BlockPos o = new BlockPos(0, 65, 0);
        BlockPos[] at = new BlockPos[ids.length];
        // The first eight ids take these positions in order: a processor at o, then a processor
        // east, the monitor west, the storage north, the cable south, the interrupt above, one
        // WiFi below and the other WiFi at (4, 0, 4). The remaining ids are spread along x at z =
        // 9.
        BlockPos[] near = {o, o.offset(1, 0, 0), o.offset(-1, 0, 0), o.offset(0, 0, -1), o.offset(0, 0, 1), o.above(),
            o.below(), o.offset(4, 0, 4)};
        for (int i = 0; i < ids.length; i++) {
            at[i] = i < near.length ? near[i] : o.offset(3 * i, 0, 9);
            game.place(ids[i], at[i]);
        }
        // The first processor's sends on "ops" reach its neighbours: the second one's inbox, the monitor,
        // the storage and the cable.
        ((DataCableBlockEntity) game.level.getBlockEntity(at[4])).channel("net");
        ((WiFiBlockEntity) game.level.getBlockEntity(at[7])).setRange(9);
        // Config entries are separated by semicolons. port:NORTH sets the port mode for that side.
        game.edit(at[1], "processor", "fn main() { }", "mode=MANUAL;channel=ops;port:NORTH=DATA_OUT");
        game.edit(at[3], "storage", "a=1", "");
        // The mode is set before the text, so "42" is entered in NUMBER mode.
        game.edit(at[8], "keyboard_mode", "NUMBER", "");
        game.edit(at[8], "keyboard", "42", "");
        String script = "fn main() { set_mem(\"n\", 7); write(\"/f\", \"disk\"); wifi_set_channel(0, \"lab\");"
            + " wifi_send(0, \"lab\", \"hi\"); interrupt_send(1, \"a\", \"1\"); interrupt_send(1, \"b\", \"2\");"
            + " for i in range(0, 12) { send(\"ops\", i) } }";
        game.edit(o, "processor", script, "");
        game.tick(5);

        BlockEntity[] copy = new BlockEntity[ids.length];
        for (int i = 0; i < ids.length; i++) {
            BlockEntity be = game.level.getBlockEntity(at[i]);
            CompoundTag tag = be.saveWithoutMetadata(game.level.registryAccess());
            // Each copy is made fresh from the block entity's own type, so only the loaded tag can
            // give it its state.
            copy[i] = be.getType().create(at[i], be.getBlockState());
            copy[i].loadWithComponents(tag, game.level.registryAccess());
            // Saving the loaded copy must give back exactly the tag it was loaded from.
            assertEquals(tag, copy[i].saveWithoutMetadata(game.level.registryAccess()), ids[i]);
        }
        ProcessorBlockEntity p = (ProcessorBlockEntity) copy[0];
        ProcessorBlockEntity p2 = (ProcessorBlockEntity) copy[1];
        StorageBlockEntity storage = (StorageBlockEntity) copy[3];
        DataCableBlockEntity cable = (DataCableBlockEntity) copy[4];
        InterruptBlockEntity interrupts = (InterruptBlockEntity) copy[5];
        WiFiBlockEntity wifi2 = (WiFiBlockEntity) copy[7];
        KeyboardBlockEntity keyboard = (KeyboardBlockEntity) copy[8];
        assertEquals(script, p.getScript());
        assertEquals("7 disk", p.memory().get("n").asString() + " " + p.disk().read("/f").asString());
        assertEquals("MANUAL ops DATA_OUT", p2.triggerMode() + " " + p2.channel() + " " + p2.portMode(Direction.NORTH));
        assertEquals("11", ((MonitorBlockEntity) copy[2]).getText());
        // "/a" comes from the storage's "a=1" edit. "ops" is held both as a disk file and as a
        // store entry.
        assertEquals("1 11 11", storage.disk().read("/a").asString() + " " + storage.disk().read("/ops").asString()
            + " " + storage.store().get("ops").asString());
        assertEquals("11 net", cable.buffer().asString() + " " + cable.channel());
        // Interrupts come out in the order they were sent, a and then b.
        assertEquals("a b", interrupts.pollInterrupt().name + " " + interrupts.pollInterrupt().name);
        // The first WiFi keeps the channel the script set, and the second keeps its range and the
        // "hi" it received on "lab".
        assertEquals("lab 9 hi", ((WiFiBlockEntity) copy[6]).getChannel() + " " + wifi2.getRange() + " "
            + wifi2.receiveWireless("lab").asString());
        assertEquals("NUMBER 42", keyboard.mode() + " " + keyboard.text());
    }
}
