// Stand-in for Mojang's authlib (not its code): only what the stand-ins use.
package com.mojang.authlib;

import java.util.UUID;

/** A player's account id and name. */
public record GameProfile(UUID id, String name) {
}
