/*
 * Stand-in for the GifView library's com.ant.liao.GifView (not served): an ImageView that shows
 * the given resource.
 */
package com.ant.liao;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifView extends ImageView {

    public enum GifImageType { COVER }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifImage(int resId) { setImageResource(resId); }

    public void setGifImageType(GifImageType type) { }

    public void showCover() { }

    public void showAnimation() { }
}
