package belvemex.travelers.client.azure.common.animation.cache;

import belvemex.travelers.client.azure.common.animation.impl.AzItemAnimator;
import belvemex.travelers.server.util.helper.TravelersItemNbt;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Item animators by the stack's {@code az_id}, so copies of a stack share one animator.
 */
public final class AzIdentifiableItemStackAnimatorCache {

	private static final AzIdentifiableItemStackAnimatorCache INSTANCE = new AzIdentifiableItemStackAnimatorCache();

	private final Map<UUID, AzItemAnimator> animators = new ConcurrentHashMap<>();

	private AzIdentifiableItemStackAnimatorCache() {}

	public static AzIdentifiableItemStackAnimatorCache getInstance() {
		return INSTANCE;
	}

	/** Stores the animator under the stack's id; a null animator removes it. A stack without an id is ignored. */
	public void add(ItemStack stack, @Nullable AzItemAnimator animator) {
		CompoundTag tag = TravelersItemNbt.get(stack);
		UUID id = tag == null ? null : tag.read("az_id", UUIDUtil.CODEC).orElse(null);
		if (id == null) {
			return;
		}
		if (animator == null) {
			this.animators.remove(id);
		} else {
			this.animators.put(id, animator);
		}
	}

	@Nullable
	public AzItemAnimator getOrNull(@Nullable UUID id) {
		return id == null ? null : this.animators.get(id);
	}
}
