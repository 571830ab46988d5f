// Stand-in for the Umeng push SDK (a push service; the served 6.0.1 lacks this API): the members
// this app calls.
package com.umeng.message.api;

public interface UPushRegisterCallback {

	void onSuccess(String deviceToken);

	void onFailure(String code, String description);
}
