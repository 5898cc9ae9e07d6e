package com.welritia.ludo;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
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

import game.TableState;
import model.SettingsItem;

import utils.AppConfig;
import utils.BaseActivity;
import utils.ConnectionManager;
import utils.EventLogger;
import utils.LoadingDialog;
import utils.PreferenceManager;

/**
 * Team table screen. It sends the intent's "en" with its "data" on start and handles the handler
 * codes the other classes post to it: table info and seats, the boot value collected into the
 * pot, gifts and emojis, chat lines, game over, restart and leave. The game is the classic one
 * on the ClassicBoard, played through the server's replies, seats 0 and 3 against 1 and 2.
 */
public class PlayingScreenGroupMode extends BaseActivity implements View.OnClickListener {
    public static Handler messageHandler;
    // The winner screen posts here; it is the same handler as messageHandler.
    public static Handler socketHandler;
    // Chat lines of the current table, read by Activity_Chat.
    public static ArrayList<SettingsItem> chatMessages = new ArrayList<>();

    final AppConfig appState = AppConfig.getInstance();
    private final boolean[] playerActive = new boolean[4];
    int playerCount = 0;
    TextView chipCountText;
    ImageView emojiImageSeatZero, bottomLeftPawnGlow;
    ImageView avatarImageL0, avatarImageM0;
    // Seat index to views, paired as the photo listeners One to Four pair them: seats 0 and 3 on
    // L0, seats 1 and 2 on M0, so a shared avatar shows the seat that sat down last.
    private ImageView[] seatAvatars, seatGifts;
    private Button moveButton, chatButton, giftButton;
    private FrameLayout boardLayout;
    private Handler handler;
    private LoadingDialog loader;
    private boolean isOnline;
    private ClassicBoard board;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loader = new LoadingDialog(this);
        // A table's screen is started with the event to send ("en"); the offline games have none.
        isOnline = getIntent().getBooleanExtra("isOnline", false) || getIntent().hasExtra("en");
        playerCount = getIntent().getIntExtra("players", 0);
        PreferenceManager.isMultiplayerGame = true;
        PreferenceManager.isGroupMode = true;
        // The chat list is static, so lines from an earlier table are dropped here.
        chatMessages.clear();

        boardLayout = (FrameLayout) findViewById(R.id.boardLayout);
        chipCountText = (TextView) findViewById(R.id.chipCountText);
        avatarImageL0 = (ImageView) findViewById(R.id.avatarImageL0);
        avatarImageM0 = (ImageView) findViewById(R.id.avatarImageM0);
        emojiImageSeatZero = (ImageView) findViewById(R.id.emojiImageSeatZero);
        bottomLeftPawnGlow = (ImageView) findViewById(R.id.bottomLeftPawnGlow);
        seatAvatars = new ImageView[]{avatarImageL0, avatarImageM0, avatarImageM0, avatarImageL0};
        seatGifts = new ImageView[]{emojiImageSeatZero, bottomLeftPawnGlow, bottomLeftPawnGlow, emojiImageSeatZero};
        moveButton = (Button) findViewById(R.id.moveButton);
        chatButton = (Button) findViewById(R.id.chatButton);
        giftButton = (Button) findViewById(R.id.giftButton);
        chatButton.setOnClickListener(this);
        giftButton.setOnClickListener(this);
        findViewById(R.id.backButton).setOnClickListener(this);
        findViewById(R.id.btnCrash).setOnClickListener(GroupModeClickListener.INSTANCE);
        moveButton.setEnabled(false);

        // This must come before setEventHandler, which is passed messageHandler, and
        // messageHandler stays null until initHandler sets it.
        initHandler();
        board = new ClassicBoard(this);
        ConnectionManager.setEventHandler(messageHandler);
        String en = getIntent().getStringExtra("en");
        String data = getIntent().getStringExtra("data");
        if (isOnline && en != null) {
            try {
                loader.showMessage(getString(R.string.please_wait));
                // Missing data is sent as an empty object; data that is not valid JSON ends on the
                // Dashboard instead.
                EventLogger.send(new JSONObject(data != null ? data : "{}"), en);
            } catch (JSONException e) {
                e.printStackTrace();
                goToDashboard();
            }
        }
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_playing_group_mode;
    }

    @Override
    protected void onResume() {
        super.onResume();
        appState.controller.activity = this;
        appState.controller.context = this;
        // Registered again on every resume, so events reach this handler after another screen has
        // been in front.
        ConnectionManager.setEventHandler(messageHandler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This is harmless after goToDashboard has already released, since the ownership check
        // skips the second clearing.
        release();
        loader.dismissAndRelease();
    }

    @Override
    public void onBackPressed() {
        leaveTable();
    }

    @Override
    public void onClick(View v) {
        if (v == chatButton) {
            Intent intent = new Intent(this, Activity_Chat.class);
            intent.putExtra("isFromTable", true);
            intent.putExtra("isGroupMode", true);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, 0);
        } else if (v == giftButton) {
            startActivity(new Intent(this, GiftStore.class));
            overridePendingTransition(R.anim.in_from_right, 0);
        } else {
            leaveTable();
        }
    }

    static void crashApp(View v) {
        throw new RuntimeException("Crash button clicked");
    }

    private void initHandler() {
        handler = new Handler(message -> {
            try {
                // A message without obj is handled as an empty object; data is null whenever the
                // root has no "data" object.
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
                        if (!root.optBoolean("flag")) {
                            Toast.makeText(this, root.optString("msg"), Toast.LENGTH_LONG).show();
                            goToDashboard();
                            break;
                        }
                        // Seated at an online table: a dropped socket rejoins it (1063, then RJT).
                        PreferenceManager.rejoinFlag = true;
                        TableState table = new TableState(data);
                        appState.connector.setTableState(table);
                        playerCount = data.optInt("ms");
                        JSONArray seats = table.getPlayers();
                        for (int i = 0; seats != null && i < seats.length(); i++) {
                            JSONObject seat = seats.getJSONObject(i);
                            // An empty seat object is a free seat, the same form 1009 writes when
                            // a player leaves.
                            if (seat.length() > 0) {
                                takeSeat(seat.getInt("si"), seat.getJSONObject("ui"));
                            }
                        }
                        board.onReply(message.what, data, table);
                        break;
                    }
                    // A player sat down: {si, _id, un, pp}.
                    case 1007:
                        // This keeps the table state's players in step, so seatOf finds the new
                        // player for gifts, emojis and leaving.
                        appState.connector.getTableState().getPlayers().put(data.getInt("si"),
                                new JSONObject().put("si", data.getInt("si")).put("ui", data));
                        takeSeat(data.getInt("si"), data);
                        break;
                    // A player left: {uid, si}.
                    case 1009:
                        appState.connector.getTableState().getPlayers().put(data.getInt("si"), new JSONObject());
                        // A cleared seat is left out of the next boot value collection.
                        playerActive[data.getInt("si")] = false;
                        seatAvatars[data.getInt("si")].setImageDrawable(null);
                        board.onReply(message.what, data, null);
                        break;
                    // New round, or offline "play again" from the winner screen.
                    case 1013:
                        // The pot is reset and moving stays off until the last boot value chip has
                        // landed.
                        chipCountText.setText("0");
                        moveButton.setEnabled(false);
                        board.onReply(message.what, data, appState.connector.getTableState());
                        break;
                    case 1015:
                        collectBootValue();
                        break;
                    case 1020: {
                        Intent intent = new Intent(this, Activity_Winner.class);
                        intent.putExtra("data", root.toString());
                        intent.putExtra("isOnline", isOnline);
                        intent.putExtra("isLudoMode", true);
                        intent.putExtra("isGroupMode", true);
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
                        // A chat line from Activity_Chat is forwarded to the server as "COT"; it
                        // shows here only when 1048 comes back.
                        EventLogger.send(new JSONObject().put("text", root.getString("msg")), "COT");
                        break;
                    // Gift bought for a player: {uid, fortable, giftImage}, shown over its seat.
                    case 5027: {
                        // seatOf gives -1 when there is no table or the uid is not found, and
                        // showGift then shows nothing.
                        int seat = seatOf(data.getString("uid"));
                        showGift(seat, seat, data.getString("giftImage"));
                        break;
                    }
                    // Emoji sent by uid to friendId: it flies from the sender's seat to the friend's.
                    case 1067:
                        showGift(seatOf(data.getString("friendId")), seatOf(data.getString("uid")), data.getString("EmojisImage"));
                        break;
                    // This only detaches the handlers; the screen stays open.
                    case 1074:
                        release();
                        break;
                    case 147852:
                        goToDashboard();
                        break;
                    default:
                        // Codes without a data object are dropped instead of reaching the board.
                        if (data != null) {
                            board.onReply(message.what, data, appState.connector.getTableState());
                        }
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Returning false leaves the message to the Handler's own handleMessage, which does
            // nothing for a plain Handler.
            return false;
        });
        // Both static names hold the same handler; release compares messageHandler alone to tell
        // whether this screen still owns them.
        messageHandler = socketHandler = handler;
    }

    private void takeSeat(int seat, JSONObject user) {
        playerActive[seat] = true;
        String picture = user.optString("pp");
        // A picture containing "http" is loaded as given, any other value is taken as a path under
        // s3Path.
        Glide.with(this).load(picture.contains("http") ? picture : game.AppConfig.getInstance().s3Path + picture)
                .into(seatAvatars[seat]);
    }

    private int seatOf(String uid) throws JSONException {
        TableState table = appState.connector.getTableState();
        return table != null ? table.findSeatIndex(uid) : -1;
    }

    /**
     * Loads the image into the seat's gift view at the start seat's avatar; its image listener
     * then moves it onto the seat's avatar. A seat not at the table shows nothing.
     */
    private void showGift(int seat, int fromSeat, String image) {
        if (seat < 0 || seat > 3) {
            return;
        }
        // If the sender's seat is unknown or out of range, the image starts at the receiving seat
        // itself.
        View from = seatAvatars[fromSeat >= 0 && fromSeat <= 3 ? fromSeat : seat];
        int x = getAbsoluteX(from);
        int y = getAbsoluteY(from);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(scaleToScreen(100), scaleToScreen(100));
        params.leftMargin = x;
        params.topMargin = y;
        seatGifts[seat].setLayoutParams(params);
        RequestListener<Drawable> listener = seat == 0 ? new GroupModePhotoListenerOne(this, x, y)
                : seat == 1 ? new GroupModePhotoListenerTwo(this, x, y)
                : seat == 2 ? new GroupModePhotoListenerThree(this, x, y)
                : new GroupModePhotoListenerFour(this, x, y);
        Glide.with(this).load(game.AppConfig.getInstance().s3Path + image).listener(listener).into(seatGifts[seat]);
    }

    /**
     * Boot value: a chip flies from each taken seat to the pot in 500 ms. The animation listener
     * hides each chip, and the last one sets the pot and enables the move button.
     */
    private void collectBootValue() {
        moveButton.setEnabled(false);
        ArrayList<View> seats = new ArrayList<>();
        for (int i = 0; i < playerActive.length; i++) {
            if (playerActive[i]) {
                seats.add(seatAvatars[i]);
            }
        }
        // One chip per active seat. With no active seat no chip starts, so no listener runs and
        // the move button stays disabled.
        ImageView[] chips = new ImageView[seats.size()];
        int endX = getAbsoluteX(chipCountText);
        int endY = getAbsoluteY(chipCountText);
        for (int i = 0; i < chips.length; i++) {
            int x = getAbsoluteX(seats.get(i));
            int y = getAbsoluteY(seats.get(i));
            chips[i] = new ImageView(this);
            chips[i].setBackgroundResource(R.drawable.ic_chips);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(scaleToScreen(30), scaleToScreen(30));
            params.leftMargin = x;
            params.topMargin = y;
            boardLayout.addView(chips[i], params);
            // The deltas are relative to the chip's own margins; its layout stays at the seat, so
            // the animation listener hides it rather than leaving it at the pot.
            TranslateAnimation move = new TranslateAnimation(0, endX - x, 0, endY - y);
            move.setDuration(500);
            // The whole array and its length go to every listener, so it can tell the last chip
            // from the others.
            move.setAnimationListener(new GroupModeAnimationListener(this, chips, i, chips.length));
            chips[i].startAnimation(move);
        }
    }

    final void enableMoveButton() {
        moveButton.setEnabled(true);
    }

    /**
     * Slides movingView by the difference between the two points over 800 ms, then places it 100
     * scaled units square, 18 units left of targetView, so it stays there after the animation.
     */
    final void animateMove(int startX, int startY, int endX, int endY, final View movingView, final View targetView) {
        movingView.bringToFront();
        TranslateAnimation moveAnim = new TranslateAnimation(0, endX - startX, 0, endY - startY);
        moveAnim.setDuration(800);
        moveAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(scaleToScreen(100), scaleToScreen(100));
                // The view is placed 18 scaled units left of the target, 27 pixels on a 1080-pixel
                // screen.
                params.leftMargin = getAbsoluteX(targetView) - scaleToScreen(18);
                params.topMargin = getAbsoluteY(targetView);
                // A TranslateAnimation only draws the view displaced, so without new layout params
                // it would jump back to its start when the animation ends.
                movingView.setLayoutParams(params);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        movingView.startAnimation(moveAnim);
    }

    // Position inside the content root: the lefts of the view and its parents up to it.
    final int getAbsoluteX(View view) {
        // This recurses until the parent is the root view. A view at left 10 inside a parent at
        // left 40 gives 50.
        return view.getParent() == view.getRootView() ? view.getLeft() : view.getLeft() + getAbsoluteX((View) view.getParent());
    }

    final int getAbsoluteY(View view) {
        return view.getParent() == view.getRootView() ? view.getTop() : view.getTop() + getAbsoluteY((View) view.getParent());
    }

    // Scales a size given for a 720-pixel-wide screen.
    final int scaleToScreen(int size) {
        // The size is multiplied before dividing, so it keeps its precision. On a 1080-pixel
        // screen, 30 becomes 1080 * 30 / 720 = 45, and 100 becomes 150.
        return appState.screenWidth * size / 720;
    }

    /**
     * Online, the server is told with "LT" that this user leaves; either way the Dashboard opens.
     */
    private void leaveTable() {
        if (isOnline) {
            try {
                int seat = seatOf(PreferenceManager.getUid());
                JSONObject event = new JSONObject();
                // OnSeat is 1 only when this user's uid is found in a seat, and si is sent only
                // then.
                event.put("OnSeat", seat >= 0 ? 1 : 0);
                event.put("uid", PreferenceManager.getUid());
                event.put("client_left", 1);
                event.put("gm_mode", 1);
                if (seat >= 0) {
                    event.put("si", seat);
                }
                EventLogger.send(event, "LT");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The Dashboard opens even when building the event fails.
        goToDashboard();
    }

    private void goToDashboard() {
        // This is cleared so a dropped socket no longer rejoins a table the user has left.
        PreferenceManager.rejoinFlag = false;
        Intent intent = new Intent(this, Dashboard.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // The handlers are released before finish, so no queued table message reaches this
        // finishing screen.
        release();
        finish();
        overridePendingTransition(0, android.R.anim.slide_out_right);
    }

    // Clears the static handlers, unless a newer screen has already replaced them.
    private void release() {
        // Pending messages are removed even when a newer screen owns the static handlers.
        handler.removeCallbacksAndMessages(null);
        if (messageHandler == handler) {
            messageHandler = socketHandler = null;
        }
    }
}
