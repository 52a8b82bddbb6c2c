/*
 * NetworkCallback that keeps the ConnectivityManager it is given and uses it to bind the process
 * when a network is reported available.
 */
package c.f.a.c.network;

import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;

public final class NetworkBinder extends ConnectivityManager.NetworkCallback {

    public final ConnectivityManager connectivityManager;

    public NetworkBinder(ConnectivityManager connectivityManager) {
        this.connectivityManager = connectivityManager;
    }

    // Route the whole process's traffic over the network that became available.
    @Override
    public void onAvailable(Network network) {
        // API 23 and later use the instance method, API 21–22 use the static one, and below 21
        // nothing is bound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            connectivityManager.bindProcessToNetwork(network);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager.setProcessDefaultNetwork(network);
        }
    }
}
