/*
 * Carries the mod's packet types over NeoForge custom payloads. register builds one payload type
 * and one codec per packet definition and records them by packet class. The send methods wrap a
 * packet in a TravelersPayload found through that class map. Incoming payloads are handed, on the
 * game thread, to the definition's client or server handler. The constructor must run before any
 * payload's type() is called, because type() reads the static INSTANCE it sets.
 */
package belvemex.travelers.handler.v262.net;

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
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Bridges Travelers' platform-agnostic {@link TravelersPacket}s onto NeoForge's
 * versioned custom-payload system.
 *
 * <p>Payloads are registered under the {@code travelers} namespace with
 * protocol version {@code 2}.</p>
 */
public final class NeoForgeNetwork implements TravelersNetwork {

    /**
     * The constructor sets this field, so the most recently built instance is the one whose map
     * TravelersPayload.type() reads.
     */
    public static NeoForgeNetwork INSTANCE;

    /** Lookup keyed by packet class. */
    private final Map<Class<?>, Registered<?>> byClass = new HashMap<>();

    /**
     * Pairs a packet definition with the payload type built for it, so wrap and type() can recover
     * both from a packet class.
     */
    private record Registered<T extends TravelersPacket>(
            TravelersPackets.PacketType<T> def,
            CustomPacketPayload.Type<TravelersPayload<T>> type
    ) {}

    public NeoForgeNetwork() {
        INSTANCE = this;
        TravelersPackets.init();
    }

    /** Registers every packet type from {@link TravelersPackets#PACKETS} on the event. */
    public void register(RegisterPayloadHandlersEvent event) {
        // optional() lets a connection proceed when the other side lacks these payloads.
        PayloadRegistrar registrar = event.registrar("travelers").versioned("2").optional();
        for (TravelersPackets.PacketType<?> def : TravelersPackets.PACKETS) {
            registerOne(registrar, def);
        }
    }

    private <T extends TravelersPacket> void registerOne(PayloadRegistrar registrar, TravelersPackets.PacketType<T> def) {
        Identifier id = Identifier.fromNamespaceAndPath("travelers", def.id());
        CustomPacketPayload.Type<TravelersPayload<T>> type = new CustomPacketPayload.Type<>(id);

        // Encoding delegates to the packet itself and decoding to the definition's decoder. The
        // decoded packet is rewrapped with its definition so handle can reach the right handler.
        StreamCodec<FriendlyByteBuf, TravelersPayload<T>> codec = StreamCodec.of(
                (buf, payload) -> payload.packet().encode(buf),
                buf -> new TravelersPayload<>(def, def.decoder().apply(buf))
        );

        // A second definition with the same packet class would replace the earlier entry here.
        byClass.put(def.type(), new Registered<>(def, type));

        // The direction decides which sides accept the payload; bidirectional packets use the same
        // handle method both ways.
        switch (def.direction()) {
            case CLIENTBOUND -> registrar.playToClient(type, codec, this::handle);
            case SERVERBOUND -> registrar.playToServer(type, codec, this::handle);
            case BIDIRECTIONAL -> registrar.playBidirectional(
                    type, codec, this::handle, this::handle);
        }
    }

    /**
     * The work is queued through enqueueWork, so handlers run on the game thread rather than the
     * network thread. Clientbound flow goes to clientPacket; any other flow is passed to
     * serverPacket with the sender cast to ServerPlayer.
     */
    private <T extends TravelersPacket> void handle(TravelersPayload<T> payload, IPayloadContext context) {
        TravelersPackets.PacketType<T> def = payload.def();
        T packet = payload.packet();
        context.enqueueWork(() -> {
            if (context.flow() == PacketFlow.CLIENTBOUND) {
                def.handler().clientPacket(packet);
            } else {
                def.handler().serverPacket(packet, (ServerPlayer) context.player());
            }
        });
    }

    private <T extends TravelersPacket> TravelersPayload<T> wrap(TravelersPacket packet) {
        // The lookup uses the packet's exact runtime class, so a subclass of a registered packet
        // is not found and throws IllegalArgumentException.
        Registered<?> reg = byClass.get(packet.getClass());
        if (reg == null) {
            throw new IllegalArgumentException("Unregistered packet type: " + packet.getClass().getName());
        }
        // These unchecked casts hold because each map entry is stored under the class of its own
        // definition.
        Registered<T> typed = (Registered<T>) reg;
        return new TravelersPayload<>(typed.def(), (T) packet);
    }

    @Override
    public void sendToServer(TravelersPacket packet) {
        ClientPacketDistributor.sendToServer(wrap(packet));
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
        // Chunk tracking is resolved from the chunk that contains the block position.
        PacketDistributor.sendToPlayersTrackingChunk(level, ChunkPos.containing(blockPos), wrap(packet));
    }

    /**
     * The payload that travels on the wire, holding a definition and its packet. type() resolves
     * through INSTANCE's class map, so register must already have run on that instance.
     */
    public record TravelersPayload<T extends TravelersPacket>(
            TravelersPackets.PacketType<T> def, T packet
    ) implements CustomPacketPayload {
        @Override
        public Type<? extends CustomPacketPayload> type() {
            return INSTANCE.byClass.get(def.type()).type();
        }
    }
}
