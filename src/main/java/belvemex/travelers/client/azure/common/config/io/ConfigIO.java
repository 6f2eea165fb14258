package belvemex.travelers.client.azure.common.config.io;

import belvemex.travelers.client.azure.common.config.ConfigHolder;
import belvemex.travelers.client.azure.common.config.Configurable;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Reads and writes config files, stored as {@code config/<filename>.<ext>}.
 */
public final class ConfigIO {
    public static final FileWatchManager FILE_WATCH_MANAGER = new FileWatchManager();
    private static final Path CONFIG_DIR = Path.of("config");

    private ConfigIO() {
    }

    public static Path getConfigFile(ConfigHolder<?> holder) {
        return CONFIG_DIR.resolve(holder.getFilename() + "." + holder.getFormat().fileExt());
    }

    /**
     * Writes the defaults when the file is absent, else reads the file into the config instance.
     */
    public static void processConfig(ConfigHolder<?> holder) {
        if (Files.exists(getConfigFile(holder))) {
            readConfig(holder);
        } else {
            writeConfig(holder);
        }
    }

    public static void writeConfig(ConfigHolder<?> holder) {
        Path file = getConfigFile(holder);
        try {
            Files.createDirectories(file.getParent());
            try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                holder.getFormat().write(holder.getConfigInstance(), writer);
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Failed to write config " + file, e);
        }
    }

    /**
     * Copies the file's values into the live instance, so references to it see the new values.
     */
    public static void readConfig(ConfigHolder<?> holder) {
        Path file = getConfigFile(holder);
        Object loaded;
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            loaded = holder.getFormat().read(reader, holder.getConfigClass());
        } catch (IOException e) {
            throw new UncheckedIOException("Failed to read config " + file, e);
        }
        // An empty file reads as null and leaves the values as they are.
        if (loaded == null) return;
        for (Field field : holder.getConfigClass().getFields()) {
            if (field.getAnnotation(Configurable.class) == null || Modifier.isStatic(field.getModifiers())) continue;
            try {
                setValue(holder.getConfigInstance(), field, field.get(loaded));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Sets a config field, holding a decimal to its {@link Configurable.DecimalRange}.
     */
    public static void setValue(Object config, Field field, Object value) throws IllegalAccessException {
        Configurable.DecimalRange range = field.getAnnotation(Configurable.DecimalRange.class);
        if (range != null && value instanceof Number number) {
            double clamped = Math.max(range.min(), Math.min(range.max(), number.doubleValue()));
            value = field.getType() == float.class ? (Object) (float) clamped : (Object) clamped;
        }
        field.set(config, value);
    }
}
