/*
 * Runs the login screen, which offers four ways in: student number and password, a scanned QR code
 * that carries those credentials, or authorization through QQ, WeChat or Weibo. Each path hands
 * mHandler to an IxroTroUtil call. The anonymous handler then receives JSON strings and parses
 * them into numpwdloginEntry. It either makes a further login call or saves the account data and
 * opens the age-group or main screen. A single loading dialog field is shown before the slower
 * flows and dismissed on resume, activity result, destroy and some failure messages. The number
 * field's watcher keeps typed digits grouped in fours and repositions the cursor around the
 * inserted spaces.
 */
package com.ixrotro.mobile.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrotro.mobile.R;
import com.ixrotro.mobile.entity.CaptureEntity;
import com.ixrotro.mobile.entity.numpwdloginEntry;
import com.ixrotro.mobile.listener.EditFocusListener;
import com.ixrotro.mobile.util.Consts;
import com.ixrotro.mobile.util.CustomToast;
import com.ixrotro.mobile.util.IxroTroUtil;
import com.ixrotro.mobile.util.SPutil;
import com.ixrotro.mobile.util.ShareUtil;
import com.ixrotro.mobile.view.CustomDialog;
import com.google.gson.Gson;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import net.sourceforge.zbar.android.CameraTest.CameraTestActivity;

/**
 * Handles every clickable view on the screen through one onClick, switching on the view id, and
 * also hosts the text watcher, the editor-action listener and the message handler.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    ShareUtil mShareUtil;
    EditText mEditNum, mEditPWD;
    ImageView mImgLookPwd, mImgLogin, mImgRegistration, mImgForgetPwd, mImgSweep;
    TextView mForgetPwd, login_sweep_text;
    ImageView mBtnQQ, mBtnWX, mBtnXL;
    /**
     * True while the password is shown as plain text; init sets it to true because it installs
     * HideReturnsTransformationMethod, and the eye button flips it.
     */
    boolean isShowPwd = false;

    /**
     * beforeStr, afterStr and changeStr hold the number field's text before an edit, after it, and
     * after regrouping; the watcher in init compares the first two to tell a user edit from a pass
     * that changes nothing.
     */
    String beforeStr = "";
    String afterStr = "";
    String changeStr = "";
    /**
     * Cursor position the watcher will restore after rewriting the text; it is captured in
     * onTextChanged only while changeIndex is true.
     */
    int index = 0;
    /**
     * Set to false while the watcher is rewriting the field so the cursor captured from the user's
     * edit is not overwritten by the positions seen during its own setText.
     */
    boolean changeIndex = true;

    String stu_no;
    String password;

    StringBuffer mStringBuffer;
    Dialog dialog;
    Gson gson = new Gson();
    /**
     * Alias for this activity, used as the Context in anonymous listeners and the handler, where a
     * plain this would mean the inner object.
     */
    private LoginActivity mIntences;

    int mSchool_age = 0;
    private TextView mTVSkip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mIntences = this;
        // Registers the activity in the shared Consts.activitys collection.
        Consts.activitys.add(mIntences);
        init();

        mStringBuffer = new StringBuffer();
        // Runs after init, so the views it walks have already been looked up and wired.
        changeViewSize(getRootView());
    }

    /**
     * Looks up every view, routes all clicks to onClick, and installs the number-field formatter
     * and the password field's Done handling; it must run after setContentView or the lookups find
     * nothing.
     */
    void init() {
        mTVSkip = (TextView) findViewById(R.id.login_skip);
        mShareUtil = new ShareUtil(this);
        mBtnQQ = (ImageView) findViewById(R.id.login_qq);
        mBtnWX = (ImageView) findViewById(R.id.login_weixin);
        mBtnXL = (ImageView) findViewById(R.id.login_weibo);
        mEditNum = (EditText) findViewById(R.id.login_editNum);
        mEditPWD = (EditText) findViewById(R.id.login_editPWD);
        mImgLogin = (ImageView) findViewById(R.id.login_imgLogin);
        mImgRegistration = (ImageView) findViewById(R.id.login_registration);
        mImgSweep = (ImageView) findViewById(R.id.login_sweep);
        login_sweep_text = (TextView) findViewById(R.id.login_sweep_text);
        mImgLookPwd = (ImageView) findViewById(R.id.login_lookpwd);
        mImgForgetPwd = (ImageView) findViewById(R.id.login_forget_pwd_img);
        mForgetPwd = (TextView) findViewById(R.id.login_forget_pwd);

        mTVSkip.setOnClickListener(this);
        mBtnQQ.setOnClickListener(this);
        mBtnWX.setOnClickListener(this);
        mBtnXL.setOnClickListener(this);
        login_sweep_text.setOnClickListener(this);
        mImgSweep.setOnClickListener(this);
        mImgLookPwd.setOnClickListener(this);
        mImgForgetPwd.setOnClickListener(this);
        mForgetPwd.setOnClickListener(this);
        mImgLogin.setOnClickListener(this);
        mImgRegistration.setOnClickListener(this);

        // Both fields get an EditFocusListener bound to themselves.
        mEditNum.setOnFocusChangeListener(new EditFocusListener(mEditNum));
        // Reformats the student number as groups of four separated by single spaces while keeping
        // the cursor next to the character the user just typed or removed.
        mEditNum.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // Snapshot of the text before the edit; afterTextChanged compares it with afterStr
                // to decide whether anything changed.
                beforeStr = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                afterStr = s.toString();
                // The cursor is recorded only for user edits; during the watcher's own setText,
                // changeIndex is false and index keeps the value computed for the rewrite.
                if (changeIndex) {
                    index = mEditNum.getSelectionStart();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied field needs no grouping, and resetting changeIndex lets the next
                // keystroke record the cursor again.
                if ("".equals(s.toString()) || s.toString() == null) {
                    changeIndex = true;
                } else {
                    // setText below fires this watcher again; the rewrite repeats until a pass
                    // sees identical before and after text, and that pass sets changeIndex back to
                    // true.
                    if (!beforeStr.equals(afterStr)) {
                        changeIndex = false;
                        // Spaces are stripped first so that grouping always starts from the bare
                        // characters, wherever the user inserted or deleted.
                        char[] chars = s.toString()
                                .replace(" ", "").toCharArray();
                        changeStr = "";
                        // group the digits in blocks of four separated by a space
                        for (int i = 0; i < chars.length; i++) {
                            // A space follows every fourth character unless it is the last one, so
                            // "123456789" becomes "1234 5678 9" and "12345678" becomes "1234 5678"
                            // with no trailing space.
                            changeStr += chars[i]+((i+1)%4==0&& i+1 != chars.length?" ": "");
                        }
                        // Insertion case: the text grew.
                        if (afterStr.length() > beforeStr.length()) {
                            // Typing at the end: with "1234" and the cursor at 4, typing 5 gives
                            // afterStr "12345" and index 5, and changeStr "1234 5" has length 6 =
                            // index + 1. The cursor therefore moves to 6 - 5 + 5 = 6, after the
                            // new digit.
                            if (changeStr.length() == (index + 1)) {
                                index = changeStr.length()
                                        - afterStr.length() + index;
                            }

                            // A cursor landing on a multiple of 5 sits just before a space in the
                            // new text, so it is pushed past it. For example, typing 9 after
                            // "1234" in "1234 5678" gives index 5 and changeStr "1234 9567 8", and
                            // the cursor moves to 6, right after the 9.
                            if (index % 5 == 0 && changeStr.length() > index + 1) {
                                index++;
                            }
                        } else if (afterStr.length() < beforeStr.length()) {
                            // Deletion case. When index + 1 is a multiple of 5, the user removed
                            // the space right after a full group: with "1234 5678" and the cursor
                            // at 5, backspace gives index 4. Regrouping restores the space, so the
                            // cursor stays at 4, in front of it.
                            if (((index + 1) % 5 == 0) && index > 0 && changeStr.length() > index + 1) {
                                // deleting next to a separator: the cursor stays where it is
                            } else {
                                // Otherwise the cursor shifts by the length difference between the
                                // regrouped and raw text. For example, deleting 5 from the end of
                                // "1234 5" gives afterStr "1234 " and index 5, and changeStr is
                                // "1234", so the cursor goes to 4 - 5 + 5 = 4.
                                index = changeStr.length()
                                        - afterStr.length() + index;
                                // When the raw text length is a multiple of 5 and text remains to
                                // the right, the cursor is moved one further so it does not sit
                                // before a separator.
                                if(afterStr.length() % 5==0 && changeStr.length() > index + 1){
                                    index ++;
                                }
                            }
                        }
                        // Writing the text re-enters the watcher, as described above; setSelection
                        // must follow setText because setText replaces the text, including its
                        // cursor position.
                        mEditNum.setText(changeStr);
                        mEditNum.setSelection(index);
                    } else {
                        changeIndex = true;
                    }
                }
            }
        });

        mEditPWD.setOnFocusChangeListener(new EditFocusListener(mEditPWD));
        // On the keyboard's Done action or an Enter key, closes the keyboard, hides the cursor and
        // restores the hint if the field is empty; returning true consumes the event.
        mEditPWD.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The event can be null for IME actions, so the key-code check is guarded.
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mEditPWD.getWindowToken(), 0);
                    mEditPWD.setCursorVisible(false);
                    if (mEditPWD.getText().toString().equals("")) {
                        mEditPWD.setHint("密码");
                    }
                    handled = true;
                }
                return handled;
            }
        });
        // The password starts out readable, which is why isShowPwd begins as true.
        mEditPWD.setTransformationMethod(HideReturnsTransformationMethod
                .getInstance());
        isShowPwd = true;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the scan icon and its label open the scanner for a result; the reply is handled
            // in onActivityResult, which does not check the request code.
            case R.id.login_sweep:
            case R.id.login_sweep_text:
                Intent sweep = new Intent();
                sweep.setClass(mIntences, CameraTestActivity.class);
                sweep.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(sweep, 1683);
                break;
            case R.id.login_skip://跳过登录
                // Skipping login also hands mHandler to IxroTroUtil, so its outcome arrives as a
                // handler message like the other paths.
                IxroTroUtil.skip(mIntences, mHandler);
                break;
            case R.id.login_lookpwd://显示或隐藏密码事件
                // Toggles between masked and readable text and swaps the eye icon to match; each
                // branch puts the cursor back at the end of the password.
                if (isShowPwd) {
                    mEditPWD.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    mImgLookPwd.setImageBitmap(BitmapFactory.decodeResource(
                            getResources(), R.drawable.login_nolookpwd));
                    isShowPwd = false;
                    mEditPWD.setSelection(mEditPWD.getText().toString().length());
                } else if (!isShowPwd) {
                    mEditPWD.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    mImgLookPwd.setImageBitmap(BitmapFactory.decodeResource(
                            getResources(), R.drawable.login_lookpwd));
                    isShowPwd = true;
                    mEditPWD.setSelection(mEditPWD.getText().toString().length());
                }
                break;

            case R.id.login_imgLogin://点击登录事件
                // Spaces added by the formatter are removed before the check, so "1234 5678" is
                // sent as "12345678"; a field holding only spaces therefore counts as empty.
                String num = mEditNum.getText().toString().replaceAll(" ", "");
                String pwd = mEditPWD.getText().toString();
                if (num.length() < 1 || pwd.length() < 1) {
                    CustomToast.showToast(mIntences, "学号和密码不能为空", 3000);
                } else {
                    // The password is passed exactly as typed, without trimming.
                    IxroTroUtil.NumPwdLogin(mIntences, num, mEditPWD.getText().toString(), mHandler);
                }
                break;
            case R.id.login_forget_pwd_img://忘记密码点击事件
            case R.id.login_forget_pwd://忘记密码点击事件
                Intent pwdIntent = new Intent(mIntences, PasswordActivity.class);
                pwdIntent.putExtra("title", "密码找回");
                pwdIntent.putExtra("status", "forget");
                startActivity(pwdIntent);
                break;
            case R.id.login_registration://注册事件
                Intent registrationIntent = new Intent(mIntences, RegistrationActivity.class);
                startActivity(registrationIntent);
                break;
            case R.id.login_weixin://微信
                // WeChat, QQ and Weibo share one shape: show the loading dialog, and if the app is
                // installed, authorize. On success, fetch the user profile, store its fields under
                // platform-prefixed keys in the Consts.sp_auth_name preferences, copy name, photo
                // and sex into Consts, then call the platform's login with mHandler.
                createLoadingDailog();

                // When the app is not installed the dialog is dismissed at once and a toast is
                // shown instead of starting authorization.
                if (mShareUtil.getInstall(mShareUtil.WX)) {
                    mShareUtil.setAuth(mShareUtil.WX, new UMAuthListener() {
                        @Override
                        public void onComplete(final SHARE_MEDIA platform, int action, Map<String, String> data) {
                            CustomToast.showToast(mIntences, "微信登录成功", 3000);
                            createLoadingDailog();
                            // Authorization alone does not yield the profile; a second getUserInfo
                            // request returns the map whose openid, screen_name, gender and
                            // profile_image_url entries are read below.
                            mShareUtil.getUserInfo(platform, new UMAuthListener() {
                                @Override
                                public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                                    // Gender is normalized through IxroTroUtil.JudgeGender both
                                    // for storage and for the login call, so all three places
                                    // receive the same converted value.
                                    SPutil.setPrefString(Consts.sp_auth_name, mIntences, "WX_ID",
                                            data.get("openid"));
                                    SPutil.setPrefString(Consts.sp_auth_name, mIntences, "WX_NAME",
                                            data.get("screen_name"));
                                    SPutil.setPrefString(Consts.sp_auth_name, mIntences, "WX_SEX",
                                            IxroTroUtil.JudgeGender(data.get("gender")));
                                    SPutil.setPrefString(Consts.sp_auth_name, mIntences,
                                            "WX_PHOTO", data.get("profile_image_url"));
                                    // These statics hold the current user's display data for other
                                    // screens and are set before the login request, whatever its
                                    // outcome.
                                    Consts.userName = data.get("screen_name");
                                    Consts.userPhoto = data.get("profile_image_url");
                                    Consts.userSex = IxroTroUtil.JudgeGender(data.get("gender"));
                                    // The openid identifies the account to IxroTroUtil.WXLogin;
                                    // its reply is delivered to mHandler.
                                    IxroTroUtil.WXLogin(mIntences, mHandler,
                                            data.get("openid"), data.get("screen_name"),
                                            data.get("profile_image_url"), IxroTroUtil.JudgeGender(data.get("gender")));
                                }

                                @Override
                                public void onError(SHARE_MEDIA platEform, int i, Throwable throwable) {
                                    cancleLoadingDailog();
                                    CustomToast.showToast(mIntences, "微信登录onError", 3000);
                                }

                                @Override
                                public void onCancel(SHARE_MEDIA share_media, int i) {
                                    Log.e("com.efunbox.ott", "微信登录取消");
                                }
                            });
                        }

                        @Override
                        public void onError(SHARE_MEDIA platEform, int i, Throwable throwable) {
                            CustomToast.showToast(mIntences, "微信登录onError", 3000);
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media, int i) {
                            CustomToast.showToast(mIntences, "微信登录取消", 3000);
                        }
                    });
                } else {
                    CustomToast.showToast(mIntences, "没微信", 3000);
                    cancleLoadingDailog();
                }
                break;

            case R.id.login_qq://qq
                createLoadingDailog();
                // Same sequence as WeChat, with the dialog reopened inside the profile callback
                // rather than after authorization.
                if (mShareUtil.getInstall(mShareUtil.QQ)) {
                    mShareUtil.setAuth(mShareUtil.QQ, new UMAuthListener() {
                        @Override
                        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                            mShareUtil.getUserInfo(platform, new UMAuthListener() {
                                @Override
                                public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                                    createLoadingDailog();
                                    SPutil.setPrefString(Consts.sp_auth_name, mIntences, "QQ_ID",
                                            data.get("openid"));
                                    SPutil.setPrefString(Consts.sp_auth_name, mIntences, "QQ_NAME",
                                            data.get("screen_name"));
                                    SPutil.setPrefString(Consts.sp_auth_name, mIntences, "QQ_PHOTO",
                                            data.get("profile_image_url"));
                                    SPutil.setPrefString(Consts.sp_auth_name, mIntences, "QQ_SEX",
                                            IxroTroUtil.JudgeGender(data.get("gender")));
                                    Consts.userName = data.get("screen_name");
                                    Consts.userPhoto = data.get("profile_image_url");
                                    Consts.userSex = IxroTroUtil.JudgeGender(data.get("gender"));
                                    IxroTroUtil.QQLogin(mIntences, mHandler,
                                            data.get("openid"), data.get("screen_name"),
                                            data.get("profile_image_url"), IxroTroUtil.JudgeGender(data.get("gender")));
                                }

                                @Override
                                public void onError(SHARE_MEDIA platform, int i, Throwable throwable) {
                                    Log.e("com.efunbox.ott", "QQ登录onError");
                                }

                                @Override
                                public void onCancel(SHARE_MEDIA share_media, int i) {
                                    Log.e("com.efunbox.ott", "QQ登录取消");
                                }
                            });
                        }

                        @Override
                        public void onError(SHARE_MEDIA platform, int i, Throwable throwable) {
                            Log.e("com.efunbox.ott", "QQ登录error");

                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media, int i) {
                            Log.e("com.efunbox.ott", "QQ登录取消");
                        }
                    });
                } else {
                    cancleLoadingDailog();
                    CustomToast.showToast(mIntences, "没QQ", 3000);
                }
                break;
            case R.id.login_weibo://微博
                createLoadingDailog();
                // Weibo's profile map uses different keys: the account id is under "id" and the
                // photo under "avatar_large" instead of "openid" and "profile_image_url".
                if (mShareUtil.getInstall(mShareUtil.SINA)) {
                    mShareUtil.setAuth(mShareUtil.SINA, new UMAuthListener() {
                        @Override
                        public void onComplete(SHARE_MEDIA platform, int action, final Map<String, String> data) {
                            CustomToast.showToast(mIntences, "授权成功", 3000);
                            createLoadingDailog();
                            mShareUtil.getUserInfo(platform, new UMAuthListener() {
                                @Override
                                public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                                    SPutil.setPrefString(Consts.sp_auth_name, mIntences, "SINA_ID",
                                            data.get("id"));
                                    SPutil.setPrefString(Consts.sp_auth_name, mIntences, "SINA_PHOTO",
                                            data.get("avatar_large"));
                                    SPutil.setPrefString(Consts.sp_auth_name, mIntences, "SINA_SEX",
                                            IxroTroUtil.JudgeGender(data.get("gender")));
                                    SPutil.setPrefString(Consts.sp_auth_name, mIntences, "SINA_NAME",
                                            data.get("screen_name"));
                                    Consts.userName = data.get("screen_name");
                                    Consts.userPhoto = data.get("avatar_large");
                                    Consts.userSex = IxroTroUtil.JudgeGender((data.get("gender")));
                                    // Sends the Weibo id, name, large avatar and converted gender;
                                    // the reply arrives at mHandler.
                                    IxroTroUtil.SINALogin(mIntences, mHandler,
                                            data.get("id"), data.get("screen_name"),
                                            data.get("avatar_large"), IxroTroUtil.JudgeGender((data.get("gender"))));
                                }

                                @Override
                                public void onError(SHARE_MEDIA platform, int i, Throwable throwable) {
                                    Log.e("com.efunbox.ott", "onError:" + throwable.getMessage());
                                }

                                @Override
                                public void onCancel(SHARE_MEDIA share_media, int i) {

                                }
                            });
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                            cancleLoadingDailog();
                            CustomToast.showToast(mIntences, "微博登录onError", 3000);
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media, int i) {
                            CustomToast.showToast(mIntences, "微博登录取消", 3000);
                        }
                    });
                } else {
                    CustomToast.showToast(mIntences, "没SINA"
                            , 3000);
                    cancleLoadingDailog();
                }
                break;

            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when the activity goes away is dismissed here, since Android
        // reports a leaked window otherwise.
        cancleLoadingDailog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the scanner or a third-party app resumes this screen, so any loading
        // dialog left open by those flows is closed.
        cancleLoadingDailog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this result code is read as a scan; the result extra must be JSON that maps onto
        // CaptureEntity.
        if (resultCode == 5867394) {//二维码
            try {
                String result = data.getStringExtra("result");
                Gson gson = new Gson();

                // Missing data, bad JSON or a null entity all end in the catch block with a
                // failure toast instead of a crash.
                CaptureEntity entity = gson.fromJson(result,
                        CaptureEntity.class);
                IxroTroUtil.NumPwdLogin(mIntences, entity.stuNo, entity.password, mHandler);
            } catch (Exception e) {
                e.printStackTrace();
                CustomToast.showToast(mIntences, "操作失败~", 2000);
            }
        }
        // Runs for every result, scan or not, after the scan branch has started its login call.
        cancleLoadingDailog();
        // Every result, including the scanner's, is also passed to mShareUtil.
        mShareUtil.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Each call builds a new dialog and overwrites the field, so cancleLoadingDailog acts only on
     * the most recent one; failures while creating or showing it are printed and ignored.
     */
    private void createLoadingDailog() {
        try {
            CustomDialog.Builder builder = new CustomDialog.Builder(mIntences);
            dialog = builder.create();
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Safe to call repeatedly: it does nothing when no dialog exists or it is already hidden.
     */
    private void cancleLoadingDailog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Created as a field initializer, so it binds to the Looper of the thread that builds the
     * activity and can touch views directly. It receives login replies as JSON strings in msg.obj,
     * keyed by msg.what.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Two message codes share this branch: the reply is parsed, and if it holds a
                // datas object, every field is forwarded to IxroTroUtil.login with this handler,
                // so the next step comes back here as another message.
                case 60310070:
                case 85475894:
                    Gson localGson = new Gson();
                    numpwdloginEntry entity
                            = localGson.fromJson((String) msg.obj, numpwdloginEntry.class);
                    // A JSON text of "null" makes Gson return null, so the entity is checked
                    // before datas is read.
                    numpwdloginEntry.InfoEntity info = entity == null ? null : entity.datas;
                    // Returning here skips super.handleMessage for this message.
                    if (info == null) {
                        CustomToast.showToast(mIntences, "操作失败~", 2000);
                        return;
                    } else {

                        IxroTroUtil.login(mIntences, info.uid, info.app_code, info.names, info.stu_no,
                                info.password, info.phone, info.openid, info.qq, info.weibo_id, info.register_time,
                                info.birthday, info.sex, info.grade, info.head, info.school_age, mHandler);
                    }
                    break;
                // Final login step: store the account, set the session ids, and choose the next
                // screen from the stored school age.
                case 93467958:
                    numpwdloginEntry loginEntry = null;
                    try {
                        // A parse failure shows the exception message, leaves loginEntry null, and
                        // falls into the failure branch below.
                        loginEntry = gson.fromJson((String) msg.obj, numpwdloginEntry.class);
                    } catch (Exception e) {
                        CustomToast.showToast(mIntences, e.getMessage(), 2000);
                    }
                    // Only this failure branch dismisses the loading dialog; the success path
                    // leaves it to onResume, onDestroy or onActivityResult.
                    if (loginEntry == null || loginEntry.datas == null) {
                        cancleLoadingDailog();
                        CustomToast.showToast(mIntences, "自动登录失败", 2000);
                        return;
                    }
                    numpwdloginEntry.InfoEntity infoEntity = loginEntry.datas;

                    // Saves the fields used to log in again automatically; the school age read
                    // back below comes from this same preferences file.
                    IxroTroUtil.saveAutoLoginParams(mIntences, infoEntity.uid,
                            infoEntity.names, infoEntity.stu_no, infoEntity.password, infoEntity.phone, infoEntity.openid
                            , infoEntity.qq, infoEntity.weibo_id, infoEntity.register_time, infoEntity.grade,
                            infoEntity.birthday, infoEntity.sex, infoEntity.school_age,infoEntity.head);

                    // Consts.UUID takes the uid, while the numeric id is kept both in preferences
                    // under "id" and in Consts.mID.
                    Consts.UUID = infoEntity.uid;
                    SPutil.setPrefString(Consts.sp_auth_name, mIntences, "id", String.valueOf(infoEntity.id));
                    Consts.mID = infoEntity.id;
                    // The stored value counts only if it is non-null, non-empty and not the
                    // literal text "null". For example, "3" sets SCHOOL_AGE to 3 and opens
                    // MainActivity, while "" or "null" gives 0 and opens AgeGroupActivity.
                    if (SPutil.getPrefString(Consts.sp_auth_name, mIntences, "school_age", "") != null
                            && ! SPutil.getPrefString(Consts.sp_auth_name, mIntences, "school_age", "").isEmpty()
                            && !SPutil.getPrefString(Consts.sp_auth_name, mIntences, "school_age", "").equals("null")){
                        Consts.SCHOOL_AGE = Integer.valueOf(SPutil.getPrefString(Consts.sp_auth_name, mIntences, "school_age", ""));
                    }else {
                        Consts.SCHOOL_AGE = 0;
                    }
                    // A school age of 0 means none has been chosen yet, so the user is sent to
                    // pick an age group before reaching the main screen.
                    if (Consts.SCHOOL_AGE == 0){
                        Intent ageIntent = new Intent(mIntences, AgeGroupActivity.class);
                        startActivity(ageIntent);
                    }else {
                        Intent i = new Intent(mIntences, MainActivity.class);
                        startActivity(i);
                    }
                    break;
                // Request failure: dismiss the dialog and tell the user.
                case 93864502:
                    cancleLoadingDailog();
                    CustomToast.showToast(mIntences, "访问失败", 2000);
                    break;
                // Saves the account and then logs in with its data, passing this handler so the
                // follow-up reply lands in this same switch.
                case 873:
                    // String.valueOf turns a null msg.obj into the text "null", which Gson parses
                    // to null, so that case falls into the else branch.
                    numpwdloginEntry entry = gson.fromJson(String.valueOf(msg.obj),
                            numpwdloginEntry.class);

                    // Both the entry and its datas object must be present; otherwise a toast is
                    // shown and nothing is saved.
                    if (entry != null && entry.datas != null) {
                        IxroTroUtil.saveAutoLoginParams(mIntences, entry.datas.uid,
                                entry.datas.names, entry.datas.stu_no, entry.datas.password,
                                entry.datas.phone, entry.datas.openid, entry.datas.qq, entry.datas.weibo_id
                                , entry.datas.register_time, entry.datas.grade, entry.datas.birthday, entry.datas.sex
                                , entry.datas.school_age,entry.datas.head);

                        // Saving comes first, so the auto-login parameters are stored even before
                        // the login call returns.
                        IxroTroUtil.login(mIntences, entry.datas.uid, entry.datas.app_code,
                                entry.datas.names, entry.datas.stu_no, entry.datas.password,
                                entry.datas.phone, entry.datas.openid, entry.datas.qq, entry.datas.weibo_id,
                                entry.datas.register_time, entry.datas.birthday, entry.datas.sex,
                                entry.datas.grade, entry.datas.head, entry.datas.school_age, this);
                    } else {
                        CustomToast.showToast(mIntences, "数据是null", 3000);
                        return;
                    }
                    break;
                default:
                    break;
            }
            // Reached only by branches that break; the early returns above skip it.
            super.handleMessage(msg);
        }
    };

}
