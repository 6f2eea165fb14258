package belvemex.travelers.client.azure.common.animation;

/**
 * Options of an animator.
 *
 * @param boneResetTime ticks a bone takes to ease back to rest once no animation drives it
 * @param playAnimationsWhileGamePaused whether animation time runs on while the game is paused
 */
public record AzAnimatorConfig(double boneResetTime, boolean playAnimationsWhileGamePaused) {

	public static Builder builder() {
		return new Builder();
	}

	public boolean shouldPlayAnimationsWhileGamePaused() {
		return this.playAnimationsWhileGamePaused;
	}

	public static class Builder {

		private double boneResetTime = 1;

		public Builder withBoneResetTime(double boneResetTime) {
			this.boneResetTime = boneResetTime;
			return this;
		}

		public AzAnimatorConfig build() {
			return new AzAnimatorConfig(this.boneResetTime, false);
		}
	}
}
