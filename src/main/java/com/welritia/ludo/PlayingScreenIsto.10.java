package com.welritia.ludo;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import board.GameBoard;

import com.welritia.superstarludo.R;

import game.GameResumeStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import model.LevelState;
import model.PlayerPosition;
import model.SettingsItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import utils.AppConfig;
import utils.BaseActivity;
import utils.PreferenceManager;
import view.squareprogressbar.SquareProgressBar;

public class PlayingScreenIsto extends BaseActivity implements View.OnClickListener {
    public static ArrayList<SettingsItem> chatMessages = new ArrayList<>();
    public static Handler mainHandler;

    // UI views
    private GifImageView diceGifImage;
    private GifDrawable finishDrawable;
    private RelativeLayout boardLayout3;
    private RelativeLayout boardLayout4;
    private RelativeLayout musicRow;
    private RelativeLayout bottomLayout;
    private LinearLayout autoTurnLayout;
    private LinearLayout boardLayout2;
    private LinearLayout bottomInfoBar;

  private TextView chatBadgeText;
  private TextView statusText2;
  private TextView statusText3;
  private TextView chatLabel;
  private TextView inviteTextThree;
  private TextView blueNameText;
  private TextView scoreText;
  private TextView bottomLeftProfileBar;
  private Button autoCorrectButton;

    private ImageView bottomLeftRing;
    private ImageView fourthAvatar;
    private ImageView firstAvatar;
    private ImageView bottomLeftTurnRing;
    private ImageView avatarSeatSeven;
    private ImageView diamondPawnView;
    private ImageView avatarFive;
    private ImageView avatarA;
    private ImageView avatarImage2;
    private ImageView blueAvatarFrame;
    private ImageView avatarOverlay;
    private ImageView avatarFour;
    private ImageView avatarSeatThree;
    private ImageView arrowView;
    private ImageView avatarLeftFrame;
    private ImageView avatarOne;
    private ImageView avatarBottomLeftSmall;
    private ImageView avatarTopRightSmall;
    private ImageView avatarBottomLeft;
    private ImageView bottomHighlight;
    private ImageView avatarFive2;

    // Game chips / players
    private final LevelState[] redTokens = new LevelState[4];
    private final LevelState[] blueTokens = new LevelState[4];
    private final LevelState[] yellowTokens = new LevelState[4];
    private final LevelState[] greenTokens = new LevelState[4];

    private ArrayList<PlayerPosition> redPath;
    private ArrayList<PlayerPosition> bluePath;
    private ArrayList<PlayerPosition> yellowPath;
    private ArrayList<PlayerPosition> greenPath;

    private ImageView[] destRowImagesA = new ImageView[4];
    private ImageView[] destRowImagesB = new ImageView[4];
    private ImageView[] destRowImagesC = new ImageView[4];
    private ImageView[] destRowImagesD = new ImageView[4];

    final AppConfig gameState = AppConfig.getInstance();
    final boolean[] playerActive2 = new boolean[4];
    private final int[] playerBackgroundIds = new int[]{
            R.drawable.one_user_bg, R.drawable.two_user_bg,
            R.drawable.three_user_bg, R.drawable.four_user_bg
    };

    int lastPathId = -1;
    JSONArray moveLog = new JSONArray();
    Handler uiHandler = new Handler();
    int turnCounter2 = 0;
    private JSONArray activePlayers = new JSONArray();
    private boolean fourPlayerMode;
    private boolean isOnlineGame = false;

    private String redPlayerName;
    private String bluePlayerName;
    private String bottomRightUserName;
    private String bottomLeftUserName;

    private boolean isAutoMoveOn = false;
    private int firstPlayerIndex = 0;
    private int fourthPlayerIndex = 0;
    private int redSeat = 0;
    private int currentTurn;
    private int blueSeat = 0;
    private boolean isAnimating = false;
    private Handler delayHandler2 = new Handler();
    private Animation blinkAnimation;
    private CheckBox soundCheckBox, vibrateCheckBox;
    private ObjectAnimator turnAnimator;
    private SquareProgressBar turnProgressBar;
    private String pendingMessage;

    int consecutiveSixes;

    private int redRollCount;
    private int fourthPlayerRollCount;
    private int firstPlayerRollCount;
    private int blueRemoved;

    private GameBoard challengeDialog;

    int playerCount = 0;
    private int currentDiceCount = 0;


    private boolean canRoll = true;
    private boolean allowKukri = true;

    private JSONArray pendingMoves = new JSONArray();
    private AnimatorSet moveAnimator;
    FrameLayout.LayoutParams layoutParams;
    private long lastActionTime = 0;
    private Handler delayHandler3 = new Handler();
    private Handler delayHandler = new Handler();
    private ImageView tokenOverlay;
    private GameBoard greenPieceAnimation;
    private GameBoard bluePieceAnimation;
    private int animationStep;
    boolean autoStartEnabled = true;
    FrameLayout.LayoutParams cellLayoutParams;

    GameResumeStore gameEngine;


    /**
     * Records a team's finish and, once enough teams are done, ends the game. Teams are coded 100,
     * 200, 300 and 400; 300 is the seat whose result counts as the local user's win or loss.
     * Online games return at once because finishes are not handled here. If the team has not won,
     * the turn simply passes on through updateDiceTurn.
     */
    private void checkTeamFinished(int team, boolean animateTurn) {
        if (isOnlineGame) {
            return;
        }
        if (isTeamWon(team)) {
            setCurrentTurn(1);
            String userName;
            int backgroundId;
            // The background index does not follow the team number: 300 uses index 0, 400 uses 1,
            // 100 uses 2 and 200 uses 3. The same pairing is used for the remaining-player entries
            // below and in resumeOfflineGame.
            if (team == 100) {
                userName = redPlayerName;
                backgroundId = playerBackgroundIds[2];
            } else if (team == 300) {
                userName = bottomLeftUserName;
                backgroundId = playerBackgroundIds[0];
            } else if (team == 400) {
                userName = bluePlayerName;
                backgroundId = playerBackgroundIds[1];
            } else if (team == 200) {
                userName = bottomRightUserName;
                backgroundId = playerBackgroundIds[3];
            } else {
                userName = null;
                backgroundId = -1;
            }
            JSONObject user = new JSONObject();
            try {
                user.put("un", userName);
                user.put("Team", team);
                // Only seat 300 carries the stored user id; every other seat is tagged "Other".
                // This is how the winner payload tells the local user apart.
                if (team == 300) {
                    user.put("_id", PreferenceManager.getUserId());
                } else {
                    user.put("_id", "Other");
                }
                user.put("pp", backgroundId);
                // Both "Team" and "team" are written. resumeOfflineGame reads the lowercase key
                // when rebuilding finished seats.
                user.put("team", team);
                JSONObject winner = new JSONObject();
                winner.put("ui", user);
                moveLog.put(winner);
                if (!isOnlineGame) {
                    if (team == 300) {
                        // moveLog.length() is read after the put above, so it is this team's
                        // 1-based finishing place. The first team to finish gets 1.
                        animateFinishedSeat(moveLog.length(), avatarSeatThree, true);
                        playerActive2[firstPlayerIndex] = false;
                    } else if (team == 400) {
                        animateFinishedSeat(moveLog.length(), avatarFour, true);
                        playerActive2[blueSeat] = false;
                    } else if (team == 100) {
                        animateFinishedSeat(moveLog.length(), avatarA, true);
                        playerActive2[redSeat] = false;
                    } else if (team == 200) {
                        animateFinishedSeat(moveLog.length(), avatarFive2, true);
                        playerActive2[fourthPlayerIndex] = false;
                    }
                }
                // Against the computer the players still on the board are ranked at once
                if (isAutoMoveOn && (team == 300 || moveLog.length() == playerCount - 1)) {
                    if (playerActive2[blueSeat]) {
                        JSONObject remaining = new JSONObject();
                        remaining.put("un", bluePlayerName);
                        remaining.put("Team", 400);
                        remaining.put("_id", "Other");
                        remaining.put("pp", playerBackgroundIds[1]);
                        JSONObject entry = new JSONObject();
                        entry.put("ui", remaining);
                        moveLog.put(entry);
                    }
                    if (playerActive2[redSeat]) {
                        JSONObject remaining = new JSONObject();
                        remaining.put("un", redPlayerName);
                        remaining.put("Team", 100);
                        remaining.put("_id", "Other");
                        remaining.put("pp", playerBackgroundIds[2]);
                        JSONObject entry = new JSONObject();
                        entry.put("ui", remaining);
                        moveLog.put(entry);
                    }
                    if (playerActive2[fourthPlayerIndex]) {
                        JSONObject remaining = new JSONObject();
                        remaining.put("un", bottomRightUserName);
                        remaining.put("Team", 200);
                        remaining.put("_id", "Other");
                        remaining.put("pp", playerBackgroundIds[3]);
                        JSONObject entry = new JSONObject();
                        entry.put("ui", remaining);
                        moveLog.put(entry);
                    }
                    if (playerActive2[firstPlayerIndex]) {
                        JSONObject remaining = new JSONObject();
                        remaining.put("un", bottomLeftUserName);
                        remaining.put("Team", 300);
                        remaining.put("_id", PreferenceManager.getUserId());
                        remaining.put("pp", playerBackgroundIds[0]);
                        JSONObject entry = new JSONObject();
                        entry.put("ui", remaining);
                        moveLog.put(entry);
                    }
                }
                logMessage("_CHECKING WON GAME :: " + moveLog.toString() + " " + playerCount);
                // With fewer than playerCount - 1 finishes at least two players are still in play,
                // so the turn moves on instead of ending the game. For example, with 3 players one
                // finish leaves the game running.
                if (!isOnlineGame && moveLog.length() < playerCount - 1) {
                    updateDiceTurn(currentTurn, true, true);
                    logMessage("_CHECKING WON GAME 1 :: " + moveLog.toString() + " " + playerCount);
                } else {
                    if (!isOnlineGame) {
                        // The first seat still being in play at the end means it lost
                        if (playerActive2[firstPlayerIndex]) {
                            if (fourPlayerMode) {
                                PreferenceManager.setLocalLosses(PreferenceManager.getLocalLosses() + 1);
                            } else if (isAutoMoveOn) {
                                PreferenceManager.setComputerLosses(PreferenceManager.getComputerLosses() + 1);
                            }
                        } else if (fourPlayerMode) {
                            PreferenceManager.setLocalWins(PreferenceManager.getLocalWins() + 1);
                        } else if (isAutoMoveOn) {
                            PreferenceManager.setComputerWins(PreferenceManager.getComputerWins() + 1);
                        }
                        if (gameState.statsSync.isEnabled()) {
                            sendWinLossStats();
                        }
                    }
                    if (!isAutoMoveOn) {
                        moveLog.put(buildUserPayload());
                    }
                    JSONObject result = new JSONObject();
                    JSONObject resultData = new JSONObject();
                    resultData.put("pi", moveLog);
                    result.put("data", resultData);
                    logMessage("_CHECKING WON GAME FINAL WINNER :: " + result.toString() + " " + playerCount);
                    // The resume flag is cleared before the delayed switch to the result screen. A
                    // stale resume is then not offered even if the activity goes away during the 3
                    // second wait.
                    gameEngine.setGameResume(false);
                    // The winner screen opens 3000 ms later, on mainHandler. restartScreen clears
                    // and nulls that handler, so a restart in the meantime drops this callback.
                    mainHandler.postDelayed(() -> {
                        updateSeatVisibility();
                        resetGame();
                        Intent intent = new Intent(this, Activity_Winner.class);
                        intent.putExtra("data", result.toString());
                        intent.putExtra("isOnline", isOnlineGame);
                        intent.putExtra("isLocal", fourPlayerMode);
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_from_right, 0);
                    }, 3000L);
                }
                // The ranking is saved after every finish, not only at game end. resumeOfflineGame
                // reads it back to restore finished seats and their places.
                gameEngine.setWinnerArray(moveLog.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            logMessage("AAAA Set Next Player Turn => " + currentTurn);
            if (!isOnlineGame) {
                updateDiceTurn(currentTurn, animateTurn, true);
            }
        }
    }

    /**
     * Restarts the same match by relaunching this activity with the same player list. Pending
     * callbacks are removed first so nothing posted by the old game runs after finish().
     */
    private void restartScreen() {
        // remove pending callbacks
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }

        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        if (delayHandler3 != null) {
            delayHandler3.removeCallbacksAndMessages(null);
        }

        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
            delayHandler = null;
        }

        if (delayHandler2 != null) {
            delayHandler2.removeCallbacksAndMessages(null);
            delayHandler2 = null;
        }

        // recreate activity
        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // The current player list is passed back as "data", the extra resumeOfflineGame parses to
        // rebuild seats.
        intent.putExtra("data", activePlayers.toString());
        if (isAutoMoveOn) {
            intent.putExtra("isComputer", true);
            // Clearing the stored resume state makes the relaunch start a new game instead of
            // resuming the old board.
            GameResumeStore.getInstance(this,
                    true, false).setGameResume(false);
        } else if (fourPlayerMode) {
            GameResumeStore.getInstance(this,
                    false, false).setGameResume(false);
            intent.putExtra("isLocal", true);
        }

        // Activity ko finish karo without animation
        finish();
        overridePendingTransition(0, 0);

        // Same activity ko again start karo without animation
        startActivity(intent);
    }

    /**
     * Plays the finish GIF for a team near its corner and marks its home tokens in the destination
     * row. The GIF is hidden again after 3500 ms.
     */
    private void showFinishAnimation(int team) {
        if (pendingMoves != null) {
            applyServerMoves(pendingMoves);
        }
        diceGifImage.setVisibility(View.VISIBLE);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(scaleToScreenWidth2(360), scaleToScreenWidth2(360), Gravity.CENTER);
        // Mark the finished tokens of the team in its destination row
        if (team == 300) {
            // destIndex fills the destination row from slot 0 with one slot per token at home,
            // regardless of which token it is. For example, tokens 1 and 3 at home fill slots 0
            // and 1.
            int destIndex = 0;
            for (int i = 0; i < 4; i++) {
                if (redTokens[i].isAtHome()) {
                    destRowImagesA[destIndex].setBackgroundResource(R.drawable.destiny_yellow);
                    destIndex++;
                }
            }
            // Each team's margin shifts the centred 360-unit GIF toward that team's side of the
            // board.
            params.topMargin = scaleToScreenWidth(50);
            diceGifImage.setLayoutParams(params);
            delayHandler.post(() -> {
                try {
                    // If the GIF resource cannot be opened, the drawable is left as it was. The
                    // hide step below still runs.
                    finishDrawable = new GifDrawable(getResources(), R.drawable.anim_one_finish);
                    diceGifImage.setImageDrawable(finishDrawable);
                    finishDrawable.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            });
        } else if (team == 400) {
            int destIndex = 0;
            for (int i = 0; i < 4; i++) {
                if (blueTokens[i].isAtHome()) {
                    destRowImagesB[destIndex].setBackgroundResource(R.drawable.destiny_blue);
                    destIndex++;
                }
            }
            params.rightMargin = scaleToScreenWidth2(50);
            diceGifImage.setLayoutParams(params);
            delayHandler.post(() -> {
                try {
                    finishDrawable = new GifDrawable(getResources(), R.drawable.anim_two_finish);
                    diceGifImage.setImageDrawable(finishDrawable);
                    finishDrawable.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            });
        } else if (team == 100) {
            int destIndex = 0;
            for (int i = 0; i < 4; i++) {
                if (yellowTokens[i].isAtHome()) {
                    destRowImagesC[destIndex].setBackgroundResource(R.drawable.destiny_red);
                    destIndex++;
                }
            }
            params.bottomMargin = scaleToScreenWidth2(50);
            diceGifImage.setLayoutParams(params);
            delayHandler.post(() -> {
                try {
                    finishDrawable = new GifDrawable(getResources(), R.drawable.anim_three_finish);
                    diceGifImage.setImageDrawable(finishDrawable);
                    finishDrawable.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            });

        } else if (team == 200) {
            int destIndex = 0;
            for (int i = 0; i < 4; i++) {
                if (greenTokens[i].isAtHome()) {
                    destRowImagesD[destIndex].setBackgroundResource(R.drawable.destiny_green);
                    destIndex++;
                }
            }
            params.leftMargin = scaleToScreenWidth(50);
            diceGifImage.setLayoutParams(params);
            delayHandler.post(() -> {
                try {
                    finishDrawable = new GifDrawable(getResources(), R.drawable.anim_four_finish);
                    diceGifImage.setImageDrawable(finishDrawable);
                    finishDrawable.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            });

        }

        delayHandler.postDelayed(() -> {
            // finishDrawable may still be null if no team matched or loading failed, hence the
            // null check.
            if (finishDrawable != null && (finishDrawable).isRunning()) {
                finishDrawable.stop();
            }
            diceGifImage.setVisibility(View.GONE);
        }, 3500);
    }

    /**
     * Rebuilds a saved offline game from the intent's player list and the GameResumeStore. It
     * restores seats, token positions, finished players, the six counter and whose turn it is, in
     * that order.
     */
    private void resumeOfflineGame() {
        logMessage("RESUME-OFFLINE Start Offline game called");

        // Hide all avatars and rings initially
        bottomHighlight.setVisibility(View.INVISIBLE);
        fourthAvatar.setVisibility(View.INVISIBLE);
        firstAvatar.setVisibility(View.INVISIBLE);
        bottomLeftRing.setVisibility(View.INVISIBLE);
        avatarSeatSeven.setVisibility(View.INVISIBLE);
        diamondPawnView.setVisibility(View.INVISIBLE);
        avatarFive.setVisibility(View.INVISIBLE);
        bottomLeftTurnRing.setVisibility(View.INVISIBLE);

        // Initialize player statuses
        Arrays.fill(playerActive2, false);
        // Seat indexes are fixed here: first 0, blue 1, red 2, fourth 3. These match the user
        // indexes passed to gameEngine.
        firstPlayerIndex = 0;
        fourthPlayerIndex = 3;
        redSeat = 2;
        blueSeat = 1;

        try {
            activePlayers = new JSONArray(getIntent().getStringExtra("data"));
            playerCount = activePlayers.length();

            logMessage("RESUME _ AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA : " + activePlayers.toString());
            JSONObject playerData;

            if (activePlayers.length() > 0) {
                playerActive2[firstPlayerIndex] = true;
                playerData = activePlayers.getJSONObject(0);
                bottomLeftUserName = playerData.getString("un");
                scoreText.setText(bottomLeftUserName);
                scoreText.setVisibility(View.VISIBLE);
                if (!isOnlineGame) {
                    gameEngine.setUsername(0, bottomLeftUserName);
                }
                avatarImage2.setBackgroundResource(playerBackgroundIds[0]);
                setUpPlayers(300, true);
                applyTokenPositions(gameEngine.getPlayerPosition(0), 0);
            }

            // In a two-player game the second player takes the red seat (index 2) rather than
            // blue. With three or four players the second player sits blue, the third red and the
            // fourth in the fourth seat.
            if (activePlayers.length() == 2) {
                playerActive2[redSeat] = true;

                playerData = activePlayers.getJSONObject(1);
                redPlayerName = playerData.getString("un");
                inviteTextThree.setText(redPlayerName);
                inviteTextThree.setVisibility(View.VISIBLE);
                avatarOverlay.setBackgroundResource(playerBackgroundIds[2]);
                if (!isOnlineGame) {
                    gameEngine.setUsername(2, redPlayerName);
                }
                setUpPlayers(100, true);
                applyTokenPositions(gameEngine.getPlayerPosition(2), 2);

            } else {
                if (activePlayers.length() > 1) {
                    playerActive2[blueSeat] = true;

                    playerData = activePlayers.getJSONObject(1);
                    bluePlayerName = playerData.getString("un");

                    blueNameText.setText(bluePlayerName);
                    blueNameText.setVisibility(View.VISIBLE);

                    blueAvatarFrame.setBackgroundResource(playerBackgroundIds[1]);
                    if (!isOnlineGame) {
                        gameEngine.setUsername(1, bluePlayerName);
                    }
                    setUpPlayers(400, true);
                    applyTokenPositions(gameEngine.getPlayerPosition(1), 1);
                }

                if (activePlayers.length() > 2) {
                    playerActive2[redSeat] = true;
                    playerData = activePlayers.getJSONObject(2);
                    redPlayerName = playerData.getString("un");
                    inviteTextThree.setText(redPlayerName);
                    inviteTextThree.setVisibility(View.VISIBLE);
                    avatarOverlay.setBackgroundResource(playerBackgroundIds[2]);
                    if (!isOnlineGame) {
                        gameEngine.setUsername(2, redPlayerName);
                    }
                    setUpPlayers(100, true);
                    applyTokenPositions(gameEngine.getPlayerPosition(2), 2);
                }

                if (activePlayers.length() > 3) {
                    playerActive2[fourthPlayerIndex] = true;
                    playerData = activePlayers.getJSONObject(3);
                    bottomRightUserName = playerData.getString("un");
                    statusText3.setText(bottomRightUserName);
                    statusText3.setVisibility(View.VISIBLE);
                    avatarLeftFrame.setBackgroundResource(playerBackgroundIds[3]);
                    if (!isOnlineGame) {
                        gameEngine.setUsername(3, bottomRightUserName);
                    }
                    setUpPlayers(200, true);
                    applyTokenPositions(gameEngine.getPlayerPosition(3), 3);

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each team's path is scanned so cells holding several pieces get them arranged together
        // after restore. Team 300 uses greenPath, 200 bluePath, 400 yellowPath and 100 redPath.
        if (playerActive2[firstPlayerIndex]) {
            firstPlayerRollCount = gameEngine.getSixCountFor(firstPlayerIndex);

            for (int i = 0; i < greenPath.size(); i++) {
                if (greenPath.get(i).getPlayers().size() > 0) {
                    arrangeKukriAtSamePlace(300, i, false);
                }
            }
        }

        if (playerActive2[fourthPlayerIndex]) {
            fourthPlayerRollCount = gameEngine.getSixCountFor(fourthPlayerIndex);

            for (int i = 0; i < bluePath.size(); i++) {
                if (bluePath.get(i).getPlayers().size() > 0) {
                    arrangeKukriAtSamePlace(200, i, false);
                }
            }
        }

        if (playerActive2[blueSeat]) {
            blueRemoved = gameEngine.getSixCountFor(blueSeat);

            for (int i = 0; i < yellowPath.size(); i++) {
                if (yellowPath.get(i).getPlayers().size() > 0) {
                    arrangeKukriAtSamePlace(400, i, false);
                }
            }
        }

        if (playerActive2[redSeat]) {
            redRollCount = gameEngine.getSixCountFor(redSeat);

            for (int i = 0; i < redPath.size(); i++) {
                if (redPath.get(i).getPlayers().size() > 0) {
                    arrangeKukriAtSamePlace(100, i, false);
                }
            }
        }

        reorderZOrder(0, -1);
        initOfflineHandler();

        // Finished seats are restored after the board is set up, so they are switched off in
        // playerActive2 before any turn is given. Place i + 1 matches the 1-based place shown when
        // they originally finished.
        if (gameEngine.getWinnerArray() != null) {
            try {
                moveLog = new JSONArray(gameEngine.getWinnerArray());
                for (int i = 0; i < moveLog.length(); i++) {
                    int team = moveLog.getJSONObject(i).getJSONObject("ui").getInt("team");
                    if (team == 300) {
                        playerActive2[firstPlayerIndex] = false;
                        animateFinishedSeat(i + 1, avatarSeatThree, false);
                    }
                    if (team == 400) {
                        playerActive2[blueSeat] = false;
                        animateFinishedSeat(i + 1, avatarFour, false);
                    }
                    if (team == 100) {
                        playerActive2[redSeat] = false;
                        animateFinishedSeat(i + 1, avatarA, false);
                    }
                    if (team == 200) {
                        playerActive2[fourthPlayerIndex] = false;
                        animateFinishedSeat(i + 1, avatarFive2, false);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        consecutiveSixes = gameEngine.getSixCount();
        // When the dice had already been rolled, one is taken off the saved six count because that
        // roll is replayed through onDiceRolled below.
        if (gameEngine.isDiceRolled() && consecutiveSixes > 0) {
            consecutiveSixes -= 1;
        }

        // Saved user turns 0, 1, 2 and 3 map to teams 300, 400, 100 and 200. A rolled turn is
        // replayed with its saved number and piece listeners; an unrolled turn just gets the dice
        // handed over.
        if (gameEngine.getUserTurn() == 0) {
            currentTurn = 300;
            lastPathId = 300;

            if (gameEngine.isDiceRolled()) {
                avatarBottomLeft.setBackgroundResource(R.drawable.dice_active_placeholder);

                // Outside four-player mode, the auto button is disabled and dimmed while a resumed
                // human roll is pending.
                if (!fourPlayerMode) {
                    autoCorrectButton.setOnClickListener(null);
                    autoTurnLayout.setAlpha(0.6f);
                }

                setCurrentTurn(gameEngine.getDiceNumber());
                onDiceRolled(300, getDiceNumber());
                setupPieceListeners(300);
            } else {
                updateDiceTurn(300, false, true);
            }
        } else if (gameEngine.getUserTurn() == 1) {
            currentTurn = 400;
            lastPathId = 400;

            if (gameEngine.isDiceRolled()) {
                avatarBottomLeftSmall.setBackgroundResource(R.drawable.dice_active_placeholder);

                setCurrentTurn(gameEngine.getDiceNumber());
                onDiceRolled(400, getDiceNumber());
                setupPieceListeners(400);
            } else {
                updateDiceTurn(400, false, true);
            }
        } else if (gameEngine.getUserTurn() == 2) {
            currentTurn = 100;
            lastPathId = 100;

            if (gameEngine.isDiceRolled()) {
                avatarTopRightSmall.setBackgroundResource(R.drawable.dice_active_placeholder1);

                setCurrentTurn(gameEngine.getDiceNumber());
                onDiceRolled(100, getDiceNumber());
                setupPieceListeners(100);
            } else {
                updateDiceTurn(100, false, true);
            }
        } else if (gameEngine.getUserTurn() == 3) {
            currentTurn = 200;
            lastPathId = 200;

            if (gameEngine.isDiceRolled()) {
                avatarOne.setBackgroundResource(R.drawable.dice_active_placeholder1);

                setCurrentTurn(gameEngine.getDiceNumber());
                onDiceRolled(200, getDiceNumber());
                setupPieceListeners(200);
            } else {
                updateDiceTurn(200, false, true);
            }
        }
    }

    /**
     * Adds an incoming chat message to chatMessages and shows it on the sender's seat. Any missing
     * field makes the org.json getters throw, so the whole message is dropped without being
     * stored.
     */
    private void handleChatMessage(String data) {
        try {
            JSONObject object = new JSONObject(data);
            int si = object.getJSONObject("data").getInt("si");
            String text = object.getJSONObject("data").getString("text");
            String fu = object.getJSONObject("data").getString("fu");
            String uid = object.getJSONObject("data").getString("uid");
            String link = object.getJSONObject("data").getString("pp");

            // Messages carrying "ts" are stored without sender id or picture, and are shown only
            // when their seat is the local user's own seat.
            if (object.getJSONObject("data").has("ts")) {
                SettingsItem item = new SettingsItem();
                item.setTitle(text);
                item.ignore(fu);
                chatMessages.add(item);
                if (si == gameState.connector.getRoomInfo().getSeatIndex((PreferenceManager.getUid()))) {
                    showPlayerMessage(si, text);
                }

            } else {
                SettingsItem item = new SettingsItem();
                item.setTitle(text);
                item.ignore(fu);
                item.setKey(uid);
                item.setSummary(link);
                chatMessages.add(item);

                // A notification is raised only while the app is in the foreground and
                // notifications are enabled. The message is shown on the seat either way.
                if (!isAppInBackground() && PreferenceManager.isNotificationEnabled()) {
                    showNotification("Message - " + fu + " : " + text);
                }

                showPlayerMessage(si, text);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
