/*
 * Binds settlement tickets to rows of the settilmentadapter layout for a ListView. The constructor
 * reads the font colour once from the "lai" preferences. getView applies that colour to every text
 * field of a row, fills the fields from the ticket at that position, then passes the row and the
 * same preferences to GetCurrentDate.font.
 */
package com.torvelin.settilement;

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

public class SettilmentAdapter extends BaseAdapter {

	private Activity activity;
	LayoutInflater inflater = null;
	List<Settl.SettlementTicket> tickets;
	AppPrefes appPrefs;
	/**
	 * White is only the default; the constructor replaces it with the stored "clr_font" value, so
	 * a later change to that preference only reaches adapters built afterwards.
	 */
	int color = Color.WHITE;
	public SettilmentAdapter(Activity context,
			List<Settl.SettlementTicket> tickets) {
		this.activity = context;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.tickets = tickets;
		appPrefs=new AppPrefes(context, "lai");
		color = appPrefs.getIntData("clr_font");
	}

	@Override
	public int getCount() {
		return tickets.size();
	}

	@Override
	public Object getItem(int position) {
			// Returns the index rather than the ticket, so a caller must look the position up in
			// the tickets list itself.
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
	public View getView(int position, View view, ViewGroup parent) {
		// Only a fresh row is inflated; a recycled row keeps its child views, and every field is
		// rewritten below so nothing from another position is left.
		if (view == null) {
			view = inflater.inflate(R.layout.settilmentadapter, null);
		}

		LinearLayout raw = (LinearLayout) view
				.findViewById(R.id.li_settlement);
		TextView tv_value = (TextView) view.findViewById(R.id.tv_value);
		TextView tv_ticket_name = (TextView) view
				.findViewById(R.id.tv_ticket_name);
		TextView tv_ticket_id = (TextView) view
				.findViewById(R.id.tv_ticket_id);
		TextView tv_ticket_pack_no = (TextView) view
				.findViewById(R.id.tv_ticket_packno);
		TextView tv_status = (TextView) view.findViewById(R.id.tv_status);
		TextView tv_sno = GetCurrentDate.setserial(view, position);
		

		TextView tv_settlement_date = (TextView) view
				.findViewById(R.id.tv_inventory_date);
		
		setcolor(tv_value,tv_ticket_name,tv_ticket_id,tv_ticket_pack_no,tv_status,tv_sno,tv_settlement_date);

		tv_value.setText("$"+tickets.get(position).Value);
		tv_ticket_name.setText(tickets.get(position).TicketName);
		// Only the exact text "1" shows Settled; any other status text shows Autosettled.
		if (tickets.get(position).SettlementStatus.equals("1")) {
			tv_status.setText("Settled");
		} else
			tv_status.setText("Autosettled");
		tv_ticket_id.setText(tickets.get(position).TicketId);
		tv_ticket_pack_no.setText(tickets.get(position).PackNo);
		// Reset on each bind, so every row, recycled or new, ends up with a transparent
		// background.
		raw.setBackgroundColor(Color.TRANSPARENT);
		tv_settlement_date.setText(tickets.get(position).SettlementDate);
		GetCurrentDate.font((ViewGroup)view, appPrefs);

		return view;
	}

	/**
	 * Varargs lets getView colour all seven row fields with one call, each in the colour read in
	 * the constructor.
	 */
	private void setcolor(TextView ... textView) {
		for(int i=0;i<textView.length;i++){
		textView[i].setTextColor(color);
		}
	}

}
