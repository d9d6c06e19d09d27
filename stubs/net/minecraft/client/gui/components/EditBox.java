// Stand-in for Minecraft 1.21.1 (not the game): a one-line text field with a cursor, typing and deletion.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class EditBox extends AbstractWidget {
    // The game's default length limit; longer values are cut and typing past it is refused.
    private static final int MAX_LENGTH = 32;

    private final Font font;
    private String value = "";
    private int cursorPos;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String getValue() {
        return value;
    }

    /**
     * Replaces the text (cut to the length limit) and puts the cursor at its end.
     */
    public void setValue(String text) {
        value = text.length() > MAX_LENGTH ? text.substring(0, MAX_LENGTH) : text;
        cursorPos = value.length();
    }

    /**
     * Inserts a typed character at the cursor while focused. Control characters, DEL and the
     * section sign are not allowed in text, as in the game's chat rules.
     */
    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!isFocused() || codePoint < ' ' || codePoint == 127 || codePoint == '§') {
            return false;
        }
        if (value.length() < MAX_LENGTH) {
            value = value.substring(0, cursorPos) + codePoint + value.substring(cursorPos);
            cursorPos++;
        }
        return true;
    }

    /**
     * Backspace, Delete, the arrows, Home and End while focused. Other keys are left to the
     * screen (false), as in the game; a container screen then closes on E.
     */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!isFocused()) {
            return false;
        }
        switch (keyCode) {
            case GLFW.GLFW_KEY_BACKSPACE -> {
                if (cursorPos > 0) {
                    value = value.substring(0, cursorPos - 1) + value.substring(cursorPos);
                    cursorPos--;
                }
            }
            case GLFW.GLFW_KEY_DELETE -> {
                if (cursorPos < value.length()) {
                    value = value.substring(0, cursorPos) + value.substring(cursorPos + 1);
                }
            }
            case GLFW.GLFW_KEY_LEFT -> cursorPos = Math.max(0, cursorPos - 1);
            case GLFW.GLFW_KEY_RIGHT -> cursorPos = Math.min(value.length(), cursorPos + 1);
            case GLFW.GLFW_KEY_HOME -> cursorPos = 0;
            case GLFW.GLFW_KEY_END -> cursorPos = value.length();
            default -> {
                return false;
            }
        }
        return true;
    }

    /**
     * A black box with a grey edge (white when focused), the text in light grey with a shadow,
     * and a bar at the cursor while focused.
     */
    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(getX() - 1, getY() - 1, getX() + width + 1, getY() + height + 1, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        graphics.fill(getX(), getY(), getX() + width, getY() + height, 0xFF000000);
        int textX = getX() + 4;
        int textY = getY() + (height - 8) / 2;
        graphics.drawString(font, value, textX, textY, 0xE0E0E0, true);
        if (isFocused()) {
            int cursorX = textX + font.width(value.substring(0, cursorPos));
            graphics.fill(cursorX, textY - 1, cursorX + 1, textY + 1 + font.lineHeight, 0xFFD0D0D0);
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        output.add(NarratedElementType.TITLE, getMessage());
    }
}
