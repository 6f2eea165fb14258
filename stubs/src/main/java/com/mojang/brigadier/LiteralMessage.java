// Stand-in for Mojang's brigadier (not its code): only what the mod uses.
package com.mojang.brigadier;

public record LiteralMessage(String getString) implements Message {
    @Override
    public String toString() {
        return getString;
    }
}
