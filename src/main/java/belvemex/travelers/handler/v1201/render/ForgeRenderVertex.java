/*
 * Implements the IRenderVertex operations on the game's rendering and GUI calls. These cover
 * emitting coloured or fully specified vertices, drawing a textured quad at once, screen and
 * button backgrounds, scroll dispatch and player skin lookup. createCapturingConsumer wraps a
 * consumer in ForgeCapturingVertexConsumer so vertex data can be recorded as it is emitted.
 */
package belvemex.travelers.handler.v1201.render;

import belvemex.travelers.client.azure.common.render.block.AzVertexCapture;
import belvemex.travelers.server.util.helper.obj.IRenderVertex;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

public final class ForgeRenderVertex implements IRenderVertex {
    @Override
    public void putColorLight(VertexConsumer buffer, Matrix4f matrix, float x, float y, float z, float red, float green, float blue, float alpha, int packedLight) {
        // The position passes through the matrix first, then colour and packed light are set, and
        // m_5752_ commits the vertex.
        buffer.m_252986_(matrix, x, y, z)
                .m_85950_(red, green, blue, alpha)
                .m_85969_(packedLight)
                .m_5752_();
    }

    @Override
    public void drawTexturedQuad(Matrix4f matrix, float x0, float y0, float x1, float y1, float z) {
        BufferBuilder builder = Tesselator.m_85913_().m_85915_();
        // Begins a QUADS batch; the four vertices below run (x0,y0), (x0,y1), (x1,y1), (x1,y0),
        // mapping texture coordinates 0 to 1 across the rectangle.
        builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
        builder.m_252986_(matrix, x0, y0, z).m_7421_(0f, 0f).m_5752_();
        builder.m_252986_(matrix, x0, y1, z).m_7421_(0f, 1f).m_5752_();
        builder.m_252986_(matrix, x1, y1, z).m_7421_(1f, 1f).m_5752_();
        builder.m_252986_(matrix, x1, y0, z).m_7421_(1f, 0f).m_5752_();
        // Ends the batch and uploads it, so the builder is free for the next begin.
        BufferUploader.m_231202_(builder.m_231175_());
    }

    @Override
    public void renderBackground(Screen screen, GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        screen.m_280273_(graphics);
    }

    @Override
    public void putFull(VertexConsumer buffer, float x, float y, float z, int color, float u, float v, int overlay, int light, float nx, float ny, float nz) {
        // Unpacks colour as ARGB, so 0x80FF0000 gives a=128, r=255, g=0 and b=0.
        int a = (color >>> 24) & 0xFF;
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;
        buffer.m_5483_(x, y, z)
                .m_6122_(r, g, b, a)
                .m_7421_(u, v)
                .m_86008_(overlay)
                .m_85969_(light)
                .m_5601_(nx, ny, nz)
                .m_5752_();
    }

    @Override
    public float getPartialTick() {
        return Minecraft.m_91087_().m_91296_();
    }

    private static final ResourceLocation WIDGETS =
            new ResourceLocation("textures/gui/widgets.png");

    @Override
    public void drawButtonBackground(GuiGraphics graphics, int x, int y, int width, int height, boolean active, boolean hovered) {
        // Row 0 is inactive, 1 is active and 2 is active and hovered, giving vOffset 46, 66 or 86
        // at a 20-pixel spacing.
        int row = !active ? 0 : (hovered ? 2 : 1);
        int vOffset = 46 + row * 20;
        graphics.m_280027_(WIDGETS, x, y, width, height, 20, 4, 200, 20, 0, vOffset);
    }

    @Override
    public boolean scrollChildren(ContainerEventHandler container, double mouseX, double mouseY, double verticalAmount) {
        // Sends the scroll to the child under the mouse, if any, and returns true only when that
        // child reports it handled it.
        return container.m_94729_(mouseX, mouseY)
                .filter(child -> child.m_6050_(mouseX, mouseY, verticalAmount))
                .isPresent();
    }

    @Override
    public AzVertexCapture createCapturingConsumer(VertexConsumer delegate) {
        return new ForgeCapturingVertexConsumer(delegate);
    }

    @Override
    public ResourceLocation getPlayerSkin(AbstractClientPlayer player) {
        PlayerInfo info = getPlayerInfo(player);
        // Without a player entry, falls back to the default skin chosen from the player's UUID.
        return info != null ? info.m_105337_() : DefaultPlayerSkin.m_118627_(player.m_20148_());
    }

    @Override
    public boolean isSlimPlayerModel(AbstractClientPlayer player) {
        PlayerInfo info = getPlayerInfo(player);
        // Slim only when an entry exists and its model name is exactly "slim"; a missing entry
        // gives false.
        return info != null && "slim".equals(info.m_105336_());
    }

    private static PlayerInfo getPlayerInfo(AbstractClientPlayer player) {
        // Null when m_91403_() is null, otherwise the lookup by the player's UUID, which may
        // itself be null.
        return Minecraft.m_91087_().m_91403_() == null ? null : Minecraft.m_91087_().m_91403_().m_104949_(player.m_20148_());
    }
}
