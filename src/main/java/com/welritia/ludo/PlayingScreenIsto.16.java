package com.welritia.ludo;

import android.animation.AnimatorSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import dialogs.MessageDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import model.LevelState;
import model.PlayerPosition;
import utils.AppConfig;
import utils.EventLogger;
import utils.BaseActivity;

public class PlayingScreenIsto extends BaseActivity implements View.OnClickListener {
    FrameLayout.LayoutParams layoutParams;
    long lastActionTime = 0L;
    private CheckBox soundCheckBox;

    private MessageDialog greenPieceAnimation, bluePieceAnimation;


    private ArrayList<PlayerPosition> yellowPath;
    private ArrayList<PlayerPosition> greenPath;
    private ArrayList<PlayerPosition> bluePath;
    private ArrayList<PlayerPosition> redPath;

    private final LevelState[] greenTokens = new LevelState[4];
    private final LevelState[] yellowTokens = new LevelState[4];
    private final LevelState[] blueTokens = new LevelState[4];
    private final LevelState[] redTokens = new LevelState[4];


    final AppConfig gameState = AppConfig.getInstance();
    final boolean[] playerActive2 = new boolean[4];
    private int fourthPlayerIndex = 0, firstPlayerIndex = 0;
    private TextView chatLabel;
    private int redSeat = 0;
    private int blueSeat = 0;


    private AnimatorSet moveAnimator;
    private int animationStep;
    private TextView statusText2;
    private RelativeLayout boardLayout3;
    private ImageView avatarImage2;
    private TextView infoText;


    /**
     * Searches red, blue, yellow, then green, returning the first token whose getLives() equals
     * id, or null when none matches. A color whose seat is inactive is skipped, so its tokens are
     * never read. A matching token's getPosition() must be a valid index into that color's path,
     * or get() throws IndexOutOfBoundsException.
     */
    private PlayerPosition findTokenView(int id) {

        if (playerActive2[redSeat]) {
            for (LevelState checker : redTokens) {
                if (checker.getLives() == id) {
                    PlayerPosition container = redPath.get(checker.getPosition());
                    return container;
                }
            }
        }

        if (playerActive2[blueSeat])
            for (LevelState checker : blueTokens) {
                if (checker.getLives() == id) {
                    PlayerPosition container = bluePath.get(checker.getPosition());
                    return container;
                }
            }
        if (playerActive2[firstPlayerIndex])
            for (LevelState checker : yellowTokens) {
                if (checker.getLives() == id) {
                    PlayerPosition container = yellowPath.get(checker.getPosition());
                    return container;
                }
            }
        if (playerActive2[fourthPlayerIndex])
            for (LevelState checker : greenTokens) {
                if (checker.getLives() == id) {
                    PlayerPosition container = greenPath.get(checker.getPosition());
                    return container;
                }
            }
        return null;
    }

    private void applyServerMoves(JSONArray pieceArray) {
        for (int i = 0; i < pieceArray.length(); i++) {
            // A malformed entry is logged and skipped, so the remaining entries are still applied.
            try {
                int seat = pieceArray.getJSONObject(i).getInt("si");
                JSONArray dvp = pieceArray.getJSONObject(i).getJSONArray("dvp");

                // A seat equal to several of these indices only resets the first matching path in
                // this chain, and an unmatched seat clears nothing but still has its dvp applied.
                if (seat == firstPlayerIndex) {
                    for (int a = 0; a < yellowPath.size(); a++)
                        yellowPath.get(a).clearPlayers();
                } else if (seat == fourthPlayerIndex) {
                    for (int a = 0; a < greenPath.size(); a++)
                        greenPath.get(a).clearPlayers();
                } else if (seat == blueSeat) {
                    for (int a = 0; a < bluePath.size(); a++)
                        bluePath.get(a).clearPlayers();
                } else if (seat == redSeat) {
                    for (int a = 0; a < redPath.size(); a++)
                        redPath.get(a).clearPlayers();
                }
                applyTokenPositions(dvp, seat);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Cells are re-arranged only after every seat's positions are applied, so stacks that mix
        // colors are laid out once with their final occupants. The first argument differs per
        // color: 300 for yellow, 200 for green, 400 for blue and 100 for red.
        if (playerActive2[firstPlayerIndex]) {
            for (int i = 0; i < yellowPath.size(); i++)
                if (yellowPath.get(i).getPlayers().size() > 0)
                    arrangeKukriAtSamePlace(300, i, false);
        }
        if (playerActive2[fourthPlayerIndex])
            for (int i = 0; i < greenPath.size(); i++)
                if (greenPath.get(i).getPlayers().size() > 0)
                    arrangeKukriAtSamePlace(200, i, false);
        if (playerActive2[blueSeat])
            for (int i = 0; i < bluePath.size(); i++)
                if (bluePath.get(i).getPlayers().size() > 0)
                    arrangeKukriAtSamePlace(400, i, false);

        if (playerActive2[redSeat])
            for (int i = 0; i < redPath.size(); i++)
                if (redPath.get(i).getPlayers().size() > 0)
                    arrangeKukriAtSamePlace(100, i, false);

        // Runs after all arrangement so drawing order reflects the final layout.
        reorderZOrder(0, -1);
    }


    private void sendChatMessage(String msgs) {
        try {
            // msgs must be JSON holding a "msg" string, and only that text is forwarded under the
            // "COT" event. Bad input is logged and nothing is sent.
            JSONObject data = new JSONObject(msgs);
            JSONObject game = new JSONObject();
            game.put("text", data.getString("msg"));
            EventLogger.sendEvent(game, "COT");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    // Scales a size given for a 1280-pixel reference to the current screen.
    private int scaleToScreenWidth(int a) {
        // Multiplies before dividing so integer division keeps precision, for example 1080 * 64 /
        // 1280 = 54. The result scales with screenHeight even though the method name says width.
        return (gameState.screenHeight * a / 1280);
    }

}
