package com.welritia.ludo;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welritia.superstarludo.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import game.ClassicGame;
import game.TableState;
import utils.EventLogger;
import utils.PreferenceManager;

/**
 * The board the classic and team screens play on: the cross-shaped board image of 15 x 15 cells,
 * the sixteen tokens placed on it from the coordinates table, the dice and the name of the seat on
 * turn. Online it plays the table through the server's replies: the dice is rolled by the server
 * (RC, then RD), a move goes out as MUK and comes in as MUK for the other seats.
 */
final class ClassicBoard implements View.OnClickListener {
    // Seat 0's cells (row, column) for positions 1 to 57: its 51 cells of the shared track, its
    // own five and the centre. The other seats' cells are these turned a quarter clockwise a seat.
    private static final int[][] PATH = {{13, 6}, {12, 6}, {11, 6}, {10, 6}, {9, 6},
            {8, 5}, {8, 4}, {8, 3}, {8, 2}, {8, 1}, {8, 0}, {7, 0}, {6, 0}, {6, 1}, {6, 2}, {6, 3}, {6, 4}, {6, 5},
            {5, 6}, {4, 6}, {3, 6}, {2, 6}, {1, 6}, {0, 6}, {0, 7}, {0, 8}, {1, 8}, {2, 8}, {3, 8}, {4, 8}, {5, 8},
            {6, 9}, {6, 10}, {6, 11}, {6, 12}, {6, 13}, {6, 14}, {7, 14}, {8, 14}, {8, 13}, {8, 12}, {8, 11}, {8, 10}, {8, 9},
            {9, 8}, {10, 8}, {11, 8}, {12, 8}, {13, 8}, {14, 8}, {14, 7},
            {13, 7}, {12, 7}, {11, 7}, {10, 7}, {9, 7}, {8, 7}};
    // Seat 0's four home spots (row, column) in its corner.
    private static final float[][] HOME = {{10.5f, 1.5f}, {10.5f, 3.5f}, {12.5f, 1.5f}, {12.5f, 3.5f}};
    // Yellow, blue, red, green: the board's corners clockwise from the bottom left.
    private static final int[] TOKENS = {R.drawable.one_token, R.drawable.two_token, R.drawable.three_token, R.drawable.four_token};
    /**
     * Index is face - 1, so FACES[5] is the six.
     */
    private static final int[] FACES = {R.drawable.dice_1, R.drawable.dice_2, R.drawable.dice_3,
            R.drawable.dice_4, R.drawable.dice_5, R.drawable.dice_6};

    final ImageView[][] tokenViews = new ImageView[4][4];
    final ImageView dice;
    final String[] names = new String[4];
    ClassicGame game;
    // Online: this user's seat, -1 when watching; whether this user may roll, or move a token.
    int mySeat = -1;
    // Online: the table's number of seats.
    private int size = 4;
    private boolean canRoll, canMove;
    private View.OnClickListener tap = this;
    private final TextView turnText;
    private final int cell;

    ClassicBoard(Activity screen) {
        FrameLayout board = screen.findViewById(R.id.classicBoard);
        // Whole cells only: a 1080-pixel width gives 72-pixel cells and a 1080-pixel board, and a
        // 1000-pixel width gives 66-pixel cells and a 990-pixel board.
        cell = screen.getResources().getDisplayMetrics().widthPixels / 15;
        board.getLayoutParams().width = board.getLayoutParams().height = cell * 15;
        dice = screen.findViewById(R.id.diceView);
        dice.setBackgroundResource(FACES[5]);
        // Tap handling is read through tap on every click, so setTapListener can change it later
        // without rebinding any views.
        dice.setOnClickListener(v -> tap.onClick(v));
        turnText = screen.findViewById(R.id.turnText);
        for (int seat = 0; seat < 4; seat++) {
            for (int token = 0; token < 4; token++) {
                ImageView view = new ImageView(screen);
                view.setBackgroundResource(TOKENS[seat]);
                // A token stays hidden until show marks its seat as playing.
                view.setVisibility(View.INVISIBLE);
                view.setOnClickListener(v -> tap.onClick(v));
                // Views are added seat by seat, so later seats draw over earlier ones until
                // bringToFront reorders them.
                board.addView(view, new FrameLayout.LayoutParams(cell, cell));
                tokenViews[seat][token] = view;
            }
        }
    }

    void setTapListener(View.OnClickListener listener) {
        tap = listener;
    }

    // Shows the game's tokens where they stand and the seat on turn.
    void show(ClassicGame game) {
        this.game = game;
        for (int seat = 0; seat < 4; seat++) {
            for (int token = 0; token < 4; token++) {
                tokenViews[seat][token].setVisibility(game.playing[seat] ? View.VISIBLE : View.INVISIBLE);
                place(seat, token);
            }
        }
        showTurn();
    }

    void showTurn() {
        // A seat without a name shows empty text.
        turnText.setText(names[game.turn] != null ? names[game.turn] : "");
        // A dice of 0 (not yet rolled) shows the six face.
        dice.setBackgroundResource(FACES[game.dice > 0 ? game.dice - 1 : 5]);
    }

    void showDice(int face) {
        // face must be 1 to 6. Any other value is out of FACES' range.
        dice.setBackgroundResource(FACES[face - 1]);
    }

    // Puts the token on its cell: home spots at 0, else the table's cell turned to the seat.
    void place(int seat, int token) {
        int position = game.position(seat, token);
        float row = position == 0 ? HOME[token][0] : PATH[position - 1][0];
        float column = position == 0 ? HOME[token][1] : PATH[position - 1][1];
        // Each quarter turn maps (row, column) to (column, 14 - row). For example, seat 0's first
        // cell (13, 6) is (6, 1) for seat 1 and (1, 8) for seat 2.
        for (int turn = 0; turn < seat; turn++) {
            float turned = column;
            column = 14 - row;
            row = turned;
        }
        // Tokens sharing a cell on the track stand a little apart, inwards from the board's edge columns.
        float shift = position == 0 ? 0 : (token - (column == 0 ? 0 : column == 14 ? 3 : 1.5f)) * 0.15f;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tokenViews[seat][token].getLayoutParams();
        // Margins are cut to whole pixels.
        params.leftMargin = (int) ((column + shift) * cell);
        params.topMargin = (int) (row * cell);
        tokenViews[seat][token].setLayoutParams(params);
        // The token just placed draws over any others on its cell.
        tokenViews[seat][token].bringToFront();
    }

    void placeAll() {
        // i runs 0 to 15 as seat i / 4, token i % 4.
        for (int i = 0; i < 16; i++) {
            place(i / 4, i % 4);
        }
    }

    // The tapped token as seat * 4 + token, or -1.
    int tokenOf(View view) {
        for (int i = 0; i < 16; i++) {
            if (tokenViews[i / 4][i % 4] == view) {
                return i;
            }
        }
        return -1;
    }

    /** Online: a tap on the dice asks the server to roll (RC); a tap on a token that may move sends MUK. */
    @Override
    public void onClick(View view) {
        if (view == dice && canRoll) {
            // Cleared before sending, so a second tap does not send another RC while the reply is
            // pending.
            canRoll = false;
            EventLogger.send(new JSONObject(), "RC");
            return;
        }
        int tapped = tokenOf(view);
        // Only the user's own movable tokens react. A watcher's mySeat of -1 never matches a seat.
        if (!canMove || tapped < 0 || tapped / 4 != mySeat || !game.canMove(mySeat, tapped % 4)) {
            return;
        }
        canMove = false;
        // The move is made on the board first. When MUK comes back for this seat, onReply does not
        // move the token again.
        ArrayList<Integer> captured = game.move(mySeat, tapped % 4);
        placeAll();
        try {
            // "kukari" is the token index, and "wk" tells whether a token was captured. Only the
            // first captured token is reported.
            JSONObject move = new JSONObject().put("kukari", tapped % 4).put("wk", !captured.isEmpty());
            if (!captured.isEmpty()) {
                // The captured seat goes out as a table seat, not a board corner.
                move.put("okukari", captured.get(0) % 4).put("osi", tableSeat(captured.get(0) / 4));
            }
            EventLogger.send(move, "MUK");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // The board corner of a table seat: at a table of two the players sit face to face.
    private int corner(int si) {
        // At a table of two, seat 1 sits at corner 2, and tableSeat maps 2 back to 1. With more
        // seats, the two numbers are the same.
        return size == 2 ? si * 2 : si;
    }

    private int tableSeat(int corner) {
        return size == 2 ? corner / 2 : corner;
    }

    // A new round with the seats taken at the table, all tokens at home.
    private void newRound(TableState table) throws JSONException {
        boolean[] seats = new boolean[4];
        // The seat count comes from getMinStake(). Without a table it is 4.
        size = table != null ? table.getMinStake() : 4;
        for (int si = 0; table != null && si < table.getPlayers().length() && si < 4; si++) {
            JSONObject player = table.getPlayers().optJSONObject(si);
            // A seat counts as taken only when its entry has "ui". Untaken seats get a null name.
            seats[corner(si)] = player != null && player.has("ui");
            names[corner(si)] = seats[corner(si)] ? player.getJSONObject("ui").optString("un") : null;
        }
        int si = table != null ? table.findSeatIndex(PreferenceManager.getUid()) : -1;
        // A negative seat index means the user only watches.
        mySeat = si >= 0 ? corner(si) : -1;
        // Neither rolling nor moving is allowed until UTS names the seat on turn.
        canRoll = canMove = false;
        show(new ClassicGame(seats, PreferenceManager.isGroupMode));
    }

    /**
     * The classic replies of a table, in the order a turn brings them: GTI of a round already
     * running (a rejoin: each seat's token positions "dvp" and the seat on turn "tos"), RTS a new
     * round, UTS the seat on turn, RC/AD a seat's dice rolling, RD its face, MUK a move (KUK a move
     * that sends a token home), TUT a missed turn, LT a seat left.
     */
    void onReply(int what, JSONObject data, TableState table) throws JSONException {
        // Only GTI and RTS may arrive before a game exists. Any other reply until then is ignored.
        if (what != 1006 && what != 1013 && game == null) {
            return;
        }
        switch (what) {
            case 1006:
                // Only a round already running is rebuilt here. Otherwise the board waits for RTS.
                if ("RoundStarted".equals(data.optString("tst"))) {
                    newRound(table);
                    for (int si = 0; si < table.getPlayers().length() && si < 4; si++) {
                        JSONArray tokens = table.getPlayers().getJSONObject(si).optJSONArray("dvp");
                        // The "dvp" positions are taken as they are. A seat without "dvp" keeps
                        // its tokens at home.
                        for (int token = 0; tokens != null && token < 4; token++) {
                            game.tokens[corner(si)][token].setPosition(tokens.getInt(token));
                        }
                    }
                    game.turn = corner(data.getInt("tos"));
                    show(game);
                }
                break;
            case 1013:
                newRound(table);
                break;
            case 1012:
                game.turn = corner(data.getInt("nt"));
                // 0 marks the dice as not rolled yet.
                game.dice = 0;
                canRoll = game.turn == mySeat;
                canMove = false;
                showTurn();
                break;
            case 5021:
            case 5023:
                // Shows the rolling image until RD gives the face.
                dice.setBackgroundResource(R.drawable.roll_common_dice);
                break;
            case 5022:
                game.turn = corner(data.getInt("si"));
                // "dv" counts from 0, so a dv of 5 is a six.
                game.dice = data.getInt("dv") + 1;
                showDice(game.dice);
                // a third six in a row loses the turn
                canMove = game.turn == mySeat && game.hasMove(mySeat) && !data.optBoolean("IsTtsix");
                break;
            case 5024:
            case 5026: {
                int seat = corner(data.getInt("si"));
                // Only other seats' moves are applied here.
                if (seat != mySeat) {
                    game.dice = data.getInt("dv") + 1;
                    game.move(seat, data.getInt("kukari"));
                }
                // The captured token goes back home, position 0.
                if (data.optBoolean("wk")) {
                    game.tokens[corner(data.getInt("osi"))][data.getInt("okukari")].setPosition(0);
                }
                placeAll();
                break;
            }
            case 1014:
                // A missed turn of this user takes away the roll and the move.
                if (corner(data.getInt("si")) == mySeat) {
                    canRoll = canMove = false;
                }
                break;
            case 1009:
                // show then hides the leaving seat's tokens.
                game.playing[corner(data.getInt("si"))] = false;
                show(game);
                break;
        }
    }
}
