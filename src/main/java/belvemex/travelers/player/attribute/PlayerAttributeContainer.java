/*
 * Holds one double per registered attribute type, stored at that type's registry index, plus a
 * dirty bitset of the indices whose value changed. Most methods call ensureCapacity first, which
 * grows the array to the registry size and fills new slots with defaults. set and tick clamp the
 * value and mark its bit only on a real change. setFromSync writes a raw value without clamping or
 * marking. save and load handle only persist=true types, under one compound keyed by type id.
 */
package belvemex.travelers.player.attribute;

import belvemex.travelers.player.TravelersPlayerAccess;

import java.util.BitSet;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Contiene todos los valores de atributos de un jugador. Guarda un valor por cada tipo de atributo registrado en la PlayerAttributeRegistry.
 *
 * Usa un bitset de dirty para saber qué valores hay que sincronizar.
 *
 * En NBT sólo se guardan los atributos con persist=true.
 */
public final class PlayerAttributeContainer {

    private static final String NBT_KEY = "travelers:player";

    /**
     * Starts empty, so the first ensureCapacity sizes it; slot i always belongs to
     * PlayerAttributeRegistry.byIndex(i).
     */
    private double[] values = new double[0];
    private final BitSet dirty = new BitSet();

    public static PlayerAttributeContainer of(Player player) {

        return ((TravelersPlayerAccess) player).travelers$attributes();
    }

    private void ensureCapacity() {

        // The array only grows, and the registry only appends, so existing indices stay valid.
        // With 2 slots and 3 registered types, the first 2 are copied and slot 2 gets the third
        // type's default.
        if (values.length < PlayerAttributeRegistry.size()) {
            double[] next = new double[PlayerAttributeRegistry.size()];
            System.arraycopy(values, 0, next, 0, values.length);
            for (int i = values.length; i < next.length; i++) {
                var type = PlayerAttributeRegistry.byIndex(i);
                next[i] = type == null ? 0.0d : type.defaultValue();
            }
            values = next;
        }
    }

    public double get(PlayerAttributeType type) {

        ensureCapacity();
        int idx = PlayerAttributeRegistry.indexOf(type);
        // A type that is not registered yields its default instead of throwing.
        return idx < 0 ? type.defaultValue() : values[idx];
    }

    public void set(PlayerAttributeType type, double value) {

        ensureCapacity();
        int idx = PlayerAttributeRegistry.indexOf(type);
        if (idx < 0) return;
        double clamped = type.clamp(value);
        // The exact comparison happens after clamping. If max is 100 and the slot already holds
        // 100, set(150) marks nothing.
        if (values[idx] != clamped) {
            values[idx] = clamped;
            dirty.set(idx);
        }
    }

    public void setFromSync(int index, double value) {

        ensureCapacity();
        // Out-of-range indices are ignored. The value is neither clamped nor added to dirty, so it
        // never shows up in drainDirty.
        if (index < 0 || index >= values.length) return;
        values[index] = value;
    }

    public void tick(ServerPlayer player) {

        ensureCapacity();
        for (int i = 0; i < values.length; i++) {
            var type = PlayerAttributeRegistry.byIndex(i);
            if (type == null || type.serverTick() == null) continue;
            // The ticker receives this container and can set other attributes; those set calls
            // mark their own bits.
            double next = type.clamp(type.serverTick().tick(player, values[i], this));
            if (next != values[i]) {
                values[i] = next;
                dirty.set(i);
            }
        }
    }

    public boolean hasDirty() {

        return !dirty.isEmpty();
    }

    public BitSet drainDirty() {

        // Returns a snapshot and clears the set, so later changes are collected on the next call.
        BitSet copy = (BitSet) dirty.clone();
        dirty.clear();
        return copy;
    }

    public void markAllDirty() {

        ensureCapacity();
        for (int i = 0; i < values.length; i++) {
            var type = PlayerAttributeRegistry.byIndex(i);
            // NONE types are skipped here, although set and tick still mark them.
            if (type != null && type.syncMode() != PlayerAttributeType.SyncMode.NONE) dirty.set(i);
        }
    }

    public void copyFrom(PlayerAttributeContainer other, boolean wasDeath) {

        ensureCapacity();
        other.ensureCapacity();
        for (int i = 0; i < values.length; i++) {
            var type = PlayerAttributeRegistry.byIndex(i);
            if (type == null) continue;
            // On death, non-persist attributes reset to their default. Otherwise the value is
            // copied, with both arrays sized by the ensureCapacity calls above.
            values[i] = wasDeath && !type.persist() ? type.defaultValue() : other.values[i];
        }
        // Flags every non-NONE slot after the bulk copy, since the copy itself marks nothing.
        markAllDirty();
    }

    /**
     * Guardado y carga de los atributos persistentes en el NBT del jugador.
     * */

    public void save(CompoundTag playerTag) {

        ensureCapacity();
        CompoundTag tag = new CompoundTag();
        for (int i = 0; i < values.length; i++) {
            var type = PlayerAttributeRegistry.byIndex(i);
            if (type == null || !type.persist()) continue;
            tag.putDouble(type.id().toString(), values[i]);
        }
        playerTag.put(NBT_KEY, tag);
    }

    public void load(CompoundTag playerTag) {

        ensureCapacity();
        // With no stored compound, nothing is loaded and the current values stay.
        CompoundTag tag = playerTag.getCompound(NBT_KEY).orElse(null);
        if (tag == null) return;
        for (int i = 0; i < values.length; i++) {
            var type = PlayerAttributeRegistry.byIndex(i);
            if (type == null || !type.persist()) continue;
            Double stored = tag.getDouble(type.id().toString()).orElse(null);
            // Stored values are clamped again against the current range; a missing key keeps the
            // current value.
            if (stored != null) values[i] = type.clamp(stored);
        }
    }
}
