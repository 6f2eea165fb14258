package belvemex.travelers.client.azure;

import static belvemex.travelers.server.animal.obj.animation.TravelersAnimationControllers.register;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import belvemex.travelers.TestGame;
import belvemex.travelers.TestMod.Walker;
import belvemex.travelers.client.azure.common.animation.AzAnimatorAccessor;
import belvemex.travelers.client.azure.common.animation.controller.AzAnimationController;
import belvemex.travelers.client.render.animation.azure.TravelersAzureAnimalAnimator;
import belvemex.travelers.server.animal.TravelersAnimal;
import belvemex.travelers.server.animal.entity.SmartAnimalBase;
import belvemex.travelers.server.animal.obj.TravelersAnimalAttributes;
import belvemex.travelers.server.animal.obj.animation.PlayBehaviourType;

import java.util.List;

import net.neoforged.fml.loading.host.GameHost;

import org.junit.jupiter.api.Test;

/**
 * The rules a clip plays by on the client (the client copies of critters spawned on the server): keyframe
 * interpolation, clip ends and transitions; and the order of an animal's controllers. Times in ticks.
 */
class AzAnimationRulesTest {
    private static final double EPS = 1e-5;
    private static final GameHost host = TestGame.start();

    /** A client critter playing the clip from tick 0, with no blend in. */
    private static Walker playing(String clip, PlayBehaviourType behaviour) {
        Walker critter = (Walker) host.clientCopy(CritterWorld.spawn());
        CritterWorld.play(critter, clip, behaviour, 0);
        CritterWorld.frame(critter, 0, "body");
        return critter;
    }

    @Test
    void keyframesInterpolateLinearlyFromPostToPre() {
        Walker snap = playing("snap", PlayBehaviourType.HOLD);
        // 0 -> 30 (pre) over ticks 0..10, then 60 (post) -> 90 over 10..20; partial ticks count.
        assertEquals(Math.toRadians(7.5), CritterWorld.frame(snap, 2.5, "body").getRotZ(), EPS);
        assertEquals(Math.toRadians(60), CritterWorld.frame(snap, 10, "body").getRotZ(), EPS, "from its own tick a keyframe shows post");
        assertEquals(Math.toRadians(75), CritterWorld.frame(snap, 15, "body").getRotZ(), EPS);
    }

    @Test
    void loopWrapsHoldKeepsTheLastFrameAndPlayOnceEasesBackToRest() {
        Walker walk = playing("walk", PlayBehaviourType.LOOP);
        Walker snap = playing("snap", PlayBehaviourType.HOLD);
        Walker hop = playing("hop", PlayBehaviourType.PLAY_ONCE);

        CritterWorld.frame(hop, 19, "body");
        CritterWorld.frame(hop, 20, "body");
        // From the end, the last pose shown (15.2 units at tick 19) eases to rest over the bone reset time (20 ticks).
        assertEquals(7.6, CritterWorld.frame(hop, 30, "body").getPosY(), EPS);
        assertEquals(0, CritterWorld.frame(hop, 41, "body").getPosY(), EPS);
        assertNull(controller(hop).currentAnimation());

        assertEquals(-Math.toRadians(22.5), CritterWorld.frame(walk, 45, "body").getRotX(), EPS, "tick 5 of the second pass");
        assertEquals(Math.toRadians(90), CritterWorld.frame(snap, 60, "body").getRotZ(), EPS);
    }

    @Test
    void aNewClipBlendsInOverItsTransitionAndTheSameClipDoesNotRestart() {
        Walker critter = playing("walk", PlayBehaviourType.LOOP);
        CritterWorld.frame(critter, 10, "body");
        CritterWorld.play(critter, "walk", PlayBehaviourType.LOOP, 0);
        assertEquals(-Math.toRadians(67.5), CritterWorld.frame(critter, 15, "body").getRotX(), EPS);

        CritterWorld.play(critter, "hop", PlayBehaviourType.PLAY_ONCE, 10);
        // Half way through the blend: half the walk pose left, half the hop pose (4 units at its tick 5) in.
        assertEquals(-Math.toRadians(67.5) / 2, CritterWorld.frame(critter, 20, "body").getRotX(), EPS);
        assertEquals(2, CritterWorld.frame(critter, 20, "body").getPosY(), EPS);
        assertEquals(0, CritterWorld.frame(critter, 26, "body").getRotX(), EPS);
        assertEquals(8.8, CritterWorld.frame(critter, 26, "body").getPosY(), EPS);
    }

    @Test
    void controllersStandInTheOrderTheAnimalAddedThem() {
        TravelersAnimal<Walker> animal = new TravelersAnimal<>(new TravelersAnimalAttributes<Walker>("ordered", "travelerstest")
                .setEntityBaseProperties(p -> p.addAnimationController(register("c_neck", 5)).addAnimationController(register("c_tail", 5))
                        .addAnimationController(register("c_legs", 5))));
        assertEquals(List.of("c_neck", "c_tail", "c_legs"), new TravelersAzureAnimalAnimator(animal).getAnimationControllerContainer()
                .getAll().stream().map(AzAnimationController::name).toList());
    }

    private static AzAnimationController<SmartAnimalBase> controller(Walker critter) {
        return AzAnimatorAccessor.<java.util.UUID, SmartAnimalBase>getOrNull(critter).getAnimationControllerContainer().getAll().iterator().next();
    }
}
