/*
 * Mixin giving every Player its own attribute container and movement tracker, exposed through
 * TravelersPlayerAccess. The save and load hooks run after vanilla has written or read its own
 * NBT, and they touch only the attributes, only while any Travelers system is enabled; this class
 * writes no movement tracker data to NBT. The pose hook runs before vanilla's pose update so that
 * a forced crawl takes precedence.
 */
package belvemex.travelers.handler.v1211.mixin.player;

import belvemex.travelers.player.TravelersPlayerAccess;
import belvemex.travelers.player.TravelersPlayerSystem;
import belvemex.travelers.player.attribute.PlayerAttributeContainer;
import belvemex.travelers.player.movement.PlayerMovementTracker;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adds the Travelers attribute container and movement tracker to
 * {@link Player}. The attributes are persisted through the player's NBT
 * save data.
 */
@Mixin(Player.class)
public abstract class PlayerMixin_TravelersPlayer implements TravelersPlayerAccess {

    /**
     * Created with the player and kept for its lifetime; the accessor returns this same instance,
     * so callers share and change it.
     */
    @Unique
    private final PlayerAttributeContainer travelers$attributes = new PlayerAttributeContainer();

    @Unique
    private final PlayerMovementTracker travelers$movement = new PlayerMovementTracker();

    @Override
    public PlayerAttributeContainer travelers$attributes() {
        return travelers$attributes;
    }

    @Override
    public PlayerMovementTracker travelers$movement() {
        return travelers$movement;
    }

    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
    private void travelers$save(CompoundTag tag, CallbackInfo ci) {
        // When no system is enabled nothing is written, so the save holds no Travelers attribute
        // data.
        if (TravelersPlayerSystem.anyEnabled()) {
            travelers$attributes.save(tag);
        }
    }

    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void travelers$load(CompoundTag tag, CallbackInfo ci) {
        if (TravelersPlayerSystem.anyEnabled()) {
            travelers$attributes.load(tag);
        }
    }

    /**
     * Forces the swimming (crawl) pose when the movement tracker requires it,
     * cancelling the vanilla pose update.
     */
    @Inject(method = "updatePlayerPose", at = @At("HEAD"), cancellable = true)
    private void travelers$forceCrawlPose(CallbackInfo ci) {
        // With movement disabled the vanilla pose update always runs, even if the tracker would
        // force a crawl.
        if (!TravelersPlayerSystem.movementEnabled()) return;
        if (travelers$movement.forcesCrawl()) {
            ((Player) (Object) this).setPose(Pose.SWIMMING);
            // Cancelling skips vanilla's own pose choice, which would otherwise replace SWIMMING
            // in the same call.
            ci.cancel();
        }
    }
}
