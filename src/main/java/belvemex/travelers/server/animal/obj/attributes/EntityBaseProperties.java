/*
 * Gathers an animal's rendering, head-turning, resource-locating and sex-dimorphism settings, plus
 * its animation controllers, in one chainable builder. Lombok supplies getters for every field and
 * chaining setters for the annotated ones. The hand-written methods handle the flags, the male
 * dimensions, paired head limits and the controller set, each returning this.
 */
package belvemex.travelers.server.animal.obj.attributes;

import belvemex.travelers.server.animal.entity.SmartAnimalBase;
import belvemex.travelers.server.animal.obj.animation.TravelersAnimationControllers.AnimationController;
import belvemex.travelers.server.animal.obj.locator.GeoSingleTextureLocator;
import belvemex.travelers.server.animal.obj.locator.ResourceLocator;
import belvemex.travelers.server.animal.obj.misc.AnimalSizeClass;
import belvemex.travelers.server.animal.obj.misc.AnimalType;

import java.util.HashSet;
import java.util.LinkedHashSet;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

@Accessors(chain = true)
@Getter
public class EntityBaseProperties<T extends SmartAnimalBase> {

    // misc
    @Setter private double renderScale = 1;
    @Setter private double renderScaleMale = -1;
    // rendering
    @Setter private double fov = 120.0D;
    // AI
    @Setter private double maxTurnRate = 25.0D;
    @Setter private double turnSmoothRate = 1.0D;
    @Setter private double maxHeadYRot = 35.0D;
    @Setter private double maxHeadXRot = 20.0D;
    @Setter private double boneResetTime = 20;
    // locator
    @Setter private ResourceLocator<T> locator = new GeoSingleTextureLocator<>();
    // sex properties
    private double[] dimensionsMale = null;
    // animal risk properties
    @Setter private AnimalType animalType = AnimalType.REPTILE;
    @Setter private AnimalSizeClass sizeClass = AnimalSizeClass.SMALL;

    /**
     * These two flags start false and can only be switched on, through setBabyAnimations and
     * setSpecialRenderer.
     */
    private boolean babyAnimations = false;
    private boolean requiresSpecialRenderer = false;
    // size dimorphism, higher number = more dimorphic
    @Setter private double sizeDimorphism = 90;
    // animation controllers, in the order they were added
    private final HashSet<AnimationController> controllers = new LinkedHashSet<>();

    public EntityBaseProperties() {}

    /**
     * The backing LinkedHashSet returns controllers in insertion order; adding one already present
     * by equals is ignored and does not move it.
     */
    public EntityBaseProperties<T> addAnimationController(AnimationController controller){
        controllers.add(controller);
        return this;
    }

    /**
     * Allocates a fresh array on each call, width at index 0 and height at 1; before the first
     * call dimensionsMale is null, so readers must handle null.
     */
    public EntityBaseProperties<T> setDimensionsMale(double width, double height) {
        this.dimensionsMale = new double[2];
        this.dimensionsMale[0] = width;
        this.dimensionsMale[1] = height;
        return this;
    }

    /**
     * Takes the X limit first and the Y limit second, the reverse of the field order above; for
     * example (20, 35) restores the defaults.
     */
    public EntityBaseProperties<T> setMaxHeadRotation(double maxHeadXRot, double maxHeadYRot){
        this.maxHeadXRot = maxHeadXRot;
        this.maxHeadYRot = maxHeadYRot;
        return this;
    }

    public EntityBaseProperties<T> setBabyAnimations(){
        this.babyAnimations = true;
        return this;
    }

    public EntityBaseProperties<T> setSpecialRenderer(){
        this.requiresSpecialRenderer = true;
        return this;
    }
}
