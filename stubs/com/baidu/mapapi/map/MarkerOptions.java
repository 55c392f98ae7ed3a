// Stand-in for the Baidu map SDK (not served): a marker at a position. Icon and z-index are taken
// and dropped, as the stand-in map draws nothing.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {

	private LatLng position;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		return this;
	}

	@Override
	Overlay createOverlay() {
		// Not checked; the SDK throws when position or icon is missing.
		return new Marker(position);
	}
}
