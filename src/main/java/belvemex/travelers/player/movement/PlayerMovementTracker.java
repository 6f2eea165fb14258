package belvemex.travelers.player.movement;

import belvemex.travelers.player.TravelersPlayerAccess;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Estado de movimiento por jugador.
 *
 * Guarda el estado actual, el anterior y los ticks pasados en el estado actual.
 *
 * Expuesto vía accesor (travelers$movement).
 */
public final class PlayerMovementTracker {

    /**
     * A new tracker starts in IDLE with both states equal.
     */
    private PlayerMovementState state = PlayerMovementState.IDLE;
    private PlayerMovementState prevState = PlayerMovementState.IDLE;
    private int ticksInState = 0;
    /** Dirección de la habilidad en curso. */
    private Vec3 abilityDirection = Vec3.ZERO;
    /** Velocidad asociada a la habilidad en curso.*/
    private double abilitySpeed = 0.0d;

    public static PlayerMovementTracker of(Player player) {

        return ((TravelersPlayerAccess) player).travelers$movement();
    }

    public PlayerMovementState state() { return state; }

    public PlayerMovementState prevState() { return prevState; }

    /** Ticks pasados dentro del state. Resets en transición. */
    public int ticksInState() { return ticksInState; }

    public Vec3 abilityDirection() { return abilityDirection; }

    /**
     * Stored as given, and kept across state changes.
     */
    public void setAbilityDirection(Vec3 direction) { this.abilityDirection = direction; }

    public double abilitySpeed() { return abilitySpeed; }

    public void setAbilitySpeed(double speed) { this.abilitySpeed = speed; }

    /** Transiciona a un estado nuevo; reinicia ticksInState si cambia. */
    public void setState(PlayerMovementState newState) {

        // Setting the same state is a no-op, so ticksInState keeps counting and prevState is not
        // overwritten.
        if (newState == state) return;
        prevState = state;
        state = newState;
        ticksInState = 0;
    }

    /**
     * Runs once per server tick from ServerMovementValidator.tick. It counts from 0 after each
     * transition.
     */
    public void tick() { ticksInState++; }

    /** true if the current state forces the crawl pose. */
    public boolean forcesCrawl() {

        return state.forcesCrawl();
    }
}
