// Stand-in for NeoForge (not its code): only what the mod uses.
package net.neoforged.neoforge.client.event;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.util.debug.DebugSubscription;
import net.neoforged.bus.api.Event;

/** Posted on the game bus each client tick; collects the debug values the client asks for. */
public class AddDebugSubscriptionFlagsEvent extends Event {
    private final Set<DebugSubscription<?>> flags = new HashSet<>();

    public void addFlag(DebugSubscription<?> subscription, boolean enabled) {
        if (enabled) {
            flags.add(subscription);
        }
    }

    /** Host hook: the subscriptions turned on. */
    public Set<DebugSubscription<?>> getFlags() {
        return flags;
    }
}
