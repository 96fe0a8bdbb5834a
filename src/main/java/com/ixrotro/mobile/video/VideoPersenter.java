/*
 * Plays a list of videos read from an intent's JSON extra one after another through a VideoAView,
 * advancing on completion or error and finishing the activity when the index leaves the list.
 * getPlayerController must run before play or showController, because it inflates the controller
 * and sets the views they use. A main-looper handler runs a once-a-second progress refresh and a
 * delayed auto-hide; showController restarts both and hideController stops both. The play position
 * is kept in mPosition by onSaveInstanceState and applied again by onResume.
 */
package com.ixrotro.mobile.video;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrotro.mobile.R;
import com.ixrotro.mobile.util.TimeUtil;
import com.ixrotro.mobile.util.ToastUtil;

import java.util.List;

/**
 * 播放 JsInterfaces.playVideo 传来的视频列表：从 play_index 开始逐个播放，最后一个播完后退出。
 */
public class VideoPersenter implements VideoIPersenter {
    // 隐藏控制器
    private static final int MSG_HIDE = 1;
    // 刷新进度，每秒一次
    private static final int MSG_PROGRESS = 2;
    /**
     * Milliseconds the controller stays visible while playing before MSG_HIDE hides it.
     */
    private static final int HIDE_DELAY = 5000;
    // 左右键快退快进的步长（毫秒）
    private static final int SEEK_STEP = 10000;

    private VideoAView mView;
    private List<VideoJsonBean> mList;
    /**
     * May step one past the last item after onCompletion; play treats that as the end of the list.
     */
    private int mIndex;
    // 保存的播放位置（毫秒），onResume 时从这里继续
    private int mPosition;
    private View mController;
    private TextView mName, mCurrent, mDuration;
    private SeekBar mProgress;

    /**
     * MSG_PROGRESS re-posts itself every second, so the refresh loop runs until hideController,
     * showController or removeHandler removes it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_HIDE) {
                hideController();
            } else if (msg.what == MSG_PROGRESS) {
                updateProgress();
                mHandler.sendEmptyMessageDelayed(MSG_PROGRESS, 1000);
            }
            return true;
        }
    });

    public VideoPersenter(VideoAView view) {
        mView = view;
    }

    @Override
    public void loadVideo(Intent intent) {
        // A missing extra makes Gson return null, and play then finishes the activity; malformed
        // JSON throws from here.
        mList = new Gson().fromJson(intent.getStringExtra("play_jsons"), new TypeToken<List<VideoJsonBean>>() {
        }.getType());
        mIndex = intent.getIntExtra("play_index", 0);
        play();
    }

    /**
     * 播放 mIndex 处的视频，超出列表则退出
     */
    private void play() {
        // Covers an absent list, a negative play_index and the step past the last item.
        if (mList == null || mIndex < 0 || mIndex >= mList.size()) {
            mView.activityFinish();
            return;
        }
        VideoJsonBean bean = mList.get(mIndex);
        // mName is null unless getPlayerController has already run.
        mName.setText(bean.videoname);
        mView.setVideoUri(Uri.parse(bean.videourl));
        mView.start();
        showController();
    }

    @Override
    public View getPlayerController() {
        if (mController == null) {
            // Inflated with no parent, so the layout params are set by hand to fill the width at
            // the bottom of a FrameLayout.
            mController = LayoutInflater.from(mView.getActivity()).inflate(R.layout.video_controller, null);
            mController.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            mName = (TextView) mController.findViewById(R.id.video_controller_name);
            mCurrent = (TextView) mController.findViewById(R.id.video_controller_position);
            mDuration = (TextView) mController.findViewById(R.id.video_controller_duration);
            mProgress = (SeekBar) mController.findViewById(R.id.video_controller_progress);
        }
        return mController;
    }

    private void updateProgress() {
        // Negative values from the view are clamped to 0 so the labels and the seek bar never go
        // below zero.
        int duration = Math.max(0, mView.getDuration());
        int current = Math.max(0, mView.getCurrent());
        mDuration.setText(TimeUtil.getTime(duration));
        mCurrent.setText(TimeUtil.getTime(current));
        // The bar's max is the duration in milliseconds, so its progress is in milliseconds too.
        mProgress.setMax(duration);
        mProgress.setProgress(current);
    }

    /**
     * 显示控制器；播放中几秒后自动隐藏，暂停时一直显示
     */
    @Override
    public void showController() {
        mController.setVisibility(View.VISIBLE);
        // Both messages are removed before resending; otherwise each call would add another
        // self-reposting progress chain.
        mHandler.removeMessages(MSG_HIDE);
        mHandler.removeMessages(MSG_PROGRESS);
        mHandler.sendEmptyMessage(MSG_PROGRESS);
        // Auto-hide is scheduled only while playing, so a paused video keeps its controller on
        // screen.
        if (mView.isPlaying()) {
            mHandler.sendEmptyMessageDelayed(MSG_HIDE, HIDE_DELAY);
        }
    }

    @Override
    public void hideController() {
        mController.setVisibility(View.INVISIBLE);
        mHandler.removeMessages(MSG_HIDE);
        mHandler.removeMessages(MSG_PROGRESS);
    }

    @Override
    public boolean isShowController() {
        return mController.getVisibility() == View.VISIBLE;
    }

    private void seekBy(int step) {
        // Clamps the target to [0, duration]: at 5000 ms a -10000 step seeks to 0; at 95000 of
        // 100000 a +10000 step seeks to 100000.
        mView.seek(Math.max(0, Math.min(mView.getCurrent() + step, mView.getDuration())));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handled keys fall out of the switch to show the controller and return true; BACK
        // finishes without showing it.
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                if (mView.isPlaying()) {
                    mView.pause();
                } else {
                    mView.start();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                seekBy(SEEK_STEP);
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                seekBy(-SEEK_STEP);
                break;
            case KeyEvent.KEYCODE_BACK:
                mView.activityFinish();
                return true;
            default:
                // 其它键（如音量）只显示控制器，交给系统处理
                showController();
                return false;
        }
        showController();
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Releases are consumed for exactly the keys onKeyDown handles and returns true for.
        return keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                || keyCode == KeyEvent.KEYCODE_BACK;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Toggles only on ACTION_DOWN, yet returns true for every action, so the whole gesture is
        // consumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isShowController()) {
                hideController();
            } else {
                showController();
            }
        }
        return true;
    }

    @Override
    public void onCompletion() {
        // Going past the last item makes play finish the activity.
        mIndex++;
        play();
    }

    @Override
    public boolean onError(int what, int extra) {
        // 提示播放出错，接着播放下一个（最后一个则退出）
        ToastUtil.showToast("视频播放出错");
        // An error takes the same path as a completed video.
        onCompletion();
        return true;
    }

    @Override
    public void onInfo(int what, int extra) {
    }

    @Override
    public void onPrepared() {
        // play already calls start, so start can run twice for one item.
        mView.start();
        showController();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // 记下位置，回到前台时 onResume 从这里继续
        mPosition = mView.getCurrent();
        // These keys must match the ones read in onRestoreInstanceState.
        outState.putInt("video_index", mIndex);
        outState.putInt("video_position", mPosition);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Without a saved index the current mIndex is kept.
        mIndex = savedInstanceState.getInt("video_index", mIndex);
        mPosition = savedInstanceState.getInt("video_position", 0);
        // play starts the item from the beginning; the saved position is applied only when
        // onResume runs afterwards.
        play();
    }

    @Override
    public void onResume() {
        // A position of 0 means nothing to restore; it is reset after seeking, so later resumes do
        // not jump back again.
        if (mList == null || mPosition <= 0) {
            return;
        }
        mView.seek(mPosition);
        mView.start();
        mPosition = 0;
    }

    @Override
    public void onDisConnNetWork() {
        // 断网暂停
        if (mList != null) {
            // Skipped when no list is loaded, for example after destroy.
            mView.pause();
            showController();
        }
    }

    @Override
    public void onConnNetWork() {
    }

    @Override
    public void loadData() {
    }

    @Override
    public void removeHandler() {
        // A null token removes every pending message, stopping both the refresh loop and the
        // auto-hide.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void destroy() {
        removeHandler();
        // With the list gone, onResume and onDisConnNetWork do nothing, and play would finish the
        // activity.
        mList = null;
    }
}
