/*
 * Downloads a new APK from a URL into the app's private "apk" directory while a progress dialog
 * tracks it, then hands the file to IxroTroUtil.openFile. The constructor queues a message that
 * builds and shows the dialog, and down_file streams the file and reports each step by posting
 * messages to a main-looper handler that does all UI work. Because the show message is queued
 * first on that same handler, the bar, text and dialog exist before any progress, finish or error
 * message is handled. The byte counts are fields shared between the downloading code and the
 * handler.
 */
package com.ixrotro.mobile.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrotro.mobile.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 更新下载apk工具类：显示下载进度弹窗，下载完成后打开apk文件
 */
public class UpdateUtil {
    // 新版本apk下载路径
    File mApkDir;
    Activity mContext;
    int downLoadFileSize;//当前已下载文件大小
    /**
     * The content length reported by the server, used as the bar maximum and as the total in the
     * MB text; downLoadFileSize is reset to 0 at each download start.
     */
    int fileSize;//文件大小
    ProgressBar pBar;
    TextView tText;
    Dialog dialog;
    String mNewAppFile;

    public UpdateUtil(Activity context) {
        mContext = context;
        // getDir creates the private "apk" directory if it does not exist yet.
        mApkDir = context.getDir("apk", Context.MODE_PRIVATE);
        showWindow();
    }

    /**
     * 显示进度提示窗口
     */
    private void showWindow() {
        // Only queues the message, so the dialog is built later on the main thread.
        mDownHandler.sendEmptyMessage(WindowShowHandler);

    }

    /**
     * 下载文件,传递进来地址+文件名
     */
    public void down_file(String url) throws IOException {
        // Keeps the text after the last slash as the file name, e.g. a/b/app.apk gives app.apk;
        // with no slash the whole URL is used.
        String appname = url.substring(url.lastIndexOf("/") + 1);
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            URL myURL = new URL(url);
            URLConnection conn = myURL.openConnection();
            conn.connect();// 连接网络
            is = conn.getInputStream();// 拿到数据
            this.fileSize = conn.getContentLength();// 根据响应获取文件大小
            // A length of 0 or -1 (unknown) is rejected because the handler sizes the bar and the
            // MB text from fileSize; the throw lands in the catch below, which reports it.
            if (this.fileSize <= 0)
                throw new RuntimeException("filesize is 0");
            if (is == null)
                throw new RuntimeException("stream is null");
            mNewAppFile = mApkDir.toString() + "/" + appname;
            fos = new FileOutputStream(mNewAppFile);
            byte[] buf = new byte[1024];
            downLoadFileSize = 0;
            // Code 0 sets the bar maximum and then falls through to the normal progress update.
            sendMsg(0);
            int ch;
            while ((ch = is.read(buf)) != -1) {
                fos.write(buf, 0, ch);
                downLoadFileSize += ch;
                sendMsg(DigLoadTextViewFresh);
            }
            fos.close();
            // Sent only after the stream is exhausted and the file closed, so the opener gets the
            // complete file.
            sendMsg(DigLoadExit);
        } catch (IOException | RuntimeException e) {
            // 下载出错：提示并关闭进度窗口
            Message msg = new Message();
            msg.what = DigLoadExeption;
            msg.getData().putString("error", "\u4e0b\u8f7d\u6587\u4ef6\u5f02\u5e38--" + e.getMessage());
            mDownHandler.sendMessage(msg);
            // Rethrown after the error message is queued, so the caller also learns the download
            // failed.
            throw e;
        } finally {
            try {
                if (fos != null) fos.close();
                if (is != null) is.close();
            } catch (Exception e) {
                Logger.DebugE("\u4e0b\u8f7d\u6587\u4ef6\u5f02\u5e38--" + e.getMessage());
            }
        }
    }

    /**
     * 实时向主线程发信息----->下载文件百分比
     *
     */
    private void sendMsg(int flag) {
        Message msg = new Message();
        msg.what = flag;
        mDownHandler.sendMessage(msg);
    }

    // =====================================================================================================================

    /**
     * 提示窗弹出
     */
    private final int WindowShowHandler = 8835;
    /**
     * 更新TextView显示视图
     */
    private final int DigLoadTextViewFresh = 1;
    /**
     * 下载完成
     */
    private final int DigLoadExit = 2;
    /**
     * 下载出错
     */
    private final int DigLoadExeption = -1;
    /**
     * Bound to the main looper, so every UI change runs on the UI thread whichever thread calls
     * down_file.
     */
    private Handler mDownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                    case DigLoadExeption:
                        String errMsg = msg.getData().getString("error");
                        Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                        break;
                    case 0:
                        // No break: the first message sets the maximum and then shares the
                        // progress code below.
                        pBar.setMax(fileSize);
                    case DigLoadTextViewFresh:
                        pBar.setProgress(downLoadFileSize);
                        int percent = downLoadFileSize * 100 / fileSize;
                        // Integer division floors to whole megabytes, e.g. 5,500,000 of 12,000,000
                        // bytes shows 5MB/11MB.
                        tText.setText(downLoadFileSize / 1024 / 1024 + "MB/" + fileSize / 1024 / 1024 + "MB");
                        break;
                    case DigLoadExit:
                        dialog.dismiss();
                        IxroTroUtil.openFile(mContext, new File(mNewAppFile));
                        break;
                    case WindowShowHandler:
                        FrameLayout windowUpgrade = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.window_upgrade, null);
                        pBar = (ProgressBar) windowUpgrade.findViewById(R.id.upgrade_progress);
                        tText = (TextView) windowUpgrade.findViewById(R.id.upgrade_text);
                        dialog = new Dialog(mContext);
                        // Back and Escape are consumed so the user cannot close the dialog during
                        // the download; other keys pass through.
                        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // 按返回键和ESC键时无反应
                                if (keyCode == KeyEvent.KEYCODE_BACK
                                        || keyCode == KeyEvent.KEYCODE_ESCAPE) {
                                    return true;
                                } else {
                                    return false;
                                }
                            }
                        });
                        dialog.setContentView(windowUpgrade);
                        Window dialogWindow = dialog.getWindow();
                        dialogWindow.setGravity(Gravity.CENTER);
                        Display d = mContext.getWindowManager().getDefaultDisplay();
                        // 获取屏幕宽、高用
                        WindowManager.LayoutParams p = dialogWindow.getAttributes();
                        // 获取对话框当前的参数值
                        p.height = (int) (d.getHeight() * 0.6);
                        p.width = (int) (d.getWidth() * 0.8);
                        dialogWindow.setAttributes(p);
                        dialog.setTitle("\u5347\u7ea7\u4e2d");
                        // With the key listener, this leaves the dismiss calls in the handler as
                        // the way the dialog closes.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                        break;
                    default:
                        break;
                }
            }
            super.handleMessage(msg);
        }
    };

}
