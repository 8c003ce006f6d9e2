/*
 * Checks that TTSController holds text spoken before its engine is ready. The text is spoken only
 * after the test calls the engine's init listener with SUCCESS.
 */
package jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.speech.tts.TextToSpeech;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TTSControllerTest {

    @Test
    public void textQueuedBeforeInitIsSpokenOnceTheEngineIsReady() {
        TTSController controller = TTSController.getInstance();
        controller.init(RuntimeEnvironment.getApplication());
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());

        controller.speakAdd("你好");
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing is spoken before the engine reports init.
        assertNull(engine.getLastSpokenText());

        // Stands in for the engine finishing its startup.
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Gives the queued text 1000 ms of looper time to be spoken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("你好", engine.getLastSpokenText());
        controller.realse();
    }
}
