/*
 * Finds geo model and animation JSON files through the version handler, bakes both sets in
 * parallel on the background executor, and publishes the results by replacing two volatile maps.
 * Readers get whichever map reference is current, and a reload builds fresh maps rather than
 * changing the ones already handed out. Until the first reload completes, both getters return
 * empty immutable maps.
 */
package belvemex.travelers.client.azure.common.cache;

import belvemex.travelers.TravelersConstants;
import belvemex.travelers.client.azure.common.animation.primitive.AzBakedAnimation;
import belvemex.travelers.client.azure.common.model.AzBakedModel;
import belvemex.travelers.core.TravelersLib;
import belvemex.travelers.core.VersionHandler;

import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.function.Function;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * The baked geo models ({@code <mod>:travelers/models/*.geo.json}) and animations
 * ({@code <mod>:travelers/animations/*.animation.json}) of every namespace, keyed by the file's full identifier,
 * rebuilt on each client resource reload.
 */
public final class AzureLibCache {

	/**
	 * Volatile so that a swap made on the game executor is seen by reads on other threads; both
	 * fields start as empty maps.
	 */
	private static volatile Map<Identifier, AzBakedModel> bakedModels = Map.of();
	private static volatile Map<Identifier, Map<String, AzBakedAnimation>> bakedAnimations = Map.of();

	private AzureLibCache() {}

	public static Map<Identifier, AzBakedModel> getBakedModels() {
		return bakedModels;
	}

	/** Each animation file's animations by name. */
	public static Map<Identifier, Map<String, AzBakedAnimation>> getBakedAnimations() {
		return bakedAnimations;
	}

	/** Reads and bakes the files in the background, waits at the barrier, then swaps the caches on the game thread. */
	public static CompletableFuture<Void> reload(PreparableReloadListener.SharedState state, Executor backgroundExecutor,
	                                             PreparableReloadListener.PreparationBarrier barrier, Executor gameExecutor) {
		VersionHandler handler = TravelersLib.get().handler();
		ResourceManager manager = state.resourceManager();
		CompletableFuture<Map<Identifier, AzBakedModel>> models = CompletableFuture.supplyAsync(
				() -> load(handler, manager, "travelers/models", ".geo.json", AzBakedModel::fromJson), backgroundExecutor);
		CompletableFuture<Map<Identifier, Map<String, AzBakedAnimation>>> animations = CompletableFuture.supplyAsync(
				() -> load(handler, manager, "travelers/animations", ".animation.json", AzBakedAnimation::fromJson), backgroundExecutor);
		// Joins both bakes into one value, passes it through the handler's barrier wait, and only
		// then assigns both maps on the game executor.
		return models.thenCombine(animations, Loaded::new)
				.thenCompose(loaded -> handler.waitForReloadBarrier(barrier, loaded))
				.thenAcceptAsync(loaded -> {
					// The two assignments are separate volatile writes, so a reader on another
					// thread can briefly see the new models alongside the old animations.
					bakedModels = loaded.models();
					bakedAnimations = loaded.animations();
				}, gameExecutor);
	}

	private record Loaded(Map<Identifier, AzBakedModel> models, Map<Identifier, Map<String, AzBakedAnimation>> animations) {}

	private static <V> Map<Identifier, V> load(VersionHandler handler, ResourceManager manager, String directory, String suffix, Function<JsonObject, V> baker) {
		Map<Identifier, V> baked = new HashMap<>();
		// Keeps only resources whose path ends with the suffix, so models/foo.geo.json is read but
		// models/foo.json is not.
		for (Map.Entry<Identifier, Resource> entry : handler.listResources(manager, directory, id -> id.getPath().endsWith(suffix)).entrySet()) {
			try (Reader reader = entry.getValue().openAsReader()) {
				// Any parse or bake failure, including a top-level JSON value that is not an
				// object, is caught below and leaves only that file out of the map.
				baked.put(entry.getKey(), baker.apply(JsonParser.parseReader(reader).getAsJsonObject()));
			} catch (Exception e) {
				// One broken file is reported and skipped; the others still load.
				TravelersConstants.LOGGER.error("Could not load {}", entry.getKey(), e);
			}
		}
		return baked;
	}
}
