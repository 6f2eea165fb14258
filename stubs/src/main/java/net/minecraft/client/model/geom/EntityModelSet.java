// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.client.model.geom;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Bakes model layers into part trees. The stand-in knows the humanoid layers: the player body
 * (wide or slim arms) and the inflated armour shells.
 */
public class EntityModelSet {
    public ModelPart bakeLayer(ModelLayerLocation location) {
        boolean slim = location.model().getPath().equals("player_slim");
        // Only player models are known to this stub, so any other layer throws, whereas the game
        // bakes every registered layer.
        if (!location.model().getPath().startsWith("player")) throw new IllegalArgumentException("No model for layer " + location);
        return switch (location.layer()) {
            case "main" -> humanoid(0.0F, slim, 64, 64);
            case "leggings" -> humanoid(0.5F, false, 64, 32);
            case "helmet", "chestplate", "boots" -> humanoid(1.0F, false, 64, 32);
            default -> throw new IllegalArgumentException("No model for layer " + location);
        };
    }

    /**
     * This stub builds only the seven humanoid parts, while the game's player model also has outer
     * layers such as the jacket, sleeves and trouser legs.
     */
    private static ModelPart humanoid(float inflate, boolean slim, int texWidth, int texHeight) {
        float armWidth = slim ? 3.0F : 4.0F;
        float armY = slim ? 2.5F : 2.0F;
        Map<String, ModelPart> parts = new LinkedHashMap<>();
        parts.put("head", part(PartPose.ZERO, new ModelPart.Cube(0, 0, -4, -8, -4, 8, 8, 8, inflate, false, texWidth, texHeight)));
        parts.put("hat", part(PartPose.ZERO, new ModelPart.Cube(32, 0, -4, -8, -4, 8, 8, 8, inflate + 0.5F, false, texWidth, texHeight)));
        parts.put("body", part(PartPose.ZERO, new ModelPart.Cube(16, 16, -4, 0, -2, 8, 12, 4, inflate, false, texWidth, texHeight)));
        parts.put("right_arm", part(PartPose.offset(-5.0F, armY, 0.0F),
                new ModelPart.Cube(40, 16, -armWidth + 1, -2, -2, armWidth, 12, 4, inflate, false, texWidth, texHeight)));
        parts.put("left_arm", part(PartPose.offset(5.0F, armY, 0.0F),
                new ModelPart.Cube(texHeight == 64 ? 32 : 40, texHeight == 64 ? 48 : 16, -1, -2, -2, armWidth, 12, 4, inflate, texHeight != 64, texWidth, texHeight)));
        parts.put("right_leg", part(PartPose.offset(-1.9F, 12.0F, 0.0F),
                new ModelPart.Cube(0, 16, -2, 0, -2, 4, 12, 4, inflate, false, texWidth, texHeight)));
        parts.put("left_leg", part(PartPose.offset(1.9F, 12.0F, 0.0F),
                new ModelPart.Cube(texHeight == 64 ? 16 : 0, texHeight == 64 ? 48 : 16, -2, 0, -2, 4, 12, 4, inflate, texHeight != 64, texWidth, texHeight)));
        return new ModelPart(List.of(), parts);
    }

    private static ModelPart part(PartPose pose, ModelPart.Cube cube) {
        ModelPart part = new ModelPart(List.of(cube), Map.of());
        part.setInitialPose(pose);
        part.loadPose(pose);
        return part;
    }
}
