/*
 * Lets a full-screen window draw into the display cutout area.
 */
package com.ixrotro.mobile.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 刘海屏适配
 */
public class LiuHaiScreenUtil {

    /**
     * 全屏时内容延伸到刘海区域 (API 28+)
     */
    @TargetApi(28)
    public static void openFullScreenModel(Activity activity) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // @TargetApi only silences lint; callers must check that the SDK is 28 or higher, because
        // this field does not exist on older versions.
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(lp);
    }
}
