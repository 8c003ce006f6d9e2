/*
 * Accepts every input, null or empty included, by returning the base class's passing pair without
 * reading the text.
 */
package jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.et_bind;

import android.util.Pair;

import jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.et_bind.base.BaseEditTextValidator;

/**
 * 桥梁验证器，总是通过
 */
public class BridgeValidator extends BaseEditTextValidator {

    public BridgeValidator() {
        super();
    }

    public BridgeValidator(OnValidatorResultObserver validatorResultObserver) {
        super(validatorResultObserver);
    }

    @Override
    public Pair validate(String txt) {
        return getRightPair();
    }

}
