/*
 * Static helpers for the device location setting. isOPen asks LocationManager whether the GPS or
 * network provider is enabled. getGpsStatus and setGpsStatus read and write the Settings.Secure
 * integer stored under the key "gps".
 */
package jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.system.gps;

import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;

public class GpsUtil {
    public static boolean isOPen(final Context context) {
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Either provider is enough, so a device with only network location on still counts as
        // open.
        if (gps || network) {
            return true;
        }
        return false;
    }

    public static int getGpsStatus(Context context) {
        // Returns 0 when the key is absent.
        return Settings.Secure.getInt(context.getContentResolver(),
                "gps", 0);
    }

    public static void setGpsStatus(Context context, boolean allow) {
        try {
            // Writes 3 when allowing and 0 otherwise. Any exception, such as a SecurityException
            // raised without permission to write secure settings, is printed and swallowed.
            Settings.Secure.putInt(context.getContentResolver(),
                    "gps", allow ? 3 : 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
