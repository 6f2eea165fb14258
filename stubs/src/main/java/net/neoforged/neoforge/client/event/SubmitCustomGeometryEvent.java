// Stand-in for NeoForge (not its code): only what the mod uses.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.neoforged.bus.api.Event;

/** Posted on the game bus while a level frame is drawn, for extra world geometry. */
public class SubmitCustomGeometryEvent extends Event {
    private final PoseStack poseStack;
    private final SubmitNodeCollector submitNodeCollector;

    public SubmitCustomGeometryEvent(PoseStack poseStack, SubmitNodeCollector submitNodeCollector) {
        this.poseStack = poseStack;
        this.submitNodeCollector = submitNodeCollector;
    }

    public PoseStack getPoseStack() {
        return poseStack;
    }

    public SubmitNodeCollector getSubmitNodeCollector() {
        return submitNodeCollector;
    }
}
