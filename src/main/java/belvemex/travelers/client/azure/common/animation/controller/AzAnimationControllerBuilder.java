package belvemex.travelers.client.azure.common.animation.controller;

import belvemex.travelers.client.azure.common.animation.AzAnimator;
import belvemex.travelers.client.azure.common.animation.controller.keyframe.AzKeyframeCallbacks;

import java.util.function.ToDoubleFunction;

/**
 * Builds a controller bound to its animator.
 */
public class AzAnimationControllerBuilder<T> {

	private final AzAnimator<?, T> animator;
	private final String name;
	private double transitionLength;
	private double animationSpeed = 1;
	private double startTickOffset;
	private AzKeyframeCallbacks<T> keyframeCallbacks = AzKeyframeCallbacks.<T>builder().build();
	private ToDoubleFunction<T> speedMultiplier;

	public AzAnimationControllerBuilder(AzAnimator<?, T> animator, String name) {
		this.animator = animator;
		this.name = name;
	}

	/** Ticks to blend into a newly started animation, unless its command gives its own. */
	public AzAnimationControllerBuilder<T> setTransitionLength(double transitionLength) {
		this.transitionLength = transitionLength;
		return this;
	}

	public AzAnimationControllerBuilder<T> setAnimationSpeed(double animationSpeed) {
		this.animationSpeed = animationSpeed;
		return this;
	}

	/** Ticks into each animation at which playback starts. */
	public AzAnimationControllerBuilder<T> setStartTickOffset(double startTickOffset) {
		this.startTickOffset = startTickOffset;
		return this;
	}

	public AzAnimationControllerBuilder<T> setKeyframeCallbacks(AzKeyframeCallbacks<T> keyframeCallbacks) {
		this.keyframeCallbacks = keyframeCallbacks;
		return this;
	}

	/** A per-frame factor on the playback speed, read from the animatable. */
	public AzAnimationControllerBuilder<T> setSpeedMultiplier(ToDoubleFunction<T> speedMultiplier) {
		this.speedMultiplier = speedMultiplier;
		return this;
	}

	public AzAnimationController<T> build() {
		return new AzAnimationController<>(this.animator, this.name, this.transitionLength, this.animationSpeed, this.startTickOffset,
				this.keyframeCallbacks, this.speedMultiplier);
	}
}
