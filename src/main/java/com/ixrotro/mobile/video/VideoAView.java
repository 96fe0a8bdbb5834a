/*
 * Contract a video screen implements so a presenter can drive playback: start, pause, seek, read
 * position and duration, swap the source URI, expose the player view, release the player and close
 * the activity.
 */
package com.ixrotro.mobile.video;

import android.net.Uri;
import android.view.View;

import com.ixrotro.mobile.base.BaseView;

public interface VideoAView extends BaseView {
    void pause();

    boolean isPlaying();

    void start();
    /**
     * 重置视频
     */
    void stop();

    void seek(final int position);

    int getDuration();

    int getCurrent();

    /**
     * 重设视频播放uri
     *
     * @param uri
     */
    void setVideoUri(final Uri uri);

    /**
     * 播放view
     *
     * @return
     */
    View getVideoView();

    /**
     * 释放播放器
     */
    void releaseVideo();

    /**
     * 退出
     */
    void activityFinish();

}
