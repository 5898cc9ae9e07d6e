package com.welritia.ludo;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterViewFlipper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import game.GameEngine;
import java.util.ArrayList;

import dialogs.MessageDialog;
import listeners.DialogListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import model.LevelState;
import model.PlayerPosition;
import utils.AppConfig;
import utils.SoundManager;
import utils.BaseActivity;
import view.squareprogressbar.SquareProgressBar;

/**
 * Ludo playing screen: moves opponents' pieces from server messages, animates token movement one
 * cell per step along a colour's path, and shows the table result board, leave confirmation, undo
 * tooltip and rank badges.
 */
public class PlayingScreenIsto extends BaseActivity implements View.OnClickListener {
    public static Handler animationHandler;
    private Button redPiece1;
    private TextView firstUserWin;
    private Button redPiece2;
    private ImageView glowOnMove;
    private Button redPiece3;
    private TextView secondUserWin;
    private Button redPiece4;
    private Button blueButton1;
    private TextView betValue;
    private Button blueButton2;
    private Button blueButton3;
    private Button blueButton4;
    private Button greenPiece1;
    private Button greenPiece2;
    private Button greenPiece3;
    private Button greenPiece4;
    private MessageDialog messageDialog;
    private Button yellowPiece1;
    private Button yellowPiece2;
    private Button yellowPiece3;
    private String roomCode;
    private Button yellowPiece4;
    private ArrayList<PlayerPosition> redPath;
    private ArrayList<PlayerPosition> greenPath;
    private ArrayList<PlayerPosition> bluePath;
    private ArrayList<PlayerPosition> yellowPath;
    private Animation glowAnimation;
    private float[][] pathCoordinates;
    private Animation inFromRightAnimation;
    private ImageView playerImage1;
    private ImageView rankImage1;
    private ImageView playerImage2;
    private ImageView rankImage2;
    private LinearLayout playWithFriendsLayout;
    private TextView countdownText;
    private ImageView closeIcon;
    private ImageView iconImage;
    private TextView timerText;
    private RelativeLayout topLayout;
    private CheckBox optionCheckBox;
    private AdapterViewFlipper bannerFlipper;
    private Animation blinkAnimation;
    private RelativeLayout bottomLayout;
    GameEngine gameEngine;
    int countdownMillis;
    private FrameLayout waitingOverlay;
    FrameLayout.LayoutParams cellLayoutParams;
    private SquareProgressBar turnProgressBar;
    private TextView autoTooltip;
    private int animationStep;
    private TextView titleText;
    private FrameLayout tableInfoFrame;
    private AnimatorSet animSet;
    private TextView messageText;
    private AnimatorSet animatorSet2;
    private FrameLayout.LayoutParams cellLayoutParamsB;
    private ObjectAnimator animator1;
    FrameLayout.LayoutParams layoutParams;
    private TextView gameTypeText;
    private ObjectAnimator turn;
    final boolean[] playerActive = new boolean[4];
    private final Button[] cellButtons = new Button[17];
    private final LevelState[] redTokens = new LevelState[4];
    private final LevelState[] blueTokens = new LevelState[4];
    private final LevelState[] yellowTokens = new LevelState[4];
    private final LevelState[] greenTokens = new LevelState[4];
    final AppConfig appState = AppConfig.getInstance();
    private final boolean[] playerFlags = new boolean[4];
    int turnCounter = 0;
    long lastEventTime = 0L;
    int turnCounter2 = 0;
    private int redBaseX1 = 498;
    private int redBaseY1 = 148;
    private int redBaseX2 = 498;
    private int redBaseY2 = 72;
    private int redBaseX3 = 576;
    private int redBaseY3 = 72;
    private int redBaseX4 = 576;
    private int redBaseY4 = 148;
    private int greenBaseX1 = 498;
    private int greenBaseY1 = 546;
    private int greenBaseX2 = 498;
    private int greenBaseY2 = 470;
    private int greenBaseX3 = 576;
    private int greenBaseY3 = 470;
    private int greenBaseX4 = 576;
    private int greenBaseY4 = 546;
    private int yellowBaseX2 = 104;
    private int yellowBaseY2 = 470;
    private int yellowBaseX3 = 180;
    private int yellowBaseY3 = 470;
    private int yellowBaseX1 = 104;
    private int yellowBaseY1 = 546;
    private int yellowBaseX4 = 180;
    private int yellowBaseY4 = 546;
    private int blueBaseX2 = 104;
    private int blueBaseY2 = 72;
    private int blueBaseX3 = 180;
    private int blueBaseY3 = 72;
    private int blueBaseX1 = 104;
    private int blueBaseY1 = 150;
    private int blueBaseX4 = 180;
    private int blueBaseY4 = 150;
    private int boardOffsetX = 40;
    private int boardOffsetY = 70;
    private boolean isOnlineGame = false;
    private int firstPlayerIndex = 0;
    private int fourthPlayerIndex = 0;
    private int redSeat = 0;
    private int blueSeat = 0;
    private Handler delayHandler2 = new Handler();
    private boolean isPaused = false;
    private boolean isDiceReady = false;
    int playerCount = 0;
    private float touchX = 0.0F;
    private float touchY = 0.0F;
    private int selectedPawnIndex = 0;
    private boolean diceRolled = false;
    private JSONArray pendingMoves = new JSONArray();
    private long lastActionTime = 0L;
    private Runnable hideAnimRunnable = new Runnable() {
        @Override
        public void run() {
            waitingOverlay.setVisibility(View.GONE);
            tableInfoFrame.setVisibility(View.GONE);
            tableInfoFrame.startAnimation(hideAnimation);
        }
    };
    boolean autoStartEnabled = true;
    int activePlayerCount = 0;

    private void moveUserKukri(String msg) {

        logMessage("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&& moveUserKukri:::::::::::::::: " + playerActive[firstPlayerIndex] + " " + playerActive[blueSeat] + " " + playerActive[redSeat] + " " + playerActive[fourthPlayerIndex]);
        try {
            JSONObject message = new JSONObject(msg);
            if (isOnlineGame) {
                // In online games the server may send the full table state in "tbdata"; it
                // replaces pendingMoves only when present, otherwise the previous array is kept.
                if (message.getJSONObject("data").has("tbdata"))
                    pendingMoves = message.getJSONObject("data").getJSONArray("tbdata");
            }

            // "si" is the seat index of the mover and is matched against the seat fields below; a
            // seat that matches none leaves btn null and nothing moves.
            int player = message.getJSONObject("data").getInt("si");
            // Moves for the seat in firstPlayerIndex are ignored here, so the yellow branch below
            // is never taken from this method; only the other three seats are animated from
            // messages.
            if (player == firstPlayerIndex) return;
            // The turn is set to the dice value from "dv" plus one before the piece is looked up,
            // so it changes even when the move itself is ignored or not applied.
            setCurrentTurn(message.getJSONObject("data").getInt("dv") + 1);
            int pieceIndex = message.getJSONObject("data").getInt("kukari");
            // Replaced by the chosen colour's token array; this fresh array of nulls stays only
            // when the seat matches nothing, and the null check below then skips the move.
            LevelState[] tokenArray = new LevelState[4];
            ArrayList<PlayerPosition> path = null;

            // seat code (100-400) and kukri number (1-16) of the piece being moved
            int startX = 0, startY = 0, playerCode = 0, kukriId = 0;
            Button btn = null;
            if (player == firstPlayerIndex) {
                tokenArray = yellowTokens;
                path = yellowPath;
                playerCode = 300;
                if (pieceIndex == 0) {
                    startX = yellowBaseX1;
                    startY = yellowBaseY1;
                    btn = yellowPiece1;
                    kukriId = 9;
                } else if (pieceIndex == 1) {
                    startX = yellowBaseX2;
                    startY = yellowBaseY2;
                    btn = yellowPiece2;
                    kukriId = 10;
                } else if (pieceIndex == 2) {
                    startX = yellowBaseX3;
                    startY = yellowBaseY3;
                    btn = yellowPiece3;
                    kukriId = 11;
                } else if (pieceIndex == 3) {
                    startX = yellowBaseX4;
                    startY = yellowBaseY4;
                    btn = yellowPiece4;
                    kukriId = 12;
                }
            } else if (player == redSeat) {
                tokenArray = redTokens;
                path = redPath;
                playerCode = 100;
                if (pieceIndex == 0) {
                    startX = redBaseX1;
                    startY = redBaseY1;
                    btn = redPiece1;
                    kukriId = 1;
                } else if (pieceIndex == 1) {
                    startX = redBaseX2;
                    startY = redBaseY2;
                    btn = redPiece2;
                    kukriId = 2;
                } else if (pieceIndex == 2) {
                    startX = redBaseX3;
                    startY = redBaseY3;
                    btn = redPiece3;
                    kukriId = 3;
                } else if (pieceIndex == 3) {
                    startX = redBaseX4;
                    startY = redBaseY4;
                    btn = redPiece4;
                    kukriId = 4;
                }
            } else if (player == fourthPlayerIndex) {
                tokenArray = greenTokens;
                path = greenPath;
                playerCode = 200;
                if (pieceIndex == 0) {
                    startX = greenBaseX1;
                    startY = greenBaseY1;
                    btn = greenPiece1;
                    kukriId = 5;
                } else if (pieceIndex == 1) {
                    startX = greenBaseX2;
                    startY = greenBaseY2;
                    btn = greenPiece2;
                    kukriId = 6;
                } else if (pieceIndex == 2) {
                    startX = greenBaseX3;
                    startY = greenBaseY3;
                    btn = greenPiece3;
                    kukriId = 7;
                } else if (pieceIndex == 3) {
                    startX = greenBaseX4;
                    startY = greenBaseY4;
                    btn = greenPiece4;
                    kukriId = 8;
                }
            } else if (player == blueSeat) {
                tokenArray = blueTokens;
                path = bluePath;
                playerCode = 400;
                if (pieceIndex == 0) {
                    startX = blueBaseX1;
                    startY = blueBaseY1;
                    btn = blueButton1;
                    kukriId = 13;
                } else if (pieceIndex == 1) {
                    startX = blueBaseX2;
                    startY = blueBaseY2;
                    btn = blueButton2;
                    kukriId = 14;
                } else if (pieceIndex == 2) {
                    startX = blueBaseX3;
                    startY = blueBaseY3;
                    btn = blueButton3;
                    kukriId = 15;
                } else if (pieceIndex == 3) {
                    startX = blueBaseX4;
                    startY = blueBaseY4;
                    btn = blueButton4;
                    kukriId = 16;
                }
            }
            logMessage("DDDDDDDD Move Kukri of player 2 ::: " + kukriId + " " + startX + " " + startY + " ");
            // A pieceIndex outside 0 to 3 leaves btn null, so the move is skipped without touching
            // any path.
            if (btn != null && tokenArray[pieceIndex] != null) {
                if (btn.getAnimation() != null)
                    btn.clearAnimation();
                // A piece still in its base jumps straight onto path cell 1 from its base
                // coordinates, whatever the dice value.
                if (!tokenArray[pieceIndex].hasStarted()) {
                    // For the first move, startX and startY are passed as both the offset and the
                    // base origin, since translation is measured from where the button sits in the
                    // base.
                    animateKukriMove(btn, startX, startY, path, true, startX, startY, playerCode);
                    tokenArray[pieceIndex].setPosition(1);
                    path.get(1).addPlayer(kukriId);
                } else {
                    // Example: a piece on cell 5 with a dice value of 4 targets cell 9; the move
                    // is applied only while the target stays below path.size(), otherwise the
                    // piece stays where it is.
                    int originalPosition = tokenArray[pieceIndex].getPosition();
                    int changedPosi = originalPosition + getDiceNumber();
                    logMessage("DDDDDDDD Move Kukri of player 2 ::: " + kukriId + " " + startX + " " + startY + " op : " + originalPosition + " cp : " + changedPosi);
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) btn.getLayoutParams();
                    layoutParams.width = boardOffsetX;
                    layoutParams.height = boardOffsetY;
                    // Snapping the button to its current cell before animating keeps each step's
                    // translation starting from a known place.
                    btn.setX(path.get(originalPosition).getPositionX());
                    btn.setY(path.get(originalPosition).getPositionY());
                    if (changedPosi < path.size()) {
                        // The path bookkeeping is updated before the animation starts, so other
                        // code sees the new cell at once while the piece is still moving.
                        path.get(originalPosition).removePlayer(kukriId);
                        path.get(changedPosi).addPlayer(kukriId);
                        tokenArray[pieceIndex].setPosition(changedPosi);
                        // Re-lays out the pieces left on the old cell now that this one has left
                        // it.
                        arrangeKukriAtSamePlace(playerCode, originalPosition, true);
                        animateKukriMove(btn, originalPosition, changedPosi, path, false, startX, startY, playerCode);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void showResultBoard() {
        if (animationHandler != null) {
            // The board hides itself after 4000 ms through hideAnimRunnable; it is shown only
            // while animationHandler exists.
            animationHandler.postDelayed(hideAnimRunnable, 4000);
            tableInfoFrame.setVisibility(View.VISIBLE);
            tableInfoFrame.startAnimation(inFromRightAnimation);
            waitingOverlay.setVisibility(View.VISIBLE);
            if (appState.connector.getTableInfo() != null) {
                long betValue = appState.connector.getTableInfo().getBootValue();
                this.betValue.setText(String.format(": %s", appState.formatCount(betValue)));
                // With two players the winner takes both boots. Example: a boot of 100 shows 200
                // for first place and 0 for second.
                if (playerCount == 2) {
                    firstUserWin.setText(String.format(": %s", appState.formatCount(betValue * 2)));
                    secondUserWin.setText(": 0");
                } else if (playerCount >= 3) {
                    if (autoStartEnabled) {
                        // With three or more active players the winner gets every boot but one and
                        // second place gets its boot back. Example: 4 players at 100 gives 300 and
                        // 100; with fewer than 3 active the winner takes them all.
                        if (activePlayerCount >= 3) {
                            firstUserWin.setText(String.format(": %s", appState.formatCount((activePlayerCount * betValue) - betValue)));
                            secondUserWin.setText(String.format(": %s", appState.formatCount(betValue)));
                        } else {
                            firstUserWin.setText(String.format(": %s", appState.formatCount((activePlayerCount * betValue))));
                            secondUserWin.setText(": 0");
                        }
                    } else {
                        firstUserWin.setText(String.format(": %s", appState.formatCount((playerCount * betValue) - betValue)));
                        secondUserWin.setText(String.format(": %s", appState.formatCount(betValue)));
                    }
                }
                if (appState.connector.getTableInfo().isPrivate()) {
                    String gameType = "";
                    // For private tables the label comes from the table type: "ilprivate" reads as
                    // private and any other type as public.
                    if (appState.connector.getTableInfo().getTableType().equalsIgnoreCase("ilprivate"))
                        gameType = "private";
                    else gameType = "public";
                    gameTypeText.setText(String.format(": %s", gameType));
                } else {
                    // This branch is reached only when the table is not private, so it always
                    // shows "Normal".
                    gameTypeText.setText(String.format(": %s", appState.connector.getTableInfo().isPrivate() ? "Private" : "Normal"));
                }
                if (autoStartEnabled) {
                    countdownText.setText(String.format(": %s", roomCode));
                    playWithFriendsLayout.setVisibility(View.VISIBLE);
                    closeIcon.setVisibility(View.VISIBLE);
                } else {
                    playWithFriendsLayout.setVisibility(View.GONE);
                    closeIcon.setVisibility(View.GONE);
                }
            }
        }


    }

    /**
     * Moves a piece one step at a time. When isFirst is true, i and pos are the base x and y;
     * otherwise i is the current path cell and pos is the target cell, and each finished step
     * schedules the next until animationStep reaches pos.
     */
    private void animateKukriMove(Button piece, int i, int pos, ArrayList<PlayerPosition> finalPath, boolean isFirst, float x, float y, int player) {
        // In offline games the engine's dice state is cleared as soon as a move starts, so it
        // cannot be used again during the animation.
        if (!isOnlineGame)
            gameEngine.setDiceRolled(false, 0);
        animationStep = i;
        logMessage("Animation ;;;;;;;;;;;;;;;;; ::: " + i + " " + pos);
        if (isFirst) {
            animSet = new AnimatorSet();
            ObjectAnimator move1 = ObjectAnimator.ofFloat(piece, "translationX",
                    0f, finalPath.get(1).getPositionX() - i);
            ObjectAnimator move2 = ObjectAnimator.ofFloat(piece, "translationY", 0f,
                    (finalPath.get(1).getPositionY()) - pos);
            animSet.playTogether(move1, move2);
            animSet.setDuration(150).start();
            // Only the first child animation gets a listener; the sets play their children
            // together with one duration, so its end marks the end of the step.
            animSet.getChildAnimations().get(0).addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (isDiceReady && !isPaused)
                        SoundManager.playTokenMoveSound();
                    if (piece.getAnimation() != null)
                        piece.clearAnimation();
                    cellLayoutParamsB = (FrameLayout.LayoutParams) piece.getLayoutParams();
                    cellLayoutParamsB.width = boardOffsetX;
                    cellLayoutParamsB.height = boardOffsetY;
                    piece.setLayoutParams(cellLayoutParamsB);
                    piece.setX(finalPath.get(1).getPositionX());
                    piece.setY(finalPath.get(1).getPositionY());
                    // The turn is handled through a posted runnable, so it runs after this
                    // animation callback has returned.
                    if (delayHandler2 != null)
                        delayHandler2.post(() -> {
                            processPlayerTurn(player, 1);
                        });
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        } else {

            animSet = new AnimatorSet();
            animatorSet2 = new AnimatorSet();


            animator1 = ObjectAnimator.ofFloat(piece, "scaleX", 1.4f);
            animator1.setRepeatMode(ValueAnimator.REVERSE);
            animator1.setRepeatCount(1);
            animator1.setDuration(95);
            turn = ObjectAnimator.ofFloat(piece, "scaleY", 1.4f);
            turn.setRepeatMode(ValueAnimator.REVERSE);
            turn.setRepeatCount(1);

            turn.setDuration(95);

            try {
                layoutParams = (FrameLayout.LayoutParams) glowOnMove.getLayoutParams();

                // The glow is placed relative to cell i using fractions of its own size, so it
                // follows the piece's current cell.
                layoutParams.leftMargin = (int) finalPath.get(i).getPositionX() - (int) (glowOnMove.getWidth() / 9.5f);
                layoutParams.topMargin = (int) finalPath.get(i).getPositionY() + (int) (glowOnMove.getHeight() / 1.4f);
                glowOnMove.setLayoutParams(layoutParams);


                ObjectAnimator move1;
                ObjectAnimator move2;
                // A step with no change in y animates only x, and one with no change in x animates
                // only y; diagonal steps animate both. Translations are measured from the base
                // origin x and y.
                if (finalPath.get(i + 1).getPositionY() - finalPath.get(i).getPositionY() == 0) {
                    move1 = ObjectAnimator.ofFloat(piece, "translationX",
                            finalPath.get(i).getPositionX() - x, finalPath.get(i + 1).getPositionX() - x);
                    animSet.playTogether(move1);

                } else if (finalPath.get(i + 1).getPositionX() - finalPath.get(i).getPositionX() == 0) {
                    move2 = ObjectAnimator.ofFloat(piece, "translationY",
                            (finalPath.get(i).getPositionY()) - y, (finalPath.get(i + 1).getPositionY()) - y);
                    animSet.playTogether(move2);

                } else {
                    move1 = ObjectAnimator.ofFloat(piece, "translationY",
                            (finalPath.get(i).getPositionY()) - y, (finalPath.get(i + 1).getPositionY()) - y);
                    move2 = ObjectAnimator.ofFloat(piece, "translationX",
                            finalPath.get(i).getPositionX() - x, finalPath.get(i + 1).getPositionX() - x);
                    animSet.playTogether(move1, move2);

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            animSet.setDuration(200).start();
            animatorSet2.playTogether(animator1, turn);
            animatorSet2.start();
            glowOnMove.startAnimation(glowAnimation);
            if (isDiceReady && !isPaused)
                SoundManager.playTokenMoveSound();
            animSet.getChildAnimations().get(0).addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (piece.getAnimation() != null)
                        piece.clearAnimation();

                    if (glowOnMove.getAnimation() != null)
                        glowOnMove.clearAnimation();
                    glowOnMove.setVisibility(View.INVISIBLE);

                    animationStep++;

                    turnCounter2++;
                    // While the app is paused the step chain stops here; neither the next step nor
                    // the turn handling is scheduled.
                    if (!appState.isPaused)
                        if (animationStep < pos) {
                            if (delayHandler2 != null)
                                delayHandler2.post(() -> {
                                    animateKukriMove(piece, animationStep, pos, finalPath, false, x, y, player);
                                });
                        } else {
                            // A target of cell 24 counts as reaching home: the piece is hidden and
                            // the finish animation plays instead of leaving it on the board.
                            if (pos == 24 && !isPaused) {
                                if (isDiceReady)
                                    SoundManager.playReachHomeSound();
                                showFinishAnimation(player);
                                piece.setVisibility(View.INVISIBLE);
                            }
                            if (piece.getAnimation() != null)
                                piece.clearAnimation();

                            // The button's size is reset and it is snapped to the exact target
                            // cell, so translation rounding from the animation does not build up.
                            cellLayoutParamsB = (FrameLayout.LayoutParams) piece.getLayoutParams();
                            cellLayoutParamsB.width = boardOffsetX;
                            cellLayoutParamsB.height = boardOffsetY;
                            piece.setLayoutParams(cellLayoutParamsB);
                            piece.setX(finalPath.get(pos).getPositionX());
                            piece.setY(finalPath.get(pos).getPositionY());
                            if (delayHandler2 != null)
                                delayHandler2.post(() -> {
                                    processPlayerTurn(player, pos);
                                });
                        }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }


    }

    private void showLeaveConfirmation(JSONObject message) {
        if (messageDialog != null && messageDialog.isShowing())
            messageDialog.hideDialog();
        messageDialog = new MessageDialog(this, new DialogListener() {
            @Override
            public void onConfirm() {
                SoundManager.playButtonClickSound();
                messageDialog.hideDialog();
                if (animationHandler != null) {
                    // Leaving lowers the counter and updates the badge before message 1049 carries
                    // the original server message to animationHandler.
                    appState.countW--;
                    updateNotificationBadge();
                    appState.isReady = true;
                    Message msg = new Message();
                    msg.what = 1049;
                    msg.obj = message;
                    animationHandler.sendMessage(msg);
                }
            }

            @Override
            public void onCancel() {
                SoundManager.playButtonClickSound();
                messageDialog.hideDialog();
            }
        });
        messageDialog.showDialog();
        // Content is set after showDialog, on the dialog that is already showing.
        messageDialog.setContent("Confirmation", "Are you sure you want to leave this game?", "Leave", "Ok");
    }

    private void showUndoTooltip() {
        // Both scales pivot at the horizontal centre and bottom edge, so the tooltip grows from
        // and shrinks into its bottom middle.
        ScaleAnimation fadeOut = new ScaleAnimation(
                1f, 0f, // X: 100% → 0%
                1f, 0f, // Y: 100% → 0%
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 1f
        );
        fadeOut.setDuration(200);
        fadeOut.setFillAfter(false);
        ScaleAnimation zoomIn = new ScaleAnimation(
                0f, 1f, // X: 0% → 100%
                0f, 1f, // Y: 0% → 100%
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, // pivot center
                ScaleAnimation.RELATIVE_TO_SELF, 1f
        );
        zoomIn.setDuration(200);
        zoomIn.setFillAfter(false);
        autoTooltip.setText(getString(com.welritia.superstarludo.R.string.undo_tooltip));
        autoTooltip.setPadding(0, 0, 0, scaleToScreenWidth(10));
        // The layout params object is changed in place but never set back on the view, so the new
        // size only applies when the view is next laid out.
        cellLayoutParams = (FrameLayout.LayoutParams) autoTooltip.getLayoutParams();
        cellLayoutParams.width = scaleToScreenWidth2(490);
        cellLayoutParams.height = scaleToScreenWidth(180);
        cellLayoutParams.leftMargin = scaleToScreenWidth2(90);
        cellLayoutParams.topMargin = scaleToScreenWidth(895);
        autoTooltip.setVisibility(View.VISIBLE);
        autoTooltip.startAnimation(zoomIn);
        // The tooltip hides after 5000 ms; this needs animationHandler to be non-null when called.
        animationHandler.postDelayed(() -> {
            autoTooltip.setVisibility(View.INVISIBLE);
            autoTooltip.startAnimation(fadeOut);
        }, 5000);
    }

    private void showRankBadge(int position, ImageView ranker, boolean rank1) {
        if (blinkAnimation == null)
            blinkAnimation = AnimationUtils.loadAnimation(getApplicationContext(), com.welritia.superstarludo.R.anim.zoom_in_out);
        // The last place is checked first, so with 3 players position 3 shows the loser badge
        // rather than third.
        if (position == playerCount)
            ranker.setBackgroundResource(com.welritia.superstarludo.R.drawable.looser);
        else if (position == 1)
            ranker.setBackgroundResource(com.welritia.superstarludo.R.drawable.lbl_1st);
        else if (position == 2)
            ranker.setBackgroundResource(com.welritia.superstarludo.R.drawable.lbl_2nd);
        else if (position == 3)
            ranker.setBackgroundResource(com.welritia.superstarludo.R.drawable.lbl_3rd);

        ranker.setVisibility(View.VISIBLE);
        // Only the badge with rank1 set blinks; the animation is loaded once and shared across
        // calls.
        if (rank1)
            ranker.startAnimation(blinkAnimation);
    }
}
