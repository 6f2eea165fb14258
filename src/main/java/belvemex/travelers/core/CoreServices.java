package belvemex.travelers.core;

/**
 * Platform service registry through which feature code reaches platform
 * capabilities.
 */
public interface CoreServices {

    /**
     * Accessor through which feature code reaches the shared logger.
     */
    CoreLogger logger();
}
