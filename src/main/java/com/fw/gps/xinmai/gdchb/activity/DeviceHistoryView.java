/*
 * Shows a device's recorded track for a time range on a Baidu map and plays it back point by
 * point. onCreate reads the range from the intent and sends a GetDevicesHistory request; onResult
 * parses the JSON reply into points, then computeDistances and drawTrack build the cumulative
 * distances, gap markers and polyline. The play seek bar's position is the index of the shown
 * point, and every change goes through showPoint, which moves the camera, the direction marker and
 * the info bubble. A background thread started in onResume sends ticks to playHandler on the main
 * thread. Each tick moves the bar one step while the play box is checked; onPause stops the
 * thread.
 */
package com.fw.gps.xinmai.gdchb.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.fw.gps.model.DeviceLocation;
import com.fw.gps.util.AppConfig;
import com.fw.gps.util.DirectionIcons;
import com.fw.gps.util.GeoDistance;
import com.fw.gps.util.SoapRequester;
import com.fw.gps.xinmai.gdchb.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceHistoryView extends BaseActivity implements SoapRequester.ResultListener {
    private Button backButton;

    private CheckBox playCheckBox;
    private SeekBar playSeekBar;
    private SeekBar speedSeekBar;
    private View infoView;
    private ImageView markerView;
    private TextView infoText;
    private MapView mapView = null;
    private BaiduMap baiduMap;
    /**
     * Filled only by onResult and cleared before each request; the index into it is the play seek
     * bar's progress.
     */
    private List<DeviceLocation> points;
    /**
     * The current polyline, kept so drawTrack can remove it before drawing a new one.
     */
    Overlay trackOverlay;

    /**
     * Set after a new result so the next showPoint zooms to level 15 instead of only panning;
     * showPoint then clears it.
     */
    boolean zoomPending = false;

    private String startTime;
    private String endTime;
    /**
     * distances[i] is the metres travelled from the first point to point i along the track, so its
     * size must match points.
     */
    double[] distances;
    /**
     * Indexes of points recorded more than 10 whole minutes after the point before them.
     */
    List<Integer> stopIndexes;

    private Thread playThread = null;
    /**
     * Created on the thread that builds the activity, so its messages run there; the play thread
     * only posts empty ticks and never touches views itself.
     */
    private Handler playHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                // A tick does nothing while paused, so the thread can keep running without moving
                // the bar.
                if (playCheckBox.isChecked()) {
                    // 判断是否已播放到末尾
                    if (playSeekBar.getProgress() < playSeekBar.getMax()) {
                        // 播放
                        playSeekBar.setProgress(playSeekBar.getProgress() + 1);
                    } else {
                        // Unchecking at the last index ends playback, and the box's listener
                        // re-enables the bar.
                        playCheckBox.setChecked(false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Returns time1 minus time2 in milliseconds, so it is negative when time1 is earlier; if
     * either string fails to parse it logs and returns 0. For example, times 15 minutes apart give
     * 900000.
     */
    public static long timeDifference(String time1, String time2) {

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long millis = 0;
        try {
            Date date1 = format.parse(time1);
            Date date2 = format.parse(time2);
            long diff = date1.getTime() - date2.getTime();
            millis = diff;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millis;
    }

    /**
     * Clearing first leaves the list empty until onResult refills it from the reply.
     */
    private void requestHistory() {
        points.clear();
        SoapRequester req = new SoapRequester(this,
                0, true, "GetDevicesHistory");
        HashMap<String, Object> entity = new HashMap<>();
        entity.put("DeviceID", AppConfig.getInstance(DeviceHistoryView.this)
                .getSelectedDevice());
        entity.put("StartTime", startTime);
        entity.put("EndTime", endTime);
        entity.put("TimeZones", AppConfig.getInstance(DeviceHistoryView.this).getTimeZone());
        // The intent's showlbs flag is sent as the string "1" or "0", not as a boolean.
        entity.put("ShowLBS", getIntent().getBooleanExtra("showlbs", false) ? "1" : "0");
        entity.put("MapType", "Baidu");
        entity.put("SelectCount", 10000);

        // The listener must be added before startRequest so onResult receives the reply.
        req.addListener(this);
        req.startRequest(entity);
    }

    /**
     * 在地图上画出指定点
     *
     * @param n 第几个点
     */
    private void showPoint(int n) {
        // With no points nothing is drawn; otherwise n must be a valid index into both points and
        // distances.
        if (points.size() > 0) {
            LatLng point = new LatLng(points.get(n).latitude, points.get(n).longitude);
            if (zoomPending) {
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(point).zoom(15.0f);
                baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                zoomPending = false;
            } else {
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(point);
                baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }

            // course must be a whole-number string or parseInt throws; type 2 (stopped) or 1
            // (moving) from onResult also picks the icon.
            Drawable icon = getResources().getDrawable(
                    DirectionIcons
                            .getDirectionIconResByType(Integer.parseInt(points
                                    .get(n).course), points.get(n).type));
            MapViewLayoutParams.ELayoutMode mapMode = MapViewLayoutParams.ELayoutMode.mapMode;
            MapViewLayoutParams.Builder params = new MapViewLayoutParams.Builder();
            params.position(point).align(4, 32).layoutMode(mapMode);
            // The marker view is created once and then only repositioned, so scrubbing does not
            // pile up views on the map.
            if (markerView == null) {
                markerView = new ImageView(this);
                markerView.setImageDrawable(icon);
                mapView.addView(markerView, params.build());
            } else {
                markerView.setImageDrawable(icon);
                mapView.updateViewLayout(markerView, params.build());
            }
            String typeStr = "";
            // Codes 0, 1, 2, 4 and 5 have a label; any other code, 3 included, leaves it empty.
            switch (points.get(n).gpsType) {
                case 0:
                    typeStr = "LBS";
                    break;
                case 1:
                    typeStr = "GPS";
                    break;
                case 2:
                    typeStr = "WIFI";
                    break;
                case 4:
                    typeStr = "北斗";
                    break;
                case 5:
                    typeStr = "GLONASS";
                    break;
                default:
                    break;
            }
            String text = points.get(n).deviceName
                    + " "
                    + typeStr
                    + "\n"
                    + points.get(n).time
                    + "\n"
                    + getResources().getString(2131689881)
                    + ":"
                    + points.get(n).accuracyText
                    + "\n"
                    + getResources().getString(2131690305)
                    + ":"
                    + points.get(n).speed
                    + "Km/h  "
                    + getResources().getString(2131689805)
                    + ":"
                    + getResources()
                    .getString(
                        DirectionIcons
                            .getDirectionNameRes(Integer
                                .parseInt(points
                                    .get(n).course)));
            // stopDuration is split as a count of minutes. For 1500: days 1, hours (1500 - 1440) /
            // 60 = 1, min 0. For 75: days 0, hours 1, min 15. For 30 only the minutes part is
            // added. The hours part is always written once days is above 0, even when hours is 0.
            if (points.get(n).stopped == true) {
                int days = Integer.parseInt(points.get(n).stopDuration)
                        / (24 * 60);
                int hours = (Integer.parseInt(points.get(n).stopDuration) - days * 24 * 60) / 60;
                int min = Integer.parseInt(points.get(n).stopDuration)
                        - days * 24 * 60 - hours * 60;
                text += "\n"
                        + getResources().getString(2131690123) + ":"
                        + (days > 0 ? days + getResources().getString(2131689822) : "")
                        + ((hours > 0 || days > 0) ? hours + getResources().getString(2131689921) : "") + min
                        + getResources().getString(2131689998);

            }

            DecimalFormat sf = new DecimalFormat("0.00");
            String dis;

            // Above 1000 metres the value is shown in km with two decimals, so 1234.5 becomes
            // "1.23km". Exactly 1000 still reads "1000.00m".
            if (distances[n] > 1000) {
                dis = sf.format(distances[n]/1000) + "km";
            } else {
                dis = sf.format(distances[n]) + "m";
            }

            text += "\n" + getString(2131689996) + ":"
                    + dis;

            params = new MapViewLayoutParams.Builder();
            // The bubble is placed at the same point as the marker but shifted up by 10 dp in
            // pixels.
            params.position(point).yOffset(-dp2px(10)).align(4, 16)
                    .layoutMode(mapMode);

            // Like the marker, the bubble is inflated once and its text and position are updated
            // on later calls.
            if (infoView == null) {
                infoView = getLayoutInflater().inflate(2131427483,
                        null);
                infoText = (TextView) infoView.findViewById(R.id.textView_text);
                infoText.setText(text);
                mapView.addView(infoView, params.build());
            } else {
                infoText.setText(text);
                mapView.updateViewLayout(infoView, params.build());
            }
        }

    }

    /**
     * Distances are summed pair by pair. If the first leg is 120 m and the second 80 m, distances
     * is {0, 120, 200}.
     */
    private void computeDistances() {
        distances = new double[points.size()];
        stopIndexes = new ArrayList<Integer>();
        if (points.size() > 0) {
            distances = new double[points.size()];
            distances[0] = 0;
            for (int i = 1; i < points.size(); i++) {
                distances[i] = GeoDistance.distanceMeters(points.get(i).latitude, points.get(i).longitude, points.get(i - 1).latitude, points.get(i - 1).longitude) + distances[i - 1];
                // 与上一点相隔超过10分钟视为停留点
                if (timeDifference(points.get(i).time, points.get(i - 1).time) / 1000 / 60 > 10) {
                    stopIndexes.add(i);
                }
            }
            // Each gap point gets its own image view added to the map; these views are not kept in
            // a field.
            for (int i = 0; i < stopIndexes.size(); i++) {
                LatLng point = new LatLng(points.get(stopIndexes.get(i)).latitude, points.get(stopIndexes.get(i)).longitude);

                Drawable icon = getResources().getDrawable(2131165569);
                MapViewLayoutParams.Builder params = new MapViewLayoutParams.Builder();
                params.position(point).align(4, 32).layoutMode(MapViewLayoutParams.ELayoutMode.mapMode);
                ImageView dot = new ImageView(this);
                dot.setImageDrawable(icon);
                mapView.addView(dot, params.build());
            }
        }
    }

    @Override
    public void onResult(String methodName, int requestType, String result) {
        JSONObject res;
        try {
            res = new JSONObject(result);
            points.clear();
            // Any state other than 0 leaves points empty, which the check below turns into a
            // message and finish().
            if (res.getInt("state") == 0) {
                JSONArray pois = res.getJSONArray("devices");
                int count = pois.length();
                for (int i = 0; i < count; i++) {
                    JSONObject poi = pois.getJSONObject(i);
                    DeviceLocation loc = new DeviceLocation();
                    loc.deviceId = AppConfig.getInstance(this)
                            .getSelectedDevice();
                    loc.deviceName = AppConfig.getInstance(this)
                            .getSelectedDeviceName();
                    // Each reply entry uses short keys. The ones read here are pt, lng, lat, c, s,
                    // stop, g, stm and acc. A missing key throws JSONException and ends in the
                    // catch below.
                    loc.time = poi.getString("pt");
                    loc.longitude = Double.parseDouble(poi.getString("lng"));
                    loc.latitude = Double.parseDouble(poi.getString("lat"));
                    loc.course = poi.getString("c");
                    loc.speed = Double.parseDouble(poi.getString("s"));
                    loc.stopped = poi.getInt("stop") == 1;
                    loc.gpsType = poi.getInt("g");
                    loc.stopDuration = poi.getString("stm");
                    // acc equal to "1" picks one string and any other value picks the other.
                    if (poi.getString("acc").equals("1")) {
                        loc.accuracyText = getResources().getString(
                                2131690309);
                    } else {
                        loc.accuracyText = getResources().getString(
                                2131689892);
                    }
                    if (loc.stopped) {
                        loc.type = 2;
                    } else {
                        loc.type = 1;
                    }
                    points.add(loc);
                }

            }
            // An empty or rejected reply shows a toast and closes the screen instead of showing an
            // empty map.
            if (points.size() == 0) {
                Toast.makeText(this, 2131690062, 3000)
                        .show();
                finish();
            } else {
                // computeDistances must run before any showPoint, since showPoint reads
                // distances[n].
                computeDistances();
                drawTrack();
                // Set before the first showPoint so the first point is shown zoomed in.
                zoomPending = true;
                // setProgress calls back only on a change, so a bar already at 0 shows the first
                // point here.
                if (playSeekBar.getProgress() == 0) {
                    showPoint(0);
                }
                playSeekBar.setProgress(0);
                // Max is the last index, so an 8-point track gives a range of 0 to 7 and each
                // playback tick moves one point.
                playSeekBar.setMax(points.size() - 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A body that cannot be read gives no track either.
            points.clear();
            Toast.makeText(this, 2131690062, 3000).show();
            finish();
        }

    }

    /**
     * Rounds to the nearest pixel. 10 dp at density 2.75 gives (int)(27.5 + 0.5) = 28.
     */
    public int dp2px(float dp) {
        float s = this.getResources().getDisplayMetrics().density;
        int px = (int) (dp * s + 0.5f);
        return px;
    }

    public void drawTrack() {
        // 画出轨迹线
        if (trackOverlay != null) {
            trackOverlay.remove();
        }
        List<LatLng> pts = new ArrayList<LatLng>();
        for (int i = 0; i < points.size(); i++) {
            LatLng point = new LatLng(points.get(i).latitude,
                    points.get(i).longitude);
            // A point with the same coordinates as the last one kept is skipped, so repeated
            // readings while parked add no vertices.
            if (pts.size() > 0 && pts.get(pts.size() - 1).latitude == point.latitude && pts.get(pts.size() - 1).longitude == point.longitude) {
            } else {
                pts.add(point);
            }

        }
        // A line needs at least two distinct points; a track that never moves gets no overlay, and
        // trackOverlay keeps its old value.
        if (pts.size() > 1) {
            PolylineOptions line = new PolylineOptions().points(pts).color(
                    Color.rgb(0, 255, 51)).width(5);

            trackOverlay = baiduMap.addOverlay(line);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The range must be read before requestHistory at the end of onCreate sends it.
        startTime = getIntent().getStringExtra("start");
        endTime = getIntent().getStringExtra("end");
        // Must be created before requestHistory, which clears it.
        points = new LinkedList<DeviceLocation>();
        // Android only accepts requestWindowFeature before the content view is set, so that call
        // comes first.
        setContentView(2131427394);
        backButton = (Button) findViewById(R.id.button_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mapView = (MapView) findViewById(R.id.map);
        baiduMap = mapView.getMap();
        mapView.showScaleControl(true);
        mapView.showZoomControls(false);
        MapStatus.Builder builder = new MapStatus.Builder();
        // Starts wide at zoom 5 until the first point arrives and zoomPending zooms in on it.
        builder.target(new LatLng(35.915, 112.4035)).zoom(5.0f);
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

        playCheckBox = (CheckBox) findViewById(R.id.check_box_start);
        playCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (playCheckBox.isChecked()) {
                            // Pressing play at the end rewinds to the first point instead of
                            // stopping on the next tick.
                            if (playSeekBar.getProgress() >= playSeekBar
                                    .getMax()) {
                                playSeekBar.setProgress(0);
                            }
                            // The bar is disabled during playback so dragging cannot fight the
                            // ticks.
                            playSeekBar.setEnabled(false);
                        } else {
                            playSeekBar.setEnabled(true);
                        }
                    }
                });

        playSeekBar = (SeekBar) findViewById(R.id.SeekBar_play);
        speedSeekBar = (SeekBar) findViewById(R.id.SeekBar_speed);

        playSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Fires for both user drags and programmatic changes, so playback and scrubbing
                // share one drawing path.
                showPoint(progress);
            }
        });

        findViewById(R.id.imageButton_zoom_in).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // After each step, the button that reached the map's zoom limit is disabled and
                // the opposite one re-enabled.
                baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(baiduMap.getMapStatus().zoom + 1));
                if (baiduMap.getMapStatus().zoom >= baiduMap.getMaxZoomLevel()) {
                    findViewById(R.id.imageButton_zoom_in).setEnabled(false);
                }
                findViewById(R.id.imageButton_zoom_out).setEnabled(true);
            }
        });
        findViewById(R.id.imageButton_zoom_out).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(baiduMap.getMapStatus().zoom - 1));
                if (baiduMap.getMapStatus().zoom <= baiduMap.getMinZoomLevel()) {
                    findViewById(R.id.imageButton_zoom_out).setEnabled(false);
                }
                findViewById(R.id.imageButton_zoom_in).setEnabled(true);
            }
        });

        CheckBox box = (CheckBox) findViewById(R.id.checkBox_satellite);
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Reads the box by id again, which is the same view as buttonView, to pick
                // satellite or normal tiles.
                if (((CheckBox) findViewById(R.id.checkBox_satellite))
                        .isChecked()) {
                    baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                } else {
                    baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                }
            }
        });

        requestHistory();
    }

    @Override
    protected void onDestroy() {
        // Map lifecycle calls are forwarded before super, here and in onPause and onResume.
        mapView.clearAnimation();
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Unchecking stops the bar from advancing and, through its listener, re-enables it.
        playCheckBox.setChecked(false);
        if (playThread != null) {
            // The interrupt makes the thread's sleep throw InterruptedException, which ends its
            // loop.
            playThread.interrupt();
        }
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // A new thread is started on each resume, matching the interrupt in onPause.
        playThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        playHandler.sendEmptyMessage(0);

                        // The delay is 2^((100 - progress) / 100 * 5) * 20 ms. Progress 100 gives
                        // 20 ms, 50 gives about 113 ms, and 0 gives 640 ms, so a higher speed
                        // value plays faster.
                        Thread.sleep((long) (Math.pow(2,
                                (100.0 - speedSeekBar
                                        .getProgress()) / 100.0 * 5.0) * 20));
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        playThread.start();
        mapView.onResume();
        super.onResume();
    }
}
