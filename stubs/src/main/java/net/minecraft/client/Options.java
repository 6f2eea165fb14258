// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

/** The client's settings. */
public class Options {
    public final KeyMapping keyJump = new KeyMapping("key.jump", InputConstants.Type.KEYSYM, InputConstants.KEY_SPACE, KeyMapping.Category.MOVEMENT);
    private final OptionInstance<Integer> renderDistance = new OptionInstance<>(12);
    private final OptionInstance<Integer> fov = new OptionInstance<>(70);
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public OptionInstance<Integer> renderDistance() {
        return renderDistance;
    }

    public OptionInstance<Integer> fov() {
        return fov;
    }

    public CameraType getCameraType() {
        return cameraType;
    }

    public void setCameraType(CameraType cameraType) {
        this.cameraType = cameraType;
    }
}
