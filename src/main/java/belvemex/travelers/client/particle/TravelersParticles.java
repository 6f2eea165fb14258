/*
 * Keeps a registry of particle effects keyed by identifier and spawns them through
 * TravelersParticleEngine. Effects registered directly or parsed from JSON share the same
 * duplicate check. The spawn methods look an effect up by id and either place it at a position or
 * attach it to an entity. spawnOnAnimationEvent turns matching animation events into attached
 * spawns.
 */
package belvemex.travelers.client.particle;

import belvemex.travelers.core.TravelersLib;
import belvemex.travelers.server.animal.entity.SmartAnimalBase;
import belvemex.travelers.server.animal.obj.animation.TravelersAnimationEventListener;

import java.io.Reader;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Client-side facade for the built-in particle engine.
 */
public final class TravelersParticles {
	/**
	 * putIfAbsent on a ConcurrentHashMap is atomic, so two concurrent registrations of one id
	 * cannot both succeed. The map also rejects null ids.
	 */
	private static final Map<Identifier, TravelersParticleEffect> EFFECTS = new ConcurrentHashMap<>();

	private TravelersParticles() {
	}

	public static TravelersParticleEffect register(TravelersParticleEffect effect) {
		// On a duplicate the first registration stays in place and the new effect is rejected.
		if (EFFECTS.putIfAbsent(effect.id(), effect) != null) {
			throw new IllegalStateException("Duplicate particle effect '" + effect.id() + "'");
		}
		return effect;
	}

	public static TravelersParticleEffect get(Identifier id) {
		// Returns null for an unknown id, whereas the spawn methods throw.
		return EFFECTS.get(id);
	}

	public static TravelersParticleEffect registerJson(Identifier id, Reader reader) {
		return register(TravelersParticleJson.parse(id, reader));
	}

	public static void spawn(TravelersParticleEffect effect, Vec3 position) {
		// Seeding from nanoTime makes each spawn differ, so this overload is not reproducible.
		TravelersParticleEngine.spawn(effect, position, System.nanoTime());
	}

	public static void spawn(Identifier id, Vec3 position, long randomSeed) {
		TravelersParticleEffect effect = EFFECTS.get(id);
		if (effect == null) {
			throw new IllegalArgumentException("Unknown particle effect '" + id + "'");
		}
		TravelersParticleEngine.spawn(effect, position, randomSeed);
	}

	public static void spawnAttached(Identifier id, Entity entity, long randomSeed) {
		TravelersParticleEffect effect = EFFECTS.get(id);
		if (effect == null) {
			throw new IllegalArgumentException("Unknown particle effect '" + id + "'");
		}
		TravelersParticleEngine.spawn(effect, TravelersEmitterContext.of(entity), randomSeed);
	}

	/**
	 * The payload is a registered particle-effect identifier.
	 */
	public static <T extends SmartAnimalBase> TravelersAnimationEventListener<T> spawnOnAnimationEvent(String eventName) {
		return event -> {
			// Events with another name or an empty payload are ignored.
			if (!event.name().equals(eventName) || event.payload().isEmpty()) {
				return;
			}
			Identifier id = TravelersLib.get().handler().resourceFromString(event.payload());
			// The seed is the animation tick's bit pattern XOR the entity id. The same event on
			// the same entity therefore repeats its pattern, while other entities differ. An
			// unregistered payload id throws from spawnAttached.
			spawnAttached(id, event.entity(), Double.doubleToLongBits(event.animationTick()) ^ event.entity().getId());
		};
	}
}
