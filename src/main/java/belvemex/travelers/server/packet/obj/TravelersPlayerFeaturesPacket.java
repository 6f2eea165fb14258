/*
 * Lets the client compare its player-system setup with the server's. current builds the local
 * feature bits and the ordered list of registered attribute ids. The server sends that list,
 * encoded as the bits, a count and the id strings. The client handler rebuilds its own with
 * current and logs a warning for each part that differs; it changes nothing else.
 */
package belvemex.travelers.server.packet.obj;

import belvemex.travelers.TravelersConstants;
import belvemex.travelers.player.TravelersPlayerSystem;
import belvemex.travelers.player.attribute.PlayerAttributeRegistry;
import belvemex.travelers.player.attribute.PlayerAttributeType;
import belvemex.travelers.server.packet.TravelersPacket;
import belvemex.travelers.server.packet.TravelersPacketsHandler;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;

/**
 * S2C: the player-system feature bits and the player-attribute manifest, so the
 * client can warn when the two sides differ.
 */
public record TravelersPlayerFeaturesPacket(byte featureBits,
                                            List<String> attributeIds) implements TravelersPacket {
    /**
     * Collects ids in the order PlayerAttributeRegistry.all yields them, so the manifest reflects
     * both which attributes exist and their order.
     */
    public static TravelersPlayerFeaturesPacket current() {
        final List<String> ids = new ArrayList<>();
        for (final PlayerAttributeType type : PlayerAttributeRegistry.all()) {
            ids.add(type.id().toString());
        }
        return new TravelersPlayerFeaturesPacket(TravelersPlayerSystem.featureBits(), ids);
    }

    @Override
    public void encode(final FriendlyByteBuf buf) {
        // All the feature flags fit in one byte.
        buf.writeByte(this.featureBits);
        buf.writeVarInt(this.attributeIds.size());
        for (final String id : this.attributeIds) {
            buf.writeUtf(id);
        }
    }

    public static TravelersPlayerFeaturesPacket decode(final FriendlyByteBuf buf) {
        final byte bits = buf.readByte();
        final int count = buf.readVarInt();
        final List<String> ids = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            ids.add(buf.readUtf());
        }
        return new TravelersPlayerFeaturesPacket(bits, ids);
    }

    public static TravelersPacketsHandler<TravelersPlayerFeaturesPacket> createHandler() {
        return new TravelersPacketsHandler<>() {
            @Override
            public void clientPacket(final TravelersPlayerFeaturesPacket packet) {
                // A plain byte comparison, so any single differing bit triggers the warning.
                if (packet.featureBits != TravelersPlayerSystem.featureBits()) {
                    TravelersConstants.LOGGER.warn(
                            "Travelers player-system feature mismatch: server={} client={} — install the same dependent mods on both sides.",
                            packet.featureBits, TravelersPlayerSystem.featureBits());
                }
                // Builds the client's manifest the same way the server built its own, so the two
                // lists are directly comparable.
                final List<String> local = TravelersPlayerFeaturesPacket.current().attributeIds();
                // List.equals is order-sensitive: ids that match but come in a different order
                // still warn, and the attribute sync packet depends on order because it refers to
                // attributes by index.
                if (!local.equals(packet.attributeIds)) {
                    TravelersConstants.LOGGER.warn(
                            "Travelers player-attribute manifest mismatch: server={} client={} — attribute sync may misbehave.",
                            packet.attributeIds, local);
                }
            }
        };
    }
}
