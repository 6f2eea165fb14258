/*
 * Makes the server's game packet listener treat custom colliders as solid for its "no blocks
 * around" check, and lets melee swings hit entities through their collider segments. The
 * noBlocksAround hook only turns a true result into false, and only when TravelersCollisionHandler
 * reports a collision in a wide box under and around the entity. The handleInteract hook reads
 * attack packets on the server thread and queues a task. That task casts a 3-block ray from the
 * player's eye against the world segments of nearby collision data and damages the first owner
 * hit. The vanilla packet handling still runs afterwards, because the callback is never cancelled.
 */
package belvemex.travelers.handler.v1211.mixin;

import belvemex.travelers.server.world.TravelersCollisionHandler;

import java.util.List;

import net.minecraft.network.protocol.game.ServerboundInteractPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerGamePacketListenerImpl.class)
public abstract class CustomCollisionHitboxMixin {

    @Shadow
    public ServerPlayer player;

    /**
     * The listener's own field holding the player the packets belong to; both hooks use it to
     * reach the server, the level and the attacker.
     */
    @Inject(method = "noBlocksAround", at = @At("RETURN"), cancellable = true)
    private void travelerslib$colliderIsGround(Entity entity, CallbackInfoReturnable<Boolean> cir) {
        // A false result already means blocks were found, so only a true result is worth checking
        // and possibly overriding.
        if (!cir.getReturnValueZ()) return;

        // A 0.6 by 1.8 box becomes 24.6 blocks wide on x and z, and runs from 4.0625 below its
        // bottom to 0.0625 above its top, so colliders under or beside the entity count.
        AABB aabb = entity.getBoundingBox()
                .inflate(12.0D, 0.0625D, 12.0D)
                .expandTowards(0.0D, -4.0D, 0.0D);

        if (TravelersCollisionHandler.hasCollision(entity.level(), aabb)) {
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "handleInteract", at = @At("HEAD"), cancellable = true)
    private void injectCableMelee(ServerboundInteractPacket packet, CallbackInfo ci) {
        // The packet is handled twice: first on the network thread, which hands it to the server
        // thread, then there. Only the server thread's pass checks, so an attack hits once.
        if (!this.player.server.isSameThread()) return;
        // dispatch calls the handler method for the packet's action; the two interaction callbacks
        // are empty, so only attacks do anything.
        packet.dispatch(new ServerboundInteractPacket.Handler() {
            @Override public void onInteraction(@NotNull InteractionHand hand) {}
            @Override public void onInteraction(@NotNull InteractionHand hand, @NotNull Vec3 vec3) {}

            @Override
            public void onAttack() {
                if (!(CustomCollisionHitboxMixin.this.player.level() instanceof ServerLevel serverLevel)) return;

                CustomCollisionHitboxMixin.this.player.server.execute(() -> {
                    if (!CustomCollisionHitboxMixin.this.player.isAlive()) return;

                    Vec3 eye = CustomCollisionHitboxMixin.this.player.getEyePosition();
                    Vec3 look = CustomCollisionHitboxMixin.this.player.getViewVector(1.0F);
                    // The ray runs from the eye to a point 3 blocks along the look direction; only
                    // segments that this segment crosses can be hit.
                    Vec3 end = eye.add(look.scale(3.0));
                    // The player box is swept 3 blocks along the look and widened by 1, so any
                    // collision data the ray could reach falls inside it.
                    AABB searchBox = CustomCollisionHitboxMixin.this.player.getBoundingBox()
                            .expandTowards(look.scale(3.0))
                            .inflate(1.0);

                    List<TravelersCollisionHandler.CollisionData> nearby =
                            TravelersCollisionHandler.getNearbyData(serverLevel, searchBox);

                    if (nearby.isEmpty()) return;

                    for (TravelersCollisionHandler.CollisionData data : nearby) {
                        Entity target = data.owner();
                        // Owners that are missing, dead or in another level are skipped rather
                        // than damaged.
                        if (target == null || !target.isAlive() || target.level() != serverLevel) continue;

                        // The first segment crossed by the ray deals 1.0 of player-attack damage,
                        // and the return ends the task, so one swing hurts at most one target,
                        // picked by list order.
                        for (AABB aabb : data.worldSegments()) {
                            if (aabb.clip(eye, end).isPresent()) {
                                target.hurt(
                                        serverLevel.damageSources().playerAttack(CustomCollisionHitboxMixin.this.player),
                                        1.0F
                                );
                                return;
                            }
                        }
                    }
                });
            }
        });
    }
}
