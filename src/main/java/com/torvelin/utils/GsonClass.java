package com.torvelin.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Context;

public class GsonClass {

	public GsonClass(Context context) {
	}

	/**
	 * Blocking GET (call it off the main thread). Returns the body, or null on any failure.
	 */
	public InputStream retrieveStream(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(
					GlobalFunctions.encode(GlobalFunctions.url(url))).openConnection();
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
				return connection.getInputStream();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
