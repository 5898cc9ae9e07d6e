package com.welritia.ludo;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welritia.superstarludo.R;

import game.GameResumeStore;
import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import model.SettingsItem;
import model.LevelState;
import model.PlayerPosition;

import utils.PreferenceManager;
import utils.AppConfig;
import utils.EventLogger;
import utils.SoundManager;
import utils.BaseActivity;

public class PlayingScreenIsto extends BaseActivity implements View.OnClickListener {
    public static Handler animationHandler;
    public static ArrayList<SettingsItem> chatMessages = new ArrayList<>();
    private Button c1Piece1;
    private Button c1Piece2;
    private Button c1Piece3;
    private Button c1Piece4;
    private Button blueButton1;
    private String player1UserName;
    private Button blueButton2;
    private String player3UserName;
    private Button blueButton3;
    private String player2UserName;
    private Button blueButton4;
    private String player4UserName;
    private Button b1Piece1;
    private Button b1Piece2;
    private Button b1Piece3;
    private Button b1Piece4;
    private Button a1Piece1;
    private Button a1Piece2;
    private CountDownTimer countdownTimer;
    private boolean canStart;
    private Button a1Piece3;
    private Button a1Piece4;
    private ArrayList<PlayerPosition> redPath;
    private ArrayList<PlayerPosition> greenPath;
    private ArrayList<PlayerPosition> bluePath;
    private ArrayList<PlayerPosition> yellowPath;
    private Timer turnTimer;
    private ImageView centerImage;
    private ImageView avatarOne;
    private ImageView avatarFour;
    private ImageView playerAvatar;
    private ImageView avatarSeatThree;
    private Button autoCorrectButton;
    private Timer waitTimer;
    private ImageView avatarFive;
    private ImageView backgroundImage;
    private TextView statusText2;
    private RelativeLayout rootLayout;
    private CheckBox optionCheckBox;
    private TextView chatBadge;
    private int turnCount;
    GameResumeStore gameEngine;
    private TextView nameText;
    private int moveCount;
    int viewWidth;
    private TextView messageText;
    private FrameLayout waitingOverlay;
    private int roundCount;
    private FrameLayout chatButton;
    private TextView infoText;
    private ImageView iconImage;
    int viewHeight;
    FrameLayout.LayoutParams layoutParams1;
    private ImageView profileImage;
    private LinearLayout bottomBar;
    final boolean[] playerActive = new boolean[4];
    private final LevelState[] redTokens = new LevelState[4];
    private final LevelState[] blueTokens = new LevelState[4];
    private final LevelState[] yellowTokens = new LevelState[4];
    private final LevelState[] greenTokens = new LevelState[4];
    final AppConfig gameState = AppConfig.getInstance();
    final boolean[] playerActive2 = new boolean[4];
    private final int[] playerBackgroundIds = {R.drawable.one_user_bg,
            R.drawable.two_user_bg, R.drawable.three_user_bg,
            R.drawable.four_user_bg};
    private final boolean[] seatFlags = new boolean[4];
    private int firstPlayerIndex = 0;
    private int fourthPlayerIndex = 0;
    private int redSeat = 0;
    private int blueSeat = 0;
    private Handler delayHandler2 = new Handler();
    private boolean canInviteOthers = false;
    int playerCount = 0;
    private float scale = 0.0F;
    private boolean[] seatReady = new boolean[4];
    private int[] seatValues = new int[4];
    private Handler delayHandler3 = new Handler();
    boolean autoStartEnabled = true;
    private boolean countdownStopped = false;

    /**
     * Builds the "ui" payload for the first active seat, checked in the order redSeat,
     * firstPlayerIndex, blueSeat, fourthPlayerIndex. That seat's four tokens are hidden and its
     * avatar is animated. Only team 300 gets the stored player id as "_id"; every other team is
     * sent as "Other". If no seat is active, "un" is null, "pp" is -1 and both team keys stay -1.
     * Returns null only when JSON building throws.
     */
    private JSONObject buildUserPayload() {
        String userName;
        int avatarImg;
        // The engine is deactivated before any branch runs, so it stays inactive even when no seat
        // matches.
        gameEngine.setActive(false);
        int teamId = -1;

        // Only the first matching seat is handled, so two active seats never both get their tokens
        // hidden in one call.
        if (playerActive2[redSeat]) {
            userName = player1UserName;
            avatarImg = playerBackgroundIds[2];
            if (c1Piece1.getAnimation() != null) c1Piece1.clearAnimation();
            c1Piece1.setVisibility(View.INVISIBLE);
            if (c1Piece2.getAnimation() != null) c1Piece2.clearAnimation();
            c1Piece2.setVisibility(View.INVISIBLE);
            if (c1Piece3.getAnimation() != null) c1Piece3.clearAnimation();
            c1Piece3.setVisibility(View.INVISIBLE);
            if (c1Piece4.getAnimation() != null) c1Piece4.clearAnimation();
            c1Piece4.setVisibility(View.INVISIBLE);
            animateSeatView(playerCount, avatarSeatThree, true);
            teamId = 100;
        }
        else if (playerActive2[firstPlayerIndex]) {
            userName = player3UserName;
            avatarImg = playerBackgroundIds[0];
            if (a1Piece1.getAnimation() != null) a1Piece1.clearAnimation();
            a1Piece1.setVisibility(View.INVISIBLE);
            if (a1Piece2.getAnimation() != null) a1Piece2.clearAnimation();
            a1Piece2.setVisibility(View.INVISIBLE);
            if (a1Piece3.getAnimation() != null) a1Piece3.clearAnimation();
            a1Piece3.setVisibility(View.INVISIBLE);
            if (a1Piece4.getAnimation() != null) a1Piece4.clearAnimation();
            a1Piece4.setVisibility(View.INVISIBLE);
            animateSeatView(playerCount, avatarOne, true);
            teamId = 300;
        }
        else if (playerActive2[blueSeat]) {
            userName = player2UserName;
            avatarImg = playerBackgroundIds[1];
            if (blueButton1.getAnimation() != null) blueButton1.clearAnimation();
            blueButton1.setVisibility(View.INVISIBLE);
            if (blueButton2.getAnimation() != null) blueButton2.clearAnimation();
            blueButton2.setVisibility(View.INVISIBLE);
            if (blueButton3.getAnimation() != null) blueButton3.clearAnimation();
            blueButton3.setVisibility(View.INVISIBLE);
            if (blueButton4.getAnimation() != null) blueButton4.clearAnimation();
            blueButton4.setVisibility(View.INVISIBLE);
            animateSeatView(playerCount, avatarFour, true);
            teamId = 400;
        }
        else if (playerActive2[fourthPlayerIndex]) {
            userName = player4UserName;
            avatarImg = playerBackgroundIds[3];
            if (b1Piece1.getAnimation() != null) b1Piece1.clearAnimation();
            b1Piece1.setVisibility(View.INVISIBLE);
            if (b1Piece2.getAnimation() != null) b1Piece2.clearAnimation();
            b1Piece2.setVisibility(View.INVISIBLE);
            if (b1Piece3.getAnimation() != null) b1Piece3.clearAnimation();
            b1Piece3.setVisibility(View.INVISIBLE);
            if (b1Piece4.getAnimation() != null) b1Piece4.clearAnimation();
            b1Piece4.setVisibility(View.INVISIBLE);
            animateSeatView(playerCount, avatarFive, true);
            teamId = 200;
        }
        else {
            userName = null;
            avatarImg = -1;
        }
        JSONObject userInfo = new JSONObject();
        try {
            // The team id is written under both "Team" and "team"; both keys carry the same value.
            userInfo.put("un", userName);
            userInfo.put("Team", teamId);
            if (teamId == 300) {
                userInfo.put("_id", PreferenceManager.getPlayerId());
            } else {
                userInfo.put("_id", "Other");
            }
            userInfo.put("pp", avatarImg);
            userInfo.put("team", teamId);
            JSONObject result = new JSONObject();
            result.put("ui", userInfo);
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Stores a newly joined player in the table's seat list at index "si" and then shows that
     * player. A response whose "flag" is false changes nothing. Any parse failure is logged and
     * the seat list is left as it was.
     */
    private void handleSeatUpdate(String result) {
        try {
            JSONObject response = new JSONObject(result);
            if (!response.getBoolean("flag")) return;
            int si = response.getJSONObject("data").getInt("si");
            JSONObject seatObj = new JSONObject();
            JSONObject dataObj = response.getJSONObject("data");
            seatObj.put("si", si);
            // The join time is stamped locally at receipt, in the ISO form produced by toIsoTime.
            seatObj.put("jt", gameState.toIsoTime(System.currentTimeMillis()));
            seatObj.put("s", "");
            seatObj.put("ui", dataObj);
            // Putting at "si" replaces whatever seat object was already there, so a repeated join
            // for the same seat overwrites the earlier entry.
            gameState.connector.getTable().getSeats().put(si, seatObj);
            showJoinedPlayer(dataObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Position of the view relative to the root view, summed over its parents
    final int getAbsoluteLeft(View view) {
        // Recursion stops at the child of the root view, so the root's own offset is never added.
        // For example, lefts of 10 and 20 give 30.
        return view.getParent() == view.getRootView() ?
                view.getLeft() :
                view.getLeft() + getAbsoluteLeft((View) view.getParent());
    }
    final int getAbsoluteTop(View view) {
        return view.getParent() == view.getRootView() ?
                view.getTop() :
                view.getTop() + getAbsoluteTop((View) view.getParent());
    }

    /**
     * The chat button is enabled only while there are unread messages. Counts above 99 show ".."
     * so the badge text stays at most two characters wide, e.g. 100 shows "..", while 99 shows
     * "99".
     */
    private void updateChatBadge() {
        logMessage("_COUNTER :: CHAt :: " + gameState.unreadChatCount);
        if (gameState.unreadChatCount > 0) {
            chatButton.setBackgroundResource(R.drawable.btn_chat);
            chatButton.setEnabled(true);
            chatBadge.setVisibility(View.VISIBLE);
            if (gameState.unreadChatCount > 99) {
                chatBadge.setText("..");
            } else {
                chatBadge.setText(String.format("%d", gameState.unreadChatCount));
            }
            return;
        }
        chatButton.setEnabled(false);
        chatButton.setBackgroundResource(R.drawable.btn_dis_chat);
        chatBadge.setVisibility(View.GONE);
    }

    private void resetPlayers() {
        // Replaces the static list instead of clearing it, so any earlier reference keeps the old
        // messages.
        chatMessages = new ArrayList<>();
    }
    /**
     * Returns the distance from one of the given team's tokens to an opponent token
     * lying at most six steps ahead on the team's path, or -1 if there is none.
     *
     * @param sprite team id (100, 200, 300 or 400)
     */
    private int findNearestOccupiedSlot(int sprite) {
        // For an id outside the four teams, the path stays empty and the token slots stay null, so
        // the first getPosition call throws.
        ArrayList<PlayerPosition> dest_path = new ArrayList<>();
        LevelState[] gamePlayer = new LevelState[4];
        if (sprite == 300) {
            dest_path = yellowPath;
            gamePlayer = yellowTokens;
        } else if (sprite == 400) {
            dest_path = bluePath;
            gamePlayer = blueTokens;
        } else if (sprite == 100) {
            dest_path = redPath;
            gamePlayer = redTokens;
        } else if (sprite == 200) {
            dest_path = greenPath;
            gamePlayer = greenTokens;
        }
        // Each of the team's own tokens is checked in turn against the opponents, and the first
        // hit is returned, not the smallest distance. The last-stretch and checkpoint exclusions
        // mean such opponents are never counted.
        for (int i = 0; i < 4; i++) {
            int index = gamePlayer[i].getPosition();
            if (playerActive2[firstPlayerIndex] && sprite != 300) {
                for (LevelState token : yellowTokens) {
                    if (token.hasStarted() && !token.isCheckpoint() && !token.isLastStretch()) {
                        // An opponent's square is mapped onto this team's path by indexOf. If that
                        // square is not on this path, indexOf gives -1, so the distance is
                        // negative and is skipped.
                        int distance = dest_path.indexOf(yellowPath.get(token.getPosition())) - index;
                        // An opponent token is inside the striking range
                        if (distance > 0 && distance <= 6) {
                            return distance;
                        }
                    }
                }
            }
            if (playerActive2[fourthPlayerIndex] && sprite != 200) {
                for (LevelState token : greenTokens) {
                    if (token.hasStarted() && !token.isCheckpoint() && !token.isLastStretch()) {
                        int distance = dest_path.indexOf(greenPath.get(token.getPosition())) - index;
                        if (distance > 0 && distance <= 6) {
                            return distance;
                        }
                    }
                }
            }
            if (playerActive2[blueSeat] && sprite != 400) {
                for (LevelState token : blueTokens) {
                    if (token.hasStarted() && !token.isCheckpoint() && !token.isLastStretch()) {
                        int distance = dest_path.indexOf(bluePath.get(token.getPosition())) - index;
                        if (distance > 0 && distance <= 6) {
                            return distance;
                        }
                    }
                }
            }
            if (playerActive2[redSeat] && sprite != 100) {
                for (LevelState token : redTokens) {
                    if (token.hasStarted() && !token.isCheckpoint() && !token.isLastStretch()) {
                        int distance = dest_path.indexOf(redPath.get(token.getPosition())) - index;
                        if (distance > 0 && distance <= 6) {
                            return distance;
                        }
                    }
                }
            }
        }
        return -1;
    }


    /**
     * Handles player user leave table event
     */
    private void handleUserLeft(String result) {
        try {
            // The player count is lowered for every leave event, before the payload is parsed, so
            // a malformed payload still lowers the count.
            gameState.connector.getTable().setPlayerCount(gameState.connector.getTable().getPlayerCount() - 1);
            JSONObject data = new JSONObject(result).getJSONObject("data");

            // When the leaving user is this device's user, local state is torn down. Any other
            // user's leave is handled further down by clearing that seat only.
            if (data.has("uid") && data.getString("uid").equals(PreferenceManager.getUserId())) {
                delayHandler3.removeCallbacks(null);
                if (chatMessages != null) {
                    chatMessages.clear();
                }
                dispatchEvent(0);
                PreferenceManager.setPlaying(false);

                if (data.has("auto") && data.getInt("auto") == 1) {
                    gameState.autoLeft = true;
                }

                if (turnTimer != null) {
                    turnTimer.cancel();
                    turnTimer = null;
                }
                // An ordinary leave returns to Dashboard. When switching table or accepting a
                // notification, the activity stays open and only the seats of the departing user
                // are cleared. Both flags are then reset so that the next leave goes to Dashboard.
                if (!gameState.switchingTable && !gameState.acceptingNotification) {
                    gameState.leavingTable = true;
                    if (animationHandler != null) {
                        animationHandler.removeCallbacksAndMessages(null);
                    }

                    if (gameState.connector.getTable() != null) {
                        gameState.connector.setTable(null);
                    }

                    gameState.exitedTable = true;
                    AppConfig.appendPending("ExitTable");
                    PreferenceManager.setExitedToDashboard(Boolean.TRUE);
                    PreferenceManager.setTableActive(Boolean.FALSE);

                    // The tracking upload is sent at most once, because the sent flag is set only
                    // after EventLogger.send returns. A JSON failure leaves the flag unset, so the
                    // upload is tried again next time.
                    if (PreferenceManager.isTrackingEnabled() && gameState.controller.isActive()
                            && !PreferenceManager.isTrackingSent() && !PreferenceManager.isTrackingDisabled()) {
                        try {
                            JSONArray trackArray = new JSONObject(PreferenceManager.getTrackingData()).getJSONArray("array");
                            JSONObject params = new JSONObject();
                            params.put("uid", PreferenceManager.getUserId());
                            params.put("trackarr", trackArray);
                            params.put("playflag", 1);
                            EventLogger.send(params, "NUFT");
                            PreferenceManager.setTrackingSent(Boolean.TRUE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    Intent intent = new Intent(this, Dashboard.class);
                    // CLEAR_TOP reuses an existing Dashboard in the back stack instead of stacking
                    // a new one on top.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    releaseResources();
                    finish();
                    overridePendingTransition(R.anim.in_from_right, 0);
                } else {
                    if (gameState.acceptingNotification) {
                        PreferenceManager.setTableActive(Boolean.FALSE);
                        AppConfig.appendPending("AcceptNotification");
                    } else {
                        PreferenceManager.setTableActive(Boolean.FALSE);
                        AppConfig.appendPending("SwitchTable");
                    }

                    if (PreferenceManager.isTrackingEnabled() && gameState.controller.isActive()
                            && !PreferenceManager.isTrackingSent() && !PreferenceManager.isTrackingDisabled()) {
                        try {
                            JSONArray trackArray = new JSONObject(PreferenceManager.getTrackingData()).getJSONArray("array");
                            JSONObject params = new JSONObject();
                            params.put("uid", PreferenceManager.getUserId());
                            params.put("trackarr", trackArray);
                            params.put("playflag", 1);
                            EventLogger.send(params, "NUFT");
                            PreferenceManager.setTrackingSent(Boolean.TRUE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    delayHandler2.removeCallbacksAndMessages(null);

                    logMessage("::::::::::::::::: activirPlayers :::::::::::::::::::");
                    logMessage("::::::::::::::::: activirPlayers ::::::::::::::::::: topLeftUserSeatIndex " + playerActive2[blueSeat]);
                    logMessage("::::::::::::::::: activirPlayers ::::::::::::::::::: topRightUserSeatIndex " + playerActive2[redSeat]);
                    logMessage("::::::::::::::::: activirPlayers ::::::::::::::::::: bottomRightUserSeatIndex " + playerActive2[fourthPlayerIndex]);




                    if (playerActive2[blueSeat]) {
                        try {
                            // A seat is emptied only if its stored "_id" matches the leaving uid,
                            // so a seat already taken by someone else is kept.
                            if (gameState.connector.getTable().getSeats().getJSONObject(blueSeat).length() > 0) {
                                if (gameState.connector.getTable().getSeats().getJSONObject(blueSeat)
                                        .getJSONObject("ui").getString("_id")
                                        .equals(data.getString("uid"))) {
                                    gameState.connector.getTable().getSeats().put(blueSeat, new JSONObject());

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        showInvite(blueSeat, false);
                    }
                    if (playerActive2[redSeat]) {
                        try {
                            if (gameState.connector.getTable().getSeats().getJSONObject(redSeat).length() > 0) {
                                if (gameState.connector.getTable().getSeats().getJSONObject(redSeat)
                                        .getJSONObject("ui").getString("_id")
                                        .equals(data.getString("uid"))) {
                                    gameState.connector.getTable().getSeats().put(redSeat, new JSONObject());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        showInvite(redSeat, false);
                    }
                    if (playerActive2[fourthPlayerIndex]) {
                        try {
                            if (gameState.connector.getTable().getSeats().getJSONObject(fourthPlayerIndex).length() > 0) {
                                if (gameState.connector.getTable().getSeats().getJSONObject(fourthPlayerIndex)
                                        .getJSONObject("ui").getString("_id")
                                        .equals(data.getString("uid"))) {
                                    gameState.connector.getTable().getSeats().put(fourthPlayerIndex, new JSONObject());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        showInvite(fourthPlayerIndex, false);
                    }

                    gameState.switchingTable = false;
                    gameState.acceptingNotification = false;
                }
                if (data.has("noChips") && data.getBoolean("noChips")) {
                    gameState.outOfChips = true;
                }
            } else if (data.has("si") && data.has("uid")) {
                JSONObject seatData = new JSONObject();
                int seatIndex = data.getInt("si");

                // The turn timer is cancelled only when the leaving seat was active under
                // playerActive.
                if (playerActive[seatIndex]) {
                    if (turnTimer != null) {
                        turnTimer.cancel();
                        turnTimer = null;
                    }
                }

                playerActive[seatIndex] = false;
                playerActive2[seatIndex] = false;
                // An empty seat object means the seat is vacant, so the id lookup is skipped for
                // it. This guard prevents a JSONException on the missing "ui".
                if (gameState.connector.getTable().getSeats().getJSONObject(seatIndex).length() > 0) {
                    if (gameState.connector.getTable().getSeats().getJSONObject(seatIndex)
                            .getJSONObject("ui").getString("_id")
                            .equals(data.getString("uid"))) {
                        gameState.connector.getTable().getSeats().put(seatIndex, seatData);

                    }
                }

                // With one player or none left, the countdown is stopped and actions are
                // re-enabled while the screen waits. With more players left, a countdown that has
                // already stopped is left alone.
                int activePlayers = 0;
                for (boolean active : playerActive2) {
                    if (active) activePlayers++;
                }

                if (activePlayers <= 1) {
                    if (countdownTimer != null) countdownTimer.cancel();
                    setActionsEnabled(true);
                    countdownStopped = false;
                    statusText2.setVisibility(View.VISIBLE);
                    if (canInviteOthers) {
                        statusText2.setText(getString(R.string.invite_other_players_to_play_game));
                    } else {
                        statusText2.setText(getString(R.string.waiting_for_players));
                    }
                    if (autoStartEnabled) {
                        // A clone is passed so that the callee cannot change the live seat flags.
                        updateSeatAlpha(playerActive2.clone());
                    }
                    delayHandler3.removeCallbacks(null);
                } else {
                    if (countdownTimer != null && !countdownStopped) countdownTimer.cancel();
                    waitingOverlay.setVisibility(View.GONE);
                    if (countdownStopped) {
                        statusText2.setVisibility(View.GONE);
                    } else {
                        statusText2.setText(getString(R.string.waiting_for_players));
                        statusText2.setVisibility(View.VISIBLE);
                    }
                }
                boolean isLeft = data.has("isLeft") && data.getBoolean("isLeft");
                logMessage("Remove Self USer Data");
                showInvite(seatIndex, isLeft);

                // The start-wait dialog is shown only while the table is partly filled. For
                // example, with a playerCount of 4 it appears for 2 or 3 active players, but not
                // for 4.
                if (!countdownStopped && autoStartEnabled && canStart) {
                    if (activePlayers > 1 && activePlayers < playerCount) {
                        showStartWaitDialog();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setupAutoCorrectButton() {
        autoCorrectButton.setOnClickListener(v -> {
            SoundManager.playButtonClickSound();
            boolean autoCorrect = PreferenceManager.isAutoCorrectEnabled();
            // The preference is re-read after being flipped, so the button background always
            // reflects the stored value.
            PreferenceManager.setAutoCorrectEnabled(!autoCorrect);

            if (PreferenceManager.isAutoCorrectEnabled()) {
                autoCorrectButton.setBackgroundResource(R.drawable.btn_auto_correct);
            } else {
                autoCorrectButton.setBackgroundResource(R.drawable.btn_auto_dis);
            }
        });
    }

    /**
     * Leave the table
     */
    private void leaveTable() {
        logMessage("Leave Table Called ===== ");
        JSONObject event = new JSONObject();
        try {
            gameState.switchingTable = false;
            gameState.acceptingNotification = false;
            if (gameState.connector.getTable() != null) {
                // With a live table, the leave is only requested here with ILLT. The screen closes
                // later, when the server answers with the user-left event. Without a table there
                // is nothing to report, so the activity closes at once.
                event.put("OnSeat", gameState.connector.getTable().isOnSeat() ? 1 : 0);
                event.put("client_left", 1);
                if (gameState.connector.getTable().isOnSeat()) {
                    event.put("si", gameState.connector.getTable().getSeatIndex(PreferenceManager.getUserId()));
                }
                showLoader(getResources().getString(R.string.please_wait));
                EventLogger.send(event, "ILLT");
            } else {
                gameState.leavingTable = true;
                releaseResources();
                finish();
                overridePendingTransition(0, android.R.anim.slide_out_right);
            }
        } catch (JSONException e) {
            // A JSON failure closes the screen locally so the user is not left on a dead table.
            // Any other exception is only logged, and the loader may stay on screen.
            e.printStackTrace();
            gameState.leavingTable = true;
            releaseResources();
            finish();
            overridePendingTransition(0, android.R.anim.slide_out_right);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
