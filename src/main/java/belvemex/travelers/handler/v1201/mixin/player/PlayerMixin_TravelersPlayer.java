/*
 * Mixin that gives each Player its own attribute container and movement tracker and exposes them
 * through TravelersPlayerAccess. The attributes are appended to the player's save tag after
 * vanilla saving and read back after vanilla loading. Both steps run only while at least one
 * player system is enabled, so with everything disabled the tag is neither written nor read.
 * Before each pose update, a crawl request from the tracker forces the swimming pose in place of
 * vanilla's choice.
 */
package belvemex.travelers.handler.v1201.mixin.player;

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

@Mixin(Player.class)
public abstract class PlayerMixin_TravelersPlayer implements TravelersPlayerAccess {

    /**
     * Final and created with the player, so save, load and the accessor all work on the same
     * object.
     */
    @Unique private final PlayerAttributeContainer travelers$attributes = new PlayerAttributeContainer();
    @Unique private final PlayerMovementTracker travelers$movement = new PlayerMovementTracker();

    @Override
    public PlayerAttributeContainer travelers$attributes() {
        return travelers$attributes;
    }

    @Override
    public PlayerMovementTracker travelers$movement() {
        return travelers$movement;
    }

    /**
     * Hooking at TAIL adds these entries to the same tag after vanilla has written its own data.
     */
    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
    private void travelers$save(CompoundTag tag, CallbackInfo ci) {
        if (TravelersPlayerSystem.anyEnabled()) {
            travelers$attributes.save(tag);
        }
    }

    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void travelers$load(CompoundTag tag, CallbackInfo ci) {
        // If no system is enabled at load time, stored attribute entries are ignored and the
        // container keeps its constructed state.
        if (TravelersPlayerSystem.anyEnabled()) {
            travelers$attributes.load(tag);
        }
    }

    /**
     * Forces the swimming (crawl) pose while the movement tracker requests crawling,
     * skipping the vanilla pose update.
     */
    @Inject(method = "updatePlayerPose", at = @At("HEAD"), cancellable = true)
    private void travelers$forceCrawlPose(CallbackInfo ci) {
        // Both checks must pass, so a tracker still requesting a crawl has no effect while
        // movement is disabled.
        if (TravelersPlayerSystem.movementEnabled() && travelers$movement.forcesCrawl()) {
            ((Player) (Object) this).m_20124_(Pose.SWIMMING);
            ci.cancel();
        }
    }
}
