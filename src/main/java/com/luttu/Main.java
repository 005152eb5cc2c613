/*
 * Wraps a non-cancelable loading dialog and synchronous JSON downloads for one Context. Diashow
 * keeps the dialog it creates so that Diacancel can close it. The fetches read the whole body
 * through GsonClass and parse it as an object or an array.
 */
package com.luttu;

import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.example.luttulibrary.R;
import com.torvelin.utils.GsonClass;

/**
 * Loading dialog (Diashow/Diacancel, main thread) and blocking JSON fetches (worker thread,
 * null on any failure).
 */
public class Main {
	Context context;
	Dialog dialog;

	public Main(Context context) {
		this.context = context;
	}

	public void Diashow() {
		// A finishing Activity can no longer host a window, so no dialog is made, and Diacancel
		// then sees the previous dialog or null.
		if (context instanceof Activity && ((Activity) context).isFinishing())
			return;
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.loadingicon);
		dialog.setCancelable(false);
		dialog.show();
	}

	public void Diacancel() {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

	public JSONObject getJSONObject(String url) {
		try {
			return new JSONObject(read(url));
		} catch (Exception e) {
			return null;
		}
	}

	public JSONArray getJSONArray(String url) {
		try {
			return new JSONArray(read(url));
		} catch (Exception e) {
			return null;
		}
	}

	private String read(String url) {
		// The \A delimiter matches only at the start of input, so next() returns the whole body as
		// one token. A null stream or an empty body throws here, and both callers turn that into
		// null.
		return new Scanner(new GsonClass(context).retrieveStream(url), "UTF-8").useDelimiter("\\A").next();
	}
}
