package belvemex.travelers.client.azure.common.animation.impl;

import belvemex.travelers.client.azure.common.animation.AzAnimator;
import belvemex.travelers.client.azure.common.animation.AzAnimatorConfig;

import java.util.UUID;

import net.minecraft.world.item.ItemStack;

/**
 * An animator for item stacks, shared by the copies of a stack with the same {@code az_id}.
 */
public abstract class AzItemAnimator extends AzAnimator<UUID, ItemStack> {

	protected AzItemAnimator(AzAnimatorConfig config) {
		super(config);
	}
}
