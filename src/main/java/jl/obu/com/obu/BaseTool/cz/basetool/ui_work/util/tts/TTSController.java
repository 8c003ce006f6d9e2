/*
 * Lazily created singleton around Android TextToSpeech. init builds the engine with this object as
 * its init listener, and onInit later records whether the engine is ready. speakAdd and
 * speakRightNow only post messages; the handler speaks them with QUEUE_ADD or QUEUE_FLUSH once
 * ready, and until then re-posts them.
 */
package jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.tts;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;

import java.util.HashMap;
import java.util.Locale;

import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.log.AndroidConsoleLogPrinter;

/**
 * Text To Speech 语音合成 文本到语音
 *
 */
public class TTSController implements TextToSpeech.OnInitListener {
    /**
     * Null until init is called; while it is null, the handler drops speak requests.
     */
    private TextToSpeech textToSpeech;

    /**
     * Set only by onInit, which the engine calls asynchronously some time after construction.
     */
    private boolean isInit = false;
    private static TTSController mManager;
    private static final int SPEAK_ADD = 0, SPEAK_FLUSH = 1;
    private static final String TAG = "TTSControler";

    /**
     * Passed to every speak call; holds the stream key so speech plays on the music stream.
     */
    private HashMap<String, String> speakParams = new HashMap<>();

    // 未初始化完成时，每隔1秒重新投递一次
    private Handler speakHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SPEAK_ADD:
                    if (textToSpeech != null) {
                        if (isInit) {
                            textToSpeech.speak(msg.obj.toString(),
                                    TextToSpeech.QUEUE_ADD, speakParams);
                        } else {
                            // A new message carries the same text because the one being handled is
                            // recycled once handleMessage returns; if onInit reported failure, the
                            // text keeps being re-posted every second.
                            speakHandler.sendMessageDelayed(speakHandler
                                    .obtainMessage(SPEAK_ADD, msg.obj), 1000);
                        }
                    }
                    break;
                case SPEAK_FLUSH:
                    if (textToSpeech != null) {
                        if (isInit) {
                            // QUEUE_FLUSH discards whatever the engine has queued and speaks this
                            // text at once.
                            textToSpeech.speak(msg.obj.toString(),
                                    TextToSpeech.QUEUE_FLUSH, speakParams);
                        } else {
                            speakHandler.sendMessageDelayed(speakHandler
                                    .obtainMessage(SPEAK_FLUSH, msg.obj), 1000);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * After realse clears mManager, the next call builds a new controller that needs init again.
     */
    public static TTSController getInstance() {
        if (mManager == null)
            mManager = new TTSController();
        return mManager;
    }

    public void init(Context context) {
        if (textToSpeech == null) {
            // Only the first init creates the engine, so a later call with a different Context
            // keeps the first engine.
            textToSpeech = new TextToSpeech(context, this);
        }
        // The stream parameter is filled only once, on the first init.
        if (speakParams.size() < 1) {
            speakParams.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_MUSIC));
        }
    }

    @Override
    public void onInit(int state) {
        // Only on success does queued text get spoken.
        if (state == TextToSpeech.SUCCESS) {
            textToSpeech.setLanguage(Locale.CHINESE);
            isInit = true;
            AndroidConsoleLogPrinter.e(TAG, "TTS初始化成功");
        } else {
            AndroidConsoleLogPrinter.e(TAG, "TTS初始化失败");
            isInit = false;
        }
    }

    public boolean isInit() {
        return isInit;
    }

    public void speakAdd(String str) {
        // Posting rather than speaking directly lets text sent before initialization wait until
        // the engine is ready.
        speakHandler.sendMessage(speakHandler.obtainMessage(SPEAK_ADD, str));
        AndroidConsoleLogPrinter.e(TAG, "speakAdd: " + str);
    }

    /**
     * 立即打断播放
     *
     * @param str 要播放的文本
     */
    public void speakRightNow(String str) {
        speakHandler.sendMessage(speakHandler.obtainMessage(SPEAK_FLUSH, str));
    }

    /**
     * 停止播放
     */
    public void stop() {
        // Interrupts the current and queued speech but keeps the engine usable.
        if (textToSpeech != null)
            textToSpeech.stop();
    }

    /**
     * 释放单例
     */
    public void realse() {
        if (textToSpeech != null) {
            textToSpeech.stop();
            // shutdown releases the engine, so this instance can no longer speak.
            textToSpeech.shutdown();
        }
        if (null != mManager) {
            // Dropping the static reference makes getInstance create a fresh controller next time.
            mManager = null;
        }
    }

}
