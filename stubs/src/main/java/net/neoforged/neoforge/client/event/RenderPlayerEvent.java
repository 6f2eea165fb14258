// Stand-in for NeoForge (not its code): only what the mod uses.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/** Game-bus events around the drawing of a player. */
public abstract class RenderPlayerEvent<S extends AvatarRenderState> extends Event {
    private final S renderState;
    private final float partialTick;
    private final PoseStack poseStack;
    private final SubmitNodeCollector submitNodeCollector;

    protected RenderPlayerEvent(S renderState, float partialTick, PoseStack poseStack, SubmitNodeCollector submitNodeCollector) {
        this.renderState = renderState;
        this.partialTick = partialTick;
        this.poseStack = poseStack;
        this.submitNodeCollector = submitNodeCollector;
    }

    public S getRenderState() {
        return renderState;
    }

    public float getPartialTick() {
        return partialTick;
    }

    public PoseStack getPoseStack() {
        return poseStack;
    }

    public SubmitNodeCollector getSubmitNodeCollector() {
        return submitNodeCollector;
    }

    /** Before the player is drawn; cancelling skips the vanilla draw. */
    public static class Pre<S extends AvatarRenderState> extends RenderPlayerEvent<S> implements ICancellableEvent {
        public Pre(S renderState, float partialTick, PoseStack poseStack, SubmitNodeCollector submitNodeCollector) {
            super(renderState, partialTick, poseStack, submitNodeCollector);
        }
    }

    /** After the player was drawn. */
    public static class Post<S extends AvatarRenderState> extends RenderPlayerEvent<S> {
        public Post(S renderState, float partialTick, PoseStack poseStack, SubmitNodeCollector submitNodeCollector) {
            super(renderState, partialTick, poseStack, submitNodeCollector);
        }
    }
}
