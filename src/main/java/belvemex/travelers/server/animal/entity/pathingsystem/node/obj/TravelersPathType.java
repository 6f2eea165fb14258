package belvemex.travelers.server.animal.entity.pathingsystem.node.obj;

/**
 * What a cell is to a pathing mob. The malus is the default extra cost of stepping on it; a
 * negative malus means impassable. SmartAnimalBase lets each mob override it per type.
 */
public enum TravelersPathType {
    BLOCKED(-1.0F),
    OPEN(0.0F),
    WALKABLE(0.0F),
    WALKABLE_DOOR(0.0F),
    TRAPDOOR(0.0F),
    POWDER_SNOW(-1.0F),
    DANGER_POWDER_SNOW(0.0F),
    FENCE(-1.0F),
    LAVA(-1.0F),
    WATER(8.0F),
    WATER_BORDER(8.0F),
    RAIL(0.0F),
    DANGER_FIRE(8.0F),
    DAMAGE_FIRE(16.0F),
    DANGER_OTHER(8.0F),
    DAMAGE_OTHER(-1.0F),
    DOOR_OPEN(0.0F),
    DOOR_WOOD_CLOSED(-1.0F),
    DOOR_IRON_CLOSED(-1.0F),
    BREACH(4.0F),
    LEAVES(-1.0F),
    STICKY_HONEY(8.0F),
    COCOA(0.0F),
    DAMAGE_CAUTIOUS(0.0F),
    DANGER_TRAPDOOR(0.0F),
    /**
     * Lit cell, costed like open ground unless a mob sets its own malus.
     */
    LIGHT(0.0F),
    /**
     * Inside an electrified custom collider.
     */
    BLOCKED_ELECTRIFIED(-1.0F),
    /**
     * Walkable, but next to a collider or a blocked cell, so paths keep a little away from walls.
     */
    NEAR_BLOCKED(2.0F),
    /**
     * Walkable, but next to an electrified collider.
     */
    NEAR_ELECTRIFIED(8.0F);

    private final float malus;

    TravelersPathType(float malus) {
        this.malus = malus;
    }

    public float getMalus() {
        return this.malus;
    }
}
