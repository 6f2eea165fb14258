/*
 * Records position, texture coordinates and normal for every committed vertex while passing every
 * call on unchanged to a delegate consumer. m_5483_, m_7421_ and m_5601_ only stash their latest
 * values in pending fields, and m_5752_ copies those eight floats into a growing array before
 * forwarding the commit. Pending fields are never cleared, so a vertex that skips a setter repeats
 * the previous vertex's value. reset rewinds the capture for reuse, and getCapturedData hands back
 * a trimmed copy.
 */
package belvemex.travelers.handler.v1201.render;

import belvemex.travelers.client.azure.common.render.block.AzVertexCapture;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Arrays;

/**
 * Captures the position, texture and normal of each vertex (8 floats per vertex)
 * while forwarding every call to a delegate consumer.
 */
public final class ForgeCapturingVertexConsumer implements AzVertexCapture {
    /** x, y, z, u, v, nx, ny, nz. */
    private static final int STRIDE = 8;
    /**
     * Starts at 512 vertices, which is 4096 floats, and doubles when full.
     */
    private static final int INITIAL_VERTICES = 512;

    private VertexConsumer delegate;
    private float[] buffer;
    /**
     * Index of the next free float, always a multiple of STRIDE, so vertexCount equals pos /
     * STRIDE.
     */
    private int pos;
    private int vertexCount;

    // Pending vertex accumulation state.
    private float vX, vY, vZ;
    private float vU, vV;
    private float vNx, vNy, vNz;

    public ForgeCapturingVertexConsumer(VertexConsumer delegate) {
        this.delegate = delegate;
        this.buffer = new float[STRIDE * INITIAL_VERTICES];
    }

    /**
     * Keeps the existing array, so capacity grown by an earlier capture is reused.
     */
    @Override public void reset(VertexConsumer newDelegate) { this.delegate = newDelegate; this.pos = 0; this.vertexCount = 0; }
    /**
     * Swaps only the target and leaves captured data in place.
     */
    @Override public void updateDelegate(VertexConsumer newDelegate) { this.delegate = newDelegate; }
    @Override public VertexConsumer delegate() { return delegate; }

    // --- Position chain head ---

    @Override
    public VertexConsumer m_5483_(double x, double y, double z) {
        vX = (float) x;
        vY = (float) y;
        vZ = (float) z;
        delegate.m_5483_(x, y, z);
        return this;
    }

    // --- Pass-through methods (return this for chaining) ---

    @Override public VertexConsumer m_6122_(int r, int g, int b, int a) {
        delegate.m_6122_(r, g, b, a);
        return this;
    }

    @Override public VertexConsumer m_7421_(float u, float v) {
        vU = u; vV = v;
        delegate.m_7421_(u, v);
        return this;
    }

    @Override public VertexConsumer m_7122_(int u, int v) {
        delegate.m_7122_(u, v);
        return this;
    }

    @Override public VertexConsumer m_7120_(int u, int v) {
        delegate.m_7120_(u, v);
        return this;
    }

    @Override public VertexConsumer m_5601_(float nx, float ny, float nz) {
        vNx = nx; vNy = ny; vNz = nz;
        delegate.m_5601_(nx, ny, nz);
        return this;
    }

    // --- Vertex commit: flush accumulated state ---

    @Override public void m_5752_() {
        // Records the pending vertex before forwarding the commit.
        flushVertex();
        delegate.m_5752_();
    }

    @Override public void m_7404_(int r, int g, int b, int a) {
        delegate.m_7404_(r, g, b, a);
    }

    @Override public void m_141991_() {
        delegate.m_141991_();
    }

    // --- Accessors ---

    @Override
    public float[] getCapturedData() {
        // Copies only the written floats, so three vertices give 24 floats and later captures do
        // not alter the returned array.
        return Arrays.copyOf(buffer, pos);
    }

    @Override
    public int getVertexCount() {
        return vertexCount;
    }

    // --- Internal helpers ---

    private void flushVertex() {
        ensureCapacity();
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

    private void ensureCapacity() {
        // Each flush adds exactly STRIDE floats and the length stays a multiple of STRIDE, so one
        // doubling always suffices. For example, pos 4088 still fits in 4096, but pos 4096 grows
        // the array to 8192.
        if (pos + STRIDE > buffer.length) {
            buffer = Arrays.copyOf(buffer, buffer.length * 2);
        }
    }
}
