/*
 * Binds each ticket detail to one list row, filling pack number, name, id, date and dollar value.
 * Every text is painted in one colour, chosen at construction from stored preferences by the inact
 * code. getView reuses recycled rows and re-reads all fields on each call, so no row keeps data
 * from its previous position.
 */
package com.torvelin.soldout;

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

public class InactiveAdapterAct extends BaseAdapter {
	private Activity activity;
	List<InactivatedTicketsDetail> tickets;
	LayoutInflater inflater=null;
	AppPrefes appPrefs;
	/**
	 * Fallback colour, kept when inact is not 0, 1 or 2.
	 */
	int color=Color.parseColor("#ff5300");
	// inact selects the text colour: 0 inactive, 1 return, 2 sold out
	public InactiveAdapterAct(Activity context, List<InactivatedTicketsDetail> data,int inact) {
		activity=context;
		inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		tickets=data;
		appPrefs=new AppPrefes(context, "lai");
		if(inact==0){
			color=appPrefs.getIntData("clr_inactive");
		}
		else if(inact==1){
			color=appPrefs.getIntData("clr_return");
		}
		else if(inact==2){
			color=appPrefs.getIntData("clr_soldout");
		}
	}
	@Override
	public int getCount() {
		// data must not be null. InactiveValues's callers build the adapter only for a non-null list.
		return tickets.size();
	}
	@Override
	public Object getItem(int position) {
		// Returns the position, not the detail. Read tickets to get a row's data.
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
		View vi=convertView;
		if(convertView==null){
		
			// Inflated without a parent; a recycled convertView skips this and is refilled below.
			vi= inflater.inflate(R.layout.activated_ticketadapter, null);
		}
		LinearLayout lv_active_tickets=(LinearLayout)vi.findViewById(R.id.lv_active_tickets);
		TextView tv_box=(TextView)(vi.findViewById(R.id.tv_box));
			
		TextView tv_activedate=(TextView)(vi.findViewById(R.id.tv_activedate));
		TextView tv_pack_number=(TextView)(vi.findViewById(R.id.tv_pack_number));
		TextView tv_ticket_name=(TextView)(vi.findViewById(R.id.tv_ticket_name));
		TextView tv_ticket_id=(TextView)(vi.findViewById(R.id.tv_ticketid));
		TextView tv_value=(TextView)(vi.findViewById(R.id.tv_value));
		// The box column is hidden on every bind, so a recycled row never shows it.
		tv_box.setVisibility(View.GONE);
		tv_pack_number.setText(tickets.get(position).PackNo);
		tv_ticket_name.setText(tickets.get(position).TicketName);
		tv_ticket_id.setText(tickets.get(position).TicketId);
		tv_activedate.setText(tickets.get(position).Date);
		// Value arrives as a string from the JSON, so the dollar sign is simply prefixed with no
		// number formatting.
		tv_value.setText("$"+tickets.get(position).Value);
		TextView tv_sno=GetCurrentDate.setserial(vi,position);
		// The hidden tv_box and the serial view returned by setserial get the same colour as the
		// visible fields.
		setcolor(tv_box,tv_pack_number,tv_ticket_name,tv_ticket_id,tv_value,tv_activedate,tv_sno);
		// Forces a transparent background, overriding whatever the reused or inflated row had.
		lv_active_tickets.setBackgroundColor(Color.TRANSPARENT);
		GetCurrentDate.font((ViewGroup)vi,appPrefs);
		return vi;
	}

	
	private void setcolor(TextView... textViews) {
		for(int i=0;i<textViews.length;i++){
			textViews[i].setTextColor(color);
		}

	}

}
