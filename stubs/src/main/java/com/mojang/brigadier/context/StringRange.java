// Stand-in for Mojang's brigadier (not its code): only what the mod uses.
package com.mojang.brigadier.context;

/** A span [start, end) of the input. */
public record StringRange(int start, int end) {
    public static StringRange at(int pos) {
        return new StringRange(pos, pos);
    }

    public static StringRange between(int start, int end) {
        return new StringRange(start, end);
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public boolean isEmpty() {
        return start == end;
    }
}
