package belvemex.travelers.server.util.helper;

import belvemex.travelers.server.util.helper.obj.ILevelResolver;

import lombok.Setter;

/**
 * Process-global holder for the active {@link ILevelResolver}, set by the
 * version handler.
 */
public class TravelersLevelResolver {
    private TravelersLevelResolver() {}

    /**
     * Lombok generates only a static setter here; no getter exists.
     */
    @Setter private static ILevelResolver handler;
}
