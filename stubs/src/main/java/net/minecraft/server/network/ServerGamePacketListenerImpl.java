// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.server.network;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundAttackPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.AABB;

/**
 * The server end of a player's connection: it handles the player's attacks, counts the ticks the
 * player spends floating with no blocks around, and passes system messages to the client end.
 */
public class ServerGamePacketListenerImpl {
    private final MinecraftServer server;
    public ServerPlayer player;
    private final Consumer<Component> clientMessages;
    private int aboveGroundTickCount;

    /** @param clientMessages receives each system message sent to the player */
    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player, Consumer<Component> clientMessages) {
        this.server = server;
        this.player = player;
        this.clientMessages = clientMessages;
        player.connection = this;
    }

    public void tick() {
        if (!player.onGround() && !player.getAbilities().mayfly && noBlocksAround(player)) {
            aboveGroundTickCount++;
        } else {
            aboveGroundTickCount = 0;
        }
    }

    /** True when no block collision box is near the entity's sides or just below its feet. */
    private boolean noBlocksAround(Entity entity) {
        AABB box = entity.getBoundingBox().inflate(0.0625).expandTowards(0.0, -0.55, 0.0);
        return !entity.level().getBlockCollisions(entity, box).iterator().hasNext();
    }

    /**
     * The player hits the entity with its attack damage. A packet read on the network thread is
     * handed to the server thread and handled again there, as the game handles every packet.
     */
    public void handleAttack(ServerboundAttackPacket packet) {
        if (!server.isSameThread()) {
            server.execute(() -> handleAttack(packet));
            return;
        }
        Entity target = player.serverLevel().getEntity(packet.entityId());
        if (target == null || target == player || !player.isAlive()) return;
        target.hurt(player.serverLevel().damageSources().playerAttack(player),
                (float) player.getAttributeValue(Attributes.ATTACK_DAMAGE));
    }

    public void sendSystemMessage(Component message) {
        clientMessages.accept(message);
    }
}
