// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

/** A piece of chat text with a style and appended siblings. */
public interface Component extends Message {
    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    /** Text looked up by key in the language files when read; the key itself when missing. */
    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    static MutableComponent empty() {
        return literal("");
    }

    /** The plain text of this component and all siblings. */
    @Override
    String getString();

    /** A deep copy that can be changed. */
    MutableComponent copy();
}
