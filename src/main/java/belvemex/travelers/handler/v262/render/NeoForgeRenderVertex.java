/*
 * Implements the IRenderVertex bridge with this game version's vertex, timing, GUI and skin calls,
 * so shared code can write vertices, read the partial tick, route scroll events and inspect player
 * skins without using version-specific signatures.
 */
package belvemex.travelers.handler.v262.render;

import belvemex.travelers.client.azure.common.render.block.AzVertexCapture;
import belvemex.travelers.server.util.helper.obj.IRenderVertex;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.Identifier;

import org.joml.Matrix4f;

public final class NeoForgeRenderVertex implements IRenderVertex {

    @Override
    public void putColorLight(VertexConsumer buffer, Matrix4f pose, float x, float y, float z,
                              float r, float g, float b, float a, int light) {
        // Position goes through the pose matrix first, then color and packed light are set; UV,
        // overlay and normal are left unwritten.
        buffer.addVertex(pose, x, y, z).setColor(r, g, b, a).setLight(light);
    }

    @Override
    public void drawTexturedQuad(Matrix4f pose, float x0, float y0, float x1, float y1, float depth) {
        // Intentionally a no-op.
    }

    @Override
    public void putFull(VertexConsumer buffer, float x, float y, float z, int color,
                        float u, float v, int overlay, int light,
                        float nx, float ny, float nz) {
        // Writes the whole vertex in one call; unlike putColorLight, no pose matrix is applied, so
        // x, y and z must already be in their final space.
        buffer.addVertex(x, y, z, color, u, v, overlay, light, nx, ny, nz);
    }

    @Override
    public float getPartialTick() {
        // The true argument is passed straight through to the delta tracker.
        return Minecraft.getInstance().getDeltaTracker()
                .getGameTimeDeltaPartialTick(true);
    }

    @Override
    public boolean scrollChildren(ContainerEventHandler container, double mouseX,
                                  double mouseY, double verticalAmount) {
        // Only the child under the cursor gets the scroll, with a horizontal amount of zero; the
        // result is true only when such a child exists and its mouseScrolled returns true, and no
        // other child is tried.
        return container.getChildAt(mouseX, mouseY)
                .filter(child -> child.mouseScrolled(mouseX, mouseY, 0.0D, verticalAmount))
                .isPresent();
    }

    @Override
    public AzVertexCapture createCapturingConsumer(VertexConsumer delegate) {
        return new NeoForgeCapturingVertexConsumer(delegate);
    }

    @Override
    public Identifier getPlayerSkin(AbstractClientPlayer player) {
        // Texture id of the body layer of the player's current skin.
        return player.getSkin().body().texturePath();
    }

    @Override
    public boolean isSlimPlayerModel(AbstractClientPlayer player) {
        // Compares the model constant's name, so every model not named SLIM returns false.
        return "SLIM".equals(player.getSkin().model().name());
    }
}
