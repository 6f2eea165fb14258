// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

public interface CollisionContext {
    static CollisionContext empty() {
        return () -> null;
    }

    static CollisionContext of(Entity entity) {
        return () -> entity;
    }

    @Nullable
    Entity getEntity();
}
