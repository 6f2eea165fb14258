/*
 * Draws debug gizmos for entity paths. addPath stores one path per entity id with its creation
 * time; emitGizmos draws every stored path, then drops entries whose path is done or older than
 * five seconds. Drawing happens only while TravelersDebug.debugPath is set and skips anything more
 * than 80 blocks from the camera. It shows a coloured line through the nodes, a box per node,
 * labels, the open and closed search sets when present, and a pillar linked to an optional final
 * target.
 */
package belvemex.travelers.client.debug;

import belvemex.travelers.TravelersDebug;
import belvemex.travelers.server.animal.entity.pathingsystem.TravelersPath;
import belvemex.travelers.server.animal.entity.pathingsystem.node.obj.TravelersNode;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.debug.DebugRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.gizmos.GizmoStyle;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.util.ARGB;
import net.minecraft.util.Mth;
import net.minecraft.util.Util;
import net.minecraft.util.debug.DebugValueAccess;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class TravelersPathfindingRenderer implements DebugRenderer.SimpleDebugRenderer {
	public static final TravelersPathfindingRenderer INSTANCE = new TravelersPathfindingRenderer();
	private static final long LIFETIME = 5000L;
	private static final float MAX_RENDER_DIST = 80.0F;

	private record PathData(TravelersPath path, float maxDist, long created, @Nullable BlockPos finalTarget) {}
	/**
	 * A concurrent map, so paths can be added while emitGizmos iterates and removes entries.
	 */
	private final Map<Integer, PathData> paths = new ConcurrentHashMap<>();

	public void addPath(int entityId, TravelersPath path, float maxDist, @Nullable BlockPos finalTarget) {
		// Keyed by entity id, so a new path for the same entity replaces the old one and restarts
		// its lifetime.
		paths.put(entityId, new PathData(path, maxDist, Util.getMillis(), finalTarget));
	}

    @Override
    public void emitGizmos(double camX, double camY, double camZ,
                           DebugValueAccess access, Frustum frustum, float partialTick) {
        if (paths.isEmpty()) return;
		
		long now = Util.getMillis();
		for (PathData data : paths.values()) {
			emitPath(data, camX, camY, camZ);
		}
		// Runs after drawing, so a finished path is still drawn on its last frame; expiry applies
		// even while debugPath is off.
		paths.entrySet().removeIf(e -> e.getValue().path.isDone() || now - e.getValue().created > LIFETIME);
    }

	private static void emitPath(PathData pathData, double camX, double camY, double camZ) {
		if (!TravelersDebug.debugPath) return;
		TravelersPath path = pathData.path();

		emitPathLine(path, camX, camY, camZ);
		BlockPos target = path.getTarget();
		if (distanceToCamera(target, camX, camY, camZ) <= MAX_RENDER_DIST) {
			emitPillar(target, ARGB.colorFromFloat(0.6F, 0.0F, 1.0F, 0.0F));
		}

		for (int i = 0; i < path.getNodeCount(); i++) {
			TravelersNode node = path.getNode(i);
			if (distanceToCamera(node.asBlockPos(), camX, camY, camZ) > MAX_RENDER_DIST) continue;

			double nx = node.x + 0.5;
			double ny = node.y + 0.1;
			double nz = node.z + 0.5;

			// The first node gets a green box, the node the path will move to next a larger yellow
			// one, and the rest flat blue tiles 0.01 high.
			if (i == 0) {
				emitBox(nx, ny, nz, 0.3F, 0.3F, ARGB.colorFromFloat(0.8F, 0.0F, 1.0F, 0.0F));
			} else if (i == path.getNextNodeIndex()) {
				emitBox(nx, ny, nz, 0.35F, 0.35F, ARGB.colorFromFloat(0.9F, 1.0F, 0.85F, 0.0F));
			} else {
				emitBox(nx, ny, nz, 0.25F, 0.01F, ARGB.colorFromFloat(0.7F, 0.2F, 0.6F, 1.0F));
			}

			boolean first = i == 0;
			boolean last = i == path.getNodeCount() - 1;
			// Labels go on the first and last nodes and wherever the type differs from the
			// previous node; Locale.ROOT keeps the cost printed with a dot, e.g. 1.50.
			boolean typeChange = !first && !path.getNode(i - 1).type.equals(node.type);
			if (first || last || typeChange) {
				Gizmos.billboardTextOverBlock(
						node.type + " | " + String.format(Locale.ROOT, "%.2f", node.costMalus),
						node.asBlockPos(),
						0,
						-1,
						0.02F
				);
			}
		}

		// Closed-set nodes are drawn in red and open-set nodes in cyan, smaller than path nodes.
		if (path.debugData() != null) {
			for (TravelersNode n : path.debugData().closedSet()) {
				emitBox(n.x + 0.5, n.y + 0.1, n.z + 0.5, 0.15F, 0.15F,
						ARGB.colorFromFloat(0.5F, 1.0F, 0.3F, 0.3F));
			}
			for (TravelersNode n : path.debugData().openSet()) {
				emitBox(n.x + 0.5, n.y + 0.1, n.z + 0.5, 0.15F, 0.15F,
						ARGB.colorFromFloat(0.5F, 0.3F, 1.0F, 1.0F));
			}
		}

		BlockPos finalTarget = pathData.finalTarget();
		if (finalTarget != null) {
			int orange = ARGB.colorFromFloat(0.8F, 1.0F, 0.5F, 0.0F);
			emitPillar(finalTarget, orange);

			TravelersNode lastNode = path.getNode(path.getNodeCount() - 1);
			if (lastNode != null) {
				Gizmos.line(
						new Vec3(lastNode.x + 0.5, lastNode.y + 0.5, lastNode.z + 0.5),
						new Vec3(finalTarget.getX() + 0.5, finalTarget.getY() + 0.5, finalTarget.getZ() + 0.5),
						ARGB.colorFromFloat(0.63F, 1.0F, 0.5F, 0.0F),
						2.0F
				);
			}
		}
	}

	private static void emitPathLine(TravelersPath path, double camX, double camY, double camZ) {
		for (int i = 0; i < path.getNodeCount() - 1; i++) {
			TravelersNode node = path.getNode(i);
			TravelersNode next = path.getNode(i + 1);
			// Culling uses only the segment's starting node, so a segment into range from a far
			// node is not drawn.
			if (distanceToCamera(node.asBlockPos(), camX, camY, camZ) > MAX_RENDER_DIST) continue;

			// Hue runs from 0 at the start toward 1; with 10 nodes the last segment, index 8, gets
			// hue 0.8. OR-ing in 0xFF000000 makes the colour fully opaque.
			float hue = (float) i / path.getNodeCount();
			int color = 0xFF000000 | Mth.hsvToRgb(hue, 1.0F, 1.0F);

			Gizmos.line(
					new Vec3(node.x + 0.5, node.y + 0.5, node.z + 0.5),
					new Vec3(next.x + 0.5, next.y + 0.5, next.z + 0.5),
					color,
					6.0F
			);
		}
	}

	/**
	 * Distance from the block centre, e.g. block (0,0,0) and camera (3.5,4.5,0.5) give 3, 4, 0 and
	 * a distance of 5.
	 */
	private static float distanceToCamera(BlockPos pos, double x, double y, double z) {
		double dx = pos.getX() + 0.5 - x;
		double dy = pos.getY() + 0.5 - y;
		double dz = pos.getZ() + 0.5 - z;
		return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	/**
	 * The box is centred on x and z, extends radius each way, and rises height above y.
	 */
	private static void emitBox(double x, double y, double z, float radius, float height, int color) {
		Gizmos.cuboid(
				new AABB(x - radius, y, z - radius, x + radius, y + height, z + radius),
				GizmoStyle.fill(color)
		);
	}

	/**
	 * Half a block wide, centred on the block, and two blocks tall from its base.
	 */
	private static void emitPillar(BlockPos pos, int color) {
		Gizmos.cuboid(
				new AABB(pos.getX() + 0.25, pos.getY(), pos.getZ() + 0.25,
						pos.getX() + 0.75, pos.getY() + 2.0, pos.getZ() + 0.75),
				GizmoStyle.fill(color)
		);
	}
}
