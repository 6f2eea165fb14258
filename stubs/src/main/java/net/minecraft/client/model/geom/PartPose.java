// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.client.model.geom;

/** Offset (in 1/16 block), rotation (radians) and scale of a model part. */
public record PartPose(float x, float y, float z, float xRot, float yRot, float zRot, float xScale, float yScale, float zScale) {
    public static final PartPose ZERO = offset(0.0F, 0.0F, 0.0F);

    public static PartPose offset(float x, float y, float z) {
        return new PartPose(x, y, z, 0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F);
    }
}
