/*
 * Drives a three-clip animation sequence (start, loop, out) for the entity given to the
 * constructor, one step per playTransition call. Each distinct trio of clip names gets its own
 * AnimationState in a map, which holds the current phase and a call counter. The entry is created
 * on first use and removed once the out clip has been sent for its full duration. Passing
 * play=true moves the state forward through start into loop, and passing false winds it down
 * through out. The return value tells the caller whether the sequence is still active.
 */
package belvemex.travelers.server.animal.entity.other;

import belvemex.travelers.server.animal.entity.SmartAnimalBase;
import belvemex.travelers.server.animal.obj.animation.TravelersAnimationWrapper;

import java.util.HashMap;
import java.util.Map;

public class TravelersAnimalAnimationModule {
    /**
     * Keyed by the joined names of the start, loop and out clips, so any two calls that use the
     * same three clip names share progress.
     */
    private final Map<String,AnimationState> animationMap = new HashMap<>();
    private final SmartAnimalBase base;

    public TravelersAnimalAnimationModule(SmartAnimalBase base) {
        this.base = base;
    }

    private enum Phase {
        IDLE,  // not started
        START, // playing start clip
        LOOP,  // looping middle
        OUT    // playing stop clip
    }

    private static class AnimationState {
        /**
         * Counts calls spent in the current phase and is reset to 0 on every phase change.
         */
        int ticks;
        Phase phase;
        /**
         * Holds the last value passed with play=true, and stop calls reuse it while the out clip
         * runs.
         */
        boolean stopInPlace;

        AnimationState(Phase phase) {
            this.phase = phase;
        }
    }

    public boolean playTransition(boolean play, TravelersAnimationWrapper startAnim, TravelersAnimationWrapper loopAnim, TravelersAnimationWrapper outAnim) {
        return playTransition(play, false, startAnim, loopAnim, outAnim);
    }

    public boolean playTransition(boolean play, boolean stopInPlace, TravelersAnimationWrapper startAnim, TravelersAnimationWrapper loopAnim, TravelersAnimationWrapper outAnim) {
        String key = startAnim.getAnimation().getName() + "." + loopAnim.getAnimation().getName() + "." + outAnim.getAnimation().getName();
        AnimationState state = animationMap.computeIfAbsent(key, k -> new AnimationState(Phase.IDLE));
        int startDur = startAnim.getTickDuration();
        int outDur   = outAnim.getTickDuration();
        if (play) {
            state.stopInPlace = stopInPlace;
            switch (state.phase) {
                case IDLE -> {
                    // begin at START
                    state.phase = Phase.START;
                    state.ticks = 0;
                }
                // Reversing during OUT skips the start clip and sends the loop clip in this same
                // call.
                case OUT -> {
                    // user reversed OUT → jump straight into LOOP
                    state.phase = Phase.LOOP;
                    state.ticks = 0;
                    loopAnim.getAnimation().sendForEntity(base);
                    applyStopInPlace(state);
                    return true;
                }
                case START, LOOP -> {
                    // still in start or already looping—handled below
                }
            }
            if (state.phase == Phase.START) {
                // The post-increment means the start clip is sent startDur times before the
                // switch. Example: with startDur=3, start is sent on the calls with ticks 0, 1 and
                // 2, and the fourth call enters LOOP and sends the loop clip.
                if (state.ticks++ < startDur) {
                    startAnim.getAnimation().sendForEntity(base);
                } else {
                    // done start → enter LOOP
                    state.phase = Phase.LOOP;
                    state.ticks = 0;
                    loopAnim.getAnimation().sendForEntity(base);
                }
                applyStopInPlace(state);
                return true;
            } else if (state.phase == Phase.LOOP) {
                loopAnim.getAnimation().sendForEntity(base);
                applyStopInPlace(state);
                return true;
            }
            applyStopInPlace(state);
            return true;
        } else {
            // play == false: we want to go to OUT
            switch (state.phase) {
                case IDLE -> {
                    // never started, nothing to do
                    return false;
                }
                // This shares the tick counter with the play branch, so a stop request only
                // finishes the remaining start ticks. On the call that completes them, the out
                // clip is sent as well.
                case START -> {
                    // user abandoned before start finished
                    if (state.ticks++ < startDur) {
                        // keep finishing START until done
                        startAnim.getAnimation().sendForEntity(base);
                        applyStopInPlace(state);
                        return true;
                    }
                    // just finished START → fall into OUT
                    state.phase = Phase.OUT;
                    state.ticks = 0;
                }
                case LOOP -> {
                    // start reversal
                    state.phase = Phase.OUT;
                    state.ticks = 0;
                }
                case OUT -> {
                    // already reversing
                }
            }
            if (state.phase == Phase.OUT) {
                outAnim.getAnimation().sendForEntity(base);
                applyStopInPlace(state);
                // The pre-increment means that with outDur=2 the out clip is sent on two calls.
                // The second call removes the state and returns false, so the next play call
                // begins again from a fresh IDLE state.
                if (++state.ticks >= outDur) {
                    // finished reverse → remove state
                    animationMap.remove(key);
                    return false;
                }
                return true;
            }
            animationMap.put(key, state);
            return true;
        }
    }

    private void applyStopInPlace(AnimationState state) {
        if (state.stopInPlace)
            base.stopInPlace();
    }
}
