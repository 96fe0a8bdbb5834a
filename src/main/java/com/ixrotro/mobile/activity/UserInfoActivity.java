/*
 * An Android screen where the user picks a school stage and grade from six image tiles, then
 * submits the choice. The stage comes from the "school_age" intent extra. It selects one of three
 * six-entry maps, keyed 0 to 5, that supply the tile images and labels. Clicking a tile hides
 * every selection marker, shows that tile's marker, fills the two labels and derives a numeric
 * grade string. Submitting passes school_age and grade to IxroTroUtil.saveInfo along with the
 * handler, and the handler opens MainActivity when it receives one specific message code.
 */
package com.ixrotro.mobile.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrotro.mobile.R;
import com.ixrotro.mobile.entity.UserInfoImgEntity;
import com.ixrotro.mobile.util.Consts;
import com.ixrotro.mobile.util.IxroTroUtil;
import com.ixrotro.mobile.view.EImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.userinfo_back)
	private ImageView mUserInfoBack;
	@ViewInject(R.id.userinfo_ok)
	private ImageView mUserInfoSubmit;

	@ViewInject(R.id.userinfo_image1)
	private EImageView mUserInfoImg1;
	@ViewInject(R.id.userinfo_image2)
	private EImageView mUserInfoImg2;
	@ViewInject(R.id.userinfo_image3)
	private EImageView mUserInfoImg3;
	@ViewInject(R.id.userinfo_image4)
	private EImageView mUserInfoImg4;
	@ViewInject(R.id.userinfo_image5)
	private EImageView mUserInfoImg5;
	@ViewInject(R.id.userinfo_image6)
	private EImageView mUserInfoImg6;

	@ViewInject(R.id.userinfo_image1_selected)
	private ImageView mUserInfo1Selected;
	@ViewInject(R.id.userinfo_image2_selected)
	private ImageView mUserInfo2Selected;
	@ViewInject(R.id.userinfo_image3_selected)
	private ImageView mUserInfo3Selected;
	@ViewInject(R.id.userinfo_image4_selected)
	private ImageView mUserInfo4Selected;
	@ViewInject(R.id.userinfo_image5_selected)
	private ImageView mUserInfo5Selected;
	@ViewInject(R.id.userinfo_image6_selected)
	private ImageView mUserInfo6Selected;
	@ViewInject(R.id.userinfo_school)
	private TextView mUserInfoSchool;
	@ViewInject(R.id.userinfo_schoolName)
	private TextView mUserInfoSchoolName;

	/**
	 * Entries for stage 1; each map's key matches a tile's position in mImageKe and mImgSelected,
	 * so tile N shows entry N.
	 */
	private final Map<Integer, UserInfoImgEntity> xueqian = new HashMap<Integer, UserInfoImgEntity>();
	private final Map<Integer, UserInfoImgEntity> xiaoxue = new HashMap<Integer, UserInfoImgEntity>();
	private final Map<Integer, UserInfoImgEntity> zhongxue = new HashMap<Integer, UserInfoImgEntity>();
	/**
	 * Selection markers in tile order; only the clicked tile's marker is left visible.
	 */
	List<View> mImgSelected = new ArrayList<View>();
	/**
	 * Image tiles in tile order; init indexes this list with each map's keys, so a map with more
	 * than six entries would go past its end.
	 */
	List<EImageView> mImageKe = new ArrayList<EImageView>();
	/**
	 * Kept as a string and parsed with Integer.valueOf wherever a stage branch is chosen, so a
	 * non-numeric extra throws NumberFormatException there.
	 */
	private String school_age;// 1=>学前,2=>小学,3=>中学
	private String sex = "0";
	/**
	 * Numeric code of the chosen grade, set only by setSchoolText and sent on submit.
	 */
	private String grade;

	/**
	 * Runs on the thread that created the activity, so the navigation happens there whatever
	 * thread posts the message.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 144201059:
				toNextActivity(MainActivity.class);
				break;
			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage run as well, which does nothing
			// for a plain Handler.
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		school_age = getIntent().getStringExtra("school_age");
		// Must follow setContentView, because injection looks up the annotated views in the
		// inflated layout, and must precede init, which uses those fields.
		ViewUtils.inject(this);
		// Adds this activity to the shared Consts.activitys list.
		Consts.activitys.add(this);
		// The three maps are filled before init, because init reads them to set the tile images.
		addXueQianMap();
		addXiaoXueMap();
		addZhongXue();
		init();
		// Simulates a tap on the first tile once the listeners exist, so a tile is marked and
		// grade and the labels are set before the user can submit.
		mUserInfoImg1.performClick();
		changeViewSize(getRootView());
	}

	public void addXueQianMap() {
		UserInfoImgEntity one = new UserInfoImgEntity();
		one.imgId = R.drawable.userage01;
		one.text = "0~1岁";

		UserInfoImgEntity two = new UserInfoImgEntity();
		two.imgId = R.drawable.userage12;
		two.text = "1~2岁";

		UserInfoImgEntity three = new UserInfoImgEntity();
		three.imgId = R.drawable.userage23;
		three.text = "2~3岁";

		UserInfoImgEntity xiao = new UserInfoImgEntity();
		xiao.imgId = R.drawable.useragexiao;
		xiao.text = "小班";

		UserInfoImgEntity zhong = new UserInfoImgEntity();
		zhong.imgId = R.drawable.useragezhong;
		zhong.text = "中班";

		UserInfoImgEntity da = new UserInfoImgEntity();
		da.imgId = R.drawable.userageda;
		da.text = "大班";

		xueqian.put(0, one);
		xueqian.put(1, two);
		xueqian.put(2, three);
		xueqian.put(3, xiao);
		xueqian.put(4, zhong);
		xueqian.put(5, da);
	}

	public void addXiaoXueMap() {
		UserInfoImgEntity xiaoxue1 = new UserInfoImgEntity();
		xiaoxue1.imgId = R.drawable.useragex1;
		xiaoxue1.text = "一年级";

		UserInfoImgEntity xiaoxue2 = new UserInfoImgEntity();
		xiaoxue2.imgId = R.drawable.useragex2;
		xiaoxue2.text = "二年级";

		UserInfoImgEntity xiaoxue3 = new UserInfoImgEntity();
		xiaoxue3.imgId = R.drawable.useragex3;
		xiaoxue3.text = "三年级";

		UserInfoImgEntity xiaoxue4 = new UserInfoImgEntity();
		xiaoxue4.imgId = R.drawable.useragex4;
		xiaoxue4.text = "四年级";

		UserInfoImgEntity xiaoxue5 = new UserInfoImgEntity();
		xiaoxue5.imgId = R.drawable.useragex5;
		xiaoxue5.text = "五年级";

		UserInfoImgEntity xiaoxue6 = new UserInfoImgEntity();
		xiaoxue6.imgId = R.drawable.useragex6;
		xiaoxue6.text = "六年级";

		xiaoxue.put(0, xiaoxue1);
		xiaoxue.put(1, xiaoxue2);
		xiaoxue.put(2, xiaoxue3);
		xiaoxue.put(3, xiaoxue4);
		xiaoxue.put(4, xiaoxue5);
		xiaoxue.put(5, xiaoxue6);
	}

	public void addZhongXue() {
		UserInfoImgEntity zhongxue1 = new UserInfoImgEntity();
		zhongxue1.imgId = R.drawable.useragec1;
		zhongxue1.text = "初一";

		UserInfoImgEntity zhongxue2 = new UserInfoImgEntity();
		zhongxue2.imgId = R.drawable.useragec2;
		zhongxue2.text = "初二";

		UserInfoImgEntity zhongxue3 = new UserInfoImgEntity();
		zhongxue3.imgId = R.drawable.useragec3;
		zhongxue3.text = "初三";

		UserInfoImgEntity zhongxue4 = new UserInfoImgEntity();
		zhongxue4.imgId = R.drawable.userageg1;
		zhongxue4.text = "高一";

		UserInfoImgEntity zhongxue5 = new UserInfoImgEntity();
		zhongxue5.imgId = R.drawable.userageg2;
		zhongxue5.text = "高二";

		UserInfoImgEntity zhongxue6 = new UserInfoImgEntity();
		zhongxue6.imgId = R.drawable.userageg3;
		zhongxue6.text = "高三";

		zhongxue.put(0, zhongxue1);
		zhongxue.put(1, zhongxue2);
		zhongxue.put(2, zhongxue3);
		zhongxue.put(3, zhongxue4);
		zhongxue.put(4, zhongxue5);
		zhongxue.put(5, zhongxue6);
	}

	/**
	 * Wires the tiles and buttons to this listener and then paints the tiles from the map for the
	 * current stage.
	 */
	private void init() {
		mImgSelected.add(mUserInfo1Selected);
		mImgSelected.add(mUserInfo2Selected);
		mImgSelected.add(mUserInfo3Selected);
		mImgSelected.add(mUserInfo4Selected);
		mImgSelected.add(mUserInfo5Selected);
		mImgSelected.add(mUserInfo6Selected);

		mImageKe.add(mUserInfoImg1);
		mImageKe.add(mUserInfoImg2);
		mImageKe.add(mUserInfoImg3);
		mImageKe.add(mUserInfoImg4);
		mImageKe.add(mUserInfoImg5);
		mImageKe.add(mUserInfoImg6);

		mUserInfoBack.setOnClickListener(this);

		mUserInfoImg1.setOnClickListener(this);
		mUserInfoImg2.setOnClickListener(this);
		mUserInfoImg3.setOnClickListener(this);
		mUserInfoImg4.setOnClickListener(this);
		mUserInfoImg5.setOnClickListener(this);
		mUserInfoImg6.setOnClickListener(this);

		mUserInfoSubmit.setOnClickListener(this);

		// A missing extra or "0" falls back to stage 3. Any value other than 1, 2 or 3 matches no
		// case, so the tiles keep their layout images.
		if (school_age == null || school_age.equals("0"))
			school_age = "3";

		switch (Integer.valueOf(school_age)) {
		case 1:
			for (int i = 0; i < xueqian.size(); i++) {
				mImageKe.get(i).setImageResource(xueqian.get(i).imgId);
			}
			break;
		case 2:
			for (int i = 0; i < xiaoxue.size(); i++) {
				mImageKe.get(i).setImageResource(xiaoxue.get(i).imgId);
			}
			break;
		case 3:
			for (int i = 0; i < zhongxue.size(); i++) {
				mImageKe.get(i).setImageResource(zhongxue.get(i).imgId);
			}
			break;
		}
		// Hides every marker so no tile appears chosen until a click marks one.
		clearImageSelected();
	}

	/**
	 * Shows the stage name and the label at index in the two text views, then builds grade. For an
	 * index outside 0 to 5 the label is left unchanged but grade is still computed. For a stage
	 * outside 1 to 3 nothing is changed, so grade keeps its previous value or null.
	 */
	public void setSchoolText(int index) {
		switch (Integer.valueOf(school_age)) {
		case 1:
			mUserInfoSchoolName.setText("学前");
			switch (index) {
			case 0:
				mUserInfoSchool.setText(xueqian.get(0).text);
				break;
			case 1:
				mUserInfoSchool.setText(xueqian.get(1).text);
				break;
			case 2:
				mUserInfoSchool.setText(xueqian.get(2).text);
				break;
			case 3:
				mUserInfoSchool.setText(xueqian.get(3).text);
				break;
			case 4:
				mUserInfoSchool.setText(xueqian.get(4).text);
				break;
			case 5:
				mUserInfoSchool.setText(xueqian.get(5).text);
				break;
			}
			// The int sum is taken before the string concatenation, which runs left to right, so
			// index 0 gives "101" and index 5 gives "106".
			grade = index + 101 + ""; // 学前id
			break;
		case 2:
			mUserInfoSchoolName.setText("小学");
			switch (index) {
			case 0:
				mUserInfoSchool.setText(xiaoxue.get(0).text);
				break;
			case 1:
				mUserInfoSchool.setText(xiaoxue.get(1).text);
				break;
			case 2:
				mUserInfoSchool.setText(xiaoxue.get(2).text);
				break;
			case 3:
				mUserInfoSchool.setText(xiaoxue.get(3).text);
				break;
			case 4:
				mUserInfoSchool.setText(xiaoxue.get(4).text);
				break;
			case 5:
				mUserInfoSchool.setText(xiaoxue.get(5).text);
				break;
			}
			// For example, tapping the third tile gives index 2, and 2 + 201 yields "203".
			grade = index + 201 + ""; // 小学id
			break;
		case 3:
			mUserInfoSchoolName.setText("中学");
			switch (index) {
			case 0:
				mUserInfoSchool.setText(zhongxue.get(0).text);
				break;
			case 1:
				mUserInfoSchool.setText(zhongxue.get(1).text);
				break;
			case 2:
				mUserInfoSchool.setText(zhongxue.get(2).text);
				break;
			case 3:
				mUserInfoSchool.setText(zhongxue.get(3).text);
				break;
			case 4:
				mUserInfoSchool.setText(zhongxue.get(4).text);
				break;
			case 5:
				mUserInfoSchool.setText(zhongxue.get(5).text);
				break;
			}
			// Stage 3 codes run from "301" for index 0 up to "306" for index 5.
			grade = index + 301 + ""; // 中学id
			break;
		}
	}

	@Override
	public void onClick(View view) {
		// Each tile case repeats the same steps with its own position: clear all markers, show its
		// marker, then update the labels and grade.
		switch (view.getId()) {
		case R.id.userinfo_back:
			this.finish();
			break;
		case R.id.userinfo_image1:
			clearImageSelected();
			mImgSelected.get(0).setVisibility(View.VISIBLE);
			setSchoolText(0);
			break;
		case R.id.userinfo_image2:
			clearImageSelected();
			mImgSelected.get(1).setVisibility(View.VISIBLE);
			setSchoolText(1);
			break;
		case R.id.userinfo_image3:
			clearImageSelected();
			mImgSelected.get(2).setVisibility(View.VISIBLE);
			setSchoolText(2);
			break;
		case R.id.userinfo_image4:
			clearImageSelected();
			mImgSelected.get(3).setVisibility(View.VISIBLE);
			setSchoolText(3);
			break;
		case R.id.userinfo_image5:
			clearImageSelected();
			mImgSelected.get(4).setVisibility(View.VISIBLE);
			setSchoolText(4);
			break;
		case R.id.userinfo_image6:
			clearImageSelected();
			mImgSelected.get(5).setVisibility(View.VISIBLE);
			setSchoolText(5);
			break;
		// Sends the current school_age and grade, with empty strings for the other fields; the
		// handler passed here is what can move on to MainActivity.
		case R.id.userinfo_ok:
			IxroTroUtil.saveInfo(this, "", "", "", school_age, "", grade,
					handler);
			break;
		}
	}

	/**
	 * INVISIBLE rather than GONE keeps each marker's space in the layout, so the tiles do not
	 * shift when the selection changes.
	 */
	void clearImageSelected() {
		for (int i = 0; i < mImgSelected.size(); i++) {
			mImgSelected.get(i).setVisibility(View.INVISIBLE);
		}
	}
}
