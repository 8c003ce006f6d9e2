package jl.obu.com.obu;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.Consumer;

import jl.obu.com.obu.BaseBleBusinessModule.service.JuLiBleSDK;
import jl.obu.com.obu.BaseBleBusinessModule.service.ServiceStatus;
import jl.obu.com.obu.basearea.ResultJLCallback;
import standin.StandInObu;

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

    //回调式的SDK调用：返回回调收到的结果
    public static ServiceStatus call(final Consumer<ResultJLCallback> job) throws Exception {
        final ServiceStatus[] result = new ServiceStatus[1];
        run(() -> {
            job.accept(status -> result[0] = status);
            return null;
        });
        return result[0];
    }

    //应用退出：释放SDK，设备关机
    public static void close(final JuLiBleSDK sdk, StandInObu obu) throws Exception {
        run(() -> {
            sdk.DestryClose();
            return null;
        });
        obu.powerOff();
    }
}
