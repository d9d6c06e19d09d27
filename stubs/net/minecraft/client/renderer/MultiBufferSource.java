// Stand-in for Minecraft 1.21.1 (not the game): collects what is drawn in the world; here the text runs Font.drawInBatch draws.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The game's buffer source hands out vertex buffers per render type; the stand-in keeps each
 * text run instead, so a host can read what a renderer drew and where.
 */
public class MultiBufferSource {
    private final List<TextRun> textRuns = new ArrayList<>();

    /**
     * Called by Font.drawInBatch with the run's start point after the pose matrix and its ARGB
     * colour.
     */
    public void addText(String text, float x, float y, float z, int color) {
        textRuns.add(new TextRun(text, x, y, z, color));
    }

    /**
     * Host: every run drawn so far, in drawing order.
     */
    public List<TextRun> getTextRuns() {
        return Collections.unmodifiableList(textRuns);
    }

    public record TextRun(String text, float x, float y, float z, int color) {
    }
}
