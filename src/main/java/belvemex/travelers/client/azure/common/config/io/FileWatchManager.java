/*
 * Maps each tracked config's absolute file path to its holder. The first registration starts a
 * single daemon thread that blocks on a shared WatchService. Each file's parent directory is
 * registered once, for create and modify events. When an event names a tracked path, the thread
 * reloads that holder through ConfigIO.readConfig. Registration is synchronized, while the watcher
 * thread reads the concurrent map without taking the lock.
 */
package belvemex.travelers.client.azure.common.config.io;

import belvemex.travelers.TravelersConstants;
import belvemex.travelers.client.azure.common.config.ConfigHolder;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Watches the files of tracked configs and reads a file back into its config when it changes.
 */
public final class FileWatchManager {
    /**
     * Concurrent because the watcher thread reads it while addTrackedConfig writes it. Keys are
     * absolute, so they match the dir.resolve(name) lookup in watch.
     */
    private final Map<Path, ConfigHolder<?>> trackedFiles = new ConcurrentHashMap<>();
    /**
     * Touched only inside the synchronized method, so each directory is registered with the watch
     * service once.
     */
    private final Set<Path> watchedDirs = new HashSet<>();
    private WatchService watchService;

    public synchronized void addTrackedConfig(ConfigHolder<?> holder) {
        Path file = ConfigIO.getConfigFile(holder).toAbsolutePath();
        trackedFiles.put(file, holder);
        try {
            // Created lazily, so the thread starts with the first tracked config. If creation or
            // registration throws, the error is only logged and the file stays unwatched.
            if (watchService == null) {
                watchService = FileSystems.getDefault().newWatchService();
                Thread thread = new Thread(this::watch, "Travelers config watcher");
                // Daemon, so the watcher does not keep the JVM alive.
                thread.setDaemon(true);
                thread.start();
            }
            if (watchedDirs.add(file.getParent())) {
                file.getParent().register(watchService, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_MODIFY);
            }
        } catch (IOException e) {
            TravelersConstants.LOGGER.warn("Cannot watch config file {}", file, e);
        }
    }

    private void watch() {
        while (true) {
            WatchKey key;
            try {
                // Blocks until a watched directory has events; an interrupt ends the thread.
                key = watchService.take();
            } catch (InterruptedException e) {
                return;
            }
            Path dir = (Path) key.watchable();
            for (WatchEvent<?> event : key.pollEvents()) {
                if (!(event.context() instanceof Path name)) continue;
                // An event carries only the file name, so it is resolved against the absolute
                // watched directory to match the map keys. Untracked files in the same directory
                // are ignored.
                ConfigHolder<?> holder = trackedFiles.get(dir.resolve(name));
                if (holder == null) continue;
                try {
                    ConfigIO.readConfig(holder);
                } catch (RuntimeException e) {
                    // A file caught halfway through a write fails to parse; the next event reads it again.
                    TravelersConstants.LOGGER.warn("Cannot reload config {}", holder.getConfigId(), e);
                }
            }
            // Without a reset the key is not signalled again, and later changes in this directory
            // would go unseen.
            key.reset();
        }
    }
}
