/*
 * Packets serialize themselves by writing their own fields into a FriendlyByteBuf.
 */
package belvemex.travelers.server.packet;

import net.minecraft.network.FriendlyByteBuf;

public interface TravelersPacket {

    void encode(FriendlyByteBuf buf);
}
