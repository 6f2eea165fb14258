/*
 * Mixin that shrinks the third-person camera distance by a zoom factor read from the camera
 * handler at the current partial tick.
 */
package belvemex.travelers.handler.v1211.mixin.player;

import belvemex.travelers.client.player.PlayerCameraHandler;
import belvemex.travelers.server.util.helper.TravelersRenderVertex;

import net.minecraft.client.Camera;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Scales the maximum camera zoom-out distance by the camera handler's zoom
 * factor whenever that factor is below {@code 1}.
 */
@Mixin(Camera.class)
public abstract class CameraMixin_TravelersTransition {

    @Inject(method = "getMaxZoom", at = @At("RETURN"), cancellable = true)
    private void travelers$scaleZoom(float startingDistance, CallbackInfoReturnable<Float> cir) {
        float factor = PlayerCameraHandler.zoomFactor(TravelersRenderVertex.getPartialTick());

        // Factors of 1 or more leave the vanilla distance untouched, so this hook can only shrink
        // it; a returned 4.0 with factor 0.5 becomes 2.0.
        if (factor < 1.0f) {
            cir.setReturnValue(cir.getReturnValue() * factor);
        }
    }
}
