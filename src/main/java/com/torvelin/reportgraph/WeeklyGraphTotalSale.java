/*
 * Draws a daily bar chart with one series, for tabs 4 to 7 (debit, credit, top-up and top-up
 * cancel). findid parses the JSON day list from "weeklydata", takes the tab's field for each day
 * into arr and total, and finds the maximum. updateSizeInfo scales each value into netheight and
 * then sets bsAdapter on the list. The layout's second legend entry, second total and second bar
 * are all hidden. The adapter reads arr, netheight and data, so it only works after findid has
 * filled them.
 */
package com.torvelin.reportgraph;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvelin.report.WeeklyReport;
import com.torvelin.report.WeeklyReportDetail;
import com.tortetra.lotery.R;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class WeeklyGraphTotalSale extends Fragment {
	ArrayList<Double> arr = new ArrayList<Double>();
	List<WeeklyReportDetail> data;
	TextView tv_total,tv_total1;
	double total = 0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.graphlayout, container, false);
		findid(rootView,gettaab());
		return rootView;
	}
	  /**
	   * Indexed by tab: 4 is "Debit", 5 "Credit", 6 "Top Up" and 7 "Top Up Cancel". The lower
	   * entries are not summed here.
	   */
	  ArrayList<String> Weeklytext1 = new ArrayList<String>(Arrays
			.asList("Online Sale", "Online Cashout", "Debit","Debit","Debit","Credit","Top Up","Top Up Cancel","Active No"));
	ArrayList<String> Weekly1 = new ArrayList<String>(Arrays
			.asList("Online Sale", "Online Cashout", "Debit","Debit","Debit","Credit","Top Up","Top Up Cancel","Activ eNo"));
	private int gettaab() {
		  // The host must be a WeeklyGraph, or the cast throws ClassCastException.
		  WeeklyGraph weeklyGraph = (WeeklyGraph)getActivity();
		  return weeklyGraph.getcurrenttab();
	  }
	private void findid(View rootView,int tab) {
		  String weeklydata =  getArguments().getString("weeklydata");
		  Gson gson = new Gson();   
		 Type listType = new TypeToken<List<WeeklyReportDetail>>() {}.getType();  
		 data = gson.fromJson(weeklydata, listType);
		  tv_total = (TextView) rootView.findViewById(R.id.wwe);
		  tv_total1 = (TextView) rootView.findViewById(R.id.wwe1);
		  lay = (LinearLayout)rootView.findViewById(R.id.linearlay);
		  listview = (HorizontalListView)rootView.findViewById(R.id.listview);
		  TextView label = (TextView)rootView.findViewById(R.id.a2);
		  TextView otherSwatch = (TextView)rootView.findViewById(R.id.a1);
		  TextView otherLabel = (TextView)rootView.findViewById(R.id.a4);
		  TextView swatch = (TextView)rootView.findViewById(R.id.a3);
		  swatch.setBackgroundColor(Color.parseColor("#990000"));
		  // Tab 7's heading goes into pfttopupcancel and every other tab's into pft1.
		  if(gettaab()==7){
			  ((TextView)rootView.findViewById(R.id.pfttopupcancel)).setText(Weekly1.get(gettaab()) + " $");
		  }
		  else{
			 ( (TextView)rootView.findViewById(R.id.pft1)).setText(Weekly1.get(gettaab()) + " $"); 
		  }
		  label.setText(Weekly1.get(tab));
		  otherLabel.setText(Weekly1.get(tab));
		  // The "report" argument must be present. A "MonthlyReport" hides the total line.
		  tv_total.setVisibility(getArguments().getString("report").equals("MonthlyReport")?View.GONE:View.VISIBLE);
		  // The second series and its legend are hidden, leaving only label and the red swatch.
		  otherSwatch.setVisibility(View.GONE);
		  tv_total1.setVisibility(View.GONE);
		  otherLabel.setVisibility(View.GONE);
		  // A view made again on the same fragment sums afresh.
		  arr.clear();
		  total = 0;
		   
		   // Without data (no load has come) nothing is summed and, as below, no bars are drawn. Every
		   // chosen field must be numeric text, and a parse failure here is outside the try.
		   for(int i=0;data!=null&&i<data.size();i++)
		   {
			   // Tabs outside 4 to 7 add nothing, so arr stays empty and Collections.max later
			   // throws inside the try.
			   if(tab==4)
			   {
				   arr.add(Double.parseDouble(data.get(i).Debit));
				   total = total + Double.parseDouble(data.get(i).Debit);
			   }
			   else if(tab==5)
			   {
				   arr.add(Double.parseDouble(data.get(i).Credit));
				   total = total + Double.parseDouble(data.get(i).Credit);
			   }
			   else if(tab==6)
			   {
				   arr.add(Double.parseDouble(data.get(i).Topup));
				   total = total + Double.parseDouble(data.get(i).Topup);
			   }
			   else if(tab==7)
			   {
				   arr.add(Double.parseDouble(data.get(i).TopUpCancel));
				   total = total + Double.parseDouble(data.get(i).TopUpCancel);
			   }
		   }
		   // Null data throws a NullPointerException and an empty list throws at data.get(0).
		   // Either exception is caught silently, so no total text and no adapter are set.
		   try{
	    	tv_total.setText(Weeklytext1.get(tab) + " (" + removeday(data.get(0).Day) + " to " + removeday(data.get(data.size()-1).Day) + ")=$" + total);
	    	// The shown range comes from WeeklyReport's static fd and td; the sum takes the bars' form.
	    	tv_total.setText(Weeklytext1.get(tab) + " (" + WeeklyReport.fd + " to " + WeeklyReport.td + ")=$" + new DecimalFormat("#.##").format(total));
	    	highest = Collections.max(arr);
			   netheight = new int[data.size()];  
			   // grossheight keeps Java's default of 0 for each day. It sizes only tvcol1, which
			   // getView hides.
			   grossheight = new int[data.size()];
			   updateSizeInfo();
		   }catch(Exception e)
		   {
			
		   }
		   
	}
	
	/**
	 * Returns the text before the first space, or the whole string if it has none.
	 */
	private String removeday(String day) {
		 String[] parts = day.split(" ");  
		return parts[0];
	}
	private LinearLayout lay;    
	HorizontalListView listview;	 private int[] netheight;  
	  private int[] grossheight;   
	  private double highest;  
	  // Bar heights are scaled against the largest value; fixed heights are used before layout has measured
	  private void updateSizeInfo() { 
	  int h = 0; 
	  Configuration config = getResources().getConfiguration(); 
	  // A height of 0 means layout has not measured yet, so 200 or 130 px is used.
	  if (config.orientation == Configuration.ORIENTATION_PORTRAIT) { 
	  h=(int) (lay.getHeight() * 0.5); 
	  if(h==0)
		  h=200;
	  
	  } else {    
		  h=(int) (lay.getHeight() * 0.3); 
		  if(h==0)
			  h=130;
		  }   
	  for (int j = 0; j < data.size(); j++) {   
	  // For example, landscape with no measured height gives h=130. With highest=260, a value of
	  // 65 gives 130*65/260 = 32.5, cut to 32 px.
	  netheight[j] = (int) (h * arr.get(j) / highest);     
	  }  
	  bsAdapter adapter = new bsAdapter(getActivity());  
	  listview.setAdapter(adapter);
	  }  
	  /**
	   * Gives one row per day. A new row is inflated on each call and convertView is not reused.
	   */
	  public class bsAdapter extends BaseAdapter { 
		  Activity cntx;
	  public bsAdapter(Activity context) { 
		  super();  
		  cntx = context;
		  } 
	  @Override  public int getCount() { 
	  return data.size();  
	  }   
	  @Override   
	  public Object getItem(int position) {
	  return data.get(position).Day; 
	  }   
	  @Override  
	  public long getItemId(int position) {
	  return data.size();  
	  }    
	 @Override     
	 public View getView(final int position, View convertView, ViewGroup parent) {  
	  View row = cntx.getLayoutInflater().inflate( R.layout.graphrow, null);
	  DecimalFormat df = new DecimalFormat("#.##");
	  TextView title = (TextView) row.findViewById(R.id.title);  
	  final TextView tvcol1 = (TextView) row.findViewById(R.id.colortext01); 
	  final TextView tvcol2 = (TextView) row.findViewById(R.id.colortext02);  
	  TextView gt = (TextView) row.findViewById(R.id.text01);
	  TextView nt = (TextView) row.findViewById(R.id.text02);
	  // Both bars are red, but only tvcol2 (colortext02, sized from netheight) stays visible.
	  tvcol1.setBackgroundColor(Color.parseColor("#990000"));
	  tvcol2.setBackgroundColor(Color.parseColor("#990000"));
	  tvcol1.setHeight(grossheight[position]); 
	  tvcol2.setHeight(netheight[position]);
	  title.setText(removeday(data.get(position).Day));
	  // Values use "#.##", so 7.50 shows as "7.5". Only tab 2 drops the "$" prefix.
	  nt.setText(gettaab()==2?"" +  df.format(arr.get(position)):"$" +df.format(arr.get(position)));
	  tvcol1.setVisibility(View.GONE);
	  gt.setVisibility(View.GONE);
	return row;
	
}
	  }
}
