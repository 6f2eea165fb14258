/*
 * Draws an animal's bone tree while layering a travelers' client animator's bone states on top of
 * the baked model. On the first render it looks up the animator for the entity once. On each
 * non-re-render pass it starts a frame and updates the animator, then draws bones recursively.
 * Each bone's state is added as a pixel-unit offset and an extra rotation before pivot, rotation
 * and scale are applied. Bones that track matrices get model-, local- and world-space matrices
 * from the pipeline's translations. Layers are applied only on the first pass.
 */
package belvemex.travelers.client.render.animal.azure;

import belvemex.travelers.client.azure.common.model.AzBone;
import belvemex.travelers.client.azure.common.render.AzLayerRenderer;
import belvemex.travelers.client.azure.common.render.AzRendererPipelineContext;
import belvemex.travelers.client.azure.common.render.entity.AzEntityModelRenderer;
import belvemex.travelers.client.azure.common.util.client.RenderUtils;
import belvemex.travelers.client.render.animation.entity.TravelersAnimationMap;
import belvemex.travelers.client.render.animation.entity.obj.TravelersBoneState;
import belvemex.travelers.client.render.animation.entity.obj.TravelersClientAnimator;
import belvemex.travelers.server.animal.entity.SmartAnimalBase;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.UUID;

import org.joml.Matrix4f;

public class TravelersAzureModelRenderer extends AzEntityModelRenderer<SmartAnimalBase> {
	private final TravelersAzureAnimalPipeline entityRendererPipeline;
	/**
	 * Lookup state for the animator: checkForAnimator is cleared after the first lookup, and
	 * hasAnimator records whether that lookup found one.
	 */
	private TravelersClientAnimator animalAnimator = null;
	private boolean checkForAnimator = true;
	private boolean hasAnimator = false;

	public TravelersAzureModelRenderer(TravelersAzureAnimalPipeline entityRendererPipeline, AzLayerRenderer<UUID, SmartAnimalBase> layerRenderer) {
		super(entityRendererPipeline, layerRenderer);

		this.entityRendererPipeline = entityRendererPipeline;
	}

	/**
	 * Scratch matrices reused for every bone to avoid per-bone allocation; their contents matter
	 * only within one renderRecursively call.
	 */
	private final Matrix4f poseState = new Matrix4f();
	private final Matrix4f localMatrix = new Matrix4f();
	private final Matrix4f tempMatrix = new Matrix4f();

	@Override
	public void render(AzRendererPipelineContext<UUID, SmartAnimalBase> context, boolean isReRender) {
		if (this.checkForAnimator) {
			this.getAnimalAnimator(context.animatable());
		}

		// Re-render passes skip beginFrame and update, so they draw the bone states computed for
		// the first pass.
		if (this.hasAnimator && !isReRender) {
			this.animalAnimator.beginFrame();
			this.animalAnimator.update(context.animatable(), context.partialTick());
		}

		super.render(context, isReRender);
	}

	/**
	 * Looks up the animator only once. A null result is never retried, because checkForAnimator is
	 * cleared either way.
	 */
	public TravelersClientAnimator getAnimalAnimator(SmartAnimalBase base) {
		if (this.animalAnimator == null && this.checkForAnimator) {
			this.animalAnimator = TravelersAnimationMap.get(base);
			this.hasAnimator = this.animalAnimator != null;
			this.checkForAnimator = false;
		}

		return this.animalAnimator;
	}

	@Override
	public void renderRecursively(AzRendererPipelineContext<UUID, SmartAnimalBase> context, AzBone bone, boolean isReRender) {
		SmartAnimalBase entity = context.animatable();
		PoseStack poseStack = context.poseStack();
		poseStack.pushPose();

		TravelersBoneState boneState = null;

		// Bone states are cached by bone name; a missing entry is computed from the entity and
		// stored, so later lookups of that name reuse it.
		if (this.hasAnimator) {
			boneState = this.animalAnimator.getCachedBoneState(bone.getName());
			if (boneState == null) {
				boneState = this.animalAnimator.getBoneState(entity, bone.getName());
				this.animalAnimator.cacheBoneState(bone.getName(), boneState);
			}
		}

		RenderUtils.translateMatrixToBone(poseStack, bone);

		if (boneState != null) {
			// Offsets are in model pixels, 16 to a block, with Y flipped: offsetY 8 moves the bone
			// down 0.5.
			poseStack.translate(boneState.offsetX / 16.0F, -boneState.offsetY / 16.0F, boneState.offsetZ / 16.0F);
		}

		RenderUtils.translateToPivotPoint(poseStack, bone);

		// Rotation happens at the pivot, so the bone turns about its pivot and not the model
		// origin.
		this.rotateMatrixAroundBone(poseStack, boneState, bone);

		RenderUtils.scaleMatrixForBone(poseStack, bone);

		// Matrices are taken after scaling but before moving back off the pivot. World space adds
		// the entity position to the local result; local space adds the renderer's current render
		// offset.
		if (bone.isTrackingMatrices()) {
			this.poseState.set(poseStack.last().pose());
			this.tempMatrix.set(RenderUtils.invertAndMultiplyMatrices(this.poseState, this.entityRendererPipeline.getRenderTranslations()));
			bone.setModelSpaceMatrix(RenderUtils.invertAndMultiplyMatrices(this.poseState, this.entityRendererPipeline.getModelRenderTranslations()));
			this.localMatrix.set(RenderUtils.translateMatrix(this.tempMatrix, entityRendererPipeline.getRenderer().currentRenderOffset().toVector3f()));
			bone.setLocalSpaceMatrix(this.localMatrix);
			bone.setWorldSpaceMatrix(RenderUtils.translateMatrix(this.tempMatrix, entity.position().toVector3f()));
		}

		RenderUtils.translateAwayFromPivotPoint(poseStack, bone);

		// The buffer is fetched again for each bone, so per-bone render changes take effect before
		// its cubes are drawn.
		context.setVertexConsumer(getOrRefreshRenderBuffer(isReRender, context, bone));

		renderCubesOfBone(context, bone);

		if (!isReRender)
			this.layerRenderer.applyRenderLayersForBone(context, bone);

		// Children draw inside this bone's pushed pose and inherit its transform; popPose then
		// restores the parent's.
		renderChildBones(context, bone, isReRender);

		poseStack.popPose();
	}

	/**
	 * The animator's angles are added in radians to the bone's own rotation, applied Z, then Y,
	 * then X: a bone at rotY 0.5 with angleY 0.25 turns 0.75 about Y.
	 */
	private void rotateMatrixAroundBone(PoseStack poseStack, TravelersBoneState boneState, AzBone bone) {
		float rx = bone.getRotX();
		float ry = bone.getRotY();
		float rz = bone.getRotZ();

		if (boneState != null) {
			rx += boneState.angleX;
			ry += boneState.angleY;
			rz += boneState.angleZ;
		}

		poseStack.mulPose(Axis.ZP.rotation(rz));
		poseStack.mulPose(Axis.YP.rotation(ry));
		poseStack.mulPose(Axis.XP.rotation(rx));
	}
}
