/*
 * Shows one device's trips for a single day as an expandable list and lets the user step between
 * days. The chosen day lives in date as yyyy/MM/dd. Every change to it, from the arrow buttons or
 * from the calendar screen's result, calls requestHistory. Its GetOBDHistory reply arrives in
 * onResult, which replaces trips before the adapter is told to redraw. ReportAdapter builds each
 * row from a TripRecord, using timeDiff and formatDuration for the duration text, and keeps each
 * row's open or closed state on the record. A row's history button asks for the track of that
 * trip's time window and opens DeviceHistoryView when points come back.
 */
package com.fw.gps.xinmai.gdchb.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.gps.util.AppConfig;
import com.fw.gps.util.SoapRequester;
import com.fw.gps.util.SoapRequester.ResultListener;
import com.fw.gps.xinmai.gdchb.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此activity用来显示行程报告
 */
public class TravelReport extends Activity implements OnClickListener, ResultListener {
    /**
     * Set to this in onCreate and used as the Context for the adapter, the trip request and the
     * calendar intent.
     */
    private Activity activity;
    /**
     * Read once in onCreate from AppConfig; the history button reads the selected device afresh
     * instead of using this field.
     */
    private int deviceId;

    /**
     * Filled only by onResult and read by ReportAdapter by index; each reply clears it first, so
     * it holds one day's trips at a time.
     */
    List<TripRecord> trips = new ArrayList<TripRecord>();

    /**
     * Parses the HH:mm trip times in timeDiff; only clock time is compared because both ends of a
     * trip are shown on the same date.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    /**
     * The day on screen as yyyy/MM/dd; it is sent as StartDates, prefixed to every row's times,
     * and compared with today() to choose the button label.
     */
    String date;

    ListView listView;

    ReportAdapter adapter;
    private Button dateButton;

    /**
     * Request code 0 is the calendar opened from the date button. Its Date extra must use the
     * yyyy/MM/dd form, since it is compared with today() and later parsed by shiftDate. The label
     * gets the today suffix only when the picked day equals today's date.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    date = data.getStringExtra("Date");
                    requestHistory();
                    if (!date.equals(today())) {
                        dateButton.setText(date);
                    } else {
                        dateButton.setText(today() + "(" + getResources().getString(R.string.today) + ")");
                    }
                }
                break;
        }
    }

    /**
     * The adapter is attached before the first requestHistory, so the reply always has a list to
     * fill; the label starts as today plus the localized today suffix.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.travel_report);

        activity = this;
        deviceId = AppConfig.getInstance(this).getSelectedDevice();

        findViewById(R.id.report_back_button).setOnClickListener(this);
        findViewById(R.id.report_query_button).setOnClickListener(this);
        findViewById(R.id.report_date_left_button).setOnClickListener(this);
        findViewById(R.id.report_date_right_button).setOnClickListener(this);
        dateButton = (Button) findViewById(R.id.report_date_button);
        dateButton.setOnClickListener(this);

        date = today();
        dateButton.setText(date + "(" + getResources().getString(R.string.today) + ")");

        listView = (ListView) findViewById(R.id.report_listView);

        adapter = new ReportAdapter(activity);
        listView.setAdapter(adapter);

        requestHistory();
    }

    /**
     * Back finishes the screen on key down and consumes the event; other keys get the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Formats the current moment in the device's default time zone as yyyy/MM/dd, the same form
     * stored in date, so plain string equality compares days.
     */
    public static String today() {
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy/MM/dd");
        return format1.format(new Date());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 返回、日期选择及前后一天切换
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.report_back_button:
                finish();
                break;
            case R.id.report_query_button:
                break;
            case R.id.report_date_button:
                // The picked day comes back in onActivityResult under request code 0.
                startActivityForResult(new Intent(activity, CalendarView.class), 0);
                break;
            case R.id.report_date_left_button:
                // Going back has no lower limit; a date that fails to parse is returned unchanged
                // by shiftDate and simply requested again.
                date = shiftDate(date, -1);
                requestHistory();
                if (!date.equals(today())) {
                    dateButton.setText(date);
                } else {
                    dateButton.setText(today() + "(" + getResources().getString(R.string.today) + ")");
                }
                break;
            case R.id.report_date_right_button:
                String today = today();
                // The right arrow stops at today, so it never moves the shown day past today.
                if (date.equals(today)) {
                    break;
                }
                date = shiftDate(date, 1);
                requestHistory();
                if (!date.equals(today())) {
                    dateButton.setText(date);
                } else {
                    dateButton.setText(today() + "(" + getResources().getString(R.string.today) + ")");
                }
                break;
        }
    }

    /**
     * 请求行程记录
     */
    private void requestHistory() {
        // Request type 0 is the only type onResult handles, and the reply reaches this activity
        // through addListener.
        SoapRequester requester = new SoapRequester(activity, 0, false, "GetOBDHistory");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("DeviceID", deviceId);
        params.put("StartDates", date);
        requester.addListener(this);
        requester.startRequest(params);
    }

    /**
     * 返回响应取行程日志
     */
    @Override
    public void onResult(String methodName, int requestType, String result) {
        // A reply that is not valid JSON only logs the exception and leaves the previous list on
        // screen.
        try {
            JSONObject info = new JSONObject(result);
            switch (requestType) {
                case 0:
                    if (info.has("Code")) {
                        int code = info.getInt("Code");
                        // Code 1 means trips were found; a different Code or a missing Code both
                        // clear the list and show the no-history toast.
                        if (code == 1) {
                            JSONArray array = info.getJSONArray("arr");
                            // Clearing before the loop makes each reply replace the previous day's
                            // trips instead of appending to them.
                            trips.clear();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject trip = array.getJSONObject(i);
                                TripRecord record = new TripRecord();
                                trip.getInt("id");
                                record.startTime = trip.getString("startTime");
                                record.endTime = trip.getString("endTime");
                                record.startAddress = trip.getString("startAddress");
                                record.endAddress = trip.getString("endAddress");
                                record.obdDataRaw = trip.getString("obdData");
                                // The adapter reads fields 0 to 8 of this dash-separated string,
                                // so each obdData value is expected to split into at least nine
                                // parts; field 3 is shown divided by 10 as kilometres.
                                record.obdValues = record.obdDataRaw.split("-");
                                trips.add(record);
                            }
                            adapter.notifyDataSetChanged();
                            // Scrolls back to the first trip each time a new day is loaded.
                            listView.setSelection(0);
                        } else {
                            trips.clear();
                            adapter.notifyDataSetChanged();
                            Toast.makeText(TravelReport.this, R.string.no_history, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        trips.clear();
                        adapter.notifyDataSetChanged();
                        Toast.makeText(TravelReport.this, R.string.no_history, Toast.LENGTH_LONG).show();
                    }

                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 日期偏移指定天数，解析失败时返回原日期
     */
    private String shiftDate(String date, int diff) {
        String str = date;
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy/MM/dd");
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(format1.parse(date));
            // Calendar.add on DAY_OF_YEAR carries into month and year, so stepping forward from
            // the last day of a month lands on the first of the next, and stepping back from the
            // first day of a year lands on the last day of the previous one.
            calendar.add(Calendar.DAY_OF_YEAR, diff);

            str = format1.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return str;
    }

    /**
     * Reads the outer trips and date directly, so it redraws only when onResult calls
     * notifyDataSetChanged after changing trips.
     */
    private class ReportAdapter extends BaseAdapter {
        private Context context;

        public ReportAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return trips.size();
        }

        @Override
        public TripRecord getItem(int index) {
            return trips.get(index);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;

            // Each new row view is inflated once with its child lookups cached in a ViewHolder
            // stored as the tag; reused rows have every field overwritten below.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.report_list_item, parent, false);

                holder.icon = (ImageView) convertView.findViewById(R.id.icon);

                holder.startTimeText = (TextView) convertView.findViewById(R.id.start_time_text);
                holder.durationText = (TextView) convertView.findViewById(R.id.duration_text);

                holder.startAddressText = (TextView) convertView.findViewById(R.id.start_address_text);
                holder.endAddressText = (TextView) convertView.findViewById(R.id.end_address_text);

                holder.obdValueText0 = (TextView) convertView.findViewById(R.id.obd_text_0);
                holder.obdValueText1 = (TextView) convertView.findViewById(R.id.obd_text_1);
                holder.obdValueText2 = (TextView) convertView.findViewById(R.id.obd_text_2);
                holder.distanceText = (TextView) convertView.findViewById(R.id.obd_text_3);
                holder.obdValueText4 = (TextView) convertView.findViewById(R.id.obd_text_4);
                holder.obdValueText5 = (TextView) convertView.findViewById(R.id.obd_text_5);
                holder.obdValueText6 = (TextView) convertView.findViewById(R.id.obd_text_6);
                holder.obdValueText7 = (TextView) convertView.findViewById(R.id.obd_text_7);
                holder.obdValueText8 = (TextView) convertView.findViewById(R.id.obd_text_8);

                holder.headerLayout = (LinearLayout) convertView.findViewById(R.id.header_layout);
                holder.detailLayout = (LinearLayout) convertView.findViewById(R.id.detail_layout);

                holder.historyButton = (RelativeLayout) convertView.findViewById(R.id.history_button);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // ListItem显示内容设置
            holder.startTimeText.setText(date + " " + getItem(position).startTime);
            // Duration is end minus start in milliseconds, divided to seconds for formatDuration;
            // e.g. 08:10 to 09:15 gives 3,900,000 ms, 3900 s, shown as 1 hour 5 minutes, and field
            // 3 "125" adds 12.5KM.
            holder.durationText.setText(getString(R.string.time) + ":" +
                formatDuration((int) (timeDiff(getItem(position).endTime, getItem(position).startTime) / 1000)) + " " +
                String.format("%.1f", Double.valueOf(getItem(position).obdValues[3]) / 10) + "KM");
            // Both address lines put the current date before the time, because a trip record
            // carries only HH:mm.
            holder.startAddressText.setText(date + " " + getItem(position).startTime + "\n"
                + getItem(position).startAddress);
            holder.endAddressText.setText(date + " " + getItem(position).endTime + "\n"
                + getItem(position).endAddress);

            holder.obdValueText0.setText(getItem(position).obdValues[0]);
            holder.obdValueText1.setText(getItem(position).obdValues[1]);
            holder.obdValueText2.setText(getItem(position).obdValues[2]);
            // Same scaling as in the duration line, so "125" shows as 12.5.
            holder.distanceText.setText(String.format("%.1f", Double.valueOf(getItem(position).obdValues[3]) / 10));
            // Integer.valueOf drops leading zeros, so "007" shows as 7; an empty field shows
            // empty.
            if (!TextUtils.isEmpty(getItem(position).obdValues[4])) {
                String iString = String.valueOf(Integer.valueOf(getItem(position).obdValues[4]));
                holder.obdValueText4.setText(iString);
            } else {
                holder.obdValueText4.setText("");
            }
            holder.obdValueText5.setText(getItem(position).obdValues[5]);
            holder.obdValueText6.setText(getItem(position).obdValues[6]);
            holder.obdValueText7.setText(getItem(position).obdValues[7]);
            holder.obdValueText8.setText(getItem(position).obdValues[8]);

            // Open state is read from the TripRecord, not the view, so a recycled row shows the
            // state of the trip it now holds.
            if (getItem(position).expanded) {
                holder.detailLayout.setVisibility(View.VISIBLE);
                holder.icon.setImageResource(R.drawable.common_minus_big);
            } else {
                holder.detailLayout.setVisibility(View.GONE);
                holder.icon.setImageResource(R.drawable.common_plus_big);
            }

            // ListItem单击事件
            holder.headerLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getItem(position).expanded) {
                        holder.detailLayout.setVisibility(View.GONE);
                        holder.icon.setImageResource(R.drawable.common_plus_big);
                    } else {
                        holder.detailLayout.setVisibility(View.VISIBLE);
                        holder.icon.setImageResource(R.drawable.common_minus_big);
                    }
                    getItem(position).expanded = !getItem(position).expanded;
                }
            });

            // 历史按钮事件
            holder.historyButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This request reports to its own listener, not to the activity's onResult, so
                    // its request type 0 is not mistaken for a trip list reply.
                    SoapRequester requester = new SoapRequester(TravelReport.this, 0, true, "GetDevicesHistory");
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("DeviceID", AppConfig.getInstance(TravelReport.this).getSelectedDevice());
                    // The :00 and :59 seconds widen the HH:mm times to cover the whole start and
                    // end minutes, e.g. 08:10 and 09:15 become 08:10:00 and 09:15:59.
                    params.put("StartTime", date + " " + getItem(position).startTime + ":00");
                    params.put("EndTime", date + " " + getItem(position).endTime + ":59");
                    params.put("TimeZones", AppConfig.getInstance(TravelReport.this).getTimeZone());
                    params.put("ShowLBS", "1");
                    params.put("SelectCount", 10000);
                    requester.addListener(new ResultListener() {
                        @Override
                        public void onResult(String methodName, int requestType, String result) {
                            try {
                                JSONObject info = new JSONObject(result);
                                int state = info.getInt("state");
                                // Only state 0 with a non-empty devices array counts as a track;
                                // any other state is treated as zero points and shows the no-track
                                // toast.
                                int len = (state == 0 ? info.getJSONArray("devices").length() : 0);
                                if (len == 0) {
                                    Toast.makeText(TravelReport.this, R.string.no_history_track, 3000).show();
                                } else {
                                    Intent intent = new Intent();
                                    intent.setClass(TravelReport.this, DeviceHistoryView.class);
                                    // The same start and end strings are passed on, so the history
                                    // screen opens on exactly the window that was checked.
                                    intent.putExtra("start", (String) params.get("StartTime"));
                                    intent.putExtra("end", (String) params.get("EndTime"));
                                    intent.putExtra("showlbs", true);
                                    startActivity(intent);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    requester.startRequest(params);
                }
            });

            return convertView;
        }
    }

    /**
     * ListItem控件
     */
    class ViewHolder {
        ImageView icon;

        TextView startTimeText;
        TextView durationText;

        TextView startAddressText;
        TextView endAddressText;

        TextView obdValueText0;
        TextView obdValueText1;
        TextView obdValueText2;
        TextView distanceText;
        TextView obdValueText4;
        TextView obdValueText5;
        TextView obdValueText6;
        TextView obdValueText7;
        TextView obdValueText8;

        LinearLayout headerLayout;
        LinearLayout detailLayout;
        RelativeLayout historyButton;
    }

    /**
     * One trip from the GetOBDHistory reply; times are HH:mm strings without a date, and expanded
     * is the row's open state kept across view recycling.
     */
    public class TripRecord {
        public String startTime;
        public String endTime;
        public String startAddress;
        public String endAddress;
        public String obdDataRaw;
        public String[] obdValues;
        boolean expanded = false;
    }

    /**
     * 计算开始时间与结束时间间隔
     */
    public long timeDiff(String a, String b) {
        long outputLong = 0;
        try {
            Date d1, d2;
            d1 = timeFormat.parse(a);
            d2 = timeFormat.parse(b);

            long diff = d1.getTime() - d2.getTime();

            outputLong = diff;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return outputLong;
    }

    /**
     * 时间间隔（秒）格式化为天、小时、分钟
     */
    public String formatDuration(int seconds) {
        String outputString = "";
        if (seconds < 60) {
            outputString = String.valueOf(seconds) + getString(R.string.seconds);
        } else {
            int minutes = seconds / 60;

            int hours = minutes / 60;

            int days = hours / 24;
            int remainingHours = hours - days * 24;

            // Equal to minutes % 60, since days*24*60 + remainingHours*60 is the same as hours*60.
            int remainingMinutes = minutes - days * 24 * 60 - remainingHours * 60;

            if (days > 0) {
                outputString += days + getString(R.string.days);
                outputString += remainingHours + getString(R.string.hours);
                outputString += remainingMinutes + getString(R.string.minutes);
            } else if (remainingHours > 0) {
                outputString += remainingHours + getString(R.string.hours);
                outputString += remainingMinutes + getString(R.string.minutes);
            } else {
                outputString += remainingMinutes + getString(R.string.minutes);
            }
        }

        return outputString;
    }
}
