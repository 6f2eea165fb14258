package belvemex.travelers.core.feature;

import belvemex.travelers.server.util.helper.PlatformHelper;
import belvemex.travelers.server.util.helper.obj.TravelerRegistryObject;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

import java.util.LinkedHashSet;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;

/**
 * Queued-registration helper. Entries are memoized and added to
 * {@link PlatformHelper#registryMap}, which the registry event handler consumes.
 */
public final class RegistryService {

    /**
     * Only the suppliers returned by register() below hold the registered values; the queue itself
     * lives in PlatformHelper.registryMap.
     */
    public static final LinkedHashSet<TravelerRegistryObject<?>> registryMap = new LinkedHashSet<>();

    /**
     * Registers into the registry identified by the given {@link Registry}'s key.
     */
    public static <T> Supplier<T> register(Registry<T> registry, Identifier id, Supplier<T> supplier) {
        return register(registry.key().identifier(), id, supplier);
    }

    /**
     * Registers into a registry addressed by {@code registryLocation}.
     */
    public static <T> Supplier<T> register(Identifier registryLocation, Identifier id, Supplier<T> supplier) {
        // Memoizing makes the registry event and every holder of the returned supplier share one
        // instance, built on the first get().
        supplier = Suppliers.memoize(supplier);
        // This only queues the entry; nothing is created until the registry event calls get().
        PlatformHelper.registryMap.add(new TravelerRegistryObject<>(registryLocation, id, supplier));
        return supplier;
    }
}
