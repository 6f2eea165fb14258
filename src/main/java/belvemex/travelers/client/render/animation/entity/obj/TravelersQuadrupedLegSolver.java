/*
 * Fixes four legs in the order back-left, back-right, front-left, front-right, and exposes them by
 * name as aliases of the inherited array. The field initializers run after the superclass
 * constructor has stored the array, so indices 0 to 3 are filled. Back legs sit at backwardCenter
 * + backward and front legs at forwardCenter + forward. Left legs use +side and right legs use
 * -side, and each pair has its own range.
 */
package belvemex.travelers.client.render.animation.entity.obj;

public class TravelersQuadrupedLegSolver extends TravelersLegSolver {
    public final Leg backLeft = legs[0];
    public final Leg backRight = legs[1];
    public final Leg frontLeft = legs[2];
    public final Leg frontRight = legs[3];

    public TravelersQuadrupedLegSolver(float forwardCenter, float forward, float backwardCenter, float backward, float side, float frontRange, float backRange) {
        super(
            new Leg(backwardCenter + backward, side,  backRange),
            new Leg(backwardCenter + backward, -side, backRange),
            new Leg(forwardCenter + forward,   side,  frontRange),
            new Leg(forwardCenter + forward,   -side, frontRange)
        );
    }
}
