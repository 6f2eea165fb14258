/*
 * Carries a block position and an animation command. encode writes the position and then the
 * command, and decode reads them back in the same order, so the two must stay in step. The handler
 * from createHandler runs on the client: it looks up the block entity at the position in the
 * current client level and applies the command to it.
 */
package belvemex.travelers.client.azure.common.network.packet;

import belvemex.travelers.client.azure.common.animation.dispatch.command.AzCommand;
import belvemex.travelers.client.azure.common.util.client.ClientUtils;
import belvemex.travelers.server.packet.TravelersPacket;
import belvemex.travelers.server.packet.TravelersPacketsHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * An animation command for the animator of the block entity at a position.
 */
public record AzBlockEntityDispatchCommandPacket(BlockPos pos, AzCommand command) implements TravelersPacket {

	@Override
	public void encode(FriendlyByteBuf buf) {
		// The position must come first, because decode reads it before handing the rest of the
		// buffer to AzCommand.decode.
		buf.writeBlockPos(this.pos);
		this.command.encode(buf);
	}

	public static AzBlockEntityDispatchCommandPacket decode(FriendlyByteBuf buf) {
		BlockPos pos = buf.readBlockPos();
		return new AzBlockEntityDispatchCommandPacket(pos, AzCommand.decode(buf));
	}

	public static TravelersPacketsHandler<AzBlockEntityDispatchCommandPacket> createHandler() {
		return new TravelersPacketsHandler<>() {
			@Override
			public void clientPacket(AzBlockEntityDispatchCommandPacket message) {
				Level level = ClientUtils.getLevel();
				BlockEntity blockEntity = level == null ? null : level.getBlockEntity(message.pos());
				// With no client level, or no block entity at the position, the command is
				// dropped.
				if (blockEntity != null) {
					message.command().applyTo(blockEntity);
				}
			}
		};
	}
}
