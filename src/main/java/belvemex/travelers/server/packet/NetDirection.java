package belvemex.travelers.server.packet;

/**
 * The direction that a packet supports.
 * <br>- {@link #CLIENTBOUND}: Server >>> Client
 * <br>- {@link #SERVERBOUND}: Client >>> Server
 * <br>- {@link #BIDIRECTIONAL}: Client <<> Server
 *
 */
public enum NetDirection {
    /**
     * Every packet registered in TravelersPackets declares one of these.
     */
    CLIENTBOUND,
    SERVERBOUND,
    BIDIRECTIONAL
}
