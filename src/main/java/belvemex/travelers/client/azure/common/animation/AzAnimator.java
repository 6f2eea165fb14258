package belvemex.travelers.client.azure.common.animation;

import belvemex.travelers.client.azure.common.animation.controller.AzAnimationController;
import belvemex.travelers.client.azure.common.animation.controller.AzAnimationControllerContainer;
import belvemex.travelers.client.azure.common.animation.dispatch.command.AzCommand;
import belvemex.travelers.client.azure.common.animation.primitive.AzBakedAnimation;
import belvemex.travelers.client.azure.common.cache.AzureLibCache;
import belvemex.travelers.client.azure.common.model.AzBakedModel;
import belvemex.travelers.client.azure.common.model.AzBone;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * Animates one animatable: owns its controllers, applies dispatched commands to them, advances animation time
 * and writes the resulting pose into a baked model's bones right before it is rendered.
 *
 * @param <K> the key type animatables of this kind are identified by
 */
public abstract class AzAnimator<K, T> {

	private final AzAnimatorConfig config;
	private final AzAnimationTimer timer;
	private final AzAnimationControllerContainer<T> controllers = new AzAnimationControllerContainer<>();
	private boolean controllersRegistered;
	private double lastTime = Double.NaN;

	/** The pose written last frame, and the bones easing back to rest (pose when released, tick of release). */
	private Map<String, AzBonePose> lastPose = new HashMap<>();
	private final Map<String, Release> releasing = new HashMap<>();

	private record Release(AzBonePose pose, double since) {}

	protected AzAnimator(AzAnimatorConfig config) {
		this.config = config;
		this.timer = new AzAnimationTimer(config);
	}

	public abstract void registerControllers(AzAnimationControllerContainer<T> animationControllerContainer);

	public abstract Identifier getAnimationLocation(T animatable);

	/** The controllers, registered on first use (subclasses may set their fields after the super constructor). */
	public AzAnimationControllerContainer<T> getAnimationControllerContainer() {
		if (!this.controllersRegistered) {
			this.controllersRegistered = true;
			registerControllers(this.controllers);
		}
		return this.controllers;
	}

	/** The named animation from this animatable's animation file, or null if it is not loaded. */
	@Nullable
	public AzBakedAnimation findAnimation(T animatable, @Nullable String name) {
		Map<String, AzBakedAnimation> animations = AzureLibCache.getBakedAnimations().get(getAnimationLocation(animatable));
		return animations == null || name == null ? null : animations.get(name);
	}

	/** Applies a command's actions, in order, to the named controller or to all controllers. */
	public void dispatch(AzCommand command) {
		for (AzCommand.Action action : command.actions()) {
			for (AzAnimationController<T> controller : getAnimationControllerContainer().getAll()) {
				if (action.controllerName() != null && !action.controllerName().equals(controller.name())) {
					continue;
				}
				if (action.animationName() == null) {
					controller.cancel();
				} else {
					controller.play(action);
				}
			}
		}
	}

	/**
	 * Advances time, updates the controllers and poses the model's bones for this animatable. Later controllers
	 * win on shared bones, additive layers add on top, and bones no longer driven ease back to rest over the
	 * configured bone reset time.
	 */
	public void animate(T animatable, AzBakedModel model) {
		for (AzCommand command : AzCommand.takePending(animatable)) {
			dispatch(command);
		}
		this.timer.tick();
		double now = this.timer.getAnimTime();
		double delta = Double.isNaN(this.lastTime) ? 0 : Math.max(0, now - this.lastTime);
		this.lastTime = now;

		Map<String, AzBonePose> pose = new HashMap<>();
		for (AzAnimationController<T> controller : getAnimationControllerContainer().getAll()) {
			controller.update(animatable, delta);
			controller.pose().forEach((bone, bonePose) -> pose.merge(bone, bonePose, AzBonePose::overlay));
		}
		for (AzAnimationController<T> controller : getAnimationControllerContainer().getAll()) {
			float weight = controller.additiveWeight();
			controller.additivePose().forEach((bone, bonePose) -> pose.put(bone,
					pose.getOrDefault(bone, new AzBonePose(null, null, null)).add(bonePose, weight)));
		}

		for (Map.Entry<String, AzBonePose> entry : this.lastPose.entrySet()) {
			if (!pose.containsKey(entry.getKey())) {
				this.releasing.putIfAbsent(entry.getKey(), new Release(entry.getValue(), now));
			}
		}
		for (Iterator<Map.Entry<String, Release>> it = this.releasing.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry<String, Release> entry = it.next();
			double t = this.config.boneResetTime() > 0 ? (now - entry.getValue().since()) / this.config.boneResetTime() : 1;
			if (pose.containsKey(entry.getKey()) || t >= 1) {
				it.remove();
			} else {
				pose.put(entry.getKey(), AzBonePose.lerp(entry.getValue().pose(), null, (float) t));
			}
		}
		this.lastPose = pose;

		for (AzBone bone : model.getBones()) {
			bone.resetPose();
			AzBonePose bonePose = pose.get(bone.getName());
			if (bonePose == null) {
				continue;
			}
			Vector3f rotation = bonePose.rotation();
			if (rotation != null) {
				bone.setRotation(bone.getInitialRotX() + rotation.x, bone.getInitialRotY() + rotation.y, bone.getInitialRotZ() + rotation.z);
			}
			if (bonePose.position() != null) {
				bone.setPosition(bonePose.position().x, bonePose.position().y, bonePose.position().z);
			}
			if (bonePose.scale() != null) {
				bone.setScale(bonePose.scale().x, bonePose.scale().y, bonePose.scale().z);
			}
		}
	}
}
