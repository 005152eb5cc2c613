package com.torvelin.home;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.luttu.Main;
import com.torvelin.utils.GsonClass;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * An AsyncTask that reads the URL on a background thread and parses the body into HomeDetails. It
 * delivers the result through Details on the UI thread. For a pull refresh the progress dialog is
 * skipped.
 */
public class HomeValues extends AsyncTask<Void, Void, HomeDetails> {

	Context context;
	Main main;
	String url;
	Details details;
	boolean pullrefresh = false;

	public interface Details {
		public void details(HomeDetails message);
	}

	public HomeValues(Context activity, String url, Details details,
			boolean pullrefresh) {
		this.url = url;
		this.context = activity;
		this.details = details;
		main = new Main(activity);
		this.pullrefresh = pullrefresh;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (!pullrefresh) {
			main.Diashow();
		}
	}

	@Override
	protected HomeDetails doInBackground(Void... params) {
		return inventrydetail(url);
	}

	@Override
	protected void onPostExecute(HomeDetails result) {
		super.onPostExecute(result);
		if (!pullrefresh) {
			main.Diacancel();
		}
		// A null result, meaning no stream was retrieved, is dropped without calling back.
		if (result != null) {
			details.details(result);
		}
	}

	/**
	 * Returns null when retrieveStream gives no stream; otherwise Gson maps the JSON onto
	 * HomeDetails.
	 */
	private HomeDetails inventrydetail(String url) {
		HomeDetails details;
		GsonClass gsonClass = new GsonClass(context);
		InputStream source = gsonClass.retrieveStream(url);
		if (source != null) {
			Reader reader = new InputStreamReader(source);
			Gson gson = new Gson();
			details = gson.fromJson(reader, HomeDetails.class);
		} else {
			details = null;
		}

		return details;
	}

}
