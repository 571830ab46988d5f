// Stand-in for the Baidu map SDK (a renderer, served by no registry): the members this app calls,
// keeping what it is given so that it can be read back.
// The offline-map manager: a fixed list of cities to choose from and the download state of each
// city started; no map data is fetched, but a started download goes up by a tenth every 300 ms
// until it is paused, removed or finished, telling the listener (on the main thread) each step.
package com.baidu.mapapi.map.offline;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MKOfflineMap {

	public static final int TYPE_DOWNLOAD_UPDATE = 0;

	public static final int TYPE_NEW_OFFLINE = 6;

	private static final Object[][] CITIES = { { 131, "Beijing", 98_000_000L }, { 289, "Shanghai", 87_000_000L },
			{ 257, "Guangzhou", 64_000_000L }, { 340, "Shenzhen", 58_000_000L } };

	private static final Map<Integer, MKOLUpdateElement> downloads = new LinkedHashMap<Integer, MKOLUpdateElement>();

	private static final Map<Integer, TimerTask> running = new LinkedHashMap<Integer, TimerTask>();

	private static final Timer clock = new Timer("offline map downloads", true);

	private MKOfflineMapListener listener;

	public boolean init(MKOfflineMapListener listener) {
		this.listener = listener;
		return true;
	}

	public ArrayList<MKOLSearchRecord> getOfflineCityList() {
		ArrayList<MKOLSearchRecord> cities = new ArrayList<MKOLSearchRecord>();
		for (Object[] city : CITIES) {
			MKOLSearchRecord record = new MKOLSearchRecord();
			record.cityID = (Integer) city[0];
			record.cityName = (String) city[1];
			record.dataSize = (Long) city[2];
			cities.add(record);
		}
		return cities;
	}

	public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
		return downloads.isEmpty() ? null : new ArrayList<MKOLUpdateElement>(downloads.values());
	}

	public MKOLUpdateElement getUpdateInfo(int cityID) {
		return downloads.get(cityID);
	}

	public boolean start(int cityID) {
		MKOLUpdateElement element = downloads.get(cityID);
		if (element == null) {
			for (MKOLSearchRecord record : getOfflineCityList()) {
				if (record.cityID == cityID) {
					element = new MKOLUpdateElement();
					element.cityID = cityID;
					element.cityName = record.cityName;
					downloads.put(cityID, element);
				}
			}
		}
		if (element == null) {
			return false;
		}
		element.status = MKOLUpdateElement.DOWNLOADING;
		tell(cityID);
		stop(cityID);
		final MKOLUpdateElement downloading = element;
		final Handler main = new Handler(Looper.getMainLooper());
		TimerTask step = new TimerTask() {
			@Override
			public void run() {
				main.post(() -> step(downloading, this));
			}
		};
		running.put(cityID, step);
		clock.schedule(step, 300, 300);
		return true;
	}

	private void step(MKOLUpdateElement element, TimerTask task) {
		if (element.status != MKOLUpdateElement.DOWNLOADING || downloads.get(element.cityID) != element) {
			task.cancel();
			return;
		}
		element.ratio = Math.min(100, element.ratio + 10);
		if (element.ratio == 100) {
			element.status = MKOLUpdateElement.FINISHED;
			task.cancel();
		}
		tell(element.cityID);
	}

	private static void stop(int cityID) {
		TimerTask task = running.remove(cityID);
		if (task != null) {
			task.cancel();
		}
	}

	public boolean pause(int cityID) {
		MKOLUpdateElement element = downloads.get(cityID);
		if (element == null) {
			return false;
		}
		element.status = MKOLUpdateElement.SUSPENDED;
		stop(cityID);
		tell(cityID);
		return true;
	}

	public boolean remove(int cityID) {
		stop(cityID);
		return downloads.remove(cityID) != null;
	}

	public void destroy() {
		listener = null;
	}

	private void tell(int cityID) {
		if (listener != null) {
			listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityID);
		}
	}
}
