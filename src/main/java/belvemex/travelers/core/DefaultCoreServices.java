/*
 * Holds one logger fixed at construction and returns that same instance from every logger() call.
 */
package belvemex.travelers.core;

final class DefaultCoreServices implements CoreServices {

    private final CoreLogger logger;

    DefaultCoreServices(CoreLogger logger) {
        this.logger = logger;
    }

    @Override
    public CoreLogger logger() {
        return logger;
    }
}
