// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.gizmos;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Emits debug shapes for the current frame; the stand-in records them so a run can read them. */
public final class Gizmos {
    private static final List<Gizmo> EMITTED = new ArrayList<>();

    private Gizmos() {}

    private static synchronized Gizmo emit(Gizmo gizmo) {
        EMITTED.add(gizmo);
        return gizmo;
    }

    public static Gizmo line(Vec3 from, Vec3 to, int color, float width) {
        return emit(new Gizmo("line", new Vec3[] {from, to}, color, width, null));
    }

    public static Gizmo cuboid(AABB box, GizmoStyle style) {
        return emit(new Gizmo("cuboid", box, style.fillColor(), 0.0F, null));
    }

    public static Gizmo billboardTextOverBlock(String text, BlockPos pos, int line, int color, float scale) {
        return emit(new Gizmo("text", pos, color, scale, text));
    }

    /** Everything emitted since the last clear, oldest first. */
    public static synchronized List<Gizmo> emitted() {
        return new ArrayList<>(EMITTED);
    }

    public static synchronized void clear() {
        EMITTED.clear();
    }
}
