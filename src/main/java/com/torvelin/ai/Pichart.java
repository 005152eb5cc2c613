/*
 * Shows a shop's sales and space shares as two pie charts and three lists, all built from one
 * fetched list of AnalysisDetail rows. onCreateView wires the views, creates empty charts and
 * selects the weekly period. After that, every spinner selection or picked date runs
 * getvaluefromlink, which builds a query from day, week, the stored UserId and ShopId and, in the
 * second sp_ai mode, the chosen sp_value. The fetch callback clears both chart containers,
 * rebuilds the charts with rechart and passes the rows to setadapter, which fills the lists and
 * adds one slice per row. The PDF button downloads a report for the same query.
 */
package com.torvelin.ai;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.luttu.AppPrefes;
import com.torvelin.report.DatePickerDialogFragmentReport;
import com.torvelin.utils.Downloader;
import com.torvelin.utils.GetCurrentDate;
import com.tortetra.lotery.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class Pichart extends Fragment implements AdapterView.OnItemSelectedListener, View.OnClickListener{
	private Spinner sp_week,sp_ai,sp_value;
	private LinearLayout li_sales,li_space,li_analysis;
	private ListView lv_sale,lv_space,lv_analysis;
	/**
	 * day is sent as the Date parameter and dayshow is the text shown in tv_day. Both start at the
	 * current date, and onDateSet replaces them together.
	 */
	private String dayshow=GetCurrentDate.getcurrentshow(),day=GetCurrentDate.getcurrent();
	TextView tv_sal,tv_spc,tv_ail,tv_day;
	 /**
	  * mChartView draws mSeries with mRenderer (sales) and mChartView1 draws mSeries1 with
	  * mRenderer1 (space). rechart replaces all six objects before either chart is first used.
	  */
	 private GraphicalView mChartView,mChartView1;
	 private CategorySeries mSeries = new CategorySeries("");
	
	private DefaultRenderer mRenderer = new DefaultRenderer();
	private CategorySeries mSeries1 = new CategorySeries("");
	
	private DefaultRenderer mRenderer1 = new DefaultRenderer();
	LinearLayout layout,layout1;
	private AppPrefes appPrefs;
	/**
	 * This palette is indexed by row position and shared with the list adapters, so pie slice i
	 * and list row i get the same color. It holds 49 entries; row 49 starts it over.
	 */
	public static ArrayList<String> allistvalue,
	 al_color=new ArrayList<String>(Arrays.asList("#cff657", "#ec2fa9", "#f77758","#ffffff", "#d576b9","#970896","#81673b","#caf87c","#7eecf4","#bce1a7","#563618","#109e1c","#ea15a3","#355de9","#b805b3","#b613db","#0eaeca","#970623","#7ec562","#e82d1a","#d41227","#65a011","#7eade9","#b11062","#eb734b","#741977","#3d54d5","#97bb58","#fcea75","#b0ef2c","#d46a71","#5ade03","#6b9951","#06c8d8","#9c419b","#14460e","#8cdd03","#9beefa","#a315c5","#222e1c","#f7c7a6","#bf9844","#de58c7","#a59a6d","#1ea64e","#b401ff","#d21978","#dd37ff","#c6f9aa"));

	/**
	 * The Type parameter of every query and PDF request: "Daily", "Weekly" or "Monthly". Only the
	 * sp_week branch of onItemSelected sets it.
	 */
	private String week;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pichart, container, false);
		finid(view);
		setadat();
		return view;
	}
	private void finid(View view) {
		// The "lai" preferences supply the theme colors used below and the UserId and ShopId sent
		// with every request.
		appPrefs=new AppPrefes(getActivity(), "lai");
		selectdate=(Button)view.findViewById(R.id.btn_ok);
		selectdate.setTextColor(appPrefs.getIntData("clr_font"));
		selectdate.setOnClickListener(this);
		sp_week=(Spinner)view.findViewById(R.id.sp_week);
		sp_ai=(Spinner)view.findViewById(R.id.sp_ai);
		sp_value=(Spinner)view.findViewById(R.id.sp_value);
		sp_week.setOnItemSelectedListener(this);
		sp_ai.setOnItemSelectedListener(this);
		sp_value.setOnItemSelectedListener(this);

		lv_sale=(ListView)view.findViewById(R.id.lv_sale);
		lv_space=(ListView)view.findViewById(R.id.lv_space);
		lv_analysis=(ListView)view.findViewById(R.id.lv_analysis);
		li_sales=(LinearLayout)view.findViewById(R.id.li_sales);
		li_space=(LinearLayout)view.findViewById(R.id.li_space);
		li_analysis=(LinearLayout)view.findViewById(R.id.li_analysis);
		li_sales.setBackgroundColor(appPrefs.getIntData("clr_tab"));
		li_space.setBackgroundColor(appPrefs.getIntData("clr_tab"));
		li_analysis.setBackgroundColor(appPrefs.getIntData("clr_tab"));
		GetCurrentDate.fontsecond(li_sales, appPrefs);
		GetCurrentDate.fontsecond(li_space, appPrefs);
		GetCurrentDate.fontsecond(li_analysis, appPrefs);
		tv_sal=(TextView)view.findViewById(R.id.tv_sal);
		tv_spc=(TextView)view.findViewById(R.id.tv_spc);
		tv_ail=(TextView)view.findViewById(R.id.tv_ail);
		tv_day=(TextView)view.findViewById(R.id.tv_day);
		tv_day.setText(GetCurrentDate.getcurrentshow());
		tv_day.setTextSize(11);
		tv_day.setTextColor(appPrefs.getIntData("clr_font"));
		tv_sal.setBackgroundColor(appPrefs.getIntData("clr_button"));
		tv_spc.setBackgroundColor(appPrefs.getIntData("clr_button"));
		tv_ail.setBackgroundColor(appPrefs.getIntData("clr_button"));
		// Stays hidden while sp_ai is at position 0; getvaluefromlink shows or hides it on every
		// fetch.
		sp_value.setVisibility(View.GONE);
		Button btn_pdf=(Button)view.findViewById(R.id.btn_pdf);
		btn_pdf.setTextColor(appPrefs.getIntData("clr_font"));
		btn_pdf.setOnClickListener(this);
		layout=(LinearLayout)view.findViewById(R.id.pie_container);
		layout1=(LinearLayout)view.findViewById(R.id.pie_container1);
		// rechart adds its chart views into layout and layout1, so both must be looked up first.
		rechart();
		/**
		 * For pull to refresh
		 * 
		 */
		mPullRefreshScrollView=(PullToRefreshScrollView)view.findViewById(R.id.pull_refresh_scrollview);
		// Pulling does not fetch again; it only starts timer, which ends the refresh indicator.
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				
				timer();
			}
		});
		// Index 1 maps to Weekly in onItemSelected. The selection callback sets week and starts
		// the first fetch, so it comes after the views that callback uses.
		sp_week.setSelection(1);
	}
	private void timer() {
		
		// Runs for 1000 ms with a 2000 ms interval and onTick is empty, so only onFinish matters:
		// it stops the pull-to-refresh indicator about one second after the pull.
		new CountDownTimer(1000, 2000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				
			}
			
			@Override
			public void onFinish() {
				mPullRefreshScrollView.onRefreshComplete();
				
			}
		}.start();
		
	}
	/**
	 * Builds fresh series and renderers and a new chart view for each container. Each call adds
	 * one more view to layout and layout1, so later calls must clear both containers first, as the
	 * fetch callback does.
	 */
	private void rechart() {
		 mSeries = new CategorySeries("");
		mRenderer= new DefaultRenderer();

		mSeries1 = new CategorySeries("");			
		mRenderer1= new DefaultRenderer();
		 mChartView = ChartFactory.getPieChartView(getActivity(), mSeries, mRenderer);
		 mRenderer.setZoomButtonsVisible(false);
         mRenderer.setZoomEnabled(false);
         mRenderer.setPanEnabled(false);
			layout.addView(mChartView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));

			mChartView1 = ChartFactory.getPieChartView(getActivity(), mSeries1, mRenderer1);
			mRenderer1.setZoomButtonsVisible(false);
	         mRenderer1.setZoomEnabled(false);
	         mRenderer1.setPanEnabled(false);
				layout1.addView(mChartView1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	/**
	 * Adds one slice to the sales chart, labelled with the raw value, so 12.5 becomes "12.5%". i
	 * picks the slice color.
	 */
	private void addvalue(double v, int i ) {
		mSeries.add(v+"%",v);
        SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();
        renderer.setColor(Color.parseColor(al_color.get(i % al_color.size())));
        renderer.setDisplayBoundingPoints(false);
        renderer.setShowLegendItem(false);
        mRenderer.addSeriesRenderer(renderer);
        mRenderer.setLabelsColor(Color.WHITE);
		mChartView.repaint();	
		
	
}
	/**
	 * Same as addvalue, but for the space chart through mSeries1, mRenderer1 and mChartView1.
	 */
	private void addvalue1(double v, int i) {
		mSeries1.add(v+"%",v);
        SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();
        renderer.setColor(Color.parseColor(al_color.get(i % al_color.size())));
        renderer.setDisplayBoundingPoints(false);
        mRenderer1.addSeriesRenderer(renderer);
        mRenderer1.setLabelsColor(Color.WHITE);
        renderer.setShowLegendItem(false);
		mChartView1.repaint();	
		
	}
	private Button selectdate;
	PullToRefreshScrollView mPullRefreshScrollView;
	
/**
 * Fills sp_value from the static allistvalue, with each entry given a "$" by getalllistvalue. When
 * allistvalue is null the spinner gets no adapter, so the second sp_ai mode has no selected item
 * and fetches nothing. Any exception here is dropped.
 */
private void setadat() {
	
	try{
		if(allistvalue!=null){
			ArrayAdapter<String>adpt=new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_activated_1, getalllistvalue(allistvalue));
			sp_value.setAdapter(adpt);
	if(firsttime){
		int i=allistvalue.size()-1;
		firsttime=false;
	}
		}
	}catch(Exception e){
		
	}
}
		
	/**
	 * Returns a new list with "$" before each entry, so ["5", "10"] gives ["$5", "$10"]; null is
	 * returned as null.
	 */
	private ArrayList<String> getalllistvalue(ArrayList<String> allistvalue2) {
		
		ArrayList<String>getalllistvalue;
		if(allistvalue2!=null){
			getalllistvalue=new ArrayList<String>();
			for(int i=0;i<allistvalue2.size();i++){
				
				getalllistvalue.add("$"+allistvalue2.get(i));
				
			}
		}else{
			getalllistvalue=allistvalue2;
		}
		return getalllistvalue;
	}

	/**
	 * Picks the endpoint from sp_ai. Position 0 sends Date, Type, UserId and ShopId; any other
	 * position also sends Value from sp_value. The second column of the three list headers is
	 * relabelled to match.
	 */
	private void getvaluefromlink(){
		String link="https://www.lottery-api.example/API/LAI2/PieDataAI1.aspx?Date="+day+"&Type="+week+"&UserId="+appPrefs.getData("UserId")+"&ShopId="+appPrefs.getData("ShopId");
		
		if(sp_ai.getSelectedItemPosition()==0){
			
			sp_value.setVisibility(View.GONE);
			TextView t=(TextView)li_sales.getChildAt(1);
			t.setText("Value($)");
			t=(TextView)li_space.getChildAt(1);
			t.setText("Value($)");
			t=(TextView)li_analysis.getChildAt(1);
			t.setText("Value($)");
	        
		}else{
			sp_value.setVisibility(View.VISIBLE);
			TextView t=(TextView)li_sales.getChildAt(1);
			t.setText("Box");
			t=(TextView)li_space.getChildAt(1);
			t.setText("Box");
			t=(TextView)li_analysis.getChildAt(1);
			t.setText("Box");
			// With no value to choose (none loaded yet) nothing is fetched.
			if(sp_value.getSelectedItem()==null)
				return;
			// The "$" added for display is removed, so "$10" is sent as Value=10.
			link="https://www.lottery-api.example/API/LAI2/PieDataAI2.aspx?Date="+day+"&Type="+week+"&UserId="+appPrefs.getData("UserId")+"&ShopId="+appPrefs.getData("ShopId")+"&Value="+
			sp_value.getSelectedItem().toString().replace("$", "");
			
		}
		
		System.out.println("link"+link);
		AnalysisLink al=new AnalysisLink(getActivity());
		al.analysislink(link, new AnalysisLink.SetData() {
			
			@Override
			public void setdata(List<AnalysisDetail> data) {
				// A result that arrives after the fragment has left its activity is dropped,
				// because the adapters and charts need a context.
				if(getActivity()!=null&&layout!=null){
				// Clearing first keeps one chart per container, and rechart starts both series
				// empty, so slices from the previous result do not remain.
				layout.removeAllViews();
				layout1.removeAllViews();
				rechart();
				setadapter(data);}
			}
		});
	}
	/**
	 * The three lists and both charts read the same rows in the same order, so row i, slice i and
	 * palette color i line up.
	 */
	private void setadapter(List<AnalysisDetail> data) {
		if(getActivity()!=null&&getActivity()!=null){
		SalesAdapter salesadapter=new SalesAdapter(getActivity(), data);
		lv_sale.setAdapter(salesadapter);
		SpaceAdapter spaceadapter=new SpaceAdapter(getActivity(), data);
		lv_space.setAdapter(spaceadapter);
		AnalysisAdapter analysisadapter=new AnalysisAdapter(getActivity(), data);
		lv_analysis.setAdapter(analysisadapter);
		GetCurrentDate.setListViewHeightBasedOnChildren(lv_sale);
		GetCurrentDate.setListViewHeightBasedOnChildren(lv_space);
		GetCurrentDate.setListViewHeightBasedOnChildren(lv_analysis);
		
		
		
		@SuppressWarnings("unused")
		DrawGraph salesgraph=new DrawGraph(getActivity(), data);
		@SuppressWarnings("unused")
		DrawGraph1 spacegraph=new DrawGraph1(getActivity(), data);
		// For example, three rows add three slices to each chart, colored with al_color entries 0,
		// 1 and 2, the same colors the adapters give rows 1 to 3.
		for(int i=0;i<data.size();i++){
			addvalue(data.get(i).SalesPercentage, i);
			addvalue1(data.get(i).SpacePercentage, i);
			
		}
		}
		
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View arg1, int position,
			long arg3) {
		
		// Only sp_week changes state here. sp_value's branches are empty and sp_ai has no case, so
		// those selections just fetch again with the current settings.
		switch (parent.getId()) {
		case R.id.sp_week:
			if(position==0){
				tv_day.setText(dayshow);
				week="Daily";
			}else if(position==1){
				tv_day.setText(GetCurrentDate.beforeseven()+"-"+dayshow);
				week="Weekly";
			}else{
				tv_day.setText(dayshow);
				week="Monthly";
			}
			break;
		
		case R.id.sp_value:
			if(week.equals("Daily")){
				
			}else if(week.equals("Weekly")){
				
			}else if(week.equals("Monthly")){
				
			}
			break;
		default:
			break;
		}
		 // Every selection fetches again. A NullPointerException is ignored and no fetch happens.
		 try{
	        	getvaluefromlink();
	        }catch(NullPointerException e){
	        	
	        }
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
	DatePickerDialog.OnDateSetListener ondate =  new DatePickerDialog.OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			// DatePicker months start at 0, hence the +1. monthOfYear 2 with dayOfMonth 5 gives
			// ".../3/5" for the query and "3/5/..." for display, with no zero padding.
			day=year+"/"+(monthOfYear+1)+"/"+dayOfMonth;
			
			String rdate=(monthOfYear+1)+"/"+dayOfMonth+"/"+year;
			dayshow=rdate;
			
			
				tv_day.setText(rdate);
			
			// A new date fetches again with the current period and mode; unlike the call in
			// onItemSelected, this one is not wrapped in a try.
			getvaluefromlink();
		}
	};

	boolean firsttime=true;

	@Override
	public void onClick(View v) {
		// btn_pdf downloads a PDF with the same parameters as the current charts, plus print=yes.
		// In the second sp_ai mode nothing happens until a value is selected. Any other click
		// opens the date picker.
		if(v.getId()==R.id.btn_pdf){
			
			if(sp_ai.getSelectedItemPosition()==0){
				String url="https://www.lottery-api.example/API/LAI2/PiechartAI1Pdf.aspx?Date="+day+"&Type="+week+"&UserId="+appPrefs.getData("UserId")+"&ShopId="+appPrefs.getData("ShopId")+
						"&print=yes";
		        
		        	 new Downloader(getActivity() , url);	
			}else if(sp_value.getSelectedItem()!=null){
				String url="https://www.lottery-api.example/API/LAI2/PiechartAI2pdf.aspx?Date="+day+"&Type="+week+"&UserId="+appPrefs.getData("UserId")+"&ShopId="+appPrefs.getData("ShopId")+
						"&Value="+sp_value.getSelectedItem().toString().replace("$", "")+"&print=yes";
				
	        	 new Downloader(getActivity() , url);	
			}
		}else{
			showDatePicker();
		}
		
	}
	
	/**
	 * The picker opens on today's date from Calendar, not on the last picked date, and reports
	 * back through ondate.
	 */
	private void showDatePicker() {
		DatePickerDialogFragmentReport date = new DatePickerDialogFragmentReport();
		Calendar calender = Calendar.getInstance();
	
		Bundle args = new Bundle();
	
		args.putInt("year", calender.get(Calendar.YEAR));
		args.putInt("month", calender.get(Calendar.MONTH));
		args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
		date.setArguments(args);
	
		date.setCallBack(ondate);
	
		date.show(getActivity().getSupportFragmentManager(), "Date Picker");
	}
}
