/*
 * Defines a small mod with one ground animal, the hopper, and turns on the Travelers player
 * features. Two static fields describe the animation controller and the animal. The constructor
 * registers the mod, enables debug mode, attaches an animator, registers the animal and enables
 * movement, stamina, camera and model override. Each feature uses its builder's default spec. The
 * Hopper entity sets a Travelers move control in its constructor and supplies ground navigation.
 */
package belvemex.example;

import belvemex.travelers.core.TravelersLib;
import belvemex.travelers.player.TravelersPlayerSystem;
import belvemex.travelers.player.spec.CameraSpec;
import belvemex.travelers.player.spec.MovementSpec;
import belvemex.travelers.player.spec.PlayerModelSpec;
import belvemex.travelers.player.spec.StaminaSpec;
import belvemex.travelers.server.animal.TravelersAnimal;
import belvemex.travelers.server.animal.TravelersAnimalRegistry;
import belvemex.travelers.server.animal.TravelersAnimator;
import belvemex.travelers.server.animal.entity.SmartAnimalBase;
import belvemex.travelers.server.animal.entity.other.TravelersAnimalAnimationModule;
import belvemex.travelers.server.animal.entity.pathingsystem.control.TravelersMoveControl;
import belvemex.travelers.server.animal.entity.pathingsystem.navigation.TravelersGroundNavigation;
import belvemex.travelers.server.animal.entity.pathingsystem.navigation.TravelersPathNavigation;
import belvemex.travelers.server.animal.obj.TravelersAnimalAttributes;
import belvemex.travelers.server.animal.obj.TravelersMoveAnalysis;
import belvemex.travelers.server.animal.obj.animation.PlayBehaviourType;
import belvemex.travelers.server.animal.obj.animation.TravelersAnimationControllers;
import belvemex.travelers.server.animal.obj.animation.TravelersAzAnimation;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

/** A tiny mod built on Travelers Lib: one animal ("example:hopper") and the player features. */
@Mod("example")
public final class ExampleMod {
    /**
     * Shared controller named "example_main"; the hopper's base properties add it, and the server
     * animator sends the idle clip on it.
     */
    public static final TravelersAnimationControllers.AnimationController MAIN = TravelersAnimationControllers.register("example_main", 5);
    /**
     * Hopper::new is the entity factory, and the entity is 0.6 by 0.6 with movement speed 0.25.
     */
    public static final TravelersAnimal<Hopper> HOPPER = new TravelersAnimal<>(new TravelersAnimalAttributes<Hopper>("hopper", "example")
            .setEntityAttributeProperties(p -> p.setEntityFactory(Hopper::new).setDimensions(0.6, 0.6).setMovementSpeed(0.25))
            .setEntityBaseProperties(p -> p.addAnimationController(MAIN)));

    public ExampleMod(IEventBus modBus) {
        TravelersLib.registerMod("example");
        TravelersLib.enableDebugMode();
        // The client animate override does nothing; only animateServer acts, sending the looping
        // idle clip through MAIN.
        HOPPER.setAnimator(new TravelersAnimator<>() {
            @Override
            public void animate(Hopper entity, TravelersMoveAnalysis moveAnalysis, TravelersAnimalAnimationModule module) {
            }

            @Override
            public void animateServer(Hopper entity, TravelersMoveAnalysis moveAnalysis, TravelersAnimalAnimationModule module) {
                // The idle clip is started once; the client animator loops it.
                if (entity.tickCount == 1) new TravelersAzAnimation("idle", MAIN, PlayBehaviourType.LOOP).sendForEntity(entity);
            }
        });
        // Registered after setAnimator, so the animal is registered with its animator already
        // attached.
        TravelersAnimalRegistry.register(HOPPER);
        // Each of the four player features takes a spec built with no builder settings.
        TravelersPlayerSystem.enableMovement(MovementSpec.builder().build());
        TravelersPlayerSystem.enableStamina(StaminaSpec.builder().build());
        TravelersPlayerSystem.enableCamera(CameraSpec.builder().build());
        TravelersPlayerSystem.enableModelOverride(PlayerModelSpec.builder().build());
    }

    @SuppressWarnings("unchecked")
    public static EntityType<Hopper> hopperType() {
        // The cast is unchecked; it holds because the registered factory is Hopper::new.
        // ExampleMain calls this after GameHost.start() to create its hopper.
        return (EntityType<Hopper>) HOPPER.getEntityType().get();
    }

    /** A small animal that walks on the ground. */
    public static class Hopper extends SmartAnimalBase {
        public Hopper(EntityType<? extends PathfinderMob> type, Level level) {
            super(type, level);
            // Replaces the mob's move control with a Travelers one, given this entity and its
            // animal definition.
            setMoveController(new TravelersMoveControl(this, getAnimal()));
        }

        @Override
        protected boolean canRunInWater() {
            return false;
        }

        @Override
        protected TravelersPathNavigation createNavigationController(Level level) {
            // Ground navigation works alongside the move control set in the constructor.
            return new TravelersGroundNavigation(this, level);
        }
    }
}
