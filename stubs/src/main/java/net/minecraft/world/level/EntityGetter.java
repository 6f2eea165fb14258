// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.world.level;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

public interface EntityGetter {
    /** Entities whose box intersects the area, except the given one, that pass the filter. */
    List<Entity> getEntities(@Nullable Entity except, AABB area, Predicate<? super Entity> filter);

    default <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        return getEntities(null, area, e -> type.isInstance(e) && filter.test(type.cast(e))).stream().map(type::cast).toList();
    }

    List<? extends Player> players();
}
