/*
 * Describes one named animation: its controller, play mode, physics and look flags, and a default
 * tick duration. Each constructor builds a TravelersAzAnimation command straight away, so
 * sendForEntity reuses that prebuilt command, while stopForEntity ignores it and sends a cancel
 * through the controller. disablePhysics and disableLook change this instance and return it for
 * chaining; soundAndLength and wrap return new objects that refer back to this definition.
 */
package belvemex.travelers.server.animal.obj.animation;

import belvemex.travelers.server.animal.entity.SmartAnimalBase;

import lombok.Getter;

import net.minecraft.sounds.SoundEvent;

/**
 * Defines an animation from a name, a controller and a play behaviour.
 *
 * If you need to pass more domain parameters, you can extend this class.
 */
@Getter
public class TravelersAnimationDefinition {
    protected final String name;
    protected final TravelersAnimationControllers.AnimationController controller;
    private final PlayBehaviourType playbehaviour;
    protected boolean physicsEnabled = true;
    protected boolean canLook = true;
    /**
     * Zero unless a subclass changes it; wrap() copies it, and the manager treats zero as untimed,
     * sending the animation on every call.
     */
    protected int defaultTickDuration = 0;
    private TravelersAzAnimation azureAnimation;
    /**
     * The transition length is not passed here, so it becomes 10 through the three-argument
     * TravelersAzAnimation constructor.
     */
    public TravelersAnimationDefinition(String name, TravelersAnimationControllers.AnimationController controller, PlayBehaviourType playBehaviour){
        this.name = name;
        this.controller = controller;
        this.playbehaviour = playBehaviour;
        this.azureAnimation = new TravelersAzAnimation(name, controller, playBehaviour);
    }

    /**
     * Always uses the root controller, so the command is built as a root command with the given
     * transition length.
     */
    public TravelersAnimationDefinition(String name, PlayBehaviourType playBehaviour, int transitionDuration){
        this.name = name;
        this.playbehaviour = playBehaviour;
        this.controller = TravelersAnimationControllers.rootController;
        this.azureAnimation = new TravelersAzAnimation(name, this.controller, playBehaviour, transitionDuration);
    }


    /**
     * Only stores the flag; other code reads it through the Lombok getter.
     */
    public TravelersAnimationDefinition disablePhysics(){
        this.physicsEnabled = false;
        return this;
    }

    public TravelersAnimationDefinition disableLook(){
        this.canLook = false;
        return this;
    }

    /**
     * Pairs a sound event with this animation.
     */
    public TravelersSoundAnimationDefinition soundAndLength(SoundEvent event, int length){
        // Both offsets default to 0.
        return new TravelersSoundAnimationDefinition(event, this, length, 0, 0);
    }

    public TravelersSoundAnimationDefinition soundAndLength(SoundEvent event, int length, int offset){
        return new TravelersSoundAnimationDefinition(event, this, length, offset, 0);
    }

    public TravelersSoundAnimationDefinition soundAndLength(SoundEvent event, int length, int offset, int secondaryOffset){
        return new TravelersSoundAnimationDefinition(event, this, length, offset, secondaryOffset);
    }

    public TravelersAnimationWrapper wrap(int animationDuration){
        return new TravelersAnimationWrapper(this, animationDuration);
    }

    public TravelersAnimationWrapper wrap(){
        return new TravelersAnimationWrapper(this);
    }

    public void sendForEntity(SmartAnimalBase e){
        if(azureAnimation != null){
            azureAnimation.sendForEntity(e);
        }
    }

    /**
     * For the root controller this cancels every animation on the entity, not just this one.
     */
    public void stopForEntity(SmartAnimalBase e){
        controller.stop(e);
    }
}
