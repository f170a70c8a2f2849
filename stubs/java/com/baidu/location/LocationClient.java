// Stand-in for the Baidu location SDK (com.baidu.location), which is not served here: the device's position.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zaldero.tools.Const;

import java.util.ArrayList;
import java.util.List;

/**
 * While started, delivers a fix on the main thread at once and then every scanSpan ms. The
 * position is the setting zaldero.location.latitude / .longitude (default Const.currentLatLng),
 * the address zaldero.location.city / .cityCode (default "北京市" / Const.cityCode), read at each fix.
 */
public class LocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable fix = new Runnable() {
		@Override
		public void run() {
			BDLocation location = new BDLocation();
			location.latitude = Double.parseDouble(System.getProperty("zaldero.location.latitude", String.valueOf(Const.currentLatLng.latitude)));
			location.longitude = Double.parseDouble(System.getProperty("zaldero.location.longitude", String.valueOf(Const.currentLatLng.longitude)));
			if (option.isNeedAddress) {
				location.city = System.getProperty("zaldero.location.city", "北京市");
				location.cityCode = System.getProperty("zaldero.location.cityCode", Const.cityCode);
			}
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
			if (option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(fix);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(fix);
	}
}
