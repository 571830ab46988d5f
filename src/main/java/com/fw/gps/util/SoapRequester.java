/*
 * Runs one SOAP 1.1 call on a background thread and hands its string result to the registered
 * ResultListeners. A caller builds a requester with a context, a request type and a method name,
 * adds listeners, then starts it with a parameter map; a "Key" entry is added to that map first.
 * The worker thread shows and dismisses an optional progress dialog through Handlers bound to the
 * constructing thread, stores the reply in response, and notifies listeners either through
 * notifyHandler on that thread or directly on the worker. A failed call passes null to listeners
 * and, when a loading message is set, shows a network-error Toast.
 */
package com.fw.gps.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.fw.gps.xinmai.gdchb.R;

import java.util.Enumeration;
import java.util.EventListener;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SoapRequester {
	
	/**
	 * Callback for a finished call; requestType is handed back exactly as the caller gave it, so
	 * one listener can tell its requests apart, and result is null when the call failed.
	 */
	public interface ResultListener extends EventListener {

		public void onResult(String methodName, int requestType, String result);
			
	}
	
	private SoapObject request;
	private SoapSerializationEnvelope envelope;
	private Context context;
	private int requestType;
	private String methodName;
	private String message;
	private ProgressDialog progressDialog;
	/**
	 * Set only by startRequestWithResult; decides whether listeners run on the worker thread and
	 * whether that thread keeps looping afterwards.
	 */
	private boolean showResult;
	private String defaultKey = "YOUR_API_KEY";
	
	private String response = null;
	
	private Thread worker = null;
	
	private Vector<ResultListener> listeners = new Vector<ResultListener>();
	private Lock lock = new ReentrantLock();
	
	private Runnable requestTask = new Runnable() {
		
		@Override
		public void run() {
			
			// Prepares a Looper because listeners may run on this worker thread and post Toasts or
			// Handlers. Only those listeners (startRequestWithResult) need the loop at the end, which
			// never returns; after startRequest the worker thread ends with the call.
			Looper.prepare();
			
			// Posted rather than done here, so the dialog is created on the thread that built this
			// requester and not on the worker.
			if(message != null) {
				showProgressHandler.sendEmptyMessage(0);
			}
			
			response = callService();
			
			// With showResult set, listeners are called directly on this worker thread
			if(!showResult) {
				notifyHandler.sendEmptyMessage(0);
			} else {
				notifyListeners(methodName, requestType, response);
			}
			
			// Posted after notification, so in both paths the listeners are called before the
			// dialog closes; with notifyHandler, both messages queue in order on the same thread.
			if(message != null) {
				dismissHandler.sendEmptyMessage(0);
			}
			
			if(showResult) {
				Looper.loop();
			}
			
		}
	};
	
	/**
	 * A Handler built without a Looper argument binds to the thread that constructs this object,
	 * so each of these runs its work there; for a requester built in an activity callback, that is
	 * the UI thread.
	 */
	private Handler notifyHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				notifyListeners(methodName, requestType, response);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
	};
	
	private Handler showProgressHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				progressDialog = new ProgressDialog(context);
				progressDialog.setMessage(message);
				progressDialog.setCancelable(false);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.show();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
	};
	
	private Handler dismissHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				if(progressDialog != null) {
					progressDialog.dismiss();
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
	};
	
	/**
	 * Only requests with a loading message show this Toast, so requesters built with showMessage
	 * false fail without one.
	 */
	private Handler errorHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				if(message != null) {
					Toast.makeText(context, R.string.tip_network_error, 3000).show(); 
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
	};
	
	/**
	 * With showMessage true the dialog text is the app's loading string; otherwise message stays
	 * null and neither the dialog nor the error Toast appears.
	 */
	public SoapRequester(Context context, int requestType, boolean showMessage, String methodName) {
		this.methodName = methodName;
		request = new SoapObject("http://tempuri.org/", methodName);
		this.context = context;
		this.requestType = requestType;
		if(showMessage) {
			message = (String)context.getResources().getText(R.string.loading);
		}
	}
	
	public SoapRequester(Context context, int requestType, String message, String methodName) {
		this.methodName = methodName;
		request = new SoapObject("http://tempuri.org/", methodName);
		this.context = context;
		this.requestType = requestType;
		this.message = message;
	}
	
	/**
	 * Sends request as a .NET-style SOAP 1.1 envelope to the server path read from AppConfig on
	 * each call, and returns the text of the property named after the method plus "Result", e.g.
	 * "GetResponseResult" for GetResponse.
	 */
	private String callService() {
		
		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		// Lets byte[] parameters be sent as Base64.
		MarshalBase64 marshal = new MarshalBase64();
		marshal.register(envelope);

		String url = AppConfig.getInstance(context).getServerPath();
		
		HttpTransportSE ht = new HttpTransportSE(url);
		ht.debug = true;

		try {
			Log.i("WebService.Get", methodName);
			ht.call("http://tempuri.org/" + methodName, envelope);
			SoapObject result = (SoapObject) envelope.bodyIn;
			Log.i("WebService.Get",result.toString());
			return result.getProperty(methodName + "Result").toString();

		} catch (Exception e) {
			// Any exception from the transport, the cast or reading the property lands here: the
			// error Toast is posted and null is returned.
			errorHandler.sendEmptyMessage(0);
			e.printStackTrace();
		}
		
		return null;
		
	}
	
	/**
	 * The caller's own map gains the "Key" entry. LoginByAndroid, GetVerificationCode, GetUrl,
	 * GetQrCode and Forgot send defaultKey; other methods send the stored Key2018 value when it is
	 * non-empty, else defaultKey. Every entry then becomes a request property before the worker
	 * starts.
	 */
	public void startRequest(Map<String, Object> params) {
		if (!methodName.equals("LoginByAndroid")&&!methodName.equals("GetVerificationCode")
				&&!methodName.equals("GetUrl")&&!methodName.equals("GetQrCode")&&!methodName.equals("Forgot")){
			if(AppConfig.getInstance(context).getKey2018() != null && AppConfig.getInstance(context).getKey2018().length() > 0) {
				params.put("Key", AppConfig.getInstance(context).getKey2018());	
			} else {
				params.put("Key", defaultKey);
			}
		}else {
			params.put("Key", defaultKey);
		}
		for (Map.Entry<String, Object> item : params.entrySet()) {
			request.addProperty(item.getKey(), item.getValue());
		}
		
		worker = new Thread(requestTask);
		worker.start();
	}
	
	/**
	 * Same as startRequest, except that listeners run on the worker thread, which keeps looping
	 * afterwards, and GetQrCode takes the Key2018 path here.
	 */
	public void startRequestWithResult(Map<String, Object> params) {
		showResult = true;
		if (!methodName.equals("LoginByAndroid")&&!methodName.equals("GetVerificationCode")&&!methodName.equals("GetUrl")&&!methodName.equals("Forgot")){
			if(AppConfig.getInstance(context).getKey2018() != null && AppConfig.getInstance(context).getKey2018().length() > 0) {
				params.put("Key", AppConfig.getInstance(context).getKey2018());	
			} else {
				params.put("Key", defaultKey);
			}
		}else {
			params.put("Key", defaultKey);
		}
		for (Map.Entry<String, Object> item : params.entrySet()) {
			request.addProperty(item.getKey(), item.getValue());
		}
		
		worker = new Thread(requestTask);
		worker.start();
	}
	
	public void addListener(ResultListener listener) {
		lock.lock();
		try {
			listeners.addElement(listener);
		} finally {
			lock.unlock();
		}
	}
	
	/**
	 * Calls each listener in turn on the current thread; an exception from one listener skips the
	 * rest and is only printed.
	 */
	public void notifyListeners(String methodName, int requestType, String response) {
		try {
			Enumeration<ResultListener> listenerEnum = listeners.elements();

			while (listenerEnum.hasMoreElements()) {
				ResultListener listener = listenerEnum.nextElement();
				listener.onResult(methodName, requestType, response);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
