/*
 * Tests the editor screens that open when the player uses a processor, keyboard or storage block:
 * the multiline script box, the channel box, the port and mode buttons, saving through the editor
 * payload, and the keyboard's live key events. The helpers read the open screen's widgets, where
 * child 0 is the script box, and drive it with key presses, typed characters and clicks. Each test
 * ticks after Save so the server applies the payload before the block is checked. The last test
 * checks how the server parses a settings string with bad entries and that it ignores a payload
 * from a player out of reach.
 */
package com.torrodex.datastone;

import static com.torrodex.datastone.GameFixture.click;
import static com.torrodex.datastone.GameFixture.render;
import static com.torrodex.datastone.GameFixture.screen;
import static com.torrodex.datastone.GameFixture.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrodex.datastone.blockentity.KeyboardBlockEntity;
import com.torrodex.datastone.blockentity.KeyboardBlockEntity.Mode;
import com.torrodex.datastone.blockentity.MonitorBlockEntity;
import com.torrodex.datastone.blockentity.ProcessorBlockEntity;
import com.torrodex.datastone.blockentity.StorageBlockEntity;
import com.torrodex.datastone.data.DataPortMode;
import com.torrodex.datastone.data.DataValue;
import com.torrodex.datastone.data.ProcessorTriggerMode;
import com.torrodex.datastone.network.UpdateEditorPayload;
import com.torrodex.datastone.screen.EditorScreen;
import com.torrodex.datastone.screen.MultilineEditBox;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class EditorScreensTest {
    final GameFixture game = new GameFixture();
    final BlockPos pos = new BlockPos(0, 64, 0);

    static List<String> labels() {
        return screen().children().stream().map(w -> w.getMessage().getString()).toList();
    }

    /**
     * Returns the first label with that prefix and throws if none matches.
     */
    static String label(String prefix) {
        return labels().stream().filter(l -> l.startsWith(prefix)).findFirst().orElseThrow();
    }

    static String text() {
        return ((MultilineEditBox) screen().children().get(0)).getValue();
    }

    static void press(int... keys) {
        for (int key : keys) {
            screen().keyPressed(key, 0, 0);
        }
    }

    static void ctrl(int key) {
        screen().keyPressed(key, 0, GLFW.GLFW_MOD_CONTROL);
    }

    /** Clicks the widget at that index dx px in from its left (index 0, dx 1: script box, text start). */
    static void clickAt(int index, int dx) {
        AbstractWidget widget = screen().children().get(index);
        // Clicks one pixel below the widget's top edge.
        screen().mouseClicked(widget.getX() + dx, widget.getY() + 1, 0);
    }

    @Test
    void processorEditorShowsItsSettingsAndSaveAppliesTheEdits() {
        ProcessorBlockEntity processor = game.place("processor", pos);
        game.edit(pos, "processor", "fn main() { }", "mode=RECEIVE;channel=alpha;port:NORTH=DATA_IN;");
        game.player.useBlock(pos);
        assertInstanceOf(EditorScreen.class, screen());
        assertEquals("fn main() { }", text());
        // Child 1 is the channel box.
        assertEquals("alpha", ((EditBox) screen().children().get(1)).getValue());
        // The six side port buttons in the order down, up, north, south, west, east, then the
        // trigger mode; only north, set to DATA_IN, shows a different arrow.
        assertEquals(List.of("↓:⇄", "↑:⇄", "N:←", "S:⇄", "W:⇄", "E:⇄", "⚙ RECEIVE"), labels().subList(4, 11));

        clickAt(0, 1);
        // End puts the cursor after "}", so the text is appended.
        press(GLFW.GLFW_KEY_END);
        type(" // v2");
        clickAt(1, 1);
        // E is the inventory key; in the channel box it must type, not close the editor.
        press(GLFW.GLFW_KEY_E);
        // Only typed characters insert text: the E key press adds nothing, which gives "alphae2".
        type("e2");
        // Cycles north from DATA_IN to DATA_OUT, and the next click cycles RECEIVE to
        // REDSTONE_CHANGE.
        click("N:←");
        click("RECEIVE");
        // A window resize runs init again; the edits so far must survive it.
        screen().init(Minecraft.getInstance(), 400, 300);
        // One background a frame, and no inherited title or inventory label over the script box.
        List<String> drawn = render();
        assertEquals(1, Collections.frequency(drawn, "window"));
        assertFalse(drawn.contains("Processor") || drawn.contains("container.inventory"));
        click("Save");
        game.tick(1);
        assertEquals("fn main() { } // v2", processor.getScript());
        assertEquals("alphae2", processor.channel());
        assertEquals(DataPortMode.DATA_OUT, processor.portMode(Direction.NORTH));
        assertEquals(ProcessorTriggerMode.REDSTONE_CHANGE, processor.triggerMode());
    }

    @Test
    void portAndModeButtonsCycleAsTheServerStoresThem() {
        ProcessorBlockEntity processor = game.place("processor", pos);
        game.player.useBlock(pos);
        // The west port's and the trigger mode's starting values; each click moves both one step
        // along their cycles.
        DataPortMode port = DataPortMode.DATA_BI;
        ProcessorTriggerMode mode = ProcessorTriggerMode.TICK;
        for (String shown : List.of("W:⚡← ⚙ RECEIVE", "W:⚡→ ⚙ REDSTONE_CHANGE", "W:⚡⇄ ⚙ MANUAL", "W:✖ ⚙ TICK",
                "W:← ⚙ RECEIVE", "W:→ ⚙ REDSTONE_CHANGE", "W:⇄ ⚙ MANUAL")) {
            click(label("W:"));
            click(label("⚙"));
            click("Save");
            game.tick(1);
            port = DataPortMode.next(port);
            mode = mode.next();
            assertEquals(port, processor.portMode(Direction.WEST));
            assertEquals(mode, processor.triggerMode());
            // After each save the labels are rebuilt from the stored values, so the seven strings
            // cover the full cycle.
            assertEquals(shown, label("W:") + " " + label("⚙"));
        }
    }

    @Test
    void keyboardEditorStoresAndSendsItsTextAndSwitchesModeAtOnce() {
        MonitorBlockEntity monitor = game.place("monitor", pos.relative(Direction.EAST));
        KeyboardBlockEntity keyboard = game.place("keyboard", pos);
        game.player.useBlock(pos);
        assertEquals("⌨ TEXT", label("⌨"));
        clickAt(0, 1);
        type("hello");
        click("Save");
        game.tick(1);
        assertEquals("hello", keyboard.text());
        // Save also sends the text to the monitor east of the keyboard.
        assertEquals("hello", monitor.getText());

        press(GLFW.GLFW_KEY_ESCAPE);
        game.player.useBlock(pos);
        // Reopening the editor shows the saved text.
        assertEquals("hello", text());

        // The mode goes to the server on each click, without Save: KEY_EVENT, NUMBER, BOOLEAN, TEXT.
        for (Mode expected : List.of(Mode.KEY_EVENT, Mode.NUMBER, Mode.BOOLEAN, Mode.TEXT)) {
            // Clicks 50 px into the mode button, past the end the Close button covers.
            clickAt(3, 50);
            game.tick(1);
            assertEquals(expected, keyboard.mode());
            assertEquals("⌨ " + expected, label("⌨"));
        }
        // The whole button must work: its left end lies under the Close button (EditorScreen fault).
        click("⌨ TEXT");
        assertNotNull(screen(), "clicking the mode button's left end closed the editor");

        // In KEY_EVENT mode each key press and release reaches a listening processor at once.
        ProcessorBlockEntity processor = game.place("processor", pos.relative(Direction.WEST));
        // Appends key and pressed for each event; the first call reads a missing entry as null.
        game.edit(processor.getBlockPos(), "processor", "fn on_receive(ch, v) { set_mem(\"k\", mem(\"k\") + v.key + v.pressed + \";\") }", "mode=RECEIVE;");
        press(GLFW.GLFW_KEY_A);
        screen().keyReleased(GLFW.GLFW_KEY_A, 0, 0);
        press(GLFW.GLFW_KEY_LEFT);
        // The server applies the events after its tickers, so the processor reads them a tick later.
        game.tick(2);
        // Traced: "null" + "a" + "true;" for the press, "afalse;" for the release, and LEFT, which
        // has no character, arrives as 263.
        assertEquals("nullatrue;afalse;263true;", processor.memory().get("k").asString());
    }

    @Test
    void storageEditorShowsTheDiskAndSaveReplacesIt() {
        StorageBlockEntity storage = game.place("storage", pos);
        storage.disk().write("a", new DataValue.IntValue(1));
        storage.disk().write("b", new DataValue.StringValue("x"));
        game.player.useBlock(pos);
        // The box shows the disk as one "path=value" line per entry.
        assertEquals("/a=1\n/b=x\n", text());
        clickAt(0, 1);
        ctrl(GLFW.GLFW_KEY_X);
        type("c=3");
        click("Save");
        game.tick(1);
        // Save replaces the whole disk, so a and b are gone.
        assertEquals(List.of("/c"), storage.disk().list("/"));
        assertEquals("3", storage.disk().read("c").asString());
    }

    /** What a processor reads from a keyboard east of it in that mode with that text. */
    DataValue keyboardValue(String mode, String text) {
        BlockPos keyboard = pos.relative(Direction.EAST);
        game.edit(keyboard, "keyboard_mode", mode, "");
        game.edit(keyboard, "keyboard", text, "");
        // Five ticks let the keyboard's new value reach the processor and main store it.
        game.tick(5);
        return ((ProcessorBlockEntity) game.level.getBlockEntity(pos)).memory().get("v");
    }

    @Test
    void keyboardModesTurnBadInputIntoNullOrFalse() {
        game.place("processor", pos);
        game.place("keyboard", pos.relative(Direction.EAST));
        game.edit(pos, "processor", "fn main() { set_mem(\"v\", input(5)) }", "");
        // NUMBER accepts only integers, trimmed: "3.5" and a blank give null, " 42 " gives 42.
        assertTrue(keyboardValue("NUMBER", "3.5").isNull());
        assertTrue(keyboardValue("NUMBER", " ").isNull());
        assertEquals(new DataValue.IntValue(42), keyboardValue("NUMBER", " 42 "));
        // BOOLEAN ignores case, and anything other than true, such as "1", gives false.
        assertEquals(new DataValue.BoolValue(true), keyboardValue("BOOLEAN", "TrUe"));
        assertEquals(new DataValue.BoolValue(false), keyboardValue("BOOLEAN", "1"));
        assertEquals(Map.of("key", new DataValue.StringValue(""), "pressed", new DataValue.BoolValue(false)),
            assertInstanceOf(DataValue.ObjectValue.class, keyboardValue("KEY_EVENT", "x")).values());
    }

    @Test
    void editorKeysSplitJoinDeleteAndMoveAcrossLines() {
        game.place("storage", pos);
        game.player.useBlock(pos);
        clickAt(0, 1);
        type("ab");
        // Left moves the cursor between a and b, so Enter splits the line there.
        press(GLFW.GLFW_KEY_LEFT, GLFW.GLFW_KEY_ENTER);
        assertEquals("a\nb", text());
        press(GLFW.GLFW_KEY_LEFT);
        type("x");
        // Left went to the end of line one, and Right crosses the line break to the start of line
        // two.
        press(GLFW.GLFW_KEY_RIGHT);
        type("y");
        assertEquals("ax\nyb", text());
        // Backspace at a line's start joins it to the line above.
        press(GLFW.GLFW_KEY_HOME, GLFW.GLFW_KEY_BACKSPACE);
        type("-");
        assertEquals("ax-yb", text());
        // Delete removes the "a", then End and Enter add an empty line; Up and Delete at the end
        // of line one join that line back, leaving "x-yb".
        press(GLFW.GLFW_KEY_HOME, GLFW.GLFW_KEY_DELETE, GLFW.GLFW_KEY_END, GLFW.GLFW_KEY_ENTER);
        press(GLFW.GLFW_KEY_UP, GLFW.GLFW_KEY_END, GLFW.GLFW_KEY_DELETE);
        type("!");
        assertEquals("x-yb!", text());
        // E is the inventory key; in the script box it must not close the editor.
        press(GLFW.GLFW_KEY_E);
        assertSame(EditorScreen.class, screen().getClass());
    }

    @Test
    void pasteInsertsLinesUndoGoesBackOneStepAndCutTakesEverything() {
        game.place("storage", pos);
        game.player.useBlock(pos);
        clickAt(0, 1);
        type("abXY");
        press(GLFW.GLFW_KEY_LEFT, GLFW.GLFW_KEY_LEFT);
        Minecraft.getInstance().keyboardHandler.setClipboard("1\r\n2\n3");
        ctrl(GLFW.GLFW_KEY_V);
        type("Z");
        // The pasted "\r\n" becomes "\n", and the paste goes in where the cursor was, before "XY".
        assertEquals("ab1\n2\n3ZXY", text());
        ctrl(GLFW.GLFW_KEY_Z);
        assertEquals("ab1\n2\n3XY", text());
        ctrl(GLFW.GLFW_KEY_Z);
        // Undo keeps one step: the first removes the Z and a second one changes nothing.
        assertEquals("ab1\n2\n3XY", text());
        // With nothing selected, cut takes all the text and puts it on the clipboard.
        ctrl(GLFW.GLFW_KEY_X);
        assertEquals("", text());
        assertEquals("ab1\n2\n3XY", Minecraft.getInstance().keyboardHandler.getClipboard());

        // Twenty lines show ten at a time, following the cursor down; the wheel scrolls up from there.
        Minecraft.getInstance().keyboardHandler.setClipboard(String.join("\n", Collections.nCopies(20, "l")) + "ast");
        ctrl(GLFW.GLFW_KEY_V);
        // The view follows the cursor to the bottom, so the last line is drawn.
        assertTrue(render().contains("last"));
        AbstractWidget box = screen().children().get(0);
        // A positive wheel delta scrolls up, moving the last line out of view.
        screen().mouseScrolled(box.getX() + 1, box.getY() + 1, 0, 5);
        assertFalse(render().contains("last"));
    }

    @Test
    void serverSkipsBadMetaEntriesAndDropsPayloadsFromOutOfReach() {
        ProcessorBlockEntity processor = game.place("processor", pos);
        game.edit(pos, "processor", "s1", "mode=RECEIVE;port:UP=DATA_IN;");
        // Bad entries are skipped one by one: mode BOGUS, port value WRONG, side SIDEWAYS and
        // "junk" change nothing. The channel value splits at its first "=" and is trimmed to
        // "b=c", and the last entry applies without a trailing ";".
        game.edit(pos, "processor", "s2", "mode=BOGUS;channel= b=c ;port:UP=WRONG;port:SIDEWAYS=OFF;junk;port:DOWN=OFF");
        assertEquals("s2", processor.getScript());
        assertEquals(ProcessorTriggerMode.RECEIVE, processor.triggerMode());
        assertEquals("b=c", processor.channel());
        assertEquals(DataPortMode.DATA_IN, processor.portMode(Direction.UP));
        assertEquals(DataPortMode.OFF, processor.portMode(Direction.DOWN));

        // Ten blocks east of the processor; the payload is dropped, so the script stays "s2".
        game.player.setPos(pos.getX() + 10.5, pos.getY(), pos.getZ() + 0.5);
        PacketDistributor.sendToServer(new UpdateEditorPayload(pos, "processor", "far", "mode=TICK;"));
        game.tick(1);
        assertEquals("s2", processor.getScript());
    }
}
