/*
 * Plays a short raw sound with vibration as user feedback. init must run first: it gets the
 * vibrator, reads the ringer mode and prepares a MediaPlayer on the music stream. playSound then
 * starts vibration and playback together. The completion listener rewinds the player and stops
 * vibration when the sound ends. cancel stops vibration only, while release also frees the player,
 * so playSound does nothing until init runs again.
 */
package jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.beep;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import java.io.IOException;

import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.log.AndroidConsoleLogPrinter;
import jl.obu.com.obu.R;

public class BeepUtil {

    private MediaPlayer mediaPlayer;
    /**
     * Cleared by init when the ringer is not in normal mode, and nothing sets it back to true, so
     * a silenced instance stays silent.
     */
    private boolean shouldPlayBeep = true;
    private Vibrator vibrator;


    /**
     * 初始化
     */
    public void init(final Activity attachActivity) {
        init(attachActivity, R.raw.beep);
    }

    /**
     * 初始化
     */
    public void init(final Activity attachActivity, int rawId) {
        // Play on the music stream.
        vibrator = (Vibrator) attachActivity.getSystemService(Context.VIBRATOR_SERVICE);
        // While this activity is in front, the hardware volume keys adjust the same music stream
        // the player uses.
        attachActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // 获取是否为勿扰模式
        AudioManager audioService = (AudioManager) attachActivity.getSystemService(Context.AUDIO_SERVICE);
        // 是否为正常模式
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            shouldPlayBeep = false;
        }

        {

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // When the beep has finished playing, rewind to queue up another one.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer player) {
                    // Rewinding lets the next playSound start the same prepared player again, and
                    // cancelling here ends the looping vibration once the sound finishes.
                    player.seekTo(0);
                    vibrator.cancel();
                }
            });

            AssetFileDescriptor file = attachActivity.getResources().openRawResourceFd(rawId);

            try {
                try {
                    mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                } finally {
                    // The descriptor is closed whether or not setDataSource succeeds, and the
                    // player does not keep ownership of it after the call returns.
                    file.close();
                }
                mediaPlayer.setVolume(1.0f, 1.0f);
                mediaPlayer.prepare();
            } catch (IOException ioe) {
                AndroidConsoleLogPrinter.w("CZLog", ioe.getMessage());
                // A failed load frees and nulls the player, which turns every later playSound into
                // a no-op.
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    /**
     * 播放声音
     */
    public void playSound(Activity attachActivity) {
        playSound(attachActivity, 2000, 0);
    }

    /**
     * 播放声音
     */
    public void playSound(Activity attachActivity, long period, int repeat) {
        // mediaPlayer is null before init and after a failed load or release, so this check also
        // keeps the vibrator from being used before init.
        if (shouldPlayBeep && mediaPlayer != null) {
            // The pattern {0, period} means no delay, then vibrate for period ms, and repeat 0
            // loops it from the start. The default call therefore gives back-to-back 2000 ms
            // pulses until the completion listener or cancel() stops them.
            vibrator.vibrate(new long[]{0, period}, repeat);
            mediaPlayer.start();
            AndroidConsoleLogPrinter.d("CZLog", "beep ...");
        }
    }

    /**
     * 取消
     */
    public void cancel() {
        if (vibrator != null) vibrator.cancel();
    }

    /**
     * 释放
     */
    public void release() {
        cancel();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

}
