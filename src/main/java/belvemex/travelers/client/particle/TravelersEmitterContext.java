package belvemex.travelers.client.particle;

import java.util.function.Supplier;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Lightweight access to the object an effect is following. */
public final class TravelersEmitterContext {
    private final Supplier<Vec3> position;
    private final Supplier<Vec3> velocity;

    /**
     * Both suppliers are read whenever particles spawn or a module asks, so they should return
     * current values cheaply.
     */
    public TravelersEmitterContext(Supplier<Vec3> position, Supplier<Vec3> velocity) {
        this.position = position;
        this.velocity = velocity;
    }

    /** Creates a context for an effect anchored to a fixed point. */
    public static TravelersEmitterContext fixed(Vec3 position) {
        return new TravelersEmitterContext(() -> position, () -> Vec3.ZERO);
    }

    /** Creates a context that follows the entity's position and motion. */
    public static TravelersEmitterContext of(Entity entity) {
        // This holds the entity itself, so spawn positions keep following it for as long as the
        // effect lives.
        return new TravelersEmitterContext(entity::position, entity::getDeltaMovement);
    }

    /** Current emitter position. */
    public Vec3 position() { return position.get(); }

    /** Current emitter velocity. */
    public Vec3 velocity() { return velocity.get(); }
}
