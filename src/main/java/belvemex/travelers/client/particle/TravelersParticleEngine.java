/*
 * Keeps a static list of running emitter instances that spawn fills, tick advances and render
 * draws as camera-facing quads. Each instance owns a particle buffer sized by its emitter's cap
 * and a Random seeded per emitter. An instance is dropped once its duration has passed and its
 * particles are gone. New particles per tick are limited by one budget shared by all instances.
 */
package belvemex.travelers.client.particle;

import belvemex.travelers.client.azure.common.render.AzBufferSource;
import belvemex.travelers.server.util.helper.TravelersRenderVertex;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Advances particle simulations and submits camera-facing quads for rendering. */
public final class TravelersParticleEngine {
    private TravelersParticleEngine() {}
    private static final List<EmitterInstance> ACTIVE = new ArrayList<>();
    private static int globalBudget = 16_384;
    public static void setGlobalBudget(int budget) { globalBudget = Math.max(128, budget); }
    public static int particleCount() { return ACTIVE.stream().mapToInt(e -> e.particles.size()).sum(); }

    static void spawn(TravelersParticleEffect effect, Vec3 position, long seed) {
        spawn(effect, TravelersEmitterContext.fixed(position), seed);
    }
    static void spawn(TravelersParticleEffect effect, TravelersEmitterContext context, long seed) {
        // Calls from other threads are re-posted to the client thread, so this method only changes
        // ACTIVE there.
        Minecraft mc = Minecraft.getInstance(); if (!mc.isSameThread()) { mc.execute(() -> spawn(effect,context,seed)); return; }
        // Emitters get seed, seed+1, seed+2 and so on, so each one draws its own random sequence.
        int offset=0; for (TravelersEmitter emitter : effect.emitters()) ACTIVE.add(new EmitterInstance(emitter,context,seed+offset++));
    }
    public static void clear() { ACTIVE.clear(); }

    public static void tick() {
        if (Minecraft.getInstance().level == null) { clear(); return; }
        // With a budget of 16384 and 16000 particles alive, only 384 may spawn this tick, and
        // instances earlier in the list take their share first.
        int remaining = Math.max(0, globalBudget - particleCount());
        Iterator<EmitterInstance> it=ACTIVE.iterator();
        while (it.hasNext()) { EmitterInstance e=it.next(); remaining=e.tick(remaining); if (e.done()) it.remove(); }
    }

    public static void render(PoseStack poseStack, SubmitNodeCollector collector, Camera camera, float partialTick) {
        if (ACTIVE.isEmpty()) return;
        AzBufferSource buffers=new AzBufferSource(); Vec3 cam=camera.position(); Quaternionf q=camera.rotation();
        // Quads span the camera's right and up vectors times the particle scale, so a scale of 0.1
        // gives a square 0.2 blocks wide that faces the camera.
        Vector3f right=new Vector3f(1,0,0).rotate(q), up=new Vector3f(0,1,0).rotate(q);
        for (EmitterInstance e : ACTIVE) {
            RenderType type=RenderTypes.entityTranslucent(e.definition.texture); VertexConsumer out=buffers.getBuffer(type);
            TravelersParticleBuffer p=e.particles;
            for (int i=0;i<p.size();i++) {
                float s=p.scale[i];
                // Position is interpolated between the last two ticks by partialTick and made
                // relative to the camera.
                float px=(float)(p.oldX[i]+(p.x[i]-p.oldX[i])*partialTick-cam.x);
                float py=(float)(p.oldY[i]+(p.y[i]-p.oldY[i])*partialTick-cam.y);
                float pz=(float)(p.oldZ[i]+(p.z[i]-p.oldZ[i])*partialTick-cam.z);
                float rx=right.x()*s, ry=right.y()*s, rz=right.z()*s, ux=up.x()*s, uy=up.y()*s, uz=up.z()*s;
                int color=((int)(Math.max(0F,Math.min(1F,p.alpha[i]))*255)<<24)|((int)(p.red[i]*255)<<16)|((int)(p.green[i]*255)<<8)|(int)(p.blue[i]*255);
                // Frames advance at spriteFps against 20 ticks per second: at 10 fps and age 7,
                // advanced is 3.
                int advanced=(int)(p.age[i]*e.definition.spriteFps/20);
                // Looping wraps with modulo; otherwise the last frame is held.
                int frame=e.definition.spriteLoop ? (advanced+p.spriteStart[i])%e.definition.spriteFrames : Math.min(e.definition.spriteFrames-1,advanced+p.spriteStart[i]);
                // Frames run along rows, then down: frame 5 on a 4-column, 2-row sheet gives u0
                // 0.25 and v0 0.5.
                float u0=(float)(frame%e.definition.spriteColumns)/e.definition.spriteColumns, u1=u0+1F/e.definition.spriteColumns;
                float v0=(float)(frame/e.definition.spriteColumns)/e.definition.spriteRows, v1=v0+1F/e.definition.spriteRows;
                put(out,px-rx-ux,py-ry-uy,pz-rz-uz,color,u0,v1); put(out,px-rx+ux,py-ry+uy,pz-rz+uz,color,u0,v0);
                put(out,px+rx+ux,py+ry+uy,pz+rz+uz,color,u1,v0); put(out,px+rx-ux,py+ry-uy,pz+rz-uz,color,u1,v1);
            }
        }
        buffers.submitAll(collector,poseStack);
    }

    private static void put(VertexConsumer out,float x,float y,float z,int color,float u,float v) {
        TravelersRenderVertex.putFull(out,x,y,z,color,u,v,OverlayTexture.NO_OVERLAY,15_728_880,0,1,0);
    }

    private static final class EmitterInstance {
        final TravelersEmitter definition; final TravelersParticleBuffer particles; final TravelersEmitterContext context; final Random random; int tick; float carry; boolean burstPending=true;
        EmitterInstance(TravelersEmitter d,TravelersEmitterContext context,long seed){definition=d;this.context=context;random=new Random(seed);particles=new TravelersParticleBuffer(d.maxParticles);}
        int tick(int allowance) {
            // The burst fires once, on the first tick, and is cut to the remaining allowance
            // rather than deferred.
            if (burstPending) { int n=Math.min(definition.burst,allowance); spawn(n); allowance-=n; burstPending=false; }
            // Fractional rate accumulates in carry, and only whole particles that fit the
            // allowance are taken out: at rate 0.4, carry goes 0.4, 0.8, 1.2, which spawns one
            // particle and leaves 0.2.
            if (tick < definition.duration) { carry += definition.rate; int n=Math.min((int)carry,allowance); carry -= n; spawn(n); allowance-=n; }
            particles.tick(definition.modules,context); tick++; return allowance;
        }
        void spawn(int count) {
            Vec3 origin=context.position();
            // The context position is read once per call; each particle gets the optional random
            // start frame, then every module's spawn hook runs in order, and a full buffer ends
            // the loop early.
            for(int n=0;n<count;n++){int i=particles.add(origin.x,origin.y,origin.z,definition.lifetime,definition.scale,definition.color); if(i<0)return; if(definition.randomStartFrame)particles.setSpriteStart(i,random.nextInt(definition.spriteFrames)); for(TravelersParticleModule m:definition.modules)m.spawn(particles,i,random,context);}
        }
        boolean done(){return tick>=definition.duration&&particles.size()==0;}
    }
}
