package belvemex.travelers.handler.v262.mixin.player;

import belvemex.travelers.player.TravelersPlayerAccess;
import belvemex.travelers.player.TravelersPlayerSystem;
import belvemex.travelers.player.attribute.PlayerAttributeContainer;
import belvemex.travelers.player.movement.PlayerMovementTracker;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Grafts the Travelers per-player attribute + movement containers onto {@link Player} and
 * mirrors the attribute container into the player save data under {@link #TRAVELERS_DATA_KEY}.
 */
@Mixin(Player.class)
public abstract class PlayerMixin_TravelersPlayer implements TravelersPlayerAccess {

    /**
     * Created for every Player whatever the enable flags; only saving, loading and pose forcing
     * are gated.
     */
    @Unique private final PlayerAttributeContainer travelers$attributes = new PlayerAttributeContainer();
    @Unique private final PlayerMovementTracker travelers$movement = new PlayerMovementTracker();

    /** Save-data key for the attribute container. */
    @Unique private static final String TRAVELERS_DATA_KEY = "travelers:player_data";

    @Override
    public PlayerAttributeContainer travelers$attributes() {
        return travelers$attributes;
    }

    @Override
    public PlayerMovementTracker travelers$movement() {
        return travelers$movement;
    }

    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
    private void travelers$save(ValueOutput output, CallbackInfo ci) {
        // While the system is off the key is not written, so attribute data from an earlier
        // enabled run is left out of the next save.
        if (!TravelersPlayerSystem.anyEnabled()) return;
        CompoundTag tag = new CompoundTag();
        travelers$attributes.save(tag);
        output.store(TRAVELERS_DATA_KEY, CompoundTag.CODEC, tag);
    }

    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void travelers$load(ValueInput input, CallbackInfo ci) {
        if (!TravelersPlayerSystem.anyEnabled()) return;
        // A save without the key leaves the container at its freshly constructed state.
        input.read(TRAVELERS_DATA_KEY, CompoundTag.CODEC).ifPresent(travelers$attributes::load);
    }

    /**
     * Pins the swimming (crawl) pose and skips the vanilla pose update while movement is
     * enabled and the movement tracker forces a crawl.
     */
    @Inject(method = "updatePlayerPose", at = @At("HEAD"), cancellable = true)
    private void travelers$forceCrawlPose(CallbackInfo ci) {
        // Both conditions must hold; otherwise the vanilla pose update runs as normal.
        if (!TravelersPlayerSystem.movementEnabled() || !travelers$movement.forcesCrawl()) return;
        ((Player) (Object) this).setPose(Pose.SWIMMING);
        // Cancelling stops the vanilla update from replacing SWIMMING in the same call.
        ci.cancel();
    }
}
