// Stand-in for Mojang's brigadier (not its code): only what the mod uses.
package com.mojang.brigadier.context;

import com.mojang.brigadier.tree.CommandNode;

/** A node the input passed through, and the span it took. */
public record ParsedCommandNode<S>(CommandNode<S> node, StringRange range) {
    public CommandNode<S> getNode() {
        return node;
    }

    public StringRange getRange() {
        return range;
    }
}
