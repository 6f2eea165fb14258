// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.util;

import java.util.Random;

/** A seeded random number generator. */
public interface RandomSource {
    static RandomSource create() {
        return new Seeded(new Random().nextLong());
    }

    /** In [0, bound). */
    int nextInt(int bound);

    long nextLong();

    /** Backed by java.util.Random. */
    final class Seeded implements RandomSource {
        private final Random random;

        Seeded(long seed) {
            this.random = new Random(seed);
        }

        @Override
        public int nextInt(int bound) {
            return random.nextInt(bound);
        }

        @Override
        public long nextLong() {
            return random.nextLong();
        }
    }
}
