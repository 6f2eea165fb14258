// Stand-in for Mojang's brigadier (not its code): only what the mod uses.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;

/** Text offered to replace a span of the input. */
public record Suggestion(StringRange range, String text) implements Comparable<Suggestion> {
    public StringRange getRange() {
        return range;
    }

    public String getText() {
        return text;
    }

    @Override
    public int compareTo(Suggestion o) {
        return text.compareToIgnoreCase(o.text);
    }
}
