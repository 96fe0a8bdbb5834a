/*
 * Acts as the presenter between MainView and MainModel for the WebView screen. It configures the
 * WebView, registers the efunboxJS and efunboxPay bridges and builds the start URL with device
 * query parameters. It forwards remote-control key presses, sign-in, payment and activity results
 * to page JavaScript through MainView.loadJsMehtod. A static Handler lets other code post
 * WECHAT_LOGIN or PAY_RESULT messages that reach the page the same way. A network loss or a page
 * load error shows a full-screen retry dialog whose retry button reloads through openWeb.
 */
package com.ixrotro.mobile.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixrotro.mobile.R;
import com.ixrotro.mobile.application.EApplication;
import com.ixrotro.mobile.base.BaseModel;
import com.ixrotro.mobile.interfaces.EfunboxPayInterfaces;
import com.ixrotro.mobile.interfaces.JsInterfaces;
import com.ixrotro.mobile.util.ContextUtil;
import com.ixrotro.mobile.util.DeviceUtil;
import com.ixrotro.mobile.util.DeviceUuidFactory;
import com.ixrotro.mobile.util.Logger;
import com.ixrotro.mobile.util.SPutil;
import com.ixrotro.mobile.util.ToastUtil;
import com.ixrotro.mobile.view.ErrorView;
import com.google.gson.Gson;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

import java.io.Serializable;

import org.json.JSONException;

public class MainPersenter implements MainIPersenter {


    /**
     * Full URL last built by openWeb: the default or intent URL followed by the appended query
     * string.
     */
    private  String mLoadUrl;
    private  MainModel mModel = null;
    /**
     * Static so the static handler below can reach it; every new MainPersenter replaces the view
     * used by all instances and by the handler.
     */
    private static MainView mView;
    private JsInterfaces mJsInterfaces = null;
    private EfunboxPayInterfaces mPayInterfaces = null;
    Gson mGson;
    /**
     * Message codes for mPersenterHandler; senders set msg.obj, whose toString() becomes the
     * JavaScript argument.
     */
    public static final int WECHAT_LOGIN = 485217;
    public static final int PAY_RESULT = 485218;
    /**
     * Created when the class is first loaded, so it is bound to the Looper of that thread and runs
     * its callback there.
     */
    public static Handler mPersenterHandler = new Handler(new Handler.Callback(){
        @Override
        public boolean handleMessage(Message msg) {
            switch(msg.what){
                case WECHAT_LOGIN:
                    // Puts the msg.obj text inside single quotes as the argument, e.g. obj "abc"
                    // runs WeChatLoginSuccess('abc').
                    mView.loadJsMehtod("WeChatLoginSuccess('"+msg.obj.toString()+"')");
                    break;
                case PAY_RESULT:
                    // Gson turns the String into a quoted, escaped JSON string, so e.g. obj text
                    // a"b runs commonPayResult("a\"b").
                    mView.loadJsMehtod("commonPayResult("+new Gson().toJson(msg.obj.toString())+")");
                    // After the result reaches the page, broadcasts the close-pay action so any
                    // receiver registered for it can react.
                    Intent mIntent  = new Intent("com.ixrotro.mobile.close.pay");
                    mView.getActivity().sendBroadcast(mIntent);
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler also call its own handleMessage, which does nothing
            // by default.
            return false;
        }
    });


    /**
     * Stores the view in the shared static field and creates the model, the device helper and both
     * JS bridge objects, which receive the same view.
     */
    public MainPersenter(MainView view) {
        this.mView = view;
        mGson = new Gson();
        mModel = new MainModel();
        deviceUtil = new DeviceUtil();
        mJsInterfaces = new JsInterfaces(mView);
        mPayInterfaces= new EfunboxPayInterfaces(mView);
    }



    @Override
    public void loadData() {
        // MainModel.LoadData calls success synchronously with a fixed string, which goes to
        // showData; failure only logs.
        mModel.LoadData(new BaseModel.LoadDataBack() {
            @Override
            public void success(String datajson) {
                Logger.e("datajson:" + datajson);
                mView.showData(datajson);
            }

            @Override
            public void failure() {
                Logger.e("failure");
            }
        });
    }

    /**
     * description 启动WEBVIEW
     * @param webview
     */
    @Override
    public void initWebView(final WebView webview) {
        //加载图片
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // onPageFinished turns automatic image loading back on, so on releases before KitKat
            // images load only after the first page finishes.
            webview.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webview.getSettings().setLoadsImagesAutomatically(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//https页面不加载http资源文件
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        /**
         *是否可获取焦點
         */
        webview.requestFocus(View.FOCUS_DOWN);
        //打开js支持
        webview.getSettings().setJavaScriptEnabled(true);
        //允许JS自动打开窗口
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        /**
         * 開啟 DOM storage API 功能
         */
        webview.getSettings().setDomStorageEnabled(true);
        /**
         * 设置是否禁止屏蔽图片
         */
        webview.getSettings().setBlockNetworkImage(false);
        webview.setBackgroundColor(Color.TRANSPARENT);//背景透明
        //不支持缓存
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        //将图片调整到适合webView的大小
        webview.getSettings().setUseWideViewPort(true);
        /**
         * 是否使用概览模式加载页面
         */
        webview.getSettings().setLoadWithOverviewMode(true);
        /**
         * 该值为文字占网页总文字内容的百分比,默认值 100
         */
        webview.getSettings().setTextZoom(100);
        /**
         * 移除可扫描到的可能不安全或使用JAVA API的js声明
         */
        webview.removeJavascriptInterface("searchBoxJavaBridge_");
        webview.removeJavascriptInterface("accessibility");
        webview.removeJavascriptInterface("accessibilityTraversal");

        // Each override defers to the default behaviour, so alerts, custom views and progress
        // behave as in a plain WebChromeClient.
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        /**
         * 设置web监听
         */
        webview.setWebViewClient(new WebViewClient() {
            // The default host and the current page's host stay in the WebView, e.g. a link to
            // another host opens through ACTION_VIEW. A URL with no host, such as a data: URL,
            // gives null and loads here. String.valueOf turns a null current URL into the text
            // null, whose parsed host is null and so never matches.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 本站(默认页或当前页的主机)在应用内打开, 其他网站交给系统打开, 不带JS接口
                String host = Uri.parse(url).getHost();
                if (host != null && !host.equals(Uri.parse(mView.getActivity().getString(R.string.default_url)).getHost())
                        && !host.equals(Uri.parse(String.valueOf(view.getUrl())).getHost())) {
                    try {
                        mView.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }catch (ActivityNotFoundException e){e.printStackTrace();}
                    return true;
                }
                // Loading explicitly and returning true keeps navigation inside this WebView.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only this error callback shows the network-error dialog; onReceivedHttpError
                // keeps the page on HTTP error statuses.
                view.loadUrl("");
                showDisConnNeWorkWindow();
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Re-enables image loading that initWebView left off before KitKat; later pages
                // skip this because the flag is then true.
                if (!webview.getSettings().getLoadsImagesAutomatically()) {
                    webview.getSettings().setLoadsImagesAutomatically(true);
                }
                // Hides the view's loading indicator after every page finish, including empty
                // loads.
                mView.hideLoading();
                super.onPageFinished(view, url);
            }
        });

        /**
         * 设置监听 供WEB通信调用WEB
         */
        webview.addJavascriptInterface(mJsInterfaces, "efunboxJS");
        webview.addJavascriptInterface(mPayInterfaces, "efunboxPay");
    }

    private DeviceUtil deviceUtil;


    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating, e.g. 3dp at density 1.5 is 4.5,
     * plus 0.5 gives 5.0, cast to 5.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    @Override
    public JsInterfaces getJsInterfaces() { return mJsInterfaces; }
    @Override
    public EfunboxPayInterfaces getPayInterfaces() { return mPayInterfaces; }


    /**
     * description 拼接参数并加载URL
     * @param mIntent
     */
    @Override
    public void openWeb(Intent mIntent){
        // Clears the WebView, then rebuilds mLoadUrl from the model each call, so repeated calls
        // such as a retry do not stack query strings.
        mView.loadUrl("");
        mLoadUrl =  mModel.getDefaultLoadUrl();
        String intent_url = mIntent.getStringExtra("url");
        Logger.e("-----------------------------");
        Logger.e("intent_url:"+ intent_url);
        Logger.e("-----------------------------");
        // A non-empty "url" extra replaces the default URL; the parameters are concatenated onto
        // it as given, with no separator added, unlike the default URL, which ends in '?'.
        if(intent_url!=null&&!intent_url.isEmpty()){
            mLoadUrl = intent_url;
        }
        // A stored uuid preference is used first; otherwise one comes from DeviceUuidFactory, and
        // it is not saved back here.
        String uuid = SPutil.getPrefString(ContextUtil.getContext(),"uuid","");
        if(uuid.equals("")){
            uuid = DeviceUuidFactory.getUuid().toString();
        }
        StringBuffer mStringBuffer = new StringBuffer();
        // Produces appCode=A&uuid=U&width=W&height=H&version=V, e.g.
        // ...?appCode=A&uuid=U&width=1920&height=1080&version=12 for such device values.
        mStringBuffer.append("appCode="+EApplication.getAppCode());
        mStringBuffer.append("&uuid="+uuid);
        mStringBuffer.append("&width="+deviceUtil.getWidth(mView.getActivity()));
        mStringBuffer.append("&height="+deviceUtil.getHeight(mView.getActivity()));
        mStringBuffer.append("&version="+deviceUtil.getVersionCode(mView.getActivity()));
        mLoadUrl = mLoadUrl+mStringBuffer.toString();
        Logger.DebugE("LOADURL="+mLoadUrl);
        mView.loadUrl(mLoadUrl);
    }

    /**
     * description 盒子按键监听
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Translates remote keys into boxEventHandler('key_down', name) calls on the page. Only
        // BACK and ESCAPE return true; every other key returns false, whether or not the page was
        // notified.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_ESCAPE:
                mView.loadJsMehtod("boxEventHandler('key_down','KEY_BACK')");
                return true;
            case KeyEvent.KEYCODE_HOME:
                Logger.DebugE("click home");
                // HOME exits the whole app through EApplication instead of notifying the page.
                EApplication.exitApp();
                break;
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                mView.loadJsMehtod("boxEventHandler('key_down','KEY_SELECT')");
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                mView.loadJsMehtod("boxEventHandler('key_down','KEY_LEFT')");
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                mView.loadJsMehtod("boxEventHandler('key_down','KEY_UP')");
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                mView.loadJsMehtod("boxEventHandler('key_down','KEY_RIGHT')");
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                mView.loadJsMehtod("boxEventHandler('key_down','KEY_DOWN')");
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * description 盒子按键监听
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // While the view reports a payment in progress, every key-up is swallowed and the page
        // gets no key_up events.
        if (mView.getActivityPay()) return true;
        // Same mapping as onKeyDown with 'key_up', except that HOME has no key-up case here.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_ESCAPE:
                mView.loadJsMehtod("boxEventHandler('key_up','KEY_BACK')");
                return true;
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                mView.loadJsMehtod("boxEventHandler('key_up','KEY_SELECT')");
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                mView.loadJsMehtod("boxEventHandler('key_up','KEY_LEFT')");
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                mView.loadJsMehtod("boxEventHandler('key_up','KEY_UP')");
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                mView.loadJsMehtod("boxEventHandler('key_up','KEY_RIGHT')");
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                mView.loadJsMehtod("boxEventHandler('key_up','KEY_DOWN')");
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case ContextUtil.HUAWEI_LOGIN_CALLBACK_RESULT:
                // Parses the sign-in result intent; if the task is not successful, nothing is sent
                // to the page.
                Task<AuthAccount> authAccountTask = AccountAuthManager.parseAuthResultFromIntent(intent);
                if (authAccountTask.isSuccessful()){
                    AuthAccount account = authAccountTask.getResult();
                    // 授权码属于凭据，不写入日志
                    Logger.e("serverAuthCode received");
                    try {
                        // account.toJson() is passed directly as the JS argument; on a
                        // JSONException the page gets no call.
                        mView.loadJsMehtod("huaweiLoginSuccess("+account.toJson()+")");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case ContextUtil.HUAWEI_PAY_RESULT:
                // Response code and purchase data are put inside single quotes; a missing extra
                // shows up as the text null.
                if (intent !=null){
                    String responsecode =  intent.getStringExtra("pay_result_code");
                    String PurchaseData =intent.getStringExtra("pay_result_data");
                    Logger.e("PurchaseData:"+PurchaseData);
                    Logger.e("code:"+responsecode);
                    mView.loadJsMehtod("HuaWeiPay('"+responsecode+"','"+PurchaseData+"')");
                }
                break;
            case EfunboxPayInterfaces.START_PAY_DB:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = intent.getExtras();
                    int returnStatu = bundle.getInt("back");
                    String orderNo = bundle.getString("Out_trade_no");
                }
                break;
        }
        // Runs for every request code: the pay flag is cleared after 1000 ms, so key-ups within
        // that second after returning are still swallowed by onKeyUp.
        mView.acPostDelayed(new Runnable() {
            @Override
            public void run() {
                mView.setActivityPay(false);
            }
        }, 1000);
    }


    /**
     * Default for a missing status or failcause extra, so an absent value is logged as this code.
     */
    final int UPDATE_ERROR = 883312;//升级错误
    /**
     * 华为检查升级
     *
     * @param forceUpdate 是否强制升级
     */
    @Override
    public void HuaWeiCheckUpdate(final boolean forceUpdate){
        // Asks the app update client for an update; when the result intent carries ApkUpgradeInfo
        // the update dialog is shown, otherwise status and failure details are only logged.
        final AppUpdateClient client = JosApps.getAppUpdateClient(mView.getActivity());
        client.checkAppUpdate(mView.getActivity(), new CheckUpdateCallBack() {
            @Override
            public void onUpdateInfo(Intent intent) {
                if (intent != null) {
                    int status = intent.getIntExtra("status", UPDATE_ERROR);
                    int rtnCode = intent.getIntExtra("failcause", UPDATE_ERROR);
                    String rtnMessage = intent.getStringExtra("failreason");
                    Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                    if (info instanceof ApkUpgradeInfo) {
                        client.showUpdateDialog(mView.getActivity(), (ApkUpgradeInfo) info, true);
                    } else {
                        Logger.e("status:" + status);
                        Logger.e("rtnCode:" + rtnCode);
                        Logger.e("rtnMessage:" + rtnMessage);
                    }
                }
            }

            // Market install info and store errors are ignored; only onUpdateInfo acts.
            @Override
            public void onMarketInstallInfo(Intent intent) {
            }

            @Override
            public void onMarketStoreError(int i) {
            }

            @Override
            public void onUpdateStoreError(int i) {

            }
        });
    }

    @Override
    public void HuaWeiLogin() {
        Logger.e("华为登录");
        // Requests an authorization code with the default sign-in params; the result comes back in
        // onActivityResult under HUAWEI_LOGIN_CALLBACK_RESULT.
        AccountAuthParams mAuthParam = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM).setAuthorizationCode()
                .createParams();
        AccountAuthService mAuthManager = AccountAuthManager.getService(mView.getActivity(), mAuthParam);
        mView.getActivity().startActivityForResult(mAuthManager.getSignInIntent(), ContextUtil.HUAWEI_LOGIN_CALLBACK_RESULT);
    }

    @Override
    public void HuaWeiPushToken() {
            new Thread() {
                @Override
                public void run() {
                }
            }.start();
    }
    @Override
    public void onDisConnNetWork() {
        // Stops the WebView before showing the retry dialog; onConnNetWork only logs, so the
        // dialog stays until the user presses retry or exit.
        mView.stopWebView();
        showDisConnNeWorkWindow();
    }
    @Override
    public void onConnNetWork() {
        Logger.e("onConnNetWork");
    }

    /**
     * Created once together with mErrorView and reused; a null mErrorView marks that neither has
     * been built yet.
     */
    Dialog mErrorViewDialog; // 网络错误弹窗

    ErrorView mErrorView; // 加载失败界面
    /**
     * Builds a non-cancelable full-screen dialog around ErrorView on the first call, then shows it
     * only if it is not already showing, so repeated errors do not stack dialogs.
     */
    void showDisConnNeWorkWindow(){
        if(mErrorView == null){
            mErrorViewDialog = new Dialog(mView.getActivity());
            try {
                // Looks up the platform title divider by name; if it is absent, findViewById
                // returns null and the exception is caught, leaving the dialog as built.
                @SuppressLint("PrivateResource") int divierId = mView.getActivity().getResources().getIdentifier("android:id/titleDivider", null, null);
                mErrorViewDialog.findViewById(divierId).setBackgroundColor(Color.TRANSPARENT);
            }catch (Exception e){e.printStackTrace();}
            mErrorView = new ErrorView(mView);
            mErrorView.setViewBgColor(Color.TRANSPARENT);
            mErrorView.setBtnClickListener(new ErrorView.BtnClickListener() {
                @Override
                public void clickRelase() {
                    // Retry goes ahead only with a network: it destroys the web view, closes the
                    // dialog, resumes the web view and rebuilds the URL from the activity's
                    // current intent; otherwise a toast asks the user to check the connection.
                    if(ContextUtil.getNetWorkState()){
                        mView.destroyWeb();
                        mErrorViewDialog.dismiss();
                        mView.resumeWebView();
                        openWeb(mView.getActivity().getIntent());
                    }else {
                        ToastUtil.showToast("请检查网络连接状况");
                    }
                }
                @Override
                public void clickExit() {
                    // Exit closes the dialog, finishes this activity, then calls
                    // EApplication.clearActivity.
                    mErrorViewDialog.dismiss();
                    mView.getActivity().finish();
                    EApplication.clearActivity();
                }
            });
            // Not cancelable, so back cannot dismiss it; only the two ErrorView buttons close it.
            mErrorViewDialog.setCancelable(false);
            mErrorViewDialog.setContentView(mErrorView);
            //修正Dialog样式
            Window window = mErrorViewDialog.getWindow();
            window.setGravity(Gravity.CENTER);
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            Display display = mView.getActivity().getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = window.getAttributes();
            //为获取屏幕宽、高
            lp.height = display.getHeight() * 1;//高度为屏幕高度
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.horizontalMargin = 0f;//水平间距为 0%
            window.setAttributes(lp);
        }
            if(!mErrorViewDialog.isShowing()){
                mErrorViewDialog.show();
            }


    }

}
