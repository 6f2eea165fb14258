/*
 * Holds an animal's attribute, movement, spawning and ambience settings as a mutable builder whose
 * fields keep their declared defaults until changed. Lombok adds a getter for every field and a
 * chaining setter for the annotated ones. The flags and the two-number dimensions change only
 * through the hand-written methods, which also return this, so both kinds of call mix in one
 * chain.
 */
package belvemex.travelers.server.animal.obj.attributes;

import belvemex.travelers.server.animal.entity.SmartAnimalBase;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

@Accessors(chain = true)
@Getter
public class EntityAttributeProperties<T extends SmartAnimalBase> {

    // entity dimensions
    private final double[] dimensions = new double[2];
    // persistence
    private boolean persistent = false;
    // health
    @Setter private double maxHealth = 20;
    @Setter private double attackDamage = 2.0;
    @Setter private double attackKnockback = 0;
    @Setter private double attackSpeed = 4;
    // speed
    @Setter private double movementSpeed = 0.7;
    @Setter private double flyingSpeed = 0.7;
    @Setter private double runningSpeedMultiplier = 1.1F;
    @Setter private double swimmingSpeedMultiplier = 1D;
    @Setter private double waterEfficiency = 0.4;
    /**
     * No default is given, so getEntityFactory returns null until a factory is set.
     */
    @Setter private EntityType.EntityFactory<T> entityFactory;
    // spawning
    @Setter private MobCategory category = MobCategory.CREATURE;
    @Setter private double eyeHeight = -1D;
    @Setter private double followRange = 16.0D;
    @Setter private double trackingRange = 16.0D;
    @Setter private double pathfindingRange = 32;
    /**
     * Like persistent and ambient, this flag has no Lombok setter and can only be switched on;
     * nothing here turns it back off.
     */
    private boolean spawnFar = false;
    // ambience
    private boolean ambient = false;
    private double ambientRange = 64.0F;

    public EntityAttributeProperties() {
    }

    public EntityAttributeProperties<T> setPersistent() {
        this.persistent = true;
        return this;
    }

    public EntityAttributeProperties<T> setAmbient() {
        this.ambient = true;
        return this;
    }

    /**
     * Sets both flag and range, whereas the no-argument form leaves ambientRange at its current
     * value, 64 unless changed here.
     */
    public EntityAttributeProperties<T> setAmbient(double range) {
        this.ambient = true;
        this.ambientRange = range;
        return this;
    }

    /**
     * Writes width to index 0 and height to index 1 of the fixed two-slot array; until called,
     * both read back as 0.
     */
    public EntityAttributeProperties<T> setDimensions(double width, double height) {
        this.dimensions[0] = width;
        this.dimensions[1] = height;
        return this;
    }

    public EntityAttributeProperties<T> setSpawnFar() {
        this.spawnFar = true;
        return this;
    }
}
