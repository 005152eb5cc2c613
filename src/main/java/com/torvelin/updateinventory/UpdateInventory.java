/*
 * Shows a form for adding a ticket pack to inventory and sends it to the UpdateInventory endpoint.
 * showinventry fills the form from a lookup list and wires the listeners. The form then waits for
 * the submit button or, in the auto-submit setup, starts a short timerclock that submits on its
 * own. In Manual scanning mode, typing a ticket id runs CheckInventry to fill name, value, max
 * number and expiry. curdate, ed_date, ck_never_expire, edminno and countDownTimer are shared by
 * showinventry, the listeners and the callbacks. Submits run on an AsyncTask and toast the
 * server's Description.
 */
package com.torvelin.updateinventory;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.luttu.AppPrefes;
import com.luttu.Main;
import com.torvelin.active.ActiveManual;
import com.torvelin.lotery.HomeActivity;
import com.torvelin.report.DatePickerDialogFragmentReport;
import com.torvelin.utils.GetCurrentDate;
import com.torvelin.utils.GsonClass;
import com.torvelin.utils.ToastClass;
import com.tortetra.lotery.R;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Calendar;
import java.util.List;

public class UpdateInventory {
    /**
     * Set by showinventry. The request URLs read the ticket id field rather than this field.
     */
    String TicketId;
    Context context;
    AppPrefes appPrefs;
    private CheckBox ck_never_expire;
    private EditText ed_date;
    protected String curdate;

    /**
     * The context must be a HomeActivity, because submit casts it to one and the date picker needs
     * a FragmentActivity.
     */
    public UpdateInventory(Context context) {
        super();
        this.context = context;
        appPrefs = new AppPrefes(context, "lai");
    }

    /**
     * A null list leaves only the pack number and ticket id filled. An empty list plays sound. A
     * non-empty list autofills from its first entry.
     */
    public void showinventry(List<CheckInventryDetail.InventryDetail> Inventrydetail, String PackNumber,
                              String TicketId) {
        // curdate is sent as ExpDate. It starts as today, is replaced by a picked or looked-up
        // date, and is cleared by never-expire.
        curdate = GetCurrentDate.getcurrent();
        this.TicketId = TicketId;
        final Dialog dialog = new Dialog(context, R.style.my_theme);
        dialog.setTitle("Update Inventory in Progress");
        dialog.setContentView(R.layout.updateinventory_manual);

        final EditText edticketname = (EditText) dialog.findViewById(R.id.edticketname);
        final EditText edticketpacknumber = (EditText) dialog.findViewById(R.id.edticketpacknumber);
        final EditText edticketid = (EditText) dialog.findViewById(R.id.edticketid);
        final EditText edvalue = (EditText) dialog.findViewById(R.id.edvalue);
        // edminno is a field rather than a local because settext and the value watcher also write
        // it.
        edminno = (EditText) dialog.findViewById(R.id.edminno);
        ck_never_expire = (CheckBox) dialog.findViewById(R.id.ck_never_expire);
        final EditText edmaxno = (EditText) dialog.findViewById(R.id.edmaxno);
        final Button bt_submit = (Button) dialog.findViewById(R.id.bt_submit);
        bt_submit.setTextColor(appPrefs.getIntData("clr_font"));
        // This runs before the value watcher is attached, so it does not trigger the max number
        // calculation. A lone "$" counts as empty for nullcheck.
        edvalue.setText("$");
        edticketpacknumber.setText(PackNumber);
        edticketid.setText(TicketId);
        if (Inventrydetail != null) {
            if (Inventrydetail.size() == 0) {
                GetCurrentDate.sound(context);
            } else {
                // settext also runs before the watchers are attached, so the server's MaxNo is
                // kept rather than recomputed from Value.
                settext(Inventrydetail, edticketname, edvalue, edmaxno);
                // Auto-submit needs all of the following: a scanning mode other than Manual,
                // options equal to update_inventry, an updatemode other than AutoMatic, and every
                // field filled. Otherwise the user submits by hand.
                if (!appPrefs.getData("scaningmode").equals("Manual")) {
                    if (appPrefs.getData("options").equals("update_inventry")) {
                        System.out.println("---1 true" + appPrefs.getData("updatemode"));
                        if (!appPrefs.getData("updatemode").equals("AutoMatic")) {
                            if (nullcheck(edticketname, edticketpacknumber, edticketid, edvalue, edminno, edmaxno)) {
                                // The submit button stays hidden while the timer runs. Tapping
                                // lien cancels the timer and shows the button again.
                                bt_submit.setVisibility(View.GONE);
                                // Unlike the manual submit URL, this one carries no ExpDate
                                // parameter.
                                String url = "https://www.lotteryapi.example/API/LAI2/UpdateInventory.aspx?TicketId="
                                        + gettext(edticketid) + "&PackNo=" + gettext(edticketpacknumber) + "&TicketName="
                                        + gettext(edticketname) + "&Maxno=" + gettext(edmaxno) + "&Value="
                                        + gettext(edvalue).replace("$", "") + "&UserId=" + appPrefs.getData("UserId")
                                        + "&ShopId=" + appPrefs.getData("ShopId") + "&Date="
                                        + GetCurrentDate.getcurrent() + "%20" + GetCurrentDate.gettime();
                                // A 500 ms countdown: onFinish submits after half a second unless
                                // lien is tapped first.
                                countDownTimer = new timerclock(500, 1000, url, dialog);
                                countDownTimer.start();
                            }
                        }
                    }
                }

            }

        }
        LinearLayout lien = (LinearLayout) dialog.findViewById(R.id.lien);
        lien.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancelling before onFinish stops the auto-submit and hands control back to the
                // submit button.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    bt_submit.setVisibility(View.VISIBLE);
                }

            }
        });
        edvalue.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Any edit to the value resets the min number to 000.
                    edminno.setText("000");
                    edvalue.setSelection(edvalue.getText().length());
                    // Re-adding the "$" through setText re-enters this watcher with the prefixed
                    // text.
                    if (!edvalue.getText().toString().contains("$")) {
                        edvalue.setText("$" + edvalue.getText().toString());
                    }
                    if (!s.toString().replace("$", "").equals("")) {
                        // Max number is 300 divided by the dollar value, minus one, in integer
                        // arithmetic. "$5" gives 300/5-1 = 59, and "$7" gives 42-1 = 41. A zero or
                        // non-numeric value throws, and the catch leaves edmaxno unchanged.
                        int total = Integer.parseInt(s.toString().replace("$", ""));
                        total = 300 / total - 1;
                        edmaxno.setText(Integer.toString(total));
                    } else {
                        // A value that is only "$" shows 299.
                        edmaxno.setText("299");
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // In Manual scanning mode an editor action looks up the typed id. Returning false lets the
        // default action run as well.
        edticketid.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (appPrefs.getData("scaningmode").equals("Manual")) {
                    String url = "https://www.lotteryapi.example/API/LAI2/GetTicketInfo.aspx?TicketId="
                            + edticketid.getText().toString()
                            + "&UserId=" + appPrefs.getData("UserId")
                            + "&ShopId=" + appPrefs.getData("ShopId");
                    checkinventry(url, edticketname, edvalue, edmaxno);
                }
                return false;
            }
        });
        edticketid.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (appPrefs.getData("scaningmode").equals("Manual")) {
                    // Each change at four or more characters starts a new lookup, so typing an
                    // 8-character id one key at a time issues five requests, each in its own
                    // CheckInventry task.
                    if (s.toString().length() >= 4) {
                        String url = "https://www.lotteryapi.example/API/LAI2/GetTicketInfo.aspx?TicketId="
                                + s.toString() + "&UserId=" + appPrefs.getData("UserId") + "&ShopId="
                                + appPrefs.getData("ShopId");
                        System.out.println(url);
                        checkinventry(url, edticketname, edvalue, edmaxno);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ed_date = (EditText) dialog.findViewById(R.id.edexpiry_date);
        ed_date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // After a lookup the checkbox is made unclickable, so from then on the picker
                // stays closed.
                if (!ck_never_expire.isChecked() && ck_never_expire.isClickable()) {
                    showDatePicker();
                }
            }
        });
        bt_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (nullcheck(edticketname, edticketpacknumber, edticketid, edvalue, edminno, edmaxno)) {

                    if (ck_never_expire.isChecked()) {
                        curdate = "";
                    }
                    // gettext percent-encodes each value. Value has its "$" removed.
                    String url = "https://www.lotteryapi.example/API/LAI2/UpdateInventory.aspx?TicketId="
                            + gettext(edticketid) + "&PackNo=" + gettext(edticketpacknumber) + "&TicketName="
                            + gettext(edticketname) + "&Maxno=" + gettext(edmaxno) + "&Value="
                            + gettext(edvalue).replace("$", "") + "&UserId=" + appPrefs.getData("UserId")
                            + "&ShopId=" + appPrefs.getData("ShopId") + "&Date=" + GetCurrentDate.getcurrent() + "%20"
                            + GetCurrentDate.gettime() + "&ExpDate="
                            + curdate;
                    System.out.println("url" + url);
                    // loadurl returns at once, so the dialog below is cancelled while the request
                    // is still in flight and the toast arrives later.
                    loadurl(url);
                    // If context is not a HomeActivity this throws ClassCastException, after the
                    // request has already started.
                    HomeActivity homeActivity = (HomeActivity) context;
                    if (appPrefs.getData("options").equals("update_inventry")) {
                        System.out.println("update_inventry");
                        homeActivity.repetupdate("Update Inventory in Progress");
                    }
                    // changeName is a static hook on ActiveManual and is called only when it has
                    // been set.
                    if (ActiveManual.changeName != null) {
                        // The name is passed as typed. The value still has its "$" and is
                        // percent-encoded.
                        ActiveManual.changeName.changename(edticketname.getText().toString(), gettext(edvalue));
                    }

                    dialog.cancel();
                } else {
                    toast("Complete all fields");
                }
            }
        });
        dialog.show();
        GetCurrentDate.dialogset(dialog, context);
    }

    /**
     * Every showDatePicker call shares this callback, which writes into the current ed_date and
     * curdate fields.
     */
    DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // monthOfYear is zero-based, hence +1. Sent as year/month/day, shown as month/day/year.
            String rdate = (monthOfYear + 1) + "/" + dayOfMonth + "/" + year;
            curdate = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;
            ed_date.setText(rdate);
        }
    };

    /**
     * Presets the picker to today through year, month and day arguments. The month stays
     * zero-based as Calendar gives it, which matches the +1 in ondate.
     */
    private void showDatePicker() {
        DatePickerDialogFragmentReport date = new DatePickerDialogFragmentReport();
        /**
         * Set Up Current Date Into dialog
         */
        Calendar calender = Calendar.getInstance();
        Bundle args = new Bundle();
        args.putInt("year", calender.get(Calendar.YEAR));
        args.putInt("month", calender.get(Calendar.MONTH));
        args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
        date.setArguments(args);
        /**
         * Set Call back to capture selected date
         */
        date.setCallBack(ondate);
        date.show(((FragmentActivity) context).getSupportFragmentManager(), "Date Picker");
    }

    /**
     * Copies the first entry's name, value and max number into the form, so details must be
     * non-empty, as both callers check. edvalue is written before edmaxno, so the server's MaxNo
     * overwrites any max number the attached value watcher computes.
     */
    private void settext(List<CheckInventryDetail.InventryDetail> details, EditText edticketname,
                         EditText edvalue, EditText edmaxno) {
        edticketname.setText(details.get(0).TicketName);
        edvalue.setText("$" + details.get(0).Value);
        edmaxno.setText(details.get(0).MaxNo);
        edminno.setText("000");
    }

    /**
     * settext and the value watcher both reset this to 000, and nullcheck reads it.
     */
    EditText edminno;

    /**
     * True only when no field is empty; a lone "$" counts as empty. Whitespace counts as filled,
     * and zero fields gives true.
     */
    private boolean nullcheck(EditText... ed) {
        boolean bl = true;

        for (int i = 0; i < ed.length; i++) {
            if (ed[i].getText().toString().replace("$", "").equals("")) {
                bl = false;
                break;
            }
        }
        return bl;

    }

    /**
     * Percent-encodes the text for a query value; "$" stays, so Value can drop it.
     */
    private String gettext(EditText editTexts) {
        return Uri.encode(editTexts.getText().toString(), "$");

    }

    /**
     * Runs on the worker thread. Returns null when there is no stream; otherwise returns Gson's
     * parse of the reply, which is null for an empty body. A null result makes loadurl skip the
     * toast.
     */
    private InventryStatus loadlink(String url) {

        GsonClass gsonClass = new GsonClass(context);
        InputStream inputStream = gsonClass.retrieveStream(url);
        if (inputStream == null) {
            return null;
        }
        Gson gson = new Gson();
        Reader reader = new InputStreamReader(inputStream);
        return gson.fromJson(reader, InventryStatus.class);
    }

    /**
     * Holds the last auto-submit timer so the lien tap can cancel it. It is set only in the
     * auto-submit branch.
     */
    timerclock countDownTimer;

    /**
     * Delays an automatic submit. onFinish does what the submit button does, minus the
     * never-expire handling, the ExpDate parameter and the changeName call.
     */
    public class timerclock extends CountDownTimer {
        String url;
        Dialog dialog;

        public timerclock(long millisInFuture, long countDownInterval, String url, Dialog dialog) {
            super(millisInFuture, countDownInterval);
            this.url = url;
            System.out.println("url " + url);
            this.dialog = dialog;
        }

        @Override
        public void onFinish() {
            // url is fixed when the timer is built, so edits made during the countdown are not
            // sent.
            loadurl(url);
            HomeActivity homeActivity = (HomeActivity) context;
            if (appPrefs.getData("options").equals("update_inventry")) {
                System.out.println("update_inventry");
                homeActivity.repetupdate("Update Inventory in Progress");
            }
            dialog.cancel();

        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }

    /**
     * Each call builds a new one-shot AsyncTask. A toast of the Description appears only for a
     * non-null reply.
     */
    private void loadurl(String link) {
        AsyncTask<String, Void, InventryStatus> async = new AsyncTask<String, Void, InventryStatus>() {
            Main main = new Main(context);

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                main.Diashow();
            }

            @Override
            protected InventryStatus doInBackground(String... params) {
                return loadlink(params[0]);
            }

            @Override
            protected void onPostExecute(InventryStatus result) {
                super.onPostExecute(result);
                main.Diacancel();
                if (result != null) {
                    toast(result.Description);
                }
            }
        };
        async.execute(link);
    }

    private void toast(String msg) {
        new ToastClass().toast(context, msg);
    }

    /**
     * Looks up ticket info and, when the list is non-empty, fills the expiry and the form from its
     * first entry. The callback always gets a non-null list because CheckInventry skips null
     * results.
     */
    private void checkinventry(String url, final EditText edticketname, final EditText edvalue, final EditText edmaxno) {
        new CheckInventry(context, url, new CheckInventry.InventryCheck() {
            @Override
            public void inventrycheck(List<CheckInventryDetail.InventryDetail> bdetails) {
                System.out.println("result  " + bdetails.size());
                if (bdetails.size() != 0) {
                    // A non-empty ExpDate fills the date, becomes curdate and leaves never-expire
                    // unchecked. An empty one checks never-expire. In both cases the checkbox is
                    // locked, so the user cannot change the looked-up expiry state.
                    ed_date.setText(bdetails.get(0).ExpDate);
                    curdate = bdetails.get(0).ExpDate;
                    ed_date.setClickable(true);
                    ck_never_expire.setChecked(false);
                    ck_never_expire.setClickable(false);
                    if (bdetails.get(0).ExpDate.equals("")) {
                        ed_date.setClickable(false);
                        ck_never_expire.setChecked(true);
                        ck_never_expire.setClickable(false);
                    }
                    settext(bdetails, edticketname, edvalue, edmaxno);
                }
            }
        }).execute();
    }

    /**
     * Receiver for the name and value passed after a manual submit, reached through
     * ActiveManual.changeName.
     */
    public interface ChangeName {
        public void changename(String name, String value);
    }
}
