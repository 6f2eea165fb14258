/*
 * Tells the client, from the server, the movement state of one entity. encode writes the entity id
 * as a VarInt and the state ordinal as a byte, decode reads them back in that order, and the
 * client handler passes the packet to PlayerSystemClient.applyRemoteState.
 */
package belvemex.travelers.server.packet.obj;

import belvemex.travelers.client.player.PlayerSystemClient;
import belvemex.travelers.player.movement.PlayerMovementState;
import belvemex.travelers.server.packet.TravelersPacket;
import belvemex.travelers.server.packet.TravelersPacketsHandler;

import net.minecraft.network.FriendlyByteBuf;

/**
 * S2C: an entity's movement state.
 */
public record TravelersPlayerStatePacket(int entityId,
                                         PlayerMovementState state) implements TravelersPacket {
    @Override
    public void encode(final FriendlyByteBuf buf) {
        buf.writeVarInt(this.entityId);
        // The state travels as its ordinal, so both sides must share the PlayerMovementState
        // constant order for byId to return the same state.
        buf.writeByte(this.state.ordinal());
    }

    public static TravelersPlayerStatePacket decode(final FriendlyByteBuf buf) {
        return new TravelersPlayerStatePacket(buf.readVarInt(), PlayerMovementState.byId(buf.readByte()));
    }

    public static TravelersPacketsHandler<TravelersPlayerStatePacket> createHandler() {
        return new TravelersPacketsHandler<>() {
            @Override
            public void clientPacket(final TravelersPlayerStatePacket packet) {
                PlayerSystemClient.applyRemoteState(packet);
            }
        };
    }
}
