/*
 * Runs a screen for buying data packages for the selected device and paying for them through
 * WeChat. onCreate sends requestPayType(0); the SOAP reply arrives in onResult, which fills the QR
 * code, serial number and two package buttons, and enables the pay button. The pay button sends a
 * WxPay request with type 2, and onResult turns that reply into a WeChat PayReq. onResult branches
 * on the request type: 0 and 1 are the values requestPayType is called with, and 2 is the payment.
 * The package fields and currentPayType are shared between onResult and the click handlers, so the
 * pay button depends on a successful earlier reply.
 */
package com.fw.gps.xinmai.gdchb.activity;

import android.Manifest.permission;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.FileUtils;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.gps.util.Application;
import com.fw.gps.util.ImageLoadListener;
import com.fw.gps.util.AppConfig;
import com.fw.gps.util.SoapRequester;
import com.fw.gps.xinmai.gdchb.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SoapRequester.ResultListener, and every request started here adds this activity as
 * listener, so all server replies go to onResult.
 */
public class SMSActivity extends BaseActivity implements SoapRequester.ResultListener {
    private RadioButton radioFirst;
    private RadioButton radioSecond;
    /**
     * Used only for payment: registerApp must return true before sendReq is called in onResult.
     */
    IWXAPI wxApi;
    private TextView titleView;
    private TextView qrCodeTextView;
    private TextView tipView;
    private ImageView qrCodeImage;
    Button payButton;
    /**
     * The payType string sent as PayType to WxPay. It is set by onResult or by the package
     * buttons, and the pay button compares it with "2" to pick which package value is charged.
     */
    String currentPayType;
    /**
     * Taken from the "sn" field of any reply; tapping the code text copies it to the clipboard.
     */
    String serialNumber;
    /**
     * The four package fields come from packages[0], and the second-package fields from
     * packages[1]. The values are later parsed with Integer.valueOf, so they must be plain integer
     * strings.
     */
    String firstPackageValue;
    String secondPackageValue;
    String firstPackageTitle;
    String secondPackageTitle;
    String firstPayType;
    String secondPayType;
    String selectedPayAmount;
    /**
     * A whole-unit amount: the pay button multiplies it by 100 for TotalFee.
     */
    int totalAmount;
    /**
     * Used only to open the customer-service chat from the dialog that onResult shows when the
     * reply carries "kf" set to "1".
     */
    com.tencent.mm.opensdk.openapi.IWXAPI wxOpenApi;
    WXOpenCustomerServiceChat.Req  customerServiceReq;


    /**
     * Listens for the action that onCreate registers and enables the pay button again when a
     * matching broadcast arrives.
     */
    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            //判断广播是否是本程序发出的
            if (intent.getAction().equals("com.fw.gps.xinmai.gdchb.activity"+"_"+SMSActivity.this.getClass().getSimpleName().toLowerCase())) {
                if(intent.getIntExtra("Result",0)== 1){
                    payButton.setEnabled(true);
                }
                else{
                    payButton.setEnabled(true);
                }

            }
        }
    };
    /**
     * Below API 23 runtime permissions don't exist, so it returns true. Otherwise it returns false
     * and starts the permission request, and onRequestPermissionsResult retries the save once the
     * permission is granted.
     */
    private boolean checkStoragePermission(){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            int checkPermission =  checkSelfPermission(permission.WRITE_EXTERNAL_STORAGE);
            if( checkPermission != PackageManager.PERMISSION_GRANTED){
                requestPermissions(new String[]{permission.WRITE_EXTERNAL_STORAGE},permissionRequestCode);
                return false;
            }
            return true;
        }
        return true;
    }
     /**
      * Request code checked again in onRequestPermissionsResult to tell this request apart.
      */
     private int permissionRequestCode=1;
    /**
     * Writes the bitmap as quality-100 JPEG into f and recycles it, so callers must not use the
     * bitmap afterwards. It then publishes the file to the gallery: on Android Q and newer it
     * copies it into MediaStore under DCIM, and on older versions it asks the media scanner to
     * index the path.
     */
    private void saveBitmapToFile(Bitmap bitmap, File f){

        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(f));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.close();
            if(!bitmap.isRecycled()){
                bitmap.recycle();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        //刷新相册
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME,f.getName());
            values.put(MediaStore.Images.Media.MIME_TYPE,"image/*");
            values.put(MediaStore.Images.Media.RELATIVE_PATH,Environment.DIRECTORY_DCIM);
            ContentResolver resolver = getContentResolver();
            Uri insert = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);

            // If MediaStore refuses the row, the private copy in f stays but nothing shows in the
            // gallery.
            if(insert==null){
                return;
            }
            try {
                OutputStream os = resolver.openOutputStream(insert);
                FileInputStream inputStream = new FileInputStream(f);
                // FileUtils.copy is an API 29 call, so it only runs inside this Q-or-newer branch.
                FileUtils.copy(inputStream,os);
                inputStream.close();
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }else{
            // The scan-completed callback is empty, so nothing waits for indexing to finish.
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{f.getAbsolutePath()},
                    new String[]{"image/jpeg"}, (path, uri) -> {


                    });
        }

    }
    /**
     * Decodes a drawable bundled with the app and saves it under a fixed name in the app-specific
     * Pictures directory. The file is written only if it doesn't exist yet, so the first save is
     * kept. Both branches show the same toast with the path.
     */
    private void saveQrCodeImage(){
        Bitmap qrcodeBitmap = BitmapFactory.decodeResource(getResources(), 2131165680);
        File f = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),"cab_sms_qrcode.jpg");
        if(!f.exists()){
            try {
                // If createNewFile throws, the image isn't written and no toast appears; only the
                // stack trace is printed.
                f.createNewFile();
                saveBitmapToFile(qrcodeBitmap,f);
                Toast.makeText(SMSActivity.this,getResources().getString(R.string.alarm_save_page)+"\n"+f.getPath(),Toast.LENGTH_LONG).show();
            } catch (IOException e) {
                e.printStackTrace();
            }


        }
        else{
            Toast.makeText(SMSActivity.this,getResources().getString(R.string.alarm_save_page)+"\n"+f.getPath(),Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Calls the GetPayType3 SOAP method with the selected device and type. The same type goes to
     * the SoapRequester constructor, and the reply is handled by onResult.
     */
    private void requestPayType(int type){
        SoapRequester request = new SoapRequester(SMSActivity.this, type,true,"GetPayType3");
        HashMap<String, Object> params = new HashMap<>();
        params.put("DeviceID", AppConfig.getInstance(SMSActivity.this).getSelectedDevice());
        params.put("PayType", type);
        request.addListener(this);
        request.startRequest(params);
    }
    /**
     * Parses the reply JSON. It applies qrCode, sn and qrCodeUrl for every request type first,
     * then branches on requestType: 2 pays, 0 loads the first tab and 1 loads the second tab.
     */
    @Override
    public void onResult(String methodName, int requestType, String result) {
        try {
            JSONObject jObj = new JSONObject(result);
            // A missing "state" throws here, so the catch at the end skips the whole reply and the
            // UI stays as it was.
            int state = jObj.getInt("state");

            if(jObj.has("qrCode")){
                qrCodeTextView.setText(jObj.getString("qrCode"));
            }
            if(jObj.has("sn")){
                serialNumber = jObj.getString("sn");

            }
            // The image is loaded only for a non-empty URL, so an empty qrCodeUrl keeps whatever
            // image was shown before.
            if(jObj.has("qrCodeUrl")&&jObj.getString("qrCodeUrl").length()>0){
                if(jObj.getString("qrCodeUrl")!=null){
                    ImageLoader.getInstance().displayImage(jObj.getString("qrCodeUrl"), qrCodeImage, new ImageLoadListener());

                }
            }
            // Payment reply: with state 0 the prepay fields are copied into a WeChat PayReq; any
            // other state only shows the server's msg.
            if(requestType==2){
                if (state == 0) {//支付
                    PayReq request = new PayReq();
                    request.appId = Application.WX_APP_ID;
                    request.partnerId = jObj.getString("partnerid");
                    request.prepayId= jObj.getString("prepay_id");
                    request.nonceStr= jObj.getString("nonce_str");
                    request.timeStamp= jObj.getString("timestamp");
                    request.packageValue = jObj.getString("package");
                    request.sign= jObj.getString("sign");
                    // The app is registered with its app id right before sending; if registration
                    // returns false the payment request is dropped silently.
                    if(wxApi.registerApp(Application.WX_APP_ID)){
                        wxApi.sendReq(request);
                    }
                } else {
                    Toast.makeText(SMSActivity.this, jObj.getString("msg"), 3000).show();
                }
            }
            else if(requestType==0){
                // When "kf" is "1", the purchase UI is replaced by a notice and a dialog asking
                // the user to contact customer service. Each dialog button closes the activity,
                // and because setCanceledOnTouchOutside(false) is set, a tap outside doesn't
                // dismiss it.
                if(jObj.has("kf")&&jObj.getString("kf").equals("1")){
                    ((LinearLayout)findViewById(2131231345)).setVisibility(View.GONE);
                    ((LinearLayout)findViewById(R.id.cab_sub_first)).setVisibility(View.GONE);
                    ((LinearLayout)findViewById(R.id.cab_sub_second)).setVisibility(View.VISIBLE);
                    tipView.setVisibility(View.GONE);
                    qrCodeTextView.setVisibility(View.VISIBLE);
                    qrCodeImage.setVisibility(View.GONE);
                    AlertDialog.Builder builder = new AlertDialog.Builder(SMSActivity.this);
                    builder.setMessage(getResources().getString(R.string.contact_customer_service))
                            .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    SMSActivity.this.finish();
                                }
                            })
                            .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Builds the customer-service chat request from the corp id
                                    // and the customer-service URL, sends it through wxOpenApi and
                                    // closes the activity at once.
                                    customerServiceReq = new WXOpenCustomerServiceChat.Req();

                                    customerServiceReq.corpId = "YOUR_CORP_ID";
                                    customerServiceReq.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";
                                    wxOpenApi.sendReq(customerServiceReq);
                                    SMSActivity.this.finish();



                                }
                            });

                    AlertDialog imeiDialog = builder.create();
                    imeiDialog.setCanceledOnTouchOutside(false);
                    imeiDialog.show();

                } else{
                    // With state 0 the first package button and the QR views are shown, the pay
                    // button is enabled, and the SIM input is filled from "sn".
                    if (state == 0) {
                        ((Button) findViewById(R.id.btnSecond)).setVisibility(View.INVISIBLE);
                        ((Button) findViewById(R.id.btnFirst)).setVisibility(View.VISIBLE);
                        tipView.setVisibility(View.GONE);
                        qrCodeTextView.setVisibility(View.VISIBLE);
                        qrCodeImage.setVisibility(View.VISIBLE);
                        payButton.setEnabled(true);
                        if(jObj.has("sn")){
                            ((EditText) findViewById(R.id.id_sms_sim_input)).setText(jObj.getString("sn"));
                        }
                        // Only the first two entries are read; later ones are ignored. With a
                        // single entry the second-package fields keep their earlier values.
                        if(jObj.has("packages")&&jObj.getString("packages").length()>0){
                            JSONArray tmpSubscribeArray = jObj.getJSONArray("packages");
                            for(int i=0;i<tmpSubscribeArray.length();i++){
                                JSONObject tmpSubscription = tmpSubscribeArray.getJSONObject(i);
                                if(i==0){
                                    firstPackageValue = tmpSubscription.getString("val");
                                    firstPackageTitle = tmpSubscription.getString("title");
                                    firstPayType=tmpSubscription.getString("payType");
                                }
                                else{
                                    if(i==1){
                                        secondPackageValue = tmpSubscription.getString("val");
                                        secondPackageTitle = tmpSubscription.getString("title");
                                        secondPayType =tmpSubscription.getString("payType");
                                    }
                                }
                            }

                            ((Button) findViewById(R.id.btnFirst)).setText(firstPackageValue + getResources().getString(R.string.month_short)+"\n"+firstPackageTitle);
                            ((Button) findViewById(R.id.btnSecond)).setText(secondPackageValue + getResources().getString(R.string.month_short)+"\n"+secondPackageTitle);
                        }
                        // "firstRecharge" equal to "0" highlights the first package, drawn in
                        // opaque orange while the second is at half alpha (128), and makes
                        // firstPayType the one charged. Any other value, or no such field, does
                        // the mirror image with the second package.
                        if(jObj.has("firstRecharge")&&jObj.getString("firstRecharge").equals("0")){
                            ((LinearLayout) findViewById(R.id.cab_sub_second)).setVisibility(View.GONE);
                            ((LinearLayout) findViewById(R.id.cab_sub_first)).setVisibility(View.VISIBLE);
                            ((Button) findViewById(R.id.btnFirst)).setBackgroundResource(2131493127);
                            ((Button) findViewById(R.id.btnSecond)).setBackgroundResource(R.drawable.cab_button_sub_layout_first);
                            ((Button) findViewById(R.id.btnSecond)).setEnabled(true);

                            ((Button) findViewById(R.id.btnSecond)).setTextColor(Color.argb(128,255,136,6));
                            ((Button) findViewById(R.id.btnFirst)).setTextColor(Color.argb(255,255,136,6));
                            currentPayType=firstPayType;
                        }
                        else{
                            ((LinearLayout) findViewById(R.id.cab_sub_second)).setVisibility(View.VISIBLE);
                            ((LinearLayout)findViewById(R.id.cab_sub_first)).setVisibility(View.GONE);
                            ((Button) findViewById(R.id.btnSecond)).setBackgroundResource(2131493128);
                            ((Button) findViewById(R.id.btnFirst)).setBackgroundResource(R.drawable.cab_button_sub_layout_first);
                            ((Button) findViewById(R.id.btnFirst)).setTextColor(Color.argb(128,255,136,6));
                            ((Button) findViewById(R.id.btnSecond)).setTextColor(Color.argb(255,255,136,6));
                            ((Button) findViewById(R.id.btnFirst)).setEnabled(true);
                            currentPayType=secondPayType;
                        }
                    } else {
                        // Any non-zero state disables payment until a later reply or broadcast
                        // enables it again.
                        payButton.setEnabled(false);
                        if(jObj.has("msg")){
                            Toast.makeText(SMSActivity.this, jObj.getString("msg"), 3000).show();

                        }
                    }
                }
            }
            else
            if(requestType==1){
                ((LinearLayout) findViewById(R.id.cab_sub_second)).setVisibility(View.VISIBLE);
                ((LinearLayout)findViewById(R.id.cab_sub_first)).setVisibility(View.GONE);
                if(state==1){
                    tipView.setVisibility(View.VISIBLE);
                    qrCodeTextView.setVisibility(View.GONE);
                    qrCodeImage.setVisibility(View.GONE);
                    ((Button) findViewById(R.id.btnSecond)).setVisibility(View.INVISIBLE);
                    ((Button) findViewById(R.id.btnFirst)).setVisibility(View.INVISIBLE);
                    payButton.setEnabled(false);
                }
                else {
                    tipView.setVisibility(View.GONE);
                    qrCodeTextView.setVisibility(View.VISIBLE);
                    qrCodeImage.setVisibility(View.VISIBLE);



                    // With state 0 the SIM input is filled from "iccid" instead of "sn". Only the
                    // first package button is shown, and it becomes the default pay type.
                    if (state == 0) {//判断ICCID是否对
                        payButton.setEnabled(true);
                        if(jObj.has("iccid")){
                            ((EditText) findViewById(R.id.id_sms_sim_input)).setText(jObj.getString("iccid"));
                        }
                        if(jObj.has("packages")&&jObj.getString("packages").length()>0){
                            JSONArray tmpSubscribeArray = jObj.getJSONArray("packages");
                            for(int i=0;i<tmpSubscribeArray.length();i++){
                                JSONObject tmpSubscription = tmpSubscribeArray.getJSONObject(i);
                                if(i==0){
                                    firstPackageValue = tmpSubscription.getString("val");
                                    firstPackageTitle = tmpSubscription.getString("title");
                                    firstPayType=tmpSubscription.getString("payType");
                                }
                                else{
                                    if(i==1){
                                        secondPackageValue = tmpSubscription.getString("val");
                                        secondPackageTitle = tmpSubscription.getString("title");
                                        secondPayType =tmpSubscription.getString("payType");
                                    }
                                }
                            }
                            ((Button) findViewById(R.id.btnFirst)).setTextColor(Color.argb(255,255,136,6));
                            ((Button) findViewById(R.id.btnFirst)).setBackgroundResource(2131493128);
                            currentPayType=firstPayType;
                            ((Button) findViewById(R.id.btnFirst)).setText(firstPackageValue + getResources().getString(R.string.month_short)+"/"+firstPackageTitle);
                            ((Button) findViewById(R.id.btnSecond)).setText(secondPackageValue + getResources().getString(R.string.month_short)+"/"+secondPackageTitle);
                            ((Button) findViewById(R.id.btnSecond)).setVisibility(View.INVISIBLE);
                            ((Button) findViewById(R.id.btnFirst)).setVisibility(View.VISIBLE);
                        }
                    } else if (state == 6) {
                        payButton.setEnabled(false);
                        if(jObj.has("msg")){
                            Toast.makeText(SMSActivity.this, jObj.getString("msg"), 3000).show();
                        }

                    } else {
                        payButton.setEnabled(false);
                        if(jObj.has("msg")){
                            Toast.makeText(SMSActivity.this, jObj.getString("msg"), 3000).show();

                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将图片保存到外部存储的Download文件夹
     *
     * @param bitmap          图片
     * @param context         上下文
     * @param displayName     文件名字
     * @param bitmapCompress  图片压缩率
     */
    public void saveImageToDownloads(Bitmap bitmap, Context context, String displayName, int bitmapCompress) {
        String dirStr = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + Environment.DIRECTORY_DOWNLOADS;
        Log.i("TAG", "saveQNext: >>> " + dirStr );
        File file = new File(dirStr);
        if (!file.exists()) {
            file.mkdir();
        }
        String fileName = displayName;
        Log.i("TAG", "saveQNext: " + fileName);
        File file1 = new File(dirStr, fileName);

        try {
            FileOutputStream fos = new FileOutputStream(file1);
            bitmap.compress(Bitmap.CompressFormat.JPEG, bitmapCompress, fos);
            fos.flush();
            fos.close();
            Uri uri = Uri.fromFile(file1);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,uri);
            context.sendBroadcast(intent);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 将图片通过媒体库保存到DCIM/photo文件夹
     *
     * @param bitmap          图片
     * @param context         上下文
     * @param displayName     文件名字
     * @param bitmapCompress  图片压缩率
     */
    public void saveImageToMediaStore(Bitmap bitmap, Context context, String displayName, int bitmapCompress) {
        String dirStr = Environment.DIRECTORY_DCIM+ File.separator + "photo";
        Log.i("TAG", "文件夹目录 >>> "+ dirStr);
        File file = new File(dirStr);
        if (!file.exists()) {
            file.mkdir();
        }
        Log.d("TAG", "文件名字 >>> "+displayName);
        String fileName = displayName;

        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.TITLE, fileName);
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        // DATE_TAKEN and DATE_ADDED are both given the current time in milliseconds, written as
        // strings.
        contentValues.put(MediaStore.MediaColumns.DATE_TAKEN,String.valueOf(new Date().getTime()));
        contentValues.put(MediaStore.MediaColumns.DATE_ADDED,String.valueOf(new Date().getTime()));
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, dirStr);

        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = null;
        OutputStream outputStream = null;
        try {
            uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            // 通过ContentResolver获取OutputStream
            outputStream = contentResolver.openOutputStream(uri);
            bitmap.compress(Bitmap.CompressFormat.JPEG, bitmapCompress, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            // 出错时删除已经插入到媒体库中的图片
            if (uri != null) {
                contentResolver.delete(uri, null, null);
            }
        } finally {
            bitmap.recycle();
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Wires the screen in order: layout, the two WeChat API handles and the view listeners. It
     * then registers the broadcast receiver, disables payment and starts the first-tab request.
     * Last, it shows the one-time notice about phone count.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cab_cellular_data);
        wxOpenApi = WXAPIFactory.createWXAPI(this, Application.WX_APP_ID);
        wxApi = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(this, Application.WX_APP_ID);
        findViewById(R.id.btn_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A long press saves the bundled image. If the permission has to be requested first, the
        // save happens later in onRequestPermissionsResult.
        findViewById(2131231226).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if(checkStoragePermission()){
                    saveQrCodeImage();
                }
                return true;
            }
        });
        titleView = (TextView) findViewById(R.id.cab_main_title);
        findViewById(R.id.cab_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null or empty serial number means nothing is copied and no toast appears.
                if(serialNumber!=null&&serialNumber.length()>0){
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(serialNumber);
                    Toast.makeText(SMSActivity.this,R.string.copy,Toast.LENGTH_LONG).show();

                }
            }
        });

        if( AppConfig.getInstance(SMSActivity.this).getSimType()==0){
            ((LinearLayout)findViewById(2131231345)).setVisibility(View.GONE);
        }
        else{
            ((LinearLayout)findViewById(2131231345)).setVisibility(View.GONE);
        }
        qrCodeTextView = (TextView) findViewById(R.id.cab_qrcode);
        tipView = (TextView) findViewById(R.id.cab_tips);
        qrCodeImage=(ImageView) findViewById(R.id.cab_qrcode_image);
        radioFirst = (RadioButton)findViewById(R.id.first_month);
        radioSecond = (RadioButton)findViewById(R.id.six_month);
        // Selecting the first radio button sets the first title and reloads the packages with type
        // 0; the reply goes through the requestType 0 branch.
        findViewById(R.id.first_month).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                radioFirst.setChecked(true);
                radioSecond.setChecked(false);
                titleView.setText(getResources().getString(R.string.sms_title));
                requestPayType(0);
            }
        });
        qrCodeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SMSActivity.this);
                builder.setTitle(R.string.save_qrcode);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    //点击正按钮取消对话框
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Saves what the QR image view currently shows by turning on its drawing
                        // cache. Android Q and newer go through MediaStore, older versions through
                        // the Downloads folder. The name is a 14-digit yyyyMMddHHmmss timestamp
                        // plus ".png".
                        try
                        {

                            //启用图像缓存
                            qrCodeImage.setDrawingCacheEnabled(true);
                            //获取图像缓存,转换为bmp对象
                            Bitmap bitmap = qrCodeImage.getDrawingCache();

                            DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
                                saveImageToMediaStore(bitmap,SMSActivity.this,dateFormat.format(new Date())+".png",100);
                            }
                            else{
                                saveImageToDownloads(bitmap,SMSActivity.this,dateFormat.format(new Date())+".png",100);
                            }



                            // Both save methods catch their own IO errors, so this success toast
                            // can appear even when writing failed; the catch below only sees
                            // exceptions that escape them.
                            Toast.makeText(SMSActivity.this,getResources().getString(R.string.el_alarm_alert_save),Toast.LENGTH_LONG).show();
                            qrCodeImage.setDrawingCacheEnabled(false);
                        }
                        catch (Exception e) {
                            Toast.makeText(SMSActivity.this,getResources().getString(R.string.el_alarm_alert_error),Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });



        // Selecting the second radio button sets the second title and reloads with type 1, handled
        // by the requestType 1 branch.
        findViewById(R.id.six_month).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                radioSecond.setChecked(true);
                radioFirst.setChecked(false);
                titleView.setText(getResources().getString(R.string.sms_second_title));
                requestPayType(1);
            }
        });
        findViewById(R.id.btnFirst).setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 // The chosen package is what the pay button pays for.
                 currentPayType = firstPayType;
                 selectedPayAmount = firstPayType;
                 // Integer.valueOf throws NumberFormatException if the package value isn't an
                 // integer string, for example before any reply has filled it.
                 totalAmount =  Integer.valueOf(firstPackageValue);
             }
         });
        findViewById(R.id.btnSecond).setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 currentPayType = secondPayType;
                 selectedPayAmount =secondPayType;
                 totalAmount =  Integer.valueOf(secondPackageValue);
             }
         });
        // The pay button stays disabled until onResult gets a state-0 reply or the broadcast
        // receiver enables it.
        payButton=((Button)findViewById(R.id.make_payment));
        findViewById(R.id.make_payment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If WeChat isn't installed, tapping pay does nothing.
                if(wxApi.isWXAppInstalled()){
                    // The amount is chosen by pay type: "2" charges the second package value, any
                    // other type the first. TotalFee is that amount times 100 as a string, so a
                    // value of 30 is sent as "3000".
                    if(currentPayType.equals("2")){
                        totalAmount =  Integer.valueOf(secondPackageValue);
                    }
                    else{
                        totalAmount =  Integer.valueOf(firstPackageValue);
                    }
                    // Request type 2 routes the WxPay reply into the payment branch of onResult.
                    SoapRequester request = new SoapRequester(SMSActivity.this, 2,true,"WxPay");
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("DeviceId", AppConfig.getInstance(SMSActivity.this).getSelectedDevice());
                    params.put("PayType",currentPayType);
                    params.put("TotalFee",String.valueOf(totalAmount*100));
                    request.addListener(SMSActivity.this);
                    request.startRequest(params);
                }
            }
        });
        radioFirst.setChecked(true);
        radioSecond.setChecked(false);
        IntentFilter filter = new IntentFilter();//创建IntentFilter对象
        // The action must match the string onReceive compares against, or broadcasts are ignored.
        filter.addAction("com.fw.gps.xinmai.gdchb.activity"+"_"+this.getClass().getSimpleName().toLowerCase());
//注册Broadcast Receiver

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // On Android O and newer the overload with a receiver-flags argument is used.
            registerReceiver(resultReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(resultReceiver, filter);
        }
        payButton.setEnabled(false);
        // Loads the first tab at start-up; its reply sets the package buttons and the default pay
        // type.
        requestPayType(0);

        // The notice appears on every visit until the user taps the understand button, which
        // stores true so it is not shown again.
        boolean phoneCount = AppConfig.getInstance(this).isPhoneCount();
        if (phoneCount == false) {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            builder.setMessage(R.string.sms_phone_count);
            builder.setNegativeButton(R.string.sms_understand, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppConfig.getInstance(SMSActivity.this).setPhoneCount(true);
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the activity directly on key down instead of letting the default
        // handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The save is retried only when exactly one permission was granted and the request code
        // matches; a denial leaves the image unsaved without any message.
        if(grantResults.length==1&&grantResults[0]==PackageManager.PERMISSION_GRANTED){
            if(requestCode==permissionRequestCode){
                saveQrCodeImage();
            }
        }
    }
}
