/*
 * Adapts the version-neutral mod code to NeoForge. onLoad registers this instance on the game
 * event bus and installs the NeoForge network, item-NBT, render-vertex and AzureLib services into
 * static holders, then initializes AzureLib, so it has to run before anything that reads those
 * holders. The other VersionHandler methods are thin pass-throughs that build resource locations,
 * entity types, attribute builders and pathfinding objects for shared code. onPlayerTick is
 * reached only through that bus registration, and on every server player tick it passes each
 * inventory slot to AzIdentityRegistry.ensureIdentity.
 */
package belvemex.travelers.handler.v1211;

import belvemex.travelers.client.azure.AzureLib;
import belvemex.travelers.client.azure.common.animation.cache.AzIdentityRegistry;
import belvemex.travelers.client.azure.common.platform.Services;
import belvemex.travelers.client.azure.common.platform.services.AzureLibInitializer;
import belvemex.travelers.core.VersionHandler;
import belvemex.travelers.handler.v1211.azure.NeoForgeAzureLibInitializer;
import belvemex.travelers.handler.v1211.azure.NeoForgeCommonRegistry;
import belvemex.travelers.handler.v1211.azure.NeoForgePlatformHelper;
import belvemex.travelers.handler.v1211.item.NeoForgeItemNbt;
import belvemex.travelers.handler.v1211.net.NeoForgeNetwork;
import belvemex.travelers.handler.v1211.render.NeoForgeRenderVertex;
import belvemex.travelers.handler.v1211.vanilla.EmptyNav;
import belvemex.travelers.server.util.helper.TravelersItemNbt;
import belvemex.travelers.server.util.helper.TravelersPacketDistributor;
import belvemex.travelers.server.util.helper.TravelersRenderVertex;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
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
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.PathNavigationRegion;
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

public final class Handler1211 implements VersionHandler {
    @Override
    public void onLoad() {
        // The instance is registered rather than the class, which is what lets the non-static
        // onPlayerTick receive PlayerTickEvent.Post.
        NeoForge.EVENT_BUS.register(this);
        TravelersPacketDistributor.setChannel(new NeoForgeNetwork());
        TravelersItemNbt.setHandler(new NeoForgeItemNbt());
        // The render-vertex handler is set only on the physical client, because this method never
        // sets one on a dedicated server.
        if(FMLEnvironment.dist == Dist.CLIENT){
            TravelersRenderVertex.setHandler(new NeoForgeRenderVertex());
        }
        // A dedicated server gets a no-op lambda, so Services.install still receives an
        // initializer while the client reload-listener hookup is skipped.
        AzureLibInitializer initializer = FMLEnvironment.dist == Dist.CLIENT ? new NeoForgeAzureLibInitializer() : () -> {};
        Services.install(initializer,new NeoForgePlatformHelper(),new NeoForgeCommonRegistry());
        // Called after Services.install so the platform services are already installed when
        // AzureLib initializes.
        AzureLib.initialize();
    }

    @Override
    public ResourceLocation resourceFromString(String fileId) {
        // ResourceLocation.parse splits on the colon, and a string with no colon gets the
        // "minecraft" namespace.
        return ResourceLocation.parse(fileId);
    }

    @Override
    public boolean isModLoaded(String modId) {
        //add early loading compatibility
        if(ModList.get() == null){
            // Before ModList exists during early loading, this falls back to LoadingModList and
            // compares ids ignoring case, so "Travelers" matches "travelers". Once ModList is
            // available, its exact-id isLoaded check is used instead.
            return LoadingModList.get().getMods().stream().anyMatch(modInfo -> modInfo.getModId().equalsIgnoreCase(modId));
        }else{
            return ModList.get().isLoaded(modId);
        }
    }

    @Override
    public ResourceLocation createLocation(String modId, String path) {
        return ResourceLocation.fromNamespaceAndPath(modId,path);
    }

    @Override
    public <T extends Entity> EntityType<T> createEntityType(EntityType.EntityFactory<T> entityFactory, MobCategory mobCategory, float width, float height, boolean farSpawn, int range, String location) {
        EntityType.Builder<T> builder = EntityType.Builder.of(entityFactory, mobCategory).sized(width, height);
        // farSpawn only adds canSpawnFarFromPlayer; the tracking range and size apply in every
        // case.
        if(farSpawn) builder.canSpawnFarFromPlayer();
        return builder.clientTrackingRange(range).build(location);
    }

    @Override
    public AttributeSupplier.Builder createAnimalAttributes(double maxHealth, double attackDamage, double attackSpeed, double moveSpeed,double followRange,double flyingSpeed) {
        // Starts from the vanilla mob attribute base and adds six values. The caller still has to
        // call build(), as NeoForgeModEvents.registerAttributes does.
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH,maxHealth)
                .add(Attributes.ATTACK_DAMAGE,attackDamage)
                .add(Attributes.ATTACK_SPEED,attackSpeed)
                .add(Attributes.MOVEMENT_SPEED,moveSpeed)
                .add(Attributes.FOLLOW_RANGE,followRange)
                .add(Attributes.FLYING_SPEED,flyingSpeed);

    }

    @Override
    public <T> CompletableFuture<T> waitForReloadBarrier(PreparableReloadListener.PreparationBarrier barrier, T value) {
        // The returned future completes with value once every reload listener has reached the
        // barrier.
        return barrier.wait(value);
    }

    @Override
    public Map<ResourceLocation, Resource> listResources(ResourceManager resourceManager, String path, Predicate<ResourceLocation> filter) {
        return resourceManager.listResources(path,filter);
    }

    @Override
    public boolean isPathfindable(BlockState state, PathComputationType pathComputationType, BlockGetter level, BlockPos pos) {
        return state.isPathfindable(pathComputationType);
    }

    @Override
    @NotNull
    public PathFinder createEmptyNavigator(int maxVisitedNodes) {
        // Builds a PathFinder around an EmptyNav node evaluator, with a visited-node limit of 1.
        return new PathFinder(new EmptyNav(),1);
    }

    @Override
    public Level resolvePathNav(PathNavigationRegion region) {
        return region.level;
    }

    @Nullable
    @Override
    public Team getEntityTeam(Entity entity) {
        return entity.getTeam();
    }

    @SubscribeEvent
    public void onPlayerTick(PlayerTickEvent.Post event){
        // Only server-side players are processed; ticks for client players return immediately.
        if(!(event.getEntity() instanceof ServerPlayer player)) return;
        //load all item nbts for azAnimators
        Inventory inventory = player.getInventory();
        // Walks every slot index the container reports, empty stacks included.
        for(int i = 0;i < inventory.getContainerSize();i++){
            AzIdentityRegistry.ensureIdentity(inventory.getItem(i));
        }
    }
}
