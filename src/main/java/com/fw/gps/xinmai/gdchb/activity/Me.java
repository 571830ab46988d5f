/*
 * Shows the account and device page for the selected tracking device: a grid of menu icons split
 * across ViewPager pages, rows of device and SIM details, and buttons that open other screens.
 * Every server call goes through a SoapRequester that is tagged with a request code and has this
 * activity as its listener, so all replies arrive in onResult, which branches on that code.
 * onCreate and onResume both ask for GetDeviceDetail (code 3). Its reply fills the cached fields
 * and then runs refreshView and buildMenu, so the visible rows and the menu follow the latest
 * login type and device model. While the activity is resumed, a background thread posts to
 * deviceStatusHandler every ten seconds, and that handler issues GetDeviceStatus (code 0) on the
 * main thread; onPause interrupts the thread.
 */
package com.fw.gps.xinmai.gdchb.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.fw.gps.util.AppConfig;
import com.fw.gps.util.Application;
import com.fw.gps.util.ClickableItem;
import com.fw.gps.util.SoapRequester;
import com.fw.gps.util.SoapRequester.ResultListener;
import com.fw.gps.xinmai.gdchb.R;
import com.fw.gps.xinmai.gdchb.service.Alert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnPageChangeListener so that page swipes move the dot indicator, and ResultListener
 * so that every request started here reports to onResult.
 */
@TargetApi(Build.VERSION_CODES.M)
public class Me extends BaseActivity implements OnPageChangeListener,
		ResultListener {
	private ViewPager viewPager;
	private List<View> pages;
	/**
	 * Each onResume replaces this with a newly started polling thread, and onPause interrupts
	 * whichever thread was stored last.
	 */
	private Thread refreshThread = null;
	/**
	 * Holds one indicator per page and is rebuilt by buildMenu; selectDot indexes into it by page
	 * position.
	 */
	private ImageView[] dots;
	private TextView nameText;
	LinearLayout simStatusRow;
	private TextView deviceNameText;
	private TextView phoneCountText;
	private TextView simValid2Text;
	private TextView simValid3Text;
	private TextView simStatusText;
	private TextView linkText;
	private LinearLayout passwordRow;
	private LinearLayout sxtInfoRow;
	LinearLayout sxtClickRow;
	LinearLayout sxtIccid1Row;
	LinearLayout sxtIccid2Row;
	LinearLayout simValidRow;

	/**
	 * Each entry keeps its drawable in left and its label string resource in top; an entry whose
	 * top is 0 is drawn as an empty spacer cell.
	 */
	private List<ClickableItem> menuItems;
	/**
	 * These values are copied from the GetDeviceDetail reply and sent back by updateDevice. The
	 * two ICCIDs start as empty strings so that the length checks in refreshView and the SIM
	 * dialog work before the first reply arrives.
	 */
	String desc, phoneCall3, phoneCall2, phoneCall1, glLbs, phoneCount,
			simCardValidDate2, simCardValidDate3, sxtIccid1 = "", sxtIccid2 = "", carNum;

	/**
	 * Set from the "yinshen" field of the status reply, where any value other than "0" means on,
	 * and flipped by a code 2 reply of "1".
	 */
	private boolean privacyMode;

	/**
	 * Both hold "0" or "1" as strings from the detail reply; refreshView compares them with
	 * equals("1").
	 */
	String isSimFree = "0";
	String sxt = "0";
	LinearLayout page1Layout;
	LinearLayout page2Layout;
	private ImageView deviceAvatar;
	/**
	 * Fallbacks passed to CarKEY when the set-info reply omits these fields or leaves them empty.
	 */
	String cabAlertLock = "0", cabKeyN = "0-0-0-0-0-0-0-0-0", cabSj = "0";
	private int permissionRequestCode = 1;

	Button smsButton, userInfoButton, simButton;

	/**
	 * Stores the icon drawable in left and the label in top; buildMenu later reads them back in
	 * the same roles.
	 */
	private void addMenuItem(int left, int top, View.OnClickListener listener) {
		ClickableItem item = new ClickableItem();
		item.left = left;
		item.top = top;
		item.clickListener = listener;
		menuItems.add(item);
	}

	/**
	 * Converts dp to pixels with the screen density and adds 0.5 before truncating, which rounds
	 * to the nearest pixel: at density 1.5, 10 dp gives 15.5, which becomes 15, and at density
	 * 2.0, 50 dp gives 100.
	 */
	public static int dpToPx(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * Rebuilds the whole menu from scratch. It chooses items from the login type and the device
	 * model, pads the list to a multiple of four, and lays the items out four per TableRow. Items
	 * from index 12 onward go to a second page. It then installs a new adapter and rebuilds the
	 * dots. It runs after every successful detail reply.
	 */
	@SuppressWarnings("deprecation")
	private void buildMenu() {
		menuItems.clear();
		pages.clear();

		addMenuItem(R.drawable.icon_screen, R.string.m_monitor,
				new View.OnClickListener() {
					public void onClick(View v) {
						// The monitor screen opens only for a device login (type 1) or when the
						// device privacy flag is "1". Otherwise a dialog explains why, and its OK
						// button sets the AppConfig action to "com.fw.gps.list" and broadcasts
						// "com.fw.gps.device" with the selected device ID.
						if (AppConfig.getInstance(Me.this).getLoginType() == 1
								|| AppConfig.getInstance(Me.this)
										.getDevicePrivacy().equals("1")) {
							Intent intent = new Intent();
							intent.setClass(Me.this, AlarmSet2.class);
							startActivity(intent);
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									Me.this);
							builder.setMessage(R.string.m_prevent_tip)
									.setPositiveButton(
											getString(R.string.ok),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													Intent intent = new Intent();
													intent.setAction("com.fw.gps.device");
													AppConfig
															.getInstance(
																	Me.this)
															.setAction(
																	"com.fw.gps.list");
													intent.putExtra(
															"deviceId",
															AppConfig
																	.getInstance(
																			Me.this)
																	.getSelectedDevice());
													Me.this.sendBroadcast(intent);
												}
											});
							builder.create();
							builder.show();
						}
					}
				});
		addMenuItem(R.drawable.icon_message, R.string.msg_center,
				new View.OnClickListener() {
					public void onClick(View v) {
						startActivity(new Intent(Me.this, MESsage.class));
					}
				});

		addMenuItem(R.drawable.icon_device, R.string.device_set,
				new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent();
						// Both extras are passed as strings: the login type is converted with
						// String.valueOf, and "isme" is "1" when device privacy is "1" and "10"
						// otherwise.
						intent.putExtra("loginType", String.valueOf(AppConfig
								.getInstance(Me.this).getLoginType()));
						if (AppConfig.getInstance(Me.this).getDevicePrivacy()
								.equals("1")) {
							intent.putExtra("isme", "1");
						} else {
							intent.putExtra("isme", "10");
						}
						intent.setClass(Me.this, DeviceInfo.class);
						startActivity(intent);
					}
				});
		// The plate number, password and about items are added only for a device login (type 1).
		if (AppConfig.getInstance(this).getLoginType() == 1) {
			addMenuItem(R.drawable.icon_car, R.string.lp, new View.OnClickListener() {
				public void onClick(View v) {
					LinearLayout ll = new LinearLayout(Me.this);
					ll.setOrientation(LinearLayout.VERTICAL);
					final EditText input = new EditText(Me.this);
					input.setFocusable(true);
					input.setInputType(InputType.TYPE_CLASS_TEXT);
					input.setText(carNum);
					ll.addView(input);
					AlertDialog.Builder builder = new AlertDialog.Builder(
							Me.this);
					builder.setTitle(getResources().getString(R.string.lp))
							.setView(ll)
							.setNegativeButton(getString(R.string.cancel),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									})
							.setPositiveButton(getString(R.string.ok),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// carNum is updated locally first, because
											// updateDevice reads it from the field when it builds
											// the request.
											carNum = input.getText().toString();
											updateDevice();
										}
									});
					builder.create();
					builder.show();

				}
			});
			addMenuItem(R.drawable.icon_pay, R.string.chpass,
					new View.OnClickListener() {
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.putExtra("title", "1");
							intent.setClass(Me.this, Password.class);
							startActivity(intent);
						}
					});
			addMenuItem(R.drawable.icon_home, R.string.title_about,
					new View.OnClickListener() {
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.putExtra("loginType", String
									.valueOf(AppConfig.getInstance(Me.this)
											.getLoginType()));
							intent.putExtra("isme", "1");
							intent.setClass(Me.this, PhoneInfo.class);
							startActivity(intent);
						}
					});
		}

		// The car key item needs one of five device models. Within those, it is added only for
		// 1105 or 1110, or for a device login. For example, model 1106 with login type 0 gets no
		// car key item.
		if (AppConfig.getInstance(this).getSelectedDeviceModel() == 1105
				|| AppConfig.getInstance(this).getSelectedDeviceModel() == 1106
				|| AppConfig.getInstance(this).getSelectedDeviceModel() == 1109
				|| AppConfig.getInstance(this).getSelectedDeviceModel() == 1110
				|| AppConfig.getInstance(this).getSelectedDeviceModel() == 1108) {
			AppConfig.getInstance(this).getSelectedDeviceModel();
			if (AppConfig.getInstance(this).getSelectedDeviceModel() == 1105
					|| AppConfig.getInstance(this).getSelectedDeviceModel() == 1110
					|| AppConfig.getInstance(this).getLoginType() == 1) {
				addMenuItem(R.drawable.icon_carkey, R.string.t_car_key,
						new View.OnClickListener() {
							public void onClick(View v) {
								if (AppConfig.getInstance(Me.this)
										.getLoginType() == 1
										|| AppConfig.getInstance(Me.this)
												.getDevicePrivacy().equals("1")) {
									// Fetches the car key settings (code 55); onResult opens
									// CarKEY with them once the reply arrives.
									requestDeviceSetInfo();
								} else {
									AlertDialog.Builder builder = new AlertDialog.Builder(
											Me.this);
									builder.setMessage(R.string.m_prevent_tip)
											.setPositiveButton(
													getString(R.string.ok),
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															Intent intent = new Intent();
															intent.setAction("com.fw.gps.device");
															AppConfig
																	.getInstance(
																			Me.this)
																	.setAction(
																			"com.fw.gps.list");
															intent.putExtra(
																	"deviceId",
																	AppConfig
																			.getInstance(
																					Me.this)
																			.getSelectedDevice());
															Me.this.sendBroadcast(intent);
														}
													});
									builder.create();
									builder.show();
								}
							}
						});
			}

		}

		addMenuItem(R.drawable.icon_about, R.string.exit,
				new View.OnClickListener() {
					public void onClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								Me.this);
						builder.setMessage(R.string.quit_system_message);
						builder.setTitle(2131690073);
						builder.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										// exitApp notifies the server, and its reply (code 1)
										// leads to logout in onResult.
										exitApp();
									}
								});
						builder.setNegativeButton(R.string.cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						builder.create().show();
					}
				});

		// pad the grid with empty cells so every row holds four items
		while (menuItems.size() % 4 != 0) {
			// A padded item keeps top at 0, so the layout loop draws it as a blank cell. For
			// example, login type 0 with model 1105 gives five items (monitor, messages, device
			// set, car key, exit), which are padded to eight to make two full rows.
			menuItems.add(new ClickableItem());
		}

		// pages was cleared at the start of this method, so the page layout is inflated again on
		// each rebuild.
		if (pages.size() == 0) {
			page1Layout = (LinearLayout) this.getLayoutInflater().inflate(
					R.layout.me_menu, null);
			pages.add(page1Layout);
		} else
			page1Layout = (LinearLayout) pages.get(0);
		TableLayout activityLayout = (TableLayout) page1Layout
				.findViewById(R.id.activity_layout);
		// Removes the rows from any earlier build so that items are not duplicated.
		activityLayout.removeAllViews();
		TableRow tableRow = null;
		for (int i = 0; i < menuItems.size(); i++) {
			// items beyond the first twelve go to the second page
			if (i == 12) {
				page2Layout = (LinearLayout) this.getLayoutInflater().inflate(
						R.layout.me_menu2, null);
				activityLayout = (TableLayout) page2Layout
						.findViewById(2131231177);
			}
			// A new row starts at every fourth item, so items 0–3 share row one, items 4–7 share
			// row two, and so on.
			if (i % 4 == 0) {
				tableRow = new TableRow(Me.this);
				TableLayout.LayoutParams rowLayout = new TableLayout.LayoutParams(
						TableLayout.LayoutParams.MATCH_PARENT,
						TableLayout.LayoutParams.WRAP_CONTENT);
				rowLayout.weight = 1;
				// Every row after the first gets a 10 dp top gap, except the row at index 12,
				// which is the first row of the second page and so starts flush.
				if ((i / 4 > 0) && (i != 12)) {
					rowLayout.setMargins(0, dpToPx(Me.this, 10), 0, 0);
				}
				tableRow.setLayoutParams(rowLayout);
				activityLayout.addView(tableRow);
			}
			LinearLayout itemLayout = new LinearLayout(Me.this);
			itemLayout.setOrientation(LinearLayout.VERTICAL);
			TableRow.LayoutParams itemLayoutLP = new TableRow.LayoutParams(
					TableRow.LayoutParams.MATCH_PARENT,
					TableRow.LayoutParams.WRAP_CONTENT);
			itemLayoutLP.weight = 1;
			itemLayout.setLayoutParams(itemLayoutLP);
			// A real item gets a 50 dp icon button with a 13 sp label below it. Both the button
			// and the label carry the same listener, so tapping either one works. A spacer gets
			// only an empty label of similar size to keep the column widths even.
			if (menuItems.get(i).top != 0) {
				Button button = new Button(Me.this);
				LinearLayout.LayoutParams buttonlp = new LinearLayout.LayoutParams(
						dpToPx(Me.this, 50), dpToPx(Me.this, 50));
				buttonlp.gravity = Gravity.CENTER_HORIZONTAL;
				button.setLayoutParams(buttonlp);
				button.setBackgroundResource(menuItems.get(i).left);
				if (menuItems.get(i).clickListener != null)
					button.setOnClickListener(menuItems.get(i).clickListener);
				itemLayout.addView(button);

				TextView textView = new TextView(Me.this);
				LinearLayout.LayoutParams textlp = new LinearLayout.LayoutParams(
						dpToPx(Me.this, 100), dpToPx(Me.this, 30));
				textlp.gravity = Gravity.CENTER_HORIZONTAL;
				textlp.setMargins(0, dpToPx(Me.this, 5), 0, 0);
				textView.setLayoutParams(textlp);
				textView.setGravity(Gravity.CENTER_HORIZONTAL);
				textView.setTextColor(Color.BLACK);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				textView.setText(menuItems.get(i).top);
				if (menuItems.get(i).clickListener != null)
					textView.setOnClickListener(menuItems.get(i).clickListener);
				itemLayout.addView(textView);
			} else {
				TextView textView = new TextView(Me.this);
				LinearLayout.LayoutParams textlp = new LinearLayout.LayoutParams(
						dpToPx(Me.this, 100), dpToPx(Me.this, 20));
				textlp.gravity = Gravity.CENTER_HORIZONTAL;
				textlp.setMargins(0, dpToPx(Me.this, 5), 0, 0);
				textView.setLayoutParams(textlp);
				textView.setGravity(Gravity.CENTER_HORIZONTAL);
				itemLayout.addView(textView);
			}
			tableRow.addView(itemLayout);
		}

		// The second page is added only when the loop reached index 12 and inflated it.
		if (menuItems.size() > 12) {
			pages.add(page2Layout);
		}

		// A new adapter over the same page list is installed on each rebuild, and the pager
		// returns to the first page.
		viewPager.setAdapter(new MyViewPagerAdapter(pages));
		viewPager.setCurrentItem(0);

		// One dot is created per page, with the first one shown as focused to match
		// setCurrentItem(0).
		dots = new ImageView[pages.size()];
		ViewGroup layout = (ViewGroup) this
				.findViewById(R.id.viewGroup);
		layout.removeAllViews();

		for (int i = 0; i < dots.length; i++) {

			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
			dots[i] = imageView;

			if (i == 0) {
				dots[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				dots[i].setBackgroundResource(R.drawable.page_indicator);
			}

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			lp.leftMargin = 5;
			lp.rightMargin = 5;
			layout.addView(imageView, lp);

		}
		// The indicator row is shown only when there is a second page; a single page has no dots
		// on screen.
		if (menuItems.size() > 12) {
			layout.setVisibility(View.VISIBLE);
		} else {
			layout.setVisibility(View.GONE);
		}

	}

	/**
	 * Sends GetDeviceSetInfo for the selected device with request code 55; the reply is handled in
	 * the code 55 branch of onResult.
	 */
	private void requestDeviceSetInfo() {
		SoapRequester request = new SoapRequester(this,
				55, null, "GetDeviceSetInfo");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("DeviceID", AppConfig.getInstance(this).getSelectedDevice());
		request.addListener(this);
		request.startRequest(params);
	}

	/**
	 * Serves pages that already exist in the list and never inflates any. Because instantiateItem
	 * returns the page view itself, isViewFromObject can compare by identity.
	 */
	public class MyViewPagerAdapter extends PagerAdapter {

		private List<View> pages;

		public MyViewPagerAdapter(List<View> pages) {
			this.pages = pages;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// Removes the page from the container first, since a view can have only one parent and
			// the same view object is reused every time it is shown.
			if (container != null)
				container.removeView(pages.get(position));

			container.addView(pages.get(position), 0);
			return pages.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(pages.get(position));
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	/**
	 * Stops the Alert service, finishes the activities held by Application, and then opens the
	 * Login screen.
	 */
	private void logout() {
		Intent serviceIntent = new Intent(this, Alert.class);
		serviceIntent.setPackage(getPackageName());
		stopService(serviceIntent);
		Application.getInstance().finishActivities();
		Intent intent = new Intent();
		intent.setClass(Me.this, Login.class);
		startActivity(intent);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.me_page);
		// The pages and menuItems lists must exist before the first detail reply arrives, because
		// that reply calls buildMenu.
		viewPager = (ViewPager) this.findViewById(R.id.viewpager);
		pages = new ArrayList<View>();
		menuItems = new LinkedList<ClickableItem>();
		// Page changes go to onPageSelected, which moves the focused dot.
		viewPager.setOnPageChangeListener(this);
		phoneCountText = (TextView) findViewById(R.id.phone_count_textview);
		simStatusText = (TextView) findViewById(R.id.sim_status_textview);
		// sxtInfoRow and sxtClickRow are bound to the same view id, so the visibility set on
		// sxtInfoRow in refreshView applies to the clickable row.
		sxtInfoRow = (LinearLayout) findViewById(R.id.sxt_click_row);
		sxtClickRow = (LinearLayout) findViewById(R.id.sxt_click_row);
		simValidRow = (LinearLayout) findViewById(R.id.simvalid2_row);
		passwordRow = (LinearLayout) findViewById(R.id.password_row);
		sxtIccid1Row = (LinearLayout) findViewById(R.id.iccid1_row);
		sxtIccid2Row = (LinearLayout) findViewById(R.id.iccid2_row);
		passwordRow.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				// Password receives "title" as "0" here, while the menu item for a device login
				// passes "1".
				intent.putExtra("title", "0");
				intent.setClass(Me.this, Password.class);
				startActivity(intent);
			}
		});
		simStatusRow = (LinearLayout) findViewById(R.id.sim_status_row);
		smsButton = (Button) findViewById(R.id.btn_sms);
		simButton = (Button) findViewById(R.id.btn_sxt);
		userInfoButton = (Button) findViewById(R.id.btn_me);
		userInfoButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(Me.this, UserInfo.class));
			}
		});
		simStatusRow.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Request code 6: onResult opens the URL returned by GetSimStatusNew in a browser.
				SoapRequester request = new SoapRequester(Me.this,
						6, null, "GetSimStatusNew");
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("DeviceID",
						AppConfig.getInstance(Me.this).getSelectedDevice());
				request.addListener(Me.this);
				request.startRequest(params);
			}
		});
		smsButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(Me.this, SMSActivity.class));
			}
		});
		simValidRow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(Me.this, SMSActivity.class));
			}
		});
		// Builds a dialog with one button for each SIM card that has an ICCID. Each button sends
		// GetSimStatusSXT (code 7) with that card's ICCID and closes the dialog, and onResult
		// opens the returned URL in the Web screen.
		simButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LinearLayout ll = new LinearLayout(Me.this);
				final Button iccid1Button = new Button(Me.this);
				final Button iccid2Button = new Button(Me.this);
				ll.setOrientation(LinearLayout.VERTICAL);
				iccid1Button.setText(getResources()
						.getString(R.string.sim_card_1));
				iccid2Button.setText(getResources()
						.getString(R.string.sim_card_2));
				iccid1Button.setBackgroundResource(R.drawable.custom_button_round_50);
				iccid2Button.setBackgroundResource(R.drawable.custom_button_round_50);
				ll.setPadding(50, 20, 50, 0);
				// sxtIccid1 and sxtIccid2 are set by a GetDeviceDetail result (request code 3) and
				// empty until then. Only cards with a non-empty ICCID get a button. If both are
				// empty, the dialog shows only Cancel.
				if (sxtIccid1.length() > 0) {
					ll.addView(iccid1Button);
				}
				if (sxtIccid2.length() > 0) {
					ll.addView(iccid2Button);
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(Me.this);
				builder.setTitle(
						getResources().getString(R.string.sim_card_switch))
						.setView(ll)
						.setNegativeButton(getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
				final AlertDialog dialog = builder.create();
				dialog.show();
				// The listeners are attached after create() because they need the final dialog
				// reference to dismiss it.
				iccid1Button.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						SoapRequester request = new SoapRequester(Me.this,
								7, null,
								"GetSimStatusSXT");
						HashMap<String, Object> params = new HashMap<String, Object>();
						params.put("DeviceID", AppConfig
								.getInstance(Me.this).getSelectedDevice());
						params.put("ICCID", sxtIccid1);
						request.addListener(Me.this);
						request.startRequest(params);
						dialog.dismiss();
					}
				});
				iccid2Button.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						SoapRequester request = new SoapRequester(Me.this,
								7, null,
								"GetSimStatusSXT");
						HashMap<String, Object> params = new HashMap<String, Object>();
						params.put("DeviceID", AppConfig
								.getInstance(Me.this).getSelectedDevice());
						params.put("ICCID", sxtIccid2);
						request.addListener(Me.this);
						request.startRequest(params);
						dialog.dismiss();
					}
				});
			}
		});
		sxtClickRow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the row acts exactly like tapping the SIM button.
				simButton.performClick();
			}
		});
		nameText = (TextView) findViewById(R.id.me_name);
		deviceNameText = (TextView) findViewById(R.id.device_name);
		simValid2Text = (TextView) findViewById(R.id.simvalid2_textview);
		simValid3Text = (TextView) findViewById(R.id.simvalid3_textview);
		deviceNameText.setText(AppConfig.getInstance(this)
				.getSelectedDeviceName());
		// Sets up the screen for a device login versus a user login. refreshView repeats the same
		// visibility settings, and it also sets carNum, which is filled only by the detail reply.
		if (AppConfig.getInstance(this).getLoginType() == 1) {
			findViewById(R.id.device_name_row).setVisibility(View.GONE);
			findViewById(R.id.lp_row).setVisibility(View.VISIBLE);
			findViewById(2131231423).setVisibility(View.VISIBLE);
			findViewById(2131231321).setVisibility(View.GONE);
			findViewById(R.id.linearLayout1).setVisibility(View.VISIBLE);
			findViewById(R.id.exit_linearLayout).setVisibility(View.GONE);
			passwordRow.setVisibility(View.GONE);
			nameText.setText(carNum + "\n"
					+ AppConfig.getInstance(this).getSelectedDeviceName());
		} else {
			nameText.setText(AppConfig.getInstance(this).getUserName2());
			findViewById(R.id.exit_linearLayout).setVisibility(View.GONE);
			findViewById(R.id.linearLayout1).setVisibility(View.GONE);
			findViewById(R.id.device_name_row).setVisibility(View.VISIBLE);
			findViewById(R.id.lp_row).setVisibility(View.GONE);
			passwordRow.setVisibility(View.VISIBLE);
			findViewById(2131231423).setVisibility(View.GONE);
			findViewById(2131231321).setVisibility(View.VISIBLE);
		}
		linkText = (TextView) findViewById(R.id.link_text);
		linkText.setMovementMethod(LinkMovementMethod.getInstance());
		// The safety tip string is parsed as HTML, and LinkMovementMethod makes any links in it
		// tappable.
		linkText.setText(Html.fromHtml(getResources().getString(
				R.string.safety_tip)));
		deviceAvatar = (ImageView) findViewById(R.id.device_avatar);
		// The avatar opens DeviceInfo with the same extras as the device settings menu item.
		deviceAvatar.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("loginType", String.valueOf(AppConfig
						.getInstance(Me.this).getLoginType()));
				if (AppConfig.getInstance(Me.this).getDevicePrivacy()
						.equals("1")) {
					intent.putExtra("isme", "1");
				} else {
					intent.putExtra("isme", "10");
				}
				intent.setClass(Me.this, DeviceInfo.class);
				startActivity(intent);
			}
		});
		// Starts the first detail fetch. Its reply builds the menu, so the grid stays empty until
		// the server answers.
		requestDeviceDetail();
		requestRuntimePermissions();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// Back closes only this activity and consumes the key event.
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPageSelected(int position) {
		// The modulo keeps the position within the range of dots, which has one entry per page.
		position = position % pages.size();
		selectDot(position);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Interrupting the thread wakes it from sleep with InterruptedException, which ends its
		// loop; onResume starts a new thread.
		if (refreshThread != null)
			refreshThread.interrupt();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		if (grantResults.length == 1) {
			int grantResult = grantResults[0];
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetches the details again on every resume, so changes made in other screens show up
		// here.
		requestDeviceDetail();
		// polls the device status every ten seconds until paused
		refreshThread = new Thread(new Runnable() {
			public void run() {
				try {
					while (true) {
						// A status message is posted only when a device is selected (ID > 0). The
						// thread only posts messages; the request itself is built in the handler
						// on the main thread.
						if (AppConfig.getInstance(Me.this).getSelectedDevice() > 0)
							deviceStatusHandler.sendEmptyMessage(0);
						Thread.sleep(10000);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		refreshThread.start();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * Request code 1. The ID sent is the user ID for login type 0 and the selected device ID
	 * otherwise, alongside the push channel, the push ID and the login app.
	 */
	protected void exitApp() {
		SoapRequester request = new SoapRequester(this,
				1, null, "ExitAndroid");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("ChannelType", AppConfig.getInstance(this).getPushType());
		params.put("AppID", AppConfig.getInstance(this).getPushId());
		params.put("LoginAPP", AppConfig.loginApp);
		if (AppConfig.getInstance(this).getLoginType() == 0) {
			params.put("ID", AppConfig.getInstance(this).getUserId());
		} else {
			params.put("ID", AppConfig.getInstance(this).getSelectedDevice());
		}
		params.put("TypeID", AppConfig.getInstance(this).getLoginType());
		request.addListener(this);
		request.startRequest(params);
	}

	/**
	 * Sends the full set of cached detail fields with only carNum changed, so the other values go
	 * back exactly as the last detail reply gave them. The code 16 reply is handled in onResult.
	 */
	protected void updateDevice() {
		SoapRequester request = new SoapRequester(Me.this,
				16, null, "UpdateDevice");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("DeviceID", AppConfig.getInstance(Me.this)
				.getSelectedDevice());
		params.put("Desc", desc);
		params.put("CarNum", carNum);
		params.put("PhoneCall3", phoneCall3);
		params.put("PhoneCall2", phoneCall2);
		params.put("PhoneCall1", phoneCall1);
		params.put("GlLBS", glLbs);
		request.addListener(Me.this);
		request.startRequest(params);
	}

	/**
	 * Dispatches each server reply on the request code it was sent with. Any JSONException is
	 * printed and the reply is otherwise ignored.
	 */
	@Override
	public void onResult(String methodName, int requestType, String result) {
		try {
			if (requestType == 0) {
				JSONObject json = new JSONObject(result);
				int state = json.getInt("state");
				if (state == 0) {
					String status;
					String beginTime = "";
					int st;
					// The status may be a number with a start time after a dash. For example,
					// "2-08:30" gives st = 2 and beginTime "08:30", while a plain "2" is read with
					// getInt.
					if (json.getString("status").indexOf("-") >= 0) {
						String[] statusArray = json.getString("status").split(
								"-");
						st = Integer.parseInt(statusArray[0]);
						if (statusArray.length > 1) {
							beginTime = statusArray[1];
						}
					} else {
						st = json.getInt("status");
					}
					switch (st) {
					case 0:
						status = getResources().getString(2131690072)
								+ " " + beginTime;
						break;
					case 1:
						status = getResources().getString(2131690005)
								+ " " + beginTime;
						break;
					case 2:
						status = getResources().getString(2131690311)
								+ " " + beginTime;
						break;
					case 3:
						status = getResources().getString(2131690094)
								+ " " + beginTime;
						break;
					case 4:
						status = getResources().getString(2131689656)
								+ " " + beginTime;
						break;
					}
					if (json.has("yinshen")) {
						privacyMode = !json.getString("yinshen").equals("0");
					}
					if (json.has("statusX20")) {
						if (json.getString("statusX20").length() > 0) {
							String result20 = json.getString("statusX20");
						}
					}
				} else if (state == 3001) {
					// State 3001 resets the login type to 0 and forces a logout.
					AppConfig.getInstance(this).setLoginType1(0);
					logout();
				}
			} else if (requestType == 2) {
				if (result.equals("1")) {
					// A code 2 reply of "1" flips the stored privacy mode.
					privacyMode = !privacyMode;
				}
			} else if (requestType == 11) {
				JSONObject json = new JSONObject(result);
				int state = json.getInt("state");
				if (state == 0) {
					String phone = "";
					String desc = "";
					if (json.has("phone")) {
						if (json.getString("phone").length() > 0) {
							phone = json.getString("phone");
						}
					}
					if (json.has("msg")) {
						if (json.getString("msg").length() > 0) {
							desc = json.getString("msg");
						}
					}
				}
			} else if (requestType == 10) {
				JSONObject json = new JSONObject(result);
				int isUpdate = json.getInt("isUpdate");
				// isUpdate 0 shows "no update". Otherwise the updateURL opens in a browser, and a
				// missing or empty URL also shows "no update".
				if (isUpdate == 0) {
					Toast.makeText(Me.this, R.string.update_not_available,
							3000).show();
				} else {
					if (json.has("updateURL")) {
						if (json.getString("updateURL").length() > 0) {
							String url2 = json.getString("updateURL");
							Uri uri = Uri.parse(url2);
							Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent2);
						} else {
							Toast.makeText(Me.this,
									R.string.update_not_available, 3000).show();
						}
					} else {
						Toast.makeText(Me.this, R.string.update_not_available,
								3000).show();
					}
				}
			} else if (requestType == 1) {
				// The exit reply leads to logout whatever its content.
				AppConfig.getInstance(this).setLoginType1(0);
				logout();
			} else if (requestType == 3) {
				JSONObject json = new JSONObject(result);
				int state = json.getInt("state");
				// Each field is copied only when its key is present, so a missing key keeps the
				// previous value. The screen and the menu are then rebuilt from the updated
				// fields.
				if (state == 0) {
					if (json.has("desc")) {
						desc = json.getString("desc");
					}
					if (json.has("phoneCall3")) {
						phoneCall3 = json.getString("phoneCall3");
					}
					if (json.has("phoneCall2")) {
						phoneCall2 = json.getString("phoneCall2");
					}
					if (json.has("phoneCall1")) {
						phoneCall1 = json.getString("phoneCall1");
					}
					if (json.has("glLbs")) {
						glLbs = json.getString("glLbs");
					}
					if (json.has("phoneCount")) {
						phoneCount = json.getString("phoneCount");
					}
					if (json.has("simCardValiddate")) {
						String simStatus = json.getString("simCardValiddate");
					}

					if (json.has("simCardValiddate2")) {
						simCardValidDate2 = json
								.getString("simCardValiddate2");
					}
					if (json.has("simCardValiddate3")) {
						simCardValidDate3 = json
								.getString("simCardValiddate3");
					}
					if (json.has("sxtICCID1")) {
						sxtIccid1 = json.getString("sxtICCID1");
					}
					if (json.has("sxtICCID2")) {
						sxtIccid2 = json.getString("sxtICCID2");
					}
					if (json.has("sxt")) {
						sxt = json.getString("sxt");
					}
					if (json.has("isSimFree")) {
						isSimFree = json.getString("isSimFree");
					}
					if (json.has("carNum")) {
						carNum = json.getString("carNum");
					}
					refreshView();
					buildMenu();

				} else {
					Toast.makeText(this, R.string.failure, Toast.LENGTH_LONG)
							.show();
				}
			} else if (requestType == 6) {
				JSONObject json = new JSONObject(result);
				// Opens the SIM status URL from the reply in an external viewer.
				Uri uri = Uri.parse(json.getString("url"));
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			} else if (requestType == 7) {
				JSONObject json = new JSONObject(result);
				// Shows the per-card SIM status URL inside the Web screen, under the SIM status
				// title.
				Intent intent = new Intent();
				intent.putExtra("url", json.getString("url"));
				intent.putExtra("title",
						getResources().getString(R.string.simstatus));
				intent.setClass(Me.this, Web.class);
				startActivity(intent);
			} else if (requestType == 16) {
				JSONObject json = new JSONObject(result);
				int state = json.getInt("state");
				// State 2003 means no permission for the operation, and state 2005 means success,
				// which triggers a fresh detail fetch so the new plate number shows up. Any other
				// state reports failure.
				if (state == 2003) {
					Toast.makeText(this, R.string.nopower_operation,
							Toast.LENGTH_LONG).show();
				} else if (state == 2005) {
					Toast.makeText(this, R.string.set_success,
							Toast.LENGTH_LONG).show();
					requestDeviceDetail();
				} else {
					Toast.makeText(this, R.string.set_failure,
							Toast.LENGTH_LONG).show();
				}
			} else if (requestType == 5) {
				// Maps the codes -1 to -5 to specific validation messages; any other reply shows
				// nothing.
				if (result.equals("-1")) {
					Toast.makeText(Me.this, R.string.name_null, 3000).show();
				} else if (result.equals("-2")) {
					Toast.makeText(Me.this, R.string.name_repeat, 3000).show();
				} else if (result.equals("-3")) {
					Toast.makeText(Me.this, R.string.name_length,
							3000).show();
				} else if (result.equals("-4")) {
					Toast.makeText(Me.this, R.string.desc_length,
							3000).show();
				} else if (result.equals("-5")) {
					Toast.makeText(Me.this, R.string.name_only_math,
							3000).show();
				}
			} else if (requestType == 55) {
				JSONObject json = new JSONObject(result);
				int state = json.getInt("state");
				// An empty or missing field keeps the current value, which is "0" or the default
				// key string. The three values are passed to CarKEY under the extra names CABWAY,
				// CABWAYN and CABSJ.
				if (state == 0) {
					if (json.has("CABALERTLOCK")) {
						if (json.getString("CABALERTLOCK").length() > 0) {
							cabAlertLock = json.getString("CABALERTLOCK");
						}
					}
					if (json.has("CABKEYN")) {
						if (json.getString("CABKEYN").length() > 0) {
							cabKeyN = json.getString("CABKEYN");
						}
					}
					if (json.has("CABSJ")) {
						if (json.getString("CABSJ").length() > 0) {
							cabSj = json.getString("CABSJ");
						}
					}
					Intent intent = new Intent();
					intent.putExtra("CABWAY", cabAlertLock);
					intent.putExtra("CABWAYN", cabKeyN);
					intent.putExtra("CABSJ", cabSj);
					intent.setClass(this, CarKEY.class);
					startActivity(intent);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created on the main thread as a field, so its messages run there. Each message sends
	 * GetDeviceStatus (code 0) with the device, time zone, alarm filter and UI language.
	 */
	private Handler deviceStatusHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);

				SoapRequester request = new SoapRequester(Me.this, 0, null,
						"GetDeviceStatus");
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("DeviceID",
						AppConfig.getInstance(Me.this).getSelectedDevice());
				params.put("TimeZones", AppConfig.getInstance(Me.this)
						.getTimeZone());
				params.put("FilterWarn", AppConfig.getInstance(Me.this)
						.getAlarmSet());
				params.put("Language", getResources().getConfiguration().locale
						.getLanguage());
				request.addListener(Me.this);
				request.startRequest(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Request code 3. Its reply fills the cached fields and triggers refreshView and buildMenu.
	 */
	protected void requestDeviceDetail() {
		SoapRequester request = new SoapRequester(this,
				3, null, "GetDeviceDetail");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("DeviceID", AppConfig.getInstance(this).getSelectedDevice());
		params.put("TimeZones", AppConfig.getInstance(this).getTimeZone());
		request.addListener(this);
		request.startRequest(params);
	}

	/**
	 * Pushes the cached detail fields into the views. The SIM card row shows only when sxt is "1"
	 * and the model is one of 1105, 1106, 1108, 1109 or 1110, and each ICCID row shows only when
	 * its ICCID is not empty.
	 */
	public void refreshView() {
		deviceNameText.setText(AppConfig.getInstance(this)
				.getSelectedDeviceName());
		simValid2Text.setText(simCardValidDate2);
		simValid3Text.setText(simCardValidDate3);
		phoneCountText.setText(phoneCount);
		if (sxt.equals("1")
				&& (AppConfig.getInstance(Me.this).getSelectedDeviceModel() == 1105
						|| AppConfig.getInstance(Me.this)
								.getSelectedDeviceModel() == 1106
						|| AppConfig.getInstance(Me.this)
								.getSelectedDeviceModel() == 1108
						|| AppConfig.getInstance(Me.this)
								.getSelectedDeviceModel() == 1109 || AppConfig
						.getInstance(Me.this).getSelectedDeviceModel() == 1110)) {
			sxtInfoRow.setVisibility(View.VISIBLE);
		} else {
			sxtInfoRow.setVisibility(View.GONE);
		}
		if (sxtIccid1.length() > 0) {
			sxtIccid1Row.setVisibility(View.VISIBLE);
		} else {
			sxtIccid1Row.setVisibility(View.GONE);
		}
		if (sxtIccid2.length() > 0) {
			sxtIccid2Row.setVisibility(View.VISIBLE);
		} else {
			sxtIccid2Row.setVisibility(View.GONE);
		}
		if (isSimFree.equals("1")) {
			simStatusText.setText(2131689734);
		} else {
			simStatusText.setText(2131689734);
		}
		// Mirrors the login-type layout from onCreate, now with carNum from the latest reply.
		if (AppConfig.getInstance(Me.this).getLoginType() == 1) {
			findViewById(R.id.device_name_row).setVisibility(View.GONE);
			findViewById(R.id.lp_row).setVisibility(View.VISIBLE);
			findViewById(2131231423).setVisibility(View.VISIBLE);
			findViewById(2131231321).setVisibility(View.GONE);
			findViewById(R.id.linearLayout1).setVisibility(View.VISIBLE);
			findViewById(R.id.exit_linearLayout).setVisibility(View.GONE);
			passwordRow.setVisibility(View.GONE);
			nameText.setText(carNum + "\n"
					+ AppConfig.getInstance(Me.this).getSelectedDeviceName());
		} else {
			nameText.setText(AppConfig.getInstance(Me.this).getUserName2());
			findViewById(R.id.exit_linearLayout).setVisibility(View.GONE);
			findViewById(R.id.linearLayout1).setVisibility(View.GONE);
			findViewById(R.id.device_name_row).setVisibility(View.VISIBLE);
			findViewById(R.id.lp_row).setVisibility(View.GONE);
			passwordRow.setVisibility(View.VISIBLE);
			findViewById(2131231423).setVisibility(View.GONE);
			findViewById(2131231321).setVisibility(View.VISIBLE);
		}
	}

	private void requestRuntimePermissions() {
		// Runtime permissions exist only from Android M onward, so earlier versions skip this
		// method.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
			return;
		// If any one of the six permissions is missing, all six are requested together under
		// permissionRequestCode.
		if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				|| checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
				|| checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
				|| checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED
				|| checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
				|| checkSelfPermission(Manifest.permission.VIBRATE) != PackageManager.PERMISSION_GRANTED) {
			String[] permissions = { Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_PHONE_STATE,
					Manifest.permission.CALL_PHONE,
					Manifest.permission.ACCESS_COARSE_LOCATION,
					Manifest.permission.VIBRATE };
			requestPermissions(permissions, permissionRequestCode);
		}
	}

	/**
	 * Marks the dot at the given position as focused and resets all the others.
	 */
	private void selectDot(int position) {
		for (int i = 0; i < dots.length; i++) {
			if (i == position) {
				dots[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				dots[i].setBackgroundResource(R.drawable.page_indicator);
			}
		}
	}

}
