// Stand-in for Minecraft 1.21.1 (not the game): where a widget puts what the narrator should say about it.
package net.minecraft.client.gui.narration;

import net.minecraft.network.chat.Component;

public interface NarrationElementOutput {
    void add(NarratedElementType type, Component contents);
}
