/*
 * Full-screen video player screen that keeps the display on and plays through a VideoView placed
 * with a presenter-supplied controller in the player frame. The activity is the passive view:
 * VideoPersenter gets every player callback, key, touch, network and state-saving event and drives
 * playback back through the VideoAView methods here. The presenter must exist before
 * super.onCreate runs, because the base class calls initVew from there, and initVew ends by asking
 * the presenter to load the video from the launching intent.
 */
package com.ixrotro.mobile.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.ixrotro.mobile.R;
import com.ixrotro.mobile.base.BaseActivity;
import com.ixrotro.mobile.util.ContextUtil;
import com.ixrotro.mobile.video.VideoAView;
import com.ixrotro.mobile.video.VideoPersenter;

public class VideoActivity extends BaseActivity implements VideoAView{


    VideoView mVideoView;
    FrameLayout mFrameLayout;
    VideoPersenter mPersenter;
    /**
     * Set lazily to this by getActivity.
     */
    VideoActivity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view and presenter are set up before super.onCreate on purpose, because
        // BaseActivity.onCreate calls initVew, which looks up player_frame and uses mPersenter.
        setContentView(R.layout.activity_player);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mPersenter = new VideoPersenter(this);
        super.onCreate(savedInstanceState);
    }



    @Override
    protected void initVew() {
        super.initVew();
        mFrameLayout = (FrameLayout) findViewById(R.id.player_frame);
        // The VideoView is built in code with the context ContextUtil returns rather than
        // inflated, then sized to fill the frame and centred.
        mVideoView = new VideoView(ContextUtil.getContext());
        mVideoView.resume();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        mVideoView.setLayoutParams(layoutParams);
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mPersenter.onCompletion();
            }
        });
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPersenter.onPrepared();
            }
        });
        mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                mPersenter.onInfo(what,extra);
                // Returning true reports every info event as handled.
                return true;
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                          @Override
                                          public boolean onError(MediaPlayer mp, int what, int extra) {
                                              // The presenter's answer is passed back to
                                              // MediaPlayer; false lets VideoView run its default
                                              // error handling, which ends by calling the
                                              // completion listener above.
                                              return mPersenter.onError(what,extra);
                                          }
                                      }
        );
        // A FrameLayout draws children in the order they are added, so the controller added next
        // sits on top of the video.
        mFrameLayout.addView(mVideoView);
        mFrameLayout.addView(mPersenter.getPlayerController());
        // Loading comes last, once the listeners are attached and both views are in the frame.
        mPersenter.loadVideo(getIntent());
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // BaseActivity.onKeyDown is not called, so its ShowDevice and ShowSetting key dispatch
        // does not run on this screen.
        return mPersenter.onKeyDown(keyCode,event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mPersenter.onKeyUp(keyCode,event);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback, clears mVideoView and destroys the presenter after the base class has
        // unregistered its receivers.
        activityFinish();
    }

    @Override
    public void setVideoUri(Uri uri) {
        mVideoView.setVideoURI(uri);
    }

    @Override
    public void start() {
        mVideoView.start();
    }

    @Override
    public void pause() {
        mVideoView.pause();
    }

    @Override
    public void stop() {
        mVideoView.stopPlayback();
    }

    @Override
    public void releaseVideo() {
        // Stops playback and then calls resume on the same VideoView.
        mVideoView.stopPlayback();
        mVideoView.resume();
    }

    @Override
    public void seek(int seek) {
        mVideoView.seekTo(seek);
    }

    @Override
    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    @Override
    public int getDuration() {
        return mVideoView.getDuration();
    }

    @Override
    public int getCurrent() {
        return mVideoView.getCurrentPosition();
    }

    @Override
    public void activityFinish() {
        // After one run mVideoView is null, so the guard keeps a later call from throwing.
        if (mVideoView != null){
            mVideoView.stopPlayback();
        }
        mVideoView = null;
        mPersenter.destroy();
        finish();
    }

    @Override
    public View getVideoView() {
        // Returns null once activityFinish has run.
        return mVideoView;
    }

    @Override
    public void DisconnNetWork() {
        super.DisconnNetWork();
        // The disconnect is forwarded only while this screen is the visible top activity. The full
        // class names are compared, e.g. com.ixrotro.mobile.activity.VideoActivity.
        if (this.getLocalPckClas().equals(getTopActivity(this))){
            mPersenter.onDisConnNetWork();
        }
    }

    @Override
    public void showData(String data) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch handling and its result come wholly from the presenter.
        return mPersenter.onTouchEvent(event);
    }

    @Override
    public void ConnNeWork() {
        super.ConnNeWork();
        this.getLocalPckClas().equals(getTopActivity(this));
    }

    @Override
    public Activity getActivity() {
        if (mActivity == null){
            mActivity = this;
        }
        return mActivity;
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saving and restoring state are left to the presenter.
        mPersenter.onSaveInstanceState(outState);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        mPersenter.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPersenter.onResume();
    }
}
