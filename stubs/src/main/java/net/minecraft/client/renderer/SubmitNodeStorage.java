// Stand-in for Minecraft 26.2 (not the game's code): the stand-in renderer, which records what is submitted.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.renderer.rendertype.RenderType;

/**
 * Runs each submit at once into a recording buffer per render type, so a frame's vertices can be
 * counted and read.
 */
public class SubmitNodeStorage implements SubmitNodeCollector, MultiBufferSource {
    private final Map<RenderType, BufferBuilder> buffers = new LinkedHashMap<>();
    private int submits;

    @Override
    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
        submits++;
        renderer.render(poseStack.last().copy(), getBuffer(renderType));
    }

    @Override
    public VertexConsumer getBuffer(RenderType renderType) {
        return buffers.computeIfAbsent(renderType, type -> new BufferBuilder());
    }

    public Set<RenderType> renderTypes() {
        return Collections.unmodifiableSet(buffers.keySet());
    }

    public List<BufferBuilder.Vertex> vertices(RenderType renderType) {
        BufferBuilder buffer = buffers.get(renderType);
        return buffer == null ? List.of() : buffer.vertices();
    }

    public int vertexCount() {
        return buffers.values().stream().mapToInt(BufferBuilder::vertexCount).sum();
    }
}
