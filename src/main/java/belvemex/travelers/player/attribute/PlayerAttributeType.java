package belvemex.travelers.player.attribute;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

/**
 * Es el player metadata abstracto de Travelers Lib.
 *
 * Es usado para trackear mecánicas de TL; ejem Stamina.
 *
 * PlayerAttributeType es flexible y se utiliza para cualquier trait de TL;
 * permitiendo definir un rango de valor válido, si persiste, y cómo se sincroniza (if any)
 *
 * En profundidad:
 *
 * Añadir un atributo > PlayerAttributeRegistry.register(...) antes de que se congele el registro.
 * Un atributo con syncMode != NONE será sincronizado entre cliente y servidor.
 * Attributos con persist=true se guardan entre sesiones.
 */
public final class PlayerAttributeType {

    private final Identifier id;
    private final double defaultValue;
    private final double min;
    private final double max;
    private final boolean persist;
    private final SyncMode syncMode;
    /**
     * Null means the attribute has no per-tick update.
     */
    @Nullable
    private final Ticker serverTick;

    public enum SyncMode {
        /** Servidor-interno. */
        NONE,
        /** Visto sólo por el jugador */
        OWNER,
        /** Visto por el jugador y por quienes lo rastrean */
        TRACKERS
    }

    /** Modificador por tick en el servidor. El valor devuelto se limita al rango y, si cambia, se marca dirty.*/
    @FunctionalInterface
    public interface Ticker {
        /**
         * The returned value is clamped by the container, so tickers may return out-of-range
         * values.
         */
        double tick(ServerPlayer player, double current, PlayerAttributeContainer container);
    }

    private PlayerAttributeType(Builder builder) {

        this.id = builder.id;
        this.defaultValue = builder.defaultValue;
        this.min = builder.min;
        this.max = builder.max;
        this.persist = builder.persist;
        this.syncMode = builder.syncMode;
        this.serverTick = builder.serverTick;
    }

    public static Builder builder(Identifier id) {

        return new Builder(id);
    }

    public Identifier id() { return id; }

    public double defaultValue() { return defaultValue; }

    /** Limita un valor al rango válido; también corrige valores inválidos leídos del NBT. */
    public double clamp(double value) {

        // Example with range(0, 100): 150 gives 100 and -5 gives 0. If min is greater than max,
        // the result is always min.
        return Math.max(min, Math.min(max, value));
    }

    public double min() {

        return min;
    }

    public double max() {

        return max;
    }

    public boolean persist() {

        return persist;
    }

    public SyncMode syncMode() {

        return syncMode;
    }

    @Nullable
    public Ticker serverTick() {

        return serverTick;
    }

    public static final class Builder {

        private final Identifier id;
        /**
         * Defaults: value 0, range [0, Double.MAX_VALUE], persisted, synced to the owner. Negative
         * values clamp to 0 unless range is called.
         */
        private double defaultValue = 0.0d;
        private double min = 0.0d;
        private double max = Double.MAX_VALUE;
        private boolean persist = true;
        private SyncMode syncMode = SyncMode.OWNER;
        @Nullable
        private Ticker serverTick;

        private Builder(Identifier id) {
            this.id = id;
        }

        public Builder defaultValue(double v) {
            // Not clamped against the range. The default is used unclamped when slots are created
            // and when they are reset on death.
            this.defaultValue = v;
            return this;
        }

        public Builder range(double min, double max) {
            // min and max are stored without an ordering check.
            this.min = min;
            this.max = max;
            return this;
        }

        public Builder persist(boolean v) {
            this.persist = v;
            return this;
        }

        public Builder syncMode(SyncMode mode) {
            this.syncMode = mode;
            return this;
        }

        public Builder serverTick(Ticker ticker) {

            this.serverTick = ticker;
            return this;
        }

        public PlayerAttributeType build() {

            // Each call makes a new instance. The registry identifies types by id, not by
            // instance.
            return new PlayerAttributeType(this);
        }
    }
}
