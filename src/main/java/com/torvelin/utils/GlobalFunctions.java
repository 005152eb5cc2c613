package com.torvelin.utils;

import java.nio.charset.Charset;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class GlobalFunctions {

	public interface HttpResponseHandler {
		void handle(String response);
	}

	/**
	 * GET on the given client; handle gets the body on the main thread, or null on failure.
	 */
	public void getApiCall(Context context, String url, AsyncHttpClient client, final HttpResponseHandler handler) {
		client.setURLEncodingEnabled(false);
		client.get(encode(url(url)), new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int status, Header[] headers, String body) {
				handler.handle(body);
			}

			@Override
			public void onFailure(int status, Header[] headers, String body, Throwable error) {
				handler.handle(null);
			}
		});
	}

	/**
	 * Every fetched URL passes here. When the system property lai.server is set (for example
	 * "http://127.0.0.1:8080"), it takes the place of the URL's scheme and host; the path and
	 * query stay.
	 */
	public static String url(String url) {
		String server = System.getProperty("lai.server");
		if (server == null)
			return url;
		int path = url.indexOf('/', url.indexOf("://") + 3);
		return server + (path < 0 ? "" : url.substring(path));
	}

	/**
	 * Percent-encodes the characters a URL may not hold raw (spaces, non-ASCII, a % that starts
	 * no escape, ...); existing %XX escapes stay as they are.
	 */
	static String encode(String url) {
		byte[] bytes = url.getBytes(Charset.forName("UTF-8"));
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			int c = bytes[i] & 0xff;
			if (c < 128 && (Character.isLetterOrDigit(c) || "-._~!$&'()*+,;=:@/?".indexOf(c) >= 0
					|| c == '%' && i + 2 < bytes.length && Character.digit(bytes[i + 1], 16) >= 0
							&& Character.digit(bytes[i + 2], 16) >= 0))
				s.append((char) c);
			else
				s.append(String.format("%%%02X", c));
		}
		return s.toString();
	}
}
