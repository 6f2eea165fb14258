// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

/** A rectangle on screen with a label, drawn as a box with its text. */
public abstract class AbstractWidget implements GuiEventListener, Renderable {
    public boolean active = true;
    public boolean visible = true;
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    private Component message;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public Component getMessage() {
        return message;
    }

    public void setMessage(Component message) {
        this.message = message;
    }

    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        return visible && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    @Override
    public void render(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        if (!visible) return;
        // This stub draws a plain grey box with the label for every widget, whereas in the game
        // each widget subclass draws its own look.
        graphics.fill(x, y, x + width, y + height, active ? 0xFF555555 : 0xFF2A2A2A);
        graphics.text(Minecraft.getInstance().font, message.getString(), x + 4, y + (height - 8) / 2, active ? 0xFFFFFFFF : 0xFFA0A0A0);
    }
}
