/*
 * Fetches the skipped-box list from the URL it is given, off the UI thread, and parses it as
 * ViewEmptyBox. It calls Diashow before the request and Diacancel afterwards. The result goes to
 * the EmptyBoxCheck callback on the UI thread. Each instance holds one URL and one callback, so
 * callers create a new one for each fetch and call execute.
 */
package com.torvelin.closeshift;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.luttu.Main;
import com.torvelin.utils.GsonClass;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class EmptyBox extends AsyncTask<Void, Void, ViewEmptyBox> {

    Context context;
    String url;
    Main main;
    EmptyBox.EmptyBoxCheck check;

    public EmptyBox(Context activity, String url, EmptyBox.EmptyBoxCheck emptyBoxCheck) {

        this.url = url;
        check = emptyBoxCheck;
        context = activity;
        main = new Main(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        main.Diashow();
    }

    @Override
    protected ViewEmptyBox doInBackground(Void... params) {

        return loadlink(url);
    }

    @Override
    protected void onPostExecute(ViewEmptyBox result) {
        super.onPostExecute(result);

        main.Diacancel();

        // On a null result the callback is never called, so a flow waiting on it stops here
        // silently.
        if (result != null) {
            check.emptyboxcheck(result);
        }


    }

    /**
     * @param url
     * @return ViewEmptyBox - skipped box list
     */
    private ViewEmptyBox loadlink(String url) {
        // Returns null when no stream is obtained; otherwise closes the reader after parsing.
        GsonClass gsonClass = new GsonClass(context);
        InputStream source = gsonClass.retrieveStream(url);

        Gson gson = new Gson();

        ViewEmptyBox viewEmptyBox = null;


        if (source != null) {

            Reader reader = new InputStreamReader(source);
            viewEmptyBox = gson.fromJson(reader, ViewEmptyBox.class);
            try { reader.close(); } catch (IOException e) { }


        }

        return viewEmptyBox;
    }

    /**
     * callback for the skipped box result
     */
    public interface EmptyBoxCheck {
        void emptyboxcheck(ViewEmptyBox viewEmptyBox);
    }
}
