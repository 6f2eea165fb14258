/*
 * Wall-clock timer in milliseconds: mark arms it with a deadline of now plus a duration, check is
 * true once armed and past that deadline, and checkReset disarms it when it fires.
 */
package belvemex.travelers.client.azure.core.utils;

public class Timer {

    private final long duration;
    private boolean enabled;
    private long time;

    public Timer(long duration) {
        this.duration = duration;
    }

    public long getRemaining() {
        // Negative once the deadline has passed.
        return this.time - System.currentTimeMillis();
    }

    public void mark() {
        this.mark(this.duration);
    }

    public void mark(long duration) {
        this.enabled = true;
        this.time = System.currentTimeMillis() + duration;
    }

    public void reset() {
        this.enabled = false;
    }

    public boolean checkReset() {
        boolean fired = this.check();

        if (fired)
            this.reset();

        return fired;
    }

    public boolean check() {
        return this.enabled && this.isTime();
    }

    public boolean isTime() {
        return System.currentTimeMillis() >= this.time;
    }

    /**
     * Arms itself when idle, so repeated calls fire about once per duration.
     */
    public boolean checkRepeat() {
        if (!this.enabled)
            this.mark();

        return this.checkReset();
    }
}
