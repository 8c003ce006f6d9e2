/*
 * Checks two timers. TimeCounter posts numbered ticks on the main looper until stopped. MyTimer
 * calls its listener once after a timeout, and a restart replaces the pending timer. MyTimer fires
 * on real time, so its test waits on a latch rather than idling the looper.
 */
package jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class TimersTest {

    @Test
    public void timeCounterTicksEachIntervalUntilStopped() {
        final List<Integer> ticks = new ArrayList<>();
        TimeCounter counter = new TimeCounter();
        counter.setTimeCallBack(new TimeCounter.TimeCallBack() {
            @Override
            public void onTime(int time, long delay) {
                ticks.add(time);
            }
        });
        counter.startCount();
        // 3500 ms of virtual time yields ticks 1, 2 and 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        counter.stopCount();
        // A further 3000 ms after stopCount adds no ticks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));

        assertEquals(List.of(1, 2, 3), ticks);
        counter.onDestroy();
    }

    @Test
    public void myTimerFiresOnceAfterTheOvertime() throws Exception {
        final CountDownLatch fired = new CountDownLatch(1);
        final AtomicInteger count = new AtomicInteger();
        // A one-element array so the anonymous listener can write the value back.
        final boolean[] effective = {true};
        MyTimer timer = new MyTimer();
        timer.setOverTimeListener(new MyTimer.OverTimeListener() {
            @Override
            public void OnOverTime(boolean isEffective) {
                effective[0] = isEffective;
                count.incrementAndGet();
                fired.countDown();
            }
        });
        // A restart before the timeout replaces the pending timer.
        timer.startTimer(300);
        timer.startTimer(50);

        // Waits up to 5 s of real time; the 50 ms timer must fire well before that.
        assertTrue(fired.await(5, TimeUnit.SECONDS));
        // The listener gets false here.
        assertFalse(effective[0]);
        // Sleeps past the first 300 ms timeout so a leftover first timer would raise the count to
        // 2.
        Thread.sleep(500);
        assertEquals(1, count.get());
    }
}
