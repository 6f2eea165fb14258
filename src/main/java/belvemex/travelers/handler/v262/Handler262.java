/*
 * Adapts the version-neutral VersionHandler calls to the NeoForge and vanilla APIs of this game
 * version, so shared code can build identifiers, entity types, attributes and pathfinders without
 * touching loader classes. onLoad has to run before the rest. It subscribes this instance to the
 * game event bus, installs the network, item NBT and, on the client only, render-vertex handlers,
 * and then installs AzureLib's services before calling AzureLib.initialize. Most other methods
 * forward straight to a single vanilla or NeoForge call. The player-tick subscriber gives every
 * stack in a server player's inventory an identity and then runs the shared per-player tick.
 */
package belvemex.travelers.handler.v262;

import belvemex.travelers.client.azure.AzureLib;
import belvemex.travelers.client.azure.common.animation.cache.AzIdentityRegistry;
import belvemex.travelers.client.azure.common.platform.Services;
import belvemex.travelers.client.azure.common.platform.services.AzureLibInitializer;
import belvemex.travelers.core.VersionHandler;
import belvemex.travelers.handler.v262.azure.NeoForgeAzureLibInitializer;
import belvemex.travelers.handler.v262.azure.NeoForgeCommonRegistry;
import belvemex.travelers.handler.v262.azure.NeoForgePlatformHelper;
import belvemex.travelers.handler.v262.item.NeoForgeItemNbt;
import belvemex.travelers.handler.v262.net.NeoForgeNetwork;
import belvemex.travelers.handler.v262.render.NeoForgeRenderVertex;
import belvemex.travelers.handler.v262.vanilla.EmptyNav;
import belvemex.travelers.player.PlayerSystemEvents;
import belvemex.travelers.server.util.helper.TravelersItemNbt;
import belvemex.travelers.server.util.helper.TravelersPacketDistributor;
import belvemex.travelers.server.util.helper.TravelersRenderVertex;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.level.pathfinder.PathFinder;
import net.minecraft.world.scores.Team;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.LoadingModList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Loader bridge implementing {@link VersionHandler} on NeoForge.
 */
public final class Handler262 implements VersionHandler {

    @Override
    public void onLoad() {
        // Event-bus subscriptions (@SubscribeEvent).
        NeoForge.EVENT_BUS.register(this);

        // Install the network, item NBT and (client only) render vertex handlers.
        TravelersPacketDistributor.setChannel(new NeoForgeNetwork());
        TravelersItemNbt.setHandler(new NeoForgeItemNbt());

        // The render vertex handler is set only on the physical client; a dedicated server never
        // sets it here.
        if (FMLEnvironment.getDist() == Dist.CLIENT) {
            TravelersRenderVertex.setHandler(new NeoForgeRenderVertex());
        }

        // Bridge AzureLib's MC-version-neutral services onto this version before using AzureLib.
        AzureLibInitializer azureLibInitializer = FMLEnvironment.getDist() == Dist.CLIENT
                ? new NeoForgeAzureLibInitializer()
                : () -> {};

        // The initializer goes in first. On a dedicated server it is an empty lambda, so no client
        // reload listener is added there.
        Services.install(
                azureLibInitializer,
                new NeoForgePlatformHelper(),
                new NeoForgeCommonRegistry());

        AzureLib.initialize();
    }

    @Override
    public Identifier resourceFromString(String fileId) {
        // Expects "namespace:path". A string without a colon gets the vanilla "minecraft"
        // namespace, and an invalid character makes parse throw.
        return Identifier.parse(fileId);
    }

    @Override
    public boolean isModLoaded(String modId) {
        // ModList is still null early in loading, so the loading-time mod list is searched
        // instead. That fallback compares ids ignoring case, so "Travelers" would match
        // "travelers".
        if (ModList.get() == null) {
            return LoadingModList.get().getMods().stream()
                    .anyMatch(modInfo -> modInfo.getModId().equalsIgnoreCase(modId));
        }
        return ModList.get().isLoaded(modId);
    }

    @Override
    public Identifier createLocation(String modId, String path) {
        // Throws if either the namespace or the path contains characters an identifier does not
        // allow.
        return Identifier.fromNamespaceAndPath(modId, path);
    }

    @Override
    public <T extends Entity> EntityType<T> createEntityType(
            EntityType.EntityFactory<T> factory, MobCategory category,
            float width, float height, boolean spawnFarFromPlayer,
            int clientTrackingRange, String descriptionId) {
        // Width and height set the hitbox in blocks. canSpawnFarFromPlayer is applied only when
        // requested; otherwise the builder's default stays.
        EntityType.Builder<T> builder = EntityType.Builder.of(factory, category).sized(width, height);
        if (spawnFarFromPlayer) builder.canSpawnFarFromPlayer();
        // descriptionId is parsed into the ENTITY_TYPE resource key that build needs in this
        // version, so it must be a valid "namespace:path" string.
        return builder.clientTrackingRange(clientTrackingRange)
                .build(ResourceKey.create(Registries.ENTITY_TYPE, Identifier.parse(descriptionId)));
    }

    @Override
    public AttributeSupplier.Builder createAnimalAttributes(
            double maxHealth, double attackDamage, double attackSpeed,
            double movementSpeed, double followRange, double flyingSpeed) {
        // Starts from the standard mob attributes and adds all six given values, so FLYING_SPEED
        // is set for every animal, flying or not.
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, maxHealth)
                .add(Attributes.ATTACK_DAMAGE, attackDamage)
                .add(Attributes.ATTACK_SPEED, attackSpeed)
                .add(Attributes.MOVEMENT_SPEED, movementSpeed)
                .add(Attributes.FOLLOW_RANGE, followRange)
                .add(Attributes.FLYING_SPEED, flyingSpeed);
    }

    @Override
    public <T> CompletableFuture<T> waitForReloadBarrier(
            PreparableReloadListener.PreparationBarrier barrier, T prepared) {
        // The returned future completes once every reload listener has reached the barrier; only
        // then may the apply stage start.
        return barrier.wait(prepared);
    }

    @Override
    public Map<Identifier, Resource> listResources(
            ResourceManager resourceManager, String directory,
            Predicate<Identifier> filter) {
        return resourceManager.listResources(directory, filter);
    }

    @Override
    public boolean isPathfindable(BlockState state, PathComputationType pathComputationType,
            BlockGetter level, BlockPos pos) {
        // level and pos are accepted for the shared signature, but this version's
        // BlockState.isPathfindable needs only the computation type.
        return state.isPathfindable(pathComputationType);
    }

    @Override
    @NotNull
    public PathFinder createEmptyNavigator(int maxVisitedNodes) {
        // maxVisitedNodes is not used. The finder is built with EmptyNav and a fixed limit of 1
        // node.
        return new PathFinder(new EmptyNav(), 1);
    }

    @Override
    public net.minecraft.world.level.Level resolvePathNav(net.minecraft.world.level.PathNavigationRegion region) {
        // Reads the region's level field directly.
        return region.level;
    }

    @Override
    @Nullable
    public Team getEntityTeam(Entity entity) {
        // Returns null when the entity belongs to no team.
        return entity.getTeam();
    }

    @SubscribeEvent
    public void onPlayerTick(PlayerTickEvent.Post event) {
        // Only server players are handled; ticks of client-side players pass through untouched.
        if (event.getEntity() instanceof ServerPlayer player) {
            var inventory = player.getInventory();
            // The container size is read once per tick, and every slot from 0 to n-1 is visited,
            // empty stacks included.
            for (int i = 0, n = inventory.getContainerSize(); i < n; i++) {
                AzIdentityRegistry.ensureIdentity(inventory.getItem(i));
            }
            // Runs only after every slot has been passed to ensureIdentity, so the shared tick
            // sees the whole inventory already processed.
            PlayerSystemEvents.serverPlayerTick(player);
        }
    }
}
