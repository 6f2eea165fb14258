package belvemex.travelers.server.packet.obj;

import belvemex.travelers.client.particle.TravelersParticleTestSystem;
import belvemex.travelers.server.packet.TravelersPacket;
import belvemex.travelers.server.packet.TravelersPacketsHandler;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;

/**
 * @param preset The particle test preset name.
 * @param position Where the preset spawns.
 * @param seed The random seed of the spawned effect.
 */
public record TravelersParticleTestPacket(String preset, Vec3 position, long seed) implements TravelersPacket {

    @Override
    public void encode(FriendlyByteBuf buf) {
        // The order is preset, x, y, z, seed; decode mirrors it.
        buf.writeUtf(preset);
        buf.writeDouble(position.x);
        buf.writeDouble(position.y);
        buf.writeDouble(position.z);
        buf.writeLong(seed);
    }

    public static TravelersParticleTestPacket decode(FriendlyByteBuf buf) {
        var preset = buf.readUtf();
        var position = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
        var seed = buf.readLong();
        return new TravelersParticleTestPacket(preset, position, seed);
    }

    public static TravelersPacketsHandler<TravelersParticleTestPacket> createHandler() {
        return new TravelersPacketsHandler<>() {
            @Override
            public void clientPacket(TravelersParticleTestPacket message) {
                TravelersParticleTestSystem.run(message.preset, message.position, message.seed);
            }
        };
    }
}
