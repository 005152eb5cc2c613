/*
 * Binds a list of AINextWeekOrderDetail objects to list rows, reusing each row's views through a
 * ViewHolder kept in the row's tag. Each bind resets the row background, fills seven text fields
 * including a 1-based serial number, applies the font colour from the "lai" preferences, and
 * applies the font through GetCurrentDate.font. getItem and getItemId both return the position
 * itself.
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

public class AINextWeekOrderAdapter extends BaseAdapter {
    LayoutInflater inflater = null;
    /**
     * getCount reads this list's size on every call, so the list passed to the constructor must
     * not be null.
     */
    List<AINextWeekOrderDetail> AINextWeekOrderDetails;
    AppPrefes appPrefs;

    public AINextWeekOrderAdapter(Activity activity,
                                  List<AINextWeekOrderDetail> aiNextWeekOrderDetails) {

        inflater = LayoutInflater.from(activity);
        AINextWeekOrderDetails = aiNextWeekOrderDetails;
        appPrefs = new AppPrefes(activity, "lai");
    }

    @Override
    public int getCount() {
        return AINextWeekOrderDetails.size();
    }

    @Override
    public Object getItem(int position) {

        return position;

    }

    /**
     * It returns its argument unchanged and records no selection state.
     */
    public int setSelected(int position) {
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

            View view = inflater.inflate(R.layout.nextweekorderadpter, parent, false);
            // The layout's root must be a LinearLayout, or this cast throws.
            vh = ViewHolder.create((LinearLayout) view);
            view.setTag(vh);
        } else {

            vh = (ViewHolder) convertView.getTag();
        }
        // Every bind resets the background to transparent, so a reused row starts the same as
        // a new one.
        vh.liNextweekorder.setBackgroundColor(Color.TRANSPARENT);

        // Value gets a dollar prefix, so "5" shows as "$5".
        vh.tvValue.setText("$" + AINextWeekOrderDetails.get(position).Value);
        vh.tvTicketid.setText(AINextWeekOrderDetails.get(position).TicketId);
        vh.tvTicketName.setText(AINextWeekOrderDetails.get(position).TicketName);
        // Concatenating with "" turns a null SalesPerWeek into the text "null".
        vh.tvSalePerWeek.setText("" + AINextWeekOrderDetails.get(position).SalesPerWeek);
        vh.tvInventory.setText(AINextWeekOrderDetails.get(position).TicketInInventory);
        vh.tvNextweekorder.setText(AINextWeekOrderDetails.get(position).NextWeekOrder);
        // The serial number is 1-based: position 0 shows "1".
        vh.tv_sno.setText(""+(position + 1));
        // The colour is read from preferences for each TextView on every bind, so a changed
        // preference shows on the next scroll.
        changecolor(vh.tvValue, vh.tvTicketid, vh.tvTicketName, vh.tvSalePerWeek, vh.tvInventory, vh.tvNextweekorder,vh.tv_sno);
        GetCurrentDate.font(vh.rootView, appPrefs);
        return vh.rootView;
    }

    /**
     * It applies the saved "clr_font" colour to every TextView passed in.
     */
    private void changecolor(TextView... txt) {

        for (int i = 0; i < txt.length; i++) {
            txt[i].setTextColor(appPrefs.getIntData("clr_font"));
        }
    }

    /**
     * It holds the row's child views, looked up once when the row is inflated, so later binds skip
     * findViewById.
     */
    private static class ViewHolder {
        public final LinearLayout rootView;
        public final LinearLayout liNextweekorder;
        public final TextView tvValue;
        public final TextView tvTicketid;
        public final TextView tvTicketName;
        public final TextView tvSalePerWeek;
        public final TextView tvInventory;
        public final TextView tvNextweekorder;
        public final TextView tv_sno;

        private ViewHolder(LinearLayout rootView, LinearLayout liNextweekorder, TextView tvValue,
                           TextView tvTicketid, TextView tvTicketName, TextView tvSalePerWeek, TextView tvInventory,
                           TextView tvNextweekorder,TextView tv_sno) {
            this.rootView = rootView;
            this.liNextweekorder = liNextweekorder;
            this.tvValue = tvValue;
            this.tvTicketid = tvTicketid;
            this.tvTicketName = tvTicketName;
            this.tvSalePerWeek = tvSalePerWeek;
            this.tvInventory = tvInventory;
            this.tvNextweekorder = tvNextweekorder;
            this.tv_sno=tv_sno;
        }

        /**
         * A child id missing from the layout leaves its field null, and the first bind that uses
         * that field fails.
         */
        public static ViewHolder create(LinearLayout rootView) {

            LinearLayout liNextweekorder = (LinearLayout) rootView
                    .findViewById(R.id.li_nextweekorder);
            TextView tvValue = (TextView) rootView.findViewById(R.id.tv_value_);
            TextView tvTicketid = (TextView) rootView.findViewById(R.id.tv_ticketid);
            TextView tvTicketName = (TextView) rootView.findViewById(R.id.tv_ticket_name);
            TextView tvSalePerWeek = (TextView) rootView.findViewById(R.id.tv_sale_per_week_);
            TextView tvInventory = (TextView) rootView.findViewById(R.id.tv_inventory);
            TextView tvNextweekorder = (TextView) rootView.findViewById(R.id.tv_nextweekorder);
            TextView tv_sno = (TextView) rootView.findViewById(R.id.tv_sno);

            return new ViewHolder(rootView, liNextweekorder, tvValue, tvTicketid,
                    tvTicketName, tvSalePerWeek, tvInventory, tvNextweekorder,tv_sno);
        }
    }
}
