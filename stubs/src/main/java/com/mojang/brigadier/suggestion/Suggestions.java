// Stand-in for Mojang's brigadier (not its code): only what the mod uses.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/** Sorted, distinct suggestions for one span of the input. */
public class Suggestions {
    private static final Suggestions EMPTY = new Suggestions(StringRange.at(0), List.of());

    private final StringRange range;
    private final List<Suggestion> list;

    public Suggestions(StringRange range, List<Suggestion> list) {
        this.range = range;
        this.list = list;
    }

    public List<Suggestion> getList() {
        return list;
    }

    public static CompletableFuture<Suggestions> empty() {
        return CompletableFuture.completedFuture(EMPTY);
    }

    /** Sorts and de-duplicates; the range spans every suggestion. */
    public static Suggestions create(String input, Collection<Suggestion> suggestions) {
        if (suggestions.isEmpty()) return EMPTY;
        int start = Integer.MAX_VALUE;
        int end = Integer.MIN_VALUE;
        for (Suggestion s : suggestions) {
            start = Math.min(start, s.getRange().getStart());
            end = Math.max(end, s.getRange().getEnd());
        }
        // Brigadier widens each suggestion to the shared range before removing duplicates; this
        // stub keeps each one's own range and ignores input, so equal texts on different spans
        // both stay.
        List<Suggestion> sorted = new ArrayList<>(new LinkedHashSet<>(suggestions));
        sorted.sort(null);
        return new Suggestions(StringRange.between(start, end), sorted);
    }

    public static Suggestions merge(String input, Collection<Suggestions> all) {
        List<Suggestion> joined = new ArrayList<>();
        for (Suggestions s : all) joined.addAll(s.getList());
        return create(input, joined);
    }

    @Override
    public String toString() {
        return "Suggestions{" + range + ", " + list + "}";
    }
}
