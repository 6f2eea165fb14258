/*
 * Carries an identifier and a string entity id. encode and decode use the same field order, and
 * the client handler overrides clientPacket with an empty body.
 */
package belvemex.travelers.server.packet.obj;

import belvemex.travelers.server.packet.TravelersPacket;
import belvemex.travelers.server.packet.TravelersPacketsHandler;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;

/**
 * @param registryName The entity's registry name.
 */
public record TravelersGetBonePos(Identifier registryName, String entityId) implements TravelersPacket {

    @Override
    public void encode(FriendlyByteBuf buf) {
        buf.writeIdentifier(registryName);
        buf.writeUtf(entityId);
    }

    public static TravelersGetBonePos decode(FriendlyByteBuf buf) {
        // Reads the fields in the order encode wrote them, identifier first and then the string.
        // Reversing the reads would misparse the buffer.
        return new TravelersGetBonePos(buf.readIdentifier(), buf.readUtf());
    }

    public static TravelersPacketsHandler<TravelersGetBonePos> createHandler() {
        return new TravelersPacketsHandler<>() {
            @Override
            public void clientPacket(TravelersGetBonePos message) {
            }
        };
    }
}
