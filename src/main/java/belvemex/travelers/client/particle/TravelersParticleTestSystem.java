/*
 * Maps a preset name to a hard-coded test effect and spawns it through TravelersParticleEngine
 * with the given position and seed. Every call builds a fresh effect from TravelersEmitter's
 * builder and the modules. The trail preset attaches to the local player instead of a position,
 * and clear empties the engine.
 */
package belvemex.travelers.client.particle;

import belvemex.travelers.core.TravelersLib;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.Vec3;

public final class TravelersParticleTestSystem {
	/**
	 * All presets share this single texture.
	 */
	private static final Identifier TEXTURE = TravelersLib.get().handler().createLocation(
			"minecraft", "textures/block/snow.png");

	private TravelersParticleTestSystem() {
	}

	public static void run(String preset, Vec3 position, long seed) {
		// The position argument is ignored for trail and clear. Any name outside the listed cases
		// throws.
		switch (preset) {
			case "burst" -> spawn(burst(0xFFFF9A32), position, seed);
			case "fountain" -> spawn(fountain(), position, seed);
			case "continuous" -> spawn(continuous(), position, seed);
			case "curves" -> spawn(curves(), position, seed);
			case "stress" -> spawn(stress(), position, seed);
			case "trail" -> spawnTrail(seed);
			case "clear" -> TravelersParticleEngine.clear();
			default -> throw new IllegalArgumentException("Unknown particle test preset: " + preset);
		}
	}

	private static void spawn(TravelersParticleEffect effect, Vec3 position, long seed) {
		TravelersParticleEngine.spawn(effect, position, seed);
	}

	private static void spawnTrail(long seed) {
		// Without a local player, for example when no world is loaded, the trail spawns nothing
		// and reports no error.
		LocalPlayer player = Minecraft.getInstance().player;
		if (player != null) {
			TravelersParticleEngine.spawn(trail(), TravelersEmitterContext.of(player), seed);
		}
	}

	private static TravelersParticleEffect trail() {
		// inheritVelocity(-1) gives each particle the reverse of the player's velocity, so
		// particles stream behind the player. Drag of 0.90 then slows them quickly.
		return TravelersParticleEffect.of(id("test_trail"), TravelersEmitter.builder(TEXTURE)
				.burst(0).continuous(3f, 400).lifetime(30f).scale(0.07f).color(0xFF9AD1FF)
				.module(TravelersParticleModules.sphere(0.20))
				.module(TravelersParticleModules.inheritVelocity(-1f))
				.module(TravelersParticleModules.drag(0.90f))
				.module(TravelersParticleModules.alphaOverLife(TravelersCurve.LINEAR_FADE))
				.build());
	}

	private static TravelersParticleEffect burst(int color) {
		return TravelersParticleEffect.of(id("test_burst"), TravelersEmitter.builder(TEXTURE)
				.burst(150).lifetime(35f).scale(0.08f).color(color)
				.module(TravelersParticleModules.sphere(0.15))
				.module(TravelersParticleModules.randomVelocity(0.13, 0.13, 0.13))
				.module(TravelersParticleModules.drag(0.96f))
				.module(TravelersParticleModules.alphaOverLife(TravelersCurve.LINEAR_FADE))
				.build());
	}

	private static TravelersParticleEffect fountain() {
		// velocity sets the upward launch before randomVelocity adds jitter. Since velocity
		// replaces rather than adds, reversing those two would discard the jitter. Acceleration
		// acts as gravity, and collision keeps 55% of the speed into a surface.
		return TravelersParticleEffect.of(id("test_fountain"), TravelersEmitter.builder(TEXTURE)
				.burst(20).continuous(8f, 100).lifetime(55f).scale(0.055f).color(0xFF42BFF5)
				.module(TravelersParticleModules.velocity(0, 0.19, 0))
				.module(TravelersParticleModules.randomVelocity(0.055, 0.020, 0.055))
				.module(TravelersParticleModules.acceleration(0, -0.008, 0))
				.module(TravelersParticleModules.collision(0.04, 0.55f, 0.20f))
				.module(TravelersParticleModules.alphaOverLife(TravelersCurve.LINEAR_FADE))
				.build());
	}

	private static TravelersParticleEffect continuous() {
		return TravelersParticleEffect.of(id("test_continuous"), TravelersEmitter.builder(TEXTURE)
				.burst(0).continuous(4.5f, 200).lifetime(70f).scale(0.10f).color(0xFFC56CFF)
				.module(TravelersParticleModules.box(0.40, 0.05, 0.40))
				.module(TravelersParticleModules.randomVelocity(0.015, 0.045, 0.015))
				.module(TravelersParticleModules.drag(0.985f))
				.module(TravelersParticleModules.alphaOverLife(TravelersCurve.LINEAR_FADE))
				.build());
	}

	private static TravelersParticleEffect curves() {
		// sin(pi * t) is 0 at t = 0 and t = 1 and peaks at 1 when t = 0.5. Used for both scale and
		// alpha, it makes particles grow in and fade out together.
		TravelersCurve pulse = time -> (float) Math.sin(Math.PI * time);
		return TravelersParticleEffect.of(id("test_curves"), TravelersEmitter.builder(TEXTURE)
				.burst(80).lifetime(80f).scale(0.25f).color(0xFFE8FF4A)
				.module(TravelersParticleModules.sphere(0.80))
				.module(TravelersParticleModules.scaleOverLife(pulse))
				.module(TravelersParticleModules.alphaOverLife(pulse))
				.build());
	}

	private static TravelersParticleEffect stress() {
		// maxParticles matches the burst count so the whole 30000-particle burst can be requested
		// at once.
		return TravelersParticleEffect.of(id("test_stress"), TravelersEmitter.builder(TEXTURE)
				.burst(30000).maxParticles(30000).lifetime(100f).scale(0.025f).color(0xFFFFFFFF)
				.module(TravelersParticleModules.sphere(5.0))
				.module(TravelersParticleModules.randomVelocity(0.010, 0.010, 0.010))
				.build());
	}

	/**
	 * Effect ids use the "travelers" namespace, while the texture uses "minecraft".
	 */
	private static Identifier id(String path) {
		return TravelersLib.get().handler().createLocation("travelers", path);
	}
}
