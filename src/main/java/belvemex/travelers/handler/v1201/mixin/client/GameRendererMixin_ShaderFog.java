/*
 * Draws ShaderFogPostProcessor's fog during level rendering, ideally just before renderLevel
 * clears depth. A boolean field records whether that happened this frame: it is reset at HEAD, set
 * at the clear, and checked at TAIL. The fallback draw therefore runs only in frames where the
 * clear was never reached.
 */
package belvemex.travelers.handler.v1201.mixin.client;

import belvemex.travelers.handler.v1201.client.ShaderFogPostProcessor;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = GameRenderer.class, priority = 900)
public abstract class GameRendererMixin_ShaderFog {
    /**
     * Per-renderer flag for the current frame; it is meaningful only between the HEAD and TAIL
     * injections of one renderLevel call.
     */
    private boolean travelers$shaderFogApplied;

    @Inject(method = "renderLevel", at = @At("HEAD"))
    private void travelers$beginShaderFogFrame(float partialTick, long limitTime, PoseStack poseStack, CallbackInfo ci) {
        travelers$shaderFogApplied = false;
    }

    /**
     * The INVOKE point is just before the call to RenderSystem.clear(int, boolean). With no
     * ordinal, it matches every such call in renderLevel, and fog is drawn at each one.
     */
    @Inject(method = "renderLevel", at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/systems/RenderSystem;clear(IZ)V"))
    private void travelers$renderShaderFogBeforeDepthClear(float partialTick, long limitTime, PoseStack poseStack, CallbackInfo ci) {
        // The flag is set before rendering, so the TAIL check treats the frame as handled.
        travelers$shaderFogApplied = true;
        ShaderFogPostProcessor.render((GameRenderer) (Object) this, partialTick);
    }

    @Inject(method = "renderLevel", at = @At("TAIL"))
    private void travelers$renderShaderFogWithoutHand(float partialTick, long limitTime, PoseStack poseStack, CallbackInfo ci) {
        // Fallback when the depth clear was not reached this frame.
        if (!travelers$shaderFogApplied) ShaderFogPostProcessor.render((GameRenderer) (Object) this, partialTick);
    }
}
