// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.world.level.block.entity.BlockEntity;

/** Draws one kind of block entity; the stand-in never draws block entities. */
public interface BlockEntityRenderer<T extends BlockEntity> {
}
