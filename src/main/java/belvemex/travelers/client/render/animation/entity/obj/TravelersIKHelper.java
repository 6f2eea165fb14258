/*
 * Poses legs and body from the foot heights reported by a leg solver, easing every bone toward its
 * target on each frame. Both articulate methods return early when physics is off. Otherwise they
 * read partial-tick heights from the solver and derive a body offset, pitch and roll (plus neck
 * angles for quadrupeds), then hand each leg to solveIKLeg. Every method computes its own easing
 * factor from the current frame rate, so easing per second stays similar at different frame rates.
 * The knee and hip helpers are standalone law-of-cosines functions.
 */
package belvemex.travelers.client.render.animation.entity.obj;

import belvemex.travelers.client.render.animation.entity.TravelersAnimationData;
import belvemex.travelers.server.animal.entity.SmartAnimalBase;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;

public class TravelersIKHelper {

    // ─────────────────────────────────────────────────────────────────────────
    // Resets
    // ─────────────────────────────────────────────────────────────────────────

    private static void resetArticulation(TravelersBoneState... bones) {
        // At 60 fps t = 2.4 / 60 = 0.04, so each call moves a value 4% of the remaining way to its
        // target. Math.max(1, fps) avoids dividing by zero when the frame rate reads 0. The cap
        // keeps t at 1 below about 3 fps (2.4 / 2 = 1.2 becomes 1), so a value never overshoots
        // its target.
        float t = 2.4f / Math.max(1, Minecraft.getInstance().getFps());
        t = Math.min(1.0f, t);
        // Eases offset and all three angles of every given bone back toward zero at the same
        // frame-rate-based speed used for posing.
        for (TravelersBoneState bone : bones) {
            bone.offsetY = Mth.lerp(t, bone.offsetY, 0.0f);
            bone.angleX = Mth.lerp(t, bone.angleX, 0.0f);
            bone.angleY = Mth.lerp(t, bone.angleY, 0.0f);
            bone.angleZ = Mth.lerp(t, bone.angleZ, 0.0f);
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Biped IK
    // ─────────────────────────────────────────────────────────────────────────

    public static void articulateBiped(
            TravelersAnimationData animData, SmartAnimalBase entity,
            TravelersBipedLegSolver legs,
            TravelersBoneState body,
            TravelersBoneState leftThigh,  TravelersBoneState leftCalf,
            TravelersBoneState rightThigh, TravelersBoneState rightCalf,
            float thighLength, float calfLength, float delta) {

        // With physics off the bones are left with whatever values they last had; nothing eases
        // them back here.
        if (!animData.physicsEnabled) return;
        
        float sc = getScale(entity);
        float heightLeft  = legs.left.getHeight(delta);
        float heightRight = legs.right.getHeight(delta);
        // The mean of both feet drives the vertical body offset, so the body sinks or rises with
        // the average ground height.
        float avg = (heightLeft + heightRight) / 2f;

        float t = 2.4f / Math.max(1, Minecraft.getInstance().getFps());
        t = Math.min(1.0f, t);

        // Scaling by 1/sc shrinks the offset for larger entities: with avg = 0.5, sc = 1 gives 2.5
        // and sc = 2 gives 1.25.
        float offset = (5.0f / sc) * avg;
        // Roll grows when the right foot is higher: right 0.5 and left 0 give 0.025, so
        // body.angleZ eases toward -0.025.
        float roll   = (heightRight - heightLeft) * 0.05f;
        // Tilt uses the sum of both heights, so the body pitches only when both feet move the same
        // way, not when they differ.
        float tilt   = (heightLeft + heightRight) * 0.05f;
        body.angleX = Mth.lerp(t, body.angleX, -tilt);
        body.angleZ = Mth.lerp(t, body.angleZ, -roll);
        body.offsetY = Mth.lerp(t, body.offsetY, offset);

        // Legs are solved after the body so each thigh reacts to this frame's heights, independent
        // of the body easing.
        solveIKLeg(sc, heightLeft,  leftThigh,  leftCalf,  thighLength, calfLength);
        solveIKLeg(sc, heightRight, rightThigh, rightCalf, thighLength, calfLength);
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Quadruped IK
    // ─────────────────────────────────────────────────────────────────────────

    public static void articulateQuadruped(
            TravelersAnimationData animData, SmartAnimalBase entity,
            TravelersQuadrupedLegSolver legs,
            TravelersBoneState body, TravelersBoneState neck,
            TravelersBoneState backLeftThigh,  TravelersBoneState backLeftCalf,
            TravelersBoneState backRightThigh, TravelersBoneState backRightCalf,
            TravelersBoneState frontLeftThigh, TravelersBoneState frontLeftCalf,
            TravelersBoneState frontRightThigh,TravelersBoneState frontRightCalf,
            float thighLength, float calfLength, float delta) {

        // Returns before any height is read, leaving every bone at its last eased value.
        if (!animData.physicsEnabled) return;

        float t = 2.4f / Math.max(1, Minecraft.getInstance().getFps());
        t = Math.min(1.0f, t);

        float sc = getScale(entity);
        float bl = legs.backLeft.getHeight(delta);
        float br = legs.backRight.getHeight(delta);
        float fl = legs.frontLeft.getHeight(delta);
        float fr = legs.frontRight.getHeight(delta);

        float backAvg   = (bl + br) / 2f;
        float frontAvg  = (fl + fr) / 2f;
        float totalAvg  = (backAvg + frontAvg) / 2f;

        // Forward distance between the back pair and the front pair. Back legs at forward -1 and
        // front legs at 1 give 2.
        float bodyLength  = Math.abs(avg(legs.backLeft.forward, legs.backRight.forward)
                - avg(legs.frontLeft.forward, legs.frontRight.forward));
        // Equal back and front averages give atan2(positive, 0) = π/2, so tilt is 0. With
        // bodyLength * sc = 2 and the back pair 2 higher, atan2(2, 2) = π/4 and tilt = -π/4. If
        // bodyLength and the height difference are both 0, atan2 returns 0 and tilt becomes -π/2.
        float tilt = (float) (Math.atan2(bodyLength * sc, backAvg - frontAvg) - (Math.PI / 2));

        float leftAvg  = (bl + fl) / 2f;
        float rightAvg = (br + fr) / 2f;
        // Left and right averages combine front and back feet on each side; the 0.1 factor is
        // twice the biped's roll gain.
        float roll = (rightAvg - leftAvg) * 0.1f;

        body.offsetY = Mth.lerp(t, body.offsetY, (3.0f / sc) * totalAvg);
        // The body takes a quarter of the tilt while the neck eases toward 0.15 of it with the
        // opposite sign, so the head partly counters the body pitch.
        body.angleX  = Mth.lerp(t, body.angleX,  -tilt * 0.25f);
        body.angleZ  = Mth.lerp(t, body.angleZ,  -roll);
        neck.angleX  = Mth.lerp(t, neck.angleX,  tilt * 0.15f);
        neck.angleZ  = Mth.lerp(t, neck.angleZ,  -roll * 0.25f);

        solveIKLeg(sc, bl, backLeftThigh,  backLeftCalf,  thighLength, calfLength);
        solveIKLeg(sc, br, backRightThigh, backRightCalf, thighLength, calfLength);
        solveIKLeg(sc, fl, frontLeftThigh, frontLeftCalf, thighLength, calfLength);
        solveIKLeg(sc, fr, frontRightThigh,frontRightCalf,thighLength, calfLength);
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Leg solver — shared by biped and quadruped
    //
    //  targetY     — foot height converted to model units
    //  totalLen    — upper bound for the thigh offset (thigh + calf length)
    // ─────────────────────────────────────────────────────────────────────────

    private static void solveIKLeg(float sc, float footHeight,
                                   TravelersBoneState thigh, TravelersBoneState calf,
                                   float thighLen, float calfLen) {
        // Converts block-space height to model units at 16 per block, divided by scale. A height
        // of 0.5 with sc = 1 gives 8.
        float targetY  = (footHeight * 16.0f) / sc;
        float totalLen = thighLen + calfLen;

        float t = 2.4f / Math.max(1, Minecraft.getInstance().getFps());
        t = Math.min(1.0f, t);

        // Only the thigh offset changes; the calf bone is not touched. The value is capped from
        // above at thigh plus calf only: with lengths 6 and 6, a one-block rise (16) is held at
        // 12, while negative targets pass through unchanged.
        thigh.offsetY = Mth.lerp(t, thigh.offsetY, Math.min(targetY, totalLen));
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Utilities
    // ─────────────────────────────────────────────────────────────────────────

    private static float avg(float a, float b) { return (a + b) / 2f; }

    private static float getScale(SmartAnimalBase entity) {
        return entity.getScale();
    }
    
    /**
     * Law of cosines gives the angle between thigh and calf opposite targetDist. With thigh = calf
     * = 1 and targetDist = √2, cosKnee = 0 and the result is π/2. The clamp keeps acos defined
     * when the target is out of reach; for example, a target beyond thigh + calf yields π, a
     * straight leg.
     */
    public static float getKneeAngle(float thigh, float calf, float targetDist) {
        float cosKnee = (thigh * thigh + calf * calf - targetDist * targetDist)
                      / (2f * thigh * calf);
        cosKnee = clamp(cosKnee, -1f, 1f);
        return (float) Math.acos(cosKnee);
    }

    /**
     * Angle at the hip between the thigh and the line to the target. With thigh = calf = 1 and
     * targetDist = √2, cosHip = 2 / (2√2) ≈ 0.707, which gives π/4.
     */
    public static float getHipAngle(float thigh, float calf, float targetDist) {
        float cosHip = (thigh * thigh + targetDist * targetDist - calf * calf)
                     / (2f * thigh * targetDist);
        cosHip = clamp(cosHip, -1f, 1f);
        return (float) Math.acos(cosHip);
    }

    private static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }
}
