/*
 * Watches key events for a fixed eight-key D-pad sequence, entered with no pause over ten seconds,
 * and then opens a dialog where a URL can be typed and passed to the main view. Callers hand every
 * key event to the static dispatchKeyEvent, which records the current MainView and Activity and
 * queues the key code on a Handler. handleMessage then feeds the code to input, which posts a show
 * message once the last key matches.
 */
package com.ixrotro.mobile.util;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.ixrotro.mobile.R;
import com.ixrotro.mobile.main.MainView;

/**
 * 类描述：按键序列唤醒输入界面来设置URL
 */
public final class ShowDebugUrl implements Handler.Callback {
    /**
     * The keys must be pressed in this order: up, down, left, left, up, down, right, right.
     */
    private static final int[] EFKEY = new int[]{
            KeyEvent.KEYCODE_DPAD_UP,
            KeyEvent.KEYCODE_DPAD_DOWN,
            KeyEvent.KEYCODE_DPAD_LEFT,
            KeyEvent.KEYCODE_DPAD_LEFT,
            KeyEvent.KEYCODE_DPAD_UP,
            KeyEvent.KEYCODE_DPAD_DOWN,
            KeyEvent.KEYCODE_DPAD_RIGHT,
            KeyEvent.KEYCODE_DPAD_RIGHT,

    };
    /**
     * In milliseconds. A pause longer than this since the last accepted or rejected key restarts
     * matching from the first key.
     */
    private static final long INPUT_INTERVAL = 10000;
    private static final int EFKEY_LENGTH = EFKEY.length;
    private static final ShowDebugUrl INSTANCE = new ShowDebugUrl();
    /**
     * Integer.MIN_VALUE lies below every KeyEvent key code, so handleMessage cannot mistake it for
     * a forwarded key.
     */
    private static final int MSG_SHOW_EFKEY = Integer.MIN_VALUE;
    private static Activity mContext;
    private int mIndex;
    private long mLastInputTime;
    private Handler mHandlerUi;
    private Handler mHandlerBackground;

    Dialog dialog;
    static MainView mView;

    ShowDebugUrl() {
        // Both handlers use this object as callback and bind to the looper of the thread that
        // first loads the class. Keys and the show message are therefore handled on that thread,
        // after the current dispatch returns.
        mHandlerUi = new Handler(this);
        mHandlerBackground = new Handler(this);
    }

    /**
     * 接收按键
     */
    private void input(final int keyCode) {
        if ((System.currentTimeMillis() - mLastInputTime) > INPUT_INTERVAL) {
            mIndex = 0;
        }

        // After a completed sequence mIndex still equals EFKEY_LENGTH. This resets it, so the next
        // key starts a new match.
        if (mIndex >= EFKEY_LENGTH || mIndex < 0) {
            mIndex = 0;
        }

        if (EFKEY[mIndex] == keyCode) {
            mLastInputTime = System.currentTimeMillis();
            mIndex++;
            if (mIndex == EFKEY_LENGTH) {
                // 通知唤醒
                mHandlerUi.sendEmptyMessage(MSG_SHOW_EFKEY);
            }
        } else {
            mLastInputTime = System.currentTimeMillis();
            // A wrong key resets the index without counting itself as a new start. Entering up, up
            // leaves the index at 0, so the sequence must begin again with another up.
            mIndex = 0;
        }

    }

    /**
     * 显示输入界面,在ui线程中显示
     */
    public void show(MainView mview) {

        mView = mview;
        mContext = mview.getActivity();
        Logger.e("ShowDebugUrl Dialog");
        // The dialog is built once per activity and then reused while that activity lasts.
        if (dialog == null || dialog.getOwnerActivity() != mContext) {
            dialog = new Dialog(mContext);
            dialog.setContentView(createView());
            // 居中
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);

            Display d = mContext.getWindowManager().getDefaultDisplay();    //获取屏幕宽、高

            WindowManager.LayoutParams lp = dialogWindow.getAttributes();    //获取对话框当前的参数值

            // Example: a 1920 by 1080 display gives a 1536 by 648 dialog.
            lp.height = (int) (d.getHeight() * 0.6);    //高度设置为屏幕的0.6
            lp.width = (int) (d.getWidth() * 0.8);        //宽度设置为屏幕的0.8

            dialogWindow.setAttributes(lp);
            dialog.setTitle("设置");
        }
        dialog.show();


    }

    private View createView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.window_debugurl, null);
        final EditText editText = (EditText) view.findViewById(R.id.window_debugurl_edit);

        Button btn = (Button) view.findViewById(R.id.window_debugurl_btn);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input does nothing. Otherwise the text is shown in a toast, then read
                // again 500 ms later and passed to loadUrl, so an edit made during that delay is
                // what gets loaded.
                if (editText.getText() == null || editText.getText().toString().equals("")) {
                } else {
                    ToastUtil.showToast(editText.getText().toString());
                    mView.acPostDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mView.loadUrl(editText.getText().toString());
                        }
                    }, 500);
                }
            }
        });


        return view;
    }

    // 监听按键，唤醒按键
    public static void dispatchKeyEvent(KeyEvent event, MainView mainview) {

        try {
            // These statics are overwritten on every key, so show later uses the latest view and
            // activity.
            mView = mainview;
            mContext = mainview.getActivity();
            getInstance().dispathInput(event);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static ShowDebugUrl getInstance() {
        return INSTANCE;
    }

    private void dispathInput(final KeyEvent event) {
        mHandlerBackground.sendEmptyMessage(event.getKeyCode());
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            // Each event is queued whatever its action, so the matcher sees every down and up
            // event the caller forwards.
            if (msg.what != MSG_SHOW_EFKEY) {
                input(msg.what);
            } else {
                show(mView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
