// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

/** Draws the frame; holds the main camera. */
public class GameRenderer {
    private final Camera mainCamera = new Camera();

    public Camera mainCamera() {
        return mainCamera;
    }
}
