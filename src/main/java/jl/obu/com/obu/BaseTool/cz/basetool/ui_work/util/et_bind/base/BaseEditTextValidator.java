/*
 * Base for input validators. A subclass's validate returns a Pair whose first value tells whether
 * the text passed and whose second is the tip, built with the three helpers. The constructor fills
 * mContext with the process's Application, looked up by reflection.
 */
package jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.et_bind.base;

import android.content.Context;
import android.util.Pair;

/**
 * 输入框验证器基类：validate 返回 Pair(是否通过, 提示文字)
 */
public abstract class BaseEditTextValidator {

    /**
     * 应用的 Context，用来读取提示文字资源
     */
    protected Context mContext;
    protected OnValidatorResultObserver validatorResultObserver;

    public BaseEditTextValidator() {
        mContext = getApplicationContext();
    }

    public BaseEditTextValidator(OnValidatorResultObserver validatorResultObserver) {
        this();
        this.validatorResultObserver = validatorResultObserver;
    }

    public abstract Pair validate(String txt);

    protected Pair getRightPair() {
        return new Pair(true, "");
    }

    protected Pair getEmptyTipPair() {
        return new Pair(false, "输入内容为空");
    }

    protected Pair getErrorPair(String tip) {
        return new Pair(false, tip);
    }

    /**
     * 取当前进程的 Application
     */
    private static Context getApplicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            // If the reflection fails for any reason, mContext stays null. Subclasses that read
            // resources through it need to check for this.
            return null;
        }
    }

    public interface OnValidatorResultObserver {
    }
}
