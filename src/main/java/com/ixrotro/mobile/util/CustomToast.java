/*
 * Shows a toast whose length comes from a millisecond hint; only which side of 2000 the hint falls
 * on counts, so 2000 gives the short toast and 2001 the long one.
 */
package com.ixrotro.mobile.util;

import android.content.Context;
import android.widget.Toast;

public class CustomToast {

	/** ms 大于 2000 时用长提示，否则用短提示 */
	public static void showToast(Context context, String text, int ms) {
		Toast.makeText(context, text, ms > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}
}
