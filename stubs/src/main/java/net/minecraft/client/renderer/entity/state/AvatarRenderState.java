// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.client.resources.PlayerSkin;

/** Render state of a player. */
public class AvatarRenderState extends HumanoidRenderState {
    /** The player's entity id. */
    public int id;
    public PlayerSkin skin = PlayerSkin.DEFAULT;
}
