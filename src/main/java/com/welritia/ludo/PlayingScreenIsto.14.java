package com.welritia.ludo;

import android.animation.AnimatorSet;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.bumptech.glide.Glide;

import java.util.Arrays;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import config.ServerConfig;
import model.LevelState;
import utils.AppConfig;
import utils.ImageLoader;
import utils.BaseActivity;

import view.CircularProgress;
import view.MagicTextView;
import view.squareprogressbar.SquareProgressBar;

/**
 * Game screen for one table. It shows players as they join, resets the board between games, and
 * offers invites for seats nobody has taken. Seat indices come from firstPlayerIndex, redSeat,
 * fourthPlayerIndex and blueSeat. playerActive2 records which of those seats have joined.
 */
public class PlayingScreenIsto extends BaseActivity implements View.OnClickListener {

    private Button redPiece1;
    private Button redPiece2;
    private AnimatorSet moveAnimatorSet;
    private Button redPiece3;
    private MagicTextView chipsTextView;
    private Button redPiece4;
    private MagicTextView messageLeftView;
    private Button blueButton1;
    private MagicTextView bottomRightChatText;
    private Button blueButton2;
    private MagicTextView bottomLeftChatText;
    private ImageView boardImageTop;
    private Button blueButton3;
    private ProgressBar bottomRightProgress;
    private ImageView boardImageRight;
    private Button blueButton4;
    private ImageView chipIconBottomRight1;
    private ProgressBar bottomLeftProgress;
    private ImageView boardImageLeft;
    private Button greenPiece1;
    private ImageView chipIconBottomRight2;
    private ProgressBar progressBarFour;
    private ImageView boardImageBottom;
    private Button greenPiece2;
    private CircularProgress bottomRightUserProgress;
    private ImageView chipIconTopRight2;
    private ProgressBar progressBarOne;
    private Button greenPiece3;
    private CircularProgress bottomLeftUserProgress;
    private ImageView chipIconTopLeft2;
    private Button greenPiece4;
    private CircularProgress circularProgressTopRight;
    private ImageView turnIndicatorImage;
    ImageView giftImageSeatOne;
    private Button yellowPiece1;
    private CircularProgress circularProgressTopLeft;
    private ImageView centerImage;
    ImageView giftIconFour;
    private Button yellowPiece2;
    ImageView giftIconThree;
    private boolean canStart;
    private Button yellowPiece3;
    private ImageView kingDiceView;
    ImageView giftFourImage;
    private Button yellowPiece4;
    private ImageView avatarTopRight;
    private ImageView avatarTopLeft;
    private ImageView avatarTopLeftSmall;
    private Timer turnTimer;
    private ImageView avatarBottomLeftSmall;
    private TextView diamondsText;
    private ImageView avatarBottomLeft;
    private ImageView diceImage;
    private ImageView avatarTopRightSmall;
    private ImageView avatarLeftFrame;
    private ImageView avatarOne;
    private ImageView avatarTopLeftHalo;
    private ImageView avatarFour;
    private ImageView avatarA;
    private ImageView avatarSeatThree;
    private Timer turnTimer2;
    private ImageView avatarBottomLeftHalo;
    private ImageView avatarFive;
    ImageView diceImageTopLeft;
    private ImageView avatarBottomRightHalo;
    ImageView diceImageTopRight;
    TextView betAmountText;
    ImageView diceImageBottomLeft;
    private ImageView avatarImage2;
    private ServerConfig appConfig;
    ImageView diceImageBottomRight;
    private String pendingMessage;
    private ImageView arrowImage;
    private ImageView blueAvatarFrame;
    private ImageView avatarOverlay;
    private TextView statusText2;
    private RelativeLayout boardLayout3;
    private CheckBox soundCheckBox;
    private TextView chatBadgeText;
    private int yellowRollCount;
    private Button undoButton;
    private TextView blueNameText;
    private int blueRemoved;
    private TextView inviteTextThree;
    private int redRollCount;
    private TextView scoreText;
    private FrameLayout waitingOverlay;
    private int greenRollCount;
    private TextView statusText3;
    int consecutiveSixes;
    private ImageView avatarTopRightMain;
    FrameLayout.LayoutParams frameParams;
    private SquareProgressBar turnProgressBar;
    private ImageView avatarBottomLeftMain;
    private ImageView avatarSeatSeven;
    private AnimationDrawable diceAnimation;
    private ImageView bottomLeftTurnRing;
    private ImageView bottomIcon;
    AnimationDrawable diceAnimation2;
    private ImageView diamondPawnView;
    private TextView infoText;
    private RelativeLayout confirmPanel;
    FrameLayout.LayoutParams overlayParams;
    final boolean[] playerActive = new boolean[4];
    private final ImageLoader imageLoader = ImageLoader.getInstance();
    private final LevelState[] redTokens = new LevelState[4];
    private final LevelState[] blueTokens = new LevelState[4];
    private final LevelState[] yellowTokens = new LevelState[4];
    private final LevelState[] greenTokens = new LevelState[4];
    final AppConfig appState = AppConfig.getInstance();
    final boolean[] playerActive2 = new boolean[4];
    JSONArray moveLog = new JSONArray();
    int turnCounter = 0;
    Handler uiHandler = new Handler();
    private boolean isOnlineGame = false;
    private int firstPlayerIndex = 0;
    private int fourthPlayerIndex = 0;
    private int redSeat = 0;
    private int blueSeat = 0;
    private Handler delayHandler2 = new Handler();
    private boolean canUndo = false;
    boolean gameReset = false;
    int playerCount = 0;
    private float touchOffset = 0.0F;
    private JSONArray pendingMoves = new JSONArray();
    private int[] seatValues = new int[4];
    private long lastActionTime = 0L;
    private Handler delayHandler = new Handler();
    private Handler messageHandler = new Handler();
    boolean autoStartEnabled = true;
    private boolean countdownStopped = false;

    /**
     * Fills in the UI for a player who joined the table, based on the seat index in "si". A null
     * object does nothing. If none of the four seat fields matches the index, no seat UI is
     * touched, but the joined count below is still recomputed.
     */
    private void showJoinedPlayer(JSONObject userObj) {
        Animation scale = new ScaleAnimation(
                0f, 1f,
                0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        scale.setDuration(300);
        if (userObj != null) {
            // getInt and getString throw when a key is missing. So "si", "pp", "sp_gift" and "un"
            // must all be present, even if the gift path is empty. A throw here skips this
            // player's seat setup and the count check.
            try {
                int seatIndex = userObj.getInt("si");
                String picPath = userObj.getString("pp");
                String giftPath = userObj.getString("sp_gift");

                String username = userObj.getString("un");
                username = appState.firstWord(username);

                // Paths without "http" are treated as relative and get appConfig.s3Path in front.
                // Full URLs are used as they are.
                if (picPath != null && !picPath.contains("http")) {
                    picPath = appConfig.s3Path + picPath;
                }

                // Each seat branch uses a fixed setUpPlayers code: 300 for firstPlayerIndex, 100
                // for redSeat, 200 for fourthPlayerIndex and 400 for blueSeat. Keep these codes
                // matched with clearSeat in resetGame.
                if (seatIndex == firstPlayerIndex) {
                    // The seat is marked active before setUpPlayers runs, so anything reading
                    // playerActive2 during that call already sees the new player.
                    playerActive2[firstPlayerIndex] = true;
                    setUpPlayers(300, true);
                    {
                        giftImageSeatOne.setVisibility(View.VISIBLE);
                        // An empty gift path falls back to the default gift_profile drawable
                        // instead of loading just the s3Path prefix.
                        if (!TextUtils.isEmpty(giftPath)) {
                            Glide.with(getApplicationContext())
                                    .load(appConfig.s3Path + giftPath)
                                    .into(giftImageSeatOne);
                        } else {
                            giftImageSeatOne.setImageResource(com.welritia.superstarludo.R.drawable.gift_profile);
                        }
                    }

                    scoreText.setText(username);
                    scoreText.setVisibility(View.VISIBLE);
                    // The chip icon is hidden while the avatar loads; the progress bar made
                    // visible next is handed to the image loader.
                    chipIconBottomRight2.setVisibility(View.INVISIBLE);
                    bottomLeftProgress.setVisibility(View.VISIBLE);
                    imageLoader.loadImageWithProgress(this, picPath, avatarImage2, bottomLeftProgress);
                    loadPlayerAvatar(seatIndex, picPath, username);
                } else if (seatIndex == redSeat) {
                    giftIconThree.setVisibility(View.VISIBLE);
                    {
                        if (!TextUtils.isEmpty(giftPath)) {
                            Glide.with(getApplicationContext())
                                    .load(appConfig.s3Path + giftPath)
                                    .into(giftIconThree);
                        } else {
                            giftIconThree.setImageResource(com.welritia.superstarludo.R.drawable.gift_profile);
                        }
                    }
                    chipIconTopRight2.setVisibility(View.INVISIBLE);
                    playerActive2[redSeat] = true;
                    setUpPlayers(100, true);
                    inviteTextThree.setText(username);
                    inviteTextThree.setVisibility(View.VISIBLE);
                    progressBarFour.setVisibility(View.VISIBLE);

                    imageLoader.loadImageWithProgress(this, picPath, avatarOverlay, progressBarFour);
                    loadPlayerAvatar(seatIndex, picPath, username);

                } else if (seatIndex == fourthPlayerIndex) {
                    chipIconBottomRight1.setVisibility(View.INVISIBLE);
                    playerActive2[fourthPlayerIndex] = true;
                    setUpPlayers(200, true);
                    giftFourImage.setVisibility(View.VISIBLE);
                    {
                        if (!TextUtils.isEmpty(giftPath)) {
                            Glide.with(getApplicationContext())
                                    .load(appConfig.s3Path + giftPath)
                                    .into(giftFourImage);
                        } else {
                            giftFourImage.setImageResource(com.welritia.superstarludo.R.drawable.gift_profile);
                        }
                    }
                    statusText3.setText(username);
                    statusText3.setVisibility(View.VISIBLE);
                    bottomRightProgress.setVisibility(View.VISIBLE);
                    imageLoader.loadImageWithProgress(this, picPath, arrowImage, bottomRightProgress);

                    loadPlayerAvatar(seatIndex, picPath, username);

                } else if (seatIndex == blueSeat) {
                    chipIconTopLeft2.setVisibility(View.INVISIBLE);
                    playerActive2[blueSeat] = true;
                    giftIconFour.setVisibility(View.VISIBLE);
                    {
                        if (!TextUtils.isEmpty(giftPath)) {
                            Glide.with(getApplicationContext())
                                    .load(appConfig.s3Path + giftPath)
                                    .into(giftIconFour);
                        } else {
                            giftIconFour.setImageResource(com.welritia.superstarludo.R.drawable.gift_profile);
                        }
                    }
                    setUpPlayers(400, true);
                    blueNameText.setText(username);
                    blueNameText.setVisibility(View.VISIBLE);
                    progressBarOne.setVisibility(View.VISIBLE);

                    imageLoader.loadImageWithProgress(this, picPath, blueAvatarFrame, progressBarOne);

                    loadPlayerAvatar(seatIndex, picPath, username);
                }

                // The count includes every seat already in playerActive2, not only the one just
                // added. A repeated join for the same seat therefore does not raise the count.
                int joinedCount = 0;
                for (boolean f : playerActive2)
                    if (f) joinedCount++;
                Log.e("PlayingScreenIsto", "setDataForJoinTable: playerCount " + joinedCount);
                // The waiting overlay is dropped only when exactly playerCount seats are filled.
                // If playerCount is 0, any join of one or more players never matches.
                if (joinedCount == playerCount) {
                    statusText2.setVisibility(View.GONE);
                    waitingOverlay.setVisibility(View.GONE);
                }

                // The start-wait dialog is offered only with at least two players and a table that
                // is not yet full. For example, with playerCount 4 it appears at 2 or 3 joined
                // players, never at 4.
                if (autoStartEnabled && canStart && joinedCount > 1 && joinedCount < playerCount) {
                    showStartWaitDialog();
                }

            } catch (JSONException exxe) {
                exxe.printStackTrace();
            }
        }
    }

    /**
     * Converts a length from a 720-pixel-wide design to the real screen width. For example, with
     * screenWidth 1080, 100 becomes 150.
     */
    private float scaleToScreen(float designPx) {
        return (designPx * appState.screenWidth) / 720f;
    }

    private void setCurrentTurn(int i) {
        this.turnCounter = i;
    }

    /**
     * Returns the table to its pre-game state: it stops animations, timers and queued callbacks,
     * hides tokens and dice, clears touch and click listeners, and lays the seats out again.
     */
    private void resetGame() {
        if (boardImageRight.getAnimation() != null) {
            boardImageRight.clearAnimation();
        }
        if (boardImageTop.getAnimation() != null) {
            boardImageTop.clearAnimation();
        }
        if (boardImageLeft.getAnimation() != null) {
            boardImageLeft.clearAnimation();
        }
        if (boardImageBottom.getAnimation() != null) {
            boardImageBottom.clearAnimation();
        }
        // pendingMoves becomes null rather than empty, so any later use of it must handle null
        // until it is assigned again.
        pendingMoves = null;
        gameReset = true;
        // Queued handler callbacks are removed early so that a delayed callback cannot re-show
        // views that this method hides.
        messageHandler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
        bottomLeftChatText.setVisibility(View.GONE);
        messageLeftView.setVisibility(View.GONE);
        chipsTextView.setVisibility(View.GONE);
        bottomRightChatText.setVisibility(View.GONE);
        confirmPanel.setVisibility(View.GONE);
        diceImageTopLeft.setVisibility(View.INVISIBLE);
        diceImageTopRight.setVisibility(View.INVISIBLE);
        diceImageBottomLeft.setVisibility(View.INVISIBLE);
        diceImageBottomRight.setVisibility(View.INVISIBLE);

        // In online games the diamond label shows the first entry of rewardDiamonds, or "1" when
        // that array is null. If reading entry 0 fails, the label keeps its previous text.
        if (this.isOnlineGame) {
            if (appConfig.rewardDiamonds != null) {
                try {
                    diamondsText.setText("" + appConfig.rewardDiamonds.getInt(0));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                diamondsText.setText("1");
            }
        }

        avatarBottomLeftSmall.setBackgroundResource(com.welritia.superstarludo.R.drawable.dice_normal_bg);
        avatarTopRightSmall.setBackgroundResource(com.welritia.superstarludo.R.drawable.dice_normal_bg);
        avatarLeftFrame.setBackgroundResource(com.welritia.superstarludo.R.drawable.dice_normal_bg1);
        avatarBottomLeft.setBackgroundResource(com.welritia.superstarludo.R.drawable.dice_normal_bg1);
        kingDiceView.setBackgroundResource(com.welritia.superstarludo.R.drawable.king_dice);
        avatarTopRight.setBackgroundResource(com.welritia.superstarludo.R.drawable.circle_dice);
        avatarTopLeft.setBackgroundResource(com.welritia.superstarludo.R.drawable.heart_dice);
        avatarTopLeftSmall.setBackgroundResource(com.welritia.superstarludo.R.drawable.diamond_dice);
        logMessage(">>>>>>>>>>>>>>>>>>>>>>>>>> GAME IS RESETTING <<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
        greenRollCount = 0;
        redRollCount = 0;
        blueRemoved = 0;
        yellowRollCount = 0;
        if (avatarTopLeftHalo.getAnimation() != null) {
            avatarTopLeftHalo.clearAnimation();
        }
        avatarTopLeftHalo.setVisibility(View.INVISIBLE);
        if (avatarA.getAnimation() != null) {
            avatarA.clearAnimation();
        }
        avatarA.setVisibility(View.INVISIBLE);
        if (avatarBottomLeftHalo.getAnimation() != null) {
            avatarBottomLeftHalo.clearAnimation();
        }
        avatarBottomLeftHalo.setVisibility(View.INVISIBLE);
        if (avatarBottomRightHalo.getAnimation() != null) {
            avatarBottomRightHalo.clearAnimation();
        }
        avatarBottomRightHalo.setVisibility(View.INVISIBLE);

        if (this.delayHandler2 != null) {
            this.delayHandler2.removeCallbacksAndMessages(null);
        }
        consecutiveSixes = 0;
        // The timer is cancelled and then nulled, so the null checks elsewhere can tell whether a
        // turn timer is running.
        if (this.turnTimer2 != null) {
            this.turnTimer2.cancel();
            this.turnTimer2 = null;
        }
        if (turnIndicatorImage.getAnimation() != null) {
            turnIndicatorImage.clearAnimation();
        }
        turnIndicatorImage.setVisibility(View.INVISIBLE);
        if (diamondPawnView.getAnimation() != null) {
            diamondPawnView.clearAnimation();
        }
        diamondPawnView.setVisibility(View.INVISIBLE);

        turnProgressBar.setVisibility(View.INVISIBLE);
        canUndo = false;
        if (centerImage.getAnimation() != null) {
            centerImage.clearAnimation();
        }
        centerImage.setVisibility(View.INVISIBLE);
        // Listeners are removed so that taps on the undo button or dice views do nothing between
        // games.
        undoButton.setOnClickListener((View.OnClickListener) null);
        kingDiceView.setOnTouchListener(null);
        avatarTopRight.setOnTouchListener(null);
        avatarTopLeftSmall.setOnTouchListener(null);
        avatarTopLeft.setOnTouchListener(null);
        if (this.diceAnimation != null && this.diceAnimation.isRunning()) {
            this.diceAnimation.stop();
        }
        if (yellowPiece1.getAnimation() != null) {
            yellowPiece1.clearAnimation();
        }
        yellowPiece1.setBackgroundResource(com.welritia.superstarludo.R.drawable.one_token);
        if (yellowPiece2.getAnimation() != null) {
            yellowPiece2.clearAnimation();
        }
        yellowPiece2.setBackgroundResource(com.welritia.superstarludo.R.drawable.one_token);
        if (yellowPiece3.getAnimation() != null) {
            yellowPiece3.clearAnimation();
        }
        yellowPiece3.setBackgroundResource(com.welritia.superstarludo.R.drawable.one_token);
        if (yellowPiece4.getAnimation() != null) {
            yellowPiece4.clearAnimation();
        }
        yellowPiece4.setBackgroundResource(com.welritia.superstarludo.R.drawable.one_token);
        if (blueButton1.getAnimation() != null) {
            blueButton1.clearAnimation();
        }
        blueButton1.setBackgroundResource(com.welritia.superstarludo.R.drawable.two_token);
        if (blueButton2.getAnimation() != null) {
            blueButton2.clearAnimation();
        }
        blueButton2.setBackgroundResource(com.welritia.superstarludo.R.drawable.two_token);
        if (blueButton3.getAnimation() != null) {
            blueButton3.clearAnimation();
        }
        blueButton3.setBackgroundResource(com.welritia.superstarludo.R.drawable.two_token);
        if (blueButton4.getAnimation() != null) {
            blueButton4.clearAnimation();
        }
        blueButton4.setBackgroundResource(com.welritia.superstarludo.R.drawable.two_token);
        if (redPiece1.getAnimation() != null) {
            redPiece1.clearAnimation();
        }
        redPiece1.setBackgroundResource(com.welritia.superstarludo.R.drawable.three_token);
        if (redPiece2.getAnimation() != null) {
            redPiece2.clearAnimation();
        }
        redPiece2.setBackgroundResource(com.welritia.superstarludo.R.drawable.three_token);
        if (redPiece3.getAnimation() != null) {
            redPiece3.clearAnimation();
        }
        redPiece3.setBackgroundResource(com.welritia.superstarludo.R.drawable.three_token);
        if (redPiece4.getAnimation() != null) {
            redPiece4.clearAnimation();
        }
        redPiece4.setBackgroundResource(com.welritia.superstarludo.R.drawable.three_token);
        if (greenPiece1.getAnimation() != null) {
            greenPiece1.clearAnimation();
        }
        greenPiece1.setBackgroundResource(com.welritia.superstarludo.R.drawable.four_token);
        if (greenPiece2.getAnimation() != null) {
            greenPiece2.clearAnimation();
        }
        greenPiece2.setBackgroundResource(com.welritia.superstarludo.R.drawable.four_token);
        if (greenPiece3.getAnimation() != null) {
            greenPiece3.clearAnimation();
        }
        greenPiece3.setBackgroundResource(com.welritia.superstarludo.R.drawable.four_token);
        if (greenPiece4.getAnimation() != null) {
            greenPiece4.clearAnimation();
        }
        greenPiece4.setBackgroundResource(com.welritia.superstarludo.R.drawable.four_token);
        betAmountText.setText("0");
        yellowPiece1.setVisibility(View.INVISIBLE);
        yellowPiece2.setVisibility(View.INVISIBLE);
        yellowPiece3.setVisibility(View.INVISIBLE);
        yellowPiece4.setVisibility(View.INVISIBLE);
        blueButton1.setVisibility(View.INVISIBLE);
        blueButton2.setVisibility(View.INVISIBLE);
        blueButton3.setVisibility(View.INVISIBLE);
        blueButton4.setVisibility(View.INVISIBLE);
        redPiece1.setVisibility(View.INVISIBLE);
        redPiece2.setVisibility(View.INVISIBLE);
        redPiece3.setVisibility(View.INVISIBLE);
        redPiece4.setVisibility(View.INVISIBLE);
        greenPiece1.setVisibility(View.INVISIBLE);
        greenPiece2.setVisibility(View.INVISIBLE);
        greenPiece3.setVisibility(View.INVISIBLE);
        greenPiece4.setVisibility(View.INVISIBLE);
        if (avatarOne.getAnimation() != null) {
            avatarOne.clearAnimation();
        }
        avatarOne.setVisibility(View.INVISIBLE);
        if (avatarFour.getAnimation() != null) {
            avatarFour.clearAnimation();
        }
        avatarFour.setVisibility(View.INVISIBLE);
        if (avatarSeatThree.getAnimation() != null) {
            avatarSeatThree.clearAnimation();
        }
        avatarSeatThree.setVisibility(View.INVISIBLE);
        if (avatarFive.getAnimation() != null) {
            avatarFive.clearAnimation();
        }
        avatarFive.setVisibility(View.INVISIBLE);
        if (avatarSeatSeven.getAnimation() != null) {
            avatarSeatSeven.clearAnimation();
        }
        avatarSeatSeven.setVisibility(View.INVISIBLE);
        if (bottomLeftTurnRing.getAnimation() != null) {
            bottomLeftTurnRing.clearAnimation();
        }
        bottomLeftTurnRing.setVisibility(View.INVISIBLE);
        if (avatarSeatSix.getAnimation() != null) {
            avatarSeatSix.clearAnimation();
        }
        avatarSeatSix.setVisibility(View.INVISIBLE);
        if (bottomIcon.getAnimation() != null) {
            bottomIcon.clearAnimation();
        }
        bottomIcon.setVisibility(View.INVISIBLE);
        moveLog = new JSONArray();

        if (this.turnTimer != null) {
            this.turnTimer.cancel();
            this.turnTimer = null;
        }

        // Marks every player as inactive in playerActive. playerActive2, the joined-seat flags, is
        // left unchanged.
        Arrays.fill(playerActive, false);
        if (this.diceAnimation2 != null && this.diceAnimation2.isRunning()) {
            this.diceAnimation2.stop();
        }

        if (circularProgressTopLeft.getAnimation() != null) {
            circularProgressTopLeft.clearAnimation();
        }
        if (circularProgressTopRight.getAnimation() != null) {
            circularProgressTopRight.clearAnimation();
        }
        if (bottomRightUserProgress.getAnimation() != null) {
            bottomRightUserProgress.clearAnimation();
        }
        if (bottomLeftUserProgress.getAnimation() != null) {
            bottomLeftUserProgress.clearAnimation();
        }
        bottomRightUserProgress.setVisibility(View.INVISIBLE);
        bottomLeftUserProgress.setVisibility(View.INVISIBLE);
        circularProgressTopRight.setVisibility(View.INVISIBLE);
        circularProgressTopLeft.setVisibility(View.INVISIBLE);
        yellowPiece1.setBackgroundResource(com.welritia.superstarludo.R.drawable.one_token);
        yellowPiece2.setBackgroundResource(com.welritia.superstarludo.R.drawable.one_token);
        yellowPiece3.setBackgroundResource(com.welritia.superstarludo.R.drawable.one_token);
        yellowPiece4.setBackgroundResource(com.welritia.superstarludo.R.drawable.one_token);
        if (kingDiceView.getAnimation() != null) {
            kingDiceView.clearAnimation();
        }
        kingDiceView.setOnClickListener(null);
        if (avatarTopRight.getAnimation() != null) {
            avatarTopRight.clearAnimation();
        }
        avatarTopRight.setOnClickListener(null);
        if (avatarTopLeft.getAnimation() != null) {
            avatarTopLeft.clearAnimation();
        }
        avatarTopLeft.setOnClickListener(null);
        if (avatarTopLeftSmall.getAnimation() != null) {
            avatarTopLeftSmall.clearAnimation();
        }
        avatarTopLeftSmall.setOnClickListener(null);
        resetBoardState();
        // All four avatar views are set to the same size, 100 design pixels scaled by
        // scaleToScreenWidth2, before the layout and seat setup below.
        int avatarSize = scaleToScreenWidth2(100);
        FrameLayout.LayoutParams av1 = (FrameLayout.LayoutParams) avatarOverlay.getLayoutParams();
        av1.height = avatarSize;
        av1.width = avatarSize;

        FrameLayout.LayoutParams av2 = (FrameLayout.LayoutParams) blueAvatarFrame.getLayoutParams();
        av2.height = avatarSize;
        av2.width = avatarSize;

        FrameLayout.LayoutParams av3 = (FrameLayout.LayoutParams) arrowImage.getLayoutParams();
        av3.height = avatarSize;
        av3.width = avatarSize;

        FrameLayout.LayoutParams av4 = (FrameLayout.LayoutParams) avatarImage2.getLayoutParams();
        av4.height = avatarSize;
        av4.width = avatarSize;

        // The order matters: buttons are laid out first, then each seat is set up, and only after
        // that is each seat cleared. Clearing works on views that setUpPlayers has just
        // configured.
        layoutButtons();
        setUpPlayers(300, true);
        setUpPlayers(100, true);
        setUpPlayers(200, true);
        setUpPlayers(400, true);
        clearSeat(300);
        clearSeat(400);
        clearSeat(100);
        clearSeat(200);

        // tokens that have not left home are stacked, so raise them above the board
        if (redTokens[0] != null
                && redTokens[1] != null
                && redTokens[2] != null
                && redTokens[3] != null) {
            logMessage("bringToFront three ::: ");
            if (!redTokens[0].hasStarted()) {
                redPiece1.bringToFront();
            }
            if (!redTokens[3].hasStarted()) {
                redPiece4.bringToFront();
            }
            if (!redTokens[1].hasStarted()) {
                redPiece2.bringToFront();
            }
            if (!redTokens[2].hasStarted()) {
                redPiece3.bringToFront();
            }

        }
        if (yellowTokens[0] != null
                && yellowTokens[1] != null
                && yellowTokens[2] != null
                && yellowTokens[3] != null) {
            logMessage("bringToFront one ::: ");
            if (!yellowTokens[0].hasStarted()) {
                yellowPiece1.bringToFront();
            }
            if (!yellowTokens[3].hasStarted()) {
                yellowPiece4.bringToFront();
            }
            if (!yellowTokens[1].hasStarted()) {
                yellowPiece2.bringToFront();
            }
            if (!yellowTokens[2].hasStarted()) {
                yellowPiece3.bringToFront();
            }
        }
        if (blueTokens[0] != null
                && blueTokens[1] != null
                && blueTokens[2] != null
                && blueTokens[3] != null) {
            logMessage("bringToFront two ::: ");
            if (!blueTokens[0].hasStarted()) {
                blueButton1.bringToFront();
            }
            if (!blueTokens[3].hasStarted()) {
                blueButton4.bringToFront();
            }
            if (!blueTokens[1].hasStarted()) {
                blueButton2.bringToFront();
            }
            if (!blueTokens[2].hasStarted()) {
                blueButton3.bringToFront();
            }
        }
        if (greenTokens[0] != null
                && greenTokens[1] != null
                && greenTokens[2] != null
                && greenTokens[3] != null) {
            logMessage("bringToFront four ::: ");
            if (!greenTokens[0].hasStarted()) {
                greenPiece1.bringToFront();
            }
            if (!greenTokens[3].hasStarted()) {
                greenPiece4.bringToFront();
            }
            if (!greenTokens[1].hasStarted()) {
                greenPiece2.bringToFront();
            }
            if (!greenTokens[2].hasStarted()) {
                greenPiece3.bringToFront();
            }
        }
        pendingMessage = null;
        countdownStopped = false;
    }

    // maps a token number (1-16) to the seat that owns it, -1 when out of range
    private int getSeatForPosition(int pos) {
        if (pos >= 1 && pos <= 4) return redSeat;

        if (pos >= 5 && pos <= 8) return fourthPlayerIndex;

        if (pos >= 9 && pos <= 12) return firstPlayerIndex;

        if (pos >= 13 && pos <= 16) return blueSeat;

        return -1;
    }

    /**
     * Every seat whose flag in playerActive2 is false gets an "Invite" label and a clickable
     * avatar. Seats that are already taken are left unchanged.
     */
    private void showInviteButtons() {
        if (!playerActive2[fourthPlayerIndex]) {
            // The chip icon is set to GONE only if it is currently visible. An INVISIBLE icon
            // stays INVISIBLE.
            if (chipIconBottomRight1.getVisibility() == View.VISIBLE) {
                chipIconBottomRight1.setVisibility(View.GONE);
            }
            statusText3.setText("Invite");
            statusText3.setVisibility(View.VISIBLE);
            arrowImage.setClickable(true);
        }
        if (!playerActive2[blueSeat]) {
            if (chipIconTopLeft2.getVisibility() == View.VISIBLE) {
                chipIconTopLeft2.setVisibility(View.GONE);
            }
            blueNameText.setText("Invite");
            blueNameText.setVisibility(View.VISIBLE);
            blueAvatarFrame.setClickable(true);
        }
        if (!playerActive2[redSeat]) {
            if (chipIconTopRight2.getVisibility() == View.VISIBLE) {
                chipIconTopRight2.setVisibility(View.GONE);
            }
            inviteTextThree.setText("Invite");
            inviteTextThree.setVisibility(View.VISIBLE);
            avatarOverlay.setClickable(true);
        }
    }

}
