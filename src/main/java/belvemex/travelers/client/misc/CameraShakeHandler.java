package belvemex.travelers.client.misc;

import belvemex.travelers.core.TravelersLib;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Shake list is static and global, shared by all callers.
 */
public class CameraShakeHandler {
	public static final List<ShakeInstance> shakes = new ArrayList<>();

	/**
	 * Starts a camera shake at a given position with distance fade-off.
	 *
	 * @param groundCheck whether the shake requires the player to be on ground
	 * @param strength    base shake strength
	 * @param maxDistance distance at which shake reaches zero
	 * @param ticks       duration in ticks
	 * @param source      position of the shake source
	 */
	public static void startShake(boolean groundCheck, float strength, float maxDistance, int ticks, Vector3f source) {
		// Turning the setting off also discards shakes already queued.
		if (!TravelersLib.config.screenShake) {
			CameraShakeHandler.shakes.clear();
			return;
		}
		strength *= (float) TravelersLib.config.screenShakeIntensity;
		double distance = 0;
		// Without a player the distance stays 0, giving full strength and duration.
		if (Minecraft.getInstance().player != null) {
			distance = Minecraft.getInstance().player.position().distanceTo(new Vec3(source.x, source.y, source.z));
		}
		distance = Mth.clamp(distance, 0, maxDistance);
		float distanceFactor = (float) (distance / maxDistance);
		// Quadratic falloff. At half of maxDistance the factor is 0.5 and falloff is 0.75; at
		// maxDistance falloff is 0.
		float falloff = 1.0f - (distanceFactor * distanceFactor);
		// Duration never drops below one tick.
		int ticksNew = Math.max(1, (int) (ticks * falloff));
		float strengthNew = strength * falloff;
		// Drops shakes at or beyond maxDistance (strength 0), non-positive strengths, and
		// maxDistance 0. In that last case 0/0 gives NaN and the comparison is false.
		if (strengthNew > 0.0f && ticksNew > 0) {
			CameraShakeHandler.shakes.add(new ShakeInstance(strengthNew, ticksNew, groundCheck));
		}
	}

	public static class ShakeInstance {
		public float strength;
		public int ticks;
		public boolean checkForGround;

		ShakeInstance(float strength, int ticks, boolean checkForGrounding) {
			this.strength = strength;
			this.ticks = ticks;
			this.checkForGround = checkForGrounding;
		}
	}
}
