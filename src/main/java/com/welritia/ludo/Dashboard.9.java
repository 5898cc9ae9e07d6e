package com.welritia.ludo;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.welritia.superstarludo.R;
import com.crashlytics.android.Crashlytics;
import com.facebook.CallbackManager;
import com.google.android.gms.ads.a0.c;
import com.google.android.gms.ads.a0.d;
import com.google.firebase.analytics.FirebaseAnalytics;

import ads.AdManager;
import dialogs.ConnectFacebookDialog;
import dialogs.ExpertPopupDialog;
import dialogs.MessageDialog;
import dialogs.RateUsDialog;
import game.GameConfig;
import game.GameResumeStore;
import io.fabric.sdk.android.Fabric;
import java.util.Timer;

import model.MoreGameModel;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AppConfig;
import utils.BaseActivity;
import utils.ConnectionManager;
import utils.EventLogger;
import utils.InterstitialAdManager;
import utils.LoadingDialog;
import utils.NetworkReceiver;
import utils.PreferenceManager;
import utils.SoundManager;

/**
 * Home screen activity: routes every dashboard button, restores socket and ad state on each
 * resume, and shows any pending alerts left in the shared AppConfig flags.
 */
public class Dashboard extends BaseActivity implements View.OnClickListener, d {


    private GameConfig authManager;
    private final AppConfig appSettings = AppConfig.getInstance();

    // ---------------------------------------------------------------------
    // Dialogs
    // ---------------------------------------------------------------------
    private ImageView btnSetting;
    private Dialog popupDialog, optionDialog;
    private ExpertPopupDialog expertPopupDialog;
    private RateUsDialog rateUsDialog;
    private MessageDialog messageDialog, alertDialog, anotherDeviceDialog;
    private LoadingDialog adHelper;

    // ---------------------------------------------------------------------
    // Ads
    // ---------------------------------------------------------------------
    private SoundManager adManager;
    /**
     * Static so other screens can reach the same rewarded-ad object; onResume and onPause call it
     * without a null check, so it must be set before this activity resumes.
     */
    public static c adListener = null;
    /**
     * While true, onCreate skips the login/server dialog even when the network is reachable.
     */
    public static boolean maintenanceMode = false;
    private CallbackManager callbackManager;
    NetworkReceiver connectivityReceiver = null;
    // ─────────────── Views ───────────────────────────────
    private ConstraintLayout clMain;
    private ImageView btnMessage;
    private FrameLayout flOptionD;
    private FrameLayout bannerContainer;
    private ImageView ivNotification;
    private ImageView btnShare;
    private TextView tvNotificationCounter;
    private ImageView btnMenu;
    private ImageView btnWatchVideo;
    private TextView balanceText;
    private Button btnMagic;
    private Button btnBuyChips;
    private ImageView ivProfile;
    private TextView nameText;
    private ImageView avatarImage, coinImage, gemImage;
    private TextView player4Label;

    private ImageView challengeImage;
    ImageView btnQuickPlay;
    ImageView btnOnlinePlay;
    ImageView btnComputerPlay;
    ImageView btnLocalPlay;
    ImageView btnFriendPlay;
    private ProgressBar progressBar;
    private TextView betAmountText;
    private Button backButton, btnAction1, btnAction2, btnAction3;
    private EditText etInputC;
    private Button btnMainZ;
    private CheckBox rememberCheckBox;
    private RadioGroup gameModeGroup;
    private RadioButton radio2Player, radioAdventureMode, radioLudoMode;

    // ─────────────── State ───────────────────────────────
    private String appVersion = "";
    /**
     * hasLoaded2 holds the "showSwitchDialog" extra from the launching or newest intent; onResume
     * turns it into the another-device dialog once and clears it.
     */
    private boolean hasLoaded = false, hasLoaded2 = false;
    private Handler uiHandler = new Handler();
    // Sends the NRC event and schedules itself again every minute
    private final Runnable nrcRunnable = new Runnable() {
        @Override
        public void run() {
            EventLogger.send(new JSONObject(), "NRC");
            Dashboard.this.uiHandler.postDelayed(Dashboard.this.nrcRunnable, 60000L);
        }
    };
    /**
     * Only reschedules itself every 60000 ms and does nothing else; onDestroy clears all
     * callbacks, which ends the loop.
     */
    private final Runnable idleRunnable = new Runnable() {
        @Override
        public void run() {
            Dashboard.this.uiHandler.postDelayed(Dashboard.this.idleRunnable, 60000L);
        }
    };
    /**
     * Static and shared: onResume hands it to ConnectionManager, and onCreate posts what=1056 with
     * the online state only when it is already non-null.
     */
    public static Handler mainHandler;
    private long lastClickTime = 0;
    private Timer maintenanceTimer;
    private TextView maintenanceText;
    private FrameLayout flOptionA;
    private ConnectFacebookDialog confirmDialogHelper;
    private ScrollView contentScroll;
    private Dialog pendingDialog = null;
    private Button btnClose;
    PowerManager.WakeLock wakeLock;


    /**
     * Every branch that needs the server first checks reachability asynchronously, then requires a
     * non-empty user id; without one, most branches open the login dialog instead.
     */
    @Override
    public void onClick(View view) {
        // ignore clicks that come within one second of the previous one
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        if (view == btnSetting) {
            SoundManager.playClick();
            startActivityWithSlideIn(new Intent(this, Activity_Dashboard_Setting.class), false);
        } else if (view == ivNotification) {
            SoundManager.playClick();
            PreferenceManager.isInternetReachableAsync().check(isReachable -> {
                if (isReachable) {
                    // This branch has no login fallback; with an empty user id the tap does
                    // nothing.
                    if (appSettings.userProfile.getUserId() != null && appSettings.userProfile.getUserId().length() > 0) {
                        showLoadingMessage(getResources().getString(R.string.please_wait));
                        EventLogger.send(new JSONObject(), "NRD");
                    }
                } else {
                    showAlert(getResources().getString(R.string.internet_required),
                            getResources().getString(R.string.internet_required_title));
                }
            });
        } else if (view == btnMessage) {
            SoundManager.playClick();
            PreferenceManager.isInternetReachableAsync().check(isReachable -> {
                if (isReachable) {
                    if (appSettings.userProfile.getUserId() != null && appSettings.userProfile.getUserId().length() > 0) {
                        showLoadingMessage(getResources().getString(R.string.please_wait));
                        EventLogger.send(new JSONObject(), "RF");
                    } else {
                        showLoginDialog(false, "Login", false);
                    }
                } else {
                    showAlert(getResources().getString(R.string.internet_required),
                            getResources().getString(R.string.internet_required_title));
                }
            });
        } else if (view == ivProfile) {
            SoundManager.playClick();
            PreferenceManager.isInternetReachableAsync().check(isReachable -> {
                if (isReachable) {
                    if (appSettings.userProfile.getUserId() != null && appSettings.userProfile.getUserId().length() > 0) {
                        JSONObject requestData = new JSONObject();
                        try {
                            requestData.put("uid", PreferenceManager.getUid());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        showLoadingMessage(getResources().getString(R.string.please_wait));
                        EventLogger.send(requestData, "MP");
                    } else {
                        showLoginDialog(false, "Login", false);
                    }
                } else {
                    showAlert(getResources().getString(R.string.internet_required),
                            getResources().getString(R.string.internet_required_title));
                }
            });
        } else if (view == btnShare) {
            SoundManager.playClick();
            AppConfig.logScreen("ShareScreen");
            shareApp();
        } else if (view == btnMenu) {
            SoundManager.playClick();
            openMenu();
        } else if (view == btnBuyChips) {
            SoundManager.playClick();
            PreferenceManager.isInternetReachableAsync().check(isReachable -> {
                if (isReachable) {
                    if (appSettings.userProfile.getUserId() != null && appSettings.userProfile.getUserId().length() > 0) {
                        // Cached store data opens the store at once; an empty cache sends CPS and
                        // waits with a loading message for the server reply.
                        if (appSettings.userProfile.getChipStoreData().length() > 0) {
                            Intent intent = new Intent(this, Activity_MagicStore.class);
                            intent.putExtra("data", appSettings.userProfile.getChipStoreData().toString());
                            // Marks the store as opened from the chips button; the magic branch
                            // below opens the same activity without this extra.
                            intent.putExtra("isFromChips", true);
                            startActivityWithSlideIn(intent, false);
                        } else {
                            showLoadingMessage(getResources().getString(R.string.please_wait));
                            EventLogger.send(new JSONObject(), "CPS");
                        }
                    } else {
                        showLoginDialog(false, getString(R.string.login), false);
                    }
                } else {
                    showAlert(getResources().getString(R.string.internet_required),
                            getResources().getString(R.string.internet_required_title));
                }
            });
        } else if (view == btnMagic) {
            SoundManager.playClick();
            PreferenceManager.isInternetReachableAsync().check(isReachable -> {
                if (isReachable) {
                    if (appSettings.userProfile.getUserId() != null && appSettings.userProfile.getUserId().length() > 0) {
                        if (appSettings.userProfile.getMagicStoreData().length() > 0) {
                            Intent intent = new Intent(this, Activity_MagicStore.class);
                            intent.putExtra("data", appSettings.userProfile.getMagicStoreData().toString());
                            startActivityWithSlideIn(intent, false);
                        } else {
                            showLoadingMessage(getResources().getString(R.string.please_wait));
                            EventLogger.send(new JSONObject(), "DMS");
                        }
                    } else {
                        showLoginDialog(false, "Login", false);
                    }
                } else {
                    showAlert(getResources().getString(R.string.internet_required),
                            getResources().getString(R.string.internet_required_title));
                }
            });
        } else if (view == challengeImage) {
            SoundManager.playClick();
            PreferenceManager.isInternetReachableAsync().check(isReachable -> {
                if (isReachable) {
                    if (appSettings.userProfile.getUserId() != null && appSettings.userProfile.getUserId().length() > 0) {
                        showLoadingMessage(getResources().getString(R.string.please_wait));
                        EventLogger.send(new JSONObject(), "GGCH");
                    } else {
                        showLoginDialog(false, getString(R.string.login), false);
                    }
                } else {
                    showAlert(getResources().getString(R.string.internet_required),
                            getResources().getString(R.string.internet_required_title));
                }
            });
        } else if (view == btnWatchVideo) {
            SoundManager.playClick();
            PreferenceManager.isInternetReachableAsync().check(isReachable -> {
                if (isReachable) {
                    // The video is shown only when the ad object exists and reports ready through
                    // z(); otherwise a "video is loading" alert appears.
                    if (adListener != null && adListener.z()) {
                        adListener.p();
                    } else {
                        showAlert(getString(R.string.please_wait_while_video_is_loading),
                                getString(R.string.free_chips));
                    }
                } else {
                    showAlert(getResources().getString(R.string.internet_required),
                            getResources().getString(R.string.internet_required_title));
                }
            });
        } else if (view == btnQuickPlay) {
            startQuickPlay();
        } else if (view == btnOnlinePlay) {
            // Mode comes from the radio group: only radioLudoMode counts as Ludo mode, and any
            // other checked id counts as the other mode.
            boolean ludoMode = gameModeGroup.getCheckedRadioButtonId() == R.id.radioLudoMode;
            // Saved games are stored separately for online/offline and for each mode, so a resume
            // prompt only appears for the exact pair being started.
            if (GameResumeStore.load(this, true, ludoMode).hasSavedGame()) {
                showResumeGameDialog(getString(R.string.do_you_want_to_resume_your_privious_game),
                        getString(R.string.resume_game), true, ludoMode);
            } else {
                startOnlineGame(ludoMode);
            }
        } else if (view == btnComputerPlay) {
            boolean ludoMode = gameModeGroup.getCheckedRadioButtonId() == R.id.radioLudoMode;
            if (GameResumeStore.load(this, false, ludoMode).hasSavedGame()) {
                showResumeGameDialog(getString(R.string.do_you_want_to_resume_your_privious_game),
                        getString(R.string.resume_game), false, ludoMode);
            } else {
                startComputerGame(ludoMode);
            }
        } else if (view == btnLocalPlay) {
            // Local play has no resume check, unlike the online and computer buttons.
            startLocalGame(gameModeGroup.getCheckedRadioButtonId() == R.id.radioLudoMode);
        } else if (view == btnFriendPlay) {
            SoundManager.playClick();
            PreferenceManager.isInternetReachableAsync().check(isReachable -> {
                if (isReachable) {
                    if (appSettings.userProfile.getUserId() != null && appSettings.userProfile.getUserId().length() > 0) {
                        showFriendPlayDialog();
                    } else {
                        showLoginDialog(false, "Login", false);
                    }
                } else {
                    showAlert(getResources().getString(R.string.internet_required),
                            getResources().getString(R.string.internet_required_title));
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ── 1) ensure network‐reception (API‑level aware) ──
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            scheduleNetworkJob();
        } else {
            connectivityReceiver = new NetworkReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiver(connectivityReceiver, filter);
        }

        // ── 2) init Facebook SDK callback ──
        callbackManager = CallbackManager.Factory.create();

        // ────────────────────────────────────────────────────────────────
        // ── 1) early crash reporting ──
        Fabric.with(this, new Crashlytics());

        // ── 2) make sure analytics is ready ──
        FirebaseAnalytics.getInstance(this);

        // ── 3) ensure we have DisplayMetrics  ──
        if (appSettings.screenWidth == 0 || appSettings.screenHeight == 0) {
            // We need screen dimensions; send user back to splash
            Intent intent = new Intent(this, Activity_splash.class);
            // Without screen metrics the views cannot be scaled, so the activity returns to
            // splash. The early return skips every later step, including view setup and the wake
            // lock.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityWithSlideIn(intent, true);
            return;
        }

        // 4) init auth manager & connection helpers
        authManager = GameConfig.getInstance();
        // The shared connection controller is pointed at this activity so that server replies
        // reach this screen; onResume repeats this in case another screen took it over.
        ConnectionManager controller = appSettings.controller;
        controller.activity = this;
        controller.context  = this;
        hasLoaded2 = getIntent().getBooleanExtra("showSwitchDialog", false);

        scheduleTrackUpload();

        adManager = new SoundManager(this);
        if(PreferenceManager.isMusicEnabled()) {
            AdManager.initialize(getApplicationContext());
        }

        // 7) schedule NRC every minute if already socket-connected
        try {
            // The NRC loop starts here only if the socket is already up. Removing pending
            // callbacks first keeps repeated calls from running the loop twice.
            if (appSettings.controller.isSocketConnected()) {
                if (null != uiHandler)
                    uiHandler.removeCallbacks(nrcRunnable);
                if (null != uiHandler)
                    uiHandler.postDelayed(nrcRunnable, 60 * 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 8) inflate UI + scale + handlers
        adHelper = new LoadingDialog(this);
        // Views must be bound before resizeViews, initHandler and the clMain.addView below, all of
        // which use them.
        loadShakeAnimation();
        initViews();
        resizeViews();
        initHandler();

        // 9) if we’re online and not already connected → show login/server stuff
        PreferenceManager.isInternetReachableAsync().check(isReachable -> {
            if (isReachable) {
                if (!appSettings.controller.isSocketConnected()) {
                    if (!maintenanceMode) {
                        appSettings.soundEnabled = false;
                        logMessage("TIME DIFFERENCE BETWEEN >>> " +
                                (SystemClock.elapsedRealtime() - PreferenceManager.getLastTime()) / 1000 +" " + PreferenceManager.isUserInPlaying());
                        showLoadingMessage(getResources().getString(R.string.please_wait));

                        // A stale "in playing" flag is cleared when the user was not playing or
                        // the last recorded time is at least 120 s old. For example, 150000 ms
                        // elapsed / 1000 = 150 ≥ 120, so the flag is cleared.
                        if (!PreferenceManager.isUserInPlaying() || ((SystemClock.elapsedRealtime() - PreferenceManager.getLastTime()) / 1000) >= 120) {
                            PreferenceManager.setUserInPlaying(false);
                        }

                        showLoginServerDialog();
                    }
                }
            }
        });

        // 10) tell the main handler whether we are online
        if (null != mainHandler) {
            PreferenceManager.isInternetReachableAsync().check(isReachable -> {
                try {
                    Message message = new Message();
                    // 1056 is the message code the main handler reads for the online state; it
                    // must match that handler's switch.
                    message.what = 1056;
                    message.obj = new JSONObject().put("isOnline", isReachable);
                    mainHandler.sendMessage(message);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            });
        }
        // Set false after the reachability check was started; the async callback also sets it
        // false on the login path.
        appSettings.soundEnabled = false;

        // 11) If first run, show the Tutorial dialog
        if (PreferenceManager.isFirstTime()) {
            showTutorialDialog("Would you like to see Tutorial?", "How To Play");
        }

        // 12) Create the toast-style TextView, hidden for now
        maintenanceText = new TextView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        maintenanceText.setTextColor(Color.WHITE);
        maintenanceText.setBackgroundResource(R.drawable.toast_bg);
        maintenanceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
        maintenanceText.setVisibility(View.INVISIBLE);
        maintenanceText.setPadding(scaleWidth(8), scaleHeight(4), scaleWidth(8), scaleHeight(4));
        if (null != clMain)
            clMain.addView(maintenanceText, params);

        // 13) If maintenance is pending and not yet active, kick off countdown
        ConnectionManager maintenanceController = appSettings.controller;
        // Starts the countdown only when the remaining value is negative, an end time is set (>
        // 0), and maintenance is not already active, so it cannot start twice.
        if (maintenanceController.maintenanceRemaining < 0 &&
                maintenanceController.maintenanceEnd > 0 &&
                !maintenanceController.maintenanceActive) {
            logMessage("Maintenanace startd from dashboard onCreate()");
            appSettings.controller.startMaintenanceCountdown();
        }

        acquireWakeLock();
        initAds();
        InterstitialAdManager.getInstance()
                .loadAd(getApplicationContext());

        // The listener is never removed, so it runs on every layout pass; loadVersionName and
        // rejoinPreviousTable must tolerate being called again.
        clMain.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                loadVersionName();

                rejoinPreviousTable();
            }
        });

        Intent intent = getIntent();
        // A "joinGame" intent carries its target in the intent data URI, which is passed to
        // joinGame even when null.
        boolean joinGame = intent.getBooleanExtra("joinGame", false);
        Uri data = intent.getData();
        if (joinGame)
            joinGame(data);
    }

    @Override
    protected void onDestroy() {
        // Release order: the wake lock, then the ad listener, then the receiver, then the dialogs,
        // handler, timer and notifications. Each later step is wrapped in its own try, so one
        // failure does not skip the rest.
        releaseWakeLock();
        if (null != adListener)
            adListener.C(this);

        if (null != connectivityReceiver)
            unregisterReceiver(connectivityReceiver);


        try {
            if (null != adHelper) {
                adHelper.dismissAndRelease();
                adHelper = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Runs on a background thread, off the UI thread.
            new Thread(() -> {
                com.bumptech.glide.b.d(this).b();
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (null != uiHandler) {
                // Clears both the NRC and idle loops. After this the handler is null, so later
                // posts are guarded by null checks.
                uiHandler.removeCallbacksAndMessages(null);
                uiHandler = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (null != maintenanceTimer) {
                maintenanceTimer.cancel();
            }
            maintenanceTimer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (null != mNotificationManager) {
                // Cancels all of this app's notifications when the dashboard closes.
                mNotificationManager.cancelAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only stores the flag; the dialog itself is shown in the onResume that follows.
        hasLoaded2 = intent.getBooleanExtra("showSwitchDialog", false);
        logMessage("OnNewIntent ::: " + hasLoaded2);
    }

    @Override
    public void v0(int i) {}

    @Override
    protected void onPause() {
        try {
            adListener.E(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Unlike onPause, this call has no try/catch, so a null adListener crashes here.
        adListener.B(this);
        super.onResume();
        ConnectionManager controller = appSettings.controller;
        controller.activity = this;
        controller.context = this;
        ConnectionManager.setHandler(mainHandler);

        // flagC chooses which of the two mode radios is checked on each return to this screen.
        if (appSettings.flagC) {
            radioLudoMode.setChecked(true);
            radioAdventureMode.setChecked(false);

        } else {
            radioAdventureMode.setChecked(true);
            radioLudoMode.setChecked(false);
        }

        if (null == adManager) adManager = new SoundManager(this);
        if (appSettings.flagO) {
            appSettings.flagO = false;
        }
        // The rate prompt appears once the score reaches pendingCount, only when pendingCount is
        // not zero and the game is not yet rated. The score is then reset to 0 so the prompt does
        // not repeat right away.
        if (AppConfig.pendingCount != 0) {
            if (appSettings.score >= AppConfig.pendingCount && !PreferenceManager.isGameRated()) {
                showRateDialog();
                appSettings.score = 0;



            }
        }
        updateBadgeCounters();
        logMessage("Daily bonus check ::: " + appSettings.textE + " " + appSettings.flagB + " " + appSettings.countD);
        if (!TextUtils.isEmpty(appSettings.textE)) {
            if (appSettings.flagB) {
                appSettings.flagB = false;
            }
            showAlert(appSettings.textE, getString(R.string.daily_bonus));
            // Cleared after showing, so the daily bonus text is displayed once.
            appSettings.textE = null;
        }

        logMessage("Onresume :::::::::::" + " isDoubleLogin : " + hasLoaded2);
        if (hasLoaded2) {
            hasLoaded2 = false;
            // A login from another device drops the premium and logged-in state before the dialog
            // appears.
            appSettings.isPremium = false;
            appSettings.isLoggedIn = false;
            showAnotherDeviceDialog(getString(R.string.message));
        }

        if (appSettings.flagZ) {
            appSettings.flagZ = false;
            showAlert(getString(R.string.server_are_under_maintenance_play_offline), getString(R.string.maintenance));
        }

        // The alerts in this chain are mutually exclusive: on a single resume, only the first
        // matching condition is shown.
        if (appSettings.flagC0) {
            appSettings.flagC0 = false;
            showAlert(getString(R.string.you_havenot_taken_any_action_thrice_thats_why_system), getString(R.string.time_out));
        } else if (appSettings.flagS && appSettings.indexU != -1) {
            EventLogger.send(new JSONObject(), "NRC");

            appSettings.flagS = false;
            // These two server codes mean there are not enough chips and get the buy-chips dialog;
            // any other code shows versionName as the message text.
            if (appSettings.indexU == 10031 || appSettings.indexU == 1032) {
                showBuyChipsDialog("You don't have enough chips!", "Alert");
            } else {
                showAlert(appSettings.versionName, getString(R.string.message));
            }
            appSettings.indexU = -1;
        } else if (appSettings.isOnline) {
            appSettings.isOnline = false;
            showBuyChipsDialog("You don't have enough chips!", "Alert");
        } else if (appSettings.flagI && authManager.isMoreGamesEnabled()) {
            PreferenceManager.isInternetReachableAsync().check(isReachable -> {
                if (isReachable) {
                    MoreGameModel moreGames = authManager.moreGames;
                    if (null != moreGames) {
                        if (moreGames.bannerEnabled) {
                            Intent intent = new Intent(getApplicationContext(), NewGameProm.class);
                            startActivityWithSlideIn(intent, false);
                        } else {
                            // Pushes the debounce window 3 s past now, so taps are ignored while
                            // the more-games screen opens.
                            lastClickTime = SystemClock.elapsedRealtime() + 3000;
                            Intent intent = new Intent(getApplicationContext(), Activity_MoreGame.class);
                            startActivityWithSlideIn(intent, false);
                        }
                    }
                }
            });

        }
        // Cleared even when the more-games branch did not run, so the promotion is tried only on
        // the first resume after the flag was set.
        appSettings.flagI = false;
        bindUserData();
        if (appSettings.flagF0) {
            appSettings.flagF0 = false;
            InterstitialAdManager.getInstance()
                    .showAd(getApplicationContext());
        }
        // Dashboard tracking is uploaded once: after tracking ends, while the socket is connected,
        // and before the sent flag is set. A JSON error leaves the flag unset, so the upload is
        // tried again on the next resume.
        if (PreferenceManager.isDashboardTrackingEnd()) {
            if (appSettings.controller.isSocketConnected() && !PreferenceManager.isDashboardTrackingEventSent()) {
                if (!PreferenceManager.isDashboardTrackingData()) {
                    try {
                        JSONObject js = new JSONObject(PreferenceManager.getDashboardTrackingArray());
                        JSONArray trackingArray = js.getJSONArray("array");
                        JSONObject requestData = new JSONObject();
                        requestData.put("uid", PreferenceManager.getUid());
                        requestData.put("trackarr", trackingArray);
                        EventLogger.send(requestData, "NUFT");
                        PreferenceManager.setDashboardTrackingEventSent(Boolean.TRUE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (PreferenceManager.isTrackingPlayingEnd()) {
            if (appSettings.controller.isSocketConnected() && !PreferenceManager.isTrackingPlayingEventSent()) {
                if (!PreferenceManager.isTrackingPlayingData()) {
                    try {
                        JSONObject js = new JSONObject(PreferenceManager.getTrackingPlayingArray());
                        JSONArray trackingArray = js.getJSONArray("array");
                        JSONObject requestData = new JSONObject();
                        requestData.put("uid", PreferenceManager.getUid());
                        requestData.put("trackarr", trackingArray);
                        // playflag 1 marks this upload as play-session tracking, which reuses the
                        // same NUFT event as the dashboard upload.
                        requestData.put("playflag", 1);
                        EventLogger.send(requestData, "NUFT");
                        PreferenceManager.setTrackingPlayingEventSent(Boolean.TRUE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    // — infra plumbing ———————————————
    @Override
    public int getLayoutResource() {
        return R.layout.dashboard_new;
    }

    @Override
    public void Q0() {}

    @Override
    public void I0() {}

    @Override
    public void H0() {}

    @Override
    public void M() {}

    public void openPlayStoreListing() {
        // Opens the market URI first and falls back to the web store page when no app can handle
        // market links.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    private boolean isBit0Set(int number) {
        return (number & 1) != 0;
    }
}
