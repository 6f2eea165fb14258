/*
 * Sends a float alpha for an entity named by its int id, encoded as an int and then a float. On
 * the client, the handler looks the entity up in the current level and passes the alpha to
 * SmartAnimalBase.applyRenderAlpha.
 */
package belvemex.travelers.server.packet.obj;

import belvemex.travelers.client.azure.common.util.client.ClientUtils;
import belvemex.travelers.server.animal.entity.SmartAnimalBase;
import belvemex.travelers.server.packet.TravelersPacket;
import belvemex.travelers.server.packet.TravelersPacketsHandler;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.level.Level;

/**
 * @param entityId the entity objects ID.
 */
public record TravelersRecordEntityAlpha(int entityId, float alpha) implements TravelersPacket {

    @Override
    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(entityId);
        buf.writeFloat(alpha);
    }

    public static TravelersRecordEntityAlpha decode(FriendlyByteBuf buf) {
        var entityId = buf.readInt();
        var alpha = buf.readFloat();
        return new TravelersRecordEntityAlpha(entityId, alpha);
    }

    public static TravelersPacketsHandler<TravelersRecordEntityAlpha> createHandler() {
        return new TravelersPacketsHandler<>() {
            @Override
            public void clientPacket(TravelersRecordEntityAlpha message) {
                Level level = ClientUtils.getLevel();
                // When ClientUtils returns no level, the message is dropped rather than
                // dereferencing null.
                if (level == null) return;
                var entity = level.getEntity(message.entityId());
                // The pattern test is false both for a missing entity, where getEntity returns
                // null, and for any entity that is not a SmartAnimalBase, so both are ignored.
                if (entity instanceof SmartAnimalBase smartAnimalBase) {
                    smartAnimalBase.applyRenderAlpha(message.alpha());
                }
            }
        };
    }
}
