/*
 * Pairs a screen position (left, top) with the click listener to run for it.
 */
package com.fw.gps.util;

import android.view.View;

public class ClickableItem {
	public int left;
	public int top;
	public View.OnClickListener clickListener;
	
}
