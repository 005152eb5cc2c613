/*
 * Sends a shift-finish request, given as a full URL, on a background task and parses the reply as
 * InventryStatus. On a non-null reply it toasts the Description and asks the Fragment_Home in
 * frame_container to reload with false. Diashow is called before the request and Diacancel after
 * it.
 */
package com.torvelin.closeshift;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.google.gson.Gson;
import com.luttu.AppPrefes;
import com.luttu.Main;
import com.torvelin.home.Fragment_Home;
import com.torvelin.updateinventory.InventryStatus;
import com.torvelin.utils.GsonClass;
import com.torvelin.utils.ToastClass;
import com.tortetra.lotery.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class Closefinishurl {
    private Context context;
    private AppPrefes appPrefs;

    public Closefinishurl(Context context) {
        this.context = context;
        appPrefs = new AppPrefes(context, "lai");
    }

    public void loadurl(String url) {


        new AsyncTask<String, Void, InventryStatus>() {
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

                // A null reply means no stream or no parse result, so there is no toast and no
                // refresh.
                if (result != null) {
                    toast(result.Description);
                    // Only a ClassCastException is caught, for when frame_container holds another
                    // fragment type.
                    try {
                        FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();

                        Fragment_Home fragment_home = (Fragment_Home) fragmentManager.findFragmentById(R.id.frame_container);
                        fragment_home.loadurl(false);
                    } catch (ClassCastException e) {

                    }
                }


            }
        }.execute(url);
    }

    /**
     * Blocking; called only from doInBackground. Closes the reader after parsing and returns null
     * when no stream is obtained.
     */
    private InventryStatus loadlink(String url) {
        GsonClass gsonClass = new GsonClass(context);
        InputStream source = gsonClass.retrieveStream(url);

        Gson gson = new Gson();

        InventryStatus status = null;

        if (source != null) {

            Reader reader = new InputStreamReader(source);

            status = gson.fromJson(reader, InventryStatus.class);
            try { reader.close(); } catch (IOException e) { }


        } else {
            System.out.println("---- nulll");
        }

        return status;
    }

    private void toast(String msg) {
        new ToastClass().toast(context, msg);

    }
}
