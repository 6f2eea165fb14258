// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.client;

/** How far the frame is between game ticks. */
public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);

    /** A tracker whose partial tick the game loop sets each frame. */
    class Timer implements DeltaTracker {
        private float partialTick;

        public void setPartialTick(float partialTick) {
            this.partialTick = partialTick;
        }

        @Override
        public float getGameTimeDeltaPartialTick(boolean runsNormally) {
            return partialTick;
        }
    }
}
