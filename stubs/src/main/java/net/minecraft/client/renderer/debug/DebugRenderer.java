// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.client.renderer.debug;

import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.util.debug.DebugValueAccess;

/** Emits the debug gizmos of a frame; the stand-in has no vanilla debug views of its own. */
public class DebugRenderer {
    public void emitGizmos(Frustum frustum, double camX, double camY, double camZ, float partialTick) {
    }

    /** One debug view. */
    public interface SimpleDebugRenderer {
        void emitGizmos(double camX, double camY, double camZ, DebugValueAccess access, Frustum frustum, float partialTick);
    }
}
