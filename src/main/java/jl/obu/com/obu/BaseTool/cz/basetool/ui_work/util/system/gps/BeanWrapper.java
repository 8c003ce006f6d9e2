/*
 * Holds one object of type T for subclasses; the no-argument constructor leaves it null.
 */
package jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.system.gps;

/**
 * 包装一个对象，也可以空建
 */
public class BeanWrapper<T> {

    protected T bean;

    public BeanWrapper() {
    }

    public BeanWrapper(T bean) {
        this.bean = bean;
    }
}
