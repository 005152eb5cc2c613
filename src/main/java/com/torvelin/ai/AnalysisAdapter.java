/*
 * Fills a list with one row per AnalysisDetail, showing the value or box, the sales and space
 * percentages, their difference, the result text and a 1-based row number. getView reuses row
 * views through a ViewHolder stored as the view's tag, then sets the texts and colours. Each row's
 * colour comes from the shared Pichart.al_color list by position. It is held in the color field
 * and applied by changecolor, while the result text is coloured by geteaicolor.
 */
package com.torvelin.ai;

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

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

/**
 * Lists AnalysisDetail rows. Row text colours come from Pichart.al_color at the same position.
 */
public class AnalysisAdapter extends BaseAdapter
{
	LayoutInflater inflater = null;
	List<AnalysisDetail> analysisDetails;
	/**
	 * Colour string for the row being bound. getView must set it before changecolor reads it, or
	 * the previous row's colour would be used.
	 */
	String color;
	AppPrefes appPrefs;

	public AnalysisAdapter(Activity activity, List<AnalysisDetail> data)
	{
		inflater = LayoutInflater.from(activity);
		analysisDetails = data;
		appPrefs=new AppPrefes(activity, "lai");
	}

	@Override
	public int getCount() {
		return analysisDetails.size();
	}

	/**
	 * Returns the position itself, not the AnalysisDetail at that position.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}
	public int setSelected(int position) {
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder vh;
		// A null convertView means there is no row to recycle, so a new row is inflated and its
		// holder is stored as the tag for later reuse.
		if (convertView == null) 
		{
			View view = inflater. inflate(R.layout.analysis, parent,false);
			vh = ViewHolder.create((LinearLayout)view);
			view.setTag(vh);
		} 
		else 
		{
			vh = (ViewHolder) convertView.getTag();
		}				

		vh.liAnalysis.setBackgroundColor(Color.TRANSPARENT);
		// Rows without a Value show the Box text instead, without the dollar sign.
		if (analysisDetails.get(position).Value != null) {
			vh.tvValue.setText("$" + analysisDetails.get(position).Value);
		} else {
			vh.tvValue.setText(analysisDetails.get(position).Box);
		}
		vh.tvSale.setText(round(analysisDetails.get(position).SalesPercentage) + "%");
		vh.tvSpace.setText(analysisDetails.get(position).SpacePercentage + "%");
		vh.aiResult.setText(analysisDetails.get(position).Result);
		// The difference is sales minus space. For example, 30 and 20 give 10.0, shown as "10.0%",
		// because roundTwoDecimals returns a double.
		vh.tvDifference.setText(roundTwoDecimals(analysisDetails.get(position).SalesPercentage - analysisDetails.get(position).SpacePercentage) + "%");

		// Colours wrap around: with 3 colours, position 3 uses the first colour again.
		color = Pichart.al_color.get(position % Pichart.al_color.size());
		vh.aiResult.setTextColor(geteaicolor(analysisDetails.get(position).Result));
		// The integer addition happens before the string join, so position 0 shows "1".
		vh.tv_sno.setText(position + 1 + "");


		changecolor(vh.tvValue, vh.tvSale, vh.tvSpace, vh.tvDifference,vh.tv_sno);
		GetCurrentDate.font( vh.rootView, appPrefs);
		return vh.rootView;
	}

	/**
	 * "##.00" keeps exactly two decimals and uses the device locale's separator, so 12.5 gives
	 * "12.50" and 0.5 gives ".50".
	 */
	private String round(double value) {
		DecimalFormat formatter = new DecimalFormat("##.00");
		return formatter.format(value);
	}

	//text color for the ai result: yellow, green or red
	private int geteaicolor(String result) {
		// Only the exact strings "Optimized" and "Add Box" get yellow and green; every other
		// result is red.
		return result.equals("Optimized") ? Color.YELLOW : result.equals("Add Box") ? Color.GREEN : Color.RED;
	}

	public double roundTwoDecimals(double d) {
		// A point, whatever the device's locale, so that Double.valueOf reads it back.
		DecimalFormat twoDForm = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
		// For example, 2.256 formats as "2.26" and is parsed back to 2.26, while 10.0 formats as
		// "10".
		return Double.valueOf(twoDForm.format(d));
	}

	private void changecolor(TextView...textViews)
	{
		for(int i=0;i<textViews.length;i++)
		{
			textViews[i].setTextColor(Color.parseColor(color));
		}
	}

	/**
	 * Holds the child views of one inflated row, so findViewById runs only when a row is first
	 * created.
	 */
	private static class ViewHolder
	{
		public final LinearLayout rootView;
		public final LinearLayout liAnalysis;
		public final TextView tvValue;
		public final TextView tvSale;
		public final TextView tvSpace;
		public final TextView tvDifference;
		public final TextView aiResult,tv_sno;

		private ViewHolder(LinearLayout rootView, LinearLayout liAnalysis, TextView tvValue, TextView tvSale, TextView tvSpace, TextView tvDifference, TextView aiResult, TextView tv_sno) {
			this.rootView = rootView;
			this.liAnalysis = liAnalysis;
			this.tvValue = tvValue;
			this.tvSale = tvSale;
			this.tvSpace = tvSpace;
			this.tvDifference = tvDifference;
			this.aiResult = aiResult;
			this.tv_sno = tv_sno;
		}

		public static ViewHolder create(LinearLayout rootView) {
			LinearLayout liAnalysis = (LinearLayout)rootView.findViewById(R.id.li_analysis);
			TextView tvValue = (TextView)rootView.findViewById(R.id.tv_value_);
			TextView tvSale = (TextView)rootView.findViewById(R.id.tv_sale_);
			TextView tvSpace = (TextView)rootView.findViewById(R.id.tv_space_);
			TextView tvDifference = (TextView)rootView.findViewById(R.id.tv_difference_);
			TextView aiResult = (TextView)rootView.findViewById(R.id.ai_result);
			TextView tv_sno=(TextView)rootView.findViewById(R.id.tv_sno);
			return new ViewHolder(rootView, liAnalysis, tvValue, tvSale, tvSpace, tvDifference, aiResult,tv_sno);
		}
	}
}
