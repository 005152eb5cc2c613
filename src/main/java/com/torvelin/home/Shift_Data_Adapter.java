/*
 * Binds shift records into shift_data rows showing box, ticket id with pack number, name, open and
 * close numbers, count, value and total. Each row is coloured by two rules: a threshold band from
 * how far OpenNo has gone through the pack, and a status colour from age and the inactive,
 * sold-out and returned flags. The "statusclr" preference decides which rule paints the background
 * and which the text. The adapter registers itself in the static Changefont.changefonttime so a
 * font change re-binds the list. The text-view fields are shared between getView and checkcolor,
 * so checkcolor must run right after getView assigns them for the same row.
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
import com.torvelin.common.Changefont;
import com.torvelin.utils.GetCurrentDate;
import com.tortetra.lotery.R;

import java.util.List;

public class Shift_Data_Adapter extends BaseAdapter implements Changefont.Changefonttime {

	private Activity activity;
	List<HomeDetails.ShiftData> shiftDatas;
	LayoutInflater inflater = null;
	/**
	 * Held as fields rather than locals so checkcolor and setcolor can reach the row being bound;
	 * after binding they point at the last row drawn.
	 */
	TextView tv_box, tv_pack_number, tv_ticket_name, tv_open_no, tv_close_no,
			tv_count, tv_value, tv_total, tv_sno;
	AppPrefes appPrefs;
	/**
	 * Overwritten by checkcolor on every bind with the status colour for that row.
	 */
	int color = Color.WHITE;

	public Shift_Data_Adapter(Activity a, List<HomeDetails.ShiftData> data) {

		activity = a;

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		shiftDatas = data;

		appPrefs = new AppPrefes(a, "lai");
		// A static field holds one listener, so the adapter constructed last is the one notified.
		Changefont.changefonttime = this;

	}

	public int getCount() {
		return shiftDatas.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public int setSelected(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows are bound from the record at position; OpenNo and the four status strings must parse as
	 * integers or Integer.parseInt throws NumberFormatException.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {

		View vi = convertView;

		if (convertView == null) {

			vi = inflater.inflate(R.layout.shift_data, null);

		}
		LinearLayout lv_shift_data = (LinearLayout) vi
				.findViewById(R.id.lv_shift_data);

		 tv_box = (TextView) vi.findViewById(R.id.tv_box);
		 tv_pack_number = (TextView) vi
				.findViewById(R.id.tv_pack_number);
		 tv_ticket_name = (TextView) vi
				.findViewById(R.id.tv_ticket_name);
		 tv_open_no = (TextView) vi
				.findViewById(R.id.tv_open_no);
		 tv_close_no = (TextView) vi
				.findViewById(R.id.tv_close_no);
		 tv_count = (TextView) vi
				.findViewById(R.id.tv_count);
		 tv_value = (TextView) vi.findViewById(R.id.tv_value);
		 tv_total = (TextView) vi.findViewById(R.id.tv_total);

		tv_box.setText(shiftDatas.get(position).Box);
		// Ticket id and pack number share one view, separated by a space.
		tv_pack_number.setText(shiftDatas.get(position).TicketId+" "+shiftDatas.get(position).PackNo);
		tv_ticket_name.setText(shiftDatas.get(position).TicketName);
		tv_open_no.setText(shiftDatas.get(position).OpenNo);
		tv_close_no.setText(shiftDatas.get(position).CloseNo);
		tv_count.setText(shiftDatas.get(position).Count);
		tv_value.setText("$" + shiftDatas.get(position).Value);
		tv_total.setText("$" + shiftDatas.get(position).Total);
		tv_sno = GetCurrentDate.setserial(vi, position);

		
		int va1=appPrefs.getIntData("val1clr");
		int val2=appPrefs.getIntData("val2clr");
		int val3=appPrefs.getIntData("val3clr");
		
		// Integer percentage of the pack reached: OpenNo "30" with MaxNo 59 gives 3000 / 60 = 50;
		// the +1 keeps the divisor above zero when MaxNo is 0.
		int calcvaue=Integer.parseInt(shiftDatas.get(position).OpenNo)*100/(shiftDatas.get(position).MaxNo+1);
		
		// Bands are tested in order, and the first whose threshold is at or above calcvaue wins:
		// with thresholds 25, 50, 75 and calcvaue 50, the first fails and "clr_val2" is used.
		// Above all three, clr stays 0 in this branch.
		if(appPrefs.getData("statusclr").equals("back")){
			int clr=0;
			if (va1>= calcvaue) {
				
				clr=appPrefs.getIntData("clr_val1");
			} else if (val2>=calcvaue) {
				clr=appPrefs.getIntData("clr_val2");
				
			} else if (val3>= calcvaue) {
				
				clr=appPrefs.getIntData("clr_val3");
			}
			 // In "back" mode the status colour from checkcolor fills the background and the band
			 // colour becomes the text colour.
			 checkcolor(shiftDatas.get(position).ActiveAge,shiftDatas.get(position).InactiveStatus,shiftDatas.get(position).SoldoutStatus,shiftDatas.get(position).RetuenStatus,false,lv_shift_data,clr);
		}
		else {
			// Any other mode puts the status colour on the text, then resets the background so a
			// recycled row keeps no old band colour when no threshold matches.
			checkcolor(shiftDatas.get(position).ActiveAge,shiftDatas.get(position).InactiveStatus,shiftDatas.get(position).SoldoutStatus,shiftDatas.get(position).RetuenStatus,true,lv_shift_data,0);
			lv_shift_data.setBackgroundColor(Color.TRANSPARENT);
			if (va1>= calcvaue) {
				
				lv_shift_data.setBackgroundColor(appPrefs.getIntData("clr_val1"));
			} else if (val2>=calcvaue) {
				lv_shift_data.setBackgroundColor(appPrefs.getIntData("clr_val2"));
				
			} else if (val3>= calcvaue) {
				
				lv_shift_data.setBackgroundColor(appPrefs.getIntData("clr_val3"));
			}
		}
	

		

		return vi;


	}

	/**
	 * Picks an age-band colour (up to 7, 14, 21 days, or beyond), then later checks override it in
	 * order: zero days, inactive, sold out, returned. The last match wins, so a returned pack with
	 * ActiveAge 3 gets "clr_return". The result is stored in the shared color field.
	 */
	private void checkcolor(String day, String inactive, String soldout,
			String ret,boolean forground,LinearLayout l,int clr) {
		int days = Integer.parseInt(day);
		int sold = Integer.parseInt(soldout);
		int rets = Integer.parseInt(ret);
		int inact = Integer.parseInt(inactive);

		if(days<=7) 
			color=appPrefs.getIntData("clr_seven");
		
		else if(days<=14)
			color=appPrefs.getIntData("clr_fourteen");
		
		else if(days<=21)
			color=appPrefs.getIntData("clr_twentyone");
		else
			color=appPrefs.getIntData("clr_twentyone_");
		
		if (days == 0)
			color=appPrefs.getIntData("clr_active");
		
		if (inact == 1)
			color=appPrefs.getIntData("clr_inactive");
		
		if (sold == 1)
			color=appPrefs.getIntData("clr_soldout");
		
		if (rets==1)
			color=appPrefs.getIntData("clr_return");
		
	
		// forground true paints the status colour on the text; false uses the band colour for the
		// text and the status colour for the background of l.
		if(forground){
			setcolor(color, tv_box, tv_pack_number, tv_ticket_name, tv_open_no,
					tv_close_no, tv_count, tv_value, tv_total, tv_sno);
		}
		else{
			setcolor(clr, tv_box, tv_pack_number, tv_ticket_name, tv_open_no,
					tv_close_no, tv_count, tv_value, tv_total, tv_sno);
			l.setBackgroundColor(color);
		}

	}

	/**
	 * Also sets each view's text size from "fontsize"; TextView.setTextSize(float) takes scaled
	 * pixels.
	 */
	private void setcolor(int clr, TextView... textViews) {
		for (int i = 0; i < textViews.length; i++) {
			textViews[i].setTextColor(clr);
			textViews[i].setTextSize(appPrefs.getIntData("fontsize"));
		}
	}

	/**
	 * Font-change callback; notifying re-runs getView, which reapplies "fontsize" through
	 * setcolor.
	 */
	@Override
	public void chanegfonttime() {
		notifyDataSetChanged();
		
	}

}
