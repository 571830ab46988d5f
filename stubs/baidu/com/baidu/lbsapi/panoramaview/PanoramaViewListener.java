// Stand-in for the Baidu panorama SDK (a renderer, served by no registry): the members this app
// calls.
package com.baidu.lbsapi.panoramaview;

public interface PanoramaViewListener {

	void onLoadPanoramaBegin();

	void onLoadPanoramaError(String error);

	void onLoadPanoramaEnd(String json);

	void onMessage(String msgName, int msgType);

	void onMoveEnd();

	void onMoveStart();

	void onDescriptionLoadEnd(String json);

	void onCustomMarkerClick(String key);
}
