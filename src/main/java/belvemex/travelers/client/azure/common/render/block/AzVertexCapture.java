package belvemex.travelers.client.azure.common.render.block;

import com.mojang.blaze3d.vertex.VertexConsumer;

/**
 * A vertex consumer that forwards every call to a delegate and also records each vertex's position, texture
 * coordinates and normal (8 floats per vertex: x, y, z, u, v, nx, ny, nz).
 */
public interface AzVertexCapture extends VertexConsumer {

    /** Switches to a new delegate and forgets the vertices captured so far. */
    void reset(VertexConsumer delegate);

    /** Switches to a new delegate and keeps the vertices captured so far. */
    void updateDelegate(VertexConsumer delegate);

    VertexConsumer delegate();

    /** A copy of the captured data, 8 floats per vertex. */
    float[] getCapturedData();

    int getVertexCount();
}
