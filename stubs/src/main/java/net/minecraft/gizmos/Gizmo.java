// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.gizmos;

/**
 * One emitted debug shape, as the stand-in renderer records it: kind "line" (shape: Vec3[] {from, to}),
 * "cuboid" (shape: AABB) or "text" (shape: BlockPos, with the text).
 */
public record Gizmo(String kind, Object shape, int color, float size, String text) {}
