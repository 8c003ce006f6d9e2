/*
 * Checks that BeepUtil plays its sound and runs a looping vibration that stops once the sound
 * completes. A fake media info provider gives the sound a fixed length, so the main looper's
 * virtual clock decides when playback ends.
 */
package jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.beep;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVibrator;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BeepUtilTest {

    @Test
    public void playsTheBeepAndVibratesUntilItEnds() {
        // Every data source reports a 300 ms duration, so idling 400 ms below passes the
        // completion point.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(300, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));

        BeepUtil beepUtil = new BeepUtil();
        beepUtil.init(activity);
        beepUtil.playSound(activity);

        assertTrue(vibrator.isVibrating());
        // Pattern {0, 2000} means no delay, then 2000 ms on; a repeat index of 0 loops the pattern
        // from its start until cancelled.
        assertArrayEquals(new long[]{0, 2000}, vibrator.getPattern());
        assertEquals(0, vibrator.getRepeat());

        // The sound's completion stops the looping vibration.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(vibrator.isVibrating());
        // Frees the player so the next test starts without it.
        beepUtil.release();
    }
}
