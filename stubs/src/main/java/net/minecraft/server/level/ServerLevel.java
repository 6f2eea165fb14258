// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;

/**
 * The server's level: it ticks its entities, drops removed ones, keeps the mobs that navigate and
 * lets players track every entity in the level.
 */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final Set<Mob> navigatingMobs = new CopyOnWriteArraySet<>();
    private final DamageSources damageSources = new DamageSources();
    private boolean isUpdatingNavigations;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(false, dimension);
        this.server = server;
        server.addLevel(this);
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    public boolean isPositionEntityTicking(BlockPos pos) {
        return isLoaded(pos);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<ServerPlayer> players() {
        return (List<ServerPlayer>) super.players();
    }

    /** Adds the entity; players and entities of the level start seeing each other. */
    @Override
    public boolean addFreshEntity(Entity entity) {
        if (!super.addFreshEntity(entity)) return false;
        if (entity instanceof Mob mob) navigatingMobs.add(mob);
        for (ServerPlayer player : players()) {
            if (player != entity) entity.startSeenByPlayer(player);
        }
        if (entity instanceof ServerPlayer player) {
            for (Entity other : entities) {
                if (other != player) other.startSeenByPlayer(player);
            }
        }
        return true;
    }

    @Override
    public void removeEntity(Entity entity) {
        if (!entities.contains(entity)) return;
        super.removeEntity(entity);
        if (entity instanceof Mob mob) navigatingMobs.remove(mob);
        for (ServerPlayer player : players()) {
            entity.stopSeenByPlayer(player);
        }
        NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
    }

    /** Advances the clock and ticks each entity; removed entities leave the level. */
    public void tick(BooleanSupplier hasTimeLeft) {
        setGameTime(getGameTime() + 1);
        for (Entity entity : new ArrayList<>(entities)) {
            if (!entity.isRemoved()) {
                entity.setOldPosAndRot();
                entity.tickCount++;
                entity.tick();
            }
            if (entity.isRemoved()) removeEntity(entity);
        }
    }

    /**
     * A change of collision shape starts a navigation update pass over the navigating mobs (the
     * stand-in's vanilla navigations hold no paths, so the pass itself has nothing to redo).
     */
    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        if (isUpdatingNavigations) throw new IllegalStateException("recursive call to sendBlockUpdated");
        if (oldState.getCollisionShape(this, pos).toAabbs().equals(newState.getCollisionShape(this, pos).toAabbs())) return;
        isUpdatingNavigations = true;
        isUpdatingNavigations = false;
    }
}
