package belvemex.travelers.client.azure.common.animation.controller;

import belvemex.travelers.client.azure.common.animation.AzAnimator;
import belvemex.travelers.client.azure.common.animation.AzBonePose;
import belvemex.travelers.client.azure.common.animation.controller.keyframe.AzCustomInstructionKeyframeData;
import belvemex.travelers.client.azure.common.animation.controller.keyframe.AzCustomInstructionKeyframeEvent;
import belvemex.travelers.client.azure.common.animation.controller.keyframe.AzKeyframeCallbacks;
import belvemex.travelers.client.azure.common.animation.dispatch.command.AzCommand;
import belvemex.travelers.client.azure.common.animation.play_behavior.AzPlayBehavior;
import belvemex.travelers.client.azure.common.animation.primitive.AzBakedAnimation;
import belvemex.travelers.client.azure.common.animation.primitive.AzQueuedAnimation;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.ToDoubleFunction;

import org.jetbrains.annotations.Nullable;

/**
 * A named animation channel of an animator. It plays one animation at a time, blending from its previous pose
 * over the transition length, and can add a weighted additive animation on top. Times are in ticks.
 */
public class AzAnimationController<T> {

	private final AzAnimator<?, T> animator;
	private final String name;
	private final double transitionLength;
	private final double animationSpeed;
	private final double startTickOffset;
	private final AzKeyframeCallbacks<T> keyframeCallbacks;
	@Nullable
	private final ToDoubleFunction<T> speedMultiplier;

	@Nullable
	private AzQueuedAnimation currentAnimation;
	private AzCommand.Action currentAction;
	@Nullable
	private AzCommand.Action requestedAction;
	/** Ticks played into the current animation, counting repeats and loops. */
	private double playedTicks;
	private double transitionTicks;
	private double transitionElapsed;
	private Map<String, AzBonePose> transitionFrom = Map.of();
	private Map<String, AzBonePose> pose = Map.of();

	@Nullable
	private String additiveAnimation;
	@Nullable
	private ToDoubleFunction<T> additiveWeight;
	private double additiveSpeed = 1;
	private double additiveTicks;
	private Map<String, AzBonePose> additivePose = Map.of();
	private float additivePoseWeight;

	public AzAnimationController(AzAnimator<?, T> animator, String name, double transitionLength, double animationSpeed, double startTickOffset,
	                             AzKeyframeCallbacks<T> keyframeCallbacks, @Nullable ToDoubleFunction<T> speedMultiplier) {
		this.animator = animator;
		this.name = name;
		this.transitionLength = transitionLength;
		this.animationSpeed = animationSpeed;
		this.startTickOffset = startTickOffset;
		this.keyframeCallbacks = keyframeCallbacks;
		this.speedMultiplier = speedMultiplier;
	}

	public String name() {
		return this.name;
	}

	@Nullable
	public AzQueuedAnimation currentAnimation() {
		return this.currentAnimation;
	}

	/** Adds the named animation of the same file on top of this controller's pose, at a weight read each frame. */
	public void setAdditiveLayer(String animationName, ToDoubleFunction<T> weight) {
		this.additiveAnimation = animationName;
		this.additiveWeight = weight;
		this.additiveTicks = 0;
	}

	public void setAdditiveLayerSpeed(double speed) {
		this.additiveSpeed = speed;
	}

	/** The pose this controller drives, from its last update. */
	public Map<String, AzBonePose> pose() {
		return this.pose;
	}

	public Map<String, AzBonePose> additivePose() {
		return this.additivePose;
	}

	public float additiveWeight() {
		return this.additivePoseWeight;
	}

	/**
	 * Asks for the action's animation; it starts on the next update, blending from the current pose. The
	 * animation that is already playing is not restarted: a repeated command only takes its new settings.
	 */
	public void play(AzCommand.Action action) {
		if (this.currentAnimation != null && this.currentAnimation.animation().name().equals(action.animationName())) {
			this.currentAnimation = new AzQueuedAnimation(this.currentAnimation.animation(), action.playBehavior());
			this.currentAction = action;
			this.requestedAction = null;
		} else {
			this.requestedAction = action;
		}
	}

	/** Stops the current animation; the bones then ease back to rest. */
	public void cancel() {
		this.currentAnimation = null;
		this.requestedAction = null;
		this.pose = Map.of();
	}

	/** Starts the requested animation if the animatable's animation file has it; an unknown one is dropped. */
	private void startRequested(T animatable) {
		AzCommand.Action action = this.requestedAction;
		this.requestedAction = null;
		AzBakedAnimation animation = this.animator.findAnimation(animatable, action.animationName());
		if (animation == null) {
			return;
		}
		this.currentAnimation = new AzQueuedAnimation(animation, action.playBehavior());
		this.currentAction = action;
		this.transitionFrom = this.pose;
		this.transitionTicks = action.transitionLength() >= 0 ? action.transitionLength() : this.transitionLength;
		this.transitionElapsed = 0;
		this.playedTicks = this.startTickOffset + action.startTickOffset();
		// Just below the start, so an instruction on the first tick fires.
		fireInstructions(animatable, this.playedTicks - 1e-4, this.playedTicks);
	}

	/** Advances playback by the given ticks, fires the instructions passed and computes the new pose. */
	public void update(T animatable, double deltaTicks) {
		updateAdditive(animatable, deltaTicks);
		if (this.requestedAction != null) {
			startRequested(animatable);
		}
		if (this.currentAnimation == null) {
			return;
		}
		AzBakedAnimation animation = this.currentAnimation.animation();
		AzCommand.Action action = this.currentAction;
		double speed = this.animationSpeed * action.animationSpeed() * (this.speedMultiplier == null ? 1 : this.speedMultiplier.applyAsDouble(animatable));
		double before = this.playedTicks;
		this.playedTicks += deltaTicks * Math.max(0, speed);
		if (action.freezeTickOffset() > 0) {
			this.playedTicks = Math.min(this.playedTicks, action.freezeTickOffset());
		}
		fireInstructions(animatable, before, this.playedTicks);

		double length = animation.length();
		AzPlayBehavior behavior = this.currentAnimation.playBehavior();
		double total = length * (1 + Math.max(0, (int) action.repeatXTimes()));
		double tick;
		if (behavior == AzPlayBehavior.LOOP) {
			tick = length > 0 ? this.playedTicks % length : 0;
		} else if (this.playedTicks >= total) {
			if (behavior == AzPlayBehavior.PLAY_ONCE) {
				cancel();
				return;
			}
			tick = length;
		} else {
			tick = length > 0 ? this.playedTicks % length : 0;
		}
		double sampleTick = action.reversing() ? length - tick : tick;
		Map<String, AzBonePose> live = new HashMap<>();
		animation.bones().forEach((bone, track) -> live.put(bone, track.sample(sampleTick)));

		this.transitionElapsed += deltaTicks;
		if (this.transitionTicks > 0 && this.transitionElapsed < this.transitionTicks) {
			float t = (float) (this.transitionElapsed / this.transitionTicks);
			Set<String> bones = new HashSet<>(live.keySet());
			bones.addAll(this.transitionFrom.keySet());
			Map<String, AzBonePose> blended = new HashMap<>();
			for (String bone : bones) {
				blended.put(bone, AzBonePose.lerp(this.transitionFrom.get(bone), live.get(bone), t));
			}
			this.pose = blended;
		} else {
			this.pose = live;
		}
	}

	private void updateAdditive(T animatable, double deltaTicks) {
		AzBakedAnimation animation = this.additiveAnimation == null ? null : this.animator.findAnimation(animatable, this.additiveAnimation);
		if (animation == null || this.additiveWeight == null) {
			this.additivePose = Map.of();
			return;
		}
		this.additiveTicks += deltaTicks * this.additiveSpeed;
		double length = animation.length();
		double tick = animation.loop() == AzPlayBehavior.LOOP && length > 0 ? this.additiveTicks % length : Math.min(this.additiveTicks, length);
		Map<String, AzBonePose> sampled = new HashMap<>();
		animation.bones().forEach((bone, track) -> sampled.put(bone, track.sample(tick)));
		this.additivePose = sampled;
		this.additivePoseWeight = (float) this.additiveWeight.applyAsDouble(animatable);
	}

	/** Fires the timeline instructions whose time lies in (from, to], counting loops and repeats. */
	private void fireInstructions(T animatable, double from, double to) {
		AzBakedAnimation animation = this.currentAnimation.animation();
		if (animation.instructions().isEmpty() || to <= from) {
			return;
		}
		double length = animation.length();
		int plays = this.currentAnimation.playBehavior() == AzPlayBehavior.LOOP ? Integer.MAX_VALUE : 1 + Math.max(0, (int) this.currentAction.repeatXTimes());
		int first = length > 0 ? (int) Math.floor(Math.max(0, from) / length) : 0;
		int last = length > 0 ? (int) Math.floor(to / length) : 0;
		// A long jump only fires the last few passes.
		first = Math.max(first, last - 4);
		for (int pass = first; pass <= last && pass < plays; pass++) {
			for (AzBakedAnimation.Instruction instruction : animation.instructions()) {
				double at = pass * length + instruction.tick();
				if (at > from && at <= to) {
					this.keyframeCallbacks.onCustomInstruction(new AzCustomInstructionKeyframeEvent<>(animatable, instruction.tick(), this,
							new AzCustomInstructionKeyframeData(instruction.instructions())));
				}
			}
		}
	}
}
