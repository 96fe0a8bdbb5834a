package com.ixrotro.mobile;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.ixrotro.mobile.TestServer.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;

import com.ixrotro.mobile.activity.IJKPlayerActivity;
import com.ixrotro.mobile.activity.MainActivity;
import com.ixrotro.mobile.activity.VideoActivity;
import com.ixrotro.mobile.interfaces.JsInterfaces;
import com.ixrotro.mobile.util.DeviceUuidFactory;
import com.ixrotro.mobile.util.SPutil;
import com.ixrotro.mobile.view.CusDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** The calls the page makes on the efunboxJS bridge. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    @Rule
    public TestServer server = new TestServer();
    MainActivity act;
    JsInterfaces js;
    MediaPlayer click;

    @Before
    public void open() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.ixrotro.mobile/" + R.raw.click_music),
                new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> click = player);
        act = Robolectric.buildActivity(MainActivity.class).setup().get();
        js = (JsInterfaces) shadowOf(MainActivity.mWebView).getJavascriptInterface("efunboxJS");
    }

    String lastJs() {
        return shadowOf(MainActivity.mWebView).getLastEvaluatedJavascript();
    }

    @Test
    public void storageAndProperties() {
        js.setPreData("user", "{\"a\":1}");
        js.setPreData("other", "x");
        assertEquals("{\"a\":1}", js.getPreData("user"));
        js.delPreData("user");
        assertEquals("", js.getPreData("user"));
        assertEquals("x", js.getPreData("other"));

        js.setStorageByKey("k", "v");
        assertEquals("v", js.getStorageByKey("k"));
        js.clearStorage();
        assertEquals("", js.getStorageByKey("k"));

        assertEquals("35", js.getProperty("ro.build.version.sdk", "0"));
        assertEquals("0", js.getProperty("ro.no.such.property", "0"));
    }

    @Test
    public void playTypeChoosesThePlayer() {
        Object[][] cases = {{2, VideoActivity.class}, {1, IJKPlayerActivity.class}, {0, IJKPlayerActivity.class}};
        for (Object[] c : cases) {
            js.setPlayType((Integer) c[0]);
            js.playVideo("[{\"videourl\":\"http://v.example/1.mp4\"}]", 1, 3, "course");
            Intent i = shadowOf(act).getNextStartedActivity();
            assertEquals(((Class<?>) c[1]).getName(), i.getComponent().getClassName());
            assertEquals("[{\"videourl\":\"http://v.example/1.mp4\"}]", i.getStringExtra("play_jsons"));
            assertEquals(1, i.getIntExtra("play_index", -1));
            assertEquals(3, i.getIntExtra("play_type", -1));
            assertEquals("course", i.getStringExtra("play_moduletype"));
        }
    }

    @Test
    public void upgradeDownloadsWithProgressAndOpensTheInstaller() throws Exception {
        js.upgradeApp("{\"title\":\"新版本\",\"context\":\"更新内容\",\"type\":\"1\",\"download_url\":\"http://download.example/app.apk\"}");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        assertEquals("更新内容", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
        Intent install = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("app.apk"));
        ProgressBar bar = ShadowDialog.getLatestDialog().findViewById(R.id.upgrade_progress);
        assertEquals(40 * 1024, bar.getMax());
        assertEquals(40 * 1024, bar.getProgress());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void failedDownloadClosesTheProgressWindow() throws Exception {
        js.upgradeApp("{\"title\":\"新版本\",\"context\":\"更新内容\",\"type\":\"1\",\"download_url\":\"http://download.example/gone.apk\"}");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.upgrade_progress) != null
                && !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("gone.apk"));
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    /** the page's calls come on the bridge's own thread, which has no looper */
    static void fromBridgeThread(Runnable call) throws Exception {
        Thread t = new Thread(call);
        t.start();
        t.join();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void dialogsOpenFromTheBridgeThread() throws Exception {
        fromBridgeThread(() -> js.upgradeApp("{\"title\":\"新版本\",\"context\":\"更新内容\",\"type\":\"2\",\"download_url\":\"http://download.example/app.apk\"}"));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        fromBridgeThread(() -> js.commentDialog());
        assertTrue(ShadowDialog.getLatestDialog() instanceof CusDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void appChecksAndClickMusic() {
        js.WeChatLogin();
        assertEquals("没找到微信", ShadowToast.getTextOfLatestToast());
        js.toMiniProgram("gh_1", "pages/index");
        assertEquals("请安装微信", ShadowToast.getTextOfLatestToast());
        assertFalse(js.hasWeChat());
        assertFalse(js.hasAliPay());
        assertTrue(js.checkInstallApp(act, act.getPackageName()));
        assertFalse(js.checkInstallApp(act, "com.tencent.mm"));

        js.clickMusic("0.5", "0.5");
        assertTrue(click.isPlaying());
    }

    @Test
    public void dialogsFromThePage() {
        js.showDeviceInfo();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertTrue(((android.widget.TextView) d.findViewById(R.id.deviceinfo)).getText().toString()
                .contains(DeviceUuidFactory.getUuid().toString()));

        js.showChoseVideo();
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.setting_rg_ijk)).performClick();
        assertEquals(SPutil.VIDEO_IJKPLAYER, SPutil.getPrefInt(act, "video_type", 0));

        js.showDebugDialog();
        Dialog debug = ShadowDialog.getLatestDialog();
        String page = shadowOf(MainActivity.mWebView).getLastLoadedUrl();
        debug.findViewById(R.id.window_debugurl_btn).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(page, shadowOf(MainActivity.mWebView).getLastLoadedUrl());
        ((EditText) debug.findViewById(R.id.window_debugurl_edit)).setText("http://web.example/debug.html");
        debug.findViewById(R.id.window_debugurl_btn).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(page, shadowOf(MainActivity.mWebView).getLastLoadedUrl());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("http://web.example/debug.html", shadowOf(MainActivity.mWebView).getLastLoadedUrl());
    }

    @Test
    public void huaweiCalls() {
        js.HuaWeiCheckUpdate(true); // the stand-in store has no update: nothing opens
        assertNull(shadowOf(act).getNextStartedActivity());
        js.HuaWeiLogin();
        org.robolectric.shadows.ShadowActivity.IntentForResult sign = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(8888, sign.requestCode);
        assertEquals("com.huawei.hms.account.signIn", sign.intent.getAction());
    }

    @Test
    public void commentReachesThePage() {
        js.commentDialog();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof CusDialog);
        EditText edit = (EditText) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
        edit.setText("it's good");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("UserComment('it\\'s good')", lastJs());
        assertFalse(d.isShowing());

        js.commentDialog();
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("未输入评论内容", ShadowToast.getTextOfLatestToast());
        assertEquals("UserComment('it\\'s good')", lastJs()); // nothing new sent
    }

    @Test
    public void closeAppPostsOnlineTimeThenCloses() throws Exception {
        js.closeApp();
        waitFor(() -> act.isFinishing());
        assertEquals(1, server.api.onlineTimes.size());
    }

    @Test
    public void closeAppClosesWhenThePostFails() throws Exception {
        server.api.stop();
        js.closeApp();
        waitFor(() -> act.isFinishing());
    }
}
