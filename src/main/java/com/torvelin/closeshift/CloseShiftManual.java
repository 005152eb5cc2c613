/*
 * Shows a dialog where the ticket id, pack number and pack position are typed by hand. Submit
 * needs all three fields filled, passes them to HomeActivity.setbarcode and then calls
 * checkoptions. The constructor registers this object as CloseShift.successCloseshift, so a
 * successful close reply cancels the dialog. Finish closes the dialog and resumes scanning through
 * CloseBarcodeDetails.continuescaning(1).
 */
package com.torvelin.closeshift;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.luttu.AppPrefes;
import com.torvelin.lotery.HomeActivity;
import com.torvelin.utils.GetCurrentDate;
import com.torvelin.utils.ToastClass;
import com.tortetra.lotery.R;

public class CloseShiftManual implements CloseShift.SuccessCloseshift {
    Context context;
    Dialog dialog;
    AppPrefes appPrefs;

    public CloseShiftManual(Context context) {
        this.context = context;
        // Replaces any earlier listener; only the newest CloseShiftManual gets success callbacks.
        CloseShift.successCloseshift = this;
        appPrefs = new AppPrefes(context, "lai");
    }

    public void closeshiftmanual() {

        dialog = new Dialog(context, R.style.my_theme);

        dialog.setTitle("Shift Closing in Progress");
        // The dialog is rebuilt on each call, and successcloseshift cancels the one from the
        // latest call.
        dialog.setContentView(R.layout.closeshiftmanual);
        final EditText edticketid = (EditText) dialog.findViewById(R.id.edticketid);
        final EditText edticketpacknumber = (EditText) dialog.findViewById(R.id.edticketpacknumber);

        final EditText edticketpackposition = (EditText) dialog.findViewById(R.id.edticketpackposition);

        Button bt_submit = (Button) dialog.findViewById(R.id.bt_submit);
        Button bt_finish_close_shift = (Button) dialog.findViewById(R.id.bt_finish_close_shift);

        bt_submit.setTextColor(appPrefs.getIntData("clr_font"));
        bt_finish_close_shift.setTextColor(appPrefs.getIntData("clr_font"));

        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Argument order does not matter; the fields only need to be non-empty.
                if (nullcheck(edticketpacknumber, edticketid, edticketpackposition)) {

                    HomeActivity homeActivity = (HomeActivity) context;
                    String ticketid = edticketid.getText().toString();
                    String packnumber = edticketpacknumber.getText().toString();
                    String packposition = edticketpackposition.getText().toString();
                    // The barcode fields are stored before checkoptions runs, which relies on
                    // them.
                    homeActivity.setbarcode(ticketid, packnumber, packposition);
                    homeActivity.checkoptions();
                } else {
                    toast("Complete all fields");
                }
            }
        });

        bt_finish_close_shift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();

                if (CloseBarcodeDetails.continuescaning != null)
                    CloseBarcodeDetails.continuescaning.continuescaning(1);
            }
        });

        dialog.show();
        GetCurrentDate.dialogset(dialog, context);
    }

    /**
     * toast method
     *
     * @param msg -    Toast message
     */
    private void toast(String msg) {
        new ToastClass().toast(context, msg);

    }

    /**
     * @param editTexts
     * @return - null check
     */
    private boolean nullcheck(EditText... editTexts) {

        // Stops at the first field whose text is exactly empty. A field holding only spaces still
        // counts as filled.
        boolean bool = true;

        for (int i = 0; i < editTexts.length; i++) {
            if (editTexts[i].getText().toString().equals("")) {

                bool = false;
                break;

            }
        }

        return bool;
    }

    @Override
    public void successcloseshift() {
        // Runs when CloseShift gets a reply that matches the success branches.
        dialog.cancel();
    }
}
