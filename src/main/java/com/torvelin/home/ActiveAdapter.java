/*
 * A list adapter that renders one row per active ticket from HomeDetails.ActiveData. It shows the
 * box, pack, name, id, dollar value and activation date, plus a serial number from
 * GetCurrentDate.setserial. Every text in the row, the serial included, is painted in the
 * "clr_active" color read from the "lai" preferences. The shared font is then applied to the row.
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

public class ActiveAdapter extends BaseAdapter {
	private Activity activity;
	LayoutInflater inflater = null;
	List<HomeDetails.ActiveData> activeDatas;
	AppPrefes appPrefs;
	/**
	 * The constructor always overwrites this initial value with the stored "clr_active" color.
	 */
	int color=Color.parseColor("#ff5300");
	

	public ActiveAdapter(Activity a, List<HomeDetails.ActiveData> data) {
		activity = a;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		activeDatas = data;
		appPrefs = new AppPrefes(a, "lai");
		color = appPrefs.getIntData("clr_active");
	}

	@Override
	public int getCount() {
		// The count follows the list passed to the constructor, which is referenced rather than
		// copied here.
		return activeDatas.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the ActiveData, so callers get an Integer index.
		return position;
	}

	public int setSelected(int position) {
		return position;

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// A recycled row is reused and only a missing one is inflated, so every field below must
		// be set on each call.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.active_tickets, null);
		}
		 LinearLayout lv_active_tickets = (LinearLayout) vi
				.findViewById(R.id.lv_active_tickets);

		TextView tv_box = (TextView) vi.findViewById(R.id.tv_box);
		TextView tv_pack_number = (TextView) vi.findViewById(R.id.tv_pack_number);
		TextView tv_ticket_name = (TextView) vi.findViewById(R.id.tv_ticket_name);
		TextView tv_ticket_id = (TextView) vi.findViewById(R.id.tv_ticketid);
		TextView tv_value = (TextView) vi.findViewById(R.id.tv_value);
		TextView tv_day = (TextView) vi.findViewById(R.id.tv_day);

		tv_box.setText(activeDatas.get(position).Box);
		tv_pack_number.setText(activeDatas.get(position).PackNo);
		tv_ticket_name.setText(activeDatas.get(position).TicketName);
		tv_ticket_id.setText(activeDatas.get(position).TicketId);
		// The Value string is prefixed with "$" as it stands, with no number formatting.
		tv_value.setText("$"+activeDatas.get(position).Value);
		tv_day.setText(activeDatas.get(position).ActiveDate);
		// setserial returns the serial view so it can get the same color as the other texts.
		TextView tv_sno = GetCurrentDate.setserial(vi, position);
		
		setcolor(tv_box,tv_pack_number,tv_ticket_name,tv_ticket_id,tv_value,tv_sno,tv_day);
		
		// The background is cleared to transparent on every bind, so a reused row always ends up
		// transparent.
		lv_active_tickets.setBackgroundColor(Color.TRANSPARENT);
		
		GetCurrentDate.font((ViewGroup)vi, appPrefs);
		return vi;
	}

	private void setcolor(TextView... textViews) {
		for(int i=0;i<textViews.length;i++){
			textViews[i].setTextColor(color);
		}
	}

}
