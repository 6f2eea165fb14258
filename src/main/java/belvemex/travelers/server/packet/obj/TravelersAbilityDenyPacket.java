/*
 * Tells the client, from the server, that a movement ability was refused, and carries the server's
 * stamina value. encode writes the ability and then the stamina, decode reads them back in that
 * same order, and the client handler hands the whole packet to PlayerSystemClient.onAbilityDenied.
 */
package belvemex.travelers.server.packet.obj;

import belvemex.travelers.client.player.PlayerSystemClient;
import belvemex.travelers.player.movement.PlayerAbility;
import belvemex.travelers.server.packet.TravelersPacket;
import belvemex.travelers.server.packet.TravelersPacketsHandler;

import net.minecraft.network.FriendlyByteBuf;

/**
 * S2C: a movement ability was rejected; carries the server's stamina value.
 */
public record TravelersAbilityDenyPacket(PlayerAbility ability,
                                         double stamina) implements TravelersPacket {
    @Override
    public void encode(final FriendlyByteBuf buf) {
        // Only the ordinal travels, as a single byte, so both sides need the same PlayerAbility
        // constant order for byId to map it back.
        buf.writeByte(this.ability.ordinal());
        buf.writeDouble(this.stamina);
    }

    public static TravelersAbilityDenyPacket decode(final FriendlyByteBuf buf) {
        return new TravelersAbilityDenyPacket(PlayerAbility.byId(buf.readByte()), buf.readDouble());
    }

    public static TravelersPacketsHandler<TravelersAbilityDenyPacket> createHandler() {
        return new TravelersPacketsHandler<>() {
            @Override
            public void clientPacket(final TravelersAbilityDenyPacket packet) {
                PlayerSystemClient.onAbilityDenied(packet);
            }
        };
    }
}
