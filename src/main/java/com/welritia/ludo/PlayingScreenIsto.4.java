package com.welritia.ludo;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterViewFlipper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welritia.superstarludo.R;

import dialogs.MessageDialog;

import model.LevelState;
import model.PlayerGroup;
import model.PlayerPosition;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;

import utils.AppConfig;
import utils.BaseActivity;
import utils.EventLogger;
import utils.LoadingDialog;
import utils.Logger;

public class PlayingScreenIsto extends BaseActivity implements View.OnClickListener {

    // =========================================================================
    // FIELD DECLARATIONS
    // =========================================================================

    private FrameLayout boardLayout;
    private final Button[] cellButtons = new Button[17];
    private LoadingDialog gameController;

    private TextView infoText;
    private ArrayList<PlayerPosition> redPath;
    private ArrayList<PlayerPosition> bluePath;

    private final LevelState[] redTokens = new LevelState[4];
    private final LevelState[] blueTokens = new LevelState[4];
    private final LevelState[] yellowTokens = new LevelState[4];
    private final LevelState[] greenTokens = new LevelState[4];
    private Button a1Piece1, a1Piece2, a1Piece3, a1Piece4;
    private Button c1Piece1, c1Piece2, c1Piece3, c1Piece4;
    private Button blueButton1, blueButton2, blueButton3, blueButton4;
    private ArrayList<PlayerPosition> yellowPath;
    private ArrayList<PlayerPosition> greenPath;
    private ImageView avatarImage2;
    private ImageView avatarBottomLeftHalo;
    private ImageView bottomIcon;
    private Button b1Piece1, b1Piece2, b1Piece3, b1Piece4;
    FrameLayout.LayoutParams layoutParams;
    final AppConfig gameState = AppConfig.getInstance();
    final boolean[] playerActive2 = new boolean[4];
    int turnCounter = 0;
    private MessageDialog bluePieceAnimation;
    private MessageDialog greenPieceAnimation;
    private MessageDialog quitDialog, loadingDialog;
    private Dialog alertDialog;
    private CheckBox soundCheckBox;
    private AdapterViewFlipper bannerFlipper;
    private int piece1X = 498, piece1Y = 148, piece2X = 498, piece2Y = 72, piece3X = 576, piece3Y = 72, piece4X = 576, piece4Y = 148;
    private int boardHeight = 498;
    private int greenBaseY1 = 546;
    private int greenBaseX2 = 498;
    private int greenBaseY2 = 470;
    private int greenBaseX3 = 576;
    private int greenBaseY3 = 470;
    private int boardDimension = 576;
    private int greenBaseY4 = 546;
    private int homeY1 = 104;
    private int homeX2 = 470;
    private int homeY2 = 180;
    private int homeX3 = 470;
    private int piece13X = 104;
    private int piece13Y = 546;
    private int piece16X = 180;
    private int homeX4 = 546;
    private int blueBaseX2 = 104;
    private int blueBaseY2 = 72;
    private int blueBaseX3 = 180;
    private int blueBaseY3 = 72;
    private int blueBaseX1 = 104;
    private int blueBaseY1 = 150;
    private int blueBaseX4 = 180;
    private int blueBaseY4 = 150;
    private boolean isOnlineGame = false;
    private int firstPlayerIndex = 0;
    private int fourthPlayerIndex = 0;
    private int redSeat = 0;
    private int blueSeat = 0;
    private ImageView[] destRowImagesA = new ImageView[4];
    private ImageView[] blueDestinyMarkers = new ImageView[4];
    private ImageView[] destRowImagesC = new ImageView[4];
    private ImageView[] destRowImagesD = new ImageView[4];
    private boolean diceRolled = false;

    /**
     * Reports a finished game only while the socket is connected; otherwise nothing is recorded.
     * The "wr" and "wu" fields are always opposite: true sends wr=0, wu=1 and false sends wr=1,
     * wu=0.
     */
    private void sendGameResult(boolean i) {
        if (gameState.controller != null && gameState.controller.isSocketConnected()) {

            JSONObject data = new JSONObject();
            try {
                data.put("hp", 1);
                data.put("wr", i ? 0 : 1);
                data.put("wu", i ? 1 : 0);
                data.put("det", "android");

                // Any JSONException from building the payload is only printed, so the event is
                // then not recorded.
                EventLogger.record(data,
                        "URWT");

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


    }

    /**
     * Places the four tokens of the given seat on the board from their path
     * indices (0 or -1 means the token is at home) and marks finished tokens
     * on that seat's destiny row.
     *
     * @param json         JSONArray of token positions indexed by token number 0–3
     * @param designation  seat index whose tokens are updated
     */
    private void applyTokenPositions(JSONArray json, int designation) {
        // Seats are matched in the order yellow (firstPlayerIndex), green (fourthPlayerIndex),
        // blue (blueSeat), red (redSeat). If two of these indices are equal, only the first
        // matching colour is updated.
        logMessage("Kukri path SeatIndex " + firstPlayerIndex + " " + blueSeat + " " + redSeat + " " + fourthPlayerIndex);
        if (designation == firstPlayerIndex) { // yellow tokens
            logMessage("Kukri path of one : " + yellowPath.toString());
            int destinys = 0;
            // Reads one entry per token, up to json.length(). Extra entries past four are read but
            // match no token branch, and missing entries leave those tokens unchanged.
            for (int i = 0; i < json.length(); i++) {
                try {
                    int moves = json.getInt(i);
                    // A -1 position is folded into 0, so both take the home branch below and place
                    // the token on its fixed home coordinates.
                    if (moves == -1) { // treated as home
                        moves = 0;
                    }
                    logMessage("Kukri of : SI : " + designation + " is AT : " + moves + " " + i);
                    // A position of at least 1 is a path index. The token ids passed to addPlayer
                    // (yellow 9–12, green 5–8, blue 13–16, red 1–4) are also the indices into
                    // cellButtons, whose size of 17 leaves index 0 unused. reorderZOrder depends
                    // on this mapping.
                    if (moves != 0) { // on the path
                        if (i == 0) {
                            a1Piece1.setVisibility(View.VISIBLE);
                            // Only an index inside the path moves the token and records its
                            // position. A larger value leaves the button where it was and the
                            // token state unchanged, but the button is still made visible.
                            if (yellowPath.size() > moves) {
                                yellowPath.get(moves).addPlayer(9);
                                yellowTokens[0].setPosition(moves);
                                a1Piece1.setX(yellowPath.get(moves).getPositionX());
                                a1Piece1.setY(yellowPath.get(moves).getPositionY());
                            }
                            // Whether a token is finished comes from its LevelState after the
                            // position update. A finished token is hidden and counted toward the
                            // destiny row instead of being drawn on the path.
                            if (yellowTokens[0].isFinished()) {
                                destinys++;
                                a1Piece1.setVisibility(View.INVISIBLE);
                            }
                        } else if (i == 1) {
                            a1Piece2.setVisibility(View.VISIBLE);
                            if (yellowPath.size() > moves) {
                                yellowPath.get(moves).addPlayer(10);
                                yellowTokens[1].setPosition(moves);
                                a1Piece2.setX(yellowPath.get(moves).getPositionX());
                                a1Piece2.setY(yellowPath.get(moves).getPositionY());
                            }
                            if (yellowTokens[1].isFinished()) {
                                destinys++;
                                a1Piece2.setVisibility(View.INVISIBLE);
                            }
                        } else if (i == 2) {
                            a1Piece3.setVisibility(View.VISIBLE);
                            if (yellowPath.size() > moves) {
                                yellowPath.get(moves).addPlayer(11);
                                yellowTokens[2].setPosition(moves);
                                a1Piece3.setX(yellowPath.get(moves).getPositionX());
                                a1Piece3.setY(yellowPath.get(moves).getPositionY());
                            }
                            if (yellowTokens[2].isFinished()) {
                                destinys++;
                                a1Piece3.setVisibility(View.INVISIBLE);
                            }
                        } else if (i == 3) {
                            a1Piece4.setVisibility(View.VISIBLE);
                            if (yellowPath.size() > moves) {
                                yellowPath.get(moves).addPlayer(12);
                                yellowTokens[3].setPosition(moves);
                                a1Piece4.setX(yellowPath.get(moves).getPositionX());
                                a1Piece4.setY(yellowPath.get(moves).getPositionY());
                            }
                            if (yellowTokens[3].isFinished()) {
                                destinys++;
                                a1Piece4.setVisibility(View.INVISIBLE);
                            }
                        }
                        logMessage("Kukri in Array : " + yellowPath.toString());
                    } else { // at home
                        if (i == 0) {
                            a1Piece1.setVisibility(View.VISIBLE);
                            yellowTokens[0].setPosition(moves);
                            a1Piece1.setX(piece13X);
                            a1Piece1.setY(piece13Y);
                        } else if (i == 1) {
                            a1Piece2.setVisibility(View.VISIBLE);
                            yellowTokens[1].setPosition(moves);
                            a1Piece2.setX(homeY1);
                            a1Piece2.setY(homeX2);
                        } else if (i == 2) {
                            a1Piece3.setVisibility(View.VISIBLE);
                            yellowTokens[2].setPosition(moves);
                            a1Piece3.setX(homeY2);
                            a1Piece3.setY(homeX3);
                        } else if (i == 3) {
                            a1Piece4.setVisibility(View.VISIBLE);
                            yellowTokens[3].setPosition(moves);
                            a1Piece4.setX(piece16X);
                            a1Piece4.setY(homeX4);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // With all four tokens finished, the seat is marked inactive, but only in offline
            // play. Online, playerActive2 for this seat is left as it was.
            if (destinys == 4) {
                if (!isOnlineGame)
                    playerActive2[firstPlayerIndex] = false;
            }
            // Fills one destiny marker per finished token, starting at index 0. For example, 2
            // finished tokens colour markers 0 and 1. Markers beyond the count are not reset here.
            for (int i = 0; i < destinys; i++) {
                destRowImagesA[i].setBackgroundResource(R.drawable.destiny_yellow);
            }
        } else if (designation == fourthPlayerIndex) { // green tokens
            int destinys = 0;
            for (int i = 0; i < json.length(); i++) {
                try {
                    int moves = json.getInt(i);
                    if (moves == -1) { // treated as home
                        moves = 0;
                    }
                    // Green, blue and red set visibility after positioning rather than before, but
                    // the result matches the yellow branch: visible on the path, then hidden if
                    // finished.
                    if (moves != 0) {
                        if (i == 0) {
                            if (greenPath.size() > moves) {
                                greenPath.get(moves).addPlayer(5);
                                greenTokens[0].setPosition(moves);
                                b1Piece1.setX(greenPath.get(moves).getPositionX());
                                b1Piece1.setY(greenPath.get(moves).getPositionY());
                            }
                            b1Piece1.setVisibility(View.VISIBLE);
                            if (greenTokens[0].isFinished()) {
                                destinys++;
                                b1Piece1.setVisibility(View.INVISIBLE);
                            }
                        } else if (i == 1) {
                            if (greenPath.size() > moves) {
                                greenPath.get(moves).addPlayer(6);
                                greenTokens[1].setPosition(moves);
                                b1Piece2.setX(greenPath.get(moves).getPositionX());
                                b1Piece2.setY(greenPath.get(moves).getPositionY());
                            }
                            b1Piece2.setVisibility(View.VISIBLE);
                            if (greenTokens[1].isFinished()) {
                                destinys++;
                                b1Piece2.setVisibility(View.INVISIBLE);
                            }
                        } else if (i == 2) {
                            if (greenPath.size() > moves) {
                                greenPath.get(moves).addPlayer(7);
                                greenTokens[2].setPosition(moves);
                                b1Piece3.setX(greenPath.get(moves).getPositionX());
                                b1Piece3.setY(greenPath.get(moves).getPositionY());
                            }
                            b1Piece3.setVisibility(View.VISIBLE);
                            if (greenTokens[2].isFinished()) {
                                destinys++;
                                b1Piece3.setVisibility(View.INVISIBLE);
                            }
                        } else if (i == 3) {
                            if (greenPath.size() > moves) {
                                greenPath.get(moves).addPlayer(8);
                                greenTokens[3].setPosition(moves);
                                b1Piece4.setX(greenPath.get(moves).getPositionX());
                                b1Piece4.setY(greenPath.get(moves).getPositionY());
                            }
                            b1Piece4.setVisibility(View.VISIBLE);
                            if (greenTokens[3].isFinished()) {
                                destinys++;
                                b1Piece4.setVisibility(View.INVISIBLE);
                            }
                        }
                    } else {
                        if (i == 0) {
                            greenTokens[0].setPosition(moves);
                            b1Piece1.setX(boardHeight);
                            b1Piece1.setY(greenBaseY1);
                            b1Piece1.setVisibility(View.VISIBLE);
                        } else if (i == 1) {
                            greenTokens[1].setPosition(moves);
                            b1Piece2.setX(greenBaseX2);
                            b1Piece2.setY(greenBaseY2);
                            b1Piece2.setVisibility(View.VISIBLE);
                        } else if (i == 2) {
                            greenTokens[2].setPosition(moves);
                            b1Piece3.setX(greenBaseX3);
                            b1Piece3.setY(greenBaseY3);
                            b1Piece3.setVisibility(View.VISIBLE);
                        } else if (i == 3) {
                            greenTokens[3].setPosition(moves);
                            b1Piece4.setX(boardDimension);
                            b1Piece4.setY(greenBaseY4);
                            b1Piece4.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (destinys == 4) {
                if (!isOnlineGame)
                    playerActive2[fourthPlayerIndex] = false;
            }
            for (int i = 0; i < destinys; i++) {
                destRowImagesD[i].setBackgroundResource(R.drawable.destiny_green);
            }
        } else if (designation == blueSeat) { // blue tokens
            int destinys = 0;
            for (int i = 0; i < json.length(); i++) {
                try {
                    int moves = json.getInt(i);
                    if (moves == -1) { // treated as home
                        moves = 0;
                    }
                    if (moves != 0) {
                        if (i == 0) {
                            if (bluePath.size() > moves) {
                                bluePath.get(moves).addPlayer(13);
                                blueTokens[0].setPosition(moves);
                                blueButton1.setX(bluePath.get(moves).getPositionX());
                                blueButton1.setY(bluePath.get(moves).getPositionY());
                            }
                            blueButton1.setVisibility(View.VISIBLE);
                            if (blueTokens[0].isFinished()) {
                                destinys++;
                                blueButton1.setVisibility(View.INVISIBLE);
                            }
                        } else if (i == 1) {
                            if (bluePath.size() > moves) {
                                bluePath.get(moves).addPlayer(14);
                                blueTokens[1].setPosition(moves);
                                blueButton2.setX(bluePath.get(moves).getPositionX());
                                blueButton2.setY(bluePath.get(moves).getPositionY());
                            }
                            blueButton2.setVisibility(View.VISIBLE);
                            if (blueTokens[1].isFinished()) {
                                destinys++;
                                blueButton2.setVisibility(View.INVISIBLE);
                            }
                        } else if (i == 2) {
                            if (bluePath.size() > moves) {
                                bluePath.get(moves).addPlayer(15);
                                blueTokens[2].setPosition(moves);
                                blueButton3.setX(bluePath.get(moves).getPositionX());
                                blueButton3.setY(bluePath.get(moves).getPositionY());
                            }
                            blueButton3.setVisibility(View.VISIBLE);
                            if (blueTokens[2].isFinished()) {
                                destinys++;
                                blueButton3.setVisibility(View.INVISIBLE);
                            }
                        } else if (i == 3) {
                            if (bluePath.size() > moves) {
                                bluePath.get(moves).addPlayer(16);
                                blueTokens[3].setPosition(moves);
                                blueButton4.setX(bluePath.get(moves).getPositionX());
                                blueButton4.setY(bluePath.get(moves).getPositionY());
                            }
                            blueButton4.setVisibility(View.VISIBLE);
                            if (blueTokens[3].isFinished()) {
                                destinys++;
                                blueButton4.setVisibility(View.INVISIBLE);
                            }
                        }
                    } else {
                        if (i == 0) {
                            blueTokens[0].setPosition(moves);
                            blueButton1.setX(blueBaseX1);
                            blueButton1.setY(blueBaseY1);
                            blueButton1.setVisibility(View.VISIBLE);
                        } else if (i == 1) {
                            blueTokens[1].setPosition(moves);
                            blueButton2.setX(blueBaseX2);
                            blueButton2.setY(blueBaseY2);
                            blueButton2.setVisibility(View.VISIBLE);
                        } else if (i == 2) {
                            blueTokens[2].setPosition(moves);
                            blueButton3.setX(blueBaseX3);
                            blueButton3.setY(blueBaseY3);
                            blueButton3.setVisibility(View.VISIBLE);
                        } else if (i == 3) {
                            blueTokens[3].setPosition(moves);
                            blueButton4.setX(blueBaseX4);
                            blueButton4.setY(blueBaseY4);
                            blueButton4.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (destinys == 4) {
                if (!isOnlineGame)
                    playerActive2[blueSeat] = false;
            }
            for (int i = 0; i < destinys; i++) {
                blueDestinyMarkers[i].setBackgroundResource(R.drawable.destiny_blue);
            }
        } else if (designation == redSeat) { // red tokens
            int destinys = 0;
            for (int i = 0; i < json.length(); i++) {
                try {
                    int moves = json.getInt(i);
                    if (moves == -1) { // treated as home
                        moves = 0;
                    }
                    if (moves != 0) { // when moving forward
                        if (i == 0) {
                            if (redPath.size() > moves) {
                                redPath.get(moves).addPlayer(1);
                                redTokens[0].setPosition(moves);
                                c1Piece1.setX(redPath.get(moves).getPositionX());
                                c1Piece1.setY(redPath.get(moves).getPositionY());
                            }
                            c1Piece1.setVisibility(View.VISIBLE);
                            if (redTokens[0].isFinished()) {
                                destinys++;
                                c1Piece1.setVisibility(View.INVISIBLE);
                            }
                        } else if (i == 1) {
                            if (redPath.size() > moves) {
                                redPath.get(moves).addPlayer(2);
                                redTokens[1].setPosition(moves);
                                c1Piece2.setX(redPath.get(moves).getPositionX());
                                c1Piece2.setY(redPath.get(moves).getPositionY());
                            }
                            c1Piece2.setVisibility(View.VISIBLE);
                            if (redTokens[1].isFinished()) {
                                destinys++;
                                c1Piece2.setVisibility(View.INVISIBLE);
                            }
                        } else if (i == 2) {
                            if (redPath.size() > moves) {
                                redPath.get(moves).addPlayer(3);
                                redTokens[2].setPosition(moves);
                                c1Piece3.setX(redPath.get(moves).getPositionX());
                                c1Piece3.setY(redPath.get(moves).getPositionY());
                            }
                            c1Piece3.setVisibility(View.VISIBLE);
                            if (redTokens[2].isFinished()) {
                                destinys++;
                                c1Piece3.setVisibility(View.INVISIBLE);
                            }
                        } else if (i == 3) {
                            if (redPath.size() > moves) {
                                redPath.get(moves).addPlayer(4);
                                redTokens[3].setPosition(moves);
                                c1Piece4.setX(redPath.get(moves).getPositionX());
                                c1Piece4.setY(redPath.get(moves).getPositionY());
                            }
                            c1Piece4.setVisibility(View.VISIBLE);
                            if (redTokens[3].isFinished()) {
                                destinys++;
                                c1Piece4.setVisibility(View.INVISIBLE);
                            }
                        }
                    } else {
                        if (i == 0) {
                            redTokens[0].setPosition(moves);
                            c1Piece1.setX(piece1X);
                            c1Piece1.setY(piece1Y);
                            c1Piece1.setVisibility(View.VISIBLE);
                        } else if (i == 1) {
                            redTokens[1].setPosition(moves);
                            c1Piece2.setX(piece2X);
                            c1Piece2.setY(piece2Y);
                            c1Piece2.setVisibility(View.VISIBLE);
                        } else if (i == 2) {
                            redTokens[2].setPosition(moves);
                            c1Piece3.setX(piece3X);
                            c1Piece3.setY(piece3Y);
                            c1Piece3.setVisibility(View.VISIBLE);
                        } else if (i == 3) {
                            redTokens[3].setPosition(moves);
                            c1Piece4.setX(piece4X);
                            c1Piece4.setY(piece4Y);
                            c1Piece4.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (destinys == 4) {
                if (!isOnlineGame)
                    playerActive2[redSeat] = false;
            }
            for (int i = 0; i < destinys; i++) {
                destRowImagesC[i].setBackgroundResource(R.drawable.destiny_red);
            }
        }
    }


    /**
     * Reorders the z-order of the token buttons: occupied cells are sorted by
     * their Y position so lower cells draw on top, and on a shared cell the
     * yellow tokens (ids 9–12) are brought up last unless more than four
     * tokens share it.
     */
    private void reorderZOrder(int reorderType, int anchor) {

        logMessage("Z order called ::::: " + reorderType + " " + anchor);


        // Red tokens that cannot move are raised first, in the order 0, 3, 1, 2. Everything raised
        // later in this method draws above them.
        if (playerActive2[redSeat]) {
            if (!redTokens[0].canMove())
                c1Piece1.bringToFront();
            if (!redTokens[3].canMove())
                c1Piece4.bringToFront();
            if (!redTokens[1].canMove())
                c1Piece2.bringToFront();
            if (!redTokens[2].canMove())
                c1Piece3.bringToFront();
        }

        // one entry per token on every occupied cell of each path
        ArrayList<PlayerGroup> zOrderList = new ArrayList<>();

        for (int i = 0; i < redPath.size(); i++) {
            // Cells with a negative Y and empty cells are skipped, so their tokens keep whatever
            // z-order they had.
            if (redPath.get(i).getPositionY() >= 0 && redPath.get(i).getPlayers().size() > 0) {
                for (int k = 0; k < redPath.get(i).getPlayers().size(); k++) {

                    PlayerGroup newStack = new PlayerGroup();

                    newStack.setPositionY(redPath.get(i).getPositionY());
                    newStack.setPlayers(redPath.get(i).getPlayers());
                    zOrderList.add(newStack);

                }
            }
        }
        for (int i = 0; i < bluePath.size(); i++) {
            if (bluePath.get(i).getPositionY() >= 0 && bluePath.get(i).getPlayers().size() > 0) {
                for (int k = 0; k < bluePath.get(i).getPlayers().size(); k++) {

                    PlayerGroup newStack = new PlayerGroup();

                    newStack.setPositionY(bluePath.get(i).getPositionY());
                    newStack.setPlayers(bluePath.get(i).getPlayers());
                    zOrderList.add(newStack);

                }
            }
        }
        for (int i = 0; i < greenPath.size(); i++) {
            if (greenPath.get(i).getPositionY() >= 0 && greenPath.get(i).getPlayers().size() > 0) {
                for (int k = 0; k < greenPath.get(i).getPlayers().size(); k++) {

                    PlayerGroup newStack = new PlayerGroup();

                    newStack.setPositionY(greenPath.get(i).getPositionY());
                    newStack.setPlayers(greenPath.get(i).getPlayers());
                    zOrderList.add(newStack);

                }
            }
        }
        for (int i = 0; i < yellowPath.size(); i++) {
            if (yellowPath.get(i).getPositionY() >= 0 && yellowPath.get(i).getPlayers().size() > 0) {
                for (int k = 0; k < yellowPath.get(i).getPlayers().size(); k++) {

                    PlayerGroup newStack = new PlayerGroup();

                    newStack.setPositionY(yellowPath.get(i).getPositionY());
                    newStack.setPlayers(yellowPath.get(i).getPlayers());
                    zOrderList.add(newStack);
                }
            }
        }

        // Sorting by ascending Y means cells lower on screen are raised later, so they overlap the
        // cells above them. For example, a cell at Y 546 is raised after one at Y 72.
        Collections.sort(zOrderList, (lhs, rhs) -> Float.compare(lhs.getPositionY(), rhs.getPositionY()));

        logMessage("ZORDER :: Kukri with Y pos :: " + zOrderList.toString());


        for (int i = 0; i < zOrderList.size(); i++) {
            PlayerGroup temp = zOrderList.get(i);

            logMessage("ZORDER :: Z order set 11  => " + temp.toString());

            // On a cell with at most four tokens, the non-yellow tokens are raised first and the
            // yellow ones (ids 9–12) last, so yellow draws on top.
            if (temp.getPlayers().size() <= 4) {
                for (Integer id : temp.getPlayers()) {
                    if (id < 9 || id > 12) {


                        // Any running animation is cleared before raising the token, so the view
                        // is drawn at its set position when it moves to the front.
                        if (cellButtons[id].getAnimation() != null)
                            cellButtons[id].clearAnimation();
                        cellButtons[id].bringToFront();
                    }
                    logMessage("ZORDER :: Z order setted : 11 : " + id);
                }
                for (Integer id : temp.getPlayers()) {
                    if (id >= 9 && id <= 12) {


                        if (cellButtons[id].getAnimation() != null)
                            cellButtons[id].clearAnimation();
                        cellButtons[id].bringToFront();
                    }
                    logMessage("Z order setted : 22 : " + id);
                }


                boardLayout.invalidate();
            } else {

                for (int k = 0; k < temp.getPlayers().size(); k++) {
                    int id = temp.getPlayers().get(k);
                    if (id <= 12 && id >= 9)
                        cellButtons[id].bringToFront();
                }
                for (int k = 0; k < temp.getPlayers().size(); k++) {
                    int id = temp.getPlayers().get(k);
                    if (id <= 8 && id >= 5)
                        cellButtons[id].bringToFront();
                }
                for (int k = 0; k < temp.getPlayers().size(); k++) {
                    int id = temp.getPlayers().get(k);
                    if (id <= 16 && id >= 13)
                        cellButtons[id].bringToFront();
                }
                for (int k = 0; k < temp.getPlayers().size(); k++) {
                    int id = temp.getPlayers().get(k);
                    if (id <= 4 && id >= 1)
                        cellButtons[id].bringToFront();
                }
                boardLayout.invalidate();
            }
        }

        // Tokens that cannot move are raised after all path cells, for yellow, blue and green in
        // that order, always taking tokens 0, 3, 1, 2. Red was handled before the sort, so it lies
        // beneath these.
        if (playerActive2[firstPlayerIndex]) {
            if (!yellowTokens[0].canMove())
                a1Piece1.bringToFront();
            if (!yellowTokens[3].canMove())
                a1Piece4.bringToFront();
            if (!yellowTokens[1].canMove())
                a1Piece2.bringToFront();
            if (!yellowTokens[2].canMove())
                a1Piece3.bringToFront();
        }
        if (playerActive2[blueSeat]) {
            if (!blueTokens[0].canMove())
                blueButton1.bringToFront();
            if (!blueTokens[3].canMove())
                blueButton4.bringToFront();
            if (!blueTokens[1].canMove())
                blueButton2.bringToFront();
            if (!blueTokens[2].canMove())
                blueButton3.bringToFront();
        }
        if (playerActive2[fourthPlayerIndex]) {
            if (!greenTokens[0].canMove())
                b1Piece1.bringToFront();
            if (!greenTokens[3].canMove())
                b1Piece4.bringToFront();
            if (!greenTokens[1].canMove())
                b1Piece2.bringToFront();
            if (!greenTokens[2].canMove())
                b1Piece3.bringToFront();
        }


        Logger.log("PlayingScreenIsto", "_SORTED LIST::::::" + zOrderList.toString());

    }

    /**
     * The designation picks the target app: 1, 2 and 3 each select a package. Any other value
     * leaves the package unset and the install flag true, so the system chooser offers every
     * text-sharing app.
     */
    private void shareInvitation(int designation, String tableNo, String t_id) {

        this.getWindow().getDecorView().getRootView().getRootView();
        // The message embeds the join link, with tableNo and t_id as query parameters, and repeats
        // tableNo as a code that can be typed in. Both values are inserted as given, without
        // encoding.
        String shareData = String.format("Hey, Come & Join me on Ludo private table. Tap on %s or Enter Table Code %s",
                String.format("%s/joinTable?mode=adventure&randomNo=%s&t_id=%s", "https://tables.example:3011", tableNo, t_id),
                tableNo);
        Intent whatsappIntent = new Intent(Intent.ACTION_SEND);

        boolean isAppInstalled = true;

        // The installed-package check runs before the package is set. A missing app falls through
        // to the alert dialog instead of launching an intent that cannot resolve.
        if (designation == 1) {
            isAppInstalled = isPackageInstalled("com.whatsapp");
            whatsappIntent.setPackage("com.whatsapp");
        } else if (designation == 2) {
            isAppInstalled = isPackageInstalled("com.instagram.android");
            whatsappIntent.setPackage("com.instagram.android");
        } else if (designation == 3) {
            isAppInstalled = isPackageInstalled("com.facebook.orca");
            whatsappIntent.setPackage("com.facebook.orca");
        }

        if (isAppInstalled) {
            whatsappIntent.setType("text/plain");
            whatsappIntent.putExtra(Intent.EXTRA_TEXT, shareData);
            try {
                // A failure to start the chooser is only printed, and the user sees no message.
                startActivity(Intent.createChooser(whatsappIntent, "Share Invitation"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Shown only when the chosen package is not installed. For designations outside 1–3
            // this is never reached.
            showOkDialog(getString(R.string.app_is_not_installed), getString(R.string.alert));
        }
    }


}
