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

import net.minecraft.resources.Identifier;
import net.neoforged.fml.loading.host.GameHost;

/**
 * The test mod's animated animal ("travelerstest:critter") in the game: spawned on the server, its client
 * copy drawn alone at chosen client times (the host keeps no client clock, and the model is shared, so a
 * whole frame would show the pose of the last critter drawn).
 */
public final class CritterWorld {
    public static final Identifier MODEL = Identifier.fromNamespaceAndPath("travelerstest", "travelers/models/critter.geo.json");
    public static final Identifier ANIMATIONS = Identifier.fromNamespaceAndPath("travelerstest", "travelers/animations/critter.animation.json");
    private static final GameHost host = TestGame.start();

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
     * Draws the client entity as a frame does at the given client time (game ticks + partial tick): its
     * renderer animates the model, with the animator it makes on the first draw. Returns the posed bone.
     */
    public static AzBone frame(SmartAnimalBase critter, double tick, String bone) {
        float partialTick = (float) (tick - Math.floor(tick));
        host.clientLevel().setGameTime((long) Math.floor(tick));
        host.minecraft().getDeltaTracker().setPartialTick(partialTick);
        host.minecraft().getEntityRenderDispatcher().extractEntity(critter, partialTick);
        return model().getBoneOrNull(bone);
    }
}
