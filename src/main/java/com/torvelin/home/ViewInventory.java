/*
 * Shows the shop's ticket inventory as a pull-to-refresh list, fetched as JSON from the lottery
 * API on a background task and rebuilt on each refresh. findid wires views and listeners, loadurl
 * builds the request, inventrydetail downloads and parses it off the main thread, and
 * onPostExecute stores the result in data, resets selectedIds to one "0" per item and installs a
 * new adapter. Row taps toggle a check mark and record or clear that row's TicketInventoryId in
 * selectedIds. The delete button turns those into a comma-separated id list, and the other
 * controls delete everything, open a list of data, or download a PDF.
 */
package com.torvelin.home;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.luttu.AppPrefes;
import com.torvelin.updateinventory.InventryDelete;
import com.torvelin.utils.Common;
import com.torvelin.utils.Downloader;
import com.torvelin.utils.GetCurrentDate;
import com.torvelin.utils.GsonClass;
import com.tortetra.lotery.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

public class ViewInventory extends Fragment implements View.OnClickListener,PullToRefreshBase.OnRefreshListener<ListView>,AdapterView.OnItemClickListener{
	AppPrefes appPrefs;
	/**
	 * Last successfully loaded response; null until the first load succeeds, and a failed refresh
	 * keeps the previous one.
	 */
	ViewInventoryDetail data;
	private PullToRefreshListView mPullRefreshListView;
	ListView list_data;
	TextView tvtotal,tvtotalvalue;
	/**
	 * Parallel to data.ViewInventoryList: each slot holds "0" when unselected or that item's
	 * TicketInventoryId when selected, so after setarray its size equals the list size.
	 */
	ArrayList<String> selectedIds=new ArrayList<String>();
	InventryDelete inventryDelete;
	/**
	 * Selected ids built by getids, comma-separated with a trailing comma, or empty when nothing
	 * is selected.
	 */
	String inventoryid;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.viewinventory, container, false);
		// Views and appPrefs must be set before loadurl, since the task's result handler writes
		// into them.
		findid(view);
		loadurl(false);
		return view;
	
		
}
	private void findid(View view) {
		inventryDelete=new InventryDelete(getActivity());
		appPrefs=new AppPrefes(getActivity(), "lai");
		mPullRefreshListView=(PullToRefreshListView)view.findViewById(R.id.pull_refresh_list);
		list_data = mPullRefreshListView.getRefreshableView();
		list_data.setOnItemClickListener(this);
		mPullRefreshListView.setOnRefreshListener(this);
		tvtotal=(TextView)view.findViewById(R.id.tvtotal);
		tvtotalvalue=(TextView)view.findViewById(R.id.tvtotalvalue);
		Button bt_delete=(Button)view.findViewById(R.id.bt_delete);
		Button bt_delete_all=(Button)view.findViewById(R.id.bt_delete_all);
		// Labels and buttons all take their text color from the stored "clr_font" preference.
		tvtotal.setTextColor(appPrefs.getIntData("clr_font"));
		tvtotalvalue.setTextColor(appPrefs.getIntData("clr_font"));
		bt_delete.setTextColor(appPrefs.getIntData("clr_font"));
		bt_delete_all.setTextColor(appPrefs.getIntData("clr_font"));
		bt_delete.setOnClickListener(this);
		bt_delete_all.setOnClickListener(this);
		GetCurrentDate.changefont(view, getActivity());
		LinearLayout liinventry=(LinearLayout)view.findViewById(R.id.li2);
		liinventry.setBackgroundColor(appPrefs.getIntData("clr_tab"));
		liinventry.setOnClickListener(this);
		GetCurrentDate.fontsecond(liinventry, appPrefs);
		Button btn_pdf=(Button)view.findViewById(R.id.bt_pdf);
		btn_pdf.setTextColor(appPrefs.getIntData("clr_font"));
		btn_pdf.setOnClickListener(this);

	}
	
public void loadurl(boolean check){
	// Both ids come from stored preferences and are appended as stored.
	String url="https://www.lottery-api.example/API/LAI2/ViewInventory.aspx?UserID="+appPrefs.getData("UserId")+"&ShopId="+appPrefs.getData("ShopId");
	inventrydetailasytask(url,check);
	System.out.println("url"+url);
}
private ViewInventoryDetail inventrydetail(String url){
	ViewInventoryDetail data = null;
	GsonClass gsonClass =new GsonClass(getActivity());
	InputStream source =gsonClass.retrieveStream(url);
	Gson gson = new Gson();
	// A null stream leaves data null, which onPostExecute treats as "keep the current list".
	if(source!=null){
	Reader reader = new InputStreamReader(source);
	data = gson.fromJson(reader, ViewInventoryDetail.class);	
	// A close failure is ignored because the parsed object is already in hand.
	try { reader.close(); } catch (IOException e) { }
	}
	return data;
}
private  void listadapter(ViewInventoryDetail data){
	// getActivity() is null once the fragment is detached, so a late result is dropped instead of
	// building an adapter with no context.
	if(data!=null&&getActivity()!=null){
	ViewInventoryAdapter adapter=new ViewInventoryAdapter(getActivity(), data);
	list_data.setAdapter(adapter);
	tvtotal.setText("Total Number of Tickets="+data.ViewInventoryList.size());
	tvtotalvalue.setText("Total Inventory Value=$"+data.TotalInventoryValue+"0");
	}
}
private	void inventrydetailasytask(final String url,boolean check){
	
	AsyncTask<String, Void, ViewInventoryDetail> task = new AsyncTask<String, Void, ViewInventoryDetail>() {



        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }



        @Override
        protected ViewInventoryDetail doInBackground(String... params) {
            // Runs off the main thread and touches no views.
            return inventrydetail(params[0]);

        }



        @Override
        protected void onPostExecute(ViewInventoryDetail result) {
            super.onPostExecute(result);
            // Called for every result, including null, so the refresh spinner always stops.
            mPullRefreshListView.onRefreshComplete();
            if(result!=null){
            	data=result;
            	// setarray must run before the adapter is set, so selectedIds matches the new list
            	// before any row can be tapped; it also clears earlier selections.
            	setarray();
            	listadapter(result);
            }
        }

        
    };
 


    task.execute(url);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.bt_back:
			getActivity().getSupportFragmentManager().popBackStack();
			break;
		case R.id.bt_delete:
			getids();
			System.out.println("inventoryid"+inventoryid);
			// Empty means no row is selected, so no delete prompt is shown.
			if(!inventoryid.equals("")){
		// Drops the trailing comma: selections "5" then "9" build "9,5," and are sent as "9,5".
		inventryDelete.alertDelete(inventoryid.substring(0, inventoryid.length()-1));
			}
			break;
			
		case R.id.bt_delete_all:
			inventryDelete.alertDeleteall();
			break;
		case R.id.li2:
		// Hands the current response to the shared list screen as a Gson JSON string, tagged
		// "inventory".
		new Common().commonlist(getActivity(),"inventory",new Gson().toJson(data));
		    break;
		// Reached by the PDF button, the only registered view without its own case; the request
		// carries today's date from GetCurrentDate.
		default:
			
			String url="https://www.lottery-api.example/API/LAI2/AllInventoryPdf.aspx?UserId="+appPrefs.getData("UserId")+"&ShopId="+appPrefs.getData("ShopId")+"&Date="+GetCurrentDate.getcurrent()+"&print=yes";
			System.out.println(url);
			new Downloader(getActivity(), url);
			
			break;
		}
	}
	/*
	 * Replace fragments
	 */
	 private void replace(Fragment fragment){
		 FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
	        fragmentManager.beginTransaction()
	                .replace(R.id.frame_container, fragment).commit();
	        
	 }
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Repeats the first load's request, passing true through to the task.
		loadurl(true);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ImageView im_selected=(ImageView)view.findViewById(R.id.im_selected);
		// Flips the row's check mark; its new visibility decides below whether the slot is cleared
		// or filled.
		im_selected.setVisibility(im_selected.getVisibility()==View.GONE?View.VISIBLE:View.GONE);
		// rows are shown in reverse order of the data list
		int index=selectedIds.size()-position;
		// Removing and then inserting at the same index replaces one slot, so selectedIds keeps
		// the same length as the item list.
		selectedIds.remove(index);
		if(im_selected.getVisibility()==View.GONE){
			
			selectedIds.add(index,"0");	
		}else{
			selectedIds.add(index,data.ViewInventoryList.get(index).TicketInventoryId);
		}
		
	}
	private void setarray(){
		// Rebuilt from scratch so no selection survives a reload.
		selectedIds.clear();
		for(int i=0;i<data.ViewInventoryList.size();i++){
			selectedIds.add("0");
		}
	}
	private void getids() {
		inventoryid="";
		for(int i=0;i<selectedIds.size();i++){
		
			if(!selectedIds.get(i).equals("0")){
				// Each selected id is prepended, so ids come out in reverse list order, each
				// followed by a comma.
				inventoryid=data.ViewInventoryList.get(i).TicketInventoryId+","+inventoryid;
				
			}
		}
	}
}
