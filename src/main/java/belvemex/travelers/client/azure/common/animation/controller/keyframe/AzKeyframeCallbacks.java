/*
 * Bundles an optional handler for custom-instruction keyframe events. The nested builder collects
 * the handler, and build() fixes it into an immutable callbacks object whose onCustomInstruction
 * forwards each event to it.
 */
package belvemex.travelers.client.azure.common.animation.controller.keyframe;

import java.util.function.Consumer;

import org.jetbrains.annotations.Nullable;

/**
 * Callbacks a controller runs when playback reaches a timeline keyframe.
 */
public class AzKeyframeCallbacks<T> {

	/**
	 * Null when the builder never received a handler, which turns onCustomInstruction into a
	 * no-op.
	 */
	@Nullable
	private final Consumer<AzCustomInstructionKeyframeEvent<T>> customInstructionKeyframeHandler;

	private AzKeyframeCallbacks(@Nullable Consumer<AzCustomInstructionKeyframeEvent<T>> customInstructionKeyframeHandler) {
		this.customInstructionKeyframeHandler = customInstructionKeyframeHandler;
	}

	public static <T> Builder<T> builder() {
		return new Builder<>();
	}

	/** Hands the event to the custom-instruction handler, if there is one. */
	public void onCustomInstruction(AzCustomInstructionKeyframeEvent<T> event) {
		if (this.customInstructionKeyframeHandler != null) {
			this.customInstructionKeyframeHandler.accept(event);
		}
	}

	public static class Builder<T> {

		private Consumer<AzCustomInstructionKeyframeEvent<T>> customInstructionKeyframeHandler;

		public Builder<T> setCustomInstructionKeyframeHandler(Consumer<AzCustomInstructionKeyframeEvent<T>> handler) {
			this.customInstructionKeyframeHandler = handler;
			return this;
		}

		/**
		 * Each call makes a new callbacks object from the handler set so far; a builder with no
		 * handler gives callbacks that ignore every event.
		 */
		public AzKeyframeCallbacks<T> build() {
			return new AzKeyframeCallbacks<>(this.customInstructionKeyframeHandler);
		}
	}
}
