/*
 * Text editor widget that stores its content as a list of lines, never empty, with a cursor given
 * by a row and a column into that list. Key presses move the cursor or edit the lines in place,
 * typed characters and pastes go through insertText, and getValue joins the lines with newlines.
 * Before Enter, Backspace, Delete, a typed character or a paste, the whole text is copied into a
 * single undo snapshot, which Ctrl+Z restores. renderWidget draws the visible slice from
 * scrollOffset, scrolls to the cursor only after the cursor has moved, and draws a blinking caret
 * and a proportional scrollbar. Focus is kept in its own field and is set by clicks inside the
 * box.
 */
package com.torrodex.datastone.screen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/**
 * A multiline text editing widget with copy/paste support.
 * Features: multi-line editing, copy/paste, undo.
 */
public class MultilineEditBox extends AbstractWidget {
    private final Font font;
    /**
     * Lines without their newline; the constructor and setValue always leave at least one entry,
     * so lines.get(cursorRow) has a line to return.
     */
    private final List<String> lines = new ArrayList<>();
    /**
     * Counts characters in lines[cursorRow], from 0 up to that line's length.
     */
    private int cursorRow = 0;
    private int cursorCol = 0;
    /**
     * First line drawn; render changes it only to follow a moved cursor, and mouseScrolled clamps
     * it to the range from 0 to lines.size() minus the visible count.
     */
    private int scrollOffset = 0;
    /**
     * The cursor position render last scrolled for, so the view follows the cursor only when it
     * moves and a wheel scroll stays.
     */
    private int followedRow = -1;
    private int followedCol = -1;
    /**
     * Time of the last focus gain; the caret shows during the first 500 ms of each second counted
     * from then.
     */
    private long lastBlink = 0;
    private boolean focused = false;
    /**
     * Whole text as it was before the last saved edit; it holds one step only.
     */
    private String undoState = "";
    
    public MultilineEditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
        lines.add("");
    }
    
    public void setValue(String text) {
        // Replaces the text, moves the cursor and view to the start and takes the new text as the
        // undo snapshot, so undo right after setValue has nothing to restore.
        lines.clear();
        if (text == null || text.isEmpty()) {
            lines.add("");
        } else {
            // Normalize line endings
            text = text.replace("\r\n", "\n").replace("\r", "\n");
            String[] split = text.split("\n", -1); // -1 to keep empty lines
            for (String line : split) {
                lines.add(line);
            }
        }
        cursorRow = 0;
        cursorCol = 0;
        scrollOffset = 0;
        saveUndoState();
    }
    
    public String getValue() {
        // The inverse of the split in setValue: lines "a" and "" join to "a" followed by one
        // newline.
        return String.join("\n", lines);
    }
    
    @Override
    public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Background with border
        graphics.fill(getX(), getY(), getX() + width, getY() + height, 0xFF000000);
        graphics.fill(getX() + 1, getY() + 1, getX() + width - 1, getY() + height - 1, 0xFF1A1A1A);
        
        int lineHeight = font.lineHeight + 2;
        // Each line takes the font height plus 2 pixels; with a font line height of 9 and the
        // 116-pixel box that EditorScreen makes, (116 - 4) / 11 = 10 lines fit.
        int maxVisibleLines = (height - 4) / lineHeight;
        
        // Adjust scroll to keep the cursor visible after it moves
        boolean moved = cursorRow != followedRow || cursorCol != followedCol;
        followedRow = cursorRow;
        followedCol = cursorCol;
        if (moved && cursorRow < scrollOffset) {
            scrollOffset = cursorRow;
        } else if (moved && cursorRow >= scrollOffset + maxVisibleLines) {
            scrollOffset = cursorRow - maxVisibleLines + 1;
        }
        
        // Draw text content
        int yPos = getY() + 3;
        for (int i = scrollOffset; i < Math.min(lines.size(), scrollOffset + maxVisibleLines); i++) {
            String line = lines.get(i);
            graphics.drawString(font, line, getX() + 3, yPos, 0xE0E0E0, false);
            yPos += lineHeight;
        }
        
        // Draw cursor (blinking)
        if (focused && (System.currentTimeMillis() - lastBlink) % 1000 < 500) {
            if (cursorRow >= scrollOffset && cursorRow < scrollOffset + maxVisibleLines) {
                // The column is clamped to the line length before the prefix is measured, so the
                // caret sits at the pixel width of the text before it.
                String beforeCursor = cursorCol <= lines.get(cursorRow).length() 
                    ? lines.get(cursorRow).substring(0, Math.min(cursorCol, lines.get(cursorRow).length()))
                    : "";
                int cursorX = getX() + 3 + font.width(beforeCursor);
                int cursorY = getY() + 3 + (cursorRow - scrollOffset) * lineHeight;
                graphics.fill(cursorX, cursorY, cursorX + 1, cursorY + font.lineHeight, 0xFFFFFFFF);
            }
        }
        
        // Scrollbar
        if (lines.size() > maxVisibleLines) {
            // Thumb height is the visible share of the box, at least 10 pixels, and its top moves
            // in proportion to scrollOffset; e.g. 30 lines with 10 visible give a 38-pixel thumb
            // that sits 78 pixels down at offset 20.
            int scrollbarHeight = Math.max(10, height * maxVisibleLines / lines.size());
            int scrollbarY = getY() + (height - scrollbarHeight) * scrollOffset / (lines.size() - maxVisibleLines);
            graphics.fill(getX() + width - 4, scrollbarY, getX() + width - 2, scrollbarY + scrollbarHeight, 0xFF808080);
        }
    }
    
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (isMouseOver(mouseX, mouseY)) {
            focused = true;
            
            // Calculate cursor position from click
            int lineHeight = font.lineHeight + 2;
            // The row comes from the click's height below the 3-pixel top padding; a click below
            // the last line focuses the box without moving the cursor.
            int clickedRow = scrollOffset + (int)((mouseY - getY() - 3) / lineHeight);
            if (clickedRow >= 0 && clickedRow < lines.size()) {
                cursorRow = clickedRow;
                
                // Find column position
                String line = lines.get(cursorRow);
                int clickX = (int)(mouseX - getX() - 3);
                cursorCol = 0;
                int currentWidth = 0;
                // Picks the character boundary nearest the click by stopping once the click lies
                // left of the midpoint between two successive prefix widths. With 6-pixel
                // characters in "abc" and a click 8 pixels in, i = 2 gives widths 6 and 12 with
                // midpoint 9, so the cursor lands at column 1, before b.
                for (int i = 0; i <= line.length(); i++) {
                    int nextWidth = font.width(line.substring(0, i));
                    if (clickX < (currentWidth + nextWidth) / 2) {
                        cursorCol = i - 1;
                        break;
                    }
                    currentWidth = nextWidth;
                    cursorCol = i;
                }
                // A click left of the text yields -1 at i = 0, which this clamp turns into 0.
                cursorCol = Math.max(0, Math.min(cursorCol, line.length()));
            }
            return true;
        }
        // Clicks elsewhere drop focus and leave the event to other widgets.
        focused = false;
        return false;
    }
    
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Keys do nothing without focus, which only a click inside or setFocused gives.
        if (!focused) return false;
        
        boolean ctrlPressed = (modifiers & GLFW.GLFW_MOD_CONTROL) != 0;
        
        // E key should close screen (return false) when not ctrl+pressed
        if (keyCode == GLFW.GLFW_KEY_E && !ctrlPressed) {
            return false; // Allow screen to handle E for closing
        }
        
        // Ctrl+A - copies the whole text
        if (ctrlPressed && keyCode == GLFW.GLFW_KEY_A) {
            Minecraft.getInstance().keyboardHandler.setClipboard(getValue());
            return true;
        }
        
        // Ctrl+Z - Undo
        if (ctrlPressed && keyCode == GLFW.GLFW_KEY_Z) {
            // An empty snapshot is restored too; only a snapshot equal to the text is skipped.
            if (!undoState.equals(getValue())) {
                // setValue also resets the cursor to the start and makes the restored text the new
                // snapshot, so a second Ctrl+Z changes nothing.
                setValue(undoState);
            }
            return true;
        }
        
        // Ctrl+C - Copy
        if (ctrlPressed && keyCode == GLFW.GLFW_KEY_C) {
            // The widget keeps no selection, so copy always takes the whole text.
            Minecraft.getInstance().keyboardHandler.setClipboard(getValue());
            return true;
        }
        
        // Ctrl+V - Paste
        if (ctrlPressed && keyCode == GLFW.GLFW_KEY_V) {
            // The snapshot is taken even when the clipboard is empty, in which case undo has
            // nothing to restore.
            saveUndoState();
            String clipboard = Minecraft.getInstance().keyboardHandler.getClipboard();
            if (clipboard != null && !clipboard.isEmpty()) {
                // Normalize line endings
                clipboard = clipboard.replace("\r\n", "\n").replace("\r", "\n");
                insertText(clipboard);
            }
            return true;
        }
        
        // Ctrl+X - Cut
        if (ctrlPressed && keyCode == GLFW.GLFW_KEY_X) {
            Minecraft.getInstance().keyboardHandler.setClipboard(getValue());
            // Cut copies all text and then empties the box; setValue also moves the cursor and
            // view back to the start.
            setValue("");
            return true;
        }
        
        // Arrow keys
        switch (keyCode) {
            case GLFW.GLFW_KEY_UP -> {
                if (cursorRow > 0) {
                    cursorRow--;
                    // Vertical moves keep the column when the target line is long enough, and
                    // otherwise clamp it to that line's end.
                    cursorCol = Math.min(cursorCol, lines.get(cursorRow).length());
                }
                return true;
            }
            case GLFW.GLFW_KEY_DOWN -> {
                if (cursorRow < lines.size() - 1) {
                    cursorRow++;
                    cursorCol = Math.min(cursorCol, lines.get(cursorRow).length());
                }
                return true;
            }
            case GLFW.GLFW_KEY_LEFT -> {
                if (cursorCol > 0) {
                    cursorCol--;
                } else if (cursorRow > 0) {
                    cursorRow--;
                    cursorCol = lines.get(cursorRow).length();
                }
                return true;
            }
            case GLFW.GLFW_KEY_RIGHT -> {
                if (cursorCol < lines.get(cursorRow).length()) {
                    cursorCol++;
                } else if (cursorRow < lines.size() - 1) {
                    cursorRow++;
                    cursorCol = 0;
                }
                return true;
            }
            case GLFW.GLFW_KEY_HOME -> {
                cursorCol = 0;
                return true;
            }
            case GLFW.GLFW_KEY_END -> {
                cursorCol = lines.get(cursorRow).length();
                return true;
            }
            // Splits the line at the cursor; the part after the cursor becomes a new next line,
            // and the cursor goes to its start.
            case GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_KP_ENTER -> {
                saveUndoState();
                String currentLine = lines.get(cursorRow);
                String before = currentLine.substring(0, cursorCol);
                String after = currentLine.substring(cursorCol);
                lines.set(cursorRow, before);
                lines.add(cursorRow + 1, after);
                cursorRow++;
                cursorCol = 0;
                return true;
            }
            case GLFW.GLFW_KEY_BACKSPACE -> {
                saveUndoState();
                if (cursorCol > 0) {
                    String line = lines.get(cursorRow);
                    lines.set(cursorRow, line.substring(0, cursorCol - 1) + line.substring(cursorCol));
                    cursorCol--;
                } else if (cursorRow > 0) {
                    String currentLine = lines.remove(cursorRow);
                    cursorRow--;
                    cursorCol = lines.get(cursorRow).length();
                    lines.set(cursorRow, lines.get(cursorRow) + currentLine);
                }
                return true;
            }
            case GLFW.GLFW_KEY_DELETE -> {
                saveUndoState();
                String line = lines.get(cursorRow);
                if (cursorCol < line.length()) {
                    lines.set(cursorRow, line.substring(0, cursorCol) + line.substring(cursorCol + 1));
                } else if (cursorRow < lines.size() - 1) {
                    String nextLine = lines.remove(cursorRow + 1);
                    lines.set(cursorRow, lines.get(cursorRow) + nextLine);
                }
                return true;
            }
            case GLFW.GLFW_KEY_TAB -> {
                // Tab inserts four spaces at the cursor.
                insertText("    ");
                return true;
            }
        }
        // Other keys return false so the parent screen can handle them.
        return false;
    }
    
    @Override
    public boolean charTyped(char character, int modifiers) {
        if (!focused) return false;
        // Control characters are ignored here; Enter, Backspace and Tab are handled by key code in
        // keyPressed.
        if (Character.isISOControl(character)) return false;
        
        saveUndoState();
        insertText(String.valueOf(character));
        return true;
    }
    
    private void saveUndoState() {
        undoState = getValue();
    }
    
    /**
     * Inserts at the cursor and leaves the cursor right after the inserted text.
     */
    private void insertText(String text) {
        if (text == null || text.isEmpty()) return;
        
        // Handle multi-line paste
        if (text.contains("\n")) {
            // The head of the current line takes the first piece, each later piece becomes a new
            // line, and the old tail is appended to the last piece. E.g. inserting x, a newline
            // and y at column 2 of "abcd" gives "abx" and "ycd", with the cursor one row down at
            // column 1. With limit -1, a trailing newline yields an empty last piece, so the tail
            // ends up on a line of its own.
            String[] newLines = text.split("\n", -1);
            String currentLine = lines.get(cursorRow);
            String before = currentLine.substring(0, cursorCol);
            String after = currentLine.substring(cursorCol);
            
            // First line
            lines.set(cursorRow, before + newLines[0]);
            cursorCol = (before + newLines[0]).length();
            
            // Middle lines
            for (int i = 1; i < newLines.length - 1; i++) {
                cursorRow++;
                lines.add(cursorRow, newLines[i]);
                cursorCol = newLines[i].length();
            }
            
            // Last line
            if (newLines.length > 1) {
                cursorRow++;
                lines.add(cursorRow, newLines[newLines.length - 1] + after);
                cursorCol = newLines[newLines.length - 1].length();
            } else {
                // Single line continuation
                String updatedLine = lines.get(cursorRow);
                lines.set(cursorRow, updatedLine.substring(0, cursorCol) + after);
            }
        } else {
            // Single line insertion
            String line = lines.get(cursorRow);
            lines.set(cursorRow, line.substring(0, cursorCol) + text + line.substring(cursorCol));
            cursorCol += text.length();
        }
    }
    
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (isMouseOver(mouseX, mouseY)) {
            int lineHeight = font.lineHeight + 2;
            int maxVisibleLines = (height - 4) / lineHeight;
            // Wheel up, a positive scrollY, moves toward the top one line per notch; when all
            // lines fit, the upper bound is negative and the outer max pins the offset at 0.
            scrollOffset = Math.max(0, Math.min(lines.size() - maxVisibleLines, 
                scrollOffset - (int)scrollY));
            return true;
        }
        return false;
    }
    
    /**
     * Overrides the widget's focus so that focus changes made by the screen reach this field;
     * gaining focus restarts the blink so the caret shows at once.
     */
    public void setFocused(boolean focused) {
        this.focused = focused;
        if (focused) {
            lastBlink = System.currentTimeMillis();
        }
    }
    
    public boolean isFocused() {
        return this.focused;
    }
    
    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        output.add(NarratedElementType.TITLE, Component.literal("Multiline text editor"));
    }
}
