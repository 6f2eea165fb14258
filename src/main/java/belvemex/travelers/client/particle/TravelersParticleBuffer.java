/*
 * Stores one emitter's live particles as parallel arrays, packed into slots 0 to size-1. add fills
 * the next free slot from emitter defaults. tick runs each particle through the modules' update
 * pass, velocity integration and the postUpdate pass, then removes expired particles by moving the
 * last slot into the hole. Because removal reorders slots, an index stays valid only within one
 * tick or spawn call.
 */
package belvemex.travelers.client.particle;

/** Dense structure-of-arrays storage for one emitter's live particles. */
public final class TravelersParticleBuffer {
    private int size;
    private final int capacity;
    final double[] x, y, z, oldX, oldY, oldZ, vx, vy, vz;
    final float[] age, lifetime, baseScale, scale, red, green, blue, baseAlpha, alpha, rotation;
    final int[] spriteStart;

    public TravelersParticleBuffer(int capacity) {
        this.capacity = Math.max(1, capacity);
        x=new double[this.capacity]; y=new double[this.capacity]; z=new double[this.capacity];
        oldX=new double[this.capacity]; oldY=new double[this.capacity]; oldZ=new double[this.capacity];
        vx=new double[this.capacity]; vy=new double[this.capacity]; vz=new double[this.capacity];
        age=new float[this.capacity]; lifetime=new float[this.capacity]; baseScale=new float[this.capacity]; scale=new float[this.capacity];
        red=new float[this.capacity]; green=new float[this.capacity]; blue=new float[this.capacity];
        baseAlpha=new float[this.capacity]; alpha=new float[this.capacity]; rotation=new float[this.capacity];
        spriteStart=new int[this.capacity];
    }

    int add(double px, double py, double pz, float lifetime, float scale, int argb) {
        // Returns -1 when full, and the engine stops spawning when it sees that.
        if (size >= capacity) return -1;
        int i = size++;
        oldX[i]=x[i]=px; oldY[i]=y[i]=py; oldZ[i]=z[i]=pz; vx[i]=vy[i]=vz[i]=0;
        age[i]=0; this.lifetime[i]=Math.max(1, lifetime); baseScale[i]=this.scale[i]=scale;
        // For 0x80FF0000, red becomes 1, green and blue become 0, and alpha becomes 128/255, about
        // 0.5.
        red[i]=((argb>>16)&255)/255f; green[i]=((argb>>8)&255)/255f; blue[i]=(argb&255)/255f;
        baseAlpha[i]=alpha[i]=((argb>>>24)&255)/255f; rotation[i]=0; spriteStart[i]=0;
        return i;
    }

    void tick(TravelersParticleModule[] modules, TravelersEmitterContext context) {
        for (int i=0; i<size; i++) {
            // Saving the previous position first lets rendering interpolate between the two ticks.
            oldX[i]=x[i]; oldY[i]=y[i]; oldZ[i]=z[i];
            // Age rises before progress is computed, so with lifetime 20 the first tick sees 0.05
            // and the twentieth sees 1, after which the particle is removed.
            float progress=Math.min(1F,++age[i]/lifetime[i]);
            // Resetting to base values each tick makes module multipliers absolute rather than
            // compounding.
            scale[i]=baseScale[i]; alpha[i]=baseAlpha[i];
            for (TravelersParticleModule module : modules) module.update(this,i,progress,context);
            x[i]+=vx[i]; y[i]+=vy[i]; z[i]+=vz[i];
            for (TravelersParticleModule module : modules) module.postUpdate(this,i,progress,context);
            // Stepping i back processes the particle that remove has just moved into this slot.
            if (age[i]>=lifetime[i]) { remove(i); i--; }
        }
    }

    private void remove(int index) {
        // Removing the last slot only shrinks size; its stale data lies beyond size and is
        // overwritten by the next add.
        int last=--size; if (index==last) return;
        x[index]=x[last]; y[index]=y[last]; z[index]=z[last]; oldX[index]=oldX[last]; oldY[index]=oldY[last]; oldZ[index]=oldZ[last];
        vx[index]=vx[last]; vy[index]=vy[last]; vz[index]=vz[last]; age[index]=age[last]; lifetime[index]=lifetime[last];
        baseScale[index]=baseScale[last]; scale[index]=scale[last]; red[index]=red[last]; green[index]=green[last]; blue[index]=blue[last];
        baseAlpha[index]=baseAlpha[last]; alpha[index]=alpha[last]; rotation[index]=rotation[last]; spriteStart[index]=spriteStart[last];
    }

    public int size(){return size;} public int capacity(){return capacity;}
    public void setVelocity(int i,double dx,double dy,double dz){vx[i]=dx;vy[i]=dy;vz[i]=dz;}
    /**
     * The previous position is reset too, so an offset does not render as motion from the old
     * spot.
     */
    public void offsetPosition(int i,double dx,double dy,double dz){x[i]+=dx;y[i]+=dy;z[i]+=dz;oldX[i]=x[i];oldY[i]=y[i];oldZ[i]=z[i];}
    public void addVelocity(int i,double dx,double dy,double dz){vx[i]+=dx;vy[i]+=dy;vz[i]+=dz;}
    public void multiplyVelocity(int i,float multiplier){vx[i]*=multiplier;vy[i]*=multiplier;vz[i]*=multiplier;}
    public void setScaleMultiplier(int i,float multiplier){scale[i]=baseScale[i]*multiplier;}
    public void setAlphaMultiplier(int i,float multiplier){alpha[i]=baseAlpha[i]*multiplier;}
    public double x(int i){return x[i];} public double y(int i){return y[i];} public double z(int i){return z[i];}
    public double previousX(int i){return oldX[i];} public double previousY(int i){return oldY[i];} public double previousZ(int i){return oldZ[i];}
    public double velocityX(int i){return vx[i];} public double velocityY(int i){return vy[i];} public double velocityZ(int i){return vz[i];}
    public void setPosition(int i,double nextX,double nextY,double nextZ){x[i]=nextX;y[i]=nextY;z[i]=nextZ;}
    public void setSpriteStart(int i,int sprite){spriteStart[i]=sprite;}
}
