/*
 * Tests the two video screens under Robolectric, fed by a two-item JSON list. The first test
 * starts playback through the page's script bridge and checks the screen chosen for each play
 * type, then key handling, moving on at completion and finishing after the last item. The second
 * test checks that an error moves on to the next item, and that a recreated screen resumes the
 * same item at the same position.
 */
package com.ixrotro.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.VideoView;

import com.ixrotro.mobile.activity.IJKPlayerActivity;
import com.ixrotro.mobile.activity.MainActivity;
import com.ixrotro.mobile.activity.VideoActivity;
import com.ixrotro.mobile.interfaces.JsInterfaces;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayersTest {

    /**
     * Two items, so a single completion moves from index 0 to the last item, and a second
     * completion ends the list.
     */
    private static final String LIST = "[{\"videoid\":\"1\",\"videoname\":\"第一课\",\"videourl\":\"http://v.example/1.mp4\"},"
            + "{\"videoid\":\"2\",\"videoname\":\"第二课\",\"videourl\":\"http://v.example/2.mp4\"}]";

    /**
     * Sends a full press, a down event and then an up event, the way a remote key would.
     */
    private static void press(Activity a, int keyCode) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    private static String name(Activity a) {
        return ((TextView) a.findViewById(R.id.video_controller_name)).getText().toString();
    }

    /** playVideo from the page: default setting opens IJKPlayerActivity, setPlayType(2) VideoActivity. */
    @Test
    public void pagePlaysTheListOnBothPlayers() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The bridge is looked up by the name it was registered under on the static web view, so
        // MainActivity must be set up first.
        JsInterfaces js = (JsInterfaces) shadowOf(MainActivity.mWebView).getJavascriptInterface("efunboxJS");
        // setPlayType(2) runs only before the second round and stays on the same bridge, so the
        // first round sees the default player.
        for (Class<? extends Activity> player : new Class[] {IJKPlayerActivity.class, VideoActivity.class}) {
            if (player == VideoActivity.class) {
                js.setPlayType(2);
            }
            js.playVideo(LIST, 0, 1, "course");
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(player.getName(), intent.getComponent().getClassName());

            // This cast means IJKPlayerActivity must also be a VideoActivity.
            VideoActivity a = (VideoActivity) Robolectric.buildActivity(player, intent).setup().get();
            VideoView video = (VideoView) a.getVideoView();
            ShadowVideoView sv = shadowOf(video);
            // Gives the clip a 60 s length so a seek has room; from 0, DPAD_RIGHT is expected to
            // land at 10000 ms, a 10 s step.
            sv.setDuration(60000);
            assertEquals("http://v.example/1.mp4", sv.getVideoURIString());
            assertTrue(video.isPlaying());
            assertEquals("第一课", name(a));

            // ENTER pauses and DPAD_CENTER resumes, so both keys toggle playback.
            press(a, KeyEvent.KEYCODE_ENTER);
            assertFalse(video.isPlaying());
            press(a, KeyEvent.KEYCODE_DPAD_CENTER);
            assertTrue(video.isPlaying());
            press(a, KeyEvent.KEYCODE_DPAD_RIGHT);
            assertEquals(10000, video.getCurrentPosition());

            sv.getOnCompletionListener().onCompletion(null);
            assertEquals("http://v.example/2.mp4", sv.getVideoURIString());
            assertEquals("第二课", name(a));
            assertFalse(a.isFinishing());
            sv.getOnCompletionListener().onCompletion(null);
            assertTrue(a.isFinishing());

            // A fresh screen is built from the same intent because the first one is already
            // finishing.
            Activity b = Robolectric.buildActivity(player, intent).setup().get();
            press(b, KeyEvent.KEYCODE_BACK);
            assertTrue(b.isFinishing());
        }
    }

    /** A playback error is reported and the next item plays; a recreated screen keeps the item and position. */
    @Test
    public void errorMovesOnAndRecreateKeepsItemAndPosition() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("play_jsons", LIST).putExtra("play_index", 0);
        ActivityController<VideoActivity> c = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        VideoView video = (VideoView) c.get().getVideoView();
        // The error must be reported as handled (true), shown in a toast, and followed by the next
        // item.
        assertTrue(shadowOf(video).getOnErrorListener().onError(null, 1, 0));
        assertEquals("视频播放出错", ShadowToast.getTextOfLatestToast());
        assertEquals("http://v.example/2.mp4", shadowOf(video).getVideoURIString());
        // The position is set on the second item so the recreate below can be checked against
        // 30000 ms.
        video.seekTo(30000);

        c.recreate();
        // The view is fetched again because recreate builds a new activity.
        video = (VideoView) c.get().getVideoView();
        assertEquals("http://v.example/2.mp4", shadowOf(video).getVideoURIString());
        assertEquals(30000, video.getCurrentPosition());
        assertTrue(video.isPlaying());
        assertEquals("第二课", name(c.get()));
    }
}
