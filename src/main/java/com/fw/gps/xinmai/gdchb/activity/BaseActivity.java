/*
 * Base activity that adds each instance to Application's activity registry in onCreate and removes
 * it in onDestroy. A press that lands outside the focused EditText also hides the soft keyboard.
 */
package com.fw.gps.xinmai.gdchb.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.fw.gps.util.Application;

public class BaseActivity extends Activity {
    /**
     * Returns true only when v is an EditText and the point falls outside its bounds in window
     * coordinates; edges count as outside. For example, a 300×80 box at (100,200) is inside only
     * for 100<x<400 and 200<y<280, and a null or non-EditText view gives false.
     */
    public boolean isTouchOutsideEditText(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            int locations[] = {0, 0};
            v.getLocationInWindow(locations);
            int left = locations[0];
            int top = locations[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if ((event.getX() > left && event.getX() < right) && (event.getY() > top && event.getY() < bottom)) {
                return false;
            } else {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isTouchOutsideEditText(view, event)) {
                InputMethodManager inputMethodManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }

            return super.dispatchTouchEvent(event);
        }

        // Other actions go to the window, then to onTouchEvent if the window does not consume
        // them.
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }

        return onTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        // The back press is passed on only while the activity is not already finishing.
        if (!this.isFinishing()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Application.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Application.getInstance().removeActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
