/*
 * Passes a received pathfinding debug packet's entity id, path, max node distance and final target
 * to the shared renderer instance.
 */
package belvemex.travelers.client;

import belvemex.travelers.client.debug.TravelersPathfindingRenderer;
import belvemex.travelers.server.packet.obj.TravelersPathFindingDebug;

public class TravelersPathFindingDebugClient {
    public static void sync(TravelersPathFindingDebug debug) {
        TravelersPathfindingRenderer.INSTANCE.addPath(debug.entityId(), debug.path(), debug.maxNodeDistance(), debug.finalTarget());
    }
}
