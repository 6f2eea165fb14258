// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.util;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks a member that is visible only for debugging. */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface VisibleForDebug {
}
