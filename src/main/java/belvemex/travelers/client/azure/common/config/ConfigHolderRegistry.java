package belvemex.travelers.client.azure.common.config;

import belvemex.travelers.client.azure.common.config.io.ConfigIO;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The store of registered configs, keyed by config id.
 */
public final class ConfigHolderRegistry {
    private static final Map<String, ConfigHolder<?>> REGISTERED_CONFIGS = new LinkedHashMap<>();

    private ConfigHolderRegistry() {
    }

    /**
     * Stores the holder and loads its file, writing the defaults when the file is absent.
     */
    public static void registerConfig(ConfigHolder<?> holder) {
        REGISTERED_CONFIGS.put(holder.getConfigId(), holder);
        ConfigIO.processConfig(holder);
    }

    public static ConfigHolder<?> getConfig(String id) {
        return REGISTERED_CONFIGS.get(id);
    }

    public static Map<String, List<ConfigHolder<?>>> getConfigGroupingByGroup() {
        Map<String, List<ConfigHolder<?>>> groups = new LinkedHashMap<>();
        for (ConfigHolder<?> holder : REGISTERED_CONFIGS.values()) {
            groups.computeIfAbsent(holder.getGroup(), g -> new ArrayList<>()).add(holder);
        }
        return groups;
    }
}
