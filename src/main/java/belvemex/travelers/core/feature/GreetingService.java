package belvemex.travelers.core.feature;

import belvemex.travelers.core.Messages;
import belvemex.travelers.core.TravelersLib;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out a join greeting, counting joins and building the text from the
 * shared message bundle with the library version.
 */
public final class GreetingService {

    /**
     * Shared by all threads; atomic so concurrent joins each get a distinct number.
     */
    private static final AtomicInteger JOIN_COUNT = new AtomicInteger();

    private GreetingService() {
    }

    /**
     * Record a join and return the welcome message for {@code playerName}.
     * Logs the join through the registered logger.
     *
     * @return the message to show the joining player
     */
    public static String greet(String playerName) {
        TravelersLib lib = TravelersLib.get();
        // Counted before logging and formatting, so the first join is 1 and the count advances
        // even if building the greeting throws.
        int count = JOIN_COUNT.incrementAndGet();
        lib.services().logger().info("GreetingService: join #" + count + " for " + playerName);
        return Messages.get().joinGreeting(playerName, lib.version().id(), count);
    }

    /** Number of greetings handed out so far. */
    public static int joinCount() {
        return JOIN_COUNT.get();
    }
}
