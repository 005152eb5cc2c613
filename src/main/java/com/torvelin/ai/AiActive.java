/*
 * Shows a list of suggested tickets for one box and starts activating a ticket from a scanned or
 * typed code. The box spinner is filled in one of two ways: from 1 to BoxCount in preferences when
 * AiMain.backbut is set, or otherwise from a server list of empty boxes. Each spinner selection
 * sets boxxx and reloads the list through AiActiveData, and a pull-to-refresh reloads without the
 * progress dialog. The activate button routes by the saved scanning mode to manual entry, the
 * camera scanner or a dialog for a hardware scanner. A 22- or 24-character code is saved under
 * "data", split by setbarcode, then checked against inventory before activation.
 */
package com.torvelin.ai;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dm.zbar.android.scanner.ZBarScannerActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.luttu.AppPrefes;
import com.torvelin.active.Active;
import com.torvelin.active.ActiveManual;
import com.torvelin.closeshift.EmptyBox;
import com.torvelin.closeshift.ViewEmptyBox;
import com.torvelin.updateinventory.CheckInventry;
import com.torvelin.updateinventory.CheckInventryDetail;
import com.torvelin.utils.GetCurrentDate;
import com.torvelin.utils.ToastClass;
import com.tortetra.lotery.R;

import java.util.ArrayList;
import java.util.List;

public class AiActive extends Fragment implements View.OnClickListener,PullToRefreshBase.OnRefreshListener<ListView>,AdapterView.OnItemSelectedListener{
    /**
     * Request code passed to the activity's startActivityForResult; AiMain matches the same value
     * in onActivityResult and then calls setbarcode on this fragment.
     */
    private static final int ZBAR_SCANNER_REQUEST = 0;
    private ListView lvAiactive;
    private Button btai,btback;
    AppPrefes appPrefs;
    private Spinner spboxno;
    /**
     * Set only in the BoxCount mode; onItemSelected reads it first when it is non-null, before
     * dataa.
     */
    List<String> lists;
    /**
     * Box number sent with the suggestion request; it stays "1" until a spinner selection replaces
     * it.
     */
    String boxxx="1";
    private PullToRefreshListView mPullRefreshListView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.aiactive, container, false);
         appPrefs=new AppPrefes(getActivity(),"lai");
        LinearLayout liAiactiveadapter=(LinearLayout)view.findViewById(R.id.li_aiactiveadapter);
        liAiactiveadapter.setBackgroundColor(appPrefs.getIntData("clr_tab"));
        GetCurrentDate.fontsecond(liAiactiveadapter,appPrefs);
        findViews(view);
        // First load uses the default box and shows the progress dialog, because refresh is false.
        loadurl(false);
        return view;
    }
    public void loadurl(boolean refresh)
    {
         String url="https://www.ticketservice.example/API/LAI2/AISugeestion.aspx?UserID="+appPrefs.getData("UserId")+"&ShopId="+appPrefs.getData("ShopId")+"&Box="+boxxx;
        System.out.println("url" + url);
        AiActiveData aiActiveData=new AiActiveData(getActivity());
        aiActiveData.analysislink(url, new AiActiveData.SetData() {
            @Override
            public void setdata(List<AiActiveDetail> data) {
                // Ends the pull indicator on every callback, including loads that no pull started
                // and loads that failed.
                mPullRefreshListView.onRefreshComplete();
                setadapter(data);
            }
        },refresh);
    }
    private void findViews(View rootView) {
        spboxno=(Spinner)rootView.findViewById(R.id.spboxno);
        spboxno.setOnItemSelectedListener(this);
        btai=(Button)rootView.findViewById(R.id.btai);
        btback=(Button)rootView.findViewById(R.id.btback);
        mPullRefreshListView = (PullToRefreshListView)rootView.findViewById(R.id.pull_refresh_list);
        lvAiactive = mPullRefreshListView.getRefreshableView();
        mPullRefreshListView.setOnRefreshListener(this);
        btai.setOnClickListener(this);
        btback.setOnClickListener(this);
        btai.setTextColor(appPrefs.getIntData("clr_font"));
        btback.setTextColor(appPrefs.getIntData("clr_font"));

        // backbut is a static flag set in AiMain.onCreate. When it is true, the back button is
        // hidden and the spinner lists 1..BoxCount, so BoxCount "3" gives "1", "2", "3".
        // Integer.parseInt throws if the stored value is not a number.
        if (AiMain.backbut) {
            int max = Integer.parseInt(appPrefs.getData("BoxCount"));
            btback.setVisibility(View.GONE);
            lists = new ArrayList<String>();
            for (int i = 1; i <= max; i++) {
                lists.add("" + i);
            }
            setadapterspinner(lists);
        }
        else {
            // In this mode the spinner stays empty until the server's empty-box list arrives.
            emptybox();
        }

    }
    private void setadapter(List<AiActiveDetail> aiActiveDetails) {
        // The load callback can arrive after the fragment has left its activity. getActivity() is
        // then null and the list is left untouched, as it is for a failed load.
        if(getActivity() != null && aiActiveDetails != null) {
            AiActiveAdapter aiActiveAdapter = new AiActiveAdapter(getActivity(), aiActiveDetails);
            lvAiactive.setAdapter(aiActiveAdapter);
        }
    }
    @Override
    public void onClick(View v) {
        if (v == btai) {
            checkmachine("Active in Progress");
        } else if (v == btback) {
            // Calls a static listener on EmptyActive, which must already be assigned or this line
            // throws.
            EmptyActive.backinterface.backinter();
        }

    }
    public void checkmachine(String dia)
    {
        // Any value other than "Manual" or "Barcode" falls through to the hardware-scanner dialog.
        if (appPrefs.getData("scaningmode").equals("Manual")) {
            manual();
        } else if (appPrefs.getData("scaningmode").equals("Barcode")) {
            scan();
        } else {
            barcode_machine(dia);
        }
    }
    private void manual()
    {
        ActiveManual activeManual=new ActiveManual(getActivity());
        activeManual.manualdetail();
    }
    private void scan()
    {
        Intent intent = new Intent(getActivity(), ZBarScannerActivity.class);
        intent.putExtra("SCAN_MODES", new int[1]);
        // Started from the activity rather than the fragment, so the result arrives in
        // AiMain.onActivityResult, not here.
        getActivity().startActivityForResult(intent, ZBAR_SCANNER_REQUEST);

    }
    private void barcode_machine(String dia)
    {
        // The Dialog subclass only logs key-up events before passing them to the normal handling.
        final Dialog dialog = new Dialog(getActivity(),R.style.my_theme) {
            @Override
            public boolean onKeyUp(int keyCode, KeyEvent event) {
                System.out.println("key event up" + event.getNumber()    + "  event" + event.getSource());
                return super.onKeyUp(keyCode, event);
            }
        };
        // Touching outside does not close the dialog; it closes only when barcodedetail accepts a
        // code.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.barcode_machine);
        dialog.setTitle(dia);

        final EditText editText = (EditText) dialog.findViewById(R.id.editTextbar);
        // Runs on the editor action, such as the done or enter key; returning false lets the
        // default handling continue.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                barcodedetail(editText, dialog);
                return false;
            }
        });
        dialog.show();
        GetCurrentDate.dialogset(dialog, getActivity());
    }
    public void barcodedetail(EditText editText, Dialog dialog)
    {
        // The text is trimmed before the length check, so surrounding spaces do not count. A valid
        // code is saved, processed and the dialog is cancelled; an invalid one clears the field
        // and refocuses it for the next try.
        if (getcount(editText.getText().toString().trim())) {
            System.out.println("msg" + editText.getText().toString().trim());
            appPrefs.SaveData("data",  editText.getText().toString().trim());
            setbarcode();
            dialog.cancel();
        } else {
            System.out.println("msg3 " + editText.getText().toString().trim());
            editText.setText("");
            editText.setFocusable(true);
            editText.requestFocus();
        }

    }
    /**
     * Accepts only the two lengths setbarcode can split; for example, a 23-character code is
     * rejected.
     */
    private boolean getcount(String symData)
    {
        if (symData.length() == 24 || symData.length() == 22) {
            return true;
        }

        return false;
    }
    /**
     * Written by setbarcode and read later by the inventory callback and active().
     */
    String ticketId, packNo,packPosition;
    public void setbarcode()
    {
        // Both the dialog path and AiMain's scanner result store the code under this key before
        // calling here.
        String data =  appPrefs.getData("data");
        // For a 24-char code: ticketId = chars 0-3 (4), packNo = 4-10 (7), packPosition = 11-13 (3).
        // For a 22-char code: 0-2 (3), 3-8 (6), 9-11 (3). At any other length the fields keep
        // their previous values.
        if (data.length() == 24) {
            ticketId = data.substring(0, 4);
            packNo = data.substring(4, 11);
            packPosition = data.substring(11, 14);
        } else if (data.length() == 22) {
            ticketId = data.substring(0, 3);
            packNo = data.substring(3, 9);
            packPosition = data.substring(9, 12);
        }
        // Only ticketId goes into the inventory query; packNo and packPosition are used once it
        // answers.
        String url = "https://www.ticketservice.example/API/LAI2/GetTicketInfo.aspx?TicketId=" + ticketId
                + "&UserId=" +  appPrefs.getData("UserId")
                + "&ShopId=" + appPrefs.getData("ShopId");
        System.out.println("url" + url);
        checkinventryactive(url);
    }
    public void checkinventryactive(String url)
    {
        // The inventory callback reads the code's fields later, so they must not be reset between
        // setbarcode() and this callback. An empty result means the ticket has no inventory yet.
        new CheckInventry(getActivity(), url, new CheckInventry.InventryCheck() {
            @Override
            public void inventrycheck(List<CheckInventryDetail.InventryDetail> bdetails) {
                System.out.println("result  " + bdetails.size());
                if (bdetails.size() == 0) {
                    toast("Update inventory");
                } else {
                    // Note the argument order: packNo comes before ticketId, and packPosition is
                    // read from the field inside active().
                    active(packNo, ticketId, bdetails);
                }
            }
        }).execute();
    }
    private void toast(String msg)
    {
        ToastClass toastClass=new ToastClass();
        toastClass.toast(getActivity(),msg);
    }
    private void active(String packNo, String ticketId, List<CheckInventryDetail.InventryDetail> bdetails) {
        Active active=new Active(getActivity());
        active.activedetail(bdetails, packNo, ticketId,packPosition);

    }
    /**
     * Restarts the activate flow with the same dialog title the button uses.
     */
    public void activerefresh()
    {
        checkmachine("Active in Progress");
    }
    private void emptybox()
    {
        String url = "https://www.ticketservice.example/API/LAI2/ViewEmptyBox.aspx?UserId="
                + appPrefs.getData("UserId")
                + "&ShopId=" + appPrefs.getData("ShopId");
        System.out.println(url);
        new EmptyBox(getActivity(),url,new EmptyBox.EmptyBoxCheck() {
            @Override
            public void emptyboxcheck(ViewEmptyBox data) {
                // An empty list leaves the spinner without an adapter and dataa unset, so no box
                // can be selected.
                if(data.BoxList.size()!=0) {
                    dataa=data;
                    setadapterspinner(data.BoxList);
                }
            }
        }).execute();
    }
    /**
     * Kept so onItemSelected can map a spinner position to its box string.
     */
    ViewEmptyBox dataa;
    private void setadapterspinner(List<String>  list)
    {

        // The adapter is built on the same list object, so spinner positions equal indexes into
        // lists or dataa.BoxList.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_activated_1, list);
        spboxno.setAdapter(adapter);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Reloads the current box without the progress dialog.
        loadurl(true);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // When both sources are set, lists takes precedence; the position indexes straight into
        // the list the adapter shows.
        if(lists!=null) {
            boxxx = lists.get(position);
        }
        else if(dataa!=null) {
            boxxx = dataa.BoxList.get(position);
        }
        // Every selection reloads the suggestions with the progress dialog shown.
        loadurl(false);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
    public interface Backinterface
    {
        public void backinter();
    }
}
