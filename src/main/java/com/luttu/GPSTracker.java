package com.luttu;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

/**
 * The last known location of any enabled provider; 0.0 when there is none. Asks an Activity for
 * the location permission when it is missing.
 */
public class GPSTracker {
	Location location;

	public GPSTracker(Context context) {
		if (Build.VERSION.SDK_INT >= 23 && context instanceof Activity
				&& context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
			((Activity) context).requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.ACCESS_COARSE_LOCATION }, 0);
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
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
