/*
 * Port validator with an optional field: null or empty text passes, other text passes only if
 * RegularUtil.isNumeric accepts it, and the rest fail with a fixed message.
 */
package jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.et_bind;

import android.util.Pair;

import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.et_bind.base.BaseEditTextValidator;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.txt.CZ_TextUtil;
import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.txt.RegularUtil;

/**
 * 端口验证器
 * \d*/
public class PortValidator extends BaseEditTextValidator {

    public PortValidator() {
        super();
    }

    public PortValidator(OnValidatorResultObserver validatorResultObserver) {
        super(validatorResultObserver);
    }

    @Override
    public Pair validate(String txt) {
        // 检查输入
        if (CZ_TextUtil.is_null_or_empty(txt)) {
            return getRightPair();
        }

        // Only the numeric form is checked here, and this method applies no port range.
        if (RegularUtil.isNumeric(txt)) {
            return getRightPair();
        }

        return new Pair(false, "端口不为空必须是数字");
    }
}
