package com.welritia.ludo;
import android.content.pm.PackageManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import game.GameResumeStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;

import dialogs.MessageDialog;

import org.json.JSONArray;

import ads.AdManager2;
import ads.AdsSession;

import model.SettingsItem;
import model.LevelState;
import model.PlayerPosition;

import utils.BaseActivity;
import utils.LoadingDialog;
import utils.Logger;
import utils.PreferenceManager;
import utils.SoundManager;
import view.squareprogressbar.SquareProgressBar;

public class PlayingScreenIsto extends BaseActivity implements View.OnClickListener{
    public static Handler mainHandler;
    public static Handler animationHandler;
    public static ArrayList<SettingsItem> settingsItems = new ArrayList<>();
    PowerManager.WakeLock wakeLock;
    private String redPlayerName;
    private String bottomLeftUserName;
    private String bluePlayerName;
    private boolean fourPlayerGame;
    private String bottomRightUserName;
    private ImageView bottomLeftRing;
    private MessageDialog diceHintPopup;
    private ImageView bottomHighlight;
    private ImageView centerImage;
    private ImageView fourthAvatar;
    private ImageView firstAvatar;
    private CountDownTimer countdownTimer;
    private ArrayList<PlayerPosition> positions;
    private TextView bottomNotifierText;
    private Timer turnTimer;
    private ImageView arrowOverlay;
    private int currentTurn;
    // Animations
    private Animation fromTopToBottomAnimation;
    private Animation hideAnimation2;
    private Timer gameTimer;
    private LinearLayout playWithFriendsLayout;
    private ImageView avatarVsHalo;
    private float screenScale;
    private TextView chatBadgeText;
    private TextView statusTextHint;
    private ImageView avatarImage2;
    private ImageView arrowImage;
    private ImageView blueAvatarFrame;
    private ImageView avatarOverlay;
    private TextView statusText2;
    private RelativeLayout boardLayout;
    private TextView statusText;
    private Button actionButton;
    private TextView blueNameText;
    private int seatIndex;
    GameResumeStore gameEngine;
    private TextView inviteTextThree;
    int countdownMillis;
    private TextView scoreText;
    private FrameLayout waitingOverlay;
    int lastRound;
    private TextView statusText3;
    private ImageView diamondPawnView;
    private SquareProgressBar turnProgressBar;
    private ImageView avatarSeatSeven;
    private ImageView bottomLeftTurnRing;
    private LoadingDialog gameController;
    private ImageView bottomIcon;
    FrameLayout.LayoutParams layoutParams;
    private LinearLayout bottomInfoBar;
    final boolean[] playerActive = new boolean[4];
    private final Button[] cellButtons = new Button[17];
    private final LevelState[] redTokens = new LevelState[4];
    private final LevelState[] yellowTokens = new LevelState[4];
    final boolean[] playerActive2 = new boolean[4];
    private final int[] playerBackgroundIds = {
            com.welritia.superstarludo.R.drawable.one_user_bg,
            com.welritia.superstarludo.R.drawable.two_user_bg,
            com.welritia.superstarludo.R.drawable.three_user_bg,
            com.welritia.superstarludo.R.drawable.four_user_bg
    };
    Handler uiHandler = new Handler();
    private int greenBaseY4 = 546;
    private int homeY1 = 104;
    private int homeX2 = 470;
    private int homeY2 = 180;
    private int homeX3 = 470;
    private int homeX4 = 546;
    private int blueBaseX2 = 104;
    private int blueBaseY2 = 72;
    private int blueBaseX3 = 180;
    private int blueBaseY3 = 72;
    private JSONArray activePlayers = new JSONArray();
    private boolean isOnlineGame = false;
    private int firstPlayerIndex = 0;
    private int fourthPlayerIndex = 0;
    private int redSeat = 0;
    private int blueSeat = 0;
    private Handler delayHandler2 = new Handler();
    private boolean isPaused = false;
    private int PAWN_SCALE_ANIMATION_DURATION_400 = 400;
    int playerCount = 0;
    private Handler delayHandler3 = new Handler();
    private Handler delayHandler = new Handler();
    boolean autoStartEnabled = true;
    private boolean countdownStopped = false;

    /**
     * This clears the hint-animation flags for the current mode first, so they do not carry into
     * the next game. It then stops timers and handlers so no delayed callback reaches this screen
     * after teardown. Static handlers are set to null because other code checks them for null
     * before posting.
     */
    private void releaseResources() {

        if (fourPlayerGame){
            PreferenceManager.setDiceHandAnimLocal1(false);
            PreferenceManager.setDiceHandAnimLocal2(false);
            PreferenceManager.setDiceHandAnimLocal3(false);
            PreferenceManager.setDiceHandAnimLocal4(false);
            PreferenceManager.setTokenHandAnimLocal1Show(false);
            PreferenceManager.setTokenHandAnimLocal2Show(false);
            PreferenceManager.setTokenHandAnimLocal3Show(false);
            PreferenceManager.setTokenHandAnimLocal4Show(false);
        }else {
            PreferenceManager.setTokenHandAnimShowComputer(false);
            PreferenceManager.setDiceHandAnim(false);
        }


        PreferenceManager.spareFlagC = false;
        PreferenceManager.spareFlagD = false;
        // Setting isPaused first keeps a countdown that finishes during teardown from playing the
        // start sound.
        isPaused = true;
        try {
            if (turnTimer != null) {
                turnTimer.cancel();
                turnTimer = null;
            }
            AdsSession.release();
            AdManager2.release();
        } catch (Exception e){
            e.printStackTrace();
        }

        // The animation handler is cleared only for online games. An offline game leaves it in
        // place.
        if (isOnlineGame && animationHandler != null) {
            animationHandler.removeCallbacksAndMessages(null);
            animationHandler = null;
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        if (delayHandler2 != null) {
            delayHandler2.removeCallbacksAndMessages(null);
            delayHandler2 = null;
        }
        // The static list is set to null, not cleared, so any later reader must expect null.
        settingsItems = null;
        try {
            if (gameController!=null){
                gameController.dismissAndRelease();
                gameController = null;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        try {
            if (diceHintPopup!=null){
                diceHintPopup.dismiss();
                diceHintPopup = null;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        try {
            if (delayHandler2!=null){
                delayHandler2.removeCallbacksAndMessages(null);
                delayHandler2 = null;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        try {

            if (delayHandler!=null){
                delayHandler.removeCallbacksAndMessages(null);
                delayHandler = null;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        if (uiHandler!=null){
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
    }

    private void showMessage(String message) {
        // A message that arrives while another is on screen is dropped, not queued, until the
        // 2.5-second hide runs.
        if (bottomNotifierText.getVisibility() != View.VISIBLE) {
            bottomNotifierText.setText(message);
            bottomNotifierText.setVisibility(View.VISIBLE);
            bottomNotifierText.startAnimation(fromTopToBottomAnimation);
            // The notification sound plays only when isAppInBackground() returns true.
            if (isAppInBackground()) {
                SoundManager.playNotificationSound();
            }

            // The hide is posted on whichever static handler still exists. If both are null, the
            // text stays visible, and later messages are ignored because of the visibility check
            // above.
            if (animationHandler != null) {
                animationHandler.postDelayed(() -> {
                    bottomNotifierText.setVisibility(View.INVISIBLE);
                    bottomNotifierText.startAnimation(hideAnimation2);
                }, 2500L);
            } else if (mainHandler != null) {
                mainHandler.postDelayed(() -> {
                    bottomNotifierText.setVisibility(View.INVISIBLE);
                    bottomNotifierText.startAnimation(hideAnimation2);
                }, 2500L);
            }
        }
    }

    /**
     * Any lookup failure, including a package that is not found, counts as not installed.
     */
    private boolean isPackageInstalled(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void releaseWakeLock() {
        try {
            // isHeld() is checked so a lock that was never acquired, or was already released, is
            // not released a second time.
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
                Logger.log("PlayingScreenIsto", "_WAKELOCK RELEASE WAKELOCK");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startLocalGame() {
        logMessage("OFFLINE Start Offline game called");
        firstAvatar.setVisibility(View.INVISIBLE);
        fourthAvatar.setVisibility(View.INVISIBLE);
        bottomHighlight.setVisibility(View.INVISIBLE);
        bottomLeftRing.setVisibility(View.INVISIBLE);
        avatarSeatSeven.setVisibility(View.INVISIBLE);
        diamondPawnView.setVisibility(View.INVISIBLE);
        bottomIcon.setVisibility(View.INVISIBLE);
        bottomLeftTurnRing.setVisibility(View.INVISIBLE);
        // Seats are rebuilt from the intent on every start: 0 is the first player, 1 is blueSeat,
        // 2 is redSeat and 3 is the fourth player.
        Arrays.fill(playerActive2, false);
        firstPlayerIndex = 0;
        fourthPlayerIndex = 3;
        redSeat = (2);
        blueSeat = (1);

        try {
            // Each entry of the "data" extra is read for its "un" name. A missing extra, bad JSON
            // or a missing key lands in the catch below. Seats filled before the failure stay
            // active, and the turn selection after the catch still runs.
            activePlayers = new JSONArray(getIntent().getStringExtra("data"));

            playerCount = activePlayers.length();

            if (activePlayers.length() > 0) {

                playerActive2[firstPlayerIndex] = (true);

                bottomLeftUserName = activePlayers.getJSONObject(0).getString("un");
                scoreText.setText(bottomLeftUserName);
                scoreText.setVisibility(View.VISIBLE);
                // Names are copied into the engine only for offline games. Online games leave the
                // engine's names untouched.
                if ( !isOnlineGame ) {
                    gameEngine.setUsername( 0, bottomLeftUserName );
                }
                avatarImage2.setBackgroundResource(playerBackgroundIds[0]);
                setUpPlayers(300, true);

            }

            // With exactly two players the second one takes the opposite seat
            if (activePlayers.length() == 2) {

                // Seat 2 is always passed turn code 100, whichever list entry fills it, so these
                // codes follow the seat and not the join order.
                playerActive2[redSeat] = (true);


                redPlayerName = activePlayers.getJSONObject(1).getString("un");
                inviteTextThree.setText(redPlayerName);
                inviteTextThree.setVisibility(View.VISIBLE);
                if ( !isOnlineGame ) {
                    gameEngine.setUsername( 2, redPlayerName );
                }
                avatarOverlay.setBackgroundResource(playerBackgroundIds[2]);

                setUpPlayers(100, true);

            } else {

                if (activePlayers.length() > 1) {

                    playerActive2[blueSeat] = (true);


                    bluePlayerName = activePlayers.getJSONObject(1).getString("un");
                    blueNameText.setText(bluePlayerName);
                    blueNameText.setVisibility(View.VISIBLE);
                    blueAvatarFrame.setBackgroundResource(playerBackgroundIds[1]);
                    if ( !isOnlineGame ) {
                        gameEngine.setUsername( 1, bluePlayerName );
                    }
                    setUpPlayers(400, true);

                }

                if (activePlayers.length() > 2) {

                    playerActive2[redSeat] = (true);



                    redPlayerName = activePlayers.getJSONObject(2).getString("un");

                    inviteTextThree.setText(redPlayerName);

                    inviteTextThree.setVisibility(View.VISIBLE);


                    avatarOverlay.setBackgroundResource(playerBackgroundIds[2]);
                    if ( !isOnlineGame ) {
                        gameEngine.setUsername( 2, redPlayerName );
                    }
                    setUpPlayers(100, true);
                }

                if (activePlayers.length() > 3) {

                    playerActive2[fourthPlayerIndex] = (true);



                    bottomRightUserName = activePlayers.getJSONObject(3).getString("un");
                    statusText3.setText(bottomRightUserName);
                    statusText3.setVisibility(View.VISIBLE);
                    arrowImage.setBackgroundResource(playerBackgroundIds[3]);
                    if ( !isOnlineGame ) {
                        gameEngine.setUsername( 3, bottomRightUserName );
                    }
                    setUpPlayers(200, true);
                }
            }
            logMessage( "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA : " + activePlayers.toString() );



        } catch (Exception e) {
            e.printStackTrace();
        }



        // The opening turn goes to the first active seat in the order seat 2, seat 0, seat 1, seat
        // 3. The value stored is that seat's turn code (100, 300, 400 or 200), not the seat index.
        // If no seat is active, currentTurn keeps its previous value.
        if (playerActive2[redSeat]) {
            currentTurn = 100;
        } else if (playerActive2[firstPlayerIndex]) {
            currentTurn = 300;
        } else if (playerActive2[blueSeat]) {
            currentTurn = 400;
        } else if (playerActive2[fourthPlayerIndex]) {
            currentTurn = 200;
        }


        // The offline handler must be created before message 1013 is sent. If creation leaves
        // mainHandler null, nothing is sent and the game does not advance from here.
        initOfflineHandler();
        if (mainHandler != null) {
            Message message = new Message();
            message.what = 1013;
            mainHandler.sendMessage(message);
        }


    }

    /**
     * Any running countdown is cancelled first, so only one timer drives lastRound and the
     * onFinish logic. Player actions stay disabled while it runs. For example, 5 seconds gives
     * countdownMillis = 5000, with ticks every 1000 ms.
     */
    private void startCountdown(int seconds, int start) {
        lastRound = seconds;
        countdownMillis = seconds*1000;
        logMessage("MSG Show Message Timer => 2 "+lastRound);
        setActionsEnabled(false);
        if (diceHintPopup!=null&&diceHintPopup.isShowing()){
            diceHintPopup.dismiss();
        }
        if (countdownTimer!=null){
            countdownTimer.cancel();
        }
        countdownTimer = new CountDownTimer(countdownMillis, 1000L) {
            @Override
            public void onFinish() {
                // The game only starts when at least two seats are active. With one or none, the
                // waiting text is shown instead and the overlay stays up.
                int countActivePlayers = 0;
                for (boolean active : playerActive2) {
                    if (active) {
                        countActivePlayers++;
                    }
                }
                if (countActivePlayers <= 1) {
                    // Show waiting message
                    statusText2.setText(com.welritia.superstarludo.R.string.waiting_for_players);
                    countdownStopped = false;
                } else {
                    statusText2.setVisibility(View.GONE);
                    waitingOverlay.setVisibility(View.GONE);
                    statusText2.setText("");

                    if (isAppInBackground() && !isPaused) {
                        SoundManager.playStartSound();
                        animateCenter(centerImage);
                    }
                }
                if (autoStartEnabled){
                    // A clone is passed so the callee cannot change the live seat flags.
                    updateSeatAlpha(playerActive2.clone());
                }
                if (countdownTimer!=null) {
                    countdownTimer.cancel();
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // CountDownTimer ticks can arrive slightly early, so integer division floors the
                // remaining time. For example, 4990 ms shows as 4, not 5. The final tick before
                // onFinish may also be skipped.
                lastRound = (int) (millisUntilFinished / 1000L);
                // Only a start value of -1 shows the spoken countdown. Other callers run the same
                // timer silently. Zero seconds is never shown.
                if (start == -1 && lastRound > 0) {
                    statusText2.setText(String.format("New Game begins in %d seconds", lastRound));
                }
            }
        };
        countdownTimer.start();
    }

    /**
     * A token can move only if it has started, has not finished, and lands within position 24 on a
     * cell that is not currently visible. For example, position 20 plus 4 steps checks
     * positions.get(24), while 20 plus 5 steps is rejected.
     */
    private boolean isMoveValid2(LevelState token, int steps, ArrayList<PlayerPosition> positions) {
        if (!token.hasStarted() || token.isFinished()) {
            return false;
        }

        int newPos = token.getPosition() + steps;
        if (newPos > 24) {
            return false;
        }

        PlayerPosition targetPos = positions.get(newPos);
        return !targetPos.isVisible();
    }
}
