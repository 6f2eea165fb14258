/*
 * Exposes GameRenderer's private getFov, so other code can compute the field of view for a camera
 * and partial tick, with the FOV setting applied or not.
 */
package belvemex.travelers.handler.v1201.mixin.client;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Exposes vanilla's camera field of view calculation. */
@Mixin(GameRenderer.class)
public interface GameRendererAccessor {
    @Invoker("getFov")
    double travelers$invokeGetFov(Camera camera, float partialTick, boolean useFovSetting);
}
