/*
 * Loading dialog: Builder.create makes a CustomDialog styled with R.style.dialog whose only
 * content is a ProgressBar built in code.
 */
package com.ixrotro.mobile.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.ixrotro.mobile.R;

/** 加载中对话框 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;

		public Builder(Context context) {
			this.context = context;
		}

		public CustomDialog create() {
			CustomDialog dialog = new CustomDialog(context, R.style.dialog);
			dialog.setContentView(new ProgressBar(context));
			// Only touches outside are blocked; the dialog stays cancelable otherwise, since
			// setCancelable is not called.
			dialog.setCanceledOnTouchOutside(false);
			return dialog;
		}
	}
}
