/*
 * Supplies a list with one row per sold-out record, reusing the active_tickets row layout and
 * filling box, pack number, ticket name, ticket id, dollar value and active date. The text colour
 * is read once in the constructor from the "lai" preferences key "clr_soldout", and each row gets
 * a serial view and the stored fonts from GetCurrentDate.
 */
package com.torvelin.home;

import android.app.Activity;
import android.content.Context;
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

public class SoldOutAdapter extends BaseAdapter {

	private Activity activity;
	List<HomeDetails.SoldOutData> soldOutDatas;
	LayoutInflater inflater = null;
	 AppPrefes appPrefs;
	/**
	 * The magenta initializer is replaced in the constructor by the stored "clr_soldout" value
	 * before any row is drawn.
	 */
	int color=Color.MAGENTA;
	
	public SoldOutAdapter(Activity a, List<HomeDetails.SoldOutData> data) {

		activity = a;

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		soldOutDatas = data;

		appPrefs=new AppPrefes(a, "lai");
		// Read only here, so a colour saved later takes effect in a newly built adapter.
		color=appPrefs.getIntData("clr_soldout");
	}

	public int getCount() {
		return soldOutDatas.size();
	}

	public Object getItem(int position) {
		// Returns the boxed position, not the sold-out record.
		return position;
	}

	public int setSelected(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View vi = convertView;

		// Inflate only when no recycled row is supplied; a recycled row from this adapter already
		// has the same child views.
		if (convertView == null) {

		
		
			// Shares the layout used for inactive tickets, so the view ids below match those in
			// InactiveAdapter.
			vi = inflater.inflate(R.layout.active_tickets, null);
	
	
		}
		LinearLayout lv_active_tickets=(LinearLayout) vi.findViewById(R.id.lv_active_tickets);
		TextView tv_box=(TextView) vi.findViewById(R.id.tv_box);
		TextView tv_pack_number=(TextView) vi.findViewById(R.id.tv_pack_number);
		TextView tv_ticket_name=(TextView) vi.findViewById(R.id.tv_ticket_name);
		TextView tv_ticket_id=(TextView) vi.findViewById(R.id.tv_ticketid);
		TextView tv_value=(TextView) vi.findViewById(R.id.tv_value);
		TextView tv_day=(TextView) vi.findViewById(R.id.tv_day);

		tv_box.setText(soldOutDatas.get(position).Box);
		tv_pack_number.setText(soldOutDatas.get(position).PackNo);
		tv_ticket_name.setText(soldOutDatas.get(position).TicketName);
		tv_ticket_id.setText(soldOutDatas.get(position).TicketId);
		tv_value.setText("$"+soldOutDatas.get(position).Value);
		// The empty-string concatenation turns ActiveDate into a String of whatever type it is.
		tv_day.setText(""+soldOutDatas.get(position).ActiveDate);
		
		
		TextView tv_sno=GetCurrentDate.setserial(vi,position);
		
		// The serial view returned by setserial is coloured together with the data fields.
		setcolor(tv_box,tv_pack_number,tv_ticket_name,tv_ticket_id,tv_value,tv_sno,tv_day);
		
		
		
	    // Reset on each bind so a recycled row keeps no earlier background.
	    lv_active_tickets.setBackgroundColor(Color.TRANSPARENT);
	    GetCurrentDate.font((ViewGroup)vi, appPrefs);

		return vi;

	}
	/**
	 * Every given view gets the one adapter-wide sold-out colour.
	 */
	private void setcolor(TextView...textViews) {
		for (int i = 0; i < textViews.length; i++) {
			textViews[i].setTextColor(color);
		}
	}

}
