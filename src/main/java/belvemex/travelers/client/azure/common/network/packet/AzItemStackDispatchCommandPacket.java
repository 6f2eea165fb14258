package belvemex.travelers.client.azure.common.network.packet;

import belvemex.travelers.client.azure.common.animation.cache.AzIdentifiableItemStackAnimatorCache;
import belvemex.travelers.client.azure.common.animation.dispatch.command.AzCommand;
import belvemex.travelers.client.azure.common.animation.impl.AzItemAnimator;
import belvemex.travelers.server.packet.TravelersPacket;
import belvemex.travelers.server.packet.TravelersPacketsHandler;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;

/**
 * An animation command for the item animator of the stacks with the given {@code az_id}.
 */
public record AzItemStackDispatchCommandPacket(UUID itemId, AzCommand command) implements TravelersPacket {

	@Override
	public void encode(FriendlyByteBuf buf) {
		buf.writeLong(this.itemId.getMostSignificantBits());
		buf.writeLong(this.itemId.getLeastSignificantBits());
		this.command.encode(buf);
	}

	public static AzItemStackDispatchCommandPacket decode(FriendlyByteBuf buf) {
		UUID itemId = new UUID(buf.readLong(), buf.readLong());
		return new AzItemStackDispatchCommandPacket(itemId, AzCommand.decode(buf));
	}

	public static TravelersPacketsHandler<AzItemStackDispatchCommandPacket> createHandler() {
		return new TravelersPacketsHandler<>() {
			@Override
			public void clientPacket(AzItemStackDispatchCommandPacket message) {
				AzItemAnimator animator = AzIdentifiableItemStackAnimatorCache.getInstance().getOrNull(message.itemId());
				// A stack that has not been animated yet has no animator; the command is dropped.
				if (animator != null) {
					animator.dispatch(message.command());
				}
			}
		};
	}
}
