/*
 * Both the first launch and any later intent to this already open screen are handed to the WeChat
 * API, which decodes them and calls onReq or onResp. The screen has no layout and closes after any
 * response, or at once when the API does not handle the launch intent.
 */
package com.fw.gps.xinmai.gdchb.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fw.gps.util.Application;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The screen WeChat opens to report a payment: the result goes on to SMSActivity as its broadcast,
 * with "Result" 1 for a paid order and 0 otherwise.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, Application.WX_APP_ID);
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest intent WeChat delivered.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only pay responses are broadcast; any other response type just closes the screen.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			sendBroadcast(new Intent("com.fw.gps.xinmai.gdchb.activity_smsactivity")
					.putExtra("Result", resp.errCode == BaseResp.ErrCode.ERR_OK ? 1 : 0));
		}
		finish();
	}
}
