package belvemex.travelers.player.movement;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Detección de geometría de obstáculos para vault y wall jump.
 * Trabaja con las formas de colisión de los bloques y AABBs del jugador.
 */
public final class VaultDetector {

    /** Alcance hacia delante. */
    private static final double REACH = 1.2d;

    private VaultDetector() {}

    /**
     * Dirección horizontal unitaria hacia donde mira el jugador; Vec3.ZERO si mira casi en vertical.
     */
    public static Vec3 forward(Player player) {

        Vec3 look = player.getLookAngle();
        Vec3 flat = new Vec3(look.x, 0.0d, look.z);
        // 0.0001 on the squared length is a horizontal length below 0.01.
        return flat.lengthSqr() < 0.0001d ? Vec3.ZERO : flat.normalize();
    }

    /**
     * Busca un hueco delante: libre a la altura de los pies, bloqueado a la de la cabeza,
     * y con espacio para una caja de arrastre. Devuelve la posición del hueco o null.
     */
    @Nullable
    public static BlockPos findGapVault(Player player) {

        Level level = player.level();
        Vec3 fwd = forward(player);
        // An identity comparison works because forward returns this exact constant for a
        // near-vertical look.
        if (fwd == Vec3.ZERO) return null;
        BlockPos feet = player.blockPosition();
        // Rounding the unit vector picks a neighbouring block. (0.6, 0.8) rounds to (1, 1), a
        // diagonal, and (0.3, 0.95) rounds to (0, 1).
        BlockPos ahead = feet.offset((int) Math.round(fwd.x), 0, (int) Math.round(fwd.z));

        boolean feetBlocked = !level.getBlockState(ahead).getCollisionShape(level, ahead).isEmpty();
        boolean headBlocked = !level.getBlockState(ahead.above()).getCollisionShape(level, ahead.above()).isEmpty();
        // A gap means the feet cell has no collision while the head cell does.
        if (feetBlocked || !headBlocked) return null;
        // La caja de arrastre debe caber en el hueco
        AABB crawl = crawlBox(ahead);
        if (!level.noCollision(player, crawl)) return null;
        return ahead;
    }

    private static AABB crawlBox(BlockPos pos) {

        double cx = pos.getX() + 0.5d;
        double cz = pos.getZ() + 0.5d;
        // The box is 0.6 wide and 0.62 tall, centred on the block and starting at its floor.
        return new AABB(cx - 0.3d, pos.getY(), cz - 0.3d,
                cx + 0.3d, pos.getY() + 0.62d, cz + 0.3d);
    }

    /**
     * Busca un punto para subir sobre el bloque de delante, hasta 2 bloques de alto. Devuelve la posición de pie o null.
     */
    @Nullable
    public static BlockPos findUpVault(Player player) {

        Level level = player.level();
        Vec3 fwd = forward(player);
        if (fwd == Vec3.ZERO) return null;
        BlockPos feet = player.blockPosition();
        BlockPos ahead = feet.offset((int) Math.round(fwd.x), 0, (int) Math.round(fwd.z));
        // El bloque de delante a la altura de los pies debe ser sólido.
        boolean feetBlocked = !level.getBlockState(ahead).getCollisionShape(level, ahead).isEmpty();
        if (!feetBlocked) return null;
        // For block return a clear standing spot top with air above it.
        for (int height = 1; height <= 2; height++) {
            // Heights are tried from 1 up, so the lowest spot that fits wins. At height 1, wallTop
            // is the block ahead itself, which is already known to be solid.
            BlockPos top = ahead.above(height);
            BlockPos wallTop = top.below();
            boolean wallSolidBelowTop = !level.getBlockState(wallTop).getCollisionShape(level, wallTop).isEmpty();
            if (!wallSolidBelowTop) continue;
            AABB standing = standBox(top, player);
            if (level.noCollision(player, standing)) {
                return top;
            }
        }
        return null;
    }

    private static AABB standBox(BlockPos pos, Player player) {

        double cx = pos.getX() + 0.5d;
        double cz = pos.getZ() + 0.5d;
        // Half the player's width plus 0.01. With width 0.6 the box is 0.62 wide and 1.85 tall,
        // standing on top of the block.
        float w = player.getBbWidth() / 2.0f + 0.01f;
        return new AABB(cx - w, pos.getY(), cz - w, cx + w, pos.getY() + 1.85d, cz + w);
    }

    /**
     * Normal horizontal de la primera pared que toca el jugador, o null si no toca ninguna.
     */
    @Nullable
    public static Vec3 wallNormal(Player player) {

        Level level = player.level();
        AABB box = player.getBoundingBox();
        // When several walls touch, the first direction in HORIZONTAL order wins.
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            AABB nudged = box.move(dir.getStepX() * 0.06d, 0.0d, dir.getStepZ() * 0.06d);
            if (!level.noCollision(player, nudged)) {
                // The normal points away from the wall. A wall on the +X side gives (-1, 0, 0).
                return new Vec3(-dir.getStepX(), 0.0d, -dir.getStepZ());
            }
        }
        return null;
    }

    /** true si el jugador mira hacia la pared con la normal dada. */
    public static boolean movingIntoWall(Player player, Vec3 wallNormal) {

        Vec3 fwd = forward(player);
        // Below -0.3 means looking into the wall within about 72.5 degrees of its inward
        // direction. A ZERO forward gives 0, so the result is false.
        return fwd.dot(wallNormal) < -0.3d;
    }
}
