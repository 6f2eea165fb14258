// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.client.gui.components.debug;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

/** The status of each debug view; a view with no status shows only in the debug overlay. */
public class DebugScreenEntryList {
    private final Map<Identifier, DebugScreenEntryStatus> statuses = new HashMap<>();

    public void setStatus(Identifier entry, DebugScreenEntryStatus status) {
        statuses.put(entry, status);
    }

    public DebugScreenEntryStatus getStatus(Identifier entry) {
        return statuses.getOrDefault(entry, DebugScreenEntryStatus.IN_OVERLAY);
    }
}
