package utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reconnects the game socket when the device gets a network connection back, unless the user
 * disconnected on purpose.
 */
public class NetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager counts as no network.
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        ConnectionManager controller = AppConfig.getInstance().controller;
        // Broadcasts that come while the socket is already up, or after the user disconnected, do
        // nothing.
        if (network != null && network.isConnected() && !controller.isSocketConnected() && !controller.isDisconnectByUser) {
            controller.connectSocket();
        }
    }
}
