package com.fw.gps.xinmai.gdchb.activity;

import android.content.Intent;

/**
 * Binds the first phone of the device that has just logged in ("ID" extra; "TypeID" 1 is a
 * device). Login has closed, so a bound phone goes on to Main, and leaving goes back to Login.
 */
public class BindPhoneAct extends BindPhoneChange {

	@Override
	protected int deviceId() {
		// The id comes from the extra, not the stored selection; 0 when the extra is missing.
		return getIntent().getIntExtra("ID", 0);
	}

	@Override
	protected void onBound(String phone) {
		super.onBound(phone);
		// super.onBound() has already finished this screen; Main is started because Login is gone.
		startActivity(new Intent(this, Main.class));
	}

	@Override
	public void onBackPressed() {
		startActivity(new Intent(this, Login.class));
		finish();
	}
}
