/*
 * Carries a movement-ability request from the client to the server, with a direction vector.
 * encode writes the ability ordinal as one byte followed by the three direction components. decode
 * rebuilds the ability and vector, and the server handler passes them and the sending player to
 * ServerMovementValidator.handleAbilityRequest.
 */
package belvemex.travelers.server.packet.obj;

import belvemex.travelers.player.movement.PlayerAbility;
import belvemex.travelers.player.movement.ServerMovementValidator;
import belvemex.travelers.server.packet.TravelersPacket;
import belvemex.travelers.server.packet.TravelersPacketsHandler;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * C2S: the client requests a movement ability; the server validates it before honoring it.
 */
public record TravelersPlayerAbilityPacket(PlayerAbility ability,
                                           Vec3 direction) implements TravelersPacket {
    @Override
    public void encode(final FriendlyByteBuf buf) {
        buf.writeByte(this.ability.ordinal());
        // Each component is narrowed to a float, so the server sees a direction rounded to float
        // precision rather than the client's exact doubles.
        buf.writeFloat((float) this.direction.x);
        buf.writeFloat((float) this.direction.y);
        buf.writeFloat((float) this.direction.z);
    }

    public static TravelersPlayerAbilityPacket decode(final FriendlyByteBuf buf) {
        final PlayerAbility ability = PlayerAbility.byId(buf.readByte());
        final Vec3 direction = new Vec3(buf.readFloat(), buf.readFloat(), buf.readFloat());
        return new TravelersPlayerAbilityPacket(ability, direction);
    }

    public static TravelersPacketsHandler<TravelersPlayerAbilityPacket> createHandler() {
        return new TravelersPacketsHandler<>() {
            @Override
            public void serverPacket(final TravelersPlayerAbilityPacket packet, final ServerPlayer sender) {
                // The sender comes from the connection, not from the payload, so the packet cannot
                // name another player.
                ServerMovementValidator.handleAbilityRequest(sender, packet.ability, packet.direction);
            }
        };
    }
}
