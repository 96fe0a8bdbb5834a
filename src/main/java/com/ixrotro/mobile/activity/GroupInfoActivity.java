/*
 * Shows six grade options for the school-age group passed in the school_age extra and saves the
 * chosen grade. onCreate injects the annotated views and fills three index-to-entity maps for
 * preschool, primary and secondary. init then puts the group's six images into mImageKe, hides
 * every marker and simulates a tap on the first image so a grade is set. Each image tap shows its
 * marker and turns the group and index into a three-digit grade code. Submit hands school_age and
 * grade to IxroTroUtil.saveInfo, whose handler opens MainActivity on message 144201059.
 */
package com.ixrotro.mobile.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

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

public class GroupInfoActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.groupinfo_image1_selected)
	private ImageView mUserInfo1Selected;
	@ViewInject(R.id.groupinfo_image2_selected)
	private ImageView mUserInfo2Selected;
	@ViewInject(R.id.groupinfo_image3_selected)
	private ImageView mUserInfo3Selected;
	@ViewInject(R.id.groupinfo_image4_selected)
	private ImageView mUserInfo4Selected;
	@ViewInject(R.id.groupinfo_image5_selected)
	private ImageView mUserInfo5Selected;
	@ViewInject(R.id.groupinfo_image6_selected)
	private ImageView mUserInfo6Selected;

	@ViewInject(R.id.groupinfo_image1)
	private EImageView mUserInfoImg1;
	@ViewInject(R.id.groupinfo_image2)
	private EImageView mUserInfoImg2;
	@ViewInject(R.id.groupinfo_image3)
	private EImageView mUserInfoImg3;
	@ViewInject(R.id.groupinfo_image4)
	private EImageView mUserInfoImg4;
	@ViewInject(R.id.groupinfo_image5)
	private EImageView mUserInfoImg5;
	@ViewInject(R.id.groupinfo_image6)
	private EImageView mUserInfoImg6;

	@ViewInject(R.id.groupinfo_submit)
	ImageView mGroupinfoSubmit;
	
	
	private String school_age;
	private String grade;
	/**
	 * Each map holds keys 0 to 5 in the same order as mImageKe and mImgSelected. Only imgId is
	 * read in this class; text is never shown here.
	 */
	private final Map<Integer, UserInfoImgEntity> xueqian = new HashMap<Integer, UserInfoImgEntity>();
	private final Map<Integer, UserInfoImgEntity> xiaoxue = new HashMap<Integer, UserInfoImgEntity>();
	private final Map<Integer, UserInfoImgEntity> zhongxue = new HashMap<Integer, UserInfoImgEntity>();
	/**
	 * Index i in both lists is the same option: marker i is shown when image i is tapped.
	 */
	List<View> mImgSelected = new ArrayList<View>();
	List<EImageView> mImageKe = new ArrayList<EImageView>();
	
	private String sex="0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupinfo);
		Consts.activitys.add(this);
		// Fills every @ViewInject field. It must come after setContentView and before init, which
		// dereferences those fields.
		ViewUtils.inject(this);
		
		school_age=getIntent().getStringExtra("school_age");
		// The maps must be filled before init, whose loops read them by index.
		addXueQianMap();
		addXiaoXueMap();
		addZhongXue();
		init();
		changeViewSize(getRootView());
	}

	/**
	 * @DESC方法说明: 字典
	 */
	public void addXueQianMap(){
		UserInfoImgEntity xueqian1 = new UserInfoImgEntity();
		xueqian1.imgId = R.drawable.userage01;
		xueqian1.text = "0~1岁";
		
		UserInfoImgEntity xueqian2 = new UserInfoImgEntity();
		xueqian2.imgId = R.drawable.userage12;
		xueqian2.text = "1~2岁";
		
		UserInfoImgEntity xueqian3 = new UserInfoImgEntity();
		xueqian3.imgId = R.drawable.userage23;
		xueqian3.text = "2~3岁";
		
		UserInfoImgEntity xueqian4 = new UserInfoImgEntity();
		xueqian4.imgId = R.drawable.useragexiao;
		xueqian4.text = "小班";
		
		UserInfoImgEntity xueqian5 = new UserInfoImgEntity();
		xueqian5.imgId = R.drawable.useragezhong;
		xueqian5.text = "中班";
		
		UserInfoImgEntity xueqian6 = new UserInfoImgEntity();
		xueqian6.imgId = R.drawable.userageda;
		xueqian6.text = "大班";
		
		
		xueqian.put(0, xueqian1);
		xueqian.put(1, xueqian2);
		xueqian.put(2, xueqian3);
		xueqian.put(3, xueqian4);
		xueqian.put(4, xueqian5);
		xueqian.put(5, xueqian6);
	}
	
	public void addXiaoXueMap(){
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
	
	public void addZhongXue(){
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
	
	public void init(){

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
		
		mUserInfoImg1.setOnClickListener(this);	
		this.mUserInfo1Selected.setOnClickListener(this);
		
		mUserInfoImg2.setOnClickListener(this);	
		this.mUserInfo2Selected.setOnClickListener(this);
		
		mUserInfoImg3.setOnClickListener(this);	
		this.mUserInfo3Selected.setOnClickListener(this);
		
		mUserInfoImg4.setOnClickListener(this);	
		this.mUserInfo4Selected.setOnClickListener(this);
		
		mUserInfoImg5.setOnClickListener(this);	
		this.mUserInfo5Selected.setOnClickListener(this);
		
		mUserInfoImg6.setOnClickListener(this);	
		this.mUserInfo6Selected.setOnClickListener(this);
		
		this.mGroupinfoSubmit.setOnClickListener(this);
		
		// A missing extra, as when AgeGroupActivity's setAgeHandler opens this screen, or the
		// value "0" selects the secondary group.
		if(school_age==null||school_age.equals("0")){
			school_age="3";
		}
		// A non-numeric value throws NumberFormatException. A number other than 1, 2 or 3 matches
		// no case and leaves the layout's own images in place.
		switch(Integer.valueOf(school_age)){
		case 1:
			for(int i=0;i<xueqian.size();i++){
				mImageKe.get(i).setImageResource(xueqian.get(i).imgId);
			}
			break;
		case 2:
			for(int i=0;i<xiaoxue.size();i++){
				mImageKe.get(i).setImageResource(xiaoxue.get(i).imgId);
			}
			break;
		case 3:
			for(int i=0;i<zhongxue.size();i++){
				mImageKe.get(i).setImageResource(zhongxue.get(i).imgId);
			}
			break;
		}
		clearImageSelected();
		
		// performClick runs onClick for the first image, so grade starts at 101, 201 or 301
		// instead of null.
		mUserInfoImg1.performClick();
	}

	@Override
	public void onClick(View v) {
		// The markers share this listener, but their ids match no case, so tapping a marker does
		// nothing here.
		switch (v.getId()) {
		case R.id.groupinfo_image1:
			clearImageSelected();
			mImgSelected.get(0).setVisibility(View.VISIBLE);
			setSchoolText(0);
			break;
		case R.id.groupinfo_image2:
			clearImageSelected();
			mImgSelected.get(1).setVisibility(View.VISIBLE);
			setSchoolText(1);
			break;
		case R.id.groupinfo_image3:
			clearImageSelected();
			mImgSelected.get(2).setVisibility(View.VISIBLE);
			setSchoolText(2);
			break;
		case R.id.groupinfo_image4:
			clearImageSelected();
			mImgSelected.get(3).setVisibility(View.VISIBLE);
			setSchoolText(3);
			break;
		case R.id.groupinfo_image5:
			clearImageSelected();
			mImgSelected.get(4).setVisibility(View.VISIBLE);
			setSchoolText(4);
			break;
		case R.id.groupinfo_image6:
			clearImageSelected();
			mImgSelected.get(5).setVisibility(View.VISIBLE);
			setSchoolText(5);
			break;
			
		case R.id.groupinfo_submit:
			
			// The other fields go as empty strings. If school_age is outside 1 to 3, setSchoolText
			// never set grade, so it is still null here.
			IxroTroUtil.saveInfo(this, "", "", "", school_age, "", grade,handler);
			break;
		}
	}
	public void setSchoolText(int i){
		// grade is the group number times 100 plus i + 1. For example, school_age "2" with i 4
		// gives "205". Any other group value leaves grade unchanged.
		switch(Integer.valueOf(school_age)){
		case 1:
			grade=String.valueOf(i+101);
			break;
		case 2:
			grade=String.valueOf(i+201);
			break;
		case 3:
			grade=String.valueOf(i+301);
			break;
		}
	}
	
	void clearImageSelected(){
		for(int i=0;i<mImgSelected.size();i++){
			// INVISIBLE, unlike GONE, keeps each marker's space, so the layout does not shift
			// between selections.
			mImgSelected.get(i).setVisibility(View.INVISIBLE);
		} 
	}
	
	private Handler handler=new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 144201059:
				// This screen is not finished, so it stays on the back stack beneath MainActivity.
				toNextActivity(MainActivity.class);
				break;

			default:
				break;
			}
			return false;
		}
	});
}
