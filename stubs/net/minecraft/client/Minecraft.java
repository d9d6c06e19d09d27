// Stand-in for Minecraft 1.21.1 (not the game): the client singleton holding the font, clipboard, player and open screen.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.entity.player.Player;
import org.jetbrains.annotations.Nullable;

public class Minecraft {
    // The stand-in window, in GUI pixels (the game scales the real window down to these).
    private static final int GUI_WIDTH = 480;
    private static final int GUI_HEIGHT = 300;
    private static final Minecraft INSTANCE = new Minecraft();

    public final Font font = new Font();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    @Nullable
    public Screen screen;
    // The client's player; ServerPlayer.openMenu sets it to the player a menu opens for.
    @Nullable
    public Player player;

    private Minecraft() {
    }

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /**
     * Closes the open screen (removed()) and opens the given one at the window size; null just
     * closes.
     */
    public void setScreen(@Nullable Screen screen) {
        Screen old = this.screen;
        this.screen = screen;
        if (old != null && old != screen) {
            old.removed();
        }
        if (screen != null) {
            screen.init(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }
}
