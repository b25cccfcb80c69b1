/*
 * Tells whether the device is online before the banner list is fetched. One instance serves the
 * whole app.
 */
package com.lorvanix.krishnaphotosuit.addicon;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class PFPE_AppStatusBanner {
    private static PFPE_AppStatusBanner instance;

    public static PFPE_AppStatusBanner getInstance(Context context) {
        if (instance == null) {
            instance = new PFPE_AppStatusBanner();
        }
        return instance;
    }

    /**
     * True when there is an active network and it is connected.
     */
    public boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
