/*
 * Contract for beans that parse hex text and copy their values into another instance.
 */
package jl.obu.com.obu.BaseBleBusinessModule.service.bean;

public interface IBean<T> {
    void setData(String hexData);
    void copyPropertyTo(T target);
}
