/*
 * Lets the user pick one of three school-age groups and opens GroupInfoActivity with that choice.
 * init wires the back button and the three tappable images. onClick first resets all three options
 * through restButton, then highlights the tapped one and passes "1", "2" or "3" to startToUserInfo
 * as the school_age extra. Text sizes are scaled by the inherited changeViewSize once the layout
 * is set. setAgeHandler reacts to a success string by showing a toast, opening GroupInfoActivity
 * without any extra and closing this screen.
 */
package com.ixrotro.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrotro.mobile.R;
import com.ixrotro.mobile.util.Consts;
import com.ixrotro.mobile.util.CustomToast;
import com.ixrotro.mobile.view.EImageView;

public class AgeGroupActivity extends BaseActivity implements View.OnClickListener {
	private Activity mIntences;
	private ImageView mBack;
	private EImageView ImageView01;
	private EImageView ImageView02;
	private EImageView ImageView03;
	private TextView textview1;
	private TextView textview2;
	private TextView textview3;
	private ImageView unselect1;
	private ImageView unselect2;
	private ImageView unselect3;
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agegroup);

		mIntences = this;

		Consts.activitys.add(mIntences);

		init();

		// Runs after setContentView and init, so the decor view already holds the inflated layout.
		// Calling it a second time would multiply every text size again.
		changeViewSize(getRootView());
	}

	/**
	 * 初始化
	 */
	void init() {
		mBack = (ImageView) findViewById(R.id.registration_back);
		ImageView01 = (EImageView) this.findViewById(R.id.ImageView01);
		ImageView02 = (EImageView) this.findViewById(R.id.ImageView02);
		ImageView03 = (EImageView) this.findViewById(R.id.ImageView03);
		textview1 = (TextView) this.findViewById(R.id.textview1);
		textview2 = (TextView) this.findViewById(R.id.textview2);
		textview3 = (TextView) this.findViewById(R.id.textview3);
		unselect1=(ImageView) findViewById(R.id.unselect1);
		unselect2=(ImageView) findViewById(R.id.unselect2);
		unselect3=(ImageView) findViewById(R.id.unselect3);

		// 设置点击事件
		ImageView01.setOnClickListener(this);
		ImageView02.setOnClickListener(this);
		ImageView03.setOnClickListener(this);
		mBack.setOnClickListener(this);

		ImageView01.setImageResource(R.drawable.preschool);
		ImageView02.setImageResource(R.drawable.primary);
		ImageView03.setImageResource(R.drawable.middleschool);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.registration_back:
			this.finish();
			break;

		case R.id.ImageView01:
			// All three options are reset before this one is marked, so at most one looks
			// selected. The disabled image cannot be tapped again until a later restButton enables
			// it.
			restButton();
			unselect1.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.age_select));
			textview1.setTextColor(Color.parseColor("#3EB458"));
			unselect1.setScaleX(1f);
			unselect1.setScaleY(1f);
			ImageView01.setEnabled(false);
			// Example: this tap sends "1", so GroupInfoActivity shows the preschool images and
			// grade codes 101 to 106.
			startToUserInfo("1");

			break;
		case R.id.ImageView02:
			restButton();
			unselect2.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.age_select));
			unselect2.setScaleX(1f);
			unselect2.setScaleY(1f);
			textview2.setTextColor(Color.parseColor("#3EB458"));
			ImageView02.setEnabled(false);

			startToUserInfo("2");
			break;
		case R.id.ImageView03:
			restButton();
			unselect3.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.age_select));
			unselect3.setScaleX(1f);
			unselect3.setScaleY(1f);
			textview3.setTextColor(Color.parseColor("#3EB458"));
			ImageView03.setEnabled(false);

			startToUserInfo("3");
			break;
		}
	}

	/**
	 * @description 清除所有选项
	 */
	private void restButton() {
		// Sets the unselected look for every option: the unselect image at 80% scale, grey text
		// and the image enabled. onClick then raises the chosen one to full scale with green text.
		unselect1.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.age_unselect));
		unselect1.setScaleX(0.8f);
		unselect1.setScaleY(0.8f);
		textview1.setTextColor(Color.parseColor("#929292"));
		ImageView01.setEnabled(true);
		unselect2.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.age_unselect));
		unselect2.setScaleX(0.8f);
		unselect2.setScaleY(0.8f);
		textview2.setTextColor(Color.parseColor("#929292"));
		ImageView02.setEnabled(true);
		unselect3.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.age_unselect));
		unselect3.setScaleX(0.8f);
		unselect3.setScaleY(0.8f);
		textview3.setTextColor(Color.parseColor("#929292"));
		ImageView03.setEnabled(true);
	}
	/**
	 * @DESC方法说明: 跳转到个人资料页面
	 */
	public void startToUserInfo(String school_age) {
		// school_age travels as a string extra. GroupInfoActivity parses it with Integer.valueOf
		// and treats a missing value or "0" as "3".
		Intent intent = new Intent(mIntences, GroupInfoActivity.class);
		intent.putExtra("school_age", school_age);
		startActivity(intent);
	}

	Handler setAgeHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1366:
				// String.valueOf turns a null obj into "null", so this line cannot throw. Text
				// that contains neither marker is ignored.
				String flag = String.valueOf(msg.obj);
				if (flag.contains("success") || flag.contains("成功")) {
					CustomToast.showToast(mIntences, "选择分龄成功", 3000);
					// This intent carries no school_age extra, so GroupInfoActivity falls back to
					// the "3" group.
					startActivity(new Intent(mIntences,GroupInfoActivity.class)); 
					AgeGroupActivity.this.finish();
				}
				break;
			case 93864502:
				String error = String.valueOf(msg.obj);
				Log.e("", error);
				break;
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});
}
