/*
 * Runs a vehicle OBD check for the selected device and shows a score, a check time and fault codes
 * grouped into four categories. loadData resets the four empty categories and sends a GetOBDCheck
 * request; onResult parses the reply, files each fault by its code prefix and raises
 * targetProgress. A background thread moves the progress bar one step every 20 ms towards
 * targetProgress by posting to progressHandler. When the bar reaches 100, the handler fills in the
 * result panel or the network error panel. The thread is created in onCreate, started once in
 * onResume and interrupted in onDestroy.
 */
package com.fw.gps.xinmai.gdchb.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fw.gps.util.AppConfig;
import com.fw.gps.util.SoapRequester;
import com.fw.gps.util.SoapRequester.ResultListener;
import com.fw.gps.xinmai.gdchb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OBD extends Activity implements OnClickListener, ResultListener {
	/**
	 * Adapter over the shared categories list, so notifyDataSetChanged after changing that list
	 * redraws it; every row is inflated anew and gets one grey 12dp line per fault, reading pid
	 * then description.
	 */
	private class FaultAdapter extends BaseAdapter {
		private Context context;
		private List<Category> categories;

		public FaultAdapter(Context context, List<Category> categories) {
			this.context = context;
			this.categories = categories;
		}

		@Override
		public int getCount() {
			return categories.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(R.layout.obd_item, parent, false);
			ItemHolder holder = new ItemHolder();
			holder.icon = (ImageView) view.findViewById(R.id.img_icon);
			holder.titleView = (TextView) view.findViewById(R.id.tv_title);
			holder.faultContainer = (LinearLayout) view.findViewById(R.id.container);
			// The icon depends only on whether the category received any fault.
			holder.icon.setImageResource(categories.get(position).hasFault ? R.drawable.bj_yclb_no : R.drawable.bj_yclb_yes);
			holder.titleView.setText(categories.get(position).title);
			for (Fault fault : categories.get(position).faults) {
				TextView faultView = new TextView(context);
				faultView.setTextColor(Color.GRAY);
				faultView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				faultView.setText(fault.pid + " " + fault.description);
				holder.faultContainer.addView(faultView);
			}
			return view;
		}
	}

	class ItemHolder {
		public ImageView icon;
		public TextView titleView;
		public LinearLayout faultContainer;
	}

	/**
	 * One of four fixed groups; hasFault is set together with each fault added to it.
	 */
	class Category {
		public String title;
		public boolean hasFault;
		public List<Fault> faults;
	}

	class Fault {
		public String pid;
		public String description;
	}

	TextView scoreText;
	TextView statusText;
	ProgressBar progressBar;
	TextView percentText;
	TextView timeText;
	TextView faultCountText;
	TextView hintText;
	/**
	 * After buildCategories this holds four categories in the order engine, body, chassis, others,
	 * and onResult and progressHandler index them 0 to 3.
	 */
	List<Category> categories = new ArrayList<Category>();
	FaultAdapter faultAdapter;
	ListView listView;
	/**
	 * Score and time from the last reply, shown once the bar reaches 100.
	 */
	int score;
	String checkTime;
	/**
	 * Value the bar moves towards: 30 once a request is sent, 40 when a reply parses as JSON, 100
	 * when the check ends either way.
	 */
	int targetProgress;
	Thread progressThread;
	ImageView loadingView;
	Animation loadingAnimation;
	/**
	 * Set by onResult together with targetProgress 100, so the handler knows which panel to show.
	 */
	boolean internetError = false;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressThread != null)
			progressThread.interrupt();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Runs on the main thread; message.what is the new bar value sent by the progress thread.
	 */
	Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			progressBar.setProgress(message.what);
			percentText.setText(String.valueOf(message.what) + "%");
			// Only the final step decides what is shown.
			if (message.what == 100) {
				if (categories.get(0).hasFault || categories.get(1).hasFault || categories.get(2).hasFault || categories.get(3).hasFault) {
					scoreText.setText(String.valueOf(score) + getString(R.string.fen));
					timeText.setText(checkTime);
					// For example, two engine faults and one body fault show a count of 3.
					int faultCount = categories.get(0).faults.size() + categories.get(1).faults.size() + categories.get(2).faults.size() + categories.get(3).faults.size();
					faultCountText.setText(String.valueOf(faultCount));
					findViewById(R.id.panel_result).setVisibility(View.VISIBLE);
					findViewById(R.id.btn_diagnose).setVisibility(View.VISIBLE);
					findViewById(R.id.layout_fix).setVisibility(View.VISIBLE);
					findViewById(R.id.btn_problem).setVisibility(View.VISIBLE);
					listView.setVisibility(View.VISIBLE);
					hintText.setVisibility(View.INVISIBLE);
				} else {
					// No filed fault plus a failed request shows the error text and reconnect
					// layout instead of a score.
					if (internetError) {
						scoreText.setText(R.string.internetError);
						findViewById(R.id.layout_reconnect).setVisibility(View.VISIBLE);
						findViewById(R.id.btn_diagnose).setVisibility(View.GONE);
						findViewById(R.id.layout_fix).setVisibility(View.GONE);
						findViewById(R.id.btn_problem).setVisibility(View.GONE);
					} else{
						// A successful check with no filed fault shows the score, a count of 0 and
						// the hint in place of the list.
						scoreText.setText(String.valueOf(score) + getString(R.string.fen));
						timeText.setText(checkTime);
						faultCountText.setText("0");
						findViewById(R.id.panel_result).setVisibility(View.VISIBLE);
						listView.setVisibility(View.INVISIBLE);
						hintText.setVisibility(View.VISIBLE);
					}
				}
				faultAdapter.notifyDataSetChanged();
				statusText.setText(R.string.obd_title);
				setLoading(false);
			}
		}
	};

	/**
	 * Starts a fresh check; the categories are rebuilt first, so faults from an earlier reply are
	 * not counted twice.
	 */
	void loadData() {
		categories.clear();
		buildCategories();
		faultAdapter.notifyDataSetChanged();
		statusText.setText(R.string.loading);
		findViewById(R.id.layout_reconnect).setVisibility(View.GONE);
		findViewById(R.id.panel_result).setVisibility(View.GONE);
		scoreText.setText("0" + getString(R.string.fen));
		// The bar goes back to 0 so the thread counts up again from the start.
		targetProgress = 0;
		progressBar.setProgress(0);
		// Request type 1 is the value onResult checks for.
		SoapRequester requester = new SoapRequester(this, 1, false, "GetOBDCheck");
		HashMap<String, Object> args = new HashMap<String, Object>();
		args.put("DeviceID", AppConfig.getInstance(this).getSelectedDevice());
		requester.addListener(this);
		requester.startRequest(args);
		targetProgress = 30;
		setLoading(true);
	}

	void buildCategories() {
		Category engine = new Category();
		engine.title = getString(R.string.engine);
		engine.faults = new ArrayList<OBD.Fault>();
		categories.add(engine);
		Category body = new Category();
		body.title = getString(R.string.body);
		body.faults = new ArrayList<OBD.Fault>();
		categories.add(body);
		Category chassis = new Category();
		chassis.title = getString(R.string.chassis);
		chassis.faults = new ArrayList<OBD.Fault>();
		categories.add(chassis);
		Category others = new Category();
		others.title = getString(R.string.others);
		others.faults = new ArrayList<OBD.Fault>();
		categories.add(others);
	}

	/**
	 * True shows the loading image and starts its rotation; false hides it and stops the
	 * animation.
	 */
	void setLoading(boolean flag) {
		if (!flag) {
			loadingView.setVisibility(View.INVISIBLE);
			loadingView.clearAnimation();
		} else {
			loadingView.setVisibility(View.VISIBLE);
			if (loadingAnimation != null) {
				loadingView.startAnimation(loadingAnimation);
			} else {
				loadingView.setAnimation(loadingAnimation);
				loadingView.startAnimation(loadingAnimation);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.btn_fix:
			// btn_fix and btn_diagnose switch between the reconnect layout and the result panel
			// without a new request.
			findViewById(R.id.layout_reconnect).setVisibility(View.VISIBLE);
			findViewById(R.id.panel_result).setVisibility(View.GONE);
			break;
		case R.id.btn_reConnect:
			loadData();
			break;
		case R.id.btn_diagnose:
			findViewById(R.id.layout_reconnect).setVisibility(View.GONE);
			findViewById(R.id.panel_result).setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.obd);
		findViewById(R.id.ib_back).setOnClickListener(this);
		findViewById(R.id.btn_fix).setOnClickListener(this);
		findViewById(R.id.btn_reConnect).setOnClickListener(this);
		findViewById(R.id.btn_diagnose).setOnClickListener(this);
		loadingView = (ImageView) findViewById(R.id.img_loading);
		loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		listView = (ListView) findViewById(R.id.obd_list);
		faultAdapter = new FaultAdapter(this, categories);
		listView.setAdapter(faultAdapter);
		scoreText = (TextView) findViewById(R.id.tv_score);
		statusText = (TextView) findViewById(R.id.tv_status);
		percentText = (TextView) findViewById(R.id.tv_percent);
		timeText = (TextView) findViewById(R.id.tv_time);
		faultCountText = (TextView) findViewById(R.id.tv_faultCount);
		hintText = (TextView) findViewById(R.id.tv_Hint);
		// Moves the progress bar one step at a time towards targetProgress
		progressThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Each 20 ms tick moves one step, so a full run from 0 to 100 takes at least about
				// 2 seconds; interrupting the sleep ends the thread.
				while (true) {
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}
					if (progressBar.getProgress() < targetProgress)
						progressHandler.sendEmptyMessage(progressBar.getProgress() + 1);
				}
			}
		});
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A Thread can be started only once, so the NEW check keeps later resumes from starting it
		// again.
		if (progressThread != null && progressThread.getState() == Thread.State.NEW)
			progressThread.start();
	}

	@Override
	public void onResult(String methodName, int requestType, String result) {
		// Only replies to request type 1, the GetOBDCheck request sent by loadData, are handled.
		if (requestType == 1) {
			try {
				// No answer (null) or this marker string means a network failure: the bar runs to
				// 100 and the error panel is shown.
				if (result == null || result.equals("waring_internet_error")) {
					targetProgress = 100;
					internetError=true;
					return;
				}
				// A JSONException here or from a missing field below goes to the catch, which ends
				// the check as failed.
				JSONObject obj = new JSONObject(result);
				targetProgress = 40;
				// A reply carrying a state key is treated as a failed check.
				if (!obj.has("state")) {
					score = obj.getInt("score");
					checkTime = obj.getString("time");
					JSONArray faultList = obj.getJSONArray("arr");
					for (int i = 0; i < faultList.length(); ++i) {
						JSONObject jo = faultList.getJSONObject(i);
						Fault fault = new Fault();
						fault.pid = jo.getString("pid");
						fault.description = jo.getString("guzhang");
						// Files each fault by the first letter of its pid: P to engine, B to body,
						// C to chassis, U to others, so a pid such as P0420 lands in engine; a pid
						// with any other first letter is dropped.
						if (fault.pid.startsWith("P")) {
							categories.get(0).faults.add(fault);
							categories.get(0).hasFault = true;
						} else if (fault.pid.startsWith("B")) {
							categories.get(1).faults.add(fault);
							categories.get(1).hasFault = true;
						} else if (fault.pid.startsWith("C")) {
							categories.get(2).faults.add(fault);
							categories.get(2).hasFault = true;
						} else if (fault.pid.startsWith("U")) {
							categories.get(3).faults.add(fault);
							categories.get(3).hasFault = true;
						}
					}
					internetError=false;
				}else{
					internetError=true;
				}
				// Reaching 100 lets the handler show the result once the bar catches up.
				targetProgress = 100;
			} catch (JSONException e) {
				e.printStackTrace();
				// A reply that cannot be read ends the check as a failed one.
				internetError = true;
				targetProgress = 100;
			}
		}
	}
}
