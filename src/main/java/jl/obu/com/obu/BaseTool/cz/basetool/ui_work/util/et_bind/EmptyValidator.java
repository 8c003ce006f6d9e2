/*
 * Non-empty validator that fails null or empty text with a fixed message built here, not the base
 * empty tip, and passes any other text without looking at its content.
 */
package jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.et_bind;

import android.util.Pair;

import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.et_bind.base.BaseEditTextValidator;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.txt.CZ_TextUtil;

/**
 * 非空验证器
 */
public class EmptyValidator extends BaseEditTextValidator {

    public EmptyValidator(){
        super();
    }

    public EmptyValidator(OnValidatorResultObserver validatorResultObserver) {
        super(validatorResultObserver);
    }

    @Override
    public Pair validate(String txt) {
        //检查输入
        if (CZ_TextUtil.is_null_or_empty(txt)) {
            return new Pair(false, "不能为空");
        }
        return getRightPair();
    }

}
