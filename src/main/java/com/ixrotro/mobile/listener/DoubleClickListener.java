/*
 * Tells a single click from a double click on one view. A first click starts a timer thread; a
 * second click before the timer expires fires onDoubleClick, and otherwise the timer fires onClick
 * on the UI thread.
 */
package com.ixrotro.mobile.listener;

import android.content.Context;
import android.view.View;

import com.ixrotro.mobile.interfaces.MyClick;
import com.ixrotro.mobile.util.CustomToast;

public class DoubleClickListener implements android.view.View.OnClickListener {

	/**
	 * True while no first click is pending.
	 */
	private boolean waitDouble = true;
	private int DOUBLE_CLICK_TIME = 300;
	private MyClick mListener;
	private Context mContext;
	private Thread mTimer;
	

	public DoubleClickListener(Context context, int time, MyClick myClickListener) {
		// The constructor always replaces the initial 300 with the caller's time.
		DOUBLE_CLICK_TIME = time;
		mContext = context;
		if (myClickListener == null) {
			mListener = new MyClick() {

				@Override
				public void onDoubleClick() {
					CustomToast.showToast(mContext, "double click", 3000);
				}

				@Override
				public void onClick() {
					CustomToast.showToast(mContext, "click", 3000);
				}
			};
		} else {
			mListener = myClickListener;
		}
	}

	@Override
	public void onClick(final View v) {
		if (waitDouble) {
			waitDouble = false;
			Thread thread = new Thread() {
				public void run() {
					try {
						sleep(DOUBLE_CLICK_TIME);
						// 回到主线程：单击回调要操作界面；之后又点过则由新的计时处理
						final Thread timer = this;
						v.post(new Runnable() {
							public void run() {
								// A stale timer does nothing if a double click has reset
								// waitDouble or a newer click has replaced mTimer. With 300 ms,
								// clicks at 0 and 200 ms give one double click and no single
								// click.
								if (waitDouble == false && mTimer == timer) {
									waitDouble = true;
									mListener.onClick();
								}
							}
						});
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}

			};
			mTimer = thread;
			thread.start();
		} else {
			waitDouble = true;
			mListener.onDoubleClick();
		}
	}
}
