/*
 * Registers entries under one mod namespace in a given registry, building each id from the mod id
 * and entry name and optionally keeping the returned suppliers by name.
 */
package belvemex.travelers.server.util.helper;

import belvemex.travelers.core.TravelersLib;
import belvemex.travelers.core.feature.RegistryService;

import com.google.common.base.Supplier;

import java.util.HashMap;

import lombok.Getter;

import net.minecraft.core.Registry;

public class TravelersRegistry<T> {
    private final Registry<T> registry;
    private final String modId;

    private boolean storeValues = false;
    /**
     * Null until storeValues() is called, so getValues() returns null for a registry that never
     * opted in.
     */
    @Getter private HashMap<String, Supplier<T>> values;

    public TravelersRegistry(Registry<T> registry, String modId) {
        this.registry = registry;
        this.modId = modId;
    }

    /**
     * Call this before register: entries registered earlier are not stored, and a second call
     * replaces the map with an empty one.
     */
    public TravelersRegistry<T> storeValues() {
        this.storeValues = true;
        this.values = new HashMap<>();
        return this;
    }

    public Supplier<T> register(String name, Supplier<T> supplier) {
        Supplier<T> registered = RegistryService.register(
                registry,
                TravelersLib.get().handler().createLocation(this.modId, name),
                supplier
        );

        // A repeated name overwrites the earlier supplier in the map.
        if (this.storeValues)
            this.values.put(name, registered);

        return registered;
    }
}
