// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

/** What dealt some damage, and the entity behind it if any. */
public class DamageSource {
    @Nullable
    private final Entity entity;

    public DamageSource(@Nullable Entity entity) {
        this.entity = entity;
    }
}
