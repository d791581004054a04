import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

public class ModellTimerTest {

    /**
     * at speed 60 a model minute takes one second: the running clock rolls from 23:59 to 0:00 after it,
     * while a stopped one, started before it, still stands
     */
    @Test
    public void runningClockRollsOverStoppedOneStands() throws Exception {
        ModellTimer stopped = new ModellTimer();
        stopped.setData(23, 59, 60, true);
        // started before the running one, so it has had at least as long to move.
        stopped.start();
        ModellTimer running = new ModellTimer();
        running.setData(23, 59, 60, false);
        // taken before start so the measured wait covers the whole model minute.
        long begin = System.currentTimeMillis();
        running.start();

        // the 10 s bound ends the loop on a stuck clock, and the asserts below then fail.
        while (running.get().contains("23:59") && System.currentTimeMillis() - begin < 10000)
            Thread.sleep(10);
        // 900 rather than 1000 ms leaves slack for timer granularity.
        assertTrue(System.currentTimeMillis() - begin >= 900);
        assertEquals("0:00 speed=60 running", running.get().trim());
        assertEquals("23:59 speed=60 stopped", stopped.get().trim());
    }

    /**
     * at speed 0 the clock stands and its thread lives on, so that it runs again at the next speed
     */
    @Test
    public void speedZeroHoldsTheClockUntilANewSpeed() throws Exception {
        ModellTimer timer = new ModellTimer();
        timer.setData(23, 59, 0, false);
        timer.start();
        // longer than a model minute at speed 60, yet at speed 0 nothing moves.
        Thread.sleep(1500);
        assertTrue(timer.isAlive());
        assertEquals("23:59 speed=0 running", timer.get().trim());

        timer.setSpeed(60);
        long begin = System.currentTimeMillis();
        while (timer.get().contains("23:59") && System.currentTimeMillis() - begin < 10000)
            Thread.sleep(10);
        assertEquals("0:00 speed=60 running", timer.get().trim());
    }
}
