/*
 * Builds the Azure animation controllers for one animal definition and resolves where its
 * animation file lives. The constructor takes the bone reset time from the animal's base
 * properties. registerControllers turns each configured controller into a built controller. Each
 * one gets a keyframe handler that fires the animal's animation events, an optional speed
 * multiplier tied to movement, and an optional additive layer. The same animal definition also
 * supplies the resource locator that getAnimationLocation uses for each entity.
 */
package belvemex.travelers.client.render.animation.azure;

import belvemex.travelers.client.azure.common.animation.AzAnimatorConfig;
import belvemex.travelers.client.azure.common.animation.controller.AzAnimationController;
import belvemex.travelers.client.azure.common.animation.controller.AzAnimationControllerBuilder;
import belvemex.travelers.client.azure.common.animation.controller.AzAnimationControllerContainer;
import belvemex.travelers.client.azure.common.animation.controller.keyframe.AzKeyframeCallbacks;
import belvemex.travelers.client.azure.common.animation.impl.AzEntityAnimator;
import belvemex.travelers.client.azure.common.animation.primitive.AzQueuedAnimation;
import belvemex.travelers.server.animal.TravelersAnimal;
import belvemex.travelers.server.animal.entity.SmartAnimalBase;
import belvemex.travelers.server.animal.obj.animation.TravelersAnimationControllers;
import belvemex.travelers.server.animal.obj.animation.TravelersAnimationEvent;
import belvemex.travelers.server.animal.obj.locator.ResourceLocator;

import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.NotNull;

/**
 * Azure Lib animator that registers the animal's configured controllers and forwards
 * custom instruction keyframes to the animal as animation events.
 */
public class TravelersAzureAnimalAnimator extends AzEntityAnimator<SmartAnimalBase>
{
    /**
     * Definition shared by every entity this animator drives; the controllers and the locator are
     * both read from it.
     */
    private final TravelersAnimal<?> animal;

    public TravelersAzureAnimalAnimator(TravelersAnimal<? extends SmartAnimalBase> animal)
    {
        super(AzAnimatorConfig
                .builder()
                .withBoneResetTime(animal.getAnimalAttributes().getEntityBaseProperties().getBoneResetTime())
                .build()
        );

        this.animal = animal;
    }

    @Override
    public void registerControllers(AzAnimationControllerContainer<SmartAnimalBase> animationControllerContainer)
    {
        double baseSpeed = animal.getAnimalAttributes().getEntityAttributeProperties().getMovementSpeed();

        // One Azure controller is built and added per configured entry, in list order.
        for (TravelersAnimationControllers.AnimationController controller : animal.getAnimalAttributes().getEntityBaseProperties().getControllers())
        {
            AzAnimationControllerBuilder<SmartAnimalBase> builder =
                    new AzAnimationControllerBuilder<>(this, controller.name())
                            .setTransitionLength(controller.transitionLength())
                            .setAnimationSpeed(1)
                            .setStartTickOffset(0)
                            .setKeyframeCallbacks(
                                    AzKeyframeCallbacks.<SmartAnimalBase>builder()
                                            .setCustomInstructionKeyframeHandler(event ->
                                            {
                                                // No animation may be playing when the keyframe
                                                // fires, so an empty name is passed and the event is
                                                // still sent.
                                                AzQueuedAnimation current = event.getController().currentAnimation();
                                                String animationName = current == null ? "" : current.animation().name();
                                                animal.fireAnimationEvent(TravelersAnimationEvent.fromInstruction(event.getAnimatable(), animationName, event.getController().name(), event.getKeyframeData().getInstructions(), event.getAnimationTick()));
                                            })
                                            .build()
                            );

            if (controller.speedSync())
            {
                // A reference speed of zero or less falls back to the animal's attribute movement
                // speed.
                double referenceSpeed = controller.speedSyncReferenceSpeed() > 0.0 ? controller.speedSyncReferenceSpeed() : baseSpeed;

                builder.setSpeedMultiplier(entity ->
                {
                    double current = entity.getMoveAnalysis().getAverageSpeed();
                    // The multiplier is average speed over reference speed. For example, 0.5 /
                    // 0.25 gives 2.0, so the animation plays twice as fast; a reference of zero
                    // yields a steady 1.0 and avoids dividing by zero.
                    return referenceSpeed > 0.0 ? (current / referenceSpeed) : 1.0;
                });
            }

            AzAnimationController<SmartAnimalBase> built = builder.build();

            // The additive layer is attached only when the animation name is non-null and
            // non-empty and the weight is non-null; its speed is then applied as configured.
            if (controller.additiveAnimation() != null && !controller.additiveAnimation().isEmpty() && controller.additiveWeight() != null)
            {
                built.setAdditiveLayer(controller.additiveAnimation(), controller.additiveWeight());
                built.setAdditiveLayerSpeed(controller.additiveLayerSpeed());
            }

            animationControllerContainer.add(built);
        }
    }

    @Override
    @NotNull
    public Identifier getAnimationLocation(SmartAnimalBase animatable)
    {
        // The locator is stored with a wildcard type, so it is cast to resolve the path for this
        // entity.
        ResourceLocator<SmartAnimalBase> locator = (ResourceLocator<SmartAnimalBase>) this.animal.getAnimalAttributes().getEntityBaseProperties().getLocator();
        return locator.getAnimationLocation(animatable);
    }
}
