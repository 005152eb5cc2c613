/*
 * Confirms and performs deletion of inventory tickets, either one by id or all at once, then
 * refreshes the inventory screen. alertDelete and alertDeleteall each show a yes/no dialog. Yes
 * builds a DeleteInventory URL with the user and shop ids from the "lai" preferences and passes it
 * to loadurl. loadurl runs loadlink on an AsyncTask worker thread to parse the reply into
 * ActiveDetails. Then, on the UI thread, it toasts the Description and calls reload.
 */
package com.torvelin.updateinventory;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.luttu.AppPrefes;
import com.luttu.Main;
import com.torvelin.active.ActiveDetails;
import com.torvelin.home.ViewInventory;
import com.torvelin.home.ViewInventoryDetail;
import com.torvelin.utils.GetCurrentDate;
import com.torvelin.utils.GsonClass;
import com.torvelin.utils.ToastClass;
import com.tortetra.lotery.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class InventryDelete {

    Context context;
    /**
     * The "lai" preferences supply UserId and ShopId for the request URLs, and clr_font as the
     * button text colour.
     */
    AppPrefes appPrefs;

    public InventryDelete(Context context) {
        super();
        this.context = context;
        appPrefs = new AppPrefes(context, "lai");
    }

    // ===============edit / delete inventry dailog=======
    private void alertDialogedit(ViewInventoryDetail data, int posiition) {
        final Dialog dialog = new Dialog(context, R.style.my_theme);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.editinventory);
        dialog.setTitle("Delete Inventory");

        final EditText edCompanyName = (EditText) dialog.findViewById(R.id.edCompanyName);
        final EditText edTicketId = (EditText) dialog.findViewById(R.id.edTicketId);
        final EditText edTicketPackno = (EditText) dialog.findViewById(R.id.edTicketPackno);
        final EditText edValue = (EditText) dialog.findViewById(R.id.edValue);

        Button goback = (Button) dialog.findViewById(R.id.goback);
        Button deleteinventry = (Button) dialog.findViewById(R.id.deleteinventry);
        goback.setTextColor(appPrefs.getIntData("clr_font"));
        deleteinventry.setTextColor(appPrefs.getIntData("clr_font"));
        // posiition indexes data.ViewInventoryList and must be in range, or get throws
        // IndexOutOfBoundsException.
        edCompanyName.setText(data.ViewInventoryList.get(posiition).TicketName);
        edTicketId.setText(data.ViewInventoryList.get(posiition).TicketId);
        edTicketPackno.setText(data.ViewInventoryList.get(posiition).PackNo);
        // The "$" is prepended for display only.
        edValue.setText("$" + data.ViewInventoryList.get(posiition).Value);

        deleteinventry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String edCompanyNames = edCompanyName.getText().toString();
                String edTicketIds = edTicketId.getText().toString();
                String edTicketPacknos = edTicketPackno.getText().toString();
                dialog.cancel();
            }
        });
        goback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                dialog.cancel();
            }
        });
        dialog.show();
        GetCurrentDate.dialogset(dialog, context);
    }

    /**
     * Shows a confirmation for deleting one entry. TicketInventoryId goes into the query as given,
     * so id 42 yields TicketInventoryId=42&UserID=...&ShopId=....
     */
    public void alertDelete(final String TicketInventoryId) {
        final Dialog dialog1 = new Dialog(context, R.style.my_theme);

        // Outside touches do not dismiss this dialog, so it closes through its buttons.
        dialog1.setCanceledOnTouchOutside(false);
        dialog1.setContentView(R.layout.doyousubmit);
        dialog1.setTitle("Delete Inventory in Progress");

        TextView tv = (TextView) dialog1.findViewById(R.id.textView1);
        tv.setText("Do you want to delete selected ticket(s)?");

        Button bt_yes = (Button) dialog1.findViewById(R.id.bt_yes);
        Button bt_no = (Button) dialog1.findViewById(R.id.bt_no);
        bt_yes.setTextColor(appPrefs.getIntData("clr_font"));
        bt_no.setTextColor(appPrefs.getIntData("clr_font"));
        bt_yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String url = "https://www.lotteryapi.example/API/LAI2/DeleteInventory.aspx?TicketInventoryId=" + TicketInventoryId + "&UserID="
                        + appPrefs.getData("UserId") + "&ShopId=" + appPrefs.getData("ShopId");
                // loadurl returns at once, so the dialog closes while the request is still
                // running.
                loadurl(url);
                dialog1.cancel();
            }
        });
        bt_no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                dialog1.cancel();
            }
        });
        dialog1.show();
        GetCurrentDate.dialogset(dialog1, context);
    }

    /**
     * Same confirmation flow as alertDelete, but sends the literal DeleteALL in place of a ticket
     * inventory id.
     */
    public void alertDeleteall() {
        final Dialog dialog1 = new Dialog(context, R.style.my_theme);

        dialog1.setCanceledOnTouchOutside(false);
        dialog1.setContentView(R.layout.doyousubmit);
        dialog1.setTitle("Delete Inventory in Progress");

        TextView tv = (TextView) dialog1.findViewById(R.id.textView1);
        tv.setText("Do you want to delete all tickets from inventory ?");

        Button bt_yes = (Button) dialog1.findViewById(R.id.bt_yes);
        Button bt_no = (Button) dialog1.findViewById(R.id.bt_no);
        bt_yes.setTextColor(appPrefs.getIntData("clr_font"));
        bt_no.setTextColor(appPrefs.getIntData("clr_font"));
        bt_yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String url = "https://www.lotteryapi.example/API/LAI2/DeleteInventory.aspx?TicketInventoryId=DeleteALL&UserID="
                        + appPrefs.getData("UserId") + "&ShopId=" + appPrefs.getData("ShopId");
                System.out.println(url);
                loadurl(url);
                dialog1.cancel();
            }
        });
        bt_no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                dialog1.cancel();
            }
        });
        dialog1.show();
        GetCurrentDate.dialogset(dialog1, context);
    }

    /**
     * Refreshes the list by calling loadurl(false) on the fragment in frame_container. Another
     * fragment type there throws ClassCastException, and an empty slot throws
     * NullPointerException. Both are swallowed, so a delete made from another screen just skips
     * the refresh.
     */
    private void reload(Fragment fragment) {
        // This cast sits outside the try, so a context that is not a FragmentActivity throws here.
        FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
        try {
            ((ViewInventory) fm.findFragmentById(R.id.frame_container)).loadurl(false);
        } catch (ClassCastException e) {
        } catch (NullPointerException e) {
        }
    }

    /**
     * Runs on the worker thread. Returns null when retrieveStream gives no stream; otherwise
     * returns Gson's result, which is null for an empty body. The reader is closed after parsing,
     * and a failed close is ignored because the parsed object is already in hand.
     */
    private ActiveDetails loadlink(String url) {
        GsonClass gsonClass = new GsonClass(context);
        InputStream inputStream = gsonClass.retrieveStream(url);
        if (inputStream == null) {
            return null;
        }
        Gson gson = new Gson();
        Reader reader = new InputStreamReader(inputStream);
        ActiveDetails detail = gson.fromJson(reader, ActiveDetails.class);
        try { reader.close(); } catch (IOException e) { }
        return detail;
    }

    /**
     * A non-null reply triggers both the toast and the reload. A failed request leaves the list
     * unchanged and shows no message.
     */
    public void loadurl(String url) {

        AsyncTask<String, Void, ActiveDetails> async = new AsyncTask<String, Void, ActiveDetails>() {
            // Each task builds its own Main, so Diashow and Diacancel act on the same instance.
            Main main = new Main(context);

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                main.Diashow();
            }

            @Override
            protected ActiveDetails doInBackground(String... params) {
                return loadlink(params[0]);
            }

            @Override
            protected void onPostExecute(ActiveDetails result) {
                super.onPostExecute(result);
                main.Diacancel();

                if (result != null) {
                    System.out.println("status" + result.Status);
                    System.out.println("Description" + result.Description);
                    toast(result.Description);
                    reload(new ViewInventory());
                }
            }
        };
        // An AsyncTask can run only once, which is why each call builds a new one. execute must be
        // called from the UI thread.
        async.execute(url);

    }

    private void toast(String msg) {
        new ToastClass().toast(context, msg);
    }
}
