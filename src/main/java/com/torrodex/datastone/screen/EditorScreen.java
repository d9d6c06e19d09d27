/*
 * Client screen for editing a block's script text, which it sends to the server along with the
 * menu's block position and kind. One MultilineEditBox holds the script for every kind. For kind
 * "processor" the screen also keeps a trigger mode, a channel box and a mode for each side, read
 * from and written back to the menu's aux string as "key=value;" pairs; for kind "keyboard" it
 * keeps an input mode. Save posts the text and the composed aux in one UpdateEditorPayload, while
 * keyboard-mode changes and, in KEY_EVENT mode, each key press and release are sent at once as
 * payloads of their own. init may run more than once and carries the edited state across runs.
 */
package com.torrodex.datastone.screen;

import com.torrodex.datastone.data.DataPortMode;
import com.torrodex.datastone.data.ProcessorTriggerMode;
import com.torrodex.datastone.menu.EditorMenu;
import com.torrodex.datastone.network.UpdateEditorPayload;

import java.util.EnumMap;
import java.util.regex.Pattern;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;
import org.lwjgl.glfw.GLFW;

public final class EditorScreen extends AbstractContainerScreen<EditorMenu> {
    private MultilineEditBox editor;
    private EditBox channelBox;
    /**
     * Buttons for each side, rebuilt on each init; their labels are refreshed from portModes,
     * which outlives init and is the value Save writes.
     */
    private final EnumMap<Direction, Button> portButtons = new EnumMap<>(Direction.class);
    /**
     * Port mode for each side; a side missing from the map counts as DATA_BI everywhere it is
     * read.
     */
    private final EnumMap<Direction, DataPortMode> portModes = new EnumMap<>(Direction.class);
    private ProcessorTriggerMode triggerMode = ProcessorTriggerMode.TICK;
    /**
     * Channel as last parsed or copied from the box; once channelBox exists, the box holds the
     * live value.
     */
    private String processorChannel = "";
    /**
     * TEXT, KEY_EVENT, NUMBER or BOOLEAN as cycled here, or whatever non-blank string menu.aux
     * held on first open.
     */
    private String keyboardMode = "TEXT";
    /**
     * Trigger-mode button for processors and input-mode button for keyboards, kept in a field so
     * refreshPortButtons and cycleKeyboardMode can relabel it.
     */
    private Button auxButton;
    
    // Syntax highlighting colors
    private static final int COLOR_KEYWORD = 0xFFCC7832;    // Orange
    private static final int COLOR_STRING = 0xFF6A8759;     // Green
    private static final int COLOR_NUMBER = 0xFF6897BB;     // Blue
    private static final int COLOR_COMMENT = 0xFF808080;    // Gray
    private static final int COLOR_FUNCTION = 0xFFFFC66D;   // Yellow
    private static final int COLOR_NORMAL = 0xFFE0E0E0;     // Light gray
    
    // Syntax highlighting patterns
    private static final Pattern KEYWORD_PATTERN = Pattern.compile(
        "\\b(if|else|while|for|in|function|return|var|break|continue|true|false|null)\\b");
    private static final Pattern STRING_PATTERN = Pattern.compile(
        "\"([^\"\\\\]|\\\\.)*\"|'([^'\\\\]|\\\\.)*'|\"\"\"[\\s\\S]*?\"\"\"");
    private static final Pattern NUMBER_PATTERN = Pattern.compile("\\b\\d+(\\.\\d+)?\\b");
    private static final Pattern COMMENT_PATTERN = Pattern.compile(
        "//.*$|/\\*[\\s\\S]*?\\*/");
    private static final Pattern FUNCTION_PATTERN = Pattern.compile(
        "\\b([a-z_][a-z0-9_]*)\\s*\\(");

    public EditorScreen(EditorMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // super.init centres leftPos and topPos on this 280x240 size, so it has to be set before
        // init runs.
        this.imageWidth = 280;
        this.imageHeight = 240;
    }

    @Override
    protected void init() {
        super.init();
        // init runs again when the window is resized; the edits made so far are kept then, and
        // only the first run starts from the menu's values.
        MultilineEditBox previous = editor;
        editor = new MultilineEditBox(font, leftPos + 32, topPos + 22, imageWidth - 40, 116, Component.literal("script"));
        editor.setValue(previous == null ? menu.initialText : previous.getValue());
        addRenderableWidget(editor);

        if (menu.kind.equals("processor")) {
            if (previous == null) parseProcessorMeta(menu.aux);
            else processorChannel = channelBox.getValue();
            channelBox = new EditBox(font, leftPos + 168, topPos + 150, 104, 20, Component.literal("channel"));
            channelBox.setValue(processorChannel);
            addRenderableWidget(channelBox);
        }

        // Save sends the whole text and, for processors, the aux composed from the live controls;
        // for other kinds the aux received in the menu is sent back unchanged.
        this.addRenderableWidget(Button.builder(Component.literal("💾 Save"), b ->
                PacketDistributor.sendToServer(new UpdateEditorPayload(menu.pos, menu.kind, editor.getValue(), composeAux()))
        ).bounds(leftPos + 8, topPos + 150, 60, 20).build());
        this.addRenderableWidget(Button.builder(Component.literal("✖ Close"), b -> onClose()).bounds(leftPos + 72, topPos + 150, 60, 20).build());

        if (menu.kind.equals("processor")) {
            int y = topPos + 180;
            int x = leftPos + 8;
            String[] dirLabels = {"↓", "↑", "N", "S", "W", "E"};
            int idx = 0;
            // Labels follow the Direction.values() order DOWN, UP, NORTH, SOUTH, WEST, EAST, with
            // each 38-pixel button at 42-pixel steps; putIfAbsent keeps parsed or cycled modes on
            // a resize and fills sides missing from aux with DATA_BI.
            for (Direction direction : Direction.values()) {
                portModes.putIfAbsent(direction, DataPortMode.DATA_BI);
                String label = dirLabels[idx++] + ":" + getModeSymbol(portModes.get(direction));
                Button button = Button.builder(Component.literal(label), b -> cyclePort(direction)).bounds(x, y, 38, 20).build();
                addRenderableWidget(button);
                portButtons.put(direction, button);
                x += 42;
            }
            auxButton = Button.builder(Component.literal("⚙ " + triggerMode.name()), b -> cycleProcessorMode()).bounds(leftPos + 8, topPos + 180 + 30, 120, 20).build();
            addRenderableWidget(auxButton);
        }

        if (menu.kind.equals("keyboard")) {
            // A null or blank aux opens in TEXT; on a resize the mode cycled so far is kept.
            if (previous == null) keyboardMode = (menu.aux == null || menu.aux.isBlank()) ? "TEXT" : menu.aux;
            auxButton = Button.builder(Component.literal("⌨ " + keyboardMode), b -> cycleKeyboardMode()).bounds(leftPos + 136, topPos + 150, 100, 20).build();
            addRenderableWidget(auxButton);
        }
    }
    
    private String getModeSymbol(DataPortMode mode) {
        return switch (mode) {
            case DATA_BI -> "⇄";
            case DATA_IN -> "←";
            case DATA_OUT -> "→";
            case REDSTONE_IN -> "⚡←";
            case REDSTONE_OUT -> "⚡→";
            case REDSTONE_BI -> "⚡⇄";
            case OFF -> "✖";
        };
    }

    private void cyclePort(Direction direction) {
        // DataPortMode.next picks the successor; the map, not the button, is the source of the new
        // label.
        DataPortMode current = portModes.getOrDefault(direction, DataPortMode.DATA_BI);
        DataPortMode next = DataPortMode.next(current);
        portModes.put(direction, next);
        refreshPortButtons();
    }

    /**
     * Reads aux such as "mode=TICK;channel=x;port:NORTH=DATA_IN": tokens are split on ';' and then
     * at the first '='. Tokens without '=' are skipped, and an unknown mode, side or port name is
     * swallowed, leaving the earlier value. Ports are cleared first, but triggerMode and
     * processorChannel keep their values when their keys are absent.
     */
    private void parseProcessorMeta(String aux) {
        portModes.clear();
        if (aux == null || aux.isBlank()) return;
        for (String token : aux.split(";")) {
            // Limit 2 keeps any further '=' in the value, so "channel=a=b" gives the channel
            // "a=b".
            String[] parts = token.split("=", 2);
            if (parts.length != 2) continue;
            String key = parts[0].trim();
            String value = parts[1].trim();
            switch (key) {
                case "mode" -> { try { triggerMode = ProcessorTriggerMode.valueOf(value); } catch (Exception ignored) {} }
                case "channel" -> processorChannel = value;
                default -> {
                    if (key.startsWith("port:")) {
                        try {
                            // substring(5) drops "port:"; Direction.valueOf needs the upper-case
                            // constant name, which is how composeAux writes it.
                            portModes.put(Direction.valueOf(key.substring(5)), DataPortMode.valueOf(value));
                        } catch (Exception ignored) {}
                    }
                }
            }
        }
    }

    /**
     * Writes the format parseProcessorMeta reads, always with all six sides and a trailing ';'
     * after each pair, so a saved string reopens to the same state; e.g.
     * "mode=TICK;channel=x;port:DOWN=DATA_BI;" followed by the other five sides.
     */
    private String composeAux() {
        if (!menu.kind.equals("processor")) return menu.aux;
        StringBuilder out = new StringBuilder();
        out.append("mode=").append(triggerMode.name()).append(';');
        out.append("channel=").append(channelBox == null ? processorChannel : channelBox.getValue()).append(';');
        for (Direction direction : Direction.values()) {
            out.append("port:").append(direction.name()).append('=').append(portModes.getOrDefault(direction, DataPortMode.DATA_BI).name()).append(';');
        }
        return out.toString();
    }

    /**
     * Relabels every side button from portModes and the aux button from triggerMode, so both cycle
     * handlers can reuse it.
     */
    private void refreshPortButtons() {
        for (var entry : portButtons.entrySet()) {
            Direction dir = entry.getKey();
            DataPortMode mode = portModes.getOrDefault(dir, DataPortMode.DATA_BI);
            String dirLabel = switch (dir) {
                case DOWN -> "↓"; case UP -> "↑"; case NORTH -> "N"; case SOUTH -> "S"; case WEST -> "W"; case EAST -> "E";
            };
            entry.getValue().setMessage(Component.literal(dirLabel + ":" + getModeSymbol(mode)));
        }
        if (auxButton != null) auxButton.setMessage(Component.literal("⚙ " + triggerMode.name()));
    }

    private void cycleProcessorMode() {
        triggerMode = triggerMode.next();
        refreshPortButtons();
    }
    
    private void cycleKeyboardMode() {
        // Cycles TEXT, KEY_EVENT, NUMBER, BOOLEAN and back to TEXT; any other stored string falls
        // back to TEXT.
        keyboardMode = switch (keyboardMode) {
            case "TEXT" -> "KEY_EVENT";
            case "KEY_EVENT" -> "NUMBER";
            case "NUMBER" -> "BOOLEAN";
            default -> "TEXT";
        };
        if (auxButton != null) auxButton.setMessage(Component.literal("⌨ " + keyboardMode));
        // The new mode goes to the server at once as kind "keyboard_mode" rather than with Save;
        // Save sends menu.aux as the menu received it.
        PacketDistributor.sendToServer(new UpdateEditorPayload(menu.pos, "keyboard_mode", keyboardMode, ""));
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // super.render draws the background and panel, then the widgets. Header, gutter and status
        // bar are drawn after it, so they appear on top of the container background.
        super.render(graphics, mouseX, mouseY, partialTick);
        
        // Header bar
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + 18, 0xFF1E1E1E);
        graphics.fill(leftPos, topPos + 18, leftPos + imageWidth, topPos + 19, 0xFF007ACC);
        graphics.drawString(font, menu.kind.toUpperCase(), leftPos + 8, topPos + 5, 0xFF00D9FF, false);
        
        if (menu.kind.equals("processor")) {
            // Reads the box directly, so the header shows the channel while it is being typed,
            // before any Save.
            String statusText = "Mode: " + triggerMode.name() + "  Channel: " + (channelBox == null ? processorChannel : channelBox.getValue());
            graphics.drawString(font, statusText, leftPos + 100, topPos + 5, 0xFFAAAAAA, false);
            graphics.drawString(font, "Port Config:", leftPos + 8, topPos + 171, 0xFFCCCCCC, false);
            graphics.drawString(font, "D=Down U=Up N=North S=South W=West E=East", leftPos + 8, topPos + 204, 0xFF666666, false);
        }
        
        if (menu.kind.equals("keyboard")) {
            graphics.drawString(font, "Input Mode: " + keyboardMode, leftPos + 100, topPos + 5, 0xFFAAAAAA, false);
        }
        
        // Line number gutter
        int lineNumWidth = 24;
        graphics.fill(leftPos + 8, topPos + 20, leftPos + 8 + lineNumWidth, topPos + 140, 0xFF252525);
        // Limit -1 keeps trailing empty strings, so text ending in a newline counts that last
        // empty line, and empty text counts as one line.
        String[] lines = editor.getValue().split("\n", -1);
        int lineY = topPos + 22;
        // Draws the numbers 1 up to 12 at 10-pixel steps down the gutter to the left of the script
        // box.
        for (int i = 0; i < Math.min(lines.length, 12); i++) {
            graphics.drawString(font, String.valueOf(i + 1), leftPos + 12, lineY, 0xFF5A5A5A, false);
            lineY += 10;
        }
        
        // Status bar
        graphics.fill(leftPos, topPos + imageHeight - 18, leftPos + imageWidth, topPos + imageHeight, 0xFF1E1E1E);
        int lineCount = lines.length;
        int charCount = editor.getValue().length();
        String stats = String.format("Lines: %d | Chars: %d", lineCount, charCount);
        graphics.drawString(font, stats, leftPos + 8, topPos + imageHeight - 13, 0xFF888888, false);
    }

    /**
     * Draws no title or inventory label: the header drawn in render names the editor, and the
     * inherited inventory label would land in the script box.
     */
    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFF181818);
        // Editor background
        graphics.fill(leftPos + 7, topPos + 19, leftPos + imageWidth - 7, topPos + 141, 0xFF1E1E1E);
        graphics.fill(leftPos + 8, topPos + 20, leftPos + imageWidth - 8, topPos + 140, 0xFF2B2B2B);
        
        // Border
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + 1, 0xFF000000);
        graphics.fill(leftPos, topPos, leftPos + 1, topPos + imageHeight, 0xFF000000);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // The key event is sent before any check, so in KEY_EVENT mode the server also sees keys
        // that the boxes consume.
        sendKeyEvent(keyCode, true);
        // Returning false here skips super.keyPressed, where the container screen closes on the
        // inventory key (E by default), while the script or channel box has focus. The typed
        // letter still reaches that box through charTyped.
        if (keyCode == GLFW.GLFW_KEY_E && ((editor != null && editor.isFocused()) || (channelBox != null && channelBox.isFocused()))) {
            return false;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean keyReleased(int keyCode, int scanCode, int modifiers) {
        // Releases are reported the same way as presses, with "false" as aux.
        sendKeyEvent(keyCode, false);
        return super.keyReleased(keyCode, scanCode, modifiers);
    }

    /**
     * In KEY_EVENT mode each press and release goes to the server at once as kind "keyboard_key",
     * with aux "true" on press and "false" on release. The name is the character a printable key
     * types (GLFW codes from space to grave accent are ASCII; letters in lower case), else the GLFW
     * key code. Other kinds never leave keyboardMode at TEXT.
     */
    private void sendKeyEvent(int keyCode, boolean down) {
        if (!keyboardMode.equals("KEY_EVENT")) return;
        // E.g. key A (code 65) sends "a", while Enter, being outside the range, sends its key code
        // as digits.
        String name = keyCode >= GLFW.GLFW_KEY_SPACE && keyCode <= GLFW.GLFW_KEY_GRAVE_ACCENT ? String.valueOf(Character.toLowerCase((char) keyCode)) : String.valueOf(keyCode);
        PacketDistributor.sendToServer(new UpdateEditorPayload(menu.pos, "keyboard_key", name, String.valueOf(down)));
    }
}
