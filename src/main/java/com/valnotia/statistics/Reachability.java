/*
 * Reports the device's active connection as "Offline", "Wifi" or "WWAN", based on the active
 * network's type name from the system connectivity service.
 */
package com.valnotia.statistics;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Reachability {
    private Context context;
    private NetworkInfo network;
    public String availableNetwork;

    public Reachability(Activity activity) {
        context = activity.getApplicationContext();

    }

    public String getConType() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        network = cm.getActiveNetworkInfo();
        // This default stays for no active network or any other type name; "WIFI" must match
        // exactly, while "mobile" ignores case.
        availableNetwork = "Offline";
        if (network != null) {
            String type = network.getTypeName();
            if (type.equals("WIFI")) {
                availableNetwork = "Wifi";
            } else if (type.equalsIgnoreCase("mobile")) {
                availableNetwork = "WWAN";
            }
        }

        return availableNetwork;
    }
}
