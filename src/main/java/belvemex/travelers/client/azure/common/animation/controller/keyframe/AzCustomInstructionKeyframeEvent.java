package belvemex.travelers.client.azure.common.animation.controller.keyframe;

import belvemex.travelers.client.azure.common.animation.controller.AzAnimationController;

/**
 * A timeline instruction reached by a controller while animating an animatable.
 */
public class AzCustomInstructionKeyframeEvent<T> {

	private final T animatable;
	private final double animationTick;
	private final AzAnimationController<T> controller;
	private final AzCustomInstructionKeyframeData keyframeData;

	public AzCustomInstructionKeyframeEvent(T animatable, double animationTick, AzAnimationController<T> controller, AzCustomInstructionKeyframeData keyframeData) {
		this.animatable = animatable;
		this.animationTick = animationTick;
		this.controller = controller;
		this.keyframeData = keyframeData;
	}

	public T getAnimatable() {
		return this.animatable;
	}

	/** The tick within the animation at which the instruction was reached. */
	public double getAnimationTick() {
		return this.animationTick;
	}

	public AzAnimationController<T> getController() {
		return this.controller;
	}

	public AzCustomInstructionKeyframeData getKeyframeData() {
		return this.keyframeData;
	}
}
