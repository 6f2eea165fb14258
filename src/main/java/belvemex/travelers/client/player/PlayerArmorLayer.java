/*
 * Draws a player's equipped armour by posing a vanilla player model from the animated bones and
 * handing that model to vanilla's armour layer. render() returns early unless the model override
 * spec asks for armour, then fetches or creates an ArmorRenderer for the player's UUID. Each
 * ArmorRenderer copies bone rotations onto its PlayerModel and fills a reused AvatarRenderState
 * from the player. It then turns the pose stack by the body yaw and defers the armour submission
 * to the context's buffer source.
 */
package belvemex.travelers.client.player;

import belvemex.travelers.client.azure.common.model.AzBakedModel;
import belvemex.travelers.client.azure.common.model.AzBone;
import belvemex.travelers.client.azure.common.render.AzRendererPipelineContext;
import belvemex.travelers.client.azure.common.render.layer.AzRenderLayer;
import belvemex.travelers.handler.v262.mixin.client.EntityRenderDispatcherAccessor;
import belvemex.travelers.player.TravelersPlayerSystem;
import belvemex.travelers.player.spec.PlayerModelSpec;
import belvemex.travelers.server.util.helper.TravelersRenderVertex;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.entity.ArmorModelSet;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.EquipmentLayerRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;

/**
 * Renders the player's equipped armour through vanilla's {@code HumanoidArmorLayer}.
 * A client-only {@link PlayerModel} copies the baked model's bone rotations so the
 * armour follows the animated pose. The {@link PlayerModel} itself never renders;
 * only the armour layer is submitted. Vanilla's armour textures and trims are reused.
 */
public final class PlayerArmorLayer implements AzRenderLayer<UUID, AbstractClientPlayer> {

    /**
     * The map keeps access order (third argument true), so each get() in render() moves that
     * player to the end and the eldest entry is the one drawn least recently. When a put pushes
     * the size past MAX_CACHED_RENDERERS, that entry is evicted, and the player gets a newly baked
     * renderer the next time they are drawn.
     */
    private final Map<UUID, ArmorRenderer> renderers = new LinkedHashMap<>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<UUID, ArmorRenderer> eldest) {
            return size() > MAX_CACHED_RENDERERS;
        }
    };

    @Override
    public void preRender(AzRendererPipelineContext<UUID, AbstractClientPlayer> context) {
    }

    @Override
    public void render(AzRendererPipelineContext<UUID, AbstractClientPlayer> context) {
        PlayerModelSpec spec = TravelersPlayerSystem.modelOverride();
        // With no override spec, or with armour turned off in it, nothing is drawn and no renderer
        // is created or cached.
        if (spec == null || !spec.renderArmor) return;

        var player = context.animatable();
        boolean slim = TravelersRenderVertex.isSlimPlayerModel(player);
        ArmorRenderer renderer = renderers.get(player.getUUID());
        // Slim and wide arms bake different model layers, so a cached renderer built for the other
        // arm type is replaced, and put overwrites the old entry under the same UUID.
        if (renderer == null || renderer.slim != slim) {
            renderer = new ArmorRenderer(slim);
            renderers.put(player.getUUID(), renderer);
        }
        renderer.render(context);
    }

    @Override
    public void renderForBone(AzRendererPipelineContext<UUID, AbstractClientPlayer> context, AzBone bone) {
        // Armour is emitted once from render().
    }

    /** The pose-copy model and the wrapped vanilla armour layer, plus a reusable submit state. */
    private static final class ArmorRenderer {

        private final boolean slim;
        /**
         * Never drawn itself; the layer-parent lambda exposes it so the armour layer can take its
         * part rotations.
         */
        private final PlayerModel parent;
        private final HumanoidArmorLayer<AvatarRenderState, PlayerModel, HumanoidModel<AvatarRenderState>> layer;
        /**
         * Reused across frames; extractState overwrites its fields before each submission.
         */
        private final AvatarRenderState state = new AvatarRenderState();

        private ArmorRenderer(boolean slim) {
            this.slim = slim;
            var mc = Minecraft.getInstance();
            var models = mc.getEntityModels();
            this.parent = new PlayerModel(models.bakeLayer(slim ? ModelLayers.PLAYER_SLIM : ModelLayers.PLAYER), slim);

            ArmorModelSet<HumanoidModel<AvatarRenderState>> armor = ArmorModelSet.bake(
                    slim ? ModelLayers.PLAYER_SLIM_ARMOR : ModelLayers.PLAYER_ARMOR,
                    models,
                    HumanoidModel::new
            );

            // Equipment assets come from the render dispatcher through the accessor, and trim
            // textures come from the armour trims atlas, which getAtlasOrThrow requires to be
            // loaded.
            var equipment = new EquipmentLayerRenderer(
                    ((EntityRenderDispatcherAccessor) mc.getEntityRenderDispatcher()).travelers$equipmentAssets(),
                    mc.getAtlasManager().getAtlasOrThrow(Sheets.ARMOR_TRIMS_SHEET)
            );

            // The layer's parent model is always this renderer's pose-copy model.
            RenderLayerParent<AvatarRenderState, PlayerModel> renderLayerParent = () -> parent;
            this.layer = new HumanoidArmorLayer<>(renderLayerParent, armor, equipment);
        }

        private void render(AzRendererPipelineContext<UUID, AbstractClientPlayer> context) {
            AbstractClientPlayer player = context.animatable();
            // The model pose and render state are updated before the deferred submit is queued, so
            // the submission sees this frame's pose and equipment.
            syncModel(context.bakedModel(), player);
            extractState(player, context.partialTick());

            PoseStack poseStack = context.poseStack();
            poseStack.pushPose();
            // Match vanilla's yaw stage so the armour stays aligned with the (flipped) skinned mesh.
            float yaw = Mth.rotLerp(context.partialTick(), player.yBodyRotO, player.yBodyRot);
            // The same interpolated body yaw is also stored in state.bodyRot; for example, a yaw
            // of 90 turns the stack 90 degrees about Y, and a yaw of 0 turns it 180.
            poseStack.mulPose(Axis.YP.rotationDegrees(180f - yaw));

            int packedLight = context.packedLight();
            // The light value is copied to a local so the deferred lambda captures the number
            // rather than the context.
            context.multiBufferSource().defer(poseStack,
                    (pose, collector) -> layer.submit(pose, collector, packedLight, state, 0f, 0f));
            poseStack.popPose();
        }

        /** Fills the shared render state from the player's current pose and equipment. */
        private void extractState(AbstractClientPlayer player, float partialTick) {
            state.id = player.getId();
            state.isCrouching = player.isCrouching();
            state.isPassenger = player.isPassenger();
            // Baby flag and scales are fixed, so the armour is always sized for an adult at scale
            // 1.
            state.isBaby = false;
            state.ageScale = 1f;
            state.scale = 1f;
            state.bodyRot = Mth.rotLerp(partialTick, player.yBodyRotO, player.yBodyRot);
            state.yRot = Mth.rotLerp(partialTick, player.yHeadRotO, player.yHeadRot);
            state.xRot = Mth.lerp(partialTick, player.xRotO, player.getXRot());
            // Each slot is stored as a copied stack.
            state.headEquipment = player.getItemBySlot(EquipmentSlot.HEAD).copy();
            state.chestEquipment = player.getItemBySlot(EquipmentSlot.CHEST).copy();
            state.legsEquipment = player.getItemBySlot(EquipmentSlot.LEGS).copy();
            state.feetEquipment = player.getItemBySlot(EquipmentSlot.FEET).copy();
        }

        /** Resets the pose-copy model and copies every relevant bone's pose onto its part. */
        private void syncModel(AzBakedModel model, AbstractClientPlayer player) {
            // Every part is reset first, so a bone missing from the baked model leaves its part at
            // the default pose instead of the previous frame's rotation.
            parent.head.resetPose();
            parent.hat.resetPose();
            parent.body.resetPose();
            parent.rightArm.resetPose();
            parent.leftArm.resetPose();
            parent.rightLeg.resetPose();
            parent.leftLeg.resetPose();

            // The body rotation is added to the head and both arms so they follow the torso; the
            // legs get null and keep only their own rotation.
            AzBone body = model.getBoneOrNull("body");
            copy(body, parent.body, null);
            copy(model.getBoneOrNull("head"), parent.head, body);
            copy(model.getBoneOrNull("right_arm"), parent.rightArm, body);
            copy(model.getBoneOrNull("left_arm"), parent.leftArm, body);
            copy(model.getBoneOrNull("right_leg"), parent.rightLeg, null);
            copy(model.getBoneOrNull("left_leg"), parent.leftLeg, null);

            // The hat overlay takes the head's pose so it stays on the head.
            parent.hat.loadPose(parent.head.storePose());
        }

        /**
         * Writes the bone's rotation plus the inherited bone's rotation onto the part;
         * the X and Y rotations are negated, {@code -(boneRot + inherited)}.
         */
        private static void copy(AzBone bone, ModelPart part, AzBone inherited) {
            // A missing bone leaves the part at the pose set by resetPose.
            if (bone == null) return;
            float px = inherited == null ? 0f : inherited.getRotX();
            float py = inherited == null ? 0f : inherited.getRotY();
            float pz = inherited == null ? 0f : inherited.getRotZ();
            // Example: bone X 0.2 with inherited X 0.1 gives xRot -0.3, while Z is summed with no
            // sign change, so 0.05 plus 0 stays 0.05.
            part.xRot = -(bone.getRotX() + px);
            part.yRot = -(bone.getRotY() + py);
            part.zRot = bone.getRotZ() + pz;
        }
    }

    /**
     * Upper bound on cached renderers before the least recently drawn player is evicted.
     */
    private static final int MAX_CACHED_RENDERERS = 64;
}
