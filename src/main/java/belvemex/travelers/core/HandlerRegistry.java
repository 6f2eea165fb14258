/*
 * Maps each MinecraftVersion to a handler class name read from every copy of a properties resource
 * visible to a class loader, then builds the chosen handler reflectively. discover merges all
 * copies and rejects conflicting entries, while select loads the class and constructs a new
 * instance on each call.
 */
package belvemex.travelers.core;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public final class HandlerRegistry {

    /**
     * Each key is a version id accepted by MinecraftVersion.fromId, and each value is a fully
     * qualified class name.
     */
    static final String RESOURCE = "META-INF/travelers/handlers.properties";

    private final ClassLoader classLoader;
    private final Map<MinecraftVersion, String> classNames =
            new EnumMap<>(MinecraftVersion.class);

    private HandlerRegistry(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    public static HandlerRegistry discover() {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        // Falls back to this class's own loader when the thread has no context loader.
        return discover(cl != null ? cl : HandlerRegistry.class.getClassLoader());
    }

    static HandlerRegistry discover(ClassLoader classLoader) {
        HandlerRegistry registry = new HandlerRegistry(classLoader);
        try {
            // getResources returns every matching file across all jars on the loader, so several
            // jars can contribute entries.
            Enumeration<URL> resources = classLoader.getResources(RESOURCE);
            while (resources.hasMoreElements()) {
                URL url = resources.nextElement();
                Properties props = new Properties();
                try (InputStream in = url.openStream()) {
                    props.load(in);
                }
                for (String versionId : props.stringPropertyNames()) {
                    // An unrecognised version key throws UnsupportedVersionException and aborts
                    // the whole discovery.
                    MinecraftVersion version = MinecraftVersion.fromId(versionId);
                    String fqcn = props.getProperty(versionId).trim();
                    String previous = registry.classNames.put(version, fqcn);
                    // The same class listed in several files is accepted, but two different
                    // classes for one version fail fast.
                    if (previous != null && !previous.equals(fqcn)) {
                        throw new IllegalStateException("Two handlers for "
                                + version.id() + ": " + previous + " and " + fqcn);
                    }
                }
            }
            return registry;
        } catch (IOException e) {
            throw new IllegalStateException("Failed to read " + RESOURCE, e);
        }
    }

    public VersionHandler select(MinecraftVersion version) {
        String fqcn = classNames.get(version);
        if (fqcn == null) {
            throw new UnsupportedVersionException(version.id());
        }
        try {
            // The class is initialised on load. A class that is not a VersionHandler raises
            // ClassCastException from asSubclass, which is not wrapped. A missing or inaccessible
            // no-arg constructor is wrapped in IllegalStateException.
            Class<?> type = Class.forName(fqcn, true, classLoader);
            return type.asSubclass(VersionHandler.class)
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(
                    "Failed to instantiate handler " + fqcn + " for " + version.id(), e);
        }
    }

    public Set<MinecraftVersion> available() {
        // Read-only view of the versions that have a handler entry.
        return Collections.unmodifiableSet(classNames.keySet());
    }
}
