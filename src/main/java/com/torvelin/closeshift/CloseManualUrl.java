/*
 * Holds a context and an AppPrefes opened under the same "lai" name as the sibling classes.
 */
package com.torvelin.closeshift;

import android.content.Context;

import com.luttu.AppPrefes;

public class CloseManualUrl {

    Context context;
    AppPrefes appPrefs;

    public CloseManualUrl(Context context) {
        this.context = context;
        appPrefs = new AppPrefes(context, "lai");
    }
}
