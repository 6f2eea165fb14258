/*
 * Builds the JSON config format: one Gson, set to pretty-print and to handle only fields marked
 * @Configurable, is captured by an anonymous handler whose write and read pass straight to it.
 */
package belvemex.travelers.client.azure.common.config.format;

import belvemex.travelers.client.azure.common.config.Configurable;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.io.Writer;

public final class ConfigFormats {
    private ConfigFormats() {
    }

    /**
     * Each call builds a new Gson and a new handler.
     */
    public static IConfigFormatHandler json() {
        Gson gson = new GsonBuilder().setPrettyPrinting().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes field) {
                // Fields without @Configurable are skipped both when writing and when reading, so
                // they never appear in the file.
                return field.getAnnotation(Configurable.class) == null;
            }

            @Override
            public boolean shouldSkipClass(Class<?> type) {
                // No whole class is excluded; filtering is per field only.
                return false;
            }
        }).create();
        return new IConfigFormatHandler() {
            @Override
            public String fileExt() {
                return "json";
            }

            @Override
            public void write(Object config, Writer writer) {
                gson.toJson(config, writer);
            }

            @Override
            public <C> C read(Reader reader, Class<C> configClass) {
                return gson.fromJson(reader, configClass);
            }
        };
    }
}
