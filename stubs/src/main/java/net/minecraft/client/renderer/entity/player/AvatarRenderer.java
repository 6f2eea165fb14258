// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.ArmorModelSet;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.EquipmentLayerRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Draws players: the skinned body model and the worn armour. Posts RenderPlayerEvent.Pre first;
 * cancelling it skips this draw.
 */
public class AvatarRenderer extends EntityRenderer<AbstractClientPlayer, AvatarRenderState>
        implements RenderLayerParent<AvatarRenderState, PlayerModel> {
    private final PlayerModel wideModel;
    private final PlayerModel slimModel;
    private final HumanoidArmorLayer<AvatarRenderState, PlayerModel, HumanoidModel<AvatarRenderState>> armorLayer;
    private PlayerModel model;

    public AvatarRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.wideModel = new PlayerModel(context.bakeLayer(ModelLayers.PLAYER), false);
        this.slimModel = new PlayerModel(context.bakeLayer(ModelLayers.PLAYER_SLIM), true);
        this.model = wideModel;
        this.armorLayer = new HumanoidArmorLayer<>(this,
                ArmorModelSet.bake(ModelLayers.PLAYER_ARMOR, context.getModelSet(), HumanoidModel::new),
                new EquipmentLayerRenderer(context.getEquipmentAssets(), context.getAtlasManager().getAtlasOrThrow(Sheets.ARMOR_TRIMS_SHEET)));
        this.shadowRadius = 0.5F;
    }

    @Override
    public PlayerModel getModel() {
        return model;
    }

    @Override
    public AvatarRenderState createRenderState() {
        return new AvatarRenderState();
    }

    @Override
    public void extractRenderState(AbstractClientPlayer player, AvatarRenderState state, float partialTick) {
        super.extractRenderState(player, state, partialTick);
        state.id = player.getId();
        state.skin = player.getSkin();
        state.bodyRot = Mth.rotLerp(partialTick, player.yBodyRotO, player.yBodyRot);
        state.yRot = Mth.wrapDegrees(Mth.rotLerp(partialTick, player.yHeadRotO, player.yHeadRot) - state.bodyRot);
        state.xRot = player.xRotO + (player.getXRot() - player.xRotO) * partialTick;
        state.isCrouching = player.isCrouching();
        state.isPassenger = player.isPassenger();
        state.headEquipment = player.getItemBySlot(EquipmentSlot.HEAD).copy();
        state.chestEquipment = player.getItemBySlot(EquipmentSlot.CHEST).copy();
        state.legsEquipment = player.getItemBySlot(EquipmentSlot.LEGS).copy();
        state.feetEquipment = player.getItemBySlot(EquipmentSlot.FEET).copy();
    }

    @Override
    public void submit(AvatarRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        if (NeoForge.EVENT_BUS.post(new RenderPlayerEvent.Pre<>(state, state.partialTick, poseStack, collector)).isCanceled()) return;
        // The game keeps one player renderer per arm model; this stub swaps the model on a single
        // renderer at each draw.
        model = state.skin.model() == PlayerSkin.Model.SLIM ? slimModel : wideModel;
        model.setupAnim(state);
        PlayerModel drawn = model;
        // Unlike the game's living-entity renderer, this stub never applies state.scale and never
        // checks isInvisible before drawing the body.
        poseStack.pushPose();
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0F - state.bodyRot));
        poseStack.scale(-1.0F, -1.0F, 1.0F);
        poseStack.translate(0.0F, -1.501F, 0.0F);
        collector.submitCustomGeometry(poseStack, RenderTypes.entityTranslucent(state.skin.body().texturePath()), (pose, buffer) -> {
            PoseStack local = new PoseStack();
            local.last().pose().set(pose.pose());
            local.last().normal().set(pose.normal());
            // The overlay is always NO_OVERLAY here, so the red hurt tint the game shows on a
            // damaged player never appears.
            drawn.renderToBuffer(local, buffer, state.lightCoords, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
        });
        // Only the armour layer is drawn; the game also adds layers such as held items, cape and
        // elytra.
        armorLayer.submit(poseStack, collector, state.lightCoords, state, state.yRot, state.xRot);
        poseStack.popPose();
        NeoForge.EVENT_BUS.post(new RenderPlayerEvent.Post<>(state, state.partialTick, poseStack, collector));
    }
}
