package jl.obu.com.obu.area.biyadi;

/**
 * 结果返回监听
 */
public interface Callback {
    /**
     * 操作结果返回
     * @param resultStatus 成功或失败的结果信息
     */
   void onResult( ResultStatus resultStatus);
}
