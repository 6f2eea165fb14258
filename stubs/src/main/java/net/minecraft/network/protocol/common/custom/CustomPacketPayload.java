// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.network.protocol.common.custom;

import net.minecraft.resources.Identifier;

/** A payload sent in a custom packet, named by its type. */
public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    record Type<T extends CustomPacketPayload>(Identifier id) {}
}
