/*
 * Wraps one keyframe's instruction string in an immutable holder: the constructor stores it and
 * the getter returns that same reference.
 */
package belvemex.travelers.client.azure.common.animation.controller.keyframe;

/**
 * The instruction text of a timeline keyframe.
 */
public class AzCustomInstructionKeyframeData {

	private final String instructions;

	public AzCustomInstructionKeyframeData(String instructions) {
		this.instructions = instructions;
	}

	public String getInstructions() {
		return this.instructions;
	}
}
