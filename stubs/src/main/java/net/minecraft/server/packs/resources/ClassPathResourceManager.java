// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;

/**
 * The host's resource manager: every {@code assets/<namespace>/<path>} file found on the class path,
 * in directories and jars. The first copy of a file on the class path wins.
 */
public class ClassPathResourceManager implements ResourceManager {
    private final Map<Identifier, Resource> resources = new LinkedHashMap<>();

    public ClassPathResourceManager(ClassLoader loader) {
        try {
            Enumeration<URL> roots = loader.getResources("assets");
            while (roots.hasMoreElements()) {
                index(roots.nextElement());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public ClassPathResourceManager() {
        this(Thread.currentThread().getContextClassLoader() != null
                ? Thread.currentThread().getContextClassLoader()
                : ClassPathResourceManager.class.getClassLoader());
    }

    private void index(URL root) throws IOException {
        URLConnection connection = root.openConnection();
        if (connection instanceof JarURLConnection jarConnection) {
            String base = jarConnection.getJarFileURL().toString();
            JarFile jar = jarConnection.getJarFile();
            for (JarEntry entry : Collections.list(jar.entries())) {
                String name = entry.getName();
                if (!entry.isDirectory() && name.startsWith("assets/")) {
                    add(base, name.substring("assets/".length()), new URL("jar:" + base + "!/" + name));
                }
            }
        } else if ("file".equals(root.getProtocol())) {
            Path dir;
            try {
                dir = Paths.get(root.toURI());
            } catch (URISyntaxException e) {
                throw new IOException(e);
            }
            List<Path> files;
            try (Stream<Path> walk = Files.walk(dir)) {
                files = walk.filter(Files::isRegularFile).sorted().toList();
            }
            for (Path file : files) {
                add(dir.toString(), dir.relativize(file).toString().replace('\\', '/'), file.toUri().toURL());
            }
        }
    }

    /** relative is "namespace/path"; names that are no valid identifier are skipped. */
    private void add(String packId, String relative, URL url) {
        int slash = relative.indexOf('/');
        if (slash <= 0) return;
        Identifier id;
        try {
            id = Identifier.fromNamespaceAndPath(relative.substring(0, slash), relative.substring(slash + 1));
        } catch (IllegalArgumentException e) {
            return;
        }
        // The first copy of an identifier is kept here, unlike the game's resource manager, where
        // the pack stacked highest replaces the same file from the packs below it.
        resources.putIfAbsent(id, new Resource(packId, url));
    }

    @Override
    public Optional<Resource> getResource(Identifier id) {
        return Optional.ofNullable(resources.get(id));
    }

    @Override
    public Map<Identifier, Resource> listResources(String path, Predicate<Identifier> filter) {
        String prefix = path.endsWith("/") ? path : path + "/";
        Map<Identifier, Resource> found = new TreeMap<>();
        resources.forEach((id, resource) -> {
            if (id.getPath().startsWith(prefix) && filter.test(id)) found.put(id, resource);
        });
        return found;
    }

    /** Runs a reload of the listeners over this manager; completes when every listener has applied. */
    public CompletableFuture<Void> reload(List<PreparableReloadListener> listeners, Executor backgroundExecutor, Executor gameExecutor) {
        CompletableFuture<Void> allPrepared = new CompletableFuture<>();
        AtomicInteger waiting = new AtomicInteger(listeners.size());
        PreparableReloadListener.PreparationBarrier barrier = new PreparableReloadListener.PreparationBarrier() {
            @Override
            public <T> CompletableFuture<T> wait(T value) {
                if (waiting.decrementAndGet() == 0) allPrepared.complete(null);
                return allPrepared.thenApply(ignored -> value);
            }
        };
        PreparableReloadListener.SharedState state = new PreparableReloadListener.SharedState(this);
        List<CompletableFuture<Void>> done = new ArrayList<>();
        for (PreparableReloadListener listener : listeners) {
            done.add(listener.reload(state, backgroundExecutor, barrier, gameExecutor));
        }
        if (listeners.isEmpty()) allPrepared.complete(null);
        return CompletableFuture.allOf(done.toArray(new CompletableFuture[0]));
    }
}
