// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

/** The buffer payloads are written to in play; registry access is not modelled. */
public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    public RegistryFriendlyByteBuf(ByteBuf source) {
        super(source);
    }
}
