package belvemex.travelers.handler.v262.mixin;

import belvemex.travelers.server.world.OrientedBox;
import belvemex.travelers.server.world.TravelersCollisionHandler;

import java.util.List;

import net.minecraft.network.protocol.game.ServerboundAttackPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerGamePacketListenerImpl.class)
public abstract class CustomCollisionHitboxMixin {
    @Shadow public ServerPlayer player;

    /**
     * Treats nearby collision providers as ground, so an entity standing on them is not seen as floating.
     */
    @Inject(method = "noBlocksAround", at = @At("RETURN"), cancellable = true)
    private void travelerslib$colliderIsGround(Entity entity, CallbackInfoReturnable<Boolean> cir) {
        // Only a true result (no blocks around) is overridden. A false result already counts as
        // grounded.
        if (!cir.getReturnValueZ()) return;

        // The box reaches 12 blocks sideways and 1/16 block above, and extends 4.0625 blocks below
        // the feet, so a collider just under the entity counts as ground.
        AABB box = entity.getBoundingBox()
                .inflate(12.0, 0.0625, 12.0)
                .expandTowards(0.0, -4.0, 0.0);

        if (TravelersCollisionHandler.hasCollision(entity.level(), box)) {
            cir.setReturnValue(false);
        }
    }

    /**
     * Adds hit detection for collision entities (cables) to the vanilla melee attack.
     * The check runs on the main server thread.
     */
    @Inject(method = "handleAttack", at = @At("HEAD"))
    private void injectCableMelee(ServerboundAttackPacket packet, CallbackInfo ci) {
        if (!(player.level() instanceof ServerLevel serverLevel)) return;
        // The packet is handled twice: first on the network thread, which hands it to the server
        // thread, then there. Only the server thread's pass checks, so a swing hits once.
        if (!serverLevel.getServer().isSameThread()) return;

        // The check runs on the server's main thread so the world is read there. The vanilla
        // attack is not cancelled and still runs.
        serverLevel.getServer().execute(() -> {
            if (!player.isAlive()) return;

            // Define Ray dimensions (3 blocks reach)
            Vec3 eyePos = player.getEyePosition();
            Vec3 viewVec = player.getViewVector(1f);
            // The ray ends 3 blocks along the look direction, matching the search area below.
            Vec3 endRay = eyePos.add(viewVec.scale(3.0));

            // Query area around player to find the providers
            AABB searchArea = player.getBoundingBox().expandTowards(viewVec.scale(3.0)).inflate(1.0);
            List<TravelersCollisionHandler.CollisionData> nearby = TravelersCollisionHandler.getNearbyData(serverLevel, searchArea);

            if (nearby.isEmpty()) return;

            // Check collisions against segments stored by the provider
            for (TravelersCollisionHandler.CollisionData data : nearby) {
                Entity cableOwner = data.owner();
                // Owners that are missing, dead or in another level are skipped.
                if (cableOwner == null || !cableOwner.isAlive() || cableOwner.level() != serverLevel) continue;

                for (OrientedBox segment : data.orientedSegments()) {
                    // Intersection check: Does our swing ray clip the segment?
                    if (segment.clip(eyePos, endRay).isPresent()) {
                        // Damage the owning entity as a player attack
                        cableOwner.hurt(serverLevel.damageSources().playerAttack(player), 1.0f);
                        // Returns at the first segment hit, so a swing damages at most one owner,
                        // for 1.0 damage.
                        return;
                    }
                }
            }
        });
    }
}
