/*
 * Holds an Integer through the generic BeanWrapper base; both constructors defer to it.
 */
package jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.system.gps;

public class FlagPointBeanWrapper extends BeanWrapper<Integer> {

    public FlagPointBeanWrapper() {

    }

    public FlagPointBeanWrapper(Integer bean) {
        super(bean);
    }
}
