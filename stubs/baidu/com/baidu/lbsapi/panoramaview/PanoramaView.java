// Stand-in for the Baidu panorama SDK (a renderer, served by no registry): the members this app
// calls.
// A plain view that keeps the place and heading it shows; loading a place tells the listener it
// began and ended.
package com.baidu.lbsapi.panoramaview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PanoramaView extends FrameLayout {

	public enum ImageDefinition { ImageDefinitionLow, ImageDefinitionMiddle, ImageDefinitionHigh }

	private PanoramaViewListener listener;

	public double longitude, latitude;

	public float heading;

	public boolean showTopoLink;

	public ImageDefinition imageLevel = ImageDefinition.ImageDefinitionMiddle;

	public PanoramaView(Context context) {
		super(context);
	}

	public PanoramaView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setShowTopoLink(boolean show) {
		showTopoLink = show;
	}

	public void setPanoramaImageLevel(ImageDefinition level) {
		imageLevel = level;
	}

	public void setPanoramaViewListener(PanoramaViewListener listener) {
		this.listener = listener;
	}

	public void setPanorama(double longitude, double latitude) {
		this.longitude = longitude;
		this.latitude = latitude;
		if (listener != null) {
			// Both callbacks come at once, inside this call, while the SDK reports them only after
			// loading.
			listener.onLoadPanoramaBegin();
			listener.onLoadPanoramaEnd("{\"x\":" + longitude + ",\"y\":" + latitude + "}");
		}
	}

	public void setPanoramaHeading(float heading) {
		this.heading = heading;
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void destroy() {
		listener = null;
	}
}
