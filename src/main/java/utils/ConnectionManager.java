/*
 * Keeps one socket.io connection to the game server and turns its encrypted replies into Android
 * Handler messages for whichever screen is active. Outgoing requests go through sendEvent, which
 * wraps an event name and data in JSON, AES-encrypts it, Base64-encodes it and emits it on "req".
 * Replies arrive on "res" and pass through onEncryptedMessage, dispatchMessage and dispatchEvent,
 * which update shared AppConfig state and forward the payload, mostly through sendUiMessage to the
 * static eventHandler. On connect it signs the user in and starts a 5-second "hb" loop and a
 * 600-second idle timer. On an unplanned disconnect it runs startReconnectLoop, while idle
 * timeouts, maintenance and forced logouts set flags that skip reconnection; several one-second
 * java.util.Timer countdowns report each tick to screens by message.
 */
package utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritia.ludo.Activity_AvatarSelection;
import com.welritia.ludo.Activity_HourlyBonus;
import com.welritia.ludo.Chips_History;
import com.welritia.ludo.Dashboard;
import com.welritia.ludo.MultiplayerLoginActivity;
import com.welritia.ludo.PlayingScreen;
import com.welritia.ludo.PlayingScreenGroupMode;
import com.welritia.ludo.PlayingScreenIsto;
import com.welritia.ludo.SelectRoom;
import com.welritia.superstarludo.R;
import com.facebook.login.LoginManager;

import io.socket.client.IO;
import io.socket.client.Socket;

import game.UserSession;

import dialogs.ConnectionLostHandler;
import dialogs.MessageDialog;

import io.socket.emitter.Emitter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import media.AdManager2;

import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("Convert2Lambda")
public class ConnectionManager {

    private final String TAG = ConnectionManager.class.getSimpleName();
    /**
     * Both are set to true only by the idle timer just before it disconnects, and reset to false
     * on the next connect; the disconnect handler reads them to skip reconnection and to show the
     * inactivity dialog.
     */
    public boolean sessionOpen = false, ideal = false;
    /**
     * Seconds left before the idle timer drops the connection; startIdleTimer resets it to 600 and
     * its task decrements it once a second.
     */
    public long idleTimer = 600;
    /**
     * While true, a disconnect takes the no-reconnect branch; set by the maintenance countdown and
     * by "NCC", and cleared again on every connect and in the reconnect branch.
     */
    public boolean isDisconnectByUser = false;
    /**
     * -1 means no pending login type; check_user_valid reads the controller's copy, forwards type1
     * or type2 as "ltype" to the Dashboard, then puts it back to -1 so it is acted on once.
     */
    public int loginTime = -1;
    /**
     * The only two loginTime values that check_user_valid copies into the "ltype" field; any other
     * non -1 value sends an empty JSON object.
     */
    public int type1 = 1, type2 = 2;
    AppConfig appState;
    public Context context;
    public Activity activity;
    /**
     * Handler of the screen currently receiving UI messages; static so every screen can swap it in
     * with setEventHandler, and sendUiMessage silently drops messages while it is null.
     */
    public static Handler eventHandler;
    String dialogMessage;
    /**
     * Hourly-bonus countdown started by startMagicTimer; cancelled on disconnect and when an "SP"
     * reply arrives.
     */
    private Timer magicTimer;
    private Timer videoTimer;
    // maintenance values
    public long remainingMaintenanceTime = 0;
    /**
     * Set from "RemoveAfter" in an "Mmn" reply; only used to derive maintenanceTimerOffset.
     */
    public long maintenanceEndingTime = 0;
    /**
     * RemoveAfter minus StartAfter from the "Mmn" reply, e.g. 900 - 300 = 600;
     * startMaintenanceScreenTimer decrements it once a second after maintenance begins.
     */
    public long maintenanceTimerOffset = 0;
    /**
     * Set to true when the maintenance countdown starts; nothing in this class clears it.
     */
    public boolean isMaintenance = false;

    /**
     * Replaces the target of every sendUiMessage call; a screen that does not register keeps
     * receiving nothing while the previous screen's handler stays in place.
     */
    public static void setEventHandler(Handler handler) {
        eventHandler = handler;
    }

    /**
     * Holds the shared AppConfig, which supplies the key, IV, screen size, fonts and the session
     * state that replies update.
     */
    public ConnectionManager(AppConfig app) {
        this.appState = app;
    }

    /**
     * Static, so the last decrypted reply is shared by every instance and overwritten by each new
     * message.
     */
    static byte[] decrypted_message_bytes;
    static String decrypted_message;

    /**
     * UTF-8 bytes of appState.encryptionKey, recomputed before every decryption.
     */
    static byte[] encryption_key_bytes;

    /**
     * Pads a non-negative number to at least two digits: 0 gives "00", 7 gives "07", 42 stays "42"
     * and 125 stays "125".
     */
    private String twoDigitsOnlyForTime(int time) {
        String res;
        if (time == 0) {
            res = "00";
        } else {
            // Integer division by 10 is zero exactly for single-digit values, which are the only
            // ones that need a leading zero.
            if (time / 10 == 0) {
                res = "0" + time;
            } else {
                res = String.valueOf(time);
            }
        }
        return res;
    }

    /**
     * Method to check user valid or not.
     */
    private void check_user_valid() {
        // Picks one sign-in path after a connect: a pending login type goes to the Dashboard, no
        // Firebase id means a guest "SP" request, otherwise a Facebook "SP" request; it then asks
        // for "GACM" and "OPS" data when those are still missing.
        Logger.log(TAG, "Check User Valid Or Not Called");
        // A pending login type takes priority; no "SP" request is made on this path.
        if (appState.controller.loginTime != -1) {
            JSONObject json = new JSONObject();
            if (appState.controller.loginTime == type1) {
                try {
                    json.put("ltype", type1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (appState.controller.loginTime == type2) {
                try {
                    json.put("ltype", type2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Without a Dashboard handler the message is dropped, but loginTime is still reset
            // below, so the login type is lost.
            if (Dashboard.mainHandler != null) {
                Message msgObj = new Message();
                msgObj.obj = json;
                msgObj.what = 2033;
                Dashboard.mainHandler.sendMessage(msgObj);
            }
            // Reset on the controller, so a later reconnect falls through to the guest or Facebook
            // path.
            appState.controller.loginTime = -1;
        } else if (!(PreferenceManager.getFirebaseId().length() > 0)) {
            // A stored uid with no Firebase id means a guest account: this branch resends that
            // uid, and only when no sign-up is in progress, so two requests are not sent at once.
            if ((PreferenceManager.getUid().length() > 0)) {
                if (!appState.signupInProgress) {
                    // Guest sign-up payload: stored uid, login type "guest", device type
                    // "android", referral code and registration id.
                    JSONObject json = new JSONObject();
                    try {
                        json.put("uid", PreferenceManager.getUid());
                        json.put("ult", "guest");
                        json.put("det", "android");
                        json.put("rfc", appState.referralCode);
                        json.put("DeviceId", PreferenceManager.getRegistrationId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        JSONObject object = new JSONObject();
                        // The "Please wait.." overlay (UI message 70) is shown only while the user
                        // is in a game.
                        if (PreferenceManager.isUserInPlaying()) {
                            object.put("message", "Please wait..");
                            sendUiMessage(70, object.toString(), true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // event logger
                    EventLogger.sendEvent(json, "SP");

                }
            } else {
                // send ui messages
                sendUiMessage(71, "", false);

                // With no stored uid this is a first-time guest sign-up; unlike the branch above
                // it does not check signupInProgress, and it sends UI message 71 first.
                JSONObject json = new JSONObject();
                try {
                    json.put("uid", PreferenceManager.getUid());
                    json.put("ult", "guest");
                    json.put("det", "android");
                    json.put("rfc", appState.referralCode);
                    json.put("DeviceId", PreferenceManager.getRegistrationId());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    JSONObject object = new JSONObject();
                    if (PreferenceManager.isUserInPlaying()) {
                        object.put("message", "Please wait..");
                        sendUiMessage(70, object.toString(), true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // event logger
                EventLogger.sendEvent(json, "SP");

            }
        } else {
            // A stored Firebase id means a Facebook account; sendFacebookLogin itself returns
            // without sending while a sign-up is in progress.
            try {
                sendFacebookLogin();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // "GACM" is requested only while historyList is null; its reply fills the list, so later
        // connects skip the request.
        if (appState.historyList == null) {
            EventLogger.sendEvent(new JSONObject(), "GACM");
        }

        // "OPS" is requested only while the stored remove-ads value is empty; the reply stores it,
        // which stops later requests.
        if (PreferenceManager.getRemoveAds().length() <= 0) {
            EventLogger.sendEvent(new JSONObject(), "OPS");
        }

    }

    /**
     * Logout logic.
     */

    private void logout() {
        // needsRefresh is raised before the session is cleared so the next connect sends UI
        // message 71.
        appState.needsRefresh = true;
        // clear the SharedPreference data...
        PreferenceManager.setOfflineToken("");
        // The Firebase id and uid are cleared, so the next check_user_valid treats the user as a
        // new guest.
        PreferenceManager.setFirebaseId("");
        PreferenceManager.setUid("");
        PreferenceManager.setUserEmail("");

        //  facebook logout
        LoginManager.getInstance().logOut();

        // The "LOGOUT" event is handed to EventLogger before loadUserData(null) clears the
        // session.
        EventLogger.sendEvent(new JSONObject(), "LOGOUT");

        // clear the session
        appState.connector.loadUserData(null);


    }

    /**
     * Fixed-rate timer that retries the connection; at most one exists, and it cancels itself on
     * success or when retries run out.
     */
    private Timer reconnectTimer = null;
    /**
     * Decremented at the start of each tick; the loop gives up on the first tick where it drops
     * below zero while still disconnected.
     */
    private int retryCountdown;
    /**
     * Milliseconds between reconnect attempts.
     */
    private final int DELAY_BETWEEN_RETRIES=5000;
    /**
     * True from the first "connect" callback until the next "disconnect"; guards the connect setup
     * so it runs once per connection.
     */
    boolean socketConnected = false;

    /**
     * Retries the connection every 5 s: ticks at 0, 5, 10, 15 and 20 s see counts 4 to 0 and each
     * reconnect, and the tick at 25 s sees -1 and, if still disconnected, shows the no-internet
     * dialog or clears the session on the maintenance screen.
     */
    private void startReconnectLoop() {

        Logger.log(TAG,"<<<<....ZZZZ 0 "+isSocketConnected());
        // Already connected, so no loop is started and no existing timer is touched.
        if (isSocketConnected()) return;
        Logger.log(TAG,"<<<<....ZZZZ 1");

        Logger.log(TAG,"<<<<....ZZZZ 3");
        // Any older loop is cancelled so two timers never reconnect in parallel.
        if (reconnectTimer != null) {
            reconnectTimer.cancel();
            reconnectTimer = null;
        }
        // Five reconnect attempts, one per tick while the count is between 4 and 0.
        retryCountdown = 5; // number of retries

        // The first tick runs at once (delay 0), so the first retry is immediate.
        reconnectTimer = new Timer();
        reconnectTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer's background thread, which is why the dialog work
                // below is posted to the UI thread.
                retryCountdown--;
                Logger.log(TAG,"<<<<....ZZZZ 4");
                // No retries left and still disconnected
                if (retryCountdown < 0 && !isSocketConnected()) {
                    // The timer is cancelled before the dialog is shown so no further tick can
                    // open a second dialog.
                    if (reconnectTimer != null) {
                        reconnectTimer.cancel();
                        reconnectTimer = null;
                    }
                    Logger.log(TAG,"<<<<....ZZZZ 5");
                    // Dialogs and session clearing touch views, so they run on the activity's UI
                    // thread.
                    activity.runOnUiThread(() -> {
                        Logger.log(TAG,"<<<<....ZZZZ 555");
                        // On the maintenance screen no dialog is shown; the session is cleared
                        // instead.
                        if(PreferenceManager.isMaintenanceScreen==false){
                            Logger.log(TAG,"Clear Signup Data 1");
                            dialogMessage = "No Internet connection available.\n Please make sure your device is connected \nto the Internet.";
                            new ConnectionLostHandler(activity, "No Internet connection available.\n Please make sure your device is connected \nto the Internet.");
                        }
                        else{

                            Logger.log(TAG,"Clear Signup Data 2");
                            // Clearing the session here, after retries fail, mirrors what the
                            // maintenance countdown does when maintenance starts.
                            appState.connector.loadUserData(null);
                        }
                    });

                } else {
                    Logger.log(TAG,"<<<<....ZZZZ 6");
                    // Reached while retries remain or once the connection is back; a live
                    // connection ends the loop, and the -1 case also ends here if connected.
                    if (isSocketConnected()) {
                        if (reconnectTimer != null) {
                            reconnectTimer.cancel();
                            reconnectTimer = null;
                        }
                        Logger.log(TAG,"<<<<....ZZZZ 7");
                    } else {
                        Logger.log(TAG,"<<<<....ZZZZ 8");
                        // The old socket is disconnected first; connectSocket then drops its
                        // listeners and builds a fresh socket.
                        disconnectSocket();
                        connectSocket();
                    }
                }
            }
        }, 0,DELAY_BETWEEN_RETRIES);
    }

    /**
     * Reads the "data" object of an "SP" reply after a reconnect: if no rejoin is possible it
     * sends message 147852 to the active game screen, otherwise it asks the server to rejoin with
     * "RJT".
     */
    private void handleRejoinResponse(String rsp) {
        try {
            // Throws if "data" is missing; the catch below swallows it and nothing is sent.
            JSONObject obj = new JSONObject(rsp).getJSONObject("data");
            // An absent "rejoin" key is treated like a failed rejoin and goes to the else branch
            // below.
            if (obj.has("rejoin")) {
                int status = obj.getInt("rejoin");
                // Read with getString, so a reply with "rejoin" but no "rejoinID" throws and is
                // dropped by the catch.
                String rejoinID = obj.getString("rejoinID");
                // Example: rejoin 0 with an empty rejoinID means no game to return to; rejoin 1,
                // or any non-empty rejoinID, goes to the "RJT" request instead.
                if ((status != 1) && rejoinID.equals("")) {

                    // One Message object goes to exactly one handler, chosen by the multiplayer
                    // and group-mode flags.
                    Message msg = new Message();
                    msg.what = 147852;
                    // The unbraced outer if/else pairs with the final else: multiplayer games
                    // choose the group or pair screen, every other game goes to the Isto screen.
                    if (PreferenceManager.isMultiplayerGame) // Multiplayer game
                        if (PreferenceManager.isGroupMode) { // Group mode
                            if (PlayingScreenGroupMode.messageHandler != null)
                                PlayingScreenGroupMode.messageHandler.sendMessage(msg);
                        } else {
                            // pair mode
                            if (PlayingScreen.gameHandler != null)
                                PlayingScreen.gameHandler.sendMessage(msg);
                        }
                    else {
                        // ISTO GAME MODE

                        if(PlayingScreenIsto.animationHandler!=null){
                            PlayingScreenIsto.animationHandler.sendMessage(msg);
                        }
                    }
                } else {
                    // Rejoin request carries the stored uid as "_id".
                    JSONObject obj1 = new JSONObject();
                    obj1.put("_id", PreferenceManager.getUid());

                    // "gt" is added only when a device id is set, so an empty id is never sent.
                    if (!TextUtils.isEmpty(appState.deviceId)) {
                        obj1.put("gt", appState.deviceId);
                    }

                    // Sent through EventLogger under the name "RJT".
                    EventLogger.sendEvent(obj1, "RJT");
                }
              }
            else{
                // Same routing as the failed-rejoin case above, for replies without a "rejoin"
                // field.
                Message msg = new Message();
                msg.what = 147852;
                if (PreferenceManager.isMultiplayerGame) // Multiplayer game
                    if (PreferenceManager.isGroupMode) { // Group mode
                        if (PlayingScreenGroupMode.messageHandler != null)
                            PlayingScreenGroupMode.messageHandler.sendMessage(msg);
                    } else {
                        // pair mode
                        if (PlayingScreen.gameHandler != null)
                            PlayingScreen.gameHandler.sendMessage(msg);
                    }
                else {
                    // ISTO GAME MODE
                    if(PlayingScreenIsto.animationHandler!=null){
                        PlayingScreenIsto.animationHandler.sendMessage(msg);
                    }

                }

            }


        } catch (
                Exception e) {
            e.printStackTrace();
        }


    }

    // Scales a value designed for a 1280 wide layout.
    private int scaleWidth(int value) {
        // Multiplies before dividing so integer division loses little: with a 1920-pixel width, 30
        // becomes 1920 * 30 / 1280 = 45.
        return appState.screenWidth * value / 1280;
    }

    // Scales a value designed for a 720 high layout.
    private int scaleHeight(int value) {
        // With a 1080-pixel height, 48 becomes 1080 * 48 / 720 = 72; the result is truncated
        // toward zero.
        return appState.screenHeight * value / 720;
    }

    /**
     * Send specific require messages to screen.
     *
     * @param flag , type of message need to send.
     * @param data, the message payload.
     * @param b,   true if data have, ohterwise false.
     */
    public void sendUiMessage(int flag, String data, boolean b) {
        // Messages sent while no screen has registered a handler are lost, not queued.
        if (eventHandler != null) {
            Message m = new Message();
            m.what = flag;
            // When b is false the data argument is ignored, which is why callers pass "" or null
            // for payload-free messages.
            if (b) {
                m.obj = data;
            }
            eventHandler.sendMessage(m);
        }
    }

    /**
     * The gift dialog and its views are created once and reused, so their sizes and fonts are set
     * only on the first call.
     */
    private Dialog mGiftDialog;
    private Button mCollectBtn, mCloseBtn;
    private TextView mGiftAmtText;

    /**
     * Method to show Bonus Dialog.
     *
     * @param Message gift amount text
     */
    public void showGiftDialog(final String Message) {
        // Dialog creation and display must run on the UI thread, since callers such as
        // dispatchEvent run on the socket thread.
        activity.runOnUiThread(() -> {

            // Built only on the first call; later calls reuse the same Dialog and only change its
            // text.
            if (mGiftDialog == null) {
                mGiftDialog = new Dialog(activity, R.style.Theme_Transparent);
                mGiftDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                WindowManager.LayoutParams lp = mGiftDialog.getWindow().getAttributes();
                lp.windowAnimations = R.style.DialogAnimation;
                mGiftDialog.setContentView(R.layout.gift_link);
                TextView mGiftText = (TextView) mGiftDialog.findViewById(R.id.tvTitle);
                mGiftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(48));
                mGiftText.setTypeface(appState.boldFont, Typeface.BOLD);
                LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) mGiftText.getLayoutParams();
                lp1.topMargin = scaleWidth(30);
                View giftImage = mGiftDialog.findViewById(R.id.ivGiftImage);
                LinearLayout.LayoutParams lpImage = (LinearLayout.LayoutParams) giftImage.getLayoutParams();
                // Width and height both use the height scale, so the image stays square at 484
                // units of a 720-high layout.
                lpImage.width = lpImage.height = scaleHeight(484);
                lpImage.topMargin = scaleWidth(40);


                TextView mGiftCongraText = (TextView) mGiftDialog.findViewById(R.id.tvCongratulationsText);
                mGiftCongraText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(40));
                mGiftCongraText.setTypeface(appState.boldFont, Typeface.BOLD);

                mGiftAmtText = (TextView) mGiftDialog.findViewById(R.id.tvGiftAmtText);
                mGiftAmtText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(30));
                mGiftAmtText.setTypeface(appState.boldFont, Typeface.BOLD);
                LinearLayout.LayoutParams lpPointS = (LinearLayout.LayoutParams) mGiftAmtText.getLayoutParams();
                lpPointS.width = scaleHeight(710);
                lpPointS.height = scaleHeight(60);
                lpPointS.topMargin = scaleWidth(30);

                mCollectBtn = (Button) mGiftDialog.findViewById(R.id.btnCollect);
                mCollectBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(44));
                mCollectBtn.setTypeface(appState.boldFont, Typeface.BOLD);
                LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) mCollectBtn.getLayoutParams();
                lp2.width = scaleHeight(260);
                lp2.height = scaleHeight(80);
                lp2.topMargin = scaleWidth(40);
                lp2.bottomMargin = scaleWidth(120);

                mCloseBtn = (Button) mGiftDialog.findViewById(R.id.btnClose);
                LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) mCloseBtn.getLayoutParams();
                lp3.width = scaleHeight(80);
                lp3.height = scaleHeight(80);
                lp3.topMargin = scaleWidth(20);

            }

            // The amount text is updated on every call, including when the dialog is reused.
            mGiftAmtText.setText(Message);

            // A showing dialog is dismissed first so the show below runs again with the new text.
            if (mGiftDialog != null && mGiftDialog.isShowing())
                mGiftDialog.dismiss();

            // Listeners are reattached on each call; both buttons only play the click sound and
            // dismiss the dialog.
            mCollectBtn.setOnClickListener(v -> {
                SoundManager.playButtonClickSound();
                if (mGiftDialog != null && mGiftDialog.isShowing()) {
                    mGiftDialog.dismiss();
                }
            });

            mCloseBtn.setOnClickListener(v -> {
                SoundManager.playButtonClickSound();
                if (mGiftDialog != null && mGiftDialog.isShowing())
                    mGiftDialog.dismiss();
            });

            try {
                // Skipped while the activity is finishing, where showing a dialog can fail; any
                // exception is printed and ignored.
                if (mGiftDialog != null && !activity.isFinishing() && !mGiftDialog.isShowing()) {
                    // The window is made non-focusable while it is shown, its system UI visibility
                    // is copied from the activity, then focus is allowed again, so showing it does
                    // not change how the activity's system bars are displayed.
                    mGiftDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    mGiftDialog.show();
                    mGiftDialog.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                    mGiftDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

    }

    /**
     * Current message dialog; each showMessageDialog call replaces it.
     */
    MessageDialog messageDialog;

    /**
     * Method to show a message dialog, e.g. the maintenance notice.
     *
     * @param message dialog text
     * @param mode    dialog title
     */
    public void showMessageDialog(String message, String mode) {
        // Runs on the UI thread; a dialog that is still showing is hidden before its replacement
        // is created, so only one shows at a time.
        activity.runOnUiThread(() -> {

            Logger.log(TAG,"ConnectionManager Dialiog :::::::::::::::::::::::::::: 1 ");
            if (messageDialog != null) {
                if (messageDialog.isShowing()) {
                    messageDialog.hideDialog();
                }
            }
            // A new dialog is built each time, with an AlertListener bound to this manager.
            messageDialog = new MessageDialog(activity, new AlertListener(ConnectionManager.this));
            // Content is set after showDialog is called; the title is the mode argument and the
            // only button reads "Ok".
            messageDialog.showDialog();
            messageDialog.setContent(mode, message, "Ok", null);
        });
    }

    /**
     * Counts every "hb" sent by the heartbeat loop; it is never reset in this class.
     */
    int count = 0;

    /**
     * Static handler that runs mRunnable; startHeartbeat replaces it on every call.
     */
    public static Handler mHandler;

    /**
     * Heartbeat tick every 5 s: while connected it sends "hb" and counts unanswered ticks, and
     * each "hb" reply resets that count; 10 unanswered ticks (about 50 s) force a disconnect,
     * which then runs the normal reconnect path.
     */
    public Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // A disconnected socket stops the loop instead of rescheduling it.
            if (isSocketConnected()) {
                emitEvent("hb", "");
                count++;
                heartbeatTicks++;
                // The next tick is scheduled before the check, so after a forced disconnect one
                // more tick runs and takes the stop branch.
                mHandler.postDelayed(this, 5000);
                // Exactly 10, so the disconnect fires once and the count restarts at 0.
                if (heartbeatTicks == 10) {
                    try {
                        disconnectSocket();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    heartbeatTicks = 0;
                }
            } else {
                // remove any scheduled callbacks for runable
                if ((mHandler != null) && (mRunnable != null)) {
                    // Removes any queued tick so the loop ends; the disconnect handler also
                    // removes it.
                    mHandler.removeCallbacks(mRunnable);
                }
                try {
                    // Makes sure the socket is closed even if it reports not connected; failures
                    // are printed and ignored.
                    disconnectSocket();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }

    };

    /**
     * Restarts the heartbeat loop with its first tick 5 s from now; it must run on a thread with a
     * Looper, which is why the connect handler calls it through runOnUiThread.
     */
    public void startHeartbeat() {

        // remove any existing callbacks...
        if ((mHandler != null) && (mRunnable != null)) {
            Logger.log(TAG, "startChecking......");
            mHandler.removeCallbacks(mRunnable);
        }
        // A new Handler is created on the calling thread; the old one's pending tick was removed
        // above so only one loop runs.
        mHandler = new Handler();
        mHandler.postDelayed(mRunnable, 5000);
    }

    /**
     * Counts down appState.hourlyBonusSeconds once a second and posts 1068 to the Dashboard and
     * the hourly bonus screen on each tick; the argument is only logged, and the caller must set
     * hourlyBonusSeconds first, as the "HB" branch does.
     */
    public void startMagicTimer(long remainingSeconds) {
        Logger.log(TAG, "Start Magic Timer with Remaining Seconds CMANAGER :: " + remainingSeconds + " " + (Dashboard.mainHandler == null) + " " + (magicTimer == null));
        // Only one countdown runs; a new "HB" reply restarts it from the new value.
        if (magicTimer != null) {
            magicTimer.cancel();
            magicTimer = null;
        }

        // The first tick runs at once, so the shown value drops by one immediately.
        magicTimer = new Timer();
        magicTimer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {

                // Changed on the Timer thread; screens read the new value when the 1068 message
                // reaches them.
                appState.hourlyBonusSeconds--;

                if (Dashboard.mainHandler != null) {
                    Message msgObj = new Message();
                    msgObj.what = 1068;
                    Dashboard.mainHandler.sendMessage(msgObj);
                }

                if (Activity_HourlyBonus.hourlyHandler != null) {
                    Message msgObj = new Message();
                    msgObj.what = 1068;
                    Activity_HourlyBonus.hourlyHandler.sendMessage(msgObj);
                }
                // Stops once the count reaches zero; a start value of 0 or less still sends one
                // tick before stopping.
                if (appState.hourlyBonusSeconds <= 0) {
                    if (magicTimer != null) {
                        magicTimer.cancel();
                    }
                }

            }
        }, 0, 1000);

    }

    /**
     * Shared by both maintenance countdowns, so starting either one cancels the other.
     */
    Timer MaintanaceTimer = new Timer();
    /**
     * True once 180 or fewer seconds remain before maintenance starts; reset to false on each
     * earlier tick.
     */
    public boolean nearMaintenance;

    /**
     * Method to start the maintenance count down.
     */
    public void startMaintenanceCountdown() {
        // Cancels any running maintenance countdown so a repeated "Mmn" reply restarts it instead
        // of running two.
        if (MaintanaceTimer != null) {
            MaintanaceTimer.cancel();
        }
        // The countdown reads remainingMaintenanceTime, which the "Mmn" branch sets before calling
        // this method.
        isMaintenance = true;
        MaintanaceTimer = new Timer();
        MaintanaceTimer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                Logger.log(TAG, "Maintanance Timer => " + remainingMaintenanceTime);
                // Example: StartAfter 3 ticks 3, 2, 1, 0 and starts maintenance on the fifth tick,
                // about 4 s later, since the first tick runs at once.
                if (remainingMaintenanceTime <= 0) {
                    cancel();
                    Logger.log(TAG, "Maintanance Timer Transfer to Maint. class=> " + remainingMaintenanceTime);
                    // Disconnecting, clearing the session and switching activity must run on the
                    // UI thread.
                    activity.runOnUiThread(() -> {
                        // Marks the disconnect as intended so the disconnect handler does not
                        // start the reconnect loop.
                        isDisconnectByUser = true;
                        appState.controller.disconnectSocket();
                        // clear the session
                        appState.connector.loadUserData(null);

                        appState.isMaintenanceMode = true;
                        // Only when not already on the maintenance screen does it open the
                        // Dashboard with the "maintenance" extra and finish the current activity.
                        if(!PreferenceManager.isMaintenanceScreen){

                            Intent intent = new Intent(activity, Dashboard.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("maintenance",true);
                            activity.startActivity(intent);
                            activity.finish();
                            activity.overridePendingTransition(R.anim.in_from_right, 0);
                        }

                        // Switches the shared timer to counting down maintenanceTimerOffset, the
                        // time until maintenance ends.
                        startMaintenanceScreenTimer();
                        // send the message to screen
                        if (Dashboard.mainHandler != null) {
                            Message msgObj = new Message();
                            msgObj.what = 3485;
                            Dashboard.mainHandler.sendMessage(msgObj);
                        }
                    });
                } else {
                    // Decremented before the check, so 181 becomes 180 and the warning starts on
                    // that tick.
                    remainingMaintenanceTime--;
                    nearMaintenance = false;
                    // Within the last 180 seconds, UI message 1071 is sent on every tick, not just
                    // once.
                    if (remainingMaintenanceTime <= 180) {
                        nearMaintenance = true;
                        sendUiMessage(1071, null, false);
                    }
                }
            }
        }, 0, 1000);

    }

    /**
     * Counts maintenanceTimerOffset down once a second and sends UI message 10745 each tick; it
     * never stops itself, only a later maintenance countdown or screen timer replaces it.
     */
    public void startMaintenanceScreenTimer() {
        Logger.log(TAG, "Mainte nanace timer start From maintanance screen 0=> " + appState.controller.maintenanceTimerOffset);
        if (MaintanaceTimer != null) {
            MaintanaceTimer.cancel();
        }
        MaintanaceTimer = new Timer();
        MaintanaceTimer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                // Updated on the controller and may go below zero, since nothing here checks its
                // value.
                appState.controller.maintenanceTimerOffset--;
                sendUiMessage(10745, null, false);
            }
        }, 0, 1000);

    }

    /**
     * Seconds left on the video timer; decremented on the timer thread.
     */
    public int videoSeconds;

    /**
     * Counts down from the given seconds once a second, posting 10515 to the Dashboard each tick,
     * and stops at zero; a new call cancels the previous countdown.
     */
    public void startVideoTimer(int seconds) {
        Logger.log(TAG, "Start videoTimer Timer with Remaining Seconds CMANAGER :: " + seconds + " " + (Dashboard.mainHandler == null) + " " + (videoTimer == null));
        if (videoTimer != null) {
            videoTimer.cancel();
            videoTimer = null;
        }
        // Set before the timer is created so the first tick, which runs at once, starts from this
        // value.
        videoSeconds = seconds;
        videoTimer = new Timer();
        videoTimer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {

                videoSeconds--;

                if (Dashboard.mainHandler != null) {
                    Message msgObj = new Message();
                    msgObj.what = 10515;
                    Dashboard.mainHandler.sendMessage(msgObj);
                }
                // Stops when the count reaches zero; a start of 0 or less still sends one tick.
                if (videoSeconds <= 0) {
                    videoTimer.cancel();
                }

            }
        }, 0, 1000);

    }

    /**
     * Current socket; replaced on every connectSocket call that is not already connected.
     */
    public Socket socket;

    /**
     * Builds a new socket to the configured server URL, registers the reply, connect and
     * disconnect handlers and starts connecting; errors while building are printed and ignored.
     */
    public void connectSocket() {

        Logger.log(TAG, "CONNECTED CALLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLL ON : " + game.AppConfig.getInstance().getServerUrl());

        // A live connection is kept as it is, so repeated calls from the reconnect loop do nothing
        // once connected.
        if(appState.controller.isSocketConnected()) return;
        // A socket still connecting is dropped, not left open beside the new one (each reply would
        // then arrive twice).
        if (socket != null) {
            // Listeners are removed first so the old socket's events cannot reach this manager
            // after it is closed.
            socket.off();
            socket.close();
        }

        try {
            // Options for the new socket; connection attempts are counted and spaced by
            // startReconnectLoop.
            IO.Options option = new IO.Options();
            // No connect timeout, and no reconnection; reconnection is also turned off on the
            // manager below, because retries are driven by startReconnectLoop instead.
            option.timeout = -1L;
            option.reconnection = false;
            // A new socket is built each time instead of reconnecting the old one.
            socket = IO.socket(game.AppConfig.getInstance().getServerUrl(), option);

            // Turns off the manager's own reconnection as well as the socket option.
            socket.io().reconnection(false);

            // Every server reply arrives on "res" and goes through responseListener.
            socket.on("res", responseListener);
            socket.on("reconnect", objects -> Logger.log(TAG, "<<<<<<<<<<............... EVENT_RECONNECT"));
            socket.on("connect_error", objects -> Logger.log(TAG, "<<<<<<<<<<<<............... EVENT_CONNECT_ERROR"));
            socket.on("connect_timeout", objects -> Logger.log(TAG, "<<<<<<<<<<............... EVENT_CONNECT_TIMEOUT"));
            socket.on("error", objects -> Logger.log(TAG, "<<<<<<<<<<<<......................... EVENT_ERROR"));

            // Runs on the socket's event thread; UI work inside is posted to the activity.
            socket.on("connect", objects -> {
                System.out.println("<<<<<<<<<<............... EVENT_CONNECT");
                // Cleared so the next disconnect counts as unplanned unless something sets it
                // again.
                isDisconnectByUser = false;

                if ((socket == null) && ((socket.id() == null) || socket.id().equals("") || socket.id()
                        .equals("null"))) {
                    return;
                }

                // socketConnected makes this setup run once per connection, even if "connect"
                // fires again.
                if(!socketConnected) {
                    socketConnected = true;
                    sessionOpen = false;
                    ideal = false;
                    // An "hb" is sent right away, before the heartbeat loop's first tick 5 s
                    // later.
                    emitEvent("hb", "");
                    sendUiMessage(5020, "", false);
                    if (appState.needsRefresh) {
                        appState.needsRefresh = true;
                        sendUiMessage(71, "", false);
                    }
                    appState.signupInProgress = false;
                    // The multiplayer login screen starts sign-in itself, so check_user_valid is
                    // skipped there.
                    if(!(activity instanceof MultiplayerLoginActivity)) {
                        Logger.log(TAG, "Called Sign UP event ::: . . . ");
                        check_user_valid();
                    }
                    // startHeartbeat needs a Looper thread, so both timers are started from the UI
                    // thread.
                    activity.runOnUiThread(() -> {
                        startHeartbeat(); // start checking internet connection
                        startIdleTimer(); // start checking user idle or not
                    });
                }

            });

            // Tears down per-connection work (ads, login flags, heartbeat, idle and bonus timers),
            // then either stays offline for intended or idle disconnects or starts reconnecting.
            socket.on("disconnect", objects -> {
                Logger.log(TAG, "<<<<<<<<<<<<<.............EVENT_DISCONNECT "+appState.connectionMode+" "+PreferenceManager.isMaintenanceScreen+" ideal "+ideal+" open "+sessionOpen+" isDisconnectByUser "+isDisconnectByUser);
                // Login and premium flags are cleared so screens do not act as signed in until the
                // next "SP" reply.
                AdManager2.stop();
                appState.isLoggedIn = false;
                appState.isPremium = false;

                // Unanswered heartbeat ticks restart at zero for the next connection.
                heartbeatTicks = 0;
                if (idleTimerJob != null) {
                    idleTimerJob.cancel();
                    idleTimerJob = null;
                }
                if (magicTimer != null)
                    magicTimer.cancel();

                // remove any scheduled callbacks for runable
                if ((mHandler != null) && (mRunnable != null)) {
                    mHandler.removeCallbacks(mRunnable);
                }

                // Cleared so the next "connect" runs the setup again.
                socketConnected = false;
                // Idle timeout, maintenance and "NCC" logout all land here, where no reconnect is
                // started.
                if ((ideal || sessionOpen) || isDisconnectByUser) {
                    // if user disconnected via maintenance class then ignore
                    // becoz we are clearing the Shared Preference Data here.
                    if ((ideal || sessionOpen) || isDisconnectByUser) {
                        // Only an idle timeout shows the inactivity dialog, and not on the
                        // maintenance screen.
                        if (ideal && !(PreferenceManager.isMaintenanceScreen)) {
                            activity.runOnUiThread(() -> {
                                dialogMessage = "Are you here? We haven't received any action for a while from you.";
                                new ConnectionLostHandler(activity, "Are you here? We haven't received any action for a while from you.");

                            });
                        }
                    }

                } else{

                    // Any other disconnect is treated as a dropped connection; needsRefresh makes
                    // the next connect send UI message 71.
                    appState.needsRefresh = true;

                    // On a running game screen needsRefresh stays false, so reconnecting does not
                    // send 71 there.
                    if(PlayingScreen.gameHandler!=null && activity instanceof PlayingScreen){
                        appState.needsRefresh = false;
                    }
                    isDisconnectByUser = false;
                    // A non-zero reconnectCount makes the next "SP" reply take the rejoin path in
                    // dispatchEvent.
                    appState.reconnectCount++;
                    // Closes the socket fully before the reconnect loop builds a new one.
                    disconnectSocket();
                    activity.runOnUiThread(() -> {
                        if (!PreferenceManager.isMaintenanceScreen) { // Other than Maintanance Screen
                            JSONObject object = new JSONObject();
                            try {
                                object.put("message", "Reconnecting..");
                                sendUiMessage(70, object.toString(), true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Started on the UI thread after the "Reconnecting.." overlay has been
                        // sent.
                        startReconnectLoop();

                    });

                }
            });

            socket.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps each decrypted reply, by its "en" name, to state updates and Handler messages; most
     * names simply forward the whole reply text to the current screen through sendUiMessage. JSON
     * parse errors in branches without their own try/catch propagate to dispatchMessage's caller.
     */
    public void dispatchEvent(String eventName, String response) throws JSONException {
        // "SP" is the sign-in reply: it loads the session, then either resumes a game after a
        // reconnect or hands the reply to the login, Dashboard or current screen.
        if (eventName.equals("SP")) {

            // A running hourly-bonus countdown is stopped; a later "HB" reply starts it again.
            if (magicTimer != null) {
                magicTimer.cancel();
            }
            appState.signupInProgress = false;
            // The session is loaded from the full reply before any screen is told about it.
            appState.connector.loadUserData(response);

            if (Dashboard.mainHandler != null) {
                Message msg = new Message();
                msg.what = 3484;
                Dashboard.mainHandler.sendMessage(msg);
            }
            Logger.log(TAG, "SPPPPPPPPPPPPPPPPPPPPPP in Connection Manager 0=> " + PreferenceManager.rejoinFlag);
            // reconnectCount is raised by each unplanned disconnect and not reset here, so once a
            // reconnect has happened every later "SP" reply takes this path.
            if (appState.reconnectCount > 0) {
                Logger.log(TAG, "SPPPPPPPPPPPPPPPPPPPPPP in Connection Manager 1=> " + PreferenceManager.rejoinFlag + " " + (PlayingScreen.gameHandler == null));
                // Only with the rejoin flag set and outside the maintenance screen is the game
                // screen told to resume.
                if ((PreferenceManager.rejoinFlag == true) && !(PreferenceManager.isMaintenanceScreen)) { // in Rejoin flag

                    Logger.log(TAG, "SPPPPPPPPPPPPPPPPPPPPPP in Connection Manager 2=> " + PreferenceManager.rejoinFlag + " " + PreferenceManager.isMaintenanceScreen);
                    Message msg = new Message();
                    msg.what = 1063;
                    if (PreferenceManager.isMultiplayerGame) // Multiplayer game
                        if (PreferenceManager.isGroupMode) { // Group mode
                            if (PlayingScreenGroupMode.messageHandler != null)
                                PlayingScreenGroupMode.messageHandler.sendMessage(msg);
                        } else {
                            // pair mode
                            if (PlayingScreen.gameHandler != null)
                                PlayingScreen.gameHandler.sendMessage(msg);
                        }
                    else{
                        // ISTO GAME MODE
                        if(PlayingScreenIsto.animationHandler!=null){
                            PlayingScreenIsto.animationHandler.sendMessage(msg);
                        }
                    }
                    // The game screen is sent 1063 before the rejoin result is examined.
                    handleRejoinResponse(response);
                } else {

                    // Without a game to rejoin, the current screen gets 71 and then the reply as
                    // 1003.
                    Logger.log(TAG, "SPPPPPPPPPPPPPPPPPPPPPP in Connection Manager 3=> " + PreferenceManager.rejoinFlag);
                    sendUiMessage(71, "", false);

                    if (eventName.equals("SP")) {
                        sendUiMessage(1003, response, true);
                    }

                }
            } else {

                // First sign-in of the app run: the reply goes to the first of the login,
                // Dashboard or current screen handlers that exists.
                Logger.log(TAG, "SPPPPPPPPPPPPPPPPPPPPPP in Connection Manager 4=> " + PreferenceManager.rejoinFlag);
                if (eventName.equals("SP")) {

                    sendUiMessage(71, "", false);

                    // The login screen's handler is preferred over the Dashboard's when both
                    // exist.
                    if (MultiplayerLoginActivity.messageHandler != null) {

                        Message msg = new Message();
                        msg.what = 1003;
                        msg.obj = response;
                        if (MultiplayerLoginActivity.messageHandler != null) {
                            MultiplayerLoginActivity.messageHandler.sendMessage(msg);
                        }

                    } else if (Dashboard.mainHandler != null) {

                        Logger.log(TAG, "SPPPPPPPPPPPPPPPPPPPPPP in Connection Manager LLLLLL 1 DASHBOARD HANDLER NOT NULL");
                        sendUiMessage(71, "", false);

                        Message msg = new Message();
                        msg.what = 1003;
                        msg.obj = response;
                        if (Dashboard.mainHandler != null)
                            Dashboard.mainHandler.sendMessage(msg);

                    } else {
                        Logger.log(TAG, "SPPPPPPPPPPPPPPPPPPPPPP in Connection Manager LLLLLL 1 DASHBOARD HANDLER NULL");
                        sendUiMessage(71, "", false);
                        sendUiMessage(1003, response, true);
                    }

                }
            }
        } else if (eventName.equals("GTI") || eventName.equals("FTAJ")) {
            // "GTI" and "FTAJ" send 71 with the reply as payload, then 1006 with the same reply.
            sendUiMessage(71, response, true);
            sendUiMessage(1006, response, true);
            Logger.log(TAG, "GETTABLE INFO CALLED :::::::::::::::::::::: 0 " + (PlayingScreen.gameHandler == null) + "");
        } else if (eventName.equals("JT")) {
            sendUiMessage(1007, response, true);

        } else if (eventName.equals("LT")) {
            sendUiMessage(1009, response, true);
        } else if (eventName.equals("RTS")) {
            sendUiMessage(1013, response, true);
        } else if (eventName.equals("hb")) {
            // Reply to the heartbeat: records the time and resets unanswered ticks, which keeps
            // mRunnable from forcing a disconnect.
            PreferenceManager.setLastTime(SystemClock.elapsedRealtime());
            heartbeatTicks = 0;
        } else if (eventName.equals("UTS")) {
            sendUiMessage(1012, response, true);
        } else if (eventName.equals("TUT")) {
            sendUiMessage(1014, response, true);
        } else if (eventName.equals("RC")) {
            sendUiMessage(5021, response, true);
        } else if (eventName.equals("AD")) {
            sendUiMessage(5023, response, true);
        } else if (eventName.equals("RD")) {
            sendUiMessage(5022, response, true);
        } else if (eventName.equals("MUK")) {
            sendUiMessage(5024, response, true);
        } else if (eventName.equals("KUK")) {
            sendUiMessage(5026, response, true);
        } else if (eventName.equals("MP")) {
            sendUiMessage(1004, response, true);

        } else if (eventName.equals("WD")) {
            sendUiMessage(1020, response, true);

        } else if (eventName.equals("STI")) {
            sendUiMessage(5017, response, true);

        } else if (eventName.equals("GFIT")) {
            sendUiMessage(1051, response, true);

        } else if (eventName.equals("NRD")) {
            sendUiMessage(1054, response, true);
        } else if (eventName.equals("RF")) {
            sendUiMessage(1094, response, true);
        } else if (eventName.equals("BUL")) {
            sendUiMessage(1592, response, true);
        } else if (eventName.equals("UBU")) {
            sendUiMessage(4044, response, true);
        } else if (eventName.equals("AA")) {
            sendUiMessage(1025, response, true);

        } else if (eventName.equals("LB")) {
            sendUiMessage(1037, response, true);
        } else if (eventName.equals("GCTH")) {
            sendUiMessage(1090, response, true);
        } else if (eventName.equals("PC")) {
            // Appends the sender id, name, message text and "pp" from "data" to the session's chat
            // list, then stores the list and tells the screen with 1072.
            JSONObject root = new JSONObject(response);
            UserSession session = appState.connector;
            JSONArray array = session.getChatList();
            session.addMessage(array, root.getJSONObject("data").getString("fuid"), root.getJSONObject("data").getString("fun"), root.getJSONObject("data").getString("m"), root.getJSONObject("data").getString("pp"));
            session.setChatList(array);
            sendUiMessage(1072, response, true);
        } else if (eventName.equals("EN")) {

            // Only a reply with "flag" true updates the stored user name; parse errors are printed
            // and ignored.
            try {
                JSONObject obj = new JSONObject(response);
                if (obj.getBoolean("flag")) {

                    PreferenceManager.setUserName(obj.getJSONObject("data").getString("name"));

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        } else if (eventName.equals("COT")) {
            sendUiMessage(1048, response, true);

        } else if (eventName.equals("CPS")) {

            JSONObject ress = new JSONObject(response);
            appState.connector.setChatData(ress);
            sendUiMessage(5019, response, true);

        } else if (eventName.equals("GGCH")) {
            sendUiMessage(1089, response, true);

        } else if (eventName.equals("NRC")) {

            // Replaces the notification count with the server's "ct" value.
            JSONObject res = new JSONObject(response);
            appState.notificationCount = res.getJSONObject("data").getInt("ct");
            sendUiMessage(1052, response, true);

        } else if (eventName.equals("HALLR")) {
            sendUiMessage(1053, response, true);
        } else if (eventName.equals("NNTF")) {

            JSONObject res = new JSONObject(response);
            // Notifications whose sender "s" is the signed-in user are not counted.
            if (!res.getJSONObject("data").getString("s").contentEquals(PreferenceManager.getUid()))
                appState.notificationCount++;

            sendUiMessage(1083, response, true);

        } else if (eventName.equals("TUT")) {
            sendUiMessage(1014, response, true);
        } else if (eventName.equals("GTP")) {
            sendUiMessage(1073, response, true);
        } else if (eventName.equals("ABR")) {

            // Each "ABR" reply adds one notification without checking the sender.
            appState.notificationCount++;

            sendUiMessage(1081, response, true);

        } else if (eventName.equals("GACM")) {

            // Copies every entry of the "data" array as a string into a new historyList, which
            // stops check_user_valid from asking for it again.
            JSONObject object = new JSONObject(response);
            JSONArray array = object.getJSONArray("data");
            appState.historyList = new String[array.length()];

            for (int i = 0; i < array.length(); i++) {
                appState.historyList[i] = array.getString(i);
            }

        } else if (eventName.equals("MGA")) {
            sendUiMessage(1082, response, true);

        } else if (eventName.equals("OPS")) {

            // Storing the reply makes the remove-ads value non-empty, so check_user_valid stops
            // requesting "OPS".
            PreferenceManager.setRemoveAds(response);
            sendUiMessage(2032, response, true);

        } else if (eventName.equals("NCC")) {

            // Forced logout: clears the stored account and returns to the Dashboard with the
            // "showSwitchDialog" extra.
            try {
                sendUiMessage(71, "", false);
                // Set before logging out so any disconnect that follows takes the no-reconnect
                // branch until the next connect clears it.
                isDisconnectByUser = true;
                activity.runOnUiThread(() -> {
                    // Runs on the UI thread because logout and the activity switch touch the UI.
                    logout();
                    PreferenceManager.rejoinFlag = false;
                    Intent intent = new Intent(activity.getApplicationContext(), Dashboard.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("showSwitchDialog", true);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.in_from_right, 0);
                    // The Dashboard is not finished when it is the current activity, since it is
                    // the screen being opened.
                    if (!(activity instanceof Dashboard)){
                        activity.finish();
                        activity.overridePendingTransition(0, android.R.anim.slide_out_right);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (eventName.equals("GCMC")) {

            JSONObject ress = new JSONObject(response);
            // optInt gives 0 when "ct" is missing instead of throwing.
            appState.chatCount = ress.getJSONObject("data").optInt("ct");
            sendUiMessage(1088, response, true);

        } else if (eventName.equals("UCO")) {

            JSONObject jsonObject = new JSONObject(response);
            JSONObject dataobject = jsonObject.getJSONObject("data");
            // Coins are read with getInt, so values above the int range throw and the reply is
            // dropped.
            appState.chips = dataobject.getInt("Coins");

        } else if (eventName.equals("FM")) {
            sendUiMessage(1069, response, true);

        } else if (eventName.equals("Mmn")) {
            sendUiMessage(1070, response, true);

            // The reply is parsed three times, once for each field.
            String message = new JSONObject(response).getJSONObject("data").getString("m");
            remainingMaintenanceTime = new JSONObject(response).getJSONObject("data").getLong("StartAfter");
            maintenanceEndingTime = new JSONObject(response).getJSONObject("data").getLong("RemoveAfter");
            // Example: StartAfter 300 and RemoveAfter 900 give an offset of 600, the seconds
            // maintenance is shown as lasting once it starts.
            maintenanceTimerOffset = maintenanceEndingTime - remainingMaintenanceTime;
            activity.runOnUiThread(() -> {
                showMessageDialog(message, "Maintenance");
            });

            // The countdown starts after the fields above are set, since its first tick runs at
            // once and reads remainingMaintenanceTime.
            startMaintenanceCountdown();
        } else if (eventName.equals("GPGC")) {

            // On success the gift amount and new chip total are stored, the gift dialog shows
            // "msg" and the Dashboard gets 1063; otherwise "msg" appears in an alert.
            JSONObject object = new JSONObject(response);
            if (object.getBoolean("flag") && !(object.getJSONObject("data").equals(""))) {
                // Read with getLong, so a successful reply without "Chips" or "uc" throws before
                // the later steps run.
                appState.giftChips = object.getJSONObject("data").getLong("Chips");
                String message = object.getString("msg");
                showGiftDialog(message);
                appState.chips = object.getJSONObject("data").getLong("uc");
                if (Dashboard.mainHandler != null) {
                    Message msgObj = new Message();
                    msgObj.what = 1063;
                    Dashboard.mainHandler.sendMessage(msgObj);
                }
            } else {
                appState.alertMessage = object.getString("msg");
                showMessageDialog(appState.alertMessage, "Alert!");
            }
            // The gift code is cleared on both success and failure, but not when parsing throws
            // earlier.
            appState.giftCode = "";

        }else if (eventName.equals("PA")) {
            // Replies for specific screens go straight to their static handlers; a screen that is
            // not open gets nothing.
            if (Activity_AvatarSelection.messageHandler != null) {
                Message msgObj = new Message();
                msgObj.what = 3486;
                msgObj.obj = response;
                Activity_AvatarSelection.messageHandler.sendMessage(msgObj);
            }
        }else if (eventName.equals("MTI")) {
            // "MTI" goes to both the room selection screen and the Dashboard, with the same 3487
            // code.
            if (SelectRoom.messageHandler != null) {
                Message msgObj = new Message();
                msgObj.what = 3487;
                msgObj.obj = response;
                SelectRoom.messageHandler.sendMessage(msgObj);
            }
            if (Dashboard.mainHandler != null) {
                Message msgObj = new Message();
                msgObj.what = 3487;
                msgObj.obj = response;
                Dashboard.mainHandler.sendMessage(msgObj);
            }
        } else if (eventName.equals("CLR")) {

            // Dropped when the chips history screen has no handler.
            if (Chips_History.messageHandler != null) {
                Message msgObj = new Message();
                msgObj.what = 3488;
                msgObj.obj = response;
                Chips_History.messageHandler.sendMessage(msgObj);
            }


        }else if (eventName.equals("FIRST_WD")) {
            sendUiMessage(5025, response, true);

        } else if (eventName.equals("UC")) {

            // Updates the chip total before telling the screen with 1063.
            appState.chips = new JSONObject(response).getJSONObject("data").getLong("Chips");
            sendUiMessage(1063, response, true);

        } else if (eventName.equals("UD")) {
            // Updates the diamond total before telling the screen with 1065.
            appState.diamonds = new JSONObject(response).getJSONObject("data").getLong("Diamonds");
            sendUiMessage(1065, response, true);

        } else if (eventName.contentEquals("NEC")) {
            Logger.log(TAG,"OPENNNNNNNNNNNNNNN DIALOF desdssadsd");
            sendUiMessage(1064, response, true);
        } else if (eventName.contentEquals("DB")) {

            sendUiMessage(3489, response, true);

        } else if (eventName.contentEquals("DBC")) {
            Logger.log(TAG, "FINISH SCREEN connectionmanager ::: " + (SelectRoom.messageHandler != null) + "");
            // "DBC" goes to the room selection screen as 30103 and to the Dashboard as 3490.
            if (SelectRoom.messageHandler != null) {
                Message msgObj = new Message();
                msgObj.what = 30103;
                msgObj.obj = response;
                SelectRoom.messageHandler.sendMessage(msgObj);
            }

            if (Dashboard.mainHandler != null) {
                Message msgObj = new Message();
                msgObj.what = 3490;
                msgObj.obj = response;
                Dashboard.mainHandler.sendMessage(msgObj);
            }

        } else if (eventName.contentEquals("CB")) {

            sendUiMessage(1015, response, true);

        } else if (eventName.contentEquals("GSPGD")) {
            Logger.log("ConnectionManager","GSPGD ==== "+response);
            sendUiMessage(1593, response, true);
        }else if (eventName.contentEquals("BGFS")) {
            sendUiMessage(5027, response, true);
        }else if (eventName.contentEquals("giftExpire")) {
            sendUiMessage(5028, response, true);
            // clear the gift info on expire
            JSONObject o = new JSONObject(response).getJSONObject("data");
            // Gift data is cleared only when the expired gift belongs to the signed-in user; the
            // screen gets 5028 either way.
            if(o.getString("uid").contentEquals(PreferenceManager.getUid())) {
                appState.giftData = null;
            }

        } else if (eventName.contentEquals("RD_UNDO")) {
            sendUiMessage(5029, response, true);
        }else if (eventName.contentEquals("HBC")) {
            if (Dashboard.mainHandler != null) {
                Message msgObj = new Message();
                msgObj.what = 5030;
                msgObj.obj = response;
                Dashboard.mainHandler.sendMessage(msgObj);
            }
        }else if (eventName.contentEquals("DMS")) {
            sendUiMessage(1058, response, true);
        }
        else if (eventName.contentEquals("GEFF")) {
            Logger.log("ConnectionManager","GEFF ==== "+response);
            sendUiMessage(1066, response, true);
        }
        else if (eventName.contentEquals("BEFF")) {
            sendUiMessage(1067, response, true);
        }else if(eventName.contentEquals("HB")){
            // hourly bonus

            sendUiMessage(5031, response, true);
            // Message 5031 is sent before the countdown value is computed.
            JSONObject root = new JSONObject(response);
            // Example: a configured bonusSeconds of 3600 and "Diffrence" 600 leave 3000 seconds; a
            // missing field counts as 0.
            appState.hourlyBonusSeconds =  game.AppConfig.getInstance().bonusSeconds - root.getJSONObject("data").optInt("Diffrence");
            startMagicTimer( appState.hourlyBonusSeconds);


        }else if(eventName.contentEquals("VB")){// watch video for bonus
            sendUiMessage(5032, response, true);
        }else if(eventName.equals("OFC")){
            // online friends counter
            Logger.log(TAG,"Get online friend counter");
            // Stores the "ofc" count and sends the reply to the Dashboard as 30102.
            JSONObject json = new JSONObject(response);
            appState.onlineFriendCount = json.getJSONObject("data").getInt("ofc");
            if(Dashboard.mainHandler!= null){
                Logger.log(TAG,"Get online friend counter 1");
                Message msgObj = new Message();
                msgObj.what = 30102;
                msgObj.obj = response;
                Dashboard.mainHandler.sendMessage(msgObj);
            }

        }else if (eventName.equals("HP")) {
            sendUiMessage(30104, response, true);

        }else if (eventName.equals("NHB")) {
            sendUiMessage(30105, response, true);

        }else if (eventName.equals("RATE")) {
            sendUiMessage(3491, response, true);

        }else if (eventName.equals("ILFTAJ")) {
            sendUiMessage(3492, response, true);
        }else if (eventName.equals("ILGTI")) {
            sendUiMessage(71, response, true);
            sendUiMessage(3493, response, true);
        }else if (eventName.equals("ILJT")) {
            sendUiMessage(3494, response, true);
        }else if (eventName.equals("ILRTS")) {
            sendUiMessage(3495, response, true);
        }else if (eventName.equals("ILCB")) {
            Logger.log(TAG, "<-- IndianLudoCollectBootValue -->");
            sendUiMessage(3496, response, true);
        }else if (eventName.equals("ILUTS")) {
            sendUiMessage(3497, response, true);
        }else if (eventName.equals("ILAD")) {
            sendUiMessage(3498, response, true);
        }else if (eventName.equals("ILMUK")) {
            sendUiMessage(3499, response, true);
        }else if (eventName.equals("ILRC")) {
            sendUiMessage(3500, response, true);
        }else if (eventName.equals("ILRD_UNDO")) {
            sendUiMessage(3501, response, true);
        }else if (eventName.equals("ILLT")) {
            sendUiMessage(3502, response, true);
        }else if (eventName.equals("ILWD")) {

            sendUiMessage(3505, response, true);
        }else if (eventName.equals("ILFIRST_WD")) {
            sendUiMessage(3504, response, true);
        }else if (eventName.equals("ILKUK")) {
            sendUiMessage(3506, response, true);
        }else if (eventName.equals("ILTUT")) {
            sendUiMessage(3507, response, true);
        }else if (eventName.equals("MPTI")) {

            sendUiMessage(6001, response, true);
        }else if (eventName.equals("ILMPTI")) {
            sendUiMessage(6002, response, true);
        }else if (eventName.equals("RE")) {

            // The code depends on which screen currently owns eventHandler: the Dashboard gets
            // 6004, a pair or Isto game screen gets 6003, and any other screen gets nothing.
            if(Dashboard.mainHandler == eventHandler){
                sendUiMessage(6004, response, true);
            }else if(PlayingScreen.gameHandler == eventHandler){
                sendUiMessage(6003, response, true);
            }else if(PlayingScreenIsto.animationHandler == eventHandler){
                sendUiMessage(6003, response, true);
            }
        }
    }


    /**
     * Receives every "res" event; the first argument is the Base64 text of an encrypted reply, and
     * any failure is printed and the reply dropped.
     */
    public Emitter.Listener responseListener = args -> {
        try {
            // An event with no arguments throws here and is caught below.
            String resp = args[0].toString();
            onEncryptedMessage(resp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    };

    /**
     * Reverses sendEvent: Base64-decodes the text, AES-decrypts it with the app key and IV, reads
     * it as UTF-8 and dispatches it; any failure drops the reply.
     */
    public void onEncryptedMessage(String message) {
        try {

            // The key is read from AppConfig on every message, so a changed key applies to the
            // next reply.
            encryption_key_bytes = appState.encryptionKey.getBytes("UTF-8");
            // DEFAULT decoding also accepts the unwrapped Base64 that sendEvent produces.
            decrypted_message_bytes = AesCrypto.decrypt(appState.iv, encryption_key_bytes, Base64.decode(message, Base64.DEFAULT));
            decrypted_message = new String(decrypted_message_bytes, "UTF-8");
            dispatchMessage(decrypted_message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the event name from the "en" field; replies without it throw before any dispatch.
     */
    protected void dispatchMessage(String message) throws JSONException {
        JSONObject obj = new JSONObject(message);
        String eventName = obj.getString("en");
        Logger.log(TAG, "<<<<<<<<< Receiving : " + message);
        // The whole decrypted reply, including "en", is what every dispatchEvent branch parses as
        // its response.
        dispatchEvent(eventName, decrypted_message);
    }

    /**
     * Idle timer; cancelled on disconnect and replaced by each startIdleTimer call.
     */
    Timer idleTimerJob;

    /**
     * Counts idleTimer down once a second from 600; at about 600 s it sets ideal and sessionOpen
     * and disconnects, so the disconnect handler shows the inactivity dialog instead of
     * reconnecting.
     */
    public void startIdleTimer() {

        if (idleTimerJob != null) {
            idleTimerJob.cancel();
            idleTimerJob = null;
        }

        idleTimer = 600; // seconds, one tick per second
        idleTimerJob = new Timer();
        idleTimerJob.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                // The first tick runs at once, taking 600 to 599; the tick that reaches -1 comes
                // about 600 s after the start.
                idleTimer--;
                // Below zero rather than at zero, so the last second is counted in full.
                if (idleTimer < 0) {
                    if (idleTimerJob != null) {
                        idleTimerJob.cancel();
                        idleTimerJob = null;
                    }
                    // Both flags are set before disconnecting so the disconnect handler already
                    // sees them.
                    sessionOpen = true;
                    ideal = true;
                    disconnectSocket();
                }
            }
        }, 0, 1000);
    }

    /**
     * Facebook sign-in: sends an "SP" request through EventLogger with the stored name, Firebase
     * id, email, offline token and referral code, unless a sign-up is already in progress.
     */
    protected void sendFacebookLogin() {
        if (!appState.signupInProgress) {
            JSONObject json = new JSONObject();
            try {
                // The uid is sent only when one is stored, so a first Facebook login carries no
                // "uid" field.
                if (PreferenceManager.getUid().length() > 0)
                    json.put("uid", PreferenceManager.getUid());

                json.put("un", PreferenceManager.getUserName());
                json.put("ult", "FB");
                // "fid" carries the stored Firebase id, the value check_user_valid checks before
                // choosing this path.
                json.put("fid", PreferenceManager.getFirebaseId());
                json.put("rfc", appState.referralCode);
                json.put("ue", PreferenceManager.getUserEmail());
                json.put("oft", PreferenceManager.getOfflineToken());
                json.put("prms", new JSONArray());

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                JSONObject object = new JSONObject();
                if (PreferenceManager.isUserInPlaying()) {
                    object.put("message", "Please wait..");
                    sendUiMessage(70, object.toString(), true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // event logger
            EventLogger.sendEvent(json, "SP");

        }
    }

    /**
     * Disconnects only a connected socket; with no socket yet, the exception is printed and the
     * call does nothing.
     */
    public void disconnectSocket() {
        Logger.log(TAG, "Connection disconnected...by user.........");
        try {
            // The "disconnect" handler runs from this call and decides whether to reconnect from
            // the flags set beforehand.
            if (socket.connected())
                socket.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Emits raw text on the socket; exceptions, including one from a socket that was never
     * created, are printed and ignored.
     */
    public void emitEvent(String eventName, String eventMessage) {

        try {
            // "hb" is sent every 5 s, so it is left out of the log.
            if (!eventName.equals("hb"))
                Logger.log(TAG, "Event => " + eventName);
            try {
                socket.emit(eventName, eventMessage);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a request the way replies come in, on the "req" event: {"en": eventName, "data":
     * data} as JSON text, AES-encrypted with the app's key and IV and Base64-encoded.
     */
    public void sendEvent(JSONObject data, String eventName) {
        // Failures in building, encrypting or sending are printed and the request is dropped.
        try {
            JSONObject request = new JSONObject();
            request.put("en", eventName);
            request.put("data", data);
            Logger.log(TAG, ">>>>>>>>> Sending : " + request);
            // The key is converted to UTF-8 bytes on every call, the same way onEncryptedMessage
            // does for replies.
            byte[] encrypted = AesCrypto.encrypt(appState.iv, appState.encryptionKey.getBytes("UTF-8"), request.toString().getBytes("UTF-8"));
            // NO_WRAP keeps the Base64 text on one line.
            emitEvent("req", Base64.encodeToString(encrypted, Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats seconds as mm:ss, or hh:mm:ss once there is at least a full hour: 125 gives "02:05"
     * and 3725 gives "01:02:05".
     */
    public String formatTime(int seconds) {
        // Hours are not capped, so 360000 seconds gives "100:00:00".
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        int secs = seconds % 60;

        // Under an hour the hours part is left out.
        if (hours == 0){
            return twoDigitsOnlyForTime(minutes) + ":" + twoDigitsOnlyForTime(secs);
        }else{
            return twoDigitsOnlyForTime(hours) + ":"+twoDigitsOnlyForTime(minutes) + ":" + twoDigitsOnlyForTime(secs);
        }

    }

    /**
     * Heartbeat ticks sent since the last "hb" reply; mRunnable disconnects when it reaches 10,
     * and a reply or a disconnect resets it.
     */
    int heartbeatTicks = 0;
    /**
     * Reports the socket's own connected state; it is false before the first connectSocket call
     * and if the check throws.
     */
    public boolean isSocketConnected() {
        try {
            if (socket != null) {
                return socket.connected();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
