/*
 * FragmentActivity counterpart of the plain base activity. Instances are added to Application's
 * registry in onCreate and removed in onDestroy. A press outside the focused EditText hides the
 * soft keyboard. Back presses keep their default behaviour.
 */
package com.fw.gps.xinmai.gdchb.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.fw.gps.util.Application;

public class BaseFragmentActivity extends FragmentActivity {
    /**
     * Gives false for a null or non-EditText view; otherwise gives true when the point lies
     * outside, or on the edge of, the field's window bounds.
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
        // Only a press (ACTION_DOWN) checks focus and may close the keyboard before normal
        // dispatch.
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

        // Moves, releases and cancels go to the window first and fall back to onTouchEvent.
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }

        return onTouchEvent(event);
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
