/*
 * Full-screen landscape video player that plays one entry of a course list passed in the launching
 * intent, decrypting the entry's stream address before handing it to BVideoView. onCreate wires
 * views and listeners in init, then setUrl and howtoplay either start playback directly or ask
 * IxroTroUtil for an authentication reply that mHandler turns into a chooseWhichUrl call. Almost
 * all UI changes go through numbered messages on mVideoHandler: show and hide controls, loading
 * indicator, decode retry, error dialog and a self-repeating one-second refresh. Touch gestures on
 * the video frame change position, volume or brightness. onCompletion uses the shared flags and
 * location to replay, advance or finish.
 */
package com.ixrotro.mobile.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.baidu.cyberplayer.core.BVideoView;
import com.ixrotro.mobile.R;
import com.ixrotro.mobile.entity.Authentication;
import com.ixrotro.mobile.entity.VideoUrlsEntry;
import com.ixrotro.mobile.interfaces.MyClick;
import com.ixrotro.mobile.listener.DoubleClickListener;
import com.ixrotro.mobile.util.Consts;
import com.ixrotro.mobile.util.CustomToast;
import com.ixrotro.mobile.util.IxroTroUtil;
import com.ixrotro.mobile.util.RSADecrypt;
import com.ixrotro.mobile.util.TimeUtil;
import com.ixrotro.mobile.view.CenterToast;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * Acts as its own click, player-event, gesture and touch listener, so playback control, error
 * handling and swipe handling all share the fields below on the main thread.
 */
public class PlayerActivity extends BaseActivity implements View.OnClickListener, BVideoView.OnPreparedListener,
        BVideoView.OnCompletionListener, BVideoView.OnErrorListener, BVideoView.OnInfoListener,
        GestureDetector.OnGestureListener, View.OnTouchListener {

    @ViewInject(R.id.videoFrame)
    private FrameLayout      videoFrame;
    @ViewInject(R.id.player_topfarme)
    private LinearLayout     mTopFarme;
    @ViewInject(R.id.player_back)
    private ImageView        mBack;
    @ViewInject(R.id.player_center_state)
    private ImageView        mCenterState;
    @ViewInject(R.id.video)
    private BVideoView       mLiveVideo;

    @ViewInject(R.id.videoprogress)
    private GifView          videoprogress;

    @ViewInject(R.id.seekFrame)
    private LinearLayout     seekFrame;
    @ViewInject(R.id.seek)
    SeekBar                  seekbar;
    @ViewInject(R.id.player_next)
    private ImageView        mPlayerNext;
    @ViewInject(R.id.player_last)
    private ImageView        mPlayerLast;
    @ViewInject(R.id.xubo)
    private ImageView        xubo;
    @ViewInject(R.id.xunhuan)
    private ImageView        xunhuan;
    @ViewInject(R.id.qingxi)
    private ImageView        qingxi;
    @ViewInject(R.id.timeLong)
    private TextView         timeLong;
    @ViewInject(R.id.play)
    private ImageView        play;
    @ViewInject(R.id.player_playtime)
    private TextView         mPlayTime;
    @ViewInject(R.id.player_name)
    private TextView         mPlayerName;

    public long              mDuration;
    public long              mCurrentTime;


    /**
     * Mirrors whether the user last chose play or pause; message 2 only schedules the auto-hide of
     * the controls while this is true.
     */
    boolean                  isPlaying     = true;
    /**
     * When true, a natural completion moves location to the next entry instead of finishing; it is
     * cleared when the other mode is switched on.
     */
    boolean                  isXuBo        = false;
    /**
     * When true, onCompletion seeks to 0 and restarts the same entry; enabling it clears isXuBo.
     */
    boolean                  isXunhuan     = false;
    /**
     * Chooses which source changeQingXi loads next: false loads sd_url and sets it true, true
     * loads hd_url and sets it false.
     */
    boolean                  isBiaoQing    = false;


    /**
     * Course entries taken from the intent; every playback path reads videoData.get(location).
     */
    List<VideoUrlsEntry.UrlsEntity> videoData;
    /**
     * Index of the playing entry; previous and next keep it between 0 and size - 1, and
     * onCompletion checks it against size before calling howtoplay.
     */
    int                      location;
    /**
     * Set by back, previous and next so the following onCompletion only clears it instead of
     * advancing or finishing.
     */
    boolean                  isOperation;

    /**
     * True while changeQingXi swaps the source, so a completion caused by stopPlayback during the
     * swap is ignored.
     */
    boolean                  isQieHuan;
    /**
     * Set by onScroll and cleared 500 ms after the last scroll event by message 3; while set, a
     * single tap does not toggle the controls.
     */
    boolean                  isScroll;
    /**
     * Set by a progress swipe so onTouch seeks on ACTION_UP. Cleared there and by message 3.
     */
    boolean                  mVideoScroll  = false;


    private GestureDetector  gestureDetector;
    private AudioManager     audiomanager;
    private int              maxVolume, currentVolume;
    /**
     * Negative means the brightness has not been read yet; the first brightness swipe loads it
     * from the window attributes.
     */
    private float            mBrightness   = -1f;
    int                      screenCenter;

    /**
     * Set in onDown and cleared at the end of onScroll, so only the first scroll event of a touch
     * picks the gesture type.
     */
    private boolean          firstScroll   = false;
    private static final int GESTURE_MODIFY_PROGRESS = 1;
    private static final int GESTURE_MODIFY_VOLUME   = 2;
    private static final int GESTURE_MODIFY_BRIGHT   = 3;
    /**
     * Gesture picked by the first scroll event; 0 means none, and onTouch resets it to 0 on
     * ACTION_UP.
     */
    private int              GESTURE_FLAG = 0;
    /**
     * Minimum movement per scroll event, in dp converted by IxroTroUtil.dip2px, before a step is
     * applied; brightness reuses STEP_VOLUME.
     */
    private static final float STEP_PROGRESS = 2.0f;
    private static final float STEP_VOLUME = 2.0f;

    /**
     * Taken from Consts.screenWidth and used to split the screen into brightness, neutral and
     * volume zones.
     */
    private int           playerWidth;
    private int           playerHeight;
    // position chosen by a horizontal swipe, -1 while no swipe is in progress
    private int           playingTime = -1;
    private RelativeLayout gesture_volume_layout;
    private RelativeLayout gesture_bright_layout;
    private RelativeLayout gesture_progress_layout;
    private TextView       geture_tv_progress_time;
    private TextView       geture_tv_volume_percentage;
    private TextView       geture_tv_bright_percentage;
    private ImageView      gesture_iv_progress;
    private ImageView      gesture_iv_player_volume;
    private ImageView      gesture_iv_player_bright;




    /**
     * Activity context used for dialogs, toasts and IxroTroUtil requests.
     */
    private Context          mIntences;

    /**
     * Started in init and quit in onDestroy; init quits any earlier instance first so two threads
     * never run at once.
     */
    private HandlerThread    mHandlerThread;

    private enum PLAYER_STATUS {
        PLAYER_IDLE, PLAYER_PREPARING, PLAYER_PREPARED,
    }

    private PLAYER_STATUS mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
    private final Object  SYNC_Playing = new Object();
    /**
     * Tag passed to PowerManager when the wake lock is created in init.
     */
    private static final String POWER_LOCK = "PlayerActivity";
    private PowerManager.WakeLock mWakeLock = null;
    /**
     * Built with the no-looper constructor while the activity is constructed, so every message
     * below runs on the main thread and may touch views.
     */
    private Handler              mVideoHandler = new Handler(new Handler.Callback() {


                                                        @Override
                                                        public boolean handleMessage(Message msg) {
                                                            // Codes: 1 hide controls, 2 show controls, 3 end
                                                            // scroll, 4 decode retry, 5 error dialog, 6
                                                            // buffered, 7 buffering, 1433 refresh.
                                                            switch (msg.what) {
                                                            // Hides the bottom bar, top bar and the three mode
                                                            // buttons.
                                                            case 1:
                                                                seekFrame
                                                                        .setVisibility(View.INVISIBLE);
                                                                mTopFarme
                                                                        .setVisibility(View.INVISIBLE);
                                                                xubo.setVisibility(View.INVISIBLE);
                                                                xunhuan
                                                                        .setVisibility(View.INVISIBLE);
                                                                qingxi
                                                                        .setVisibility(View.INVISIBLE);
                                                                break;

                                                            // Pending hides are removed first, so an earlier
                                                            // delayed message 1 cannot hide the controls just
                                                            // shown.
                                                            case 2:
                                                                mVideoHandler
                                                                        .removeMessages(1);
                                                                seekFrame
                                                                        .setVisibility(View.VISIBLE);
                                                                mTopFarme
                                                                        .setVisibility(View.VISIBLE);
                                                                xubo.setVisibility(View.VISIBLE);
                                                                xunhuan
                                                                        .setVisibility(View.VISIBLE);
                                                                qingxi
                                                                        .setVisibility(View.VISIBLE);
                                                                // While paused the controls stay up; the play button
                                                                // sets isPlaying to false before sending 2, so no
                                                                // hide is scheduled then.
                                                                if (isPlaying)
                                                                    mVideoHandler
                                                                            .sendEmptyMessageDelayed(
                                                                                    1,
                                                                                    3000);
                                                                break;



                                                            // Sent 500 ms after each scroll event; onScroll
                                                            // removes the pending one first, so it fires only
                                                            // once the finger has stopped scrolling.
                                                            case 3:
                                                                isScroll = false;
                                                                mVideoScroll = false;
                                                                break;
                                                            case 4:
                                                                // retry with the other decode mode
                                                                mLiveVideo.resume();
                                                                // init starts the player in decode mode 1, so this
                                                                // retry plays the same source in mode 0.
                                                                mLiveVideo.setDecodeMode(0);
                                                                mLiveVideo.start();
                                                                break;
                                                            // Sent 500 ms after any other player error, and at
                                                            // once when a source cannot be decrypted. The
                                                            // dialog's only button closes the activity.
                                                            case 5:

                                                         // Built from mIntences because the dialog needs an
                                                         // activity context.
                                                         AlertDialog.Builder   builder = new AlertDialog.Builder(mIntences);
                                                                builder.setTitle("视频源有误");
                                                                builder.setNegativeButton("确定",
                                                                        new DialogInterface.OnClickListener() {

                                                                            @Override
                                                                            public void onClick(
                                                                                    DialogInterface dialog,
                                                                                    int which) {
                                                                                finish();
                                                                            }
                                                                        });
                                                                builder.show();
                                                                break;

                                                            // Sent by onPrepared and when the buffer reports 100
                                                            // percent; hiding the loader also starts the refresh
                                                            // loop.
                                                            case 6:
                                                                videoprogress
                                                                        .setVisibility(View.GONE);
                                                                mVideoHandler
                                                                        .sendEmptyMessage(1433);
                                                                break;
                                                            // Sent while the buffer is below 100 percent and
                                                            // after previous or next, so the loader covers the
                                                            // gap until the new source is ready.
                                                            case 7:
                                                                videoprogress
                                                                        .setVisibility(View.VISIBLE);
                                                                break;
                                                            case 1433:
                                                                // refresh time labels and seek bar every second
                                                                timeLong
                                                                        .setText(TimeUtil
                                                                                .getTime(mLiveVideo
                                                                                        .getDuration() * 1000));
                                                                mPlayTime
                                                                        .setText(TimeUtil
                                                                                .getTime(mLiveVideo
                                                                                        .getCurrentPosition() * 1000));
                                                                // The bar's maximum equals the duration, so progress
                                                                // and seekTo values share the units of
                                                                // getCurrentPosition.
                                                                seekbar.setMax(mLiveVideo
                                                                        .getDuration());
                                                                videoTotalTime=mLiveVideo
                                                                        .getDuration();
                                                                // The thumb only follows playback while playing, so
                                                                // a paused player keeps the thumb where it is.
                                                                if (mLiveVideo.isPlaying())
                                                                    seekbar.setProgress(mLiveVideo
                                                                            .getCurrentPosition());
                                                                // Re-posting itself keeps the loop going;
                                                                // onStartTrackingTouch and onDestroy remove message
                                                                // 1433 to stop it.
                                                                mVideoHandler
                                                                        .sendEmptyMessageDelayed(
                                                                                1433,
                                                                                1000);
                                                                break;
                                                            }
                                                            // Returning false lets Handler.handleMessage run as
                                                            // well after the callback.
                                                            return false;
                                                        }
                                                    });
    /**
     * Last duration read by the refresh; it stays 0 until the first refresh, and the progress
     * swipe clamps against it.
     */
    private int          videoTotalTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        mIntences = this;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        ViewUtils.inject(this);
        // Half of the screen width from Consts; stored in screenCenter.
        screenCenter = Consts.screenWidth / 2;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        init();
        setUrl();
        changeViewSize(getRootView());
    }

    void setUrl() {
        // The intent must carry a VideoUrlsEntry under "data"; "location" defaults to 0, the first
        // entry.
        VideoUrlsEntry entry = (VideoUrlsEntry) getIntent()
                .getSerializableExtra("data");
        location = getIntent().getIntExtra("location", 0);
        videoData = entry.datas;
		howtoplay();
    }

    private void init() {
	playerWidth = Consts.screenWidth;
	playerHeight = Consts.screenHeight;

	gesture_volume_layout = (RelativeLayout) findViewById(R.id.gesture_volume_layout);
	gesture_bright_layout = (RelativeLayout) findViewById(R.id.gesture_bright_layout);
	gesture_progress_layout = (RelativeLayout) findViewById(R.id.gesture_progress_layout);
	geture_tv_progress_time = (TextView) findViewById(R.id.geture_tv_progress_time);
	geture_tv_volume_percentage = (TextView) findViewById(R.id.geture_tv_volume_percentage);
	geture_tv_bright_percentage = (TextView) findViewById(R.id.geture_tv_bright_percentage);
	gesture_iv_progress = (ImageView) findViewById(R.id.gesture_iv_progress);
	gesture_iv_player_volume = (ImageView) findViewById(R.id.gesture_iv_player_volume);
	gesture_iv_player_bright = (ImageView) findViewById(R.id.gesture_iv_player_bright);

	// The activity is its own gesture listener, so onDown and onScroll below receive the events
	// that onTouch forwards.
	gestureDetector = new GestureDetector(this, this);
	gestureDetector.setIsLongpressEnabled(true);
	audiomanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	// Volume is read and written on the music stream, whose maximum sets the 100 percent mark of
	// the volume swipe.
	maxVolume = audiomanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	currentVolume = audiomanager
	    .getStreamVolume(AudioManager.STREAM_MUSIC);

        // A single tap toggles the controls and a double tap toggles pause and resume; the double
        // tap changes icons but sends no control messages.
        videoFrame.setOnClickListener(new DoubleClickListener(mIntences, 300, new MyClick() {

            @Override
            public void onDoubleClick() {
                if (mLiveVideo.isPlaying()) {
                    mLiveVideo.pause();
                    isPlaying = false;
                    mCenterState.setVisibility(View.VISIBLE);
                    play.setBackgroundResource(R.drawable.ixrotro_player_play);
                } else {
                    mLiveVideo.resume();
                    isPlaying = true;
                    mCenterState.setVisibility(View.INVISIBLE);
                    play.setBackgroundResource(R.drawable.ixrotro_player_pause);
                }
            }

            @Override
            public void onClick() {
                // Skipped while a swipe is in progress or within 500 ms of its last scroll event,
                // so lifting a finger after a swipe does not toggle the controls.
                if(!isScroll){
                    if (seekFrame.getVisibility() == View.INVISIBLE) {
                        mVideoHandler.sendEmptyMessage(2);
                    } else {
                        mVideoHandler.sendEmptyMessage(1);
                    }
                }
            }
        }));
        // The loading animation shows from the start and is hidden by message 6 once the player is
        // prepared or fully buffered.
        videoprogress.setGifImage(R.drawable.loading);
        videoprogress.setGifImageType(GifView.GifImageType.COVER);
        videoprogress.showCover();
        videoprogress.showAnimation();

        mLiveVideo.setOnClickListener(this);
        videoFrame.setOnTouchListener(this);
        mBack.setOnClickListener(this);
        xubo.setOnClickListener(this);
        xunhuan.setOnClickListener(this);
        qingxi.setOnClickListener(this);
        mPlayerLast.setOnClickListener(this);
        mPlayerNext.setOnClickListener(this);
        mCenterState.setOnClickListener(this);

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The lock is created here only; keeping the screen on comes from FLAG_KEEP_SCREEN_ON set
        // in onCreate.
        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, POWER_LOCK);

        // The access key has to be set before the player opens a source, so it comes before any
        // setVideoPath call.
        BVideoView.setAK(Consts.AK);
        mLiveVideo.setOnPreparedListener(this);
        mLiveVideo.setOnCompletionListener(this);
        mLiveVideo.setOnErrorListener(this);
        mLiveVideo.setOnInfoListener(this);
        mLiveVideo.showCacheInfo(false);
        // Buffer percent below 100 shows the loader through message 7; 100 hides it through
        // message 6, which also starts the refresh loop.
        mLiveVideo
                .setOnPlayingBufferCacheListener(new BVideoView.OnPlayingBufferCacheListener() {
                    @Override
                    public void onPlayingBufferCache(int percent) {
                        if (percent < 100)
                            mVideoHandler.sendEmptyMessage(7);
                        else
                            mVideoHandler.sendEmptyMessage(6);
                    }
                });
        // Starting decode mode; onError with extra Integer.MIN_VALUE switches to mode 0 through
        // message 4.
        mLiveVideo.setDecodeMode(1);
        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mHandlerThread = null;
        }
        mHandlerThread = new HandlerThread("event handler thread",
                Process.THREAD_PRIORITY_BACKGROUND);
        mHandlerThread.start();

        play.setOnClickListener(this);
        seekbar.setOnSeekBarChangeListener(mSeekChange);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view id; every control button is routed here by init.
        switch (v.getId()) {
        case R.id.player_back:
            isOperation = true;
            // Tells MainActivity through its backHandler before closing, the same signal the
            // hardware back key sends.
            MainActivity.mInstance.backHandler.sendEmptyMessage(1);
            finish();
            break;
        case R.id.player_center_state:
            play.setBackgroundResource(R.drawable.ixrotro_player_pause);
            mCenterState.setVisibility(View.INVISIBLE);
            mLiveVideo.resume();
            isPlaying = true;
            break;
        case R.id.play:
            // Toggles on the player's real state rather than isPlaying; resuming schedules a hide
            // after 2000 ms, pausing shows the controls and leaves them up.
            if (!mLiveVideo.isPlaying()) {
                mLiveVideo.resume();
                isPlaying = true;
                mVideoHandler.sendEmptyMessageDelayed(1, 2000);
                play.setBackgroundResource(R.drawable.ixrotro_player_pause);
                play.setScaleX((float) 0.8);
                mCenterState.setVisibility(View.INVISIBLE);
            } else {
                mLiveVideo.pause();
                isPlaying = false;
                mVideoHandler.sendEmptyMessage(2);
                play.setBackgroundResource(R.drawable.ixrotro_player_play);
                play.setScaleX((float) 0.6);
                mCenterState.setVisibility(View.VISIBLE);
            }
            break;

        case R.id.player_last:
            // Bounds check: at location 0 only a toast is shown; otherwise playback stops,
            // location moves back one and howtoplay loads that entry.
            if (location > 0) {
                isOperation = true;
                mLiveVideo.stopPlayback();
                --location;
                howtoplay();
                CustomToast.showToast(mIntences, "上一个", 3000);
                mVideoHandler.sendEmptyMessage(7);
                mVideoHandler.sendEmptyMessage(2);
            } else
                CustomToast.showToast(mIntences, "没有上一个了", 3000);
            break;
        case R.id.player_next:
            // With 5 entries, location 4 is the last one, so next only shows a toast; from 3 it
            // moves to 4 and reloads.
            if (location < (videoData.size() - 1)) {
                isOperation = true;
                mLiveVideo.stopPlayback();
                ++location;
                howtoplay();
                mVideoHandler.sendEmptyMessage(7);
                CustomToast.showToast(mIntences, "下一个", 3000);
                mVideoHandler.sendEmptyMessage(2);
            } else
                CustomToast.showToast(mIntences, "没有下一个了", 3000);
            break;

        case R.id.xunhuan:
            mVideoHandler.sendEmptyMessage(2);
            // Switching this mode on clears isXuBo and resets that button's icon, so at most one
            // of the two modes is active.
            if (!isXunhuan) {
                isXunhuan = true;
                isXuBo = false;
                xubo.setBackgroundResource(R.drawable.danbo);
                xunhuan.setBackgroundResource(R.drawable.danke);
                CenterToast.showToast(mIntences, "单课循环播放", 2000);
            } else {
                isXunhuan = false;
                xunhuan.setBackgroundResource(R.drawable.quxiaodanke);
                CenterToast.showToast(mIntences, "取消单课循环", 2000);
            }
            break;
        case R.id.xubo:
            mVideoHandler.sendEmptyMessage(2);
            // Any active replay mode is switched off first, then isXuBo is toggled.
            if (isXunhuan) {
                isXunhuan = false;
                xunhuan.setBackgroundResource(R.drawable.quxiaodanke);
                CenterToast.showToast(mIntences, "取消单课循环", 2000);
            }
            if (!isXuBo) {
                isXuBo = true;
                xubo.setBackgroundResource(R.drawable.xubo);
                CenterToast.showToast(mIntences, "连续播放", 2000);
            } else {
                isXuBo = false;
                xubo.setBackgroundResource(R.drawable.danbo);
                CenterToast.showToast(mIntences, "单课播放", 2000);
            }
            break;
        case R.id.qingxi:

            mVideoHandler.sendEmptyMessage(2);
            // The current position is read before changeQingXi stops playback, so the new source
            // can seek back to it.
            try {
                // An exception, including from decryption, ends the switch and is shown as a
                // failed switch.
                changeQingXi(videoData.get(location).hd_url,
                        videoData.get(location).sd_url, mLiveVideo
                                .getCurrentPosition());
            } catch (Exception e) {
                e.printStackTrace();
                isQieHuan = false;
                CenterToast.showToast(mIntences, "此视频无法切换", 2000);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled; it flags the operation and notifies MainActivity, then
        // super.onKeyDown closes the activity as usual.
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            isOperation = true;
            MainActivity.mInstance.backHandler.sendEmptyMessage(1);
            break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Playback pauses with the activity and resumes in onResume, so returning to the app
        // continues from the same point.
        mLiveVideo.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mLiveVideo.resume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Playback is stopped before the pending messages are cleared so nothing restarts after
        // the activity is gone.
        if (mLiveVideo != null) {
            mLiveVideo.stopPlayback();
        }
        mVideoHandler.removeMessages(8);
        mVideoHandler.removeMessages(9);
        // Stops the one-second refresh and the other pending messages.
        mVideoHandler.removeCallbacksAndMessages(null);
        // Tells MainActivity that the player is no longer running.
        MainActivity.mInstance.isPlaying = false;
        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mHandlerThread = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onInfo(int what, int extra) {
        // Info events are not handled; returning false leaves them to the player's default
        // handling.
        return false;
    }

    @Override
    public boolean onError(int what, int extra) {
        // Only extra equal to Integer.MIN_VALUE is retried in the other decode mode; any other
        // value leads to the error dialog after 500 ms.
        switch (extra) {
        case Integer.MIN_VALUE:
            mVideoHandler.sendEmptyMessage(4);
            break;
        default:
            mVideoHandler.sendEmptyMessageDelayed(5, 500);
            break;
        }
        // Returning true marks the error as handled by this listener.
        return true;
    }

    @Override
    public void onPrepared() {
        // Preparation hides the loader and starts the refresh loop through message 6.
        mVideoHandler.sendEmptyMessage(6);
    }

    @Override
    public void onCompletion() {
        // A completion during a source switch is ignored entirely.
        if (!isQieHuan) {
            if (isXunhuan) {
                mLiveVideo.seekTo(0);
                mLiveVideo.start();
            } else {

                // The seek bar's progress at completion is reported as the played amount; the
                // reply reaches mHandler as message 34901.
                playBack(videoData.get(location).course_code,
                        videoData.get(location).unit_code,
                        videoData.get(location).ware_code,
                        String.valueOf(seekbar.getProgress()));
                // A completion after back, previous or next only clears the flag, so that
                // operation's own effect stands.
                if (isOperation) {
                    isOperation = false;
                } else {
                    // Example: with 3 entries and location 1, location becomes 2 and plays; from 2
                    // it becomes 3, which is not below the size, so the activity finishes.
                    if (isXuBo) {
                        location++;
                        if (videoData.size() > location) {
                            howtoplay();
                        } else
                            finish();
                    } else
                        finish();
                }
            }
        }
    }


    private void chooseWhichUrl(String sd_url, String hd_url) throws Exception {
        // Addresses of 5 characters or fewer count as empty; the first parameter is tried first,
        // and howtoplay passes hd_url in that position.
        if (sd_url != null && sd_url.length()>5) {
            String url = RSADecrypt.efunoxRSADecrypt(sd_url);
            // The player is resumed before the new path is set and started.
            mLiveVideo.resume();
            mLiveVideo.setVideoPath(url);
            mLiveVideo.start();
            mCenterState.setVisibility(View.INVISIBLE);
            mPlayerName.setText(videoData.get(location).course_name + "-"
                    + videoData.get(location).ware_name);
            // Starts the refresh, then hides the controls after 5000 ms.
            mVideoHandler.sendEmptyMessage(1433);

            mVideoHandler.sendEmptyMessageDelayed(8, 2000);

            mVideoHandler.sendEmptyMessageDelayed(1, 5000);
        } else if (hd_url != null && hd_url.length()>5) {
            String url = RSADecrypt.efunoxRSADecrypt(hd_url);
            mLiveVideo.setVideoPath(url);
            mLiveVideo.start();
            mCenterState.setVisibility(View.INVISIBLE);
            mPlayerName.setText(videoData.get(location).course_name + "-"
                    + videoData.get(location).ware_name);
            mVideoHandler.sendEmptyMessage(1433);

            mVideoHandler.sendEmptyMessageDelayed(8, 2000);

            mVideoHandler.sendEmptyMessageDelayed(1, 5000);
        } else {
         CustomToast.showToast(mIntences, "播放地址为空", 2000);
        }
    }

    private void howtoplay() {
        // Entries with pay_type "0" play at once; any other value first goes through user
        // authentication, whose reply comes back to mHandler.
        if ("0".equals(videoData.get(location).pay_type)) {
            try {
                // A decryption or player exception here raises message 5, whose dialog closes the
                // activity.
                chooseWhichUrl(videoData.get(location).hd_url,
                        videoData.get(location).sd_url);
            } catch (Exception e) {
                e.printStackTrace();
                mVideoHandler.sendEmptyMessage(5);
            }
        } else {
            IxroTroUtil.userAuthentication(mIntences, mHandler);
        }

    }

    /**
     * Created on the main thread, so replies from IxroTroUtil are handled there.
     */
    Handler            mHandler      = new Handler() {
                                         @Override
                                         public void handleMessage(
                                                 android.os.Message msg) {
                                             // Dispatches replies from IxroTroUtil by message
                                             // code; msg.obj carries the response as a String.
                                             switch (msg.what) {
                                             // user authentication result
                                             case 87163958:
                                                 Gson gson = new Gson();
                                                 Authentication authentication = gson
                                                         .fromJson(
                                                                 (String) msg.obj,
                                                                 Authentication.class);
                                                 // State "200" with zero days means no playback
                                                 // right: a toast is shown, the shared web view in
                                                 // MainActivity is sent to the order page with
                                                 // Consts.APP_ID, and the activity closes.
                                                 if ("200"
                                                         .equals(authentication.state)
                                                         && String
                                                                 .valueOf(authentication.datas.days) != null
                                                         && Integer
                                                                 .valueOf(authentication.datas.days) == 0) {
                                                     CustomToast.showToast(
                                                             mIntences,
                                                             "无播放权限",
                                                             2000);
                                                     MainActivity.mWebView.loadUrl("http://otttest.vendor.example/frontend620/order/home.htm?appid="+Consts.APP_ID);
                                                     finish();
                                                     return;
                                                 }
                                                 // A positive day count plays the current entry; a
                                                 // reply that matches neither case does nothing.
                                                 if (Integer
                                                         .valueOf(authentication.datas.days) > 0) {
                                                     try {
                                                         chooseWhichUrl(videoData.get(location).hd_url,
                                                                 videoData.get(location).sd_url);
                                                     } catch (Exception e) {
                                                         e.printStackTrace();
                                                         mVideoHandler.sendEmptyMessage(5);
                                                     }
                                                 }
                                                 break;
                                             // play-back report result
                                             case 34901:
                                                 // The play-back report reply is read, but its
                                                 // content does not change any state here.
                                                 try {
                                                     String result = (String) msg.obj;
                                                     if (result.contains("success")) ;
                                                 } catch (Exception e) {
                                                 }
                                                 break;
                                             // authentication request failed
                                             case 93864502:
                                                 // A failed authentication request shows a toast and
                                                 // closes the player.
                                                 CustomToast.showToast(mIntences,
                                                         "访问失败", 2000);
                                                 finish();
                                                 break;
                                             }

                                             // Runs after every code, including the authentication
                                             // branch that breaks out normally.
                                             super.handleMessage(msg);
                                         }
                                     };

    private void playBack(String course_code, String unit_code,
            String ware_code, String play_times) {
        // Reports the course, unit and ware codes with the played amount; the reply arrives as
        // message 34901 on mHandler.
        IxroTroUtil.coursePlayBack(mIntences, mHandler, course_code,
                unit_code, ware_code, play_times);

    }

    private void changeQingXi(String hd_url, String sd_url, int time)
            throws Exception {
        // Both addresses must be longer than 5 characters, because switching alternates between
        // them; otherwise only a toast is shown.
        if (sd_url != null && hd_url != null&&sd_url.length()>5&&hd_url.length()>5) {
            // Raised before stopPlayback so that any completion it triggers is ignored by
            // onCompletion.
            isQieHuan = true;
            mLiveVideo.stopPlayback();
            // Alternates sources: the first switch loads sd_url, the next hd_url, and so on.
            if (!isBiaoQing) {
                String url = RSADecrypt.efunoxRSADecrypt(sd_url);
                mLiveVideo.setVideoPath(url);
                qingxi.setBackgroundResource(R.drawable.biaoqing);
                CenterToast.showToast(mIntences, "切换至标清", 2000);
                isBiaoQing = true;
            } else {
                String url = RSADecrypt.efunoxRSADecrypt(hd_url);
                mLiveVideo.setVideoPath(url);
                qingxi.setBackgroundResource(R.drawable.gaoqing);
                CenterToast.showToast(mIntences, "切换至高清", 2000);
                isBiaoQing = false;
            }
            // Resume and start come before seekTo, so the new source jumps to the position
            // captured before the switch.
            mLiveVideo.resume();
            mLiveVideo.start();
            mLiveVideo.seekTo(time);
            mCenterState.setVisibility(View.INVISIBLE);
            mVideoHandler.sendEmptyMessage(1433);
            mVideoHandler.sendEmptyMessageDelayed(1, 5000);
            // Cleared only on success; when decryption throws, the caller's catch clears it
            // instead.
            isQieHuan = false;
        } else {
            // Reached when either address is missing or 5 characters or shorter.
            CenterToast.showToast(mIntences, "此视频无法切换", 2000);
        }
    }

    private SeekBar.OnSeekBarChangeListener mSeekChange = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Seeks to the released thumb position, then restarts the refresh and the 5-second
            // auto-hide stopped in onStartTrackingTouch.
            mLiveVideo.seekTo(seekBar.getProgress());
            mVideoHandler.sendEmptyMessage(1433);
            mVideoHandler.sendEmptyMessageDelayed(1, 5000);
        }

        // Stops the refresh and auto-hide so the refresh does not move the thumb during a drag.
        // The refresh starts again on release.
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mVideoHandler.removeMessages(1433);
            mVideoHandler.removeMessages(1);

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                boolean fromUser) {
            // Passes the reported value straight back to the bar.
            seekBar.setProgress(progress);
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Handled here, before the gesture detector sees the event, because the gesture listener
        // has no lift callback.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // apply the position chosen by a horizontal swipe
            if (mVideoScroll) {
                mLiveVideo.seekTo(playingTime);
                playingTime = -1;
                mVideoScroll = false;
            }
            // Clearing the flag makes the next touch choose a new gesture, and all three gesture
            // panels are hidden.
            GESTURE_FLAG = 0;
            gesture_volume_layout.setVisibility(View.GONE);
            gesture_bright_layout.setVisibility(View.GONE);
            gesture_progress_layout.setVisibility(View.GONE);
        }
        // Every event still goes to the detector, which drives onDown and onScroll.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Marks a new touch so the next onScroll chooses the gesture type.
        firstScroll = true;
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Removing the pending message 3 keeps isScroll and mVideoScroll set while scrolling
        // continues.
        mVideoHandler.removeMessages(3);
        isScroll = true;
        float mOldX = e1.getX();
        float mOldY = e1.getY();
        int y = (int) e2.getRawY();
        // the first movement of a gesture decides what it changes:
        // horizontal = progress, right side = volume, left side = brightness
        if (firstScroll) {
            // A mostly horizontal first move picks progress anywhere on the screen; a vertical one
            // picks by the start x.
            if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                gesture_progress_layout.setVisibility(View.VISIBLE);
                gesture_volume_layout.setVisibility(View.GONE);
                gesture_bright_layout.setVisibility(View.GONE);
                GESTURE_FLAG = GESTURE_MODIFY_PROGRESS;
            } else if (mOldX > playerWidth * 3.0 / 5) {
                gesture_volume_layout.setVisibility(View.VISIBLE);
                gesture_bright_layout.setVisibility(View.GONE);
                gesture_progress_layout.setVisibility(View.GONE);
                GESTURE_FLAG = GESTURE_MODIFY_VOLUME;
            } else if (mOldX < playerWidth * 2.0 / 5) {
                gesture_bright_layout.setVisibility(View.VISIBLE);
                gesture_volume_layout.setVisibility(View.GONE);
                gesture_progress_layout.setVisibility(View.GONE);
                GESTURE_FLAG = GESTURE_MODIFY_BRIGHT;
            }
        }
        // distanceX is the previous x minus the current x, so a positive value means the finger
        // moved left, which steps backward.
        if (GESTURE_FLAG == GESTURE_MODIFY_PROGRESS) {
            // The swipe starts from the current position and afterwards keeps its own value until
            // ACTION_UP applies it.
            if (playingTime == -1) {
                playingTime = mLiveVideo.getCurrentPosition();
            }
            if (Math.abs(distanceX) > Math.abs(distanceY)) {
                // Each qualifying event moves 3 units; from 100 a left move gives 97, and values
                // of 3 or less drop to 0.
                if (distanceX >= IxroTroUtil.dip2px(this, STEP_PROGRESS)) {
                    gesture_iv_progress.setImageResource(R.drawable.souhu_player_backward);
                    if (playingTime > 3) {
                        playingTime -= 3;
                    } else {
                        playingTime = 0;
                    }
                } else if (distanceX <= -IxroTroUtil.dip2px(this, STEP_PROGRESS)) {
                    gesture_iv_progress.setImageResource(R.drawable.souhu_player_forward);
                    // Forward stops 5 units before the end: with videoTotalTime 600, 596 becomes
                    // 595. Before the first refresh videoTotalTime is 0, so the limit becomes -5
                    // and the check below raises it to 0.
                    if (playingTime < videoTotalTime - 5) {
                        playingTime += 3;
                    } else {
                        playingTime = videoTotalTime - 5;
                    }
                }
                // Keeps the position from going below 0 when the end limit is itself negative.
                if (playingTime < 0) {
                    playingTime = 0;
                }
                mVideoScroll = true;
                geture_tv_progress_time.setText(TimeUtil.getTime(playingTime * 1000) + "/"
                        + timeLong.getText().toString());
            }
        } else if (GESTURE_FLAG == GESTURE_MODIFY_VOLUME) {
            // Re-read each event so changes made with the hardware keys are taken into account.
            currentVolume = audiomanager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (Math.abs(distanceY) > Math.abs(distanceX)) {
                // A positive distanceY means the finger moved up, which raises the volume by one
                // step up to maxVolume.
                if (distanceY >= IxroTroUtil.dip2px(this, STEP_VOLUME)) {
                    if (currentVolume < maxVolume) {
                        currentVolume++;
                    }
                    gesture_iv_player_volume.setImageResource(R.drawable.souhu_player_volume);
                } else if (distanceY <= -IxroTroUtil.dip2px(this, STEP_VOLUME) && currentVolume > 0) {
                    currentVolume--;
                    if (currentVolume == 0) {
                        gesture_iv_player_volume.setImageResource(R.drawable.souhu_player_silence);
                    }
                }
                // Integer percent of the maximum: with maxVolume 15 and currentVolume 8, 8 * 100 /
                // 15 shows 53%.
                int percentage = currentVolume * 100 / maxVolume;
                geture_tv_volume_percentage.setText(percentage + "%");
                // Flags 0 changes the volume without the system volume panel.
                audiomanager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
            }
        } else if (GESTURE_FLAG == GESTURE_MODIFY_BRIGHT) {
            gesture_iv_player_bright.setImageResource(R.drawable.souhu_player_bright);
            // A window brightness of 0 or less, such as the default of following the system,
            // starts the swipe from 0.
            if (mBrightness < 0) {
                mBrightness = getWindow().getAttributes().screenBrightness;
                if (mBrightness <= 0) {
                    mBrightness = 0;
                }
            }
            WindowManager.LayoutParams lpa = getWindow().getAttributes();
            if (Math.abs(distanceY) > Math.abs(distanceX)) {
                // Up steps add 0.05 and down steps subtract 0.05, using the volume step as the
                // movement threshold.
                if (distanceY >= IxroTroUtil.dip2px(this, STEP_VOLUME)) {
                    if (mBrightness < 1) {
                        mBrightness += 0.05f;
                    }
                } else if (distanceY <= -IxroTroUtil.dip2px(this, STEP_VOLUME) && mBrightness > 0) {
                    mBrightness -= 0.05f;
                }
            }
            // Clamped to between 0.01 and 1, so a starting value of 0 becomes 0.01 rather than a
            // fully dark window.
            if (mBrightness > 1.0f) {
                mBrightness = 1.0f;
            } else if (mBrightness < 0.01f) {
                mBrightness = 0.01f;
            }
            // Only this window's brightness changes; the system setting is left alone. From 0.5,
            // one up step shows about 55%.
            lpa.screenBrightness = mBrightness;
            getWindow().setAttributes(lpa);
            geture_tv_bright_percentage.setText((int) (lpa.screenBrightness * 100) + "%");
        }
        // Later events of the same touch keep the gesture already chosen.
        firstScroll = false;
        // Message 3 fires 500 ms after the last scroll event and ends the scroll state.
        mVideoHandler.sendEmptyMessageDelayed(3, 500);
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only the default handling runs; orientation is fixed to landscape in onCreate.
        super.onConfigurationChanged(newConfig);
    }

}
