// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/** Something drawn each GUI frame. */
@FunctionalInterface
public interface Renderable {
    void render(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick);
}
