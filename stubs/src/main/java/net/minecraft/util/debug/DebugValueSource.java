// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.util.debug;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerLevel;

/** Something on the server (such as a mob) that offers debug values. */
public interface DebugValueSource {
    void registerDebugValues(ServerLevel level, Registration registration);

    interface Registration {
        /** The getter is asked for the current value whenever the subscription is sent. */
        <T> void register(DebugSubscription<T> subscription, Supplier<T> getter);
    }
}
