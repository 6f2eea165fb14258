// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.client.gui.components.events;

/** Something on screen that takes input. */
public interface GuiEventListener {
    default boolean isMouseOver(double mouseX, double mouseY) {
        return false;
    }

    default boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }
}
