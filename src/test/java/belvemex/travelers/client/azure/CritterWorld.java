package belvemex.travelers.client.azure;

import belvemex.travelers.TestGame;
import belvemex.travelers.TestMod;
import belvemex.travelers.TestMod.Walker;
import belvemex.travelers.client.azure.common.cache.AzureLibCache;
import belvemex.travelers.client.azure.common.model.AzBakedModel;
import belvemex.travelers.client.azure.common.model.AzBone;
import belvemex.travelers.server.animal.entity.SmartAnimalBase;
import belvemex.travelers.server.animal.obj.animation.PlayBehaviourType;
import belvemex.travelers.server.animal.obj.animation.TravelersAzAnimation;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.neoforged.fml.loading.host.GameHost;

/**
 * The test mod's animated animal ("travelerstest:critter") in the game: spawned on the server, its client
 * copy drawn alone at chosen times, counted in game ticks from the critter's first frame (the model is
 * shared, so a whole frame would show the pose of the last critter drawn).
 */
public final class CritterWorld {
    public static final Identifier MODEL = Identifier.fromNamespaceAndPath("travelerstest", "travelers/models/critter.geo.json");
    public static final Identifier ANIMATIONS = Identifier.fromNamespaceAndPath("travelerstest", "travelers/animations/critter.animation.json");
    private static final GameHost host = TestGame.start();
    /** The client time of each critter's first frame, by entity id. */
    private static final Map<Integer, Long> firstFrames = new HashMap<>();

    private CritterWorld() {
    }

    public static AzBakedModel model() {
        return AzureLibCache.getBakedModels().get(MODEL);
    }

    /** A critter spawned in the server level at the origin, held there (no gravity), once the client has its copy. */
    public static Walker spawn() {
        Walker critter = TestMod.critterType().create(host.serverLevel());
        critter.setNoGravity(true);
        host.serverLevel().addFreshEntity(critter);
        host.tick(1);
        return critter;
    }

    /** Sends the clip on the entity's side: a packet from the server, straight to the animator on the client. */
    public static void play(SmartAnimalBase critter, String clip, PlayBehaviourType behaviour, int transition) {
        new TravelersAzAnimation(clip, TestMod.CRITTER_MAIN, behaviour, transition).sendForEntity(critter);
    }

    /**
     * Plays the game up to the given time (ticks since the critter's first frame, with the partial tick)
     * and draws the client entity as a frame does then: its renderer animates the model, with the animator
     * it makes on the first draw. Returns the posed bone.
     */
    public static AzBone frame(SmartAnimalBase critter, double tick, String bone) {
        float partialTick = (float) (tick - Math.floor(tick));
        long now = host.clientLevel().getGameTime();
        long ticks = firstFrames.computeIfAbsent(critter.getId(), id -> now) + (long) Math.floor(tick) - now;
        if (ticks < 0) throw new IllegalArgumentException("tick " + tick + " has passed");
        host.tick((int) ticks);
        host.minecraft().getDeltaTracker().setPartialTick(partialTick);
        host.minecraft().getEntityRenderDispatcher().extractEntity(critter, partialTick);
        return model().getBoneOrNull(bone);
    }
}
