/*
 * Gives a WebView's JavaScript access to native services: each @JavascriptInterface method is
 * called from the page, and the methods that show dialogs first move to the activity's UI thread.
 * Some state is kept in this instance across calls: an in-memory key/value map, the click-sound
 * player, WeChat and Alipay presence flags fixed at construction, and a comment dialog built once
 * and then reused. Values that must persist go through SPutil preferences, including the player
 * choice that setPlayType writes and playVideo reads. Results reach the page as return values or,
 * for comments, by running a JS function through the view.
 */
package com.ixrotro.mobile.interfaces;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.text.InputFilter;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrotro.mobile.R;
import com.ixrotro.mobile.activity.IJKPlayerActivity;
import com.ixrotro.mobile.activity.VideoActivity;
import com.ixrotro.mobile.application.EApplication;
import com.ixrotro.mobile.bean.UpgradeBean;
import com.ixrotro.mobile.main.MainPersenter;
import com.ixrotro.mobile.main.MainView;
import com.ixrotro.mobile.pay.PayInit;
import com.ixrotro.mobile.util.ContextUtil;
import com.ixrotro.mobile.util.Logger;
import com.ixrotro.mobile.util.OKHttpUtil;
import com.ixrotro.mobile.util.SPutil;
import com.ixrotro.mobile.util.ShowDebugUrl;
import com.ixrotro.mobile.util.ShowDevice;
import com.ixrotro.mobile.util.ShowSetting;
import com.ixrotro.mobile.util.ToastUtil;
import com.ixrotro.mobile.util.UpdateUtil;
import com.ixrotro.mobile.view.CusDialog;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class JsInterfaces {
    /**
     * 微信是否存在
     */
    boolean hasWeChat = false;

    /**
     * 支付宝是否存在
     */
    boolean hasAliPay = false;

    /**
     * 播放音频
     */
    MediaPlayer mediaPlayer;

    /**
     * 本地缓存1
     */
    Map<String, String> jsMap = new HashMap<>();

    /**
     * 评论dialog
     */
    CusDialog mCommDialog;

    /**
     * Gson对象
     */
    Gson mGson = new Gson();

    /**
     * 评论edit
     */
    EditText mCommEditText;

    /**
     * MainView
     */
    MainView mView;

    /**
     * Builds the click-sound player from the raw resource and checks the package manager once each
     * for WeChat and Alipay; hasWeChat() and hasAliPay() return these cached results, so an app
     * installed or removed later is not seen until a new instance is made.
     */
    public JsInterfaces(MainView view) {
        this.mView = view;
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.reset();
            mediaPlayer.release();
            // MediaPlayer.create returns a player that is already prepared, so clickMusic can call
            // start() without a prepare step.
            mediaPlayer = MediaPlayer.create(mView.getActivity(),R.raw.click_music);
        }
        hasWeChat = checkInstallApp(view.getActivity(), "com.tencent.mm");
        Logger.e("有没有微信：" + hasWeChat);
        hasAliPay = checkInstallApp(view.getActivity(), "com.eg.android.AlipayGphone");
        Logger.e("有没有支付宝：" + hasAliPay);
    }

    /**
     * 关闭app
     */

    @JavascriptInterface
    public void closeApp() {
        // The user time is uploaded before the activities are cleared; both callbacks end in
        // clearActivity, so the app closes whether the upload succeeds or fails.
        OKHttpUtil.getInstance().postUserTime(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.e("用户时间上传结果Error");
                e.printStackTrace();
                EApplication.clearActivity();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body and closes it, so the body can be read only once.
                Logger.e("用户时间上传结果：" + response.body().string());
                EApplication.clearActivity();
            }
        });
    }

    /**
     * 设置本地缓存
     *
     * @param key
     * @param json_data
     */
    @JavascriptInterface
    public void setPreData(String key, String json_data) {
        // Stored as a string preference; getPreData returns "" when the key is absent.
        SPutil.setPrefString(ContextUtil.getContext(), key, json_data);
    }

    /**
     * 获取本地缓存
     *
     * @param key
     * @return
     */
    @JavascriptInterface
    public String getPreData(String key) {
        return SPutil.getPrefString(ContextUtil.getContext(), key, "");
    }

    /**
     * 删除某一个key的值
     *
     * @param key
     */
    @JavascriptInterface
    public void delPreData(String key) {
        // Removes the key from the preference file named here, which is passed explicitly, unlike
        // in the setter and getter above.
        SPutil.removeByKey(ContextUtil.getContext(), "efunbox", key);
    }

    /**
     * 本地缓存1
     *
     * @param key
     * @param data
     */
    @JavascriptInterface
    public void setStorageByKey(String key, String data) {
        // Kept only in memory in this instance, so these values are lost with it and are separate
        // from the SPutil preferences.
        jsMap.put(key, data);
    }

    /**
     * 本地缓存1
     *
     * @param key
     * @return
     */
    @JavascriptInterface
    public String getStorageByKey(String key) {
        // A missing key and a stored null both come back as "", so the page never receives null.
        return jsMap.get(key) == null ? "" : jsMap.get(key);
    }

    /**
     * 本地缓存1
     */

    @JavascriptInterface
    public void clearStorage() {
        jsMap.clear();
    }

    /**
     * 播放视频
     *
     * @param play_jsons      播放地址集合
     * @param play_index      下标
     * @param play_type       播放类型
     */
    @JavascriptInterface
    public void playVideo(String play_jsons, int play_index, int play_type, String moduleType) {
        Logger.e("play_jsons:" + play_jsons);
        Logger.e("play_index:" + play_index);
        Logger.e("play_type:" + play_type);
        Logger.e("moduleType:" + moduleType);
        Intent intent = new Intent();
        // Reads the player choice saved by setPlayType; when nothing is saved the default 0 is
        // used, and any value that matches neither case falls back to IJKPlayerActivity.
        switch (SPutil.getPrefInt(mView.getActivity(), "video_type", 0)) {
            case SPutil.VIDEO_IJKPLAYER:
                intent.setClass(mView.getActivity(), IJKPlayerActivity.class);
                break;
            case SPutil.VIDEO_VIDEOVIEW:
                intent.setClass(mView.getActivity(), VideoActivity.class);
                break;
            default:
                intent.setClass(mView.getActivity(), IJKPlayerActivity.class);
                break;
        }
        // NEW_TASK lets startActivity launch from a context that has no activity task of its own;
        // the address list is passed on as raw JSON, along with the index, type and module.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("play_jsons", play_jsons);
        intent.putExtra("play_index", play_index);
        intent.putExtra("play_type", play_type);
        intent.putExtra("play_moduletype", moduleType);
        mView.getActivity().startActivity(intent);
    }

    /**
     * 设置播放器类型
     *
     * @param type
     */
    @JavascriptInterface
    public void setPlayType(int type) {
        // Only the two known player constants are saved as they are; any other value stores 0,
        // which playVideo then treats the same way as an unset preference.
        int player_type = 0;
        switch (type) {
            case SPutil.VIDEO_IJKPLAYER:
                player_type = SPutil.VIDEO_IJKPLAYER;
                break;
            case SPutil.VIDEO_VIDEOVIEW:
                player_type = SPutil.VIDEO_VIDEOVIEW;
                break;
        }
        SPutil.setPrefInt(ContextUtil.getContext(), "video_type", player_type);
    }

    /**
     * 根据key获取系统属性值
     *
     * @param key
     * @param defaultValue
     * @return
     */
    @JavascriptInterface
    public String getProperty(String key, String defaultValue) {
        try {
            try {
                // SystemProperties is a hidden platform class, so it is reached by reflection; get
                // is static, so the receiver passed to invoke is ignored.
                Class c = Class.forName("android.os.SystemProperties");
                Method get = c.getMethod("get", String.class, String.class);
                return (String) (get.invoke(c, key, defaultValue));
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure to find or call the method, such as the class being absent, returns
                // the caller's default instead of raising an error to the page.
                return defaultValue;
            }
        } catch (Throwable e) {
        }
        return defaultValue;
    }

    /**
     * 应用app升级
     *
     * @param infoJson json数据
     */
    @JavascriptInterface
    public void upgradeApp(final String infoJson) {
        // Dialogs must be built on the UI thread, but bridge calls arrive on another thread, so
        // the call posts itself to the UI thread and this pass returns; the second pass is on the
        // main looper and continues.
        if (Looper.myLooper() != Looper.getMainLooper()) {// 桥接线程调用时转到UI线程
            mView.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    upgradeApp(infoJson);
                }
            });
            return;
        }
        Logger.DebugE("升级提示框:" + infoJson);
        final UpgradeBean entity = mGson.fromJson(infoJson, UpgradeBean.class);
        AlertDialog.Builder builder = new AlertDialog.Builder(mView.getActivity());
        builder.setTitle(entity.title);
        builder.setMessage(entity.context);
        // type arrives as a string, and a non-numeric value throws NumberFormatException here.
        // Type 1 gets a cancel button; any other type gets only the upgrade button.
        int type = Integer.valueOf(entity.type);
        if (type == 1) {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        builder.setPositiveButton("升级", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The download runs on a new thread to keep network and file work off the UI
                // thread; IO and runtime failures are only printed.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        UpdateUtil update = new UpdateUtil(mView.getActivity());
                        try {
                            update.down_file(entity.download_url);
                        } catch (IOException | RuntimeException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming back and escape stops those keys from closing the dialog.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        dialog.show();
    }

    /**
     * 调用微信登录
     */
    @JavascriptInterface
    public void WeChatLogin() {
        // WX_API is the shared WeChat API object held by PayInit; if WeChat is not installed, a
        // toast is shown and no request is sent.
        if (!PayInit.getInstance().WX_API.isWXAppInstalled()) {
            ToastUtil.showToast("没找到微信");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // The scope asks for user-info authorisation, and state is returned with the OAuth
        // response so that it can be matched to this request.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        PayInit.getInstance().WX_API.sendReq(req);
    }

    /**
     * 检测是否安装app
     *
     * @param context
     * @param packageName
     * @return
     */
    @JavascriptInterface
    public boolean checkInstallApp(Context context, String packageName) {
        try {
            // getApplicationInfo throws NameNotFoundException for a package that is not installed,
            // which is the only case that returns false.
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * hasWeChat
     *
     * @return
     */
    @JavascriptInterface
    public boolean hasWeChat() {
        return hasWeChat;
    }

    /**
     * hasAliPay
     *
     * @return
     */
    @JavascriptInterface
    public boolean hasAliPay() {
        return hasAliPay;
    }

    /**
     * 点击音乐
     * @param left  左声道
     * @param right 右声道
     */

    @JavascriptInterface
    public void clickMusic(String left,String right){
        // The volumes come in as strings and are parsed with Float.valueOf, so non-numeric input
        // throws NumberFormatException; MediaPlayer takes each value in the range 0.0 to 1.0.
        // mediaPlayer must not be null, so this must not run after desClickMusic.
        mediaPlayer.setVolume(Float.valueOf(left),Float.valueOf(right));
        mediaPlayer.start();
    }

    /**
     * 结束音频
     */
    public void desClickMusic(){
        // Releasing frees the native player, and setting the field to null lets a repeat call skip
        // the release.
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = null;
    }

    /**
     * 跳转微信小程序
     *
     * @param programId 微信小程序Id
     * @param path  小程序页面路径
     */
    @JavascriptInterface
    public void toMiniProgram(String programId, String path) {
        if (!PayInit.getInstance().WX_API.isWXAppInstalled()) {
            ToastUtil.showToast("请安装微信");
            return;
        }
        // userName takes the mini program's original id and path takes the page inside it; the
        // release type opens the published version, not a trial or development build.
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = programId; // 填小程序原始id
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
        PayInit.getInstance().WX_API.sendReq(req);
    }

    /**
     * 显示设备信息
     */
    @JavascriptInterface
    public void showDeviceInfo() {
        // Bridge calls arrive off the UI thread, so the dialog is shown through runOnUiThread.
        mView.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShowDevice.getInstance().show(mView.getActivity());
            }
        });
    }

    /**
     * 选择视频播放器
     */
    @JavascriptInterface
    public void showChoseVideo() {
        // Posted to the UI thread for the same reason as showDeviceInfo.
        mView.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShowSetting.getInstance().show(mView.getActivity());
            }
        });
    }

    /**
     * 显示修改地址dialog
     */
    @JavascriptInterface
    public void showDebugDialog() {
        // Also posted to the UI thread; this call receives the view itself, not just its activity.
        mView.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShowDebugUrl.getInstance().show(mView);
            }
        });
    }

    /**
     * 华为检查更新
     *
     * @param forceUpdate
     */
    @JavascriptInterface
    public void HuaWeiCheckUpdate(boolean forceUpdate) {
        ((MainPersenter) mView.getPersenter()).HuaWeiCheckUpdate(forceUpdate);
    }

    /**
     * 华为登录
     */
    @JavascriptInterface
    public void HuaWeiLogin() {
        ((MainPersenter) mView.getPersenter()).HuaWeiLogin();
    }


    /**
     * 弹出评论框
     */
    @JavascriptInterface
    public void commentDialog() {
        if (Looper.myLooper() != Looper.getMainLooper()) {// 桥接线程调用时转到UI线程
            mView.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    commentDialog();
                }
            });
            return;
        }
        // The editor and dialog are built once and kept in fields; later calls skip this block and
        // show the same dialog again, with the listeners set up on the first call.
        if (mCommDialog==null) {
            mCommEditText = new EditText(mView.getActivity());
            mCommEditText.setBackgroundResource(R.drawable.edittext_bg);
            mCommEditText.setGravity(Gravity.TOP | Gravity.LEFT);
            mCommEditText.setHint("请输入评论");
            // LengthFilter limits the comment to 20 characters, whether typed or pasted.
            InputFilter[] filters = {new InputFilter.LengthFilter(20)};
            mCommEditText.setFilters(filters);
            // NO_EXTRACT_UI stops a landscape keyboard from replacing the dialog with a
            // full-screen editor.
            mCommEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            mCommEditText.setInputType(EditorInfo.TYPE_TEXT_FLAG_AUTO_COMPLETE);
            mCommEditText.setSingleLine(false);
            mCommEditText.setFocusable(true);
            mCommEditText.setFocusableInTouchMode(true);
            mCommEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    Logger.e("actionId:" + actionId);
                    // Accepting UNSPECIFIED as well as SEND and DONE means an action with no
                    // specific id also submits; any other action returns false, so the editor
                    // handles it as usual.
                    if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                        InputMethodManager imm = (InputMethodManager) mCommEditText.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm.isActive()) {
                            imm.hideSoftInputFromWindow(mCommEditText.getWindowToken(), 0);
                        }
                        // Text made only of whitespace counts as empty, so "   " shows the prompt
                        // and nothing reaches the page; the dialog is dismissed in both cases.
                        if (v.getText().toString().trim().equals("")) {
                            ToastUtil.showToast("未输入评论内容");
                        } else {
                            if (v.getText().toString().trim().length() > 0) {
                                ToastUtil.showToast(mCommEditText.getText().toString());
                                // 转义后放入JS字符串字面量
                                String comment = mCommEditText.getText().toString()
                                        .replace("\\", "\\\\").replace("'", "\\'")
                                        .replace("\n", "\\n").replace("\r", "\\r");
                                mView.loadJsMethodPost("UserComment('" + comment + "')");
                                //清空输入框

                                mCommEditText.setText("");
                            } else {
                                ToastUtil.showToast("未输入评论内容");
                            }
                        }
                        mCommDialog.dismiss();
                        return true;
                    }
                    return false;
                }
            });

            mCommDialog = new CusDialog(mView.getActivity(), R.style.dialog);
            mCommDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mCommDialog.setContentView(mCommEditText);
            mCommDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(final DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back and escape close the dialog and are consumed, so they do not reach the
                    // activity.
                    if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
                        mCommDialog.dismiss();
                        return true;
                    }
                    return false;
                }
            });

            final Window window = mCommDialog.getWindow();
            window.setGravity(Gravity.CENTER);
            Display d = mView.getActivity().getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
            WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
            // The size comes from the display: on a 1080 by 1920 screen the dialog is 972 wide and
            // 364 high, because 1920 × 0.19 = 364.8 is truncated by the int cast.
            p.height = (int) (d.getHeight() * 0.19);
            p.width = (int) (d.getWidth() * 0.9);    //宽度设置为屏幕的0.9
            p.alpha = 1.0f;      //设置本身透明度
            // A transparent window background leaves the editor's own drawable as the visible
            // frame.
            window.setBackgroundDrawableResource(android.R.color.transparent); //设置透明背景
            window.setAttributes(p);     //设置生效
        }
        mCommDialog.show();

        // Focus and the soft keyboard are requested 500 ms later, which gives the newly shown
        // dialog window time to be attached before showSoftInput runs.
        mCommEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCommEditText.requestFocus();
                InputMethodManager inputManager = (InputMethodManager)
                        mCommEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mCommEditText, 0);
            }
        }, 500);

    }


}
