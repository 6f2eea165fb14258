/*
 * Static factories that each return an anonymous TravelersParticleModule built around the
 * arguments given. The spawn hooks shape a new particle: box and sphere shift its position,
 * velocity replaces its velocity, and randomVelocity and inheritVelocity add to it. The update
 * hooks receive the particle's progress and change velocity, scale or alpha. The postUpdate hook
 * of collision sweeps from each particle's previous position to its current one. If the sweep hits
 * a block, it snaps the particle back to that point and reflects its velocity. The collision
 * module keeps per-instance state; the other modules keep only their arguments.
 */
package belvemex.travelers.client.particle;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.Vec3i;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class TravelersParticleModules {
	private TravelersParticleModules() {
	}

	/**
	 * Absolute world velocity.
	 */
	public static TravelersParticleModule velocity(double x, double y, double z) {
		// setVelocity replaces whatever earlier spawn modules set, while randomVelocity and
		// inheritVelocity add to the existing value.
		return new TravelersParticleModule() {
			@Override
			public void spawn(TravelersParticleBuffer buffer, int p, Random random, TravelersEmitterContext context) {
				buffer.setVelocity(p, x, y, z);
			}
		};
	}

	public static TravelersParticleModule box(double halfX, double halfY, double halfZ) {
		return new TravelersParticleModule() {
			@Override
			public void spawn(TravelersParticleBuffer buffer, int p, Random random, TravelersEmitterContext context) {
				// Each axis is uniform in [-half, half) around the particle's existing position,
				// so this module offsets the position rather than placing it.
				buffer.offsetPosition(p, signed(random, halfX), signed(random, halfY), signed(random, halfZ));
			}

			private double signed(Random random, double value) {
				// Maps nextDouble's [0, 1) onto [-1, 1) and scales it, so a draw of 0.75 gives 0.5
				// * value.
				return (random.nextDouble() * 2d - 1d) * value;
			}
		};
	}

	public static TravelersParticleModule sphere(double radius) {
		return new TravelersParticleModule() {
			@Override
			public void spawn(TravelersParticleBuffer buffer, int p, Random random, TravelersEmitterContext context) {
				// A uniform y in [-1, 1) combined with a uniform angle gives a direction that is
				// uniform over the sphere's surface.
				double y = random.nextDouble() * 2d - 1d;
				double angle = random.nextDouble() * Math.PI * 2d;
				double ring = Math.sqrt(1d - y * y);
				// The cube root spreads points evenly through the volume, because volume grows as
				// r cubed. For example, a draw of 0.125 gives half the radius, so only 12.5% of
				// particles land inside the inner half.
				double distance = Math.cbrt(random.nextDouble()) * radius;
				buffer.offsetPosition(p, Math.cos(angle) * ring * distance, y * distance, Math.sin(angle) * ring * distance);
			}
		};
	}

	public static TravelersParticleModule randomVelocity(double x, double y, double z) {
		return new TravelersParticleModule() {
			@Override
			public void spawn(TravelersParticleBuffer buffer, int p, Random random, TravelersEmitterContext context) {
				// Each axis is jittered independently in [-value, value) and added to the existing
				// velocity.
				buffer.addVelocity(p, signed(random, x), signed(random, y), signed(random, z));
			}

			private double signed(Random random, double value) {
				return (random.nextDouble() * 2d - 1d) * value;
			}
		};
	}

	public static TravelersParticleModule inheritVelocity(float multiplier) {
		return new TravelersParticleModule() {
			@Override
			public void spawn(TravelersParticleBuffer buffer, int p, Random random, TravelersEmitterContext context) {
				// The emitter's velocity is scaled and added. A negative multiplier pushes
				// particles against the emitter's motion.
				Vec3 v = context.velocity();
				buffer.addVelocity(p, v.x * multiplier, v.y * multiplier, v.z * multiplier);
			}
		};
	}

	public static TravelersParticleModule acceleration(double x, double y, double z) {
		return new TravelersParticleModule() {
			@Override
			public void update(TravelersParticleBuffer buffer, int p, float progress, TravelersEmitterContext context) {
				// Adds a constant amount on every update, so the values are velocity change per
				// update.
				buffer.addVelocity(p, x, y, z);
			}
		};
	}

	/**
	 * Exponential drag. A factor of 0.96 retains 96% of motion every tick.
	 */
	public static TravelersParticleModule drag(float factor) {
		return new TravelersParticleModule() {
			@Override
			public void update(TravelersParticleBuffer buffer, int p, float progress, TravelersEmitterContext context) {
				// After n updates the speed is factor^n of its starting value. For example, 0.96
				// over 10 updates leaves about 66%.
				buffer.multiplyVelocity(p, factor);
			}
		};
	}

	public static TravelersParticleModule scaleOverLife(TravelersCurve curve) {
		return new TravelersParticleModule() {
			@Override
			public void update(TravelersParticleBuffer buffer, int p, float progress, TravelersEmitterContext context) {
				// Sets the multiplier from the curve at the current progress rather than
				// accumulating it.
				buffer.setScaleMultiplier(p, curve.sample(progress));
			}
		};
	}

	public static TravelersParticleModule alphaOverLife(TravelersCurve curve) {
		return new TravelersParticleModule() {
			@Override
			public void update(TravelersParticleBuffer buffer, int p, float progress, TravelersEmitterContext context) {
				buffer.setAlphaMultiplier(p, curve.sample(progress));
			}
		};
	}

	/**
	 * Sweeps seven points through the world and keeps the nearest block hit. It does not search for entities.
	 */
	public static TravelersParticleModule collision(double radius, float restitution, float friction) {
		// A negative radius is clamped to 0, which makes all seven probes coincide. Restitution
		// and friction are clamped to [0, 1].
		double offsetRadius = Math.max(0d, radius);
		float bounce = Math.max(0f, Math.min(1f, restitution));
		float surfaceFriction = Math.max(0f, Math.min(1f, friction));
		return new TravelersParticleModule() {
			// The probes are the center plus one point at plus and minus radius on each axis. Each
			// probe is swept along the particle's own motion.
			private final double[][] offsets = {
					{0, 0, 0}, {offsetRadius, 0, 0}, {-offsetRadius, 0, 0},
					{0, offsetRadius, 0}, {0, -offsetRadius, 0},
					{0, 0, offsetRadius}, {0, 0, -offsetRadius}
			};

			@Override
			public void postUpdate(TravelersParticleBuffer buffer, int p, float progress, TravelersEmitterContext context) {
				// The camera entity is passed to ClipContext as the entity. With no level or
				// camera the module does nothing.
				ClientLevel world = Minecraft.getInstance().level;
				Entity entity = Minecraft.getInstance().getCameraEntity();
				if (world == null || entity == null) {
					return;
				}
				BlockHitResult best = null;
				double[] bestOffset = null;
				double bestDistance = Double.MAX_VALUE;
				for (double[] offset : this.offsets) {
					Vec3 start = new Vec3(
							buffer.previousX(p) + offset[0],
							buffer.previousY(p) + offset[1],
							buffer.previousZ(p) + offset[2]);
					Vec3 end = new Vec3(
							buffer.x(p) + offset[0],
							buffer.y(p) + offset[1],
							buffer.z(p) + offset[2]);
					BlockHitResult hit = world.clip(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, entity));
					if (hit.getType() == HitResult.Type.MISS) {
						continue;
					}
					// Squared distance keeps the ordering of the hits without needing a square
					// root. The hit nearest to its own probe's start wins.
					double distance = start.distanceToSqr(hit.getLocation());
					if (distance < bestDistance) {
						best = hit;
						bestOffset = offset;
						bestDistance = distance;
					}
				}
				if (best == null) {
					return;
				}
				Vec3i faceVector = best.getDirection().getUnitVec3i();
				double normalX = faceVector.getX();
				double normalY = faceVector.getY();
				double normalZ = faceVector.getZ();
				Vec3 location = best.getLocation();
				// Subtracting the probe's offset maps the hit back to the particle center. The
				// 0.001 push along the face normal keeps the next sweep from starting on the
				// surface.
				buffer.setPosition(
						p,
						location.x - bestOffset[0] + normalX * 0.001,
						location.y - bestOffset[1] + normalY * 0.001,
						location.z - bestOffset[2] + normalZ * 0.001);

				double vx = buffer.velocityX(p);
				double vy = buffer.velocityY(p);
				double vz = buffer.velocityZ(p);
				// The dot product with the unit face normal is negative only when the particle
				// moves into the face. Motion that is parallel to the face or leaving it keeps its
				// velocity; only the position is snapped.
				double normalVelocity = vx * normalX + vy * normalY + vz * normalZ;
				if (normalVelocity < 0d) {
					double tangentX = vx - normalVelocity * normalX;
					double tangentY = vy - normalVelocity * normalY;
					double tangentZ = vz - normalVelocity * normalZ;
					double tangentScale = 1d - surfaceFriction;
					// The tangential part is scaled by 1 - friction, and the normal part is
					// reversed and scaled by bounce. For example, v=(0.1,-0.2,0) hitting a top
					// face with friction 0.2 and bounce 0.55 becomes (0.08, 0.11, 0).
					buffer.setVelocity(
							p,
							tangentX * tangentScale - normalVelocity * bounce * normalX,
							tangentY * tangentScale - normalVelocity * bounce * normalY,
							tangentZ * tangentScale - normalVelocity * bounce * normalZ);
				}
			}
		};
	}
}
