package belvemex.travelers.core;

/**
 * Minimal logging abstraction used by service code.
 */
public interface CoreLogger {

    /**
     * Receives an already formatted line; callers build the text themselves.
     */
    void info(String message);
}
