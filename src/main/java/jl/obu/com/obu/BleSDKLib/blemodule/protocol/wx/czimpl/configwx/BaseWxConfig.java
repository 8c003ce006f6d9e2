/*
 * Mutable settings bean for the WeChat protocol, holding a single flag for MAC identity
 * authentication that is true until setIS_WX_MAC_AUTH changes it.
 */
package jl.obu.com.obu.BleSDKLib.blemodule.protocol.wx.czimpl.configwx;

public class BaseWxConfig  {

    private static final String TAG = "BaseWxConfig";

    private boolean IS_WX_MAC_AUTH = true;//微信协议的身份认证
    public boolean isIS_WX_MAC_AUTH() {
        return IS_WX_MAC_AUTH;
    }

    public void setIS_WX_MAC_AUTH(boolean IS_WX_MAC_AUTH) {
        this.IS_WX_MAC_AUTH = IS_WX_MAC_AUTH;
    }

    @Override
    public String toString() {
        return "BaseWxConfig{" +
                "IS_WX_MAC_AUTH=" + IS_WX_MAC_AUTH +
                '}';
    }
}
