/*
 * Sends one entity's complete set of player-attribute values from the server to the client. encode
 * writes the entity id, the entry count and then each index/value pair. decode reads them back in
 * the same order into a new list, and the client handler passes the packet to
 * PlayerSystemClient.applyAttributeSync.
 */
package belvemex.travelers.server.packet.obj;

import belvemex.travelers.client.player.PlayerSystemClient;
import belvemex.travelers.server.packet.TravelersPacket;
import belvemex.travelers.server.packet.TravelersPacketsHandler;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;

/**
 * S2C: the full player-attribute value set for one entity; the client just sets them.
 */
public record TravelersAttributeSyncPacket(int entityId,
                                           List<Entry> entries) implements TravelersPacket {
    /**
     * Carries a numeric index rather than an attribute id, so sender and receiver must resolve
     * indices the same way.
     */
    public record Entry(int attributeIndex, double value) {}

    @Override
    public void encode(final FriendlyByteBuf buf) {
        buf.writeVarInt(this.entityId);
        // The count prefix tells decode how many pairs to read; an empty list sends just the
        // entity id and a zero.
        buf.writeVarInt(this.entries.size());
        for (final Entry entry : this.entries) {
            buf.writeVarInt(entry.attributeIndex);
            buf.writeDouble(entry.value);
        }
    }

    public static TravelersAttributeSyncPacket decode(final FriendlyByteBuf buf) {
        final int entityId = buf.readVarInt();
        final int count = buf.readVarInt();
        // The decoded count sizes the list up front, and the loop reads exactly that many pairs.
        final List<Entry> entries = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            entries.add(new Entry(buf.readVarInt(), buf.readDouble()));
        }
        return new TravelersAttributeSyncPacket(entityId, entries);
    }

    public static TravelersPacketsHandler<TravelersAttributeSyncPacket> createHandler() {
        return new TravelersPacketsHandler<>() {
            @Override
            public void clientPacket(final TravelersAttributeSyncPacket packet) {
                PlayerSystemClient.applyAttributeSync(packet);
            }
        };
    }
}
