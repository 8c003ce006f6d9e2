/*
 * Holds two retry counts for failed small-packet sends, one for the wx path and one for pure33,
 * built through the nested Builder and shared as a static instance. Builder.create passes the
 * builder to the private constructor, which copies both counts and then stores itself as the
 * shared instance, so getInstance returns whichever config was created last. If no config has been
 * created yet, getInstance builds one from the Builder defaults, 1 and 5. The counts are copied at
 * creation, so changing a Builder afterwards does not change an instance it already made.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.sdk.core;

public class BleConfigHelper {
    private static BleConfigHelper instance;

    private Builder builder;

    /**
     * 获取BleConfigHelper单例实现
     */
    public static BleConfigHelper getInstance() {
        synchronized (BleConfigHelper.class) {
            if (instance == null) {
                synchronized (BleConfigHelper.class) {
                    // Runs only when no config exists yet; the constructor already assigns
                    // instance, and this assignment stores that same object.
                    instance = new Builder()
                            .create();
                }
            }
            return instance;
        }
    }

    private BleConfigHelper(Builder builder) {
        this.builder = builder;
        fillParamFromBuilder(builder);
        // Every create call overwrites the shared instance, so an earlier config is no longer what
        // getInstance returns.
        instance = this;
    }

    /**
     * 通过Builder对象来填充当前对象参数
     */
    private void fillParamFromBuilder(Builder builder) {
        wxSmallBagSendFailureRepeatCount = builder.wxSmallBagSendFailureRepeatCount;
        pure33SmallBagSendFailureRepeatCount = builder.pure33SmallBagSendFailureRepeatCount;
    }

    /**
     * 建造者模式，初始化类对象
     */
    public static class Builder {
        //微信小包发送失败后重发几次
        int wxSmallBagSendFailureRepeatCount = 1;
        //pure33小包发送失败后重发几次
        int pure33SmallBagSendFailureRepeatCount=5;

        public Builder setWxSmallBagSendFailureRepeatCount(int wxSmallBagSendFailureRepeatCount) {
            this.wxSmallBagSendFailureRepeatCount = wxSmallBagSendFailureRepeatCount;
            return this;
        }

        public Builder setPure33SmallBagSendFailureRepeatCount(int pure33SmallBagSendFailureRepeatCount) {
            this.pure33SmallBagSendFailureRepeatCount = pure33SmallBagSendFailureRepeatCount;
            return this;
        }

        // 超时参数不再使用，仅保留接口
        public Builder setPure33SendTimeOut(int pure33SendTimeOut) {
            return this;
        }

        public Builder build() {
            return this;
        }

        /**
         * 返回BleConfigHelper实例
         **/
        public BleConfigHelper create() {
            return new BleConfigHelper(this);
        }
    }

    private int wxSmallBagSendFailureRepeatCount;
    int pure33SmallBagSendFailureRepeatCount;

    //取微信小包失败后重发几次
    public int getWxSmallBagSendFailureRepeatCount() {
        return wxSmallBagSendFailureRepeatCount;
    }

    //取pure33小包失败后重发几次
    public int getPure33SmallBagSendFailureRepeatCount() {
        return pure33SmallBagSendFailureRepeatCount;
    }

}
