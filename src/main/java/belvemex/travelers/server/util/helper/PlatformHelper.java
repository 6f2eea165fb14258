/*
 * Records each registration as a registry id, entry id and memoized supplier in one shared
 * insertion-ordered set, and hands that same supplier back to the caller.
 */
package belvemex.travelers.server.util.helper;

import belvemex.travelers.server.util.helper.obj.TravelerRegistryObject;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

import java.util.LinkedHashSet;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;

public class PlatformHelper {
    public static final LinkedHashSet<TravelerRegistryObject<?>> registryMap = new LinkedHashSet<>();

    public static <T> Supplier<T> register(Registry<T> registry, Identifier id, Supplier<T> supplier) {
        // Uses the registry's own key identifier as the registry location.
        return register(registry.key().identifier(), id, supplier);
    }

    public static <T> Supplier<T> register(Identifier registryLocation, Identifier id, Supplier<T> supplier) {
        // Memoizing builds the value once, on the first get, and the recorded supplier and the
        // returned one are the same object.
        supplier = Suppliers.memoize(supplier);

        synchronized (registryMap){
            registryMap.add(new TravelerRegistryObject<>(registryLocation, id, supplier));
        }

        return supplier;
    }
}
