/*
 * Shows where one device message was recorded by placing a marker on a Baidu map. onCreate reads
 * the coordinates, name, serial, warning text, time and address from the launching Intent and
 * fills the header text views. It then posts an empty message, and the handler does the map work:
 * it sends the address request, centers the map and adds a marker view. The SOAP reply comes back
 * through onResult, which replaces the address text. The map's lifecycle is forwarded from
 * onPause, onResume and onDestroy.
 */
package com.fw.gps.xinmai.gdchb.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.fw.gps.model.DeviceLocation;
import com.fw.gps.util.SoapRequester;
import com.fw.gps.xinmai.gdchb.R;

import java.util.HashMap;
import java.util.Locale;

/**设备消息位置界面*/
public class DeviceMessagePosition extends BaseActivity implements View.OnClickListener, SoapRequester.ResultListener 
{
	private MapView mapView = null;
	private LatLng latLng;
	private DeviceLocation deviceLocation;
	private boolean needAddress = true;
	private ImageView markerView;
	private BaiduMap baiduMap;
	TextView addressText;//设备地址
	TextView warnText;//告警关键字
	/**
	 * Runs on the main looper after onCreate has returned, so mapView is already found; an
	 * exception anywhere stops the remaining setup and is only printed.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			try 
			{
				super.handleMessage(msg);
				requestAddress(deviceLocation.lat, deviceLocation.lng);
				//初始化地图
				initMap();
                //添加一个位置点到地图上
				latLng = new LatLng(deviceLocation.lat, deviceLocation.lng);
                Drawable drawable = getResources().getDrawable(R.drawable.icon_map_status_select);
				//定位view添加到mapview的坐标 
                MapViewLayoutParams layoutParam = new MapViewLayoutParams.Builder()  
                .position(latLng)  
                .align(4, 32)  
                .layoutMode(MapViewLayoutParams.ELayoutMode.mapMode)  
                .build(); 
                
                // Both branches build a fresh ImageView and add it, so each run of this handler
                // adds one more marker view to mapView.
                if(markerView==null){
                	markerView=new ImageView(DeviceMessagePosition.this);
                    markerView.setImageDrawable(drawable);
                    //定位view添加进mapview中
                    mapView.addView(markerView, layoutParam);
                }
                else {
                	markerView=new ImageView(DeviceMessagePosition.this);
                    markerView.setImageDrawable(drawable);
                    //定位view添加进mapview中
                    mapView.addView(markerView, layoutParam);
				}
                
                // The bounds hold only the one point, so this last status update centers the map
                // on the marker after initMap's zoom-16 status.
                LatLngBounds.Builder lbb = new LatLngBounds.Builder();
    			if (latLng != null)
    				lbb.include(latLng);
    			baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(lbb.build()));
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	

	
	/**
	 * Must run before the marker code because it assigns baiduMap, which is used for the final
	 * bounds update.
	 */
	protected void initMap()
	{
		baiduMap=mapView.getMap();
		
		//设置地图比例尺控件的可见性
		mapView.showScaleControl(true);
		//设置地图缩放控件的可见性
		mapView.showZoomControls(false);
		
		MapStatus.Builder build = new MapStatus.Builder();
		build.target(new LatLng(deviceLocation.lat, deviceLocation.lng)).zoom(16.0f);
		baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(build.build()));
	}
	
	/**向后台发送请求位置的地址*/
	private void requestAddress(double lat ,double lng)
	{
		// requestType 200 is passed back to onResult, but onResult does not check it, so any reply
		// to this listener is shown as the address.
		SoapRequester requester = new SoapRequester(this, 200, false, "GetAddressByLatlng");
		//请求位置的参数
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("Lat", String.valueOf(lat));
		param.put("Lng", String.valueOf(lng));
		param.put("MapType", "Baidu");
		// Sends the device locale as language and country, for example "zh_CN" for Simplified
		// Chinese in China.
		param.put("Language", Locale.getDefault().toString());
		requester.addListener(this);
		requester.startRequest(param);
		needAddress = false;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.app_back_button://返回按钮
				finish();
				break;
	
			default:
				break;
		}
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_device_message_position);
		
		deviceLocation = new DeviceLocation();
		// Missing extras default to 0, which puts the marker at latitude 0, longitude 0.
		deviceLocation.lat=getIntent().getDoubleExtra("lat", 0);
		deviceLocation.lng=getIntent().getDoubleExtra("lng", 0);
		deviceLocation.name=getIntent().getStringExtra("name");
		createDate=getIntent().getStringExtra("createDate");
		address=getIntent().getStringExtra("address");
		sn=getIntent().getStringExtra("sn");
		warn=getIntent().getStringExtra("warn");
		deviceLocation.state="0";
		deviceLocation.mode=1;
		
		warnText=(TextView) findViewById(R.id.activity_equipment_messageposition_warn);
		titleText=(TextView) findViewById(R.id.activity_equipment_messageposition_title);
		
		snText=(TextView) findViewById(R.id.activity_equipment_messageposition_sn);
		snText.setText(sn);
		findViewById(R.id.app_back_button).setOnClickListener(this);
		
		addressText=(TextView) findViewById(R.id.activity_equipment_messageposition_address);
		// A missing name or sn extra is joined as the text "null".
		titleText.setText(sn+" "+deviceLocation.name);
		addressText.setText(address);
		warnText.setText(warn+" "+createDate);
		
		mapView = (MapView) findViewById(R.id.activity_equipment_messageposition_mapview);
		
		// The message's what value is ignored; posting it only delays the map setup until the
		// message loop runs.
		handler.sendEmptyMessage(0);
	}

	/**
	 * 销毁地图
	 */
	@Override
	protected void onDestroy() {
		// Called on the map before super.onDestroy, so the map is released while the activity
		// still exists.
		mapView.clearAnimation();
		mapView.onDestroy();
		super.onDestroy();
	}

	/**
	 * 暂停地图的绘制
	 */
	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	/**
	 * 重新绘制加载地图
	 */
	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}
	TextView snText;
	TextView titleText;
	@Override
	/**求址位置的地址结果*/
	public void onResult(String methodName, int requestType, String result) 
	{
		// An empty reply keeps the address that came in the Intent.
		if (result.length() > 0)
			addressText.setText(result);
	}
	String createDate;
	String address;
	String sn;
	String warn;
}
