package belvemex.travelers.handler.v262.render;

import belvemex.travelers.client.azure.common.render.block.AzVertexCapture;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Arrays;

/**
 * Captures the position, texture and normal of each vertex (8 floats per vertex)
 * while forwarding every call to a delegate consumer.
 */
public final class NeoForgeCapturingVertexConsumer implements AzVertexCapture {
    /** x, y, z, u, v, nx, ny, nz. */
    private static final int STRIDE = 8;
    private static final int INITIAL_VERTICES = 512;

    private VertexConsumer delegate;
    private float[] buffer;
    private int pos;
    private int vertexCount;

    /**
     * There is no end-of-vertex call on this version: a vertex is committed when the next one
     * starts, or when the captured data is read.
     */
    private boolean pending;
    private float vX, vY, vZ;
    /**
     * Texture and normal carry over between vertices, so a vertex whose chain skips them records
     * the previous vertex's values, or zero before any.
     */
    private float vU, vV;
    private float vNx, vNy, vNz;

    public NeoForgeCapturingVertexConsumer(VertexConsumer delegate) {
        this.delegate = delegate;
        this.buffer = new float[STRIDE * INITIAL_VERTICES];
    }

    /** The grown array is kept for reuse; a vertex still pending is dropped. */
    @Override
    public void reset(VertexConsumer newDelegate) {
        this.delegate = newDelegate;
        this.pos = 0;
        this.vertexCount = 0;
        this.pending = false;
    }

    @Override
    public void updateDelegate(VertexConsumer newDelegate) {
        this.delegate = newDelegate;
    }

    @Override
    public VertexConsumer delegate() {
        return delegate;
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        flushVertex();
        vX = x;
        vY = y;
        vZ = z;
        pending = true;
        delegate.addVertex(x, y, z);
        return this;
    }

    @Override
    public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        delegate.setColor(red, green, blue, alpha);
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        vU = u;
        vV = v;
        delegate.setUv(u, v);
        return this;
    }

    @Override
    public VertexConsumer setUv1(int u, int v) {
        delegate.setUv1(u, v);
        return this;
    }

    @Override
    public VertexConsumer setUv2(int u, int v) {
        delegate.setUv2(u, v);
        return this;
    }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
        vNx = x;
        vNy = y;
        vNz = z;
        delegate.setNormal(x, y, z);
        return this;
    }

    @Override
    public float[] getCapturedData() {
        flushVertex();
        // Trimmed copy; later captures do not change an array already returned.
        return Arrays.copyOf(buffer, pos);
    }

    @Override
    public int getVertexCount() {
        flushVertex();
        return vertexCount;
    }

    private void flushVertex() {
        if (!pending) {
            return;
        }
        pending = false;
        if (pos + STRIDE > buffer.length) {
            buffer = Arrays.copyOf(buffer, buffer.length * 2);
        }
        buffer[pos++] = vX;
        buffer[pos++] = vY;
        buffer[pos++] = vZ;
        buffer[pos++] = vU;
        buffer[pos++] = vV;
        buffer[pos++] = vNx;
        buffer[pos++] = vNy;
        buffer[pos++] = vNz;
        vertexCount++;
    }
}
