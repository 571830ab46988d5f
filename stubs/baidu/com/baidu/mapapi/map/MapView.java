// Stand-in for the Baidu map SDK (a renderer, served by no registry): the members this app calls,
// keeping what it is given so that it can be read back.
// A plain view group: nothing is drawn; a child view with a map position stands at that position,
// projected (Web Mercator) around the status target at the status zoom and anchored by its align
// values (x: 4 centre; y: 16 bottom at the point, 32 centred, as the callers use them); other
// children at the top left.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class MapView extends ViewGroup {

	private final BaiduMap map = new BaiduMap();

	public boolean scaleControlShown = true;

	public boolean zoomControlsShown = true;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void showScaleControl(boolean show) {
		scaleControlShown = show;
	}

	public void showZoomControls(boolean show) {
		zoomControlsShown = show;
	}

	/**
	 * These three are empty in this stub, while the SDK's MapView resumes, pauses and frees its
	 * map rendering in them.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p != null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		MapStatus status = map.getMapStatus();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int x = 0;
			int y = 0;
			if (child.getLayoutParams() instanceof MapViewLayoutParams && status != null && status.target != null
					&& ((MapViewLayoutParams) child.getLayoutParams()).position != null) {
				MapViewLayoutParams p = (MapViewLayoutParams) child.getLayoutParams();
				double world = 256 * Math.pow(2, status.zoom);
				x = (int) ((r - l) / 2 + (p.position.longitude - status.target.longitude) / 360 * world);
				y = (int) ((b - t) / 2 + (MapStatusUpdate.mercator(status.target.latitude)
						- MapStatusUpdate.mercator(p.position.latitude)) * world) + p.yOffset;
				x -= p.alignX == 4 ? w / 2 : 0;
				y -= p.alignY == 16 ? h : p.alignY == 32 ? h / 2 : 0;
			}
			child.layout(x, y, x + w, y + h);
		}
	}
}
