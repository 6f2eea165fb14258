package belvemex.travelers.client.azure.common.animation;

import belvemex.travelers.client.azure.common.util.client.RenderUtils;

import net.minecraft.client.Minecraft;

/**
 * Accumulates animation time from render ticks; time passed while the game is paused is not counted unless the
 * config allows animations to play while paused.
 */
public class AzAnimationTimer {

	private final AzAnimatorConfig config;
	private double animTime;
	private double lastGameTickTime;

	/**
	 * Set during a pause so the first unpaused tick can drop the time that passed.
	 */
	private boolean wasPausedLastFrame;

	public AzAnimationTimer(AzAnimatorConfig config) {
		this.config = config;
	}

	public void tick() {
		Minecraft instance = Minecraft.getInstance();
		double gameTick = RenderUtils.getCurrentTick();

		if (instance.isPaused()) {
			if (!this.wasPausedLastFrame) {
				this.wasPausedLastFrame = true;
			}

			if (!this.config.shouldPlayAnimationsWhileGamePaused()) {
				// Returning here leaves lastGameTickTime stale; the reset on resume keeps that gap
				// out of animTime.
				return;
			}
		}

		double diff = gameTick - this.lastGameTickTime;

		if (this.wasPausedLastFrame && !instance.isPaused()) {
			this.wasPausedLastFrame = false;
			// Resume frame adds nothing; counting resumes from this tick.
			diff = 0;
		}

		this.animTime += diff;
		this.lastGameTickTime = gameTick;
	}

	public double getAnimTime() {
		return this.animTime;
	}
}
