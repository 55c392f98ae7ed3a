// Stand-in for the Baidu map SDK (not served): a plain view (inflatable from a layout) that draws
// no map; getMap() gives the BaiduMap that keeps what the app puts on it. The lifecycle calls do
// nothing. Like the SDK's view it holds child views (map surface, logo, zoom controls), here empty
// plain views, which the app may remove.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private final BaiduMap map = new BaiduMap();

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		for (int i = 0; i < 3; i++) {
			addView(new View(context));
		}
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}
