/*
 * Supplies a list with one row per returned-ticket record, filling the return_tickets row layout
 * with pack number, ticket name, ticket id, dollar value and active date; unlike the inactive and
 * sold-out lists it shows no box. The text colour comes once, in the constructor, from the "lai"
 * preferences key "clr_return", and each row gets a serial view and the stored font settings from
 * GetCurrentDate.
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

public class ReturnAdapter extends BaseAdapter {

	private Activity activity;
	List<HomeDetails.ReturnData> returnDatas;
	LayoutInflater inflater = null;
	 AppPrefes appPrefs;
	/**
	 * The red initializer is replaced in the constructor by the stored "clr_return" value before
	 * any row is drawn.
	 */
	int color=Color.RED;
	
	public ReturnAdapter(Activity a, List<HomeDetails.ReturnData> data) {

		activity = a;

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		returnDatas = data;

		appPrefs=new AppPrefes(a, "lai");
		color=appPrefs.getIntData("clr_return");
	}

	public int getCount() {
		return returnDatas.size();
	}

	public Object getItem(int position) {
		// Returns the boxed position rather than the record.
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

		// Inflate only when no recycled row is given; recycled rows from this adapter share the
		// same layout, so the lookups below work on either.
		if (convertView == null) {

		
		
			vi = inflater.inflate(R.layout.return_tickets, null);
	
	
		}
		// The local name reads "active", but the view looked up is lv_return_tickets from the
		// return layout.
		LinearLayout lv_active_tickets=(LinearLayout) vi.findViewById(R.id.lv_return_tickets);

		TextView tv_pack_number=(TextView) vi.findViewById(R.id.tv_pack_number);
		TextView tv_ticket_name=(TextView) vi.findViewById(R.id.tv_ticket_name);
		TextView tv_ticket_id=(TextView) vi.findViewById(R.id.tv_ticketid);
		TextView tv_value=(TextView) vi.findViewById(R.id.tv_value);
		TextView tv_day=(TextView) vi.findViewById(R.id.tv_day);
		

		tv_pack_number.setText(returnDatas.get(position).PackNo);
		tv_ticket_name.setText(returnDatas.get(position).TicketName);
		tv_ticket_id.setText(returnDatas.get(position).TicketId);
		// Shown with a leading dollar sign, so a Value of 5 shows as "$5".
		tv_value.setText("$"+returnDatas.get(position).Value);
		tv_day.setText(""+returnDatas.get(position).ActiveDate);
		
		
		 TextView tv_sno=GetCurrentDate.setserial(vi,position);
		
		
		// The serial view is coloured along with the data fields, so the whole row uses the return
		// colour.
		setcolor(tv_pack_number,tv_ticket_name,tv_ticket_id,tv_value,tv_sno,tv_day);
		
		
		
	    // Cleared on every bind so a recycled row does not keep an earlier background.
	    lv_active_tickets.setBackgroundColor(Color.TRANSPARENT);
	    GetCurrentDate.font((ViewGroup)vi, appPrefs);

		return vi;

	}
	private void setcolor(TextView...textViews) {
		for (int i = 0; i < textViews.length; i++) {
			textViews[i].setTextColor(color);
		}
	}

}
