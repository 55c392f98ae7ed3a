// Stand-in for the Baidu location SDK (not served): a device that, once started, gives a position
// at once and then every scan span of the option set (one alone for a span under 1000 ms), and one
// more per requestLocation() while started, posted to the registered listeners on the main thread.
// The position comes from the system properties location.lat, location.lng and location.city, read
// at each delivery (defaults 39.915, 116.404, "北京市"). Nothing is delivered after stop().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private boolean started = false;
	private int scanSpan = 0;
	private final Runnable everySpan = new Runnable() {
		@Override
		public void run() {
			deliver();
			if (scanSpan >= 1000) {
				mainHandler.postDelayed(this, scanSpan);
			}
		}
	};

	/**
	 * The Context is unused; the SDK needs it to reach its location service.
	 */
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		scanSpan = option.scanSpan;
	}

	public void start() {
		if (!started) {
			started = true;
			everySpan.run();
		}
	}

	public void requestLocation() {
		if (started) {
			deliver();
		}
	}

	public void stop() {
		started = false;
		mainHandler.removeCallbacks(everySpan);
	}

	private void deliver() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				// Every fix claims 40 m accuracy, while the SDK gives each fix its own radius.
				BDLocation location = new BDLocation(
						Double.parseDouble(System.getProperty("location.lat", "39.915")),
						Double.parseDouble(System.getProperty("location.lng", "116.404")),
						System.getProperty("location.city", "北京市"), 40f);
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}
}
