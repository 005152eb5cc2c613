/*
 * Lists one sales row per AnalysisDetail. Each row shows the Value with a "$" (or the raw Box when
 * Value is null), the total Sales with a "$", SalesPercentage rounded to two decimals, and a
 * serial number starting at 1. All text in a row takes the color at its position in
 * Pichart.al_color, so row i matches slice i of the sales chart. getView reuses recycled row views
 * through a ViewHolder kept in each view's tag.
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

import java.text.DecimalFormat;
import java.util.List;

public class SalesAdapter extends BaseAdapter {
	LayoutInflater inflater = null;
	List<AnalysisDetail>analysisDetails;
	/**
	 * Set in getView just before changecolor reads it, so it holds the current row's color only
	 * for that call.
	 */
	String color;
	AppPrefes appPrefs;

	public SalesAdapter(Activity activity, List<AnalysisDetail> data) {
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
        // A new row is inflated and its holder stored as the tag. A recycled row gives that holder
        // back, so views are looked up once per row view.
        if (convertView == null) {
            final View view = inflater.inflate(R.layout.salesadapter, parent, false);
            holder = ViewHolder.create((LinearLayout) view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Reset on each bind because row views are recycled.
        holder.liSales.setBackgroundColor(Color.TRANSPARENT);
        // With no Value, Box is shown as it is, without "$".
        if(analysisDetails.get(position).Value!=null){
        holder.tvValue.setText("$"+analysisDetails.get(position).Value);
        }else{
        	holder.tvValue.setText(analysisDetails.get(position).Box);
        }
        holder.tvTotalSale.setText("$"+analysisDetails.get(position).Sales);
        holder.tvPercentage.setText(round(analysisDetails.get(position).SalesPercentage)+"%");
        // Past the palette's 49 colours the colours repeat.
        color=Pichart.al_color.get(position % Pichart.al_color.size());
        holder.tv_sno.setText((position+1)+"");
        changecolor(holder.tvValue,holder.tvTotalSale,holder.tvPercentage,holder.tv_sno);
        GetCurrentDate.font(holder.rootView, appPrefs);
        return holder.rootView;
    }
    /**
     * DecimalFormat "##.00" always prints two decimals and can drop a zero integer part: 12.5
     * gives "12.50" and 0.456 gives ".46".
     */
    private String round(double percentage) {
		
    	DecimalFormat df = new DecimalFormat("##.00");

        return ""+df.format(percentage);
       
	}
	/**
	 * Reads the color field, so it must run after color is set for the row.
	 */
	private void changecolor(TextView ... text) {
		for(int i=0;i<text.length;i++){
			text[i].setTextColor(Color.parseColor(color));
		}
		
	}

    private static class ViewHolder {
        public final LinearLayout rootView;
        public final LinearLayout liSales;
        public final TextView tvValue;
        public final TextView tvTotalSale;
        public final TextView tvPercentage;
        public final TextView tv_sno;
        
        private ViewHolder(LinearLayout rootView, LinearLayout liSales,
        		           TextView tvValue, TextView tvTotalSale, TextView tvPercentage,TextView tv_sno) {
            this.rootView = rootView;
            this.liSales = liSales;
            this.tvValue = tvValue;
            this.tvTotalSale = tvTotalSale;
            this.tvPercentage = tvPercentage;
            this.tv_sno=tv_sno;
            
        }
        
        /**
         * Finds each child view by id once, when the row view is first inflated.
         */
        public static ViewHolder create(LinearLayout rootView){
        	LinearLayout liSales = (LinearLayout) rootView.findViewById(R.id.li_sales);
        	TextView tvValue = (TextView) rootView.findViewById(R.id.tv_value_);
            TextView tvTotalSale = (TextView) rootView.findViewById(R.id.tv_total_sale);
            TextView tvPercentage = (TextView) rootView.findViewById(R.id.tv_percentage_);
            TextView tv_sno=(TextView)rootView.findViewById(R.id.tv_sno);
            return new ViewHolder(rootView, liSales, tvValue, tvTotalSale, tvPercentage,tv_sno);
        }
    }

}
