/*
 * Fragment that lists the user's active ticket packs in a pull-to-refresh list. onCreateView wires
 * the list and the lv_active_tickets row, then loadurl fetches the data through ActveValues, using
 * UserId and ShopId from the lai preferences. The result comes back through ActiveInterface, which
 * stops the refresh indicator and installs a new ActiveAdapterAct. Pulling the list calls loadurl
 * again with refresh set, and tapping the lv_active_tickets row opens Common's activatedticket
 * list.
 */
package com.torvelin.active;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.luttu.AppPrefes;
import com.torvelin.utils.Common;
import com.torvelin.utils.GetCurrentDate;
import com.tortetra.lotery.R;

import java.util.List;

public class ActivatedTickets extends Fragment implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ListView> {
	ListView list_data;
	AppPrefes appPrefs;
	private PullToRefreshListView mPullRefreshListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment

		final View view = inflater.inflate(R.layout.activatedtickets,
				container, false);

		mPullRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_list);
		list_data = mPullRefreshListView.getRefreshableView();
		mPullRefreshListView.setOnRefreshListener(this);
		// Created before the background color and loadurl read from it.
		appPrefs = new AppPrefes(getActivity(), "lai");
		
		LinearLayout liinventry = (LinearLayout) view
				.findViewById(R.id.lv_active_tickets);
		liinventry.setBackgroundColor(appPrefs.getIntData("clr_tab"));

		liinventry.setOnClickListener(this);
		GetCurrentDate.fontsecond(liinventry, appPrefs);
		GetCurrentDate.changefont(view,getActivity());

		// The first load passes false; only the pull gesture passes true.
		loadurl(false);

		return view;
	}

	public void loadurl(boolean refresh) {

		String url = "https://www.lottery-api.example/API/LAI2/ViewActiveTickets.aspx?UserID="
				+ appPrefs.getData("UserId")
				+ "&ShopId="
				+ appPrefs.getData("ShopId");

		System.out.println("url" + url);
		new ActveValues(getActivity(), url, new ActiveInterface(), refresh)
				.execute();

	}

	// receives the loaded active tickets
	class ActiveInterface implements ActveValues.ActDetails {

		@Override
		public void details(List<ActivatedTicketsDetail> tickets) {
			// Stopped before setadapter's null check, so the indicator also stops when no tickets
			// arrive.
			mPullRefreshListView.onRefreshComplete();
			setadapter(tickets);
		}
	}

	private void setadapter(List<ActivatedTicketsDetail> tickets) {

		// The fragment may be detached by the time the result arrives, so getActivity can be null;
		// a null list leaves the current adapter in place.
		if (getActivity() != null && tickets != null) {
			ActiveAdapterAct activeAdapter = new ActiveAdapterAct(getActivity(),
					tickets);
			list_data.setAdapter(activeAdapter);
		}
	}

	@Override
	public void onClick(View arg0) {
		new Common().commonlist(getActivity(), "activatedticket", "");
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {

		loadurl(true);
	}

}
