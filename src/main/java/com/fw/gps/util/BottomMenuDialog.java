/*
 * Presents a bottom-anchored menu with a title, five public action buttons and a cancel button,
 * built from the map-layer dialog layout. The constructor stores only the title resource and the
 * owner. onCreate inflates the view, sizes and positions the window, then looks up every button
 * and sends all six to onClick. The five action fields are null until show() has run onCreate, and
 * they do nothing until a caller replaces their listeners.
 */
package com.fw.gps.util;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.fw.gps.xinmai.gdchb.R;

/**
 * 底部弹出的多按钮对话框
 */
public class BottomMenuDialog extends Dialog implements android.view.View.OnClickListener {
	private Activity owner;
	private int titleRes;
	private TextView titleView;
	public Button button1;
	public Button button2;
	public Button button3;
	public Button button4;
	public Button button5;
	private Button closeButton;

	/**
	 * titleRes is a string resource id for the title, applied in onCreate.
	 */
	public BottomMenuDialog(Activity activity, int titleRes) {
		super(activity, R.style.dialog);
		this.titleRes = titleRes;
		this.owner = activity;
	}

	@Override
	public void onClick(View v) {
		// Clicks on button1 through button5 also arrive here but pass through without effect.
		if (v.getId() == R.id.button_cancel) {
			dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setContentView(getLayoutInflater().inflate(R.layout.dialog_map_layer, null), lp);
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// 设置显示动画
		window.setWindowAnimations(R.style.dialog_anim);
		params.x = 0;
		// A y equal to the display height drives the window to the bottom of the screen, and x 0
		// with full width spans it edge to edge.
		params.y = owner.getWindowManager().getDefaultDisplay().getHeight();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		onWindowAttributesChanged(params);
		// Tapping outside the sheet dismisses it, the same as the cancel button.
		setCanceledOnTouchOutside(true);
		titleView = (TextView) this.findViewById(R.id.dialog_layer_title);
		button1 = (Button) this.findViewById(R.id.button1);
		button2 = (Button) this.findViewById(R.id.button2);
		button3 = (Button) this.findViewById(R.id.button3);
		button4 = (Button) this.findViewById(R.id.button4);
		button5 = (Button) this.findViewById(R.id.button5);
		closeButton = (Button) this.findViewById(R.id.button_cancel);
		titleView.setText(titleRes);
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
		button4.setOnClickListener(this);
		button5.setOnClickListener(this);
		closeButton.setOnClickListener(this);
	}
}
