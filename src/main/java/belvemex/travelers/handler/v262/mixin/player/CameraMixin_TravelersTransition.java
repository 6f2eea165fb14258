/*
 * Hooks the camera's maximum-distance query so the player camera handler can pull the camera
 * closer, sampling its factor at the current partial tick so the distance changes smoothly between
 * frames.
 */
package belvemex.travelers.handler.v262.mixin.player;

import belvemex.travelers.client.player.PlayerCameraHandler;
import belvemex.travelers.server.util.helper.TravelersRenderVertex;

import net.minecraft.client.Camera;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Scales the return value of {@link Camera#getMaxZoom(float)} by the player camera zoom factor
 * whenever that factor is below 1.
 */
@Mixin(Camera.class)
public abstract class CameraMixin_TravelersTransition {

    /**
     * Injecting at RETURN lets vanilla compute its distance first; this callback only rescales
     * that result.
     */
    @Inject(method = "getMaxZoom", at = @At("RETURN"), cancellable = true)
    private void travelers$scaleZoom(float startingDistance, CallbackInfoReturnable<Float> cir) {
        float factor = PlayerCameraHandler.zoomFactor(TravelersRenderVertex.getPartialTick());
        // A factor of 1 or more leaves vanilla's value untouched, so the camera can only move in;
        // for example 4.0 with factor 0.5 becomes 2.0.
        if (factor < 1f) cir.setReturnValue(cir.getReturnValue() * factor);
    }
}
