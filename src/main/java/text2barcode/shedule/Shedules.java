/*
 * Both tasks share one daemon timer, so they run one after the other on its thread and cancel
 * stops both; the timer does not keep the process alive.
 */
package text2barcode.shedule;

import java.util.Timer;

/**
 * Runs the licence and advertising tasks on a daemon timer: soon after start, then hourly.
 */
public class Shedules {

    private static final long DELAY = 5 * 1000;
    private static final long PERIOD = 60 * 60 * 1000;

    private Timer timer;

    public void scheduleTasks() {
        timer = new Timer("Shedules", true);
        timer.schedule(new LicenseTask(), DELAY, PERIOD);
        timer.schedule(new AdvertisingTask(), DELAY, PERIOD);
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
        }
    }

}
