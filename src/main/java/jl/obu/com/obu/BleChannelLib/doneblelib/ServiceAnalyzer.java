package jl.obu.com.obu.BleChannelLib.doneblelib;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * One instance per service UUID string. get2UUID sorts the service's characteristics by their
 * properties; BleManager writes to UUID_WRITE and subscribes to UUID_INDICATE, else UUID_NOFITY.
 */
public class ServiceAnalyzer {

    private static final Map<String, ServiceAnalyzer> instances = new HashMap<>();

    public UUID UUID_INDICATE;
    public UUID UUID_WRITE;
    public UUID UUID_NOFITY;

    private final String serviceUuid;

    private ServiceAnalyzer(String serviceUuid) {
        this.serviceUuid = serviceUuid;
    }

    public static synchronized ServiceAnalyzer getInstance(String serviceUuid) {
        ServiceAnalyzer analyzer = instances.get(serviceUuid);
        if (analyzer == null) {
            analyzer = new ServiceAnalyzer(serviceUuid);
            instances.put(serviceUuid, analyzer);
        }
        return analyzer;
    }

    /**
     * Leaves the UUIDs as they are when the gatt does not offer the service.
     */
    public void get2UUID(BluetoothGatt gatt) {
        BluetoothGattService service = gatt.getService(UUID.fromString(serviceUuid));
        if (service == null) {
            return;
        }
        for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
            int properties = characteristic.getProperties();
            if ((properties & (BluetoothGattCharacteristic.PROPERTY_WRITE
                    | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                UUID_WRITE = characteristic.getUuid();
            }
            if ((properties & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                UUID_INDICATE = characteristic.getUuid();
            }
            if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                UUID_NOFITY = characteristic.getUuid();
            }
        }
    }

    /**
     * Clears the UUIDs of every service, so the next connection finds them anew.
     */
    public static synchronized void resetUUIDS() {
        for (ServiceAnalyzer analyzer : instances.values()) {
            analyzer.UUID_INDICATE = null;
            analyzer.UUID_WRITE = null;
            analyzer.UUID_NOFITY = null;
        }
    }
}
