/*
 * Shows a full-width confirmation sheet at the bottom of the owner activity's screen, with a
 * title, a confirm button and a cancel button. The constructor only stores the title resource and
 * the owner. onCreate then inflates the layout, positions the window and routes both buttons to
 * onClick, which dismisses only on cancel. confirmButton is public but assigned in onCreate, so a
 * caller must set its own listener after show() to act on confirmation.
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

public class BottomConfirmDialog extends Dialog implements View.OnClickListener{
    private Activity owner;
    private int titleRes;
    private TextView titleView;
    public Button confirmButton;
    private Button closeButton;

    /**
     * titleRes is a string resource id for the title, applied in onCreate.
     */
    public BottomConfirmDialog(Activity activity, int titleRes) {
        super(activity, R.style.dialog);
        this.titleRes = titleRes;
        this.owner = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_cancel) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(getLayoutInflater().inflate(R.layout.dialog_single_confirm, null), lp);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // 设置显示动画
        window.setWindowAnimations(R.style.dialog_anim);
        params.x = 0;
        // Setting y to the full display height pushes the window as far down as the window manager
        // allows, so with WRAP_CONTENT height it rests on the bottom edge.
        params.y = owner.getWindowManager().getDefaultDisplay().getHeight();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Applies the edited position and size to the window.
        onWindowAttributesChanged(params);
        setCanceledOnTouchOutside(true);
        titleView = ((TextView)this.findViewById(R.id.dialog_layer_title));
        confirmButton = (Button)this.findViewById(R.id.button_confirm);
        closeButton = (Button)this.findViewById(R.id.button_cancel);
        // titleRes is resolved only here, so an id that is not a string resource fails at show
        // time, not at construction.
        titleView.setText(titleRes);
        confirmButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }
}
