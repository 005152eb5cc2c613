/*
 * Sends sold-out and activation requests to the server and refreshes the screen that is showing.
 * soldout() reads a raw JSON object through Main, toasts its Description, refreshes, and
 * optionally re-opens a home item. In "Change Box" mode, when the box is occupied, it also opens
 * OldTicketInformation. loadurl() parses the response into ActiveDetails. When the box holds
 * another ticket, it opens BacktoInventory with the same URL so the request can be retried;
 * otherwise it closes Editmain's static dialog. loadurls() runs loadurl() after a first request
 * succeeds. refresh() and edit() act only on the fragment type currently in frame_container and
 * swallow any mismatch.
 */
package com.torvelin.active;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.google.gson.Gson;
import com.luttu.AppPrefes;
import com.luttu.Main;
import com.torvelin.home.Editmain;
import com.torvelin.home.Fragment_Home;
import com.torvelin.report.DailyReport;
import com.torvelin.soldout.SoldoutTickets;
import com.torvelin.utils.GsonClass;
import com.torvelin.utils.ToastClass;
import com.tortetra.lotery.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.json.JSONException;
import org.json.JSONObject;

public class FullPackSoldout {
	/**
	 * Written on the background thread in soldout() and read in its onPostExecute. Both persist on
	 * the instance between calls.
	 */
	String Description;
	JSONObject jobjsold;
	Context context;
	private AppPrefes appPrefs;
	private String title;

	public FullPackSoldout(Context con) {

		context = con;
		appPrefs = new AppPrefes(context, "lai");
		// Read once here, so a later change to "edittitle" is not seen by an existing instance.
		title = appPrefs.getData("edittitle");

	}

	public void soldout(final String url, final int position) {
		new AsyncTask<Void, Void, Void>() {
			Main main = null;

			@Override
			protected void onPreExecute() {
				// main stays null when context is null. The resulting NullPointerException in
				// doInBackground is caught there.
				if (context != null) {
					main = new Main(context);
				}

			}

			protected Void doInBackground(Void... params) {
				try {

					// On a JSONException or NullPointerException, the trace is printed and
					// Description keeps its earlier value, which is null on an instance's first
					// call.
					jobjsold = main.getJSONObject(url);

					Description = jobjsold.getString("Description");

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}

				return null;

			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				toast(Description);
				refresh();

				// -1 means there is no home item to re-open. Any other value is passed to
				// Fragment_Home.itemclk.
				if (position != -1) {
					edit(position);
				}
				// Both conditions must hold. Putting the literal first in the second check means a
				// null Description simply fails the test.
				if (title.equals("Change Box")
						&& "Another Ticket is Activated in this Box".equals(Description)) {
					// The raw JSON is re-serialized so Gson can map it onto ActiveDetails, whose
					// OldTicketInfo describes the ticket already in the box.
					String sjson = jobjsold.toString();
					ActiveDetails detail = new Gson().fromJson(sjson,
							ActiveDetails.class);
					OldTicketInformation oldticdeta = new OldTicketInformation(
							context);
					oldticdeta.oldticketdetail(detail, "0", url, "change");
				}

			}

		}.execute();

	}

	/**
	 * Returns null when GsonClass yields no stream. Otherwise the parsed object is returned, and
	 * any error while closing the reader is ignored.
	 */
	private ActiveDetails loadlink(String url) {
		GsonClass gsondetail = new GsonClass(context);
		InputStream source = gsondetail.retrieveStream(url);
		if (source == null) {
			return null;
		}
		Gson gson = new Gson();

		Reader reader = new InputStreamReader(source);
		ActiveDetails getResponse = gson.fromJson(reader, ActiveDetails.class);
		try { reader.close(); } catch (IOException e) { }

		return getResponse;
	}

	public void loadurl(final String url) {
		new AsyncTask<String, Void, ActiveDetails>() {
			// Created when the task object is built, on the calling thread, before execute() runs.
			Main main = new Main(context);

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				main.Diashow();

			}

			@Override
			protected ActiveDetails doInBackground(String... param) {
				return loadlink(param[0]);

			}

			@Override
			protected void onPostExecute(final ActiveDetails result) {
				super.onPostExecute(result);
				// Diacancel runs whether or not a result arrived, balancing the Diashow in
				// onPreExecute.
				main.Diacancel();

				// A null result skips the refresh, the toast and all dialog handling.
				if (result != null) {

					refresh();
					refreshreport();
					System.out.println("status" + result.Status);
					System.out.println("Description" + result.Description);

					toast(result.Description);

					// An exact text match sends the user to BacktoInventory. The original URL goes
					// with it so Inactive can re-request it after clearing the box.
					if (result.Description
							.equals("Another Ticket is Activated in this Box")) {
						BacktoInventory binv = new BacktoInventory(context);
						binv.oldticketdetail(result, "0", url);
					} else {

						// Editmain's static dialog is closed only when the box was not occupied.
						if (Editmain.dialog != null) {

							Editmain.dialog.cancel();
						}
					}

				}

			}

		}.execute(url);
	}

	private void refreshreport() {

	}

	/**
	 * Chains two requests: nextUrl starts only after url has returned a non-null response.
	 */
	public void loadurls(String url, final String nextUrl) {
		new AsyncTask<String, Void, ActiveDetails>() {
			Main main = new Main(context);

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				main.Diashow();

			}

			@Override
			protected ActiveDetails doInBackground(String... param) {
				return loadlink(param[0]);

			}

			@Override
			protected void onPostExecute(final ActiveDetails result) {
				super.onPostExecute(result);
				main.Diacancel();

				if (result != null) {

					refresh();
					System.out.println("status" + result.Status);
					System.out.println("Description" + result.Description);

					toast(result.Description);

					// Routed through loadurl(), so the second request also gets the occupied-box
					// handling and the Editmain dialog closing.
					loadurl(nextUrl);

				}

			}

		}.execute(url);
	}

	private void toast(String text) {
		ToastClass toast = new ToastClass();
		toast.toast(context, text);
	}

	/**
	 * Acts only when frame_container holds a Fragment_Home. A different fragment type or an empty
	 * container is silently ignored.
	 */
	private void edit(int position) {
		FragmentActivity act = (FragmentActivity) context;
		FragmentManager fragmentManager = act.getSupportFragmentManager();
		try {
			Fragment_Home fraact = (Fragment_Home) fragmentManager
					.findFragmentById(R.id.frame_container);
			fraact.itemclk(position);
		} catch (ClassCastException e) {

		} catch (NullPointerException e) {

		}

	}

	/**
	 * Each block calls loadurl only when the fragment in frame_container has that block's type.
	 * Casts to other types fail with ClassCastException, and an empty container fails with
	 * NullPointerException, both swallowed.
	 */
	private void refresh() {

		FragmentActivity act = (FragmentActivity) context;
		FragmentManager fragmentManager = act.getSupportFragmentManager();
		try {
			Fragment_Home fraact = (Fragment_Home) fragmentManager
					.findFragmentById(R.id.frame_container);
			fraact.loadurl(false);
		} catch (ClassCastException e) {

		} catch (NullPointerException e) {

		}

		try {
			SoldoutTickets solof = (SoldoutTickets) fragmentManager
					.findFragmentById(R.id.frame_container);
			solof.loadurl(false);
		} catch (ClassCastException e) {

		} catch (NullPointerException e) {

		}
		try {
			DailyReport fraact = (DailyReport) fragmentManager
					.findFragmentById(R.id.frame_container);
			fraact.loadurl();
		} catch (ClassCastException e) {

		} catch (NullPointerException e) {

		}

	}
}
