/*
 * Builds the app's tabbed main screen, starts the Alert service and asks for runtime permissions.
 * onCreate adds tabs for Home, DeviceList (only for login types 0 and 2), DeviceTracking, Service
 * and Me, each backed by its own activity. A receiver registered in onResume and removed in
 * onPause switches tabs when a com.fw.gps.device broadcast arrives. Pressing Back opens a
 * confirmation dialog; its OK button resets two AppConfig settings and kills the process.
 */
package com.fw.gps.xinmai.gdchb.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.fw.gps.util.AppConfig;
import com.fw.gps.util.Application;
import com.fw.gps.xinmai.gdchb.R;
import com.fw.gps.xinmai.gdchb.service.Alert;

//继承 extends TabActivity
@TargetApi(Build.VERSION_CODES.M)
public class Main extends TabActivity {
	private TabHost tabHost;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		// Paired with removeActivity in onDestroy; the two calls must stay balanced.
		Application.getInstance().addActivity(this);
		
		tabHost = getTabHost();
		TabHost.TabSpec spec;
		Intent intent;
		// Each tab gets its own inflated indicator, because one view cannot have two parents.
		View v = LayoutInflater.from(this).inflate(R.layout.tab_item, null);
		TextView tv = (TextView) v.findViewById(R.id.title);
		ImageView iv = (ImageView) v.findViewById(R.id.img);
		tv.setText(R.string.summary);
		iv.setImageResource(R.drawable.select_tab_summary);
		// The home tab receives the extras that launched this activity.
		intent = new Intent().setClass(this, Home.class).putExtras(getIntent());
		spec = tabHost.newTabSpec("tab_home").setIndicator(v).setContent(intent);
		tabHost.addTab(spec);
		
		int loginType = AppConfig.getInstance(this).getLoginType();
		// Tab indexes shift with login type: with the device tab, tracking is index 2; without it,
		// tracking is index 1.
		if(loginType == 0 || loginType == 2){
			v = LayoutInflater.from(this).inflate(R.layout.tab_item, null);
			tv = (TextView) v.findViewById(R.id.title);
			iv = (ImageView) v.findViewById(R.id.img);
			tv.setText(R.string.device);
			iv.setImageResource(R.drawable.select_tab_device);
			intent = new Intent();
			intent.setClass(this, DeviceList.class);
			spec = tabHost.newTabSpec("tab_list").setIndicator(v).setContent(intent);
			tabHost.addTab(spec);
		}
		
		v = LayoutInflater.from(this).inflate(R.layout.tab_item, null);
		tv = (TextView) v.findViewById(R.id.title);
		iv = (ImageView) v.findViewById(R.id.img);
		tv.setText(R.string.monitoring);
		iv.setImageResource(R.drawable.select_tab_tracing);
		intent = new Intent();
		intent.setClass(this, DeviceTracking.class);
		spec = tabHost.newTabSpec("tab_monitoring").setIndicator(v).setContent(intent);
		tabHost.addTab(spec);
		v = LayoutInflater.from(this).inflate(R.layout.tab_item, null);
		tv = (TextView) v.findViewById(R.id.title);
		iv = (ImageView) v.findViewById(R.id.img);
		tv.setText(R.string.message);
		iv.setImageResource(R.drawable.select_tab_messages);
		intent = new Intent();
		intent.setClass(this, Service.class);
		spec = tabHost.newTabSpec("tab_message").setIndicator(v).setContent(intent);
		tabHost.addTab(spec);
		v = LayoutInflater.from(this).inflate(R.layout.tab_item, null);
		tv = (TextView) v.findViewById(R.id.title);
		iv = (ImageView) v.findViewById(R.id.img);
		tv.setText(R.string.me);
		iv.setImageResource(R.drawable.select_tab_me);
		intent = new Intent();
		intent.setClass(this, Me.class);
		spec = tabHost.newTabSpec("tab_me").setIndicator(v).setContent(intent);
		tabHost.addTab(spec);
		
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String tabId) {
				
			}
		});
		
		// An alarm notification opens the message tab.
		if(getIntent().getBooleanExtra("fromAlert", false)){
			tabHost.setCurrentTabByTag("tab_message");
		}
		// Alarm polling runs while the user is logged in.
		startService(new Intent(this, Alert.class));

		checkPermissions();
		
	}
	
	private int requestCode = 1;

	/**
	 * On API 23 and later, if any of the six permissions is missing, all six are requested
	 * together with requestCode 1; older versions skip the check.
	 */
	private void checkPermissions() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
					&&checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
					&&checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
					&&checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
					&&checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
					&&checkSelfPermission(Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED) {
			} else {
				requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE,Manifest.permission.CALL_PHONE,Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.VIBRATE},requestCode);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (grantResults.length == 1) {
			int grantResult = grantResults[0];
		}
	}

	protected void showExitDialog() {// 退出确认对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.timeout_close_app);
		builder.setTitle(R.string.tip);
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int i) {
						// Both settings are written before the process is killed.
						AppConfig.getInstance(Main.this).setLoginType1(0);
						dialog.dismiss();
						AppConfig.getInstance(Main.this).setPrivacy(false);
						android.os.Process.killProcess(android.os.Process
								.myPid()); // 获取PID
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int i) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Application.getInstance().removeActivity(this);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Only the first Back press opens the dialog, and held-key repeats are ignored; returning
		// true consumes every key, Back included.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			showExitDialog();
		}
		return true;
	}
	
	/**
	 * Decides the tab from the action stored in AppConfig, not from the received intent:
	 * com.fw.gps.device selects tab 0 and anything else selects tab 1, which is DeviceList or
	 * DeviceTracking depending on login type.
	 */
	private BroadcastReceiver tabReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(AppConfig.getInstance(Main.this).getAction().equals("com.fw.gps.device")){
				tabHost.setCurrentTab(0);
			}else{
				tabHost.setCurrentTab(1);
			}
		}
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		// Matches the registration in onResume, so the receiver is active only while this screen
		// is in the foreground.
		unregisterReceiver(tabReceiver);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.fw.gps.device");
		// From API 26 on, registration uses the variant that takes an export flag.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			registerReceiver(tabReceiver, filter, Context.RECEIVER_EXPORTED);
		}else{
			registerReceiver(tabReceiver, filter);
		}
		
	}
	
}
