package com.welritia.ludo;

import android.animation.AnimatorSet;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.bumptech.glide.Glide;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ads.AdManager2;
import game.GameConfig;
import game.TableState;
import model.LevelState;

import utils.PreferenceManager;
import utils.AppConfig;
import utils.ImageLoader;
import utils.BaseActivity;
import view.MagicTextView;
import view.squareprogressbar.SquareProgressBar;

public class PlayingScreenIsto extends BaseActivity implements View.OnClickListener {
    // ==================== Fields ====================

    // Piece buttons, grouped by the board corner they are placed in
    private Button topRightPiece1, topRightPiece2, topRightPiece3, topRightPiece4;
    private Button topLeftPiece1, topLeftPiece2, topLeftPiece3, topLeftPiece4;
    private Button bottomRightPiece1, bottomRightPiece2, bottomRightPiece3, bottomRightPiece4;
    private Button bottomLeftPiece1, bottomLeftPiece2, bottomLeftPiece3, bottomLeftPiece4;

    private AnimatorSet moveAnimatorSet;

    // UI Views
    private MagicTextView chipsTextView;
    private ImageView boardImageTop;
    private ProgressBar bottomRightProgress;
    private ProgressBar bottomLeftProgress;
    private ProgressBar progressBarFour;
    private ProgressBar progressBarOne;
    private ImageView boardImageLeft;
    private ImageView boardImageBottom;
    ImageView giftIconOne;
    ImageView giftIconFour;
    ImageView giftIconThree;
    ImageView giftFourImage;
    private TextView diamondsText;
    private ImageView avatarOne;
    private ImageView avatarFour;
    private ImageView avatarImage3;
    private ImageView avatarA;
    private ImageView avatarFive;
    private ImageView avatarImage2;
    private ImageView arrowImage;
    private ImageView blueAvatarFrame;
    private ImageView avatarOverlay;
    private LinearLayout boardLayout2;
    private TextView statusText2;
    private RelativeLayout boardLayout3, fourthPlayerPanel, boardLayout4, bottomLayout;
    private CheckBox soundCheckBox2;
    private RelativeLayout challengeContainer;
    private Button undoButton;
    private TextView blueNameText;
    private TextView inviteTextThree;
    private TextView scoreText;
    private TextView statusText3;
    private SquareProgressBar turnProgressBar;

    // Player IDs that get a ring drawn around their avatar
    private String selectedPlayerId;
    private String secondPlayerId;

    // Undo countdown
    private Timer undoTimer;
    private float undoDuration;

    private GameConfig gameConfig;

    // Layout parameters
    FrameLayout.LayoutParams layoutParams;

    // Core dependencies
    private final ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Holds 17 cell slots, one more than the 16 piece buttons.
     */
    private final Button[] cellButtons = new Button[17];

    private final LevelState[] pawns = new LevelState[4];

    // State flags
    final AppConfig appState = AppConfig.getInstance();
    /**
     * One flag per seat index 0 to 3; showPlayers sets a seat's flag when that seat is filled.
     */
    final boolean[] playerActive2 = new boolean[4];

    // Fixed X/Y positions of the piece buttons
    private int topRightPiece1X = 498, topRightPiece1Y = 148;
    private int topRightPiece2X = 498, topRightPiece2Y = 72;
    private int topRightPiece3X = 576, topRightPiece3Y = 72;
    private int topRightPiece4X = 576, topRightPiece4Y = 148;
    private int bottomRightPiece1X = 498, bottomRightPiece1Y = 546;
    private int bottomRightPiece2X = 498, bottomRightPiece2Y = 470;
    private int bottomRightPiece3X = 576, bottomRightPiece3Y = 470;
    private int bottomRightPiece4X = 576, bottomRightPiece4Y = 546;
    private int bottomLeftPiece2X = 104, bottomLeftPiece2Y = 470;
    private int bottomLeftPiece3X = 180, bottomLeftPiece3Y = 470;
    private int bottomLeftPiece1X = 104, bottomLeftPiece1Y = 546;
    private int bottomLeftPiece4X = 180, bottomLeftPiece4Y = 546;
    private int topLeftPiece2X = 104, topLeftPiece2Y = 72;
    private int topLeftPiece3X = 180, topLeftPiece3Y = 72;
    private int topLeftPiece1X = 104, topLeftPiece1Y = 150;
    private int topLeftPiece4X = 180, topLeftPiece4Y = 150;

    // Size of each piece button
    private int pieceWidth = 40;
    private int pieceHeight = 70;

    private boolean isOnlineGame = false;

    // Seat index shown in each player panel
    private int firstPlayerIndex = 0;
    private int fourthPlayerIndex = 0;
    private int redSeat = 0;
    private int blueSeat = 0;

    private boolean isPaused = false;
    private boolean canInviteOthers = false;
    private boolean hasRinged = false;

    private int undoTickCount = 0;
    private float undoProgress = 0.0f;
    private float undoProgressStep = 0.0f;
    private boolean canRoll = true;
    private Handler delayHandler = new Handler();
    /**
     * Hides both overlays right away and then starts the hide animation on the info frame, which
     * is already GONE by that point.
     */
    private Runnable hideAnimRunnable = new Runnable() {
        @Override
        public void run() {
            waitingOverlay.setVisibility(View.GONE);
            tableInfoFrame.setVisibility(View.GONE);
            tableInfoFrame.startAnimation(hideAnimation);
        }
    };
    private int chatUnreadCount = 0;
    private Handler messageHandler = new Handler();

    // ==================== UI Setup ====================

    /**
     * Apply the fixed size and coordinates to all 16 piece buttons.
     */
    private void layoutButtons() {
        int width = pieceWidth;
        int height = pieceHeight;

        // Each piece keeps its own layout params object. Only the width and height are changed,
        // and then the params are set again so the new size takes effect.
        FrameLayout.LayoutParams pLayoutParams = (FrameLayout.LayoutParams) topRightPiece1.getLayoutParams();
        pLayoutParams.width = width;
        pLayoutParams.height = height;
        topRightPiece1.setLayoutParams(pLayoutParams);
        topRightPiece1.setX(topRightPiece1X);
        topRightPiece1.setY(topRightPiece1Y);

        pLayoutParams = (FrameLayout.LayoutParams) topRightPiece2.getLayoutParams();
        pLayoutParams.width = width;
        pLayoutParams.height = height;
        topRightPiece2.setLayoutParams(pLayoutParams);
        topRightPiece2.setX(topRightPiece2X);
        topRightPiece2.setY(topRightPiece2Y);

        pLayoutParams = (FrameLayout.LayoutParams) topRightPiece3.getLayoutParams();
        pLayoutParams.width = width;
        pLayoutParams.height = height;
        topRightPiece3.setLayoutParams(pLayoutParams);
        topRightPiece3.setX(topRightPiece3X);
        topRightPiece3.setY(topRightPiece3Y);

        pLayoutParams = (FrameLayout.LayoutParams) topRightPiece4.getLayoutParams();
        pLayoutParams.width = width;
        pLayoutParams.height = height;
        topRightPiece4.setLayoutParams(pLayoutParams);
        topRightPiece4.setX(topRightPiece4X);
        topRightPiece4.setY(topRightPiece4Y);

        pLayoutParams = (FrameLayout.LayoutParams) bottomLeftPiece1.getLayoutParams();
        pLayoutParams.width = width;
        pLayoutParams.height = height;
        bottomLeftPiece1.setLayoutParams(pLayoutParams);
        bottomLeftPiece1.setX(bottomLeftPiece1X);
        bottomLeftPiece1.setY(bottomLeftPiece1Y);

        pLayoutParams = (FrameLayout.LayoutParams) bottomLeftPiece2.getLayoutParams();
        pLayoutParams.width = width;
        pLayoutParams.height = height;
        bottomLeftPiece2.setLayoutParams(pLayoutParams);
        bottomLeftPiece2.setX(bottomLeftPiece2X);
        bottomLeftPiece2.setY(bottomLeftPiece2Y);

        pLayoutParams = (FrameLayout.LayoutParams) bottomLeftPiece3.getLayoutParams();
        pLayoutParams.width = width;
        pLayoutParams.height = height;
        bottomLeftPiece3.setLayoutParams(pLayoutParams);
        bottomLeftPiece3.setX(bottomLeftPiece3X);
        bottomLeftPiece3.setY(bottomLeftPiece3Y);

        pLayoutParams = (FrameLayout.LayoutParams) bottomLeftPiece4.getLayoutParams();
        pLayoutParams.width = width;
        pLayoutParams.height = height;
        bottomLeftPiece4.setLayoutParams(pLayoutParams);
        bottomLeftPiece4.setX(bottomLeftPiece4X);
        bottomLeftPiece4.setY(bottomLeftPiece4Y);

        pLayoutParams = (FrameLayout.LayoutParams) bottomRightPiece1.getLayoutParams();
        pLayoutParams.width = width;
        pLayoutParams.height = height;
        bottomRightPiece1.setLayoutParams(pLayoutParams);
        bottomRightPiece1.setX(bottomRightPiece1X);
        bottomRightPiece1.setY(bottomRightPiece1Y);

        pLayoutParams = (FrameLayout.LayoutParams) bottomRightPiece2.getLayoutParams();
        pLayoutParams.width = width;
        pLayoutParams.height = height;
        bottomRightPiece2.setLayoutParams(pLayoutParams);
        bottomRightPiece2.setX(bottomRightPiece2X);
        bottomRightPiece2.setY(bottomRightPiece2Y);

        pLayoutParams = (FrameLayout.LayoutParams) bottomRightPiece3.getLayoutParams();
        pLayoutParams.width = width;
        pLayoutParams.height = height;
        bottomRightPiece3.setLayoutParams(pLayoutParams);
        bottomRightPiece3.setX(bottomRightPiece3X);
        bottomRightPiece3.setY(bottomRightPiece3Y);

        pLayoutParams = (FrameLayout.LayoutParams) bottomRightPiece4.getLayoutParams();
        pLayoutParams.width = width;
        pLayoutParams.height = height;
        bottomRightPiece4.setLayoutParams(pLayoutParams);
        bottomRightPiece4.setX(bottomRightPiece4X);
        bottomRightPiece4.setY(bottomRightPiece4Y);

        pLayoutParams = (FrameLayout.LayoutParams) topLeftPiece1.getLayoutParams();
        pLayoutParams.width = width;
        pLayoutParams.height = height;
        topLeftPiece1.setLayoutParams(pLayoutParams);
        topLeftPiece1.setX(topLeftPiece1X);
        topLeftPiece1.setY(topLeftPiece1Y);

        pLayoutParams = (FrameLayout.LayoutParams) topLeftPiece2.getLayoutParams();
        pLayoutParams.width = width;
        pLayoutParams.height = height;
        topLeftPiece2.setLayoutParams(pLayoutParams);
        topLeftPiece2.setX(topLeftPiece2X);
        topLeftPiece2.setY(topLeftPiece2Y);

        pLayoutParams = (FrameLayout.LayoutParams) topLeftPiece3.getLayoutParams();
        pLayoutParams.width = width;
        pLayoutParams.height = height;
        topLeftPiece3.setLayoutParams(pLayoutParams);
        topLeftPiece3.setX(topLeftPiece3X);
        topLeftPiece3.setY(topLeftPiece3Y);

        pLayoutParams = (FrameLayout.LayoutParams) topLeftPiece4.getLayoutParams();
        pLayoutParams.width = width;
        pLayoutParams.height = height;
        topLeftPiece4.setLayoutParams(pLayoutParams);
        topLeftPiece4.setX(topLeftPiece4X);
        topLeftPiece4.setY(topLeftPiece4Y);

    }

    // ==================== Table join ====================

    /**
     * Handle the join table response. On success for a "normal" or "private" table,
     * opens PlayingScreen with a table info request; on failure, stores the error
     * and returns to the Dashboard.
     */
    private void handleJoinTableResponse2(String responseJson) {
        logMessage("called joinIndianLudoTable");
        try {
            JSONObject jsonNode = new JSONObject(responseJson);
            boolean flag = jsonNode.getBoolean("flag");

            // Only a true flag with a "normal" or "private" game type opens the playing screen; a
            // true flag with any other game type stores the table state and does nothing else.
            if (flag) {
                // Parse table state from response
                JSONObject data = jsonNode.getJSONObject("data");
                TableState ts = new TableState(data);
                // The table state is stored on the shared connector before the game type is read,
                // since the checks and the intent extras below all read it back from there.
                appState.connector.setTableState(ts);

                if (!TextUtils.isEmpty(appState.connector.getTableState().getGameType())
                        && (appState.connector.getTableState().getGameType().contentEquals("normal")
                        || appState.connector.getTableState().getGameType().contentEquals("private"))) {

                    JSONObject jsonTbid = new JSONObject();
                    jsonTbid.put("tbid", appState.connector.getTableState().getTableId());

                    Intent playingIntent = new Intent(PlayingScreenIsto.this, PlayingScreen.class);
                    playingIntent.putExtra("getTableInfo", true);
                    playingIntent.putExtra("_ip", appState.connector.getTableState().getIp());
                    playingIntent.putExtra("en", "GTI");
                    playingIntent.putExtra("data", jsonTbid.toString());
                    playingIntent.putExtra("isOnline", true);
                    playingIntent.putExtra("players", appState.connector.getTableState().getPlayers());
                    // CLEAR_TOP removes any activities above an existing PlayingScreen, so the
                    // table opens without stacking a second copy on top of it.
                    playingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityWithSlideIn(playingIntent, true);
                }
            } else {
                // Handle error response
                appState.errorCode = jsonNode.getInt("errorCode");
                appState.errorMessage = jsonNode.getString("msg");
                appState.showError = true;
                // Resources are released before the Dashboard is opened and this screen finishes,
                // and the error fields set above are left for the Dashboard to read.
                releaseResources();
                Intent intent = new Intent(PlayingScreenIsto.this, Dashboard.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                overridePendingTransition(0, android.R.anim.slide_out_right);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // ==================== Undo ====================

    /**
     * Start the undo countdown: the undo button stays clickable until the
     * progress bar runs down, ticking every 50 ms.
     */
    private void startUndoTimer(int duration) {
        logMessage("Undo click 2");
        logMessage("setUndoTimer :::: called");
        // Attaching the listener again is what makes undo clickable for this countdown; the timer
        // removes it when the bar runs out.
        undoButton.setOnClickListener(this);
        // Any countdown still running is stopped first, so two timers never lower the same shared
        // progress value at once.
        if (undoTimer != null) {
            undoTimer.cancel();
            undoTimer = null;
        }
        turnProgressBar.setVisibility(View.VISIBLE);

        // The step is the share of the bar removed per 50 ms tick: with undoDuration 3000 the bar
        // loses 1/60 each tick and empties after 60 ticks, about 3 seconds. The duration argument
        // is not used; undoDuration must be set beforehand, and if it is zero the step becomes
        // infinite and the first tick empties the bar.
        undoProgressStep = (1f / (undoDuration / 50f));
        undoTickCount = 0;
        undoProgress = 1f;
        undoTimer = new Timer();
        undoTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer thread, not the UI thread, so every view change below is
                // posted through runOnUiThread.
                undoProgress -= undoProgressStep;
                // Once the bar reaches zero, undo is switched off and rolling is allowed again;
                // the final progress update below can still be posted with a value at or below
                // zero.
                if (undoProgress <= 0.0) {
                    // Countdown finished: disable undo
                    runOnUiThread(() -> {
                        canRoll = true;
                        undoButton.setOnClickListener(null);
                        turnProgressBar.setVisibility(View.INVISIBLE);
                    });
                    // Cancelling from inside the task stops later ticks, and clearing the field
                    // lets the next call start a fresh timer without cancelling an old one twice.
                    if (undoTimer != null) {
                        undoTimer.cancel();
                        undoTimer = null;
                    }
                }
                // The tick counter only cycles from 0 to 19 and back, so after 20 ticks, about one
                // second, it returns to 0; nothing else in this countdown reads it.
                undoTickCount++;
                if (undoTickCount >= 20) {
                    undoTickCount = 0;
                }
                // Progress runs from 1 down to 0 here, so it is multiplied by 100 to give the
                // percent scale the bar shows.
                runOnUiThread(() -> turnProgressBar.setProgress(undoProgress * 100));
            }
        }, 0, 50);
    }

    // ==================== Player panels ====================

    /**
     * Update invite state for all player seats. Seats flagged in the array show
     * their panel with "Invite" text; the others are hidden.
     */
    private void updateInviteViews(boolean[] seats) {
        // Each seat index picks one panel. The indexes must lie within the seats array, and if two
        // of them are equal, the panel checked last decides what that seat shows.
        if (seats[firstPlayerIndex]) {
            boardLayout3.setVisibility(View.VISIBLE);
            scoreText.setText("Invite");
            scoreText.setVisibility(View.VISIBLE);
        } else {
            boardLayout3.setVisibility(View.INVISIBLE);
        }

        if (seats[fourthPlayerIndex]) {
            logMessage("INVITE PROBLEM ::::: 111 ");
            fourthPlayerPanel.setVisibility(View.VISIBLE);
            statusText3.setText("Invite");
            statusText3.setVisibility(View.VISIBLE);
            boardImageBottom.setVisibility(View.VISIBLE);
        } else {
            boardImageBottom.setVisibility(View.INVISIBLE);
            fourthPlayerPanel.setVisibility(View.INVISIBLE);
        }

        if (seats[blueSeat]) {
            boardLayout4.setVisibility(View.VISIBLE);
            blueNameText.setText("Invite");
            blueNameText.setVisibility(View.VISIBLE);
            boardImageTop.setVisibility(View.VISIBLE);
        } else {
            boardImageTop.setVisibility(View.INVISIBLE);
            boardLayout4.setVisibility(View.INVISIBLE);
        }

        if (seats[redSeat]) {
            bottomLayout.setVisibility(View.VISIBLE);
            inviteTextThree.setText("Invite");
            inviteTextThree.setVisibility(View.VISIBLE);
            boardImageLeft.setVisibility(View.VISIBLE);
        } else {
            boardImageLeft.setVisibility(View.INVISIBLE);
            bottomLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fill each seated player's panel from a players array: name, gift icon,
     * avatar ring, profile picture, and the active-seat flag.
     */
    private void showPlayers(JSONArray playersArray) {
        Animation popAnim = new ScaleAnimation(
                0f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        popAnim.setDuration(300);

        int count = playersArray.length();

        logMessage("PLAYERS : " + playersArray.toString());
        for (int i = 0; i < count; i++) {
            // The try block wraps each entry on its own, so one malformed player is logged and
            // skipped without stopping the rest of the list.
            try {
                JSONObject individualPlayer = playersArray.getJSONObject(i);
                logMessage("SIIIIIIIIIIIIIIIIZZZZZZZZZZEEEEEEEEEEE => " + count + " " + individualPlayer.toString());
                // Entries without a "ui" object are empty seats and are skipped, so their panels
                // keep their current state.
                if (!individualPlayer.has("ui")) {
                    continue;
                }
                int seatIndex = individualPlayer.getInt("si");
                String profilePic = individualPlayer.getJSONObject("ui").getString("pp");
                String playerId2 = individualPlayer.getJSONObject("ui").getString("_id");
                String spGift = individualPlayer.getJSONObject("ui").getString("sp_gift");
                // A picture value without "http" is taken as a relative key and gets the storage
                // path prepended; a full URL is used unchanged.
                if (!profilePic.contains("http")) profilePic = gameConfig.s3Path + profilePic;
                logMessage("PROFILE PICTUREE GTI :: " + profilePic);
                String name2 = individualPlayer.getJSONObject("ui").getString("un");
                String first2 = appState.firstWord(name2);

                // The seats are matched in the order first, red, blue, fourth, and only the first
                // match fills a panel, so a seat index shared by two panel fields fills only the
                // earlier one. An index that matches none is ignored.
                if (seatIndex == firstPlayerIndex) {
                    playerActive2[firstPlayerIndex] = true;
                    // optInt gives 0 when "diamonds" is missing, so the text shows 0 rather than
                    // an error.
                    diamondsText.setText(String.format("%d", individualPlayer.optInt("diamonds")));
                    setUpPlayers(300, true);
                    giftIconOne.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(spGift))
                        Glide.with(getApplicationContext()).load(gameConfig.s3Path + spGift).into(giftIconOne);
                    else
                        giftIconOne.setImageResource(com.welritia.superstarludo.R.drawable.gift_profile);
                    scoreText.setText(first2);
                    scoreText.setVisibility(View.VISIBLE);
                    // A player matching the selected id gets ring 1, one matching the second id
                    // gets ring 2, and any other player gets no ring. A null id is checked first
                    // so contentEquals is never called with null.
                    if (selectedPlayerId != null && playerId2.contentEquals(selectedPlayerId))
                        setTurnRing(1,avatarOne,false);
                    else if (secondPlayerId != null && playerId2.contentEquals(secondPlayerId))
                        setTurnRing(2,avatarOne,false);
                    bottomLeftProgress.setVisibility(View.VISIBLE);
                    imageLoader.loadImageWithProgress(this, profilePic, avatarImage2, bottomLeftProgress);
                    loadPlayerAvatar(seatIndex, profilePic, first2);
                    // The alert is only considered while the ring has not yet played and the board
                    // layout is visible; the audio checks below further require a non-silent
                    // ringer, sound turned on, the app in the background, an online game and no
                    // invite mode.
                    if (!hasRinged && boardLayout2.getVisibility() == View.VISIBLE) {
                        logMessage("kkkkkkkkkkkkkkkkkkkkkkkkkkkkkk : " + isAppInBackground() + " " + isPaused);
                        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                        if(audioManager != null && audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT && PreferenceManager.isSoundEnabled() && isAppInBackground() && !isPaused && isOnlineGame && !canInviteOthers) {
                            AdManager2.alert(getApplicationContext());
                        }
                    }

                } else if (seatIndex == redSeat) {
                    playerActive2[redSeat] = true;
                    setUpPlayers(100, true);
                    inviteTextThree.setText(first2);
                    inviteTextThree.setVisibility(View.VISIBLE);
                    giftIconThree.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(spGift))
                        Glide.with(getApplicationContext()).load(gameConfig.s3Path + spGift).into(giftIconThree);
                    else
                        giftIconThree.setImageResource(com.welritia.superstarludo.R.drawable.gift_profile);

                    if (selectedPlayerId != null && playerId2.contentEquals(selectedPlayerId))
                        setTurnRing(1,avatarA,false);
                    else if (secondPlayerId != null && playerId2.contentEquals(secondPlayerId))
                        setTurnRing(2,avatarA,false);
                    progressBarFour.setVisibility(View.VISIBLE);
                    imageLoader.loadImageWithProgress(this, profilePic, avatarOverlay, progressBarFour);
                    loadPlayerAvatar(seatIndex, profilePic, first2);
                } else if (seatIndex == blueSeat) {
                    giftIconFour.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(spGift))
                        Glide.with(getApplicationContext()).load(gameConfig.s3Path + spGift).into(giftIconFour);
                    else
                        giftIconFour.setImageResource(com.welritia.superstarludo.R.drawable.gift_profile);
                    playerActive2[blueSeat] = true;
                    setUpPlayers(400, true);
                    if (selectedPlayerId != null && playerId2.contentEquals(selectedPlayerId))
                        setTurnRing(1,avatarFour,false);
                    else if (secondPlayerId != null && playerId2.contentEquals(secondPlayerId))
                        setTurnRing(2,avatarFour,false);
                    blueNameText.setText(first2);
                    blueNameText.setVisibility(View.VISIBLE);
                    progressBarOne.setVisibility(View.VISIBLE);
                    imageLoader.loadImageWithProgress(this, profilePic, blueAvatarFrame, progressBarOne);
                    loadPlayerAvatar(seatIndex, profilePic, first2);
                } else if (seatIndex == fourthPlayerIndex) {
                    giftFourImage.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(spGift))
                        Glide.with(getApplicationContext()).load(gameConfig.s3Path + spGift).into(giftFourImage);
                    else
                        giftFourImage.setImageResource(com.welritia.superstarludo.R.drawable.gift_profile);
                    playerActive2[fourthPlayerIndex] = true;
                    setUpPlayers(200, true);
                    if (selectedPlayerId != null && playerId2.contentEquals(selectedPlayerId))
                        setTurnRing(1,avatarFive,false);
                    else if (secondPlayerId != null && playerId2.contentEquals(secondPlayerId))
                        setTurnRing(2,avatarFive,false);
                    statusText3.setText(first2);
                    statusText3.setVisibility(View.VISIBLE);
                    bottomRightProgress.setVisibility(View.VISIBLE);
                    imageLoader.loadImageWithProgress(this, profilePic, arrowImage, bottomRightProgress);
                    loadPlayerAvatar(seatIndex, profilePic, first2);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
