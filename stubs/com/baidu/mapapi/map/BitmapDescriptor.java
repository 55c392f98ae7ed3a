// Stand-in for the Baidu map SDK (not served): a marker icon. The stand-in map draws no icons, so
// it holds no bitmap and recycle() has nothing to free.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	BitmapDescriptor() {
	}

	public void recycle() {
	}
}
