// Stand-in for NeoForge (not its code): only what the mod uses.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/**
 * Sends payloads from the server. The local client sees every entity and chunk of the level its
 * player is in, so that player is the one tracking them.
 */
public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        NetworkRegistry.sendToClient(player, payload);
    }

    /** To the players tracking the entity, not the entity itself. */
    public static void sendToPlayersTrackingEntity(Entity entity, CustomPacketPayload payload) {
        ServerPlayer player = NetworkRegistry.connectedPlayer.get();
        if (player != null && player != entity && player.level() == entity.level()) {
            NetworkRegistry.sendToClient(player, payload);
        }
    }

    /** To the players tracking the entity and, when it is a player, to itself. */
    public static void sendToPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload) {
        ServerPlayer player = NetworkRegistry.connectedPlayer.get();
        if (player != null && (player == entity || player.level() == entity.level())) {
            NetworkRegistry.sendToClient(player, payload);
        }
    }

    public static void sendToPlayersTrackingChunk(ServerLevel level, ChunkPos chunkPos, CustomPacketPayload payload) {
        ServerPlayer player = NetworkRegistry.connectedPlayer.get();
        if (player != null && player.level() == level) {
            NetworkRegistry.sendToClient(player, payload);
        }
    }
}
