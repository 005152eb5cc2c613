/*
 * Shows the current user's weekly settlement tickets in a pull-to-refresh list. onCreateView wires
 * the views and starts the first load, and each pull calls loadurl again. loadurl builds the
 * request from today's date and the stored UserId and ShopId, then runs it through an AsyncTask.
 * The background step parses the response into settl, and the UI step fills the list from its
 * ticket rows. Clicking the settlement bar converts the whole last response back to JSON and
 * passes it to Common.commonlist.
 */
package com.torvelin.settilement;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.luttu.AppPrefes;
import com.luttu.Main;
import com.torvelin.settilement.Settl.SettlementTicket;
import com.torvelin.utils.Common;
import com.torvelin.utils.GetCurrentDate;
import com.torvelin.utils.GsonClass;
import com.tortetra.lotery.R;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

/**
 * The fragment is its own click and refresh listener, so both events come back into this
 * fragment's methods.
 */
public class SettilmentWeekly extends Fragment implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ListView> {

	ListView list_data;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Holds the last parsed response, written on the background thread and read by onClick; it is
	 * null until a load returns a body.
	 */
	Settl settl;
	AppPrefes appPrefs;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.settilment, container, false);
		// findid must run first, because loadurl reads UserId and ShopId through appPrefs, which
		// findid creates.
		findid(view);
		loadurl();
		return view;
	}

	private void findid(View view) {
		appPrefs = new AppPrefes(getActivity(), "lai");
		mPullRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_list);
		list_data = mPullRefreshListView.getRefreshableView();
		mPullRefreshListView.setOnRefreshListener(this);
		// The shared layout also carries the weekly button and the day controls, and this screen
		// hides them.
		hideview(view);
		((TextView) view.findViewById(R.id.title))
				.setText("Weekly Settlement");
		GetCurrentDate.changefont(view, getActivity());
		LinearLayout li_settlement = (LinearLayout) view
				.findViewById(R.id.li_settlement);
		// The tab colour and fonts come from stored preferences, not from the layout.
		li_settlement.setBackgroundColor(appPrefs.getIntData("clr_tab"));
		li_settlement.setOnClickListener(this);
		GetCurrentDate.fontsecond(li_settlement, appPrefs);
		
	}

	private void loadurl() {
		// Date is today's date as GetCurrentDate.getcurrent formats it. UserId and ShopId are read
		// from preferences on every call, so a refresh picks up changed values.
		String url = "https://www.lotteryhub.example/API/LAI2/ViewsettlementByWeek.aspx?Date="
				+ GetCurrentDate.getcurrent() + "&UserId=" + appPrefs.getData("UserId")
				+ "&ShopId=" + appPrefs.getData("ShopId");
		inventrydetailasytask(url);
		System.out.println("url" + url);
	}

	/**
	 * Runs on the background thread and returns null when no stream or an empty body comes back.
	 * The whole parsed response is also kept in settl for onClick.
	 */
	private List<SettlementTicket> inventrydetail(String url) {
		GsonClass gsonClass = new GsonClass(getActivity());
		InputStream source = gsonClass.retrieveStream(url);
		List<SettlementTicket> list = null;
		if (source != null) {
			Reader reader = new InputStreamReader(source);
			Gson gson = new Gson();
			settl = gson.fromJson(reader, Settl.class);
			if (settl != null) {
				list = settl.SettlementTicket;
			}
		}
		return list;
	}

	private void listadapter(List<SettlementTicket> data) {
		// The activity can be gone by the time the task finishes, so the adapter is built only
		// while the fragment is attached.
		if (data != null && getActivity() != null && list_data != null) {
			SettilmentAdapter adapter = new SettilmentAdapter(getActivity(),
					data);
			list_data.setAdapter(adapter);
		}
	}

	private void hideview(View view) {
		view.findViewById(R.id.btsettilweekly).setVisibility(View.GONE);
		view.findViewById(R.id.lv_bt_day)
				.setVisibility(View.GONE);
		view.findViewById(R.id.lv_tv_day)
				.setVisibility(View.GONE);
	}

	private void inventrydetailasytask(String url) {
		new AsyncTask<String, Void, List<SettlementTicket>>() {

			Main main = new Main(getActivity());

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				main.Diashow();
			}

			@Override
			protected List<SettlementTicket> doInBackground(String... params) {
				return inventrydetail(params[0]);
			}

			@Override
			protected void onPostExecute(List<SettlementTicket> result) {
				super.onPostExecute(result);
				main.Diacancel();
				// A failed or empty load leaves the previous adapter in place.
				if (result != null) {
					listadapter(result);
				}
				// This runs after every load, including the first one from onCreateView, so the
				// pull indicator stops each time.
				mPullRefreshListView.onRefreshComplete();
			}
		}.execute(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.li_settlement:
			Gson gson = new Gson();
			String json = gson.toJson(settl);
			new Common().commonlist(getActivity(), "settlement", json);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		loadurl();
	}
}
