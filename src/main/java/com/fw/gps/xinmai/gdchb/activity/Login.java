/*
 * Runs the login screen: it builds the form, asks for privacy consent before button-driven logins,
 * sends LoginByAndroid SOAP requests and routes each reply. Every request reports back through
 * onResult. There, requestType 0 marks a login reply and 1 marks a GetDeviceList reply, so a
 * successful user login starts a second request before Main opens. State is shared through the
 * AppConfig singleton: the server, user, device and flags written here are what the following
 * screens read. When the typed server differs from the stored one, loginToServer runs on a worker
 * thread and reaches the UI only through three Handlers created on the main thread.
 */
package com.fw.gps.xinmai.gdchb.activity;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.gps.util.Application;
import com.fw.gps.util.AppConfig;
import com.fw.gps.util.SoapRequester;
import com.fw.gps.util.SoapRequester.ResultListener;
import com.fw.gps.xinmai.gdchb.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the login button and as the ResultListener for every
 * SoapRequester it starts, so all replies arrive in onResult.
 */
public class Login extends TabActivity implements OnClickListener, ResultListener {
	
	private EditText serverInput;
	private EditText userNameInput;
	private EditText passwordInput;
	
	private CheckBox rememberPasswordBox;
	private CheckBox agreementCheck;
	
	private Spinner languageSpinner;
	private Button loginButton;
	private CheckBox showPasswordCheck;

	TextView forgotPasswordView;
	String appVersion;
	
	/**
	 * Mirrors agreementCheck, but is reloaded from the checkbox on each button press, so a value
	 * set only here is overwritten on the next click.
	 */
	Boolean agreed = false;
	

	private ProgressDialog progressDialog;
	
	/**
	 * Body of the worker thread started from onClick. Looper.prepare gives this thread a message
	 * queue, so Handlers created during loginToServer can work. Looper.loop then keeps the thread
	 * processing messages after the request is sent.
	 */
	private Runnable loginRunnable = new Runnable() {
		public void run() {
			Looper.prepare();
			loginToServer();
			Looper.loop();
		}
	};
	
	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread even
	 * when the message is sent from the worker thread. It stores the dialog in progressDialog so
	 * hideProgressHandler can dismiss it.
	 */
	private Handler showProgressHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				progressDialog = new ProgressDialog(Login.this);
				progressDialog.setMessage(getResources().getString(R.string.msg_progress));
				progressDialog.setCancelable(false);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Dismisses the dialog shown by showProgressHandler. The null check covers a hide message that
	 * arrives before any dialog was created.
	 */
	private Handler hideProgressHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
/**
 * Shows the generic login-failed toast on the UI thread. Its only sender is the IOException path
 * of loginToServer.
 */
private Handler toastHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				Toast.makeText(Login.this, R.string.msg_login_failed, 3000).show();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Status of the chosen device, parsed from the device list reply. Only the values 1, 2 and 3
	 * set the device privacy flag to "1".
	 */
	int deviceStatus = 0;
	/**
	 * Keeps its previous value when a reply has no loginType key, because onResult assigns it only
	 * when the key is present.
	 */
	int loginType = 0;
	/**
	 * Set from the login reply. The string "0" sends the device-login path to showBindPhoneDialog
	 * instead of Main.
	 */
	String isBind;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		// Paired with removeActivity in onDestroy, so the Application's list holds this screen
		// only while it exists.
		Application.getInstance().addActivity(this);

		
		serverInput = (EditText)findViewById(R.id.txt_server);
		userNameInput = (EditText)findViewById(R.id.txt_username);
		passwordInput = (EditText)findViewById(R.id.txt_password);
		languageSpinner = (Spinner) findViewById(R.id.spr_language);
		
		showPasswordCheck = (CheckBox)findViewById(R.id.show_password);
		// Toggles between plain and masked password text. Only the transformation changes, so the
		// typed text is kept.
		showPasswordCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		        if (isChecked) 
		        {
		        	passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());  
		        }
		        else 
		        {
		        	passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance()); 
		        	
		        }
				
			}
		});
		
		// Map type is written as 2 before the spinner reads it, so the selection below follows
		// this value rather than an earlier user choice.
		AppConfig.getInstance(this).setMapType(2);
		
		String[] arr_language = new String[]{
				getResources().getString(R.string.lb_english),
				getResources().getString(R.string.lb_chinese)
			};
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner, arr_language);
		languageSpinner.setAdapter(adapter);
		// Spinner position equals mapType minus 1. With the stored 2 and two entries, this selects
		// index 1, and the locale test below runs only when getMapType returns 0 or less.
		if(AppConfig.getInstance(this).getMapType() > 0 && languageSpinner.getCount() > 1) {
			languageSpinner.setSelection(AppConfig.getInstance(this).getMapType() - 1);
		}else {
			if(getResources().getConfiguration().locale.getLanguage().indexOf("zh") > -1) {
				languageSpinner.setSelection(1);
			}else {
				languageSpinner.setSelection(0);
			}
		}
		// Saves position plus 1 as the map type. Picking the first entry stores 1, which makes
		// onClick require Google Maps to be installed.
		languageSpinner.setOnItemSelectedListener(new OnItemSelectedListener(){   
	        public void onItemSelected(AdapterView<?> parent, View view,   
	                int position, long id) {
	        	AppConfig.getInstance(Login.this).setMapType(position + 1);
	        }   
	   
	        public void onNothingSelected(AdapterView<?> parent) {
	        }   
	    });
		
		agreementCheck = (CheckBox)findViewById(R.id.chk_agree);
		// agreed starts false, so the consent box is unchecked on each launch until a dialog or
		// the user ticks it.
		agreementCheck.setChecked(agreed);
		
		// Resets loginType1 to 0 before the auto-login check below reads it back.
		AppConfig.getInstance(this).setLoginType1(0);
		AppConfig.getInstance(this).setSimType(0);
				
		TextView agreementTV =(TextView)findViewById(R.id.tv_agreement);
		

		// The linked agreement text is shown only when the default locale contains "zh"; otherwise
		// the view is removed from the layout.
		if(Locale.getDefault().toString().toLowerCase().contains("zh")){
			 
			agreementTV.setMovementMethod(LinkMovementMethod.getInstance());
			agreementTV.setText(Html.fromHtml(getResources().getString(R.string.lb_agreement)));
		}else {
			agreementTV.setVisibility(View.GONE);
		}
		
		
		// On first run, a consent dialog with clickable links is shown before anything else can be
		// done.
		if (AppConfig.getInstance(this).isFirstRun()) {
			TextView view = new TextView(this);
			view.setPadding(20, 20, 20, 20);
			view.setMovementMethod(LinkMovementMethod.getInstance());
			view.setText(Html.fromHtml(getResources().getString(R.string.lb_privacy_summary)));
			AlertDialog.Builder builder = new AlertDialog.Builder(this);		
			builder.setTitle(R.string.lb_privacy);
			builder.setView(view);
		
			
			// Agreeing records privacy consent, clears the first-run flag and starts the SDKs, so
			// this dialog does not appear on later launches.
			builder.setPositiveButton(R.string.lb_agree, new DialogInterface.OnClickListener() {
	
				public void onClick(DialogInterface di, int i) {
					AppConfig.getInstance(Login.this).setPrivacy(true);
					agreed = true;
					agreementCheck.setChecked(true);
					final Application app = (Application)getApplication();
					AppConfig.getInstance(Login.this).setFirstRun(false);
					app.initSdks();
					
				}
			});
	
			// Declining closes the screen; first-run stays set, so the dialog returns on the next
			// launch.
			builder.setNegativeButton(R.string.lb_dont_agree, new DialogInterface.OnClickListener() {
			
				public void onClick(DialogInterface di, int which) {
					agreed = false;
					finish();
				}
			});
	
			AlertDialog dialog = builder.create();
			// Not cancelable, so the dialog can only be left through one of its two buttons.
			dialog.setCancelable(false);
			dialog.show();
		}
		
		
		rememberPasswordBox = (CheckBox)findViewById(R.id.chk_remember);
		rememberPasswordBox.setChecked(AppConfig.getInstance(this).isLoginRemember());
		
		forgotPasswordView = (TextView)findViewById(R.id.link_forgot_password);
		forgotPasswordView.setOnClickListener(new OnClickListener(){
			
			public void onClick(View v) {
      			Intent intent = new Intent(Login.this, Forgot.class);
				startActivity(intent);	
			}
		});
		
		loginButton = (Button)findViewById(R.id.btn_login);
		loginButton.setOnClickListener(this);
		
		// The server field is always prefilled with the fixed host. After loginToServer has stored
		// that host once, onClick takes its direct request path.
		serverInput.setText("app.tracking-server.example");
		
		// Prefills saved credentials only when "remember" was on at the last login.
		if (AppConfig.getInstance(this).isLoginRemember()) {
			
			userNameInput.setText(AppConfig.getInstance(this).getUserName());
			passwordInput.setText(AppConfig.getInstance(this).getUserPass());
		}
		int loginType1 = AppConfig.getInstance(this).getLoginType1();
		// Automatic login with the saved credentials. It runs only if getLoginType1 returns 1,
		// although 0 was written to it just above.
		if (loginType1 == 1) {
		   
			// local UTC offset in minutes, sent as "h:mm"
		    int gmt = (Calendar.getInstance().get(Calendar.ZONE_OFFSET) + Calendar.getInstance().get(Calendar.DST_OFFSET))/(60*1000);
		    int gmth = gmt / 60;
	
		    SoapRequester requester = new SoapRequester(this, 0, (String)getResources().getText(R.string.msg_login), "LoginByAndroid");
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("Name", AppConfig.getInstance(this).getUserName());
			map.put("Pass", AppConfig.getInstance(this).getUserPass());
			map.put("AppID", AppConfig.getInstance(this).getPushId());
			map.put("ChannelType", AppConfig.getInstance(this).getPushType());
			// Offset minutes become "hours:minutes". For example, UTC+8 gives 480, so gmth is 8
			// and the remainder is 0, producing "8:00". UTC+5:45 gives 345, which becomes "5:45".
			map.put("GMT", gmth + ":" + String.format("%02d", gmt-gmth*60));
			map.put("LoginAPP", AppConfig.loginApp);
			requester.addListener(Login.this);
			requester.startRequest(map);
		
		}
		
		View view = findViewById(R.id.experience_tv);
		// A second entry point that logs in with fixed credentials once consent is given. On
		// success, onResult still saves the contents of the name and password fields, not these
		// values.
		view.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				agreed = agreementCheck.isChecked();
				if(agreed) {
					int gmt = (Calendar.getInstance().get(Calendar.ZONE_OFFSET) + Calendar.getInstance().get(Calendar.DST_OFFSET))/(60*1000);
					int gmth = gmt / 60;
						SoapRequester requester = new SoapRequester(Login.this, 0, (String)getResources().getText(R.string.msg_login), "LoginByAndroid");
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("Name", "体验账号勿动");
						map.put("Pass", "YOUR_DEMO_PASSWORD");
						map.put("AppID", AppConfig.getInstance(Login.this).getPushId());
						map.put("ChannelType", AppConfig.getInstance(Login.this).getPushType());
						map.put("GMT", gmth + ":" + String.format("%02d", gmt - gmth * 60));
						map.put("LoginAPP", AppConfig.loginApp);
						requester.addListener(Login.this);
						requester.startRequest(map);
				}else {
						
						// Without consent, the dialog's agree button only ticks the box; the user
						// must tap again to log in.
						TextView view = new TextView(Login.this);
						view.setPadding(20, 20, 20, 20);
						view.setMovementMethod(LinkMovementMethod.getInstance());
						view.setText(Html.fromHtml(getResources().getString(R.string.lb_privacy_summary)));
						AlertDialog.Builder builder = new AlertDialog.Builder(Login.this);		
						builder.setTitle(R.string.lb_privacy);
						builder.setView(view);
				
						builder.setPositiveButton(R.string.lb_agree, new DialogInterface.OnClickListener() {
			
							public void onClick(DialogInterface di, int i) {
								agreed = true;
								agreementCheck.setChecked(true);
								
							}
						});
			
						builder.setNegativeButton(R.string.lb_dont_agree, new DialogInterface.OnClickListener() {
					
							public void onClick(DialogInterface di, int which) {
								agreed = false;
								finish();
							}
						});
			
						AlertDialog dialog = builder.create();
						dialog.setCancelable(false);
						dialog.show();
				}
			}
		});
		
		loadVersionName();
	}

	/**
	 * Unregisters from the Application's activity list that onCreate added this screen to.
	 */
	protected void onDestroy() {
		super.onDestroy();
		Application.getInstance().removeActivity(this);
	}

	/**
	 * Login button handler: it checks for the map app, then consent, then the inputs. It either
	 * sends the request directly or probes the server first on a worker thread.
	 */
	public void onClick(View v) {
		
		// Map type 1 (the first spinner entry) needs the Google Maps app, so the login stops with
		// a toast when it is missing.
		if(AppConfig.getInstance(this).getMapType() == 1) {
			if(!isGoogleMapsInstalled()) {
				Toast.makeText(this, R.string.msg_google_not_installed, 3000).show();
				return;
			}
		}
		
		agreed = agreementCheck.isChecked();
		
		if(agreed) {
			// The remember choice is saved before the fields are validated, so it is stored even
			// when validation then returns early.
			AppConfig.getInstance(this).setLoginRemember(rememberPasswordBox.isChecked());
	
			String server = serverInput.getText().toString().trim().replace("http", "").replace(":", "").replace("/", "");
			String userName = userNameInput.getText().toString().trim();
			String userPass = passwordInput.getText().toString().trim();
			
			
			if(server == null || server.length() == 0) {
				Toast.makeText(this, R.string.msg_input_server, 3000).show();
				return;
			}
			
			if(userName == null || userName.length() == 0) {
				Toast.makeText(this, R.string.msg_input_user_name, 3000).show();
				return;
			}
			
			if(userPass == null || userPass.length() == 0) {
				Toast.makeText(this, R.string.msg_input_user_pass, 3000).show();
				return;
			}

			// A server matching the stored one has already been probed, so the request is sent
			// straight from the UI thread.
			if(server.equals(AppConfig.getInstance(this).getServer())) {
			    int gmt = (Calendar.getInstance().get(Calendar.ZONE_OFFSET) + Calendar.getInstance().get(Calendar.DST_OFFSET))/(60*1000);
			    int gmth = gmt / 60;
			    SoapRequester requester = new SoapRequester(this, 0, (String)getResources().getText(R.string.msg_login), "LoginByAndroid");
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("Name", userName);
				map.put("Pass", userPass);
				map.put("AppID", AppConfig.getInstance(this).getPushId());
				map.put("ChannelType", AppConfig.getInstance(this).getPushType());
				map.put("GMT", gmth + ":" + String.format("%02d", gmt-gmth*60));
				map.put("LoginAPP", AppConfig.loginApp);
				requester.addListener(Login.this);
				requester.startRequest(map);
			}
			else {
	
				// Otherwise the reachability probe and login run off the UI thread through
				// loginRunnable.
				Thread thread = new Thread(loginRunnable);
				thread.start();
			}
		}
		else {
			
			TextView view = new TextView(Login.this);
			view.setPadding(20, 20, 20, 20);
			view.setMovementMethod(LinkMovementMethod.getInstance());
			view.setText(Html.fromHtml(getResources().getString(R.string.lb_privacy_summary)));
			AlertDialog.Builder builder = new AlertDialog.Builder(Login.this);		
			builder.setTitle(R.string.lb_privacy);
			builder.setView(view);
	
			builder.setPositiveButton(R.string.lb_agree, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface di, int i) {
					agreed = true;
					agreementCheck.setChecked(true);
					
				}
			});

			builder.setNegativeButton(R.string.lb_dont_agree, new DialogInterface.OnClickListener() {
			
				public void onClick(DialogInterface di, int which) {
					agreed = false;
					finish();
				}
			});

			AlertDialog dialog = builder.create();
			dialog.setCancelable(false);
			dialog.show();
		}
		
	}
	
	/**
	 * Runs on the worker thread. It shows progress, opens the fixed service URL to confirm it
	 * answers, stores it as the server, then sends the login request. Any IOException from
	 * connecting or reading ends in a failure toast instead.
	 */
	public void loginToServer() {
		
		showProgressHandler.sendEmptyMessage(0);
		
		try {
			
			// checks that the fixed server is reachable before logging in
			URL url = new URL("https://app.tracking-server.example/openapiv3.asmx");
			// connect and getInputStream throw IOException when the host is unreachable or returns
			// an HTTP error, which jumps to the catch below.
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			conn.connect();
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String path = "https://app.tracking-server.example/openapiv3.asmx";
			Log.i("ServerPath", path);
			reader.close();
			conn.disconnect();
			
			int gmt = (Calendar.getInstance().get(Calendar.ZONE_OFFSET) + Calendar.getInstance().get(Calendar.DST_OFFSET))/(60*1000);
			int gmth = gmt / 60;
			// Stores the bare host, which is the same text the server field is prefilled with, so
			// later clicks match at the server comparison in onClick.
			AppConfig.getInstance(this).setServer("app.tracking-server.example");
			AppConfig.getInstance(this).setServerPath(path);
				
			hideProgressHandler.sendEmptyMessage(0);
			
			// The credentials are read from the form again here rather than passed in from
			// onClick.
			String userName = userNameInput.getText().toString().trim();
			String userPass = passwordInput.getText().toString().trim();
			SoapRequester requester = new SoapRequester(this, 0, (String)getResources().getText(R.string.msg_login), "LoginByAndroid");
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("Name", userName);
			map.put("Pass", userPass);
			map.put("AppID", AppConfig.getInstance(this).getPushId());
			map.put("ChannelType", AppConfig.getInstance(this).getPushType());
			map.put("GMT", gmth + ":" + String.format("%02d", gmt-gmth*60));
			map.put("LoginAPP", AppConfig.loginApp);
			requester.addListener(this);
			requester.startRequest(map);
		} catch( IOException e) {
			hideProgressHandler.sendEmptyMessage(0);
			
			toastHandler.sendEmptyMessage(0);
			e.printStackTrace();
		} 


	}
	
	/**
	 * Caches the installed versionName for the update comparison in onResult. If the lookup
	 * throws, appVersion stays null.
	 */
	public void loadVersionName() {
		try {
		   PackageManager pm = this.getPackageManager();
		   PackageInfo info = pm.getPackageInfo(this.getPackageName(), 0);
		   appVersion = info.versionName;
		} catch (Exception e) {
	           e.printStackTrace();
		}
	 }
	
	@Override
	public void onResult(String methodName, int requestType, String data) {
		try {
			JSONObject result = new JSONObject(data);
			int state = result.getInt("state");
			
			if (result.has("loginType"))
				loginType = result.getInt("loginType");

			if (result.has("isBind"))
				isBind = result.getString("isBind");
			
			// Every LoginByAndroid requester here is built with type 0 and every GetDeviceList
			// requester with type 1, which is how the two replies are told apart.
			if (requestType == 0)
			{
				if (state == 0) {

					AppConfig.getInstance(this).setLoginType(loginType);
					AppConfig.getInstance(this).setUserName(userNameInput.getText().toString());
					AppConfig.getInstance(this).setUserPass(passwordInput.getText().toString());
					// Reads the stored consent before setting it, so initSdks runs only on the
					// first login that finds consent unset.
					boolean sdksStarted = AppConfig.getInstance(this).isPrivacy();
					AppConfig.getInstance(this).setPrivacy(true);
					if (!sdksStarted) {
						((Application) getApplication()).initSdks();
					}
					// Account login: userInfo holds the user record, and the device list is
					// fetched next.
					if (loginType == 0 || loginType == 2) {
						JSONObject user = new JSONObject(result.getString("userInfo"));
						int userId = user.getInt("userID");
						// When a different user logs in, the remembered device selection is
						// cleared, so the device list step falls back to its first entry.
						if (AppConfig.getInstance(this).getUserId() != userId) {
							AppConfig.getInstance(this).setSelectedDevice(0);
							AppConfig.getInstance(this).setSelectedDeviceName(null);
						}
						AppConfig.getInstance(this).setUserId(userId);
						AppConfig.getInstance(this).setOuserId(userId);
						if (user.has("userName")) {
							AppConfig.getInstance(this).setUserName2(user.getString("userName"));
						}
						// Optional keys get fixed defaults ("0", 0 or empty) so values from a
						// previous user are not kept.
						if (user.has("cmd")) {
							AppConfig.getInstance(this).setCmd(user.getString("cmd"));
						} else {
							AppConfig.getInstance(this).setCmd("0");
						}
						if (user.has("new201710")) {
							AppConfig.getInstance(this).setNew201710(user.getInt("new201710"));
						} else {
							AppConfig.getInstance(this).setNew201710(0);
						}
						if (user.has("new201803")) {
							AppConfig.getInstance(this).setNew201803(user.getInt("new201803"));
						} else {
							AppConfig.getInstance(this).setNew201803(0);
						}
						if (user.has("key2018")) {
							AppConfig.getInstance(this).setKey2018(user.getString("key2018"));
						} else {
							AppConfig.getInstance(this).setKey2018("");
						}
						// timeZone is read without a has() check. If it is missing, getString
						// throws JSONException, the catch at the end takes over and nothing
						// further happens.
						AppConfig.getInstance(this).setTimeZone(user.getString("timeZone"));
						if (user.has("fkurl")) {
							AppConfig.getInstance(this).setRiskUrl(user.getString("fkurl"));
							AppConfig.getInstance(this).setHasRisk(true);
						} else {
							AppConfig.getInstance(this).setHasRisk(false);
						}

						// The update check runs only when the reply carries both a version and a
						// non-empty appUrl.
						if (user.has("version") && user.has("appUrl") && user.getString("appUrl").length() > 0) {
							// Both version strings must have at least three dot-separated integer
							// parts. For example, installed 1.2.3 against server 1.3.0 counts as
							// older at the second part, and the update dialog is shown.
							String[] verstr = appVersion.split("\\.");
							String[] lastverstr = user.getString("version").split("\\.");
							// installed version is not older than the server's
							if (!(Integer.parseInt(verstr[0]) < Integer.parseInt(lastverstr[0]) || 
							   (Integer.parseInt(verstr[0]) == Integer.parseInt(lastverstr[0]) && Integer.parseInt(verstr[1]) < Integer.parseInt(lastverstr[1])) || 
							   (Integer.parseInt(verstr[0]) == Integer.parseInt(lastverstr[0]) && Integer.parseInt(verstr[1]) == Integer.parseInt(lastverstr[1]) && Integer.parseInt(verstr[2]) < Integer.parseInt(lastverstr[2])))) {
								
								// PageCount 10000 on page 1 asks for the whole device list in one
								// reply, which arrives in onResult with requestType 1.
								SoapRequester requester = new SoapRequester(this, 1, (String)getResources().getText(R.string.msg_progress), "GetDeviceList");
								HashMap<String, Object> map2 = new HashMap<String, Object>();
								map2.put("ID", AppConfig.getInstance(this).getUserId());
								map2.put("PageNo", 1);
								map2.put("PageCount", 10000);
								map2.put("TypeID", 0);
								map2.put("IsAll", true);
								map2.put("Language", getResources().getConfiguration().locale.getLanguage());
								requester.addListener(this);
								requester.startRequest(map2);
							}
							else {
								
								// The installed version is older, so the user chooses between
								// continuing and opening the download URL.
								String appUrl = user.getString("appUrl");
								final Uri appUri = Uri.parse(appUrl);						
							
								Builder dialog = new AlertDialog.Builder(Login.this);
								dialog.setMessage(R.string.msg_app_update);
								
								// This button continues the login by requesting the device list,
								// the same as when no update is due.
								dialog.setPositiveButton(R.string.btn_download_app,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialogInterface, int i)
										{
											SoapRequester requester = new SoapRequester(Login.this, 1, (String)getResources().getText(R.string.msg_progress), "GetDeviceList");
											HashMap<String, Object> map2 = new HashMap<String, Object>();
											map2.put("ID", AppConfig.getInstance(Login.this).getUserId());
											map2.put("PageNo", 1);
											map2.put("PageCount", 10000);
											map2.put("TypeID", 0);
											map2.put("IsAll", true);
											map2.put("Language", getResources().getConfiguration().locale.getLanguage());
											requester.addListener(Login.this);
											requester.startRequest(map2);
											dialogInterface.dismiss();
									}
								});
								// Opens appUrl in another app and leaves this screen, with the
								// login unfinished, behind it.
								dialog.setNegativeButton(R.string.btn_update_app, new DialogInterface.OnClickListener(){

									
									public void onClick(DialogInterface dialogInterface,
											int i) {
											Intent intent = new Intent(Intent.ACTION_VIEW, appUri);
								    		startActivity(intent);
		
										}});
								
								dialog.create().show();
							}
						}
						else {
							// No version info in the reply, so the device list is requested
							// straight away.
							SoapRequester requester = new SoapRequester(Login.this, 1, (String)getResources().getText(R.string.msg_progress), "GetDeviceList");
							HashMap<String, Object> map2 = new HashMap<String, Object>();
							map2.put("ID", AppConfig.getInstance(Login.this).getUserId());
							map2.put("PageNo", 1);
							map2.put("PageCount", 10000);
							map2.put("TypeID", 0);
							map2.put("IsAll", true);
							map2.put("Language", getResources().getConfiguration().locale.getLanguage());
							requester.addListener(Login.this);
							requester.startRequest(map2);
						}
					} else {
						// Device login: deviceInfo describes a single device, which becomes the
						// selection directly, with no device list request.
						JSONObject deviceInfo = new JSONObject(result.getString("deviceInfo"));
						int deviceId = deviceInfo.getInt("deviceID");
						AppConfig.getInstance(this).setSelectedDevice(deviceId);

						if (deviceInfo.has("cmd")) {
							AppConfig.getInstance(this).setCmd(deviceInfo.getString("cmd"));
						} else {
							AppConfig.getInstance(this).setCmd("0");
						}
						// Stores the typed name as the display name, since a device login has no
						// user record to supply one.
						AppConfig.getInstance(this).setUserName2(userNameInput.getText().toString());

						if (deviceInfo.has("new201710")) {
							AppConfig.getInstance(this).setNew201710(deviceInfo.getInt("new201710"));
						} else {
							AppConfig.getInstance(this).setNew201710(0);
						}
						if (deviceInfo.has("key2018")) {
							AppConfig.getInstance(this).setKey2018(deviceInfo.getString("key2018"));
						} else {
							AppConfig.getInstance(this).setKey2018("");
						}
						if (deviceInfo.has("fkurl")) {
							AppConfig.getInstance(this).setRiskUrl(deviceInfo.getString("fkurl"));
							AppConfig.getInstance(this).setHasRisk(true);
						} else {
							AppConfig.getInstance(this).setHasRisk(false);
						}

						if (deviceInfo.has("deviceName")) {
							AppConfig.getInstance(this).setSelectedDeviceName(deviceInfo.getString("deviceName"));
						}
						if (deviceInfo.has("model")) {
							AppConfig.getInstance(this).setSelectedDeviceModel(deviceInfo.getInt("model"));
						}
						if (deviceInfo.has("new201710")) {
							AppConfig.getInstance(this).setNew201710(deviceInfo.getInt("new201710"));
						} else {
							AppConfig.getInstance(this).setNew201710(0);
						}
						if (deviceInfo.has("key2018")) {
							AppConfig.getInstance(this).setKey2018(deviceInfo.getString("key2018"));
						} else {
							AppConfig.getInstance(this).setKey2018("");
						}
						if (deviceInfo.has("fkurl")) {
							AppConfig.getInstance(this).setRiskUrl(deviceInfo.getString("fkurl"));
							AppConfig.getInstance(this).setHasRisk(true);
						} else {
							AppConfig.getInstance(this).setHasRisk(false);
						}
						if (deviceInfo.has("sn")) {
							AppConfig.getInstance(this).setSelectedDeviceSn(deviceInfo.getString("sn"));
						}
						if (deviceInfo.has("sendCommand"))
							AppConfig.getInstance(this).setSendCommand(deviceInfo.getString("sendCommand"));
						if (deviceInfo.has("hkgj")) 
							AppConfig.getInstance(this).setHkgj(deviceInfo.getString("hkgj"));

						if (deviceInfo.has("dcom1")) 
							AppConfig.getInstance(this).setDcom1(deviceInfo.getString("dcom1"));

						if (deviceInfo.has("dcom2")) 
							AppConfig.getInstance(this).setDcom2(deviceInfo.getString("dcom2"));

						// When dq is "1", only an informational dialog is shown, and this reply
						// opens no further screen.
						if (deviceInfo.has("dq") && deviceInfo.getString("dq").equals("1")) {

							AppConfig.getInstance(this).setPhoneCount(true);
							
							Builder dialog = new AlertDialog.Builder(Login.this);
							dialog.setMessage(R.string.msg_compose_phone);
							
							dialog.setPositiveButton(R.string.btn_ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialogInterface, int i)
									{

										dialogInterface.dismiss();
									}
								});
							dialog.create().show();
							
						}
						else {
							
							// Clears both user ids, because this session belongs to a device
							// rather than a user.
							AppConfig.getInstance(this).setUserId(0);
							AppConfig.getInstance(this).setOuserId(0);
							if (deviceInfo.has("timeZone")) {
								AppConfig.getInstance(this).setTimeZone(deviceInfo.getString("timeZone"));
							}
	
							// Same three-part version rule as the account branch, but the update
							// dialog appears only when the installed version is older.
							if (deviceInfo.has("version") && deviceInfo.has("appUrl") && deviceInfo.getString("appUrl").length() > 0) {
								String[] verstr = appVersion.split("\\.");
								String[] lastverstr = deviceInfo.getString("version").split("\\.");
								// installed version is older than the server's
								if (Integer.parseInt(verstr[0]) < Integer.parseInt(lastverstr[0]) || 
								   (Integer.parseInt(verstr[0]) == Integer.parseInt(lastverstr[0]) && Integer.parseInt(verstr[1]) < Integer.parseInt(lastverstr[1])) || 
								   (Integer.parseInt(verstr[0]) == Integer.parseInt(lastverstr[0]) && Integer.parseInt(verstr[1]) == Integer.parseInt(lastverstr[1]) && Integer.parseInt(verstr[2]) < Integer.parseInt(lastverstr[2]))) {
									
									// Unlike the branches below, phoneCount is read without a
									// has() check. If it is missing, getInt throws JSONException,
									// caught at the end, and no dialog appears.
									final int updateDeviceId = deviceInfo.getInt("deviceID");
									final int phoneCount = deviceInfo.getInt("phoneCount");
									AppConfig.getInstance(this).setPhoneCount(true);
									String appUrl = deviceInfo.getString("appUrl");
									final Uri appUri = Uri.parse(appUrl);		
								
									Builder dialog = new AlertDialog.Builder(Login.this);
									dialog.setMessage(R.string.msg_app_update);
									dialog.setPositiveButton(R.string.btn_download_app,
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialogInterface, int i)
											{
				
												// Inside the update dialog, the continue button
												// applies the same binding and phone-count routing
												// as the branches below.
												if ("0".equals(isBind)) {
													AppConfig.getInstance(Login.this).setFlag("LoginAuto", false);
													showBindPhoneDialog(updateDeviceId, 1);
												}
												else {
													// Routing by phoneCount applies only when loginType1
													// is 0. For example, 0 opens SMSActivity, 5 shows
													// the low-signal prompt and 12 opens Main. With any
													// other loginType1, Main opens directly.
													if (phoneCount <= 0 && AppConfig.getInstance(Login.this).getLoginType1() == 0) {
														
														AppConfig.getInstance(Login.this).setPhoneCount(false);
														Intent intent = new Intent();
														intent.setClass(Login.this, SMSActivity.class);
														startActivity(intent);
													}
													else if (phoneCount < 10 && AppConfig.getInstance(Login.this).getLoginType1() == 0) {
														
														AppConfig.getInstance(Login.this).setPhoneCount(true);
														AlertDialog.Builder builder = new AlertDialog.Builder(Login.this);		
														builder.setMessage(R.string.msg_low_signal);
											
														builder.setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
											
															public void onClick(DialogInterface di, int i) {
																
																Intent intent = new Intent();
																intent.setClass(Login.this, Main.class);
																startActivity(intent);
																
																finish();
															}
														});
											
														builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
											
															public void onClick(DialogInterface di, int which) {
																
																Intent intent = new Intent();
																intent.setClass(Login.this, SMSActivity.class);
																startActivity(intent);
															}
														});
														AlertDialog dialog = builder.create();
														dialog.show();
													}
													else {
														
														AppConfig.getInstance(Login.this).setPhoneCount(true);
														Intent intent = new Intent();
														intent.setClass(Login.this, Main.class);
														startActivity(intent);
														finish();
													}
												}
											}
										});
									dialog.setNegativeButton(R.string.btn_update_app, new DialogInterface.OnClickListener(){
				
										
										public void onClick(DialogInterface dialogInterface,
												int i) {
												Intent intent = new Intent(Intent.ACTION_VIEW, appUri);
									    		startActivity(intent);
					
											}});
									dialog.create().show();
								}
								else {
									

									// An unbound device (isBind "0") turns off automatic login and
									// offers binding with type 1 instead of continuing.
									if ("0".equals(isBind)) {
										AppConfig.getInstance(this).setFlag("LoginAuto", false);
										showBindPhoneDialog(deviceInfo.getInt("deviceID"), 1);
									}
									else {
										
										if (deviceInfo.has("phoneCount")) {
											
											int phoneCount = deviceInfo.getInt("phoneCount");
											// Same thresholds as in the update dialog: 0 or less
											// opens SMSActivity, 1 to 9 asks first, and 10 or more
											// opens Main, all only when loginType1 is 0.
											if (phoneCount <= 0 && AppConfig.getInstance(this).getLoginType1() == 0) {
												
												AppConfig.getInstance(this).setPhoneCount(false);
												Intent intent = new Intent();
												intent.setClass(this, SMSActivity.class);
												startActivity(intent);
											}
											else if (phoneCount < 10 && AppConfig.getInstance(this).getLoginType1() == 0) {
												
												AppConfig.getInstance(this).setPhoneCount(true);
												AlertDialog.Builder builder = new AlertDialog.Builder(this);		
												builder.setMessage(R.string.msg_low_signal);
									
												builder.setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
									
													public void onClick(DialogInterface di, int i) {
														
														Intent intent = new Intent();
														intent.setClass(Login.this, Main.class);
														startActivity(intent);
														
														finish();
													}
												});
									
												builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
									
													public void onClick(DialogInterface di, int which) {
														
														Intent intent = new Intent();
														intent.setClass(Login.this, SMSActivity.class);
														startActivity(intent);
													}
												});
												AlertDialog dialog = builder.create();
												dialog.show();
											}
											else {
												
												AppConfig.getInstance(this).setPhoneCount(true);
												Intent intent = new Intent();
												intent.setClass(this, Main.class);
												startActivity(intent);
												finish();
											}
										}
										else {
	
											// Without a phoneCount key, the device goes straight
											// to Main.
											Intent intent = new Intent();
											intent.setClass(this, Main.class);
											startActivity(intent);
											finish();
										}
									}
								}
							}
							else {
								

								// No update info: the same bind check and phone-count routing as
								// the branch above.
								if ("0".equals(isBind)) {
									AppConfig.getInstance(this).setFlag("LoginAuto", false);
									showBindPhoneDialog(deviceInfo.getInt("deviceID"), 1);
								}
								else {
									
									if (deviceInfo.has("phoneCount")) {
										
										int phoneCount = deviceInfo.getInt("phoneCount");
										if (phoneCount <= 0 && AppConfig.getInstance(this).getLoginType1() == 0) {
											
											AppConfig.getInstance(this).setPhoneCount(false);
											Intent intent = new Intent();
											intent.setClass(this, SMSActivity.class);
											startActivity(intent);
										}
										else if (phoneCount < 10 && AppConfig.getInstance(this).getLoginType1() == 0) {
											
											AppConfig.getInstance(this).setPhoneCount(true);
											AlertDialog.Builder builder = new AlertDialog.Builder(this);		
											builder.setMessage(R.string.msg_low_signal);
								
											builder.setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
								
												public void onClick(DialogInterface di, int i) {
													
													Intent intent = new Intent();
													intent.setClass(Login.this, Main.class);
													startActivity(intent);
													
													finish();
												}
											});
								
											builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
								
												public void onClick(DialogInterface di, int which) {
													
													Intent intent = new Intent();
													intent.setClass(Login.this, SMSActivity.class);
													startActivity(intent);
												}
											});
											AlertDialog dialog = builder.create();
											dialog.show();
										}
										else {
											
											AppConfig.getInstance(this).setPhoneCount(true);
											Intent intent = new Intent();
											intent.setClass(this, Main.class);
											startActivity(intent);
											finish();
										}
									}
									else {

										Intent intent = new Intent();
										intent.setClass(this, Main.class);
										startActivity(intent);
										finish();
									}
								}
							}
						}
					}
				} else {
				    // State 1 hands id, loginType and phone to BindPhonesafe. These keys are read
				    // with getString, so a reply missing any of them stops in the catch.
				    if (state == 1) {
				    	Intent intent = new Intent();
				    	intent.putExtra("id", result.getString("id"));
				    	intent.putExtra("loginType", result.getString("loginType"));
				    	intent.putExtra("phonecall", result.getString("phone"));
						if (result.has("key2018")) {
							AppConfig.getInstance(Login.this).setKey2018(result.getString("key2018"));
						} else {
							AppConfig.getInstance(Login.this).setKey2018("");
						}
				        intent.setClass(this, BindPhonesafe.class);
				        startActivity(intent);
				    } else {
						// Any login state other than 0 or 1 is shown as a name or password error.
						Toast.makeText(Login.this, R.string.msg_login_username_error, 3000).show();
				    }
				}
			}
			else
			{
				// Device list reply. The array is stored in Application, then a device is chosen:
				// the previous selection if it is still listed, otherwise the first entry.
				if (state == 0) {
					Application app = (Application)getApplication();
					app.saveArray(result.getJSONArray("arr"), data);
					
					// The old id is kept in a local before resetting to 0, so afterwards a 0 means
					// the id was not found in the new list.
					int selectedDevice = AppConfig.getInstance(this).getSelectedDevice();
					AppConfig.getInstance(this).setSelectedDevice(0);
					
					for (int i = 0; i < Application.getArray().length(); i++) {
						JSONObject device = Application.getArray().getJSONObject(i);
						if (selectedDevice == device.getInt("id")) {
							AppConfig.getInstance(this).setSelectedDevice(device.getInt("id"));
							AppConfig.getInstance(this).setSelectedDeviceName(device.getString("name"));
							AppConfig.getInstance(this).setSendCommand(device.getString("sendCommand"));
							AppConfig.getInstance(this).setSelectedDeviceModel(device.getInt("model"));
							AppConfig.getInstance(this).setSelectedDeviceSn(device.getString("sn"));
							if (device.has("hkgj")) AppConfig.getInstance(this).setHkgj(device.getString("hkgj"));
							if (device.has("dcom1")) AppConfig.getInstance(this).setDcom1(device.getString("dcom1"));
							if (device.has("dcom2")) AppConfig.getInstance(this).setDcom2(device.getString("dcom2"));
							if (device.has("arrears_tip")) AppConfig.getInstance(this).setArrearsTip(device.getString("arrears_tip"));
							// Status may look like "3-5". Only the part before the dash is parsed,
							// giving 3; a plain value is read as an int.
							if (device.getString("status").indexOf("-") >= 0)
								deviceStatus = Integer.parseInt(device.getString("status").split("-")[0]);
							else
								deviceStatus = device.getInt("status");
							// Statuses 1, 2 and 3 set device privacy to "1"; every other status
							// sets "0".
							if (deviceStatus == 1 || deviceStatus == 2 || deviceStatus == 3)
								AppConfig.getInstance(this).setDevicePrivacy("1");
							else
								AppConfig.getInstance(this).setDevicePrivacy("0");
							break;
						}
					}
					// Fallback to the first device when the old selection is absent. With an empty
					// list, the selection stays 0.
					if (AppConfig.getInstance(this).getSelectedDevice() == 0 && Application.getArray().length() > 0) {
						JSONObject device = Application.getArray().getJSONObject(0);
						AppConfig.getInstance(this).setSelectedDevice(device.getInt("id"));
						AppConfig.getInstance(this).setSelectedDeviceName(device.getString("name"));
						AppConfig.getInstance(this).setSendCommand(device.getString("sendCommand"));
						AppConfig.getInstance(this).setSelectedDeviceModel(device.getInt("model"));
						AppConfig.getInstance(this).setSelectedDeviceSn(device.getString("sn"));
						if (device.has("hkgj")) AppConfig.getInstance(this).setHkgj(device.getString("hkgj"));
						if (device.has("dcom1")) AppConfig.getInstance(this).setDcom1(device.getString("dcom1"));
						if (device.has("dcom2")) AppConfig.getInstance(this).setDcom2(device.getString("dcom2"));
						if (device.has("arrears_tip")) AppConfig.getInstance(this).setArrearsTip(device.getString("arrears_tip"));
						if (device.getString("status").indexOf("-") >= 0)
							deviceStatus = Integer.parseInt(device.getString("status").split("-")[0]);
						else
							deviceStatus = device.getInt("status");
						if (deviceStatus == 1 || deviceStatus == 2 || deviceStatus == 3)
							AppConfig.getInstance(this).setDevicePrivacy("1");
						else
							AppConfig.getInstance(this).setDevicePrivacy("0");
					}

					// Main opens after every successful list, including an empty one.
					Intent intent = new Intent();
					intent.setClass(this, Main.class);
					startActivity(intent);
					finish();
				} else {
					// State 2002 gets its own "no device" message; other failures get a generic
					// load error.
					if (state == 2002)
						Toast.makeText(this, R.string.msg_no_device, 3000).show();
					else
						Toast.makeText(this, R.string.msg_load_device, 3000).show();
				}
			}

		} catch (JSONException e) {

			// A missing or mistyped key anywhere above ends up here, and the handling stops
			// without a message to the user.
			e.printStackTrace();
		}
	}
	
	/**
	 * Back closes this screen directly and consumes the event; other keys keep their default
	 * handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		}
		else {

			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * getApplicationInfo throws NameNotFoundException when the package is absent, which is mapped
	 * to false.
	 */
	public boolean isGoogleMapsInstalled()
	{
	    try
	    {
	    	getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);
	        return true;
	    } 
	    catch(PackageManager.NameNotFoundException e)
	    {
	        return false;
	    }
	}
	/**
	 * Offers to bind a phone to the device. Binding opens BindPhoneAct with the ID and TypeID
	 * extras and closes this screen, while Close only dismisses. Every call in this file passes
	 * typeId 1.
	 */
	private void showBindPhoneDialog(final int deviceId, final int typeId) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);		
		builder.setMessage(R.string.msg_unbind_phone);
		builder.setTitle(R.string.title_unbind_phone);

		builder.setPositiveButton(R.string.lb_bind, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface di, int i) {
				di.dismiss();
				
				Intent intent = new Intent(Login.this, BindPhoneAct.class);
				intent.putExtra("ID", deviceId);
				intent.putExtra("TypeID", typeId);
				startActivity(intent);
				finish();
				
			}
		});

		builder.setNegativeButton(R.string.btn_close, new DialogInterface.OnClickListener() {
		
			public void onClick(DialogInterface di, int which) {
				di.dismiss();
			}
		});
		
		builder.create().show();
	}
}
