/*
 * Phone validator that fails empty input with the base empty tip and accepts text matching an
 * inline pattern. Other text goes to RegularUtil.isMobilePhoneNumber, and a rejection carries a
 * string resource read through the base class context.
 */
package jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.et_bind;

import android.util.Pair;

import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.et_bind.base.BaseEditTextValidator;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.txt.CZ_TextUtil;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.txt.RegularUtil;
import jl.obu.com.obu.R;

/**
 * 手机号码验证器
 */
public class MobilePhoneValidator extends BaseEditTextValidator {

    public MobilePhoneValidator(){
        super();
    }

    public MobilePhoneValidator(OnValidatorResultObserver validatorResultObserver) {
        super(validatorResultObserver);
    }

    @Override
    public Pair validate(String phone) {
        //检查输入
        if (CZ_TextUtil.is_null_or_empty(phone))
            return getEmptyTipPair();

        // 检查格式
        boolean check = RegularUtil.check(phone, "^0[1-9][0-9]{1,3}[-][1-9][0-9]{5,7}|1[3|4|5|7|8|9][0-9]{9}$");
        // Examples: 13812345678 (1, a listed second digit, nine more digits) and 010-12345678
        // (area code, hyphen, local number) both match and skip the fallback check.
        if (check)
            return getRightPair();
        if (!RegularUtil.isMobilePhoneNumber(phone))
            return getErrorPair(mContext.getString(R.string.warn_input_mobilephone_illegal));

        return getRightPair();
    }

}
