package belvemex.travelers.client.render.animation.entity.obj;

import belvemex.travelers.client.render.animation.entity.TravelersAnimationData;
import belvemex.travelers.server.animal.entity.SmartAnimalBase;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;

/**
 * Turns body turning into a decaying yaw offset and spreads it across bone chains as swing, wave
 * or flap.
 */
public class TravelersChainBuffer
{
    private final TravelersAnimationData data;

    private int yawTimer;
    private float yawVariation;
    private float prevYawVariation;

    private float pitchVariation;
    private float prevPitchVariation;

    public TravelersChainBuffer(TravelersAnimationData data)
    {
        this.data = data;
    }

    /**
     * Calculates a yaw/swing buffer on the chain.
     *
     * @param maxAngle        The buffer threshold in degrees. As body yaw changes, the buffer only grows while it is below this value.
     * @param bufferTime      The number of ticks the buffer is held above the decay threshold before it starts to decay.
     * @param angleDecrement  Scales the threshold (angleDecrement * 0.7) above which the buffer timer counts and the buffer decays.
     * @param divisor         Divides the body yaw change before it is added to the buffer.
     * @param entity          The client entity instance used to evaluate body yaw shifts.
     */
    public void calculateChainSwingBuffer(float maxAngle, int bufferTime, float angleDecrement, float divisor, SmartAnimalBase entity)
    {
        // Physics enabled: buffer normally
        if (this.data.physicsEnabled)
        {
            this.prevYawVariation = this.yawVariation;
            float deltaYaw = entity.yBodyRot - entity.yBodyRotO;

            if (deltaYaw != 0.0F)
            {
                if (Math.abs(this.yawVariation) < maxAngle)
                {
                    // Growth stops once the magnitude reaches maxAngle, but one step can overshoot
                    // it. With maxAngle 30, a variation of 29 and a deltaYaw of -8 at divisor 1,
                    // the result is 37.
                    this.yawVariation += (-deltaYaw / divisor);
                }
            }

            // The threshold is 70% of angleDecrement, so 10 gives 7 degrees. Below it the timer
            // resets and decay stops, so a value under the threshold is held, not cleared.
            if (Math.abs(this.yawVariation) > (angleDecrement * 0.7F))
            {
                this.yawTimer++;

                if (this.yawTimer > bufferTime)
                {
                    // Each tick past bufferTime removes 5%. Going from 10 to under 1 takes about
                    // 45 ticks.
                    this.yawVariation *= 0.95F;

                    // Snap to zero once near zero so the buffer doesn't linger
                    if (Math.abs(this.yawVariation) < 0.01F)
                    {
                        this.yawVariation = 0.0F;
                        this.yawTimer = 0;
                    }
                }
            }
            else
            {
                this.yawTimer = 0;
            }
        }
        else
        {
            // Physics disabled: no new buffering, only the existing buffer decays
            if (this.yawVariation != 0.0F)
            {
                // Unlike the physics-enabled branch, this one has no snap to zero.
                this.prevYawVariation = this.yawVariation;

                if (Math.abs(this.yawVariation) > (angleDecrement * 0.7F))
                {
                    this.yawTimer++;

                    if (this.yawTimer > bufferTime)
                    {
                        this.yawVariation *= 0.95F;
                    }
                }
                else
                {
                    this.yawTimer = 0;
                }
            }
        }
    }

    /**
     * Uses divisor 1, so the full body yaw change is added.
     */
    public void calculateChainSwingBuffer(float maxAngle, int bufferTime, float angleDecrement, SmartAnimalBase entity)
    {
        calculateChainSwingBuffer(maxAngle, bufferTime, angleDecrement, 1.0F, entity);
    }

    public void applyChainSwingBuffer(float partialTick, List<TravelersBoneState> bones)
    {
        // Returning here avoids dividing by a zero bone count below.
        if (bones.isEmpty()) return;

        float interpolatedYaw = Mth.lerp(partialTick, this.prevYawVariation, this.yawVariation);
        // The total yaw is split evenly across the chain. For example, 30 degrees over 3 bones
        // gives about 0.1745 rad per bone.
        float rotateAmount = (interpolatedYaw * Mth.DEG_TO_RAD) / bones.size();

        float fps = Minecraft.getInstance().getFps();
        // The smoothing step is 2.4 divided by fps, which is 0.04 at 60 fps. FPS is floored at 1,
        // and at 2.4 fps or lower the step is 1, so the angle snaps.
        float t = Math.min(1.0F, 2.4F / Math.max(1.0F, fps));

        for (TravelersBoneState state : bones)
        {
            if (this.data.physicsEnabled)
            {
                // Swing eases toward the negated amount, while wave and flap use it unsigned.
                state.angleY = Mth.lerp(t, state.angleY, -rotateAmount);
            }
            else
            {
                // Physics disabled: revert smoothly if active
                if (state.angleY != 0.0F)
                {
                    state.angleY = Mth.lerp(t, state.angleY, 0.0F);
                    if (Math.abs(state.angleY) < 0.001F) state.angleY = 0.0F; // Snap cleanly
                }
            }
        }
    }

    public void applyChainWaveBuffer(float partialTick, List<TravelersBoneState> bones)
    {
        if (bones.isEmpty()) return;

        // Wave and flap are driven by the same yaw buffer as swing.
        float interpolatedYaw = Mth.lerp(partialTick, this.prevYawVariation, this.yawVariation);
        float rotateAmount = (interpolatedYaw * Mth.DEG_TO_RAD) / bones.size();

        float fps = Minecraft.getInstance().getFps();
        float t = Math.min(1.0F, 2.4F / Math.max(1.0F, fps));

        for (TravelersBoneState state : bones)
        {
            // Shift current to old before modifying new angle
            state.angleXo = state.angleX;

            if (this.data.physicsEnabled)
            {
                state.angleX = Mth.lerp(t, state.angleX, rotateAmount);
            }
            else
            {
                if (state.angleX != 0.0F)
                {
                    state.angleX = Mth.lerp(t, state.angleX, 0.0F);
                    if (Math.abs(state.angleX) < 0.001F) state.angleX = 0.0F;
                }
            }
        }
    }

    public void applyChainFlapBuffer(float partialTick, List<TravelersBoneState> bones)
    {
        if (bones.isEmpty()) return;

        float interpolatedYaw = Mth.lerp(partialTick, this.prevYawVariation, this.yawVariation);
        float rotateAmount = (interpolatedYaw * Mth.DEG_TO_RAD) / bones.size();

        float fps = Minecraft.getInstance().getFps();
        float t = Math.min(1.0F, 2.4F / Math.max(1.0F, fps));

        for (TravelersBoneState state : bones)
        {
            if (this.data.physicsEnabled)
            {
                state.angleZ = Mth.lerp(t, state.angleZ, rotateAmount);
            }
            else
            {
                if (state.angleZ != 0.0F)
                {
                    state.angleZ = Mth.lerp(t, state.angleZ, 0.0F);
                    if (Math.abs(state.angleZ) < 0.001F) state.angleZ = 0.0F;
                }
            }
        }
    }
}
