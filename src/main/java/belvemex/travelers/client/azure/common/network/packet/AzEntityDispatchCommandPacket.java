/*
 * Carries an entity's network id and an animation command, written as a four-byte int followed by
 * the command's own encoding; decode must read them in that order. The client handler looks up the
 * id in the current client level and applies the command to the entity it finds.
 */
package belvemex.travelers.client.azure.common.network.packet;

import belvemex.travelers.client.azure.common.animation.dispatch.command.AzCommand;
import belvemex.travelers.client.azure.common.util.client.ClientUtils;
import belvemex.travelers.server.packet.TravelersPacket;
import belvemex.travelers.server.packet.TravelersPacketsHandler;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/**
 * An animation command for an entity's animator, sent from the server to the clients tracking it.
 */
public record AzEntityDispatchCommandPacket(int entityId, AzCommand command) implements TravelersPacket {

	@Override
	public void encode(FriendlyByteBuf buf) {
		// Written as a plain int, so decode must use readInt and not a variable-length read.
		buf.writeInt(this.entityId);
		this.command.encode(buf);
	}

	public static AzEntityDispatchCommandPacket decode(FriendlyByteBuf buf) {
		int entityId = buf.readInt();
		return new AzEntityDispatchCommandPacket(entityId, AzCommand.decode(buf));
	}

	public static TravelersPacketsHandler<AzEntityDispatchCommandPacket> createHandler() {
		return new TravelersPacketsHandler<>() {
			@Override
			public void clientPacket(AzEntityDispatchCommandPacket message) {
				Level level = ClientUtils.getLevel();
				// A missing client level is treated the same as an unknown entity.
				Entity entity = level == null ? null : level.getEntity(message.entityId());
				// An entity the client does not know is skipped.
				if (entity != null) {
					message.command().applyTo(entity);
				}
			}
		};
	}
}
