/*
 * Singleton that checks runtime permissions for an activity and, when any is missing, asks the
 * system for them on Android M and later. It remembers the activity and permissions of the last
 * request that had to ask. When the host forwards onActivityResult, it re-checks those same
 * permissions and reports success or failure to the one registered callback. A later registration
 * replaces the earlier callback.
 */
package jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

/**
 * 动态权限申请：结果经 onActivityResult 转来后，按权限是否都已授予回调最后注册的回调
 */
public class PermissionManager {

    private static final PermissionManager ourInstance = new PermissionManager();

    private OnPermissionRequestCallBack onPermissionRequestCallBack;
    private Activity requestActivity;
    private String[] requestPermissions;

    public static PermissionManager getInstance() {
        return ourInstance;
    }

    private PermissionManager() {
    }

    public void registOnPermissionRequestCallBack(OnPermissionRequestCallBack callBack) {
        this.onPermissionRequestCallBack = callBack;
    }

    /**
     * @return 权限都已授予时返回 true；否则发起申请，结果经 onActivityResult 回调
     */
    public boolean requestPermission(Activity activity, int requestCode, String[] permissions) {
        // Returning early leaves the activity and permissions remembered from any earlier request
        // unchanged.
        if (isAllGranted(activity, permissions)) {
            return true;
        }
        requestActivity = activity;
        requestPermissions = permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        }
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (onPermissionRequestCallBack == null || requestActivity == null) {
            return;
        }
        // The outcome comes from re-checking the current grant state, not from the result
        // arguments; requestCode is only passed through.
        if (isAllGranted(requestActivity, requestPermissions)) {
            onPermissionRequestCallBack.onGrantedSuccess(requestCode);
        } else {
            onPermissionRequestCallBack.onGrantedFailure(requestCode);
        }
    }

    /**
     * An empty array counts as all granted, and the check uses this process's own pid and uid.
     */
    private static boolean isAllGranted(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (activity.checkPermission(permission, Process.myPid(), Process.myUid())
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public interface OnPermissionRequestCallBack {
        void onGrantedSuccess(int requestCode);

        void onGrantedFailure(int requestCode);
    }
}
