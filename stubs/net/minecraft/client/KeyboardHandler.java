// Stand-in for Minecraft 1.21.1 (not the game): the system clipboard, kept in memory.
package net.minecraft.client;

public class KeyboardHandler {
    private String clipboard = "";

    KeyboardHandler() {
    }

    public String getClipboard() {
        return clipboard;
    }

    public void setClipboard(String text) {
        // The game leaves the clipboard alone when asked to copy an empty string.
        if (!text.isEmpty()) {
            clipboard = text;
        }
    }
}
