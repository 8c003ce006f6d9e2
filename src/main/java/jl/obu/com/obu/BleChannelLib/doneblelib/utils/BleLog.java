/*
 * Passes debug-level messages straight through to Android's Log.d.
 */
package jl.obu.com.obu.BleChannelLib.doneblelib.utils;

import android.util.Log;

public class BleLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
