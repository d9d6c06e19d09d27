// Stand-in for Minecraft 1.21.1 (not the game): draws a screen's fills and text into an image the host can save as PNG.
package net.minecraft.client.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import javax.imageio.ImageIO;

import net.minecraft.util.FormattedCharSequence;

public class GuiGraphics {
    private final BufferedImage image;
    private final Graphics2D graphics;

    /**
     * Host: a blank (transparent) canvas of the given GUI size, usually the screen's width and
     * height.
     */
    public GuiGraphics(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        graphics = image.createGraphics();
        // Colours with alpha blend over what is already drawn, as in the game.
        graphics.setComposite(AlphaComposite.SrcOver);
    }

    /**
     * Fills the rectangle between the two corners (either order) with an ARGB colour.
     */
    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        int x = Math.min(minX, maxX);
        int y = Math.min(minY, maxY);
        graphics.setColor(new Color(color, true));
        graphics.fillRect(x, y, Math.abs(maxX - minX), Math.abs(maxY - minY));
    }

    /**
     * Draws text with its top-left at (x, y) and returns the x after it. The shadow is the text
     * again at (+1, +1) in a quarter of the brightness, drawn first, as the game does.
     */
    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        if (dropShadow) {
            int opaque = Font.adjustColor(color);
            font.draw(graphics, text, x + 1, y + 1, (opaque & 0xFCFCFC) >> 2 | (opaque & 0xFF000000));
        }
        font.draw(graphics, text, x, y, color);
        return x + font.width(text) + (dropShadow ? 1 : 0);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.text(), x, y, color, dropShadow);
    }

    /**
     * Host: writes what has been drawn so far to a PNG file.
     */
    public void savePng(Path file) throws IOException {
        ImageIO.write(image, "png", file.toFile());
    }
}
