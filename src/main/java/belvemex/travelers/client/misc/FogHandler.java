/*
 * Eases the client fog factor and fog colour toward per-biome targets on each call to lerpFog.
 * Biome fog data sits in a static map; lerpFog looks up the biome under the player, scales the
 * registered fog percentage by render distance, and moves fogFactor and r, g, b toward the targets
 * with a damped smoothing step, each keeping its own velocity between calls. Colour targets fall
 * back to the settable dR, dG and dB. Shader fog planes are only stored by setShaderFogPlanes and
 * read through getters.
 */
package belvemex.travelers.client.misc;

import java.util.HashMap;

import lombok.Getter;
import lombok.Setter;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;

public class FogHandler {

    /**
     * The first registration for a biome wins; a duplicate returns false and leaves the existing
     * data.
     */
    private static final HashMap<ResourceKey<Biome>, BiomeFogData> biomeFogData = new HashMap<>();
    @Getter
    private static float fogFactor = 1.0f;
    @Getter
    private static float r = 1.0f;
    @Getter
    private static float g = 1.0f;
    @Getter
    private static float b = 1.0f;

    @Getter
    private static float shaderFogStart = 0.1f;
    @Getter
    private static float shaderFogEnd = 128.0f;

    @Setter
    @Getter
    private static float dR = 1.0f;
    @Setter
    @Getter
    private static float dG = 1.0f;
    @Setter
    @Getter
    private static float dB = 1.0f;

    /**
     * One-element arrays let smoothDamp update each velocity in place and keep it across calls.
     */
    private static final float[] fogVelocity = {0f};
    private static final float[] rVel = {0f};
    private static final float[] gVel = {0f};
    private static final float[] bVel = {0f};

    public static boolean registerBiomeFog(ResourceKey<Biome> biome, BiomeFogData data) {
        if (biomeFogData.containsKey(biome)) return false;
        biomeFogData.put(biome, data);
        return true;
    }

    public static boolean isBiomeFogActive() {
        // With no registered biome the target is 1.01, so the factor settles above 1 and this
        // reports false.
        return fogFactor < 1.0f;
    }

    public static void setShaderFogPlanes(float start, float end) {
        shaderFogStart = start;
        shaderFogEnd = end;
    }

    public static void lerpFog() {
        Minecraft mc = Minecraft.getInstance();
        ClientLevel world = mc.level;
        LocalPlayer player = mc.player;
        if (world == null || player == null) return;

        BlockPos pos = player.getOnPos();
        Holder<Biome> biome = world.getBiome(pos);

        float targetFogFactor = 1.01F;
        biomeFogData.forEach((biomeResourceKey, fogData) -> biome.is(biomeResourceKey));

        final float defaultRenderRange = 16f;
        final float rd = Minecraft.getInstance().options.renderDistance().get();
        // At 32 chunks the range is 2, so a fog percentage of 0.6 becomes a target of 0.3; below
        // 16 chunks the percentage is used unscaled.
        final float range = rd / defaultRenderRange;

        float targetR = dR;
        float targetG = dG;
        float targetB = dB;
        // Any exception during the lookup leaves the default targets of 1.01 and dR, dG, dB.
        try {
            ResourceKey<Biome> biomeKey = biome.unwrapKey().orElse(null);
            if (biomeKey != null) {
                BiomeFogData data = biomeFogData.get(biomeKey);
                if (data != null) {
                    if (range >= 1.0f) {
                        targetFogFactor = data.fogPercentage() / range;
                    } else {
                        targetFogFactor = data.fogPercentage();
                    }
                    targetR = data.R();
                    targetG = data.G();
                    targetB = data.B();
                }
            }
        } catch (Exception ignored) {
            // keep the default targets
        }

        // Dividing by at least 1 avoids division by zero when the FPS reads 0; at 60 FPS dt is
        // about 0.0167, smooth 0.2 and smoothColor about 0.167.
        final float dt = 1.0f / Math.max(1, Minecraft.getInstance().getFps());
        final float smooth = 12.0f / Math.max(1, Minecraft.getInstance().getFps());
        final float smoothColor = 10.0f / Math.max(1, Minecraft.getInstance().getFps());

        fogFactor = smoothDamp(fogFactor, targetFogFactor, fogVelocity, smooth, 999f, dt);
        r = smoothDamp(r, targetR, rVel, smoothColor, 999f, dt);
        g = smoothDamp(g, targetG, gVel, smoothColor, 999f, dt);
        b = smoothDamp(b, targetB, bVel, smoothColor, 999f, dt);
    }

    /**
     * Critically damped spring step: exp approximates e to the minus x, e.g. smoothTime 0.2 and dt
     * 0.0167 give omega 10, x 0.167 and exp about 0.846.
     */
    private static float smoothDamp(float current, float target, float[] velocity, float smoothTime, float maxSpeed, float deltaTime) {
        smoothTime = Math.max(0.0001f, smoothTime);
        float omega = 2f / smoothTime;

        float x = omega * deltaTime;
        float exp = 1f / (1f + x + 0.48f * x * x + 0.235f * x * x * x);
        float change = current - target;
        float originalTo = target;

        // Clamp maximum speed
        float maxChange = maxSpeed * smoothTime;
        // With maxSpeed 999 the limit is large, 199.8 for smoothTime 0.2, so it rarely binds.
        change = Math.max(-maxChange, Math.min(change, maxChange));
        target = current - change;

        float temp = (velocity[0] + omega * change) * deltaTime;
        velocity[0] = (velocity[0] - omega * temp) * exp;
        float output = target + (change + temp) * exp;

        // Prevent overshooting
        if ((originalTo - current > 0f) == (output > originalTo)) {
            output = originalTo;
            velocity[0] = 0f;
        }

        return output;
    }
}
