// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.client.renderer.culling;

import org.joml.Matrix4f;

/** The view frustum of a frame; the stand-in culls nothing. */
public class Frustum {
    public Frustum(Matrix4f modelView, Matrix4f projection) {
    }
}
