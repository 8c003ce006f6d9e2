/*
 * Identity number validator that runs three checks in order and returns at the first that decides.
 * First comes a fast 18-character pattern with a leading region code, then a rejection of
 * lowercase letters, then RegularUtil.isIdentificationCard as the fallback.
 */
package jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.et_bind;

import android.util.Pair;

import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.et_bind.base.BaseEditTextValidator;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.txt.CZ_TextUtil;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.txt.RegularUtil;

/**
 * 证件号码验证器
 * 二代身份证号码验证，其特征组合码由十七位数字本体码和一位校验码组成：
 * 排列顺序从左至右依次为：
 * 六位数字地址码，
 * 八位数字出生日期码，
 * 三位数字顺序码
 * 和一位数字校验码。
 */
public class CertificateNumberValidator extends BaseEditTextValidator {

    public CertificateNumberValidator() {
        super();
    }

    public CertificateNumberValidator(OnValidatorResultObserver validatorResultObserver) {
        super(validatorResultObserver);
    }

    @Override
    public Pair validate(String txt) {
        if (CZ_TextUtil.is_null_or_empty(txt)) {
            return getEmptyTipPair();
        }

        // 身份证正则表达式(18位)
        boolean check = RegularUtil.check(txt, "^(11|12|13|14|15|21|22|23|31|32|33|34|35|36|37|41|42|43|44|45|46|50|51|52|53|54|61|62|63|64|65)\\d{15}(\\d{1}|X)$");
        // A listed two-digit prefix, 15 more digits and a final digit or uppercase X make 18
        // characters and pass at once. A trailing lowercase x misses this pattern and falls
        // through to the later checks.
        if (check) {
            return getRightPair();
        }

        // Runs only after the fast pattern has failed, giving lowercase input its own message
        // before the general fallback.
        if (CZ_TextUtil.hasLowerLitter(txt)) {
            return getErrorPair("证件号码不可包含小写字母");
        }

        check = RegularUtil.isIdentificationCard(txt);
        if (check) {
            return getRightPair();
        }

        return getErrorPair("证件号码不合法");
    }



}
