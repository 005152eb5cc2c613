/*
 * Binds a list of weekly report rows to a ListView, one row layout per WeeklyReportDetail. getView
 * inflates a row only when no recycled view is given, caches its views in a ViewHolder stored as
 * the view tag, and writes each field as text. Money fields get a leading $, while counts and the
 * day are shown as given. Text colour and font are read from the stored preferences on every bind,
 * so rows follow the current settings without a new adapter. WeeklyFooter reuses the same row
 * layout for the totals line.
 */
package com.torvelin.report;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luttu.AppPrefes;
import com.torvelin.utils.GetCurrentDate;
import com.tortetra.lotery.R;

import java.util.List;

public class WeeklyAdapter extends BaseAdapter {
	LayoutInflater inflater = null;
	AppPrefes appPrefs;
	/**
	 * This default is replaced in the constructor by the stored font colour.
	 */
	int color=Color.parseColor("#ff5300");
	 /**
	  * The list is held by reference, not copied. getCount and getView read it on every call, so
	  * after changing it the caller must notify the adapter.
	  */
	 List<WeeklyReportDetail> weeklyReportDetails;
	public WeeklyAdapter(Activity activity,
			List<WeeklyReportDetail> weeklyReportDetails) {
		
		/*************  USING SELF DEFINED LAYOUT FILE FOR LISTVIEW ITEM VIEW ****/
		inflater = LayoutInflater.from(activity);
		this.weeklyReportDetails = weeklyReportDetails;
		appPrefs = new AppPrefes(activity, "lai");
		color=appPrefs.getIntData("clr_font");
		
	}

	public int getCount() {
		return weeklyReportDetails.size();
	}

	/**
	 * Returns the position, not the row object; row data comes from weeklyReportDetails.
	 */
	public Object getItem(int position) {
		return position;
	}
	/**
	 * Returns its argument unchanged and changes no state.
	 */
	public int setSelected(int position) {
		return position;
	}
	public long getItemId(int position) {
		return position;
		
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder vh;
		// A fresh row is inflated and its holder attached as the tag; a recycled row reuses the
		// holder that was attached when it was inflated.
		if (convertView == null) {
			View view = inflater.inflate(R.layout.weeklyadapter, parent, false);
			vh = ViewHolder.create((LinearLayout)view);
			view.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		// The background is reset on every bind, so a recycled row starts transparent.
		vh.lvWeeklyData.setBackgroundColor(Color.TRANSPARENT);

		// Money values are shown exactly as received, after a $, without rounding; only the footer
		// formats to two decimals.
		vh.tvInstantcashout.setText("$"+weeklyReportDetails.get(position).InstantCashout);
		vh.tvInstantsales.setText("$"+weeklyReportDetails.get(position).InstantSales);
		vh.tvOnlinecashout.setText("$"+weeklyReportDetails.get(position).OnlineCashout);
		vh.tvOnlinesales.setText("$"+weeklyReportDetails.get(position).OnlineSales);
		vh.tvDebit.setText("$"+weeklyReportDetails.get(position).Debit);
		vh.tvCredit.setText("$"+weeklyReportDetails.get(position).Credit);
		vh.tvTopup.setText("$"+weeklyReportDetails.get(position).Topup);
		vh.tvTopupcancel.setText("$"+weeklyReportDetails.get(position).TopUpCancel);
		// Counts and the day are Strings and are shown unchanged, with no $.
		vh.tvActtiveno.setText(weeklyReportDetails.get(position).ActtiveNo);
		vh.tvSettlementno.setText(weeklyReportDetails.get(position).SettlementNo);
		vh.tvDay.setText(weeklyReportDetails.get(position).Day);
		vh.tvOnlineprofit.setText("$"+weeklyReportDetails.get(position).OnlineProfit);
		vh.tvinstantprofit.setText("$"+weeklyReportDetails.get(position).InstantProfit);

		changecolor(vh.tvInstantcashout,vh.tvInstantsales,vh.tvOnlinecashout,vh.tvOnlinesales,vh.tvDebit,vh.tvCredit,
				vh.tvTopup,vh.tvTopupcancel,vh.tvActtiveno,vh.tvSettlementno,vh.tvDay,vh.tvOnlineprofit,vh.tvinstantprofit);


		// The font is applied on every bind, so recycled rows pick up the current setting.
		GetCurrentDate.font(vh.rootView,appPrefs);


		return vh.rootView;
	}

	/**
	 * Reads the font colour from preferences once for each view on each bind.
	 */
	private void changecolor(TextView... textViews) {
		
		for(int i=0;i<textViews.length;i++)
		{
			textViews[i].setTextColor(appPrefs.getIntData("clr_font"));
		}
		
	}
	

	/**
	 * Holds a row's views, looked up once in create, so binding while scrolling needs no repeated
	 * lookups.
	 */
	static class ViewHolder {
		/** The root view. */
		public final LinearLayout rootView;

		public final LinearLayout lvWeeklyData;
		public final TextView tvInstantsales ;
		public final TextView tvOnlinesales ;
		public final TextView tvInstantcashout ;
		public final TextView tvOnlinecashout ;
		public final TextView tvDebit ;
		public final TextView tvCredit ;
		public final TextView tvTopup ;
		public final TextView tvTopupcancel ;
		public final TextView tvActtiveno ;
		public final TextView tvSettlementno ;
		public final TextView tvDay ;
		public final TextView tvOnlineprofit ;
		public final TextView tvinstantprofit ;

		/**
		 * The last parameter, tv_instantprofit, is stored in tvinstantprofit.
		 */
		ViewHolder(LinearLayout rootView, LinearLayout lvWeeklyData, TextView tvInstantsales,
						   TextView tvOnlinesales, TextView tvInstantcashout, TextView tvOnlinecashout,
						   TextView tvDebit, TextView tvCredit, TextView tvTopup, TextView tvTopupcancel,
						   TextView tvActtiveno, TextView tvSettlementno, TextView tvDay, TextView tvOnlineprofit, TextView tv_instantprofit) {

			this.rootView = rootView;
			this.lvWeeklyData = lvWeeklyData;
			this.tvInstantsales = tvInstantsales;
			this.tvOnlinesales = tvOnlinesales;
			this.tvInstantcashout = tvInstantcashout;
			this.tvOnlinecashout = tvOnlinecashout;
			this.tvDebit = tvDebit;
			this.tvCredit = tvCredit;
			this.tvTopup = tvTopup;
			this.tvTopupcancel = tvTopupcancel;
			this.tvActtiveno = tvActtiveno;
			this.tvSettlementno = tvSettlementno;
			this.tvDay = tvDay;
			this.tvOnlineprofit = tvOnlineprofit;
			this.tvinstantprofit = tv_instantprofit;
		}

		/**
		 * Creates the view holder for a row.
		 * 
		 * @param rootView
		 *            the root view
		 * @return the row view holder
		 */
		public static ViewHolder create(LinearLayout rootView) {
			
			LinearLayout lvWeeklyData = (LinearLayout) rootView.findViewById(R.id.lv_weekly_data);
			TextView tvInstantsales = (TextView) rootView.findViewById(R.id.tv_instantsales);
			TextView tvOnlinesales = (TextView) rootView.findViewById(R.id.tv_onlinesales);
			TextView tvInstantcashout = (TextView) rootView.findViewById(R.id.tv_instantcashout);
			TextView tvOnlinecashout = (TextView) rootView.findViewById(R.id.tv_onlinecashout);
			TextView tvDebit = (TextView) rootView.findViewById(R.id.tv_debit);
			TextView tvCredit = (TextView) rootView.findViewById(R.id.tv_credit);
			TextView tvTopup = (TextView) rootView.findViewById(R.id.tv_topup);
			TextView tvTopupcancel = (TextView) rootView.findViewById(R.id.tv_topupcancel);
			TextView tvActtiveno = (TextView) rootView.findViewById(R.id.tv_acttiveno);
			TextView tvSettlementno = (TextView) rootView.findViewById(R.id.tv_settlementno);
			TextView tvDay = (TextView) rootView.findViewById(R.id.tv_day);
			TextView tvOnlineprofit = (TextView) rootView.findViewById(R.id.tv_onlineprofit);
			final TextView tv_instantprofit = (TextView) rootView.findViewById(R.id.tv_instantprofit);

			return new ViewHolder(rootView, lvWeeklyData, tvInstantsales, tvOnlinesales,tvInstantcashout,
					tvOnlinecashout,tvDebit,tvCredit,tvTopup,tvTopupcancel,
					tvActtiveno,tvSettlementno,tvDay,tvOnlineprofit, tv_instantprofit);
		}
	}

}
