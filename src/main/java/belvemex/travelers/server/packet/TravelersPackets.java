/*
 * Builds a static registry of packet descriptors. init() registers each packet once, pairing a
 * string id, its class, a NetDirection, a decode function and a handler, and appends them to the
 * shared public PACKETS list. Code that reads PACKETS before init() runs sees an empty list.
 * register is public, so entries added later land after the built-in ones.
 */
package belvemex.travelers.server.packet;

import belvemex.travelers.client.azure.common.network.packet.AzBlockEntityDispatchCommandPacket;
import belvemex.travelers.client.azure.common.network.packet.AzEntityDispatchCommandPacket;
import belvemex.travelers.client.azure.common.network.packet.AzItemStackDispatchCommandPacket;
import belvemex.travelers.client.azure.common.network.packet.SendConfigDataPacket;
import belvemex.travelers.server.packet.obj.TravelersAbilityDenyPacket;
import belvemex.travelers.server.packet.obj.TravelersAttributeSyncPacket;
import belvemex.travelers.server.packet.obj.TravelersGetBonePos;
import belvemex.travelers.server.packet.obj.TravelersParticleTestPacket;
import belvemex.travelers.server.packet.obj.TravelersPathFindingDebug;
import belvemex.travelers.server.packet.obj.TravelersPlayerAbilityPacket;
import belvemex.travelers.server.packet.obj.TravelersPlayerFeaturesPacket;
import belvemex.travelers.server.packet.obj.TravelersPlayerStatePacket;
import belvemex.travelers.server.packet.obj.TravelersRecordEntityAlpha;
import belvemex.travelers.server.packet.obj.TravelersRecordEntityBoneSync;
import belvemex.travelers.server.packet.obj.TravelersShakeCamera;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.network.FriendlyByteBuf;

/**
 * Declarative list of all packets.
 */
public final class TravelersPackets {
    /**
     * Insertion order is kept, so entries appear in the order init() registers them. Ids are not
     * checked for duplicates, so registering the same id twice adds a second entry.
     */
    public static final List<PacketType<?>> PACKETS = new ArrayList<>();
    /**
     * Read and written only inside the synchronized init(), so it needs no volatile.
     */
    private static boolean initialized = false;

    private TravelersPackets() {}

    /**
     * The method is synchronized, so two threads calling it at once cannot both register. The
     * first call adds 15 entries, and every later call returns at once without adding more.
     */
    public static synchronized void init() {
        if (initialized) return;
        // The flag is set before any register call. If one of those calls throws, later init()
        // calls still return early, and the list keeps only the entries added before the failure.
        initialized = true;

        // createHandler() runs once here, so each packet type keeps a single handler instance that
        // serves every message of that type. The decoder is a method reference to the packet's
        // static decode.
        register("get_bone_pos", TravelersGetBonePos.class, NetDirection.CLIENTBOUND,
                TravelersGetBonePos::decode, TravelersGetBonePos.createHandler());
        register("pathfinding_debug", TravelersPathFindingDebug.class, NetDirection.CLIENTBOUND,
                TravelersPathFindingDebug::decode, TravelersPathFindingDebug.createHandler());
        // bone_sync is the only bidirectional packet and player_ability the only server-bound one;
        // all others here are client-bound.
        register("bone_sync", TravelersRecordEntityBoneSync.class, NetDirection.BIDIRECTIONAL,
                TravelersRecordEntityBoneSync::decode, TravelersRecordEntityBoneSync.createHandler());
        register("shakecamera", TravelersShakeCamera.class, NetDirection.CLIENTBOUND,
                TravelersShakeCamera::decode, TravelersShakeCamera.createHandler());
        register("entity_alpha", TravelersRecordEntityAlpha.class, NetDirection.CLIENTBOUND,
                TravelersRecordEntityAlpha::decode, TravelersRecordEntityAlpha.createHandler());
        register("particle_test", TravelersParticleTestPacket.class, NetDirection.CLIENTBOUND,
                TravelersParticleTestPacket::decode, TravelersParticleTestPacket.createHandler());
        register("az_entity_dispatch", AzEntityDispatchCommandPacket.class, NetDirection.CLIENTBOUND,
                AzEntityDispatchCommandPacket::decode, AzEntityDispatchCommandPacket.createHandler());
        register("az_blockentity_dispatch", AzBlockEntityDispatchCommandPacket.class, NetDirection.CLIENTBOUND,
                AzBlockEntityDispatchCommandPacket::decode, AzBlockEntityDispatchCommandPacket.createHandler());
        register("az_itemstack_dispatch", AzItemStackDispatchCommandPacket.class, NetDirection.CLIENTBOUND,
                AzItemStackDispatchCommandPacket::decode, AzItemStackDispatchCommandPacket.createHandler());
        register("az_config_sync", SendConfigDataPacket.class, NetDirection.CLIENTBOUND,
                SendConfigDataPacket::decode, SendConfigDataPacket.createHandler());
        register("player_ability", TravelersPlayerAbilityPacket.class, NetDirection.SERVERBOUND,
                TravelersPlayerAbilityPacket::decode, TravelersPlayerAbilityPacket.createHandler());
        register("player_state", TravelersPlayerStatePacket.class, NetDirection.CLIENTBOUND,
                TravelersPlayerStatePacket::decode, TravelersPlayerStatePacket.createHandler());
        register("ability_deny", TravelersAbilityDenyPacket.class, NetDirection.CLIENTBOUND,
                TravelersAbilityDenyPacket::decode, TravelersAbilityDenyPacket.createHandler());
        register("attribute_sync", TravelersAttributeSyncPacket.class, NetDirection.CLIENTBOUND,
                TravelersAttributeSyncPacket::decode, TravelersAttributeSyncPacket.createHandler());
        register("player_features", TravelersPlayerFeaturesPacket.class, NetDirection.CLIENTBOUND,
                TravelersPlayerFeaturesPacket::decode, TravelersPlayerFeaturesPacket.createHandler());
    }

    /**
     * The shared type parameter T ties the class, decoder and handler to one packet type, so a
     * decoder that returns a different type fails to compile. The id and the other arguments are
     * stored as given, without validation.
     */
    public static <T extends TravelersPacket> void register(String id, Class<T> type, NetDirection direction,
                                                     Function<FriendlyByteBuf, T> decoder,
                                                     TravelersPacketsHandler<T> handler) {
        PACKETS.add(new PacketType<>(id, type, direction, decoder, handler));
    }

    /**
     * Immutable descriptor that joins a packet's id, class, direction, decoder and handler into
     * one entry of PACKETS.
     */
    public record PacketType<T extends TravelersPacket>(
            String id,
            Class<T> type,
            NetDirection direction,
            Function<FriendlyByteBuf, T> decoder,
            TravelersPacketsHandler<T> handler) {}
}
