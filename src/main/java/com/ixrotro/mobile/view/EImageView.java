/*
 * ImageView subclass with only the two-argument constructor, so it can be inflated from layout XML
 * but not created from a context alone.
 */
package com.ixrotro.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** 布局里用的 ImageView (分龄、年级选项) */
public class EImageView extends ImageView {

	public EImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
