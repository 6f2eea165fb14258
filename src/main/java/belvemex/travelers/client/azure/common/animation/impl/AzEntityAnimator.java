package belvemex.travelers.client.azure.common.animation.impl;

import belvemex.travelers.client.azure.common.animation.AzAnimator;
import belvemex.travelers.client.azure.common.animation.AzAnimatorAccessor;
import belvemex.travelers.client.azure.common.animation.AzAnimatorConfig;

import java.util.UUID;

import net.minecraft.world.entity.Entity;

/**
 * An animator for one entity, keyed by the entity's UUID.
 */
public abstract class AzEntityAnimator<T extends Entity> extends AzAnimator<UUID, T> {

	protected AzEntityAnimator(AzAnimatorConfig config) {
		super(config);
	}

	/** Drops the animators of every entity with this UUID, so their state goes with them. */
	public static void evictAll(UUID uuid) {
		synchronized (AzAnimatorAccessor.ANIMATOR_CACHE) {
			AzAnimatorAccessor.ANIMATOR_CACHE.keySet().removeIf(key -> key instanceof Entity entity && uuid.equals(entity.getUUID()));
		}
	}
}
