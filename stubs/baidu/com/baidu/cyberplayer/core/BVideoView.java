/*
 * Stand-in for the Baidu cyber player's com.baidu.cyberplayer.core.BVideoView (not served): a
 * plain renderer on the platform VideoView it wraps. As the players use it, durations, positions
 * and seeks are in seconds. Prepare, completion, error, info and buffering (info 701/702 as 0 and
 * 100 percent) are passed on to the listeners set here. Stopping an open source reports
 * completion at once: the players' isOperation and isQieHuan flags are cleared by that completion.
 */
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

public class BVideoView extends FrameLayout {

    public interface OnPreparedListener { void onPrepared(); }

    public interface OnCompletionListener { void onCompletion(); }

    public interface OnErrorListener { boolean onError(int what, int extra); }

    public interface OnInfoListener { boolean onInfo(int what, int extra); }

    public interface OnPlayingBufferCacheListener { void onPlayingBufferCache(int percent); }

    private final VideoView mVideo;
    private OnPreparedListener mPrepared;
    private OnCompletionListener mCompletion;
    private OnErrorListener mError;
    private OnInfoListener mInfo;
    private OnPlayingBufferCacheListener mBuffer;
    private String mPath;
    // a source is set and has not completed or been stopped
    private boolean mOpen;

    public BVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mVideo = new VideoView(context);
        addView(mVideo, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mPrepared != null) mPrepared.onPrepared();
            }
        });
        mVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mOpen = false;
                if (mCompletion != null) mCompletion.onCompletion();
            }
        });
        mVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return mError != null && mError.onError(what, extra);
            }
        });
        mVideo.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (mBuffer != null && (what == MediaPlayer.MEDIA_INFO_BUFFERING_START || what == MediaPlayer.MEDIA_INFO_BUFFERING_END))
                    mBuffer.onPlayingBufferCache(what == MediaPlayer.MEDIA_INFO_BUFFERING_START ? 0 : 100);
                return mInfo != null && mInfo.onInfo(what, extra);
            }
        });
    }

    /** The player key; the platform player needs none. */
    public static void setAK(String ak) { }

    public void setOnPreparedListener(OnPreparedListener l) { mPrepared = l; }

    public void setOnCompletionListener(OnCompletionListener l) { mCompletion = l; }

    public void setOnErrorListener(OnErrorListener l) { mError = l; }

    public void setOnInfoListener(OnInfoListener l) { mInfo = l; }

    public void setOnPlayingBufferCacheListener(OnPlayingBufferCacheListener l) { mBuffer = l; }

    /** The platform player picks its decoder itself. */
    public void setDecodeMode(int mode) { }

    public void showCacheInfo(boolean show) { }

    public void setVideoPath(String path) {
        mPath = path;
        mOpen = true;
        mVideo.setVideoPath(path);
    }

    public void start() {
        mOpen = mPath != null;
        mVideo.start();
    }

    public void pause() { mVideo.pause(); }

    /** Goes on playing after pause. */
    public void resume() { start(); }

    public void stopPlayback() {
        mVideo.stopPlayback();
        if (mOpen) {
            mOpen = false;
            if (mCompletion != null) mCompletion.onCompletion();
        }
    }

    public boolean isPlaying() { return mVideo.isPlaying(); }

    public void seekTo(int seconds) { mVideo.seekTo(seconds * 1000); }

    public int getDuration() { return Math.max(0, mVideo.getDuration() / 1000); }

    public int getCurrentPosition() { return mVideo.getCurrentPosition() / 1000; }
}
