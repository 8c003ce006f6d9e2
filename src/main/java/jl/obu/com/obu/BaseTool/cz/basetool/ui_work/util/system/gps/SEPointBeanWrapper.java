/*
 * Holds an android Location through the generic BeanWrapper base; both constructors defer to it.
 */
package jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.system.gps;

import android.location.Location;

public class SEPointBeanWrapper extends BeanWrapper<Location> {

    public SEPointBeanWrapper() {

    }

    public SEPointBeanWrapper(Location bean) {
        super(bean);
    }
}
