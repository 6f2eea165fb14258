/*
 * Static facade over one version-specific IRenderVertex. setHandler installs it, and each vertex,
 * quad, partial-tick, scroll, capture and skin call forwards its arguments unchanged through
 * handler(). Any call before setHandler throws IllegalStateException, getPartialTick and the skin
 * queries included, so there is no fallback value. A later setHandler swaps the implementation for
 * all later calls.
 */
package belvemex.travelers.server.util.helper;

import belvemex.travelers.client.azure.common.render.block.AzVertexCapture;
import belvemex.travelers.server.util.helper.obj.IRenderVertex;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.Identifier;

import org.joml.Matrix4f;

public final class TravelersRenderVertex {
    /**
     * Private, so the class is reached only through its static methods.
     */
    private TravelersRenderVertex() {
    }

    /**
     * The single shared implementation; null until installed.
     */
    private static IRenderVertex handler;

    public static void setHandler(IRenderVertex impl) {
        handler = impl;
    }

    private static IRenderVertex handler() {
        if (handler == null) {
            throw new IllegalStateException("IRenderVertex not installed yet — the active version handler must call TravelersRenderVertex.setHandler(...) during onLoad before vertices are emitted.");
        }

        return handler;
    }

    /**
     * Takes a transform matrix plus separate RGBA floats and packed light, and the handler decides
     * how they are written to the buffer.
     */
    public static void putColorLight(VertexConsumer buffer,
                                     Matrix4f matrix,
                                     float x,
                                     float y,
                                     float z,
                                     float red,
                                     float green,
                                     float blue,
                                     float alpha,
                                     int packedLight
    ) {
        handler().putColorLight(buffer, matrix, x, y, z, red, green, blue, alpha, packedLight);
    }

    /**
     * Unlike the two put methods, this takes no buffer from the caller, so the target is chosen by
     * the handler.
     */
    public static void drawTexturedQuad(Matrix4f matrix, float x0, float y0, float x1, float y1, float z) {
        handler().drawTexturedQuad(matrix, x0, y0, x1, y1, z);
    }

    /**
     * Takes no matrix, and colour arrives as one packed int alongside UV, overlay, light and
     * normal; every value is passed to the handler exactly as given.
     */
    public static void putFull(VertexConsumer buffer,
                               float x,
                               float y,
                               float z,
                               int color,
                               float u,
                               float v,
                               int overlay,
                               int light,
                               float normalX,
                               float normalY,
                               float normalZ
    ) {
        handler().putFull(buffer, x, y, z, color, u, v, overlay, light, normalX, normalY, normalZ);
    }

    public static float getPartialTick() {
        return handler().getPartialTick();
    }

    /**
     * Returns whatever boolean the handler's scroll dispatch yields.
     */
    public static boolean scrollChildren(ContainerEventHandler container, double mouseX, double mouseY, double verticalAmount) {
        return handler().scrollChildren(container, mouseX, mouseY, verticalAmount);
    }

    /**
     * The returned capture wraps delegate, so vertices written through it are recorded on their
     * way to delegate.
     */
    public static AzVertexCapture createCapturingConsumer(VertexConsumer delegate) {
        return handler().createCapturingConsumer(delegate);
    }

    /**
     * The player's skin texture, as resolved by the active version handler.
     */
    public static Identifier getPlayerSkin(AbstractClientPlayer player) {
        return handler().getPlayerSkin(player);
    }

    /**
     * Whether the player's skin model is the slim (Alex) variant.
     */
    public static boolean isSlimPlayerModel(AbstractClientPlayer player){
        return handler().isSlimPlayerModel(player);
    }
}
