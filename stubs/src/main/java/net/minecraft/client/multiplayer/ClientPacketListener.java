// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.client.multiplayer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.util.debug.DebugSubscription;
import net.minecraft.util.debug.DebugValueAccess;
import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

/** The client's end of the connection; keeps the debug values the server sent, by entity id. */
public class ClientPacketListener {
    private final Map<DebugSubscription<?>, Map<Integer, Object>> debugValues = new ConcurrentHashMap<>();

    /** Stores (or, for null, removes) an entity's value of a debug subscription. */
    public <T> void setDebugValue(DebugSubscription<T> subscription, int entityId, @Nullable T value) {
        Map<Integer, Object> values = debugValues.computeIfAbsent(subscription, key -> new ConcurrentHashMap<>());
        if (value == null) values.remove(entityId);
        else values.put(entityId, value);
    }

    /** Reads the stored values, for the entities the client level holds. */
    public DebugValueAccess createDebugValueAccess() {
        return new DebugValueAccess() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> void forEachEntity(DebugSubscription<T> subscription, java.util.function.BiConsumer<Entity, T> consumer) {
                ClientLevel level = Minecraft.getInstance().level;
                Map<Integer, Object> values = debugValues.get(subscription);
                if (level == null || values == null) return;
                values.forEach((id, value) -> {
                    Entity entity = level.getEntity(id);
                    if (entity != null) consumer.accept(entity, (T) value);
                });
            }
        };
    }
}
