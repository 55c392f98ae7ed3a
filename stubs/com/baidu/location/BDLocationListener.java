// Stand-in for the Baidu location SDK (not served): the listener LocationClient hands each position to.
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
