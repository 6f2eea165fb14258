package belvemex.travelers.client.render.animation.entity.obj;

import belvemex.travelers.client.render.animation.entity.TravelersAnimationData;
import belvemex.travelers.server.animal.entity.SmartAnimalBase;

import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;

/**
 * Holds per-entity bone data keyed by string UUID, plus a per-frame bone cache keyed only by bone
 * name.
 */
public abstract class TravelersClientAnimator
{
    /**
     * Entries live until remove is called for the entity; nothing else evicts them.
     */
    protected final Map<String, TravelersAnimationData> boneOffsetCache = new Object2ObjectOpenHashMap<>();
    /**
     * Keyed by bone name only, so it must be cleared by beginFrame each frame to avoid returning
     * stale states.
     */
    private final Map<String, TravelersBoneState> frameBoneCache = new Object2ObjectOpenHashMap<>();

    public final void update(SmartAnimalBase animatable, float partialTick)
    {
        // Data is created on first use for each entity, and createData overrides decide its type.
        TravelersAnimationData animData = this.boneOffsetCache.computeIfAbsent(animatable.getStringUUID(), id -> this.createData());
        this.updateModel(animatable, partialTick, animData);
    }

    public void beginFrame()
    {
        this.frameBoneCache.clear();
    }

    public TravelersBoneState getCachedBoneState(String boneName)
    {
        return this.frameBoneCache.get(boneName);
    }

    public void cacheBoneState(String boneName, TravelersBoneState state)
    {
        // Null states are never stored, so getCachedBoneState returns null both for a missing name
        // and for a null state.
        if (state != null) this.frameBoneCache.put(boneName, state);
    }

    protected TravelersAnimationData createData()
    {
        return new TravelersAnimationData();
    }

    protected List<TravelersBoneState> getBones(TravelersAnimationData animData, String... bones)
    {
        List<TravelersBoneState> result = new ArrayList<>();

        for (String bone : bones)
        {
            // A repeated name yields the same state object twice in the result.
            result.add(bone(animData, bone));
        }

        return result;
    }

    protected TravelersBoneState bone(TravelersAnimationData animData, String name)
    {
        // Bones are created on first lookup and then reused, so a name always maps to the same
        // state for that entity.
        return animData.boneMap.computeIfAbsent(name, string -> new TravelersBoneState());
    }

    public abstract void updateModel(SmartAnimalBase animatable, float partialTick, TravelersAnimationData animData);

    public int maxYawAngle()
    {
        return 45;
    }

    public int maxPitchAngle()
    {
        return 45;
    }

    /**
     * Calculates the necessary head rotations and safely interpolates them across an entity chain.
     * <p>
     * @param rotationDivisor The strength/damping value dictating how much the chain rotates to face compared to the head.
     * @param bones A list of TravelersBoneState objects representing the entity's skeletal chain Spine to Head.
     *              E.g. getBones(animData, "base", "spine", "neck", "head");
     */
    public void faceTarget(SmartAnimalBase e, float pt, float rotationDivisor, List<TravelersBoneState> bones)
    {
        TravelersAnimationData data = this.boneOffsetCache.computeIfAbsent(e.getStringUUID(), id -> this.createData());

        // Evaluate yaw and pitch uniformly
        float totalYaw = 0.0F;
        float totalPitch = 0.0F;

        if (data.canFace)
        {
            float bodyYaw = Mth.lerp(pt, e.yBodyRotO, e.yBodyRot);
            float headYaw = Mth.lerp(pt, e.yHeadRotO, e.getYHeadRot());
            float pitchDeg = Mth.lerp(pt, e.xRotO, e.getXRot());

            // wrapDegrees keeps the head-body difference within -180..180, so crossing the seam
            // does not turn the chain the long way round.
            float yawDeltaDeg = Mth.wrapDegrees(headYaw - bodyYaw);

            // Both yaw and pitch are negated to match the model's rotation direction
            totalYaw = -(yawDeltaDeg * Mth.DEG_TO_RAD) / Math.max(1.0E-6F, rotationDivisor);
            totalPitch = -(pitchDeg * Mth.DEG_TO_RAD) / Math.max(1.0E-6F, rotationDivisor);
        }

        // Clamp range to prevent severe structural bends
        float maxYaw = maxYawAngle() * Mth.DEG_TO_RAD;
        float maxPitch = maxPitchAngle() * Mth.DEG_TO_RAD;

        // Frame-rate dependent tracking speed
        float fps = Math.max(1, Minecraft.getInstance().getFps());
        // The step is headRotSpeed divided by fps, so 2.4 at 60 fps gives 0.04 per frame. The step
        // is capped at 1, so very low frame rates snap straight to the target.
        float t = Math.min(1.0F, headRotSpeed() / fps);

        // With an empty bone list the loop does nothing, and the floor only guards the division.
        int n = Math.max(1, bones.size());

        // Weighted distribution across the neck/spine chain
        for (int i = 0; i < bones.size(); i++)
        {
            TravelersBoneState b = bones.get(i);
            // Weights grow toward the end of the list. With 4 bones they are 0.25, 0.5, 0.75 and
            // 1.0, so the last bone gets the full target.
            float w = (float) (i + 1) / n;

            float targetY = totalYaw * w;
            float targetX = totalPitch * w;

            // Store the previous angles before updating
            b.angleYo = b.angleY;
            // When canFace is false, angles ease back to 0 instead of jumping.
            b.angleY = Mth.lerp(t, b.angleY, data.canFace ? targetY : 0.0F);

            b.angleXo = b.angleX;
            b.angleX = Mth.lerp(t, b.angleX, data.canFace ? targetX : 0.0F);

            // Clamp to the maximum angles
            b.angleY = Mth.clamp(b.angleY, -maxYaw, maxYaw);
            b.angleX = Mth.clamp(b.angleX, -maxPitch, maxPitch);
        }
    }

    /**
     * Represents the factor that determines how fast the head rotates to face its target.
     * The interpolation step per frame is this value divided by the current Frames Per Second (FPS).
     * Higher values make the rotation snap faster; lower values make it smooth and delayed.
     *
     * @return The head rotation speed target (Default: 2.4F).
     */
    protected float headRotSpeed()
    {
        return 2.4F;
    }

    /**
     * Calculates a waving undulation vertically across the specified animated chain.
     *
     * @param animatable  The animatable client entity instance.
     * @param boneNames   The list of model group names in the chain (e.g., {"body", "spine", "neck", "head"}).
     * @param speed       The speed of the undulation wave processing.
     * @param degree      The base multiplier applied to the final rotation angle.
     * @param rootOffset  The phase shift between chain segments, as a fraction of PI spread over the chain.
     * @param deltaTime   The current partial tick progression.
     * @param waveAmount  The base magnitude controlling the maximum wave angle intensity.
     */
    public void chainWave(SmartAnimalBase animatable, List<String> boneNames, float speed, float degree, float rootOffset, float deltaTime, float waveAmount)
    {
        float offset = this.calculateChainOffset(rootOffset, boneNames);
        TravelersAnimationData data = this.boneOffsetCache.computeIfAbsent(animatable.getStringUUID(), id -> this.createData());
        int size = boneNames.size();

        for (int i = 0; i < size; i++)
        {
            String bone = boneNames.get(i);
            TravelersBoneState state = data.boneMap.computeIfAbsent(bone, name -> new TravelersBoneState());
            // Adding the partial tick to tickCount keeps the wave smooth between ticks.
            float rotation = this.calculateChainRotation(speed, degree, animatable.tickCount + deltaTime, waveAmount, offset, i);

            state.angleXo = state.angleX;
            // This overwrites angleX outright, replacing any eased value set earlier on the same
            // bone.
            state.angleX = rotation;
        }
    }

    /**
     * Calculates a waving undulation horizontally across the specified animated chain.
     *
     * @param animatable  The animatable client entity instance.
     * @param boneNames   The list of model group names in the chain (e.g., {"body", "spine", "neck", "head"}).
     * @param speed       The speed of the undulation wave processing.
     * @param degree      The base multiplier applied to the final rotation angle.
     * @param rootOffset  The phase shift between chain segments, as a fraction of PI spread over the chain.
     * @param deltaTime   The current partial tick progression.
     * @param swingAmount The base magnitude controlling the maximum swing angle intensity.
     */
    public void chainSwing(SmartAnimalBase animatable, List<String> boneNames, float speed, float degree, float rootOffset, float deltaTime, float swingAmount)
    {
        float offset = this.calculateChainOffset(rootOffset, boneNames);
        TravelersAnimationData data = this.boneOffsetCache.computeIfAbsent(animatable.getStringUUID(), id -> this.createData());
        int size = boneNames.size();

        for (int i = 0; i < size; i++)
        {
            String bone = boneNames.get(i);
            TravelersBoneState state = data.boneMap.computeIfAbsent(bone, name -> new TravelersBoneState());
            float rotation = this.calculateChainRotation(speed, degree, animatable.tickCount + deltaTime, swingAmount, offset, i);

            state.angleYo = state.angleY;
            state.angleY = rotation;
        }
    }

    /**
     * Calculates a flapping undulation around the Z axis across the specified animated chain.
     *
     * @param animatable  The animatable client entity instance.
     * @param boneNames   The list of model group names in the chain (e.g., {"body", "spine", "neck", "head"}).
     * @param speed       The speed of the undulation wave processing.
     * @param degree      The base multiplier applied to the final rotation angle.
     * @param rootOffset  The phase shift between chain segments, as a fraction of PI spread over the chain.
     * @param deltaTime   The current partial tick progression.
     * @param flapAmount  The base magnitude controlling the maximum flap angle intensity.
     */
    public void chainFlap(SmartAnimalBase animatable, List<String> boneNames, float speed, float degree, float rootOffset, float deltaTime, float flapAmount)
    {
        float offset = this.calculateChainOffset(rootOffset, boneNames);
        TravelersAnimationData data = this.boneOffsetCache.computeIfAbsent(animatable.getStringUUID(), id -> this.createData());
        int size = boneNames.size();

        for (int i = 0; i < size; i++)
        {
            String bone = boneNames.get(i);
            TravelersBoneState state = data.boneMap.computeIfAbsent(bone, name -> new TravelersBoneState());
            // Flap stores no previous Z angle.
            state.angleZ = this.calculateChainRotation(speed, degree, animatable.tickCount + deltaTime, flapAmount, offset, i);
        }
    }

    /**
     * Calculates a cosine-based rotation for a specific section within the animated chain.
     *
     * @param animationSpeed     The speed factor for animation.
     * @param maxDegree          The maximum degree boundary for rotation.
     * @param animationProgress  The current progression of the animation arc.
     * @param amplitude          The magnitude scaling multiplier.
     * @param phaseOffset        The phase shift between adjacent segments.
     * @param segmentIndex       The index of the current model group in the chain.
     * @return                   The calculated rotation angle.
     */
    private float calculateChainRotation(float animationSpeed, float maxDegree, float animationProgress, float amplitude, float phaseOffset, int segmentIndex)
    {
        float phase = animationProgress * animationSpeed + phaseOffset * segmentIndex;
        // The result is used as given, with no degree-to-radian conversion. Amplitude 0.5 with
        // maxDegree 0.4 peaks at ±0.2.
        return Mth.cos(phase) * amplitude * maxDegree;
    }

    /**
     * Determines the phase shift between adjacent segments of the chain.
     *
     * @return The offset factor.
     */
    private float calculateChainOffset(double rootOffset, List<String> boneNames)
    {
        // A rootOffset of 1 over 4 bones gives pi/8, about 0.393, between neighbours. An empty
        // list gives an infinite offset, but no bones are then visited.
        return (float) (rootOffset * Math.PI / (2 * boneNames.size()));
    }

    /**
     * Must be called once the entity is gone, or its data stays cached.
     */
    public void remove(SmartAnimalBase entity)
    {
        this.boneOffsetCache.remove(entity.getStringUUID());
    }

    public TravelersBoneState getBoneState(SmartAnimalBase base, String bone)
    {
        // This is a read-only lookup. It returns null if the entity was never updated or the bone
        // never touched.
        TravelersAnimationData data = this.boneOffsetCache.get(base.getStringUUID());
        return data != null ? data.boneMap.get(bone) : null;
    }

    public void clientTick(SmartAnimalBase base)
    {
        TravelersAnimationData data = this.getData(base);
        // Ticking creates data if it is absent, so the entry persists until remove.
        data.tick(base);
    }

    protected TravelersAnimationData getData(SmartAnimalBase base)
    {
        return this.boneOffsetCache.computeIfAbsent(base.getStringUUID(), string -> this.createData());
    }
}
