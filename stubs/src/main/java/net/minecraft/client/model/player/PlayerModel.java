// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.client.model.player;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;

/** The player's body model, with wide or slim arms. */
public class PlayerModel extends HumanoidModel<AvatarRenderState> {
    public PlayerModel(ModelPart root, boolean slim) {
        super(root);
    }
}
