/*
 * Builds or refreshes the totals line under a weekly report list. On the first call it inflates
 * the row layout and adds it to the ListView as a footer. Later calls should pass back the
 * returned view, so the footer is filled again without a second one being added. Each call sums
 * every column over the given rows, money to two decimals and counts as integers, and labels the
 * day column Total. The tab colour and the second font set it apart from the data rows.
 */
package com.torvelin.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.luttu.AppPrefes;
import com.torvelin.utils.GetCurrentDate;
import com.tortetra.lotery.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class WeeklyFooter {

	public View setfoter(View mFooterView, Context mCtx, ListView lv_weekly,
			AppPrefes appPrefs, List<WeeklyReportDetail> weeklyReportDetails) {
		 // A null view means no footer exists yet. It is inflated without a parent because the
		 // ListView takes it as a footer.
		 if (mFooterView == null) {  
	            /********** Inflating the row layout as the totals footer *******/
	            LayoutInflater layoutInflater = 
	              (LayoutInflater) mCtx.getSystemService(
	                Context.LAYOUT_INFLATER_SERVICE);
	            mFooterView = layoutInflater.inflate(
	              R.layout.weeklyadapter, null, false);
	            lv_weekly.addFooterView(mFooterView);   
	         }
		 // Styling is applied on every call, so a reused footer follows the current preferences.
		 LinearLayout lvWeeklyData = (LinearLayout) mFooterView.findViewById(R.id.lv_weekly_data);
		 GetCurrentDate.fontsecond(lvWeeklyData, appPrefs);
		 lvWeeklyData.setBackgroundColor((appPrefs.getIntData("clr_tab")));
			
			
		 TextView tvInstantsales = (TextView) mFooterView.findViewById(R.id.tv_instantsales);
		 TextView tvOnlinesales = (TextView) mFooterView.findViewById(R.id.tv_onlinesales);
		 TextView tvInstantcashout = (TextView) mFooterView.findViewById(R.id.tv_instantcashout);
		 TextView tvOnlinecashout = (TextView) mFooterView.findViewById(R.id.tv_onlinecashout);
		 TextView tvDebit = (TextView) mFooterView.findViewById(R.id.tv_debit);
		 TextView tvCredit = (TextView) mFooterView.findViewById(R.id.tv_credit);
		 TextView tvTopup = (TextView) mFooterView.findViewById(R.id.tv_topup);
		 TextView tvTopupcancel = (TextView) mFooterView.findViewById(R.id.tv_topupcancel);
		 TextView tvActtiveno = (TextView) mFooterView.findViewById(R.id.tv_acttiveno);
		 TextView tvSettlementno = (TextView) mFooterView.findViewById(R.id.tv_settlementno);
		 TextView tvDay = (TextView) mFooterView.findViewById(R.id.tv_day);
		 TextView tvOnlineprofit = (TextView) mFooterView.findViewById(R.id.tv_onlineprofit);
		 TextView tv_instantprofit = (TextView) mFooterView.findViewById(R.id.tv_instantprofit);

		 
		 // Money columns are summed as double and shown to the cent, as the rows show them, so
		 // 12.5 shows "$12.50". An empty or non-numeric string makes parseDouble throw.
		 DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
		 double Instantcashout = 0, OnlineCashout = 0, Topup = 0,InstantSales = 0, 
				 OnlineSales = 0, Debit = 0, Credit = 0, TopUpCancel = 0 ,OnlineProfit = 0, InstantProfit = 0;
		 // Counts are summed as int. With an empty list every total stays 0 and the money shows
		 // "$0.00".
		 int ActtiveNo = 0, SettlementNo=0;
		 // Each field is parsed from its String. A count such as "2.0", or any empty field, throws
		 // NumberFormatException before any total is written.
		 for (int position = 0; position < weeklyReportDetails.size(); position++) {
			 Instantcashout = Instantcashout+Double.parseDouble(weeklyReportDetails.get(position).InstantCashout);
			 InstantSales = InstantSales +Double.parseDouble(weeklyReportDetails.get(position).InstantSales);
			 OnlineCashout = OnlineCashout +Double.parseDouble(weeklyReportDetails.get(position).OnlineCashout);
			 OnlineSales = OnlineSales +Double.parseDouble(weeklyReportDetails.get(position).OnlineSales);
			 Debit = Debit +Double.parseDouble(weeklyReportDetails.get(position).Debit);
			 Credit = Credit +Double.parseDouble(weeklyReportDetails.get(position).Credit);
			 Topup = Topup +Double.parseDouble(weeklyReportDetails.get(position).Topup);
			 TopUpCancel = TopUpCancel +Double.parseDouble(weeklyReportDetails.get(position).TopUpCancel);
			 ActtiveNo = ActtiveNo +Integer.parseInt(weeklyReportDetails.get(position).ActtiveNo);
			 SettlementNo = SettlementNo +Integer.parseInt(weeklyReportDetails.get(position).SettlementNo);
			 OnlineProfit = OnlineProfit +Double.parseDouble(weeklyReportDetails.get(position).OnlineProfit);
			 InstantProfit = InstantProfit +Double.parseDouble(weeklyReportDetails.get(position).InstantProfit);
		 }
		 
		 // Locale.US keeps '.' as the decimal point whatever the device locale. Rows of 0.1 and
		 // 0.2 sum to 0.30000000000000004, which shows as "$0.30".
		 tvInstantcashout.setText("$"+df.format(Instantcashout));
		 tvInstantsales.setText("$"+df.format(InstantSales));
		 tvOnlinecashout.setText("$"+df.format(OnlineCashout));
		 tvOnlinesales.setText("$"+df.format(OnlineSales));
		 tvDebit.setText("$"+df.format(Debit));
		 tvCredit.setText("$"+df.format(Credit));
		 tvTopup.setText("$"+df.format(Topup));
		 tvTopupcancel.setText("$"+df.format(TopUpCancel));
		 tvActtiveno.setText(ActtiveNo+"");
		 tvSettlementno.setText(SettlementNo+"");
		 tvDay.setText("Total");
		 tvOnlineprofit.setText("$"+df.format(OnlineProfit));
		 tv_instantprofit.setText("$"+df.format(InstantProfit));

		// The view is returned so the caller can pass it back on the next call.
		return mFooterView;
	}

}
