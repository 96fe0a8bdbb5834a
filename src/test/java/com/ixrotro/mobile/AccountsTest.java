/*
 * Robolectric tests that drive the splash, login, registration, password, phone, age-group, grade
 * and network handling against the API served by the TestServer rule. Each test seeds users or
 * update info through server.api, works the screens, and checks the latest toast, the started
 * activities, the "userInfo" preferences and the records the server kept. Helpers build and set up
 * activities (open), poll until a condition holds (waitFor), drain started intents until one
 * matches (waitStarted) and inject handler messages by reflection (reply). tearDown clears the
 * user uuid kept by ContextUtil between tests.
 */
package com.ixrotro.mobile;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.ixrotro.mobile.TestServer.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrotro.mobile.activity.AgeGroupActivity;
import com.ixrotro.mobile.activity.GroupInfoActivity;
import com.ixrotro.mobile.activity.LoginActivity;
import com.ixrotro.mobile.activity.MainActivity;
import com.ixrotro.mobile.activity.PasswordActivity;
import com.ixrotro.mobile.activity.PhoneActivity;
import com.ixrotro.mobile.activity.RegistrationActivity;
import com.ixrotro.mobile.activity.SplashActivity;
import com.ixrotro.mobile.activity.UserInfoActivity;
import com.ixrotro.mobile.interfaces.JsInterfaces;
import com.ixrotro.mobile.util.Consts;
import com.ixrotro.mobile.util.ContextUtil;
import com.ixrotro.mobile.util.OKHttpUtil;
import com.ixrotro.mobile.util.SPutil;
import com.ixrotro.mobile.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import net.sourceforge.zbar.android.CameraTest.CameraTestActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/** The sign-in and grade screens against the stand-in server (reached through the proxy settings). */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    /**
     * server.api is used to add users, set update answers, read back user records, sent codes and
     * posted online times, and to stop the API mid-test.
     */
    @Rule
    public TestServer server = new TestServer();
    Context app;

    @Before
    public void setUp() {
        // Application context used for the "userInfo" preferences read by pref and written by
        // signIn.
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Without this, a uuid set in one test, such as "u-online", would still be set in the
        // next.
        ContextUtil.setUserUuid(null);
    }

    static void waitToast(String text) throws Exception {
        // Only the latest toast is compared on each poll, so a toast replaced by another before a
        // poll goes unseen.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** waits until the screen (class) or intent action was started, skipping other starts */
    static Intent waitStarted(Activity a, Object what) throws Exception {
        // what is either an Activity class, matched by component class name, or an action string
        // matched against getAction; any other type throws ClassCastException here.
        String name = what instanceof Class ? ((Class<?>) what).getName() : (String) what;
        // One-element array, because the lambda cannot assign a local variable.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Each poll takes started intents off the queue until a match; non-matching ones are
            // consumed and lost for later waitStarted calls, while intents after the match stay
            // queued.
            for (Intent i; found[0] == null && (i = shadowOf(a).getNextStartedActivity()) != null; ) {
                // && binds tighter than ||, so the component check runs only when a component is
                // set; implicit intents match by action alone.
                if (name.equals(i.getAction()) || i.getComponent() != null && name.equals(i.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    static <T extends Activity> T open(Class<T> c, Intent intent) {
        // setup drives the activity through create, start, resume and becoming visible before
        // returning it.
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /**
     * setText replaces whatever the field held, so retyping one field leaves the other unchanged.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void logIn(LoginActivity login, String num, String pwd) {
        // Both fields are overwritten before the click, so leftover text from an earlier attempt
        // does not matter.
        type(login, R.id.login_editNum, num);
        type(login, R.id.login_editPWD, pwd);
        click(login, R.id.login_imgLogin);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    String pref(String key) {
        // Returns null when the key was never written.
        return SPutil.getPrefString("userInfo", app, key, null);
    }

    /** the stand-in server's answer to a refused sign-in */
    static final String REFUSED = "{\"state\":\"400\",\"msg\":\"用户不存在\",\"datas\":null}";

    /** hands the screen's handler a reply, as IxroTroUtil does with the server's text */
    static void reply(Activity a, String handler, int what, String text) throws Exception {
        // getDeclaredField looks only at the activity's own class, so the handler field must be
        // declared there, not in a superclass.
        Field f = a.getClass().getDeclaredField(handler);
        f.setAccessible(true);
        ((Handler) f.get(a)).obtainMessage(what, text).sendToTarget();
        // Running the main looper to idle delivers the message now, so an assertion right after
        // reply sees its toast.
        shadowOf(getMainLooper()).idle();
    }

    void signIn(Map<String, String> user) {
        // The server record's "uid" is stored under the "uuid" preference key.
        SPutil.setPrefString("userInfo", app, "uuid", user.get("uid"));
        SPutil.setPrefString("userInfo", app, "stu_no", user.get("stu_no"));
        SPutil.setPrefString("userInfo", app, "phone", user.get("phone"));
    }

    @Test
    public void launchWithoutUpdateOpensLoginOrSignsInSavedUser() throws Exception {
        // With no saved user the splash screen leads to LoginActivity.
        SplashActivity splash = open(SplashActivity.class, null);
        waitStarted(splash, LoginActivity.class);

        // The user added with "0" is sent to AgeGroupActivity, the one added with "2" to
        // MainActivity.
        signIn(server.api.addUser("13800000001", "pw", "0"));
        waitStarted(open(SplashActivity.class, null), AgeGroupActivity.class);
        signIn(server.api.addUser("13800000002", "pw", "2"));
        waitStarted(open(SplashActivity.class, null), MainActivity.class);
    }

    @Test
    public void refusedAutoLoginOpensLogin() throws Exception {
        signIn(server.api.addUser("13800000011", "pw", "1"));
        SplashActivity splash = open(SplashActivity.class, null);
        // REFUSED is handed straight to the splash screen's field named handler, with the message
        // code that screen handles.
        reply(splash, "handler", 93467958, REFUSED);
        assertEquals("自动登录失败", ShadowToast.getTextOfLatestToast());
        waitStarted(splash, LoginActivity.class);
    }

    @Test
    public void autoLoginThatCannotReachServerOpensLogin() throws Exception {
        signIn(server.api.addUser("13800000012", "pw", "1"));
        SplashActivity splash = open(SplashActivity.class, null);
        // The server is stopped only once splash.flag equals 2; the test then expects the
        // access-failure toast and the login screen.
        waitFor(() -> splash.flag == 2);
        server.api.stop();
        waitToast("自动登录访问失败");
        waitStarted(splash, LoginActivity.class);
    }

    @Test
    public void optionalUpdateDismissedWithBackGoesOn() throws Exception {
        // With "1" the update dialog keeps its negative button; forcedUpdateAndBadUpdateUrl shows
        // that "2" hides it.
        server.api.setUpdate("1", "http://download.example/app.apk");
        SplashActivity splash = open(SplashActivity.class, null);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Cancelling the dialog, as with the back key, must still lead on to the login screen.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        waitStarted(splash, LoginActivity.class);
    }

    @Test
    public void optionalUpdateDownloadsAndInstalls() throws Exception {
        server.api.setUpdate("1", "http://download.example/app.apk");
        SplashActivity splash = open(SplashActivity.class, null);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The install intent is found by its ACTION_VIEW action, since it names no component.
        Intent install = waitStarted(splash, Intent.ACTION_VIEW);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("/app.apk"));
        ProgressBar pb = splash.findViewById(R.id.down_pb);
        // The download must end with the progress bar at 40 * 1024 = 40960 and the text at "100%".
        assertEquals(40 * 1024, pb.getProgress());
        assertEquals("100%", ((TextView) splash.findViewById(R.id.tv)).getText().toString());
    }

    @Test
    public void forcedUpdateAndBadUpdateUrl() throws Exception {
        server.api.setUpdate("2", "http://download.example/app.apk");
        SplashActivity splash = open(SplashActivity.class, null);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        dialog.dismiss();
        // Idling runs the dismiss callbacks that make the splash screen finish.
        shadowOf(getMainLooper()).idle();
        assertTrue(splash.isFinishing());

        // The same test then checks that a bad update address produces its toast and still reaches
        // the login screen.
        server.api.setUpdate("1", "bad");
        splash = open(SplashActivity.class, null);
        waitToast("升级地址有误");
        waitStarted(splash, LoginActivity.class);
    }

    @Test
    public void numberAndPasswordLogin() throws Exception {
        Map<String, String> user = server.api.addUser("13800000003", "secret", "0");
        LoginActivity login = open(LoginActivity.class, null);
        EditText num = login.findViewById(R.id.login_editNum);
        // Digits are appended one at a time so the field groups them by four: "123456789" becomes
        // "1234 5678 9".
        for (char c : "123456789".toCharArray()) num.append(String.valueOf(c));
        assertEquals("1234 5678 9", num.getText().toString());

        EditText pwd = login.findViewById(R.id.login_editPWD);
        // The first click gives PasswordTransformationMethod, the second
        // HideReturnsTransformationMethod.
        click(login, R.id.login_lookpwd);
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(login, R.id.login_lookpwd);
        assertTrue(pwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);

        // Clicking with both fields empty only shows the empty-field toast.
        click(login, R.id.login_imgLogin);
        assertEquals("学号和密码不能为空", ShadowToast.getTextOfLatestToast());
        logIn(login, user.get("stu_no"), "wrong");
        waitToast("操作失败~");
        // After the failed attempt, REFUSED sent to mHandler must show the auto-login failure
        // toast.
        reply(login, "mHandler", 93467958, REFUSED);
        assertEquals("自动登录失败", ShadowToast.getTextOfLatestToast());
        // Only the password is retyped; the number typed by logIn is still in its field.
        type(login, R.id.login_editPWD, "secret");
        click(login, R.id.login_imgLogin);
        waitStarted(login, AgeGroupActivity.class);
        assertEquals(user.get("uid"), pref("uuid"));

        Map<String, String> older = server.api.addUser("13800000004", "pw2", "3");
        logIn(login, older.get("stu_no"), "pw2");
        // MainActivity is built from the intent LoginActivity started, so it receives that
        // intent's extras.
        MainActivity main = open(MainActivity.class, waitStarted(login, MainActivity.class));
        // exit from the page closes the main screen and the sign-in screen behind it
        ((JsInterfaces) shadowOf(MainActivity.mWebView).getJavascriptInterface("efunboxJS")).closeApp();
        waitFor(() -> main.isFinishing() && login.isFinishing());
    }

    @Test
    public void skipScanAndSocialLogins() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        // Skipping must create a server user named 游客 and save both its uuid and a student number.
        click(login, R.id.login_skip);
        waitStarted(login, AgeGroupActivity.class);
        assertEquals("游客", server.api.user("uid", pref("uuid")).get("names"));
        assertNotNull(pref("stu_no"));

        Map<String, String> user = server.api.addUser("13800000005", "scan", "1");
        click(login, R.id.login_sweep);
        Intent scan = waitStarted(login, CameraTestActivity.class);
        Intent data = new Intent().putExtra("result",
                "{\"stuNo\":\"" + user.get("stu_no") + "\",\"password\":\"scan\"}");
        // Delivers the scan JSON as the result for the scan intent, with the request code the test
        // passes.
        shadowOf(login).receiveResult(scan, 5867394, data);
        waitStarted(login, MainActivity.class);

        click(login, R.id.login_weixin);
        // Robolectric's package manager has none of these clients installed, so each button only
        // shows its not-installed toast.
        assertEquals("没微信", ShadowToast.getTextOfLatestToast());
        click(login, R.id.login_qq);
        assertEquals("没QQ", ShadowToast.getTextOfLatestToast());
        click(login, R.id.login_weibo);
        assertEquals("没SINA", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registrationByPhone() throws Exception {
        RegistrationActivity reg = open(RegistrationActivity.class, null);
        // A seven-digit number is rejected before any code is requested.
        type(reg, R.id.registration_input_phone, "1380000");
        click(reg, R.id.registration_verification);
        assertEquals("手机号有误", ShadowToast.getTextOfLatestToast());

        type(reg, R.id.registration_input_phone, "13900000006");
        click(reg, R.id.registration_verification);
        waitToast("发送成功");
        TextView getCode = reg.findViewById(R.id.registration_verification);
        // After sending, the code button is disabled and its text ends in "s" for the countdown.
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString().endsWith("s"));

        // The code is read back from what the server recorded for this phone.
        type(reg, R.id.registration_input_verification, server.api.lastCode("13900000006"));
        click(reg, R.id.registration_submit);
        waitStarted(reg, AgeGroupActivity.class);
        Map<String, String> user = server.api.user("phone", "13900000006");
        assertEquals(user.get("stu_no"), pref("stu_no"));
        assertEquals(user.get("uid"), pref("uuid"));
    }

    @Test
    public void forgottenPassword() throws Exception {
        Map<String, String> user = server.api.addUser("13900000007", "old", "1");
        PasswordActivity pw = open(PasswordActivity.class,
                new Intent(app, PasswordActivity.class).putExtra("status", "forget").putExtra("title", "密码找回"));
        // The phone check runs on the code button; submit checks the new password's length before
        // the code.
        type(pw, R.id.forgetpwd_phone, "12345");
        click(pw, R.id.forgetpwd_getverification);
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        type(pw, R.id.forgetpwd_newpwd, "ab");
        click(pw, R.id.forget_submit);
        assertEquals("新密码应为于3位", ShadowToast.getTextOfLatestToast());
        type(pw, R.id.forgetpwd_newpwd, "newpw");
        click(pw, R.id.forget_submit);
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());

        type(pw, R.id.forgetpwd_phone, "13900000007");
        click(pw, R.id.forgetpwd_getverification);
        waitToast("发送成功");
        type(pw, R.id.forgetpwd_verification, server.api.lastCode("13900000007"));
        click(pw, R.id.forget_submit);
        waitToast("修改成功");
        // The new password must also be saved in the "userInfo" preferences.
        assertEquals("newpw", pref("password"));

        LoginActivity login = open(LoginActivity.class, null);
        logIn(login, user.get("stu_no"), "newpw");
        waitStarted(login, MainActivity.class);
    }

    @Test
    public void phoneChange() throws Exception {
        Map<String, String> user = server.api.addUser("13900000008", "pw", "1");
        signIn(user);
        PhoneActivity phone = open(PhoneActivity.class, null);
        type(phone, R.id.forgetpwd_phone, "13900000009");
        type(phone, R.id.forgetpwd_verification, "123456");
        click(phone, R.id.forget_submit);
        // Submitting a code without requesting one first brings the server's "不存在该手机号" answer.
        waitToast("不存在该手机号");
        // An empty reply on mHandler must show "访问失败" and leave the screen open.
        reply(phone, "mHandler", 143152214, "");
        assertEquals("访问失败", ShadowToast.getTextOfLatestToast());
        assertFalse(phone.isFinishing());

        click(phone, R.id.forgetpwd_getverification);
        waitToast("发送成功");
        type(phone, R.id.forgetpwd_verification, server.api.lastCode("13900000009"));
        click(phone, R.id.forget_submit);
        waitToast("修改成功");
        assertEquals("13900000009", pref("phone"));
        assertEquals("13900000009", server.api.user("uid", user.get("uid")).get("phone"));
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void screenTextKeepsItsSizeOnDenseScreens() {
        LoginActivity login = open(LoginActivity.class, null);
        ViewGroup layout = (ViewGroup) LayoutInflater.from(login).inflate(R.layout.activity_login, null);
        TextView skip = layout.findViewById(R.id.login_skip);
        float size = skip.getTextSize();
        login.changeViewSize(layout);
        // changeViewSize must scale the text size by exactly Consts.mDesign, within 0.01.
        assertEquals(size * Consts.mDesign, skip.getTextSize(), 0.01f);
    }

    @Test
    public void weChatSignInThatCannotReachWeChatCloses() throws Exception {
        // WeChat's https requests go to a closed local port (left so, as PayTest leaves it)
        ServerSocket closed = new ServerSocket(0);
        // Closing the socket frees the port, so connections to it are refused.
        closed.close();
        // Only the https proxy is set, so http requests to the API still use the existing route.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
        WXEntryActivity wx = open(WXEntryActivity.class, null);
        SendAuth.Resp resp = new SendAuth.Resp(); // errCode 0: the user agreed
        resp.code = "code";
        // The agreed response makes the activity request WeChat, which fails against the refused
        // port, and it must then finish.
        wx.onResp(resp);
        waitFor(wx::isFinishing);
    }

    @Test
    public void ageGroupThenGradeIsSaved() throws Exception {
        AgeGroupActivity age = open(AgeGroupActivity.class, null);
        // ImageView02 must open GroupInfoActivity with school_age "2".
        click(age, R.id.ImageView02);
        Intent next = waitStarted(age, GroupInfoActivity.class);
        assertEquals("2", next.getStringExtra("school_age"));

        Map<String, String> user = server.api.addUser("13900000010", "pw", "0");
        signIn(user);
        GroupInfoActivity group = open(GroupInfoActivity.class, next);
        // With school_age "2", the third image and submit must store grade "203" and school_age
        // "2" on the server.
        click(group, R.id.groupinfo_image3);
        click(group, R.id.groupinfo_submit);
        waitStarted(group, MainActivity.class);
        assertEquals("203", server.api.user("uid", user.get("uid")).get("grade"));
        assertEquals("2", server.api.user("uid", user.get("uid")).get("school_age"));

        UserInfoActivity info = open(UserInfoActivity.class,
                new Intent(app, UserInfoActivity.class).putExtra("school_age", "3"));
        // With school_age "3", the third image must store grade "303".
        click(info, R.id.userinfo_image3);
        click(info, R.id.userinfo_ok);
        waitStarted(info, MainActivity.class);
        assertEquals("303", server.api.user("uid", user.get("uid")).get("grade"));
    }

    @Test
    public void networkChangesShowToastsAndOnlineTimeIsPosted() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network must show "网络不可用"; a connected mobile network must show "当前不在WIFI环境下".
        shadowOf(cm).setActiveNetworkInfo(null);
        login.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast reaches its receiver on the main looper, so it is idled before the toast
        // is read.
        shadowOf(getMainLooper()).idle();
        assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        login.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
        assertEquals("当前不在WIFI环境下", ShadowToast.getTextOfLatestToast());

        ContextUtil.setUserUuid("u-online");
        // postUserTime sends the uuid held by ContextUtil; the callback only closes the response
        // body.
        OKHttpUtil.postUserTime(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.close();
            }
        });
        // Exactly one online-time record must arrive, carrying that uuid and a time of at least 0.
        waitFor(() -> server.api.onlineTimes.size() == 1);
        assertEquals("u-online", server.api.onlineTimes.get(0).get("uuid"));
        assertTrue(Long.parseLong(server.api.onlineTimes.get(0).get("time")) >= 0);
    }
}
