/*
 * Gives access to a pathfinding debug renderer from any object that implements it.
 */
package belvemex.travelers.core;

import belvemex.travelers.client.debug.TravelersPathfindingRenderer;

public interface TravelersDebugAdditions {
    TravelersPathfindingRenderer travelers$DebugAdditions();
}
