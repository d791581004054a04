public class ModellTimer extends Thread {

    private int hour = 8;
    private int minute = 0;
    private int speed = 1;
    private boolean stopped = true;
    /**
     * All fields are read and written only under this lock, so readers see hour, minute and speed
     * together.
     */
    private Integer lock = new Integer(0);

    /**
     * initializes the ModellTimer with hour, minute, speed and set to start/stop.
     * @param h hour
     * @param m minute
     * @param sp speed-factor (2x, 4x, 8x, ...)
     * @param st stopped or running
     */
    public void setData(int h, int m, int sp, boolean st) {
        // No range check is done. A minute of 75 is kept until the next tick resets it to 0 and
        // advances the hour.
        synchronized (lock) {
            hour = h;
            minute = m;
            speed = sp;
            stopped = st;
        }
    }

    /**
     *
     * @param s new speed
     */
    public void setSpeed(int s) {
        synchronized (lock) {
            speed = s;
        }
    }

    /**
     *
     * @param m new minute
     */
    public void setMinute(int m) {
        synchronized (lock) {
            minute = m;
        }
    }

    /**
     *
     * @param h new hour
     */
    public void setHour(int h) {
        synchronized (lock) {
            hour = h;
        }
    }

    /**
     * after stop, the ModellTimer is running again and increases its time variables every 60/speed seconds
     */
    public void startTime() {
        synchronized (lock) {
            stopped = false;
        }
    }

    /**
     * after stopping the ModellTimer no more increases its time values and stops on the last time (hour/minute-values)
     */
    public void stopTime() {
        synchronized (lock) {
            stopped = true;
        }
    }

    public int getMinute() {
        int m;
        synchronized (lock) {
            m = minute;
        }
        return m;
    }

    public int getHour() {
        int h;
        synchronized (lock) {
            h = hour;
        }
        return h;
    }

    public int getSpeed() {
        int s;
        synchronized (lock) {
            s = speed;
        }
        return s;
    }

    public boolean isStopped() {
        boolean s;
        synchronized (lock) {
            s = stopped;
        }
        return s;
    }

    public String get() {
        String s;
        synchronized (lock) {
            s = String.format("\n%d:%02d speed=%d ", hour, minute, speed);
            if (stopped)
                s += "stopped";
            else
                s += "running";
        }
        return s;
    }

    /**
     * increases the time each (60 / speed) seconds by one minute, if the timer is not paused.
     * With a speed of 0 or less the time stands; the speed is looked at again each second.
     */
    @Override
    public void run() {
        while (true) {
            // The speed is read before sleeping, so a change takes effect only after the current
            // interval ends.
            int sp = getSpeed();
            try {
                // Speed 4 gives 60000/4 = 15000 ms per model minute. Speeds above 60000 give
                // sleep(0).
                sleep(sp > 0 ? 60000 / sp : 1000);
            } catch (InterruptedException e) {
            }
            // A stopped clock keeps sleeping, so after startTime the first tick can come up to one
            // interval later.
            synchronized (lock) {
                if (!stopped && sp > 0) {
                    minute++;
                    if (minute >= 60) {
                        minute = 0;
                        hour++;
                    }

                    // The hour wraps at 24 even if it was set higher by a setter.
                    if (hour >= 24)
                        hour = 0;
                }
            }
        }
    }
}
