package belvemex.travelers.client.player;

import belvemex.travelers.player.TravelersPlayerSystem;
import belvemex.travelers.player.attribute.builtin.StaminaAttribute;
import belvemex.travelers.player.spec.StaminaSpec;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Renders camera filter overlays and the stamina bar above the hotbar area. The bar
 * is drawn only when {@link belvemex.travelers.player.spec.StaminaSpec#showHud} is
 * set and stamina is not full, so it stays out of the way until it matters.
 */
public final class TravelersHudRenderer {

    private static final int BAR_WIDTH = 182;
    private static final int BAR_HEIGHT = 3;
    private static final int COLOR_BG = 0xAA000000;
    private static final int COLOR_FILL = 0xFF3FD16A;
    private static final int COLOR_LOW = 0xFFD1743F;

    private TravelersHudRenderer() {
    }

    /** Draws the HUD elements for the current frame. */
    public static void render(GuiGraphicsExtractor graphics, int screenWidth, int screenHeight) {
        // Filter overlays are drawn before any early return, so they show even when the stamina
        // bar does not.
        CameraFilterRegistry.renderOverlays(graphics, screenWidth, screenHeight);

        StaminaSpec spec = TravelersPlayerSystem.stamina();
        if (spec == null || !spec.showHud) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.gui.hud.isHidden()) return;
        if (mc.player.isSpectator() || mc.player.isCreative()) return;

        double pool = StaminaAttribute.get(mc.player);
        // A non-positive max gives ratio 0, so an empty bar is drawn.
        double max = spec.max <= 0 ? 0 : spec.max;
        double ratio = max <= 0 ? 0 : Math.max(0, Math.min(1, pool / max));
        // Full stamina hides the bar.
        if (ratio >= 1.0) return;

        int x = screenWidth / 2 - BAR_WIDTH / 2;
        int y = screenHeight - 44;
        // Fill width in pixels. For example, ratio 0.5 gives 91 of 182.
        int filled = (int) Math.round(BAR_WIDTH * ratio);

        // The background extends 1 px past the bar on every side.
        graphics.fill(x - 1, y - 1, x + BAR_WIDTH + 1, y + BAR_HEIGHT + 1, COLOR_BG);
        // Below 25% the fill switches to the low colour.
        graphics.fill(x, y, x + filled, y + BAR_HEIGHT, ratio < 0.25 ? COLOR_LOW : COLOR_FILL);
    }
}
