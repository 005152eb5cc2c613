/*
 * Fetches a JSON array of activated tickets in the background and passes the parsed list to the
 * caller's `ActDetails` callback on the main thread. The progress dialog is shown unless
 * `hideProgress` is set. As an `AsyncTask`, each instance can be executed once.
 */
package com.torvelin.active;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luttu.Main;
import com.torvelin.utils.GsonClass;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;

public class ActveValues extends AsyncTask<Void, Void, List<ActivatedTicketsDetail>> {
	String url;
	ActDetails details;
	Context context;
	Main main;
	boolean hideProgress;
	public ActveValues(Context activity, String url, ActDetails details,boolean hideProgress) {
		this.url = url;
		this.details = details;
		context = activity;
		main= new Main(activity);
		this.hideProgress=hideProgress;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// hideProgress suppresses the progress dialog
		if(!hideProgress)
		{
		main.Diashow();
		}
	}

	@Override
	protected List<ActivatedTicketsDetail> doInBackground(Void... params) {

		return inventrydetail(url);
	}

	@Override
	protected void onPostExecute(List<ActivatedTicketsDetail> result) {
		super.onPostExecute(result);
		if(!hideProgress)
		{
		main.Diacancel();
		}
		// With no stream the result is null, and the callback gets it too, so a pull's refresh
		// ends; an empty list is still delivered.
		details.details(result);

	}

	/**
	 * Returns null when no stream is available; the `TypeToken` supplies the generic list type
	 * that Gson needs to build `ActivatedTicketsDetail` items.
	 */
	private List<ActivatedTicketsDetail> inventrydetail(String url1) {


		List<ActivatedTicketsDetail> activatedTicketsDetail = null;
		GsonClass gsonClass = new GsonClass(context);
		InputStream source = gsonClass.retrieveStream(url1);
		Reader reader;
		if (source != null) {

			reader = new InputStreamReader(source);
			Gson gson = new Gson();

			Type listType = new TypeToken<List<ActivatedTicketsDetail>>() {
			}.getType();

			activatedTicketsDetail = gson.fromJson(reader, listType);

		}

		return activatedTicketsDetail;

	}
	
	/**
	 * Receives either the parsed list, which may be empty, or null when the fetch failed.
	 */
	public interface ActDetails
	{
		void details(List<ActivatedTicketsDetail> activatedTicketsDetail);
	}
}
