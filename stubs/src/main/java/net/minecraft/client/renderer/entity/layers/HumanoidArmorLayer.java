// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.ArmorModelSet;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

/** Draws the armour a humanoid wears, posed like its parent model. */
public class HumanoidArmorLayer<S extends HumanoidRenderState, M extends HumanoidModel<S>, A extends HumanoidModel<S>> extends RenderLayer<S, M> {
    private final ArmorModelSet<A> models;
    private final EquipmentLayerRenderer equipmentRenderer;

    public HumanoidArmorLayer(RenderLayerParent<S, M> renderer, ArmorModelSet<A> models, EquipmentLayerRenderer equipmentRenderer) {
        super(renderer);
        this.models = models;
        this.equipmentRenderer = equipmentRenderer;
    }

    @Override
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int packedLight, S state, float yRot, float xRot) {
        submitPiece(poseStack, collector, state.chestEquipment, EquipmentSlot.CHEST, packedLight);
        submitPiece(poseStack, collector, state.legsEquipment, EquipmentSlot.LEGS, packedLight);
        submitPiece(poseStack, collector, state.feetEquipment, EquipmentSlot.FEET, packedLight);
        submitPiece(poseStack, collector, state.headEquipment, EquipmentSlot.HEAD, packedLight);
    }

    private void submitPiece(PoseStack poseStack, SubmitNodeCollector collector, ItemStack stack, EquipmentSlot slot, int packedLight) {
        // Any non-empty stack is drawn in its slot. The game first requires the item's equippable
        // component to name this slot and an equipment asset.
        if (stack.isEmpty()) return;
        A model = models.get(slot);
        getParentModel().copyPropertiesTo(model);
        setPartVisibility(model, slot);
        equipmentRenderer.renderLayers(slot, stack, model, poseStack, collector, packedLight);
    }

    private static void setPartVisibility(HumanoidModel<?> model, EquipmentSlot slot) {
        model.head.visible = slot == EquipmentSlot.HEAD;
        model.hat.visible = slot == EquipmentSlot.HEAD;
        model.body.visible = slot == EquipmentSlot.CHEST || slot == EquipmentSlot.LEGS;
        model.rightArm.visible = slot == EquipmentSlot.CHEST;
        model.leftArm.visible = slot == EquipmentSlot.CHEST;
        model.rightLeg.visible = slot == EquipmentSlot.LEGS || slot == EquipmentSlot.FEET;
        model.leftLeg.visible = slot == EquipmentSlot.LEGS || slot == EquipmentSlot.FEET;
    }
}
