package com.welritia.ludo;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterViewFlipper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.bumptech.glide.Glide;

import game.GameConfig;
import game.GameResumeStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ads.AdManager;
import ads.AdManager2;
import model.Cell;
import model.Pawn;

import utils.AppConfig;
import utils.BaseActivity;
import utils.EventLogger;
import utils.ImageLoader;
import utils.MaintenanceInfo;
import utils.PreferenceManager;
import utils.SoundManager;

import view.CircularProgress;
import view.MagicTextView;
import view.squareprogressbar.SquareProgressBar;

public class PlayingScreenIsto extends BaseActivity implements View.OnClickListener {
    public static Handler animationHandler;
    private ScaleAnimation scaleAnim;
    private ImageView arrowView;
    private MagicTextView chipsTextView;
    private TextView playerNameText;
    private RelativeLayout joinRequestPanel;
    private ImageView senderImage;
    private Button qrPopupButton;
    private Button declineButton;
    private Button acceptButton;
    private CircularProgress circularProgress;
    private ImageView giftImageSeatOne;
    ImageView giftIconOne;
    ImageView giftIconFour;
    private Button chatButtonSeatTwo;
    private ImageView firstRollView;
    ImageView giftIconThree;
    private Button menuButton;
    ImageView giftFourImage;
    private String roomCode;
    private ImageView avatarTopRight;
    private ArrayList<Cell> cells;
    private ImageView avatarTopLeft;
    private Animation shakeAnimation;
    private Dialog dialog;
    private TextView maintenanceText;
    private ImageView avatarTopLeftSmall;
    private Animation scaleInAnimation;
    private ImageView notificationIcon;
    private Timer turnTimer;
    private Dialog confirmDialog;
    private TextView diamondsText;
    private float[][] pointsX;
    private ImageView glowOnMove;
    private float[][] pointsY;
    private int currentTurn;
    private Animation slideInAnimation;
    private ImageView avatarOne;
    private Animation slideOutAnimation;
    private ImageView avatarSeatThree;
    private ImageView avatarImage;
    private ImageView avatarBottomLeftMain;
    private Timer turnTimer2;
    private LinearLayout leftPanel;
    private ImageView avatarBottomRightMain;
    ImageView diceImageTopLeft;
    ImageView diceImageTopRight;
    TextView betAmountText;
    ImageView diceImageBottomLeft;
    private ImageView boardImage;
    private GameConfig gameConfig;
    ImageView diceImageBottomRight;
    private String pendingMessage;
    private AdapterViewFlipper flipperSeatOne;
    private ImageView avatarOverlay;
    private LinearLayout boardLayout2;
    private AdapterViewFlipper flipperSeatTwo;
    private TextView statusText2;
    private RelativeLayout bottomLayout;
    private CheckBox soundCheckBox;
    private AdapterViewFlipper bannerFlipper;
    private TextView requestCountText;
    private TextView menuTextLabel;
    private RelativeLayout topLayout;
    private RelativeLayout bottomBetLayout;
    private Button undoBtn;
    private int rollCount;
    GameResumeStore gameEngine;
    int piece1X;
    private TextView chatBadgeText;
    private FrameLayout waitingOverlay;
    private int currentSlideIndex;
    int piece1Y;
    private TextView scoreText;
    private TextView betValueNotiText;
    int pieceSize;
    private TextView bottomWinText;
    FrameLayout.LayoutParams layoutParams;
    private SquareProgressBar turnProgressBar;
    private ImageView progressGlow;
    private ImageView gameTypeIcon;
    private TextView bottomLeftProfileBar;
    private ImageView giftProgressImageView;
    private TextView gameModeText;
    private ImageView bellIcon;
    AnimationDrawable diceAnimation2;
    private TextView autoTooltip;
    private RelativeLayout confirmPanel;
    private FrameLayout.LayoutParams layoutParams2;
    private LinearLayout playWithFriendsLayout;
    FrameLayout.LayoutParams cellLayoutParams;
    private ImageView emojiProgressImageView;
    private Button emojiButtonRight;
    private ObjectAnimator turnAnimator;
    final boolean[] playerActive = new boolean[4];
    private final ImageLoader imageLoader = ImageLoader.getInstance();
    private final Button[] cellButtons = new Button[17];
    private final Pawn[] redTokens = new Pawn[4];
    private final Pawn[] blueTokens = new Pawn[4];
    private final Pawn[] yellowTokens = new Pawn[4];
    private final Pawn[] greenTokens = new Pawn[4];
    final AppConfig gameState = AppConfig.getInstance();
    final boolean[] playerActive2 = new boolean[4];
    private final boolean[] playerFinished = new boolean[4];
    JSONArray moveLog = new JSONArray();
    int turnCounter = 0;
    long lastActionTime = 0L;
    Handler uiHandler = new Handler();
    private int boardSize = 498;
    private JSONArray moveHistory = new JSONArray();
    private boolean isOnline = false;
    private int firstPlayerIndex = 0;
    private int fourthPlayerIndex = 0;
    private int redSeat = 0;
    private int blueSeat = 0;
    private boolean isPaused = false;
    private int animationDuration = 400;
    private boolean canUndo = false;
    boolean gameReset = false;
    int playerCount = 0;
    private int consecutiveSixes = 0;
    private float progressValue = 0.0F;
    private float progressValue2 = 0.0F;
    private boolean canRoll = true;
    private boolean diceRolled = true;
    private boolean isAutoPromoting = false;
    private long lastClickTime = 0L;
    private Handler delayHandler = new Handler();
    boolean autoStartEnabled = true;
    private boolean countdownStopped = false;
    int activePlayerCount = 0;

    // Creates the handler that dispatches server and screen events by their message code.
    public void initHandler() {
        // Single handler for every message code this screen reacts to; each case reads message.obj
        // as a JSON string, so a null obj in a case that calls toString throws before the case's
        // try block can catch it. The callback always returns false, including the early returns
        // for another table's events.
        animationHandler = new Handler(message -> {
            switch (message.what) {
                // Shows the loader with the payload's "message" field; optString yields an empty
                // string when the field is absent instead of throwing.
                case 70: {
                    try {
                        showLoader(new JSONObject(message.obj.toString()).optString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 71:
                    dispatchEvent(0);
                    break;
                case 3493:
                    onTableInfoReceived(message.obj.toString());
                    break;
                // The "gt" field of "data" picks the join path: only the exact value "gmprivate"
                // goes to the first handler, any other game type to the second. A payload without
                // "data" or "gt" is logged and neither handler runs.
                case 1006: {
                    try {
                        String gt = new JSONObject(message.obj.toString()).getJSONObject("data").getString("gt");

                        if (gt.contentEquals("gmprivate")) {
                            handleJoinTableResponse(message.obj.toString());
                        } else {
                            handleJoinTableResponse2(message.obj.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 3494:
                    handleSeatUpdate(message.obj.toString());
                    break;
                // Start of a round: closes any open dialogs, hides the waiting overlay and status
                // text, then hides the second board layout. All steps share one try block, so an
                // exception in an early step skips every later step, including the restart timer,
                // but the notification below still runs.
                case 3495: {
                    try {
                        Log.e("PlayingScreenIsto", "initHandler: RTS " + Arrays.toString(playerActive2));

                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (confirmDialog != null && confirmDialog.isShowing()) {
                            confirmDialog.dismiss();
                        }

                        undoBtn.setOnTouchListener(touchListener);

                        waitingOverlay.setVisibility(View.GONE);
                        statusText2.setVisibility(View.GONE);

                        if (PreferenceManager.isMusicEnabled() && isAppInBackground()) {
                            AdManager.show(getApplicationContext());
                        }

                        AdManager2.release();

                        // When the shared handler exists, the layout is hidden one second later so
                        // the round-start changes above show first; the else branch does the same
                        // work at once. The visibility check runs again inside the delayed task
                        // because the layout may already be gone by then.
                        if (PlayingScreenIsto.animationHandler != null) {
                            PlayingScreenIsto.animationHandler.postDelayed(() -> {
                                if (boardLayout2.getVisibility() == View.VISIBLE) {
                                    flipperSeatOne.stopFlipping();
                                    flipperSeatTwo.stopFlipping();
                                    bannerFlipper.stopFlipping();

                                    boardLayout2.setVisibility(View.GONE);

                                    overridePendingTransition(0, android.R.anim.slide_out_right);
                                }
                            }, 1000L);
                        } else if (boardLayout2.getVisibility() == View.VISIBLE) {
                            flipperSeatOne.stopFlipping();
                            flipperSeatTwo.stopFlipping();
                            bannerFlipper.stopFlipping();

                            boardLayout2.setVisibility(View.GONE);

                            overridePendingTransition(0, android.R.anim.slide_out_right);
                        }

                        JSONObject data = new JSONObject(message.obj.toString()).getJSONObject("data");

                        // A copy of playerActive2 is passed so the seat alpha update cannot change
                        // the live array.
                        if (autoStartEnabled) {
                            updateSeatAlpha(playerActive2.clone());
                        }

                        // Without a "pi" field the restart countdown from the game config is
                        // shown; with it, only the status text is made visible.
                        if (!data.has("pi")) {
                            showMessageTimer(gameConfig.getRestartTime());
                        } else {
                            statusText2.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Runs outside the try block, so the notification is shown even when parsing
                    // or view updates above failed.
                    if (!isAppInBackground() && PreferenceManager.isNotificationEnabled()) {
                        showNotification("New round started..");
                    }
                    break;
                }
                // dispatchEvent(0) and the flag reset happen before the payload is parsed, so they
                // take effect even if handleGameUpdate fails.
                case 3497:
                    dispatchEvent(0);
                    PreferenceManager.spareFlagD = false;

                    handleGameUpdate(message.obj.toString());
                    break;
                // Dice roll started by another seat: plays the rolling animation on that seat's
                // view, and after animationDuration (400 ms by default) stops it and reports the
                // roll. The seat codes 100, 400 and 200 passed to onDiceRolled follow the
                // seat-to-view pairing below; a seat index matching none of the three seats does
                // nothing.
                case 3498: {
                    try {
                        JSONObject object = new JSONObject(message.obj.toString());
                        int seatIndex = object.getJSONObject("data").getInt("si");

                        // Events tagged with another table id are dropped, so a late message from
                        // an earlier table cannot animate dice here. The check is skipped when no
                        // table is loaded.
                        if (this.gameState.controller.getTable() != null && !object.getJSONObject("data").getString("tbid")
                                .contentEquals(this.gameState.controller.getTable().getTableId())) {
                            return false;
                        }

                        if (isAppInBackground() && !isPaused) {
                            SoundManager.playRollDiceSound();
                        }

                        if (seatIndex == redSeat) {
                            avatarTopLeft.setBackgroundResource(com.welritia.superstarludo.R.drawable.roll_common_dice);
                            // diceAnimation2 is one shared field, so a second roll starting before
                            // this delay ends replaces it, and the earlier callback then stops the
                            // newer animation.
                            diceAnimation2 = (AnimationDrawable) avatarTopLeft.getBackground();
                            diceAnimation2.start();
                            uiHandler.postDelayed(() -> {
                                if (diceAnimation2.isRunning()) {
                                    diceAnimation2.stop();
                                }
                                if (avatarTopLeft.getAnimation() != null) {
                                    avatarTopLeft.clearAnimation();
                                }

                                onDiceRolled(100, getDiceNumber());

                            }, animationDuration);

                        } else if (seatIndex == blueSeat) {
                            avatarTopLeftSmall.setBackgroundResource(com.welritia.superstarludo.R.drawable.roll_common_dice);
                            diceAnimation2 = (AnimationDrawable) avatarTopLeftSmall.getBackground();
                            diceAnimation2.start();
                            uiHandler.postDelayed(() -> {
                                if (diceAnimation2.isRunning()) {
                                    diceAnimation2.stop();
                                }
                                if (avatarTopLeftSmall.getAnimation() != null) {
                                    avatarTopLeftSmall.clearAnimation();
                                }

                                onDiceRolled(400, getDiceNumber());

                            }, animationDuration);
                        } else if (seatIndex == fourthPlayerIndex) {
                            avatarTopRight.setBackgroundResource(com.welritia.superstarludo.R.drawable.roll_common_dice);
                            diceAnimation2 = (AnimationDrawable) avatarTopRight.getBackground();
                            diceAnimation2.start();
                            uiHandler.postDelayed(() -> {
                                if (diceAnimation2.isRunning()) {
                                    diceAnimation2.stop();
                                }
                                if (avatarTopRight.getAnimation() != null) {
                                    avatarTopRight.clearAnimation();
                                }

                                onDiceRolled(200, getDiceNumber());

                            }, animationDuration);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Roll result. The server's "dv" is zero-based, so the face shown is dv + 1; a dv
                // of 5 shows 6.
                case 5022: {
                    try {
                        boolean isTtsix = false;
                        logD("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&& RollDiceIntResp:::::::::::::::: " + playerActive[firstPlayerIndex] + " " + playerActive[blueSeat] + " " + playerActive[redSeat] + " " + playerActive[fourthPlayerIndex]);
                        JSONObject object = new JSONObject(message.obj.toString());
                        int seatIndex = object.getJSONObject("data").getInt("si");
                        int dv = object.getJSONObject("data").getInt("dv");

                        if (this.gameState.controller.getTable() != null && !object.getJSONObject("data").getString("tbid")
                                .contentEquals(this.gameState.controller.getTable().getTableId())) {
                            return false;
                        }

                        int rolledValue = dv + 1;
                        setCurrentTurn(rolledValue);

                        if (diceAnimation2 != null && diceAnimation2.isRunning()) {
                            diceAnimation2.stop();
                        }

                        // IsTtsix is optional; only an explicit true shows the center animation
                        // and marks the roll.
                        if (object.getJSONObject("data").has("IsTtsix") && object.getJSONObject("data").getBoolean("IsTtsix")) {
                            animateCenter(firstRollView);
                            isTtsix = true;
                        }

                        // Only the local seat reads "undo"; a value of 0 enables undo and any
                        // other value disables it. A missing "undo" throws and skips the rest of
                        // this case. When IsTtsix is set, the local pieces are cleared instead of
                        // made selectable.
                        if (seatIndex == firstPlayerIndex) {
                            canUndo = object.getJSONObject("data").getInt("undo") == 0;
                            onDiceRolled(300, rolledValue);

                            if (isTtsix) {
                                clearTokenGroup(300);
                            } else {
                                setupPieceListeners(300);
                            }

                        } else if (seatIndex == redSeat) {
                            onDiceRolled(100, rolledValue);
                        } else if (seatIndex == fourthPlayerIndex) {
                            onDiceRolled(200, rolledValue);
                        } else if (seatIndex == blueSeat) {
                            onDiceRolled(400, rolledValue);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 3499:
                    handleTurnUpdate(message.obj.toString());
                    break;
                case 1004: {
                    dispatchEvent(0);
                    Intent intent = new Intent(PlayingScreenIsto.this, Activity_Profile.class);
                    intent.putExtra("data", message.obj.toString());
                    intent.putExtra("isFromTable", true);
                    startActivity(intent);
                    overridePendingTransition(com.welritia.superstarludo.R.anim.in_from_right, 0);
                    break;
                }
                // Game over: stops the turn timer and allows rolling again. It shows the first
                // reward-diamond value, or "1" when there is no reward list, then opens the winner
                // screen and resets the board 1.5 s later.
                case 3505: {
                    Timer timer = turnTimer;
                    if (timer != null) {
                        timer.cancel();
                        turnTimer = null;
                    }
                    canRoll = true;
                    JSONArray rewardDiamonds = gameConfig.rewardDiamonds;
                    if (rewardDiamonds != null) {
                        try {
                            // Only the first entry of rewardDiamonds is shown; an empty array
                            // throws and leaves the previous text.
                            diamondsText.setText(String.format("%d", Integer.valueOf(rewardDiamonds.getInt(0))));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        diamondsText.setText("1");
                    }

                    Intent intent = new Intent(PlayingScreenIsto.this, Activity_Winner.class);
                    intent.putExtra("data", message.obj.toString());
                    intent.putExtra("isOnline", isOnline);
                    startActivity(intent);
                    overridePendingTransition(com.welritia.superstarludo.R.anim.in_from_right, 0);

                    Handler handler = PlayingScreenIsto.animationHandler;
                    if (handler != null) {
                        handler.postDelayed(() -> {

                            showInviteButtons();

                            resetGame();
                        }, 1500L);
                    }
                    break;
                }
                case 3502:
                    Log.e("PlayingScreenIsto", "initHandler: 1 left user " + message.obj.toString());
                    handleUserLeft(message.obj.toString());
                    break;
                case 1051: {
                    Intent intent = new Intent(PlayingScreenIsto.this, Activity_Playing_Invite.class);
                    intent.putExtra("data", message.obj.toString());
                    startActivity(intent);
                    overridePendingTransition(com.welritia.superstarludo.R.anim.in_from_right, 0);
                    break;
                }
                case 1048:
                    handleChatMessage(message.obj.toString());
                    break;
                case 1057:
                    sendChatMessage(message.obj.toString());
                    break;
                case 1053:
                    handleServerResponse(message.obj.toString());
                    break;
                case 3507: {
                    try {
                        JSONObject object = new JSONObject(message.obj.toString());
                        int seatIndex = object.getJSONObject("data").getInt("si");

                        showTimeoutDots(seatIndex, object.getJSONObject("data").getInt("TCount"));

                        if (isAppInBackground()) {
                            SoundManager.playTimeoutSound();
                            animateCenter(giftImageSeatOne);
                        }

                        if (diceAnimation2 != null && diceAnimation2.isRunning()) {
                            diceAnimation2.stop();
                        }

                        if (seatIndex == firstPlayerIndex) {
                            clearTokenGroup(300);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Leaving the table: the flag is cleared and the event dispatched before the
                // dashboard starts. CLEAR_TOP removes the screens above an existing dashboard, and
                // resources are released before finish so nothing runs after this screen closes.
                case 147852: {
                    logD("PLAY FINISHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHH");
                    PreferenceManager.spareFlagC = false;
                    dispatchEvent(0);

                    Intent intent = new Intent(PlayingScreenIsto.this, Dashboard.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                    releaseResources();
                    finish();
                    overridePendingTransition(0, android.R.anim.slide_out_right);
                    break;
                }
                // The maintenance banner is hidden for zero or negative remaining time. The long
                // value is cast to int before formatting, so values beyond the int range wrap.
                case 1071: {
                    if (this.gameState.maintenance.maintenanceRemaining <= 0L) {
                        maintenanceText.setVisibility(View.GONE);
                    } else {
                        maintenanceText.setVisibility(View.VISIBLE);

                        MaintenanceInfo maintenance = this.gameState.maintenance;
                        maintenanceText.setText(String.format("Maintenance will be starting in %s",
                                maintenance.formatTime((int) maintenance.maintenanceRemaining)));
                    }
                    break;
                }
                // Same rule as the banner above, but for the time left until maintenance ends.
                case 10745: {
                    if (this.gameState.maintenance.maintenanceDuration <= 0L) {
                        maintenanceText.setVisibility(View.GONE);
                    } else {
                        maintenanceText.setVisibility(View.VISIBLE);

                        MaintenanceInfo maintenance = this.gameState.maintenance;
                        maintenanceText.setText(String.format("Maintenance will be removed in %s",
                                maintenance.formatTime((int) maintenance.maintenanceDuration)));
                    }
                    break;
                }
                // A player finished; only the first entry of "pi" is read. The winnings shown for
                // the local seat are the bet times two with two players, or bet × (players − 1)
                // with three or more: a bet of 100 with 4 players shows 300.
                case 3504: {
                    String value = "";
                    try {
                        int seatIndex = new JSONObject(message.obj.toString()).getJSONObject("data").getJSONArray("pi")
                                .getJSONObject(0).getInt("si");
                        if (seatIndex == firstPlayerIndex) {
                            setAvatarBadge(1, avatarOne, true);

                            if (autoStartEnabled) {
                                int activeCount = 0;

                                for (boolean isActive : playerActive2) {
                                    if (isActive) activeCount++;
                                }

                                // With three or more active seats the right emoji button is
                                // hidden; this is checked only while autoStartEnabled is set.
                                if (activeCount >= 3) {
                                    emojiButtonRight.setVisibility(View.GONE);
                                }
                            }

                            confirmPanel.setVisibility(View.VISIBLE);
                            // Only values 2 and 3+ set the amount; any other playerCount leaves an
                            // empty string in the message.
                            if (playerCount == 2) {
                                value = gameState.formatCount(gameState.controller.getTable().getBetAmount() * 2L);
                            } else if (playerCount >= 3) {
                                value = gameState.formatCount(gameState.controller.getTable().getBetAmount() * playerCount - gameState.controller.getTable().getBetAmount());
                            }
                            bottomWinText.setText(String.format("Congratulations!\nYou have won %s chips.", value));

                        } else if (seatIndex == blueSeat) {
                            setAvatarBadge(1, avatarSeatThree, true);
                        } else if (seatIndex == redSeat) {
                            setAvatarBadge(1, avatarBottomLeftMain, true);
                        } else if (seatIndex == fourthPlayerIndex) {
                            setAvatarBadge(1, avatarBottomRightMain, true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 1054: {
                    dispatchEvent(0);
                    Intent intent = new Intent(PlayingScreenIsto.this, Activity_Notifications.class);
                    intent.putExtra("isLudoMode", false);
                    intent.putExtra("isFromTable", true);
                    intent.putExtra("data", message.obj.toString());
                    startActivity(intent);
                    overridePendingTransition(com.welritia.superstarludo.R.anim.in_from_right, 0);
                    break;
                }
                case 1052:
                case 1081:
                case 1083: {
                    // Codes 1052 and 1081 only refresh the badge; code 1083 may also show a
                    // join-request popup before the badge animates.
                    String payload = null;
                    try {
                        if (message.what == 1083) {
                            if (message.obj != null) {
                                payload = message.obj.toString();
                            }
                            if (payload != null) {
                                JSONObject jsonObject = new JSONObject(payload).getJSONObject("data");
                                // Shows the join request popup only for requests sent by another user
                                if (!jsonObject.getString("s").contentEquals(PreferenceManager.getUserId())
                                        && jsonObject.getString("t").contentEquals("joinTable")
                                        && PreferenceManager.isInviteNotificationEnabled()) {
                                    joinRequestPanel.setVisibility(View.VISIBLE);
                                    if (isAppInBackground()) {
                                        SoundManager.playNotificationSound();
                                    }
                                    joinRequestPanel.startAnimation(slideInAnimation);
                                    // The popup hides itself after 4 s. Accept and decline remove
                                    // this pending task so the panel is not hidden a second time.
                                    Runnable runnable = () -> {
                                        joinRequestPanel.setVisibility(View.GONE);
                                        joinRequestPanel.startAnimation(slideOutAnimation);
                                    };
                                    if (PlayingScreenIsto.animationHandler != null) {
                                        PlayingScreenIsto.animationHandler.postDelayed(runnable, 4000L);
                                    }
                                    String picture = jsonObject.getString("sp");
                                    // A picture value without "http" is treated as a path under
                                    // s3Path; anything containing it is used as a full URL.
                                    String pictureUrl = !picture.contains("http") ? gameConfig.s3Path + picture : picture;
                                    imageLoader.loadImage(this, pictureUrl, senderImage);
                                    playerNameText.setText(this.gameState.formatName(jsonObject.getString("sn")));
                                    betValueNotiText.setText(this.gameState.formatCount(jsonObject.getLong("bv")));
                                    // Game types "ilprivate" and "ilnormal" show as Adventure;
                                    // every other type shows as Classic.
                                    String modeText = "<font color='#ffffff'>Game Mode : </font>"
                                            + (!jsonObject.getString("gt").contentEquals("ilprivate")
                                            && !jsonObject.getString("gt").contentEquals("ilnormal") ? "Classic"
                                            : "Adventure");
                                    gameModeText.setText(Html.fromHtml(modeText));
                                    acceptButton.setOnClickListener(view -> {
                                        SoundManager.playClickSound();
                                        PreferenceManager.getNetworkChecker().checkInternet(isConnected -> {
                                            try {
                                                if (isConnected) {
                                                    if (PlayingScreenIsto.animationHandler != null) {
                                                        PlayingScreenIsto.animationHandler.removeCallbacks(runnable);
                                                    }
                                                    joinRequestPanel.setVisibility(View.GONE);
                                                    joinRequestPanel.startAnimation(slideOutAnimation);
                                                    // The table is joined only when the bet value does
                                                    // not exceed the player's chips; equal chips are
                                                    // enough.
                                                    if (jsonObject.getLong("bv") <= this.gameState.chips) {
                                                        joinTable(jsonObject);
                                                    } else {
                                                        showOkDialog("You don't have enough chips to play on this table!",
                                                                "Alert");
                                                    }
                                                } else {
                                                    showOkDialog(getResources()
                                                            .getString(com.welritia.superstarludo.R.string.internet_required),
                                                            getResources()
                                                            .getString(com.welritia.superstarludo.R.string.internet_required_title));
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        });
                                    });
                                    declineButton.setOnClickListener(view -> {
                                        SoundManager.playClickSound();
                                        PreferenceManager.getNetworkChecker().checkInternet(isConnected -> {
                                            if (isConnected) {
                                                try {
                                                    JSONObject response = new JSONObject();
                                                    response.put("_id", jsonObject.getString("_id"));
                                                    response.put("accepted", 0);
                                                    EventLogger.emit(response, "HALLR");
                                                    // The pending request count is lowered only after
                                                    // the decline is emitted, and is not checked against
                                                    // zero.
                                                    this.gameState.requestCount--;
                                                    updateNotificationBadge();
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                // Here the shared handler is used without the null
                                                // check the accept path has.
                                                PlayingScreenIsto.animationHandler.removeCallbacks(runnable);
                                                joinRequestPanel.setVisibility(View.GONE);
                                            } else {
                                                showOkDialog(getResources()
                                                        .getString(com.welritia.superstarludo.R.string.internet_required),
                                                        getResources()
                                                        .getString(com.welritia.superstarludo.R.string.internet_required_title));
                                            }
                                        });
                                    });
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    updateNotificationBadge();
                    if (message.what == 1083) {
                        requestCountText.startAnimation(scaleInAnimation);
                        Handler handler = PlayingScreenIsto.animationHandler;
                        if (handler != null) {
                            handler.postDelayed(() -> bellIcon.startAnimation(shakeAnimation), 600L);
                        }
                    }
                    break;
                }
                // Answers a table request. It is accepted only when its id differs from
                // pendingRequestId, and the table id is then stored as the new pending value, so
                // the next check compares against that table id. The current table id is sent, or
                // an empty string when no table is loaded.
                case 1049: {
                    try {
                        showLoader(getResources().getString(com.welritia.superstarludo.R.string.please_wait));

                        JSONObject object = new JSONObject(message.obj.toString());
                        logD("Payscreen Handle Table Reqeust " + object.toString());
                        String id = object.getString("_id");
                        String tableId = object.getString("tbid");
                        JSONObject response = new JSONObject();

                        response.put("_id", id);
                        if (!id.equals(this.gameState.pendingRequestId)) {
                            this.gameState.pendingRequestId = tableId;
                            response.put("accepted", 1);
                        } else {
                            response.put("accepted", 0);
                        }
                        response.put("tbid", this.gameState.controller.getTable() != null ? this.gameState.controller.getTable().getTableId() : "");
                        EventLogger.emit(response, "HALLR");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Countdown stop: gameReset is cleared so the delayed chip animation can run
                // unless a reset or table switch happens within the next second.
                case 3496: {
                    logD("c.isSwitchTable 111 ::::: " + this.gameState.isSwitchTable);
                    gameReset = false;

                    if (!countdownStopped) {
                        countdownStopped = true;
                    }
                    Log.e("PlayingScreenIsto", "initHandler: " + countdownStopped);

                    if (isAppInBackground()) {
                        setActionsEnabled(false);

                        PlayingScreenIsto.animationHandler.postDelayed(() -> {

                            logD("c.isSwitchTable 222 ::::: " + this.gameState.isSwitchTable);

                            if (!this.gameState.isSwitchTable && !gameReset) {
                                animateCollectedChips();
                            }
                        }, 1000L);
                    } else if (autoStartEnabled) {
                        int count = 0;
                        for (boolean active : playerActive2) {
                            if (active) {
                                count++;
                            }
                        }
                        activePlayerCount = count;
                        betAmountText.setText(gameState.formatCount(gameState.controller.getTable().getBetAmount() * count));
                    } else {
                        betAmountText.setText(gameState.formatCount(gameState.controller.getTable().getBetAmount() * playerCount));
                    }
                    break;
                }
                // Gift applied to a player. For the local seat the gift image is kept only when
                // "fortable" is false; in both cases the image is loaded from s3Path plus the
                // payload name.
                case 5027: {
                    try {
                        JSONObject object = new JSONObject(message.obj.toString());
                        String uid = object.getJSONObject("data").getString("uid");
                        int seatIndex = this.gameState.controller.getTable().getSeatIndex(uid);
                        if (seatIndex == firstPlayerIndex) {
                            if (!object.getJSONObject("data").getBoolean("fortable")) {
                                this.gameState.giftImage = object.getJSONObject("data").getString("giftImage");
                            } else {
                                this.gameState.giftImage = null;
                            }
                            giftIconOne.setVisibility(View.VISIBLE);
                            Glide.with(getApplicationContext())
                                    .load(gameConfig.s3Path + object.getJSONObject("data").getString("giftImage")).into(giftIconOne);
                        } else if (seatIndex == fourthPlayerIndex) {
                            giftFourImage.setVisibility(View.VISIBLE);
                            Glide.with(getApplicationContext())
                                    .load(gameConfig.s3Path + object.getJSONObject("data").getString("giftImage")).into(giftFourImage);
                        } else if (seatIndex == blueSeat) {
                            giftIconFour.setVisibility(View.VISIBLE);
                            Glide.with(getApplicationContext())
                                    .load(gameConfig.s3Path + object.getJSONObject("data").getString("giftImage")).into(giftIconFour);
                        } else if (seatIndex == redSeat) {
                            giftIconThree.setVisibility(View.VISIBLE);
                            Glide.with(getApplicationContext())
                                    .load(gameConfig.s3Path + object.getJSONObject("data").getString("giftImage")).into(giftIconThree);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Gift removed. The views get an empty load with the default gift drawable, and
                // only the local seat also clears its stored gift image.
                case 5028: {
                    try {
                        String uid = new JSONObject(message.obj.toString()).getJSONObject("data").getString("uid");
                        int seatIndex = this.gameState.controller.getTable().getSeatIndex(uid);
                        if (seatIndex == firstPlayerIndex) {
                            this.gameState.giftImage = null;
                            Glide.with(getApplicationContext()).load("").into(giftIconOne)
                                    .c(getResources().getDrawable(com.welritia.superstarludo.R.drawable.gift_profile));
                        } else if (seatIndex == fourthPlayerIndex) {
                            Glide.with(getApplicationContext()).load("").into(giftFourImage)
                                    .c(getResources().getDrawable(com.welritia.superstarludo.R.drawable.gift_profile));
                        } else if (seatIndex == blueSeat) {
                            Glide.with(getApplicationContext()).load("").into(giftIconFour)
                                    .c(getResources().getDrawable(com.welritia.superstarludo.R.drawable.gift_profile));
                        } else if (seatIndex == redSeat) {
                            Glide.with(getApplicationContext()).load("").into(giftIconThree)
                                    .c(getResources().getDrawable(com.welritia.superstarludo.R.drawable.gift_profile));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Undo response. Without errorCode the local seat resets its pieces and dice state
                // and rolls again. diceRolled is set false only around updateDiceTurn and is true
                // again afterwards.
                case 3501: {
                    try {
                        JSONObject object = new JSONObject(message.obj.toString());
                        if (!object.has("errorCode")) {
                            int seatIndex = object.getJSONObject("data").getInt("si");
                            setCurrentTurn(object.getJSONObject("data").getInt("dv") + 1);
                            // The seat index is used directly as a position in the players array;
                            // a missing seat throws and the whole case is skipped.
                            String name = this.gameState.controller.getTable().getPlayersArray().getJSONObject(seatIndex)
                                    .getJSONObject("ui").getString("un");
                            if (seatIndex == firstPlayerIndex) {
                                canUndo = object.getJSONObject("data").getInt("undo") == 0;
                                diamondsText.setText(String.format("%d",
                                        Integer.valueOf(object.getJSONObject("data").optInt("diamonds"))));
                                clearTokenGroup(300);
                                diceRolled = false;
                                updateDiceTurn(300, false, false);
                                diceRolled = true;
                                canRoll = true;
                                rollDice(300);
                            } else {
                                showMessage(name + " Used Undo.");
                            }
                        } else {
                            showMessage(object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Gift sent to a friend. The animation starts at the sender's gift icon and plays
                // in the view for the receiver's seat, 100 units wide after scaling. An unknown
                // sender starts at 0,0.
                case 1067: {
                    try {
                        JSONObject object = new JSONObject(message.obj.toString());
                        String friendId = object.getJSONObject("data").getString("friendId");
                        int seatIndex = this.gameState.controller.getTable().getSeatIndex(friendId);
                        int userIndex = this.gameState.controller.getTable().getSeatIndex(object.getJSONObject("data").getString("uid"));
                        int x;
                        int y;
                        if (userIndex == firstPlayerIndex) {
                            x = getAbsoluteLeft(giftIconOne);
                            y = getAbsoluteTop(giftIconOne);
                        } else if (userIndex == fourthPlayerIndex) {
                            x = getAbsoluteLeft(giftFourImage);
                            y = getAbsoluteTop(giftFourImage);
                        } else if (userIndex == blueSeat) {
                            x = getAbsoluteLeft(giftIconFour);
                            y = getAbsoluteTop(giftIconFour);
                        } else if (userIndex == redSeat) {
                            x = getAbsoluteLeft(giftIconThree);
                            y = getAbsoluteTop(giftIconThree);
                        } else {
                            x = 0;
                            y = 0;
                        }

                        logD("BuyGiftForFriendResp :::::::::::: seatIndex :: " + seatIndex);

                        if (seatIndex == firstPlayerIndex) {
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(scaleToScreenWidth2(100), scaleToScreenWidth2(100));

                            params.leftMargin = x;
                            params.topMargin = y;

                            diceImageTopLeft.setLayoutParams(params);
                            Glide.with(getApplicationContext())
                                    .load(gameConfig.s3Path + object.getJSONObject("data").getString("EmojisImage"))
                                    .M0(new AvatarLoadListenerD(this, x, y))
                                    .into(diceImageTopLeft);
                        } else if (seatIndex == fourthPlayerIndex) {
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(scaleToScreenWidth2(100), scaleToScreenWidth2(100));

                            params.leftMargin = x;
                            params.topMargin = y;

                            diceImageBottomRight.setLayoutParams(params);
                            Glide.with(getApplicationContext())
                                    .load(gameConfig.s3Path + object.getJSONObject("data").getString("EmojisImage"))
                                    .M0(new AvatarLoadListener(this, x, y))
                                    .into(diceImageBottomRight);
                        } else if (seatIndex == blueSeat) {
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(scaleToScreenWidth2(100), scaleToScreenWidth2(100));

                            params.leftMargin = x;
                            params.topMargin = y;

                            diceImageTopRight.setLayoutParams(params);
                            Glide.with(getApplicationContext())
                                    .load(gameConfig.s3Path + object.getJSONObject("data").getString("EmojisImage"))
                                    .M0(new AvatarLoadListenerB(this, x, y))
                                    .into(diceImageTopRight);
                        } else if (seatIndex == redSeat) {
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(scaleToScreenWidth2(100), scaleToScreenWidth2(100));

                            params.leftMargin = x;
                            params.topMargin = y;

                            diceImageBottomLeft.setLayoutParams(params);
                            Glide.with(getApplicationContext())
                                    .load(gameConfig.s3Path + object.getJSONObject("data").getString("EmojisImage"))
                                    .M0(new AvatarLoadListenerC(this, x, y))
                                    .into(diceImageBottomLeft);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 1074:
                    releaseResources();
                    break;
                case 1058: {
                    dispatchEvent(0);
                    try {
                        JSONObject jsonObject = new JSONObject(message.obj.toString());
                        this.gameState.controller.setTableData(jsonObject);

                        Intent intent = new Intent(PlayingScreenIsto.this, Activity_MagicStore.class);
                        intent.putExtra("data", jsonObject.toString());
                        startActivity(intent);
                        overridePendingTransition(com.welritia.superstarludo.R.anim.in_from_right, 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 1089: {
                    Intent intent = new Intent(PlayingScreenIsto.this, Activity_Message.class);
                    intent.putExtra("data", message.obj.toString());
                    startActivity(intent);
                    overridePendingTransition(com.welritia.superstarludo.R.anim.in_from_right, 0);
                    break;
                }
                // The chat badge is refreshed only while the screen is offline.
                case 1088:
                    logD("_COUNTER :: GetMessageCountResp :: " + isOnline);
                    if (!isOnline) {
                        updateChatBadge();
                    }
                    break;
                // The table name is stored in pendingMessage even when it does not match; only a
                // match with roomCode shows the message that the table is already joined.
                case 6003: {
                    try {
                        JSONObject object = new JSONObject(message.obj.toString());
                        if (object.getBoolean("flag")) {
                            String tableName = pendingMessage = object.getJSONObject("data").getString("tn");
                            if (roomCode.equals(tableName)) {
                                showOkDialog("Table already Joined.", "Message");
                            }
                        } else {
                            showOkDialog("You are trying to Join the Invalid or unavailable Table.", "Message");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                default:
                    break;
            }
            return false;
        });
    }
}
