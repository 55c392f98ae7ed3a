// Stand-in for the Baidu location SDK (not served): the options the app sets. The stand-in device
// keeps only the scan span, the time between fixes; the rest change nothing in its single position.
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	int scanSpan;

	public void setLocationMode(LocationMode mode) {
	}

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	/**
	 * Ignored; the SDK gives a city only when true.
	 */
	public void setIsNeedAddress(boolean isNeedAddress) {
	}
}
