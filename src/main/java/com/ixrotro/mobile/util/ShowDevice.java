/*
 * Uses the same queue-and-match trigger as ShowDebugUrl with its own eight-key sequence, and opens
 * a dialog listing device, app, screen and player-type details. dispatchKeyEvent stores the
 * activity and queues the key code. handleMessage runs input, and once all eight keys have matched
 * in order it calls show with the stored activity. Unlike ShowDebugUrl, each show builds a fresh
 * Dialog.
 */
package com.ixrotro.mobile.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixrotro.mobile.R;

/**
 * 类描述：按键序列唤醒设备信息界面
 */
public final class ShowDevice implements Handler.Callback{
    private static final long INPUT_INTERVAL = 10000;
    /**
     * The keys to enter are up, right, down, left, twice over.
     */
    private static final int[] EFKEY = new int[]{
            KeyEvent.KEYCODE_DPAD_UP,
            KeyEvent.KEYCODE_DPAD_RIGHT,
            KeyEvent.KEYCODE_DPAD_DOWN,
            KeyEvent.KEYCODE_DPAD_LEFT,
            KeyEvent.KEYCODE_DPAD_UP,
            KeyEvent.KEYCODE_DPAD_RIGHT,
            KeyEvent.KEYCODE_DPAD_DOWN,
            KeyEvent.KEYCODE_DPAD_LEFT,
    };
    private static final int EFKEY_LENGTH = EFKEY.length;
    private static final ShowDevice INSTANCE = new ShowDevice();
    /**
     * Below every key code, so it never equals a code queued by dispathInput.
     */
    private static final int MSG_SHOW_EFKEY = Integer.MIN_VALUE;
    private static Activity mContext;
    private int mIndex;
    private long mLastInputTime;
    private Handler mHandlerUi;
    private Handler mHandlerBackground;
    /**
     * Created once with the singleton and reused for every dialog's device queries.
     */
    private DeviceUtil dUtil ;

    ShowDevice(){
        mHandlerUi 			= new Handler(this);
        // Both handlers call back into this object on the looper of the thread that first loads
        // the class. Queuing each key instead of handling it at once defers matching until the
        // caller's dispatch returns.
        mHandlerBackground	= new Handler(this);
        dUtil = new DeviceUtil();
    }

    /**
     * 接收按键
     */
    private void input(final int keyCode){
        // Example: press up and right, then wait 12 seconds. The next key is compared with up
        // again, not with down.
        if((System.currentTimeMillis() - mLastInputTime) > INPUT_INTERVAL){
            mIndex = 0;
        }
        // Clears the index that a completed sequence leaves at EFKEY_LENGTH, so a further run of
        // eight keys opens the dialog again.
        if(mIndex>=EFKEY_LENGTH || mIndex<0){
            mIndex	=	0;
        }
        if( EFKEY[mIndex] == keyCode ){
            mLastInputTime	= System.currentTimeMillis();
            mIndex++;
            if(mIndex==EFKEY_LENGTH){
                // 通知唤醒
                mHandlerUi.sendEmptyMessage(MSG_SHOW_EFKEY);
            }
        }else{

            mLastInputTime	= System.currentTimeMillis();
            // Example: up, right, up leaves the index at 0. The second up is compared with down
            // and fails, and it is not retried as a first key.
            mIndex			= 0;
        }


    }
    /**
     * 显示设备信息界面,在ui线程中显示
     */
    public void show(Activity act){
        mContext = act;
        Logger.e("show EfKey Dialog");
        // Each line is a tab-indented label and value ending in a newline, and all lines go into
        // one TextView.
        StringBuffer sbDevice = new StringBuffer();
        sbDevice.append("\n\tSerialNumber:\t\t"+dUtil.SerialNumber()+"\n");
        sbDevice.append("\t自定义SerialNumber:\t\t"+dUtil.getSerial()+"\n");

        sbDevice.append("\tUUID:\t\t"+DeviceUuidFactory.getUuid()+"\n");

        sbDevice.append("\t厂商:\t\t"+dUtil.getDeviceBrand()+"\n");
        sbDevice.append("\t型号:\t\t"+dUtil.getSystemModel()+"\n");
        sbDevice.append("\t系统版本号:\t\t"+dUtil.getSystemVersion()+"\n");
        sbDevice.append("\t应用版本号:\t\t"+dUtil.getVersionCode(mContext)+"\n");
        sbDevice.append("\t应用版本号名称:\t\t"+dUtil.getVersionName(mContext)+"\n");
        sbDevice.append("\t屏幕宽度：\t\t"+dUtil.getWidth(mContext)+"\n");
        sbDevice.append("\t屏幕高度：\t\t"+dUtil.getHeight(mContext)+"\n");
        sbDevice.append("\t屏幕密度：\t\t"+dUtil.getDensity(mContext)+"\n");
        sbDevice.append("\t屏幕DPI：\t\t"+dUtil.getDensityDpi(mContext)+"\n");

        // The default 0 when nothing is stored, and any value other than 1 or 2, leaves the
        // player-type text empty.
        int videoType = SPutil.getPrefInt(mContext, SPutil.videoType, 0);
        String videoTypeString = "";
        switch (videoType){
            case SPutil.VIDEO_IJKPLAYER:
                videoTypeString = "IJKPlayer播放器";
                break;
            case SPutil.VIDEO_VIDEOVIEW:
                videoTypeString = "默认VideoView播放器";
                break;

        }
        sbDevice.append("\t播放器类型：\t\t"+videoTypeString+"\n");

        // A new Dialog is made on each call, and earlier ones are neither reused nor dismissed
        // here.
        Dialog dialog = new Dialog(mContext);
        dialog.setContentView(createView(sbDevice.toString()));
        // 居中
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);

        Display d = mContext.getWindowManager().getDefaultDisplay();    //获取屏幕宽、高

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();    //获取对话框当前的参数值

        // Example: a 1280 by 720 display gives a 1024 by 432 dialog.
        lp.height = (int) (d.getHeight() * 0.6);    //高度设置为屏幕的0.6
        lp.width = (int) (d.getWidth() * 0.8);        //宽度设置为屏幕的0.8

        dialogWindow.setAttributes(lp);
        dialog.setTitle("Device信息");
        dialog.show();
    }

    private View createView(String deviceinfo){
        View view = LayoutInflater.from(mContext).inflate(R.layout.window_deviceinfo, null);
        TextView tv = (TextView) view.findViewById(R.id.deviceinfo);
        tv.setText(deviceinfo);
        tv.setTextSize(20);
        tv.setTextColor(Color.RED);

        return view;
    }


    // 监听按键，唤醒按键
    public static void dispatchKeyEvent(KeyEvent event, Activity act){

        try {
            // Kept in a static field because the show message carries no data, so show needs it to
            // know which activity to attach to.
            mContext = act;
            getInstance().dispathInput(event);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    public static ShowDevice getInstance()
    {
        return INSTANCE;
    }
    private void dispathInput(final KeyEvent event){
        mHandlerBackground.sendEmptyMessage(event.getKeyCode());
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            if (msg.what != MSG_SHOW_EFKEY) {
                input(msg.what);
            } else {
                show(mContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning true marks every message as handled. Exceptions from matching or showing are
        // printed and swallowed, so key delivery continues.
        return true;
    }
}
