package belvemex.travelers.handler.v262.client;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.renderer.GameRenderer;

/**
 * No-op fog post-processing hook; fog is handled through the vanilla fog pipeline.
 */
public final class ShaderFogPostProcessor {

    /**
     * This class only has static members; the private constructor blocks instances.
     */
    private ShaderFogPostProcessor() {
    }

    /**
     * No-op.
     *
     * @param gameRenderer vanilla {@link net.minecraft.client.renderer.GameRenderer} instance.
     * @param deltaTracker vanilla {@code DeltaTracker} driving this frame.
     */
    public static void render(GameRenderer gameRenderer, DeltaTracker deltaTracker) {
        // Intentionally blank.
    }
}
