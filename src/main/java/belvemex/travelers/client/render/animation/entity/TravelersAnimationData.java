/*
 * Holds one entity's client animation state: a swing buffer bound to this data, an optional leg
 * solver, bones keyed by name, and the facing and physics flags. tick updates the legs at the
 * entity's scale, then runs the status hook.
 */
package belvemex.travelers.client.render.animation.entity;

import belvemex.travelers.client.render.animation.entity.obj.TravelersBoneState;
import belvemex.travelers.client.render.animation.entity.obj.TravelersChainBuffer;
import belvemex.travelers.client.render.animation.entity.obj.TravelersLegSolver;
import belvemex.travelers.server.animal.entity.SmartAnimalBase;

import java.util.HashMap;
import java.util.Map;

public class TravelersAnimationData
{
    public final TravelersChainBuffer chainBuffer;
    public final TravelersLegSolver legSolver;
    public final Map<String, TravelersBoneState> boneMap = new HashMap<>();
    public boolean canFace = true;
    public boolean physicsEnabled = true;

    public TravelersAnimationData()
    {
        this.chainBuffer = new TravelersChainBuffer(this);
        this.legSolver = createLegSolver();
    }

    protected TravelersLegSolver createLegSolver()
    {
        // Null by default, which makes tick skip the leg update.
        return null; // override to implement leg instances
    }

    public void tick(SmartAnimalBase base)
    {
        if (this.legSolver != null)
        {
            this.legSolver.update(base, base.getScale());
        }

        updateAnimatorStatus(base);
    }

    /**
     * Empty hook that subclasses fill in; it runs after the leg update on every tick.
     */
    protected void updateAnimatorStatus(SmartAnimalBase base)
    {

    }
}
