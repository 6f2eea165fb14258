/*
 * Holds one animal definition and forwards per-entity work to the pieces attached to it. Before
 * registration, validate collects every rule violation into a single exception, and buildType
 * returns either a custom supplier or a lazy supplier that builds the entity type from the
 * attributes. After registration, the registry replaces entityType with the registered supplier.
 * Task registration and animation are skipped silently when no provider or animator is set, and
 * client animation also needs a camera entity within 256 blocks.
 */
package belvemex.travelers.server.animal;

import belvemex.travelers.core.TravelersLib;
import belvemex.travelers.server.animal.entity.SmartAnimalBase;
import belvemex.travelers.server.animal.entity.other.TravelersAnimalAnimationModule;
import belvemex.travelers.server.animal.entity.task.TravelerTaskController;
import belvemex.travelers.server.animal.obj.TravelersAnimalAttributes;
import belvemex.travelers.server.animal.obj.TravelersItemInterface;
import belvemex.travelers.server.animal.obj.TravelersMoveAnalysis;
import belvemex.travelers.server.animal.obj.animation.TravelersAnimationEvent;
import belvemex.travelers.server.animal.obj.animation.TravelersAnimationEventListener;
import belvemex.travelers.server.animal.obj.attributes.EntityAttributeProperties;
import belvemex.travelers.server.animal.obj.attributes.EntityBaseProperties;

import com.google.common.base.Supplier;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import lombok.Getter;
import lombok.Setter;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;

public class TravelersAnimal<T extends SmartAnimalBase> {
    // Resource-id charset ([a-z0-9_.-] namespace, [a-z0-9/._-] path).
    private static final Pattern NAMESPACE = Pattern.compile("[a-z0-9_.-]+");
    private static final Pattern PATH = Pattern.compile("[a-z0-9/._-]+");

    /**
     * Fixed by the constructor; validate, createAnimalAttributes and buildType all read from it.
     */
    @Getter
    private final TravelersAnimalAttributes<T> animalAttributes;
    @Getter
    private TravelersItemInterface<T> items;
    /**
     * Null until it is set. When set, validate no longer requires an entityFactory, and the
     * registry later overwrites it with the registered supplier.
     */
    @Getter @Setter
    private Supplier<EntityType<? extends Entity>> entityType;
    @Getter @Setter
    private TravelersAnimator<T> animator;
    @Getter @Setter
    private TravelersTaskProvider<T> taskProvider;
    /**
     * Copy-on-write, so listeners can be added or removed while fireAnimationEvent iterates; each
     * loop sees a snapshot of the list.
     */
    @Getter
    private final List<TravelersAnimationEventListener<T>> animationEventListeners = new CopyOnWriteArrayList<>();

    public TravelersAnimal(TravelersAnimalAttributes<T> attributes) {
        this.animalAttributes = attributes;
        // Stamps the modId onto the locator; a null locator is skipped here and reported later by
        // validate.
        if(attributes.getEntityBaseProperties().getLocator() != null) {
            attributes.getEntityBaseProperties().getLocator().setModId(attributes.getModId());
        }
    }

    /**
     * Validate this animal before registration.
     *
     * <p>All problems found are collected and reported together in a single
     * {@link IllegalStateException}.
     */
    public void validate() {
        List<String> errors = new ArrayList<>();
        if (animalAttributes == null) {
            throw new IllegalStateException("Travelers animal has no attributes");
        }
        String modId = animalAttributes.getModId();
        String name = animalAttributes.getAnimalName();
        // For example, modId "MyMod" fails because uppercase letters are outside the set, "my_mod"
        // passes, and null is reported as <null>.
        if (modId == null || !NAMESPACE.matcher(modId).matches()) errors.add("modId must match [a-z0-9_.-]+ (was " + printable(modId) + ")");
        // Unlike modId, the name may contain '/'.
        if (name == null || !PATH.matcher(name).matches()) errors.add("animalName must match [a-z0-9/._-]+ (was " + printable(name) + ")");

        EntityAttributeProperties<T> attributes = animalAttributes.getEntityAttributeProperties();
        if (attributes == null) {
            errors.add("entity attribute properties are missing");
        } else {
            double[] dimensions = attributes.getDimensions();
            // NaN and infinities fail positiveFinite, and an array of any length other than two is
            // rejected before it is indexed.
            if (dimensions == null || dimensions.length != 2 || !positiveFinite(dimensions[0]) || !positiveFinite(dimensions[1])) {
                errors.add("dimensions must contain a positive finite width and height");
            }
            // The factory is only used by the lazy supplier that buildType creates, so it is
            // optional when a custom supplier replaces that path.
            if (attributes.getEntityFactory() == null && entityType == null) {
                errors.add("entityFactory is required when no custom entityType supplier is set");
            }
            requirePositiveFinite(errors, "maxHealth", attributes.getMaxHealth());
            requireNonNegativeFinite(errors, "attackDamage", attributes.getAttackDamage());
            requireNonNegativeFinite(errors, "attackKnockback", attributes.getAttackKnockback());
            requirePositiveFinite(errors, "attackSpeed", attributes.getAttackSpeed());
            requireNonNegativeFinite(errors, "movementSpeed", attributes.getMovementSpeed());
            requireNonNegativeFinite(errors, "flyingSpeed", attributes.getFlyingSpeed());
            requirePositiveFinite(errors, "followRange", attributes.getFollowRange());
            requirePositiveFinite(errors, "trackingRange", attributes.getTrackingRange());
            requirePositiveFinite(errors, "pathfindingRange", attributes.getPathfindingRange());
            if (attributes.getCategory() == null) errors.add("category is required");
        }

        EntityBaseProperties<T> base = animalAttributes.getEntityBaseProperties();
        if (base == null) {
            errors.add("entity base properties are missing");
        } else {
            requirePositiveFinite(errors, "renderScale", base.getRenderScale());
            if (base.getLocator() == null) errors.add("resource locator is required");
            // Negative values fail the first test, and NaN passes it but fails isFinite.
            if (base.getBoneResetTime() < 0D || !Double.isFinite(base.getBoneResetTime())) {
                errors.add("boneResetTime must be finite and non-negative");
            }
        }

        // For example, a zero maxHealth and a missing category on mymod/fox produce: Invalid
        // Travelers animal ''mymod':'fox'': maxHealth must be positive and finite (was 0.0);
        // category is required.
        if (!errors.isEmpty()) {
            String id = printable(modId) + ":" + printable(name);
            throw new IllegalStateException("Invalid Travelers animal '" + id + "': " + String.join("; ", errors));
        }
    }

    private static boolean positiveFinite(double value) {
        // Rejects zero, negatives, infinities and NaN.
        return Double.isFinite(value) && value > 0D;
    }

    private static void requirePositiveFinite(List<String> errors, String name, double value) {
        if (!positiveFinite(value)) errors.add(name + " must be positive and finite (was " + value + ")");
    }

    private static void requireNonNegativeFinite(List<String> errors, String name, double value) {
        // Zero passes; NaN fails the isFinite test.
        if (!Double.isFinite(value) || value < 0D) errors.add(name + " must be finite and non-negative (was " + value + ")");
    }

    private static String printable(String value) {
        return value == null ? "<null>" : "'" + value + "'";
    }

    /**
     * Registers the entity's regular and combat tasks through the task provider, if one is set.
     */
    public void registerTasks(SmartAnimalBase entity, TravelerTaskController taskController, TravelerTaskController combatTaskController) {
        // The raw cast accepts any SmartAnimalBase, and the provider receives it as T, so callers
        // must pass an entity of this animal's own type.
        if(taskProvider != null) ((TravelersTaskProvider) taskProvider).registerTasks(entity, taskController, combatTaskController);
    }

    public void animate(SmartAnimalBase entity, TravelersMoveAnalysis moveAnalysis, TravelersAnimalAnimationModule animationModule) {
        // isWithinRange reads the client's camera entity, so nothing is animated when there is no
        // camera entity or it is 256 or more blocks away.
        if(animator != null && TravelersAnimator.isWithinRange(entity)) ((TravelersAnimator) animator).animate(entity, moveAnalysis, animationModule);
    }

    /**
     * Server-side counterpart to {@link #animate}. Unlike {@code animate} there is no
     * camera-range check.
     */
    public void animateServer(SmartAnimalBase entity, TravelersMoveAnalysis moveAnalysis, TravelersAnimalAnimationModule animationModule) {
        if(this.animator != null) ((TravelersAnimator) this.animator).animateServer(entity, moveAnalysis, animationModule);
    }

    public void setItemInterface(TravelersItemInterface<T> itemInterface) {
        this.items = itemInterface;
    }

    public TravelersAnimal<T> addAnimationEventListener(TravelersAnimationEventListener<T> listener) {
        // Rejecting null keeps fireAnimationEvent from calling a null listener; duplicates are not
        // checked and would be notified twice.
        if (listener == null) throw new IllegalArgumentException("Animation event listener cannot be null");
        animationEventListeners.add(listener);
        return this;
    }

    public boolean removeAnimationEventListener(TravelersAnimationEventListener<T> listener) {
        // Removes one equal entry and returns false if there is none.
        return animationEventListeners.remove(listener);
    }

    @SuppressWarnings("unchecked")
    public void fireAnimationEvent(TravelersAnimationEvent<? extends SmartAnimalBase> rawEvent) {
        // The unchecked cast does no runtime check, so the event is assumed to belong to this
        // animal's type T.
        TravelersAnimationEvent<T> event = (TravelersAnimationEvent<T>) rawEvent;
        for (TravelersAnimationEventListener<T> listener : animationEventListeners) {
            // Listeners run in the order they were added, and an exception from one stops the
            // rest.
            listener.onAnimationEvent(event);
        }
    }

    public AttributeSupplier.Builder createAnimalAttributes() {
        // Assumes the attribute properties are present, as validate requires. attackKnockback,
        // trackingRange and pathfindingRange are not passed on here.
        EntityAttributeProperties<T> attributes = getAnimalAttributes().getEntityAttributeProperties();
        return TravelersLib.get().handler().createAnimalAttributes(
                attributes.getMaxHealth(),
                attributes.getAttackDamage(),
                attributes.getAttackSpeed(),
                attributes.getMovementSpeed(),
                attributes.getFollowRange(),
                attributes.getFlyingSpeed()
        );
    }

    public final Supplier<EntityType<? extends Entity>> buildType() {
        // With no custom supplier, each get() asks the handler for a new EntityType with the id
        // modId:animalName. Dimensions are narrowed to float, and trackingRange is truncated to
        // int, so 10.9 becomes 10.
        return entityType != null ? entityType : () -> {
            EntityAttributeProperties<T> attributes = animalAttributes.getEntityAttributeProperties();
            return TravelersLib.get().handler().createEntityType(
                    attributes.getEntityFactory(),
                    attributes.getCategory(),
                    (float)attributes.getDimensions()[0],
                    (float)attributes.getDimensions()[1],
                    attributes.isSpawnFar(),
                    (int)attributes.getTrackingRange(),
                    animalAttributes.getModId() + ":" + animalAttributes.getAnimalName()
            );
        };
    }
}
