/*
 * Fluent builder for LocationTracker: each setter returns this for chaining, and the tracker reads
 * the package-private fields in startListening. The defaults use GPS and network but not passive,
 * with no timeout.
 */
package jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.system.gps;

/**
 * LocationTracker 的设置
 */
public class TrackerSettings {

    boolean useGPS = true;
    boolean useNetwork = true;
    boolean usePassive = false;
    /**
     * 超过这么多毫秒没有收到定位结果则回调 onTimeout，不大于0则不超时
     */
    long timeout = -1;
    /**
     * Minimum milliseconds and meters between updates, passed straight to requestLocationUpdates;
     * 0 meters applies no distance filter.
     */
    long timeBetweenUpdates = 1000;
    float metersBetweenUpdates = 0;

    public TrackerSettings setUseGPS(boolean useGPS) {
        this.useGPS = useGPS;
        return this;
    }

    public TrackerSettings setUseNetwork(boolean useNetwork) {
        this.useNetwork = useNetwork;
        return this;
    }

    public TrackerSettings setUsePassive(boolean usePassive) {
        this.usePassive = usePassive;
        return this;
    }

    public TrackerSettings setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    public TrackerSettings setTimeBetweenUpdates(long timeBetweenUpdates) {
        this.timeBetweenUpdates = timeBetweenUpdates;
        return this;
    }

    public TrackerSettings setMetersBetweenUpdates(float metersBetweenUpdates) {
        this.metersBetweenUpdates = metersBetweenUpdates;
        return this;
    }
}
