package belvemex.travelers.client.azure.common.animation.controller;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An animator's controllers by name, in the order they were added; a later controller's pose wins on a bone
 * that several controllers drive.
 */
public class AzAnimationControllerContainer<T> {

	private final Map<String, AzAnimationController<T>> controllers = new LinkedHashMap<>();

	public void add(AzAnimationController<T> controller) {
		this.controllers.put(controller.name(), controller);
	}

	public Collection<AzAnimationController<T>> getAll() {
		return this.controllers.values();
	}
}
