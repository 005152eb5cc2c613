package com.torvelin.utils;

import android.content.Context;
import android.content.Intent;

import com.torvelin.common.CommonList;

public class Common {

	/**
	 * Opens the full-screen list for the given adapter name and detail.
	 */
	public void commonlist(Context context, String adapter, String detail) {
		Intent intent = new Intent(context, CommonList.class);
		intent.putExtra("adapter", adapter);
		intent.putExtra("detail", detail);
		context.startActivity(intent);
	}
}
