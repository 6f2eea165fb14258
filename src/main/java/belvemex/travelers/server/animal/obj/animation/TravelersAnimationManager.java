/*
 * Tracks animation playback for one entity in two maps keyed by name: integer tick timers and
 * boolean conditions. play() is meant to run once per tick: it seeds a timer from the wrapper's
 * duration on first use, sends the animation and counts down, then returns false once the timer
 * reaches zero. playTransition() builds on play() to chain an intro, a loop and an outro, driven
 * by a condition it samples on each call. A missing timer reads as -1 and a missing condition as
 * false; initialize() and tick() do nothing.
 */
package belvemex.travelers.server.animal.obj.animation;

import belvemex.travelers.TravelersConstants;
import belvemex.travelers.core.TravelersLib;
import belvemex.travelers.server.animal.entity.SmartAnimalBase;

import java.util.HashMap;
import java.util.function.Supplier;

public class TravelersAnimationManager {

    private final HashMap<String, Integer> timers = new HashMap<>();
    private final HashMap<String, Boolean> conditions = new HashMap<>();
    private final SmartAnimalBase entity;

    public TravelersAnimationManager(SmartAnimalBase entity){
        this.entity = entity;
    }

    public void initialize(){

    }

    public void tick(){

    }

    /**
     * Example with duration 3: calls one to three send the animation and leave the timer at 2, 1,
     * then 0; call four finds 0 and returns false. A LOOP animation then has its timer removed, so
     * call five seeds 3 again. Other modes keep returning false until reset.
     */
    public boolean play(TravelersAnimationWrapper animation){
        if(animation.getTickDuration() == 0){
            play(animation.getAnimation());
            return true;
        }
        // A negative duration is never stored, so getTimer returns -1 and every call returns false
        // without sending.
        if(!containsTimer(animation.getAnimation().getName())){
            setTimer(animation.getAnimation().getName(), animation.getTickDuration());
        }
        int remaining = getTimer(animation.getAnimation().getName());
        if(remaining > 0){
            play(animation.getAnimation());
            setTimer(animation.getAnimation().getName(), remaining - 1);
            return true;
        }
        if(animation.getAnimation().getPlaybehaviour() == PlayBehaviourType.LOOP){
            reset(animation);
        }
        return false;
    }

    private void play(TravelersAnimationDefinition a){
        a.sendForEntity(this.entity);
    }

    public void reset(TravelersAnimationWrapper animation){
        if(containsTimer(animation.getAnimation().getName())){
            timers.remove(animation.getAnimation().getName());
        }
    }

    /**
     * The maps are keyed by the three names joined together, so the same trio of animations always
     * shares one state. On the first call the outro timer is set to 0, which blocks it until the
     * intro has finished and reset it. While the condition holds, the intro plays first; the loop
     * plays only when the intro timer reads exactly 0. After the condition turns false, the outro
     * waits one more call, because it plays only when the previous sample was also false. While
     * the outro plays, the intro timer is cleared so the intro replays next time.
     */
    public boolean playTransition(Supplier<Boolean> newCondition, TravelersAnimationWrapper startAnimation, TravelersAnimationWrapper loopedAnimation, TravelersAnimationWrapper outAnimation){
        String identifier = startAnimation.getAnimation().getName()+".to."+loopedAnimation.getAnimation().getName()+".to."+outAnimation.getAnimation().getName();
        String first = identifier+"_first", cur = identifier+"_current", prev = identifier+"_previous";
        if(!containsCondition(first) || !getCondition(first)){
            setCondition(first, true);
            setTimer(outAnimation.getAnimation(), 0);
            setTimer(startAnimation.getAnimation(), startAnimation.getTickDuration());
        }
        // The previous value must be saved before the current one is overwritten; on the first
        // call it reads a missing key, which gives false.
        setCondition(prev, getCondition(cur));
        setCondition(cur, newCondition.get());
        if(getCondition(cur)){
            if(play(startAnimation)){
                return true;
            }
            this.reset(outAnimation);
            if(getTimer(startAnimation.getAnimation().getName()) == 0){
                this.play(loopedAnimation);
                return true;
            }
        } else {
            if(!getCondition(prev)){
                if(play(outAnimation)){
                    reset(startAnimation);
                    return true;
                }
            }
        }
        return false;
    }

    public void setTimer(TravelersAnimationDefinition definition, int time){
        setTimer(definition.getName(), time);
    }
    public void setTimer(String name, int time){
        // A negative value leaves any existing timer unchanged.
        if(time < 0){
            if(TravelersLib.isDebugging()){
                TravelersConstants.LOGGER.info("Ignoring negative timer for {}", name);
            }
            return;
        }
        this.timers.put(name, time);
    }
    /**
     * The -1 sentinel tells a missing timer apart from one that has run down to 0.
     */
    public int getTimer(String name){
        if(!containsTimer(name)){
            if(TravelersLib.isDebugging()){
                TravelersConstants.LOGGER.info("No cooldown named {} is defined", name);
            }
            return -1;
        }
        return this.timers.get(name);
    }

    public boolean containsTimer(String name){
        return timers.containsKey(name);
    }

    public void setCondition(String name, boolean conditionValue){
        this.conditions.put(name, conditionValue);
    }
    public boolean getCondition(String name){
        if(!containsCondition(name)){
            if(TravelersLib.isDebugging()){
                TravelersConstants.LOGGER.info("No condition named {} is defined", name);
            }
            return false;
        }
        return this.conditions.get(name);
    }

    public boolean containsCondition(String name){
        return conditions.containsKey(name);
    }
}
