/*
 * Vehicle identification number validator: null or empty input fails with the empty message, and
 * every other rejection returns the one shared 17-character message.
 */
package jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.et_bind;

import android.util.Pair;

import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.et_bind.base.BaseEditTextValidator;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.txt.CZ_TextUtil;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.txt.RegularUtil;

/**
 * 车辆识别码验证器
 * \w\- /\+
 */
public class CarVinValidator extends BaseEditTextValidator {

    public CarVinValidator() {
        super();
    }

    public CarVinValidator(OnValidatorResultObserver validatorResultObserver) {
        super(validatorResultObserver);
    }

    @Override
    public Pair validate(String txt) {
        //检查输入
        if (CZ_TextUtil.is_null_or_empty(txt))
            return new Pair(false, "不能为空");

        // 检查格式
        boolean check = RegularUtil.check(txt, "^[\\w\\-/\\+]+$");
        // Text passes only if it matches the pattern and is exactly 17 characters long.
        if (check) {
            // Length is checked only after the character pattern matches. For example, 16 valid
            // characters fail here, while 17 characters that include a space fail at the bottom
            // with the same message.
            int length = txt.length();
            if (length != 17) {
                return getErrorPair("车辆识别号必须是17位数");
            }
            return getRightPair();
        }

        return getErrorPair("车辆识别号必须是17位数");
    }
}
