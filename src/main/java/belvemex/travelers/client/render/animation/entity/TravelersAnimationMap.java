/*
 * Static registry that maps each animal definition to a client animator. It is backed by a
 * concurrent map. Lookups go from an entity to its animal and then to the animator, and tick
 * forwards the entity to that animator's clientTick.
 */
package belvemex.travelers.client.render.animation.entity;

import belvemex.travelers.client.render.animation.entity.obj.TravelersClientAnimator;
import belvemex.travelers.server.animal.TravelersAnimal;
import belvemex.travelers.server.animal.entity.SmartAnimalBase;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TravelersAnimationMap
{
    private static final Map<TravelersAnimal<?>, TravelersClientAnimator> CLIENT_ANIMATORS = new ConcurrentHashMap<>();

    private TravelersAnimationMap()
    {
    }

    /**
     * Registers animator instance for a Travelers Animal.
     */
    public static void register(TravelersAnimal<?> animal, TravelersClientAnimator animator)
    {
        // Null keys or values are dropped here, since a ConcurrentHashMap rejects them.
        if (animal == null || animator == null) return;
        // The first registration wins; any later animator for the same animal is ignored.
        CLIENT_ANIMATORS.putIfAbsent(animal, animator);
    }

    /**
     * @return Animator instance for entity.
     */
    public static TravelersClientAnimator get(SmartAnimalBase animatable)
    {
        if (animatable == null) return null;
        TravelersAnimal<?> animal = animatable.getAnimal();
        // Returns null when the entity has no animal or nothing is registered for it.
        return animal != null ? CLIENT_ANIMATORS.get(animal) : null;
    }

    /**
     * Ticks the client animator registered for the entity's animal.
     */
    public static void tick(SmartAnimalBase base)
    {
        if (base == null) return;

        TravelersClientAnimator animator = get(base);
        if (animator != null)
        {
            animator.clientTick(base);
        }
    }
}
