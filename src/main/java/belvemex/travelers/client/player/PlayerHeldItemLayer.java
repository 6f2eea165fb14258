package belvemex.travelers.client.player;

import belvemex.travelers.client.azure.common.model.AzBone;
import belvemex.travelers.client.azure.common.render.AzRendererPipelineContext;
import belvemex.travelers.client.azure.common.render.layer.AzRenderLayer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Renders the player's held item parented to a skeleton arm bone.
 *
 * We attach to the {@code right_arm} / {@code left_arm} bones from the baked
 * model — no new "held item" bone is introduced — so the item is
 * positioned by the arm's own bone transform, then locally offset into a hand
 * grip, and follows that arm's animation.
 */
public final class PlayerHeldItemLayer implements AzRenderLayer<UUID, AbstractClientPlayer> {

    @Override
    public void preRender(AzRendererPipelineContext<UUID, AbstractClientPlayer> context) {
        // Set in preRender, before any bone is rendered, for both arm bones the item attaches to.
        context.bakedModel().getBone("right_arm").ifPresent(bone -> bone.setTrackingMatrices(true));
        context.bakedModel().getBone("left_arm").ifPresent(bone -> bone.setTrackingMatrices(true));
    }

    @Override
    public void render(AzRendererPipelineContext<UUID, AbstractClientPlayer> context) {
        // Arm-specific; handled per-bone in renderForBone.
    }

    @Override
    public void renderForBone(AzRendererPipelineContext<UUID, AbstractClientPlayer> context, AzBone bone) {
        boolean isRight = "right_arm".equals(bone.getName());
        // Any bone other than the two arm bones is ignored.
        if (!isRight && !"left_arm".equals(bone.getName())) return;

        var player = context.animatable();
        var arm = isRight ? HumanoidArm.RIGHT : HumanoidArm.LEFT;
        // Main hand follows the player's main arm, so a left-handed player holds the main-hand
        // item in left_arm.
        boolean mainHand = player.getMainArm() == arm;
        ItemStack stack = mainHand ? player.getMainHandItem() : player.getOffhandItem();
        // An empty hand submits nothing.
        if (stack.isEmpty()) return;

        // Model units (16 u per block): hand, then the grip offset within the hand bone.
        var poseStack = context.poseStack();
        poseStack.pushPose();
        // The right hand sits -6/16 = -0.375 blocks across, and 0.75 blocks is 12 units along the
        // bone.
        poseStack.translate((isRight ? -6f : 6f) / 16f, 0.75, 0);
        poseStack.mulPose(Axis.XP.rotationDegrees(-90f));
        poseStack.mulPose(Axis.YP.rotationDegrees(180f));
        poseStack.translate((isRight ? 1f : -1f) / 16f, 0.125, -0.625);

        // A new state is built on every call. Both arms defer their submit, and a shared state
        // would be overwritten by the second arm before the first is drawn.
        ItemStackRenderState itemState = new ItemStackRenderState();
        Minecraft.getInstance().getItemModelResolver()
                .updateForLiving(itemState, stack,
                        isRight ? ItemDisplayContext.THIRD_PERSON_RIGHT_HAND : ItemDisplayContext.THIRD_PERSON_LEFT_HAND,
                        player);
        int packedLight = context.packedLight();
        int packedOverlay = context.packedOverlay();
        context.multiBufferSource().defer(poseStack,
                (pose, collector) -> itemState.submit(pose, collector, packedLight, packedOverlay, 0));
        poseStack.popPose();
    }
}
