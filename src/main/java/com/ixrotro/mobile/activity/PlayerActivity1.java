/*
 * Plays the video whose path arrives in the intent extra "url" through a BVideoView, full screen
 * in landscape, with control bars that hide themselves. mVideoHandler runs every UI change on the
 * main thread: it polls duration and position once a second for the seek bar and time labels,
 * shows the loading GIF while buffering and hides the bars on timers. Touches on videoFrame go
 * through onTouch to a GestureDetector; the first scroll step of a gesture picks seeking, volume
 * or brightness, later steps adjust it, and lifting the finger commits a seek. Taps toggle the
 * bars and double taps toggle pause.
 */
package com.ixrotro.mobile.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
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
import com.ixrotro.mobile.interfaces.MyClick;
import com.ixrotro.mobile.listener.DoubleClickListener;
import com.ixrotro.mobile.util.Consts;
import com.ixrotro.mobile.util.CustomToast;
import com.ixrotro.mobile.util.IxroTroUtil;
import com.ixrotro.mobile.util.TimeUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * The activity is its own click, player-event, gesture and touch listener; onTouch passes every
 * event to gestureDetector, which calls back onDown and onScroll below.
 */
public class PlayerActivity1 extends BaseActivity implements View.OnClickListener,
		BVideoView.OnPreparedListener, BVideoView.OnCompletionListener, BVideoView.OnErrorListener,
		BVideoView.OnInfoListener, GestureDetector.OnGestureListener, View.OnTouchListener {
	@ViewInject(R.id.video)
	private BVideoView mLiveVideo;
	private static final String POWER_LOCK = "MainActivity";
	private enum PLAYER_STATUS {
		PLAYER_IDLE, PLAYER_PREPARING, PLAYER_PREPARED,
	};

	@ViewInject(R.id.player_center_state)
	private ImageView mCenterState;
	@ViewInject(R.id.player_back)
	private ImageView mBack;
	@ViewInject(R.id.player_topfarme)
	private LinearLayout mTopFarme;
	@ViewInject(R.id.player_playtime)
	private TextView mPlayTime;
	@ViewInject(R.id.timeLong)
	private TextView timeLong;
	@ViewInject(R.id.play)
	private ImageView play;
	@ViewInject(R.id.seek)
	SeekBar seekbar;
	@ViewInject(R.id.videoprogress)
	private GifView videoprogress;
	@ViewInject(R.id.videoFrame)
	private FrameLayout videoFrame;
	@ViewInject(R.id.seekFrame)
	private LinearLayout seekFrame;
	private PLAYER_STATUS mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
	private final Object SYNC_Playing = new Object();
	private PowerManager.WakeLock mWakeLock = null;
	private boolean mIsHwDecode = false;

	public long mDuration;
	public long mCurrentTime;
	private Context mIntences;
	private HandlerThread mHandlerThread;

	private RelativeLayout gesture_volume_layout;
	private RelativeLayout gesture_bright_layout;
	private RelativeLayout gesture_progress_layout;
	private ImageView gesture_iv_progress;// 快进快退图标
	private ImageView gesture_iv_player_volume;// 音量图标
	private ImageView gesture_iv_player_bright;// 亮度图标
	private TextView geture_tv_progress_time;// 进度时间
	private TextView geture_tv_volume_percentage;// 音量百分比
	private TextView geture_tv_bright_percentage;// 亮度百分比
	/**
	 * A negative value means the window brightness has not been read yet; the first brightness
	 * gesture reads it once, and the value then carries over to later gestures.
	 */
	private float mBrightness = -1f;// 亮度
	private boolean firstScroll = false;// 每次触摸屏幕后，第一次scroll的标志
	private GestureDetector gestureDetector;
	/**
	 * Converted to pixels with dip2px before use; the brightness gesture uses this same threshold.
	 */
	private static final float STEP_VOLUME = 2f;// 协调音量滑动时的步長，避免每次滑动都改变，导致改变过快
	private AudioManager audiomanager;
	/**
	 * maxVolume is read once in init, while currentVolume is read again from AudioManager on every
	 * volume step, so changes made with the hardware keys are picked up.
	 */
	private int maxVolume, currentVolume;

	private static final float STEP_PROGRESS = 2f;// 協調進度滑動時的步長，避免每次滑動都改變，導致改變過快
	private int GESTURE_FLAG = 0;// 1,调节进度条,2调节音量,3.调节亮度
	private static final int GESTURE_MODIFY_PROGRESS = 1;
	private static final int GESTURE_MODIFY_VOLUME = 2;
	private static final int GESTURE_MODIFY_BRIGHT = 3;
	/**
	 * Copied from the player's duration by each VIDEO_SEEKPROGRESS poll, and used as the upper
	 * bound for forward seeking in onScroll; it stays 0 until the first poll.
	 */
	private int videoTotalTime;
	/**
	 * Taken from Consts in init and compared with the touch-down x to split the screen into fifths
	 * for the volume and brightness zones.
	 */
	private int playerWidth, playerHeight;
	/**
	 * 隐藏
	 */
	private static final int HIDE_UI = 1;
	private static final int SHOW_UI = 2;
	private static final int HIDE_OPERATE_LAYOUT = 3;
	private static final int VIDEO_OPREATE = 6;
	// 显示loading
	private static final int VIDEO_LOOPWAIT = 7;
	/**
	 * Drives the once-a-second poll that refreshes the seek bar and time labels.
	 */
	private static final int VIDEO_SEEKPROGRESS = 1433;
	// 播放學習記錄
	private static final int PLAYBACK = 8;
	// 数据
	private static final int DATA = 34901;
	// -1 表示尚未从当前播放位置开始滑动调节进度
	private int playingTime = -1;
	/**
	 * Set by every scroll step and cleared by HIDE_OPERATE_LAYOUT, which keeps a drag on
	 * videoFrame from also counting as a single tap.
	 */
	boolean isScroll;
	/**
	 * Set only by the play and centre buttons, unlike mLiveVideo.isPlaying(); SHOW_UI reads it to
	 * decide whether to auto-hide.
	 */
	boolean isPlaying;
	/**
	 * Becomes true once a horizontal progress scroll has moved playingTime; onTouch seeks on
	 * finger lift only when it is true.
	 */
	boolean mVideoScroll = false;

	/**
	 * init needs the injected views, so ViewUtils.inject must come first, and setUrl comes after
	 * init so the access key and player listeners are set before playback starts.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player1);
		mIntences = this;
		ViewUtils.inject(this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
		init();
		setUrl();
		changeViewSize(getRootView());

	}

	// 控制界面显示与视频进度
	private Handler mVideoHandler = new Handler(new Handler.Callback() {

		// Created while the activity is constructed on the main thread, so every case may touch
		// views directly; returning false hands the message on to the Handler's own empty
		// handleMessage.
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case HIDE_UI:
				seekFrame.setVisibility(View.INVISIBLE);
				mTopFarme.setVisibility(View.INVISIBLE);
				break;
			case SHOW_UI:
				// Dropping a pending HIDE_UI keeps an older timer from hiding the bars before the
				// new 3 s period ends.
				mVideoHandler.removeMessages(HIDE_UI);
				seekFrame.setVisibility(View.VISIBLE);
				mTopFarme.setVisibility(View.VISIBLE);
				if (isPlaying) {
					// Auto-hide only while isPlaying, which the play and centre buttons set, so the
					// controls stay up after pausing with the play button.
					mVideoHandler.sendEmptyMessageDelayed(HIDE_UI, 3000);
				}
				break;
			// Sent from onPrepared and when buffering reaches 100%: it hides the loading GIF and
			// starts a progress poll.
			case VIDEO_OPREATE:
				videoprogress.setVisibility(View.GONE);
				mVideoHandler.sendEmptyMessage(VIDEO_SEEKPROGRESS);
				break;
			case VIDEO_LOOPWAIT:
				videoprogress.setVisibility(View.VISIBLE);
				break;
			case HIDE_OPERATE_LAYOUT:
				// Posted 500 ms after each scroll step and removed by the next one, so it only
				// runs once scrolling stops and lets single taps toggle the bars again.
				isScroll = false;
				mVideoScroll = false;
				 break;
			case VIDEO_SEEKPROGRESS:
				// Duration and position are multiplied by 1000 only for TimeUtil; the seek bar,
				// seekTo and playingTime all use the player's own unit.
				timeLong.setText(TimeUtil.getTime(mLiveVideo.getDuration() * 1000));
				mPlayTime.setText(TimeUtil.getTime(mLiveVideo.getCurrentPosition() * 1000));
				seekbar.setMax(mLiveVideo.getDuration());
				videoTotalTime = mLiveVideo.getDuration();
				if(mLiveVideo.isPlaying()){
				seekbar.setProgress(mLiveVideo.getCurrentPosition());
				}
				// Posting itself again makes this a poll that keeps running until removeMessages
				// or onDestroy clears it.
				mVideoHandler.sendEmptyMessageDelayed(VIDEO_SEEKPROGRESS, 1000);
				break;
			}
			return false;
		}
	});
	/**
	 * While the thumb is dragged the poll is stopped, so it cannot move the bar under the finger;
	 * releasing the thumb seeks and starts the poll again.
	 */
	private SeekBar.OnSeekBarChangeListener mSeekChange = new SeekBar.OnSeekBarChangeListener() {

		public void onStopTrackingTouch(SeekBar seekBar) {
			// Seek to the released position, restart the poll, then hide the controls after 5 s.
			mLiveVideo.seekTo(seekBar.getProgress());
			mVideoHandler.sendEmptyMessage(VIDEO_SEEKPROGRESS);
			mVideoHandler.sendEmptyMessageDelayed(HIDE_UI, 5000);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// removeMessages drops every pending message with this what, which stops the poll
			// completely; removing HIDE_UI keeps the bars visible during the drag.
			mVideoHandler.removeMessages(VIDEO_SEEKPROGRESS);
			mVideoHandler.removeMessages(HIDE_UI);
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			seekBar.setProgress(progress);
		}

	};

	/**
	 * Playback starts as soon as the path is set, then the poll begins and the bars are set to
	 * hide after 5 s.
	 */
	void setUrl() {// 设置播放地址
		mLiveVideo.setVideoPath(getIntent().getStringExtra("url"));
		mLiveVideo.start();
		mVideoHandler.sendEmptyMessage(VIDEO_SEEKPROGRESS);
		mVideoHandler.sendEmptyMessageDelayed(PLAYBACK, 1000);
		mVideoHandler.sendEmptyMessageDelayed(HIDE_UI, 5000);

	}

	/**
	 * Wires the gesture views, audio, tap handling and player listeners; it relies on the views
	 * injected in onCreate.
	 */
	private void init() {

		// 全屏下的尺寸
		playerWidth = Consts.screenWidth;
		playerHeight = Consts.screenHeight;
		// 手势事件
		gesture_volume_layout = (RelativeLayout) findViewById(R.id.gesture_volume_layout);
		gesture_bright_layout = (RelativeLayout) findViewById(R.id.gesture_bright_layout);
		gesture_progress_layout = (RelativeLayout) findViewById(R.id.gesture_progress_layout);
		geture_tv_progress_time = (TextView) findViewById(R.id.geture_tv_progress_time);
		geture_tv_volume_percentage = (TextView) findViewById(R.id.geture_tv_volume_percentage);
		geture_tv_bright_percentage = (TextView) findViewById(R.id.geture_tv_bright_percentage);
		gesture_iv_progress = (ImageView) findViewById(R.id.gesture_iv_progress);
		gesture_iv_player_volume = (ImageView) findViewById(R.id.gesture_iv_player_volume);
		gesture_iv_player_bright = (ImageView) findViewById(R.id.gesture_iv_player_bright);

		gestureDetector = new GestureDetector(this, this);
		gestureDetector.setIsLongpressEnabled(true);
		audiomanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audiomanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = audiomanager.getStreamVolume(AudioManager.STREAM_MUSIC);

		// DoubleClickListener, built with 300, sends each tap on videoFrame either to onClick or
		// to onDoubleClick.
		videoFrame.setOnClickListener(new DoubleClickListener(mIntences, 300,
				new MyClick() {
					// 双击
					@Override
					public void onDoubleClick() {
						if (mLiveVideo.isPlaying()) {
							mLiveVideo.pause();
							mCenterState.setVisibility(View.VISIBLE);
							play.setBackgroundResource(R.drawable.ixrotro_player_play);
						} else {
							mLiveVideo.resume();
							mCenterState.setVisibility(View.INVISIBLE);
							play.setBackgroundResource(R.drawable.ixrotro_player_pause);
						}
					}

					// 单击
					@Override
					public void onClick() {
						// A tap that ends a drag is ignored here because isScroll stays true until
						// 500 ms after the last scroll step.
						if (!isScroll) {
							if (seekFrame.getVisibility() == View.INVISIBLE) {
								mVideoHandler.sendEmptyMessage(SHOW_UI);
							} else {
								mVideoHandler.sendEmptyMessage(HIDE_UI);
							}
						}
					}
				}));
		// Clicks on these views go to onClick, which dispatches them by view id.
		mLiveVideo.setOnClickListener(this);
		videoFrame.setOnTouchListener(this);
		mBack.setOnClickListener(this);
		mCenterState.setOnClickListener(this);
		// The loading GIF starts out visible and stays up until the first VIDEO_OPREATE hides it.
		videoprogress.setGifImage(R.drawable.loading);
		videoprogress.setGifImageType(GifView.GifImageType.COVER);
		videoprogress.showCover();
		videoprogress.showAnimation();
		mWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
				.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK|PowerManager.FULL_WAKE_LOCK|PowerManager.ON_AFTER_RELEASE, POWER_LOCK);

		// The access key and decode mode are set before setUrl starts playback; onError later
		// switches from mode 1 to mode 0.
		BVideoView.setAK(Consts.AK);
		mLiveVideo.showCacheInfo(false);
		mLiveVideo.setOnPreparedListener(this);
		mLiveVideo.setOnCompletionListener(this);
		mLiveVideo.setOnErrorListener(this);
		mLiveVideo.setOnInfoListener(this);
		mLiveVideo.setDecodeMode(1);
		// Any buffer level below 100 shows the loading GIF, and exactly 100 hides it again through
		// VIDEO_OPREATE.
		mLiveVideo
				.setOnPlayingBufferCacheListener(new BVideoView.OnPlayingBufferCacheListener() {

					@Override
					public void onPlayingBufferCache(int percent) {
						if (percent < 100) {
							mVideoHandler.sendEmptyMessage(VIDEO_LOOPWAIT);
						} else {
							mVideoHandler.sendEmptyMessage(VIDEO_OPREATE);
						}

					}
				});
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

	/**
	 * Handler passed to IxroTroUtil.coursePlayBack. DATA carries a JSON string parsed as
	 * Authentication.
	 */
	Handler mHandler = new Handler() {
		// A Handler made with no looper binds to the thread that creates it, here the main thread,
		// so the toast and finish below run on the UI thread.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case DATA:
				Gson gson = new Gson();
				Authentication authen = gson.fromJson((String) msg.obj, Authentication.class);
				"success".equals(authen.msg);

				break;
			// Shows a 2000 ms toast and closes the player; the missing break does no harm because
			// this is the last case.
			case 93864502:
				CustomToast.showToast(mIntences, "\u8bbf\u95ee\u5931\u8d25", 2000);
				finish();
			}
			super.handleMessage(msg);
		};
	};

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.player_back:
			finish();
			break;
		// Setting isPlaying means the next SHOW_UI will schedule an auto-hide again.
		case R.id.player_center_state:
			play.setBackgroundResource(R.drawable.ixrotro_player_pause);
			mCenterState.setVisibility(View.INVISIBLE);
			mLiveVideo.resume();
			isPlaying = true;
			break;
		case R.id.play:
			// The choice follows the player's real state, not the isPlaying field; resuming hides
			// the bars after 2 s, while pausing shows them with no timer.
			if (!mLiveVideo.isPlaying()) {
				mLiveVideo.resume();
				isPlaying = true;
				mVideoHandler.sendEmptyMessageDelayed(HIDE_UI, 2000);
				play.setBackgroundResource(R.drawable.ixrotro_player_pause);
				mCenterState.setVisibility(View.INVISIBLE);
			} else {
				mLiveVideo.pause();
				isPlaying = false;
				mVideoHandler.sendEmptyMessage(SHOW_UI);
				play.setBackgroundResource(R.drawable.ixrotro_player_play);
				mCenterState.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Playback pauses and resumes along with the activity, so onResume also calls resume on the
	 * first start.
	 */
	protected void onPause() {
		mLiveVideo.pause();
		super.onPause();
	}

	protected void onResume() {
		mLiveVideo.resume();
		super.onResume();
	}

	protected void onDestroy() {
		if (mLiveVideo != null) {
			mLiveVideo.stopPlayback();
		}
		// Passing null removes every pending message, which ends the self-posting progress poll
		// and any hide timers after the player has stopped.
		mVideoHandler.removeCallbacksAndMessages(null);
		if (mHandlerThread != null) {
			mHandlerThread.quit();
			mHandlerThread = null;
		}

		super.onDestroy();

	}

	@Override
	public boolean onInfo(int what, int extra) {
		return false;
	}

	@Override
	public boolean onError(int what, int extra) {
		// Only the extra code is checked; what is ignored, and any other extra returns false, so
		// the player handles it itself.
		switch (extra) {
		case Integer.MIN_VALUE:
			// 切换解码模式后重新播放
			mLiveVideo.resume();
			mLiveVideo.setDecodeMode(0);
			mLiveVideo.start();
			return true;
		}
		return false;
	}

	@Override
	public void onPrepared() {
		// Hides the loading GIF and starts the progress poll once the stream is ready.
		mVideoHandler.sendEmptyMessage(VIDEO_OPREATE);
	}

	@Override
	public void onCompletion() {
		// The activity closes as soon as the video plays to the end.
		finish();
	}

	private void playBack(String course_code, String unit_code,
			String ware_code, String play_times) {
		// mHandler is passed along; its DATA case parses a JSON Authentication reply.
		IxroTroUtil.coursePlayBack(mIntences, mHandler, course_code,
				unit_code, ware_code, play_times);

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// On lift, a progress scroll is committed with one seekTo, and playingTime goes back to -1
		// so the next gesture starts from wherever playback is then.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (mVideoScroll) {
				mLiveVideo.seekTo(playingTime);
				playingTime = -1;
				mVideoScroll = false;
			}
			GESTURE_FLAG = 0;// 手指离开屏幕后，重置调节音量或进度的标志
			gesture_volume_layout.setVisibility(View.GONE);
			gesture_bright_layout.setVisibility(View.GONE);
			gesture_progress_layout.setVisibility(View.GONE);
		}
		// Because onDown returns false, this returns false for ACTION_DOWN, so videoFrame's own
		// click handling still gets the touch and DoubleClickListener still fires.
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// 每次按下时标记下一次scroll为第一次
		firstScroll = true;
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
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		mVideoHandler.removeMessages(HIDE_OPERATE_LAYOUT);
		isScroll = true;
		// 激活事件的屏幕位置，距离父控件左上角/上部的距离
		float mOldX = e1.getX(), mOldY = e1.getY();
		// 值e2表示按压事件的事件的屏幕位置，距离父控件左上角/上部的距离(移动延伸为终点到起点的距离，这里不一样)
		int y = (int) e2.getRawY();
		if (firstScroll) {
			// 判断调节进度、音量或者亮度
			if (Math.abs(distanceX) >= Math.abs(distanceY)) {
				gesture_progress_layout.setVisibility(View.VISIBLE);
				gesture_volume_layout.setVisibility(View.GONE);
				gesture_bright_layout.setVisibility(View.GONE);
				GESTURE_FLAG = GESTURE_MODIFY_PROGRESS;
			} else {
				// With playerWidth 1920, a start right of x 1152 adjusts volume and a start left
				// of x 768 adjusts brightness.
				if (mOldX > playerWidth * 3.0 / 5.0) {// 音量
					gesture_volume_layout.setVisibility(View.VISIBLE);
					gesture_bright_layout.setVisibility(View.GONE);
					gesture_progress_layout.setVisibility(View.GONE);
					GESTURE_FLAG = GESTURE_MODIFY_VOLUME;
				} else if (mOldX < playerWidth * 2.0 / 5.0) {// 亮度
					gesture_bright_layout.setVisibility(View.VISIBLE);
					gesture_volume_layout.setVisibility(View.GONE);
					gesture_progress_layout.setVisibility(View.GONE);
					GESTURE_FLAG = GESTURE_MODIFY_BRIGHT;
				}
			}
		}

		if (GESTURE_FLAG == GESTURE_MODIFY_PROGRESS) {// 处理进度 声音同理

			// The first progress step anchors playingTime to the current position, and later steps
			// move it from there.
			if (playingTime == -1) {
				playingTime = mLiveVideo.getCurrentPosition();
			}
			if (Math.abs(distanceX) > Math.abs(distanceY)) {// 横向移动大于纵向移动
				// GestureDetector gives distanceX as previous x minus current x, so a positive
				// value means the finger moved left, which rewinds.
				if (distanceX >= IxroTroUtil.dip2px(this, STEP_PROGRESS)) {// 快退，用步长控制改变速度，可微调
					gesture_iv_progress
							.setImageResource(R.drawable.souhu_player_backward);
					if (playingTime > 3) {// 避免为负
						playingTime -= 3;// scroll方法执行一次快退3秒
					} else {
						playingTime = 0;
					}
				} else if (distanceX <= -IxroTroUtil.dip2px(this, STEP_PROGRESS)) {// 快进
					gesture_iv_progress
							.setImageResource(R.drawable.souhu_player_forward);
					// With videoTotalTime 100, a forward step takes 50 to 53, while 96 is pulled
					// back to 95.
					if (playingTime < videoTotalTime - 5) {// 避免超过总时长
						playingTime += 3;
					} else {
						playingTime = videoTotalTime - 5;
					}
				}
				// Before the first poll videoTotalTime is 0, so a forward step sets playingTime to
				// -5 and this check brings it back to 0.
				if (playingTime < 0) {
					playingTime = 0;
				}
				mVideoScroll = true;
				geture_tv_progress_time.setText(TimeUtil
						.getTime(playingTime * 1000)
						+ "/"
						+ timeLong.getText().toString());
			}
		} else if (GESTURE_FLAG == GESTURE_MODIFY_VOLUME) {
			currentVolume = audiomanager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (Math.abs(distanceY) > Math.abs(distanceX)) {// 纵向移动大于横向移动
				// A positive distanceY means the finger moved up, which raises the volume.
				if (distanceY >= IxroTroUtil.dip2px(this, STEP_VOLUME)) {// 音量调大
					if (currentVolume < maxVolume) {// 为避免调节过快，distanceY应大于一个设定值
						currentVolume++;
					}
					gesture_iv_player_volume
							.setImageResource(R.drawable.souhu_player_volume);
				} else if (distanceY <= -IxroTroUtil.dip2px(this, STEP_VOLUME)) {// 音量调小
					if (currentVolume > 0) {
						currentVolume--;
						if (currentVolume == 0) {// 静音，设定静音独有的图片
							gesture_iv_player_volume
									.setImageResource(R.drawable.souhu_player_silence);
						}
					}
				}
				// Integer division truncates: with maxVolume 15 and currentVolume 8 the label
				// shows 53%.
				int percentage = (currentVolume * 100) / maxVolume;
				geture_tv_volume_percentage.setText(percentage + "%");
				// Flags 0 set the volume without the system volume panel or sound.
				audiomanager.setStreamVolume(AudioManager.STREAM_MUSIC,
						currentVolume, 0);
			}
		} else if (GESTURE_FLAG == GESTURE_MODIFY_BRIGHT) {
			gesture_iv_player_bright
					.setImageResource(R.drawable.souhu_player_bright);
			// 判断当前是否存在屏幕亮度，不存在获取得到的亮度值为小于0的值
			if (mBrightness < 0) {
				mBrightness = getWindow().getAttributes().screenBrightness;// 获取当前window的亮度值
				if (mBrightness <= 0.00f)// 若果小于0，设定亮度为0
					mBrightness = 0.00f;
			}
			WindowManager.LayoutParams lpa = getWindow().getAttributes();
			if (Math.abs(distanceY) > Math.abs(distanceX)) {// 纵向移动大于横向移动
				if (distanceY >= IxroTroUtil.dip2px(this, STEP_VOLUME)) {// 亮度调大
					if (mBrightness < 1.0f) {
						mBrightness += 0.05f;
					}
				} else if (distanceY <= -IxroTroUtil.dip2px(this, STEP_VOLUME)) {
					if (mBrightness > 0.0f) {
						mBrightness -= 0.05f;
					}
				}
			}
			// The clamp keeps the value in 0.01 to 1.0: 0.03 minus 0.05 gives -0.02, which is
			// raised to 0.01, and 0.5 plus 0.05 gives 0.55, shown as about 55%.
			if (mBrightness > 1.0f) {
				mBrightness = 1.0f;
			} else if (mBrightness < 0.01f) {
				mBrightness = 0.01f;
			}
			lpa.screenBrightness = mBrightness;
			getWindow().setAttributes(lpa);
			geture_tv_bright_percentage.setText((int) (lpa.screenBrightness * 100) + "%");
		}
		// Clearing firstScroll locks the chosen mode for the rest of this touch, and the reposted
		// HIDE_OPERATE_LAYOUT keeps isScroll true until 500 ms after this step.
		firstScroll = false;
		mVideoHandler.sendEmptyMessageDelayed(HIDE_OPERATE_LAYOUT, 500);
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

}
