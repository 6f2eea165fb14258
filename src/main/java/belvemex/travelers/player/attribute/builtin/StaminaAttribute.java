package belvemex.travelers.player.attribute.builtin;

import belvemex.travelers.core.TravelersLib;
import belvemex.travelers.player.attribute.PlayerAttributeContainer;
import belvemex.travelers.player.attribute.PlayerAttributeRegistry;
import belvemex.travelers.player.attribute.PlayerAttributeType;
import belvemex.travelers.player.spec.StaminaSpec;

import net.minecraft.world.entity.player.Player;

/**
 * Atributo de stamina integrado, registrado en la PlayerAttributeRegistry.
 *
 * Stamina es el recurso que permite "gastar"(drain) acciones; persiste, se sincroniza con el jugador y se regenera(regen).
 *
 * Tras gastar, la regeneración espera regenDelayTicks ticks.
 */
public final class StaminaAttribute {

    /** Current stamina. (0 .. max). Persists between sessions; max comes from StaminaSpec. */
    private static PlayerAttributeType stamina;
    /** Ticks restantes antes de regen (no persiste) */
    private static PlayerAttributeType regenDelay;


    private StaminaAttribute() {}

    /**
     * Registra los atributos de stamina y su lógica de regen por tick. Sólo tiene efecto la primera vez.
     */
    public static void init(StaminaSpec spec) {

        // Only the first spec takes effect. Later calls are ignored even if they pass a different
        // spec.
        if (stamina != null) return;
        stamina = PlayerAttributeType.builder(TravelersLib.get().handler().createLocation("travelers", "stamina"))
                .defaultValue(spec.max)
                .range(0.0d, spec.max)
                .persist(true)
                .syncMode(PlayerAttributeType.SyncMode.OWNER)
                .serverTick((player, current, container) -> {

                    // regenDelay is assigned further down, but this lambda only runs on a server
                    // tick, after init has finished.
                    double delay = container.get(regenDelay);
                    // Example: a drain with regenDelayTicks 20 holds stamina for 20 ticks while
                    // the delay counts down to 0, and regen resumes on the 21st tick.
                    if (delay > 0.0d) {
                        container.set(regenDelay, delay - 1.0d);
                        return current;
                    }
                    // May exceed spec.max. The container clamps the result to the range.
                    return current + spec.regenPerTick;
                })
                .build();
        // Not persisted and not synced. It returns to 0 on death and is not saved.
        regenDelay = PlayerAttributeType.builder(TravelersLib.get().handler().createLocation("travelers", "stamina_regen_delay"))
                .defaultValue(0.0d)
                .range(0.0d, Integer.MAX_VALUE)
                .persist(false)
                .syncMode(PlayerAttributeType.SyncMode.NONE)
                .build();
        // Throws if the registry is already frozen. Registration order fixes the indices of both
        // attributes.
        PlayerAttributeRegistry.register(stamina);
        PlayerAttributeRegistry.register(regenDelay);
    }

    public static PlayerAttributeType type() { return stamina; }

    public static double get(Player player) {

        return stamina == null ? 0.0d : PlayerAttributeContainer.of(player).get(stamina);
    }

    public static boolean has(Player player, double amount) {

        // Before init, every check passes and get reports 0.
        return stamina == null || get(player) >= amount;
    }

    /**
     * Drain de stamina del player y reset del contador de "regen hold".
     * @return true si drained, false si no tenía stamina suficiente
     */
    public static boolean drain(Player player, double amount, int regenDelayTicks) {

        if (stamina == null) return true;
        PlayerAttributeContainer container = PlayerAttributeContainer.of(player);
        double current = container.get(stamina);
        // Insufficient stamina changes nothing, including the regen delay.
        if (current < amount) return false;
        container.set(stamina, current - amount);
        // Every successful drain restarts the delay, even if one is already running.
        container.set(regenDelay, regenDelayTicks);
        return true;
    }
}
