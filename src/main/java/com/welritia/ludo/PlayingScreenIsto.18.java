package com.welritia.ludo;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;
import model.LevelState;
import utils.AppConfig;
import utils.SoundManager;
import utils.BaseActivity;

import view.CircularProgress;

public class PlayingScreenIsto extends BaseActivity implements View.OnClickListener {

    private boolean isOnlineGame = false,
            fourPlayerMode;

    private CircularProgress bottomRightUserProgress, bottomLeftUserProgress;
    private CircularProgress circularProgressTopRight, circularProgressTopLeft;

    private ImageView a1RollView;
    private String roomCode;
    private ImageView avatarTopRight, avatarTopLeft, avatarTopLeftSmall;

    private Timer turnTimer;
    private game.AppConfig gameConfig;
    private RelativeLayout topRightGroup;
    private TextView countdownTopLeft, countdownTopRight;
    AnimationDrawable diceAnimation2;
    private TextView countdownTopLeftSmall;
    FrameLayout.LayoutParams layoutParams;

    final boolean[] playerActive = new boolean[4];
    private final LevelState[] redTokens = new LevelState[4];
    final AppConfig appState = AppConfig.getInstance();
    private final boolean[] playerFinished = new boolean[4];

    private int firstPlayerIndex = 0;
    private int fourthPlayerIndex = 0;
    private int redSeat = 0, blueSeat = 0;

    private boolean isPaused = false,
            isDiceReady = false;

    private float turnDurationMs = 45000;
    private int secondsRemaining = 45;
    private int currentDiceCount = 0;

    // Remaining share of the turn, from 1.0 down to 0.0, and the amount taken off per tick
    private float progressValue, progressStep;

    private boolean diceRolled = false;

    /**
     * Starts a fresh turn countdown, cancelling any earlier timer first so two timers never drain
     * the same progress value. startSeconds is the time left on the clock, not the full turn
     * length.
     */
    private void startTurnTimer(int startSeconds) {
        if (turnTimer != null) {
            turnTimer.cancel();
            turnTimer = null;
        }

        if (isOnlineGame) {
            // Online turns take their length from the server limit minus two seconds; with an
            // sttLimit of 47 the turn lasts 45000 ms. Offline turns keep the 45000 ms default.
            turnDurationMs = (gameConfig.sttLimit - 2) * 1000;
        }
        bottomLeftUserProgress.setForegroundColor(Color.parseColor("#00FF00"));
        bottomRightUserProgress.setForegroundColor(Color.parseColor("#00FF00"));
        circularProgressTopLeft.setForegroundColor(Color.parseColor("#00FF00"));
        circularProgressTopRight.setForegroundColor(Color.parseColor("#00FF00"));

        // This is the share of the ring removed per 100 ms tick. For 45000 ms there are 450 ticks,
        // so each step is about 0.00222.
        progressStep = 1.0f / (turnDurationMs / 100);

        secondsRemaining = startSeconds;
        currentDiceCount = 0; // reset tick counter

        progressValue = 1.0f;
        // A resumed turn starts the ring partly drained. For example, 20 seconds left gives 200
        // ticks, which is about 0.444 of the ring. Only a start at the full online limit begins at
        // 1.0. Offline, sttLimit is still read, so gameConfig must be set.
        if (startSeconds != (gameConfig.sttLimit - 2)) {
            progressValue = progressStep * (startSeconds * 10);
        }

        turnTimer = new Timer();
        // Ticks start immediately and repeat every 100 ms on the Timer's own background thread, so
        // every view change below is posted through runOnUiThread.
        turnTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Runs every 100 ms
                progressValue -= progressStep;
                // When the ring reaches zero the timer cancels itself. The rest of this tick still
                // runs, so the last second can still reach zero and push a final ring update.
                if (progressValue <= 0) {
                    if (turnTimer != null) {
                        turnTimer.cancel();
                        turnTimer = null;
                    }
                }
                currentDiceCount += 1;   // count 100 ms ticks


                // Every tenth tick counts as one whole second. All per-second sounds and colour
                // changes happen only on these ticks.
                if (currentDiceCount >= 10) { // 10 ticks = 1 sec
                    currentDiceCount = 0;
                    secondsRemaining--;


                    // per-second logic
                    if (isOnlineGame) {
                        // In the last nine seconds online, the rings turn red and a warning sound
                        // plays. The sound plays only while the dice is ready and the game is not
                        // paused.
                        if (secondsRemaining < 10) {

                            if (isDiceReady) {
                                if (secondsRemaining == 0) {
                                    SoundManager.playTimeUpSound();
                                } else if (secondsRemaining > 0 && !isPaused) {
                                    SoundManager.playTurnTimerSound();
                                }
                            }
                            // flash red
                            runOnUiThread(() -> {
                                logMessage("User Turn Seconds ::: " + secondsRemaining + " " + playerActive[firstPlayerIndex]);
                                // When the clock hits zero and the first seat is still active, its
                                // token group is cleared.
                                if (secondsRemaining == 0) {
                                    if (playerActive[firstPlayerIndex]) {
                                        clearTokenGroup(300);
                                    }
                                }
                                bottomLeftUserProgress.setForegroundColor(Color.parseColor("#FF0000"));
                                bottomRightUserProgress.setForegroundColor(Color.parseColor("#FF0000"));
                                circularProgressTopLeft.setForegroundColor(Color.parseColor("#FF0000"));
                                circularProgressTopRight.setForegroundColor(Color.parseColor("#FF0000"));
                            });
                        } else {
                            // reset to green
                            runOnUiThread(() -> {

                                // The hand hint online is tied to the fixed 45-second default, not
                                // to sttLimit. It appears once, at 15 seconds left, and only if
                                // the dice has not been rolled.
                                if (secondsRemaining == 45 - 30) {// hint with the hand at 15 seconds left
                                    if (!diceRolled) {
                                        if (playerActive[firstPlayerIndex]) {
                                            showHandHorizontal((int) (getAbsoluteLeft(a1RollView) + a1RollView.getWidth() / 1.5f), getAbsoluteTop(a1RollView) - a1RollView.getHeight() / 2);
                                        }
                                    }
                                }

                                bottomLeftUserProgress.setForegroundColor(Color.parseColor("#00FF00"));
                                bottomRightUserProgress.setForegroundColor(Color.parseColor("#00FF00"));
                                circularProgressTopLeft.setForegroundColor(Color.parseColor("#00FF00"));
                                circularProgressTopRight.setForegroundColor(Color.parseColor("#00FF00"));
                            });
                        }
                    } else {
                        runOnUiThread(() -> {
                            // Offline, the hint appears at 30 seconds left. In four-player mode
                            // the seats are checked in a fixed order (first, fourth, blue, red),
                            // and the hand points at the first active one. Otherwise only the
                            // first seat is checked.
                            if (secondsRemaining == 45 - 15) {// hint with the hand at 30 seconds left
                                if (fourPlayerMode) {
                                    if (!diceRolled) {
                                        if (playerActive[firstPlayerIndex]) {
                                            showHandHorizontal((int) (getAbsoluteLeft(a1RollView) + a1RollView.getWidth() / 1.5f), getAbsoluteTop(a1RollView) - a1RollView.getHeight() / 2);
                                        } else if (playerActive[fourthPlayerIndex]) {
                                            showHandHorizontal((int) (getAbsoluteLeft(avatarTopRight) + avatarTopRight.getWidth() / 1.5f), getAbsoluteTop(avatarTopRight) - avatarTopRight.getHeight() / 2);
                                        } else if (playerActive[blueSeat]) {
                                            showHandHorizontal((int) (getAbsoluteLeft(avatarTopLeftSmall) + avatarTopLeftSmall.getWidth() / 1.5f), getAbsoluteTop(avatarTopLeftSmall) - avatarTopLeftSmall.getHeight() / 2);
                                        } else if (playerActive[redSeat]) {
                                            showHandHorizontal((int) (getAbsoluteLeft(avatarTopLeft) + avatarTopLeft.getWidth() / 1.5f), getAbsoluteTop(avatarTopLeft) - avatarTopLeft.getHeight() / 2);
                                        }
                                    }
                                } else {
                                    if (!diceRolled) {
                                        if (playerActive[firstPlayerIndex]) {
                                            showHandHorizontal((int) (getAbsoluteLeft(a1RollView) + a1RollView.getWidth() / 1.5f), getAbsoluteTop(a1RollView) - a1RollView.getHeight() / 2);
                                        }
                                    }
                                }
                            }
                        });
                    }
                }

                // The rings are redrawn on every tick, not only once per second, so they drain
                // smoothly.
                runOnUiThread(() -> {
                    bottomLeftUserProgress.setValue(progressValue);
                    bottomRightUserProgress.setValue(progressValue);
                    circularProgressTopLeft.setValue(progressValue);
                    circularProgressTopRight.setValue(progressValue);
                });
            }
        }, 0, 100); // run every 100 ms
    }

    // Scales a size from the 720 px design width to the screen width
    final int scaleToScreenWidth2(int size) {
        int base = 720;
        int scale = (appState.screenWidth * size) / base;
        return scale;
    }

}
