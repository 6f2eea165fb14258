/*
 * Implements TravelersNetwork on a Forge SimpleChannel. The constructor opens channel
 * travelers:main and publishes itself in INSTANCE, and registerPackets registers each
 * TravelersPackets entry under its list index. Incoming messages are decoded by their type's
 * decoder and handled through enqueueWork, going to the client or server handler by reception
 * side. The send methods route a packet to the server, one player, players tracking an entity
 * (with or without the entity itself), or players tracking a chunk.
 */
package belvemex.travelers.handler.v1201.net;

import belvemex.travelers.server.packet.TravelersNetwork;
import belvemex.travelers.server.packet.TravelersPacket;
import belvemex.travelers.server.packet.TravelersPackets;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class ForgeNetwork implements TravelersNetwork {
    /**
     * Both acceptance checks take only an exact match of this string, so peers holding a different
     * value are refused.
     */
    private static final String PROTOCOL = "2";
    /**
     * Set by the most recent constructor call, and null until a ForgeNetwork is created.
     */
    public static ForgeNetwork INSTANCE;

    private final SimpleChannel channel;
    private boolean packetsRegistered = false;

    public ForgeNetwork() {
        this.channel = NetworkRegistry.newSimpleChannel(new ResourceLocation("travelers", "main"),
                () -> PROTOCOL,
                v -> PROTOCOL.equals(v),
                v -> PROTOCOL.equals(v));
        INSTANCE = this;
    }

    public synchronized void registerPackets() {
        // Together with synchronized, this makes later calls no-ops, so message ids are never
        // registered twice.
        if (packetsRegistered) return;
        packetsRegistered = true;
        TravelersPackets.init();
        // Ids follow list order, with the first PACKETS entry getting 0 and the next 1, so both
        // sides need the same list order for ids to match.
        int index = 0;
        for (TravelersPackets.PacketType<?> def : TravelersPackets.PACKETS)
            register(index++, def);
    }

    private <T extends TravelersPacket> void register(int index, TravelersPackets.PacketType<T> def) {
        channel.registerMessage(index, def.type(), (msg, buf) -> msg.encode(buf),
                def.decoder()::apply,
                (msg, ctxSup) -> {
                    NetworkEvent.Context ctx = ctxSup.get();
                    ctx.enqueueWork(() -> {
                        if (ctx.getDirection().getReceptionSide().isClient())
                            def.handler().clientPacket(msg);
                        else
                            def.handler().serverPacket(msg, ctx.getSender());
                    });
                    // The packet is flagged handled at once, before the queued work has run.
                    ctx.setPacketHandled(true);
                });
    }

    @Override
    public void sendToServer(TravelersPacket packet) {
        channel.sendToServer(packet);
    }

    @Override
    public void sendToPlayer(ServerPlayer player, TravelersPacket packet) {
        channel.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    @Override
    public void sendToPlayersTrackingEntity(Entity entity, TravelersPacket packet) {
        channel.send(PacketDistributor.TRACKING_ENTITY.with(() -> entity), packet);
    }

    @Override
    public void sendToPlayersTrackingEntityAndSelf(Entity entity, TravelersPacket packet) {
        channel.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> entity), packet);
    }

    @Override
    public void sendToPlayersTrackingChunk(ServerLevel level, BlockPos blockPos, TravelersPacket packet) {
        // The supplier computes the target from level and blockPos only when the distributor asks
        // for it.
        channel.send(PacketDistributor.TRACKING_CHUNK.with(() -> level.m_46745_(blockPos)), packet);
    }
}
