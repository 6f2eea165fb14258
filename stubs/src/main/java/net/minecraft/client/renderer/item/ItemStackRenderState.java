// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/** An item ready to draw: the stack and how it is held. Drawn as a flat two-sided square. */
public class ItemStackRenderState {
    private ItemStack stack = ItemStack.EMPTY;
    private ItemDisplayContext displayContext = ItemDisplayContext.NONE;

    public void clear() {
        stack = ItemStack.EMPTY;
        displayContext = ItemDisplayContext.NONE;
    }

    void setup(ItemStack stack, ItemDisplayContext displayContext) {
        this.stack = stack.copy();
        this.displayContext = displayContext;
    }

    public boolean isEmpty() {
        return stack.isEmpty();
    }

    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int packedLight, int packedOverlay, int outlineColor) {
        if (isEmpty()) return;
        Identifier item = BuiltInRegistries.ITEM.getKey(stack.getItem());
        // The game draws the stack's resolved item model; this stub ignores the display context
        // and outline colour and always samples textures/item/<id path>.png.
        Identifier texture = Identifier.fromNamespaceAndPath(item.getNamespace(), "textures/item/" + item.getPath() + ".png");
        collector.submitCustomGeometry(poseStack, RenderTypes.entityCutout(texture), (pose, buffer) -> {
            for (int side = 0; side < 2; side++) {
                float nz = side == 0 ? 1.0F : -1.0F;
                for (int i = 0; i < 4; i++) {
                    int corner = side == 0 ? i : 3 - i;
                    float x = corner == 1 || corner == 2 ? 0.5F : -0.5F;
                    float y = corner >= 2 ? 0.5F : -0.5F;
                    buffer.addVertex(pose, x, y, 0.0F).setColor(0xFFFFFFFF).setUv(x + 0.5F, 0.5F - y)
                            .setOverlay(packedOverlay).setLight(packedLight).setNormal(pose, 0.0F, 0.0F, nz);
                }
            }
        });
    }
}
