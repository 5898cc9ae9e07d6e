package com.welritia.ludo;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.welritia.superstarludo.R;
import com.google.android.gms.ads.a0.d;

import java.util.ArrayList;
import dialogs.MessageDialog;
import model.TimestampHolder;
import org.json.JSONException;
import org.json.JSONObject;
import utils.PreferenceManager;
import utils.AppConfig;
import utils.EventLogger;
import utils.EventReporter;
import utils.LoadingDialog;
import utils.Logger;
import utils.SoundManager;
import utils.BaseActivity;

public class Dashboard extends BaseActivity implements
        View.OnClickListener,
        d {

    public static Handler mainHandler = null;

    // =====================================
    // UI Components - Loading & Progress
    // =====================================
    private ProgressBar progressBar;
    private FrameLayout adContainer;


    // =====================================
    // UI Components - Room/Table Selection
    // =====================================
    private RadioGroup gameModeGroup, gameTypeGroup, modeGroup;
    private RadioButton twoPlayerRadio, threePlayerRadio, fourPlayerRadio;
    private RadioButton twoPlayerButton, threePlayerButton, fourPlayerButton;

    private Button btnRoomOne, btnRoomTwo, btnPendingTwo;
    private RadioButton createRadio, publicRadio;
    private TextView betChipsText, emptyTablesText;
    private SeekBar betSeekBar;
    private ScrollView contentScroll;
    private CheckBox cbRoomOption;
    private ConstraintLayout clRoomList, clRoomDetail;
    private RecyclerView classicRecycler, rvRoomList;
    private RadioGroup optionGroup;



    // =====================================
    // UI Components - Dialogs & Text
    // =====================================
    private TextView headerText, subHeaderText, statusText, infoText, loginTitleText;
    private TextView noteText, titleText;
    private TextView coinsText;
    private Button btnJoinByCode, btnCloseJoin, btnAction1, btnAction2;


    // =====================================
    // UI Components - Images & Buttons
    // =====================================
    ImageView logoImage, backgroundImage, frameImage;
    private ImageView friendModeIcon, leftIcon, rightIcon;
    private Button btnPlayOnline, btnPlayFriends, btnFacebookLogin;

    // =====================================
    // State & Logic
    // =====================================
    private final AppConfig appSettings = AppConfig.getInstance();


    PowerManager.WakeLock wakeLock;
    private LoadingDialog adHelper;
    private SoundManager adManager;
    private boolean hasLoaded = false;
    private boolean hasLoaded2 = false;

    private Handler uiHandler = new Handler();

    private Dialog createJoinDialog, playWithFriendsDialog, joinTableDialog, loginOptionsDialog;
    private Dialog popupDialog = null;
    private MessageDialog anotherDeviceDialog, exitDialog;
    private boolean flagState = false;
    /**
     * These are the bet options in increasing order. The seek bar index picks one of them, so the
     * order and length here control the slider range.
     */
    private long[] betAmounts = {500L, 1500L, 5000L, 25000L, 150000L, 1000000L, 10000000L, 100000000L};
    /**
     * 1500 is betAmounts[1], which matches the seek bar's starting progress of 1.
     */
    private long betValue = 1500L;
    private int playerCount = 2;
    /**
     * This holds "private" or "public" and is switched by cbRoomOption. It is turned into the sent
     * "gt" value only when a table is created.
     */
    private String defaultTableType = "private";
    private EditText etRoomCode;


    // ================================
    // Play Room Adapter for RecyclerView
    // ================================
    private PlayRoomAdapter tableAdapter;

    /**
     * This holds the cached public rooms. Empty means they have not been fetched since the dialog
     * was last closed.
     */
    private ArrayList<TimestampHolder> publicRooms = new ArrayList<>();
    private  RoomListAdapter buddiesAdapter  = new RoomListAdapter(new ArrayList<>(), false);


    /**
     * The dialog is built once, with its views and listeners set up the first time. Later calls
     * only reset the controls to their defaults before showing it again.
     */
    private void showCreateJoinDialog() {
        if (createJoinDialog == null) {
            createJoinDialog = new Dialog(this, R.style.Theme_Transparent);
            if (createJoinDialog.getWindow() != null)
                createJoinDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            createJoinDialog.setContentView(R.layout.create_join_friends_layout);
            twoPlayerRadio = createJoinDialog.findViewById(R.id.rb2Player);
            threePlayerRadio = createJoinDialog.findViewById(R.id.rb3Player);
            fourPlayerRadio = createJoinDialog.findViewById(R.id.rb4Player);
            twoPlayerRadio.setTypeface(appSettings.boldFont);
            threePlayerRadio.setTypeface(appSettings.boldFont);
            fourPlayerRadio.setTypeface(appSettings.boldFont);
            emptyTablesText = createJoinDialog.findViewById(R.id.noPublicLive);
            emptyTablesText.setTypeface(appSettings.boldFont);
            contentScroll = createJoinDialog.findViewById(R.id.nested);
            twoPlayerButton = createJoinDialog.findViewById(R.id.btn2player);
            threePlayerButton = createJoinDialog.findViewById(R.id.btn3player);
            fourPlayerButton = createJoinDialog.findViewById(R.id.btn4player);
            twoPlayerButton.setTypeface(appSettings.boldFont);
            threePlayerButton.setTypeface(appSettings.boldFont);
            fourPlayerButton.setTypeface(appSettings.boldFont);
            createRadio = createJoinDialog.findViewById(R.id.rbCreate);
            createRadio.setTypeface(appSettings.boldFont);
            publicRadio = createJoinDialog.findViewById(R.id.rbPublic);
            publicRadio.setTypeface(appSettings.boldFont);
            modeGroup = createJoinDialog.findViewById(R.id.rgMode);
            btnPendingTwo = createJoinDialog.findViewById(R.id.btnClose);
            optionGroup = createJoinDialog.findViewById(R.id.rbgOpt);
            gameTypeGroup = createJoinDialog.findViewById(R.id.rbgSelectRoom);
            clRoomList = createJoinDialog.findViewById(R.id.frmCreate);
            clRoomDetail = createJoinDialog.findViewById(R.id.frmPublic);
            classicRecycler = createJoinDialog.findViewById(R.id.recycler_view1);
            rvRoomList = createJoinDialog.findViewById(R.id.recycler_view2);
            cbRoomOption = createJoinDialog.findViewById(R.id.cbPublic);
            cbRoomOption.setTypeface(appSettings.boldFont);
            // Checked means a private table. This sets only the local type. The "gt" value
            // actually sent depends on the game mode at click time (see btnRoomOne).
            cbRoomOption.setOnCheckedChangeListener((button, isChecked) -> {
                if (isChecked) {
                    defaultTableType = "private";
                } else {
                    defaultTableType = "public";
                }
            });
            betChipsText = createJoinDialog.findViewById(R.id.tvBetChips);
            betChipsText.setTypeface(appSettings.boldFont);
            betChipsText.setText(appSettings.formatCountShort(betValue));
            betSeekBar = createJoinDialog.findViewById(R.id.pbSelectBet);
            // The seek bar positions 0..7 map one-to-one onto betAmounts. Max must stay length -
            // 1, or onProgressChanged would index past the array. Progress 1 selects 1500, which
            // matches the initial betValue.
            betSeekBar.setMax(betAmounts.length - 1);
            betSeekBar.setProgress(1);
            betSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    // The progress is used directly as an index. For example, progress 3 gives
                    // betAmounts[3] = 25000, and the label shows that value in short form.
                    betValue = betAmounts[progress];
                    String label = appSettings.formatCountShort(betValue);
                    betChipsText.setText(label);
                    // The decor view is redrawn so the new label shows while the thumb is being
                    // dragged.
                    createJoinDialog.getWindow().getDecorView().invalidate();
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                }
            });
            btnRoomOne = createJoinDialog.findViewById(R.id.btnCreateTable);
            btnRoomOne.setTypeface(appSettings.boldFont);
            btnRoomTwo = createJoinDialog.findViewById(R.id.btnJoinTable);
            btnRoomTwo.setTypeface(appSettings.boldFont);
            noteText = createJoinDialog.findViewById(R.id.note);
            noteText.setTypeface(appSettings.boldFont);
            titleText = createJoinDialog.findViewById(R.id.tvTitle);
            titleText.setTypeface(appSettings.boldFont);
            // Each player-count tab updates the adapter filter if one exists. It also reports the
            // count under the event for the current game mode. The loading message is shown before
            // the list returns.
            gameTypeGroup.setOnCheckedChangeListener((group, checkedId) -> {
                SoundManager.playButtonClickSound();
                adHelper.showMessage("Loading...");
                if (checkedId == R.id.btn2player) {
                    if (tableAdapter != null) {
                        tableAdapter.setPlayerCount(2);
                    }
                    if (gameModeGroup.getCheckedRadioButtonId() == R.id.radioLudoMode) {
                        EventReporter.reportPlayerCount(2);
                    } else {
                        EventReporter.reportPlayerCountFull(2);
                    }
                } else if (checkedId == R.id.btn3player) {
                    if (tableAdapter != null) {
                        tableAdapter.setPlayerCount(3);
                    }
                    if (gameModeGroup.getCheckedRadioButtonId() == R.id.radioLudoMode) {
                        EventReporter.reportPlayerCount(3);
                    } else {
                        EventReporter.reportPlayerCountFull(3);
                    }
                } else if (checkedId == R.id.btn4player) {
                    if (tableAdapter != null) {
                        tableAdapter.setPlayerCount(4);
                    }
                    if (gameModeGroup.getCheckedRadioButtonId() == R.id.radioLudoMode) {
                        EventReporter.reportPlayerCount(4);
                    } else {
                        EventReporter.reportPlayerCountFull(4);
                    }
                }
            });
            optionGroup.setOnCheckedChangeListener((group, checkedId) -> {
                if (checkedId == R.id.rbCreate) {
                    if (clRoomList.getVisibility() == View.INVISIBLE) {
                        clRoomList.setVisibility(View.VISIBLE);
                        clRoomDetail.setVisibility(View.INVISIBLE);
                    }
                } else if (checkedId == R.id.rbPublic) {
                    // The request is only sent when no public rooms are cached yet. It always asks
                    // for the 2-player list first, to match the default tab that is reset on
                    // reopen.
                    if (publicRooms.isEmpty()) {
                        EventReporter.reportTime();
                        if (gameModeGroup.getCheckedRadioButtonId() == R.id.radioLudoMode) {
                            EventReporter.reportPlayerCount(2);
                        } else {
                            EventReporter.reportPlayerCountFull(2);
                        }
                        adHelper.showMessage("Loading...");
                    }
                    // The two panels share the same space. Exactly one is VISIBLE, and INVISIBLE
                    // keeps the layout size for the hidden one.
                    if (clRoomDetail.getVisibility() == View.INVISIBLE) {
                        clRoomDetail.setVisibility(View.VISIBLE);
                        clRoomList.setVisibility(View.INVISIBLE);
                    }
                }
            });
            modeGroup.setOnCheckedChangeListener((group, checkedId) -> {
                if (checkedId == R.id.rb2Player) {
                    playerCount = 2;
                } else if (checkedId == R.id.rb3Player) {
                    playerCount = 3;
                } else if (checkedId == R.id.rb4Player) {
                    playerCount = 4;
                }
            });
            btnRoomOne.setOnClickListener(view -> {
                // The mode is read when the button is clicked, not when the dialog was built. A
                // mode change on the dashboard therefore applies to a dialog that is reused.
                boolean ludoMode = gameModeGroup.getCheckedRadioButtonId() == R.id.radioLudoMode;
                try {
                    JSONObject tableData = new JSONObject();
                    tableData.put("bv", betValue);
                    tableData.put("np", playerCount);
                    tableData.put("pwf", true);
                    if (ludoMode) {
                        // Ludo mode sends "private"/"public". The other mode prefixes these with
                        // "il". The screen class and the "en" extra below follow the same split,
                        // so the three must change together.
                        tableData.put("gt", defaultTableType.equalsIgnoreCase("private") ? "private" : "public");
                    } else {
                        tableData.put("gt", defaultTableType.equalsIgnoreCase("private") ? "ilprivate" : "ilpublic");
                    }
                    tableData.put("uid", PreferenceManager.getUid());
                    Intent intent;
                    if (ludoMode) {
                        intent = new Intent(getApplicationContext(), PlayingScreen.class);
                        intent.putExtra("en", "CPT");
                    } else {
                        intent = new Intent(getApplicationContext(), PlayingScreenIsto.class);
                        intent.putExtra("en", "ILCPT");
                    }
                    JSONObject payload = new JSONObject();
                    payload.put("TableData", tableData);
                    intent.putExtra("data", payload.toString());
                    // The game screen reads these extras to tell apart an online friends game that
                    // creates a table from one that joins.
                    intent.putExtra("_ip", true);
                    intent.putExtra("isOnline", true);
                    intent.putExtra("PWF", true);
                    intent.putExtra("create", true);
                    // A newly created friends table starts with only this player. The share-code
                    // dialog lets others join by the table code.
                    intent.putExtra("players", 1);
                    intent.putExtra("showShareCodeDialog", true);
                    // Both friend dialogs are closed before the game screen starts, so neither is
                    // left behind on the dashboard.
                    if (playWithFriendsDialog != null && playWithFriendsDialog.isShowing())
                        playWithFriendsDialog.dismiss();
                    createJoinDialog.dismiss();
                    // createJoinDialog is dismissed before the activity change, so the dialog does
                    // not outlive the transition.
                    startActivityWithSlideIn(intent, false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            });
            btnRoomTwo.setOnClickListener(view -> showJoinTableDialog());
            // Closing clears the cached public rooms. The next switch to the public tab then sees
            // an empty list and sends a new request.
            btnPendingTwo.setOnClickListener(view -> {
                createJoinDialog.dismiss();
                publicRooms.clear();
            });
        } else {
            // When the dialog is reused, all choices are reset to their defaults: top of scroll,
            // private, create tab, 2 players. betValue and the seek bar are not reset, so the last
            // bet stays.
            contentScroll.scrollTo(0, 0);
            cbRoomOption.setChecked(true);
            optionGroup.check(R.id.rbCreate);
            twoPlayerRadio.setChecked(true);
            gameTypeGroup.check(R.id.btn2player);
        }
        // This is reached on both the first build and a reuse. A dialog that is already showing is
        // dismissed first, so the block below always runs the full show sequence on a hidden
        // dialog.
        if (createJoinDialog != null && createJoinDialog.isShowing())
            createJoinDialog.dismiss();
        if (createJoinDialog != null && !createJoinDialog.isShowing()) {
            // The dialog window is made non-focusable (window flag 8, FLAG_NOT_FOCUSABLE) before
            // show() so it does not take focus while it appears. The activity's system UI flags
            // are then copied onto the dialog's decor view, and only after that is focus restored.
            // Doing these steps in another order lets the dialog bring back the system bars that
            // the activity has hidden.
            createJoinDialog.getWindow().setFlags(8, 8);
            createJoinDialog.show();
            createJoinDialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
            createJoinDialog.getWindow().clearFlags(8);
        }
    }

    private void acquireWakeLock() {
        try {
            PowerManager powerManager = (PowerManager) getSystemService("power");
            // The wake lock is created once and reused. When acquire is given a timeout, the lock
            // is released on its own after 600000 ms (10 minutes) if nothing releases it earlier.
            // Level 1 is PARTIAL_WAKE_LOCK, which keeps the CPU running while the screen may turn
            // off.
            if (powerManager != null && wakeLock == null) {
                wakeLock = powerManager.newWakeLock(1, "Ludo_DB::WakelockTag");
                Logger.log("Dashboard", "_WAKELOCK TAKING WAKELOCK");
            }
            // Calling acquire again only while the lock is not held stops repeat calls from
            // stacking reference counts on the same lock.
            if (!wakeLock.isHeld()) {
                wakeLock.acquire(600000L);
                Logger.log("Dashboard", "_WAKELOCK TAKING WAKELOCK FOR 10 MINUTES");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Any dialog that is already showing is hidden and then replaced, so only one "another device"
     * message appears at a time.
     */
    private void showAnotherDeviceDialog(String message) {
        if (anotherDeviceDialog != null && anotherDeviceDialog.isShowing()) {
            anotherDeviceDialog.hideDialog();
        }
        anotherDeviceDialog = new MessageDialog(this, new MessageDialog.DialogListener() {
            @Override
            public void onConfirm() {
                SoundManager.playButtonClickSound();
                anotherDeviceDialog.hideDialog();
                showLoadingMessage(getString(R.string.please_wait));
                // Confirming logs in again with login type two through the lobby server chooser.
                // The "please wait" message stays up until that flow answers.
                appSettings.controller.pendingLoginType = appSettings.controller.loginTypeTwo;
                chooseServer("https://lobby.example:3011/chooseServer");
            }

            @Override
            public void onCancel() {
            }
        });
        anotherDeviceDialog.showDialog();
        // The content is set after showDialog(). That order suggests the dialog's views only exist
        // once it is shown.
        anotherDeviceDialog.setContent(message, "You logged in another device.", "ok", null);
    }

    /**
     * Any lookup failure, including a package that is not installed, is reported as false. Flag 1
     * is PackageManager.GET_ACTIVITIES.
     */
    private boolean isPackageInstalled(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, 1);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Only one exit dialog exists at a time. A previous one is hidden before it is replaced.
     */
    private void showExitDialog() {
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.hideDialog();
        }
        exitDialog = new MessageDialog(this, new MessageDialog.DialogListener() {
            @Override
            public void onConfirm() {
                exitDialog.hideDialog();
                SoundManager.playButtonClickSound();
                try {
                    // The flag is set before disconnecting, so the disconnect can be told apart
                    // from a dropped connection. Errors are logged and do not stop the exit.
                    appSettings.controller.disconnectedByUser = true;
                    if (appSettings.controller.isSocketConnected()) {
                        appSettings.controller.disconnectSocket();
                    }
                } catch (Exception ex) {
                    Logger.log("Dashboard", ex.toString());
                }
                closeWithSlideOut();
                // After the slide-out, the process is killed outright, and System.exit follows as
                // a second means of ending it.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }

            @Override
            public void onCancel() {
                exitDialog.hideDialog();
                SoundManager.playButtonClickSound();
            }
        });
        exitDialog.showDialog();
        exitDialog.setContent("Exit Game", "Are you sure, want to exit game?", "Yes", "No");
    }

    /**
     * This does nothing once logged in. Otherwise it shows the wait message and sends an "SP"
     * event with login type "guest".
     */
    private void continueAsGuest() {
        JSONObject tncValue = new JSONObject();
        try {
            if (!appSettings.isLoggedIn) {
                showLoadingMessage(getResources().getString(R.string.please_wait));
                tncValue.put("ult", "guest");
                EventLogger.logEvent(tncValue, "SP");
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    private void showJoinTableDialog() {
        // A join dialog that is showing is closed first. The one-time setup below then reuses the
        // same instance.
        if (joinTableDialog != null && joinTableDialog.isShowing()) {
            joinTableDialog.dismiss();
        }
        if (joinTableDialog == null) {
            joinTableDialog = new Dialog(this, R.style.Theme_Transparent);
            if (joinTableDialog.getWindow() != null)
                joinTableDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            joinTableDialog.setContentView(R.layout.join_table_layout);
            btnCloseJoin = joinTableDialog.findViewById(R.id.btnClose);
            ((TextView) joinTableDialog.findViewById(com.karumi.dexter.R.id.title)).setTypeface(appSettings.boldFont);
            ((TextView) joinTableDialog.findViewById(R.id.note)).setTypeface(appSettings.boldFont);
            etRoomCode = joinTableDialog.findViewById(R.id.roomCode);
            etRoomCode.setTypeface(appSettings.boldFont);
            btnJoinByCode = joinTableDialog.findViewById(R.id.btnJoinTable);
            btnJoinByCode.setTypeface(appSettings.boldFont);
            btnJoinByCode.setOnClickListener(view -> {
                boolean ludoMode = gameModeGroup.getCheckedRadioButtonId() == R.id.radioLudoMode;
                String roomCode = etRoomCode.getText().toString();
                // An empty code only shows a toast. No event is sent and the dialog stays open.
                if (TextUtils.isEmpty(etRoomCode.getText().toString())) {
                    Toast.makeText(this, "Please Enter Join Table Code", Toast.LENGTH_LONG).show();
                } else {
                    try {
                        JSONObject joinData = new JSONObject();
                        // The table code entered is sent as "tn". Ludo mode maps to "classic" and
                        // the other mode to "adventure".
                        joinData.put("tn", roomCode);
                        if (ludoMode) {
                            joinData.put("gt", "classic");
                        } else {
                            joinData.put("gt", "adventure");
                        }
                        EventLogger.logEvent(joinData, "RE");
                        showLoadingMessage(getString(R.string.please_wait));
                        // The field is cleared once the request is sent. The dialog stays open
                        // while the loading message shows.
                        etRoomCode.setText("");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            btnCloseJoin.setOnClickListener(view -> {
                etRoomCode.setText("");
                joinTableDialog.dismiss();
            });
        }
        if (joinTableDialog != null && !joinTableDialog.isShowing()) {
            // This uses the same focus-off, show, copy system UI, focus-on order as the
            // create/join dialog, so the system bars stay as the activity set them.
            joinTableDialog.getWindow().setFlags(8, 8);
            joinTableDialog.show();
            joinTableDialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
            joinTableDialog.getWindow().clearFlags(8);
        }
    }

    /**
     * When flag is false, no dialog is shown and the guest login (type two) starts at once. This
     * means the else branch further down can never run from this method.
     */
    private void showLoginOptions(boolean flag, String message, boolean moveProgress) {
        if (!flag) {
            appSettings.controller.pendingLoginType = appSettings.controller.loginTypeTwo;
            chooseServer("https://lobby.example:3011/chooseServer");
            return;
        }
        if (loginOptionsDialog == null) {
            loginOptionsDialog = new Dialog(this, R.style.Theme_Transparent);
            // Feature 1 is Window.FEATURE_NO_TITLE. It must be requested before setContentView.
            loginOptionsDialog.requestWindowFeature(1);
            loginOptionsDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            loginOptionsDialog.setContentView(R.layout.dialog_login_options);
            loginTitleText = loginOptionsDialog.findViewById(R.id.tvDialogTitle);
            // Size unit 0 is COMPLEX_UNIT_PX, so the sizes from scaleWidth are taken as raw
            // pixels.
            loginTitleText.setTextSize(0, scaleWidth(44));
            loginTitleText.setTypeface(appSettings.boldFont);
            View ivSeperator = loginOptionsDialog.findViewById(R.id.ivSeperator);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ivSeperator.getLayoutParams();
            lp.topMargin = scaleHeight(10);
            lp.bottomMargin = scaleHeight(50);
            coinsText = loginOptionsDialog.findViewById(R.id.tvDesc);
            coinsText.setTextSize(0, scaleWidth(36));
            coinsText.setTypeface(appSettings.regularFont);
            View llContainer = loginOptionsDialog.findViewById(R.id.llButtonContainer);
            ((LinearLayout.LayoutParams) llContainer.getLayoutParams()).topMargin = scaleHeight(60);
            btnFacebookLogin = loginOptionsDialog.findViewById(R.id.btnFacebook);
            btnFacebookLogin.setTextSize(0, scaleWidth(36));
            btnFacebookLogin.setTypeface(appSettings.regularFont);
            btnPlayOnline = loginOptionsDialog.findViewById(R.id.btnGuest);
            btnPlayOnline.setTextSize(0, scaleWidth(36));
            btnPlayOnline.setTypeface(appSettings.regularFont);
            btnPlayFriends = loginOptionsDialog.findViewById(R.id.btnNotNow);
            btnPlayFriends.setTextSize(0, scaleWidth(36));
            btnPlayFriends.setTypeface(appSettings.regularFont);
            // Button height keeps the 240:80 design ratio. For example, bw = 480 gives BH = 160.
            // It also gives a left margin of 480*20/220 = 43 and a top margin of 160*20/80 = 40.
            int bw = scaleWidth(240), BH = (bw * 80) / 240;
            LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) btnFacebookLogin.getLayoutParams();
            lp1.width = bw;
            lp1.height = BH;
            LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) btnPlayOnline.getLayoutParams();
            lp2.width = bw;
            lp2.height = BH;
            lp2.leftMargin = (bw * 20) / 220;
            LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) btnPlayFriends.getLayoutParams();
            lp3.width = bw;
            lp3.height = BH;
            lp3.topMargin = (BH * 20) / 80;
        }
        // The description depends on whether guest progress is moved. This is set on every call
        // because the dialog instance is reused.
        if (moveProgress) {
            coinsText.setText(R.string.your_progress_will_be_moved_to_your_facebook_account_and_your_guest_account_will_be_reset);
        } else {
            coinsText.setText(R.string.please_login_first_to_use_this_feature);
        }
        if (loginOptionsDialog != null && loginOptionsDialog.isShowing()) {
            loginOptionsDialog.dismiss();
        }
        loginTitleText.setText(message);
        // Click listeners are set again on each call, so each lambda captures the current
        // moveProgress and flag values.
        btnFacebookLogin.setOnClickListener(view -> {
            loginOptionsDialog.dismiss();
            SoundManager.playButtonClickSound();
            showLoadingMessage(getString(R.string.please_wait));
            appSettings.controller.pendingLoginType = appSettings.controller.loginTypeOne;
            chooseServer("https://lobby.example:3011/chooseServer");
        });
        if (flag) {
            btnPlayFriends.setVisibility(View.GONE);
            btnPlayOnline.setText(R.string.not_now);
            // With moveProgress false, "not now" only dismisses the dialog and shows the wait
            // message. No login is started.
            btnPlayOnline.setOnClickListener(view -> {
                loginOptionsDialog.dismiss();
                SoundManager.playButtonClickSound();
                showLoadingMessage(getString(R.string.please_wait));
                if (moveProgress) {
                    appSettings.controller.pendingLoginType = appSettings.controller.loginTypeTwo;
                    chooseServer("https://lobby.example:3011/chooseServer");
                }
            });
        } else {
            btnPlayFriends.setVisibility(View.VISIBLE);
            btnPlayOnline.setText(R.string.guest);
            btnPlayOnline.setOnClickListener(view -> {
                loginOptionsDialog.dismiss();
                SoundManager.playButtonClickSound();
                appSettings.controller.pendingLoginType = appSettings.controller.loginTypeTwo;
                chooseServer("https://lobby.example:3011/chooseServer");
            });
        }
        btnPlayFriends.setOnClickListener(view -> {
            SoundManager.playButtonClickSound();
            loginOptionsDialog.dismiss();
        });
        // The dialog is not shown once the activity is finishing, or if it is still showing.
        if (loginOptionsDialog == null || isFinishing() || loginOptionsDialog.isShowing()) {
            return;
        }
        // This uses the same non-focusable show sequence as the other dialogs, so the dialog keeps
        // the activity's system UI visibility.
        loginOptionsDialog.getWindow().setFlags(8, 8);
        loginOptionsDialog.show();
        loginOptionsDialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
        loginOptionsDialog.getWindow().clearFlags(8);
    }
}
