package belvemex.travelers.client.azure.common.config;

import belvemex.travelers.client.azure.common.config.format.IConfigFormatHandler;
import belvemex.travelers.client.azure.common.config.io.ConfigIO;

import java.util.List;
import java.util.Map;

import lombok.Getter;

/**
 * One registered config: its class, the live instance the game reads and where it is stored.
 */
@Getter
public class ConfigHolder<C> {
    private final Class<C> configClass;
    private final String configId;
    private final String filename;
    private final String group;
    private final IConfigFormatHandler format;
    private final C configInstance;

    public ConfigHolder(Class<C> configClass, String configId, String filename, String group, IConfigFormatHandler format) {
        this.configClass = configClass;
        this.configId = configId;
        this.filename = filename;
        this.group = group;
        this.format = format;
        try {
            this.configInstance = configClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Config class needs a no-arg constructor: " + configClass.getName(), e);
        }
    }

    /**
     * Registered configs by group, in registration order.
     */
    public static Map<String, List<ConfigHolder<?>>> getConfigGroupingByGroup() {
        return ConfigHolderRegistry.getConfigGroupingByGroup();
    }

    /**
     * Writes the current values to the config file.
     */
    public void save() {
        ConfigIO.writeConfig(this);
    }
}
