/*
 * Gives each registered attribute type a dense index equal to its registration order, kept in
 * three static structures that register updates together. Registration is allowed only until
 * freeze, and a duplicate id throws. byIndex returns null out of range, and indexOf returns -1 for
 * unknown ids.
 */
package belvemex.travelers.player.attribute;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

/**
 * Ordena los PlayerAttributeTypes con su indice.
 *
 *  El indice es crítico: el array y el bit-set del container se indexan con él.
 */
public final class PlayerAttributeRegistry {

    private static final List<PlayerAttributeType> ORDERED = new ArrayList<>();
    private static final Map<Identifier, PlayerAttributeType> BY_ID = new HashMap<>();
    /**
     * Keyed by id, so indexOf matches types by id rather than by object identity.
     */
    private static final Map<Identifier, Integer> INDEX_BY_ID = new HashMap<>();
    private static boolean frozen = false;

    private PlayerAttributeRegistry() {}

    public static synchronized void register(PlayerAttributeType type) {

        if (frozen) {
            // After freezing, adding a type could shift the array sizes the containers depend on,
            // so it fails instead.
            throw new IllegalStateException("PlayerAttributeRegistry is frozen — register attributes during mod construction, not after load complete. Attribute: " + type.id());
        }
        if (BY_ID.containsKey(type.id())) {
            throw new IllegalArgumentException("Duplicate player attribute: " + type.id());
        }
        // The index is read before the add, so it equals the list position; the third type
        // registered gets 2.
        INDEX_BY_ID.put(type.id(), ORDERED.size());
        ORDERED.add(type);
        BY_ID.put(type.id(), type);
    }

    public static synchronized void freeze() {

        frozen = true;
    }

    public static boolean isFrozen() {

        return frozen;
    }

    public static List<PlayerAttributeType> all() {

        // A read-only view of the live list, so it also shows later registrations.
        return Collections.unmodifiableList(ORDERED);
    }

    public static int size() {

        return ORDERED.size();
    }

    @Nullable
    public static PlayerAttributeType byId(Identifier id) {

        return BY_ID.get(id);
    }

    @Nullable
    public static PlayerAttributeType byIndex(int index) {

        return index >= 0 && index < ORDERED.size() ? ORDERED.get(index) : null;
    }

    public static int indexOf(PlayerAttributeType type) {

        // A different type object with a registered id resolves to that id's index.
        Integer idx = INDEX_BY_ID.get(type.id());
        return idx == null ? -1 : idx;
    }
}
