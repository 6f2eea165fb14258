/*
 * Entity-specific render state for the travelers' animals. It picks the render type from
 * invisibility, glowing, hurt state and alpha, and it colours the model white with the config's
 * alpha. It sets the hurt overlay for living entities that are hurt or dying.
 */
package belvemex.travelers.client.render.animal.azure;

import belvemex.travelers.client.azure.common.render.AzBufferSource;
import belvemex.travelers.client.azure.common.render.AzRendererPipeline;
import belvemex.travelers.client.azure.common.util.client.ClientUtils;
import belvemex.travelers.client.azure.core.object.Color;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;

@SuppressWarnings("ConstantConditions")
public class TravelersEntityAzContext<T extends Entity> extends TravelersAzContext<UUID, T> {
	protected TravelersEntityAzContext(AzRendererPipeline<UUID, T> rendererPipeline) {
		super(rendererPipeline);
	}

	/**
	 * Picks a RenderType from the entity's invisibility, glowing and hurt state.
	 * May return null when the entity is invisible and not glowing.
	 */
	@Override
	public RenderType getDefaultRenderType(T animatable, Identifier texture, @Nullable AzBufferSource bufferSource, float partialTick, RenderType defaultRenderType, float alpha) {
		// Invisible entities that the client player can still see draw translucent.
		boolean translucent = animatable.isInvisible() && !animatable.isInvisibleTo(ClientUtils.getClientPlayer());
		boolean visibleBody = !animatable.isInvisible();
		boolean glowing = Minecraft.getInstance().shouldEntityAppearGlowing(animatable);
		// Hurt needs hurtTime above 1 here, while the overlay below reacts from hurtTime above 0.
		boolean hurtOrDead = animatable instanceof LivingEntity living && (living.hurtTime > 1 || (living.isDeadOrDying()));

		// Checked before alpha, so a visible hurt entity keeps its default type (or cutout instead
		// of translucent) even with alpha 0.5. Unhurt, the same entity would draw translucent.
		if (visibleBody && !glowing && hurtOrDead) {
			return defaultRenderType == RenderTypes.entityTranslucent(texture) || defaultRenderType == RenderTypes.entityTranslucent(texture) ? RenderTypes.entityCutout(texture) : defaultRenderType;
		}
		if (visibleBody && alpha < 1)
			return RenderTypes.entityTranslucent(texture);
		if (translucent)
			return RenderTypes.entityTranslucent(texture);
		if (visibleBody)
			return defaultRenderType;
		// Only reached for invisible entities the player cannot see; they still draw an outline
		// while glowing.
		if (glowing)
			return RenderTypes.outline(texture);

		return null;
	}

	@Override
	protected Color getRenderColor(T animatable, float partialTick, int packedLight) {
		// Colour is always white; only alpha varies, taken from the pipeline config for this
		// entity.
		float alpha = this.rendererPipeline().config().alpha(animatable);

		return Color.ofRGBA(1.0f, 1.0f, 1.0f, alpha);
	}

	/**
	 * Uses the hurt overlay while a living entity is hurt or dying; other entities get no overlay.
	 */
	@Override
	public int getPackedOverlay(T entity, float u, float partialTick) {
		// Hurt or dying (deathTime above 0) selects the red v row; u is the caller's value, 0 from
		// populate.
		if (entity instanceof LivingEntity livingEntity)
			return OverlayTexture.pack(OverlayTexture.u(u), OverlayTexture.v(livingEntity.hurtTime > 0 || livingEntity.deathTime > 0));

		return OverlayTexture.NO_OVERLAY;
	}
}
