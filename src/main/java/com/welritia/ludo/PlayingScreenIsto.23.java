package com.welritia.ludo;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import game.GameResumeStore;
import java.util.ArrayList;

import dialogs.MessageDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import model.LevelState;
import model.PlayerPosition;

import utils.PreferenceManager;
import utils.AppConfig;
import utils.EventLogger;
import utils.SoundManager;
import utils.BaseActivity;
import listeners.DialogListener;

public class PlayingScreenIsto extends BaseActivity implements View.OnClickListener {
    public static Handler mainHandler;
    /**
     * Holds 17 cell buttons.
     */
    private final Button[] cellButtons = new Button[17];

    /**
     * Each colour has four tokens, and isTeamWon reads indexes 0 to 3.
     */
    private final LevelState[] redTokens = new LevelState[4];
    private final LevelState[] blueTokens = new LevelState[4];
    private final LevelState[] yellowTokens = new LevelState[4];
    private final LevelState[] greenTokens = new LevelState[4];
    final AppConfig gameState = AppConfig.getInstance();
    final boolean[] playerActive2 = new boolean[4]; // whether each player slot is joined or not
    private final boolean[] playerFinished = new boolean[4];
    int lastPathId = -1;
    /**
     * Holds the moves in order as JSON.
     */
    JSONArray moveLog = new JSONArray();
    private String pendingMessage;
    private LinearLayout actionPanel;
    private MessageDialog challengeDialog;
    private CheckBox soundCheckBox;
    private ImageView quickChatButton, closeIcon, avatarImage2;
    private LinearLayout boardLayout2;
    private RelativeLayout boardLayout4;
    private ImageView firstRollView;
    private ImageView avatarTopLeft, avatarTopRight, avatarBottomLeft, oneRollView;
    private ImageView resultView;
    private ImageView glowOnMove;
    private ImageView avatarOverlay, threeAvatarHalo;
    private ImageView avatarTopLeftSmall;
    private ImageView avatarBottomLeftHalo;
    private ImageView avatarBottomRightHalo;
    private ImageView avatarTopLeftHalo;
    private Animation hideAnimation;
    private MessageDialog loadingDialog;
    private MessageDialog confirmDialog;
    private MessageDialog quitDialog;
    FrameLayout.LayoutParams pieceLayoutParams;
    private int piece16X = 180;
    private boolean isOnlineGame = false;
    private boolean isAutoMoveOn = false;
    private ObjectAnimator pulseAnimator;
    private int firstPlayerIndex = 0;
    private int fourthPlayerIndex = 0;
    private int redSeat = 0;
    private int blueSeat = 0;
    GameResumeStore gameEngine;
    /**
     * Counts unbroken sixes for lastPathId only. A count of 3 forfeits the turn.
     */
    int consecutiveSixes;
    private boolean isPaused = false;
    private boolean isDiceReady = false;
    private int currentDiceCount = 0;
    private int selectedPawnIndex = 0;
    private AnimatorSet moveAnimator;
    private boolean diceRolled = false;
    private int currentTurn;
    private ObjectAnimator turnAnimator;
    private ArrayList<PlayerPosition> greenPath;
    private ArrayList<PlayerPosition> redPath;
    private ArrayList<PlayerPosition> bluePath;
    private ArrayList<PlayerPosition> yellowPath;

    /**
     * Hides any dialog still showing first, so two switch-table dialogs never stack. Confirming
     * hides the action panel and then calls onPlayClicked().
     */
    public void showSwitchTableDialog() {
        if ((loadingDialog != null) && loadingDialog.isShowing()) {
            loadingDialog.hideDialog();
        }

        loadingDialog = new MessageDialog(PlayingScreenIsto.this, new DialogListener() {
            @Override
            public void onCancel() {
                SoundManager.playButtonClickSound();
                loadingDialog.hideDialog();
            }

            @Override
            public void onConfirm() {
                loadingDialog.hideDialog();
                SoundManager.playButtonClickSound();
                actionPanel.setVisibility(View.GONE);
                actionPanel.startAnimation(hideAnimation);
                onPlayClicked();
            }
        });
        loadingDialog.showDialog();
        // Content is set after showDialog().
        loadingDialog.setContent("Switch Table", "Are you sure, want to Switch table?", "Yes", "No");
    }

    // Whether another active player's token sits within 10 cells behind the given pawn's cell
    public boolean canFollowOtherKukri(LevelState pawn, int pathId, ArrayList<PlayerPosition> path) {
        int tempPosition = pawn.getPosition() + 10;
        PlayerPosition position = path.get(pawn.getPosition());

        logMessage("_ROBOT LOGIC : FOLLOW OTHER KUKRI CONDITION init ::: " + pawn.toString() + " " + pathId + " " + tempPosition);

        if (tempPosition <= 24) {
            if (playerActive2[blueSeat]) {
                if (pathId != 400) {
                    // limit is the index of the pawn's cell on the other colour's path, and a
                    // token counts when its position is in (limit, limit + 10]. For example, limit
                    // 5 matches positions 6 to 15. If the cell is not on that path, indexOf gives
                    // -1 and the window becomes 0 to 9.
                    int limit = bluePath.indexOf(position), fence = 10;
                    for (LevelState pawnInstance : blueTokens) {
                        // Tokens that have not started or sit on a checkpoint are ignored, and so
                        // are tokens on their last stretch.
                        if (pawnInstance.hasStarted() && !pawnInstance.isCheckpoint()) {
                            logMessage("_ROBOT LOGIC : FOLLOW OTHER KUKRI CONDITION ::: two :: " + limit + " " + pawnInstance.getPosition() + " " + tempPosition);
                            if (pawnInstance.getPosition() > limit && pawnInstance.getPosition() <= (limit + fence)) {
                                if (!pawnInstance.isLastStretch()) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }

            // The yellow check is gated on firstPlayerIndex, not a colour seat field like the blue
            // and red checks.
            if (playerActive2[firstPlayerIndex]) {
                if (pathId != 300) {
                    int limit = yellowPath.indexOf(position), fence = 10;
                    for (int count = 0; count < yellowTokens.length; count++) {
                        if (yellowTokens[count].hasStarted() && !yellowTokens[count].isCheckpoint()) {
                            logMessage("_ROBOT LOGIC : FOLLOW OTHER KUKRI CONDITION ::: one :: " + limit + " " + yellowTokens[count].getPosition() + " " + tempPosition);
                            if (yellowTokens[count].getPosition() > limit && yellowTokens[count].getPosition() <= (limit + fence)) {
                                if (!yellowTokens[count].isLastStretch()) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }

            if (playerActive2[redSeat]) {
                if (pathId != 100) {
                    int limit = redPath.indexOf(position), fence = 10;
                    for (LevelState pawnInstance : redTokens) {
                        if (pawnInstance.hasStarted() && !pawnInstance.isCheckpoint()) {
                            logMessage("_ROBOT LOGIC : FOLLOW OTHER KUKRI CONDITION ::: three :: " + limit + " " + pawnInstance.getPosition() + " " + tempPosition);
                            if (pawnInstance.getPosition() > limit && pawnInstance.getPosition() <= (limit + fence)) {
                                if (!pawnInstance.isLastStretch()) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }

            // The green check is gated on fourthPlayerIndex.
            if (playerActive2[fourthPlayerIndex]) {
                if (pathId != 200) {
                    int limit = greenPath.indexOf(position), fence = 10;
                    for (LevelState pawnInstance : greenTokens) {
                        if (pawnInstance.hasStarted() && !pawnInstance.isCheckpoint()) {
                            logMessage("_ROBOT LOGIC : FOLLOW OTHER KUKRI CONDITION ::: four :: " + limit + " " + pawnInstance.getPosition()
                                    + " " + tempPosition);
                            if (pawnInstance.getPosition() > limit && pawnInstance.getPosition() <= (limit + fence)) {
                                if (!pawnInstance.isLastStretch()) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }

        // Also reached when no active opponent has a token in range.
        return false;
    }

    /**
     * Resolves what happens after a pawn of the given colour lands on pawnIndex of its own path.
     * The landing cell is compared with every cell of the other three paths.
     */
    public void processPlayerTurn(int pathId, int pawnIndex) {
        logMessage("AAAAA Player Turn => " + pathId + " at " + pawnIndex);
        boolean hasCollision = false;

        logMessage("AAAAA threePath => " + redPath.toString());
        logMessage("AAAAA onePath => " + yellowPath.toString());
        logMessage("AAAAA twoPath => " + bluePath.toString());
        logMessage("AAAAA fourPath => " + greenPath.toString());

        // Index 24 is passed to checkGameWinner as "don't check".
        boolean shouldCheck = pawnIndex != 24;
        int winningPathId = -1;
        // Collects the ids of opposing tokens on the landing cell. winningPathId keeps the last
        // matching index, so with one match it is that token's cell.
        ArrayList<Integer> collPlayerIds = new ArrayList<>();

        if (pathId == 100) {
            logMessage("QQQ THREE TEAM ::::::::::::: " + redPath.get(pawnIndex).isVisible());
            // Only a single token on a cell that is not safe gets cut
            if (redPath.get(pawnIndex).isVisible() && redPath.get(pawnIndex).getPlayers().size() < 2) {
                for (int pathIndex = 0; pathIndex < yellowPath.size(); pathIndex++) {
                    if (redPath.get(pawnIndex).equals(yellowPath.get(pathIndex))) {
                        for (int playerId = 0; playerId < yellowPath.get(pathIndex).getPlayers().size(); playerId++) {
                            collPlayerIds.add(yellowPath.get(pathIndex).getPlayers().get(playerId));
                            winningPathId = pathIndex;
                        }
                    }
                }

                for (int pathIndex = 0; pathIndex < bluePath.size(); pathIndex++) {
                    if (redPath.get(pawnIndex).equals(bluePath.get(pathIndex))) {
                        for (int playerIndex = 0; playerIndex < bluePath.get(pathIndex).getPlayers().size(); playerIndex++) {
                            collPlayerIds.add(bluePath.get(pathIndex).getPlayers().get(playerIndex));
                            winningPathId = pathIndex;
                        }
                    }
                }

                for (int pathIndex = 0; pathIndex < greenPath.size(); pathIndex++) {
                    if (redPath.get(pawnIndex).equals(greenPath.get(pathIndex))) {
                        for (int playerIndex = 0; playerIndex < greenPath.get(pathIndex).getPlayers().size(); playerIndex++) {
                            collPlayerIds.add(greenPath.get(pathIndex).getPlayers().get(playerIndex));
                            winningPathId = pathIndex;
                        }
                    }
                }

                // Exactly one opposing token gets removed. Two or more opponents form a group that
                // is not cut, and only the safe-place sound plays.
                if (collPlayerIds.size() == 1) {
                    removePlayerToken(collPlayerIds.get(0), winningPathId);
                    hasCollision = true;
                } else if (collPlayerIds.size() > 1 && isDiceReady && !isPaused && pawnIndex != 1) {
                    SoundManager.playSafePlaceSound();
                }
            } else {
                arrangeKukriAtSamePlace(pathId, pawnIndex, false);
                reorderZOrder(pawnIndex, pathId);
                checkGameWinner(pathId, shouldCheck);

                if (((!redPath.get(pawnIndex).isVisible() || redPath.get(pawnIndex).getPlayers().size() >= 2) && isDiceReady && !isPaused && pawnIndex != 1)) {
                    SoundManager.playSafePlaceSound();
                }
                // The early return keeps the regroup, z-order and winner steps from running a
                // second time at the end.
                return;
            }
        } else if (pathId == 300) {
            if (yellowPath.get(pawnIndex).isVisible() && yellowPath.get(pawnIndex).getPlayers().size() < 2) {
                for (int pathIndex = 0; pathIndex < redPath.size(); pathIndex++) {
                    if (yellowPath.get(pawnIndex).equals(redPath.get(pathIndex))) {
                        for (int playerIndex = 0; playerIndex < redPath.get(pathIndex).getPlayers().size(); playerIndex++) {
                            collPlayerIds.add(redPath.get(pathIndex).getPlayers().get(playerIndex));
                            winningPathId = pathIndex;
                        }
                    }
                }

                for (int pathIndex = 0; pathIndex < bluePath.size(); pathIndex++) {
                    if (yellowPath.get(pawnIndex).equals(bluePath.get(pathIndex))) {
                        for (int playerIndex = 0; playerIndex < bluePath.get(pathIndex).getPlayers().size(); playerIndex++) {
                            collPlayerIds.add(bluePath.get(pathIndex).getPlayers().get(playerIndex));
                            winningPathId = pathIndex;
                        }
                    }
                }

                for (int pathIndex = 0; pathIndex < greenPath.size(); pathIndex++) {
                    if (yellowPath.get(pawnIndex).equals(greenPath.get(pathIndex))) {
                        for (int playerIndex = 0; playerIndex < greenPath.get(pathIndex).getPlayers().size(); playerIndex++) {
                            collPlayerIds.add(greenPath.get(pathIndex).getPlayers().get(playerIndex));
                            winningPathId = pathIndex;
                        }
                    }
                }

                logMessage("UUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUU KUKRI ARRAY  ONE " + collPlayerIds.toString());
                if (collPlayerIds.size() == 1) {
                    removePlayerToken(collPlayerIds.get(0), winningPathId);
                    hasCollision = true;
                } else if (collPlayerIds.size() > 1 && isDiceReady && !isPaused && pawnIndex != 1) {
                    SoundManager.playSafePlaceSound();
                }
            } else {
                arrangeKukriAtSamePlace(pathId, pawnIndex, false);
                reorderZOrder(pawnIndex, pathId);
                checkGameWinner(pathId, shouldCheck);
                if (((!yellowPath.get(pawnIndex).isVisible() || yellowPath.get(pawnIndex).getPlayers().size() >= 2) && isDiceReady && !isPaused && pawnIndex != 1)) {
                    SoundManager.playSafePlaceSound();
                }
                return;
            }
        } else if (pathId == 400) {
            if (bluePath.get(pawnIndex).isVisible() && bluePath.get(pawnIndex).getPlayers().size() < 2) {
                for (int pathIndex = 0; pathIndex < redPath.size(); pathIndex++) {
                    if (bluePath.get(pawnIndex).equals(redPath.get(pathIndex))) {
                        for (int playerIndex = 0; playerIndex < redPath.get(pathIndex).getPlayers().size(); playerIndex++) {
                            collPlayerIds.add(redPath.get(pathIndex).getPlayers().get(playerIndex));
                            winningPathId = pathIndex;
                        }
                    }
                }

                for (int pathIndex = 0; pathIndex < yellowPath.size(); pathIndex++) {
                    if (bluePath.get(pawnIndex).equals(yellowPath.get(pathIndex))) {
                        for (int playerIndex = 0; playerIndex < yellowPath.get(pathIndex).getPlayers().size(); playerIndex++) {
                            collPlayerIds.add(yellowPath.get(pathIndex).getPlayers().get(playerIndex));
                            winningPathId = pathIndex;
                        }
                    }
                }

                for (int pathIndex = 0; pathIndex < greenPath.size(); pathIndex++) {
                    if (bluePath.get(pawnIndex).equals(greenPath.get(pathIndex))) {
                        for (int playerIndex = 0; playerIndex < greenPath.get(pathIndex).getPlayers().size(); playerIndex++) {
                            collPlayerIds.add(greenPath.get(pathIndex).getPlayers().get(playerIndex));
                            winningPathId = pathIndex;
                        }
                    }
                }

                if (collPlayerIds.size() == 1) {
                    removePlayerToken(collPlayerIds.get(0), winningPathId);
                    hasCollision = true;
                } else if (collPlayerIds.size() > 1 && isAppInBackground() && !isPaused && pawnIndex != 1) {
                    SoundManager.playSafePlaceSound();
                }
            } else {
                arrangeKukriAtSamePlace(pathId, pawnIndex, false);
                reorderZOrder(pawnIndex, pathId);
                checkGameWinner(pathId, shouldCheck);
                // This branch has no isDiceReady or isAppInBackground condition.
                if (((!bluePath.get(pawnIndex).isVisible() || bluePath.get(pawnIndex).getPlayers().size() >= 2) && !isPaused && pawnIndex != 1)) {
                    SoundManager.playSafePlaceSound();
                }
                return;
            }
        } else if (pathId == 200) {
            if (greenPath.get(pawnIndex).isVisible() && greenPath.get(pawnIndex).getPlayers().size() < 2) {
                for (int pathIndex = 0; pathIndex < redPath.size(); pathIndex++) {
                    if (greenPath.get(pawnIndex).equals(redPath.get(pathIndex))) {
                        for (int playerIndex = 0; playerIndex < redPath.get(pathIndex).getPlayers().size(); playerIndex++) {
                            collPlayerIds.add(redPath.get(pathIndex).getPlayers().get(playerIndex));
                            winningPathId = pathIndex;
                        }
                    }
                }

                for (int pathIndex = 0; pathIndex < yellowPath.size(); pathIndex++) {
                    if (greenPath.get(pawnIndex).equals(yellowPath.get(pathIndex))) {
                        for (int playerIndex = 0; playerIndex < yellowPath.get(pathIndex).getPlayers().size(); playerIndex++) {
                            collPlayerIds.add(yellowPath.get(pathIndex).getPlayers().get(playerIndex));
                            winningPathId = pathIndex;
                        }
                    }
                }

                for (int pathIndex = 0; pathIndex < bluePath.size(); pathIndex++) {
                    if (greenPath.get(pawnIndex).equals(bluePath.get(pathIndex))) {
                        for (int playerIndex = 0; playerIndex < bluePath.get(pathIndex).getPlayers().size(); playerIndex++) {
                            collPlayerIds.add(bluePath.get(pathIndex).getPlayers().get(playerIndex));
                            winningPathId = pathIndex;
                        }
                    }
                }

                if (collPlayerIds.size() == 1) {
                    removePlayerToken(collPlayerIds.get(0), winningPathId);
                    hasCollision = true;
                } else if (collPlayerIds.size() > 1 && isAppInBackground() && !isPaused && pawnIndex != 1) {
                    SoundManager.playSafePlaceSound();
                }
            } else {
                arrangeKukriAtSamePlace(pathId, pawnIndex, false);
                reorderZOrder(pawnIndex, pathId);
                checkGameWinner(pathId, shouldCheck);

                if (((!greenPath.get(pawnIndex).isVisible() || greenPath.get(pawnIndex).getPlayers().size() >= 2) && isAppInBackground() && !isPaused && pawnIndex != 1)) {
                    SoundManager.playSafePlaceSound();
                }
                return;
            }
        }

        // A removal plays the kill sound and skips regrouping and the winner check for this move.
        // With no removal, the pawn is arranged with any own tokens on the cell and the winner
        // check runs.
        if (hasCollision) {
            if (isAppInBackground() && !isPaused) {
                SoundManager.playTokenKillSound();
            }
        } else {
            arrangeKukriAtSamePlace(pathId, pawnIndex, false);
            reorderZOrder(pawnIndex, pathId);
            checkGameWinner(pathId, shouldCheck);
        }
    }

    /**
     * Updates the consecutive-sixes count, shows the rolled face on the roller's dice view, then
     * either forfeits the turn on a third six or enables piece selection.
     */
    public void onDiceRolled(int pathId, int result) {
        // Offline games store the roll in gameEngine so it can be resumed.
        if (!isOnlineGame) {
            gameEngine.setDiceRolled(true, result);
        }

        logMessage("DICE SIX COUNTEER ::::: dice number 11 ::: " + result + " " + consecutiveSixes);

        // The six counter belongs to one path id. A roll from a different path resets it to 0
        // before this roll is counted.
        if (lastPathId != pathId) {
            lastPathId = pathId;
            consecutiveSixes = 0;
        }

        // Any non-six resets the count, so only unbroken runs reach 3.
        if (result == 6) {
            consecutiveSixes++;
        } else {
            consecutiveSixes = 0;
        }

        logMessage("DICE SIX COUNTEER ::::: dice number 22 ::: " + result + " " + consecutiveSixes);

        // Offline only, so a resumed game keeps the run of sixes.
        if (!isOnlineGame) {
            gameEngine.setSixCount(consecutiveSixes);
        }

        ImageView rollView = null;

        // Each path id hides its own avatar halo, picks its own dice view and sets its own glow
        // drawable.
        if (pathId == 300) {
            if (avatarTopLeftHalo.getAnimation() != null) {
                avatarTopLeftHalo.clearAnimation();
            }

            avatarTopLeftHalo.setVisibility(View.INVISIBLE);
            rollView = oneRollView;
            glowOnMove.setBackgroundResource(com.welritia.superstarludo.R.drawable.one_glow);
        } else if (pathId == 400) {
            if (avatarBottomLeftHalo.getAnimation() != null) {
                avatarBottomLeftHalo.clearAnimation();
            }

            avatarBottomLeftHalo.setVisibility(View.INVISIBLE);
            rollView = avatarTopLeftSmall;
            glowOnMove.setBackgroundResource(com.welritia.superstarludo.R.drawable.two_glow);
        } else if (pathId == 100) {
            if (threeAvatarHalo.getAnimation() != null) {
                threeAvatarHalo.clearAnimation();
            }

            threeAvatarHalo.setVisibility(View.INVISIBLE);
            rollView = avatarTopLeft;
            glowOnMove.setBackgroundResource(com.welritia.superstarludo.R.drawable.three_glow);
        } else if (pathId == 200) {
            if (avatarBottomRightHalo.getAnimation() != null) {
                avatarBottomRightHalo.clearAnimation();
            }

            avatarBottomRightHalo.setVisibility(View.INVISIBLE);
            rollView = avatarTopRight;
            glowOnMove.setBackgroundResource(com.welritia.superstarludo.R.drawable.four_glow);
        }

        if (rollView.getAnimation() != null) {
            rollView.clearAnimation();
        }

        rollView.setOnClickListener(null);

        // Faces 1 to 6 map to diceFaceDrawables indexes 0 to 5. Any other result leaves the
        // current background unchanged.
        switch (result) {
            case 1:
                rollView.setBackgroundResource(diceFaceDrawables[result - 1]);
                break;
            case 2:
                rollView.setBackgroundResource(diceFaceDrawables[result - 1]);
                break;
            case 3:
                rollView.setBackgroundResource(diceFaceDrawables[result - 1]);
                break;
            case 4:
                rollView.setBackgroundResource(diceFaceDrawables[result - 1]);
                break;
            case 5:
                rollView.setBackgroundResource(diceFaceDrawables[result - 1]);
                break;
            case 6:
                rollView.setBackgroundResource(diceFaceDrawables[result - 1]);
                break;
        }

        // The undo tooltip shows once, only online and only for path 300. The preference is
        // cleared before showing it.
        if (isOnlineGame && PreferenceManager.isToShowUndoTooltip() && pathId == 300) {
            PreferenceManager.setToShowUndoTooltip(false);
            showUndoTooltip();
        }

        // A third six in a row forfeits the turn
        if (consecutiveSixes == 3) {
            if (isAppInBackground()) {
                SoundManager.playSkipSound();
                animateCenter(firstRollView);
            }

            // Group 100 is cleared whichever path rolled the three sixes.
            clearTokenGroup(100);

            if (!isOnlineGame) {
                if (mainHandler != null) {
                    // The 1000 ms delay leaves time for the skip animation before the turn moves
                    // on. Without a handler the turn advances at once. Online games do not advance
                    // it here.
                    mainHandler.postDelayed(() -> updateDiceTurn(currentTurn, true, true), 1000L);
                } else {
                    updateDiceTurn(currentTurn, true, true);
                }
            }
        } else {
            // Online, listeners are set only when the current turn is 300, and at once. Offline,
            // they are set after 400 ms, and not at all when mainHandler is null.
            if (!isOnlineGame || currentTurn == 300) {
                if (isOnlineGame) {
                    setupPieceListeners(pathId);
                } else if (mainHandler != null) {
                    mainHandler.postDelayed(() -> setupPieceListeners(pathId), 400L);
                }
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * True when all four tokens of the colour are finished. Wins are recorded only when
     * isAutoMoveOn is set.
     */
    public boolean isTeamWon(int pathId) {
        if (pathId == 100) {
            if (redTokens[0].isFinished() && redTokens[1].isFinished() && redTokens[2].isFinished() && redTokens[3].isFinished()) {
                logMessage("AAA THREE WON GAME");
                // A red win resets the streak and sends a lost result.
                if (isAutoMoveOn) {
                    gameState.winStreak = 0;
                    sendGameResult(false);
                }
                return true;
            }
        } else if (pathId == 300) {
            if (yellowTokens[0].isFinished() && yellowTokens[1].isFinished() && yellowTokens[2].isFinished() && yellowTokens[3].isFinished()) {
                logMessage("AAA ONE WON GAME");
                // Only a yellow win increases winStreak, and it sends a won result.
                if (isAutoMoveOn) {
                    gameState.winStreak++;
                    sendGameResult(true);
                }
                return true;
            }
        } else if (pathId == 400) {
            if (blueTokens[0].isFinished() && blueTokens[1].isFinished() && blueTokens[2].isFinished() && blueTokens[3].isFinished()) {
                logMessage("AAA TWO WON GAME");
                // Blue and green wins reset the streak but send no result.
                if (isAutoMoveOn) {
                    gameState.winStreak = 0;
                }
                return true;
            }
        } else if (pathId == 200) {
            if (greenTokens[0].isFinished() && greenTokens[1].isFinished() && greenTokens[2].isFinished() && greenTokens[3].isFinished()) {
                logMessage("AAA FOUR WON GAME");
                if (isAutoMoveOn) {
                    gameState.winStreak = 0;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Logs the button type under the "btn" key as a "CLG" event. A JSON error is printed and the
     * event is dropped.
     */
    public void logButtonClick(int buttonType) {
        try {
            JSONObject logInfo = new JSONObject();
            logInfo.put("btn", buttonType);
            EventLogger.logEvent(logInfo, "CLG");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
