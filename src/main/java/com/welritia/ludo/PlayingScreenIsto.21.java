package com.welritia.ludo;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welritia.superstarludo.R;

import dialogs.MessageDialog;
import game.GameResumeStore;
import game2.Pawn;
import model.PlayerPosition;

import utils.AppConfig;
import utils.BaseActivity;
import utils.EventLogger;
import utils.PreferenceManager;
import utils.SoundManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Seat setup for offline play and the dialogs that confirm challenge, leave,
// restart, diamond purchase and plain alerts.
public class PlayingScreenIsto extends BaseActivity implements View.OnClickListener {

    private ImageView chipIconLeft3;
    private Button redPiece1;
    private ImageView yellowDot1;
    private FrameLayout diceTopRightBackground;
    private Button redPiece2;
    private ImageView yellowDot2;
    private FrameLayout diceTopLeftBackground;
    private Button redPiece3;
    private ImageView yellowDot3;
    private FrameLayout diceBottomRightBackground;
    private Button redPiece4;
    private ImageView bottomRightDot1;
    private FrameLayout diceBackgroundLayer;
    private Button bluePiece1;
    private String redPlayerName;
    private ImageView bottomRightDot2;
    private Button bluePiece2;
    private ImageView bottomRightDot3;
    private ImageView boardImageTop;
    private MessageDialog greenPieceAnimation;
    private Button bluePiece3;
    private boolean fourPlayerMode;
    private MessageDialog quitDialog;
    private Button bluePiece4;
    private ImageView boardImageLeft;
    private MessageDialog bluePieceAnimation;
    private ImageView boardImageBottom;
    private Button greenPiece1;
    private Button greenPiece2;
    private Button greenPiece3;
    private MessageDialog diceHintPopup;
    private Button greenPiece4;
    ImageView giftIconOne;
    private boolean canStart;
    private Button yellowPiece1;
    ImageView giftIconTwo;
    private Button yellowPiece2;
    ImageView giftIconThree;
    private boolean isChallengeOn;
    private Button yellowPiece3;
    private ImageView yellowAvatar;
    ImageView giftFourImage;
    private Button yellowPiece4;
    private FrameLayout boardLayout;
    private ImageView avatarTopRight;
    private ArrayList<PlayerPosition> playerPositionList;
    private ImageView avatarTopLeft;
    private Dialog confirmDialog;
    private ImageView blueAvatar;
    private ImageView playerAvatar;
    private Dialog alertDialog;
    private float[][] bluePathCoords;
    private Timer turnTimer2;
    private ImageView rollView;
    private MessageDialog challengeDialog;
    private RelativeLayout boardLayout3;
    private RelativeLayout greenPanel;
    private RelativeLayout boardLayout4;
    private Animation blinkAnimation;
    private RelativeLayout bottomLayout;
    private CheckBox challengeCheckBox;
    GameResumeStore gameEngine;
    private ImageView blueDot1;
    private ImageView blueDot2;
    private ImageView blueDot3;
    private ImageView bottomLeftDot1;
    FrameLayout.LayoutParams layoutParams;
    private ImageView boardImage;

    private final Button[] cellButtons = new Button[17];

    private final Pawn[] redTokens = new Pawn[4];
    private final Pawn[] blueTokens = new Pawn[4];
    private final Pawn[] yellowTokens = new Pawn[4];
    private final Pawn[] greenTokens = new Pawn[4];

    final AppConfig appState = AppConfig.getInstance();

    final boolean[] playerActive2 = new boolean[4];
    private final boolean[] playerFinished = new boolean[4];

    Handler uiHandler = new Handler();

    int turnCounter2 = 0;

    private int piece2Y = 72, piece3Y = 72;

    private int boardOffsetX = 40;
    private int boardOffsetY = 70;

    private boolean isOnlineGame = false;
    private boolean isAutoMoveOn = false;

    private int firstPlayerIndex = 0, fourthPlayerIndex = 0;
    private int redSeat = 0;
    private int blueSeat = 0;

    private ImageView[] destRowImagesA = new ImageView[4];
    private ImageView[] blueDestinyMarkers = new ImageView[4];
    private ImageView[] destRowImagesC = new ImageView[4];
    private ImageView[] destRowImagesD = new ImageView[4];

    private boolean canRoll = true;

    /**
     * Sets up one colour's seat from its owner code: 300 yellow, 400 blue, 100 red, 200 green. A
     * code outside these, or a code whose seat index is not set in playerActive2, changes nothing.
     */
    public void setUpPlayers(int portString, boolean isApply){
        // Both log lines run for every call, including calls that end up changing nothing.
        logMessage("OFFLINE setUpPlayers called for player ::: "+portString+" "+Arrays.toString(playerActive2));
        logMessage("OFFLINE setUpPlayers SeatIndex ::: "+firstPlayerIndex+" "+blueSeat+" "+redSeat+" "+fourthPlayerIndex);
        // Each colour has its own seat index into playerActive2 (firstPlayerIndex, blueSeat,
        // redSeat, fourthPlayerIndex), so the check depends on those indices being assigned first.
        if (portString == 300 && playerActive2[firstPlayerIndex]) {
            // Offline only, the resume store marks engine slot 0 as playing. Slots run 0 yellow, 1
            // blue, 2 red, 3 green; online games leave the store alone.
            if (!isOnlineGame) {
                gameEngine.setPlaying(0, true);
            }
            // With isApply false the seat's views keep their current visibility, and only the
            // pawns, listeners and markers below are reset.
            if (isApply) {

                    yellowPiece1.setVisibility(View.VISIBLE);
                    yellowPiece2.setVisibility(View.VISIBLE);
                    yellowPiece3.setVisibility(View.VISIBLE);
                    yellowPiece4.setVisibility(View.VISIBLE);
                    boardLayout3.setVisibility(View.VISIBLE);
                    diceBackgroundLayer.setVisibility(View.VISIBLE);

                // Timeout dots and the gift icon are shown only in online games.
                if (isOnlineGame) {
                    yellowDot1.setBackgroundResource(R.drawable.timeout_green_dot);
                    yellowDot2.setBackgroundResource(R.drawable.timeout_green_dot);
                    yellowDot3.setBackgroundResource(R.drawable.timeout_green_dot);
                    giftIconOne.setVisibility(View.VISIBLE);
                }
            }
            // Click listeners are cleared on every call, so the pawns stay unclickable until
            // something else sets a listener again.
            yellowPiece1.setOnClickListener(null);
            yellowPiece2.setOnClickListener(null);
            yellowPiece3.setOnClickListener(null);
            yellowPiece4.setOnClickListener(null);
            // Fresh Pawn objects replace any earlier ones, which drops any state the old objects
            // held. Yellow owns ids 9 to 12.
            yellowTokens[0] = new Pawn();
            yellowTokens[0].setPawnId(9);
            yellowTokens[0].setOwnerCode(300);
            yellowTokens[1] = new Pawn();
            yellowTokens[1].setPawnId(10);
            yellowTokens[1].setOwnerCode(300);
            yellowTokens[2] = new Pawn();
            yellowTokens[2].setPawnId(11);
            yellowTokens[2].setOwnerCode(300);
            yellowTokens[3] = new Pawn();
            yellowTokens[3].setPawnId(12);
            yellowTokens[3].setOwnerCode(300);
            yellowAvatar.setOnClickListener(null);
            // Every home-row marker for this colour is reset to the empty image.
            for (ImageView dest : destRowImagesA) {
                dest.setBackgroundResource(R.drawable.destiny_empty);
            }
        } else if (portString == 400 && playerActive2[blueSeat]) {
            if (!isOnlineGame) {
                gameEngine.setPlaying(1, true);
            }
            if (isApply) {

                    bluePiece1.setVisibility(View.VISIBLE);
                    bluePiece2.setVisibility(View.VISIBLE);
                    bluePiece3.setVisibility(View.VISIBLE);
                    bluePiece4.setVisibility(View.VISIBLE);
                    boardImageTop.setVisibility(View.VISIBLE);
                    boardLayout4.setVisibility(View.VISIBLE);
                    diceTopLeftBackground.setVisibility(View.VISIBLE);
                if (isOnlineGame) {
                    blueDot1.setBackgroundResource(R.drawable.timeout_green_dot);
                    blueDot2.setBackgroundResource(R.drawable.timeout_green_dot);
                    blueDot3.setBackgroundResource(R.drawable.timeout_green_dot);
                    giftIconTwo.setVisibility(View.VISIBLE);
                }
            }
            bluePiece1.setOnClickListener(null);
            bluePiece2.setOnClickListener(null);
            bluePiece3.setOnClickListener(null);
            bluePiece4.setOnClickListener(null);
            // Blue owns pawn ids 13 to 16.
            blueTokens[0] = new Pawn();
            blueTokens[0].setPawnId(13);
            blueTokens[0].setOwnerCode(400);
            blueTokens[1] = new Pawn();
            blueTokens[1].setPawnId(14);
            blueTokens[1].setOwnerCode(400);
            blueTokens[2] = new Pawn();
            blueTokens[2].setPawnId(15);
            blueTokens[2].setOwnerCode(400);
            blueTokens[3] = new Pawn();
            blueTokens[3].setPawnId(16);
            blueTokens[3].setOwnerCode(400);
            blueAvatar.setOnClickListener(null);
            for (ImageView view : blueDestinyMarkers) {
                view.setBackgroundResource(R.drawable.destiny_empty);
            }
        } else if (portString == 100 && playerActive2[redSeat]) {
            if (!isOnlineGame) {
                gameEngine.setPlaying(2, true);
            }
            if (isApply) {

                    redPiece1.setVisibility(View.VISIBLE);
                    redPiece2.setVisibility(View.VISIBLE);
                    redPiece3.setVisibility(View.VISIBLE);
                    redPiece4.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    diceTopRightBackground.setVisibility(View.VISIBLE);
                    boardImageLeft.setVisibility(View.VISIBLE);
                if (isOnlineGame) {
                    bottomLeftDot1.setBackgroundResource(R.drawable.timeout_green_dot);
                    boardImage.setBackgroundResource(R.drawable.timeout_green_dot);
                    chipIconLeft3.setBackgroundResource(R.drawable.timeout_green_dot);
                    giftIconThree.setVisibility(View.VISIBLE);
                }
            }
            redPiece1.setOnClickListener(null);
            redPiece2.setOnClickListener(null);
            redPiece3.setOnClickListener(null);
            redPiece4.setOnClickListener(null);
            // Red owns pawn ids 1 to 4. Across the four colours the ids cover 1 to 16 with no
            // overlap.
            redTokens[0] = new Pawn();
            redTokens[0].setPawnId(1);
            redTokens[0].setOwnerCode(100);
            redTokens[1] = new Pawn();
            redTokens[1].setPawnId(2);
            redTokens[1].setOwnerCode(100);
            redTokens[2] = new Pawn();
            redTokens[2].setPawnId(3);
            redTokens[2].setOwnerCode(100);
            redTokens[3] = new Pawn();
            redTokens[3].setPawnId(4);
            redTokens[3].setOwnerCode(100);
            // Red clears avatarTopLeft's listener, while green below clears avatarTopRight's.
            avatarTopLeft.setOnClickListener(null);
            for (ImageView imageView : destRowImagesC) {
                imageView.setBackgroundResource(R.drawable.destiny_empty);
            }
        } else if (portString == 200 && playerActive2[fourthPlayerIndex]) {
            if (!isOnlineGame) {
                gameEngine.setPlaying(3, true);
            }
            if (isApply) {

                    greenPiece1.setVisibility(View.VISIBLE);
                    greenPiece2.setVisibility(View.VISIBLE);
                    greenPiece3.setVisibility(View.VISIBLE);
                    greenPiece4.setVisibility(View.VISIBLE);
                    greenPanel.setVisibility(View.VISIBLE);
                    diceBottomRightBackground.setVisibility(View.VISIBLE);
                    boardImageBottom.setVisibility(View.VISIBLE);
                if (isOnlineGame) {
                    bottomRightDot1.setBackgroundResource(R.drawable.timeout_green_dot);
                    bottomRightDot2.setBackgroundResource(R.drawable.timeout_green_dot);
                    bottomRightDot3.setBackgroundResource(R.drawable.timeout_green_dot);
                    giftFourImage.setVisibility(View.VISIBLE);
                }
            }
            greenPiece1.setOnClickListener(null);
            greenPiece2.setOnClickListener(null);
            greenPiece3.setOnClickListener(null);
            greenPiece4.setOnClickListener(null);
            // Green owns pawn ids 5 to 8.
            greenTokens[0] = new Pawn();
            greenTokens[0].setPawnId(5);
            greenTokens[0].setOwnerCode(200);
            greenTokens[1] = new Pawn();
            greenTokens[1].setPawnId(6);
            greenTokens[1].setOwnerCode(200);
            greenTokens[2] = new Pawn();
            greenTokens[2].setPawnId(7);
            greenTokens[2].setOwnerCode(200);
            greenTokens[3] = new Pawn();
            greenTokens[3].setPawnId(8);
            greenTokens[3].setOwnerCode(200);
            avatarTopRight.setOnClickListener(null);
            for (ImageView imageView : destRowImagesD) {
                imageView.setBackgroundResource(R.drawable.destiny_empty);

            }
        }
    }

    /**
     * Asks whether to turn the challenge off. Any dialog already showing is hidden first so only
     * one instance stays on screen.
     */
    public void showChallengeDialog(){
        if (challengeDialog != null && challengeDialog.isShowing()) {
            challengeDialog.hideDialog();
        }

        challengeDialog = new MessageDialog(this, new MessageDialog.DialogListener() {
            @Override
            public void onPositive() {
                SoundManager.playButtonClickSound();
                // The positive button ticks the checkbox again, which keeps the challenge on.
                challengeCheckBox.setChecked(true);
                challengeDialog.hideDialog();
            }

            @Override
            public void onNegative() {
                SoundManager.playButtonClickSound();
                logButtonClick(0);
                // The negative button stops the challenge popup from being offered again through
                // the stored preference.
                PreferenceManager.setChallengePopupEnabled(false);
                challengeDialog.hideDialog();
            }
        });
        challengeDialog.showDialog();
        // The content is set after showDialog, on the instance that is already showing.
        challengeDialog.setContent("Challenge", "Are you sure, want to Off Challenge?", "Yes", "No");
    }

    /**
     * Confirms leaving the game. onNegative is the branch that actually leaves, and onPositive
     * only closes the dialog.
     */
    public void showLeaveDialog(){

        if (diceHintPopup != null && diceHintPopup.isShowing()) {
            diceHintPopup.hideDialog();
        }

        diceHintPopup = new MessageDialog(this, new MessageDialog.DialogListener() {
            @Override
            public void onPositive() {
                SoundManager.playButtonClickSound();
                diceHintPopup.hideDialog();
            }

            @Override
            public void onNegative() {
                diceHintPopup.hideDialog();
                // leftGame is set before either path runs, so it is set for online and offline
                // leaves alike.
                appState.leftGame = true;
                SoundManager.playButtonClickSound();
                if (!isOnlineGame) {
                    // Offline, the saved game is marked as not resumable, so a leave cannot be
                    // resumed later.
                    gameEngine.setGameResume(false);
                }
                if (isOnlineGame) {
                    // Online, leaving goes through leaveTable, and none of the offline stats,
                    // tracking or navigation below runs.
                    leaveTable();
                } else {
                    // A loss is counted only when the first seat is active. fourPlayerMode is
                    // checked first, so a four-player game counts a local loss even when auto move
                    // is on.
                    if (playerActive2[firstPlayerIndex]) {
                        if (fourPlayerMode) {
                            PreferenceManager.setLocalGameLoseClassic(PreferenceManager.getLocalGameLoseClassic() + 1);
                            } else if (isAutoMoveOn) {
                            PreferenceManager.setComputerGameLoseClassic(PreferenceManager.getComputerGameLoseClassic() + 1);
                            }
                        // sendWinLossStats runs whenever the first seat is active, even if neither
                        // loss counter was incremented.
                        sendWinLossStats();
                    }
                    AppConfig.appendHistory("ExitTable");
                    // These two flags are written just before the check below, so that check
                    // reduces to a live connection and the event not having been sent yet.
                    PreferenceManager.setTrackingPlayingData(Boolean.FALSE);
                    PreferenceManager.setTrackingPlayingEnd(Boolean.TRUE);
                    if (PreferenceManager.isTrackingPlayingEnd() && appState.controller.isConnected() && !PreferenceManager.isTrackingPlayingEventSent() && !PreferenceManager.isTrackingPlayingData()) {
                        try {
                            // The stored tracking data must be a JSON object with an "array"
                            // member. If parsing fails, the exception is only printed, the event
                            // is not sent, and the leave still continues.
                            JSONArray arr = new JSONObject(PreferenceManager.getTrackingPlayingArray()).getJSONArray("array");
                            JSONObject obj = new JSONObject();
                            obj.put("uid", PreferenceManager.getUid());
                            obj.put("trackarr", arr);
                            obj.put("playflag", 1);
                            EventLogger.logEvent(obj, "NUFT");
                            // Setting the sent flag stops the NUFT event from being sent again
                            // while the flag stays true.
                            PreferenceManager.setTrackingPlayingEventSent(Boolean.TRUE);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                    Intent intent = new Intent(PlayingScreenIsto.this, Dashboard.class);
                    // FLAG_ACTIVITY_CLEAR_TOP drops any activities above an existing Dashboard in
                    // the back stack.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    // Resources are released before finish, while the activity is still alive.
                    releaseResources();
                    finish();
                    overridePendingTransition(0, android.R.anim.slide_out_right);

                }
            }
        });
        diceHintPopup.showDialog();
        diceHintPopup.setContent("Leave Game", "Are you sure, want to leave\nthis game?", "Yes", "No");

    }

    /**
     * Shows a single-button alert. Only onNegative reacts to a press, and the null second label
     * leaves no positive button text.
     */
    public void showOkDialog(String message, String title){
        if (greenPieceAnimation != null && greenPieceAnimation.isShowing()) {
            greenPieceAnimation.hideDialog();
        }

        greenPieceAnimation = new MessageDialog(this, new MessageDialog.DialogListener() {
            @Override
            public void onNegative() {
                SoundManager.playButtonClickSound();
                greenPieceAnimation.hideDialog();
            }

            @Override
            public void onPositive() {

            }
        });
        greenPieceAnimation.showDialog();
        greenPieceAnimation.setContent(title, message, "Ok", null);
    }

    /**
     * Offers a diamond purchase. Here onNegative is the "Buy Diamonds" path and onPositive just
     * closes the dialog.
     */
    public void showBuyDiamondsDialog(String message){
        if (bluePieceAnimation != null && bluePieceAnimation.isShowing()) {
            bluePieceAnimation.hideDialog();
        }

        bluePieceAnimation = new MessageDialog(this, new MessageDialog.DialogListener() {
            @Override
            public void onPositive() {
                SoundManager.playButtonClickSound();
                bluePieceAnimation.hideDialog();
            }

            @Override
            public void onNegative() {
                SoundManager.playButtonClickSound();
                bluePieceAnimation.hideDialog();
                // When the store item list is already loaded, it is passed to the store screen as
                // a JSON string.
                if (appState.connector.getItems().length() > 0) {
                    Intent i = new Intent(PlayingScreenIsto.this, Activity_MagicStore.class);
                    i.putExtra("data", appState.connector.getItems().toString());
                    startActivity(i);
                    overridePendingTransition(R.anim.in_from_right, 0);
                } else {
                    // When the item list is empty, a loader is shown and the DMS event is sent
                    // instead of opening the store.
                    showLoader(getResources().getString(R.string.please_wait));
                    EventLogger.logEvent(new JSONObject(), "DMS");
                }
            }
        });
        bluePieceAnimation.showDialog();
        bluePieceAnimation.setContent("Alert", message, "Buy Diamonds", "Ok");
    }


    /**
     * Confirms a restart. onNegative closes the dialog and then calls restartScreen, in that
     * order.
     */
    public void showRestartDialog(){
        if (quitDialog != null && quitDialog.isShowing()) {
            quitDialog.hideDialog();
        }

        quitDialog = new MessageDialog(this, new MessageDialog.DialogListener() {
            @Override
            public void onPositive() {
                SoundManager.playButtonClickSound();
                quitDialog.hideDialog();
            }

            @Override
            public void onNegative() {
                SoundManager.playButtonClickSound();
                quitDialog.hideDialog();
                restartScreen();
            }
        });
        quitDialog.showDialog();
        quitDialog.setContent("Restart Game", "Are you sure, want to restart this game?", "Yes", "No");
    }
}
