// Stand-in for Mojang's brigadier (not its code): only what the mod uses.
package com.mojang.brigadier.context;

/** An argument's parsed value and where it was in the input. */
public record ParsedArgument<S, T>(StringRange range, T result) {
    public T getResult() {
        return result;
    }
}
