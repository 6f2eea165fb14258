/*
 * Draws biome fog as a full-screen post-processing pass, but only while FogHandler reports active
 * biome fog and ShaderPackCompat reports a shader pack; otherwise render does nothing. The
 * PostChain for the biome_fog effect is built lazily and kept in static fields, along with the
 * last framebuffer size it was resized to. Each render call feeds the fog distances, fog color and
 * camera projection values in as uniforms, runs the chain and then rebinds the main target.
 */
package belvemex.travelers.handler.v1211.client;

import belvemex.travelers.TravelersConstants;
import belvemex.travelers.client.misc.FogHandler;
import belvemex.travelers.client.misc.ShaderPackCompat;
import belvemex.travelers.handler.v1211.mixin.client.GameRendererAccessor;

import com.mojang.blaze3d.systems.RenderSystem;

import java.io.IOException;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.resources.ResourceLocation;

public final class ShaderFogPostProcessor {
    private static final ResourceLocation EFFECT = ResourceLocation.fromNamespaceAndPath("travelers", "shaders/post/biome_fog.json");

    private static PostChain chain;
    private static int width;
    private static int height;
    /**
     * Once a load fails, this stays true, so the effect is never rebuilt for the rest of the
     * session.
     */
    private static boolean loadFailed;
    /**
     * Makes the activation message appear in the log only once.
     */
    private static boolean activationLogged;

    private ShaderFogPostProcessor() {
    }

    public static void render(GameRenderer gameRenderer, DeltaTracker deltaTracker) {
        if (!FogHandler.isBiomeFogActive() || !ShaderPackCompat.isShaderPackInUse()) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        if (!ensureChain(minecraft)) {
            return;
        }

        if (!activationLogged) {
            activationLogged = true;
            TravelersConstants.LOGGER.info("Applying shader-pack compatible biome fog post effect");
        }

        // A negative start is clamped to 0, and the end is kept at least 0.01 beyond the start so
        // the range is never empty or inverted. For example, start 5 and end 3 give an end of
        // 5.01.
        float fogStart = Math.max(0.0F, FogHandler.getShaderFogStart());
        float fogEnd = Math.max(fogStart + 0.01F, FogHandler.getShaderFogEnd());
        chain.setUniform("FogStart", fogStart);
        chain.setUniform("FogEnd", fogEnd);
        chain.setUniform("DepthFar", gameRenderer.getDepthFar());
        chain.setUniform("FogRed", FogHandler.getR());
        chain.setUniform("FogGreen", FogHandler.getG());
        chain.setUniform("FogBlue", FogHandler.getB());
        setViewUniforms(gameRenderer, deltaTracker.getGameTimeDeltaPartialTick(true), minecraft);

        // The pass runs with blending and depth testing off. Afterwards the main target is rebound
        // for writing and depth testing is turned back on, so later rendering draws into the world
        // framebuffer again.
        RenderSystem.disableBlend();
        RenderSystem.disableDepthTest();
        RenderSystem.resetTextureMatrix();
        chain.process(deltaTracker.getGameTimeDeltaTicks());
        minecraft.getMainRenderTarget().bindWrite(true);
        RenderSystem.enableDepthTest();
    }

    /**
     * Returns false permanently after a load failure. Otherwise it builds the chain once and
     * resizes it whenever the main target's size differs from the stored one. Width and height
     * start at 0, so the first successful call always resizes.
     */
    private static boolean ensureChain(Minecraft minecraft) {
        if (loadFailed) {
            return false;
        }

        if (chain == null) {
            try {
                chain = new PostChain(
                        minecraft.getTextureManager(),
                        minecraft.getResourceManager(),
                        minecraft.getMainRenderTarget(),
                        EFFECT
                );
            } catch (IOException exception) {
                loadFailed = true;
                TravelersConstants.LOGGER.error("Failed to load the shader-pack fog post effect", exception);
                return false;
            }
        }

        int targetWidth = minecraft.getMainRenderTarget().width;
        int targetHeight = minecraft.getMainRenderTarget().height;
        if (targetWidth != width || targetHeight != height) {
            width = targetWidth;
            height = targetHeight;
            chain.resize(width, height);
        }

        return true;
    }

    private static void setViewUniforms(GameRenderer gameRenderer, float partialTick, Minecraft minecraft) {
        double fov = ((GameRendererAccessor) gameRenderer).travelers$invokeGetFov(gameRenderer.getMainCamera(), partialTick, true);
        // The FOV in degrees is halved and converted to radians before taking the tangent; for
        // example, 70° gives tan(35°) ≈ 0.700.
        chain.setUniform("TanHalfFov", (float) Math.tan(fov * 0.5 * (Math.PI / 180.0)));
        chain.setUniform(
                "AspectRatio",
                minecraft.getMainRenderTarget().width / (float) Math.max(1.0F, minecraft.getMainRenderTarget().height)
        );
    }
}
