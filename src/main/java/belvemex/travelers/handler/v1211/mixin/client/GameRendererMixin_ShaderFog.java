/*
 * Draws shader fog exactly once per renderLevel call. A per-renderer flag is reset at the head of
 * the call. Fog is drawn just before the RenderSystem.clear call and the flag is set. At the tail,
 * fog is drawn only if that clear call was never reached.
 */
package belvemex.travelers.handler.v1211.mixin.client;

import belvemex.travelers.handler.v1211.client.ShaderFogPostProcessor;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = GameRenderer.class, priority = 900)
public abstract class GameRendererMixin_ShaderFog {
    /**
     * True once fog has been drawn in the current renderLevel call; reset at its head.
     */
    private boolean travelers$shaderFogApplied;

    @Inject(method = "renderLevel", at = @At("HEAD"))
    private void travelers$beginShaderFogFrame(DeltaTracker deltaTracker, CallbackInfo ci) {
        this.travelers$shaderFogApplied = false;
    }

    /**
     * Drawn before the clear runs, so the fog pass sees the frame before that clear.
     */
    @Inject(method = "renderLevel", at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/systems/RenderSystem;clear(IZ)V"))
    private void travelers$renderShaderFogBeforeDepthClear(DeltaTracker deltaTracker, CallbackInfo ci) {
        this.travelers$shaderFogApplied = true;
        ShaderFogPostProcessor.render((GameRenderer) (Object) this, deltaTracker);
    }

    @Inject(method = "renderLevel", at = @At("TAIL"))
    private void travelers$renderShaderFogWithoutHand(DeltaTracker deltaTracker, CallbackInfo ci) {
        // Covers frames where the clear call is not reached, so fog is still drawn.
        if (!this.travelers$shaderFogApplied) {
            ShaderFogPostProcessor.render((GameRenderer) (Object) this, deltaTracker);
        }
    }
}
