package com.welritia.ludo;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.welritia.superstarludo.R;
import com.google.android.gms.ads.a0.d;

import game.AuthManager;
import helpers.DashboardHelper;
import java.util.ArrayList;
import model.GameRoom;
import model.TimestampHolder;
import org.json.JSONObject;
import utils.AppConfig;
import utils.BaseActivity;
import utils.EventLogger;
import utils.PreferenceManager;
import utils.SoundManager;

/**
 * Home screen activity. It builds two room lists, one of joinable rooms and one of rooms the
 * player creates, and sizes every row from the screen width.
 */
public class Dashboard extends BaseActivity implements View.OnClickListener, d {

    /* ================= UI ================= */

    private Animation animSpin;
    private Button btnActionIcon1;
    private Button btnActionIcon2;
    private ImageView bottomImage;
    private ProgressBar prgProfile;
    private ImageView leftTopImage;
    private DashboardHelper dashboardHelper;
    private Button btnActionIcon3;
    private Button btnClose;
    private Button btnMagic;
    private TextView coinsText;
    ImageView avatarImage;
    private ScrollView contentScroll;
    ImageView frameImage;
    private TextView nameText;
    PowerManager.WakeLock wakeLock;
    private TextView gemsText;
    private ImageView rightImage;
    private ImageView ivProfile;
    private ImageView profileFrame;
    private ImageView coinImage;
    private ImageView giftIcon;
    private ImageView chipImage;
    private SoundManager soundManager;
    private AuthManager authManager;

    /**
     * Shared app state. The adapters read screen width, fonts, number formatting and the player's
     * chip balance (timeP) from it.
     */
    private final AppConfig appSettings = AppConfig.getInstance();

    private String appVersion = "";
    private boolean hasLoaded2 = false;

    /* ================= LOGIC ================= */

    private Handler uiHandler = new Handler();

    /**
     * Sends an "NRC" event, then reposts itself every 60 seconds. After the first post it keeps
     * running until its callbacks are removed from uiHandler.
     */
    private final Runnable nrcRunnable = new Runnable() {
        @Override
        public void run() {
            EventLogger.send(new JSONObject(), "NRC");
            uiHandler.postDelayed(this, 60000L);
        }
    };

    /**
     * Does no work itself and only reposts itself every 60 seconds. Once started, it stays queued
     * on uiHandler until removed.
     */
    private final Runnable keepAliveRunnable = new Runnable() {
        @Override
        public void run() {
            uiHandler.postDelayed(this, 60000L);
        }
    };

    private Dialog activeDialog = null;
    /**
     * Bet sent as "bv" when a PlayRoomAdapter row creates a table. Every row sends this same field
     * value, whatever that row's entry fee is.
     */
    private long betValue = 1500L;

    /* ================= ROOM LIST ADAPTER ================= */

    public class RoomListAdapter extends RecyclerView.Adapter<RoomListAdapter.RoomListHolder> {

        private ArrayList<GameRoom> roomList;
        private boolean classicMode;

        /**
         * The list is stored by reference, not copied. A null list shows zero rows.
         */
        public RoomListAdapter(ArrayList<GameRoom> rooms, boolean classic) {
            roomList = rooms;
            classicMode = classic;
        }

        // Scales a size designed for a 720px-wide screen to the current screen width.
        private int scale(int base) {
            return (appSettings.screenWidth * base) / 720;
        }

        /**
         * newBet is accepted but not used. Only the list and the mode change before the full
         * rebind.
         */
        public void updateRooms(ArrayList<GameRoom> rooms, int newBet, boolean classic) {
            roomList = rooms;
            classicMode = classic;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return roomList == null ? 0 : roomList.size();
        }

        @Override
        public void onBindViewHolder(RoomListHolder holder, int position) {

            // Alternates row colours by index parity, so rows 0, 2, 4 use the dark set and the odd
            // rows use the light set.
            if (isBit0Set(position)) {
                holder.frameLayout.setBackgroundResource(R.drawable.bg_dark);
                holder.playButton.setBackgroundResource(R.drawable.btn_join_blue);
            } else {
                holder.frameLayout.setBackgroundResource(R.drawable.bg_light);
                holder.playButton.setBackgroundResource(R.drawable.btn_join_green);
            }

            holder.entryLayout.setBackgroundResource(R.drawable.entry_pink);
            holder.entryText.setText(appSettings.formatCount(roomList.get(position).getEntryFee()));

            // Prizes follow the room's player count. With a fee of 100, 4 players show 300 and
            // 100, 3 players show 200 and 100, and any other count shows 200 and "0".
            if (roomList.get(position).getPlayers() == 4) {
                holder.win1Text.setText(appSettings.formatCount(roomList.get(position).getEntryFee() * 3L));
                holder.win2Text.setText(appSettings.formatCount(roomList.get(position).getEntryFee()));
            } else if (roomList.get(position).getPlayers() == 3) {
                holder.win1Text.setText(appSettings.formatCount(roomList.get(position).getEntryFee() * 2L));
                holder.win2Text.setText(appSettings.formatCount(roomList.get(position).getEntryFee()));
            } else {
                holder.win1Text.setText(appSettings.formatCount(roomList.get(position).getEntryFee() * 2L));
                holder.win2Text.setText("0");
            }

            // The lambda captures the bound position. If the list changes without a rebind, a tap
            // reads whichever room is now at that index.
            holder.frameLayout.setOnClickListener(v -> {
                SoundManager.playButtonClickSound();

                // The player can join only when the entry fee is at or below the chip balance, so
                // an exact match is allowed. Otherwise the buy-chips prompt opens instead.
                if (roomList.get(position).getEntryFee() <= appSettings.timeP) {
                    try {
                        JSONObject data = new JSONObject();
                        data.put("tn", roomList.get(position).getTableName());

                        // The server event carries the table name plus the mode tag, "classic" or
                        // "adventure".
                        if (classicMode)
                            data.put("gt", "classic");
                        else
                            data.put("gt", "adventure");

                        EventLogger.send(data, "RE");
                        showLoadingMessage(getString(R.string.please_wait));

                    } catch (Exception e) {
                        // A JSON failure is only logged. When it happens the event is never sent
                        // and no loading message appears.
                        e.printStackTrace();
                    }
                } else {
                    showBuyChipsDialog("You don't have enough chips!", "Alert");
                }
            });
        }

        @Override
        public RoomListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.select_room_list, parent, false);
            return new RoomListHolder(view);
        }

        /**
         * Cached views for one row. All sizes are set once here, so a recycled holder keeps them.
         */
        public class RoomListHolder extends RecyclerView.ViewHolder {

            LinearLayout frameLayout, chipLayout, entryLayout, win1Layout, win2Layout;

            TextView winText, chipsText, entryText, win1Text, win2Text;

            ImageView chipsIcon, playButton;

            int cardWidth, cardHeight;

            public RoomListHolder(View view) {
                super(view);

                frameLayout = view.findViewById(R.id.frmTopFrame);
                chipLayout = view.findViewById(R.id.chip_linear);
                entryLayout = view.findViewById(R.id.entry_linear);
                win1Layout = view.findViewById(R.id.win1_linear);
                win2Layout = view.findViewById(R.id.win2_linear);

                winText = view.findViewById(R.id.win_text);
                chipsText = view.findViewById(R.id.chips_text);
                entryText = view.findViewById(R.id.entry_text);
                win1Text = view.findViewById(R.id.win1_text);
                win2Text = view.findViewById(R.id.win2_text);

                chipsIcon = view.findViewById(R.id.ic_chips);
                playButton = view.findViewById(R.id.play_btn);

                ViewGroup.LayoutParams flp = frameLayout.getLayoutParams();
                // The row spans the full scaled width, with its height in a 98:720 ratio. On a
                // 1080px screen that is 1080 by 147.
                flp.height = scale(720) * 98 / 720;
                flp.width = scale(720);
                ((ViewGroup.MarginLayoutParams) frameLayout.getLayoutParams()).bottomMargin = scale(22);

                LinearLayout.LayoutParams chp = (LinearLayout.LayoutParams) chipLayout.getLayoutParams();
                chp.width = scale(175);
                // The height uses 750 as its divisor where the other ratios use 720. On a 720px
                // screen this gives 55, not 58.
                chp.height = scale(720) * 58 / 750;
                chp.leftMargin = scale(15);

                LinearLayout.LayoutParams cih = (LinearLayout.LayoutParams) chipsIcon.getLayoutParams();
                cih.width = cih.height = scale(40);
                cih.leftMargin = scale(10);

                LinearLayout.LayoutParams csp = (LinearLayout.LayoutParams) chipsText.getLayoutParams();
                csp.leftMargin = scale(5);

                cardWidth = scale(166);
                // The entry and prize cards keep a 166:111 aspect ratio. At 720px wide each card
                // is 166 by 111.
                cardHeight = cardWidth * 111 / 166;

                LinearLayout.LayoutParams elp = (LinearLayout.LayoutParams) entryLayout.getLayoutParams();
                elp.width = cardWidth;
                elp.height = cardHeight;
                // A small negative top margin, about -5/111 of the card height, pulls each card
                // up. At 720px this is -5px, and integer division rounds it toward zero.
                elp.topMargin = cardHeight * -5 / 111;

                LinearLayout.LayoutParams w1 = (LinearLayout.LayoutParams) win1Layout.getLayoutParams();
                w1.width = cardWidth;
                w1.height = cardHeight;
                w1.topMargin = cardHeight * -5 / 111;

                LinearLayout.LayoutParams w2 = (LinearLayout.LayoutParams) win2Layout.getLayoutParams();
                w2.width = cardWidth;
                w2.height = cardHeight;
                w2.topMargin = cardHeight * -5 / 111;

                ((LinearLayout.LayoutParams) entryText.getLayoutParams()).bottomMargin = scale(720) * 27 / 720;
                ((LinearLayout.LayoutParams) win1Text.getLayoutParams()).bottomMargin = scale(720) * 27 / 720;
                ((LinearLayout.LayoutParams) win2Text.getLayoutParams()).bottomMargin = scale(720) * 27 / 720;

                LinearLayout.LayoutParams pb = (LinearLayout.LayoutParams) playButton.getLayoutParams();
                pb.height = scale(720) * 70 / 720;
                pb.width = scale(156);

                // Unit 0 is TypedValue.COMPLEX_UNIT_PX. Text sizes are raw pixels scaled by screen
                // width, not sp.
                winText.setTextSize(0, scale(32));
                winText.setTypeface(appSettings.boldFont);
                chipsText.setTextSize(0, scale(28));
                chipsText.setTypeface(appSettings.boldFont);
                entryText.setTextSize(0, scale(28));
                entryText.setTypeface(appSettings.boldFont);
                win1Text.setTextSize(0, scale(28));
                win1Text.setTypeface(appSettings.boldFont);
                win2Text.setTextSize(0, scale(28));
                win2Text.setTypeface(appSettings.boldFont);
            }
        }
    }

    /* ================= PLAY ROOM ADAPTER ================= */

    public class PlayRoomAdapter extends RecyclerView.Adapter<PlayRoomAdapter.PlayRoomHolder> {

        private int playerCount = 2;
        private ArrayList<TimestampHolder> roomList;
        private boolean classicMode;

        /**
         * classicLock and adventureLock are accepted but not stored.
         */
        public PlayRoomAdapter(ArrayList<TimestampHolder> rooms, boolean classic, boolean classicLock, boolean adventureLock) {
            roomList = rooms;
            classicMode = classic;
        }

        // Scales a size designed for a 720px-wide screen to the current screen width.
        private int scale(int base) {
            return (appSettings.screenWidth * base) / 720;
        }

        /**
         * Changing the count rebinds every row so the prize amounts are recalculated.
         */
        public void setPlayerCount(int count) {
            playerCount = count;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return roomList == null ? 0 : roomList.size();
        }

        @Override
        public void onBindViewHolder(PlayRoomHolder holder, int position) {

            if (isBit0Set(position)) {
                holder.frameLayout.setBackgroundResource(R.drawable.bg_dark);
                holder.playButton.setBackgroundResource(R.drawable.btn_play_cyan);
            } else {
                holder.frameLayout.setBackgroundResource(R.drawable.bg_light);
                holder.playButton.setBackgroundResource(R.drawable.btn_play_green);
            }

            holder.entryLayout.setBackgroundResource(R.drawable.entry_pink);
            holder.entryText.setText(appSettings.formatCount(roomList.get(position).getEntryFee()));

            // Uses the same prize rule as RoomListAdapter, but keyed on playerCount. The default
            // of 2 shows double the fee and "0".
            if (playerCount == 4) {
                holder.win1Text.setText(appSettings.formatCount(roomList.get(position).getEntryFee() * 3L));
                holder.win2Text.setText(appSettings.formatCount(roomList.get(position).getEntryFee()));
            } else if (playerCount == 3) {
                holder.win1Text.setText(appSettings.formatCount(roomList.get(position).getEntryFee() * 2L));
                holder.win2Text.setText(appSettings.formatCount(roomList.get(position).getEntryFee()));
            } else {
                holder.win1Text.setText(appSettings.formatCount(roomList.get(position).getEntryFee() * 2L));
                holder.win2Text.setText("0");
            }

            holder.frameLayout.setOnClickListener(v -> {
                SoundManager.playButtonClickSound();

                // The chip check uses this row's entry fee, while the request below sends betValue
                // as "bv".
                if (roomList.get(position).getEntryFee() <= appSettings.timeP) {
                    try {
                        JSONObject data = new JSONObject();
                        // "pwf" and the intent's "PWF" are both set true for this flow of creating
                        // a table and sharing its code.
                        data.put("bv", betValue);
                        data.put("np", playerCount);
                        data.put("pwf", true);

                        // Selects the table type. Classic uses "public" and the playing screen
                        // with "CPT", and the other mode uses "ilpublic" with "ILCPT".
                        if (classicMode)
                            data.put("gt", "public");
                        else
                            data.put("gt", "ilpublic");

                        data.put("uid", PreferenceManager.getUid());

                        showLoadingMessage(getString(R.string.please_wait));

                        Intent intent;
                        if (classicMode) {
                            intent = new Intent(getApplicationContext(), PlayingScreen.class);
                            intent.putExtra("en", "CPT");
                        } else {
                            intent = new Intent(getApplicationContext(), PlayingScreenIsto.class);
                            intent.putExtra("en", "ILCPT");
                        }

                        // The playing screen receives the request wrapped under "TableData" as a
                        // JSON string in the "data" extra.
                        JSONObject room = new JSONObject();
                        room.put("TableData", data);

                        intent.putExtra("data", room.toString());
                        intent.putExtra("_ip", true);
                        intent.putExtra("isOnline", true);
                        intent.putExtra("PWF", true);
                        intent.putExtra("create", true);
                        // The creator starts as the only seated player, and the share-code dialog
                        // opens on arrival.
                        intent.putExtra("players", 1);
                        intent.putExtra("showShareCodeDialog", true);
                        startActivityWithSlideIn(intent, false);

                    } catch (Exception e) {
                        // If building the JSON fails, the exception is only logged. The loading
                        // message may already be showing by then and the screen does not open.
                        e.printStackTrace();
                    }
                } else {
                    showBuyChipsDialog("You don't have enough chips!", "Alert");
                }
            });
        }

        @Override
        public PlayRoomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.select_room_list, parent, false);
            return new PlayRoomHolder(view);
        }

        public class PlayRoomHolder extends RecyclerView.ViewHolder {

            LinearLayout frameLayout, chipLayout, entryLayout, win1Layout, win2Layout;

            TextView winText, chipsText, entryText, win1Text, win2Text;

            ImageView chipsIcon, playButton;

            int cardWidth, cardHeight;

            public PlayRoomHolder(View view) {
                super(view);

                frameLayout = view.findViewById(R.id.frmTopFrame);
                chipLayout = view.findViewById(R.id.chip_linear);
                entryLayout = view.findViewById(R.id.entry_linear);
                win1Layout = view.findViewById(R.id.win1_linear);
                win2Layout = view.findViewById(R.id.win2_linear);

                winText = view.findViewById(R.id.win_text);
                chipsText = view.findViewById(R.id.chips_text);
                entryText = view.findViewById(R.id.entry_text);
                win1Text = view.findViewById(R.id.win1_text);
                win2Text = view.findViewById(R.id.win2_text);

                chipsIcon = view.findViewById(R.id.ic_chips);
                playButton = view.findViewById(R.id.play_btn);

                ViewGroup.LayoutParams flp = frameLayout.getLayoutParams();
                flp.height = scale(720) * 98 / 720;
                flp.width = scale(720);
                ((ViewGroup.MarginLayoutParams) frameLayout.getLayoutParams()).bottomMargin = scale(22);

                LinearLayout.LayoutParams chp = (LinearLayout.LayoutParams) chipLayout.getLayoutParams();
                chp.width = scale(175);
                chp.height = scale(720) * 58 / 750;
                chp.leftMargin = scale(15);

                LinearLayout.LayoutParams cih = (LinearLayout.LayoutParams) chipsIcon.getLayoutParams();
                cih.width = cih.height = scale(40);
                cih.leftMargin = scale(10);

                LinearLayout.LayoutParams csp = (LinearLayout.LayoutParams) chipsText.getLayoutParams();
                csp.leftMargin = scale(5);

                cardWidth = scale(166);
                cardHeight = cardWidth * 111 / 166;

                LinearLayout.LayoutParams elp = (LinearLayout.LayoutParams) entryLayout.getLayoutParams();
                elp.width = cardWidth;
                elp.height = cardHeight;
                elp.topMargin = cardHeight * -5 / 111;

                LinearLayout.LayoutParams w1 = (LinearLayout.LayoutParams) win1Layout.getLayoutParams();
                w1.width = cardWidth;
                w1.height = cardHeight;
                w1.topMargin = cardHeight * -5 / 111;

                LinearLayout.LayoutParams w2 = (LinearLayout.LayoutParams) win2Layout.getLayoutParams();
                w2.width = cardWidth;
                w2.height = cardHeight;
                w2.topMargin = cardHeight * -5 / 111;

                ((LinearLayout.LayoutParams) entryText.getLayoutParams()).bottomMargin = scale(720) * 27 / 720;
                ((LinearLayout.LayoutParams) win1Text.getLayoutParams()).bottomMargin = scale(720) * 27 / 720;
                ((LinearLayout.LayoutParams) win2Text.getLayoutParams()).bottomMargin = scale(720) * 27 / 720;

                LinearLayout.LayoutParams pb = (LinearLayout.LayoutParams) playButton.getLayoutParams();
                pb.height = scale(720) * 70 / 720;
                pb.width = scale(156);

                winText.setTextSize(0, scale(32));
                winText.setTypeface(appSettings.boldFont);
                chipsText.setTextSize(0, scale(28));
                chipsText.setTypeface(appSettings.boldFont);
                entryText.setTextSize(0, scale(28));
                entryText.setTypeface(appSettings.boldFont);
                win1Text.setTextSize(0, scale(28));
                win1Text.setTypeface(appSettings.boldFont);
                win2Text.setTextSize(0, scale(28));
                win2Text.setTypeface(appSettings.boldFont);
            }
        }
    }

    /**
     * Runs sendFtueTrack on a background thread. It is static, so it holds no reference to the
     * activity.
     */
    private static class ActionTask extends AsyncTask<Void, Void, Void> {
        private AppConfig appState;
        String actionName;
        ActionTask(AppConfig state, String name) {
            appState = state;
            actionName = name;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Dashboard.sendFtueTrack(appState, actionName);
            return null;
        }
    }

}
