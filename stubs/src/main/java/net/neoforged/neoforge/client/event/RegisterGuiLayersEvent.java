// Stand-in for NeoForge (not its code): only what the mod uses.
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.gui.GuiLayer;

/** Mod-bus event collecting HUD layers, drawn in the order they were added. */
public class RegisterGuiLayersEvent extends Event implements IModBusEvent {
    private final Map<Identifier, GuiLayer> layers = new LinkedHashMap<>();

    /** Adds a layer drawn above all others. */
    public void registerAboveAll(Identifier id, GuiLayer layer) {
        if (layers.putIfAbsent(id, layer) != null) {
            throw new IllegalArgumentException("Duplicate GUI layer " + id);
        }
    }

    /** Host hook: the layers in drawing order. */
    public Map<Identifier, GuiLayer> getLayers() {
        return layers;
    }
}
