/*
 * Shows long toasts through one shared Toast, replacing its text on later calls instead of making
 * a new one. ContextUtil.setContext must have run before the first call.
 */
package com.ixrotro.mobile.util;

import android.widget.Toast;

public class ToastUtil {
    private static Toast toast;

    /**
     * 带时间的 Toast
     */
    public static void showToast(String text) {
        if (toast == null) {
            toast = Toast.makeText(ContextUtil.getContext(), text, Toast.LENGTH_LONG);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

}
