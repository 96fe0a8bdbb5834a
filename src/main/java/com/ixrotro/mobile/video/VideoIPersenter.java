/*
 * Contract for the video presenter: the activity forwards lifecycle, saved-state, touch and key
 * events to it, the player forwards completion, info, error and prepared callbacks, and it shows
 * or hides the playback controller and loads the video from an intent.
 */
package com.ixrotro.mobile.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.ixrotro.mobile.base.BasePersenter;

interface VideoIPersenter extends BasePersenter {
    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedInstanceState);

    /**
     * 在activity销毁时的操作
     */
    void destroy();

    boolean onTouchEvent(MotionEvent event);

    boolean onKeyDown(int keyCode, android.view.KeyEvent event);

    boolean onKeyUp(int keyCode, KeyEvent event);

    /**
     * 移除主线程handler避免崩溃
     */
    void removeHandler();

    // 视频播放回调
    void onCompletion();

    void onInfo(int what, int extra);

    boolean onError(int what, int extra);

    void onPrepared();

    // 获取控制面板
    View getPlayerController();

    // 控制器显示
    void showController();

    // 隐藏控制器
    void hideController();

    // 查看是否在显示
    boolean isShowController();

    // 加载视频
    void loadVideo(Intent intent);

    void onResume();
}
