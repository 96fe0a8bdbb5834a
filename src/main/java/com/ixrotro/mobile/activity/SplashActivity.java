/*
 * Startup screen that records screen metrics, checks for an app update, then either logs the user
 * in automatically or sends them to the login screen. Control runs through handler: the update
 * reply either continues after a delay or shows an update dialog. The delayed what=1 message reads
 * stored credentials and either opens login or calls IxroTroUtil.login, whose reply lands back in
 * handler. The flag field records which request is outstanding, so the shared failure code can
 * tell an update failure from a login failure. Accepting an update downloads the package on a
 * background thread, reports progress through mDownHandler and then opens the file.
 */
package com.ixrotro.mobile.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrotro.mobile.R;
import com.ixrotro.mobile.entity.UpdateAppEntry;
import com.ixrotro.mobile.entity.numpwdloginEntry;
import com.ixrotro.mobile.util.Consts;
import com.ixrotro.mobile.util.CustomToast;
import com.ixrotro.mobile.util.DeviceUtil;
import com.ixrotro.mobile.util.IxroTroUtil;
import com.ixrotro.mobile.util.SPutil;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/*****
 * 启动页 用于判断用户是否登录
 * ******/
public class SplashActivity extends BaseActivity {
	Context mIntence;
	//检查更新的 控件
	public TextView tv;
	/**
	 * 1 while the update check is pending and 2 once its reply has arrived, so a later failure
	 * reply is treated as an auto-login failure.
	 */
	public int flag;
	public ProgressBar pb;
	public  LinearLayout downLoadView;
	public File dir;
	/**
	 * Written by the download thread and read by mDownHandler to draw progress. fileSize is the
	 * server-reported content length in bytes.
	 */
	public int fileSize;
	public int downLoadFileSize;
	public String filename;
	public  String fileEx;
	public String fileNa;
	public String mNewAppFile;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);//加载布局
		
		mIntence = this;
		Consts.activitys.add(this);
		
		 DisplayMetrics dm = new DisplayMetrics();
		 
		 getWindowManager().getDefaultDisplay().getMetrics(dm);
		 Consts.screenWidth = dm.widthPixels;    //获取屏幕宽度
		 Consts.screenHeight = dm.heightPixels;  //获取屏幕高度
		 float density = dm.density;       //屏幕密度
		 int densityDpi = dm.densityDpi;   //屏幕密度DPI
	     Consts.mDesign = IxroTroUtil.getDesignSize(mIntence, Consts.screenWidth, Consts.screenHeight, density, densityDpi);
		 updateApp();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending delayed what=1 message, so a destroyed splash does not go on to start
		// login or navigate.
		handler.removeMessages(1);
	}

	/*****
	 * 检查是否需要更新
	 * ******/
	private void updateApp() {
		try {
			// Set before the request is sent, so a failure reply is read as an update failure.
			flag = 1;
			IxroTroUtil.updateApp(mIntence, handler);
		} catch (Exception e) {
			CustomToast.showToast(mIntence,
					"更新出现问题", 3000);
		}
	}
	

	//获取服务器上更新的东西
	private String update_type;
	private String update_url;
	private String new_realm_name;
	
	/*****
	 * 检查更新和用户自动登录的回调
	 * *****/
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 52970038:// 更新
				flag = 2;
				Gson updateGson = new Gson();
				try {
					UpdateAppEntry updateEntry = updateGson.fromJson(
							(String) msg.obj, UpdateAppEntry.class);
					update_type =updateEntry.datas.update_type;
					update_url = updateEntry.datas.update_url;
					new_realm_name = updateEntry.datas.new_realm_name;
					// Type 0 continues to the login step after 3 seconds. Types 1 and 2 show the
					// dialog when the URL is longer than 5 characters. Any other value schedules
					// nothing.
					if ("0".equals(updateEntry.datas.update_type)) {
						handler.sendEmptyMessageDelayed(1, 3000);
					} else if ("1".equals(updateEntry.datas.update_type)
							|| "2".equals(updateEntry.datas.update_type)) {
						if (update_url == null||update_url.length()<=5) {//不能为空，也不能是错误的地址
							CustomToast
									.showToast(mIntence,
											"升级地址有误", 3000);
							handler.sendEmptyMessageDelayed(1, 3000);
						} else {
							dialog();
						}
					}
				} catch (Exception e) {
					CustomToast.showToast(mIntence,
							e.getMessage(), 2000);
					// A reply that cannot be parsed still continues to the login step, after one
					// second.
					handler.sendEmptyMessageDelayed(1, 1000);
				}
				break;
			case 93467958://自动登录
				Gson gson = new Gson();
				numpwdloginEntry entity=null;
				try {
					entity  = gson.fromJson(
							(String) msg.obj, numpwdloginEntry.class);
				} catch (Exception e) {
					CustomToast.showToast(mIntence,
							e.getMessage(), 2000);
				}
				
				// A parse failure leaves entity null and lands here, which sends the user to the
				// login screen.
				if (entity==null || entity.datas==null) {
					CustomToast.showToast(mIntence,
							"自动登录失败", 2000);
					toNextActivity(LoginActivity.class);
					finish();
					return true;
				}
				numpwdloginEntry.InfoEntity infoentry = entity.datas;
				Consts.UUID = infoentry.uid;
				SPutil.setPrefString(Consts.sp_auth_name, mIntence, "uuid",
						infoentry.uid);
				SPutil.setPrefString(Consts.sp_auth_name, mIntence, "id",
						String.valueOf(infoentry.id));
				Consts.mID = infoentry.id;
				if (infoentry.school_age != null
						&& !infoentry.school_age.isEmpty()
						&& !infoentry.school_age.equals("null"))
					Consts.SCHOOL_AGE = Integer
							.valueOf(infoentry.school_age);
				else
					Consts.SCHOOL_AGE = 0;
				// Only the age-group branch finishes the splash; the main-screen branch leaves it
				// in the stack.
				if (Consts.SCHOOL_AGE == 0) {
					Intent ageIntent = new Intent(mIntence,
							AgeGroupActivity.class);
					startActivity(ageIntent);
					finish();
				}else{
					startActivity(new Intent(mIntence, MainActivity.class));
				}
				break;
			case 93864502:// 请求失败
				// flag decides the outcome. An update failure still continues to login after a
				// second, while an auto-login failure goes to the login screen.
				if (flag == 1) {
					CustomToast.showToast(mIntence,
							"更新访问失败", 2000);
					handler.sendEmptyMessageDelayed(1, 1000);
				} else if (flag == 2) {
					CustomToast.showToast(mIntence,
							"自动登录访问失败", 2000);
					toNextActivity(LoginActivity.class);
					finish();
				}
				break;
			case 1:
				// A stored stu_no marks an earlier login. Without it the user goes to the login
				// screen. With it, only the stored uuid (or a device-derived ID when none is
				// stored), the app id and the stored phone are sent to log in again.
				String userNum = SPutil.getPrefString(Consts.sp_auth_name,
						mIntence, "stu_no", null);
				if (userNum == null || userNum.equals("") || userNum.isEmpty()) {
					Intent intent = new Intent(mIntence, LoginActivity.class);
					startActivity(intent);
					finish();
				} else {
					// 执行自动登录
					IxroTroUtil.login(mIntence, SPutil.getPrefString(
							Consts.sp_auth_name, mIntence, "uuid",
							DeviceUtil.getUniquePsuedoID()), Consts.APP_ID,
							null, null, null, SPutil.getPrefString(
									Consts.sp_auth_name, mIntence, "phone",
									null), null, null, null, null, null, null,
							null, null, null, handler);
				}
				break;
			default:
				break;
			}

			// Returning false lets the Handler also run its own handleMessage, which does nothing
			// for a plain Handler.
			return false;
		}
	});
	
	/****
	 * 新版本提示
	 * *******/
	boolean exitOnDismiss = false;
	/**
	 * Builds the update prompt from the server's text. Type 1 adds a cancel button that continues
	 * to login after 3 seconds. Type 2 has no cancel button and arms exitOnDismiss, so dismissing
	 * the dialog without choosing update finishes the splash. Pressing update clears that flag,
	 * shows the progress area and starts the download on a new thread.
	 */
	public void dialog(){
		
		downLoadView = (LinearLayout) findViewById(R.id.downLoadView);
		dir = getDir("apk", Context.MODE_WORLD_READABLE); 	
		pb = (ProgressBar) findViewById(R.id.down_pb);  
		tv = (TextView) findViewById(R.id.tv);
		AlertDialog.Builder builder = new AlertDialog.Builder(mIntence);
		builder.setMessage(new_realm_name);
		builder.setTitle("提示");
		if(update_type.equals("1"))//是否升级标记 是否强制升级
		builder.setNegativeButton("取消",
		        new android.content.DialogInterface.OnClickListener() {
		          public void onClick(DialogInterface dialog, int which) {
					handler.sendEmptyMessageDelayed(1, 3000);
		          }
        });
        if(update_type.equals("2"))
		exitOnDismiss = true; 
		builder.setPositiveButton("更新",
		        new android.content.DialogInterface.OnClickListener() {
		          public void onClick(DialogInterface dialog, int which) {
		        	  	// Cleared first so that the dismiss following this click does not finish
		        	  	// the activity while the download runs.
		        	  	exitOnDismiss = false;
					CustomToast.showToast(mIntence,"后台下载", 3000);
					downLoadView.setVisibility(View.VISIBLE);
		          	new Thread(new Runnable() {
						@Override
						public void run() {
							try
				            {
								down_file(update_url,dir.toString() +"/");							
				            }catch(Exception e){
				            	e.printStackTrace();
				            	// A failed download falls back to the login step after 3 seconds.
				            	handler.sendEmptyMessageDelayed(1, 3000);
				            }
						}
					}).start();
		          }
		    });
		AlertDialog di = builder.create();
	    di.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if(exitOnDismiss){
					finish();
				}
			}
	    });   
	    // A back press or an outside touch cancels the dialog. That continues to login only when
	    // exit is not armed, which means type 1.
	    di.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if(!exitOnDismiss){//返回键或点外面: 同"取消"
					handler.sendEmptyMessageDelayed(1, 3000);
				}
			}
	    });
		di.show();
	}
	
	
	 /**
	  * Runs on the worker thread. The file name is the URL text after its last slash, so
	  * ".../app-2.apk" gives "app-2.apk". A missing or zero content length aborts before any file
	  * is created. Bytes are copied in 1024-byte chunks, and progress message 1 is posted after
	  * each chunk, with 0 posted before the loop and 2 after the file is closed.
	  */
	 public void down_file(String url, String path) throws IOException {  
		 		  
	        // 获取文件名  
	        filename=url.substring(url.lastIndexOf("/") + 1);  
	          
	        URL myURL = new URL(url);  
	        URLConnection conn = myURL.openConnection();  
	        conn.connect();  
	        InputStream is = conn.getInputStream();  
	          
	        this.fileSize = conn.getContentLength(); //根据响应获取文件大小  
	          
	        if (this.fileSize <= 0) throw new RuntimeException("filesize is 0");  
	          
	        
	        if (is == null) throw new RuntimeException("stream is null");  
	          
	        // 把数据存入路径+文件名  
	        
	        mNewAppFile = path+filename;
	        FileOutputStream fos = new FileOutputStream(mNewAppFile);
			byte buf[] = new byte[1024];  
	        
	        downLoadFileSize = 0;  
	          
	        sendMsg(0);  
	        do{    
	            int numread = is.read(buf);      
	            if (numread == -1)  {  
	                break;  
	            }  
	              
	            fos.write(buf, 0, numread);      
	            downLoadFileSize += numread;  
	      
	            sendMsg(1);  
	        } while (true);  
	          
	        fos.close();
	        sendMsg(2);    
	        try {  
	            is.close();  
	        } catch (Exception ex) {  
	            Log.e("", "下载文件异常--" +ex.getMessage(), ex);
	        }  
	          
	    }  
	      
	    /**
	     * Posts to mDownHandler, created on the main thread, so the progress views are only
	     * touched there.
	     */
	    private void sendMsg(int what) {  
	        Message msg = new Message();  
	         msg.what = what;  
	         mDownHandler.sendMessage(msg);    
	    }  
	      
	     
	    private Handler mDownHandler = new Handler() {  
	        public void handleMessage(Message msg) {  
	        	if(!Thread.currentThread().isInterrupted()){
		            switch (msg.what) {  
		            // Case 0 falls through into case 1, so the bar gets its maximum and its first
		            // value together.
		            case 0:  
		                pb.setMax(fileSize);  
		                // 继续刷新进度
		            case 1:  
		                pb.setProgress(downLoadFileSize);  
		                // The long multiply avoids int overflow on large files. For example,
		                // 512000 of 1024000 bytes gives 51200000 / 1024000 = 50.
		                int result = (int) (downLoadFileSize * 100L/fileSize);  
		                tv.setText(result+"%");  
		                break;  
		            case 2:          
		                // Once the file is written, it is handed to the installer, and login
		                // continues 3 seconds later.
		                handler.sendEmptyMessageDelayed(1, 3000);
						IxroTroUtil.openFile(mIntence, new File(mNewAppFile));
		                break;  
		            case -1: 
		            	String error = msg.getData().getString("error");
		            	CustomToast.showToast(mIntence,error, 3000);
		                break;   
		            	
		            }
	        	}
	            super.handleMessage(msg);    
	        }
	    };
	
	/******
	 * 安卓机返回键处理
	 * ********/
	private boolean isExit = false;//连续按退出键  退出程序
	/**
	 * Runs 2 seconds after the first back press and clears isExit, so only a second press within
	 * that window kills the process.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			isExit = false;
		};
	};


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {

		// Every back press is consumed here, so default back handling never finishes this
		// activity.
		case KeyEvent.KEYCODE_BACK:// 手机回退按键
			exitApp();
			result = true;
			break;
		default:
			result = false;
			break;
		}
		return result;
	
	
	}
	

	private void exitApp() {
		if (isExit) {
			android.os.Process.killProcess(android.os.Process.myPid());
		} else {
			isExit = true;
			CustomToast.showToast(getApplicationContext(), "再按一次退出程序",
					2000);
			mHandler.sendEmptyMessageDelayed(0, 2000);
		}
	}

}
