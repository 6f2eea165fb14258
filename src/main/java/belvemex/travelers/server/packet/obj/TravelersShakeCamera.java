package belvemex.travelers.server.packet.obj;

import belvemex.travelers.client.misc.CameraShakeHandler;
import belvemex.travelers.server.packet.TravelersPacket;
import belvemex.travelers.server.packet.TravelersPacketsHandler;

import net.minecraft.network.FriendlyByteBuf;

import org.joml.Vector3f;

/**
 * @param groundCheck If "simulate ground hit" should be enabled.
 * @param strength The strength of the shake.
 * @param length The length of the shake.
 * @param shakeDistance The max distance until no more shake is applied.
 * @param vector3f The translation vector.
 */
public record TravelersShakeCamera(boolean groundCheck, float strength, int length, float shakeDistance, Vector3f vector3f) implements TravelersPacket {

    @Override
    public void encode(FriendlyByteBuf buf) {
        // There are seven fields in all: the flag, strength, length, distance, then x, y, z.
        // decode must read them in this sequence.
        buf.writeBoolean(groundCheck);
        buf.writeFloat(strength);
        buf.writeInt(length);
        buf.writeFloat(shakeDistance);
        buf.writeFloat(vector3f.x());
        buf.writeFloat(vector3f.y());
        buf.writeFloat(vector3f.z());
    }

    public static TravelersShakeCamera decode(FriendlyByteBuf buf) {
        var groundCheck = buf.readBoolean();
        var strength = buf.readFloat();
        var length = buf.readInt();
        var shakeDistance = buf.readFloat();
        // The translation is read as three floats in x, y, z order.
        var vec = new Vector3f(buf.readFloat(), buf.readFloat(), buf.readFloat());
        return new TravelersShakeCamera(groundCheck, strength, length, shakeDistance, vec);
    }

    public static TravelersPacketsHandler<TravelersShakeCamera> createHandler() {
        return new TravelersPacketsHandler<>() {
            @Override
            public void clientPacket(TravelersShakeCamera message) {
                // shakeDistance is passed before length, an order that differs from the record's
                // components. Swapping them would pass a float distance where the int length is
                // expected.
                CameraShakeHandler.startShake(message.groundCheck, message.strength, message.shakeDistance, message.length, message.vector3f);
            }
        };
    }
}
