/*
 * Holds UUID strings for a working service and an OTA service, each with a receive and a send
 * characteristic, as public non-final instance fields that callers assign.
 */
package jl.obu.com.obu.BleChannelLib.doneblelib.common;

public class BleConstants {

    public String WORK_SERVICE_UUID                  = "";
    public String RECEIVE_CHARACTERISTIC_UUID        = "";
    public String SEND_CHARACTERISTIC_UUID           = "";
    public String OTA_SERVICE_UUID                   = "";
    public String OTA_RECEIVE_CHARACTERISTIC_UUID    = "";
    public String OTA_SEND_CHARACTERISTIC_UUID       = "";

}
