package belvemex.travelers.client.player;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Client-side extension point that projects an attribute value into the game
 * camera.
 *
 * <p>Implementations render an overlay on the HUD and/or modify the rendering
 * field-of-view. Filters are registered via {@link CameraFilterRegistry}.</p>
 */
public interface CameraFilter {

    /**
     * Renders a screen-space effect based on the current attribute value.
     *
     * @param graphics the extracted GUI graphics
     * @param screenWidth scaled screen width
     * @param screenHeight scaled screen height
     * @param value the current attribute value
     */
    void renderOverlay(GuiGraphicsExtractor graphics, int screenWidth, int screenHeight, double value);

    /**
     * Optional: modifies the rendering field-of-view based on the current
     * attribute value.
     *
     * <p>Return the original {@code fov} unless the filter actively warps the
     * camera.</p>
     *
     * @param fov the current field of view
     * @param value the current attribute value
     * @return the (possibly modified) field of view
     */
    default double modifyFov(double fov, double value) {
        // Identity by default so overlay-only filters leave the FOV alone.
        // CameraFilterRegistry.modifyFov chains every filter, so each one receives the previous
        // filter's result rather than the original FOV.
        return fov;
    }

}
