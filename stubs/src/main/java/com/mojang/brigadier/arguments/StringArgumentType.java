// Stand-in for Mojang's brigadier (not its code): only what the mod uses.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A single word, a word or quoted phrase, or everything left of the input. */
public final class StringArgumentType implements ArgumentType<String> {
    public enum StringType { SINGLE_WORD, GREEDY_PHRASE }

    private final StringType type;

    private StringArgumentType(StringType type) {
        this.type = type;
    }

    public static StringArgumentType greedyString() {
        return new StringArgumentType(StringType.GREEDY_PHRASE);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        switch (type) {
            case GREEDY_PHRASE -> {
                String rest = reader.getRemaining();
                reader.setCursor(reader.getString().length());
                return rest;
            }
            case SINGLE_WORD -> {
                return reader.readUnquotedString();
            }
            default -> {
                return reader.readString();
            }
        }
    }
}
