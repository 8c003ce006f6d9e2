/*
 * Drives GpsLocationWorker through Robolectric's location shadow. A simulated GPS fix must show up
 * as a "longitude,latitude" string and set LocationUtils.isLocationing. A GNSS stop must clear
 * that flag and change only the location part of StateFlag's string. A second test checks that
 * GpsUtil reads back the GPS status it writes.
 */
package jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.system.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class GpsLocationWorkerTest {

    @Test
    public void reportsTheLocationAndClearsTheStateBitWhenGpsStops() {
        Application app = RuntimeEnvironment.getApplication();
        // Without fine-location permission, startLocate could not register for updates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager locationManager =
                shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        GpsLocationWorker worker = GpsLocationWorker.getInstance();
        worker.startLocate(app);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(116.4);
        location.setLatitude(39.9);
        // The fix carries the current time.
        location.setTime(System.currentTimeMillis());
        locationManager.simulateLocation(location);
        // Runs the listener callbacks posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("116.4,39.9", worker.getCurrentLocationStr());
        assertTrue(LocationUtils.isLocationing);

        // With location state 1 and operate state 5, the flag string is "0012"; after the stop it
        // becomes "0010".
        StateFlag.setLocationState(1);
        StateFlag.setOperateState(5);
        assertEquals("0012", StateFlag.getStateFlag());
        locationManager.simulateGnssStatusStopped();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0010", StateFlag.getStateFlag());
        assertFalse(LocationUtils.isLocationing);
        worker.stopLocation();
    }

    @Test
    public void setGpsStatusWritesTheAllowedState() {
        Application app = RuntimeEnvironment.getApplication();
        GpsUtil.setGpsStatus(app, true);
        // Enabling reads back as 3 and disabling as 0.
        assertEquals(3, GpsUtil.getGpsStatus(app));
        GpsUtil.setGpsStatus(app, false);
        assertEquals(0, GpsUtil.getGpsStatus(app));
    }
}
