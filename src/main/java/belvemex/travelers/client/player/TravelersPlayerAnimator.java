/*
 * Sets up animation for client players: two animation controllers and the location of the
 * animation file. The file path comes from the model override spec when one is set, or otherwise
 * from a bundled default. The library handler turns that string into an Identifier.
 */
package belvemex.travelers.client.player;

import belvemex.travelers.client.azure.common.animation.AzAnimatorConfig;
import belvemex.travelers.client.azure.common.animation.controller.AzAnimationControllerBuilder;
import belvemex.travelers.client.azure.common.animation.controller.AzAnimationControllerContainer;
import belvemex.travelers.client.azure.common.animation.impl.AzEntityAnimator;
import belvemex.travelers.core.TravelersLib;
import belvemex.travelers.player.TravelersPlayerSystem;
import belvemex.travelers.player.spec.PlayerModelSpec;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.NotNull;

public class TravelersPlayerAnimator extends AzEntityAnimator<AbstractClientPlayer> {

    public TravelersPlayerAnimator() {
        super(AzAnimatorConfig.builder().build());
    }

    @Override
    public void registerControllers(AzAnimationControllerContainer<AbstractClientPlayer> controllers) {
        // The main controller uses a transition length of 6, so it blends between animations.
        controllers.add(new AzAnimationControllerBuilder<AbstractClientPlayer>(this, PlayerAnimations.CONTROLLER)
                .setTransitionLength(6)
                .setAnimationSpeed(1.0).setStartTickOffset(0.0).build());
        // The action controller uses a transition length of 1, so actions switch in almost at
        // once.
        controllers.add(new AzAnimationControllerBuilder<AbstractClientPlayer>(this, PlayerAnimations.ACTION_CONTROLLER)
                .setTransitionLength(1)
                .setAnimationSpeed(1.0).setStartTickOffset(0.0).build());
    }

    @NotNull
    @Override
    public Identifier getAnimationLocation(AbstractClientPlayer player) {
        PlayerModelSpec spec = TravelersPlayerSystem.modelOverride();
        // With no override spec the bundled default path is used; otherwise spec.animations is
        // passed through as written.
        String location = spec == null
                ? "travelers:travelers/animations/player/default_player.animation.json"
                : spec.animations;
        return TravelersLib.get().handler().resourceFromString(location);
    }
}
