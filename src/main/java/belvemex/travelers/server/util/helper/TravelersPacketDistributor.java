/*
 * Static facade that forwards each send call unchanged to one installed TravelersNetwork.
 * setChannel stores it, and every send method fetches it through channel(). A send made before
 * setChannel therefore throws IllegalStateException instead of dropping the packet, and a later
 * setChannel replaces the channel for all later sends.
 */
package belvemex.travelers.server.util.helper;

import belvemex.travelers.server.packet.TravelersNetwork;
import belvemex.travelers.server.packet.TravelersPacket;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * Process-global seam for sending common-module packets, mirroring
 * {@link TravelersRenderVertex}: the active version handler sets the
 * {@link TravelersNetwork} during onLoad, before any packet is sent.
 */
public final class TravelersPacketDistributor {
    /**
     * Private, so the class is used only through its static methods.
     */
    private TravelersPacketDistributor() {
    }

    /**
     * Shared by every send method; null until setChannel is called.
     */
    private static TravelersNetwork channel;

    public static void setChannel(TravelersNetwork impl) {
        channel = impl;
    }

    private static TravelersNetwork channel() {
        if (channel == null) {
            throw new IllegalStateException("TravelersNetwork not installed yet — the active version handler must call TravelersPacketDistributor.setChannel(...) during onLoad before any packet is sent.");
        }

        return channel;
    }

    public static void sendToPlayersTrackingEntity(Entity entity, TravelersPacket payload) {
        channel().sendToPlayersTrackingEntity(entity, payload);
    }

    public static void sendToPlayersTrackingEntityAndSelf(Entity entity, TravelersPacket payload) {
        channel().sendToPlayersTrackingEntityAndSelf(entity, payload);
    }

    /**
     * The level and block position select the chunk whose tracking players receive the payload.
     */
    public static void sendToPlayersTrackingChunk(ServerLevel level, BlockPos blockPos, TravelersPacket payload) {
        channel().sendToPlayersTrackingChunk(level, blockPos, payload);
    }

    public static void sendToServer(TravelersPacket payload) {
        channel().sendToServer(payload);
    }

    public static void sendToPlayer(ServerPlayer player, TravelersPacket payload) {
        channel().sendToPlayer(player, payload);
    }
}
