/*
 * Full-frame error panel, inflated from the network-disconnect layout, with a retry button and an
 * exit button. Both buttons share one focus listener that swaps their background and text colour,
 * and one click listener that forwards to the BtnClickListener given to setBtnClickListener, or
 * shows a toast if none is set. The retry button takes focus shortly after inflation, so key
 * navigation starts on it.
 */
package com.ixrotro.mobile.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixrotro.mobile.R;
import com.ixrotro.mobile.base.BaseView;
import com.ixrotro.mobile.util.ToastUtil;

/**
 * 框架异常提示(需设置按钮监听事件)
 */
public class ErrorView  extends FrameLayout {
    BaseView mView;
    View LayoutView ;

    /**
     * The given view's activity supplies the Context for both this frame and the inflated layout.
     */
    public ErrorView(BaseView view) {
        super(view.getActivity());
        initView(view.getActivity());
        mView = view;
    }

    void initView(Context ctx) {
        // Inflated without a parent, then added as this frame's child.
        LayoutView = LayoutInflater.from(ctx).inflate(R.layout.window_disconnect_network, null);
        TextView btn_relase = (TextView) LayoutView.findViewById(R.id.window_disconnect_network_relase);
        TextView btn_exit = (TextView) LayoutView.findViewById(R.id.window_disconnect_network_exit);
        btn_relase.setOnFocusChangeListener(errorViewFocus);
        btn_exit.setOnFocusChangeListener(errorViewFocus);
        btn_relase.setOnClickListener(errorViewClick);
        btn_exit.setOnClickListener(errorViewClick);
        this.addView(LayoutView);
        final View reset = btn_relase;
        // Focus is requested 500 ms later through the button's message queue rather than during
        // construction.
        btn_relase.postDelayed(new Runnable() {
            @Override
            public void run() {
                reset.requestFocus();
            }
        }, 500);
    }

    /**
     * 按钮获得焦点事件
     */
    OnFocusChangeListener errorViewFocus = new OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Only the two panel buttons are restyled; any other view is ignored.
            switch (v.getId()) {
                case R.id.window_disconnect_network_exit:
                case R.id.window_disconnect_network_relase:
                    if (hasFocus) {
                        v.setBackgroundResource(R.drawable.window_disconnect_network_text_bgfocus);
                        ((TextView) v).setTextColor(Color.WHITE);
                    } else {
                        v.setBackgroundResource(R.drawable.window_disconnect_network_text_bg);
                        ((TextView) v).setTextColor(Color.parseColor("#ff767676"));
                    }
                    break;
            }
        }
    };
    /**
     * 按钮点击事件
     */
    OnClickListener errorViewClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.window_disconnect_network_relase:
                    // Without a listener a toast is shown and nothing else happens; the exit case
                    // makes the same check.
                    if (mListener == null) {
                        ToastUtil.showToast("\u672a\u8bbe\u7f6e\u4e8b\u4ef6");
                        return;
                    }
                    mListener.clickRelase();
                    break;
                case R.id.window_disconnect_network_exit:
                    if (mListener == null) {
                        ToastUtil.showToast("\u672a\u8bbe\u7f6e\u4e8b\u4ef6");
                        return;
                    }
                    mListener.clickExit();
                    break;
            }
        }
    };
    BtnClickListener mListener;

    /**
     * Colours the inflated child layout, not the ErrorView frame itself.
     */
    public void setViewBgColor(int color) {
        LayoutView.setBackgroundColor(color);
    }

    public void setBtnClickListener(BtnClickListener listener) {
        mListener = listener;
    }

    public interface BtnClickListener {
        void clickRelase();

        void clickExit();
    }
}
