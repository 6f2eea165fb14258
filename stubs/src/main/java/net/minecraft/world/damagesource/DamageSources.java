// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.player.Player;

/** Makes the damage sources of a level. */
public class DamageSources {
    public DamageSource playerAttack(Player player) {
        return new DamageSource(player);
    }
}
