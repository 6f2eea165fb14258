package belvemex.travelers.client.azure.common.model;

import java.util.List;

import org.joml.Vector3f;

/**
 * A baked cube: its own pivot (model units, X negated) and rotation (radians), and its faces as quads whose
 * corner positions are in blocks (model units / 16) and whose UVs are 0..1 texture coordinates.
 */
public record AzCube(Vector3f pivot, Vector3f rotation, List<Quad> quads) {

	/** Four corners, counter-clockwise seen from outside, and the outward face normal. */
	public record Quad(Vertex[] vertices, Vector3f normal) {}

	public record Vertex(Vector3f position, float u, float v) {}
}
