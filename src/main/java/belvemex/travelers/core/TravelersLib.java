/*
 * Holds a process-wide instance created once by bootstrap, plus static state: a path-type cache
 * per Level, the registered mod ids, the loaded config and a debug flag. bootstrap runs in a fixed
 * order: parse the version, discover and select a handler, create the instance, register the
 * config, then call handler.onLoad. get throws until bootstrap has assigned the instance.
 */
package belvemex.travelers.core;

import belvemex.travelers.TravelersConfig;
import belvemex.travelers.TravelersConstants;
import belvemex.travelers.client.azure.common.config.Config;
import belvemex.travelers.client.azure.common.config.ConfigHolder;
import belvemex.travelers.client.azure.common.config.ConfigHolderRegistry;
import belvemex.travelers.client.azure.common.config.format.ConfigFormats;
import belvemex.travelers.client.azure.common.config.format.IConfigFormatHandler;
import belvemex.travelers.client.azure.common.config.io.ConfigIO;
import belvemex.travelers.server.animal.entity.pathingsystem.node.obj.TravelersPathTypeCache;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import lombok.Getter;

import net.minecraft.world.level.Level;

public final class TravelersLib {

    /**
     * Entries live until clearCache removes them; the map has no synchronisation.
     */
    private static final HashMap<Level, TravelersPathTypeCache> cache = new HashMap<>();
    public static final Set<String> registeredLocations = new HashSet<>();
    
    private static TravelersLib instance;
    
    /**
     * Null until bootstrap registers the config.
     */
    public static TravelersConfig config;

    @Getter
    private static boolean isDebugging = false;

    private final MinecraftVersion version;
    private final VersionHandler handler;
    private final CoreServices services;

    private TravelersLib(MinecraftVersion version, VersionHandler handler, CoreServices services) {
        this.version = version;
        this.handler = handler;
        this.services = services;
    }

    public static void registerMod(String modId) {
        // A repeated id only logs a warning; the set is left unchanged.
        if (registeredLocations.contains(modId)) {
            TravelersConstants.LOGGER.warn("{} | Has been registered twice, might be an issue!", modId);
            return;
        }
        registeredLocations.add(modId);
    }

    public static void enableDebugMode() {
        isDebugging = true;
    }
    
    /**
     * synchronized so two concurrent calls cannot both pass the null check. A failure in fromId or
     * select throws before the instance is set, so bootstrap can be tried again. A failure in
     * config registration or onLoad leaves the instance set, and any later bootstrap call then
     * throws.
     */
    public static synchronized TravelersLib bootstrap(String detectedVersion) {
        if (instance != null) {
            throw new IllegalStateException(
                    "TravelersLib already bootstrapped for " + instance.version.id());
        }
        MinecraftVersion version = MinecraftVersion.fromId(detectedVersion);
        HandlerRegistry registry = HandlerRegistry.discover();

        TravelersConstants.LOGGER.info("Handlers present in jar: {}", registry.available());
        VersionHandler handler = registry.select(version);
        TravelersConstants.LOGGER.info("Activated handler: {}", handler.getClass().getName());

        // Assigned before the config and onLoad run, so code reached from onLoad can already call
        // get().
        instance = new TravelersLib(version, handler, new DefaultCoreServices(TravelersConstants.LOGGER::info));

        config = registerConfig(TravelersConfig.class, ConfigFormats.json()).getConfigInstance();

        handler.onLoad();
        return instance;
    }

    public static <C> ConfigHolder<C> registerConfig(Class<C> configClass, IConfigFormatHandler formatFactory) {
        Config config = configClass.getAnnotation(Config.class);
        if (config == null) {
            throw new IllegalArgumentException("Config class must be annotated with '@Config' annotation");
        }

        String id = config.id();
        String filename = config.filename();
        if (filename.isEmpty()) filename = id;
        String group = config.group();
        if (group.isEmpty()) group = id;

        ConfigHolder<C> holder = new ConfigHolder<>(configClass, id, filename, group, formatFactory);

        ConfigHolderRegistry.registerConfig(holder);
        if (configClass.getAnnotation(Config.NoAutoSync.class) == null) {
            ConfigIO.FILE_WATCH_MANAGER.addTrackedConfig(holder);
        }

        return holder;
    }

    public static TravelersLib get() {
        if (instance == null) {
            throw new IllegalStateException("TravelersLib not bootstrapped yet");
        }
        return instance;
    }

    public static TravelersPathTypeCache getCache(Level level) {
        // Creates the cache lazily on first request, so every Level gets its own cache object.
        if(cache.get(level) == null)
            cache.put(level, new TravelersPathTypeCache());
        return cache.get(level);
    }

    public static void clearCache(Level level) {
        cache.remove(level);
    }

    public MinecraftVersion version() {
        return version;
    }

    public VersionHandler handler() {
        return handler;
    }

    public CoreServices services() {
        return services;
    }
}
