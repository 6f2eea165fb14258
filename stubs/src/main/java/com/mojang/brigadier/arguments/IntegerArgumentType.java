// Stand-in for Mojang's brigadier (not its code): only what the mod uses.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** An integer within [minimum, maximum]. */
public final class IntegerArgumentType implements ArgumentType<Integer> {
    private final int minimum;
    private final int maximum;

    /**
     * Private with no factory here, so nothing can build one; brigadier builds it through
     * integer(min, max).
     */
    private IntegerArgumentType(int minimum, int maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    @Override
    public Integer parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        int value = reader.readInt();
        if (value < minimum || value > maximum) {
            reader.setCursor(start);
            String bound = value < minimum ? "less than " + minimum : "more than " + maximum;
            throw new CommandSyntaxException(new LiteralMessage("Integer must not be " + bound + ", found " + value), reader.getString(), start);
        }
        return value;
    }
}
