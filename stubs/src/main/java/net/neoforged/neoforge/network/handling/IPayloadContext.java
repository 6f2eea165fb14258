// Stand-in for NeoForge (not its code): only what the mod uses.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.world.entity.player.Player;

/** Where a payload was received: its direction and the player of the connection. */
public interface IPayloadContext {
    /** Runs the task on the receiving side's main thread. */
    CompletableFuture<Void> enqueueWork(Runnable task);

    PacketFlow flow();

    /** The sender on the server, the local player on the client. */
    Player player();
}
