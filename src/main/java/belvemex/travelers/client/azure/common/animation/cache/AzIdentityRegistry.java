package belvemex.travelers.client.azure.common.animation.cache;

import belvemex.travelers.server.util.helper.TravelersItemNbt;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * The items whose stacks each carry their own {@code az_id} UUID in custom data, so each stack can have its own
 * animator.
 */
public final class AzIdentityRegistry {

	private static final Set<Item> IDENTITIES = Collections.synchronizedSet(new HashSet<>());

	private AzIdentityRegistry() {}

	public static void register(Item... items) {
		Collections.addAll(IDENTITIES, items);
	}

	public static boolean hasIdentity(Item item) {
		return IDENTITIES.contains(item);
	}

	/** Gives the stack a random {@code az_id} if its item has an identity and the stack has none yet. */
	public static void ensureIdentity(ItemStack stack) {
		if (stack.isEmpty() || !hasIdentity(stack.getItem()) || !TravelersItemNbt.isInstalled()) {
			return;
		}
		CompoundTag tag = TravelersItemNbt.get(stack);
		if (tag == null) {
			tag = new CompoundTag();
		}
		if (tag.read("az_id", UUIDUtil.CODEC).isEmpty()) {
			tag.store("az_id", UUIDUtil.CODEC, UUID.randomUUID());
			TravelersItemNbt.set(stack, tag);
		}
	}
}
