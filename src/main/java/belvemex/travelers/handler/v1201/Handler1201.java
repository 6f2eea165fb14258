/*
 * Binds the version-independent Travelers core to this Forge environment by implementing
 * VersionHandler. onLoad must run first: it puts the Forge packet channel, item NBT and
 * render-vertex handlers into the shared static helpers, installs the AzureLib services, and only
 * then starts AzureLib. The remaining methods are thin adapters that pass the core's requests
 * straight to Minecraft and Forge calls, so the core can build entity types, attributes, resource
 * locations and pathfinding objects without touching them.
 */
package belvemex.travelers.handler.v1201;

import belvemex.travelers.client.azure.AzureLib;
import belvemex.travelers.client.azure.common.platform.Services;
import belvemex.travelers.core.VersionHandler;
import belvemex.travelers.handler.v1201.azure.ForgeAzureLibInitializer;
import belvemex.travelers.handler.v1201.azure.ForgeCommonRegistry;
import belvemex.travelers.handler.v1201.azure.ForgePlatformHelper;
import belvemex.travelers.handler.v1201.item.ForgeItemNbt;
import belvemex.travelers.handler.v1201.net.ForgeNetwork;
import belvemex.travelers.handler.v1201.render.ForgeRenderVertex;
import belvemex.travelers.handler.v1201.vanilla.EmptyNav;
import belvemex.travelers.server.util.helper.TravelersItemNbt;
import belvemex.travelers.server.util.helper.TravelersPacketDistributor;
import belvemex.travelers.server.util.helper.TravelersRenderVertex;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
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
import net.minecraft.world.level.Level;
import net.minecraft.world.level.PathNavigationRegion;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.level.pathfinder.PathFinder;
import net.minecraft.world.scores.Team;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.LoadingModList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Handler1201 implements VersionHandler {

    @Override
    public void onLoad() {
        // Registers this handler instance on the Forge game event bus.
        MinecraftForge.EVENT_BUS.register(this);
        TravelersPacketDistributor.setChannel(new ForgeNetwork());
        TravelersItemNbt.setHandler(new ForgeItemNbt());
        // The render-vertex handler is set only on the physical client, because client rendering
        // classes are absent on a dedicated server.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            TravelersRenderVertex.setHandler(new ForgeRenderVertex());
        }
        // On the server the initializer is an empty lambda, so no client reload listener is added;
        // the platform helper and common registry are installed on both sides.
        Services.install(FMLEnvironment.dist == Dist.CLIENT ? new ForgeAzureLibInitializer() : () -> {
        }, new ForgePlatformHelper(), new ForgeCommonRegistry());
        // Called last, once every handler and service above is set.
        AzureLib.initialize();
    }

    @Override
    public boolean isModLoaded(String modId) {
        // ModList.get() returns null while mods are still loading; in that case the early
        // LoadingModList is searched instead, comparing ids while ignoring case, so "Travelers"
        // matches "travelers".
        if (ModList.get() == null) {
            return LoadingModList.get().getMods().stream().anyMatch(modInfo -> modInfo.getModId().equalsIgnoreCase(modId));
        } else {
            return ModList.get().isLoaded(modId);
        }
    }

    @Override
    public boolean isPathfindable(BlockState state, PathComputationType pathComputationType, BlockGetter level, BlockPos pos) {
        return state.m_60647_(level, pos, pathComputationType);
    }

    @Override
    public @NotNull PathFinder createEmptyNavigator(int maxVisitedNodes) {
        return new PathFinder(new EmptyNav(), 1);
    }

    @Override
    public Level resolvePathNav(PathNavigationRegion region) {
        return region.f_47162_;
    }

    @Override
    public @Nullable Team getEntityTeam(Entity entity) {
        return entity.m_5647_(); //getTeam
    }

    @Override
    public ResourceLocation createLocation(String modId, String path) {
        return new ResourceLocation(modId, path);
    }

    @Override
    public ResourceLocation resourceFromString(String fileId) {
        return ResourceLocation.m_135822_(fileId, ':');
    }

    @Override
    public <T extends Entity> EntityType<T> createEntityType(EntityType.EntityFactory<T> factory, MobCategory category, float width,
                                                             float height, boolean spawnFar, int trackingRange, String descriptionId) {
        // Starts from the factory and mob category and sets the hitbox to width by height.
        final EntityType.Builder<T> builder = EntityType.Builder.m_20704_(factory, category).m_20699_(width, height); //of
        if (spawnFar) {
            // Applied only when spawnFar is true; otherwise the builder keeps its default.
            builder.m_20720_(); //.canSpawnFarFromPlayer()
        }
        // The tracking range is set before build, which takes descriptionId as its argument.
        return builder.m_20702_(trackingRange).m_20712_(descriptionId); //.clientTrackingRange //.build
    }

    @Override
    public AttributeSupplier.Builder createAnimalAttributes(double maxHealth, double attackDamage, double attackSpeed, double movementSpeed, double followRange, double flyingSpeed) {
        // Starts from the standard mob attribute set and gives each of the six arguments to one
        // attribute, in parameter order.
        return Mob.m_21552_() //createMobAttributes
                .m_22268_(Attributes.f_22276_, maxHealth)
                .m_22268_(Attributes.f_22281_, attackDamage)
                .m_22268_(Attributes.f_22283_, attackSpeed)
                .m_22268_(Attributes.f_22279_, movementSpeed)
                .m_22268_(Attributes.f_22277_, followRange)
                .m_22268_(Attributes.f_22280_, flyingSpeed);
    }

    @Override
    public <T> CompletableFuture<T> waitForReloadBarrier(PreparableReloadListener.PreparationBarrier barrier, T backgroundResult) {
        // The returned future completes with backgroundResult once the barrier releases it, which
        // keeps this listener in step with the other reload listeners.
        return barrier.m_6769_(/*wait*/backgroundResult);
    }

    @Override
    public Map<ResourceLocation, Resource> listResources(ResourceManager manager, String path, Predicate<ResourceLocation> filter) {
        // Returns the manager's resources under path whose locations pass filter, keyed by
        // location.
        return manager.m_214159_(path, filter);
    }
}
