/*
 * Builds the entity renderer for one travelers' animal and its renderer config. The model and
 * texture are resolved per entity through the locator of that entity's animal, and the animator
 * and alpha come from the animal. The render type is translucent or cutout depending on the
 * animal's special-renderer flag. A client-side hook registered for the animal may then adjust the
 * config before the entity pipeline context is attached. createPipeline hands the config to
 * TravelersAzureAnimalPipeline.
 */
package belvemex.travelers.client.render.animal.azure;

import belvemex.travelers.client.azure.common.render.entity.AzEntityRenderer;
import belvemex.travelers.client.azure.common.render.entity.AzEntityRendererConfig;
import belvemex.travelers.client.azure.common.render.entity.AzEntityRendererPipeline;
import belvemex.travelers.client.render.animal.azure.obj.TravelersAzureClientAnimalRegistry;
import belvemex.travelers.client.render.animation.azure.TravelersAzureAnimalAnimator;
import belvemex.travelers.server.animal.TravelersAnimal;
import belvemex.travelers.server.animal.entity.SmartAnimalBase;
import belvemex.travelers.server.animal.obj.locator.ResourceLocator;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

public class TravelersAzureAnimalRenderer extends AzEntityRenderer<SmartAnimalBase> {
	public TravelersAzureAnimalRenderer(EntityRendererProvider.Context context, TravelersAnimal<? extends SmartAnimalBase> animal) {
		super(getConfig(animal), context);
	}

	/**
	 * Runs once per renderer; the animal passed here fixes the animator and the render-type
	 * choice, while model and texture lookups use each rendered entity's own animal.
	 */
	@SuppressWarnings("unchecked")
	private static AzEntityRendererConfig<SmartAnimalBase> getConfig(TravelersAnimal<? extends SmartAnimalBase> animal) {
		AzEntityRendererConfig.Builder<SmartAnimalBase> config = AzEntityRendererConfig.builder(TravelersAzureAnimalRenderer::getModelResource, TravelersAzureAnimalRenderer::getTextureResource);
		config.setAnimatorProvider(() -> new TravelersAzureAnimalAnimator(animal));
		config.setAlpha(SmartAnimalBase::getRenderAlpha);

		// Unchecked cast of the locator to the base entity type so its lookups accept any
		// SmartAnimalBase.
		ResourceLocator<SmartAnimalBase> locator = (ResourceLocator<SmartAnimalBase>) animal.getAnimalAttributes().getEntityBaseProperties().getLocator();

		// Animals flagged as needing a special renderer draw translucent; all others use cutout.
		// Both resolve the texture per entity at draw time.
		if (animal.getAnimalAttributes().getEntityBaseProperties().isRequiresSpecialRenderer()) {
			config.setRenderType(t -> RenderTypes.entityTranslucent(locator.getTextureLocation(t)));
		} else {
			config.setRenderType(t -> RenderTypes.entityCutout(locator.getTextureLocation(t)));
		}

		// Animals with no registry entry skip the hook. Because it runs after alpha and render
		// type are set, it can change them.
		TravelersAzureClientAnimal<?> clientAnimal = TravelersAzureClientAnimalRegistry.TRAVELERS_ANIMALS.get(animal);
		if (clientAnimal != null) {
			clientAnimal.applyConfigProperties(config);
		}

		// The pipeline context is set after the hook, so each render pass uses
		// TravelersEntityAzContext for its state.
		config.setPipelineContext(TravelersEntityAzContext::new);

		return config.build();
	}

	/**
	 * Resolved from the entity's own animal, not from the animal this renderer was built for.
	 */
	private static <T extends SmartAnimalBase> Identifier getModelResource(T entity) {
		ResourceLocator<SmartAnimalBase> locator = (ResourceLocator<SmartAnimalBase>) entity.getAnimal().getAnimalAttributes().getEntityBaseProperties().getLocator();

		return locator.getModelLocation(entity);
	}

	private static <T extends SmartAnimalBase> Identifier getTextureResource(T entity) {
		ResourceLocator<SmartAnimalBase> locator = (ResourceLocator<SmartAnimalBase>) entity.getAnimal().getAnimalAttributes().getEntityBaseProperties().getLocator();

		return locator.getTextureLocation(entity);
	}

	/**
	 * Called with the built config; the returned pipeline supplies this package's model renderer
	 * and scaling.
	 */
	@Override
	public AzEntityRendererPipeline<SmartAnimalBase> createPipeline(AzEntityRendererConfig<SmartAnimalBase> config) {
		return new TravelersAzureAnimalPipeline(config, this);
	}
}
