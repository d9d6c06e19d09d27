// Stand-in for Minecraft 1.21.1 (not the game): the kind of a narrated piece of a widget.
package net.minecraft.client.gui.narration;

public enum NarratedElementType {
    TITLE
}
