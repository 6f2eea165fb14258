/*
 * Mixin on Camera that scales the distance returned by getMaxZoom by the camera handler's zoom
 * factor for the current partial tick. The factor is applied only when it is below 1, so this hook
 * can shorten the returned distance but never lengthen it.
 */
package belvemex.travelers.handler.v1201.mixin.player;

import belvemex.travelers.client.player.PlayerCameraHandler;
import belvemex.travelers.server.util.helper.TravelersRenderVertex;

import net.minecraft.client.Camera;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Camera.class)
public abstract class CameraMixin_TravelersTransition {

    @Inject(method = "getMaxZoom", at = @At("RETURN"), cancellable = true)
    private void travelers$scaleZoom(double startingDistance, CallbackInfoReturnable<Double> cir) {
        float factor = PlayerCameraHandler.zoomFactor(TravelersRenderVertex.getPartialTick());
        // For example, a factor of 0.5 turns a returned 4.0 into 2.0, while a factor of 1.2 leaves
        // 4.0 unchanged.
        if (factor < 1.0f) {
            cir.setReturnValue(cir.getReturnValue() * factor);
        }
    }
}
