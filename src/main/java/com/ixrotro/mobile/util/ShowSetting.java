/*
 * Opens a dialog for choosing the video player type after its own eight-key D-pad sequence, using
 * the same queue-and-match flow as the other Show classes. createView preselects a radio button
 * from the stored type. As soon as the checked button changes, the new type is written to SPutil's
 * default file, with no confirm step.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixrotro.mobile.R;

/**
 * 类描述：设置
 */
public final class ShowSetting implements Handler.Callback{
    private static final long INPUT_INTERVAL = 10000;
    /**
     * The keys to enter are up, left, down, right, twice over.
     */
    private static final int[] EFKEY = new int[]{
            KeyEvent.KEYCODE_DPAD_UP,
            KeyEvent.KEYCODE_DPAD_LEFT,
            KeyEvent.KEYCODE_DPAD_DOWN,
            KeyEvent.KEYCODE_DPAD_RIGHT,
            KeyEvent.KEYCODE_DPAD_UP,
            KeyEvent.KEYCODE_DPAD_LEFT,
            KeyEvent.KEYCODE_DPAD_DOWN,
            KeyEvent.KEYCODE_DPAD_RIGHT,
    };
    private static final int EFKEY_LENGTH = EFKEY.length;
    private static final ShowSetting INSTANCE = new ShowSetting();
    private static final int MSG_SHOW_EFKEY = Integer.MIN_VALUE;
    private static Activity mContext;
    private int mIndex;
    private long mLastInputTime;
    private Handler mHandlerUi;
    private Handler mHandlerBackground;
    private DeviceUtil dUtil ;

    ShowSetting(){
        mHandlerUi 			= new Handler(this);
        // Both handlers share the looper of the thread that first loads the class and route back
        // to handleMessage.
        mHandlerBackground	= new Handler(this);
        dUtil = new DeviceUtil();
    }

    /**
     * 接收按键
     */
    private void input(final int keyCode){
        // Example: three correct keys, then a pause over 10000 ms, and the fourth key is compared
        // with up again.
        if((System.currentTimeMillis() - mLastInputTime) > INPUT_INTERVAL){
            mIndex = 0;
        }
        if(mIndex>=EFKEY_LENGTH || mIndex<0){
            mIndex	=	0;
        }
        if( EFKEY[mIndex] == keyCode ){
            mLastInputTime	= System.currentTimeMillis();
            mIndex++;
            // Reaching the full length posts a message instead of calling show directly, so the
            // dialog opens after the current key has been handled.
            if(mIndex==EFKEY_LENGTH){
                // 通知唤醒
                mHandlerUi.sendEmptyMessage(MSG_SHOW_EFKEY);
            }
        }else{

            mLastInputTime	= System.currentTimeMillis();
            mIndex			= 0;
        }


    }
    /**
     * 显示设置界面,在ui线程中显示
     */
    public void show(Activity act){
        mContext = act;
        Logger.e("ShowSetting Dialog");


        // A new Dialog is built on each call.
        Dialog dialog = new Dialog(mContext);
        dialog.setContentView(createView());
        // 居中
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);

        Display d = mContext.getWindowManager().getDefaultDisplay();    //获取屏幕宽、高

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();    //获取对话框当前的参数值

        lp.height = (int) (d.getHeight() * 0.6);    //高度设置为屏幕的0.6
        lp.width = (int) (d.getWidth() * 0.8);        //宽度设置为屏幕的0.8

        dialogWindow.setAttributes(lp);
        dialog.setTitle("设置");
        dialog.show();
    }

    private View createView(){
        View view = LayoutInflater.from(mContext).inflate(R.layout.window_setting, null);
        RadioGroup rg = (RadioGroup) view.findViewById(R.id.setting_rg);

        int videoType = SPutil.getPrefInt(ContextUtil.getContext(), SPutil.videoType, 0);

        RadioButton button;
        // A stored 1 checks the IJKPlayer button. A stored 2, the 0 default when nothing is
        // stored, and any other value check the VideoView button.
        if (videoType == SPutil.VIDEO_IJKPLAYER) {
            button = (RadioButton) view.findViewById(R.id.setting_rg_ijk);
        } else if (videoType == SPutil.VIDEO_VIDEOVIEW) {
            button = (RadioButton) view.findViewById(R.id.setting_rg_video);
        } else {
            button = (RadioButton) view.findViewById(R.id.setting_rg_video);
        }
        // The button is checked before the listener is attached, so preselection writes nothing
        // back.
        button.setChecked(true);
        // Focus goes to the checked button, so D-pad navigation starts there.
        button.requestFocus();
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each change commits the new type at once under SPutil.videoType, the same key
                // ShowDevice reads for its player-type line.
                switch (checkedId) {
                    case R.id.setting_rg_ijk:
                        ToastUtil.showToast("已选择IJKPlayer播放器");
                        SPutil.setPrefInt(mContext, SPutil.videoType, SPutil.VIDEO_IJKPLAYER);
                        break;
                    case R.id.setting_rg_video:
                        ToastUtil.showToast("已选择默认播放器");
                        SPutil.setPrefInt(mContext, SPutil.videoType, SPutil.VIDEO_VIDEOVIEW);
                        break;
                }
            }
        });
        return view;
    }


    // 监听按键，唤醒按键
    public static void dispatchKeyEvent(KeyEvent event, Activity act){

        try {
            // Stored so the later show message, which carries no data, knows which activity to
            // attach to.
            mContext = act;
            getInstance().dispathInput(event);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    public static ShowSetting getInstance()
    {
        return INSTANCE;
    }
    private void dispathInput(final KeyEvent event){
        mHandlerBackground.sendEmptyMessage(event.getKeyCode());
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Exceptions from matching or building the dialog are printed and swallowed, and true
        // marks the message as handled.
        try {
            if (msg.what != MSG_SHOW_EFKEY) {
                input(msg.what);
            } else {
                show(mContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
