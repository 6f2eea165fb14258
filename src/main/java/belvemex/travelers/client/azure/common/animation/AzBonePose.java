package belvemex.travelers.client.azure.common.animation;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * The animated part of one bone's pose: rotation added to the rest rotation (radians), position offset (model
 * units) and scale, all in model space. A null channel is not driven, so another controller's value (or rest)
 * shows through.
 */
public record AzBonePose(@Nullable Vector3f rotation, @Nullable Vector3f position, @Nullable Vector3f scale) {

	/** Blends between two poses; a missing pose or channel counts as rest (no rotation, no offset, scale 1). */
	public static AzBonePose lerp(@Nullable AzBonePose from, @Nullable AzBonePose to, float t) {
		return new AzBonePose(
				lerp(from == null ? null : from.rotation, to == null ? null : to.rotation, 0, t),
				lerp(from == null ? null : from.position, to == null ? null : to.position, 0, t),
				lerp(from == null ? null : from.scale, to == null ? null : to.scale, 1, t));
	}

	/** This pose with the channels that {@code top} drives replaced by its values. */
	public AzBonePose overlay(AzBonePose top) {
		return new AzBonePose(top.rotation != null ? top.rotation : this.rotation,
				top.position != null ? top.position : this.position,
				top.scale != null ? top.scale : this.scale);
	}

	/** This pose plus an additive pose at the given weight: rotations and offsets add, scales multiply. */
	public AzBonePose add(AzBonePose additive, float weight) {
		Vector3f rot = add(this.rotation, additive.rotation, weight);
		Vector3f pos = add(this.position, additive.position, weight);
		Vector3f scl = this.scale;
		if (additive.scale != null) {
			Vector3f base = this.scale == null ? new Vector3f(1) : this.scale;
			scl = new Vector3f(base).mul(new Vector3f(1).lerp(additive.scale, weight));
		}
		return new AzBonePose(rot, pos, scl);
	}

	@Nullable
	private static Vector3f lerp(@Nullable Vector3f from, @Nullable Vector3f to, float rest, float t) {
		if (from == null && to == null) {
			return null;
		}
		Vector3f a = from == null ? new Vector3f(rest) : from;
		Vector3f b = to == null ? new Vector3f(rest) : to;
		return new Vector3f(a).lerp(b, t);
	}

	@Nullable
	private static Vector3f add(@Nullable Vector3f base, @Nullable Vector3f extra, float weight) {
		if (extra == null) {
			return base;
		}
		return (base == null ? new Vector3f() : new Vector3f(base)).fma(weight, extra);
	}
}
