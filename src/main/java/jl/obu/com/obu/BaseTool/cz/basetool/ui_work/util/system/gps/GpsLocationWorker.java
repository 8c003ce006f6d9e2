/*
 * Keeps one process-wide location tracker running and caches the last coordinates it reports.
 * startLocate checks through GpsUtil whether the GPS or network provider is on, and offers a
 * dialog leading to the location settings if neither is. It then builds a LocationTracker using
 * both providers and starts it. Its callbacks write latitude and longitude and, on timeout,
 * provider loss or GPS stop, clear LocationUtils.isLocationing and bit 1 of StateFlag.
 * stopLocation stops and drops the tracker so that a later startLocate can build a new one.
 * Readers get the cached pair with longitude first.
 */
package jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.system.gps;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationProvider;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.log.AndroidConsoleLogPrinter;

public class GpsLocationWorker {
    private static final String TAG = "GpsLocationWorker";
    private LocationTracker tracker;
    /**
     * Written only by onLocationFound; it reads back as 0 until the first fix arrives.
     */
    private double latitude = 0D;
    private double longitude = 0D;
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final GpsLocationWorker ourInstance = new GpsLocationWorker();

    public static GpsLocationWorker getInstance() {
        return ourInstance;
    }

    private GpsLocationWorker() {
    }

    /**
     * Kept in a field so that the negative button's listener can dismiss the dialog that show()
     * returned.
     */
    private AlertDialog gpsPermissionSetTipDialog;

    private void dialogTipOpenGps(Context context) {
        gpsPermissionSetTipDialog = new AlertDialog.Builder(context)
                .setTitle("温馨提示")
                .setMessage("去打开GPS开关")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        gpsPermissionSetTipDialog.dismiss();
                    }
                })
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        context.startActivity(intent);
                    }
                })
                .setCancelable(false)
                .show();
    }

    public void startLocate(Context context) {
        // While a tracker exists, repeated calls do nothing, so no second listener is registered;
        // stopLocation nulls the field to allow a restart.
        if (tracker != null) {
            return;
        }
        boolean isOpen = GpsUtil.isOPen(context);
        AndroidConsoleLogPrinter.d("cz", "startLocate: " + isOpen);
        // Only prompts; the tracker below is still created and started when both providers are
        // off.
        if (!isOpen) {
            dialogTipOpenGps(context);
        }

        // The timeout is 1000*60*60*24 = 86,400,000 ms, that is 24 hours. Updates are requested at
        // most every 1000 ms and every 1 m of movement.
        TrackerSettings settings = new TrackerSettings()
                .setUseGPS(true)
                .setUseNetwork(true)
                .setUsePassive(false)
                .setTimeout(1000 * 60 * 60 * 24)
                .setTimeBetweenUpdates(1000L)
                .setMetersBetweenUpdates(1L);

        tracker = new LocationTracker(context, settings) {

            @Override
            public void onLocationFound(@NonNull Location location) {
                if (null != location) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                }
                // Set on every reported fix, whether or not the location passed the null check.
                LocationUtils.isLocationing = true;
            }

            @Override
            public void onTimeout() {
                LocationUtils.isLocationing = false;
                // Bit 1 of StateFlag is the location bit, so this changes its hex word, for
                // example from "0003" to "0001".
                StateFlag.setLocationState(0);
            }

            @Override
            public void onProviderError(@NonNull ProviderError error) {
                LocationUtils.isLocationing = false;
            }

            @Override
            public void onStatusChanged(@NonNull String provider, int status, Bundle extras) {
                // Only these two statuses clear the flags; AVAILABLE leaves them as they are.
                if (status == LocationProvider.OUT_OF_SERVICE
                        || status == LocationProvider.TEMPORARILY_UNAVAILABLE) {
                    StateFlag.setLocationState(0);
                    LocationUtils.isLocationing = false;
                }
            }

            @Override
            public void onNmeaReceived(long timestamp, String nmea) {
            }


            @Override
            public void onGpsStatusChanged(int event) {
                switch (event) {
                    case GpsStatus.GPS_EVENT_STARTED:
                        AndroidConsoleLogPrinter.i(TAG, "定位启动");

                        break;
                    case GpsStatus.GPS_EVENT_STOPPED:
                        // GPS stopping is treated like a timeout: both the flag and the state bit
                        // are cleared.
                        LocationUtils.isLocationing = false;
                        StateFlag.setLocationState(0);

                        AndroidConsoleLogPrinter.i(TAG, "定位结束");
                        break;
                    case GpsStatus.GPS_EVENT_FIRST_FIX:
                        AndroidConsoleLogPrinter.i(TAG, "第一次定位");
                        break;
                    default:
                        break;
                }
            }
        };
        tracker.startListening();
    }

    public void stopLocation() {
        if (tracker != null) {
            tracker.stopListening();
            tracker = null;
        }
    }
    public Pair<Double, Double> getCurrentLocation() {
        // The first element is longitude, for example (116.4, 39.9), and before any fix it is
        // (0.0, 0.0).
        return new Pair<>(longitude, latitude);
    }

    public String getCurrentLocationStr() {
        // Uses Double's default text, "longitude,latitude", for example "116.4,39.9".
        return longitude + "," + latitude;
    }
}
