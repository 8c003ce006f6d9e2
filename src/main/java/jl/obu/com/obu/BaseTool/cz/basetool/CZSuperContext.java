/*
 * Wraps a Context unchanged, so every call is delegated to the base context.
 */
package jl.obu.com.obu.BaseTool.cz.basetool;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * 交给SDK服务的上下文
 */
public class CZSuperContext extends ContextWrapper {

    public CZSuperContext(Context base) {
        super(base);
    }
}
