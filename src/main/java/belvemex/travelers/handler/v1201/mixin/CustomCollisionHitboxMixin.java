/*
 * Makes Travelers colliders count as solid matter for two server-side checks on a player's packet
 * listener. After vanilla's noBlocksAround answers true, a box around and below the entity is
 * tested for colliders, and a hit turns the answer to false. On each interact packet, an attack
 * starts a short line-of-sight test against nearby colliders and damages the owner of the first
 * one struck. Both paths reach the listener's player through the getPlayer accessor.
 */
package belvemex.travelers.handler.v1201.mixin;

import belvemex.travelers.server.world.TravelersCollisionHandler;

import net.minecraft.network.protocol.game.ServerboundInteractPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerGamePacketListenerImpl.class)
public abstract class CustomCollisionHitboxMixin {
    @Accessor("player")
    public abstract ServerPlayer getPlayer();

    /**
     * Runs at RETURN so it sees vanilla's answer. Only a true answer is revisited, so a false
     * answer is never turned into true.
     */
    @Inject(method = "noBlocksAround", at = @At("RETURN"), cancellable = true)
    private void travelerslib$colliderIsGround(Entity entity, CallbackInfoReturnable<Boolean> cir) {
        if (!cir.getReturnValueZ()) return;
        // Travelers colliders below the entity count as supporting ground.
        final var scanBox = entity.m_20191_().m_82377_(12.0, 0.0625, 12.0).m_82363_(0.0, -4.0, 0.0);
        if (TravelersCollisionHandler.hasCollision(entity.m_9236_(), scanBox))
            cir.setReturnValue(false);
    }

    /**
     * Cancellable, but ci is never cancelled, so vanilla's own handling of the packet always
     * proceeds.
     */
    @Inject(method = "handleInteract", at = @At("HEAD"), cancellable = true)
    private void injectCableMelee(ServerboundInteractPacket packet, CallbackInfo ci) {
        // The packet is handled twice: first on the network thread, which hands it to the server
        // thread, then there. Only the server thread's pass checks, so an attack hits once.
        if (!getPlayer().f_8924_.m_18695_()) return;
        // On an attack packet, also check whether the player's line of sight hits a
        // Travelers collider and damage its owner.
        packet.m_179617_(new ServerboundInteractPacket.Handler() {
            // Of the three callbacks, only m_141994_ does anything. The two that take a hand are
            // empty, so those packet kinds get no collider check.
            @Override
            public void m_142299_(@NotNull InteractionHand hand) {
            }

            @Override
            public void m_142143_(@NotNull InteractionHand hand, @NotNull Vec3 hitPos) {
            }

            @Override
            public void m_141994_() {
                // Captures the player's level as a ServerLevel. Later, owners in any other level
                // are skipped by reference comparison against it.
                if (!(getPlayer().m_9236_() instanceof ServerLevel level)) return;
                // Run the hit check on the server thread.
                getPlayer().f_8924_.execute(() -> {
                    // The player is read again inside the queued task, and m_6084_ gates it, so
                    // the player's state is checked at the moment the task actually runs.
                    final var player = getPlayer();
                    if (!player.m_6084_()) return;

                    final var eyes = player.m_146892_();
                    final var look = player.m_20252_(1.0f);
                    // range (3.0) sets both the length of the eyes-to-lineEnd segment and how far
                    // the search box reaches along the look vector.
                    final var range = 3.0;
                    final var lineEnd = eyes.m_82549_(look.m_82490_(range));
                    // Padding the search box by 1.0 lets getNearbyData also return colliders that
                    // sit just beside the swept box but may still cross the line.
                    final var searchBox = player.m_20191_().m_82369_(look.m_82490_(range)).m_82400_(1.0);
                    var nearby = TravelersCollisionHandler.getNearbyData(level, searchBox);
                    if (nearby.isEmpty()) return;

                    for (var data : nearby) {
                        final var owner = data.owner();
                        // Damage must land on a live owner in the same level the check ran in, so
                        // null, failing and other-level owners are passed over.
                        if (owner == null || !owner.m_6084_() || owner.m_9236_() != level) continue;
                        for (var segment : data.worldSegments()) {
                            // A segment counts as struck when m_82371_ between eyes and lineEnd
                            // returns a value; an empty result means the line misses it.
                            if (segment.m_82371_(eyes, lineEnd).isEmpty()) continue;
                            owner.m_6469_(level.m_269111_().m_269075_(player), 1.0f);
                            // Returning after the first damaged owner limits each attack to one
                            // hit of 1.0, even when several segments or owners cross the line.
                            return;
                        }
                    }
                });
            }
        });
    }

}
