/*
 * Turns a definition into a prebuilt AzCommand and sends it, or a cancel, for an entity. The
 * constructor maps the play mode to an AzPlayBehavior, then builds a root command or a
 * named-controller command depending on the controller's name, compared to "root" without regard
 * to case. sendStopForEntity makes the same split: it cancels everything for root and only the
 * named controller otherwise.
 */
package belvemex.travelers.server.animal.obj.animation;

import belvemex.travelers.client.azure.common.animation.dispatch.command.AzCommand;
import belvemex.travelers.client.azure.common.animation.play_behavior.AzPlayBehavior;
import belvemex.travelers.client.azure.common.animation.play_behavior.AzPlayBehaviors;

import lombok.Getter;

import net.minecraft.world.entity.Entity;

/**
 * The class that interfaces between TravelersLib and the {@link belvemex.travelers.client.azure.common.animation.dispatch.command.AzCommand}
 * Animations on the "root" controller are sent as root commands, all others on their named controller.
 */
@Getter
public class TravelersAzAnimation {
    protected final AzPlayBehavior playBehaviour;
    protected AzCommand command;

    public TravelersAzAnimation(String name, TravelersAnimationControllers.AnimationController controller, PlayBehaviourType playbehaviourType){
        // Uses a transition length of 10 when none is given.
        this(name, controller, playbehaviourType, 10);
    }

    public TravelersAzAnimation(String name, TravelersAnimationControllers.AnimationController controller, PlayBehaviourType playbehaviourType, int transitionLength){
        this.playBehaviour = switch(playbehaviourType){
            case HOLD -> AzPlayBehaviors.HOLD_ON_LAST_FRAME;
            case LOOP -> AzPlayBehaviors.LOOP;
            // PLAY_ONCE, and any value not listed, play once.
            default -> AzPlayBehaviors.PLAY_ONCE;
        };
        if(controller.name().equalsIgnoreCase("root")){
            this.command = AzCommand.createRoot(name, playBehaviour, 0, 1, transitionLength, 0, 0, false);
        } else {
            this.command = AzCommand.create(controller.name(), name, playBehaviour,0,1, transitionLength, 0, 0, false);
        }
    }

    public void sendForEntity(Entity e){
        this.command.sendForEntity(e);
    }

    /**
     * Builds a new cancel command on every call instead of caching one.
     */
    public static void sendStopForEntity(TravelersAnimationControllers.AnimationController controller, Entity e){
        AzCommand stopCommand;
        if(controller.name().equalsIgnoreCase("root")){
            stopCommand = AzCommand.rootBuilder().cancelAll().build();
        } else {
            stopCommand = AzCommand.controllerBuilder().cancel(controller.name()).build();
        }
        stopCommand.sendForEntity(e);
    }
}
