// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.item.ItemStack;

/** Render state of a humanoid: pose and the armour it wears. */
public class HumanoidRenderState extends LivingEntityRenderState {
    public boolean isCrouching;
    public boolean isPassenger;
    public ItemStack headEquipment = ItemStack.EMPTY;
    public ItemStack chestEquipment = ItemStack.EMPTY;
    public ItemStack legsEquipment = ItemStack.EMPTY;
    public ItemStack feetEquipment = ItemStack.EMPTY;
}
