package belvemex.travelers.client.azure.common.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import it.unimi.dsi.fastutil.floats.FloatArrayList;
import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderType;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * A frame-local buffer source that records now and submits later: vertices written to {@link #getBuffer} and
 * draws handed to {@link #defer} are kept, and {@link #submitAll} replays them to a collector relative to the
 * pose given there. Each render type gets one recording consumer, in first-use order.
 */
public final class AzBufferSource {

    private final Map<RenderType, Recorder> buffers = new LinkedHashMap<>();
    private final List<Deferred> deferred = new ArrayList<>();

    public VertexConsumer getBuffer(RenderType renderType) {
        return this.buffers.computeIfAbsent(renderType, type -> new Recorder());
    }

    /** Keeps a draw made later with a pose stack at the current pose (relative to the pose given to submitAll). */
    public void defer(PoseStack poseStack, BiConsumer<PoseStack, SubmitNodeCollector> submit) {
        this.deferred.add(new Deferred(new Matrix4f(poseStack.last().pose()), submit));
    }

    /** Submits the recorded vertices per render type, then runs the deferred draws, all below {@code poseStack}. */
    public void submitAll(SubmitNodeCollector collector, PoseStack poseStack) {
        this.buffers.forEach((renderType, recorder) -> {
            if (recorder.vertexCount() > 0) {
                collector.submitCustomGeometry(poseStack, renderType, recorder::replay);
            }
        });
        for (Deferred draw : this.deferred) {
            poseStack.pushPose();
            poseStack.mulPose(draw.pose());
            draw.submit().accept(poseStack, collector);
            poseStack.popPose();
        }
    }

    private record Deferred(Matrix4f pose, BiConsumer<PoseStack, SubmitNodeCollector> submit) {
    }

    /** Records vertices: per vertex x, y, z, u, v, nx, ny, nz and colour, overlay, light. */
    private static final class Recorder implements VertexConsumer {

        private final FloatArrayList floats = new FloatArrayList();
        private final IntArrayList ints = new IntArrayList();

        int vertexCount() {
            return this.ints.size() / 3;
        }

        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            this.floats.add(x);
            this.floats.add(y);
            this.floats.add(z);
            this.floats.add(0);
            this.floats.add(0);
            this.floats.add(0);
            this.floats.add(1);
            this.floats.add(0);
            this.ints.add(0xFFFFFFFF);
            this.ints.add(0);
            this.ints.add(0);
            return this;
        }

        @Override
        public VertexConsumer setColor(int red, int green, int blue, int alpha) {
            setInt(0, (alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF);
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            setFloat(3, u);
            setFloat(4, v);
            return this;
        }

        @Override
        public VertexConsumer setUv1(int u, int v) {
            setInt(1, u & 0xFFFF | (v & 0xFFFF) << 16);
            return this;
        }

        @Override
        public VertexConsumer setUv2(int u, int v) {
            setInt(2, u & 0xFFFF | (v & 0xFFFF) << 16);
            return this;
        }

        @Override
        public VertexConsumer setNormal(float x, float y, float z) {
            setFloat(5, x);
            setFloat(6, y);
            setFloat(7, z);
            return this;
        }

        private void setFloat(int offset, float value) {
            this.floats.set(this.floats.size() - 8 + offset, value);
        }

        private void setInt(int offset, int value) {
            this.ints.set(this.ints.size() - 3 + offset, value);
        }

        /** Writes every recorded vertex to {@code buffer}, moved by {@code pose}. */
        void replay(PoseStack.Pose pose, VertexConsumer buffer) {
            Vector3f position = new Vector3f();
            Vector3f normal = new Vector3f();
            for (int i = 0, count = vertexCount(); i < count; i++) {
                int f = i * 8;
                int n = i * 3;
                pose.pose().transformPosition(this.floats.getFloat(f), this.floats.getFloat(f + 1), this.floats.getFloat(f + 2), position);
                pose.transformNormal(this.floats.getFloat(f + 5), this.floats.getFloat(f + 6), this.floats.getFloat(f + 7), normal);
                buffer.addVertex(position.x, position.y, position.z, this.ints.getInt(n), this.floats.getFloat(f + 3),
                        this.floats.getFloat(f + 4), this.ints.getInt(n + 1), this.ints.getInt(n + 2), normal.x, normal.y, normal.z);
            }
        }
    }
}
