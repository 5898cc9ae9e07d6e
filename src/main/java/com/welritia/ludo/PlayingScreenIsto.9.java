package com.welritia.ludo;

import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterViewFlipper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welritia.superstarludo.R;
import dialogs.MessageDialog;
import game.GameResumeStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import model.LevelState;
import model.PlayerPosition;
import utils.AppConfig;
import utils.BaseActivity;
import utils.LoadingDialog;
import utils.SoundManager;

public class PlayingScreenIsto extends BaseActivity implements View.OnClickListener {

    public static Handler mainHandler;
    public static Handler animationHandler;
    FrameLayout.LayoutParams layoutParams;
    ImageView giftIconOne, giftIconFour, giftIconThree, giftFourImage;
    TextView betAmountText;
    private RelativeLayout bottomLayout, boardLayout3, boardLayout4;
    private Button redButton1, redButton2, redButton3, redButton4;
    private Button blueButton1, blueButton2, blueButton3, blueButton4;
    private Button greenButton1, greenButton2, greenButton3, greenButton4;
    private final LevelState[] redTokens = new LevelState[4];
    private final LevelState[] blueTokens = new LevelState[4];
    private final LevelState[] greenTokens = new LevelState[4];
    private ArrayList<PlayerPosition> redPath, bluePath, greenPath;
    final AppConfig gameState = AppConfig.getInstance();
    final boolean[] playerActive2 = new boolean[4];
    boolean gameReset = false;
    int playerCount = 0, activePlayerCount = 0;
    private LinearLayout bottomChipsRow, topChipsRow, actionPanel;
    private FrameLayout chipsOverlay, waitingOverlay;
    private ImageView avatarBottomRightHalo, avatarImage2, blueAvatarFrame,
            avatarOverlay, arrowImage;
    private TextView chatBadgeText, bottomLeftProfileBar, statusText2, statusText3;
    private LoadingDialog loadingDialog;
    private GameResumeStore resumeStore;
    private int firstPlayerIndex = 0, fourthPlayerIndex = 0, redSeat = 0, blueSeat = 0;
    private boolean isPaused = false, isDiceReady = false;
    private TextView scoreText, chatLabel;
    private AdapterViewFlipper bannerFlipper;
    private int animationDuration = 400;
    private ImageView[] chipIcons = new ImageView[5];
    private int kukriTimeout = -1;
    private MessageDialog diceHintPopup;
    private boolean diceRolled = false;

    private CheckBox soundCheckBox;

    private Handler delayHandler3 = new Handler();

    boolean autoStartEnabled = true;
    private CountDownTimer countdownTimer;
    private boolean countdownStopped = false;

    /**
     * Clearing the bitmap first drops any loaded avatar image before the invite icon is set back.
     * The countdown is cancelled here so it cannot act on the cleared seats.
     */
    private void resetTurnViews() {
        avatarImage2.setImageBitmap(null);
        avatarImage2.setImageResource(R.drawable.invite_icon);
        arrowImage.setImageBitmap(null);
        arrowImage.setImageResource(R.drawable.invite_icon);
        avatarOverlay.setImageBitmap(null);
        avatarOverlay.setImageResource(R.drawable.invite_icon);
        blueAvatarFrame.setImageBitmap(null);
        blueAvatarFrame.setImageResource(R.drawable.invite_icon);
        giftIconOne.setVisibility(View.INVISIBLE);
        giftIconFour.setVisibility(View.INVISIBLE);
        giftIconThree.setVisibility(View.INVISIBLE);
        giftFourImage.setVisibility(View.INVISIBLE);
        if (countdownTimer != null) countdownTimer.cancel();
        waitingOverlay.setVisibility(View.GONE);
        statusText2.setVisibility(View.INVISIBLE);
        statusText2.setText("");
    }

    /**
     * Picks which button the robot taps for a team: 100 is red, 200 green and 400 blue, and any
     * other value returns null. Checks run in a fixed priority (canMove, then hasPieceBehind, then
     * isMoveValid, then the fallback), and within each check piece 1 wins over piece 4, so
     * reordering the branches changes how the robot plays.
     */
    private Button findRobotChipButton(int dice) {
        int position1, position2, position3, position4;
        ArrayList<PlayerPosition> playerPositionArrayList;
        LevelState levelState[] = new LevelState[4];
        Button piece1, piece2, piece3, piece4;

        logMessage("_ROBOT LOGIC : =============================== TEAM " + dice + " =============================");
        position1 = position2 = position3 = position4 = -1;
        piece1 = piece2 = piece3 = piece4 = null;
        playerPositionArrayList = null;
        // ids of the team's four pieces and the buttons that move them
        if (dice == 100) {
            playerPositionArrayList = redPath;
            levelState = redTokens;
            position1 = 1;
            position2 = 2;
            position3 = 3;
            position4 = 4;
            piece1 = redButton1;
            piece2 = redButton2;
            piece3 = redButton3;
            piece4 = redButton4;
        } else if (dice == 400) {
            playerPositionArrayList = bluePath;
            levelState = blueTokens;
            position1 = 13;
            position2 = 14;
            position3 = 15;
            position4 = 16;
            piece1 = blueButton1;
            piece2 = blueButton2;
            piece3 = blueButton3;
            piece4 = blueButton4;
        } else if (dice == 200) {
            playerPositionArrayList = greenPath;
            levelState = greenTokens;
            position1 = 5;
            position2 = 6;
            position3 = 7;
            position4 = 8;
            piece1 = greenButton1;
            piece2 = greenButton2;
            piece3 = greenButton3;
            piece4 = greenButton4;
        }
        logMessage("_ROBOT LOGIC : diceNumber ::: " + getDiceNumber());
        // Only a known team code sets the path, so an unknown code skips all checks and falls
        // through to return null.
        if (playerPositionArrayList != null) {
            logMessage("_ROBOT LOGIC : CHECK canKillOther ::: ");
            // First priority uses canMove(state, dice, team), the three-argument form, not the
            // LevelState.canMove(dice) used for the movable list below.
            if (canMove(levelState[0], getDiceNumber(), dice)) {
                return piece1;
            } else if (canMove(levelState[1], getDiceNumber(), dice)) {
                return piece2;
            } else if (canMove(levelState[2], getDiceNumber(), dice)) {
                return piece3;
            } else if (canMove(levelState[3], getDiceNumber(), dice)) {
                return piece4;
            } else {
                logMessage("_ROBOT LOGIC : CHECK isInDangerZone ::: ");
                if (hasPieceBehind(levelState[0], dice, playerPositionArrayList)) {//isInDangerZone
                    return piece1;
                } else if (hasPieceBehind(levelState[1], dice, playerPositionArrayList)) {//isInDangerZone
                    return piece2;
                } else if (hasPieceBehind(levelState[2], dice, playerPositionArrayList)) {//isInDangerZone
                    return piece3;
                } else if (hasPieceBehind(levelState[3], dice, playerPositionArrayList)) {//isInDangerZone
                    return piece4;
                } else {
                    logMessage("_ROBOT LOGIC : CHECK canGoToSafePosition ::: ");
                    if (isMoveValid(levelState[0], getDiceNumber(), playerPositionArrayList)) {
                        return piece1;
                    } else if (isMoveValid(levelState[1], getDiceNumber(), playerPositionArrayList)) {
                        return piece2;
                    } else if (isMoveValid(levelState[2], getDiceNumber(), playerPositionArrayList)) {
                        return piece3;
                    } else if (isMoveValid(levelState[3], getDiceNumber(), playerPositionArrayList)) {
                        return piece4;
                    } else {
                        logMessage("_ROBOT LOGIC : CHECK isInDangerZoneWithForwardPosition ::: ");
                        // Pieces that isInDangerZone flags for this team; the fallback steps avoid
                        // them where they can.
                        ArrayList<LevelState> kukrisComeInDanger = new ArrayList<>();
                        if (isInDangerZone(levelState[0], playerPositionArrayList, dice)) {
                            kukrisComeInDanger.add(levelState[0]);
                        }
                        if (isInDangerZone(levelState[1], playerPositionArrayList, dice)) {
                            kukrisComeInDanger.add(levelState[1]);
                        }
                        if (isInDangerZone(levelState[2], playerPositionArrayList, dice)) {
                            kukrisComeInDanger.add(levelState[2]);
                        }
                        if (isInDangerZone(levelState[3], playerPositionArrayList, dice)) {
                            kukrisComeInDanger.add(levelState[3]);
                        }
                        // Only pieces whose own canMove accepts the current dice value can be
                        // chosen from here on, so an empty list leaves selectKukri null and the
                        // method returns null.
                        ArrayList<LevelState> movableKukri = new ArrayList<>();
                        if (levelState[0].canMove(getDiceNumber())) {
                            movableKukri.add(levelState[0]);
                        }
                        if (levelState[1].canMove(getDiceNumber())) {
                            movableKukri.add(levelState[1]);
                        }
                        if (levelState[2].canMove(getDiceNumber())) {
                            movableKukri.add(levelState[2]);
                        }
                        if (levelState[3].canMove(getDiceNumber())) {
                            movableKukri.add(levelState[3]);
                        }
                        LevelState selectKukri = null;
                        logMessage("_ROBOT LOGIC : CHECK kukriComeInDanger Array ::: " + kukrisComeInDanger.toString());
                        // The first movable piece, in piece order, that is not flagged and passes
                        // canFollowKukri is taken before any position-based choice.
                        for (int i = 0; i < movableKukri.size(); i++) {
                            if (!kukrisComeInDanger.contains(movableKukri.get(i))) {
                                if (canFollowKukri(movableKukri.get(i), dice, playerPositionArrayList)) {
                                    logMessage("_ROBOT LOGIC : FOLLOW OTHER KUKRI CONDITION ::: " + movableKukri.get(i).toString() + " " + dice);
                                    selectKukri = movableKukri.get(i);
                                    break;
                                }
                            }
                        }
                        if (selectKukri == null) {//forward position
                            // On a six this forward-most pick is skipped, so the last step can
                            // choose a piece that has not started yet.
                            if (getDiceNumber() != 6) {
                                int max = 0;
                                for (int i = 0; i < movableKukri.size(); i++) {
                                    if (!kukrisComeInDanger.contains(movableKukri.get(i))) {
                                        // Uses >= so among equal positions the later piece wins;
                                        // max starting at 0 means a movable piece at position 0 is
                                        // still eligible.
                                        if (movableKukri.get(i).getPosition() >= max) {
                                            max = movableKukri.get(i).getPosition();
                                            selectKukri = movableKukri.get(i);
                                        }
                                    }
                                }
                            }
                        }
                        // Last resort: a movable piece that has not started wins at once.
                        // Otherwise, with at most one flagged piece, the highest position wins.
                        // With two or more flagged pieces, max starts at 60 and the lowest
                        // position wins. For example, positions 12 and 40 with two flagged pieces
                        // pick 12.
                        if (selectKukri == null) {
                            int max = 0;
                            if (kukrisComeInDanger.size() > 1) {
                                max = 60;
                            }
                            for (int i = 0; i < movableKukri.size(); i++) {
                                if (!movableKukri.get(i).hasStarted()) {
                                    selectKukri = movableKukri.get(i);
                                    break;
                                } else if (movableKukri.get(i).getPosition() >= max && kukrisComeInDanger.size() <= 1) {
                                    max = movableKukri.get(i).getPosition();
                                    selectKukri = movableKukri.get(i);
                                    logMessage("_ROBOT LOGIC : CHECK movableKukri getIsMoved 1 ::: " + movableKukri.get(i).hasStarted() + " " + selectKukri.toString());
                                } else if (movableKukri.get(i).getPosition() <= max && kukrisComeInDanger.size() > 1) {
                                    max = movableKukri.get(i).getPosition();
                                    selectKukri = movableKukri.get(i);
                                    logMessage("_ROBOT LOGIC : CHECK movableKukri getIsMoved 2 ::: " + movableKukri.get(i).hasStarted() + " " + selectKukri.toString());
                                }
                            }
                        }
                        // If no getLives() value matches the four ids, the method returns null
                        // even though a piece was selected.
                        if (selectKukri != null) {
                            if (selectKukri.getLives() == position1) {
                                return piece1;
                            } else if (selectKukri.getLives() == position2) {
                                return piece2;
                            } else if (selectKukri.getLives() == position3) {
                                return piece3;
                            } else if (selectKukri.getLives() == position4) {
                                return piece4;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Boot-value animation in two stages. Eight chips per active seat fly from the avatars to a
     * random spot around chipIcons[2] in 500 ms. After 700 ms they either fly on to ivChipsIcon or
     * are hidden and the bet text is reset.
     */
    private void animateCollectedChips() {
        // Actions stay disabled for the whole animation, and the dice hint is closed so it cannot
        // sit above the chips.
        setActionsEnabled(false);
        if (diceHintPopup != null && diceHintPopup.isShowing()) {
            diceHintPopup.dismiss();
        }
        if (!countdownStopped) {
            countdownStopped = true;
        }

        int activePlayers = 0;
        for (boolean active : playerActive2) {
            if (active) {
                activePlayers++;
            }
        }
        if (!gameState.isPaused && !gameReset) {
            SoundManager.playBootValueSound();
            logMessage("Collect Boot Vlue Animation " + Arrays.toString(playerActive2));
            Random random = new Random();
            // Sized for eight chips per active seat. Each seat block below fills the next eight
            // slots, and chipsTotal is the next free index.
            ImageView[] ImageView = new ImageView[activePlayers * 8];
            TranslateAnimation[] translateAnimation;
            int[] xArray = new int[activePlayers * 8];
            int[] yArray = new int[activePlayers * 8];

            // eight chips fly from each active player's avatar to the pot
            int chipsTotal = 0;
            // Seat blocks run in the order first, blue, red, fourth. This fixes the chip indices
            // and the 40 ms stagger order in the second stage.
            if (playerActive2[firstPlayerIndex]) {
                int xStart = getAbsoluteLeft(avatarImage2) + avatarImage2.getWidth() / 2,
                        yStart = getAbsoluteTop(avatarImage2) + avatarImage2.getHeight() / 2;
                translateAnimation = new TranslateAnimation[8];
                int xEnd = getAbsoluteLeft(chipIcons[2]),
                        yEnd = getAbsoluteTop(chipIcons[2]);
                for (int i = 0; i < 8; i++) {
                    ImageView[chipsTotal] = new ImageView(this);
                    ImageView[chipsTotal].setBackgroundResource(R.drawable.ic_chips);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            scaleToScreenWidth2(30), scaleToScreenWidth(30));
                    params.leftMargin = xStart;
                    params.topMargin = yStart;
                    chipsOverlay.addView(ImageView[chipsTotal], params);
                    // Chips are added hidden and shown only just before their animation starts, so
                    // they never flash at the avatar unanimated.
                    ImageView[chipsTotal].setVisibility(View.GONE);
                    // nextInt(161) - 80 gives an offset from -80 to 80 before scaling. A draw of 0
                    // lands 80 units left of the pot corner, and 160 lands 80 units right. xArray
                    // and yArray keep the landing point for the second stage.
                    xArray[chipsTotal] = scaleToScreenWidth2(random.nextInt(161) - 80) + xEnd;
                    yArray[chipsTotal] = scaleToScreenWidth(random.nextInt(161) - 80) + yEnd;
                    // The start is the avatar centre, and the deltas are taken from it because the
                    // chip's layout margins stay at the avatar.
                    translateAnimation[i] = new TranslateAnimation(0, xArray[chipsTotal] - xStart, 0, yArray[chipsTotal] - yStart);
                    translateAnimation[i].setDuration(500);
                    // Fill-after keeps each chip drawn at its landing point until the second stage
                    // replaces the animation.
                    translateAnimation[i].setFillAfter(true);
                    chipsTotal++;
                }

                int p = 0;
                // Starts only the eight chips just created for this seat. p indexes this seat's
                // local animation array.
                for (int i = chipsTotal - 8; i < chipsTotal; i++) {
                    ImageView[i].setVisibility(View.VISIBLE);
                    ImageView[i].startAnimation(translateAnimation[p]);
                    translateAnimation[p].setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    p++;
                }
            }
            if (playerActive2[blueSeat]) {
                int xStart = getAbsoluteLeft(blueAvatarFrame) + blueAvatarFrame.getWidth() / 2,
                        yStart = getAbsoluteTop(blueAvatarFrame) + blueAvatarFrame.getHeight() / 2;
                translateAnimation = new TranslateAnimation[8];
                int xEnd = getAbsoluteLeft(chipIcons[2]),
                        yEnd = getAbsoluteTop(chipIcons[2]);
                for (int i = 0; i < 8; i++) {
                    ImageView[chipsTotal] = new ImageView(this);
                    ImageView[chipsTotal].setBackgroundResource(R.drawable.ic_chips);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            scaleToScreenWidth2(30), scaleToScreenWidth(30));
                    params.leftMargin = xStart;
                    params.topMargin = yStart;
                    chipsOverlay.addView(ImageView[chipsTotal], params);
                    ImageView[chipsTotal].setVisibility(View.GONE);
                    xArray[chipsTotal] = scaleToScreenWidth2(random.nextInt(161) - 80) + xEnd;
                    yArray[chipsTotal] = scaleToScreenWidth(random.nextInt(161) - 80) + yEnd;
                    translateAnimation[i] = new TranslateAnimation(0, xArray[chipsTotal] - xStart, 0, yArray[chipsTotal] - yStart);
                    translateAnimation[i].setDuration(500);
                    translateAnimation[i].setFillAfter(true);
                    chipsTotal++;
                }

                int p = 0;
                for (int i = chipsTotal - 8; i < chipsTotal; i++) {
                    ImageView[i].setVisibility(View.VISIBLE);
                    ImageView[i].startAnimation(translateAnimation[p]);
                    translateAnimation[p].setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    p++;
                }
            }
            if (playerActive2[redSeat]) {
                int xStart = getAbsoluteLeft(avatarOverlay) + avatarOverlay.getWidth() / 2,
                        yStart = getAbsoluteTop(avatarOverlay) + avatarOverlay.getHeight() / 2;
                translateAnimation = new TranslateAnimation[8];
                int xEnd = getAbsoluteLeft(chipIcons[2]),
                        yEnd = getAbsoluteTop(chipIcons[2]);
                for (int i = 0; i < 8; i++) {
                    ImageView[chipsTotal] = new ImageView(this);
                    ImageView[chipsTotal].setBackgroundResource(R.drawable.ic_chips);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            scaleToScreenWidth2(30), scaleToScreenWidth(30));
                    params.leftMargin = xStart;
                    params.topMargin = yStart;
                    chipsOverlay.addView(ImageView[chipsTotal], params);
                    ImageView[chipsTotal].setVisibility(View.GONE);
                    xArray[chipsTotal] = scaleToScreenWidth2(random.nextInt(161) - 80) + xEnd;
                    yArray[chipsTotal] = scaleToScreenWidth(random.nextInt(161) - 80) + yEnd;
                    translateAnimation[i] = new TranslateAnimation(0, xArray[chipsTotal] - xStart, 0, yArray[chipsTotal] - yStart);
                    translateAnimation[i].setDuration(500);
                    translateAnimation[i].setFillAfter(true);
                    chipsTotal++;
                }

                int p = 0;
                for (int i = chipsTotal - 8; i < chipsTotal; i++) {
                    ImageView[i].setVisibility(View.VISIBLE);
                    ImageView[i].startAnimation(translateAnimation[p]);
                    translateAnimation[p].setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    p++;
                }
            }
            if (playerActive2[fourthPlayerIndex]) {
                int xStart = getAbsoluteLeft(arrowImage) + arrowImage.getWidth() / 2,
                        yStart = getAbsoluteTop(arrowImage) + arrowImage.getHeight() / 2;
                translateAnimation = new TranslateAnimation[8];
                int xEnd = getAbsoluteLeft(chipIcons[2]),
                        yEnd = getAbsoluteTop(chipIcons[2]);
                for (int i = 0; i < 8; i++) {
                    ImageView[chipsTotal] = new ImageView(this);
                    ImageView[chipsTotal].setBackgroundResource(R.drawable.ic_chips);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            scaleToScreenWidth2(30), scaleToScreenWidth(30));
                    params.leftMargin = xStart;
                    params.topMargin = yStart;
                    chipsOverlay.addView(ImageView[chipsTotal], params);
                    ImageView[chipsTotal].setVisibility(View.GONE);
                    xArray[chipsTotal] = scaleToScreenWidth2(random.nextInt(161) - 80) + xEnd;
                    yArray[chipsTotal] = scaleToScreenWidth(random.nextInt(161) - 80) + yEnd;
                    translateAnimation[i] = new TranslateAnimation(0, xArray[chipsTotal] - xStart, 0, yArray[chipsTotal] - yStart);
                    translateAnimation[i].setDuration(500);
                    translateAnimation[i].setFillAfter(true);
                    chipsTotal++;
                }

                int p = 0;
                for (int i = chipsTotal - 8; i < chipsTotal; i++) {
                    ImageView[i].setVisibility(View.VISIBLE);
                    ImageView[i].startAnimation(translateAnimation[p]);
                    translateAnimation[p].setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    p++;
                }
            }
            // New chips are added on top of the overlay, so the action panel is raised again to
            // stay clickable above them.
            if (actionPanel.getVisibility() == View.VISIBLE) {
                actionPanel.bringToFront();
            }
            final int playerTotal = activePlayers;
            final int chipCount = chipsTotal;
            // 700 ms is longer than the 500 ms first flight, so the second stage starts after
            // every chip has landed. Pause and reset are checked again because either can change
            // during the wait.
            animationHandler.postDelayed(() -> {
                if (gameState.isPaused || gameReset) {
                    for (ImageView chip : ImageView) {
                        if (chip.getAnimation() != null) {
                            chip.clearAnimation();
                        }
                        chip.setVisibility(View.INVISIBLE);
                    }
                    betAmountText.setText("0");
                } else if (!isPaused && isDiceReady) {
                    // second stage: the chips fly from the pot to the chips icon
                    int handX = getAbsoluteLeft(chipIcons[2]),
                            halfW = chipIcons[2].getWidth() / 2,
                            handY = getAbsoluteTop(chipIcons[2]),
                            halfH = chipIcons[2].getHeight() / 2;
                    // Sized from the active-seat count, the same as the chip array, so every chip
                    // index up to chipCount has a slot.
                    TranslateAnimation[] translateAnimation1 = new TranslateAnimation[playerTotal * 8];
                    int xEnd1 = getAbsoluteLeft(findViewById(R.id.ivChipsIcon)),
                            yEnd = getAbsoluteTop(findViewById(R.id.ivChipsIcon));

                    for (int x = 0; x < chipCount; x++) {
                        // TranslateAnimation does not move the view, so these still read the
                        // avatar start position. fromX = xArray - xStart therefore begins exactly
                        // where the first flight left the chip.
                        int xStart = getAbsoluteLeft(ImageView[x]),
                                yStart = getAbsoluteTop(ImageView[x]);
                        logMessage("##################  x : " + xStart + " y : " + yStart + " xArray[i] : " + xArray[x] + " yArray[i] : " + yArray[x]);
                        translateAnimation1[x] = new
                                        TranslateAnimation(xArray[x] - xStart, xEnd1 - xStart, yArray[x] - yStart, yEnd - yStart);
                        translateAnimation1[x].setDuration(500);
                        // Staggered 40 ms per chip. With four seats, 32 chips, the last starts
                        // 1240 ms after the first.
                        translateAnimation1[x].setStartOffset(x * 40);
                        // No fill-after, so the chips do not stay drawn at the chips icon once the
                        // flight ends.
                        translateAnimation1[x].setFillAfter(false);
                    }

                    // If pause or isReady is set when this stage runs, the chips are not animated
                    // and only the bet text is cleared.
                    if (gameState.isPaused || gameState.isReady) {
                        betAmountText.setText("0");
                    } else {
                        //animate chips
                        for (int x = 0; x < chipCount; x++) {
                            ImageView[x].setVisibility(View.VISIBLE);
                            ImageView[x].startAnimation(translateAnimation1[x]);
                            // The listener receives the whole chip array and count, so it can act
                            // on the full set as well as on this chip.
                            translateAnimation1[x].setAnimationListener(new ChipAnimationEndListener(this, ImageView, x, chipCount));
                        }
                    }
                    if (actionPanel.getVisibility() == View.VISIBLE) {
                        actionPanel.bringToFront();
                    }
                } else {
                    // This branch runs when the local pause is set or the dice is not ready. The
                    // pot shows the bet multiplier times the number of seats and the chips are
                    // hidden without flying.
                    if (gameState.connector.getCurrentBetRule() != null) {
                        if (autoStartEnabled) {
                            int activeCount = 0;
                            for (boolean active : playerActive2) {
                                if (active) {
                                    activeCount++;
                                }
                            }
                            // activePlayerCount is recounted at this point, since seats can change
                            // during the 700 ms delay.
                            activePlayerCount = activeCount;
                            betAmountText.setText(gameState.formatCount(gameState.connector.getCurrentBetRule().getMultiplier() * activeCount));
                        } else {
                            // Without auto start, the pot is based on playerCount instead of the
                            // seats marked active.
                            betAmountText.setText(gameState.formatCount(gameState.connector.getCurrentBetRule().getMultiplier() * playerCount));
                        }
                    }
                    for (ImageView chip : ImageView) {
                        if (chip.getAnimation() != null) {
                            chip.clearAnimation();
                        }
                        chip.setVisibility(View.INVISIBLE);
                    }
                }
            }, 700);
        }
    }
}
