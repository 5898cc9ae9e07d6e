package com.welritia.ludo;

import android.animation.AnimatorSet;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterViewFlipper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welritia.superstarludo.R;

import game.UserSession;

import dialogs.MessageDialog;

import model.LevelState;
import model.PlayerPosition;

import org.json.JSONArray;
import org.json.JSONObject;

import utils.AppConfig;
import utils.BaseActivity;
import utils.EventLogger;
import utils.ImageLoader;

import view.CircularProgress;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Seats are told apart by team codes: 100 uses redPath and redTokens, 200 uses greenPath, 300 uses
 * yellowPath and 400 uses bluePath. The arrays playerActive2 and playerFinished are indexed by
 * seat index (redSeat, blueSeat, firstPlayerIndex, fourthPlayerIndex), not by team code.
 */
public class PlayingScreenIsto extends BaseActivity implements View.OnClickListener {
    private final ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Each colour holds exactly four tokens. The values given to setLives are unique across the
     * board: red 1-4, green 5-8, yellow 9-12, blue 13-16.
     */
    private final LevelState[] redTokens = new LevelState[4];
    private final LevelState[] blueTokens = new LevelState[4];
    private final LevelState[] yellowTokens = new LevelState[4];
    private final LevelState[] greenTokens = new LevelState[4];
    final AppConfig gameState = AppConfig.getInstance();
    final boolean[] playerActive2 = new boolean[4];
    private final boolean[] playerFinished = new boolean[4];
    private int piece1X = 498;
    private int piece1Y = 148;
    private int piece2X = 498;
    private int piece2Y = 72;
    private int piece3X = 576;
    private int piece3Y = 72;
    private int piece4X = 576;
    private int piece4Y = 148;
    private int boardHeight = 498;
    private int greenBaseY1 = 546;
    private int greenBaseX2 = 498;
    private int greenBaseY2 = 470;
    private int greenBaseX3 = 576;
    private int greenBaseY3 = 470;
    private int boardDimension = 576;
    private int greenBaseY4 = 546;
    private int blueBaseX2 = 104;
    private int blueBaseY2 = 72;
    private int blueBaseX3 = 180;
    private int blueBaseY3 = 72;
    private int blueBaseX1 = 104;
    private int blueBaseY1 = 150;
    private int blueBaseX4 = 180;
    private int blueBaseY4 = 150;
    private int boardOffsetX =40;
    private int boardOffsetY =70;
    private ArrayList<PlayerPosition> redPath;
    private ArrayList<PlayerPosition> greenPath;
    private ArrayList<PlayerPosition> bluePath;
    private ArrayList<PlayerPosition> yellowPath;
    private float[][] redCoords;
    private float[][] blueCoords;
    private float[][] bluePathCoords;
    private boolean isOnlineGame = false;
    private int firstPlayerIndex = 0;
    private int fourthPlayerIndex = 0;
    private int redSeat = 0;
    private int blueSeat = 0;
    private int currentTurn;
    private ImageView[] destRowImagesA = new ImageView[4];
    private ImageView[] blueDestinyMarkers = new ImageView[4];
    private ImageView[] destRowImagesC = new ImageView[4];
    private ImageView[] destRowImagesD = new ImageView[4];
    private AnimatorSet moveAnimator;
    private MessageDialog bluePieceAnimation;
    private UserSession userSession;
    private CheckBox soundCheckBox;
    private Button redPiece1;
    private Button redPiece2;
    private Button redPiece3;
    private Button redPiece4;
    private Button greenPiece1;
    private Button greenPiece2;
    private Button greenPiece3;
    private Button greenPiece4;
    private Button yellowPiece1;
    private Button yellowPiece2;
    private Button yellowPiece3;
    private Button yellowPiece4;
    private Button blueButton1;
    private Button blueButton2;
    private Button blueButton3;
    private Button blueButton4;
    private RelativeLayout boardLayout3;
    private FrameLayout diceTopLeftBackground;
    private FrameLayout diceTopRightBackground;
    private FrameLayout diceBottomRightBackground;
    private LinearLayout bottomChipsRow;
    private LinearLayout topChipsRow;
    private LinearLayout leftPanel;
    private RelativeLayout bottomLayout;
    private CircularProgress circularProgressTopLeft;
    private CircularProgress circularProgressTopRight;
    private CircularProgress bottomRightUserProgress;
    private TextView chatBadgeText;
    private ImageView yellowRollView;
    private ImageView chipIconTopRight2;
    private ImageView chipIconBottomRight1;
    private ImageView chipIconTopLeft2;
    private ImageView chipIconBottomRight2;
    private ImageView blueAvatarFrame;
    private ImageView arrowImage;
    private ImageView avatarImage2;
    private ImageView avatarTopLeftSmall;
    private ImageView avatarOverlay;
    private ImageView avatarTopRightMain;
    private ImageView closeIcon;
    private TextView blueNameText;
    private TextView inviteTextThree;
    private TextView statusText3;
    ImageView giftIconThree;
    private ImageView avatarTopRight;
    ImageView giftIconFour;
    private ImageView avatarTopLeft;
    ImageView giftFourImage;
    private AdapterViewFlipper bannerFlipper;
    private float inviteSeatFloat = 0f;
    private float inviteSeatPos = 0f;

    int consecutiveSixes;
    private Dialog alertDialog;

    FrameLayout.LayoutParams layoutParams;
    private int currentLevel;
    private JSONArray pendingMoves = new JSONArray();
    /**
     * Resets one seat to an empty or departed state. Its tokens go back to base, its path is
     * rebuilt, and its avatar area shows "Left" when isVisble is true or "Invite" when it is
     * false. playerNo is compared against seat indices, so a number that matches no seat changes
     * nothing here but still re-stacks tokens and redraws the z-order.
     */
    private void showInvite(int playerNo, boolean isVisble) {
        logMessage("INVITE PROBLEM "+firstPlayerIndex+" "+blueSeat+" "+redSeat+" "+fourthPlayerIndex);
        logMessage("INVITE PROBLEM ::: removeUSerData ::::: "+playerNo+" "+isVisble);


        if (playerNo == blueSeat) {
            setUpPlayers(400, true);
            diceTopLeftBackground.setVisibility(View.INVISIBLE);


            com.bumptech.glide.Glide.with(getApplicationContext()).load(

                    ("")).into(giftIconFour).c(getResources().getDrawable(R.drawable.gift_profile));

            giftIconFour.setVisibility(View.INVISIBLE);
            // New LevelState objects replace the old ones instead of resetting them. Any list that
            // still holds the old tokens keeps stale references.
            blueTokens[0] = new LevelState();
            blueTokens[0].setLives(13);
            blueTokens[0].ignore(400);
            blueTokens[1] = new LevelState();
            blueTokens[1].setLives(14);
            blueTokens[1].ignore(400);
            blueTokens[2] = new LevelState();
            blueTokens[2].setLives(15);
            blueTokens[2].ignore(400);
            blueTokens[3] = new LevelState();
            blueTokens[3].setLives(16);
            blueTokens[3].ignore(400);
            circularProgressTopLeft.setVisibility(View.INVISIBLE);
            giftIconFour.setImageResource(R.drawable.gift_profile);

            // Every token button gets the same width and height, boardOffsetX by boardOffsetY (40
            // by 70). Only the x and y base positions differ between tokens.
            int w = boardOffsetX;
            int h = boardOffsetY;


            FrameLayout.LayoutParams p6 = (FrameLayout.LayoutParams) blueButton1.getLayoutParams();
            p6.width = w;
            p6.height = h;
            blueButton1.setX(blueBaseX1);
            blueButton1.setY(blueBaseY1);
            FrameLayout.LayoutParams p7 = (FrameLayout.LayoutParams) blueButton2.getLayoutParams();
            p7.width = w;
            p7.height = h;
            blueButton2.setX(blueBaseX2);
            blueButton2.setY(blueBaseY2);
            FrameLayout.LayoutParams p8 = (FrameLayout.LayoutParams) blueButton3.getLayoutParams();
            p8.width = w;
            p8.height = h;
            blueButton3.setX(blueBaseX3);
            blueButton3.setY(blueBaseY3);
            FrameLayout.LayoutParams p9 = (FrameLayout.LayoutParams) blueButton4.getLayoutParams();
            p9.width = w;
            p9.height = h;
            blueButton4.setX(blueBaseX4);
            blueButton4.setY(blueBaseY4);
            blueButton1.setVisibility(View.INVISIBLE);
            blueButton2.setVisibility(View.INVISIBLE);
            blueButton3.setVisibility(View.INVISIBLE);
            blueButton4.setVisibility(View.INVISIBLE);

            bottomChipsRow.setVisibility(View.INVISIBLE);

            imageLoader.loadImage(this, "", blueAvatarFrame);
            bluePath = new ArrayList<>();
            float y = 0f;
            // y is scaled by the same factor as x, so each cell keeps the aspect ratio of its
            // source coordinates. For example, with source (100, 50), if scaleToScreen returns 150
            // then y becomes 150 * 50 / 100 = 75.
            for (int i = 0; i < bluePathCoords.length; i++) {
                PlayerPosition pp = new PlayerPosition();
                float x = scaleToScreen(bluePathCoords[i][0]);
                y = (x * bluePathCoords[i][1]) / bluePathCoords[i][0];
                pp.setPositionX(x);
                pp.setPositionY(y);
                bluePath.add(pp);
            }


            // Cells 0, 4, 8, 12, 17, 19, 21 and 23 are marked invisible. canMove ignores invisible
            // cells, so a token standing on one of them is never counted as an occupant. Every
            // path must hold at least 24 entries, or these get calls throw.
            bluePath.get(0).setVisible(false);
            bluePath.get(4).setVisible(false);
            bluePath.get(8).setVisible(false);
            bluePath.get(12).setVisible(false);
            bluePath.get(17).setVisible(false);
            bluePath.get(19).setVisible(false);
            bluePath.get(21).setVisible(false);
            bluePath.get(23).setVisible(false);


            // isVisble true means the player has left. Their chip icon stays visible and the
            // avatar stops taking clicks. false reopens the seat for an invite by making the
            // avatar clickable.
            if (isVisble) {
                chipIconTopLeft2.setVisibility(View.VISIBLE);
                blueAvatarFrame.setClickable(false);
                blueNameText.setText("Left");
                blueNameText.setVisibility(View.INVISIBLE);

            } else {
                chipIconBottomRight1.setVisibility(View.INVISIBLE);
                chipIconTopLeft2.setVisibility(View.INVISIBLE);
                chipIconTopRight2.setVisibility(View.INVISIBLE);
                chipIconBottomRight2.setVisibility(View.INVISIBLE);
                blueNameText.setText("Invite");
                blueNameText.setVisibility(View.VISIBLE);
                blueAvatarFrame.setClickable(true);


            }

            // Clears all four home-row markers for the seat so that no finished-token marks remain
            // after the reset.
            for (int i = 0; i < 4; i++) {
                blueDestinyMarkers[i].setBackgroundResource(R.drawable.destiny_empty);
            }

        } else if (playerNo == redSeat) {
            setUpPlayers(100, true);
            diceTopRightBackground.setVisibility(View.INVISIBLE);

            giftIconThree.setImageResource(R.drawable.gift_profile);
            com.bumptech.glide.Glide.with(getApplicationContext()).load(

                    ("")).into(giftIconThree).c(getResources().getDrawable(R.drawable.gift_profile));

            giftIconThree.setVisibility(View.INVISIBLE);

            circularProgressTopRight.setVisibility(View.INVISIBLE);

            redTokens[0] = new LevelState();
            redTokens[0].setLives(1);
            redTokens[0].ignore(100);
            redTokens[1] = new LevelState();
            redTokens[1].setLives(2);
            redTokens[1].ignore(100);
            redTokens[2] = new LevelState();
            redTokens[2].setLives(3);
            redTokens[2].ignore(100);
            redTokens[3] = new LevelState();
            redTokens[3].setLives(4);
            redTokens[3].ignore(100);


            int w = boardOffsetX;
            int h = boardOffsetY;

            FrameLayout.LayoutParams p1 = (FrameLayout.LayoutParams) redPiece1.getLayoutParams();
            p1.width = w;
            p1.height = h;
            redPiece1.setX(piece1X);
            redPiece1.setY(piece1Y);
            FrameLayout.LayoutParams p2 = (FrameLayout.LayoutParams) redPiece2.getLayoutParams();
            p2.width = w;
            p2.height = h;
            redPiece2.setX(piece2X);
            redPiece2.setY(piece2Y);
            FrameLayout.LayoutParams p3 = (FrameLayout.LayoutParams) redPiece3.getLayoutParams();
            p3.width = w;
            p3.height = h;
            redPiece3.setX(piece3X);
            redPiece3.setY(piece3Y);
            FrameLayout.LayoutParams p4 = (FrameLayout.LayoutParams) redPiece4.getLayoutParams();
            p4.width = w;
            p4.height = h;
            redPiece4.setX(piece4X);
            redPiece4.setY(piece4Y);
            redPiece1.setVisibility(View.INVISIBLE);
            redPiece2.setVisibility(View.INVISIBLE);
            redPiece3.setVisibility(View.INVISIBLE);
            redPiece4.setVisibility(View.INVISIBLE);

            topChipsRow.setVisibility(View.INVISIBLE);

            imageLoader.loadImage(this, "", avatarOverlay);
            redPath = new ArrayList<>();
            float y = 0f;
            for (int i = 0; i < redCoords.length; i++) {
                PlayerPosition pp = new PlayerPosition();
                float x = scaleToScreen(redCoords[i][0]);
                y = (x * redCoords[i][1]) / redCoords[i][0];
                pp.setPositionX(x);
                pp.setPositionY(y);
                redPath.add(pp);
            }
            redPath.get(0).setVisible(false);
            redPath.get(4).setVisible(false);
            redPath.get(8).setVisible(false);
            redPath.get(12).setVisible(false);
            redPath.get(17).setVisible(false);
            redPath.get(19).setVisible(false);
            redPath.get(21).setVisible(false);
            redPath.get(23).setVisible(false);
            if (isVisble) {
                chipIconTopRight2.setVisibility(View.VISIBLE);
                avatarOverlay.setClickable(false);

                inviteTextThree.setText("Left");
                inviteTextThree.setVisibility(View.INVISIBLE);

            } else {
                chipIconBottomRight1.setVisibility(View.INVISIBLE);
                chipIconTopLeft2.setVisibility(View.INVISIBLE);
                chipIconTopRight2.setVisibility(View.INVISIBLE);
                chipIconBottomRight2.setVisibility(View.INVISIBLE);

                inviteTextThree.setText("Invite");
                inviteTextThree.setVisibility(View.VISIBLE);
                avatarOverlay.setClickable(true);


            }

            for (int i = 0; i < 4; i++) {
                destRowImagesC[i].setBackgroundResource(R.drawable.destiny_empty);
            }

        } else if (playerNo == fourthPlayerIndex) {
            setUpPlayers(200, true);
            diceBottomRightBackground.setVisibility(View.INVISIBLE);
            giftFourImage.setImageResource(R.drawable.gift_profile);
            com.bumptech.glide.Glide.with(getApplicationContext()).load(

                    ("")).into(giftFourImage).c(getResources().getDrawable(R.drawable.gift_profile));

            giftFourImage.setVisibility(View.INVISIBLE);

            bottomRightUserProgress.setVisibility(View.INVISIBLE);
            greenTokens[0] = new LevelState();
            greenTokens[0].setLives(5);
            greenTokens[0].ignore(200);
            greenTokens[1] = new LevelState();
            greenTokens[1].setLives(6);
            greenTokens[1].ignore(200);
            greenTokens[2] = new LevelState();
            greenTokens[2].setLives(7);
            greenTokens[2].ignore(200);
            greenTokens[3] = new LevelState();
            greenTokens[3].setLives(8);
            greenTokens[3].ignore(200);

            int w = boardOffsetX;
            int h = boardOffsetY;


            FrameLayout.LayoutParams p2 = (FrameLayout.LayoutParams) greenPiece1.getLayoutParams();
            p2.width = w;
            p2.height = h;
            greenPiece1.setX(boardHeight);
            greenPiece1.setY(greenBaseY1);
            FrameLayout.LayoutParams p3 = (FrameLayout.LayoutParams) greenPiece2.getLayoutParams();
            p3.width = w;
            p3.height = h;
            greenPiece2.setX(greenBaseX2);
            greenPiece2.setY(greenBaseY2);
            FrameLayout.LayoutParams p4 = (FrameLayout.LayoutParams) greenPiece3.getLayoutParams();
            p4.width = w;
            p4.height = h;
            greenPiece3.setX(greenBaseX3);
            greenPiece3.setY(greenBaseY3);
            FrameLayout.LayoutParams p1 = (FrameLayout.LayoutParams) greenPiece4.getLayoutParams();
            p1.width = w;
            p1.height = h;
            greenPiece4.setX(boardDimension);
            greenPiece4.setY(greenBaseY4);
            greenPiece1.setVisibility(View.INVISIBLE);
            greenPiece2.setVisibility(View.INVISIBLE);
            greenPiece3.setVisibility(View.INVISIBLE);
            greenPiece4.setVisibility(View.INVISIBLE);


            leftPanel.setVisibility(View.INVISIBLE);


            imageLoader.loadImage(this, "", arrowImage);
            greenPath = new ArrayList<>();
            float y = 0f;
            for (int i = 0; i < blueCoords.length; i++) {
                PlayerPosition pp = new PlayerPosition();
                float x = scaleToScreen(blueCoords[i][0]);
                y = (x * blueCoords[i][1]) / blueCoords[i][0];
                pp.setPositionX(x);
                pp.setPositionY(y);
                greenPath.add(pp);
            }

            greenPath.get(0).setVisible(false);
            greenPath.get(4).setVisible(false);
            greenPath.get(8).setVisible(false);
            greenPath.get(12).setVisible(false);
            greenPath.get(17).setVisible(false);
            greenPath.get(19).setVisible(false);
            greenPath.get(21).setVisible(false);
            greenPath.get(23).setVisible(false);

            logMessage("INVITE PROBLEM ::::: 444 " + isVisble);
            if (isVisble) {
                logMessage("INVITE PROBLEM ::::: 666 ");
                chipIconBottomRight1.setVisibility(View.VISIBLE);
                arrowImage.setClickable(false);
                statusText3.setText("Left");

                statusText3.setVisibility(View.INVISIBLE);

            } else {
                logMessage("INVITE PROBLEM ::::: 555 ");
                chipIconBottomRight1.setVisibility(View.INVISIBLE);
                chipIconTopLeft2.setVisibility(View.INVISIBLE);
                chipIconTopRight2.setVisibility(View.INVISIBLE);
                chipIconBottomRight2.setVisibility(View.INVISIBLE);

                statusText3.setText("Invite");
                statusText3.setVisibility(View.VISIBLE);
                arrowImage.setClickable(true);

            }

            for (int i = 0; i < 4; i++) {
                destRowImagesD[i].setBackgroundResource(R.drawable.destiny_empty);
            }

        }

        // The other seats' stacked tokens are re-spread here. Rebuilding one path invalidates the
        // cell offsets that tokens sharing a cell had before. Only active seats are touched,
        // because an inactive seat's path may never have been built.
        if (playerActive2[firstPlayerIndex]){
            for (int i=0;i<yellowPath.size();i++) {
                if (yellowPath.get(i).getPlayers().size()>0){
                    arrangeKukriAtSamePlace(300,i,false);
                }
            }
        }

        if (playerActive2[fourthPlayerIndex]){
            for (int i=0;i<greenPath.size();i++) {
                if (greenPath.get(i).getPlayers().size()>0){
                    arrangeKukriAtSamePlace(200,i,false);
                }
            }
        }

        if (playerActive2[blueSeat]){
            for (int i=0;i<bluePath.size();i++) {
                if (bluePath.get(i).getPlayers().size()>0){
                    arrangeKukriAtSamePlace(400,i,false);
                }
            }
        }

        if (playerActive2[redSeat]){
            for (int i=0;i<redPath.size();i++) {
                if (redPath.get(i).getPlayers().size()>0){
                    arrangeKukriAtSamePlace(100,i,false);
                }
            }
        }

        // Runs after every re-arrangement so the final stacking order reflects all the moves
        // above.
        reorderZOrder(0, -1);
    }

    private void onPlayClicked() {
        // A missing connector or table state is handled the same way as too few chips: an alert is
        // shown and nothing is sent.
        if(gameState.connector != null && gameState.connector.getTableState() != null) {
            if(gameState.timeP < gameState.connector.getTableState().getRequiredChips()){
                showOkDialog("You don't have enough chips", "Alert");
                return;
            }
        }
        else{
            showOkDialog("You don't have enough chips", "Alert");
            return;
        }
        showLoader(getString(R.string.please_wait));
        // The game is paused and pendingMoves is dropped before the request goes out. Until a
        // reply arrives, no queued move from the old table is replayed.
        gameState.isPaused = true;
        pendingMoves = null;
        JSONObject payload = new JSONObject();
        EventLogger.send(payload, "ILSWTL");

    }

    // True when exactly one lone token stands on the visible cell the piece would reach.
    private boolean canMove(LevelState piece, int steps, int team) {
        try {

            if ((!piece.hasStarted()) || piece.isFinished()) {
                return false;
            }
            int targetIdx = piece.getPosition() + steps;
            if (targetIdx > 24) {
                return false;
            }

            PlayerPosition targetPos = null;
            // For any team code other than 100, 200 or 400, targetPos stays null. The paths hold
            // only new PlayerPosition objects, so indexOf(null) finds nothing and the result is
            // false.
            if (team == 400) {
                targetPos = bluePath.get(targetIdx);
            } else if (team == 100) {
                targetPos = redPath.get(targetIdx);
            } else if (team == 200) {
                targetPos = greenPath.get(targetIdx);
            }

            ArrayList<LevelState> occupants = new ArrayList<>();

            // The cell is matched by object identity through indexOf. A hit needs the very same
            // PlayerPosition instance in another path, not just equal coordinates.
            int posInYellow = yellowPath.indexOf(targetPos);
            // The yellow path is checked without a team guard or an active-seat check. The other
            // paths are skipped both for the mover's own team and for inactive seats.
            if (posInYellow != -1 && yellowPath.get(posInYellow).isVisible() && yellowPath.get(posInYellow).getPlayers().size() == 1) {
                occupants.addAll(yellowPath.get(posInYellow).getPlayers());
            }
            if (team != 400 && playerActive2[blueSeat]) {
                int posInBlue = bluePath.indexOf(targetPos);
                if (posInBlue != -1 && bluePath.get(posInBlue).isVisible() && bluePath.get(posInBlue).getPlayers().size() == 1) {
                    occupants.addAll(bluePath.get(posInBlue).getPlayers());
                }
            }
            if (team != 100 && playerActive2[redSeat]) {
                int posInRed = redPath.indexOf(targetPos);
                if (posInRed != -1 && redPath.get(posInRed).isVisible() && redPath.get(posInRed).getPlayers().size() == 1) {
                    occupants.addAll(redPath.get(posInRed).getPlayers());
                }
            }
            if (team != 200 && playerActive2[fourthPlayerIndex]) {
                int posInGreen = greenPath.indexOf(targetPos);
                if (posInGreen != -1 && greenPath.get(posInGreen).isVisible() && greenPath.get(posInGreen).getPlayers().size() == 1) {
                    occupants.addAll(greenPath.get(posInGreen).getPlayers());
                }
            }

            // Exactly one occupant is required. An empty cell, or a cell with a lone token on each
            // of two paths, gives false.
            if (occupants.size() == 1) {
                return true;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Detaches all click listeners for the seat's tokens and avatar, then puts fresh tokens at
     * base. A seat code not in 100, 200, 300 or 400 is ignored.
     */
    private void clearSeat(int seat) {
        if (seat == 300) {
            yellowPiece1.setOnClickListener(null);
            yellowPiece2.setOnClickListener(null);
            yellowPiece3.setOnClickListener(null);
            yellowPiece4.setOnClickListener(null);
            yellowTokens[0] = new LevelState();
            yellowTokens[0].setLives(9);
            yellowTokens[0].ignore(300);
            yellowTokens[1] = new LevelState();
            yellowTokens[1].setLives(10);
            yellowTokens[1].ignore(300);
            yellowTokens[2] = new LevelState();
            yellowTokens[2].setLives(11);
            yellowTokens[2].ignore(300);
            yellowTokens[3] = new LevelState();
            yellowTokens[3].setLives(12);
            yellowTokens[3].ignore(300);
            yellowRollView.setOnClickListener(null);
            for (ImageView img : destRowImagesA) {
                img.setBackgroundResource(R.drawable.destiny_empty);
            }
        } else if (seat == 400) {
            blueButton1.setOnClickListener(null);
            blueButton2.setOnClickListener(null);
            blueButton3.setOnClickListener(null);
            blueButton4.setOnClickListener(null);
            blueTokens[0] = new LevelState();
            blueTokens[0].setLives(13);
            blueTokens[0].ignore(400);
            blueTokens[1] = new LevelState();
            blueTokens[1].setLives(14);
            blueTokens[1].ignore(400);
            blueTokens[2] = new LevelState();
            blueTokens[2].setLives(15);
            blueTokens[2].ignore(400);
            blueTokens[3] = new LevelState();
            blueTokens[3].setLives(16);
            blueTokens[3].ignore(400);
            avatarTopLeftSmall.setOnClickListener(null);
            for (ImageView img : blueDestinyMarkers) {
                img.setBackgroundResource(R.drawable.destiny_empty);
            }
        } else if (seat == 100) {
            redPiece1.setOnClickListener(null);
            redPiece2.setOnClickListener(null);
            redPiece3.setOnClickListener(null);
            redPiece4.setOnClickListener(null);
            redTokens[0] = new LevelState();
            redTokens[0].setLives(1);
            redTokens[0].ignore(100);
            redTokens[1] = new LevelState();
            redTokens[1].setLives(2);
            redTokens[1].ignore(100);
            redTokens[2] = new LevelState();
            redTokens[2].setLives(3);
            redTokens[2].ignore(100);
            redTokens[3] = new LevelState();
            redTokens[3].setLives(4);
            redTokens[3].ignore(100);
            avatarTopLeft.setOnClickListener(null);
            for (ImageView img : destRowImagesC) {
                img.setBackgroundResource(R.drawable.destiny_empty);
            }
        } else if (seat == 200) {
            greenPiece1.setOnClickListener(null);
            greenPiece2.setOnClickListener(null);
            greenPiece3.setOnClickListener(null);
            greenPiece4.setOnClickListener(null);
            greenTokens[0] = new LevelState();
            greenTokens[0].setLives(5);
            greenTokens[0].ignore(200);
            greenTokens[1] = new LevelState();
            greenTokens[1].setLives(6);
            greenTokens[1].ignore(200);
            greenTokens[2] = new LevelState();
            greenTokens[2].setLives(7);
            greenTokens[2].ignore(200);
            greenTokens[3] = new LevelState();
            greenTokens[3].setLives(8);
            greenTokens[3].ignore(200);
            avatarTopRight.setOnClickListener(null);
            for (ImageView img : destRowImagesD) {
                img.setBackgroundResource(R.drawable.destiny_empty);
            }
        }

    }

    /**
     * Returns the team code that plays next. In an online game the turn is left to the server, so
     * the current value of currentTurn is returned unchanged.
     */
    private int nextSeat(int seat) {
        logMessage("XXXOffline 1 : "+seat+" "+Arrays.toString(playerActive2)+" "+getDiceNumber());
        // A six keeps the turn unless it has been rolled three times in a row.
        if (getDiceNumber()==6){
            // consecutiveSixes is not changed here, so whoever calls this must keep it counted.
            // When it reaches 3, the turn passes even on a six.
            if (consecutiveSixes<3){
                return seat;
            }
        }


        // The offline rotation is 100 → 400 → 300 → 200 → 100, skipping inactive seats. Each
        // branch checks the three other seats in that order.
        if (!isOnlineGame){
            // If none of the other seats is active, currentTurn keeps its previous value rather
            // than being set to seat.
            if (seat==100){
                if (playerActive2[blueSeat]){

                    currentTurn = 400;
                }
                else if (playerActive2[firstPlayerIndex]){

                    currentTurn = 300;
                }
                else if (playerActive2[fourthPlayerIndex]){

                    currentTurn = 200;
                }


            }
            else if (seat==200){
               if (playerActive2[redSeat]){
                   currentTurn = 100;
                }
                else if (playerActive2[blueSeat]){

                   currentTurn = 400;
                }
                else if (playerActive2[firstPlayerIndex]){

                   currentTurn = 300;
                }
            }
            else if (seat==300){
                if (playerActive2[fourthPlayerIndex]){

                    currentTurn = 200;
                }
                else if (playerActive2[redSeat]){

                    currentTurn = 100;
                }
                else if (playerActive2[blueSeat]){

                    currentTurn = 400;
                }
            }
            else {
                if (playerActive2[firstPlayerIndex]){

                    currentTurn = 300;
                }
                else if (playerActive2[fourthPlayerIndex]){

                    currentTurn = 200;
                }
                else if (playerActive2[redSeat]){

                    currentTurn = 100;
                }

            }


        }
        return currentTurn;
    }

}
