/*
 * Reads a cached location once, in the constructor, from the first enabled provider that has one.
 * The getters only read that stored Location.
 */
package com.luttu;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The last known location of any enabled provider; 0.0 when there is none.
 */
public class GPSTracker {
	Location location;

	public GPSTracker(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			// getProviders(true) lists only enabled providers. Without location permission the
			// SecurityException is swallowed and location keeps its null, so both getters give
			// 0.0.
			for (String provider : manager.getProviders(true)) {
				location = manager.getLastKnownLocation(provider);
				if (location != null)
					break;
			}
		} catch (SecurityException e) {
		}
	}

	public double getLatitude() {
		return location == null ? 0.0 : location.getLatitude();
	}

	public double getLongitude() {
		return location == null ? 0.0 : location.getLongitude();
	}
}
