// Stand-in for Minecraft 1.21.1 (not the game): text metrics, word wrap and text drawing with a small java.awt font.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class Font {
    static {
        // Screens are drawn into images; no display is needed or wanted.
        System.setProperty("java.awt.headless", "true");
    }

    // A 10 pt monospaced font gives 6 px per character and 7 px capitals, close to the game's
    // glyphs, so a line fits the game's 9 px line height.
    private static final java.awt.Font AWT_FONT = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10);
    // The game's glyphs sit on a baseline 7 px below the top of the line.
    private static final int BASELINE = 7;

    public final int lineHeight = 9;
    private final FontMetrics metrics;

    public Font() {
        Graphics2D scratch = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        metrics = scratch.getFontMetrics(AWT_FONT);
        scratch.dispose();
    }

    public int width(String text) {
        return metrics.stringWidth(text);
    }

    /**
     * Word-wraps the text to lines at most maxWidth wide, as the game's splitter does: lines break
     * at newlines and at the last space that fits (that space is dropped), and a word wider than
     * the line is cut where it stops fitting.
     */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            String rest = paragraph;
            while (width(rest) > maxWidth) {
                // fit = how many leading characters fit; at least one, so the loop always advances.
                int fit = 0;
                while (fit < rest.length() && width(rest.substring(0, fit + 1)) <= maxWidth) {
                    fit++;
                }
                fit = Math.max(fit, 1);
                int space = rest.lastIndexOf(' ', fit);
                String line;
                if (space > 0) {
                    line = rest.substring(0, space);
                    rest = rest.substring(space + 1);
                } else {
                    line = rest.substring(0, fit);
                    rest = rest.substring(fit);
                }
                lines.add(() -> line);
            }
            String last = rest;
            lines.add(() -> last);
        }
        return lines;
    }

    /**
     * Draws text in the world: records the run in the buffer source at its start position after
     * the pose matrix, with the colour the game would draw. Returns the x after the text, as the
     * game does. The shadow, background and light only change how the game shades its quads.
     */
    public int drawInBatch(String text, float x, float y, int color, boolean dropShadow, Matrix4f pose,
                           MultiBufferSource bufferSource, Font.DisplayMode displayMode, int backgroundColor,
                           int packedLightCoords) {
        Vector3f at = pose.transformPosition(new Vector3f(x, y, 0));
        bufferSource.addText(text, at.x, at.y, at.z, adjustColor(color));
        return (int) x + width(text) + (dropShadow ? 1 : 0);
    }

    /**
     * Draws text onto a GUI image with its top-left at (x, y).
     */
    void draw(Graphics2D graphics, String text, int x, int y, int color) {
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        graphics.setFont(AWT_FONT);
        graphics.setColor(new Color(adjustColor(color), true));
        graphics.drawString(text, x, y + BASELINE);
    }

    /**
     * A colour with no alpha byte is drawn opaque, as the game does (it would be invisible
     * otherwise).
     */
    static int adjustColor(int color) {
        return (color & 0xFC000000) == 0 ? color | 0xFF000000 : color;
    }

    /**
     * How world text is layered; the stand-in draws everything the same way.
     */
    public enum DisplayMode {
        NORMAL
    }
}
