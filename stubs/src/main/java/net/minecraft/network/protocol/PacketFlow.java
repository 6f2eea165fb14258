// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.network.protocol;

/** The direction a packet travels. */
public enum PacketFlow {
    SERVERBOUND,
    CLIENTBOUND
}
