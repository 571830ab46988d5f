/*
 * Runs a help and service screen: each row opens a page, a dialog or a server request, and the
 * swipe gestures flip a ViewFlipper. onCreate assigns default page addresses, wires the rows and
 * then calls loadUrlConfig, so a GetUrl reply can replace those defaults later. Every
 * SoapRequester call registers this activity as listener, and onResult branches on the request
 * type each call passed in (8, 18, 11, 10 and the codes 1 and 2). Fields shared across these
 * paths, such as contactPhone, servicePhone, message and the URL fields, are written by replies
 * and read later by click handlers. onResume starts a polling thread and onPause interrupts it.
 */
package com.fw.gps.xinmai.gdchb.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.fw.gps.util.AppConfig;
import com.fw.gps.util.Application;
import com.fw.gps.util.SoapRequester;
import com.fw.gps.util.TextTruncator;
import com.fw.gps.xinmai.gdchb.R;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Marks API 23 as the target so that checkSelfPermission and requestPermissions pass lint;
 * requestRequiredPermissions returns early below that level, so those calls only run where they
 * exist.
 */
@TargetApi(Build.VERSION_CODES.M)
public class Service extends BaseActivity implements SoapRequester.ResultListener, GestureDetector.OnGestureListener {
	/**
	 * Both image buttons open the DeviceMessage activity; they are kept as two fields only because
	 * the layout has two separate buttons.
	 */
	private ImageButton deviceMessageShortcut;
	private ImageButton deviceMessageButton;
	
	LinearLayout installGuideLayout;
	LinearLayout usageModeLayout;
	LinearLayout troubleshootLayout;
	LinearLayout manualSupervisionLayout;
	LinearLayout watchVideoLayout;
	LinearLayout complaintLayout;
	LinearLayout customerServiceLayout;
	LinearLayout systemNoticeLayout;
	LinearLayout insuranceLayout;
	LinearLayout videoGuideLayout;
	LinearLayout businessLayout;
	LinearLayout lectureLayout;
	LinearLayout linkLayout;
	LinearLayout optionsLayout;
	

	LinearLayout versionLayout;
	LinearLayout phoneLayout;
	LinearLayout superiorInfoLayout;
	LinearLayout newProductLayout;
	LinearLayout hiddenLayout;
	LinearLayout productConfigLayout;
	
	/**
	 * Child pages that onFling steps through; it is found in onCreate before any touch can reach
	 * the gesture detector.
	 */
	private ViewFlipper viewFlipper;  
	private GestureDetector gestureDetector;
	/**
	 * Client from the platform SDK, created once in onCreate and used only by the customer service
	 * row to send its chat request.
	 */
	IWXAPI wxApi;
	
	/**
	 * Page addresses read at click time by the row listeners. onCreate sets defaults for most of
	 * them, and the type-8 branch of onResult overwrites a field only when the server sends a
	 * non-empty value for its key.
	 */
	private String installGuideUrl;
	private String usageModeUrl;
	private String troubleshootUrl;
	private String manualSupervisionUrl;
	private String watchVideoUrl;
	private String systemNoticeUrl;
	private String insuranceUrl;
	private String videoGuideUrl;
	private String businessUrl;
	private String lectureUrl;
	private String complaintUrl;
	private String linkUrl;
	private String optionsUrl;
	private String customerServiceUrl;
	private String newProductUrl;
	private String productConfigUrl;
	
	/**
	 * Polling thread for the current resume cycle; it stays null until the first onResume, which
	 * is why onPause checks for null before interrupting.
	 */
	private Thread refreshThread = null;
	
	/**
	 * Passed to requestPermissions so the system hands the same value back to
	 * onRequestPermissionsResult.
	 */
	private int requestCode = 1;
	/**
	 * Flipped by the type-2 branch of onResult each time that reply is exactly "1"; two such
	 * replies leave it at its starting value.
	 */
	private boolean featureEnabled;
	
	/**
	 * Created on the main thread while the activity is constructed, so it is bound to the main
	 * looper; refreshThread posts message 0 here every ten seconds while a device is selected.
	 */
	private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
  
        }
    };
    
    /**
     * Any one missing permission is enough to request all six in a single call. Because the
     * request uses requestCode, the result comes back to onRequestPermissionsResult.
     */
    private void requestRequiredPermissions(){
    	// Below API 23 permissions are granted at install time, and the checkSelfPermission API
    	// does not exist there.
    	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
			return;
		}
		
		boolean locationFind = (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
		boolean writing = (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
		boolean phoneInfo = (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED);
		boolean call = (checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED);
		boolean locationCoarse = (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
		boolean vibrate = (checkSelfPermission(Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED);
		if(locationFind && 
				writing && 
				phoneInfo &&
				call &&
				locationCoarse &&
				vibrate){
			return;
		}else{
			this.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, 
					Manifest.permission.WRITE_EXTERNAL_STORAGE, 
					Manifest.permission.READ_PHONE_STATE,
					Manifest.permission.CALL_PHONE,
					Manifest.permission.ACCESS_COARSE_LOCATION,
					Manifest.permission.VIBRATE}, requestCode);
		}
    }
    
    /**
     * Sends GetUrl with an empty parameter map. The 8 passed to the requester matches the branch
     * in onResult marked GetUrl, which is where the reply is applied.
     */
    private void loadUrlConfig(){
		String method = "GetUrl";
    	SoapRequester soapRequester = new SoapRequester(this, 
    			8,
    			null,
    			method);
    	HashMap<String, Object> parameters = new HashMap<String, Object>();

    	soapRequester.addListener(this);
		soapRequester.startRequest(parameters);
    }
    
    /**
     * Returns the device brand, for example the value the manufacturer sets; the version check
     * sends it as "PhoneModel".
     */
    public static String getPhoneBrand() {  
        return android.os.Build.BRAND;  
    }
	
	/**
	 * Single entry point for every request this activity starts; requestType selects the branch.
	 * Types 1 and 2 compare the raw result string, while types 8, 18, 11 and 10 parse JSON.
	 * Malformed JSON, or a missing "state" or "isUpdate", throws JSONException; it is caught at
	 * the end and printed, and the branch stops without changing any more fields.
	 */
	@Override
	public void onResult(String methodName, int requestType, String result) {
		try {
			// Only the exact string "1" counts; any other reply, including "0", leaves
			// featureEnabled unchanged.
			if(requestType == 2){
				if(result.equals("1")){
					featureEnabled = !featureEnabled;
				}
			}else if(requestType == 8){ // GetUrl
				// A "state" other than 0 skips every key, so all URL fields keep the values they
				// already had.
				JSONObject json = new JSONObject(result);
				if(json.getInt("state") == 0){
					// Each key is checked for presence and for non-empty text before it is copied.
					// For example, {"state":0,"novice_guide":""} leaves installGuideUrl at the
					// default set in onCreate.
					if(json.has("novice_guide")){
						if(json.getString("novice_guide").length() > 0){
							installGuideUrl = json.getString("novice_guide");
						}
					}
					if(json.has("usage_mode")){
						if(json.getString("usage_mode").length() > 0){
							usageModeUrl = json.getString("usage_mode");
						}
					}
					if(json.has("troubleshooting")){
						if(json.getString("troubleshooting").length() > 0){
							troubleshootUrl = json.getString("troubleshooting");
						}
					}
					if(json.has("contact_dealer")){
						if(json.getString("contact_dealer").length() > 0){
							
						}
					}
					if(json.has("new_product_release")){
						if(json.getString("new_product_release").length() > 0){
							newProductUrl = json.getString("new_product_release");
						}
					}
					// The key "yaoshipeizhi" is used as it stands and fills productConfigUrl,
					// which the product config row passes to Web.
					if(json.has("yaoshipeizhi")){
						if(json.getString("yaoshipeizhi").length() > 0){
							productConfigUrl = json.getString("yaoshipeizhi");
						}
					}
					if(json.has("national_installation")){
						if(json.getString("national_installation").length() > 0){
							
						}
					}
					if(json.has("positioning_detection")){
						if(json.getString("positioning_detection").length() > 0){
							
						}
					}
					if(json.has("manual_supervision")){
						if(json.getString("manual_supervision").length() > 0){
							manualSupervisionUrl = json.getString("manual_supervision");
						}
					}
					// The keys "xitonggonggao" and "diuchebaopei" fill systemNoticeUrl and
					// insuranceUrl in the same present-and-non-empty way.
					if(json.has("xitonggonggao")){
						if(json.getString("xitonggonggao").length() > 0){
							systemNoticeUrl = json.getString("xitonggonggao");
						}
					}
					if(json.has("diuchebaopei")){
						if(json.getString("diuchebaopei").length() > 0){
							insuranceUrl = json.getString("diuchebaopei");
						}
					}
					if(json.has("watch_the_video")){
						if(json.getString("watch_the_video").length() > 0){
							watchVideoUrl = json.getString("watch_the_video");
						}
					}
					if(json.has("business_cooperation")){
						if(json.getString("business_cooperation").length() > 0){
							businessUrl = json.getString("business_cooperation");
						}
					}
					if(json.has("knowledge_lecture")){
						if(json.getString("knowledge_lecture").length() > 0){
							lectureUrl = json.getString("knowledge_lecture");
						}
					}
					if(json.has("complaint_suggestions")){
						if(json.getString("complaint_suggestions").length() > 0){
							complaintUrl = json.getString("complaint_suggestions");
						}
					}
				}
			}else if(requestType == 18){ // GetSuperiorInfo
				// Builds a dialog of five label/value rows (phone, contact, "wexin", notes,
				// address) from the reply. A field that is missing or empty leaves its value
				// TextView blank, but the row is still added.
				JSONObject json = new JSONObject(result);
				if(json.getInt("state") == 0){
					final AlertDialog.Builder builder = new AlertDialog.Builder(this);
					// Replaces the shared dialogContainer with a fresh view on each reply, so each
					// dialog gets its own children and no view is added to a second parent.
					dialogContainer = new LinearLayout(this);
					dialogContainer.setOrientation(LinearLayout.VERTICAL);
					dialogContainer.setPadding(50, 20, 50, 0);
					
					// The same pattern repeats for all five rows: a RelativeLayout with weight 1
					// and a 30 px left margin, the label pinned left and the value pinned right
					// with 100 px left and 20 px right margins. setTextSize(12) is read as sp.
					LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
			                LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,1);
			        titleParams.setMargins(30, 5, 0, 0);
			        
			        RelativeLayout layout1 = new RelativeLayout(this);
			        TextView txt1 = new TextView(this);
			        txt1.setText(R.string.contact_4s);
			        TextView contact1 = new TextView(this);
			        contact1.setTextSize(12);
			        if(json.has("phone")){
			        	if(json.getString("phone").length() > 0){
			        		contact1.setText(TextTruncator.truncate(50, json.getString("phone")));
			        		// Stores the same truncated text that is shown, so a tap dials exactly
			        		// what the user sees. When "phone" is missing or empty, contactPhone
			        		// keeps whatever an earlier reply left in it.
			        		contactPhone = TextTruncator.truncate(50, json.getString("phone"));
			        	}
			        }

			        dialogContainer.addView(layout1, titleParams);
			        RelativeLayout.LayoutParams tvPar1 = new RelativeLayout.LayoutParams(
			                LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			        tvPar1.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
			        tvPar1.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
			        tvPar1.setMargins(0, 0, 0, 0);

			        RelativeLayout.LayoutParams tvPar11 = new RelativeLayout.LayoutParams(
			                LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			        tvPar11.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
			        tvPar11.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
			        tvPar11.setMargins(100, 0, 20, 0);

			        layout1.addView(txt1, tvPar1);
			        layout1.addView(contact1, tvPar11);
			        
			        LinearLayout.LayoutParams titleParams2 = new LinearLayout.LayoutParams(
			                LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,1);
			        titleParams2.setMargins(30, 5, 0, 0);
			        
			        RelativeLayout layout2 = new RelativeLayout(this);
			        TextView txt2 = new TextView(this);
			        txt2.setText(R.string.patch_concat);
			        TextView contact2 = new TextView(this);
			        contact2.setTextSize(12);
			        if(json.has("contact")){
			        	if(json.getString("contact").length() > 0){
			        		contact2.setText(TextTruncator.truncate(50, json.getString("contact")));
			        	}
			        }

			        dialogContainer.addView(layout2, titleParams2);
			        RelativeLayout.LayoutParams tvPar2 = new RelativeLayout.LayoutParams(
			                LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			        tvPar2.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
			        tvPar2.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
			        tvPar2.setMargins(0, 0, 0, 0);

			        RelativeLayout.LayoutParams tvPar21 = new RelativeLayout.LayoutParams(
			                LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			        tvPar21.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
			        tvPar21.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
			        tvPar21.setMargins(100, 0, 20, 0);

			        layout2.addView(txt2, tvPar2);
			        layout2.addView(contact2, tvPar21);
			        
			        LinearLayout.LayoutParams titleParams3 = new LinearLayout.LayoutParams(
			                LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,1);
			        titleParams3.setMargins(30, 5, 0, 0);
			        
			        RelativeLayout layout3 = new RelativeLayout(this);
			        TextView txt3 = new TextView(this);
			        txt3.setText(R.string.wx_account);
			        TextView contact3 = new TextView(this);
			        contact3.setTextSize(12);
			        if(json.has("wexin")){
			        	if(json.getString("wexin").length() > 0){
			        		contact3.setText(TextTruncator.truncate(50, json.getString("wexin")));
			        	}
			        }

			        dialogContainer.addView(layout3, titleParams3);
			        RelativeLayout.LayoutParams tvPar3 = new RelativeLayout.LayoutParams(
			                LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			        tvPar3.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
			        tvPar3.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
			        tvPar3.setMargins(0, 0, 0, 0);

			        RelativeLayout.LayoutParams tvPar31 = new RelativeLayout.LayoutParams(
			                LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			        tvPar31.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
			        tvPar31.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
			        tvPar31.setMargins(100, 0, 20, 0);

			        layout3.addView(txt3, tvPar3);
			        layout3.addView(contact3, tvPar31);
			        
			        LinearLayout.LayoutParams titleParams4 = new LinearLayout.LayoutParams(
			                LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,1);
			        titleParams4.setMargins(30, 5, 0, 0);
			        
			        RelativeLayout layout4 = new RelativeLayout(this);
			        TextView txt4 = new TextView(this);
			        txt4.setText(R.string.note);
			        TextView contact4 = new TextView(this);
			        contact4.setTextSize(12);
			        if(json.has("notes")){
			        	if(json.getString("notes").length() > 0){
			        		contact4.setText(TextTruncator.truncate(50, json.getString("notes")));
			        	}
			        }

			        dialogContainer.addView(layout4, titleParams4);
			        RelativeLayout.LayoutParams tvPar4 = new RelativeLayout.LayoutParams(
			                LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			        tvPar4.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
			        tvPar4.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
			        tvPar4.setMargins(0, 0, 0, 0);

			        RelativeLayout.LayoutParams tvPar41 = new RelativeLayout.LayoutParams(
			                LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			        tvPar41.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
			        tvPar41.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
			        tvPar41.setMargins(100, 0, 20, 0);

			        layout4.addView(txt4, tvPar4);
			        layout4.addView(contact4, tvPar41);
			        
			        LinearLayout.LayoutParams titleParams5 = new LinearLayout.LayoutParams(
			                LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,1);
			        titleParams5.setMargins(30 , 5 , 0 , 0);
			        
			        RelativeLayout layout5 = new RelativeLayout(this);
			        TextView txt5 = new TextView(this);
			        txt5.setText(R.string.address);
			        TextView contact5 = new TextView(this);
			        contact5.setTextSize(12);
			        if(json.has("address")){
			        	if(json.getString("address").length() > 0){
			        		contact5.setText(TextTruncator.truncate(50, json.getString("address")));
			        	}
			        }
			        
			        dialogContainer.addView(layout5, titleParams5);
			        RelativeLayout.LayoutParams tvPar5 = new RelativeLayout.LayoutParams(
			        		LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			        tvPar5.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
			        tvPar5.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
			        tvPar5.setMargins(0, 0, 0, 0);
			        
			        RelativeLayout.LayoutParams tvPar51 = new RelativeLayout.LayoutParams(
			        		LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			        tvPar51.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			        tvPar51.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			        tvPar51.setMargins(100,0,20,0);
			        
			        layout5.addView(txt5, tvPar5);
			        layout5.addView(contact5, tvPar51);

			        // Only the phone value is clickable. ACTION_DIAL opens the dialer with the
			        // number filled in and places no call, so it needs no CALL_PHONE grant; any
			        // exception from starting it, such as no dialer being installed, is printed
			        // and ignored.
			        contact1.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							if(contactPhone != ""){
								// The length check stops an empty number from opening the dialer
								// with a bare "tel:" address.
								if(contactPhone.length() > 0){
									try {
								 		Intent intent = new Intent(Intent.ACTION_DIAL); 
								 		Uri data = Uri.parse("tel:" + contactPhone); 
								 		intent.setData(data); 
								 		startActivity(intent);
								 	} catch (Exception e) { 
							 			e.printStackTrace(); 
									}
								}	
							}
						}
			        });
					// The dialog is built and shown each time a type-18 reply arrives, so every
					// tap on the superior row produces a new dialog.
					builder.setTitle(R.string.superior_information).setView(dialogContainer);
					builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
			}else if(requestType == 1){
				// Each of the codes "-1" to "-5" shows its own toast; any other result, including
				// success values, shows nothing.
				if(result.equals("-1"))
				{
					Toast.makeText(Service.this, R.string.error_data, 3000).show();
				}
				else if(result.equals("-2"))
				{
					Toast.makeText(Service.this, R.string.only_limit, 3000).show();
				}
				else if(result.equals("-3")){
					Toast.makeText(Service.this, R.string.model_wrong, 3000).show();
				}else if(result.equals("-4")){
					Toast.makeText(Service.this, R.string.export_data_error, 3000).show();
				}else if(result.equals("-5")){
					Toast.makeText(Service.this, 2131689754, 3000).show();
				}
			}else if(requestType == 11){ // GetContactUs
				// Stores the contact phone and message that the phone-number row dialog reads
				// later. Each value is replaced only when the reply carries it as non-empty text.
				JSONObject json = new JSONObject(result);
				if(json.getInt("state") == 0){
					if(json.has("phone")){
						if(json.getString("phone").length() > 0){
							servicePhone = json.getString("phone");
						}
					}
					if(json.has("msg")){
						if(json.getString("msg").length() > 0){
							message = json.getString("msg");
						}
					}
				}
			}else if(requestType == 10){ // GetAPPVersion
				// An "isUpdate" of 0 means the app is up to date. Any other value opens
				// "updateURL" with ACTION_VIEW, so an external handler shows it. If "updateURL" is
				// missing or empty, the same up-to-date toast is shown, for example for
				// {"isUpdate":1,"updateURL":""}.
				JSONObject json = new JSONObject(result);
				if(json.getInt("isUpdate") == 0){
					Toast.makeText(this, R.string.version_to_new, 3000).show();
				}else{
					if(json.has("updateURL")){
						if(json.getString("updateURL").length() > 0){
							Uri uri = Uri.parse(json.getString("updateURL")); 
							Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
							startActivity(intent);
						}else{
							Toast.makeText(this, R.string.version_to_new, 3000).show();
						}
					}else{
						Toast.makeText(this, R.string.version_to_new, 3000).show();
					}
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shared by the superior-info dialog and the phone dialog; whichever was built last owns it.
	 */
	private LinearLayout dialogContainer;
	/**
	 * contactPhone is filled by the type-18 reply, servicePhone and message by the type-11 reply,
	 * and appVersion by the version row just before it sends its request.
	 */
	String contactPhone;
	String servicePhone;
	String message;
	String appVersion;
	
	/**
	 * Sends GetContactUs as type 11. Login type 0 sends the user id as "ID"; any other login type
	 * sends the selected device instead. "TypeID" carries the login type so the server knows which
	 * kind of ID it received.
	 */
	protected void requestContactUs(){
		String method = "GetContactUs";
		SoapRequester soapRequester = new SoapRequester(this, 11, 
				null, 
				method);
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		if(AppConfig.getInstance(this).getLoginType() == 0){
			parameters.put("ID", AppConfig.getInstance(this).getUserId());
		}else{
			parameters.put("ID", AppConfig.getInstance(this).getSelectedDevice());
		}
		
		parameters.put("TypeID", AppConfig.getInstance(this).getLoginType());
		soapRequester.addListener(this);
		soapRequester.startRequest(parameters);
	}
	
	/**
	 * Same ID rule as requestContactUs, plus the stored time zone, sent as type 18. It runs on
	 * every tap of the superior row, so each tap costs one network round trip before the dialog
	 * appears.
	 */
	protected void requestSuperiorInfo(){
		String method = "GetSuperiorInfo";
		SoapRequester soapRequester = new SoapRequester(this, 
				18,
				null, 
				method);
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		if(AppConfig.getInstance(this).getLoginType() == 0){
			parameters.put("ID", AppConfig.getInstance(this).getUserId());
		}else{
			parameters.put("ID", AppConfig.getInstance(this).getSelectedDevice());
		}
		
		parameters.put("TimeZones", AppConfig.getInstance(this).getTimeZone());
		parameters.put("TypeID", AppConfig.getInstance(this).getLoginType());
		soapRequester.addListener(this);
		soapRequester.startRequest(parameters);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; the platform rejects window features requested after
		// content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.service);
		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		
		wxApi = WXAPIFactory.createWXAPI(this, Application.WX_APP_ID);
		
		// The activity is its own listener, and onTouchEvent feeds it events so that onFling can
		// flip pages.
		gestureDetector = new GestureDetector(this);
		
		// defaults, replaced by the server's GetUrl response when present
		installGuideUrl = "http://help.example/c/anzhuangzhidao.html";
		usageModeUrl = "http://help.example/c/shiyongfangshi.html";
		troubleshootUrl = "http://help.example/c/guzhangpaicha.html";
		manualSupervisionUrl = "http://help.example/c/rengongjianguan.html";
		watchVideoUrl = "http://help.example/c/guankanshipin.html";
		systemNoticeUrl = "http://help.example/c/xitonggonggao.html?rn=1";
		insuranceUrl = "http://help.example/c/diuchebaopei.html?rn=1";
		videoGuideUrl = "http://help.example/c/guankanshipin.html";
		businessUrl = "http://help.example/c/shangwuhezuo.html";
		lectureUrl = "http://help.example/c/zhishijiangzuo.html";
		complaintUrl = "http://help.example/a/tou-su-jian-yi.html?rn=20221117";
		customerServiceUrl = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";
		newProductUrl = "http://help.example/c/xinpinfabu.html?&rn=1";
		productConfigUrl = "http://help.example/c/yaoshipeizhi.html?&rn=1";
		
		// Rows that open Web pass "url" and "title" extras. The URL field is read when the row is
		// clicked, not when the listener is created, so a GetUrl reply that arrives after onCreate
		// still takes effect.
		newProductLayout = (LinearLayout) this.findViewById(R.id.linear_new_product);
		newProductLayout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("url", newProductUrl);
				intent.putExtra("title", getResources().getString(R.string.new_product_release));
				intent.setClass(Service.this, Web.class);
				startActivity(intent);
			}
			
		});
		
		// hiddenLayout needs no listener; it must be found here because onResume, which always
		// follows onCreate, sets its visibility through updateLayoutVisibility.
		hiddenLayout = (LinearLayout)this.findViewById(R.id.linear_hidden);
		productConfigLayout = (LinearLayout) this.findViewById(R.id.linear_product_config);
		productConfigLayout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("url", productConfigUrl);
				intent.putExtra("title", getResources().getString(R.string.product_config));
				intent.setClass(Service.this, Web.class);
				startActivity(intent);
			}
			
		});
		
		// Opens no page directly; the dialog is built in onResult once the type-18 reply arrives.
		superiorInfoLayout = (LinearLayout) this.findViewById(R.id.linear_superior_information);
		superiorInfoLayout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				requestSuperiorInfo();
			}
			
		});
		installGuideLayout = (LinearLayout) this.findViewById(R.id.linear_install_guide);
		installGuideLayout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("url", installGuideUrl);
				intent.putExtra("title", getResources().getString(R.string.install_guide));
				intent.setClass(Service.this, Web.class);
				startActivity(intent);
			}
			
		});
		
		usageModeLayout = (LinearLayout) this.findViewById(R.id.linear_usage_mode);
		usageModeLayout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("url", usageModeUrl);
				intent.putExtra("title", getResources().getString(R.string.usage_mode));
				intent.setClass(Service.this, Web.class);
				startActivity(intent);
			}
			
		});
		
		troubleshootLayout = (LinearLayout) this.findViewById(R.id.linear_troubleshoot);
		troubleshootLayout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("url", troubleshootUrl);
				intent.putExtra("title", getResources().getString(R.string.troubleshoot));
				intent.setClass(Service.this, Web.class);
				startActivity(intent);
			}
			
		});
		
		manualSupervisionLayout = (LinearLayout) this.findViewById(R.id.linear_manual_supervision);
		manualSupervisionLayout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("url", manualSupervisionUrl);
				intent.putExtra("title", getResources().getString(R.string.manual_supervision));
				intent.setClass(Service.this, Web.class);
				startActivity(intent);
			}
			
		});
		
		watchVideoLayout = (LinearLayout) this.findViewById(R.id.linear_watch_video);
		watchVideoLayout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("url", watchVideoUrl);
				intent.putExtra("title", getResources().getString(R.string.watch_the_video));
				intent.setClass(Service.this, Web.class);
				startActivity(intent);
			}
			
		});
		// Opens complaintUrl with ACTION_VIEW in an outside handler instead of the Web activity.
		complaintLayout = (LinearLayout) this.findViewById(R.id.linear_complaint_proposal);
		complaintLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse(complaintUrl); 
				Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
				startActivity(intent);
			}
		});
		
		// Sends a customer service chat request through wxApi with a fixed corpId. No GetUrl key
		// maps to customerServiceUrl, so the default set above is always what is sent.
		customerServiceLayout = (LinearLayout) this.findViewById(R.id.linear_custom_service);
		customerServiceLayout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
				req.corpId = "YOUR_CORP_ID";
				req.url = customerServiceUrl;
				wxApi.sendReq(req);
			}
			
		});
		
		systemNoticeLayout = (LinearLayout) this.findViewById(R.id.linear_system_notice);
		systemNoticeLayout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("url", systemNoticeUrl);
				intent.putExtra("title", getResources().getString(R.string.system_notice));
				intent.setClass(Service.this, Web.class);
				startActivity(intent);
			}
			
		});
		
		insuranceLayout = (LinearLayout) this.findViewById(R.id.linear_insurance);
		insuranceLayout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("url", insuranceUrl);
				intent.putExtra("title", getResources().getString(R.string.insurance));
				intent.setClass(Service.this, Web.class);
				startActivity(intent);
			}
			
		});
		
		// Uses the same title string as the watch-video row, but reads videoGuideUrl, which GetUrl
		// never updates, while watchVideoUrl does follow the server.
		videoGuideLayout = (LinearLayout) this.findViewById(R.id.linear_video_guide);
		videoGuideLayout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("url", videoGuideUrl);
				intent.putExtra("title", getResources().getString(R.string.watch_the_video));
				intent.setClass(Service.this, Web.class);
				startActivity(intent);
			}
			
		});
		
		businessLayout = (LinearLayout) this.findViewById(R.id.linear_business);
		businessLayout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("url", businessUrl);
				intent.putExtra("title", getResources().getString(R.string.business));
				intent.setClass(Service.this, Web.class);
				startActivity(intent);
			}
			
		});
		
		lectureLayout = (LinearLayout) this.findViewById(R.id.linear_lecture);
		lectureLayout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("url", lectureUrl);
				intent.putExtra("title", getResources().getString(R.string.knowledge_lecture));
				intent.setClass(Service.this, Web.class);
				startActivity(intent);
			}
			
		});
		
		linkLayout = (LinearLayout) this.findViewById(R.id.linear_link);
		linkLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without an address there is nothing to open.
				if (linkUrl == null) {
					return;
				}
				Uri uri = Uri.parse(linkUrl); 
				Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
				startActivity(intent);
			}
		});
		
		optionsLayout = (LinearLayout) this.findViewById(R.id.linear_options);
		optionsLayout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("url", optionsUrl);
				intent.putExtra("title", getResources().getString(R.string.options));
				intent.setClass(Service.this, Web.class);
				startActivity(intent);
			}
			
		});
		

		// Reads the installed versionName, then sends GetAPPVersion as type 10. If the package
		// lookup throws, appVersion keeps its earlier value (null on the first tap) and the
		// request is still sent. Service.this is used because inside the anonymous listener "this"
		// means the listener.
		versionLayout = (LinearLayout) this.findViewById(R.id.linear_version);
		versionLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
			 		PackageManager manager = getPackageManager();
			 		PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			 		appVersion = info.versionName;
			 	} catch (Exception e) { 
		 			e.printStackTrace(); 
				}
		 	
	 			String method = "GetAPPVersion";
	 			SoapRequester soapRequester = new SoapRequester(Service.this, 
	 					10,
	 					null, 
	 					method);
	 			HashMap<String, Object> parameters = new HashMap<String, Object>();
	 			parameters.put("PhoneModel", getPhoneBrand());
	 			parameters.put("LoginAPP", "android");
	 			parameters.put("DeviceID", AppConfig.getInstance(Service.this).getSelectedDevice());
	 			parameters.put("APPVersion", appVersion);
	 			soapRequester.addListener(Service.this);
	 			soapRequester.startRequest(parameters);
			}
		});
		
		// Shows the message saved from the type-11 reply; tapping the text opens the dialer with
		// servicePhone. Until that reply arrives, the dialog has no server text to show.
		phoneLayout = (LinearLayout) this.findViewById(R.id.linear_phone_number);
		phoneLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(Service.this);
				// Reassigns the shared dialogContainer, just as the superior-info dialog does, so
				// the new dialog gets a container with no parent.
				dialogContainer = new LinearLayout(Service.this);
				dialogContainer.setOrientation(LinearLayout.VERTICAL);
				dialogContainer.setPadding(50, 20, 50, 0);
				
		        TextView txt1 = new TextView(Service.this);
		        txt1.setText(message);

		        dialogContainer.addView(txt1);
				builder.setTitle(R.string.contact_information).setView(dialogContainer);

				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				
			       txt1.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
								try {
								 	Intent intent = new Intent(Intent.ACTION_DIAL); 
								 	Uri data = Uri.parse("tel:" + servicePhone); 
								 	intent.setData(data); 
								 	startActivity(intent);
								} catch (Exception e) { 
							 		e.printStackTrace(); 
								}
						}
			        });
				
				AlertDialog alert = builder.create();
				alert.show(); 
			}
		});
		
		deviceMessageButton = (ImageButton) this.findViewById(R.id.device_message_button);
		deviceMessageButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Service.this, DeviceMessage.class);
				startActivity(intent);
			}
		});
		
		deviceMessageShortcut = (ImageButton) this.findViewById(R.id.device_message_shortcut);
		deviceMessageShortcut.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Service.this, DeviceMessage.class);
				startActivity(intent);
			}
		});
		
		// The defaults and listeners are all in place before these three calls, so a fast reply
		// only overwrites fields and cannot be undone by later setup.
		loadUrlConfig();
		
		requestRequiredPermissions();
		requestContactUs();
	}
	
	/**
	 * Returning true tells GestureDetector to keep tracking the touch; if it returned false,
	 * onFling would never be reported.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	/**
	 * Only horizontal travel decides the result; velocity is ignored. Down at x=400 and up at
	 * x=250 gives 150, which is more than 100, so the next page slides in from the right. The
	 * reverse move gives -150 and shows the previous page. Any travel within 100 px either way
	 * returns false.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if(e1.getX() - e2.getX() > 100){
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
			viewFlipper.showNext();
			return true;
		}else if(e1.getX() - e2.getX() < -100){
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
			viewFlipper.showPrevious();
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Long presses, scrolls, show-press and single taps are not used; the boolean callbacks return
	 * false so those events stay unconsumed.
	 */
	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	/**
	 * Back finishes this screen and consumes the key; every other key goes to the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Interrupting makes Thread.sleep in the loop throw InterruptedException, which ends run. If
	 * the interrupt lands between sleeps, the interrupt flag makes the next sleep throw at once.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if(null != refreshThread){
			refreshThread.interrupt();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
		if(grantResults.length == 1){
			int grantResult = grantResults[0];
		}
	}

	/**
	 * Refreshes visibility, then starts a new polling thread for this resume cycle; the previous
	 * one was interrupted in onPause, so normally only one thread polls at a time.
	 */
	@Override
	protected void onResume() {
		super.onResume();	
		updateLayoutVisibility();
		refreshThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
	                while (true) {
	                	// Checks AppConfig from the background thread every 10000 ms and posts
	                	// message 0 only while a device id greater than 0 is selected.
	                	if(AppConfig.getInstance(Service.this).getSelectedDevice()>0){
	                		messageHandler.sendEmptyMessage(0);
	                	}
	                	Thread.sleep(10000);
	                }
	            } catch (InterruptedException e) {
	                e.printStackTrace();
	            }
			}
		});
		refreshThread.start();
	}
	
	/**
	 * The activity only receives touches that no child view consumed, so swipes that start on
	 * clickable rows may never reach the detector.
	 */
	@Override
    public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
    }
	
	/**
	 * Runs on every onResume, so hiddenLayout's visibility is recomputed from the device model
	 * currently selected in AppConfig.
	 */
	public void updateLayoutVisibility(){
		if(AppConfig.getInstance(this).getSelectedDeviceModel() == 1105){
			hiddenLayout.setVisibility(View.GONE);
		}else{
			hiddenLayout.setVisibility(View.GONE);
		}
	}
}
