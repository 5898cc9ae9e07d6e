package com.welritia.ludo;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.welritia.superstarludo.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import game.ClassicGame;
import game.GameResumeStore;
import game.TableState;
import model.SettingsItem;

import utils.AppConfig;
import utils.BaseActivity;
import utils.ConnectionManager;
import utils.EventLogger;
import utils.LoadingDialog;
import utils.PreferenceManager;

/**
 * Classic table screen. It sends the intent's "en" with its "data" on start and handles the
 * handler codes the other classes post to it: table info and seats, the boot value collected into
 * the pot, gifts and emojis, chat lines, game over, restart and leave. The game is played on the
 * ClassicBoard: online through the server's replies, offline (vs the computer, or on one device
 * with the names the lobby's dialog took) here, saved for resume after each move.
 */
public class PlayingScreen extends BaseActivity implements View.OnClickListener {
    public static Handler gameHandler;
    // Winner and other screens post here too; it is the same handler as gameHandler.
    public static Handler socketHandler;
    // Chat lines of the current table, read by Activity_Chat.
    public static ArrayList<SettingsItem> chatMessages = new ArrayList<>();

    final AppConfig gameState2 = AppConfig.getInstance();
    // Play-with-friends table: the pot counts only the seats that are taken.
    boolean hasPassword;
    final boolean[] playerActive = new boolean[4];
    int activePlayerCount = 0;
    int playerCount = 0;
    TextView amountText;
    ImageView ivSpGiftOne, ivSpGiftTwo, ivSpGiftThree, ivSpGiftFour;
    ImageView avatarImageB, avatarImageC, avatarImageD, avatarImageE;
    // Seat index to views, paired as the image listeners One to Four pair them.
    private ImageView[] seatAvatars, seatGifts;
    private Button moveButton, chatButton, giftButton;
    private FrameLayout boardLayout;
    private Handler handler;
    private LoadingDialog loader;
    private boolean isOnline;
    private ClassicBoard board;
    // Offline: the game, its store, and whether seats 1 to 3 are the computer's.
    private ClassicGame classic;
    private GameResumeStore store;
    private boolean isComputer;
    private JSONArray players;
    private Dialog codeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loader = new LoadingDialog(this);
        // A table's screen is started with the event to send ("en"); the offline games have none.
        isOnline = getIntent().getBooleanExtra("isOnline", false) || getIntent().hasExtra("en");
        hasPassword = getIntent().getBooleanExtra("PWF", false);
        playerCount = getIntent().getIntExtra("players", 0);
        PreferenceManager.isMultiplayerGame = true;
        PreferenceManager.isGroupMode = false;
        // The list is static, so lines from the previous table are dropped here.
        chatMessages.clear();

        boardLayout = (FrameLayout) findViewById(R.id.boardLayout);
        amountText = (TextView) findViewById(R.id.amountText);
        avatarImageB = (ImageView) findViewById(R.id.avatarImageB);
        avatarImageC = (ImageView) findViewById(R.id.avatarImageC);
        avatarImageD = (ImageView) findViewById(R.id.avatarImageD);
        avatarImageE = (ImageView) findViewById(R.id.avatarImageE);
        ivSpGiftOne = (ImageView) findViewById(R.id.ivSpGiftOne);
        ivSpGiftTwo = (ImageView) findViewById(R.id.ivSpGiftTwo);
        ivSpGiftThree = (ImageView) findViewById(R.id.ivSpGiftThree);
        ivSpGiftFour = (ImageView) findViewById(R.id.ivSpGiftFour);
        seatAvatars = new ImageView[]{avatarImageB, avatarImageC, avatarImageE, avatarImageD};
        seatGifts = new ImageView[]{ivSpGiftOne, ivSpGiftFour, ivSpGiftTwo, ivSpGiftThree};
        moveButton = (Button) findViewById(R.id.moveButton);
        chatButton = (Button) findViewById(R.id.chatButton);
        giftButton = (Button) findViewById(R.id.giftButton);
        chatButton.setOnClickListener(this);
        giftButton.setOnClickListener(this);
        findViewById(R.id.backButton).setOnClickListener(this);
        findViewById(R.id.btnCrash).setOnClickListener(PlayingScreenClickListener.INSTANCE);
        // The move button stays disabled until the boot value has been collected.
        setMoveButtonEnabled(false);

        // Created before startOffline, because playTurn posts its delayed steps on this handler.
        initHandler();
        board = new ClassicBoard(this);
        if (!isOnline && getIntent().hasExtra("data")) {
            startOffline();
        }
        ConnectionManager.setEventHandler(gameHandler);
        String en = getIntent().getStringExtra("en");
        String data = getIntent().getStringExtra("data");
        if (isOnline && en != null) {
            try {
                loader.showMessage(getString(R.string.please_wait));
                // Missing data sends "{}". Invalid data leaves for the Dashboard.
                EventLogger.send(new JSONObject(data != null ? data : "{}"), en);
            } catch (JSONException e) {
                e.printStackTrace();
                goToDashboard();
            }
        }
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_playing_screen;
    }

    @Override
    protected void onResume() {
        super.onResume();
        gameState2.controller.activity = this;
        gameState2.controller.context = this;
        ConnectionManager.setEventHandler(gameHandler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The code dialog is dismissed so its window does not outlive the screen.
        if (codeDialog != null) {
            codeDialog.dismiss();
        }
        release();
        loader.dismissAndRelease();
    }

    @Override
    public void onBackPressed() {
        // Back leaves the table, which online sends LT.
        leaveTable();
    }

    @Override
    public void onClick(View v) {
        if (v == chatButton) {
            Intent intent = new Intent(this, Activity_Chat.class);
            intent.putExtra("isFromTable", true);
            intent.putExtra("isLudoMode", true);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, 0);
        } else if (v == giftButton) {
            startActivity(new Intent(this, GiftStore.class));
            overridePendingTransition(R.anim.in_from_right, 0);
        } else {
            leaveTable();
        }
    }

    /**
     * Always throws, so the app ends with an uncaught exception.
     */
    static void crashApp(View v) {
        throw new RuntimeException("Crash button clicked");
    }

    private void initHandler() {
        handler = new Handler(message -> {
            try {
                // A missing obj is read as an empty reply. data is null when the reply has no
                // "data" object.
                JSONObject root = message.obj != null ? new JSONObject(message.obj.toString()) : new JSONObject();
                JSONObject data = root.optJSONObject("data");
                switch (message.what) {
                    case 70:
                        loader.showMessage(root.optString("message"));
                        break;
                    case 71:
                        loader.dismissIfShowing(0);
                        break;
                    // Table info: the seats taken and the player count.
                    case 1006: {
                        // A refused table shows the server's message and returns to the Dashboard.
                        if (!root.optBoolean("flag")) {
                            Toast.makeText(this, root.optString("msg"), Toast.LENGTH_LONG).show();
                            goToDashboard();
                            break;
                        }
                        // Seated at an online table: a dropped socket rejoins it (1063, then RJT).
                        PreferenceManager.rejoinFlag = true;
                        TableState table = new TableState(data);
                        gameState2.connector.setTableState(table);
                        if (data.has("pwf")) {
                            hasPassword = data.getBoolean("pwf");
                        }
                        // "ms" sets both counters. A table of two maps its seats to the board
                        // corners.
                        activePlayerCount = playerCount = data.optInt("ms");
                        JSONArray seats = table.getPlayers();
                        for (int i = 0; seats != null && i < seats.length(); i++) {
                            JSONObject seat = seats.getJSONObject(i);
                            // Empty seats are skipped, including the {} that a leaving player
                            // leaves behind.
                            if (seat.length() > 0) {
                                takeSeat(seat.getInt("si"), seat.getJSONObject("ui"));
                            }
                        }
                        board.onReply(message.what, data, table);
                        // The code dialog shows once, even if table info arrives again.
                        if (getIntent().getBooleanExtra("showShareCodeDialog", false) && codeDialog == null) {
                            showCodeDialog(table.getTableName());
                        }
                        break;
                    }
                    // A player sat down: {si, _id, un, pp}.
                    case 1007:
                        // Stored in the same {si, ui} form as the table info, so seatOf and the
                        // board find the new player.
                        gameState2.connector.getTableState().getPlayers().put(data.getInt("si"),
                                new JSONObject().put("si", data.getInt("si")).put("ui", data));
                        takeSeat(data.getInt("si"), data);
                        break;
                    // A player left: {uid, si}.
                    case 1009:
                        // The seat is replaced with {} so that later table info skips it.
                        gameState2.connector.getTableState().getPlayers().put(data.getInt("si"), new JSONObject());
                        playerActive[data.getInt("si")] = false;
                        // At a table of two, the avatar is found at the seat's board corner, as in
                        // takeSeat.
                        seatAvatars[playerCount == 2 ? data.getInt("si") * 2 : data.getInt("si")].setImageDrawable(null);
                        board.onReply(message.what, data, null);
                        break;
                    // New round, or offline "play again" from the winner screen.
                    case 1013:
                        amountText.setText("0");
                        setMoveButtonEnabled(false);
                        // classic exists only offline.
                        if (classic != null) {
                            // Resume is cleared so that startOffline begins a new game instead of
                            // restoring the finished one.
                            store.setGameResume(false);
                            startOffline();
                        } else {
                            board.onReply(message.what, data, gameState2.connector.getTableState());
                        }
                        break;
                    case 1015:
                        collectBootValue();
                        break;
                    case 1020: {
                        // The winner screen gets the whole reply.
                        Intent intent = new Intent(this, Activity_Winner.class);
                        intent.putExtra("data", root.toString());
                        intent.putExtra("isOnline", isOnline);
                        intent.putExtra("isLudoMode", true);
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_from_right, 0);
                        break;
                    }
                    // Table chat line: {si, text, fu, uid, pp}.
                    case 1048: {
                        SettingsItem item = new SettingsItem();
                        item.setTitle(data.getString("text"));
                        item.ignore(data.getString("fu"));
                        item.setKey(data.optString("uid"));
                        item.setSummary(data.optString("pp"));
                        chatMessages.add(item);
                        Toast.makeText(this, data.getString("fu") + " : " + data.getString("text"), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // A line typed or picked in Activity_Chat.
                    case 1057:
                        // Chat lines go out as COT.
                        EventLogger.send(new JSONObject().put("text", root.getString("msg")), "COT");
                        break;
                    // Gift bought for a player: {uid, fortable, giftImage}, shown over its seat.
                    case 5027: {
                        // A uid not at the table gives -1, and showGift then shows nothing.
                        int seat = seatOf(data.getString("uid"));
                        showGift(seat, seat, data.getString("giftImage"));
                        break;
                    }
                    // Emoji sent by uid to friendId: it flies from the sender's seat to the friend's.
                    case 1067:
                        // If the sender is not at the table, the emoji starts at the friend's own
                        // seat.
                        showGift(seatOf(data.getString("friendId")), seatOf(data.getString("uid")), data.getString("EmojisImage"));
                        break;
                    case 1074:
                        release();
                        break;
                    case 147852:
                        goToDashboard();
                        break;
                    default:
                        // Codes without data are ignored. The board acts only on the codes it
                        // knows.
                        if (data != null) {
                            board.onReply(message.what, data, gameState2.connector.getTableState());
                        }
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        });
        // Both statics name this handler. release clears them only while they still do.
        gameHandler = socketHandler = handler;
    }

    /**
     * Offline game from the lobby's "data": two players sit at seats 0 and 2, more from seat 0 on.
     * A saved game of the same kind (computer or local) resumes where it stood; else a new one starts.
     */
    private void startOffline() {
        isComputer = getIntent().getBooleanExtra("isComputer", false);
        store = GameResumeStore.getInstance(this, isComputer, true);
        boolean[] seats = new boolean[4];
        try {
            players = new JSONArray(getIntent().getStringExtra("data"));
            for (int i = 0; i < players.length() && i < 4; i++) {
                // Two players sit at seats 0 and 2. Three players sit at 0, 1 and 2.
                int seat = players.length() == 2 ? i * 2 : i;
                seats[seat] = true;
                // A player without "un" throws, and the screen returns to the Dashboard.
                board.names[seat] = players.getJSONObject(i).getString("un");
            }
            classic = new ClassicGame(seats, false);
            if (store.isGameResume()) {
                for (int seat = 0; seat < 4; seat++) {
                    for (int token = 0; seats[seat] && token < 4; token++) {
                        classic.tokens[seat][token].setPosition(store.getPlayerPosition(seat).getInt(token) + 1);
                    }
                }
                // A missing list of finished seats reads as empty.
                JSONArray places = new JSONArray(store.getWinnerArray() != null ? store.getWinnerArray() : "[]");
                for (int i = 0; i < places.length(); i++) {
                    classic.places.add(places.getInt(i));
                }
                classic.turn = store.getUserTurn();
                // A saved dice is restored only if it had been rolled. Otherwise the seat on turn
                // rolls again.
                classic.dice = store.isDiceRolled() ? store.getDiceNumber() : 0;
            } else {
                // A new game overwrites the store. Empty seats are saved with an empty name.
                store.clearResume();
                store.resetGame();
                for (int seat = 0; seat < 4; seat++) {
                    store.setPlaying(seat, seats[seat]);
                    store.setUsername(seat, seats[seat] ? board.names[seat] : "");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Returns before show, so a game that failed to load never starts.
            goToDashboard();
            return;
        }
        board.show(classic);
        // From here, taps on the dice and tokens go to the offline game.
        board.setTapListener(this::onOfflineTap);
        playTurn();
    }

    private boolean isComputerSeat(int seat) {
        // Against the computer, only seat 0 is the user.
        return isComputer && seat != 0;
    }

    // The seat on turn rolls (a computer seat by itself), or moves with a dice it has rolled.
    private void playTurn() {
        board.showTurn();
        // A resumed game whose dice was already rolled goes straight on to moving.
        if (classic.dice > 0) {
            afterRoll();
        } else if (isComputerSeat(classic.turn)) {
            // A computer seat rolls after 800 ms. A user's seat waits for a tap on the dice.
            handler.postDelayed(this::roll, 800);
        }
    }

    private void roll() {
        // Saved right after the roll, so a resume keeps the rolled face.
        board.showDice(classic.roll());
        save();
        afterRoll();
    }

    // Without a token that may move the turn passes; a computer seat picks its token.
    private void afterRoll() {
        if (!classic.hasMove(classic.turn)) {
            // The 1-second delay before the turn passes leaves the face in view.
            handler.postDelayed(this::endTurn, 1000);
        } else if (isComputerSeat(classic.turn)) {
            handler.postDelayed(() -> move(classic.choose(classic.turn)), 800);
        }
    }

    private void onOfflineTap(View view) {
        int tapped = board.tokenOf(view);
        // Taps do nothing while a computer seat is on turn.
        if (isComputerSeat(classic.turn)) {
            return;
        }
        // The dice reacts only while unrolled. A token must belong to the seat on turn and be able
        // to move.
        if (view == board.dice && classic.dice == 0) {
            roll();
        } else if (tapped >= 0 && tapped / 4 == classic.turn && classic.canMove(classic.turn, tapped % 4)) {
            move(tapped % 4);
        }
    }

    private void move(int token) {
        classic.move(classic.turn, token);
        board.placeAll();
        // Against the computer the game ends when the player finishes.
        if (classic.isOver() || isComputer && classic.places.contains(0)) {
            showOfflineWinner();
        } else {
            endTurn();
        }
    }

    private void endTurn() {
        // The turn advances before saving, so a resume starts with the next seat.
        classic.nextTurn();
        save();
        playTurn();
    }

    private void save() {
        for (int i = 0; i < 16; i++) {
            store.setPlayerPosition(i / 4, i % 4, classic.position(i / 4, i % 4));
        }
        store.setUserTurn(classic.turn);
        store.setDiceRolled(classic.dice > 0, classic.dice);
        store.setWinnerArray(new JSONArray(classic.places).toString());
        // Marked resumable only after everything else is stored.
        store.setGameResume(true);
    }

    /**
     * The places in finishing order, then the seats still playing; the winner screen shows the
     * last one as the loser. Against the computer the player is the signed-in user.
     */
    private void showOfflineWinner() {
        // A finished game is not offered for resume.
        store.setGameResume(false);
        // Taps do nothing once the game is over.
        board.setTapListener(v -> { });
        ArrayList<Integer> order = new ArrayList<>(classic.places);
        for (int seat = 0; seat < 4; seat++) {
            // Seats still playing follow the finished seats, in seat order.
            if (classic.playing[seat] && !order.contains(seat)) {
                order.add(seat);
            }
        }
        int[] pictures = {R.drawable.one_user_bg, R.drawable.two_user_bg, R.drawable.three_user_bg, R.drawable.four_user_bg};
        JSONArray pi = new JSONArray();
        try {
            for (int seat : order) {
                // Computer seats get the id "Other". At two players, seats 0 and 2 are entries 0
                // and 1 of players.
                String id = isComputer ? (seat == 0 ? PreferenceManager.getUid() : "Other")
                        : players.getJSONObject(players.length() == 2 ? seat / 2 : seat).getString("_id");
                pi.put(new JSONObject().put("ui", new JSONObject().put("un", board.names[seat]).put("_id", id)
                        .put("pp", pictures[seat])));
            }
            Intent intent = new Intent(this, Activity_Winner.class);
            intent.putExtra("data", new JSONObject().put("data", new JSONObject().put("pi", pi)).toString());
            intent.putExtra("isLocal", !isComputer);
            intent.putExtra("isLudoMode", true);
            // The winner screen opens after a delay of 1 second.
            handler.postDelayed(() -> {
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, 0);
            }, 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // A friends' table just created: its code, for the friends to join by.
    private void showCodeDialog(String code) {
        codeDialog = new Dialog(this, R.style.Theme_Transparent);
        codeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        codeDialog.setContentView(R.layout.activity_create_room);
        ((TextView) codeDialog.findViewById(R.id.tvRoomCode)).setText(code);
        codeDialog.findViewById(R.id.btnClose).setOnClickListener(view -> codeDialog.dismiss());
        codeDialog.show();
    }

    private void takeSeat(int seat, JSONObject user) {
        playerActive[seat] = true;
        String picture = user.optString("pp");
        // A picture without "http" is joined to game.AppConfig's s3Path, not to the utils
        // AppConfig used elsewhere.
        Glide.with(this).load(picture.contains("http") ? picture : game.AppConfig.getInstance().s3Path + picture)
                .into(seatAvatars[playerCount == 2 ? seat * 2 : seat]); // the seat's board corner, as ClassicBoard.corner
    }

    private int seatOf(String uid) throws JSONException {
        TableState table = gameState2.connector.getTableState();
        return table != null ? table.findSeatIndex(uid) : -1;
    }

    /**
     * Loads the image into the seat's gift view at the start seat's avatar; its image listener
     * then moves it onto the seat's avatar. A seat not at the table shows nothing.
     */
    private void showGift(int seat, int fromSeat, String image) {
        // Seats outside 0 to 3, including the -1 of an unknown uid, show nothing.
        if (seat < 0 || seat > 3) {
            return;
        }
        View from = seatAvatars[fromSeat >= 0 && fromSeat <= 3 ? fromSeat : seat];
        int x = getAbsoluteLeft(from);
        int y = getAbsoluteTop(from);
        // 100 units at the 720 design width. On a 1080-pixel screen this is 150 pixels.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(scaleDimension(100), scaleDimension(100));
        params.leftMargin = x;
        params.topMargin = y;
        seatGifts[seat].setLayoutParams(params);
        // Each seat has its own listener class, which moves the image onto that seat's avatar.
        RequestListener<Drawable> listener = seat == 0 ? new PlayingScreenImageListenerOne(this, x, y)
                : seat == 1 ? new PlayingScreenImageListenerTwo(this, x, y)
                : seat == 2 ? new PlayingScreenImageListenerThree(this, x, y)
                : new PlayingScreenImageListenerFour(this, x, y);
        Glide.with(this).load(game.AppConfig.getInstance().s3Path + image).listener(listener).into(seatGifts[seat]);
    }

    /**
     * Boot value: a chip flies from each taken seat to the pot in 500 ms. The animation listener
     * hides each chip, and the last one sets the pot and enables the move button.
     */
    private void collectBootValue() {
        setMoveButtonEnabled(false);
        ArrayList<View> seats = new ArrayList<>();
        for (int i = 0; i < playerActive.length; i++) {
            if (playerActive[i]) {
                seats.add(seatAvatars[i]);
            }
        }
        ImageView[] chips = new ImageView[seats.size()];
        int endX = getAbsoluteLeft(amountText);
        int endY = getAbsoluteTop(amountText);
        for (int i = 0; i < chips.length; i++) {
            int x = getAbsoluteLeft(seats.get(i));
            int y = getAbsoluteTop(seats.get(i));
            chips[i] = new ImageView(this);
            chips[i].setBackgroundResource(R.drawable.ic_chips);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(scaleDimension(30), scaleDimension(30));
            params.leftMargin = x;
            params.topMargin = y;
            boardLayout.addView(chips[i], params);
            // The offsets are relative to the chip's margins, so each chip ends on the pot.
            TranslateAnimation move = new TranslateAnimation(0, endX - x, 0, endY - y);
            move.setDuration(500);
            // The listener gets every chip, its index and the total, so it can tell which chip is
            // last.
            move.setAnimationListener(new PlayingScreenAnimationListener(this, chips, i, chips.length));
            chips[i].startAnimation(move);
        }
    }

    final void setMoveButtonEnabled(boolean enabled) {
        moveButton.setEnabled(enabled);
        // A disabled button is drawn at half opacity.
        moveButton.setAlpha(enabled ? 1.0f : 0.5f);
    }

    /**
     * Slides movingView by the difference between the two points over 800 ms, then places it 100
     * scaled units square, 18 units left of targetView, so it stays there after the animation.
     */
    final void animateTokenTo(int startX, int startY, int endX, int endY, final View movingView, final View targetView) {
        // Brought to front so that it passes over the other views.
        movingView.bringToFront();
        TranslateAnimation moveAnim = new TranslateAnimation(0, endX - startX, 0, endY - startY);
        moveAnim.setDuration(800);
        moveAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A TranslateAnimation moves only the drawing, not the layout, so the end position
                // is set here.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(scaleDimension(100), scaleDimension(100));
                params.leftMargin = getAbsoluteLeft(targetView) - scaleDimension(18);
                params.topMargin = getAbsoluteTop(targetView);
                movingView.setLayoutParams(params);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        movingView.startAnimation(moveAnim);
    }

    // Position inside the content root: the lefts of the view and its parents up to it.
    final int getAbsoluteLeft(View view) {
        // Adds up the lefts of the view and its parents, stopping at the view whose parent is the
        // root.
        return view.getParent() == view.getRootView() ? view.getLeft() : view.getLeft() + getAbsoluteLeft((View) view.getParent());
    }

    final int getAbsoluteTop(View view) {
        return view.getParent() == view.getRootView() ? view.getTop() : view.getTop() + getAbsoluteTop((View) view.getParent());
    }

    // Scales a size given for a 720-pixel-wide screen.
    final int scaleDimension(int size) {
        // Multiplies before dividing so small sizes keep their precision: 1080 * 18 / 720 = 27.
        return gameState2.screenWidth * size / 720;
    }

    /**
     * Online, the server is told with "LT" that this user leaves; either way the Dashboard opens.
     */
    private void leaveTable() {
        if (isOnline) {
            try {
                int seat = seatOf(PreferenceManager.getUid());
                JSONObject event = new JSONObject();
                // "OnSeat" is 1 for a seated user and 0 for a watcher. Only a seated user also
                // sends "si".
                event.put("OnSeat", seat >= 0 ? 1 : 0);
                event.put("uid", PreferenceManager.getUid());
                event.put("client_left", 1);
                if (seat >= 0) {
                    event.put("si", seat);
                }
                EventLogger.send(event, "LT");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        goToDashboard();
    }

    private void goToDashboard() {
        // Cleared so that a dropped socket does not rejoin the table that was left.
        PreferenceManager.rejoinFlag = false;
        Intent intent = new Intent(this, Dashboard.class);
        // Returns to the Dashboard below and closes the screens above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        release();
        finish();
        overridePendingTransition(0, android.R.anim.slide_out_right);
    }

    // Clears the static handlers, unless a newer screen has already replaced them.
    private void release() {
        // Drops pending posts, such as a computer's roll or the delayed winner screen.
        handler.removeCallbacksAndMessages(null);
        if (gameHandler == handler) {
            gameHandler = socketHandler = null;
        }
    }
}
