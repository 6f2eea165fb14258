// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** The viewpoint of a frame: placed at the entity's eyes, or behind it in third person. */
public class Camera {
    /** Third-person distance from the eyes, in blocks, before getMaxZoom. */
    public static final float DEFAULT_DISTANCE = 4.0F;

    private Vec3 position = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private float roll;
    private final Quaternionf rotation = new Quaternionf();
    private final Vector3f forwards = new Vector3f(0.0F, 0.0F, -1.0F);
    private final Vector3f up = new Vector3f(0.0F, 1.0F, 0.0F);
    private final Vector3f left = new Vector3f(-1.0F, 0.0F, 0.0F);
    private boolean detached;

    /** Places the camera for a frame from the entity's interpolated eye position and view angles. */
    public void setup(Level level, Entity entity, boolean detached, boolean mirrored, float partialTick) {
        this.detached = detached;
        setRotation(lerp(partialTick, entity.yRotO, entity.getYRot()), lerp(partialTick, entity.xRotO, entity.getXRot()), 0.0F);
        position = new Vec3(
                entity.xo + (entity.getX() - entity.xo) * partialTick,
                entity.yo + (entity.getY() - entity.yo) * partialTick + entity.getEyeHeight(),
                entity.zo + (entity.getZ() - entity.zo) * partialTick);
        if (detached) {
            if (mirrored) setRotation(yRot + 180.0F, -xRot, 0.0F);
            move(-getMaxZoom(DEFAULT_DISTANCE), 0.0F, 0.0F);
        }
    }

    private static float lerp(float t, float from, float to) {
        return from + (to - from) * t;
    }

    /** Sets the view angles in degrees; yaw 0 looks towards +Z and a positive pitch looks down. */
    public void setRotation(float yRot, float xRot, float roll) {
        this.yRot = yRot;
        this.xRot = xRot;
        this.roll = roll;
        rotation.rotationYXZ((float) Math.PI - (float) Math.toRadians(yRot), (float) Math.toRadians(-xRot), (float) Math.toRadians(-roll));
        forwards.set(0.0F, 0.0F, -1.0F).rotate(rotation);
        up.set(0.0F, 1.0F, 0.0F).rotate(rotation);
        left.set(-1.0F, 0.0F, 0.0F).rotate(rotation);
    }

    /** Moves along the view: forwards, up and left. */
    protected void move(float forward, float upward, float leftward) {
        position = position.add(
                forwards.x() * forward + up.x() * upward + left.x() * leftward,
                forwards.y() * forward + up.y() * upward + left.y() * leftward,
                forwards.z() * forward + up.z() * upward + left.z() * leftward);
    }

    /** How far the third-person camera may sit from the eyes; nothing blocks it in the stand-in. */
    public float getMaxZoom(float startingDistance) {
        return startingDistance;
    }

    public Vec3 position() {
        return position;
    }

    public Quaternionf rotation() {
        return rotation;
    }

    public float yRot() {
        return yRot;
    }

    public float xRot() {
        return xRot;
    }

    public float roll() {
        return roll;
    }
}
