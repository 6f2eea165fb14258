// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.EquipmentAssetManager;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

/** Submits an equipment model with the texture named after the worn item. */
public class EquipmentLayerRenderer {
    public EquipmentLayerRenderer(EquipmentAssetManager equipmentAssets, TextureAtlas trimAtlas) {
    }

    public void renderLayers(EquipmentSlot slot, ItemStack stack, Model<?> model, PoseStack poseStack,
                             SubmitNodeCollector collector, int packedLight) {
        // The texture path comes from the item's registry id, and no trims, dye or glint are
        // drawn; the game takes these layers from the item's equipment asset.
        Identifier item = BuiltInRegistries.ITEM.getKey(stack.getItem());
        String layer = slot == EquipmentSlot.LEGS ? "humanoid_leggings" : "humanoid";
        Identifier texture = Identifier.fromNamespaceAndPath(item.getNamespace(),
                "textures/entity/equipment/" + layer + "/" + item.getPath() + ".png");
        collector.submitCustomGeometry(poseStack, RenderTypes.armorCutoutNoCull(texture), (pose, buffer) -> {
            PoseStack local = new PoseStack();
            local.last().pose().set(pose.pose());
            local.last().normal().set(pose.normal());
            model.renderToBuffer(local, buffer, packedLight, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
        });
    }
}
