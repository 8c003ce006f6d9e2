/*
 * Licence plate validator that prepends an optional prefix set through setProvinceHead, fails
 * empty text with the base empty tip, fails text that misses the plate pattern with an error, and
 * passes the rest.
 */
package jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.et_bind;

import android.util.Pair;

import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.et_bind.base.BaseEditTextValidator;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.txt.CZ_TextUtil;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.txt.RegularUtil;

/**
 * 车牌号码验证器
 */
public class CarNoValidator extends BaseEditTextValidator {

    /**
     * Empty by default, so validate checks the input alone until a prefix is set.
     */
    private String provinceHead = "";

    public CarNoValidator() {
        super();
    }

    public CarNoValidator(OnValidatorResultObserver validatorResultObserver) {
        super(validatorResultObserver);
    }

    @Override
    public Pair validate(String txt) {
        // The prefix is joined before the empty check, so when a prefix is set an empty field is
        // judged by the pattern instead of being reported as empty.
        txt = provinceHead + txt;

        //检查输入
        if (CZ_TextUtil.is_null_or_empty(txt))
            return getEmptyTipPair();

        // 检查格式
        boolean check = RegularUtil.check(txt, "^([京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领A-Z0-9]{1}[A-Z0-9]{1}([京津沪渝桂蒙宁新藏冀晋辽吉黑苏浙皖赣闽鲁粤鄂湘豫川云贵陕甘青琼])?[A-HJ-Z0-9]{1}[A-NP-Z0-9]{3}[A-NP-Z0-9挂学警港澳领试超外]{1}([A-HJ-NP-Z0-9外])?)|([A-Z0-9]{7})$");
        if (!check) {
            return getErrorPair("不合法");
        }

        return getRightPair();
    }

    public void setProvinceHead(String provinceHead) {
        this.provinceHead = provinceHead;
    }
}
