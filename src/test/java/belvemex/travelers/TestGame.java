package belvemex.travelers;

import net.neoforged.fml.loading.host.GameHost;

/**
 * Starts the game once per test JVM, the way it starts: the loader constructs the mod with its
 * bus, which calls {@code TravelersLib.bootstrap("26.2")}. Later calls return the same game.
 */
public final class TestGame {
    private TestGame() {
    }

    public static GameHost start() {
        return GameHost.start();
    }
}
