/*
 * Dialog subclass that only passes a context and a theme resource on to Dialog.
 */
package com.ixrotro.mobile.view;

import android.app.Dialog;
import android.content.Context;

/**
 * 自定义样式的Dialog (评论框)
 */
public class CusDialog extends Dialog {

    public CusDialog(Context context, int theme) {
        super(context, theme);
    }
}
