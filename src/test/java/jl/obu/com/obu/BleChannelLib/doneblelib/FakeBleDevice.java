package jl.obu.com.obu.BleChannelLib.doneblelib;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Test helper: a remote BLE device on Robolectric's Bluetooth shadows. It offers the fee7 service
 * with a write characteristic and an indicate characteristic (with its 0x2902 descriptor) and
 * accepts every connection at once.
 */
public class FakeBleDevice {
    public static final String SERVICE = "0000fee7-0000-1000-8000-00805f9b34fb";
    public static final UUID   WRITE    = UUID.fromString("0000fec7-0000-1000-8000-00805f9b34fb");
    public static final UUID   INDICATE = UUID.fromString("0000fec8-0000-1000-8000-00805f9b34fb");

    public final BluetoothDevice             device;
    public final BluetoothGattCharacteristic indicate =
            new BluetoothGattCharacteristic(INDICATE, BluetoothGattCharacteristic.PROPERTY_INDICATE, BluetoothGattCharacteristic.PERMISSION_READ);

    public FakeBleDevice(String address, String name) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        final BluetoothGattService service = new BluetoothGattService(UUID.fromString(SERVICE), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        indicate.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(indicate);
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            shadowOf(gatt).addDiscoverableService(service);
            shadowOf(gatt).allowCharacteristicNotification(indicate);
            shadowOf(gatt).notifyConnection(address);
        });
    }

    /**
     * Hands one advertisement to every running LE scan.
     */
    public void advertise() {
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
            callback.onLeScan(device, -60, new byte[0]);
        }
    }

    public BluetoothGatt gatt() {
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        return gatts.get(gatts.size() - 1);
    }

    /**
     * Indicates a value the way Android 13 and later deliver it: beside the characteristic, not on it.
     */
    public void indicate(byte[] value) {
        shadowOf(gatt()).getGattCallback().onCharacteristicChanged(gatt(), indicate, value);
    }
}
