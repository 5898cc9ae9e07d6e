package com.welritia.ludo;

import android.animation.AnimatorSet;
import android.app.NotificationManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ads.AdManager2;
import com.welritia.superstarludo.R;
import game.GameConfig;
import game.GameResumeStore;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import model.Pawn;

import utils.AppConfig;
import utils.BaseActivity;
import utils.ConnectionManager;
import utils.EventLogger;
import utils.LoadingDialog;
import utils.PreferenceManager;
import utils.SoundManager;

public class PlayingScreenIsto extends BaseActivity implements View.OnClickListener {

    // ─── Constants ───────────────────────────────────────────────────────────
    private static final String TAG            = "PlayingScreenIsto";

    /**
     * Reference dimensions in design pixels. Sizes are scaled from these and keep their
     * proportions.
     */
    private static final int DICE_REF_WIDTH  = 156;
    private static final int DICE_REF_HEIGHT = 131;
    private static final int DICE_REF_MARGIN = 35;

    // ─── GameController / engine ─────────────────────────────────────────────
    private LoadingDialog gameController;
    GameResumeStore gameEngine;

    // ─── Config / state ──────────────────────────────────────────────────────
    private GameConfig gameConfig;
    final AppConfig gameState = AppConfig.getInstance();

    // ─── Player state ────────────────────────────────────────────────────────
    private final boolean[] playerFinished = new boolean[4];

    // ─── Mode flags ──────────────────────────────────────────────────────────
    private boolean isOnlineGame        = false;
    private boolean isComputerGame        = false;
    private boolean showSearchScreen    = false;
    private boolean isResumed           = false;
    private boolean isPrivateGame     = false;
    private boolean isLocalGame;
    private boolean allowKukri     = true;
    /**
     * One entry per seat 0 to 3.
     */
    private boolean forceSixAfterKill[] = new boolean[4];
    private boolean canStart;
    private boolean showShareCodeDialog;
    boolean autoStartEnabled = true;
    private boolean countdownStopped = false;
    // ─── Handlers & animations ───────────────────────────────────────────────
    public static Handler mainHandler;
    public static Handler animationHandler;
    private AnimatorSet animatorSetHolder;
    private Timer turnTimer2;
    private TextView statusText2;
    private float boardScale;
    int playerCount = 0;
    int consecutiveSixes;
    int activePlayerCount = 0;
    private int animationDuration = 400;
    private CountDownTimer countdownTimer;

    // ─── Views ───────────────────────────────────────────────────────────────
    private LinearLayout boardLayout2;
    TextView betAmountText;
    private LinearLayout boardLayout3;
    private TextView statusText;
    private RelativeLayout mainContainer;

    private FrameLayout diceBackgroundLayer;
    private FrameLayout.LayoutParams cellLayoutParamsB;
    FrameLayout.LayoutParams layoutParams;
    private FrameLayout chipsOverlay;
    private FrameLayout loadingOverlay;
    private final Pawn[] redTokens = new Pawn[4];

    private int rollCount;
    private TextView maintenanceText;

    private int boardHeight = 498;

    private LinearLayout leftPanel;
    private ImageView avatarBottomLeftSmall;
    private ImageView avatarImage2;
    private TextView bottomLeftProfileBar;
    private TextView bottomRightProfileBar;

    private TextView chatLabel;




    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        gameState.isInGame = true;
        gameState.score++;
        GameConfig gameConfig = GameConfig.getInstance();
        this.gameConfig = gameConfig;
        // The undo time is in seconds, so the result is in milliseconds minus half a second. An
        // undoTime of 3 gives 3000 - 500 = 2500.
        boardScale = (gameConfig.undoTime * 1000) - 500;
        PreferenceManager.gameExitFlag = false;
        this.gameState.actionCount = 0;
        PreferenceManager.inPlayingScreen = true;
        new SoundManager(this);
        this.gameController = new LoadingDialog(this);
        isOnlineGame = getIntent().getBooleanExtra("isOnline", false);
        isComputerGame = getIntent().getBooleanExtra("isComputer", false);
        isPrivateGame = getIntent().getBooleanExtra("_ip", false);
        isLocalGame = getIntent().getBooleanExtra("isLocal", false);
        showSearchScreen = getIntent().getBooleanExtra("showSearchScreen", false);
        // A missing "players" extra defaults to a two-player game.
        playerCount = getIntent().getIntExtra("players", 2);
        // A missing "PWF" extra turns auto-start off, replacing the field's default of true.
        autoStartEnabled = getIntent().getBooleanExtra("PWF", false);
        showShareCodeDialog = getIntent().getBooleanExtra("showShareCodeDialog", false);
        canStart = getIntent().getBooleanExtra("create", false);

        if (isOnlineGame) {
            // Online animations run 100 ms shorter than the configured reward delay. A rewardDelay
            // of 500 gives 400, the same as the offline value. A rewardDelay of 100 or less gives
            // zero or a negative value.
            animationDuration = gameConfig.rewardDelay - 100;
        } else {
            animationDuration = 400;
        }


        if (isComputerGame) {
            AppConfig.appendHistory("Adventure_Computer");
            AppConfig.appendPending("Adventure_Computer");
        } else if (isLocalGame) {
            AppConfig.appendHistory("Adventure_Local");
            AppConfig.appendPending("Adventure_Local");
        } else if (isPrivateGame) {
            AppConfig.appendHistory("Adventure_Private_Multiplayer");
            AppConfig.appendPending("Adventure_Private_Multiplayer");
        } else {
            AppConfig.appendHistory("Adventure_Normal_Multiplayer");
            AppConfig.appendPending("Adventure_Normal_Multiplayer");
        }

        PreferenceManager.setPlayingFlag(false);

        // The dashboard tracking payload is sent at most once, and only while the socket is
        // connected and the event has not gone out yet. In every other branch the data flag is set
        // to true, so the send is skipped on later entries.
        if (gameState.controller.isSocketConnected()) {
            if (!PreferenceManager.isDashboardTrackingEventSent()) {
                if (!PreferenceManager.isDashboardTrackingData()) {
                    try {
                        JSONArray jsonarray = new JSONObject(PreferenceManager.getDashboardTrackingArray()).getJSONArray("array");
                        JSONObject jsonobject = new JSONObject();
                        jsonobject.put("uid", PreferenceManager.getUid());
                        jsonobject.put("trackarr", jsonarray);
                        EventLogger.send(jsonobject, "NUFT");
                        PreferenceManager.setDashboardTrackingEventSent(true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    PreferenceManager.setDashboardTrackingData(true);
                }
            } else {
                PreferenceManager.setDashboardTrackingData(true);
            }
        } else {
            PreferenceManager.setDashboardTrackingData(true);
        }

        // The playing-end tracking is sent once, with playflag 1, and only while the end flag is
        // set and the socket is connected. Unlike the dashboard block, the flags are left
        // unchanged when it is skipped.
        if (PreferenceManager.isTrackingPlayingEnd()) {
            if (gameState.controller.isSocketConnected()) {
                if (!PreferenceManager.isTrackingPlayingEventSent()) {
                    if (!PreferenceManager.isTrackingPlayingData()) {
                        try {
                            JSONArray jsonarray = new JSONObject(PreferenceManager.getTrackingPlayingArray()).getJSONArray("array");
                            JSONObject jsonobject = new JSONObject();
                            jsonobject.put("uid", PreferenceManager.getUid());
                            jsonobject.put("trackarr", jsonarray);
                            jsonobject.put("playflag", 1);
                            EventLogger.send(jsonobject, "NUFT");
                            PreferenceManager.setTrackingPlayingEventSent(true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        initViews();
        resetPlayers();
        applyResponsiveLayout();

        logMessage("GAME STARTED onCreate ---- isOnline : " + isOnlineGame);

        initBoardPaths();

        if (!isOnlineGame) {
            PreferenceManager.setUserInPlaying(false);
            PreferenceManager.offlineGameFlag = true;

            initOfflineHandler();
            initHandler();

            // Any offline game that is not against the computer is treated as local, whatever the
            // "isLocal" extra said.
            if (isComputerGame == false) isLocalGame = true;
            gameEngine = GameResumeStore.getInstance(this, isComputerGame, false);

            if (gameEngine.isGameResume()) {
                showLoader(this.getResources().getString(R.string.please_wait));

                gameEngine.logResumeState();

                // The 3 second delay leaves the loader showing while the saved state settles. The
                // loader is dismissed first, then the game resumes.
                mainHandler.postDelayed(() -> {
                    dispatchEvent(0);
                    resumeOfflineGame();
                }, 3000);

            } else {
                // A fresh game clears any stored resume data before starting, so an old session
                // cannot be resumed later.
                gameEngine.clearResume();
                gameEngine.setGameResume(false);
                startOfflineGame();
            }

            // Offline games have no matchmaking, so the loading overlay is hidden straight away.
            loadingOverlay.setVisibility(View.GONE);
            diceBackgroundLayer.setBackgroundResource(R.drawable.our_user_dice_placeholder_local);

            int size = scaleToScreenWidth2(DICE_REF_WIDTH);
            // The dice card keeps the 156:131 reference ratio at any screen width. For example, a
            // scaled width of 312 gives a height of 312 * 131 / 156 = 262.
            int height = size * DICE_REF_HEIGHT / DICE_REF_WIDTH;
            RelativeLayout.LayoutParams glCard = (RelativeLayout.LayoutParams) findViewById(R.id.ivBGDiceBottomLeft).getLayoutParams();
            glCard.width  = size;
            glCard.height = height;
            // The negative margin shifts the card left by the reference 35 px, scaled the same
            // way. A width of 312 gives 312 * -35 / 156 = -70. Multiplying before dividing keeps
            // integer precision.
            glCard.leftMargin = size * -DICE_REF_MARGIN / DICE_REF_WIDTH;

        } else {
            initHandler();

            ConnectionManager.setHandler(animationHandler);

            // Online startup waits 500 ms for the handler to take effect. With payload data, the
            // named event is sent with that data. With only an event name, it is sent with an
            // empty object. With neither, or with data that is not valid JSON, the screen closes.
            animationHandler.postDelayed(() -> {
                try {
                    String notificationData = getIntent().getStringExtra("data");
                    String eventToCall = getIntent().getStringExtra("en");

                    if (notificationData != null) {
                        // A "CPT" event shows the loader before it is sent.
                        if (eventToCall.contentEquals("CPT")) {
                            showLoader(this.getResources().getString(R.string.please_wait));
                        }
                        EventLogger.send(new JSONObject(notificationData), eventToCall);

                    } else if (eventToCall != null) {
                        EventLogger.send(new JSONObject(), eventToCall);
                    } else {
                        releaseResources();
                        finish();
                        overridePendingTransition(0, android.R.anim.slide_out_right);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    releaseResources();
                    finish();
                    overridePendingTransition(0, android.R.anim.slide_out_right);
                }
            }, 500);
        }

        // The maintenance message starts hidden and is attached only when the chips overlay
        // exists. Without the overlay it is never shown.
        maintenanceText = new TextView(this);
        FrameLayout.LayoutParams mainLp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        mainLp.gravity = Gravity.CENTER_HORIZONTAL;
        mainLp.topMargin = scaleToScreenWidth(260);
        maintenanceText.setTextColor(Color.WHITE);
        maintenanceText.setBackgroundResource(R.drawable.toast_bg);
        maintenanceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
        maintenanceText.setVisibility(View.GONE);
        maintenanceText.setPadding(
                scaleToScreenWidth2(8), scaleToScreenWidth(4), scaleToScreenWidth2(8), scaleToScreenWidth(4));
        if (chipsOverlay != null) chipsOverlay.addView(maintenanceText, mainLp);

        acquireWakeLock();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseWakeLock();
        try {
            // Leaving the game removes every notification this app posted. A failure here is
            // logged and does not stop teardown.
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (manager != null) manager.cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdManager2.pause();
        isResumed = false;

        // The countdown is cancelled only when the activity is finishing. A plain pause, such as
        // switching apps, keeps it running.
        if (isFinishing()) {
            if (countdownTimer != null) {
                countdownTimer.cancel();
                countdownTimer = null;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Online play needs a live handler for connection events. It is recreated here if it was
        // cleared while the screen was away.
        if (animationHandler == null && isOnlineGame) initHandler();
        isResumed = true;

        if (!isOnlineGame) updateChatBadge();

        PreferenceManager.inPlayingScreen = true;
        // The shared controller is pointed at this instance on every resume, so callbacks reach
        // the visible screen.
        gameState.controller.activity = this;
        gameState.controller.context = this;
        ConnectionManager.setHandler(animationHandler);

        updateNotificationBadge();

        if (gameState.showLoaderOnResume) {
            gameState.showLoaderOnResume = false;
            showLoader(getString(R.string.please_wait));
        }

        // Ads resume only while the board is visible and the socket is connected.
        if (boardLayout2.getVisibility() == View.VISIBLE) {
            if(gameState.controller.isSocketConnected()) {
                AdManager2.resume(getApplicationContext());
            }
        }
        Log.e(TAG, "onResume: "+countdownStopped );
        // After the countdown stops, the pot is the table bet times the player count. With
        // auto-start that count is the active players, otherwise the configured count. A bet of
        // 100 with 3 active players shows 300.
        if (countdownStopped) {
            if (autoStartEnabled)
                betAmountText.setText(gameState.formatCount(gameState.connector.getSelectedTable().getBetAmount() * activePlayerCount));
            else
                betAmountText.setText(gameState.formatCount(gameState.connector.getSelectedTable().getBetAmount() * playerCount));

        }
    }

    /**
     * Any exception from dismissing the loader is logged and swallowed, so callers on a delayed
     * handler keep running.
     */
    public void dispatchEvent(int action) {
        try {
            this.gameController.dismissIfShowing(action);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
