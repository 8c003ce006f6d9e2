/*
 * Postal address validator: empty input fails, and other text must consist only of CJK ideographs,
 * ASCII letters, digits, hyphens and the enumeration comma.
 */
package jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.et_bind;

import android.util.Pair;

import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.et_bind.base.BaseEditTextValidator;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.txt.CZ_TextUtil;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.txt.RegularUtil;

/**
 * 邮寄地址验证器
 */
public class EmailAddressValidator extends BaseEditTextValidator {

    public EmailAddressValidator() {
        super();
    }

    public EmailAddressValidator(OnValidatorResultObserver validatorResultObserver) {
        super(validatorResultObserver);
    }

    @Override
    public Pair validate(String txt) {
        //检查输入
        if (CZ_TextUtil.is_null_or_empty(txt)) {
            return new Pair(false, "不能为空");
        }

        // 检查格式
        boolean check = RegularUtil.check(txt, "^[\\u4e00-\\u9fa5a-zA-Z0-9\\-\\、]+$");
        // Spaces and other punctuation are outside the character class, so an address containing a
        // space or a Latin comma is rejected.
        if (!check) {
            return getErrorPair("邮寄地址格式不正确");
        }

        return getRightPair();
    }
}
