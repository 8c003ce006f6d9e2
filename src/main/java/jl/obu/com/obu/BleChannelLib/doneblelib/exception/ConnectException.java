package jl.obu.com.obu.BleChannelLib.doneblelib.exception;

/**
 * A scan by name that found nothing, a failed or lost connection, or an error in the connect flow.
 */
public class ConnectException extends BleException {

    public ConnectException(String description) {
        super(ERROR_CODE_CONNECT, description);
    }

    public ConnectException(Throwable cause) {
        super(ERROR_CODE_CONNECT, String.valueOf(cause));
        initCause(cause);
    }
}
