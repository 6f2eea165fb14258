package belvemex.travelers.client.azure.common.animation.dispatch.command;

import belvemex.travelers.client.azure.common.animation.AzAnimator;
import belvemex.travelers.client.azure.common.animation.AzAnimatorAccessor;
import belvemex.travelers.client.azure.common.animation.play_behavior.AzPlayBehavior;
import belvemex.travelers.client.azure.common.network.packet.AzEntityDispatchCommandPacket;
import belvemex.travelers.server.util.helper.TravelersPacketDistributor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

/**
 * A list of animation actions (play an animation, or cancel) for one controller or, when the controller name is
 * null, for every controller of an animator. Sent from the server as a packet, applied directly on the client.
 */
public class AzCommand {

	/**
	 * Commands that reached an animatable before it had an animator, applied once it animates. Only the last few
	 * are kept.
	 */
	private static final Map<Object, List<AzCommand>> PENDING = Collections.synchronizedMap(new WeakHashMap<>());
	private static final int MAX_PENDING = 8;

	private final List<Action> actions;

	/**
	 * One action. A null animation name cancels the controller(s).
	 *
	 * @param transitionLength ticks to blend in, or negative for the controller's own length
	 * @param freezeTickOffset tick of the animation at which playback stops advancing, or 0 for none
	 * @param repeatXTimes extra plays of a play-once or hold animation
	 */
	public record Action(@Nullable String controllerName, @Nullable String animationName, AzPlayBehavior playBehavior, float startTickOffset,
	                     float animationSpeed, float transitionLength, float freezeTickOffset, float repeatXTimes, boolean reversing) {

		static Action cancel(@Nullable String controllerName) {
			return new Action(controllerName, null, AzPlayBehavior.PLAY_ONCE, 0, 1, -1, 0, 0, false);
		}
	}

	public AzCommand(List<Action> actions) {
		this.actions = actions;
	}

	public List<Action> actions() {
		return this.actions;
	}

	public static AzCommand create(String controllerName, String animationName, AzPlayBehavior playBehavior) {
		return create(controllerName, animationName, playBehavior, 0, 1, -1, 0, 0, false);
	}

	public static AzCommand create(String controllerName, String animationName, AzPlayBehavior playBehavior, float startTickOffset, float animationSpeed,
	                               float transitionLength, float freezeTickOffset, float repeatXTimes, boolean isReversing) {
		return new AzCommand(List.of(new Action(controllerName, animationName, playBehavior, startTickOffset, animationSpeed, transitionLength,
				freezeTickOffset, repeatXTimes, isReversing)));
	}

	/** Plays the animation on every controller. */
	public static AzCommand createRoot(String animationName, AzPlayBehavior playBehavior, float startTickOffset, float animationSpeed,
	                                   float transitionLength, float freezeTickOffset, float repeatXTimes, boolean isReversing) {
		return new AzCommand(List.of(new Action(null, animationName, playBehavior, startTickOffset, animationSpeed, transitionLength,
				freezeTickOffset, repeatXTimes, isReversing)));
	}

	public static RootBuilder rootBuilder() {
		return new RootBuilder();
	}

	public static ControllerBuilder controllerBuilder() {
		return new ControllerBuilder();
	}

	/**
	 * On the server, sends the command to the players tracking the entity and to the entity itself; on the
	 * client, applies it to the entity's animator.
	 */
	public void sendForEntity(Entity entity) {
		if (entity.level().isClientSide()) {
			applyTo(entity);
		} else {
			TravelersPacketDistributor.sendToPlayersTrackingEntityAndSelf(entity, new AzEntityDispatchCommandPacket(entity.getId(), this));
		}
	}

	/** Applies the command to the animatable's animator, or keeps it until the animatable has one. */
	public void applyTo(Object animatable) {
		AzAnimator<?, ?> animator = AzAnimatorAccessor.getOrNull(animatable);
		if (animator != null) {
			animator.dispatch(this);
			return;
		}
		synchronized (PENDING) {
			List<AzCommand> pending = PENDING.computeIfAbsent(animatable, key -> new ArrayList<>());
			if (pending.size() >= MAX_PENDING) {
				pending.remove(0);
			}
			pending.add(this);
		}
	}

	/** Removes and returns the commands kept for an animatable that had no animator yet. */
	public static List<AzCommand> takePending(Object animatable) {
		List<AzCommand> pending = PENDING.remove(animatable);
		return pending == null ? List.of() : pending;
	}

	public void encode(FriendlyByteBuf buf) {
		buf.writeVarInt(this.actions.size());
		for (Action action : this.actions) {
			writeNullable(buf, action.controllerName());
			writeNullable(buf, action.animationName());
			buf.writeEnum(action.playBehavior());
			buf.writeFloat(action.startTickOffset());
			buf.writeFloat(action.animationSpeed());
			buf.writeFloat(action.transitionLength());
			buf.writeFloat(action.freezeTickOffset());
			buf.writeFloat(action.repeatXTimes());
			buf.writeBoolean(action.reversing());
		}
	}

	public static AzCommand decode(FriendlyByteBuf buf) {
		int size = buf.readVarInt();
		List<Action> actions = new ArrayList<>(size);
		for (int i = 0; i < size; i++) {
			actions.add(new Action(readNullable(buf), readNullable(buf), buf.readEnum(AzPlayBehavior.class), buf.readFloat(), buf.readFloat(),
					buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readBoolean()));
		}
		return new AzCommand(actions);
	}

	private static void writeNullable(FriendlyByteBuf buf, @Nullable String value) {
		buf.writeBoolean(value != null);
		if (value != null) {
			buf.writeUtf(value);
		}
	}

	@Nullable
	private static String readNullable(FriendlyByteBuf buf) {
		return buf.readBoolean() ? buf.readUtf() : null;
	}

	/** Builds commands for every controller. */
	public static class RootBuilder {

		private final List<Action> actions = new ArrayList<>();

		public RootBuilder cancelAll() {
			this.actions.add(Action.cancel(null));
			return this;
		}

		public AzCommand build() {
			return new AzCommand(List.copyOf(this.actions));
		}
	}

	/** Builds commands for named controllers. */
	public static class ControllerBuilder {

		private final List<Action> actions = new ArrayList<>();

		public ControllerBuilder cancel(String controllerName) {
			this.actions.add(Action.cancel(controllerName));
			return this;
		}

		public AzCommand build() {
			return new AzCommand(List.copyOf(this.actions));
		}
	}
}
