/*
 * Lists one space row per AnalysisDetail in the same way as SalesAdapter, but with the Space count
 * and SpacePercentage columns. The value column shows Value with a "$", or Box as it is when Value
 * is null, and a serial number starting at 1 leads each row. Row text takes the color at its
 * position in Pichart.al_color, so row i matches slice i of the space chart. Recycled row views
 * reuse the ViewHolder kept in their tag.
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

public class SpaceAdapter extends BaseAdapter {
	LayoutInflater inflater = null;
	List<AnalysisDetail> analysisDetails;
	/**
	 * Set in getView just before changecolor reads it, so it holds only the current row's color.
	 */
	String color;
	AppPrefes appPrefs;

	public SpaceAdapter(Activity activity, List<AnalysisDetail> data) {
		inflater = LayoutInflater.from(activity);
		analysisDetails = data;
		appPrefs=new AppPrefes(activity, "lai");
	}

	public int getCount() {
		return analysisDetails.size();
	}

	/**
	 * Returns the position itself, not the AnalysisDetail; getItemId does the same.
	 */
	public Object getItem(int i) {
		return i;
	}
	public int setSelected(int select) {
		return select;
	}

	public long getItemId(int i) {
		return i;
	}
    
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflate and tag a holder only for a new row; a recycled row reuses its stored lookups.
        if (convertView == null) {
            final View view = inflater.inflate(R.layout.spaceadapter, parent, false);
            holder = ViewHolder.create((LinearLayout) view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Reset on each bind because row views are recycled.
        holder.liSpace.setBackgroundColor(Color.TRANSPARENT);
        if(analysisDetails.get(position).Value!=null){
        holder.tvValue.setText("$"+analysisDetails.get(position).Value);
        }else{
        	holder.tvValue.setText(analysisDetails.get(position).Box);
        }
        holder.tvBoxCount.setText(analysisDetails.get(position).Space+"");
        // Uses Java's default double-to-string conversion, not rounding as in the sales list: 12.5
        // gives "12.5%" and 25.0 gives "25.0%".
        holder.tvPercentage.setText(analysisDetails.get(position).SpacePercentage+"%");
        // Past the palette's 49 colours the colours repeat.
        color=Pichart.al_color.get(position % Pichart.al_color.size());
        holder.tv_sno.setText((position+1)+"");
        changecolor(holder.tvValue,holder.tvBoxCount,holder.tvPercentage,holder.tv_sno);
        GetCurrentDate.font(holder.rootView, appPrefs);
        return holder.rootView;
    }

	/**
	 * Reads the color field, so getView calls it only after setting color for the row.
	 */
	private void changecolor(TextView ... text) {
		for(int i=0;i<text.length;i++){
			text[i].setTextColor(Color.parseColor(color));
		}
		
	}

    private static class ViewHolder {
        public final LinearLayout rootView;
        public final LinearLayout liSpace;
        public final TextView tvValue;
        public final TextView tvBoxCount;
        public final TextView tvPercentage;
        public final TextView tv_sno;
        
        private ViewHolder(LinearLayout rootView, LinearLayout liSpace,
        		           TextView tvValue, TextView tvboxcount, TextView tvPercentage,TextView tv_sno) {
            this.rootView = rootView;
            this.liSpace = liSpace;
            this.tvValue = tvValue;
            this.tvBoxCount = tvboxcount;
            this.tvPercentage = tvPercentage;
            this.tv_sno=tv_sno;
            
        }
        
        /**
         * Finds the row's views by id once; tv_box_count holds the Space count.
         */
        public static ViewHolder create(LinearLayout rootView){
        	LinearLayout liSpace = (LinearLayout) rootView.findViewById(R.id.li_space);
        	TextView tvValue = (TextView) rootView.findViewById(R.id.tv_value_);
            TextView tvboxcount = (TextView) rootView.findViewById(R.id.tv_box_count);
            TextView tvPercentage = (TextView) rootView.findViewById(R.id.tv_percentage_);
            TextView tv_sno=(TextView)rootView.findViewById(R.id.tv_sno);
            return new ViewHolder(rootView, liSpace, tvValue, tvboxcount, tvPercentage,tv_sno);
        }
    }

}
