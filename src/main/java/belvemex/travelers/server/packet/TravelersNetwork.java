package belvemex.travelers.server.packet;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * sendToServer goes from client to server. The other methods take server-side objects
 * (ServerPlayer, ServerLevel, tracked entities) and send toward clients.
 */
public interface TravelersNetwork {

    /** Sends a packet to the server. */
    void sendToServer(TravelersPacket packet);

    /** Sends a packet to a player. */
    void sendToPlayer(ServerPlayer player, TravelersPacket packet);

    /** Sends a packet to all players tracking {@code entity}. */
    void sendToPlayersTrackingEntity(Entity entity, TravelersPacket packet);

    /** Sends a packet to all players tracking {@code entity} and to the entity itself. */
    void sendToPlayersTrackingEntityAndSelf(Entity entity, TravelersPacket packet);

    /** Sends a packet to all players tracking {@code pos}. */
    void sendToPlayersTrackingChunk(ServerLevel level, BlockPos pos, TravelersPacket packet);
}
