// Stand-in for the Baidu location SDK's LocationClient: a device whose fix is set by the system
// properties location.latitude, location.longitude, location.city and location.address.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		requestLocation();
	}

	// A stopped device hands out no fix that is still pending.
	public void stop() {
		started = false;
		handler.removeCallbacksAndMessages(null);
	}

	public boolean isStarted() {
		return started;
	}

	// Posts one fix, read from the properties when it is handed out, to every registered listener.
	public void requestLocation() {
		handler.post(new Runnable() {
			public void run() {
				BDLocation fix = new BDLocation(
						Double.parseDouble(System.getProperty("location.latitude", "31.230416")),
						Double.parseDouble(System.getProperty("location.longitude", "121.473701")),
						System.getProperty("location.city", "上海市"),
						System.getProperty("location.address", "上海市黄浦区人民大道200号"));
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(fix);
				}
			}
		});
	}
}
