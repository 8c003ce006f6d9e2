package jl.obu.com.obu.BleChannelLib.doneblelib.conn;

import jl.obu.com.obu.BleChannelLib.doneblelib.exception.BleException;

/**
 * Base of the operation callbacks. onInitiatedResult tells whether the request could be started;
 * the outcome follows later as onSuccess (in the subclasses) or onFailure.
 */
public abstract class BleCallback {

    public abstract void onFailure(BleException exception);

    public abstract void onInitiatedResult(boolean result);

}
