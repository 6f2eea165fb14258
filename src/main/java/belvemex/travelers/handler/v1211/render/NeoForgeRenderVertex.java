/*
 * Adapts the game's rendering and GUI calls to the IRenderVertex interface, so callers can draw
 * vertices, quads, button backgrounds and screen backgrounds, read the partial tick, route mouse
 * scrolls and query player skins without touching this API directly. Most methods forward to a
 * single game call. The only state kept is a constant set of button sprites.
 */
package belvemex.travelers.handler.v1211.render;

import belvemex.travelers.server.util.helper.obj.IRenderVertex;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Minecraft;

import org.joml.Matrix4f;

public final class NeoForgeRenderVertex implements IRenderVertex {
	@Override
	public void putColorLight(VertexConsumer buffer, Matrix4f matrix, float x, float y, float z,
		float r, float g, float b, float a, int light) {
		// Position is transformed by the matrix before colour and packed light are attached, and
		// the calls must be chained on the same vertex in this order.
		buffer.addVertex(matrix, x, y, z).setColor(r, g, b, a).setLight(light);
	}

	@Override
	public void drawTexturedQuad(Matrix4f matrix, float x1, float y1, float x2, float y2, float z) {
		// Starts a quad batch whose vertices carry only position and texture coordinates, so no
		// colour or light is set here.
		BufferBuilder builder = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);
		// Corners go (x1,y1), (x1,y2), (x2,y2), (x2,y1) with UVs spanning 0 to 1, so the whole
		// texture is stretched over the rectangle and (x1,y1) gets texture corner (0,0).
		builder.addVertex(matrix, x1, y1, z).setUv(0, 0);
		builder.addVertex(matrix, x1, y2, z).setUv(0, 1);
		builder.addVertex(matrix, x2, y2, z).setUv(1, 1);
		builder.addVertex(matrix, x2, y1, z).setUv(1, 0);
		// buildOrThrow cannot fail here, because four vertices are always added before it.
		BufferUploader.drawWithShader(builder.buildOrThrow());
	}

	@Override
	public void renderBackground(net.minecraft.client.gui.screens.Screen screen, net.minecraft.client.gui.GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		screen.renderBackground(graphics, mouseX, mouseY, partialTick);
	}

	@Override
	public void putFull(VertexConsumer buffer, float x, float y, float z, int color,
		float u, float v, int overlay, int light, float nx, float ny, float nz) {
		// Sends every vertex attribute in one call, with colour given as a single packed int
		// instead of separate floats.
		buffer.addVertex(x, y, z, color, u, v, overlay, light, nx, ny, nz);
	}

	@Override
	public float getPartialTick() {
		return Minecraft.getInstance().getTimer().getGameTimeDeltaPartialTick(true);
	}

	/**
	 * Holds the normal, disabled and highlighted button sprites, chosen per draw by
	 * drawButtonBackground.
	 */
	private static final net.minecraft.client.gui.components.WidgetSprites BUTTON_SPRITES =
			new net.minecraft.client.gui.components.WidgetSprites(
					net.minecraft.resources.ResourceLocation.withDefaultNamespace("widget/button"),
					net.minecraft.resources.ResourceLocation.withDefaultNamespace("widget/button_disabled"),
					net.minecraft.resources.ResourceLocation.withDefaultNamespace("widget/button_highlighted"));

	@Override
	public void drawButtonBackground(net.minecraft.client.gui.GuiGraphics graphics, int x, int y, int width, int height, boolean active, boolean hovered) {
		// Inactive gives the disabled sprite, active and hovered gives the highlighted one, and
		// anything else gives the normal one.
		net.minecraft.resources.ResourceLocation id = BUTTON_SPRITES.get(active, hovered);
		graphics.blitSprite(id, x, y, width, height);
	}

	@Override
	public boolean scrollChildren(net.minecraft.client.gui.components.events.ContainerEventHandler container, double mouseX, double mouseY, double amount) {
		// The amount is passed as vertical scroll with zero horizontal. The result is true only
		// when a child sits under the cursor and handles the scroll.
		return container.getChildAt(mouseX, mouseY).filter(child -> child.mouseScrolled(mouseX, mouseY, 0D, amount)).isPresent();
	}

	@Override
	public belvemex.travelers.client.azure.common.render.block.AzVertexCapture createCapturingConsumer(VertexConsumer delegate) {
		return new NeoForgeCapturingVertexConsumer(delegate);
	}

	// Skin texture from the player's cached skin info.
	@Override
	public net.minecraft.resources.ResourceLocation getPlayerSkin(net.minecraft.client.player.AbstractClientPlayer player) {
		return player.getSkin().texture();
	}

	// SLIM vs WIDE arm model.
	@Override
	public boolean isSlimPlayerModel(net.minecraft.client.player.AbstractClientPlayer player) {
		// Any model whose name is not exactly SLIM counts as the wide arm model.
		return "SLIM".equals(player.getSkin().model().name());
	}
}
