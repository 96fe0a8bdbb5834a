/*
 * Shows a toast centred on the screen, choosing its length from a millisecond hint.
 */
package com.ixrotro.mobile.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 屏幕居中显示的 Toast
 */
public class CenterToast {
    public static void showToast(Context context, String text, int ms) {
        // Only values above 2000 give LENGTH_LONG; exactly 2000 gives LENGTH_SHORT.
        Toast toast = Toast.makeText(context, text, ms > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
