/*
 * Adapter that shows activated ticket packs in the reverse order of the list it is given. Each row
 * is filled with box, pack number, name, id, date and value, plus a serial number from
 * GetCurrentDate. All of that text takes the clr_active color from the lai preferences.
 */
package com.torvelin.active;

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

public class ActiveAdapterAct extends BaseAdapter {

	List<ActivatedTicketsDetail> activeDatas;

	private Activity activity;

	LayoutInflater inflater = null;
	/**
	 * Overwritten in the constructor by the clr_active preference.
	 */
	int color = Color.parseColor("#ff5300");
	AppPrefes appPrefs;

	public ActiveAdapterAct(Activity a, List<ActivatedTicketsDetail> data) {
		activity = a;

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		activeDatas = data;
		appPrefs = new AppPrefes(a, "lai");
		color = appPrefs.getIntData("clr_active");

		// Last index, taken once, so the list must not change size after construction; a null list
		// throws here.
		size = activeDatas.size() - 1;

	}

	@Override
	public int getCount() {

		return activeDatas.size();
	}

	@Override
	public Object getItem(int position) {

		return position;
	}

	public int setSelected(int position) {
		return position;

	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * Row p shows element size - p, so with three tickets row 0 shows index 2 and row 2 shows
	 * index 0.
	 */
	int size;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// A recycled row is reused as is; every text and color is set again below, so nothing from
		// its previous ticket remains.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.activated_ticketadapter, null);

		}

		LinearLayout lv_active_tickets = (LinearLayout) vi
				.findViewById(R.id.lv_active_tickets);

		TextView tv_box = (TextView) vi.findViewById(R.id.tv_box);

		TextView tv_activedate = (TextView) vi.findViewById(R.id.tv_activedate);

		TextView tv_pack_number = (TextView) vi.findViewById(R.id.tv_pack_number);

		TextView tv_ticket_name = (TextView) vi.findViewById(R.id.tv_ticket_name);

		TextView tv_ticket_id = (TextView) vi.findViewById(R.id.tv_ticketid);

		TextView tv_value = (TextView) vi.findViewById(R.id.tv_value);

		// rows are shown newest first
		tv_box.setText(activeDatas.get(size - position).Box);

		tv_pack_number.setText(activeDatas.get(size - position).PackNo);

		tv_ticket_name.setText(activeDatas.get(size - position).TicketName);

		tv_ticket_id.setText(activeDatas.get(size - position).TicketId);

		tv_activedate.setText(activeDatas.get(size - position).ActiveDate);

		tv_value.setText("$" + activeDatas.get(size - position).Value);

		// The serial follows the display position, not the list index.
		TextView tv_sno = GetCurrentDate.setserial(vi, position);

		setcolor(tv_box, tv_pack_number, tv_ticket_name, tv_ticket_id,
				tv_value, tv_activedate, tv_sno);

		// Reset on every row because the view may be recycled.
		lv_active_tickets.setBackgroundColor(Color.TRANSPARENT);

		GetCurrentDate.font((ViewGroup) vi, appPrefs);

		return vi;
	}

	private void setcolor(TextView... textViews) {
		for (int i = 0; i < textViews.length; i++) {
			textViews[i].setTextColor(color);
		}
	}
}
