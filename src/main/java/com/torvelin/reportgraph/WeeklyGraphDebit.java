/*
 * Draws a daily bar chart with two series side by side. findid parses the JSON day list from the
 * "weeklydata" argument and picks a field pair by tab, which comes from the host WeeklyGraph
 * activity. It fills arr and arr1 with one value per day, sums them into total and total1, and
 * finds the shared maximum. updateSizeInfo then turns each value into a pixel height in netheight
 * and grossheight and attaches bsAdapter. The adapter's rows read those fields, so they must be
 * filled before the adapter is set.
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

public class WeeklyGraphDebit extends Fragment {
	/**
	 * arr holds the first series (instant values, or active numbers) and arr1 the second (online
	 * values, or settlement numbers). Index i in both matches data.get(i) and bar row i.
	 */
	ArrayList<Double> arr = new ArrayList<Double>();
	ArrayList<Double> arr1 = new ArrayList<Double>();
	List<WeeklyReportDetail> data; TextView tv_total,tv_total1; double total = 0,total1=0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.graphlayoutmore, container, false);
		findid(rootView,gettaab());
		return rootView;
	}
	  /**
	   * Label lists are indexed by tab. Weeklytext1/2 label the totals and Weekly1/2 label the
	   * legend; the second lists have text only for tabs 0 to 3.
	   */
	  ArrayList<String> Weeklytext1 = new ArrayList<String>(Arrays
				.asList("Instant Sale", "Instant Cashout", "Instant Profit","Active No","Credit","Top Up","Top Up Cancel","Active No"));
		ArrayList<String> Weeklytext2 = new ArrayList<String>(Arrays
				.asList("Online Sale", "Online Cashout", "Online Profit","Settlement No","","","",""));
		ArrayList<String> Weekly1 = new ArrayList<String>(Arrays
				.asList("Instant Sale", "Instant Cashout", "Instant Profit","Active No","Credit","Top Up","Top UpCancel","Active No"));
		ArrayList<String> Weekly2 = new ArrayList<String>(Arrays
				.asList("Online Sale", "Online Cashout", "Online Profit","Settlement No","","","",""));
		/**
		 * Weeklyheading is also indexed by tab. findid writes the heading into a different view
		 * per tab, and tab 3 gets no " $" suffix.
		 */
		ArrayList<String> Weeklyheading = new ArrayList<String>(Arrays
				.asList("Total Sale", "Total Payout", "Profit","Active/Settlement ","Credit","Top Up","Top Up Cancel","Active No"));
		
		private int gettaab() {
			  // The host must be a WeeklyGraph, or the cast throws ClassCastException.
			  WeeklyGraph weeklyGraph = (WeeklyGraph)getActivity();
			  return weeklyGraph.getcurrenttab();
		  }
		private void findid(View rootView,int tab) {
			  String weeklydata =  getArguments().getString("weeklydata");
			  Gson gson = new Gson();  
		 Type listType = new TypeToken<List<WeeklyReportDetail>>() {}.getType();  
		 // A null "weeklydata" string makes Gson return null, which the data != null check below
		 // skips.
		 data = gson.fromJson(weeklydata, listType); 
		  tv_total = (TextView) rootView.findViewById(R.id.wwe1);
		  tv_total1 = (TextView) rootView.findViewById(R.id.wwe);
		  lay = (LinearLayout)rootView.findViewById(R.id.linearlay);
		  listview = (HorizontalListView)rootView.findViewById(R.id.listview);
		  // The labels cross the ids: firstLabel holds R.id.a4 and secondLabel holds R.id.a2.
		  TextView firstLabel = (TextView)rootView.findViewById(R.id.a4);
		  TextView secondLabel = (TextView)rootView.findViewById(R.id.a2);
		  TextView firstSwatch = (TextView)rootView.findViewById(R.id.a1);
		  firstSwatch.setBackgroundColor(Color.parseColor("#990000"));
		  TextView secondSwatch = (TextView)rootView.findViewById(R.id.a3);
		  secondSwatch.setBackgroundColor(Color.parseColor("#009900"));
		  if(gettaab()==1)
		  {
			  ((TextView)rootView.findViewById(R.id.pfttpayout)).setText(Weeklyheading.get(gettaab()) + " $");
		  }
		  else if(gettaab()==2)
		  {
			  ((TextView)rootView.findViewById(R.id.pfttpft)).setText(Weeklyheading.get(gettaab()) + " $");
		  }
		  else if(gettaab()==3)
		  {
			  ((TextView)rootView.findViewById(R.id.actset)).setText(Weeklyheading.get(gettaab()));
		  }
		  else
		  {
			  ((TextView)rootView.findViewById(R.id.pft)).setText(Weeklyheading.get(gettaab()) + " $");
		  }
		  
		  firstLabel.setText(Weekly1.get(tab));
		  secondLabel.setText(Weekly2.get(tab));
		  // The "report" argument must be present, since equals is called on it. For
		  // "MonthlyReport" both totals are hidden.
		  tv_total.setVisibility(getArguments().getString("report").equals("MonthlyReport")?View.GONE:View.VISIBLE);
		  tv_total1.setVisibility(getArguments().getString("report").equals("MonthlyReport")?View.GONE:View.VISIBLE);
		  // A view made again on the same fragment sums afresh.
		  arr.clear();
		  arr1.clear();
		  total = 0;
		  total1 = 0;
		 
		   if(data!=null)
		   {
			   for(int i=0;i<data.size();i++)
			   {
				   // Tab 0 uses sales, 1 cashout, 2 profit and 3 active/settlement counts. Any
				   // other tab adds nothing, so arr stays empty and Collections.max throws inside
				   // the try below, leaving no bars.
				   if(tab==0)
				   {
					   arr.add(Double.parseDouble(data.get(i).InstantSales));
					   arr1.add(Double.parseDouble(data.get(i).OnlineSales));
					   total = total + Double.parseDouble(data.get(i).InstantSales);
					   total1 = total1 + Double.parseDouble(data.get(i).OnlineSales);
				   }
				   else if(tab==1)
				   {
					   arr.add(Double.parseDouble(data.get(i).InstantCashout));
					   arr1.add(Double.parseDouble(data.get(i).OnlineCashout));
					   total = total + Double.parseDouble(data.get(i).InstantCashout);
					   total1 = total1 + Double.parseDouble(data.get(i).OnlineCashout);
				   }
				   else if(tab==3)
				   {
					   arr.add(Double.parseDouble(data.get(i).ActtiveNo));
					   arr1.add(Double.parseDouble(data.get(i).SettlementNo));
					   total = total + Double.parseDouble(data.get(i).ActtiveNo);
					   total1 = total1 + Double.parseDouble(data.get(i).SettlementNo);
				   }
				   else if(tab==2)
				   {
					   arr.add(Double.parseDouble(data.get(i).InstantProfit));
					   arr1.add(Double.parseDouble(data.get(i).OnlineProfit));
					   total = total + Double.parseDouble(data.get(i).InstantProfit);
					   total1 = total1 + Double.parseDouble(data.get(i).OnlineProfit);
				   }
			   }
			   // An empty list makes data.get(0) throw, and any thrown exception is swallowed. The
			   // totals then keep their earlier text and no adapter is set.
			   try{
		    	tv_total.setText(Weeklytext1.get(tab) + " (" + data.get(0).Day + " to " + removeday(data.get(data.size()-1).Day) + ")=$" + total);
		    	tv_total1.setText(Weeklytext2.get(tab) + " (" + data.get(0).Day + " to " + removeday(data.get(data.size()-1).Day) + ")=$" + total1);
				// The shown range comes from WeeklyReport's static fd and td, not from the data; the
				// sums take the bars' form, at most two decimals.
				tv_total.setText(Weeklytext1.get(tab) + " (" + WeeklyReport.fd + " to " + WeeklyReport.td + ")=$" + new DecimalFormat("#.##").format(total));
				tv_total1.setText(Weeklytext2.get(tab) + " (" + WeeklyReport.fd + " to " + WeeklyReport.td + ")=$" + new DecimalFormat("#.##").format(total1));
				// Tab 3 counts are shown without "$" and cut to int, so 12.0 shows as "12".
				if(gettaab()==3)
				{
					tv_total.setText(Weeklytext1.get(tab) + " (" + WeeklyReport.fd + " to " + WeeklyReport.td + ")=" + (int)total);
					tv_total1.setText(Weeklytext2.get(tab) + " (" + WeeklyReport.fd + " to " + WeeklyReport.td + ")=" + (int)total1);
				}
			   // Both series are scaled against the largest value of either, so no bar is taller
			   // than h.
			   highest = Math.max(Collections.max(arr), Collections.max(arr1));
			   // Heights are held one per day, in the same order as data.
			   netheight = new int[data.size()];  
			   grossheight = new int[data.size()];
			   updateSizeInfo(); }catch(Exception e){
				   
			   }
		   }
	}
		/**
		 * Keeps the text before the first space, so "A B" gives "A". A string without a space is
		 * returned whole.
		 */
		private String removeday(String day) {
			 String[] parts = day.split(" ");  
			return parts[0];
		}
		private LinearLayout lay;   
		HorizontalListView listview;	
		 private int[] netheight;  
		  private int[] grossheight;   
		  private double highest;  
		  // Bar heights are scaled against the largest value; fixed heights are used before layout has measured
		  private void updateSizeInfo() { 
		  int h = 0; 
		  Configuration config = getResources().getConfiguration(); 
		  // Before layout has run, getHeight() is 0, so the fixed fallback applies.
		  if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			  h=(int) (lay.getHeight() * 0.5);
			  if(h==0)
				  h=200;
		  } else {    
			  h=(int) (lay.getHeight() * 0.3); 
			  if(h==0)
				  h=130; } for (int j = 0; j < data.size(); j++) {
		  // For example, h=200, highest=500 and a value of 125 give 200*125/500 = 50 px. If every
		  // value is 0, the 0/0 is NaN, which the int cast turns into 0.
		  netheight[j] = (int) (h * arr.get(j) / highest);  
		  grossheight[j] = (int) (h * arr1.get(j) / highest);
		  }
		   // The adapter is built only after both height arrays are filled, because getView reads
		   // them.
		   bsAdapter adapter = new bsAdapter(getActivity());
		   listview.setAdapter(adapter);
		  }
		  /**
		   * Gives one row per day with a red bar for arr and a green bar for arr1. getView
		   * inflates a new row on each call and does not reuse convertView.
		   */
		  public class bsAdapter extends BaseAdapter { 
			  Activity cntx; 
			  public bsAdapter(Activity context) {
				  super();  
				  cntx = context; 
				  }
			  @Override  
			  public int getCount() {
				  return data.size();
			  }
		  @Override 
		  public Object getItem(int position) {
			  // The item is the day's full Day string, not the value.
			  return data.get(position).Day; 
			  }  @Override 
		  public long getItemId(int position) { 
			 return data.size(); 
			  }  
		 @Override   
		 public View getView(final int position, View convertView, ViewGroup parent) { 
		  View row = cntx.getLayoutInflater().inflate(  
		R.layout.graphrow, null); 
		  DecimalFormat df = new DecimalFormat("#.##");
		  TextView title = (TextView) row.findViewById(R.id.title);
		  // colortext02 is the green bar sized from grossheight (arr1), and colortext01 is the red
		  // bar sized from netheight (arr). This matches the red a1 and green a3 legend swatches.
		  final TextView tvcol1 = (TextView) row.findViewById(R.id.colortext02); 
		  final TextView tvcol2 = (TextView) row.findViewById(R.id.colortext01);
		  TextView gt = (TextView) row.findViewById(R.id.text02);
		  TextView nt = (TextView) row.findViewById(R.id.text01);
		  tvcol2.setBackgroundColor(Color.parseColor("#990000"));
		  tvcol1.setBackgroundColor(Color.parseColor("#009900"));
		  tvcol1.setHeight(grossheight[position]);   
		  tvcol2.setHeight(netheight[position]); 
		  title.setText(removeday(data.get(position).Day));
		  // Tab 3 values are counts and get no "$". "#.##" drops trailing zeros, so 12.50 shows as
		  // "12.5" and 3.0 as "3".
		  gt.setText(gettaab()==3?"" +df.format(arr1.get(position)):"$" +df.format(arr1.get(position))); 
		  nt.setText(gettaab()==3?"" +  df.format(arr.get(position)):"$" +df.format(arr.get(position)));  
		  tvcol1.setOnClickListener(new View.OnClickListener() { 
		  @Override 
		  public void onClick(View v) {
		  } 
		  });
		  tvcol2.setOnClickListener(new View.OnClickListener() { 
		  @Override 
		  public void onClick(View v) { 
		  }
		  });
		return row;
		
	}
		  } 
		
}
