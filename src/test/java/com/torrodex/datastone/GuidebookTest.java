package com.torrodex.datastone;

import static com.torrodex.datastone.GameFixture.click;
import static com.torrodex.datastone.GameFixture.render;
import static com.torrodex.datastone.GameFixture.screen;
import static com.torrodex.datastone.GameFixture.widget;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrodex.datastone.registry.ModItems;
import com.torrodex.datastone.screen.GuidebookScreen;

import java.util.Collections;
import java.util.List;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class GuidebookTest {
    /** Opens the guidebook the way a player does, by using the item in hand. */
    static void openGuidebook() {
        GameFixture game = new GameFixture();
        game.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.GUIDEBOOK.get()));
        game.player.useItem(InteractionHand.MAIN_HAND);
    }

    /** Renders the screen and gives the footer: "section • N / total", the last text drawn. */
    static String footer() {
        List<String> drawn = render();
        return drawn.get(drawn.size() - 1);
    }

    static int total() {
        return Integer.parseInt(footer().replaceAll(".* / ", ""));
    }

    @Test
    void usingTheGuidebookOpensItAndItsButtonsTurnThePages() {
        openGuidebook();
        assertInstanceOf(GuidebookScreen.class, screen());
        int total = total();
        assertEquals("Getting Started • 1 / " + total, footer());
        click(">");
        assertEquals("Getting Started • 2 / " + total, footer());
        click("Ops");
        assertEquals("Operators • 10 / " + total, footer());
        click("<");
        assertEquals("Language • 9 / " + total, footer());
        click("API");
        assertEquals("API Reference • 23 / " + total, footer());
        // One background a frame, and no inherited title or inventory label over the sidebar.
        List<String> drawn = render();
        assertEquals(1, Collections.frequency(drawn, "window"));
        assertFalse(drawn.contains("Guidebook") || drawn.contains("container.inventory"));
        // The Close button must end before the "<" arrow: over it, it hid the arrow, and a click on
        // Close's right part went to the arrow.
        assertFalse(widget("Close").isMouseOver(widget("<").getX() + 1, widget("<").getY() + 1));
        click("Close");
        assertNull(screen());
    }

    @Test
    void arrowsStopAtTheFirstAndLastPage() {
        openGuidebook();
        int total = total();
        assertTrue(total > 1);
        click("<");
        assertEquals("Getting Started • 1 / " + total, footer());
        click("Fixes");
        for (int i = 0; i < 4; i++) {
            click(">");
        }
        assertEquals("Troubleshooting • " + total + " / " + total, footer());
    }
}
