/*
 * Lets an object receive the Activity result that a screen passes on to it.
 */
package jl.obu.com.obu.BaseTool.cz.basetool.ui_work.interfaces;

import android.content.Intent;

/**
 * 接收界面转来的 onActivityResult
 */
public interface IActivityResultListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
