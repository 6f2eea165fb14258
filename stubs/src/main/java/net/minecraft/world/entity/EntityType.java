// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** A kind of entity: its factory, category, size and registry key. */
public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = Builder.<Player>createNothing(MobCategory.MISC).sized(0.6F, 1.8F)
            .clientTrackingRange(32).build(ResourceKey.create(Registries.ENTITY_TYPE, Identifier.parse("minecraft:player")));

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final boolean canSpawnFarFromPlayer;
    private final int clientTrackingRange;
    private final ResourceKey<EntityType<?>> key;

    private EntityType(Builder<T> builder, ResourceKey<EntityType<?>> key) {
        this.factory = builder.factory;
        this.category = builder.category;
        this.dimensions = builder.dimensions;
        this.canSpawnFarFromPlayer = builder.canSpawnFarFromPlayer;
        this.clientTrackingRange = builder.clientTrackingRange;
        this.key = key;
    }

    /** The registry id, or the id the type was built with when it is not registered. */
    public static Identifier getKey(EntityType<?> type) {
        // In Minecraft the entity type registry falls back to its default id for an unregistered
        // type, so the id from the build key is never returned there.
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        return id != null ? id : type.key.identifier();
    }

    /** Builds a new entity of this type in the level; null when the type has no factory. */
    @Nullable
    public T create(Level level) {
        return factory.create(this, level);
    }

    public EntityDimensions getDimensions() {
        return dimensions;
    }

    @Override
    public String toString() {
        return key.identifier().toString();
    }

    /** Makes an entity of a type in a level. */
    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        @Nullable
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = EntityDimensions.scalable(0.6F, 1.8F);
        private boolean canSpawnFarFromPlayer;
        private int clientTrackingRange = 5;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
            // Minecraft sets this default for the creature and misc categories, not for monsters.
            this.canSpawnFarFromPlayer = category == MobCategory.MONSTER;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public static <T extends Entity> Builder<T> createNothing(MobCategory category) {
            return new Builder<>((type, level) -> null, category);
        }

        public Builder<T> sized(float width, float height) {
            this.dimensions = EntityDimensions.scalable(width, height);
            return this;
        }

        public Builder<T> canSpawnFarFromPlayer() {
            this.canSpawnFarFromPlayer = true;
            return this;
        }

        public Builder<T> clientTrackingRange(int range) {
            this.clientTrackingRange = range;
            return this;
        }

        public EntityType<T> build(ResourceKey<EntityType<?>> key) {
            return new EntityType<>(this, key);
        }
    }
}
