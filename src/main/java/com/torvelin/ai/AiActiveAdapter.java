/*
 * Binds each AiActiveDetail to one row of the suggestion list, showing the value with a dollar
 * sign, the ticket id, the name and a 1-based serial number. Rows are recycled through a
 * ViewHolder stored as the view's tag, and every bind reapplies the font colour and font from the
 * "lai" preferences.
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

import java.util.List;

public class AiActiveAdapter extends BaseAdapter {
	LayoutInflater inflater = null;
	List<AiActiveDetail> aiActiveDetails ;
    AppPrefes appPrefs;
	public AiActiveAdapter(Activity a, List<AiActiveDetail> data) {
		inflater = LayoutInflater.from(a);
		this.aiActiveDetails =data;
		appPrefs=new AppPrefes(a,"lai");
	}

	@Override
	public int getCount() {
		// The row count follows the list passed in; AiActive.setadapter only builds this adapter
		// with a non-null list.
		return aiActiveDetails.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}
	public int setSelected(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
        // A new row is inflated only when none is recycled; otherwise its holder is read back from
        // the tag set here.
        if(convertView==null)
        {
            View view=inflater.inflate(R.layout.aiactiveadapteraiactive,parent,false);
            vh=ViewHolder.create((LinearLayout)view);
            view.setTag(vh);
        }
        else
        {
            vh=(ViewHolder)convertView.getTag();
        }
        // The background is reset on every bind, so a recycled row is always shown transparent.
        vh.liAiactiveadapter.setBackgroundColor(Color.TRANSPARENT);
		// The value is a string that gets prefixed, so "5" shows as "$5".
		vh.tvValue.setText("$"+aiActiveDetails.get(position).Value);
		vh.tvTicketid.setText(aiActiveDetails.get(position).TicketId);
		vh.tvTicketName.setText(aiActiveDetails.get(position).TicketName);
        // The serial number is position plus one, so position 0 shows "1".
        vh.tv_sno.setText((position+1)+"");
        changecolor(vh.tvValue,vh.tvTicketid,vh.tvTicketName,vh.tv_sno);
        GetCurrentDate.font(vh.rootView, appPrefs);
        return vh.rootView;

	}

    /**
     * Applies the saved font colour to each view passed in; the varargs let one call cover all
     * four text views.
     */
    private void changecolor(TextView...txtv)
    {
        for(int i=0;i<txtv.length;i++)
        {
            txtv[i].setTextColor(appPrefs.getIntData("clr_font"));
        }
    }

    /**
     * Holds the row's child views, looked up once in create, so later binds skip findViewById.
     */
    private static class ViewHolder {
        public final LinearLayout rootView;
        public final LinearLayout liAiactiveadapter;
        public final TextView tvTicketid;
        public final TextView tvValue;
        public final TextView tvTicketName;
        public final TextView tv_sno;

        private ViewHolder(LinearLayout rootView, LinearLayout liAiactiveadapter, TextView tvTicketid, TextView tvValue, TextView tvTicketName, TextView tv_sno) {
            this.rootView = rootView;
            this.liAiactiveadapter = liAiactiveadapter;
            this.tvTicketid = tvTicketid;
            this.tvValue = tvValue;
            this.tvTicketName = tvTicketName;
            this.tv_sno = tv_sno;
        }

        public static ViewHolder create(LinearLayout rootView) {
            LinearLayout liAiactiveadapter = (LinearLayout) rootView.findViewById(R.id.li_aiactiveadapter);
            TextView tvTicketid = (TextView) rootView.findViewById(R.id.tv_ticketid);
            TextView tvValue = (TextView) rootView.findViewById(R.id.tv_value);
            TextView tvTicketName = (TextView) rootView.findViewById(R.id.tv_ticket_name);
            TextView tv_sno = (TextView) rootView.findViewById(R.id.tv_sno);
            return new ViewHolder(rootView, liAiactiveadapter, tvTicketid, tvValue, tvTicketName, tv_sno);
        }
    }
}
