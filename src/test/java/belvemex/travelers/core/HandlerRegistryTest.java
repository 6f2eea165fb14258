package belvemex.travelers.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import belvemex.travelers.handler.v262.Handler262;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HandlerRegistryTest {

    @Test
    void shippedResourceSelectsTheCurrentHandler() {
        HandlerRegistry registry = HandlerRegistry.discover();
        assertEquals(Set.of(MinecraftVersion.V26_2), registry.available());
        assertInstanceOf(Handler262.class, registry.select(MinecraftVersion.V26_2));
        assertThrows(UnsupportedVersionException.class, () -> registry.select(MinecraftVersion.V1_20_1));
    }

    @Test
    void badResourcesFailDiscovery(@TempDir Path dir) throws Exception {
        assertThrows(UnsupportedVersionException.class, () -> discoverFrom(dir.resolve("a"), "9.9=a.B"));
        assertThrows(IllegalStateException.class, () -> discoverFrom(dir.resolve("b"), "1.20.1=a.B", "1.20.1=a.C"));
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
        return HandlerRegistry.discover(new URLClassLoader(roots, null));
    }
}
