// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.client.gui;

/** The in-game overlay. */
public class Gui {
    public final Hud hud = new Hud();

    /** Whether the HUD is shown. */
    public static class Hud {
        private boolean hidden;

        public boolean isHidden() {
            return hidden;
        }
    }
}
