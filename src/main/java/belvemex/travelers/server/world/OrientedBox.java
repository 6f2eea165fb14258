package belvemex.travelers.server.world;

import java.util.Optional;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * A rotated box given by a centre, three unit axes and a half-extent along each axis, with an
 * axis-aligned loose {@link #bounds} used as a cheap first reject.
 *
 * <p>Overlap and sweep tests against axis-aligned boxes use the separating-axis test over 15
 * candidate axes: the 3 world axes, this box's 3 axes and the 9 cross-products between them.
 */
public final class OrientedBox {

	/**
	 * Below this a length or projected motion counts as zero.
	 */
	private static final double EPSILON = 1E-9;
	/** Margin used as the contact tolerance in {@link #intersects} and {@link #clampAxis}. */
	private static final double CONTACT_EPSILON = 1E-7;

	/**
	 * The axes must stay unit length and mutually perpendicular, because radiusB and the slab
	 * tests in clip and topAt rely on it. separatingAxes hands out these same arrays, so they are
	 * never written after construction.
	 */
	private final double cx, cy, cz;
	private final double[][] axes = new double[3][];
	private final double[] half = new double[3];
	private final AABB bounds;

	private OrientedBox(double cx, double cy, double cz,
						double[] u, double[] v, double[] w, double hu, double hv, double hw) {
		this.cx = cx;
		this.cy = cy;
		this.cz = cz;
		this.axes[0] = u;
		this.axes[1] = v;
		this.axes[2] = w;
		this.half[0] = hu;
		this.half[1] = hv;
		this.half[2] = hw;
		// Each world half-extent sums the box's half-extents times the matching axis component.
		// For a box turned 45° about Y with hu = hv = 1 and hw = 0.5, this gives ex = ez ≈ 1.414
		// and ey = 0.5.
		double ex = hu * Math.abs(u[0]) + hv * Math.abs(v[0]) + hw * Math.abs(w[0]);
		double ey = hu * Math.abs(u[1]) + hv * Math.abs(v[1]) + hw * Math.abs(w[1]);
		double ez = hu * Math.abs(u[2]) + hv * Math.abs(v[2]) + hw * Math.abs(w[2]);
		this.bounds = new AABB(cx - ex, cy - ey, cz - ez, cx + ex, cy + ey, cz + ez);
	}

	/**
	 * A box along the segment {@code a}-{@code b}, extended {@code halfWidth} past each end,
	 * {@code halfWidth} to either side of it and {@code halfHeight} up and down.
	 */
	public static OrientedBox fromSegment(Vec3 a, Vec3 b, double halfWidth, double halfHeight) {
		double dx = b.x - a.x, dy = b.y - a.y, dz = b.z - a.z;
		double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
		if (len < EPSILON) {
			// degenerate segment: fall back to an axis-aligned box around a
			return fromBounds(new AABB(a.x - halfWidth, a.y - halfHeight, a.z - halfWidth,
				a.x + halfWidth, a.y + halfHeight, a.z + halfWidth));
		}
		double[] u = {dx / len, dy / len, dz / len};
		// The helper vector must not be parallel to u, or the cross product would vanish. A
		// near-vertical segment therefore uses X instead of Y.
		double[] up = Math.abs(u[1]) > 0.999 ? new double[]{1, 0, 0} : new double[]{0, 1, 0};
		double[] v = normalize(cross(u, up));
		double[] w = normalize(cross(u, v));
		// Example: a segment of length 4 with halfWidth 0.5 gives hu = 2.5, which reaches 0.5 past
		// each end.
		return new OrientedBox((a.x + b.x) * 0.5, (a.y + b.y) * 0.5, (a.z + b.z) * 0.5,
			u, v, w, len * 0.5 + halfWidth, halfWidth, halfHeight);
	}

	/** An unrotated box covering exactly {@code box}. */
	public static OrientedBox fromBounds(AABB box) {
		return new OrientedBox(
			(box.minX + box.maxX) * 0.5, (box.minY + box.maxY) * 0.5, (box.minZ + box.maxZ) * 0.5,
			new double[]{1, 0, 0}, new double[]{0, 1, 0}, new double[]{0, 0, 1},
			(box.maxX - box.minX) * 0.5, (box.maxY - box.minY) * 0.5, (box.maxZ - box.minZ) * 0.5);
	}

	/** The axis-aligned box enclosing this box. */
	public AABB bounds() {
		return bounds;
	}

	/**
	 * Whether this box overlaps {@code other}, by the separating-axis test with a
	 * {@code CONTACT_EPSILON} tolerance.
	 */
	public boolean intersects(AABB other) {
		if (!bounds.intersects(other)) return false; // cheap reject on the loose bounds
		// t is this box's centre minus the other box's centre. The boxes are separated on an axis
		// when |t·axis| exceeds the sum of both projected radii.
		double[] t = {cx - (other.minX + other.maxX) * 0.5, cy - (other.minY + other.maxY) * 0.5, cz - (other.minZ + other.maxZ) * 0.5};
		double[] ah = {(other.maxX - other.minX) * 0.5, (other.maxY - other.minY) * 0.5, (other.maxZ - other.minZ) * 0.5};
		for (double[] axis : separatingAxes()) {
			if (axis == null) continue; // degenerate (near-parallel) edge axis
			double distance = Math.abs(dot(t, axis));
			if (distance > radiusA(ah, axis) + radiusB(axis) + CONTACT_EPSILON) return false;
		}
		return true;
	}

	/**
	 * Clamps a move of {@code mover} by {@code desired} along {@code movementAxis} so that it stops
	 * {@code CONTACT_EPSILON} short of this box. Returns {@code desired} unchanged when the move
	 * does not reach this box.
	 */
	public double clampAxis(Direction.Axis movementAxis, AABB mover, double desired) {
		// A zero move returns at once, before signum or any sweep is used.
		if (desired == 0.0) return 0.0;
		double sign = Math.signum(desired);
		double maxAmt = Math.abs(desired);
		double[] mv = new double[3];
		// Direction.Axis is ordered X, Y, Z. mv is a unit vector, so sLo and sHi below are
		// distances along the move rather than fractions of it.
		mv[movementAxis.ordinal()] = sign; // every other component stays 0

		AABB swept = mover.expandTowards(mv[0] * maxAmt, mv[1] * maxAmt, mv[2] * maxAmt);
		if (!bounds.intersects(swept)) return desired;

		double[] t = {cx - (mover.minX + mover.maxX) * 0.5, cy - (mover.minY + mover.maxY) * 0.5, cz - (mover.minZ + mover.maxZ) * 0.5};
		double[] ah = {(mover.maxX - mover.minX) * 0.5, (mover.maxY - mover.minY) * 0.5, (mover.maxZ - mover.minZ) * 0.5};

		double sLo = Double.NEGATIVE_INFINITY, sHi = Double.POSITIVE_INFINITY;
		for (double[] axis : separatingAxes()) {
			if (axis == null) continue;
			double R = radiusA(ah, axis) + radiusB(axis);
			double T = dot(t, axis);
			double M = dot(mv, axis);
			// When there is no motion along this axis, the current separation holds for the whole
			// move.
			if (Math.abs(M) < EPSILON) {
				if (Math.abs(T) > R) return desired;
				continue;
			}
			// The projections overlap while |T - s*M| <= R. For example, T = 3, R = 1 and M = 1
			// give s in [2, 4], so a move of 5 is clamped to 2 - 1e-7.
			double begin = (T - R) / M, end = (T + R) / M;
			if (begin > end) {
				double tmp = begin;
				begin = end;
				end = tmp;
			}
			if (begin > sLo) sLo = begin;
			if (end < sHi) sHi = end;
			if (sLo > sHi) return desired;
		}
		// sLo < 0 means the mover already overlaps the box, which then does not hold it. sHi <= 0
		// means the box lies behind the mover. sLo >= maxAmt means contact lies beyond the
		// requested move.
		if (sLo < 0.0 || sHi <= 0.0 || sLo >= maxAmt) return desired;
		// stop CONTACT_EPSILON short of the entry distance
		double allowed = Math.max(0.0, sLo - CONTACT_EPSILON);
		return sign * Math.min(allowed, maxAmt);
	}

	/** Result of a swept-volume test against this box -- see {@link #sweep}. */
	public record Sweep(double time, double nx, double ny, double nz) {}

	/**
	 * Sweeps {@code mover} by {@code (mx,my,mz)} against this box. Returns the fraction of the
	 * motion at first contact and the contact normal, or {@code null} when the motion does not hit
	 * this box or the normal does not oppose the motion. For a mover that already overlaps the box,
	 * the normal is taken from the face axis with the least overlap.
	 */
	@Nullable
	public Sweep sweep(AABB mover, double mx, double my, double mz) {
		// The motion is not normalised, so times are fractions of this move and 1.0 is its end.
		AABB swept = mover.expandTowards(mx, my, mz);
		if (!bounds.intersects(swept)) return null; // cheap reject on the loose bounds

		double[] motion = {mx, my, mz};
		double[] t = {cx - (mover.minX + mover.maxX) * 0.5, cy - (mover.minY + mover.maxY) * 0.5, cz - (mover.minZ + mover.maxZ) * 0.5};
		double[] ah = {(mover.maxX - mover.minX) * 0.5, (mover.maxY - mover.minY) * 0.5, (mover.maxZ - mover.minZ) * 0.5};

		double sLo = Double.NEGATIVE_INFINITY, sHi = Double.POSITIVE_INFINITY;
		// face axis entered last, and the side it is entered from
		double[] enterAxis = null;
		double enterSign = 1.0;
		double enterFace = Double.NEGATIVE_INFINITY;

		// face axis along which the two boxes currently overlap least
		double minPenDepth = Double.POSITIVE_INFINITY;
		double[] minPenAxis = null;
		double minPenSign = 1.0;

		double[][] candidateAxes = separatingAxes();

		for (int ai = 0; ai < candidateAxes.length; ai++) {
			double[] axis = candidateAxes[ai];
			if (axis == null) continue;
			// This depends on the ordering in separatingAxes. Only face axes supply normals, never
			// the edge cross-products.
			boolean faceAxis = ai < 6; // world axes and this box's own axes come first

			double R = radiusA(ah, axis) + radiusB(axis);
			double T = dot(t, axis); // this box's centre relative to the mover's, on this axis
			double M = dot(motion, axis); // mover's displacement projected on this axis

			if (faceAxis) {
				double penDepth = R - Math.abs(T); // <= 0 means already separated on this axis
				if (penDepth > 0.0 && penDepth < minPenDepth) {
					minPenDepth = penDepth;
					minPenAxis = axis;
					// The normal points from this box toward the mover.
					minPenSign = (T >= 0.0) ? -1.0 : 1.0;
				}
			}

			if (Math.abs(M) < EPSILON) {
				// no motion along this axis: separated for the whole move or never
				if (Math.abs(T) > R) return null;
				continue;
			}

			double begin = (T - R) / M;
			double end = (T + R) / M;
			if (begin > end) {
				double tmp = begin;
				begin = end;
				end = tmp;
			}
			if (begin > sLo) sLo = begin;
			if (end < sHi) sHi = end;
			if (faceAxis && begin > enterFace) {
				enterFace = begin;
				enterAxis = axis;
				// T - begin*M is the centre offset at entry. Its sign picks the face hit, with the
				// normal pointing toward the mover.
				enterSign = (T - begin * M >= 0.0) ? -1.0 : 1.0;
			}
			if (sLo > sHi) return null;
		}

		if (sLo == Double.NEGATIVE_INFINITY || sHi <= 0.0 || sLo >= 1.0) return null;

		// prefer the entered face; for an overlapping start use the shallowest face axis
		double[] normalAxis;
		double normalSign;
		// sLo <= 0 means the mover starts inside the box, so the least-overlap face gives the
		// normal.
		if (sLo > 0.0 && enterAxis != null) {
			normalAxis = enterAxis;
			normalSign = enterSign;
		} else if (minPenAxis != null) {
			normalAxis = minPenAxis;
			normalSign = minPenSign;
		} else if (enterAxis != null) {
			normalAxis = enterAxis;
			normalSign = enterSign;
		} else {
			return null;
		}
		double nx = normalAxis[0] * normalSign;
		double ny = normalAxis[1] * normalSign;
		double nz = normalAxis[2] * normalSign;
		// Without this check, a mover leaving an overlap would be stopped.
		if (mx * nx + my * ny + mz * nz >= 0.0) return null; // moving away from the face
		// An overlapping start is reported as time 0.
		return new Sweep(Math.max(0.0, sLo), nx, ny, nz);
	}

	/**
	 * First intersection of the segment {@code [from,to]} with this box, or empty if it misses.
	 * For a start point already inside the box this returns {@code from}.
	 */
	public Optional<Vec3> clip(Vec3 from, Vec3 to) {
		// This is a slab test along this box's own axes. tIn starts at 0, so a start inside
		// returns from, and tOut = 1 keeps the hit on the segment.
		double fx = from.x - cx, fy = from.y - cy, fz = from.z - cz;
		double dx = to.x - from.x, dy = to.y - from.y, dz = to.z - from.z;
		double tIn = 0.0, tOut = 1.0;
		for (int i = 0; i < 3; i++) {
			double[] axis = axes[i];
			double e = fx * axis[0] + fy * axis[1] + fz * axis[2];
			double f = dx * axis[0] + dy * axis[1] + dz * axis[2];
			// The segment runs parallel to this slab, so it hits only if it starts between the
			// faces.
			if (Math.abs(f) < EPSILON) {
				if (Math.abs(e) > half[i]) return Optional.empty();
				continue;
			}
			double t1 = (-half[i] - e) / f;
			double t2 = (half[i] - e) / f;
			if (t1 > t2) {
				double tmp = t1;
				t1 = t2;
				t2 = tmp;
			}
			if (t1 > tIn) tIn = t1;
			if (t2 < tOut) tOut = t2;
			if (tIn > tOut) return Optional.empty();
		}
		return Optional.of(new Vec3(from.x + dx * tIn, from.y + dy * tIn, from.z + dz * tIn));
	}

	/** The box's 8 corners, in world space. */
	public Vec3[] corners() {
		Vec3[] out = new Vec3[8];
		int i = 0;
		// w varies fastest, then v, then u. Corner i has su > 0 when bit 4 is set, sv > 0 for bit
		// 2 and sw > 0 for bit 1.
		for (int su = -1; su <= 1; su += 2) {
			for (int sv = -1; sv <= 1; sv += 2) {
				for (int sw = -1; sw <= 1; sw += 2) {
					double du = su * half[0], dv = sv * half[1], dw = sw * half[2];
					out[i++] = new Vec3(
						cx + axes[0][0] * du + axes[1][0] * dv + axes[2][0] * dw,
						cy + axes[0][1] * du + axes[1][1] * dv + axes[2][1] * dw,
						cz + axes[0][2] * du + axes[1][2] * dv + axes[2][2] * dw);
				}
			}
		}
		return out;
	}

	/**
	 * Height of this box's top surface over the given world-XZ rect: the top at the rect's centre
	 * if the box covers it, otherwise the highest top over a 3×3 grid of sample points.
	 * {@link Double#NaN} when no sample hits the box.
	 */
	public double surfaceY(double minX, double minZ, double maxX, double maxZ) {
		// The edges are exclusive, so a rect that only touches the bounds gives NaN.
		if (maxX <= bounds.minX || minX >= bounds.maxX || maxZ <= bounds.minZ || minZ >= bounds.maxZ) return Double.NaN;
		// centre probe first; fall back to the grid only when it misses
		double centre = topAt((minX + maxX) * 0.5, (minZ + maxZ) * 0.5);
		if (!Double.isNaN(centre)) return centre;
		double top = Double.NaN;
		for (int ix = 0; ix <= 2; ix++) {
			for (int iz = 0; iz <= 2; iz++) {
				// The samples are the rect's corners, edge midpoints and centre.
				double x = minX + (maxX - minX) * ix * 0.5;
				double z = minZ + (maxZ - minZ) * iz * 0.5;
				double v = topAt(x, z);
				if (!Double.isNaN(v) && (Double.isNaN(top) || v > top)) top = v;
			}
		}
		return top;
	}

	/**
	 * Height of this box's top surface on the vertical line through {@code (x, z)}, or
	 * {@link Double#NaN} if the line misses the box.
	 */
	private double topAt(double x, double z) {
		// t is measured from cy along the line (x, cy + t, z), which is why y drops out of e.
		double fx = x - cx, fz = z - cz;
		double tIn = Double.NEGATIVE_INFINITY, tOut = Double.POSITIVE_INFINITY;
		for (int i = 0; i < 3; i++) {
			double[] axis = axes[i];
			double e = fx * axis[0] + fz * axis[2];
			double f = axis[1]; // the line runs along +Y, so the exit is the top face
			if (Math.abs(f) < EPSILON) {
				if (Math.abs(e) > half[i]) return Double.NaN;
				continue;
			}
			double t1 = (-half[i] - e) / f;
			double t2 = (half[i] - e) / f;
			if (t1 > t2) {
				double tmp = t1;
				t1 = t2;
				t2 = tmp;
			}
			if (t1 > tIn) tIn = t1;
			if (t2 < tOut) tOut = t2;
			if (tIn > tOut) return Double.NaN;
		}
		// tOut stays infinite only when every axis is horizontal within EPSILON.
		return tOut == Double.POSITIVE_INFINITY ? Double.NaN : cy + tOut;
	}

	/**
	 * The 3 world axes, then this box's 3 axes, then the 9 cross-products between them
	 * ({@code null} where a cross-product is degenerate).
	 */
	private double[][] separatingAxes() {
		// This builds a fresh array each call.
		double[][] out = new double[15][];
		out[0] = new double[]{1, 0, 0};
		out[1] = new double[]{0, 1, 0};
		out[2] = new double[]{0, 0, 1};
		out[3] = axes[0];
		out[4] = axes[1];
		out[5] = axes[2];
		int k = 6;
		for (int i = 0; i < 3; i++) {
			double[] a = out[i];
			for (int j = 0; j < 3; j++) {
				double[] cross = cross(a, axes[j]);
				double len = Math.sqrt(dot(cross, cross));
				// Parallel axes give a near-zero cross product and are left null; an unrotated box
				// yields three such entries. The threshold here is 1e-6, not EPSILON.
				out[k++] = (len < 0.000001) ? null : new double[]{cross[0] / len, cross[1] / len, cross[2] / len};
			}
		}
		return out;
	}

	/**
	 * This is the projected radius of an axis-aligned box with these half-extents.
	 */
	private static double radiusA(double[] half, double[] axis) {
		return half[0] * Math.abs(axis[0]) + half[1] * Math.abs(axis[1]) + half[2] * Math.abs(axis[2]);
	}

	/**
	 * This is the projected radius of this box, valid only for unit, mutually perpendicular axes.
	 */
	private double radiusB(double[] axis) {
		return half[0] * Math.abs(dot(axes[0], axis)) + half[1] * Math.abs(dot(axes[1], axis)) + half[2] * Math.abs(dot(axes[2], axis));
	}

	private static double dot(double[] a, double[] b) {
		return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
	}

	private static double[] cross(double[] a, double[] b) {
		return new double[]{a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0]};
	}

	private static double[] normalize(double[] v) {
		double len = Math.sqrt(dot(v, v));
		// A zero vector maps to +Y. fromSegment never reaches this, because its helper vector
		// keeps the cross product away from zero.
		return len < EPSILON ? new double[]{0, 1, 0} : new double[]{v[0] / len, v[1] / len, v[2] / len};
	}
}
