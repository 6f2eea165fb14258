// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;

/** Width and height of an entity; the box is centred on x/z and starts at the feet. */
public record EntityDimensions(float width, float height, boolean fixed) {
    public static EntityDimensions scalable(float width, float height) {
        return new EntityDimensions(width, height, false);
    }

    public static EntityDimensions fixed(float width, float height) {
        return new EntityDimensions(width, height, true);
    }

    public EntityDimensions scale(float factor) {
        return fixed || factor == 1.0F ? this : new EntityDimensions(width * factor, height * factor, false);
    }

    public AABB makeBoundingBox(double x, double y, double z) {
        double h = width / 2.0;
        return new AABB(x - h, y, z - h, x + h, y + height, z + h);
    }
}
