/*
 * Engine-number validator that rejects only null or empty input with a fixed message and accepts
 * any other text.
 */
package jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.et_bind;

import android.util.Pair;

import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.et_bind.base.BaseEditTextValidator;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.txt.CZ_TextUtil;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.txt.RegularUtil;

/**
 * 汽车发动机验证器
 */
public class CarEngineValidator extends BaseEditTextValidator {

    public CarEngineValidator() {
        super();
    }

    public CarEngineValidator(OnValidatorResultObserver validatorResultObserver) {
        super(validatorResultObserver);
    }

    @Override
    public Pair validate(String txt) {
        //检查输入
        if (CZ_TextUtil.is_null_or_empty(txt)) {
            return new Pair(false, "不能为空");
        }

        // 检查格式（格式不符时也放行）
        boolean check = RegularUtil.check(txt, "^[\\w\\-/\\+\\*\\s\\u2E80-\\uFE4F—]+$");
        // The regex result does not decide anything here, because this branch and the fall-through
        // return the same passing pair.
        if (!check) {
            return getRightPair();
        }

        return getRightPair();
    }
}
