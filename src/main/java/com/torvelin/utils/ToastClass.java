/*
 * Shows a short toast, or does nothing when the context or the text is null.
 */
package com.torvelin.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastClass {

	public void toast(Context context, String text) {
		if (context != null && text != null)
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
