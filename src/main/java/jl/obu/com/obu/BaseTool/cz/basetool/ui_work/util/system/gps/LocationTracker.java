/*
 * Requests location updates from the GPS, network and passive providers chosen in TrackerSettings;
 * location updates and the timeout run on the main looper. Subclasses receive fixes through
 * onLocationFound and provider failures through onProviderError. When GPS is used, they also get
 * status events and, on N and later, NMEA sentences. startListening and stopListening bracket a
 * session guarded by isListening, so repeated calls do nothing. Each fix re-arms a timeout that
 * calls onTimeout after settings.timeout milliseconds of silence, without stopping updates.
 */
package jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.system.gps;

import android.content.Context;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 按 TrackerSettings 向系统的定位提供者申请位置更新，回调都在主线程。
 * 超过 timeout 毫秒没有收到新位置时回调 onTimeout，之后继续监听。
 */
public abstract class LocationTracker implements LocationListener {

    private final LocationManager locationManager;
    private final TrackerSettings settings;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean isListening = false;
    /**
     * Holds a GnssStatus.Callback on Android N and later, or a GpsStatus.Listener below, matching
     * the casts in stopListening.
     */
    private Object gnssCallback;
    private OnNmeaMessageListener nmeaListener;

    /**
     * One shared instance, so restartTimeout can remove a pending post before posting again.
     */
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            onTimeout();
        }
    };

    public LocationTracker(Context context, TrackerSettings settings) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.settings = settings;
    }

    public abstract void onLocationFound(Location location);

    public abstract void onTimeout();

    public void onProviderError(ProviderError error) {
    }

    public void onNmeaReceived(long timestamp, String nmea) {
    }

    /**
     * @param event GpsStatus.GPS_EVENT_STARTED / GPS_EVENT_STOPPED / GPS_EVENT_FIRST_FIX
     */
    public void onGpsStatusChanged(int event) {
    }

    /**
     * Each provider is requested in its own try, so one that fails is reported and the rest still
     * start; the timeout is armed even if every provider failed.
     */
    public void startListening() {
        if (isListening) {
            return;
        }
        isListening = true;
        List<String> providers = new ArrayList<>();
        if (settings.useGPS) providers.add(LocationManager.GPS_PROVIDER);
        if (settings.useNetwork) providers.add(LocationManager.NETWORK_PROVIDER);
        if (settings.usePassive) providers.add(LocationManager.PASSIVE_PROVIDER);
        for (String provider : providers) {
            try {
                locationManager.requestLocationUpdates(provider, settings.timeBetweenUpdates,
                        settings.metersBetweenUpdates, this, Looper.getMainLooper());
            } catch (RuntimeException e) {
                // 没有定位权限，或设备没有这个提供者
                onProviderError(new ProviderError(provider, e.getMessage()));
            }
        }
        if (settings.useGPS) {
            try {
                listenGpsStatus();
            } catch (RuntimeException e) {
                onProviderError(new ProviderError(LocationManager.GPS_PROVIDER, e.getMessage()));
            }
        }
        restartTimeout();
    }

    /**
     * Cancels the pending timeout first, so onTimeout cannot fire after stopping, then removes the
     * location listener and whichever status listeners listenGpsStatus stored.
     */
    public void stopListening() {
        if (!isListening) {
            return;
        }
        isListening = false;
        handler.removeCallbacks(timeoutTask);
        locationManager.removeUpdates(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (gnssCallback != null) locationManager.unregisterGnssStatusCallback((GnssStatus.Callback) gnssCallback);
            if (nmeaListener != null) locationManager.removeNmeaListener(nmeaListener);
        } else if (gnssCallback != null) {
            locationManager.removeGpsStatusListener((GpsStatus.Listener) gnssCallback);
        }
        gnssCallback = null;
        nmeaListener = null;
    }

    /**
     * On N and later the GNSS callbacks are mapped to the GpsStatus event constants, so
     * onGpsStatusChanged sees the same values on both paths; below N the listener's event passes
     * through as is.
     */
    private void listenGpsStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            GnssStatus.Callback callback = new GnssStatus.Callback() {
                @Override
                public void onStarted() {
                    onGpsStatusChanged(GpsStatus.GPS_EVENT_STARTED);
                }

                @Override
                public void onStopped() {
                    onGpsStatusChanged(GpsStatus.GPS_EVENT_STOPPED);
                }

                @Override
                public void onFirstFix(int ttffMillis) {
                    onGpsStatusChanged(GpsStatus.GPS_EVENT_FIRST_FIX);
                }
            };
            locationManager.registerGnssStatusCallback(callback, handler);
            gnssCallback = callback;
            nmeaListener = new OnNmeaMessageListener() {
                @Override
                public void onNmeaMessage(String message, long timestamp) {
                    onNmeaReceived(timestamp, message);
                }
            };
            locationManager.addNmeaListener(nmeaListener, handler);
        } else {
            GpsStatus.Listener listener = new GpsStatus.Listener() {
                @Override
                public void onGpsStatusChanged(int event) {
                    LocationTracker.this.onGpsStatusChanged(event);
                }
            };
            locationManager.addGpsStatusListener(listener);
            gnssCallback = listener;
        }
    }

    /**
     * Example: timeout 5000; a fix at 0 ms schedules onTimeout for 5000, and a fix at 3000 moves
     * it to 8000. After it fires, nothing is rescheduled until the next fix, so a long silence
     * gives one onTimeout.
     */
    private void restartTimeout() {
        handler.removeCallbacks(timeoutTask);
        if (settings.timeout > 0) {
            handler.postDelayed(timeoutTask, settings.timeout);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        restartTimeout();
        onLocationFound(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
        // Reported with a message such as "gps: disabled"; re-enabling the provider is not
        // reported.
        onProviderError(new ProviderError(provider, "disabled"));
    }
}
