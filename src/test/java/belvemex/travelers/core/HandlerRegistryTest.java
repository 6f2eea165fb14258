/*
 * Checks that handler discovery rejects bad resource files: an unknown version, two different
 * handlers for one version, and a handler class that cannot be loaded. The last case passes
 * discovery and fails only at selection. Each content is written under its own class path root,
 * and all roots are read through one loader.
 */
package belvemex.travelers.core;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HandlerRegistryTest {

    @Test
    void badResourcesFailDiscovery(@TempDir Path dir) throws Exception {
        assertThrows(UnsupportedVersionException.class, () -> discoverFrom(dir.resolve("a"), "9.9=a.B"));
        // Two roots naming different classes for 1.20.1 conflict during discovery itself.
        assertThrows(IllegalStateException.class, () -> discoverFrom(dir.resolve("b"), "1.20.1=a.B", "1.20.1=a.C"));
        // Identical entries are accepted, so the missing class shows up only when select loads it.
        HandlerRegistry same = discoverFrom(dir.resolve("c"), "1.21.1=no.such.Handler", "1.21.1=no.such.Handler");
        assertThrows(IllegalStateException.class, () -> same.select(MinecraftVersion.V1_21_1));
        assertThrows(UnsupportedVersionException.class, () -> MinecraftVersion.fromId(null));
    }

    /** Each content is the resource in a class path root of its own, as in separate jars. */
    private static HandlerRegistry discoverFrom(Path dir, String... contents) throws Exception {
        URL[] roots = new URL[contents.length];
        for (int i = 0; i < contents.length; i++) {
            Path file = dir.resolve("root" + i).resolve(HandlerRegistry.RESOURCE);
            Files.createDirectories(file.getParent());
            Files.writeString(file, contents[i]);
            roots[i] = dir.resolve("root" + i).toUri().toURL();
        }
        // A null parent means only the bootstrap loader sits above, so resources on the test's own
        // class path stay out of discovery.
        return HandlerRegistry.discover(new URLClassLoader(roots, null));
    }
}
