/*
 * Both callbacks default to empty bodies, so a handler overrides only the side it receives on.
 */
package belvemex.travelers.server.packet;

import net.minecraft.server.level.ServerPlayer;

public interface TravelersPacketsHandler<T extends TravelersPacket> {
    default void clientPacket(T message) {}

    default void serverPacket(T message, ServerPlayer sender) {}
}
