/*
 * Carries an entity's path, a node-spacing float and an optional final target to the client, where
 * the handler passes the whole message to TravelersPathFindingDebugClient.sync. The wire order is
 * an int id, the path through TravelersPath's own stream methods, a float, then a presence boolean
 * followed by the position only when it is present.
 */
package belvemex.travelers.server.packet.obj;

import belvemex.travelers.client.TravelersPathFindingDebugClient;
import belvemex.travelers.server.animal.entity.pathingsystem.TravelersPath;
import belvemex.travelers.server.packet.TravelersPacket;
import belvemex.travelers.server.packet.TravelersPacketsHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;

import org.jetbrains.annotations.Nullable;

/**
 * @param entityId The entity's id.
 * @param path The {@link TravelersPath} object.
 * @param maxNodeDistance The maximum distance between nodes.
 * @param finalTarget The target location.
 */
public record TravelersPathFindingDebug(int entityId, TravelersPath path, float maxNodeDistance, @Nullable BlockPos finalTarget) implements TravelersPacket {

    @Override
    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(entityId);
        path.writeToStream(buf);
        buf.writeFloat(maxNodeDistance);
        // A presence flag comes before the optional position so that decode knows whether to read
        // one. For a null target, only the false boolean is written.
        buf.writeBoolean(finalTarget != null);
        if (finalTarget != null) buf.writeBlockPos(finalTarget);
    }

    public static TravelersPathFindingDebug decode(FriendlyByteBuf buf) {
        var entityId = buf.readInt();
        var path = TravelersPath.createFromStream(buf);
        var maxNodeDistance = buf.readFloat();
        var hasFinalTarget = buf.readBoolean();
        // Mirrors encode: the position is read only when the flag is true, so the target is null
        // whenever the sender had none.
        BlockPos finalTarget = hasFinalTarget ? buf.readBlockPos() : null;
        return new TravelersPathFindingDebug(entityId, path, maxNodeDistance, finalTarget);
    }

    public static TravelersPacketsHandler<TravelersPathFindingDebug> createHandler() {
        return new TravelersPacketsHandler<>() {
            @Override
            public void clientPacket(TravelersPathFindingDebug message) {
                TravelersPathFindingDebugClient.sync(message);
            }
        };
    }

    @Nullable
    public BlockPos finalTarget() {
        return finalTarget;
    }
}
