/*
 * Shows the details of one shift-report row in a dialog and, after a second confirmation dialog,
 * sends a delete request for that row to the reports API. deletedetail fills the detail dialog
 * from homeDetails.ShiftData at the given position and wires its submit button to confirmdelete.
 * The confirmation's yes button builds the request URL from that same row plus the stored user and
 * shop ids, hands it to FullPackSoldout.loadurl, and closes both dialogs. The dialog field links
 * the two steps, so confirmdelete is only reached after deletedetail has created it.
 */
package com.torvelin.report;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.luttu.AppPrefes;
import com.torvelin.active.FullPackSoldout;
import com.torvelin.home.HomeDetails;
import com.torvelin.utils.GetCurrentDate;
import com.tortetra.lotery.R;

public class DeleteReport {

    Context context;
    AppPrefes appPrefs;

    /**
     * Holds the detail dialog so the confirmation's yes handler can close it as well; each
     * deletedetail call replaces it.
     */
    Dialog dialog;

    public DeleteReport(Context context) {
        this.context = context;
        // The "lai" preference store is where UserId, ShopId and the clr_font button colour are
        // read from.
        appPrefs = new AppPrefes(context, "lai");
    }

    /**
     * position must be a valid index into homeDetails.ShiftData, and every value shown and later
     * sent comes from that one row.
     */
    public void deletedetail(final HomeDetails homeDetails, final int position) {
        dialog = new Dialog(context, R.style.my_theme);
        dialog.setTitle("Delete Report");
        dialog.setContentView(R.layout.deletereport);

        TextView tv_box = (TextView) dialog.findViewById(R.id.tv_box);
        TextView tv_open_number = (TextView) dialog
                .findViewById(R.id.tv_open_number);
        TextView tv_close_number = (TextView) dialog
                .findViewById(R.id.tv_close_number);
        TextView tv_ticket_name = (TextView) dialog
                .findViewById(R.id.tv_ticket_name);

        TextView tv_ticket_id = (TextView) dialog.findViewById(R.id.tv_ticket_id);
        TextView tv_ticket_packno = (TextView) dialog.findViewById(R.id.tv_ticket_packno);


        Button bt_submit = (Button) dialog.findViewById(R.id.bt_submit);
        bt_submit.setTextColor(appPrefs.getIntData("clr_font"));
        tv_box.setText(homeDetails.ShiftData.get(position).Box);
        tv_open_number.setText(homeDetails.ShiftData.get(position).OpenNo);

        tv_close_number.setText(homeDetails.ShiftData.get(position).CloseNo);

        tv_ticket_name.setText(homeDetails.ShiftData.get(position).TicketName);
        tv_ticket_id.setText(homeDetails.ShiftData.get(position).TicketId);
        tv_ticket_packno.setText(homeDetails.ShiftData.get(position).PackNo);

        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit does not delete anything itself; it stacks the confirmation dialog on top
                // and leaves the detail dialog open.
                confirmdelete(position, homeDetails);
            }

        });
        dialog.show();
        GetCurrentDate.dialogset(dialog, context);
    }

    private void confirmdelete(final int position, final HomeDetails homeDetails) {
        final Dialog dialog1 = new Dialog(context, R.style.my_theme);
        // Outside touches are ignored so that only the yes or no button can close the
        // confirmation.
        dialog1.setCanceledOnTouchOutside(false);
        dialog1.setContentView(R.layout.doyousubmit);
        dialog1.setTitle("Delete Report");

        TextView textView = (TextView) dialog1.findViewById(R.id.textView1);
        textView.setText("Do you want to delete: " + homeDetails.ShiftData.get(position).TicketName + " ?");

        Button bt_yes = (Button) dialog1.findViewById(R.id.bt_yes);
        Button bt_no = (Button) dialog1.findViewById(R.id.bt_no);

        bt_yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FullPackSoldout fullPackSoldout = new FullPackSoldout(context);
                // Query values are joined by plain concatenation with no encoding, so each value
                // reaches the server exactly as stored.
                String url = "https://www.lotteryreports.example/API/LAI2/ReportFixDelete.aspx?" +
                        "ReportId=" + homeDetails.ShiftData.get(position).ReportId +
                        "&TicketInventoryId=" + homeDetails.ShiftData.get(position).TicketInventoryId +
                        "&TransactionId=" + homeDetails.ShiftData.get(position).TransactionId +
                        "&UserId=" + appPrefs.getData("UserId") +
                        "&ShopId=" + appPrefs.getData("ShopId") +
                        "&Date=" + GetCurrentDate.getcurrent();
                fullPackSoldout.loadurl(url);
                System.out.println(url);
                // Both dialogs are closed; without cancelling the detail dialog it would stay on
                // screen after the request was handed off.
                dialog.cancel();
                dialog1.cancel();
            }
        });
        bt_no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // No closes only the confirmation, so the detail dialog is still there and submit
                // can be pressed again.
                dialog1.cancel();
            }
        });
        dialog1.show();
        GetCurrentDate.dialogset(dialog1, context);
    }
}
