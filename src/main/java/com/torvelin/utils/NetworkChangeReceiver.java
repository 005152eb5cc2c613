package com.torvelin.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On a connectivity change that leaves no network, calls net() on the activity set in internet.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

	public interface Internet {
		void net();
	}

	public static Internet internet;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (internet != null && NetworkUtil.getConnectivityStatusString(context).equals("Not connected to Internet"))
			internet.net();
	}
}
