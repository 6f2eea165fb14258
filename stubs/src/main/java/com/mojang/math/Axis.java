// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package com.mojang.math;

import org.joml.Quaternionf;

/** A rotation axis giving quaternions for angles about it. */
@FunctionalInterface
public interface Axis {
    Axis XP = angle -> new Quaternionf().rotationX(angle);
    Axis YP = angle -> new Quaternionf().rotationY(angle);
    Axis ZP = angle -> new Quaternionf().rotationZ(angle);

    /** Rotation by an angle in radians. */
    Quaternionf rotation(float angle);

    default Quaternionf rotationDegrees(float degrees) {
        return rotation((float) Math.toRadians(degrees));
    }
}
