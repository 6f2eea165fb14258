// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.util.debug;

import java.util.function.BiConsumer;

import net.minecraft.world.entity.Entity;

/** The debug values the client has received. */
public interface DebugValueAccess {
    /** Calls the consumer for every entity that has a value for the subscription. */
    <T> void forEachEntity(DebugSubscription<T> subscription, BiConsumer<Entity, T> consumer);
}
