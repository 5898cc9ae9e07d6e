package com.welritia.ludo;

import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welritia.superstarludo.R;

import game.AppConfig;
import game.GameResumeStore;
import java.util.Arrays;

import dialogs.MessageDialog;

import org.json.JSONArray;
import model.LevelState;

import utils.PreferenceManager;
import utils.SoundManager;
import utils.BaseActivity;

import view.CircularProgress;

/**
 * Game screen that switches the dice turn among up to four seats, identified by codes 100, 200,
 * 300 and 400.
 */
public class PlayingScreenIsto extends BaseActivity implements View.OnClickListener {
    private Button blueButton1;
    private Button blueButton2;
    private Button blueButton3;
    private Button blueButton4;
    private Button diamondPiece1;
    private Button diamondPiece2;
    private Button diamondPiece3;
    private boolean fourPlayerMode;
    private Button diamondPiece4;
    private Button circlePiece1;
    private Button circlePiece2;
    private CircularProgress bottomRightUserProgress;
    private Button circlePiece3;
    private CircularProgress bottomLeftUserProgress;
    private MessageDialog diceHintPopup;
    private Button circlePiece4;
    private CircularProgress circularProgressTopRight;
    private Button kingPiece1;
    private CircularProgress circularProgressTopLeft;
    private Button kingPiece2;
    private Button kingPiece3;
    private ImageView kingDiceView;
    private String roomCode;
    private Button kingPiece4;
    private ImageView avatarTopRight;
    private Animation profileScaleAnimation;
    private ImageView avatarTopLeft;
    private ImageView avatarTopLeftSmall;
    private ImageView healLabel;
    private Animation diceScaleAnimation;
    private ImageView avatarBottomLeftSmall;
    private ImageView avatarBottomLeft;
    private ImageView avatarTopRightSmall;
    private int currentTurn;
    private ImageView avatarLeftFrame;
    private ImageView avatarTopLeftHalo;
    private LinearLayout autoTurnLayout;
    private ImageView avatarA;
    private Button autoTurnButton;
    private ImageView avatarBottomLeftHalo;
    private ImageView avatarBottomRightHalo;
    private ImageView avatarImage2;
    private AppConfig gameConfig;
    private ImageView arrowImage;
    private int currentScreenDimension;
    private ImageView blueAvatarFrame;
    private ImageView avatarOverlay;
    private RelativeLayout boardLayout3;
    private int kingRollCount;
    private TextView statusText3;
    private int diamondRollCount;
    GameResumeStore gameEngine;
    private int heartRollCount;
    private TextView blueNameText;
    private int circleRollCount;
    private TextView scoreText;
    private ImageView diamondPawnView;
    private ImageView avatarSeatSeven;
    private ImageView bottomLeftTurnRing;
    private ImageView bottomIcon;
    AnimationDrawable diceAnimation2;
    FrameLayout.LayoutParams layoutParams;
    private ObjectAnimator turnAnimator;
    final boolean[] playerActive = new boolean[4];
    private final LevelState[] redTokens = new LevelState[4];
    private boolean isOnlineGame = false;
    private boolean isAutoMoveOn = false;
    private int firstPlayerIndex = 0;
    private int blueSeat = 0;
    private int redSeat = 0;
    private int fourthPlayerIndex = 0;
    private Handler delayHandler2 = new Handler();
    private boolean isPaused = false;
    private int pendingTurnTimeout = -1;
    private boolean canRoll = true;
    private boolean allowAutoRoll = true;
    private boolean diceRolled = false;
    private JSONArray pendingMoves = new JSONArray();
    private Handler delayHandler3 = new Handler();

    /**
     * Resets every seat's dice and turn indicators, then lights up and enables only the seat
     * given. The seat argument is expected to be 100, 200, 300 or 400. Any other value leaves
     * every indicator hidden and every dice unclickable. The turn timer still starts when
     * callStartTurnTimer is true.
     */
    public void updateDiceTurn(int seat, boolean isReconnect, boolean callStartTurnTimer) {
        setActionsEnabled(true);
        this.currentTurn = seat;
        // Drops any moves left over from the previous turn so they cannot be applied to this one.
        this.pendingMoves = null;
        this.diceRolled = false;

        this.avatarBottomLeftSmall.setBackgroundResource(R.drawable.dice_normal_bg);
        this.avatarTopRightSmall.setBackgroundResource(R.drawable.dice_normal_bg);
        this.avatarLeftFrame.setBackgroundResource(R.drawable.dice_normal_bg1);
        this.avatarBottomLeft.setBackgroundResource(R.drawable.dice_normal_bg1);

        if (this.avatarTopLeftHalo.getAnimation() != null) {
            this.avatarTopLeftHalo.clearAnimation();
        }
        this.avatarTopLeftHalo.setVisibility(View.INVISIBLE);

        if (this.avatarA.getAnimation() != null) {
            this.avatarA.clearAnimation();
        }
        this.avatarA.setVisibility(View.INVISIBLE);

        if (this.avatarBottomLeftHalo.getAnimation() != null) {
            this.avatarBottomLeftHalo.clearAnimation();
        }
        this.avatarBottomLeftHalo.setVisibility(View.INVISIBLE);

        if (this.avatarBottomRightHalo.getAnimation() != null) {
            this.avatarBottomRightHalo.clearAnimation();
        }
        this.avatarBottomRightHalo.setVisibility(View.INVISIBLE);
        this.canRoll = true;

        if (!this.isOnlineGame) {
            this.gameEngine.setDiceRolled(false, 0);
        }

        // Offline, a reconnect advances to the seat after the one passed in. This happens after
        // the turn field and the engine's dice flag were already set from the original seat.
        if (!this.isOnlineGame && isReconnect) {
            seat = nextSeat(seat);
        }
        logMessage("XXXOffline 2 :" + seat + " " + isReconnect);

        if (this.bottomLeftTurnRing.getAnimation() != null) {
            this.bottomLeftTurnRing.clearAnimation();
        }
        this.bottomLeftTurnRing.setVisibility(View.INVISIBLE);

        if (this.bottomIcon.getAnimation() != null) {
            this.bottomIcon.clearAnimation();
        }
        this.bottomIcon.setVisibility(View.INVISIBLE);

        if (this.diamondPawnView.getAnimation() != null) {
            this.diamondPawnView.clearAnimation();
        }
        this.diamondPawnView.setVisibility(View.INVISIBLE);

        if (this.avatarSeatSeven.getAnimation() != null) {
            this.avatarSeatSeven.clearAnimation();
        }

        this.avatarSeatSeven.setVisibility(View.INVISIBLE);

        // Clears every active flag so that, after the branch below, exactly one of the four player
        // indexes is marked active.
        Arrays.fill(this.playerActive, false);

        if (this.circularProgressTopLeft.getAnimation() != null) {
            this.circularProgressTopLeft.clearAnimation();
        }
        if (this.circularProgressTopRight.getAnimation() != null) {
            this.circularProgressTopRight.clearAnimation();
        }
        if (this.bottomRightUserProgress.getAnimation() != null) {
            this.bottomRightUserProgress.clearAnimation();
        }
        if (this.bottomLeftUserProgress.getAnimation() != null) {
            this.bottomLeftUserProgress.clearAnimation();
        }

        this.circularProgressTopRight.setVisibility(View.INVISIBLE);
        this.circularProgressTopLeft.setVisibility(View.INVISIBLE);
        this.bottomRightUserProgress.setVisibility(View.INVISIBLE);
        this.bottomLeftUserProgress.setVisibility(View.INVISIBLE);
        this.avatarImage2.clearAnimation();
        this.arrowImage.clearAnimation();
        this.blueAvatarFrame.clearAnimation();
        this.avatarOverlay.clearAnimation();

        // Grows the view to 120% around its centre in 300 ms, where type 1 means the pivot is
        // relative to the view itself. The animation is built but never started in this method.
        ScaleAnimation diceRollScaleAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, 1, 0.5f, 1, 0.5f);
        diceRollScaleAnimation.setDuration(300);
        diceRollScaleAnimation.setFillAfter(true);

        // Sizes the avatar overlays and the circular timers from the screen width each turn. The
        // progress rings, at 120 units, are larger than the avatars at 100 so that they encircle
        // them.
        int avatarSize = scaleToScreenWidth2(100);
        FrameLayout.LayoutParams overlayLayoutParams = (FrameLayout.LayoutParams) this.avatarOverlay.getLayoutParams();
        overlayLayoutParams.height = avatarSize;
        overlayLayoutParams.width = avatarSize;

        FrameLayout.LayoutParams blueFrameLayoutParams = (FrameLayout.LayoutParams) this.blueAvatarFrame.getLayoutParams();
        blueFrameLayoutParams.height = avatarSize;
        blueFrameLayoutParams.width = avatarSize;

        FrameLayout.LayoutParams arrowLayoutParams = (FrameLayout.LayoutParams) this.arrowImage.getLayoutParams();
        arrowLayoutParams.height = avatarSize;
        arrowLayoutParams.width = avatarSize;

        FrameLayout.LayoutParams avatarLayoutParams = (FrameLayout.LayoutParams) this.avatarImage2.getLayoutParams();
        avatarLayoutParams.height = avatarSize;
        avatarLayoutParams.width = avatarSize;

        int circularSize = scaleToScreenWidth2(120);

        FrameLayout.LayoutParams leftProgressLayoutParams = (FrameLayout.LayoutParams) this.bottomLeftUserProgress.getLayoutParams();
        leftProgressLayoutParams.height = circularSize;
        leftProgressLayoutParams.width = circularSize;

        FrameLayout.LayoutParams rightProgressLayoutParams = (FrameLayout.LayoutParams) this.bottomRightUserProgress.getLayoutParams();
        rightProgressLayoutParams.width = circularSize;
        rightProgressLayoutParams.height = circularSize;

        FrameLayout.LayoutParams topLeftLayoutParams = (FrameLayout.LayoutParams) this.circularProgressTopLeft.getLayoutParams();
        topLeftLayoutParams.height = circularSize;
        topLeftLayoutParams.width = circularSize;

        FrameLayout.LayoutParams topRightLayoutParams = (FrameLayout.LayoutParams) this.circularProgressTopRight.getLayoutParams();
        topRightLayoutParams.height = circularSize;
        topRightLayoutParams.width = circularSize;

        // Detaches all four dice click listeners first. Only the branch for the current seat
        // reattaches one, so no other seat can roll out of turn.
        this.kingDiceView.setOnClickListener(null);
        this.avatarTopRight.setOnClickListener(null);
        this.avatarTopLeftSmall.setOnClickListener(null);
        this.avatarTopLeft.setOnClickListener(null);

        if (!this.fourPlayerMode) {
            this.kingDiceView.setOnTouchListener(this.actionButtonTouchListener);
        }

        setupAutoCorrectButton();

        autoTurnLayout.setAlpha(1);

        // The auto play tooltip is shown once, only in two-player mode and only when the turn goes
        // to someone other than seat 300. Its preference flag is cleared before showing, so it
        // never appears again.
        if (seat != 300 && !fourPlayerMode && PreferenceManager.shouldShowAutoTooltip()) {
            PreferenceManager.setShowAutoTooltip(false);
            showAutoTooltip();
        }

        // Every seat except the current one gets its idle dice face back. The current seat keeps
        // whatever face it already shows.
        if (seat != 300) {
            this.kingDiceView.setBackgroundResource(R.drawable.king_dice);
        }
        if (seat != 200) {
            this.avatarTopRight.setBackgroundResource(R.drawable.circle_dice);
        }
        if (seat != 100) {
            this.avatarTopLeft.setBackgroundResource(R.drawable.heart_dice);
        }
        if (seat != 400) {
            this.avatarTopLeftSmall.setBackgroundResource(R.drawable.diamond_dice);
        }

        if (seat == 100) {

            if (this.fourPlayerMode && isAppInBackground() && !isPaused) {
                SoundManager.playUserTurnSound();
            }

            this.avatarTopRightSmall.setBackgroundResource(R.drawable.dice_active_placeholder1);
            // Increments this seat's turn counter. Offline, the engine receives the new value for
            // the seat's player index, so the first turn sends 1.
            int turnCount = 1 + this.heartRollCount;
            this.heartRollCount = turnCount;
            if (!isOnlineGame) {
                this.gameEngine.setSixCountFor(this.redSeat, turnCount);
            }
            // Each seat's hand hint shows at most once. The flag is cleared only when the hint
            // actually shows, which is in four-player mode for this seat. The hand is placed two
            // thirds across the dice, at x = left + width / 1.5, and half a dice height above its
            // top.
            if (PreferenceManager.shouldShowHeartDiceHint()) {
                if (this.fourPlayerMode) {
                    PreferenceManager.setShowHeartDiceHint(false);
                    int absoluteLeft = (int) (((float) getAbsoluteLeft(this.avatarTopLeft)) + (((float) this.avatarTopLeft.getWidth()) / 1.5f));
                    showHandHorizontal(absoluteLeft, getAbsoluteTop(this.avatarTopLeft) - (this.avatarTopLeft.getHeight() / 2));
                }
            }

            // Online, the visible countdown ring marks the turn. Offline, the engine is told whose
            // turn it is and the avatar pulses instead. The engine's turn index differs from the
            // seat order: seat 100 maps to 2, 200 to 3, 300 to 0 and 400 to 1.
            if (isOnlineGame) {
                this.circularProgressTopRight.setVisibility(View.VISIBLE);
            } else {
                this.gameEngine.setUserTurn(2);

            }

            if (!this.isOnlineGame) {
                this.avatarSeatSeven.startAnimation(this.profileScaleAnimation);
            }
            this.playerActive[this.redSeat] = true;

            // In four-player mode this seat is controlled locally, so its dice becomes clickable
            // and its four pieces are enabled.
            if(fourPlayerMode) {
                this.avatarA.setVisibility(View.VISIBLE);
                this.avatarA.startAnimation(this.diceScaleAnimation);
                avatarTopLeft.setOnClickListener(this);

                blueButton1.setEnabled(true);
                blueButton2.setEnabled(true);
                blueButton3.setEnabled(true);
                blueButton4.setEnabled(true);
            }

            // With auto move on, the dice rolls by itself after 2 seconds. The posted roll is not
            // cancelled here if the turn changes first.
            if (this.isAutoMoveOn) {
                Handler handler2 = this.delayHandler2;
                if (handler2 != null) {
                    handler2.postDelayed(() -> PlayingScreenIsto.this.rollDice(100), 2000);
                }
            }

        } else if (seat == 200) {

            if (this.fourPlayerMode && isAppInBackground() && !isPaused) {
                SoundManager.playUserTurnSound();
            }

            this.avatarBottomLeftSmall.setBackgroundResource(R.drawable.dice_active_placeholder1);
            int turnCount = 1 + this.circleRollCount;
            this.circleRollCount = turnCount;
            if (!isOnlineGame) {
                this.gameEngine.setSixCountFor(this.blueSeat, turnCount);
            }
            if (PreferenceManager.shouldShowCircleDiceHint()) {
                if (this.fourPlayerMode) {
                    PreferenceManager.setShowCircleDiceHint(false);
                    int absoluteLeft2 = (int) (((float) getAbsoluteLeft(this.avatarTopRight)) + (((float) this.avatarTopRight.getWidth()) / 1.5f));
                    showHandHorizontal(absoluteLeft2, getAbsoluteTop(this.avatarTopRight) - (this.avatarTopRight.getHeight() / 2));
                }
            }

            if (isOnlineGame) {
                this.bottomRightUserProgress.setVisibility(View.VISIBLE);
            } else {
                this.gameEngine.setUserTurn(3);

            }

            if (!this.isOnlineGame) {
                this.bottomIcon.startAnimation(this.profileScaleAnimation);
            }
            this.playerActive[this.blueSeat] = true;

            if(fourPlayerMode) {
                this.avatarBottomRightHalo.setVisibility(View.VISIBLE);
                this.avatarBottomRightHalo.startAnimation(this.diceScaleAnimation);
                avatarTopRight.setOnClickListener(this);

                circlePiece1.setEnabled(true);
                circlePiece2.setEnabled(true);
                circlePiece3.setEnabled(true);
                circlePiece4.setEnabled(true);
            }

            if (this.isAutoMoveOn) {
                Handler handler22 = this.delayHandler2;
                if (handler22 != null) {
                    handler22.postDelayed(() -> PlayingScreenIsto.this.rollDice(200), 2000);
                }
            }

        } else if (seat == 300) {

            this.avatarTopLeftHalo.setVisibility(View.VISIBLE);
            this.avatarTopLeftHalo.startAnimation(this.diceScaleAnimation);

            this.avatarBottomLeft.setBackgroundResource(R.drawable.dice_active_placeholder);

            int turnCount = 1 + this.kingRollCount;
            this.kingRollCount = turnCount;
            if (!isOnlineGame) {
                this.gameEngine.setSixCountFor(this.firstPlayerIndex, turnCount);
            }
            if (PreferenceManager.shouldShowKingDiceHint()) {
                if (!this.fourPlayerMode) {
                    PreferenceManager.setShowKingDiceHint(false);
                    int absoluteLeft3 = (int) (((float) getAbsoluteLeft(this.kingDiceView)) + (((float) this.kingDiceView.getWidth()) / 1.5f));
                    showHandHorizontal(absoluteLeft3, getAbsoluteTop(this.kingDiceView) - (this.kingDiceView.getHeight() / 2));
                }
            }


            // The four-player hand hint for this seat uses its own preference flag, separate from
            // the two-player one above.
            if (PreferenceManager.shouldShowKingDiceHintFourPlayer() && fourPlayerMode) {
                PreferenceManager.setShowKingDiceHintFourPlayer(false);
                int absoluteLeft3 = (int) (((float) getAbsoluteLeft(this.kingDiceView)) + (((float) this.kingDiceView.getWidth()) / 1.5f));
                showHandHorizontal(absoluteLeft3, getAbsoluteTop(this.kingDiceView) - (this.kingDiceView.getHeight() / 2));
            }


            // The auto turn control is disabled and dimmed while this seat is up, so auto play
            // cannot be toggled in the middle of the turn.
            this.canRoll = true;

            autoTurnButton.setOnClickListener(null);
            autoTurnLayout.setAlpha(0.6f);

            // The touch listener was attached earlier in two-player mode. It is removed again here
            // unless auto play is enabled.
            if (!PreferenceManager.isAutoPlayEnabled()) {
                this.kingDiceView.setOnTouchListener(null);
            }

            if (this.isOnlineGame) {
                this.bottomLeftUserProgress.setVisibility(View.VISIBLE);
            } else {
                this.gameEngine.setUserTurn(0);

            }

            if (!this.isOnlineGame) {
                this.bottomLeftTurnRing.startAnimation(this.profileScaleAnimation);
            }

            // While the app is paused, no sound, notification or vibration is produced. A sound
            // plays when isAppInBackground() is true; otherwise a notification is shown. Vibration
            // lasts 300 ms and only happens in two-player mode.
            if (!isPaused) {
                if (isAppInBackground()) {
                    if (!isPaused) {
                        SoundManager.playUserTurnSound();
                    }
                } else {
                    showNotification("Take your turn.");
                }
                if (PreferenceManager.isVibrationEnabled() && !fourPlayerMode) {
                    ((Vibrator) getSystemService("vibrator")).vibrate(300);
                }
            }
            this.playerActive[this.firstPlayerIndex] = true;
            this.kingDiceView.setOnClickListener(this);
            kingPiece1.setEnabled(true);
            kingPiece2.setEnabled(true);
            kingPiece3.setEnabled(true);
            kingPiece4.setEnabled(true);

            // With auto play on, the single player's dice rolls by itself after a short delay.
            if (!(!PreferenceManager.isAutoPlayEnabled() || fourPlayerMode || !this.allowAutoRoll)) {
                // The click listener that was just attached is removed again, so a manual tap
                // cannot race the automatic roll. The roll waits 2 seconds online and 1 second
                // offline.
                this.kingDiceView.setOnClickListener(null);
                if (this.isOnlineGame) {
                    Handler handler3 = this.delayHandler2;
                    if (handler3 != null) {
                        handler3.postDelayed(() -> {
                            rollDice(300);
                        }, 2000);
                    }
                } else {
                    Handler handler4 = this.delayHandler2;
                    if (handler4 != null) {
                        handler4.postDelayed(() -> {
                            rollDice(300);
                        }, 1000);
                    }
                }
            }

        } else if (seat == 400) {

            if (this.fourPlayerMode && isAppInBackground() && !isPaused) {
                SoundManager.playUserTurnSound();
            }

            this.avatarLeftFrame.setBackgroundResource(R.drawable.dice_active_placeholder);
            int turnCount = 1 + this.diamondRollCount;
            this.diamondRollCount = turnCount;
            if (!isOnlineGame) {
                this.gameEngine.setSixCountFor(this.fourthPlayerIndex, turnCount);
            }
            if (PreferenceManager.shouldShowDiamondDiceHint()) {
                if (this.fourPlayerMode) {
                    PreferenceManager.setShowDiamondDiceHint(false);
                    int absoluteLeft = (int) (((float) getAbsoluteLeft(this.avatarTopLeftSmall)) + (((float) this.avatarTopLeftSmall.getWidth()) / 1.5f));
                    showHandHorizontal(absoluteLeft, getAbsoluteTop(this.avatarTopLeftSmall) - (this.avatarTopLeftSmall.getHeight() / 2));
                }
            }

            if (isOnlineGame) {
                this.circularProgressTopLeft.setVisibility(View.VISIBLE);
            } else {
                this.gameEngine.setUserTurn(1);

            }

            if (!this.isOnlineGame) {
                this.diamondPawnView.startAnimation(this.profileScaleAnimation);
            }
            this.playerActive[this.fourthPlayerIndex] = true;
            if(fourPlayerMode) {
                diamondPiece1.setEnabled(true);
                diamondPiece2.setEnabled(true);
                diamondPiece3.setEnabled(true);
                diamondPiece4.setEnabled(true);

                avatarTopLeftSmall.setOnClickListener(this);
                avatarBottomLeftHalo.setVisibility(View.VISIBLE);
                avatarBottomLeftHalo.startAnimation(this.diceScaleAnimation);
            }

            if (this.isAutoMoveOn) {
                Handler handler6 = this.delayHandler2;
                if (handler6 != null) {
                    handler6.postDelayed(() -> PlayingScreenIsto.this.rollDice(400), 2000);
                }
            }

        }

        // Online, a timeout saved from a reconnect is used once and then reset to the -1 sentinel.
        // Otherwise the configured limit minus 2 is used, so a limit of 30 gives 28. Offline, the
        // timer is always 45.
        if (callStartTurnTimer) {
            logMessage("RECONNNECT TIMERRRRRRRRRRRRR ::: " + pendingTurnTimeout + " " + gameConfig.sttLimit + " " + isOnlineGame);
            if (isOnlineGame) {
                if (pendingTurnTimeout != -1) {
                    startTurnTimer(pendingTurnTimeout);
                    pendingTurnTimeout = -1;
                } else {
                    startTurnTimer(gameConfig.sttLimit - 2);
                }
            } else {
                startTurnTimer(45);
            }
        }
    }


    // Maps a seat number from 1 to 16 to its slot 0..3 within its group of four.
    private int toPlayerSlot(int seat) {
        if (seat >= 1 && seat <= 4) {
            if (seat == 1) return 0;
            if (seat == 2) return 1;
            if (seat == 3) return 2;
            if (seat == 4) return 3;
        } else if (seat >= 5 && seat <= 8) {
            if (seat == 5) return 0;
            if (seat == 6) return 1;
            if (seat == 7) return 2;
            if (seat == 8) return 3;
        } else if (seat >= 9 && seat <= 12) {
            if (seat == 9) return 0;
            if (seat == 10) return 1;
            if (seat == 11) return 2;
            if (seat == 12) return 3;
        } else if (seat >= 13 && seat <= 16) {
            if (seat == 13) return 0;
            if (seat == 14) return 1;
            if (seat == 15) return 2;
            if (seat == 16) return 3;
        }
        return 0;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_playingscreen_isto;
    }

    /**
     * Left empty so that the back key does nothing on this screen and cannot leave a game in
     * progress.
     */
    @Override
    public void onBackPressed() {

    }
}
