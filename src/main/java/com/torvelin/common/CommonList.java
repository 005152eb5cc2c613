/*
 * Picks the list to show from the "adapter" extra and fills lv_common by one of three routes.
 * Async loaders (InactiveValues, ActveValues, AiNextWeekOrderData) set the adapter in their
 * callback. The weekly route reads the static WeeklyReport.data. The remaining routes parse a JSON
 * payload with Gson. Each route leaves the list empty when its data is null. Common.commonlist
 * builds the intent this screen reads.
 */
package com.torvelin.common;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.google.gson.Gson;
import com.luttu.AppPrefes;
import com.torvelin.active.ActivatedTicketsDetail;
import com.torvelin.active.ActiveAdapterAct;
import com.torvelin.active.ActveValues;
import com.torvelin.ai.AINextWeekOrderAdapter;
import com.torvelin.ai.AINextWeekOrderDetail;
import com.torvelin.ai.AiNextWeekOrderData;
import com.torvelin.home.ActiveAdapter;
import com.torvelin.home.HomeDetails;
import com.torvelin.home.InactiveAdapter;
import com.torvelin.home.ReturnAdapter;
import com.torvelin.home.Shift_Data_Adapter;
import com.torvelin.home.SoldOutAdapter;
import com.torvelin.home.ViewInventoryAdapter;
import com.torvelin.home.ViewInventoryDetail;
import com.torvelin.report.WeeklyAdapter;
import com.torvelin.report.WeeklyReport;
import com.torvelin.settilement.Settl;
import com.torvelin.settilement.SettilmentAdapter;
import com.torvelin.soldout.InactivatedTicketsDetail;
import com.torvelin.soldout.InactiveAdapterAct;
import com.torvelin.soldout.InactiveValues;
import com.tortetra.lotery.R;

import java.util.List;

/**
 * Full-screen view of one list. Extra "adapter" names the list; "detail" is the Gson JSON of the
 * data (HomeDetails, Settl or ViewInventoryDetail), the URL of an inactive/return/soldout list, or
 * "" when this screen loads the list itself.
 */
public class CommonList extends Activity {
	ListView list;
	AppPrefes appPrefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commonlist);
		list = (ListView) findViewById(R.id.lv_common);
		appPrefs = new AppPrefes(this, "lai");
		// A saved clr_bg of 2 keeps the layout's own background. Any other value, including 0 from
		// an unset key, is applied as a colour.
		if (appPrefs.getIntData("clr_bg") != 2) {
			list.setBackgroundColor(appPrefs.getIntData("clr_bg"));
		}
		String adapter = getIntent().getStringExtra("adapter");
		String detail = getIntent().getStringExtra("detail");
		Gson gson = new Gson();
		// Here detail is a URL; for example, one containing ViewSoldoutTicket gives inact 2, and
		// any other URL gives 0.
		if (adapter.equals("inactivedetail")) {
			// The endpoint name tells which of the three lists the URL is.
			final int inact = detail.contains("ViewReturnTicket") ? 1
					: detail.contains("ViewSoldoutTicket") ? 2 : 0;
			// inact is final so the callback can read it; the adapter is set only when the loader
			// delivers non-null data.
			new InactiveValues(this, detail, new InactiveValues.InActDetails() {

				@Override
				public void details(List<InactivatedTicketsDetail> data) {
					if (data != null)
						list.setAdapter(new InactiveAdapterAct(CommonList.this, data, inact));
				}
			}, false).execute();
		} else if (adapter.equals("activatedticket")) {
			// This branch ignores detail and builds the query from the saved UserId and ShopId;
			// unset keys read as "", so their query values are empty.
			String url = "https://www.lottery-api.example/API/LAI2/ViewActiveTickets.aspx?UserID="
					+ appPrefs.getData("UserId") + "&ShopId=" + appPrefs.getData("ShopId");
			new ActveValues(this, url, new ActveValues.ActDetails() {

				@Override
				public void details(List<ActivatedTicketsDetail> data) {
					if (data != null)
						list.setAdapter(new ActiveAdapterAct(CommonList.this, data));
				}
			}, false).execute();
		} else if (adapter.equals("nextweek")) {
			// Same user and shop query as the active list; AiNextWeekOrderData fetches it and
			// hands the rows to setdata.
			String url = "https://www.api-host.example/API/LAI2/AINextWeekOrder.aspx?UserID="
					+ appPrefs.getData("UserId") + "&ShopId=" + appPrefs.getData("ShopId");
			new AiNextWeekOrderData(this).analysislink(url, new AiNextWeekOrderData.SetData() {

				@Override
				public void setdata(List<AINextWeekOrderDetail> data) {
					if (data != null)
						list.setAdapter(new AINextWeekOrderAdapter(CommonList.this, data));
				}
			});
		} else if (adapter.equals("weekly")) {
			// Reads the static list WeeklyReport holds; when it is null the screen stays empty.
			if (WeeklyReport.data != null) {
				list.setAdapter(new WeeklyAdapter(this, WeeklyReport.data));
			}
		} else if (adapter.equals("settlement")) {
			// Here detail is Settl JSON. Gson returns null for a null or empty string, which
			// leaves the list empty.
			Settl settl = gson.fromJson(detail, Settl.class);
			if (settl != null) {
				list.setAdapter(new SettilmentAdapter(this, settl.SettlementTicket));
			}
		} else if (adapter.equals("inventory")) {
			ViewInventoryDetail data = gson.fromJson(detail, ViewInventoryDetail.class);
			if (data != null) {
				list.setAdapter(new ViewInventoryAdapter(this, data));
			}
		} else {
			// "null" before the first load gives no data and an empty screen.
			HomeDetails h = gson.fromJson(detail, HomeDetails.class);
			if (h != null) {
				homelist(adapter, h);
			}
		}
	}

	/**
	 * Maps the five home-list names to their HomeDetails field; an unknown name sets no adapter
	 * and the list stays empty.
	 */
	private void homelist(String adapter, HomeDetails h) {
		if (adapter.equals("shiftdata")) {
			list.setAdapter(new Shift_Data_Adapter(this, h.ShiftData));
		} else if (adapter.equals("active")) {
			list.setAdapter(new ActiveAdapter(this, h.ActiveData));
		} else if (adapter.equals("inactive")) {
			list.setAdapter(new InactiveAdapter(this, h.InactiveData));
		} else if (adapter.equals("soldout")) {
			list.setAdapter(new SoldOutAdapter(this, h.SoldOutData));
		} else if (adapter.equals("return")) {
			list.setAdapter(new ReturnAdapter(this, h.ReturnData));
		}
	}
}
