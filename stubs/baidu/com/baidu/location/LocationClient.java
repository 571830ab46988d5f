// Stand-in for the Baidu location SDK (a device, served by no registry): hands on the fixes of
// Android's LocationManager.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Relays LocationManager fixes to each listener, GPS or network by the option; unlike Baidu, it
 * ignores coorType rather than converting coordinates, and a zero scan span repeats updates
 * instead of locating once.
 */
public class LocationClient implements LocationListener {

	private final LocationManager manager;

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

	private LocationClientOption option = new LocationClientOption();

	private boolean started;

	public LocationClient(Context context) {
		manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/** Hands on the last known fix at once, then each new one, at most every scan span. */
	@SuppressWarnings("MissingPermission")
	public void start() {
		String provider = option.openGps ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
		started = true;
		manager.requestLocationUpdates(provider, Math.max(option.scanSpan, 0), 0, this, Looper.getMainLooper());
		Location last = manager.getLastKnownLocation(provider);
		if (last != null) {
			onLocationChanged(last);
		}
	}

	public void stop() {
		if (started) {
			manager.removeUpdates(this);
			started = false;
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		BDLocation fix = new BDLocation(location.getLatitude(), location.getLongitude(), location.getAccuracy());
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(fix);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
