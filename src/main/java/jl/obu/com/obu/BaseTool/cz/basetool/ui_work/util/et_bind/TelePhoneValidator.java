/*
 * Telephone validator with an optional field: non-empty text must satisfy
 * RegularUtil.isTelePhoneNumber, or it fails with a string resource message read through the base
 * class context.
 */
package jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.et_bind;

import android.util.Pair;

import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.et_bind.base.BaseEditTextValidator;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.txt.CZ_TextUtil;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.txt.RegularUtil;
import jl.obu.com.obu.R;

/**
 * 电话号码验证器
 */
public class TelePhoneValidator extends BaseEditTextValidator {

    public TelePhoneValidator(){
        super();
    }

    public TelePhoneValidator(OnValidatorResultObserver validatorResultObserver) {
        super(validatorResultObserver);
    }

    /**
     * Empty text is accepted before any format check, so a blank field never produces an error
     * here.
     */
    @Override
    public Pair validate(String phone) {
        //检查输入
        if (CZ_TextUtil.is_null_or_empty(phone))
            return getRightPair();

        // 检查格式
        if (!RegularUtil.isTelePhoneNumber(phone))
            return getErrorPair(mContext.getString(R.string.warn_input_telephone_illegal));

        return getRightPair();
    }

}
