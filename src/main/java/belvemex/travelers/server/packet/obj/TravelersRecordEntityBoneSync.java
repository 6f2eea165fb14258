/*
 * Carries an identifier, a string entity id, a three-float vector and a hook string. encode and
 * decode keep the order identifier, id, x, y, z, hook.
 */
package belvemex.travelers.server.packet.obj;

import belvemex.travelers.server.packet.TravelersPacket;
import belvemex.travelers.server.packet.TravelersPacketsHandler;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;

import org.joml.Vector3f;

/**
 * @param registryName The entity's registry name.
 * @param vector3f The translation vector
 */
public record TravelersRecordEntityBoneSync(Identifier registryName, String entityId, Vector3f vector3f, String hook) implements TravelersPacket {

    @Override
    public void encode(FriendlyByteBuf buf) {
        buf.writeIdentifier(registryName);
        buf.writeUtf(entityId);
        buf.writeFloat(vector3f.x());
        buf.writeFloat(vector3f.y());
        buf.writeFloat(vector3f.z());
        buf.writeUtf(hook);
    }

    public static TravelersRecordEntityBoneSync decode(FriendlyByteBuf buf) {
        var registryName = buf.readIdentifier();
        var entityId = buf.readUtf();
        // Java evaluates constructor arguments left to right, so the three readFloat calls yield
        // x, y and z in the order encode wrote them.
        var vec = new Vector3f(buf.readFloat(), buf.readFloat(), buf.readFloat());
        var hook = buf.readUtf();
        return new TravelersRecordEntityBoneSync(registryName, entityId, vec, hook);
    }

    public static TravelersPacketsHandler<TravelersRecordEntityBoneSync> createHandler() {
        // Overrides neither callback, so a packet received on either side runs only the
        // interface's empty defaults.
        return new TravelersPacketsHandler<>() {
        };
    }
}
