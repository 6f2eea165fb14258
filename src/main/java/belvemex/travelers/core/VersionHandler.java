/*
 * Groups the game calls that differ between supported Minecraft versions: identifiers, entity
 * types and attributes, reload barriers, resource listing, mod detection, pathfinding and teams.
 * HandlerRegistry.select picks one implementation per detected version, and TravelersLib.bootstrap
 * calls onLoad on it once, after the config has been registered.
 */
package belvemex.travelers.core;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.PathNavigationRegion;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.level.pathfinder.PathFinder;
import net.minecraft.world.scores.Team;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface VersionHandler {

    void onLoad();

    Identifier createLocation(String namespace, String path);

    Identifier resourceFromString(String location);

    <T extends Entity> EntityType<T> createEntityType(EntityType.EntityFactory<T> factory, MobCategory category, float width, float height, boolean spawnFarFromPlayer, int clientTrackingRange, String descriptionId);

    /**
     * Parameters are positional doubles; swapping two of them still compiles but sets the wrong
     * attributes.
     */
    AttributeSupplier.Builder createAnimalAttributes(double maxHealth, double attackDamage, double attackSpeed,
                                                          double movementSpeed, double followRange, double flyingSpeed);

    <T> CompletableFuture<T> waitForReloadBarrier(PreparableReloadListener.PreparationBarrier barrier, T backgroundComplete);

    Map<Identifier, Resource> listResources(ResourceManager resourceManager, String directory, Predicate<Identifier> predicate);

    boolean isModLoaded(String modid);

    boolean isPathfindable(BlockState state, PathComputationType pathType, BlockGetter level, BlockPos pos);

    /**
     * Implementations must return a PathFinder, never null.
     */
    @NotNull PathFinder createEmptyNavigator(int maxVisitedNodes);

    Level resolvePathNav(PathNavigationRegion pathNavigationRegion);

    /**
     * Null is allowed, for example when the entity belongs to no team.
     */
    @Nullable Team getEntityTeam(Entity entity);
}
