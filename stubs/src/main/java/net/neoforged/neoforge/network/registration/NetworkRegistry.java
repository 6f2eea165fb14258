// Stand-in for NeoForge (not its code): only what the mod uses.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.function.Supplier;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * The registered payload types, and the link between the server and the one local client. A sent
 * payload is encoded with its codec to bytes, decoded again, and the copy goes to the receiving
 * side's handler.
 */
public final class NetworkRegistry {
    /** Host hook: the server player the local client plays, or null while none is connected. */
    public static Supplier<ServerPlayer> connectedPlayer = () -> null;
    /** Host hook: the local client's player. */
    public static Supplier<Player> clientPlayer = () -> null;
    /** Host hooks: where each side's enqueued work runs (at once by default). */
    public static Executor clientExecutor = Runnable::run;
    public static Executor serverExecutor = Runnable::run;

    private static final Map<Identifier, Registration<?>> PAYLOADS = new HashMap<>();

    private record Registration<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            IPayloadHandler<T> clientHandler, IPayloadHandler<T> serverHandler) {}

    private record Context(PacketFlow flow, Player player, Executor executor) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            CompletableFuture<Void> future = new CompletableFuture<>();
            executor.execute(() -> {
                try {
                    task.run();
                    future.complete(null);
                } catch (RuntimeException | Error e) {
                    future.completeExceptionally(e);
                    throw e;
                }
            });
            return future;
        }
    }

    private NetworkRegistry() {
    }

    static <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> clientHandler,
            IPayloadHandler<T> serverHandler) {
        // A second registration of an id (a new run in the same JVM) replaces the first.
        PAYLOADS.put(type.id(), new Registration<>(codec, clientHandler, serverHandler));
    }

    /** Delivers to the client of {@code player}; dropped when that player has no local client. */
    public static void sendToClient(ServerPlayer player, CustomPacketPayload payload) {
        if (player != null && player == connectedPlayer.get()) {
            deliver(payload, PacketFlow.CLIENTBOUND, clientPlayer.get(), clientExecutor);
        }
    }

    /** Delivers from the local client to the server; dropped while no client is connected. */
    public static void sendToServer(CustomPacketPayload payload) {
        ServerPlayer sender = connectedPlayer.get();
        if (sender != null) {
            deliver(payload, PacketFlow.SERVERBOUND, sender, serverExecutor);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(CustomPacketPayload payload, PacketFlow flow,
            Player receiverPlayer, Executor executor) {
        Identifier id = payload.type().id();
        Registration<T> registration = (Registration<T>) PAYLOADS.get(id);
        IPayloadHandler<T> handler = registration == null ? null
                : flow == PacketFlow.CLIENTBOUND ? registration.clientHandler() : registration.serverHandler();
        if (handler == null) {
            throw new IllegalStateException("Payload " + id + " is not registered to be sent " + flow);
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        try {
            registration.codec().encode(buf, (T) payload);
            T copy = registration.codec().decode(buf);
            if (buf.readableBytes() > 0) {
                throw new IllegalStateException("Payload " + id + " left " + buf.readableBytes() + " bytes unread");
            }
            handler.handle(copy, new Context(flow, receiverPlayer, executor));
        } finally {
            buf.release();
        }
    }
}
