/*
 * Runs a foreground service that asks the server for new warnings by calling GetNewWarn every 8
 * seconds. Each new warning becomes a notification that opens Main. lastWarnId carries the newest
 * id the server returned, so each poll asks only for later warnings. A repeating alarm broadcasts
 * every 20 seconds; restartReceiver replaces the poll thread on each broadcast, so polling resumes
 * if the thread has stopped. When the server returns state 3001, the service logs in again to
 * refresh key2018, and a failed login ends the process.
 */
package com.fw.gps.xinmai.gdchb.service;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.core.app.NotificationCompat;

import com.fw.gps.util.AppConfig;
import com.fw.gps.util.Application;
import com.fw.gps.util.NotificationHelper;
import com.fw.gps.util.SoapRequester;
import com.fw.gps.xinmai.gdchb.activity.Main;
import com.fw.gps.xinmai.gdchb.R;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both the warning poll and the login reply arrive in onResult, where the request code tells them
 * apart.
 */
@TargetApi(Build.VERSION_CODES.O)
public class Alert extends Service implements SoapRequester.ResultListener {
	/**
	 * Each start and each alarm broadcast interrupts this thread and replaces it, so normally one
	 * poll loop is live.
	 */
	private Thread pollThread = null;
	AlarmManager alarmManager;
	PendingIntent alarmIntent;
	/**
	 * A login reply comes back with code 100 and a warning reply with code 0.
	 */
	private static int loginRequestCode = 100;
	private static int warnRequestCode = 0;
	/**
	 * The value starts at 0 and is sent as LastID, so the server can return only warnings newer
	 * than the last one seen.
	 */
	private int lastWarnId;

	/**
	 * Fires on the alarm broadcast every 20 seconds. The interrupt breaks the old thread out of
	 * its sleep, which ends its loop, and a fresh thread takes over.
	 */
	private BroadcastReceiver restartReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (pollThread != null) {
				pollThread.interrupt();
			}

			startPolling();
		}
	};

	/**
	 * Created without a Looper argument, this handler runs on the thread that creates the service.
	 * The poll thread only posts empty messages, and the request is built here.
	 */
	private Handler pollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);

				// With alarm alerts off, the tick is skipped but the poll thread keeps running.
				if (AppConfig.getInstance(Alert.this).isAlarmAlert() == false) {
					return;
				}

				SoapRequester requester = new SoapRequester(Alert.this, warnRequestCode, false, "GetNewWarn");

				HashMap<String, Object> params = new HashMap<String, Object>();
				// Login type 0 polls by user id; any other type polls by the selected device.
				if (AppConfig.getInstance(Alert.this).getLoginType() == 0) {
					params.put("ID", AppConfig.getInstance(Alert.this).getUserId());
				} else {
					params.put("ID", AppConfig.getInstance(Alert.this).getSelectedDevice());
				}
				params.put("TypeID", AppConfig.getInstance(Alert.this).getLoginType());
				params.put("LastID", lastWarnId);
				params.put("TimeZones", AppConfig.getInstance(Alert.this).getTimeZone());
				params.put("Language", getResources().getConfiguration().locale.getLanguage());

				requester.addListener( Alert.this );
				requester.startRequest( params );
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * The thread posts one tick immediately and then one every 8000 ms until it is interrupted.
	 */
	private void startPolling() {
		pollThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (true) {
						pollHandler.sendEmptyMessage(0);

						Thread.sleep(8000);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		pollThread.start();
	}

	private void login() {
		// Zone plus DST offset in ms, e.g. +5:30 gives 19800000 ms, which is 330 min, hours 5,
		// remainingMinutes 30, sent as "5:30". For negative offsets Java division rounds toward zero, so
		// -3:30 gives "-3:-30".
		int ms = Calendar.getInstance().get(Calendar.ZONE_OFFSET) + Calendar.getInstance().get(Calendar.DST_OFFSET);
		int minutes = ms / 1000 / 60;
		int hours = minutes / 60;
		int remainingMinutes = minutes - hours * 60;
		// The reply is handled in onResult under loginRequestCode, where it refreshes key2018 or
		// ends the process.
		SoapRequester requester = new SoapRequester(this, loginRequestCode, false, "Login");

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("Name", AppConfig.getInstance(Alert.this).getUserName());
		params.put("Pass", AppConfig.getInstance(Alert.this).getUserPass());
		params.put("LoginType", AppConfig.getInstance(Alert.this).getLoginType());
		params.put("GMT", String.valueOf(hours) + ":" + String.format("%02d", remainingMinutes));
		params.put("LoginAPP", AppConfig.loginApp);

		requester.addListener( Alert.this );
		requester.startRequest( params );
	}

	@Override
	public void onResult(String methodName, int requestType, String result) {
		try {
			JSONObject obj = new JSONObject(result);

			if (requestType == warnRequestCode) {
				int state = obj.getInt("state");
				// State 0 means a new warning has arrived, and its id becomes the LastID for the
				// next poll.
				if (state == 0) {
					lastWarnId = obj.getInt("id");

					Intent intent = new Intent();

					String deviceName = "";
					if (AppConfig.getInstance(Alert.this).getLoginType() == 0) {
						intent.setClass(this, Main.class);
						intent.putExtra("deviceId", obj.getInt("deviceID"));

						JSONObject objDevice;
						// The device name is looked up in the shared device array by deviceID. If
						// no entry matches, the name stays "", so the title is just the warning
						// text.
						for(int i = 0; i < Application.getArray().length(); i++) {
							try {
								objDevice = Application.getArray().getJSONObject(i);
								if (obj.getInt("deviceID") == objDevice.getInt("id")) {

									deviceName = objDevice.getString("name");
									objDevice.getString("sn");

									break;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						intent.setClass(this, Main.class);
						deviceName = AppConfig.getInstance(Alert.this).getSelectedDeviceName();
					}
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

					// Adding 10000 keeps the warning's notification id from clashing with
					// foreground id 1. Tapping it opens Main on the message tab.
					intent.putExtra("fromAlert", true);
					NotificationHelper.showNotification(this, lastWarnId + 10000, PendingIntent.getActivity(this, lastWarnId, intent, PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0)), deviceName + obj.getString("warnTxt"), obj.getString("warnTime"));
				} else if (state == 3001) {
					if (AppConfig.getInstance(Alert.this).getKey2018() != null && AppConfig.getInstance(Alert.this).getKey2018().length() > 0) {
						login();
					}
				} else {
					// Any other state may still carry the latest warn id; parse errors here are ignored
					try {
						if (obj.has("id")) {
							lastWarnId = obj.getInt("id");
						}
					} catch (JSONException ignored) {
					}
				}
			} else if (requestType == loginRequestCode) {
				int state = obj.getInt("state");
				// On success, key2018 is read from userInfo or deviceInfo depending on the login
				// type, and stored as "" when it is absent. Any other state ends the whole app
				// process.
				if (state == 0) {
					if (AppConfig.getInstance(Alert.this).getLoginType() == 0) {
						JSONObject userInfo = new JSONObject( obj.getString("userInfo") );
						if (userInfo.has("key2018")) {
							String key2018 = userInfo.getString("key2018");
							AppConfig.getInstance(Alert.this).setKey2018(key2018);
						} else {
							AppConfig.getInstance(Alert.this).setKey2018("");
						}
					} else {
						JSONObject deviceInfo = new JSONObject( obj.getString("deviceInfo") );
						if (deviceInfo.has("key2018")) {
							String key2018 = deviceInfo.getString("key2018");
							AppConfig.getInstance(Alert.this).setKey2018(key2018);
						} else {
							AppConfig.getInstance(Alert.this).setKey2018("");
						}
					}
				} else {
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(0);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The channels used by NotificationHelper.showNotification in onResult are created here,
		// before any warning can arrive.
		NotificationHelper.createNotificationChannels(this);

		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// The alarm broadcast uses the action package name plus ".MService" and is limited to this
		// package. The same action is what restartReceiver listens for.
		String alarm = getPackageName() + ".MService";
		Intent intent = new Intent();
		intent.setAction(alarm);
		intent.setPackage(getPackageName());
		int pendingFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
		alarmIntent = PendingIntent.getBroadcast(this, 0, intent, pendingFlags);

		IntentFilter filter = new IntentFilter();
		filter.addAction( alarm );
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			registerReceiver(restartReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(restartReceiver, filter);
		}
	}

	@Override
	public void onDestroy() {
		((NotificationManager)getSystemService(Service.NOTIFICATION_SERVICE)).cancelAll();
		// Polling ends with the service.
		if (pollThread != null) {
			pollThread.interrupt();
		}
		alarmManager.cancel(alarmIntent);

		unregisterReceiver( restartReceiver );

		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Service's default onStartCommand calls this method, so the super call at the end of
		// onStartCommand starts polling on every start request.
		super.onStart(intent, startId);

		// A later start replaces the poll thread of the earlier one.
		if (pollThread != null) {
			pollThread.interrupt();
		}
		startPolling();

		if (null != alarmManager) {
			// The first alarm fires at once and then every 20000 ms. Setting the alarm again with
			// the same PendingIntent replaces the earlier alarm rather than adding a second one.
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 20000, alarmIntent);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A silent notification is built to keep the service in the foreground. Its channel, named
		// after the app, has lights, badge and vibration off and no sound.
		Intent foregroundIntent = new Intent(this, Main.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, foregroundIntent,
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
		int sdkVersion = Build.VERSION.SDK_INT;
		Notification notification = null;
		if (sdkVersion >= Build.VERSION_CODES.O) {
			NotificationManager manager = (NotificationManager)getSystemService(Service.NOTIFICATION_SERVICE);
			NotificationChannel channel = new NotificationChannel(getString(R.string.app_name), getString(R.string.app_name), NotificationManager.IMPORTANCE_MAX);
			final boolean showNotification = false;

			channel.enableLights(showNotification);
			channel.setShowBadge(showNotification);
			channel.enableVibration(showNotification);
			channel.setSound(null, null);

			manager.createNotificationChannel(channel);

			notification = new Notification.Builder(this)
					.setChannelId(getString(R.string.app_name))
					.setAutoCancel(true)
					.setContentIntent(pendingIntent)
					.setWhen( System.currentTimeMillis() )
					.build();
		} else {
			notification = new NotificationCompat.Builder(this)
					.setAutoCancel(true)
					.setContentIntent(pendingIntent)
					.setWhen(System.currentTimeMillis())
					.build();
		}
		notification.defaults = Notification.DEFAULT_VIBRATE;
		if (sdkVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
			// Android 14 and later need an explicit foreground service type here; the data sync
			// type is given. Id 1 is the foreground notification id that warning ids are offset
			// away from.
			startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
		} else {
			startForeground(1, notification);
		}

		if (null != alarmManager) {
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 20000, alarmIntent);
		}
		// super returns Android's default sticky result after calling onStart.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
