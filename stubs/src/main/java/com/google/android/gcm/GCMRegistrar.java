// Stand-in for the GCM client helper library (not served by any registry): only the members the app calls.
// No push service is reachable, so register() stores a generated id on the device.
package com.google.android.gcm;

import android.content.Context;

import java.util.UUID;

public class GCMRegistrar {

	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
	}

	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences("gcm", Context.MODE_PRIVATE).getString("regId", "");
	}

	public static void register(Context context, String... senderIds) {
		context.getSharedPreferences("gcm", Context.MODE_PRIVATE).edit()
				.putString("regId", UUID.randomUUID().toString()).commit();
	}
}
