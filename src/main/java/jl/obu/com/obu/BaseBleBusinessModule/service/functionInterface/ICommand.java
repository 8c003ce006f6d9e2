/*
 * A unit of business work that runs when execute is called and returns nothing.
 */
package jl.obu.com.obu.BaseBleBusinessModule.service.functionInterface;

/**
 * 可执行的业务命令
 */
public interface ICommand {
    void execute();
}
