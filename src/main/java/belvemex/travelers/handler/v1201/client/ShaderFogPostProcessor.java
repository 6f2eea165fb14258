/*
 * Draws biome fog as a full-screen post-processing effect built from biome_fog.json, for frames in
 * which both biome fog and a shader pack are active. The PostChain is built lazily on the first
 * such frame and kept in static fields, then resized only when the main render target's size
 * changes. If loading fails once, the effect stays off until restart. Each frame, FogHandler's fog
 * range and colour plus view data are copied into uniforms on every pass before the chain runs.
 */
package belvemex.travelers.handler.v1201.client;

import belvemex.travelers.TravelersConstants;
import belvemex.travelers.client.misc.FogHandler;
import belvemex.travelers.client.misc.ShaderPackCompat;
import belvemex.travelers.handler.v1201.mixin.client.GameRendererAccessor;
import belvemex.travelers.handler.v1201.mixin.client.PostChainAccessor;

import com.mojang.blaze3d.systems.RenderSystem;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.PostPass;
import net.minecraft.resources.ResourceLocation;

/**
 * Applies Travelers' biome fog as a full-screen post-processing pass
 * <p>Only used while biome fog is active and a shader pack is in use</p>
 */
public final class ShaderFogPostProcessor {
    private static final ResourceLocation EFFECT = new ResourceLocation("travelers", "shaders/post/biome_fog.json");

    /**
     * Stays null until the first frame that needs it and then loads without error.
     */
    private static PostChain chain;
    /**
     * The width and height start at 0, so the first ensureChain call always resizes the new chain
     * to the real target size.
     */
    private static int width;
    private static int height;
    /**
     * Once set, this flag is never cleared, so a broken effect file produces one error log and is
     * not loaded again.
     */
    private static boolean loadFailed;
    private static boolean activationLogged;

    private ShaderFogPostProcessor() {
    }

    public static void render(GameRenderer gameRenderer, float partialTicks) {
        if (!FogHandler.isBiomeFogActive() || !ShaderPackCompat.isShaderPackInUse()) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (!ensureChain(minecraft)) {
            return;
        }

        if (!activationLogged) {
            activationLogged = true;
            TravelersConstants.LOGGER.info("Applying shader-pack compatible biome fog post effect");
        }

        // FogEnd is kept at least 0.01 past FogStart, so the range is never zero or inverted; with
        // a start of 5 and an end of 3, the end becomes 5.01.
        float fogStart = Math.max(0.0F, FogHandler.getShaderFogStart());
        float fogEnd = Math.max(fogStart + 0.01F, FogHandler.getShaderFogEnd());
        setUniform("FogStart", fogStart);
        setUniform("FogEnd", fogEnd);
        setUniform("DepthFar", gameRenderer.m_172790_());
        setUniform("FogRed", FogHandler.getR());
        setUniform("FogGreen", FogHandler.getG());
        setUniform("FogBlue", FogHandler.getB());
        setViewUniforms(gameRenderer, partialTicks, minecraft);

        // Blending and depth testing are off while the full-screen passes draw, and depth testing
        // is turned back on after the main target is used again.
        RenderSystem.disableBlend();
        RenderSystem.disableDepthTest();
        RenderSystem.resetTextureMatrix();
        chain.m_110023_(partialTicks);
        minecraft.m_91385_().m_83947_(true);
        RenderSystem.enableDepthTest();
    }

    private static void setUniform(String name, float value) {
        // The same uniform name is written into every pass of the chain, so each pass sees the
        // same values.
        for (PostPass pass : ((PostChainAccessor) chain).travelers$getPasses()) {
            pass.m_110074_().m_108960_(name).m_5985_(value);
        }
    }

    private static void setViewUniforms(GameRenderer gameRenderer, float partialTicks, Minecraft minecraft) {
        double fov = ((GameRendererAccessor) gameRenderer).travelers$invokeGetFov(gameRenderer.m_109153_(), partialTicks, true);
        // The half-angle tangent of the field of view; a 70 degree field of view gives tan(35°),
        // about 0.700.
        setUniform("TanHalfFov", (float) Math.tan(Math.toRadians(fov) * 0.5D));
        // The height is clamped to at least 1 to avoid dividing by zero; a 1920 by 1080 target
        // gives about 1.778.
        setUniform("AspectRatio", minecraft.m_91385_().f_83915_ / Math.max(1.0F, (float) minecraft.m_91385_().f_83916_));
    }

    private static boolean ensureChain(Minecraft minecraft) {
        if (loadFailed) {
            return false;
        }

        if (chain == null) {
            try {
                chain = new PostChain(minecraft.m_91097_(), minecraft.m_91098_(), minecraft.m_91385_(), EFFECT);
            } catch (IOException exception) {
                loadFailed = true;
                TravelersConstants.LOGGER.error("Failed to load the shader-pack fog post effect", exception);
                return false;
            }
        }

        int targetWidth = minecraft.m_91385_().f_83915_;
        int targetHeight = minecraft.m_91385_().f_83916_;
        // The chain is resized only when the target size has changed since the last call, not on
        // every frame.
        if (targetWidth != width || targetHeight != height) {
            width = targetWidth;
            height = targetHeight;
            chain.m_110025_(width, height);
        }

        return true;
    }
}
