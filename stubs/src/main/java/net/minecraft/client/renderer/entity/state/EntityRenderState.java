// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.entity.EntityType;

/** What an entity renderer reads to draw one entity in one frame. */
public class EntityRenderState {
    public EntityType<?> entityType;
    public double x;
    public double y;
    public double z;
    public float partialTick;
    public float ageInTicks;
    public boolean isInvisible;
    public int lightCoords = 0xF000F0;
}
