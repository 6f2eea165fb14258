// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.server.packs.resources;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

/**
 * Reloads in two stages: prepare (in the background), wait at the barrier until every listener
 * has prepared, then apply (on the game thread).
 */
@FunctionalInterface
public interface PreparableReloadListener {
    CompletableFuture<Void> reload(SharedState state, Executor backgroundExecutor, PreparationBarrier barrier, Executor gameExecutor);

    @FunctionalInterface
    interface PreparationBarrier {
        /** Completes with the value once every listener of the reload has reached the barrier. */
        <T> CompletableFuture<T> wait(T value);
    }

    /** What every listener of one reload shares. */
    final class SharedState {
        private final ResourceManager resourceManager;

        public SharedState(ResourceManager resourceManager) {
            this.resourceManager = resourceManager;
        }

        public ResourceManager resourceManager() {
            return resourceManager;
        }
    }
}
