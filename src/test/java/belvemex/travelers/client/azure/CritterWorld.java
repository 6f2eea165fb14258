package belvemex.travelers.client.azure;

import belvemex.travelers.TestGame;
import belvemex.travelers.client.azure.common.animation.AzAnimator;
import belvemex.travelers.client.azure.common.animation.AzAnimatorAccessor;
import belvemex.travelers.client.azure.common.cache.AzureLibCache;
import belvemex.travelers.client.azure.common.model.AzBakedModel;
import belvemex.travelers.client.azure.common.model.AzBone;
import belvemex.travelers.client.render.animation.azure.TravelersAzureAnimalAnimator;
import belvemex.travelers.loader.NeoForgeEntry;
import belvemex.travelers.server.animal.TravelersAnimal;
import belvemex.travelers.server.animal.TravelersAnimalRegistry;
import belvemex.travelers.server.animal.entity.SmartAnimalBase;
import belvemex.travelers.server.animal.entity.pathingsystem.navigation.TravelersGroundNavigation;
import belvemex.travelers.server.animal.entity.pathingsystem.navigation.TravelersPathNavigation;
import belvemex.travelers.server.animal.obj.TravelersAnimalAttributes;
import belvemex.travelers.server.animal.obj.animation.PlayBehaviourType;
import belvemex.travelers.server.animal.obj.animation.TravelersAnimationControllers;
import belvemex.travelers.server.animal.obj.animation.TravelersAnimationEvent;
import belvemex.travelers.server.animal.obj.animation.TravelersAzAnimation;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ClassPathResourceManager;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.event.AddClientReloadListenersEvent;

/**
 * The animal a dependent mod would register ("travelerstest:critter", model and animations in the test resources,
 * one controller "main"), and a client level whose frames are animated at chosen times.
 */
public final class CritterWorld {
    static {
        TestGame.start();
    }

    public static final Identifier MODEL = Identifier.fromNamespaceAndPath("travelerstest", "travelers/models/critter.geo.json");
    public static final Identifier ANIMATIONS = Identifier.fromNamespaceAndPath("travelerstest", "travelers/animations/critter.animation.json");
    public static final TravelersAnimationControllers.AnimationController MAIN = TravelersAnimationControllers.register("main", 10);
    /** Animation events the animal's listener received. */
    public static final List<TravelersAnimationEvent<Critter>> EVENTS = new ArrayList<>();
    public static final TravelersAnimal<Critter> ANIMAL = new TravelersAnimal<>(new TravelersAnimalAttributes<Critter>("critter", "travelerstest")
            .setEntityAttributeProperties(p -> p.setEntityFactory(Critter::new).setDimensions(0.5, 0.5))
            .setEntityBaseProperties(p -> p.addAnimationController(MAIN)));
    @SuppressWarnings("unchecked")
    public static final EntityType<Critter> CRITTER = (EntityType<Critter>) TravelersAnimalRegistry.register(ANIMAL.addAnimationEventListener(EVENTS::add))
            .getEntityType().get();

    public final ClientLevel clientLevel = new ClientLevel(Level.OVERWORLD);

    public CritterWorld() {
        reloadResources();
        Minecraft.getInstance().level = clientLevel;
        EVENTS.clear();
    }

    /** A client resource reload with the listeners the mod adds to the host's event, as the game runs it. */
    public static void reloadResources() {
        AddClientReloadListenersEvent event = new AddClientReloadListenersEvent();
        NeoForgeEntry.MOD_EVENT_BUS.post(event);
        new ClassPathResourceManager().reload(new ArrayList<>(event.getListeners().values()), Runnable::run, Runnable::run).join();
    }

    public static AzBakedModel model() {
        return AzureLibCache.getBakedModels().get(MODEL);
    }

    public Critter spawn(Level level) {
        Critter critter = CRITTER.create(level);
        level.addFreshEntity(critter);
        return critter;
    }

    /** Sends the clip on the entity's side: a packet from the server, straight to the animator on the client. */
    public static void play(SmartAnimalBase critter, String clip, PlayBehaviourType behaviour, int transition) {
        new TravelersAzAnimation(clip, MAIN, behaviour, transition).sendForEntity(critter);
    }

    /**
     * Animates the client entity's model at the given client time (game ticks + partial tick); the animator is made
     * on first use as the renderer makes it. Returns the posed bone.
     */
    public AzBone frame(SmartAnimalBase critter, double tick, String bone) {
        clientLevel.setGameTime((long) Math.floor(tick));
        Minecraft.getInstance().getDeltaTracker().setPartialTick((float) (tick - Math.floor(tick)));
        AzAnimator<UUID, SmartAnimalBase> animator = AzAnimatorAccessor.getOrNull(critter);
        if (animator == null) {
            animator = new TravelersAzureAnimalAnimator(ANIMAL);
            AzAnimatorAccessor.<UUID, SmartAnimalBase>cast(critter).setAnimator(animator);
        }
        animator.animate(critter, model());
        return model().getBoneOrNull(bone);
    }

    public static class Critter extends SmartAnimalBase {
        public Critter(EntityType<? extends PathfinderMob> type, Level level) {
            super(type, level);
        }

        @Override
        protected boolean canRunInWater() {
            return false;
        }

        @Override
        protected TravelersPathNavigation createNavigationController(Level level) {
            return new TravelersGroundNavigation(this, level);
        }
    }
}
