package jl.obu.com.obu.BleChannelLib.doneblelib.exception;

/**
 * A write or subscription that could not be started or that the device rejected.
 */
public class WriteDataException extends BleException {

    public WriteDataException(String description) {
        super(ERROR_CODE_WRITE, description);
    }
}
