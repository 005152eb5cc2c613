/*
 * Reduces the active network to one of three status strings. NetworkChangeReceiver compares the
 * result with the not-connected text, so that string must stay word for word the same.
 */
package com.torvelin.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

	public static String getConnectivityStatusString(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected())
			return "Not connected to Internet";
		if (info.getType() == ConnectivityManager.TYPE_WIFI)
			return "Wifi enabled";
		return "Mobile data enabled";
	}
}
