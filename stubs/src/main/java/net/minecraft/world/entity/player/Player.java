// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** A player: profile, inventory, abilities and a pose picked each tick. */
public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private boolean shiftKeyDown;

    public Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        this.uuid = gameProfile.id();
    }

    /**
     * This stub adds only attack damage, movement speed and attack speed to the living attributes.
     * The game's player also gets luck and block and entity interaction ranges, among others.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes()
                .add(Attributes.ATTACK_DAMAGE, 1.0)
                .add(Attributes.MOVEMENT_SPEED, 0.1)
                .add(Attributes.ATTACK_SPEED);
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public Component getName() {
        return Component.literal(gameProfile.name());
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    /**
     * Always false in this stub, unlike the game, where it is true for a player in creative mode.
     */
    public boolean isCreative() {
        return false;
    }

    /** Sends a message to this player; only the server player delivers it. */
    public void sendSystemMessage(Component message) {
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.getSelectedItem() : super.getItemBySlot(slot);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) {
            inventory.setItem(inventory.getSelectedSlot(), stack);
        } else {
            super.setItemSlot(slot, stack);
        }
    }

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        EntityDimensions base = switch (pose) {
            case SWIMMING, FALL_FLYING, SPIN_ATTACK -> EntityDimensions.scalable(0.6F, 0.6F);
            case CROUCHING -> EntityDimensions.scalable(0.6F, 1.5F);
            case SLEEPING, DYING -> EntityDimensions.fixed(0.2F, 0.2F);
            default -> EntityDimensions.scalable(0.6F, 1.8F);
        };
        return base.scale(getScale());
    }

    @Override
    public float getEyeHeight() {
        return switch (getPose()) {
            case SWIMMING, FALL_FLYING, SPIN_ATTACK -> 0.4F;
            case CROUCHING -> 1.27F;
            default -> 1.62F;
        } * getScale();
    }

    @Override
    public void tick() {
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(this));
        super.tick();
        if (!level().isClientSide()) inventory.tick();
        updatePlayerPose();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }

    /** Crouching while the sneak key is held, standing otherwise. */
    protected void updatePlayerPose() {
        // Only crouching or standing is chosen here, unlike the game, which also picks swimming,
        // fall-flying, sleeping and spin-attack poses.
        setPose(isShiftKeyDown() && !abilities.flying ? Pose.CROUCHING : Pose.STANDING);
    }

    /**
     * Nothing of the player's own is written here, unlike the game, which saves the inventory,
     * abilities and more.
     */
    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
    }
}
