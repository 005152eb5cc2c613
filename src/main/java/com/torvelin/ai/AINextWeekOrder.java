/*
 * Shows the next-week order list for the user and shop stored in preferences. On view creation and
 * on each pull-to-refresh, loadurl builds the request URL and hands it to AiNextWeekOrderData.
 * That callback ends the refresh animation and installs a new adapter. The PDF button downloads
 * the same report with print=yes, and a tap on the header row opens Common.commonlist for
 * "nextweek".
 */
package com.torvelin.ai;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.luttu.AppPrefes;
import com.torvelin.utils.Common;
import com.torvelin.utils.Downloader;
import com.torvelin.utils.GetCurrentDate;
import com.tortetra.lotery.R;

import java.util.List;

public class AINextWeekOrder extends Fragment implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ListView> {
	ListView list_data;
	String url;

	AppPrefes appPrefs;

	private PullToRefreshListView mPullRefreshListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.nextweekorder, container, false);

		appPrefs = new AppPrefes(getActivity(), "lai");

		LinearLayout liNextweekorder = (LinearLayout) view
				.findViewById(R.id.li_nextweekorder);

		liNextweekorder.setBackgroundColor(appPrefs.getIntData("clr_tab"));

		liNextweekorder.setOnClickListener(this);

		Button btn_pdf = (Button) view.findViewById(R.id.btn_pdf);
		btn_pdf.setTextColor(appPrefs.getIntData("clr_font"));
		btn_pdf.setOnClickListener(this);

		GetCurrentDate.fontsecond(liNextweekorder, appPrefs);

		mPullRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_list);
		list_data = mPullRefreshListView.getRefreshableView();

		mPullRefreshListView.setOnRefreshListener(this);

		// The first load starts as soon as the view exists, before the user pulls to refresh.
		loadurl();

		return view;
	}

	public void loadurl() {

		url = "https://www.api-host.example/API/LAI2/AINextWeekOrder.aspx?" + "UserID="
				+ appPrefs.getData("UserId") + "&ShopId="
				+ appPrefs.getData("ShopId");

		System.out.println("url" + url);

		new AiNextWeekOrderData(getActivity())
				.analysislink(url, new AiNextWeekOrderData.SetData() {

					@Override
					public void setdata(
							List<AINextWeekOrderDetail> aiNextWeekOrders) {
						// The refresh indicator stops before setadapter checks anything, so it
						// also stops when a null list arrives.
						mPullRefreshListView.onRefreshComplete();
						setadapter(aiNextWeekOrders);
					}
				});
	}

	private void setadapter(List<AINextWeekOrderDetail> aiNextWeekOrders) {

		// The response can arrive after the fragment is detached. getActivity() is then null, and
		// the list is left as it was, as it is for a failed load.
		if (getActivity() != null && aiNextWeekOrders != null) {

			AINextWeekOrderAdapter aiNextWeekOrderAdapter =
					new AINextWeekOrderAdapter(getActivity(), aiNextWeekOrders);
			// Each load replaces the adapter with a new one rather than updating the old one's
			// data.
			list_data.setAdapter(aiNextWeekOrderAdapter);
		}

	}

	@Override
	public void onClick(View v) {
		// Only the PDF button is checked by id; any other click routed here, which is the header
		// row, opens the common list.
		if (v.getId() == R.id.btn_pdf) {

			String url = "https://www.api-host.example/API/LAI2/AInextweekorderpdf.aspx?" + "UserId="
					+ appPrefs.getData("UserId") + "&ShopId="
					+ appPrefs.getData("ShopId") + "&print=yes";

			new Downloader(getActivity(), url);
		} else {
			new Common().commonlist(getActivity(), "nextweek", "");
		}

	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {

		loadurl();
	}

}
