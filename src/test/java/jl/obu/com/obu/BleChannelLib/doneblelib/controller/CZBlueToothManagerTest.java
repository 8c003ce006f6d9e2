package jl.obu.com.obu.BleChannelLib.doneblelib.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CZBlueToothManagerTest {
    /**
     * Counts onBlueToothOpen calls.
     */
    private int opened;
    private final IOnBlueToothCallBack callBack = new IOnBlueToothCallBack() {
        @Override
        public void onBlueToothOpen() {
            opened++;
        }

        @Override
        public void onBlueToothClosed() {
        }
    };

    @Test
    public void opensAndClosesTheAdapter() {
        Context context = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        CZBlueToothManager manager = CZBlueToothManager.getInstance();
        shadowOf(adapter).setEnabled(false);

        // Enabling alone does not call back; TURNING_ON is ignored and only STATE_ON counts.
        manager.open(context, callBack);
        assertTrue(adapter.isEnabled());
        assertEquals(0, opened);
        stateChanged(context, BluetoothAdapter.STATE_TURNING_ON);
        assertEquals(0, opened);
        stateChanged(context, BluetoothAdapter.STATE_ON);
        assertEquals(1, opened);

        // After close, a STATE_ON broadcast no longer reaches the callback.
        manager.close(context);
        assertFalse(adapter.isEnabled());
        stateChanged(context, BluetoothAdapter.STATE_ON);
        assertEquals(1, opened);

        // already on: told at once
        shadowOf(adapter).setEnabled(true);
        // The adapter is already on, so the callback runs at once without a broadcast.
        manager.open(context, callBack);
        assertEquals(2, opened);
    }

    @Test
    public void holdsOneReceiverOnTheContextItWasRegisteredOn() {
        Context context = RuntimeEnvironment.getApplication();
        Context other = context.createConfigurationContext(context.getResources().getConfiguration());
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        CZBlueToothManager manager = CZBlueToothManager.getInstance();
        // opened again while still turning on: one receiver, told once
        shadowOf(adapter).setEnabled(false);
        // A second open while the adapter is still off keeps one receiver, so one broadcast gives
        // one call.
        manager.open(context, callBack);
        shadowOf(adapter).setEnabled(false);
        manager.open(context, callBack);
        stateChanged(context, BluetoothAdapter.STATE_ON);
        assertEquals(1, opened);
        // opened on another context once on: release still removes the receiver
        manager.open(other, callBack);
        assertEquals(2, opened);
        manager.release();
        // After release, the broadcast on the original context no longer counts.
        stateChanged(context, BluetoothAdapter.STATE_ON);
        assertEquals(2, opened);
    }

    /**
     * Robolectric's adapter sends no state broadcast of its own.
     */
    private static void stateChanged(Context context, int state) {
        // Idling the main looper delivers the broadcast to registered receivers.
        context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
