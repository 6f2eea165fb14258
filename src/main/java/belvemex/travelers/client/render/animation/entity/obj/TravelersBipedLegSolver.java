/*
 * Two-leg solver whose right leg mirrors the left by negating the side offset; left and right are
 * aliases for legs[0] and legs[1].
 */
package belvemex.travelers.client.render.animation.entity.obj;

public class TravelersBipedLegSolver extends TravelersLegSolver
{
    public final Leg left;
    public final Leg right;

    public TravelersBipedLegSolver(float forward, float side, float range)
    {
        super(new Leg(forward, side, range), new Leg(forward, -side, range));
        this.left = this.legs[0];
        this.right = this.legs[1];
    }
}
