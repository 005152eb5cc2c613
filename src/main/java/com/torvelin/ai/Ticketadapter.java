/*
 * Adapts one JSONArray from a list of arrays into ranked rows for a list view. The index field
 * picks which array is shown, and getCount and getvalue both read that array. changeindex swaps
 * the array and asks the list to redraw. getView builds or recycles each row through a ViewHolder,
 * fills in the rank, ticket fields and value, then recolours the text from the saved font colour.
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Ticketadapter extends BaseAdapter{
	private LayoutInflater inflater = null;
	
	private AppPrefes appPrefs;
	/**
	 * One JSONArray per selectable list; index must be a valid position in this list before any
	 * row is counted or drawn, or get throws.
	 */
	private ArrayList<JSONArray> jsonArray;

	private int index;

	public Ticketadapter(Activity activity ,int index ,ArrayList<JSONArray> jsonArray	) {
		this.jsonArray = jsonArray;
		inflater	= LayoutInflater.from(activity);
		appPrefs	= new AppPrefes(activity, "lai");
		this.index	= index;
	}

	@Override
	public int getCount() {
		// The row count is the length of the selected array only, e.g. an array of 5 tickets gives
		// 5 rows.
		return jsonArray.get(index).length();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the JSON object; row data is read from the arrays
		// instead.
		return position;
	}

	public int setSelected(int position) {
		// Echoes its argument and changes no state.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			// The row is inflated without being attached to parent, and the holder is stored as
			// its tag so recycled views skip the findViewById lookups.
			View view = inflater.inflate(R.layout.mostsellingrow, parent,false);
			vh = ViewHolder.create((LinearLayout) view);
			view.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// Clears any background a recycled row carried.
		vh.lvMostTicket.setBackgroundColor(Color.TRANSPARENT);
		// Rank is one-based: position 0 shows "1".
		vh.tvRank.setText(""+(position+1));
		getvalue(position,vh);
		changecolor(vh.tvRank,vh.tvTicketid,vh.tvTicketname,vh.tvValue);
		GetCurrentDate.font(vh.rootView, appPrefs);
		return vh.rootView;
	}
	private void getvalue(int position ,ViewHolder vh){
		try{

			// Reads the keys TicketId, TicketName and Value; a missing key shows empty, so a recycled
			// row keeps no text of another. A bad position is caught and printed, not thrown.
			JSONObject jsonObject = jsonArray.get(index).getJSONObject(position);

			vh.tvTicketid.setText(jsonObject.optString("TicketId"));
			vh.tvTicketname.setText(jsonObject.optString("TicketName"));
			vh.tvValue.setText("$"+jsonObject.optString("Value"));
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Without the notify call the list would keep the old array's count and rows.
	 */
	public void changeindex(int index){
		this.index=index;
		notifyDataSetChanged();
	}
	private void changecolor(TextView...textViews){
		for (int i=0;i<textViews.length;i++){
			// Each passed view gets the colour read from preferences under clr_font, fetched again
			// on every call.
			textViews[i].setTextColor(appPrefs.getIntData("clr_font"));
		}
	}

	/**
	 * Caches a row's child views; create builds it once per inflated row.
	 */
	private static class ViewHolder {
		public final LinearLayout rootView;

		public final LinearLayout lvMostTicket;
		public final TextView tvRank;
		public final TextView tvTicketid;
		public final TextView tvTicketname;
		public final TextView tvValue;

		private ViewHolder(LinearLayout rootView, LinearLayout lvMostTicket,
				TextView tvRank, TextView tvTicketid, TextView tvTicketname,
				TextView tvValue) {
			this.rootView = rootView;
			this.lvMostTicket = lvMostTicket;
			this.tvRank = tvRank;
			this.tvTicketid = tvTicketid;
			this.tvTicketname = tvTicketname;
			this.tvValue = tvValue;
		}

		public static ViewHolder create(LinearLayout rootView) {
			LinearLayout lvMostTicket = (LinearLayout) rootView.findViewById(R.id.lv_most_ticket);
			TextView tvRank = (TextView) rootView.findViewById(R.id.tv_rank);
			TextView tvTicketid = (TextView) rootView.findViewById(R.id.tv_ticketid);
			TextView tvTicketname = (TextView) rootView.findViewById(R.id.tv_ticketname);
			TextView tvValue = (TextView) rootView.findViewById(R.id.tv_value);
			return new ViewHolder(rootView, lvMostTicket, tvRank, tvTicketid, tvTicketname, tvValue);
		}
	}
}
