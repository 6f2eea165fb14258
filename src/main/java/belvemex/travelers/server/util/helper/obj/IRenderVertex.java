package belvemex.travelers.server.util.helper.obj;

import belvemex.travelers.client.azure.common.render.block.AzVertexCapture;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.Identifier;

import org.joml.Matrix4f;

/**
 * Version-specific vertex and render helpers, implemented by the active
 * version handler and installed via {@code setHandler(...)} during onLoad.
 * Consumers reach it through the {@code TravelersRenderVertex} static facade.
 */
public interface IRenderVertex {

    /**
     * Takes a matrix alongside the x, y, z position, colour as four separate float channels, and
     * light already packed into one int, unlike putFull's single colour int.
     */
    void putColorLight(VertexConsumer buffer,
                       Matrix4f matrix,
                       float x,
                       float y,
                       float z,
                       float red,
                       float green,
                       float blue,
                       float alpha,
                       int packedLight
    );

    /**
     * Draws a textured quad from ({@code x0}, {@code y0}) to ({@code x1}, {@code y1}) at depth {@code z}.
     */
    void drawTexturedQuad(Matrix4f matrix,
                          float x0,
                          float y0,
                          float x1,
                          float y1,
                          float z
    );

    /**
     * Takes no matrix parameter, unlike putColorLight; colour comes as one int, texture
     * coordinates as u and v, overlay and light as separate ints, and the normal vector last.
     */
    void putFull(VertexConsumer buffer,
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
    );

    /**
     * The platform's current frame partial tick.
     */
    float getPartialTick();

    /**
     * A container's scroll dispatch.
     */
    boolean scrollChildren(ContainerEventHandler container,
                           double mouseX,
                           double mouseY,
                           double verticalAmount
    );

    /**
     * A {@link AzVertexCapture} recording the vertices put to {@code delegate}.
     */
    AzVertexCapture createCapturingConsumer(VertexConsumer delegate);

    /**
     * The player's skin texture.
     */
    Identifier getPlayerSkin(AbstractClientPlayer player);

    /**
     * Whether the player's skin model is the slim (Alex) variant.
     */
    boolean isSlimPlayerModel(AbstractClientPlayer player);
}
