/*
 * Merges extra collision shapes from TravelersCollisionHandler into the shapes gathered for an
 * entity. If the getter is not a Level or no nearby shapes are found, the incoming list is
 * returned as is.
 */
package belvemex.travelers.handler.v1201.world;

import belvemex.travelers.server.world.TravelersCollisionHandler;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.EntityGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Adds the nearby shapes from {@link TravelersCollisionHandler} to an entity's
 * collision shapes when the getter is a {@link Level}.
 */
public class CollisionHooks {

    public static List<VoxelShape> inject(EntityGetter entityGetter, Entity entity, AABB aabb, List<VoxelShape> shapes) {
        if (entityGetter instanceof Level level) {
            List<VoxelShape> nearby = TravelersCollisionHandler.getNearbyShapesList(level, aabb, entity);
            if (nearby.isEmpty()) return shapes;

            // Copying into a new list leaves the caller's list unmodified; the original shapes
            // come first, followed by the nearby ones.
            List<VoxelShape> result = new ArrayList<>(shapes);
            result.addAll(nearby);
            return result;
        }
        return shapes;
    }
}
