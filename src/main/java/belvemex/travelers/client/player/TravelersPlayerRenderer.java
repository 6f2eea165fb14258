/*
 * Builds one shared geo-model renderer for all client players, where model and texture are
 * resolved per player each time they are asked for. createConfig wires those two lookups, an
 * animator, a cutout render type, held-item and armor layers and a shadow into the config handed
 * to the superclass. The model depends on the active model-override spec and on whether the player
 * has a slim skin, falling back to bundled default geo files when no spec is set. The texture is
 * the spec's texture when given, otherwise the player's own skin.
 */
package belvemex.travelers.client.player;

import belvemex.travelers.client.azure.common.render.entity.AzEntityRenderer;
import belvemex.travelers.client.azure.common.render.entity.AzEntityRendererConfig;
import belvemex.travelers.core.TravelersLib;
import belvemex.travelers.player.TravelersPlayerSystem;
import belvemex.travelers.player.spec.PlayerModelSpec;
import belvemex.travelers.server.util.helper.TravelersRenderVertex;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

/**
 * The {@link AzEntityRenderer} for every {@link AbstractClientPlayer}, kept as a single shared
 * instance.
 */
public class TravelersPlayerRenderer extends AzEntityRenderer<AbstractClientPlayer> {

    /**
     * Null until the first getOrCreate; every later call returns this instance whatever context it
     * passes.
     */
    @Nullable
    private static TravelersPlayerRenderer instance;

    private TravelersPlayerRenderer(EntityRendererProvider.Context context) {
        super(createConfig(), context);
    }

    /** Lazily build the singleton renderer from the given (first-seen) context. */
    public static TravelersPlayerRenderer getOrCreate(EntityRendererProvider.Context context) {
        // Only the first caller's context reaches the constructor; contexts from later calls are
        // ignored.
        if (instance == null) {
            instance = new TravelersPlayerRenderer(context);
        }
        return instance;
    }

    private static AzEntityRendererConfig<AbstractClientPlayer> createConfig() {
        AzEntityRendererConfig.Builder<AbstractClientPlayer> config = AzEntityRendererConfig.builder(
                TravelersPlayerRenderer::modelLocation,
                TravelersPlayerRenderer::textureLocation);
        config.setAnimatorProvider(TravelersPlayerAnimator::new);
        // The render type reuses textureLocation, so an override texture and a plain skin are both
        // drawn with the cutout type.
        config.setRenderType(player -> RenderTypes.entityCutout(textureLocation(player)));
        config.addRenderLayer(new PlayerHeldItemLayer());
        config.addRenderLayer(new PlayerArmorLayer());
        config.setShadowRadius(0.5f);
        return config.build();
    }

    private static Identifier modelLocation(AbstractClientPlayer player) {
        // The spec is read on every lookup rather than cached, so the path always follows the
        // current override.
        PlayerModelSpec spec = TravelersPlayerSystem.modelOverride();
        boolean slim = TravelersRenderVertex.isSlimPlayerModel(player);
        // Worked cases: no spec and a slim player gives the default slim geo path; a spec with a
        // wide player gives spec.model, and with a slim player gives spec.slimModel.
        String model = spec == null
                ? slim ? "travelers:travelers/models/player/default_player_slim.geo.json"
                       : "travelers:travelers/models/player/default_player.geo.json"
                : slim ? spec.slimModel : spec.model;
        return TravelersLib.get().handler().resourceFromString(model);
    }

    private static Identifier textureLocation(AbstractClientPlayer player) {
        PlayerModelSpec spec = TravelersPlayerSystem.modelOverride();
        // A spec without a texture still swaps the model but keeps the player's own skin.
        if (spec != null && spec.texture != null) {
            return TravelersLib.get().handler().resourceFromString(spec.texture);
        }
        return TravelersRenderVertex.getPlayerSkin(player);
    }
}
