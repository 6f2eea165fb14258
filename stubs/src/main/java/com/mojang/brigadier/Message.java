// Stand-in for Mojang's brigadier (not its code): only what the mod uses.
package com.mojang.brigadier;

/** Text shown to a user, such as an error. */
public interface Message {
    String getString();
}
