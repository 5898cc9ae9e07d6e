package com.welritia.ludo;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterViewFlipper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welritia.superstarludo.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;

import dialogs.ConnectionLostHandler;
import dialogs.MessageDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import ads.AdManager2;
import model.LevelState;
import model.PlayerPosition;

import utils.PreferenceManager;
import utils.AppConfig;
import utils.EventLogger;
import utils.BaseActivity;
import game.GameConfig;
import game.TableState;
import adapters.FlipAdapter;

public class PlayingScreenIsto extends BaseActivity implements View.OnClickListener {

    private final Button[] cellButtons = new Button[17];
    private AnimatorSet moveAnimator;
    FrameLayout.LayoutParams layoutParams, cellLayoutParams;
    private ObjectAnimator turnAnimator;
    private LinearLayout actionPanel, flipLayoutThree, flipLayoutFour, challengePanel, bottomButtonsLayout;
    private RelativeLayout challengeLayout, shareRow, helpRow, boardLayout3;
    private Button closeRoomButton, undoButton;
    private AdapterViewFlipper flipperSeatOne, flipperSeatTwo, bannerFlipper;
    private CheckBox soundCheckBox;
    private TextView chatBadgeText, winAmountText, countdownText, statusText2;
    private FrameLayout chatButton, waitingOverlay;
    private Timer turnTimer2;
    private LinearLayout boardLayout2;
    private ImageView boardImage, avatarOne, avatarFour, avatarSeatThree, avatarFive, blueAvatarFrame, arrowImage, playIstoImage, playerDiceView, avatarOverlay, avatarImage2, extraAvatar, avatarBottomRightMain;
    private Button actionButton;
    private GameConfig gameConfig;

    private MessageDialog bluePieceAnimation, greenPieceAnimation, loadingDialog;

    private final LevelState[] redTokens = new LevelState[4];
    final AppConfig gameState = AppConfig.getInstance();
    final boolean[] playerActive2 = new boolean[4];
    private final boolean[] playerFinished = new boolean[4];
    private ArrayList<PlayerPosition> bluePath, yellowPath, redPath, greenPath;
    TextView betAmountText;
    private ScaleAnimation scaleAnim;
    private boolean isChallengeOn, fourPlayerMode;

    private String pendingMessage, lastMessage;
    private String roomCode;

    private int currentTurn;
    int turnCounter = 0, consecutiveSixes;
    private String selectedPlayerId;
    private String secondPlayerId;
    private boolean isOnlineGame = false;
    private boolean isAutoMoveOn = false;
    private boolean canInviteOthers = false;
    private int firstPlayerIndex = 0;
    private int redSeat = 0, fourthPlayerIndex = 0, blueSeat = 0;
    int playerCount = 0;
    private boolean hasRinged = false, diceRolled = false;
    private int currentDiceCount = 0;
    private float inviteSeatFloat = 0;
    private int kukriTimeout = -1, animationDuration = 400;
    private boolean allowKukriFlag = true, canUndo = false;
    private long lastActionTime = 0;
    private Handler delayHandler2 = new Handler();
    private Handler delayHandler3 = new Handler();
    public static Handler mainHandler;

    private int chatUnreadCount = 0;
    private Handler messageHandler = new Handler();
    boolean autoStartEnabled = true;
    int activePlayerCount = 0;

    private void onTableInfoReceived(String response) {
        logMessage("GETTABLE INFO CALLED :::::::::::::::::::::: 1");


        // The turn is cleared before parsing, so a failed or partial response leaves no stale turn
        // in place.
        currentTurn = -1;

        // Clearing this flag first allows another table-info request even if parsing below throws.
        PreferenceManager.tableInfoPending = false;

        try {
            ConnectionLostHandler.dismissDialog();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        // Actions are enabled before parsing, so they stay enabled even if the response is an
        // error or cannot be read.
        setActionsEnabled(true);


        try {
            // Reset game state
            animationDuration = gameConfig.rewardDelay - 100;
            undoButton.setBackgroundResource(R.drawable.btn_undo);
            chatButton.setBackgroundResource(R.drawable.btn_chat);
            chatButton.setEnabled(true);

            isOnlineGame = true;
            fourPlayerMode = false;
            isAutoMoveOn = false;
            secondPlayerId = null;
            selectedPlayerId = null;

            PreferenceManager.setUserInPlaying(true);
            dispatchEvent(0);
            Arrays.asList(playerFinished, false);
            gameState.inviteChecked = false;

            JSONObject root = new JSONObject(response);

            if (root.getBoolean("flag")) {
                gameState.tableId = root.getJSONObject("data").getString("_id");

                // "pwf" is optional, so when it is absent the previous value of the flag stays in
                // effect.
                if (root.getJSONObject("data").has("pwf")) {
                    autoStartEnabled = root.getJSONObject("data").getBoolean("pwf");
                }

                Arrays.fill(playerActive2, false);
                resetTurnViews();
                resetGame();
                playIstoImage.setBackgroundResource(R.drawable.play_isto);

                // A missing "rjt" key counts as a fresh join, not a rejoin.
                hasRinged = root.getJSONObject("data").has("rjt") && root.getJSONObject("data").getBoolean("rjt");
                logMessage("_CHECKING isUserRejoin flag ::: " + hasRinged);

                // On a rejoin, the chat badge keeps its earlier count; otherwise it is reset to
                // zero.
                if (hasRinged) {
                    undoButton.setOnTouchListener(actionButtonTouchListener);

                    AdManager2.onRejoin();

                    boardLayout2.setVisibility(View.GONE);
                } else {
                    // Reset chat badge
                    chatUnreadCount = 0;
                    chatBadgeText.setText("0");
                }

                TableState tableInfo = new TableState(root.getJSONObject("data"));
                gameState.connector.setTable(tableInfo);
                logMessage("GetTable Info : " + gameState.connector.getTable().getAvailableSeats());

                JSONObject tableData = root.getJSONObject("data");
                JSONArray positionInfo = tableData.getJSONArray("pi");
                canInviteOthers = tableData.getInt("_ip") == 1;
                // The same value is written to both counters; the active count may be replaced
                // later by the number of seats that are actually filled.
                activePlayerCount = playerCount = tableData.getInt("ms");

                bottomButtonsLayout.setVisibility(View.VISIBLE);

                if (playerCount == 2) {
                    // Two players: the pot is twice the bet. Three or more players: bet × players
                    // − bet, so a bet of 100 with 4 players shows 300.
                    winAmountText.setText(gameState.formatCount(gameState.connector.getTable().getBetValue() * 2L));
                } else if(playerCount >= 3){
                    winAmountText.setText(gameState.formatCount(gameState.connector.getTable().getBetValue() * playerCount - gameState.connector.getTable().getBetValue()));
                }

                logMessage("IF SUB " + playerCount);

                if (canInviteOthers) {
                    shareRow.setVisibility(View.GONE);
                    findViewById(R.id.ivSep3).setVisibility(View.GONE);

                    // The event is sent only for invite tables that are closing on their last free
                    // seat and that do not start on their own ("pwf" false).
                    if (!gameState.inviteChecked && gameState.connector.getTable().getAvailableSeats() <= 1 && !autoStartEnabled){
                        JSONObject datamap = new JSONObject();
                        EventLogger.send(datamap, "GFIT");
                    }
                } else {
                    shareRow.setVisibility(View.VISIBLE);
                    findViewById(R.id.ivSep3).setVisibility(View.VISIBLE);
                }

                helpRow.setVisibility(View.VISIBLE);
                findViewById(R.id.ivSep10).setVisibility(View.VISIBLE);
                findViewById(R.id.ivSep11).setVisibility(View.VISIBLE);
                findViewById(R.id.relChallengeContainer).setVisibility(View.VISIBLE);
                challengeLayout.setVisibility(View.GONE);
                findViewById(R.id.ivSep12).setVisibility(View.GONE);

                challengePanel.setVisibility(View.VISIBLE);

                // One flipper runs for every opponent seat; a three-player table adds the second,
                // and a four-player table adds the third.
                flipperSeatOne.setAdapter(new FlipAdapter(this));
                flipperSeatOne.setFlipInterval(150);
                flipperSeatOne.startFlipping();

                if (playerCount == 3) {
                    flipLayoutThree.setVisibility(View.VISIBLE);

                    flipperSeatTwo.setAdapter(new FlipAdapter(this));
                    flipperSeatTwo.setFlipInterval(150);
                    flipperSeatTwo.startFlipping();
                }

                if (playerCount == 4) {
                    flipLayoutThree.setVisibility(View.VISIBLE);
                    flipLayoutFour.setVisibility(View.VISIBLE);

                    flipperSeatTwo.setAdapter(new FlipAdapter(this));
                    flipperSeatTwo.setFlipInterval(150);
                    flipperSeatTwo.startFlipping();

                    bannerFlipper.setAdapter(new FlipAdapter(this));
                    bannerFlipper.setFlipInterval(150);
                    bannerFlipper.startFlipping();
                }

                // Map the table's seats to board positions relative to the current user's seat
                if (positionInfo.length() > 0 && positionInfo.getJSONObject(0).has("ui")) {
                    logMessage("IF SUB 1");
                    if (positionInfo.getJSONObject(0).getJSONObject("ui").getString("_id").equals(PreferenceManager.getUid())) {
                        // In a two-player table only two slots are marked as taken, and the other
                        // two are left free.
                        if (playerCount == 2) {
                            firstPlayerIndex = 0;
                            redSeat = 1;
                            playerFinished[0] = true;
                            playerFinished[1] = true;
                            blueSeat = 2;
                            fourthPlayerIndex = 3;
                            playerFinished[2] = false;
                            playerFinished[3] = false;
                        } else if (playerCount == 3) {
                            firstPlayerIndex = 0;
                            redSeat = 2;
                            fourthPlayerIndex = 1;
                            playerFinished[0] = true;
                            playerFinished[1] = true;
                            playerFinished[2] = true;
                            blueSeat = 3;
                            playerFinished[3] = false;
                        } else if (playerCount == 4) {
                            firstPlayerIndex = 0;
                            blueSeat = 3;
                            redSeat = 2;
                            fourthPlayerIndex = 1;
                            playerFinished[0] = true;
                            playerFinished[3] = true;
                            playerFinished[2] = true;
                            playerFinished[1] = true;
                        }
                    }
                }

                if (positionInfo.length() > 1 && positionInfo.getJSONObject(1).has("ui")) {
                    logMessage("IF SUB 1");
                    if (positionInfo.getJSONObject(1).getJSONObject("ui").getString("_id").equals(PreferenceManager.getUid())) {
                        if (playerCount == 2) {
                            firstPlayerIndex = 1;
                            redSeat = 0;
                            playerFinished[1] = true;
                            playerFinished[0] = true;
                            blueSeat = 2;
                            fourthPlayerIndex = 3;
                            playerFinished[2] = false;
                            playerFinished[3] = false;
                        } else if (playerCount == 3) {
                            firstPlayerIndex = 1;
                            blueSeat = 0;
                            fourthPlayerIndex = 2;
                            playerFinished[1] = true;
                            playerFinished[0] = true;
                            playerFinished[2] = true;
                            redSeat = 3;
                            playerFinished[3] = false;
                        } else if (playerCount == 4) {
                            firstPlayerIndex = 1;
                            blueSeat = 0;
                            redSeat = 3;
                            fourthPlayerIndex = 2;
                            playerFinished[1] = true;
                            playerFinished[0] = true;
                            playerFinished[3] = true;
                            playerFinished[2] = true;
                        }
                    }
                }

                if (positionInfo.length() > 2 && positionInfo.getJSONObject(2).has("ui")) {
                    logMessage("IF SUB 1");
                    if (positionInfo.getJSONObject(2).getJSONObject("ui").getString("_id").equals(PreferenceManager.getUid())) {
                        if (playerCount == 2) {
                            firstPlayerIndex = 1;
                            redSeat = 0;
                            playerFinished[1] = true;
                            playerFinished[0] = true;
                            blueSeat = 2;
                            fourthPlayerIndex = 3;
                            playerFinished[2] = false;
                            playerFinished[3] = false;
                        } else if (playerCount == 3) {
                            firstPlayerIndex = 2;
                            redSeat = 0;
                            blueSeat = 1;
                            playerFinished[2] = true;
                            playerFinished[1] = true;
                            playerFinished[0] = true;
                            fourthPlayerIndex = 3;
                            playerFinished[3] = false;
                        } else if (playerCount == 4) {
                            firstPlayerIndex = 2;
                            blueSeat = 1;
                            redSeat = 0;
                            fourthPlayerIndex = 3;
                            playerFinished[2] = true;
                            playerFinished[1] = true;
                            playerFinished[0] = true;
                            playerFinished[3] = true;
                        }
                    }
                }

                if (positionInfo.length() > 3 && positionInfo.getJSONObject(3).has("ui")) {
                    logMessage("IF SUB 1");
                    if (positionInfo.getJSONObject(3).getJSONObject("ui").getString("_id").equals(PreferenceManager.getUid())) {
                        if (playerCount == 2) {
                            firstPlayerIndex = 1;
                            redSeat = 0;
                            playerFinished[1] = true;
                            playerFinished[0] = true;
                            blueSeat = 2;
                            fourthPlayerIndex = 3;
                            playerFinished[2] = false;
                            playerFinished[3] = false;
                        } else if (playerCount == 3) {
                            blueSeat = 0;
                            redSeat = 1;
                            fourthPlayerIndex = 2;
                            playerFinished[0] = true;
                            playerFinished[1] = true;
                            playerFinished[2] = true;
                            firstPlayerIndex = 3;
                            playerFinished[3] = false;
                        } else if (playerCount == 4) {
                            firstPlayerIndex = 3;
                            blueSeat = 2;
                            redSeat = 1;
                            fourthPlayerIndex = 0;
                            playerFinished[3] = true;
                            playerFinished[2] = true;
                            playerFinished[1] = true;
                            playerFinished[0] = true;
                        }
                    }
                }

                // Must run after the seat mapping above, because the invite views depend on which
                // slots were marked as taken.
                updateInviteViews(playerFinished);

                // Winner badges are restored only for a round already in progress. Each winner's
                // seat index is matched against the four board slots in a fixed order.
                if (gameState.connector.getTable().getStartTime().contentEquals("RoundStarted")) {
                    if (root.getJSONObject("data").has("w1")) {
                        selectedPlayerId = root.getJSONObject("data").getString("w1");
                        if (!TextUtils.isEmpty(selectedPlayerId)) {
                            int winnerIndex = root.getJSONObject("data").getInt("w1_si");
                            if (winnerIndex == firstPlayerIndex) {
                                showWinnerBadge(1, avatarOne, false);
                            } else if (winnerIndex == blueSeat) {
                                showWinnerBadge(1, avatarFour, false);
                            } else if (winnerIndex == redSeat) {
                                showWinnerBadge(1, avatarSeatThree, false);
                            } else if (winnerIndex == fourthPlayerIndex) {
                                showWinnerBadge(1, avatarFive, false);
                            }
                        }
                    }

                    if (root.getJSONObject("data").has("w2")) {
                        secondPlayerId = root.getJSONObject("data").getString("w2");
                        if (!TextUtils.isEmpty(secondPlayerId)) {
                            int winnerIndex = root.getJSONObject("data").getInt("w2_si");
                            if (winnerIndex == firstPlayerIndex) {
                                showWinnerBadge(2, avatarOne, false);
                            } else if (winnerIndex == blueSeat) {
                                showWinnerBadge(2, avatarFour, false);
                            } else if (winnerIndex == redSeat) {
                                showWinnerBadge(2, avatarSeatThree, false);
                            } else if (winnerIndex == fourthPlayerIndex) {
                                showWinnerBadge(2, avatarFive, false);
                            }
                        }
                    }
                }

                showPlayers(positionInfo);

                if (gameState.connector.getTable().getStartTime().contentEquals("RoundStarted")) {
                    if (autoStartEnabled) {
                        // This local count hides the field of the same name for the rest of this
                        // block; the field still holds the table's seat total from "ms".
                        int playerCount = 0;

                        for (boolean isActive : playerActive2) {
                            if (isActive) {
                                playerCount++;
                            }
                        }
                        activePlayerCount = playerCount;
                        betAmountText.setText(gameState.formatCount(gameState.connector.getTable().getBetValue() * playerCount));
                    } else {
                        betAmountText.setText(gameState.formatCount(gameState.connector.getTable().getBetValue() * playerCount));
                    }
                    // The flags are cleared again so that only seats with token positions ("dvp")
                    // or a status ("s") in this response are marked active below.
                    Arrays.fill(playerActive2, false);

                    int turnSeat = tableData.getInt("tos");
                    int timerValue = tableData.getInt("Timer");


                    for (int i = 0; i < positionInfo.length(); i++) {
                        if (positionInfo.getJSONObject(i).has("dvp")) {
                            JSONArray dvpArray = positionInfo.getJSONObject(i).getJSONArray("dvp");
                            int si = positionInfo.getJSONObject(i).getInt("si");
                            // Seat index "si" is used directly as an index into a four-element
                            // array, so it must be between 0 and 3 or the whole handler falls into
                            // the catch block.
                            playerActive2[si] = true;
                            applyTokenPositions(dvpArray, si);
                        }
                    }

                    // Each seat's path is rearranged only when that seat had tokens in this
                    // response, so stacked tokens on shared cells are spread out. The codes 300,
                    // 200, 400 and 100 are the same seat codes used for dice turns and rolls
                    // below.
                    if (playerActive2[firstPlayerIndex]) {
                        for (int i = 0; i < greenPath.size(); i++) {
                            if (greenPath.get(i).getPlayers().size() > 0) {
                                arrangeKukriAtSamePlace(300, i, false);
                            }
                        }
                    }

                    if (playerActive2[fourthPlayerIndex] ) {
                        for (int i = 0; i < bluePath.size(); i++) {
                            if (bluePath.get(i).getPlayers().size() > 0) {
                                arrangeKukriAtSamePlace(200, i, false);
                            }
                        }
                    }

                    if (playerActive2[blueSeat]) {
                        for (int i = 0; i < yellowPath.size(); i++) {
                            if (yellowPath.get(i).getPlayers().size() > 0) {
                                arrangeKukriAtSamePlace(400, i, false);
                            }
                        }
                    }

                    if (playerActive2[redSeat]) {
                        for (int i = 0; i < redPath.size(); i++) {
                            if (redPath.get(i).getPlayers().size() > 0) {
                                arrangeKukriAtSamePlace(100, i, false);
                            }
                        }
                    }

                    // Runs after all paths are arranged so that the z-order reflects every
                    // restored token.
                    reorderZOrder(0, -1);

                    for (int i = 0; i < positionInfo.length(); i++) {
                        if (positionInfo.getJSONObject(i).has("si") && turnSeat == positionInfo.getJSONObject(i).getInt("si")) {
                            // The server's six count appears to include the current roll, so one
                            // is subtracted before it is stored; a "sixcount" of 1 is stored as 0.
                            consecutiveSixes = positionInfo.getJSONObject(i).getInt("sixcount") - 1;

                            if (turnSeat == firstPlayerIndex) {
                                canUndo = positionInfo.getJSONObject(i).getInt("isundouse") == 1;
                            }
                        }
                    }

                    // A turn is restored only when more than two timer units remain, so a turn
                    // about to expire is not restarted on screen.
                    if (timerValue > 2) {
                        kukriTimeout = timerValue;
                        logMessage("Kukri :: " + kukriTimeout);

                        if (turnSeat == firstPlayerIndex) {
                            // The flag is off only for the duration of this call for the user's
                            // own seat and is turned back on right after it returns.
                            allowKukriFlag = false;
                            updateDiceTurn(300, false, true);

                            allowKukriFlag = true;
                        } else if (turnSeat == redSeat ) {
                            updateDiceTurn(100, false, true);
                        } else if (turnSeat == fourthPlayerIndex) {
                            updateDiceTurn(200, false, true);
                        } else if (turnSeat == blueSeat) {
                            updateDiceTurn(400, false, true);
                        }
                    }

                    for (int i = 0; i < positionInfo.length(); i++) {
                        if (positionInfo.getJSONObject(i).has("s")) {
                            String status = positionInfo.getJSONObject(i).getString("s");
                            int si = positionInfo.getJSONObject(i).getInt("si");
                            int mode = 0;

                            if (positionInfo.getJSONObject(i).has("TCount")) {
                                mode = positionInfo.getJSONObject(i).getInt("TCount");
                            }

                            // "RD" means the seat already rolled; the dice value is replayed and
                            // the tokens are made tappable. "p" means the seat is still to roll;
                            // the roll is set only for the seat whose turn it is.
                            if (status != null && status.contentEquals("RD")) {
                                playerActive2[si] = true;
                                if (si == firstPlayerIndex ) {
                                    diceRolled = true;
                                    int dv = positionInfo.getJSONObject(i).getInt("dv");
                                    setCurrentTurn(dv);
                                    onDiceRolled(300, dv);
                                    setupPieceListeners(300);
                                    showTimeoutDots(firstPlayerIndex, mode);
                                } else if (si == fourthPlayerIndex ) {
                                    int dv = positionInfo.getJSONObject(i).getInt("dv");
                                    setCurrentTurn(dv);
                                    onDiceRolled(200, dv);
                                    setupPieceListeners(200);
                                    showTimeoutDots(fourthPlayerIndex, mode);
                                } else if (si == redSeat) {
                                    int dv = positionInfo.getJSONObject(i).getInt("dv");
                                    setCurrentTurn(dv);
                                    onDiceRolled(100, dv);
                                    setupPieceListeners(100);
                                    showTimeoutDots(redSeat, mode);
                                } else if (si == blueSeat) {
                                    int dv = positionInfo.getJSONObject(i).getInt("dv");
                                    setCurrentTurn(dv);
                                    onDiceRolled(400, dv);
                                    setupPieceListeners(400);
                                    showTimeoutDots(blueSeat, mode);
                                }
                            } else if (status != null && status.contentEquals("p")) {
                                playerActive2[si] = true;

                                if (turnSeat == si) {
                                    setCurrentTurn(positionInfo.getJSONObject(i).getInt("dv"));
                                }

                                // Auto-roll is triggered only for the user's own turn, after 1.5
                                // seconds, and the dice tap listener is removed first so that a
                                // manual tap cannot roll a second time.
                                if (si == firstPlayerIndex && turnSeat == firstPlayerIndex ) {
                                    if (PreferenceManager.isAutoRollEnabled() && !fourPlayerMode) {
                                        playerDiceView.setOnClickListener(null);

                                        logMessage("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&& Rolldice called From GTI");
                                        delayHandler2.postDelayed(() -> rollDice(300), 1500);

                                    }

                                }
                            }

                            // The timeout dots are redrawn for every seat that has a status,
                            // whatever that status is.
                            if (si == firstPlayerIndex) {
                                showTimeoutDots(firstPlayerIndex, mode);
                            } else if (si == fourthPlayerIndex) {
                                showTimeoutDots(fourthPlayerIndex, mode);
                            } else if (si == redSeat) {
                                showTimeoutDots(redSeat, mode);
                            } else if (si == blueSeat) {
                                showTimeoutDots(blueSeat, mode);
                            }
                        }
                    }
                } else {

                    // This local count also hides the field; "this.playerCount" below refers to
                    // the seat total.
                    int playerCount = 0;
                    for (boolean isActive : playerActive2) {
                        if (isActive) {
                            playerCount++;
                        }
                    }

                    // Compares the seats marked active so far with the table's seat total from
                    // "ms", so the waiting text shows only while the table is not full.
                    if (playerCount < this.playerCount) {
                        statusText2.setVisibility(View.VISIBLE);
                        if (canInviteOthers) {
                            if (autoStartEnabled) {
                                statusText2.setText(R.string.waiting_for_players);
                            } else {
                                statusText2.setText(R.string.invite_other_players_to_play_game);
                            }
                        } else {
                            statusText2.setText(R.string.waiting_for_players);
                        }
                    } else {
                        statusText2.setVisibility(View.GONE);
                    }
                }

                logMessage("_CHECKING ON REJOIN 1 :: " + canInviteOthers + " isUserRejoin " + hasRinged + " " + gameState.connector.getTable().getAvailableSeats());

                // On a rejoin, invites are shown for each empty opponent slot, but only once the
                // table has a start state. They are active only for a started round with more than
                // one seat open.
                if (hasRinged) {
                    boolean shouldInvite = gameState.connector.getTable().getAvailableSeats() > 1 && gameState.connector.getTable().getStartTime().contentEquals("RoundStarted");
                    logMessage("_CHECKING ON REJOIN - TABLE STATUS 2 :: " + gameState.connector.getTable().getStartTime() + " " + shouldInvite);

                    if (!gameState.connector.getTable().getStartTime().contentEquals("")) {
                        logMessage("_CHECKING ON REJOIN - ACTIVE PLAYER 3 :: " + playerActive2[blueSeat] + " " + playerActive2[redSeat] + " " + playerActive2[fourthPlayerIndex]);
                        if (!playerActive2[blueSeat]) {
                            showInvite(blueSeat, shouldInvite);
                        }
                        if (!playerActive2[redSeat]) {
                            showInvite(redSeat, shouldInvite);
                        }
                        if (!playerActive2[fourthPlayerIndex]) {
                            showInvite(fourthPlayerIndex, shouldInvite);
                        }
                    }
                } else {
                    logMessage("Enable Profile View");
                    blueAvatarFrame.setClickable(true);
                    avatarImage2.setClickable(true);
                    avatarOverlay.setClickable(true);
                    arrowImage.setClickable(true);
                }

                roomCode = gameState.connector.getTable().getTableName();
                lastMessage = gameState.connector.getTable().getTableId();

                Log.e("PlayingScreenIsto", "getTableInfoProcess: roomCode " + roomCode + " / t_id " + lastMessage + " / pwf " + autoStartEnabled);

                // The room code dialog opens once; the flag is cleared first so later table
                // updates do not open it again.
                if (isChallengeOn) {
                    isChallengeOn = false;
                    showRoomCodeDialog();
                }

            } else {
                gameState.errorCode = root.getInt("errorCode");
                gameState.versionName = root.getString("msg");
                gameState.hasError = true;
                releaseResources();
                finish();
                overridePendingTransition(0, android.R.anim.slide_out_right);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Disabling also hides the action panel and dims the button to half opacity; enabling does not
     * reopen the panel. Either way, any open loading dialog is closed.
     */
    final void setActionsEnabled(boolean enabled) {
        if (enabled) {
            actionButton.setEnabled(true);
            actionButton.setAlpha(1.0f);
        } else {
            if (actionPanel.getVisibility() == View.VISIBLE) {
                actionPanel.setVisibility(View.GONE);
            }
            actionButton.setEnabled(false);
            actionButton.setAlpha(0.5f);
        }

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    /**
     * The bet text is reset whatever the mode is. The overlay and countdown appear only when the
     * mode is positive, and the overlay appears only on tables that do not allow invites.
     */
    private void showMessageTimer(int mode) {
        betAmountText.setText("0");
        logMessage("MSG Show Message Timer " + mode);
        if (mode > 0) {
            if (!canInviteOthers) {
                waitingOverlay.setVisibility(View.VISIBLE);
            }
            statusText2.setVisibility(View.VISIBLE);

            startCountdown(mode, -1);
        }
    }
}
