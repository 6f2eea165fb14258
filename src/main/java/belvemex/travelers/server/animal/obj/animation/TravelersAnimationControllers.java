package belvemex.travelers.server.animal.obj.animation;

import belvemex.travelers.server.animal.entity.SmartAnimalBase;

import java.util.function.ToDoubleFunction;

/**
 * Convenience methodology to access AnimationControllers
 */
public class TravelersAnimationControllers {
    /**
     * Shared controller named "root". TravelersAzAnimation matches that name in any letter case
     * and sends root commands for it.
     */
    public static final AnimationController rootController = register("root",10);

    /**
     * These overloads only build a new record on each call and store nothing. Additive fields
     * start null and the layer speed starts at 1.
     */
    public static AnimationController register(String name, int transitionLength){
        return new AnimationController(name, transitionLength, false, 0, null, null, 1);
    }

    public static AnimationController register(String name, int transitionLength, boolean sync, double referenceSpeed){
        return new AnimationController(name, transitionLength, sync, referenceSpeed, null, null, 1);
    }
    public static AnimationController register(String name, int transitionLength, boolean sync){
        return new AnimationController(name, transitionLength, sync, 0, null, null, 1);
    }


    /**
     * Immutable. withAdditiveLayer returns a copy, so its result must be kept or the layer is
     * lost.
     */
    public record AnimationController(
            String name,
            int transitionLength,
            boolean speedSync,
            double speedSyncReferenceSpeed,
            String additiveAnimation,
            ToDoubleFunction<SmartAnimalBase> additiveWeight,
            double additiveLayerSpeed) {
        /**
         * Adds an additive Azure animation layer onto the main animation, with a layer speed of 1.
         *
         * @param animationName  name of the additive animation to play
         * @param additiveWeight function used to determine additive blend weight
         * @return a new AnimationController with additive layer config
         */
        public AnimationController withAdditiveLayer(String animationName, ToDoubleFunction<SmartAnimalBase> additiveWeight){
            return withAdditiveLayer(animationName, additiveWeight, 1.0);
        }

        /**
         * Adds an additive Azure animation layer onto the main animation.
         *
         * @param animationName      name of the additive animation to play
         * @param additiveWeight     function used to determine additive blend weight
         * @param additiveLayerSpeed speed multiplier of the additive layer
         * @return a new AnimationController with additive layer config
         */
        public AnimationController withAdditiveLayer(
                String animationName,
                ToDoubleFunction<SmartAnimalBase> additiveWeight,
                double additiveLayerSpeed
        ){
            return new AnimationController(
                    name,
                    transitionLength,
                    speedSync,
                    speedSyncReferenceSpeed,
                    animationName,
                    additiveWeight,
                    additiveLayerSpeed
            );
        }

        /**
         * Stops the whole controller by name. On the root controller this cancels every animation
         * on the entity, not only this one.
         */
        public void stop(SmartAnimalBase entity){
            TravelersAzAnimation.sendStopForEntity(this, entity);
        }
    }
}
