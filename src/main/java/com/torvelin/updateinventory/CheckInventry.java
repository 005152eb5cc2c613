/*
 * Fetches a ticket's inventory details in the background and passes them to a caller's callback on
 * the UI thread. The constructor stores the URL and callback. execute() then calls main.Diashow,
 * downloads and parses on the worker thread in inventrydetail, and finally calls main.Diacancel
 * and the callback. The callback fires only with a non-null list, so a failed request or an empty
 * body never reaches it.
 */
package com.torvelin.updateinventory;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.luttu.Main;
import com.torvelin.utils.GsonClass;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

public class CheckInventry extends AsyncTask<Void, Void, List<CheckInventryDetail.InventryDetail>> {
    Main main;
    String url;
    Context context;
    InventryCheck check;

    /**
     * Receives the parsed TicketInfo list. It is never called with null, but the list may be
     * empty.
     */
    public interface InventryCheck {
        public void inventrycheck(List<CheckInventryDetail.InventryDetail> detail);
    }

    public CheckInventry(Context activity, String url, InventryCheck inventryCheck) {
        super();
        this.url = url;
        this.check = inventryCheck;
        context = activity;
        main = new Main(activity);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        main.Diashow();
    }

    @Override
    protected List<CheckInventryDetail.InventryDetail> doInBackground(Void... params) {
        return inventrydetail(url);
    }

    @Override
    protected void onPostExecute(List<CheckInventryDetail.InventryDetail> result) {
        super.onPostExecute(result);
        // Diacancel runs before the null check, so it is paired with Diashow whether or not a
        // result came back.
        main.Diacancel();
        if (result != null) {
            check.inventrycheck(result);
        }

    }

    /**
     * Runs on the worker thread. Returns null when retrieveStream gives no stream or an empty body.
     */
    private List<CheckInventryDetail.InventryDetail> inventrydetail(String url) {
        GsonClass gsonClass = new GsonClass(context);
        List<CheckInventryDetail.InventryDetail> status = null;
        InputStream inputStream = gsonClass.retrieveStream(url);
        if (inputStream == null) {
            return status;
        }
        Gson gson = new Gson();
        Reader reader = new InputStreamReader(inputStream);
        CheckInventryDetail detail = gson.fromJson(reader, CheckInventryDetail.class);
        // Gson leaves fields null for keys missing from the JSON, so this can be null; an empty
        // body gives no detail at all.
        return detail == null ? status : detail.TicketInfo;
    }
}
