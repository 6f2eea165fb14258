// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

/** Collects a GUI frame's draws; the stand-in records them so a run can read them. */
public class GuiGraphicsExtractor {
    private final int width;
    private final int height;
    private final List<Draw> draws = new ArrayList<>();

    public GuiGraphicsExtractor(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    /** A filled rectangle between the two corners, ARGB colour. */
    public void fill(int x0, int y0, int x1, int y1, int color) {
        draws.add(new Draw("fill", Math.min(x0, x1), Math.min(y0, y1), Math.max(x0, x1), Math.max(y0, y1), color, null, null));
    }

    public void text(Font font, String text, int x, int y, int color) {
        draws.add(new Draw("text", x, y, x + font.width(text), y + font.lineHeight, color, null, text));
    }

    public List<Draw> draws() {
        return Collections.unmodifiableList(draws);
    }

    /** One recorded draw. */
    public record Draw(String kind, int x0, int y0, int x1, int y1, int color, @Nullable Identifier texture, @Nullable String text) {
    }
}
