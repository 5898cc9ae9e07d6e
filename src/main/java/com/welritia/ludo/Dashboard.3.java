package com.welritia.ludo;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import com.welritia.superstarludo.R;
import com.google.android.gms.ads.a0.d;
import com.google.firebase.perf.network.FirebasePerfHttpClient;

import game.AppConfig;
import dialogs.MessageDialog;
import dialogs.RateUsDialog;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import utils.PreferenceManager;
import utils.AppSettings;
import utils.BaseActivity;
import utils.LoadingDialog;
import utils.SoundManager;
import utils.DataStore;

/**
 * Main lobby screen. It also acts as the click listener for its views and implements d, whose
 * meaning is not defined here.
 */
public class Dashboard extends BaseActivity implements View.OnClickListener, d {

    public static Handler mainHandler;
    public static CountDownTimer countDownTimer;
    public static boolean isMaintanceEnabled = false;
    private Button btnMagic;
    private TextView tvOptionF;
    private FrameLayout adContainer;
    private FrameLayout bannerContainer;
    private FrameLayout flOptionD;
    private MessageDialog updateDialog;
    private MessageDialog buyChipsDialogHelper;
    private RateUsDialog rateDialog;
    private RadioGroup gameModeGroup;
    private Button btnFacebookShare;
    private Button btnAction3;
    private Button betAmountButton;
    private Button betAmountButton2;
    ImageView avatarImage;
    ImageView frameImage;
    ImageView badgeImage;
    private TextView nameText;
    private Dialog computerPlayerDialog;
    PowerManager.WakeLock wakeLock;
    private Button playNowButton;
    private Button closeButton;
    private TextView twoPlayersText;
    private TextView badgeText;
    private TextView threePlayersText;
    private LoadingDialog adHelper;
    private TextView fourPlayersText;
    private CheckBox rememberCheckBox;
    private CheckBox threePlayersCheck;
    private CheckBox fourPlayersCheck;
    private ImageView backgroundImage;
    private Dialog infoDialog;
    private Dialog playWithFriendsDialog;
    private ImageView ivPendingTwo;
    private ImageView giftImage2;
    private Button btnPending;
    private AppConfig authManager;
    private final AppSettings appSettings = AppSettings.getInstance();
    private String appVersion = "";
    private boolean isMultiplayerLoaded = false;
    private boolean isFromResume = false;
    private long lastClickTime = 0;
    private Dialog pendingDialog = null;
    private boolean isShowing = false;
    private BuddiesAdapter buddiesAdapter = new BuddiesAdapter(new ArrayList<>(), false);

    /**
     * Fetches the config from serverUrl on a worker thread, then decides between login, an update
     * prompt and maintenance. It always returns false; the outcome arrives later through callbacks
     * on the UI thread.
     */
    private boolean chooseServer(String serverUrl) {
        logMessage("choose Server URL : " + serverUrl);

        // While maintenance is flagged, no request is made at all and only the alert is shown.
        if (isMaintanceEnabled) {
            showAlert(getString(R.string.server_are_under_maintenance_play_offline), getString(R.string.maintenance));
            return false;
        }

        // The HTTP call runs off the main thread, because Android does not allow network access on
        // the UI thread.
        final Thread thread = new Thread(() -> {
            try {
                appSettings.appVersion = appVersion;
                appSettings.osVersion = Build.VERSION.RELEASE;
                // get config data from server using HTTP call
                BasicHttpParams httpParams = new BasicHttpParams();
                HttpClient client = new DataStore(httpParams, getApplicationContext());
                client.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
                HttpGet get = new HttpGet(serverUrl);

                try {
                    // Any failure from here on falls to the inner catch, including a missing
                    // "RemoveAfter" or "StartAfter" key, since getLong throws JSONException. That
                    // catch only calls sendStatus(0) and logs.
                    HttpResponse response = FirebasePerfHttpClient.execute(client, get);
                    JSONObject jsonData = readJsonStream(response.getEntity().getContent());

                    logMessage("CONFIG DATA - " + jsonData.toString());
                    // The config is applied before the maintenance fields are read, so authManager
                    // reflects this response in the checks below.
                    AppConfig.getInstance().applyConfig(jsonData);
                    appSettings.controller.removeAfter = jsonData.getLong("RemoveAfter");
                    appSettings.controller.startAfter = jsonData.getLong("StartAfter");
                    // The duration is the gap between the two server values. For example,
                    // RemoveAfter 5000 and StartAfter 2000 give 3000.
                    appSettings.controller.maintenanceDuration = appSettings.controller.removeAfter - appSettings.controller.startAfter;
                    // A zero in either value means no maintenance window, so nothing is scheduled.
                    if (appSettings.controller.removeAfter != 0 && appSettings.controller.startAfter != 0) {
                        appSettings.controller.scheduleMaintenance();
                    }

                    logMessage("MAC ID :: " + PreferenceManager.getMacId() + " " + PreferenceManager.getMacId().length());
                    // A device id is saved on the first run, when none is stored, before any login
                    // attempt.
                    if (PreferenceManager.getMacId().length() <= 0) {
                        saveDeviceId();
                    }

                    if (!authManager.isUnderMaintenance()) {
                        // check app is latest and do a login
                        logMessage("ANDROID_VERSION : " + parseVersionCode(authManager.getAppVersion()) + "VERSION : " + parseVersionCode(appVersion));
                        // The server's version is compared with the installed one. If the
                        // installed build is equal or newer, it logs in, but only when a device id
                        // exists. With an empty id, nothing further happens on this path.
                        if (parseVersionCode(authManager.getAppVersion()) <= parseVersionCode(appVersion)) {
                            logMessage("QQQQQQQQQQQQQQQQ -1 : " + PreferenceManager.getMacId());
                            if (!PreferenceManager.getMacId().equals("")) {
                                logMessage("QQQQQQQQQQQQQQQQQQ 1");
                                checkLoginState();
                            }
                        } else {
                            // Dialogs must be created on the UI thread, so the outdated-build
                            // handling is posted there.
                            runOnUiThread(() -> {
                                // When isAfdEnabled is true, the update dialog is shown with true.
                                // Otherwise the dialog appears only when the server version is
                                // above "4.0"; at or below that, login continues without
                                // prompting.
                                if (authManager.isAfdEnabled()) {
                                    sendStatus(0);
                                    showUpdateDialog(true);
                                } else if (parseVersionCode(authManager.getAppVersion()) > parseVersionCode("4.0")) {
                                    sendStatus(0);
                                    showUpdateDialog(false);
                                } else {
                                    logMessage("QQQQQQQQQQQQQQQQQQQQQQ 4");
                                    checkLoginState();
                                }
                            });
                        }
                    }
                    else {
                        sendStatus(0);
                        // This branch re-reads the window values from the same response before
                        // maintenance starts, so startMaintenance sees this response's values.
                        appSettings.controller.removeAfter = jsonData.getLong("RemoveAfter");
                        appSettings.controller.startAfter = jsonData.getLong("StartAfter");
                        appSettings.controller.maintenanceDuration = appSettings.controller.removeAfter - appSettings.controller.startAfter;
                        logMessage("Remove After => " + appSettings.controller.removeAfter + " Start After " + appSettings.controller.startAfter);
                        // Maintenance is started here, immediately, instead of being scheduled.
                        appSettings.controller.startMaintenance();
                        runOnUiThread(() -> {
                            showAlert(getString(R.string.server_are_under_maintenance_play_offline), getString(R.string.maintenance));
                        });
                    }
                } catch (Exception exception) {
                    sendStatus(0);
                    exception.printStackTrace();
                    logMessage("HTTP CALL FAILED ::: " + exception.getMessage());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        thread.start();
        return false;
    }
    /**
     * Any update dialog already showing is hidden first, because the field is overwritten and the
     * old instance could not be reached afterwards.
     */
    private void showUpdateDialog(boolean mustUpdate) {
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.hideDialog();
        }

        updateDialog = new MessageDialog(this, new MessageDialog.DialogListener() {
            @Override
            public void onCancel() {
                SoundManager.playButtonClickSound();
                updateDialog.hideDialog();
            }

            @Override
            public void onConfirm() {
                SoundManager.playButtonClickSound();
                updateDialog.hideDialog();
                // Confirm sends the user to the store listing. Cancel only closes the dialog.
                openPlayStoreListing();
            }
        });
        updateDialog.showDialog();
        // The content is set after showDialog, so the dialog's views already exist when the texts
        // are filled in.
        updateDialog.setContent("Download", "Experience new changes by downloading new version of the app.", "Download", null);
    }
    private void showLoginServerDialog() {
        logMessage("SHOW LOGIN SERVER isShowing --> " + isShowing);
        chooseServer("https://lobby.example:3011/chooseServer");
    }
    private void rejoinPreviousTable() {
        logMessage("<<<<<<<<<< checkIfPreviousTable 1");
        logMessage(" VVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVV IsRejoin True11111 " + appSettings.canRejoin + " " + appSettings.connector.getSessionId());
        // A rejoin is attempted only when a non-empty session id exists and canRejoin is set.
        if (appSettings.connector.getSessionId() != null && appSettings.connector.getSessionId().length() > 0 && appSettings.canRejoin) {
            logMessage(" VVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVV IsRejoin True");
            try {
                Intent intent = null;
                JSONObject object = new JSONObject();
                object.put("_id", PreferenceManager.getUid());
                // With an empty deviceId, intent stays null and no screen is opened.
                if (!TextUtils.isEmpty(appSettings.deviceId)) {
                    object.put("gt", appSettings.deviceId);
                    // The game type picks the screen: "gmprivate" opens the group-mode screen, the
                    // three "il" types open the Isto screen, and any other value opens the
                    // standard screen.
                    if (appSettings.deviceId.contentEquals("gmprivate")) {
                        intent = new Intent(getApplicationContext(), PlayingScreenGroupMode.class);
                    } else if (appSettings.deviceId.contentEquals("ilnormal") || appSettings.deviceId.contentEquals("ilprivate") || appSettings.deviceId.contentEquals("ilpublic")) {
                        intent = new Intent(getApplicationContext(), PlayingScreenIsto.class);
                    } else {
                        intent = new Intent(getApplicationContext(), PlayingScreen.class);
                    }
                }
                if (intent != null) {
                    intent.putExtra("Rejoin", true);
                    intent.putExtra("data", object.toString());
                    // The "RJT" event name and the Rejoin flag tell the playing screen to rejoin
                    // rather than start a new table.
                    intent.putExtra("en", "RJT");
                    intent.putExtra("isOnline", true);
                    startActivityWithSlideIn(intent, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Offline game against computer players. The dialog and its sizing are built once and cached.
     * The listeners are attached again on every call, so playNowButton captures the current
     * isLudoMode.
     */
    private void showComputerPlayerDialog(boolean isLudoMode) {
        final boolean isLudo = isLudoMode;

        if (computerPlayerDialog == null) {
            TextView dialogTitle;
            ConstraintLayout.LayoutParams itemLayoutParams;
            View view;

            computerPlayerDialog = new Dialog(this, R.style.AppTheme);
            computerPlayerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            computerPlayerDialog.setContentView(R.layout.computer_player_select);
            computerPlayerDialog.getWindow().getAttributes().windowAnimations = R.style.ActivityDialogAnimation;

            dialogTitle = computerPlayerDialog.findViewById(R.id.tvDialogTitle);
            // Sizes go through scaleWidth/scaleHeight in raw pixels, so the layout follows the
            // screen size instead of density-independent units.
            dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(48));
            dialogTitle.setTypeface(appSettings.boldFont);

            view = computerPlayerDialog.findViewById(R.id.title_underline);
            itemLayoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
            itemLayoutParams.topMargin = scaleHeight(10);

            int itemHeight, totalWidth = 0, totalHeight = 0;

            twoPlayersText = computerPlayerDialog.findViewById(R.id.tv2Players);
            twoPlayersText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(40));
            twoPlayersText.setTypeface(appSettings.boldFont);
            itemLayoutParams = (ConstraintLayout.LayoutParams) twoPlayersText.getLayoutParams();
            itemLayoutParams.topMargin = scaleHeight(40);

            view = computerPlayerDialog.findViewById(R.id.title_underline1);
            itemLayoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
            itemLayoutParams.topMargin = scaleHeight(30);


            threePlayersText = computerPlayerDialog.findViewById(R.id.tv3Players);
            threePlayersText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(40));
            threePlayersText.setTypeface(appSettings.boldFont);
            itemLayoutParams = (ConstraintLayout.LayoutParams) threePlayersText.getLayoutParams();
            itemLayoutParams.topMargin = scaleHeight(80);
            view = computerPlayerDialog.findViewById(R.id.title_underline2);
            itemLayoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
            itemLayoutParams.topMargin = scaleHeight(30);

            fourPlayersText = computerPlayerDialog.findViewById(R.id.tv4Players);
            fourPlayersText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(40));
            fourPlayersText.setTypeface(appSettings.boldFont);
            itemLayoutParams = (ConstraintLayout.LayoutParams) fourPlayersText.getLayoutParams();
            itemLayoutParams.topMargin = scaleHeight(80);

            view = computerPlayerDialog.findViewById(R.id.title_underline3);
            itemLayoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
            itemLayoutParams.topMargin = scaleHeight(30);
            rememberCheckBox = computerPlayerDialog.findViewById(R.id.chk2Player);
            threePlayersCheck = computerPlayerDialog.findViewById(R.id.chk3Player);
            fourPlayersCheck = computerPlayerDialog.findViewById(R.id.chk4Player);

            // The checkboxes are made square at the scaled 60 width.
            itemHeight = scaleWidth(60);
            itemLayoutParams = (ConstraintLayout.LayoutParams) rememberCheckBox.getLayoutParams();
            itemLayoutParams.height = itemLayoutParams.width = itemHeight;
            itemLayoutParams = (ConstraintLayout.LayoutParams) threePlayersCheck.getLayoutParams();
            itemLayoutParams.height = itemLayoutParams.width = itemHeight;
            itemLayoutParams = (ConstraintLayout.LayoutParams) fourPlayersCheck.getLayoutParams();
            itemLayoutParams.height = itemLayoutParams.width = itemHeight;

            closeButton = computerPlayerDialog.findViewById(R.id.btnClose);
            itemHeight = scaleWidth(75);

            itemLayoutParams = (ConstraintLayout.LayoutParams) closeButton.getLayoutParams();
            itemLayoutParams.width = itemLayoutParams.height = itemHeight;
            itemLayoutParams.bottomMargin = scaleHeight(40);

            playNowButton = computerPlayerDialog.findViewById(R.id.btnPlayNow);
            totalWidth = scaleWidth(580);
            // The button keeps a 580:90 aspect ratio. For example, a scaled width of 580 gives a
            // height of 90 and a top margin of 50; a width of 1160 gives 180 and 100.
            totalHeight = (totalWidth * 90) / 580;

            itemLayoutParams = (ConstraintLayout.LayoutParams) playNowButton.getLayoutParams();
            itemLayoutParams.width = totalWidth;
            itemLayoutParams.height = totalHeight;
            itemLayoutParams.topMargin = (totalHeight * 50) / 90;
            playNowButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(35));
            playNowButton.setTypeface(appSettings.boldFont);
        }

        // The three checkboxes act as one exclusive choice. Each handler forces its own box on, so
        // clicking a checked box cannot leave all three unchecked. The green label marks the
        // selection.
        rememberCheckBox.setOnClickListener(v -> {
            // Uncheck other options when this one is clicked
            rememberCheckBox.setChecked(true);
            threePlayersCheck.setChecked(false);
            fourPlayersCheck.setChecked(false);
            twoPlayersText.setTextColor(getResources().getColor(R.color.green));
            threePlayersText.setTextColor(getResources().getColor(R.color.white));
            fourPlayersText.setTextColor(getResources().getColor(R.color.white));
        });

        threePlayersCheck.setOnClickListener(v -> {
            // Uncheck other options when this one is clicked
            threePlayersCheck.setChecked(true);
            rememberCheckBox.setChecked(false);
            fourPlayersCheck.setChecked(false);
            twoPlayersText.setTextColor(getResources().getColor(R.color.white));
            threePlayersText.setTextColor(getResources().getColor(R.color.green));
            fourPlayersText.setTextColor(getResources().getColor(R.color.white));
        });
        fourPlayersCheck.setOnClickListener(v -> {
            // Uncheck other options when this one is clicked
            fourPlayersCheck.setChecked(true);
            rememberCheckBox.setChecked(false);
            threePlayersCheck.setChecked(false);
            twoPlayersText.setTextColor(getResources().getColor(R.color.white));
            threePlayersText.setTextColor(getResources().getColor(R.color.white));
            fourPlayersText.setTextColor(getResources().getColor(R.color.green));
        });
        // Tapping a label selects its count just as tapping its checkbox does.
        twoPlayersText.setOnClickListener(v -> {
            // Uncheck other options when this one is clicked
            threePlayersCheck.setChecked(false);
            fourPlayersCheck.setChecked(false);
            rememberCheckBox.setChecked(true);
            twoPlayersText.setTextColor(getResources().getColor(R.color.green));
            threePlayersText.setTextColor(getResources().getColor(R.color.white));
            fourPlayersText.setTextColor(getResources().getColor(R.color.white));
        });
        threePlayersText.setOnClickListener(v -> {
            // Uncheck other options when this one is clicked
            threePlayersCheck.setChecked(true);
            rememberCheckBox.setChecked(false);
            fourPlayersCheck.setChecked(false);
            twoPlayersText.setTextColor(getResources().getColor(R.color.white));
            threePlayersText.setTextColor(getResources().getColor(R.color.green));
            fourPlayersText.setTextColor(getResources().getColor(R.color.white));
        });
        fourPlayersText.setOnClickListener(v -> {
            // Uncheck other options when this one is clicked
            fourPlayersCheck.setChecked(true);
            rememberCheckBox.setChecked(false);
            threePlayersCheck.setChecked(false);
            twoPlayersText.setTextColor(getResources().getColor(R.color.white));
            threePlayersText.setTextColor(getResources().getColor(R.color.white));
            fourPlayersText.setTextColor(getResources().getColor(R.color.green));
        });

        closeButton.setOnClickListener(v -> {
            // Taps within 1000 ms of the last accepted tap are ignored. lastClickTime is shared
            // with playNowButton, so a close tap also blocks Play Now for that second.
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            SoundManager.playButtonClickSound();
            // Dismiss the dialog when the close button is clicked
            if (computerPlayerDialog != null && computerPlayerDialog.isShowing()){
                computerPlayerDialog.dismiss();
            }
        });

        // A dialog left open is dismissed so the show step below re-applies the window flags.
        if (computerPlayerDialog != null && computerPlayerDialog.isShowing())
            computerPlayerDialog.dismiss();


        playNowButton.setOnClickListener(v -> {
            // The count stays 2 when no box is checked.
            int activePlayers = 2;
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            SoundManager.playButtonClickSound();

            showLoadingMessage(getString(R.string.please_wait));

            if(rememberCheckBox.isChecked())
                activePlayers = 2;
            else if(threePlayersCheck.isChecked())
                activePlayers = 3;
            else if(fourPlayersCheck.isChecked())
                activePlayers = 4;

            logMessage("AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA : " + activePlayers);

            // Entries are added in seat order. The user is always "player1", and each higher count
            // appends one more computer player; for example, 3 gives player1 to player3.
            JSONArray array = new JSONArray();
            JSONObject object2 = null;
            if (activePlayers >= 2) {
                try {
                    // The user and the first computer player
                    object2 = new JSONObject();
                    object2.put("un", "You");
                    object2.put("_id", "player1");
                    array.put(object2);

                    object2 = new JSONObject();
                    object2.put("un", "Player-2");
                    object2.put("_id", "player2");
                    array.put(object2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Add the further players according to the selected count
            if (activePlayers >= 3) {
                object2 = new JSONObject();
                try {
                    object2.put("un", "Player-3");
                    object2.put("_id", "player3");
                    array.put(object2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (activePlayers >= 4) {

                object2 = new JSONObject();
                try {
                    object2.put("un", "Player-4");
                    object2.put("_id", "player4");
                    array.put(object2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The dialog is dismissed before the game screen starts, so it is not left over the
            // lobby.
            computerPlayerDialog.dismiss();
            Intent i;
            if(isLudo)
                i = new Intent(this, PlayingScreen.class);
            else
                i = new Intent(this, PlayingScreenIsto.class);
            i.putExtra("isComputer", true);
            i.putExtra("data", array.toString());
            startActivityWithSlideIn(i, false);
            // mainHandler must be set before this runs. sendStatus(0) is delayed by 800 ms so the
            // loading state outlasts the screen transition.
            mainHandler.postDelayed(()->{
                sendStatus(0);
            }, 800);

        });

        if (computerPlayerDialog != null && !isFinishing() && !computerPlayerDialog.isShowing()) {
            // The window is kept unfocusable while it is shown, so the activity's system UI
            // visibility can be copied onto it before it takes focus. Focus is restored
            // afterwards. Without this, showing the dialog would bring back the system bars.
            computerPlayerDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            computerPlayerDialog.show();
            computerPlayerDialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
            computerPlayerDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }
    /**
     * The chips prompt replaces any prompt already showing, for the same reason as the update
     * dialog.
     */
    private void showBuyChipsDialog(String message, String title) {
        if (buyChipsDialogHelper != null && buyChipsDialogHelper.isShowing()) {
            buyChipsDialogHelper.hideDialog();
        }

        buyChipsDialogHelper = new MessageDialog(this, new MessageDialog.DialogListener() {
            @Override
            public void onCancel() {
                SoundManager.playButtonClickSound();
                buyChipsDialogHelper.hideDialog();
            }

            @Override
            public void onConfirm() {
                buyChipsDialogHelper.hideDialog();
                // Confirm reuses btnMagic's click handling, so btnMagic must be initialised before
                // this dialog can be confirmed.
                btnMagic.performClick();
            }
        });

        buyChipsDialogHelper.showDialog();
        buyChipsDialogHelper.setContent(title, message, "Buy Chips", "No");
    }
    /**
     * The dialog is built once. Later calls only re-show it, using the same unfocusable trick as
     * the computer player dialog.
     */
    private void showPlayWithFriendsDialog() {
        if (playWithFriendsDialog == null) {
            playWithFriendsDialog = new Dialog(this, R.style.Theme_Transparent);
            if (playWithFriendsDialog.getWindow() != null)
                playWithFriendsDialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
            playWithFriendsDialog.setContentView(R.layout.activity_play_with_friends);

            ivPendingTwo = playWithFriendsDialog.findViewById(R.id.play_with_friends);
            giftImage2 = playWithFriendsDialog.findViewById(R.id.private_table);
            btnPending = playWithFriendsDialog.findViewById(R.id.btnClose);

            ivPendingTwo.setOnClickListener(v -> {
                // The game mode is read when the option is tapped, so changes made while the
                // dialog is open are used.
                boolean isLudoMode = gameModeGroup.getCheckedRadioButtonId() == R.id.radioLudoMode;
                startMultiplayerWithFriends(isLudoMode);
            });

            giftImage2.setOnClickListener(v -> showCreateJoinDialog());
            btnPending.setOnClickListener(v -> playWithFriendsDialog.dismiss());
        }

        if (playWithFriendsDialog != null && playWithFriendsDialog.isShowing()) {
            playWithFriendsDialog.dismiss();
        }

        if (playWithFriendsDialog != null && !playWithFriendsDialog.isShowing()) {
            Window dialogWindow = playWithFriendsDialog.getWindow();
            dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            playWithFriendsDialog.show();
            playWithFriendsDialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
            playWithFriendsDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }
    private void startMultiplayerWithFriends(boolean isLudoMode) {
        // No multiplayer while maintenance is flagged.
        if (isMaintanceEnabled) {
            showAlert(getString(R.string.server_are_under_maintenance_play_offline), getString(R.string.maintenance));
            return;
        }

        // Nothing below runs until the connectivity check reports back. Without internet, only the
        // alert is shown.
        PreferenceManager.getInstance().checkInternet(populated -> {
            if (populated) {
                // Either a signed-in state or a stored Firebase id lets the user continue.
                // Otherwise the welcome dialog is shown.
                if (PreferenceManager.isSignedIn() || !TextUtils.isEmpty(PreferenceManager.getFirebaseId())) {
                    if (!appSettings.controller.isConnected()) {
                        // While the socket is not connected, this only marks that multiplayer was
                        // requested. The loading message and flags are set only when no server URL
                        // is known yet.
                        isMultiplayerLoaded = true;
                        if (TextUtils.isEmpty(AppConfig.getInstance().getServerUrl())) {
                            showLoadingMessage(getResources().getString(R.string.please_wait));
                            appSettings.isPremium = false;
                            appSettings.isLoggedIn = true;
                        }
                    } else {
                        logMessage("onClick : Multiplayer With Friends : Socket is Connected");

                        // A live session goes straight to room selection as a private, non-group
                        // table.
                        if (appSettings.connector.getSessionId() != null && appSettings.connector.getSessionId().length() > 0) {
                            Intent intent = new Intent(getApplicationContext(), SelectRoom.class);
                            intent.putExtra("isPrivateTable", true);
                            intent.putExtra("isGroupMode", false);
                            intent.putExtra("isLudoMode", isLudoMode);
                            startActivityWithSlideIn(intent, false);
                        } else {
                            appSettings.isPremium = false;
                            appSettings.isLoggedIn = true;
                            // Without a session, it logs in again. A Firebase id is preferred;
                            // with none, the guest path is used whether or not a uid exists.
                            if (PreferenceManager.getFirebaseId().length() > 0) {
                                showLoadingMessage(getResources().getString(R.string.please_wait));
                                sendLoginRequest(PreferenceManager.getFirebaseId(), PreferenceManager.getUserName(), PreferenceManager.getUserEmail(), PreferenceManager.getOfflineToken(),new JSONArray());
                            } else if (PreferenceManager.getUid().length() > 0) {
                                continueAsGuest();
                            } else {
                                logMessage("XXXXXXXXXXXXXXXXXXX : isFromMultiplayerFriends ::");
                                continueAsGuest();
                            }
                        }
                    }
                } else {
                    showWelcomeDialog();
                }
                // This flag is set whenever internet is available, whichever branch ran above.
                PreferenceManager.setClickMultiplayerFriends(true);
            } else {
                showAlert(getResources().getString(R.string.internet_required), getResources().getString(R.string.internet_required_title));
            }
        });

    }

    /**
     * Any rate dialog already showing is hidden before a new one replaces the field.
     */
    private void showRateDialog() {
        if (rateDialog != null && rateDialog.isShowing()) {
            rateDialog.hideDialog();
        }

        rateDialog = new RateUsDialog(this, new MessageDialog.DialogListener() {
            @Override
            public void onCancel() {
                SoundManager.playButtonClickSound();
                rateDialog.hideDialog();
            }

            @Override
            public void onConfirm() {
                SoundManager.playButtonClickSound();
                rateDialog.hideDialog();
                // The game is marked as rated as soon as the user confirms, before the store
                // opens.
                PreferenceManager.setGameRated(true);
                final String appPackageName = getPackageName();
                try {
                    // The store app is tried first. If no app handles the market link, the web
                    // listing is opened instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });
        rateDialog.showDialog();
        rateDialog.setContent("Rate US", "if you love our game,please take a moment to Rate it in the Play Store.");
    }
}
