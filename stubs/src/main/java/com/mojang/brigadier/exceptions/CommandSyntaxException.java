// Stand-in for Mojang's brigadier (not its code): only what the mod uses.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

/** A command that cannot be parsed or run, with the input position it failed at (-1 when unknown). */
public class CommandSyntaxException extends Exception {
    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(Message message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(Message message, String input, int cursor) {
        super(message.getString(), null, false, false);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    /** The message, followed by the input up to the failure when known. */
    @Override
    public String getMessage() {
        String text = message.getString();
        if (input == null || cursor < 0) return text;
        int from = Math.max(0, cursor - 10);
        return text + " at position " + cursor + ": " + (from > 0 ? "..." : "") + input.substring(from, Math.min(input.length(), cursor)) + "<--[HERE]";
    }
}
