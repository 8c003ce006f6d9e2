package jl.obu.com.obu;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The app's part in the tests: SDK calls run on a background thread, as an app runs them, while
 * the main looper goes on with the SDK's posted work and timers.
 */
public class AppHost {
    private static final ExecutorService APP_THREAD = Executors.newSingleThreadExecutor();

    public static <T> T run(Callable<T> call) throws Exception {
        Future<T> result = APP_THREAD.submit(call);
        while (!result.isDone()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return result.get();
    }
}
