/*
 * Implements TravelersNetwork on NeoForge's payload system. The constructor publishes itself as
 * INSTANCE and initialises packet definitions. register then creates a payload type and codec
 * under the "travelers" namespace for each definition and records it by packet class. Outgoing
 * packets are wrapped by looking up their class. Incoming payloads are decoded by the definition's
 * decoder and dispatched on the main thread to its client or server handler. The constructor must
 * run before any payload's type() is called, because that method reads INSTANCE.
 */
package belvemex.travelers.handler.v1211.net;

import belvemex.travelers.server.packet.TravelersNetwork;
import belvemex.travelers.server.packet.TravelersPacket;
import belvemex.travelers.server.packet.TravelersPackets;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class NeoForgeNetwork implements TravelersNetwork {
    /**
     * Set by the most recent constructor call; TravelersPayload.type() depends on it being
     * non-null.
     */
    public static NeoForgeNetwork INSTANCE;
    /**
     * Keyed by each definition's declared packet class; wrap looks up the exact runtime class, so
     * subclasses of a registered class are not found.
     */
    private final Map<Class<?>, Registered<?>> byClass = new HashMap<>();

    public NeoForgeNetwork() {
        INSTANCE = this;
        TravelersPackets.init();
    }

    public void register(RegisterPayloadHandlersEvent event) {
        // Optional registration lets connections proceed even when the other side lacks these
        // payloads.
        PayloadRegistrar registrar = event.registrar("travelers").versioned("2").optional();
        for (TravelersPackets.PacketType<?> def : TravelersPackets.PACKETS) {
            registerOne(registrar, def);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private <T extends TravelersPacket> void registerOne(PayloadRegistrar registrar, TravelersPackets.PacketType<T> def) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("travelers", def.id());
        CustomPacketPayload.Type<TravelersPayload<T>> type = new CustomPacketPayload.Type<>(id);
        // Encoding delegates to the packet itself; decoding pairs the decoded packet with its
        // definition so the handler can reach it later.
        StreamCodec<FriendlyByteBuf, TravelersPayload<T>> codec = StreamCodec.of((buf, payload) -> payload.packet().encode(buf), buf -> new TravelersPayload<>(def, def.decoder().apply(buf)));
        // A second definition for the same class replaces the earlier entry.
        byClass.put(def.type(), new Registered<>(def, type));

        switch (def.direction()) {
            case CLIENTBOUND -> registrar.playToClient(type, codec, this::handle);
            case SERVERBOUND -> registrar.playToServer(type, codec, this::handle);
            case BIDIRECTIONAL -> registrar.playBidirectional(type, codec, this::handle);
        }
    }

    private <T extends TravelersPacket> void handle(TravelersPayload<T> payload, IPayloadContext context) {
        TravelersPackets.PacketType<T> def = payload.def();
        T packet = payload.packet();
        // enqueueWork moves handling off the network thread onto the main game thread.
        context.enqueueWork(() -> {
            if (context.flow() == PacketFlow.CLIENTBOUND) {
                def.handler().clientPacket(packet);
            } else {
                // Any non-clientbound flow is treated as server-side, so the context player is
                // cast to ServerPlayer.
                def.handler().serverPacket(packet, (ServerPlayer) context.player());
            }
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private <T extends TravelersPacket> TravelersPayload<T> wrap(TravelersPacket packet) {
        // Every send method passes through here, so sending an unregistered packet class throws
        // IllegalArgumentException.
        Registered<?> registered = byClass.get(packet.getClass());
        if (registered == null) {
            throw new IllegalArgumentException("Unregistered packet type: " + packet.getClass().getName());
        } else return new TravelersPayload(registered.def(), packet);
    }

    @Override
    public void sendToServer(TravelersPacket packet) {
        PacketDistributor.sendToServer(wrap(packet));
    }

    @Override
    public void sendToPlayer(ServerPlayer player, TravelersPacket packet) {
        PacketDistributor.sendToPlayer(player, wrap(packet));
    }

    @Override
    public void sendToPlayersTrackingEntity(Entity entity, TravelersPacket packet) {
        PacketDistributor.sendToPlayersTrackingEntity(entity, wrap(packet));
    }

    @Override
    public void sendToPlayersTrackingEntityAndSelf(Entity entity, TravelersPacket packet) {
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(entity, wrap(packet));
    }

    @Override
    public void sendToPlayersTrackingChunk(ServerLevel level, BlockPos blockPos, TravelersPacket packet) {
        PacketDistributor.sendToPlayersTrackingChunk(level, new ChunkPos(blockPos), wrap(packet));
    }

    private record Registered<T extends TravelersPacket>(TravelersPackets.PacketType<T> def,
                                                         CustomPacketPayload.Type<TravelersPayload<T>> type) {
    }

    public record TravelersPayload<T extends TravelersPacket>(TravelersPackets.PacketType<T> def,
                                                              T packet) implements CustomPacketPayload {
        @SuppressWarnings("unchecked")
        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            // The type is looked up afresh on each call, so this throws a NullPointerException if
            // INSTANCE is unset or the packet class was never registered.
            Registered<T> registered = (Registered<T>) INSTANCE.byClass.get(def.type());
            return registered.type();
        }
    }
}
