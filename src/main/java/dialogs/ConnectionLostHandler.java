/*
 * Shows a single "Connection Lost" message dialog whose Reconnect button either restarts the
 * socket or, when there is no network, brings Dashboard forward. The dialog lives in a static
 * field shared by every instance, so building a second handler while one is showing does nothing,
 * and dismissDialog can close it from anywhere. All work happens in the constructor, which posts
 * UI message 71 to the controller before building the dialog.
 */
package dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.WindowManager;

import com.welritia.ludo.Dashboard;
import com.welritia.ludo.PlayingScreen;
import com.welritia.superstarludo.R;

import listeners.DialogListener;

import org.json.JSONException;
import org.json.JSONObject;

import utils.AppConfig;
import utils.PreferenceManager;
import utils.SoundManager;

public class ConnectionLostHandler {

    AppConfig app = AppConfig.getInstance();

    /**
     * The Activity hosts the dialog and is the one that starts Dashboard; _msg becomes the body
     * text. A BadTokenException from showing on a window that is gone is swallowed, leaving no
     * dialog.
     */
    public ConnectionLostHandler(final Activity activity, String _msg) {
        String desc = _msg;
        try {
            if (!isDialogShowing()) {
                app.controller.sendUiMessage(71, "", false);
                if (dialog != null && dialog.isShowing()) {
                    dialog.hideDialog();
                }
                // The listener reads the static field at click time, so it acts on whichever
                // dialog is current then.
                dialog = new MessageDialog(activity, new DialogListener() {
                    @Override
                    public void onNegativeClick() {
                        // Dismissing leaves the connection state as it is; only a sound is played.
                        dialog.hideDialog();
                        SoundManager.playButtonClickSound();
                    }

                    @Override
                    public void onPositiveClick() {
                        SoundManager.playButtonClickSound();
                        // Reconnect first checks network state. When it is up and the socket is
                        // down, a waiting message (70) is shown and a reconnect starts, with
                        // needsRefresh set so the connect handler hides the message once connected.
                        PreferenceManager.isInternetReachableAsync().subscribe(flag -> {
                            if (flag) {
                                if (!app.controller.isSocketConnected()) {
                                    JSONObject msg = new JSONObject();
                                    try {
                                        msg.put("message", "Please wait..");
                                        app.controller.sendUiMessage(70, msg.toString(), true);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    app.controller.connectSocket();
                                    app.needsRefresh = true;
                                    app.controller.isDisconnectByUser = false;
                                }
                            } else {
                                // With no network the game is left: PlayingScreen gets message
                                // 1074 if its handler exists, the connector's table is cleared,
                                // and Dashboard is brought forward with CLEAR_TOP.
                                if (PlayingScreen.gameHandler != null) {
                                    Message message = new Message();
                                    message.what = 1074;
                                    PlayingScreen.gameHandler.sendMessage(message);
                                }

                                PreferenceManager.spareFlagC = false;
                                PreferenceManager.spareFlagD = false;

                                app.connector.setTableState(null);
                                Intent intent = new Intent(activity, Dashboard.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                activity.startActivity(intent);
                                activity.overridePendingTransition(R.anim.in_from_right, 0);
                            }
                            // Runs for every result, including network up with the socket already
                            // connected, where nothing else happens.
                            dialog.hideDialog();
                        });
                    }
                });
                // Shown before setContent because MessageDialog creates its views on first show
                // and setContent skips views that are still null; the reverse order would leave
                // the dialog blank.
                dialog.showDialog();
                dialog.setContent("Connection Lost", desc, "Reconnect", null);
            }
        } catch (WindowManager.BadTokenException e) {}
    }

    /**
     * Stays referenced after dismissal until a new dialog replaces it.
     */
    public static MessageDialog dialog;

    public static void dismissDialog() {
        if (isDialogShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Returns false when no dialog has been built yet.
     */
    private static boolean isDialogShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }
}
