/*
 * Supplies a list with one row per inactive-ticket record, filling the active_tickets row layout
 * with the record's box, pack number, ticket name, ticket id, dollar value and active date. The
 * text colour is read once, in the constructor, from the "lai" preferences under "clr_inactive",
 * so a colour changed later only shows in an adapter built after the change. Each bound row also
 * gets a serial-number view from GetCurrentDate.setserial and the stored font settings from
 * GetCurrentDate.font.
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

public class InactiveAdapter extends BaseAdapter {

	private Activity activity;
	List<HomeDetails.InactiveData> inactiveDatas;
	LayoutInflater inflater = null;
	 AppPrefes appPrefs;
	/**
	 * The constructor overwrites this with the stored "clr_inactive" int, so the yellow
	 * initializer is never what the rows use.
	 */
	int color=Color.YELLOW;
	
	public InactiveAdapter(Activity a, List<HomeDetails.InactiveData> data) {

		activity = a;

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inactiveDatas = data;

		// The same "lai" preferences object is kept for the font call made on every bind in
		// getView.
		appPrefs=new AppPrefes(a, "lai");
		color=appPrefs.getIntData("clr_inactive");
	}

	public int getCount() {
		return inactiveDatas.size();
	}

	public Object getItem(int position) {
		// Returns the boxed position, not the record; a caller that needs the data must index the
		// list itself.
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

		// A row is inflated only when nothing was recycled; a recycled row from this adapter
		// already has the same child views, so the lookups below work on either.
		if (convertView == null) {

		
		
			vi = inflater.inflate(R.layout.active_tickets, null);
	
	
		}
			LinearLayout lv_active_tickets=(LinearLayout) vi.findViewById(R.id.lv_active_tickets);
		TextView tv_box=(TextView) vi.findViewById(R.id.tv_box);
		TextView tv_pack_number=(TextView) vi.findViewById(R.id.tv_pack_number);
		TextView tv_ticket_name=(TextView) vi.findViewById(R.id.tv_ticket_name);
		TextView tv_ticket_id=(TextView) vi.findViewById(R.id.tv_ticketid);
		TextView tv_value=(TextView) vi.findViewById(R.id.tv_value);
		TextView tv_day=(TextView) vi.findViewById(R.id.tv_day);
		
		tv_box.setText(inactiveDatas.get(position).Box);
		tv_pack_number.setText(inactiveDatas.get(position).PackNo);
		tv_ticket_name.setText(inactiveDatas.get(position).TicketName);
		tv_ticket_id.setText(inactiveDatas.get(position).TicketId);
		// The dollar sign is prepended as text, so a Value of 12 shows as "$12".
		tv_value.setText("$"+inactiveDatas.get(position).Value);
		// Concatenating with an empty string turns ActiveDate into a String whatever its type, so
		// setText receives text.
		tv_day.setText(""+inactiveDatas.get(position).ActiveDate);
		
		
      TextView tv_sno=GetCurrentDate.setserial(vi,position);
		setcolor(tv_box,tv_pack_number,tv_ticket_name,tv_ticket_id,tv_value,tv_sno,tv_day);


		// Reset on every bind so that a recycled row carries no background from an earlier use.
		lv_active_tickets.setBackgroundColor(Color.TRANSPARENT);


       GetCurrentDate.font((ViewGroup)vi,appPrefs);
		return vi;

	}
	/**
	 * Applies the one adapter-wide colour to every view passed in, including the serial view.
	 */
	private void setcolor(TextView...textViews) {
		for (int i = 0; i < textViews.length; i++) {
			textViews[i].setTextColor(color);
		}
	}

}
