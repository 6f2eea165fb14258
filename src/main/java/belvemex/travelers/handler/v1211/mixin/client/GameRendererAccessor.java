/*
 * Exposes GameRenderer's getFov so other code can read the field of view for a camera and partial
 * tick.
 */
package belvemex.travelers.handler.v1211.mixin.client;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(GameRenderer.class)
public interface GameRendererAccessor {
    @Invoker("getFov")
    double travelers$invokeGetFov(Camera activeRenderInfo, float renderPartialTicks, boolean useFOVSetting);
}
