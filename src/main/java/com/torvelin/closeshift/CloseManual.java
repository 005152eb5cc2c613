/*
 * Walks the user through a list of box identifiers while closing a shift, one dialog page per box.
 * closeshiftmanual builds the dialog and loads the ticket for the box at `position`. Next advances
 * `position`, wrapping to the first box, and loads that box. Submit checks the numbers, sends the
 * close request through loadurlclose and cancels the dialog. The close response calls skippedbox,
 * which fetches skipped boxes through EmptyBox and either reopens the dialog via closeshiftmanual
 * or calls CloseBarcodeDetails.continuescaning(1). `position`, `boxList` and `viewEmptyBox` carry
 * state across these rounds, so one instance must be reused.
 */
package com.torvelin.closeshift;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.luttu.AppPrefes;
import com.luttu.Main;
import com.torvelin.active.ActiveDetails;
import com.torvelin.home.Fragment_Home;
import com.torvelin.utils.GetCurrentDate;
import com.torvelin.utils.GlobalFunctions;
import com.torvelin.utils.GsonClass;
import com.torvelin.utils.ToastClass;
import com.tortetra.lotery.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

public class CloseManual implements View.OnClickListener {
    private TextView tvNext, ticketid, tvTicketpacknumber, ticketname, tvValue, tvOpenno;
    private EditText edcloseno;
    private Button btNext, btFinish, bt_Submit;
    /**
     * position of ticket number count
     */
    int position = 0;
    /**
     * The list currently being paged; replaced on every closeshiftmanual call, so it may be the
     * same list object as viewEmptyBox.BoxList.
     */
    List<String> boxList;
    /**
     * Set from the first EmptyBox result and then kept; later results are ignored and this
     * object's BoxList is edited in place instead.
     */
    ViewEmptyBox viewEmptyBox;
    Context context;
    AppPrefes appPrefs;
    /**
     * Recreated on every closeshiftmanual call; Submit and Finish cancel only the latest one.
     */
    Dialog dialog;

    public CloseManual(Context context) {
        this.context = context;
        // Supplies the UserId, ShopId and clr_font values read throughout this class.
        appPrefs = new AppPrefes(context, "lai");
    }

    /**
     * close shift manual method
     *
     * @param boxLists - Ticket Box list
     */
    public void closeshiftmanual(List<String> boxLists) {
        boxList = boxLists;
        dialog = new Dialog(context, R.style.my_theme);

        dialog.setTitle("Shift Closing in Progress");
        dialog.setContentView(R.layout.manualcloseshift);
        findViews(dialog);

        // Shows the box at `position` while it is inside the list. If an earlier removal left
        // `position` equal to the size, it resets to 0: with 3 boxes at position 2, removing index
        // 2 leaves size 2, so box 0 is shown.
        if (boxLists.size() != position) {

            tvNext.setText(boxList.get(position));
            loadurls(boxList.get(position));
            dialog.show();
        } else {
            if (boxLists.size() != 0) {
                position = 0;
                tvNext.setText(boxList.get(position));
                loadurls(boxList.get(position));
                dialog.show();

            } else {
                // An empty list means nothing to page, so the dialog is not shown and the
                // skipped-box list is fetched again.
                skippedbox("");
            }

        }
        // Applied in every branch, including the empty one where the dialog was never shown.
        GetCurrentDate.dialogset(dialog, context);

    }

    /**
     * load urls
     *
     * @param box
     */
    private void loadurls(String box) {
        // The ticket response arrives asynchronously in loadurl, which fills the dialog views
        // through settext.
        String url = "https://www.lottoshop.example/API/LAI2/GetTicketByBox.aspx?" +
                "Box=" + box
                + "&UserId=" + appPrefs.getData("UserId")
                + "&ShopId=" + appPrefs.getData("ShopId");

        loadurl(url);
    }

    /**
     * Find views
     *
     * @param rootView
     */
    private void findViews(Dialog rootView) {

        tvNext = (TextView) rootView.findViewById(R.id.tv_next);
        ticketid = (TextView) rootView.findViewById(R.id.ticketid);
        tvTicketpacknumber = (TextView) rootView.findViewById(R.id.tv_ticketpacknumber);
        ticketname = (TextView) rootView.findViewById(R.id.ticketname);
        tvValue = (TextView) rootView.findViewById(R.id.tv_value);
        tvOpenno = (TextView) rootView.findViewById(R.id.tv_openno);
        edcloseno = (EditText) rootView.findViewById(R.id.edcloseno);
        btNext = (Button) rootView.findViewById(R.id.bt_next);
        btFinish = (Button) rootView.findViewById(R.id.bt_finish);
        bt_Submit = (Button) rootView.findViewById(R.id.bt_submit);

        // All three buttons take the font colour stored in preferences.
        btNext.setTextColor(appPrefs.getIntData("clr_font"));
        btFinish.setTextColor(appPrefs.getIntData("clr_font"));
        bt_Submit.setTextColor(appPrefs.getIntData("clr_font"));

        // This one listener serves all three buttons; onClick tells them apart by object identity.
        btNext.setOnClickListener(this);
        btFinish.setOnClickListener(this);
        bt_Submit.setOnClickListener(this);
    }

    /**
     * set value for edittext
     *
     * @param activeDetails
     */
    private void settext(ActiveDetails activeDetails) {
        System.out.println("a" + activeDetails.Status);
        // When Status is the string "false", nothing is shown and the views keep the previous
        // box's ticket.
        if (!activeDetails.Status.equals("false")) {
            ticketid.setText(activeDetails.OldTicketInfo.TicketId);
            tvTicketpacknumber.setText(activeDetails.OldTicketInfo.PackNo);
            ticketname.setText(activeDetails.OldTicketInfo.TicketName);
            tvValue.setText("$" + activeDetails.OldTicketInfo.Value);
            tvOpenno.setText(activeDetails.OldTicketInfo.OpenNo);
            // The close number starts as the open number, with the cursor at its end so the user
            // can edit it at once.
            edcloseno.setText(activeDetails.OldTicketInfo.OpenNo);
            edcloseno.setSelection(edcloseno.getText().length());
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btNext) {
             /*
             * position of ticket number count
             */
            position++;
            // Wraps past the last box: with 3 boxes, Next at position 2 makes it 3, so box 0 is
            // loaded and position resets to 0. With an empty list nothing loads, but position
            // still grows.
            if (position == boxList.size() && boxList.size() != 0) {

                tvNext.setText(boxList.get(0));
                position = 0;
                loadurls(boxList.get(0));
            } else if (boxList.size() != position && boxList.size() != 0) {

                tvNext.setText(boxList.get(position));
                loadurls(boxList.get(position));
            }


        } else if (v == bt_Submit) {


            String ticketId = ticketid.getText().toString();
            String packnumber = tvTicketpacknumber.getText().toString();
            String packposition = edcloseno.getText().toString();
            String Openno = tvOpenno.getText().toString();

            // Both the close position and the open number must parse as integers, or a toast is
            // shown and the dialog stays open without a request.
            try {
                int packposi = Integer.parseInt(packposition);
                int openno = Integer.parseInt(Openno);
            } catch (NumberFormatException e) {
                new ToastClass().toast(context, "Please check the pack position");
                return;
            }

            // Uses the ticket id and pack number last shown by settext, with the raw close text as
            // PackPosition.
            String url = "https://www.lottoshop.example/API/LAI2/CloseTicket.aspx?" +
                    "TicketId=" + ticketId
                    + "&PackNo=" + packnumber
                    + "&PackPosition=" + packposition
                    + "&UserId=" + appPrefs.getData("UserId")
                    + "&ShopId=" + appPrefs.getData("ShopId");

            System.out.println("closeShift" + url);
            loadurlclose(url);
            // Closes the dialog at once; the close response may open a fresh one through
            // skippedbox.
            dialog.cancel();

        } else if (v == btFinish) {
            // Finish skips submitting and hands control back to the scanning flow with 1, then
            // closes the dialog.
            if (CloseBarcodeDetails.continuescaning != null)
                CloseBarcodeDetails.continuescaning.continuescaning(1);
            dialog.cancel();
        }
    }

    /**
     * @param url
     * @return ActiveDetails
     */
    private ActiveDetails loadlink(String url) {
        // Runs a blocking read on the caller's thread, so it is only called from doInBackground.
        // Returns null when no stream is obtained.
        GsonClass gsonClass = new GsonClass(context);
        InputStream source = gsonClass.retrieveStream(url);
        Gson gson = new Gson();

        ActiveDetails activeDetails = null;
        if (source != null) {

            Reader reader = new InputStreamReader(source);

            activeDetails = gson.fromJson(reader, ActiveDetails.class);
            try { reader.close(); } catch (IOException e) { }
        }
        return activeDetails;
    }

    /**
     * @param url
     */
    private void loadurl(String url) {


        AsyncHttpClient httpClient = new AsyncHttpClient();

        new GlobalFunctions().getApiCall(context, url, httpClient, new GlobalFunctions.HttpResponseHandler() {

            @Override
            public void handle(String response) {
                // A null response, or a null context, leaves the dialog fields unchanged.
                if (response != null) {
                    if (context != null) {
                        Gson gson = new Gson();

                        ActiveDetails activeDetails = gson.fromJson(response, ActiveDetails.class);


                        settext(activeDetails);
                    }

                }
            }
        });

    }

    /**
     * @param url - closeShift
     */
    private void loadurlclose(String url) {
        new AsyncTask<String, Void, ActiveDetails>() {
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

                // A null result skips the toast, the skipped-box refresh and the home refresh.
                if (result != null) {
                    new ToastClass().toast(context, result.Description);
                    // Only this exact message keeps the current box in the list. Any other
                    // description lets skippedbox remove the box at `position`.
                    if (result.Description.equals("Please check the pack position"))
                        skippedbox("Please check the pack position");
                    else
                        skippedbox("");

                    FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();

                    try {

                        // If frame_container holds no fragment, or a fragment other than
                        // Fragment_Home, the exception is swallowed and the refresh is skipped.
                        Fragment_Home fragment_home = (Fragment_Home) fragmentManager.findFragmentById(R.id.frame_container);
                        fragment_home.loadurl(false);
                    } catch (ClassCastException | NullPointerException e) {

                    }
                }
            }
        }.execute(url);
    }

    /**
     * getting skipped box
     */
    private void skippedbox(String message) {
        // Fetches the skipped boxes for the stored user and shop, then decides whether to reopen
        // the paging dialog.
        String url = "https://www.lottoshop.example/API/LAI2/ViewSkipedBox.aspx?" +
                "UserId=" + appPrefs.getData("UserId") +
                "&ShopId=" + appPrefs.getData("ShopId");
        System.out.println(url);
        new EmptyBox(context, url, new EmptyBox.EmptyBoxCheck() {
            @Override
            public void emptyboxcheck(ViewEmptyBox data) {

                if (data != null) {
                    // The first response is adopted as the working list. An empty first list
                    // returns to scanning.
                    if (viewEmptyBox == null) {
                        viewEmptyBox = data;
                        if (data.BoxList.size() != 0) {
                            closeshiftmanual(data.BoxList);
                        } else {
                            CloseBarcodeDetails.continuescaning.continuescaning(1);
                        }
                    } else {
                        // After the first round, the fresh `data` is not used and the cached list
                        // drives the flow.
                        if (viewEmptyBox.BoxList.size() != 0) {

                            if (message.equals("")) {
                                // An empty message means the close succeeded, so that box is
                                // dropped before the dialog reopens. Otherwise the same box is
                                // shown again.
                                viewEmptyBox.BoxList.remove(position);
                            }
                            closeshiftmanual(viewEmptyBox.BoxList);
                        } else {

                            CloseBarcodeDetails.continuescaning.continuescaning(1);
                        }
                    }

                }
            }
        }).execute();
    }

}
