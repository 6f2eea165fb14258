// Stand-in for NeoForge (not its code): only what the mod uses.
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Mod-bus event collecting the client resource reload listeners, run in the order added. */
public class AddClientReloadListenersEvent extends Event implements IModBusEvent {
    private final Map<Identifier, PreparableReloadListener> listeners = new LinkedHashMap<>();

    public void addListener(Identifier id, PreparableReloadListener listener) {
        if (listeners.putIfAbsent(id, listener) != null) {
            throw new IllegalArgumentException("Duplicate reload listener " + id);
        }
    }

    /** Host hook: the listeners added, by id. */
    public Map<Identifier, PreparableReloadListener> getListeners() {
        return listeners;
    }
}
