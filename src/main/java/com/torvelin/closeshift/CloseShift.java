/*
 * Sends a close-shift request on a background task and routes the reply by its Description text.
 * The exact text "Update Inventory " ends the flow after the toast. "Please Active This Ticket"
 * makes HomeActivity check the ticket through GetTicketInfo, then notifies the listener. "Ticket
 * is Soldout/Returned " asks HomeActivity to repeat the closing prompt. Any other reply carrying
 * OldTicketInfo notifies the listener and passes the ticket to CloseBarcodeDetails.closeshift. The
 * listener is the static successCloseshift, which CloseShiftManual sets in its constructor.
 */
package com.torvelin.closeshift;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.luttu.AppPrefes;
import com.luttu.Main;
import com.torvelin.active.ActiveDetails;
import com.torvelin.lotery.HomeActivity;
import com.torvelin.utils.GsonClass;
import com.torvelin.utils.ToastClass;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class CloseShift {

    /**
     * Static and shared, so whichever object assigned it last receives every success notification.
     */
    public static SuccessCloseshift successCloseshift;
    Context context;
    AppPrefes appPrefs;

    public CloseShift(Context context) {
        this.context = context;

        appPrefs = new AppPrefes(context, "lai");
    }

    /**
     * @param url     - close shift url
     * @param PackNumber
     * @param TicketId
     */

    public void closeshifturl(final String url, final String PackNumber, final String TicketId) {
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

                // Diacancel runs before the null check, so it pairs with Diashow whatever the
                // reply.
                main.Diacancel();

                if (result != null) {

                    toast(result.Description);
                    System.out.println(result.Description);
                    // Exact comparison: the trailing space is part of the expected text, unlike
                    // the contains checks below.
                    if (!result.Description.equals("Update Inventory ")) {

                        if (result.Description.contains("Please Active This Ticket")) {
                            // Built from the TicketId argument and the stored user and shop ids,
                            // not from the reply.
                            String url = "https://www.lottoshop.example/API/LAI2/GetTicketInfo.aspx?" +
                                    "TicketId=" + TicketId
                                    + "&UserId=" + appPrefs.getData("UserId")
                                    + "&ShopId=" + appPrefs.getData("ShopId");

                            System.out.println("url" + url);

                            HomeActivity homeActivity = (HomeActivity) context;


                            homeActivity.checkinventryactive(url);
                            if (successCloseshift != null)
                                successCloseshift.successcloseshift();
                        } else if (result.Description.contains("Ticket is Soldout/Returned ")) {

                            HomeActivity homeActivity = (HomeActivity) context;
                            homeActivity.repete("Shift Closing in Progress");
                        } else if (result.OldTicketInfo != null) {

                            if (successCloseshift != null)
                                successCloseshift.successcloseshift();
                            CloseBarcodeDetails closeBarcodeDetails = new CloseBarcodeDetails(context);
                            closeBarcodeDetails.closeshift(result.OldTicketInfo);


                        }
                    }

                }
            }
        }.execute(url);
    }

    /**
     * toast method
     *
     * @param msg -  Toast message
     */
    private void toast(String msg) {
        new ToastClass().toast(context, msg);

    }

    /**
     * @param url
     * @return ActiveDetails
     */
    private ActiveDetails loadlink(String url) {
        // Blocking fetch, called only from doInBackground. Returns null when no stream is
        // obtained.
        GsonClass gsonClass = new GsonClass(context);
        InputStream source = gsonClass.retrieveStream(url);
        Gson gson = new Gson();

        ActiveDetails activeDetails = null;

        if (source != null) {

            Reader reader = new InputStreamReader(source);

            activeDetails = gson.fromJson(reader, ActiveDetails.class);
        }

        return activeDetails;
    }

    public interface SuccessCloseshift {
        public void successcloseshift();
    }

}
