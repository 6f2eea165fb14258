// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.gizmos;

/** How a shape gizmo is drawn. */
public record GizmoStyle(int fillColor) {
    public static GizmoStyle fill(int color) {
        return new GizmoStyle(color);
    }
}
