/*
 * A single callback with which an object frees what it holds when it is torn down.
 */
package jl.obu.com.obu.BaseTool.cz.basetool.ui_work.interfaces;

/**
 * 释放资源
 */
public interface IDestroy {
    void onDestroy();
}
