// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.rendertype.RenderType;

/** Gives the vertex buffer of a render type. */
@FunctionalInterface
public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);
}
