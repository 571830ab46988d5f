/*
 * Lets the user photograph up to four installation slots for the selected device, shows the images
 * the server already holds, and uploads the new ones. onCreate fires two SOAP requests whose
 * results, through onResult, fill the server image URLs and the device serial number. Tapping a
 * slot runs the camera and then a crop screen; the cropped result is scaled, saved and shown, and
 * a local path is stored for that slot. Submit checks that every slot is filled, then startUpload
 * sets per-slot flags and starts a worker thread. That thread uploads the pending slots in order
 * and reports progress and outcome to uiHandler through numbered messages.
 */
package com.fw.gps.xinmai.gdchb.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.gps.util.AppConfig;
import com.fw.gps.util.ImageLoadListener;
import com.fw.gps.util.SoapRequester;
import com.fw.gps.xinmai.gdchb.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for both SOAP requests, telling them apart by request type (0 for images, 1
 * for detail), and for clicks on the four photo views and two buttons.
 */
public class PhotoUpload extends BaseActivity implements SoapRequester.ResultListener,android.view.View.OnClickListener {

	/**
	 * Per-slot flags. True means nothing is left to send for that slot; startUpload sets them on
	 * the UI thread and the worker thread reads and sets them.
	 */
	private boolean photo1Uploaded;
	private boolean photo2Uploaded;
	private boolean photo3Uploaded;

	private boolean photo4Uploaded;
	private ImageView photoView1;

	private ImageView photoView2;
	private ImageView photoView3;
	private ImageView photoView4;
	private Button cancelButton;
	private Button submitButton;
	private Thread uploadThread;
	/**
	 * Local file path of each slot's newest picture; it stays null until a crop result arrives for
	 * that slot.
	 */
	private String photoPath1;
	private String photoPath2;
	private String photoPath3;
	private String photoPath4;

	/**
	 * Serial number from GetDeviceDetail; the worker refuses to upload while it is empty.
	 */
	private String deviceSn;
	/**
	 * Image URLs from GetDeviceAnzhuangImg; at submit, a non-empty URL counts as a filled slot
	 * even without a local photo.
	 */
	private String photoUrl1;
	private String photoUrl2;
	private String photoUrl3;

	private String photoUrl4;
	private Dialog progressDialog;

	/**
	 * Slot (1 to 4) last tapped; it must survive the camera and crop round trip, since it decides
	 * which fields the result lands in.
	 */
	private int photoIndex;

	/**
	 * Camera output file for the current capture, handed to the crop screen once the camera
	 * returns OK.
	 */
	private Uri captureUri;
	/**
	 * True when startUpload found at least one local photo; only then does message 17 show the
	 * success toast.
	 */
	private boolean hasPhotos;

	/**
	 * Created on the UI thread, so it runs the worker's messages there: 16 disables submit and
	 * shows the progress dialog, 19 dismisses it and re-enables submit, 18 shows the failure toast
	 * and 17 the success toast.
	 */
	private Handler uiHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				switch (msg.what) {
					case 17:
						if (hasPhotos){
							Toast.makeText(PhotoUpload.this, getResources().getString(R.string.upload_photo_success_notice), Toast.LENGTH_SHORT).show();
						}
						break;
					case 16:
						submitButton.setEnabled(false);
						super.handleMessage(msg);
						String message = getResources().getString(R.string.loading_ngNotice);
						showProgress(message);
						break;
					case 19:
						dismissProgress();
						submitButton.setEnabled(true);
						break;
					case 18:
						Toast.makeText(PhotoUpload.this, getResources().getString(R.string.upload_photo_failure_notice), Toast.LENGTH_SHORT).show();
						break;
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	};

	/**
	 * Inflates the spinner layout and starts its animation; the dialog is not cancelable, so the
	 * back key cannot dismiss it during an upload.
	 */
	public static Dialog createProgressDialog(Context context,String progressMessage) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View progressDialogView = layoutInflater.inflate(R.layout.progressdialog,null);
		LinearLayout progressLayout = (LinearLayout) progressDialogView.findViewById(R.id.dialog_view);
		ImageView closeImage = (ImageView) progressDialogView.findViewById(R.id.spinnerImageView);
		TextView progressMsg = (TextView) progressDialogView.findViewById(R.id.tipTextView);
		Animation animation = AnimationUtils.loadAnimation(context,R.anim.loading_spinner);
		closeImage.startAnimation(animation);
		progressMsg.setText(progressMessage);
		Dialog progressDialog = new Dialog(context, R.style.progeress_dialog);
		progressDialog.setCancelable(false);
		progressDialog.setContentView(progressLayout,new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		return progressDialog;
	}

	/**
	 * Each pass picks the lowest-numbered slot whose flag is false. For example, with local paths
	 * only in slots 2 and 4, flags 1 and 3 start true, so the passes upload slot 2, then slot 4,
	 * then leave the loop.
	 */
	private Runnable uploadRunnable = new Runnable() {
		@Override
		public void run() {

            while (!photo1Uploaded || !photo2Uploaded || !photo3Uploaded || !photo4Uploaded) {
			try {
				int useIndex = 0;
				String uploadFilePath  = "";
				if (!photo1Uploaded) {
					uploadFilePath = photoPath1;
					useIndex = 1;
				} else if (!photo2Uploaded) {
					uploadFilePath = photoPath2;
					useIndex = 2;
				} else if (!photo3Uploaded) {
					uploadFilePath = photoPath3;
					useIndex = 3;
				} else if (!photo4Uploaded) {
					uploadFilePath = photoPath4;
					useIndex = 4;
				}
				boolean uploadSuccess = false;
				if (!TextUtils.isEmpty(deviceSn)){
					// replaceFirst swaps the last path segment for upload.aspx, so
					// "a/b/service.asmx" becomes "a/b/upload.aspx"; Img carries the slot number.
					String uploadUrl = AppConfig.getInstance(PhotoUpload.this).getServerPath().replaceFirst("[^/]*$", "upload.aspx") + "?ID=" + deviceSn + "&DevicePass123456&Img=" + useIndex;
					// Sent before each slot's attempts, so showProgress replaces whatever dialog
					// the previous slot left.
					uiHandler.sendEmptyMessage(16);
					// Up to three attempts per slot; a success stops the inner loop early.
					int errorTimes = 3;
					while (!uploadSuccess && errorTimes > 0){
						errorTimes--;
						uploadSuccess = uploadFile(null, "pic", new File(uploadFilePath), useIndex + ".jpg", uploadUrl);
					}
					// All three attempts failed: the dialog is closed, the failure toast shown and
					// the thread ends, leaving later slots unsent.
					if (!uploadSuccess && errorTimes == 0){
						uiHandler.sendEmptyMessage(19);
						uiHandler.sendEmptyMessage(18);
						return;
					}
					// Only a successful upload reaches here, so the chosen slot's flag becomes
					// true and the next pass moves on.
					switch (useIndex) {
						case 1:
							photo1Uploaded = uploadSuccess;
							break;
						case 2:
							photo2Uploaded = uploadSuccess;
							break;
						case 3:
							photo3Uploaded = uploadSuccess;
							break;
						case 4:
							photo4Uploaded = uploadSuccess;
							break;
					}
				}else{
					// Without the device's serial number there is nowhere to upload to.
					uiHandler.sendEmptyMessage(19);
					uiHandler.sendEmptyMessage(18);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached only once all four flags are true.
		uiHandler.sendEmptyMessage(19);
		uiHandler.sendEmptyMessage(17);

		}
	};

	/**
	 * Request type 0; the reply arrives in onResult and fills the four URLs.
	 */
	private void requestDeviceImages(){
		SoapRequester request = new SoapRequester(this, 0, null, "GetDeviceAnzhuangImg");
		HashMap<String, Object> arguments = new HashMap<>();
		arguments.put("DeviceID", AppConfig.getInstance(this).getSelectedDevice());
		request.addListener(this);
		request.startRequest(arguments);
	}

	/**
	 * Request type 1, also sending the configured time zone; the reply supplies deviceSn.
	 */
	private void requestDeviceDetail(){
		SoapRequester request = new SoapRequester(this, 1, null, "GetDeviceDetail");
		HashMap<String, Object> arguments = new HashMap<>();
		arguments.put("DeviceID", AppConfig.getInstance(this).getSelectedDevice());
		arguments.put("TimeZones", AppConfig.getInstance(this).getTimeZone());
		request.addListener(this);
		request.startRequest(arguments);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.cancel_btn:
				finish();
                break;
			case R.id.submit_btn:
				// A slot is present when it has a local path or a non-empty server URL.
				boolean hasPhoto1 = !(photoPath1 == null && TextUtils.isEmpty(photoUrl1));
				boolean hasPhoto2 = !(photoPath2 == null && TextUtils.isEmpty(photoUrl2));
				boolean hasPhoto3 = !(photoPath3 == null && TextUtils.isEmpty(photoUrl3));
				boolean hasPhoto4 = !(photoPath4 == null && TextUtils.isEmpty(photoUrl4));
				// All four slots must be filled before anything is sent.
				if (photoPath1 == null && TextUtils.isEmpty(photoUrl1) || photoPath2 == null && TextUtils.isEmpty(photoUrl2) ||
						photoPath3 == null && TextUtils.isEmpty(photoUrl3) || photoPath4 == null && TextUtils.isEmpty(photoUrl4)) {
					Toast.makeText(this, R.string.choose_photo_notice, Toast.LENGTH_SHORT).show();
				}else{
					if (hasPhoto1 || hasPhoto2 || hasPhoto3 || hasPhoto4){
						// Only slots with a local path are uploaded; slots filled only from the
						// server are marked done in startUpload.
						startUpload();
					}
				}
				break;
			case R.id.photo1:
				// Each photo view stores its slot number first, since the camera and crop results
				// rely on photoIndex.
				photoIndex = 1;
				launchCamera(photoIndex);
				break;
			case R.id.photo2:
				photoIndex = 2;
				launchCamera(photoIndex);
				break;
			case R.id.photo3:
				photoIndex = 3;
				launchCamera(photoIndex);
				break;
			case R.id.photo4:
				photoIndex = 4;
				launchCamera(photoIndex);
				break;
		}
	}

	@Override
	public void onResult(String methodName, int requestType, String result) {
		if (!TextUtils.isEmpty(result)){
			if (requestType == 0){
				try{
					JSONObject resultObj = new JSONObject(result);
					int state = resultObj.getInt("state");
					if (state == 0){
						photoUrl1 = resultObj.getString("img1");
						photoUrl2 = resultObj.getString("img2");
						photoUrl3 = resultObj.getString("img3");
						photoUrl4 = resultObj.getString("img4");
						// Display is posted to imageHandler rather than done inline here.
						imageHandler.sendEmptyMessage(0);
					}
				}catch (JSONException e){
					e.printStackTrace();
				}
			}else if (requestType == 1){
				try{
					JSONObject resultObj = new JSONObject(result);
					int state = resultObj.getInt("state");
					if (state == 0){
						deviceSn = resultObj.getString("sn");
					}
				}catch (JSONException e){
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1: // 打开摄像头
			if (resultCode == Activity.RESULT_OK) {
				if (captureUri != null){
					startCrop(captureUri);
				}
			}
			break;
		case 3:
			if (data != null){
				handleCropResult(data);
			}
			break;
		}
	}

	/**
	 * Both server requests start at once; if submit is pressed before the detail reply, deviceSn
	 * is still empty and the worker reports failure.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.photo_upload);
		photoView1 = (ImageView) findViewById(R.id.photo1);
		photoView2 = (ImageView) findViewById(R.id.photo2);
		photoView3 = (ImageView) findViewById(R.id.photo3);
		photoView4 = (ImageView) findViewById(R.id.photo4);
		cancelButton = (Button) findViewById(R.id.cancel_btn);
		submitButton = (Button) findViewById(R.id.submit_btn);

		photoView1.setOnClickListener(this);
		photoView2.setOnClickListener(this);
		photoView3.setOnClickListener(this);
		photoView4.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		requestDeviceImages();
		requestDeviceDetail();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The smaller of the two ratios is kept, and a ratio at or below zero becomes 0.1, so the
	 * matrix never scales the bitmap to nothing.
	 */
	private static Bitmap scaleBitmap(Bitmap bmp) {
		Matrix m = new Matrix();
		float wScale = 400 / bmp.getWidth();
		float hScale = 300 / bmp.getWidth();
		if (wScale > hScale) {
			wScale = hScale;
		}
		if (wScale <= 0) {
			wScale = 0.1f;
		}
		m.postScale(wScale, wScale);
		Bitmap cb = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),bmp.getHeight(), m, true);
		return cb;
	}

	/**
	 * Dismisses any previous dialog first, so at most one is showing; failures, such as a window
	 * that is gone, are printed.
	 */
	private void showProgress(String notice) {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			progressDialog = createProgressDialog(this, notice);
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Nulling the field makes a second call, or a later showProgress, skip the dismiss.
	 */
	private void dismissProgress(){
		if (progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * The crop screen returns its bitmap in the "data" extra because startCrop asked for
	 * return-data. saveAndShowPhoto sets the slot path to the small timestamped copy, but the
	 * switch below then replaces it with the camera's file (AKSH/N.jpg). The scaled copy is
	 * therefore only displayed, and the camera file is what gets uploaded.
	 */
	private void handleCropResult(Intent result) {
		Bundle extras = result.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			photo = scaleBitmap(photo);
			saveAndShowPhoto(photo);
			String filePath = Environment.getExternalStorageDirectory().toString() + "/AKSH/";
			String fileName = photoIndex + ".jpg";
			switch(photoIndex){
				case 1:
					photoPath1 = filePath + fileName;
                    break;
				case 2:
					photoPath2 = filePath + fileName;
                    break;
				case 3:
					photoPath3 = filePath + fileName;
                    break;
				case 4:
					photoPath4 = filePath + fileName;
                    break;
			}
		}
	}

	/**
	 * The output file is named after the slot, so retaking slot 2 overwrites AKSH/2.jpg.
	 * EXTRA_OUTPUT makes the camera write there instead of returning a thumbnail, and request code
	 * 1 routes the reply.
	 */
	private void launchCamera(int index){
		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		String filePath = Environment.getExternalStorageDirectory().toString() + "/AKSH/";
		String fileName = index + ".jpg";
		File file = new File(filePath);
		if (!file.exists()) {
			file.mkdirs();
		}
		File photoFile = new File(filePath, fileName);
		captureUri = Uri.fromFile(photoFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		startActivityForResult(intent, 1);
	}

	/**
	 * A slot without a local path is marked already uploaded so the worker skips it. A new thread
	 * is made on every call, and message 16 then disables submit while it runs.
	 */
	private void startUpload(){
		hasPhotos = false;
		uploadThread = new Thread(uploadRunnable);
		if (photoPath1 == null){
			photo1Uploaded = true;
		}else{
			photo1Uploaded = false;
			hasPhotos = true;
		}
		if (photoPath2 == null){
			photo2Uploaded = true;
		}else{
			photo2Uploaded = false;
			hasPhotos = true;
		}
		if (photoPath3 == null){
			photo3Uploaded = true;
		}else{
			photo3Uploaded = false;
			hasPhotos = true;
		}
		if (photoPath4 == null){
			photo4Uploaded = true;
		}else{
			photo4Uploaded = false;
			hasPhotos = true;
		}
		uploadThread.start();
	}

	/**
	 * Writes the bitmap as a JPEG at quality 90 under AKSH/small with a timestamp name down to the
	 * second. An existing file of that name is deleted first, so two crops in the same second
	 * share one file. Write errors are printed, and the view is updated anyway.
	 */
	public void saveAndShowPhoto(Bitmap photo) {
		String filePath = Environment.getExternalStorageDirectory().toString() + "/AKSH//small/";
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		String date = dateFormat.format(new Date());
		String fileName = date + ".jpg";
		File file = new File(filePath);
		if (!file.exists()) {
			file.mkdirs();
		}
		File photoFile = new File(filePath, fileName);
		if (photoFile.exists()) {
			photoFile.delete();
		}
		try {
			FileOutputStream fos = new FileOutputStream(photoFile);
			photo.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The view loads the image from the plain path just written.
		switch(photoIndex) {
			case 1:
				photoPath1 = filePath + fileName;
				photoView1.setImageURI(Uri.parse(filePath + fileName));
				break;
			case 2:
				photoPath2 = filePath + fileName;
				photoView2.setImageURI(Uri.parse(filePath + fileName));
				break;
			case 3:
				photoPath3 = filePath + fileName;
				photoView3.setImageURI(Uri.parse(filePath + fileName));
				break;
			case 4:
				photoPath4 = filePath + fileName;
				photoView4.setImageURI(Uri.parse(filePath + fileName));
				break;
		}
	}

	/**
	 * Asks the system crop screen for a square 300 by 300 result, returned in the intent's extras,
	 * with request code 3.
	 */
	public void startCrop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);

		startActivityForResult(intent, 3);
	}

	/**
	 * Created on the UI thread, so ImageLoader is called there. It fills only slots whose server
	 * URL is non-empty, and the others keep their current image.
	 */
	private Handler imageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (!TextUtils.isEmpty(photoUrl1)){
				ImageLoader.getInstance().displayImage(photoUrl1,photoView1, new ImageLoadListener());
			}
			if (!TextUtils.isEmpty(photoUrl2)){
				ImageLoader.getInstance().displayImage(photoUrl2,photoView2, new ImageLoadListener());
			}
			if (!TextUtils.isEmpty(photoUrl3)){
				ImageLoader.getInstance().displayImage(photoUrl3,photoView3, new ImageLoadListener());
			}
			if (!TextUtils.isEmpty(photoUrl4)){
				ImageLoader.getInstance().displayImage(photoUrl4,photoView4, new ImageLoadListener());
			}
		}
	};

	/**
	 * Builds a multipart/form-data body by hand: an optional part for each text field, then the
	 * file part's header, the raw file bytes and the closing boundary. Returns true only on HTTP
	 * 200; any exception is printed and yields false.
	 */
	public boolean uploadFile(Map<String, String> textMap, String fileKey,File file,String newFileName,String url) {
		boolean uploadSuccessful = false;
		try {
			// Each delimiter written below is "--" followed by this value, and the closing one
			// adds a trailing "--"; the literals must stay in step with it.
			String boundary = "----WebKitFormBoundaryT1HoybnYeFOGFlBR";
			// A null or blank name falls back to the file's own name.
			if (newFileName == null || newFileName.trim().equals("")) {
				newFileName = file.getName();
			}
			StringBuilder strBuf = new StringBuilder();
			if (textMap != null) {
				Iterator<String> iter = textMap.keySet().iterator();
				while (iter.hasNext()) {
					strBuf.append("------WebKitFormBoundaryT1HoybnYeFOGFlBR\r\n");
					String inputName = iter.next();
					String inputValue = textMap.get(inputName);
					strBuf.append("Content-Disposition: form-data; name=\"" + inputName +"\"\r\n");
					strBuf.append("\r\n");
					strBuf.append(inputValue + "\r\n");
				}
			}
			strBuf.append("------WebKitFormBoundaryT1HoybnYeFOGFlBR\r\n");
			strBuf.append("Content-Disposition: form-data; name=\""+ fileKey + "\"; filename=\"" + newFileName + "\"\r\n");
			strBuf.append("Content-Type: image/jpeg\r\n");
			strBuf.append("\r\n");
			// Converted to UTF-8 bytes so the length below counts bytes, not characters.
			byte[] headerInfo = strBuf.toString().getBytes("UTF-8");
			byte[] endInfo = ("\r\n------WebKitFormBoundaryT1HoybnYeFOGFlBR--\r\n").getBytes("UTF-8");
			System.out.println(strBuf.toString());
			URL url2 = new URL(url);
			System.out.println("-url--" + url);
			HttpURLConnection conn = (HttpURLConnection) url2.openConnection();
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type","multipart/form-data; boundary=" + boundary);
			// Content-Length must equal the bytes actually written: header, whole file and closing
			// boundary. A file that changes size between these steps breaks the request.
			long contentLength = headerInfo.length + file.length() + endInfo.length;
			conn.setRequestProperty("Content-Length", String.valueOf(contentLength));
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			InputStream in = new FileInputStream(file);
			out.write(headerInfo);
			byte[] buf = new byte[1024];
			int len;
			// Copies the file in 1024-byte chunks rather than loading it whole.
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			out.write(endInfo);
			in.close();
			out.close();
			System.out.println(conn.getResponseMessage() + "-response--" + conn.getResponseCode());
			// Any status other than 200 leaves the result false, which the worker treats as a
			// failed attempt.
			if (conn.getResponseCode() == 200) {
				System.out.println(newFileName + "\ufffd\u03f4\ufffd\ufffd\u0279\ufffd");
				uploadSuccessful = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return uploadSuccessful;
	}
}
