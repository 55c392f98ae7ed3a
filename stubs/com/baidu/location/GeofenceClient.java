// Stand-in for the Baidu location SDK (not served): the app only constructs it and never uses it.
package com.baidu.location;

import android.content.Context;

public class GeofenceClient {

	public GeofenceClient(Context context) {
	}
}
