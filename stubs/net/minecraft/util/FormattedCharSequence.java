// Stand-in for Minecraft 1.21.1 (not the game): one line of text ready to draw, as Font.split hands it out.
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {
    /**
     * The characters of the line. The game walks them style by style with a FormattedCharSink;
     * the stand-in draws plain text only.
     */
    String text();
}
