/*
 * Shows the player's pending table-join invitations and buddy requests in one list, switched by
 * two radio buttons, and lets the player accept or decline each entry. onCreate reads the request
 * JSON from the launching Intent, and parseRequests sorts each entry into tableJoinRequests or
 * buddyRequests, showing the table list first when it has entries. NotificationAdapter shows a
 * copy of one of those lists and removes accepted or declined entries from both the copy and the
 * list. Accept and decline replies go out through EventLogger.log under the event name HALLR.
 * While resumed, the screen owns the connection's event handler: it handles loader and store codes
 * itself and copies every other message to whichever game-screen handlers exist.
 */
package com.welritia.ludo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welritia.superstarludo.R;

import dialogs.MessageDialog;


import listeners.DialogListener;

import model.RecordItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AppConfig;
import utils.BaseActivity;
import utils.ConnectionManager;
import utils.DividerItemDecoration;
import utils.EventLogger;
import utils.ImageLoader;
import utils.LoadingDialog;
import utils.SoundManager;
import utils.TimeAgoFormatter;

/**
 * The activity listens for clicks only on the close button; the row buttons use their own lambdas,
 * but all of them share lastClickTime for debouncing.
 */
public class Activity_Notifications extends BaseActivity implements View.OnClickListener {
    private Button closeButton;
    /**
     * Shared singleton supplying fonts, screen size, chip balance, the connector and the
     * controller that this screen reads and writes.
     */
    private AppConfig session = AppConfig.getInstance();
    private Handler messageHandler;
    private LoadingDialog loaderController;
    private RecyclerView recyclerView;
    private NotificationAdapter adapter;
    private TextView noDataText;
    private TimeAgoFormatter timeFormatter;
    /**
     * Decides what accepting a table-join request does: true finishes back to the running table,
     * false starts a new game screen.
     */
    private boolean isFromTable = false;
    /**
     * Both lists are passed by reference into each NotificationAdapter, which removes entries from
     * them, so a later tab switch shows only what is left.
     */
    private ArrayList<RecordItem> tableJoinRequests = new ArrayList<>();
    private ArrayList<RecordItem> buddyRequests = new ArrayList<>();
    private RadioGroup radioGroup;
    private RadioButton gamePlayRadio;
    private RadioButton buddiesRadio;
    /**
     * Kept in a field so that a second showChipsDialog call can hide the dialog already on screen
     * before making a new one.
     */
    private MessageDialog chipsDialog;
    /**
     * One timestamp is shared by onClick (1000 ms window) and the row buttons (500 ms window), so
     * a tap on any of them also blocks the others for that window.
     */
    private long lastClickTime = 0;
    private final ImageLoader imageLoader = ImageLoader.getInstance();

    // ─── SCALE HELPERS ────────────────────────────────────────────────────────────

    private int scaleWidth(int size) {
        // Sizes are designed against a 720-pixel width; on a 1080-wide screen scaleWidth(48) gives
        // 48 * 1080 / 720 = 72, and integer division drops any fraction.
        return size * session.screenWidth / 720;
    }

    private int scaleHeight(int size) {
        // Same scaling against a 1280-pixel design height; on a 1920-high screen scaleHeight(16)
        // gives 24.
        return size * session.screenHeight / 1280;
    }

    // ─── INIT ─────────────────────────────────────────────────────────────────────

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig.appendHistory("NotificationScreen");
        loaderController = new LoadingDialog(this);

        // Missing extra defaults to false, so the accept button then opens a new game screen.
        isFromTable  = getIntent().getBooleanExtra("isFromTable",  false);
        getIntent().getBooleanExtra("isLudoMode", false);

        // Keeps the soft keyboard hidden while this screen is shown.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // bindViews must run first: applyLayoutParams uses closeButton, and parseRequests uses
        // noDataText, buddiesRadio and recyclerView.
        bindViews();
        // The handler is built here so that onResume, which runs after onCreate, has one to
        // register with ConnectionManager.
        initMessageHandler();
        applyLayoutParams();
        // Any parse failure is caught inside parseRequests; entries added before the failure stay
        // in the lists, but no adapter is attached until a tab is tapped.
        parseRequests(getIntent().getStringExtra("data"));

        // Sends an NRC event with an empty payload when the screen opens; the same event follows
        // each accept and decline.
        EventLogger.log(new JSONObject(), "NRC");
    }

    // ─── VIEW BINDING ─────────────────────────────────────────────────────────────

    private void bindViews() {
        closeButton = findViewById(R.id.btnClose);
        closeButton.setOnClickListener(this);

        TextView titleText = findViewById(R.id.tvTitleInvite);
        // Text sizes are given in raw pixels from scaleWidth, so text keeps its proportion to the
        // screen width rather than following the system font scale.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(48));
        titleText.setTypeface(session.boldFont);

        noDataText = findViewById(R.id.tvNoData);
        noDataText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
        noDataText.setTypeface(session.regularFont);

        gamePlayRadio = findViewById(R.id.radioGamePlay);
        gamePlayRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
        gamePlayRadio.setTypeface(session.regularFont);

        buddiesRadio = findViewById(R.id.radioBuddiesReq);
        buddiesRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
        buddiesRadio.setTypeface(session.regularFont);

        recyclerView = findViewById(R.id.recycler_view);
        radioGroup   = findViewById(R.id.radioGroup);

        // Each tab switch builds a new adapter from the current list, so the adapter's copy
        // reflects removals already made. The listener also runs when parseRequests calls
        // buddiesRadio.setChecked(true) and that changes the checked button; the adapter it makes
        // is then the one parseRequests attaches.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.radioBuddiesReq) {
                SoundManager.playButtonClickSound();
                // Only gamePlayRadio's text colour is changed by the listener: white when buddies
                // is checked, dark_yellow when game play is checked.
                gamePlayRadio.setTextColor(getResources().getColor(R.color.white));
                adapter = new NotificationAdapter(buddyRequests);
                recyclerView.setAdapter(adapter);
                // The empty message is set each time because one TextView serves both tabs.
                if (buddyRequests.size() > 0) {
                    noDataText.setVisibility(View.GONE);
                } else {
                    noDataText.setText("You don't have any Buddy Request.");
                    noDataText.setVisibility(View.VISIBLE);
                }
            } else if (checkedId == R.id.radioGamePlay) {
                SoundManager.playButtonClickSound();
                gamePlayRadio.setTextColor(getResources().getColor(R.color.dark_yellow));
                adapter = new NotificationAdapter(tableJoinRequests);
                recyclerView.setAdapter(adapter);
                if (tableJoinRequests.size() > 0) {
                    noDataText.setVisibility(View.GONE);
                } else {
                    noDataText.setText("You don't have Table Join Requests.");
                    noDataText.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Resizes the title, both tabs, the close button and the frame margins in proportion to screen
     * width. Heights come from widths so that aspect ratios hold. Changing the existing params
     * objects is enough here because this runs in onCreate, before the first layout pass. Each
     * cast requires that view's parent to be of the matching layout type; any other parent throws
     * ClassCastException.
     */
    @SuppressLint("WrongViewCast")
    private void applyLayoutParams() {
        int windowWidth  = scaleWidth(720);
        // Keeps the 720:93 title ratio; on a 1080-wide screen the height is 1080 * 93 / 720 = 139
        // and the top margin is 139 * 35 / 93 = 52.
        int windowHeight = windowWidth * 93 / 720;

        LinearLayout.LayoutParams titleParams =
                (LinearLayout.LayoutParams) findViewById(R.id.tvTitleInvite).getLayoutParams();
        titleParams.width     = windowWidth;
        titleParams.height    = windowHeight;
        titleParams.topMargin = windowHeight * 35 / 93;

        int radioWidth  = scaleWidth(272);
        // Tabs keep a 272:90 ratio; on a 1080-wide screen the width is 408, the height 408 * 90 /
        // 272 = 135, and the buddies left margin 408 * 120 / 200 = 244.
        int radioHeight = radioWidth * 90 / 272;

        RadioGroup.LayoutParams gamePlayParams =
                (RadioGroup.LayoutParams) findViewById(R.id.radioGamePlay).getLayoutParams();
        gamePlayParams.width  = radioWidth;
        gamePlayParams.height = radioHeight;

        RadioGroup.LayoutParams buddiesParams =
                (RadioGroup.LayoutParams) findViewById(R.id.radioBuddiesReq).getLayoutParams();
        buddiesParams.width      = radioWidth;
        buddiesParams.height     = radioHeight;
        buddiesParams.leftMargin = radioWidth * 120 / 200;

        FrameLayout.LayoutParams closeParams =
                (FrameLayout.LayoutParams) closeButton.getLayoutParams();
        // The close button is square, 75 pixels on the 720 base.
        closeParams.width = closeParams.height = scaleWidth(75);

        LinearLayout.LayoutParams bottomFrameParams =
                (LinearLayout.LayoutParams) findViewById(R.id.bottom_frame).getLayoutParams();
        // On a 1080-wide screen these margins come to 60 pixels below and 30 above.
        bottomFrameParams.bottomMargin = scaleWidth(720) * 40 / 720;
        bottomFrameParams.topMargin    = scaleWidth(720) * 20 / 720;

        LinearLayout.LayoutParams titleUnderlineParams =
                (LinearLayout.LayoutParams) findViewById(R.id.title_underline).getLayoutParams();
        titleUnderlineParams.topMargin = scaleWidth(720) * 15 / 720;
    }

    // ─── MESSAGE HANDLER ──────────────────────────────────────────────────────────

    private void initMessageHandler() {
        // Built with Handler(Callback) on the main thread in onCreate, so messages are handled on
        // the UI thread. Returning false lets the Handler's own handleMessage run after the
        // callback.
        messageHandler = new Handler(message -> {
            // 70: show loader with a message, 71: hide loader, 5019: open the chips store
            if (message.what == 70) {
                try {
                    // message.obj must render as JSON text through toString; a malformed payload
                    // is logged and the loader is left unchanged.
                    JSONObject data = new JSONObject(message.obj.toString());
                    showLoader(data.optString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (message.what == 71) {
                hideLoader(0);
            } else if (message.what == 5019) {
                hideLoader(0);
                try {
                    JSONObject purchaseData = new JSONObject(message.obj.toString());
                    // The purchase payload is stored on the connector and also passed to the store
                    // as the data extra, with isFromChips set.
                    session.connector.setChatData(purchaseData);
                    Intent magicStoreIntent = new Intent(this, Activity_MagicStore.class);
                    magicStoreIntent.putExtra("isFromChips", true);
                    magicStoreIntent.putExtra("data", purchaseData.toString());
                    startActivity(magicStoreIntent);
                    overridePendingTransition(R.anim.in_from_right, 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (PlayingScreen.gameHandler != null || PlayingScreenIsto.animationHandler != null) {
                if (PlayingScreen.gameHandler != null) {
                    Message copy = new Message();
                    copy.copyFrom(message);
                    PlayingScreen.gameHandler.sendMessage(copy);
                }
                if (PlayingScreenIsto.animationHandler != null) {
                    Message copy = new Message();
                    copy.copyFrom(message);
                    PlayingScreenIsto.animationHandler.sendMessage(copy);
                }
            }
            return false;
        });
    }

    // ─── PARSE ────────────────────────────────────────────────────────────────────

    private void parseRequests(String rawData) {
        try {
            JSONObject response     = new JSONObject(rawData);
            JSONArray  dataArray    = response.getJSONObject("data").getJSONArray("requests");
            if (dataArray.length() > 0) {
                for (int i = 0; i < dataArray.length(); i++) {
                    if (dataArray.getJSONObject(i).getString("t").equals("joinTable")) {
                        RecordItem joinItem = new RecordItem();
                        // Field mapping as the code uses it: sp is the profile image path, jcd is
                        // a date string later read by parseDateMillis, _id is sent back on accept
                        // or decline, sn is shown as the user name, gt picks the game mode, and bv
                        // is shown as the boot amount and compared with the chip balance.
                        joinItem.setSourceUrl(dataArray.getJSONObject(i).getString("sp"));
                        joinItem.setAuthor(dataArray.getJSONObject(i).getString("jcd"));
                        joinItem.setRecordId(dataArray.getJSONObject(i).getString("_id"));
                        joinItem.setCategory(dataArray.getJSONObject(i).getString("sn"));
                        joinItem.setTitle(dataArray.getJSONObject(i).getString("gt"));
                        joinItem.setCount(2);
                        joinItem.setTimestamp(dataArray.getJSONObject(i).getLong("bv"));
                        tableJoinRequests.add(joinItem);
                    } else if (dataArray.getJSONObject(i).getString("t").equals("buddyReq")) {
                        RecordItem buddyItem = new RecordItem();
                        // Buddy entries take their image from pp, their date from cd and their
                        // name from un; no title or bv value is read for them.
                        buddyItem.setSourceUrl(dataArray.getJSONObject(i).getString("pp"));
                        buddyItem.setAuthor(dataArray.getJSONObject(i).getString("cd"));
                        buddyItem.setRecordId(dataArray.getJSONObject(i).getString("_id"));
                        buddyItem.setCategory(dataArray.getJSONObject(i).getString("un"));
                        buddyItem.setCount(1);
                        buddyRequests.add(buddyItem);
                    }
                }
                // The table tab is shown first when it has entries; otherwise the buddies tab is
                // checked and its list is shown.
                if (tableJoinRequests.size() > 0) {
                    adapter = new NotificationAdapter(tableJoinRequests);
                    if (tableJoinRequests.size() > 0) {
                        noDataText.setVisibility(View.GONE);
                    } else {
                        noDataText.setText("You don't have Table Join Requests.");
                        noDataText.setVisibility(View.VISIBLE);
                    }
                } else {
                    adapter = new NotificationAdapter(buddyRequests);
                    buddiesRadio.setChecked(true);
                    if (buddyRequests.size() > 0) {
                        noDataText.setVisibility(View.GONE);
                    } else {
                        noDataText.setText("You don't have any Buddy Request.");
                        noDataText.setVisibility(View.VISIBLE);
                    }
                }
                // The layout manager, animator and divider are attached only on this path, where
                // the request array was non-empty, and only once for the life of the screen.
                LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.addItemDecoration(new DividerItemDecoration(this));
                recyclerView.setAdapter(adapter);
            } else if (tableJoinRequests.size() > 0) {
                noDataText.setVisibility(View.GONE);
            } else {
                noDataText.setText("You don't have Table Join Requests.");
                noDataText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ─── TIME PARSE ───────────────────────────────────────────────────────────────

    public long parseDateMillis(String dateStr) {
        Date date = new Date();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            // The trailing Z is a quoted literal and is not parsed as a zone, so setting GMT here
            // is what makes the fields read as UTC.
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    // ─── CHIPS DIALOG ─────────────────────────────────────────────────────────────

    public void showChipsDialog(String message, String title) {
        // Only one chips dialog is kept on screen; an open one is hidden before a new one replaces
        // the field.
        if (chipsDialog != null && chipsDialog.isShowing()) {
            chipsDialog.hideDialog();
        }
        chipsDialog = new MessageDialog(this, new DialogListener() {
            @Override
            public void onNegativeClick() {
                SoundManager.playButtonClickSound();
                chipsDialog.hideDialog();
            }

            @Override
            public void onPositiveClick() {
                // The loader shown here stays up until messageHandler receives code 71 or 5019,
                // both of which call hideLoader.
                chipsDialog.hideDialog();
                showLoader(getResources().getString(R.string.please_wait));
                EventLogger.log(new JSONObject(), "CPS");
            }
        });
        chipsDialog.showDialog();
        // The content is set after showDialog, with the title and message passed in followed by
        // the two button labels.
        chipsDialog.setContent(title, message, "Buy Chips", "Ok");
    }

    // ─── LOADER HELPERS ───────────────────────────────────────────────────────────

    private void showLoader(String message) {
        try {
            // runOnUiThread lets this be called from any thread; calls from messageHandler are
            // already on the UI thread. String.format with %s shows a null message as the text
            // null.
            runOnUiThread(() -> {
                logMessage("<<<<<<<< LOADER SHOW IN LOGIN SCREEN: " + message);
                loaderController.showMessage(String.format("%s", message));
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every caller in this class passes type 0. Exceptions are swallowed, including the one thrown
     * when loaderController has been set to null in onDestroy.
     */
    public void hideLoader(int type) {
        try {
            loaderController.dismissIfShowing(type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ─── CLICK HANDLER ────────────────────────────────────────────────────────────

    @Override
    public void onClick(View view) {
        // elapsedRealtime is monotonic, so changes to the wall clock cannot open or close the 1000
        // ms window. For example, a tap here 300 ms after a row button tap is ignored.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
        lastClickTime = SystemClock.elapsedRealtime();

        if (view == closeButton) {
            SoundManager.playButtonClickSound();
            finish();
            // Finishes with no enter animation and the platform slide-out-right exit animation.
            overridePendingTransition(0, android.R.anim.slide_out_right);
        }
    }

    // ─── LIFECYCLE ────────────────────────────────────────────────────────────────

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so after returning from the store or a game screen the shared
        // controller points at this activity again and connection events come back to
        // messageHandler.
        session.controller.activity = this;
        session.controller.context  = this;
        ConnectionManager.setEventHandler(messageHandler);
    }

    @Override
    protected void onDestroy() {
        // Releases the loader and clears the field so that later hideLoader calls find nothing to
        // dismiss.
        super.onDestroy();
        try {
            if (loaderController != null) {
                loaderController.dismissAndRelease();
                loaderController = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_notification;
    }

    // ─── NOTIFICATION ADAPTER ─────────────────────────────────────────────────────

    public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ItemViewHolder> {
        private ArrayList<RecordItem> requests;
        private ArrayList<RecordItem> items = new ArrayList<>();

        public NotificationAdapter(ArrayList<RecordItem> requests) {
            this.requests = requests;
            items.addAll(requests);
            // Constructing an adapter also replaces the activity's timeFormatter, which
            // onBindViewHolder uses for every row.
            timeFormatter = new TimeAgoFormatter(Activity_Notifications.this);
        }

        // ─── ITEM VIEW HOLDER ─────────────────────────────────────────────────

        public class ItemViewHolder extends RecyclerView.ViewHolder {
            public ImageView        profileImage;
            public ImageView        onlineImage;
            public ImageView        chipsIcon;
            public TextView         userNameText;
            public TextView         joinDescText;
            public TextView         betAmountText;
            public TextView         bootAmountText;
            public TextView         gameModeText;
            public TextView         timeText;
            public Button           joinButton;
            public Button           deleteButton;
            public ProgressBar      progressBar;
            public LinearLayout     bootValueContainer;
            public RelativeLayout   parentLayout;

            /**
             * Views are looked up and sized once per holder; onBindViewHolder only fills in
             * content, so recycled rows keep their scaled sizes.
             */
            public ItemViewHolder(View view) {
                super(view);

                userNameText = view.findViewById(R.id.tvUserName);
                userNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(26));
                userNameText.setTypeface(session.regularFont);

                joinDescText = view.findViewById(R.id.tvJoinTableDesc);
                joinDescText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(20));
                joinDescText.setTypeface(session.regularFont);

                betAmountText = view.findViewById(R.id.tvBetAmountText);
                betAmountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(20));
                betAmountText.setTypeface(session.regularFont);

                bootAmountText = view.findViewById(R.id.tvBootAmount);
                bootAmountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(20));
                bootAmountText.setTypeface(session.regularFont);

                gameModeText = view.findViewById(R.id.tvGameMode);
                gameModeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(20));
                gameModeText.setTypeface(session.regularFont);

                timeText = view.findViewById(R.id.tvTime);
                timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(18));
                timeText.setTypeface(session.regularFont);

                joinButton = view.findViewById(R.id.btnJoin);
                joinButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(30));
                joinButton.setTypeface(session.regularFont);

                deleteButton       = view.findViewById(R.id.btnDelete);
                profileImage       = view.findViewById(R.id.ivUserProfile);
                onlineImage        = view.findViewById(R.id.ivOnline);
                chipsIcon          = view.findViewById(R.id.ivChipsIcon);
                progressBar        = view.findViewById(R.id.prgImageProgress);
                bootValueContainer = view.findViewById(R.id.llBootValueContainer);

                parentLayout = view.findViewById(R.id.parentLayout);
                // On a 1080 by 1920 screen the padding is 9 left, 24 top, 15 right and 9 bottom
                // pixels.
                parentLayout.setPadding(
                        scaleWidth(6), scaleHeight(16),
                        scaleWidth(10), scaleHeight(6));

                applyItemLayout(view);
            }
        }

        // ─── APPLY ITEM LAYOUT ────────────────────────────────────────────────

        private void applyItemLayout(View itemView) {
            // Sizes the row on the 720 base. The profile ring (100) is 8 pixels wider than the
            // photo (92), and the progress bar (82) is 10 pixels narrower. Each cast requires the
            // parent layout type named, or it throws ClassCastException.
            int iconSize        = scaleWidth(16);
            RelativeLayout.LayoutParams onlineParams =
                    (RelativeLayout.LayoutParams) itemView.<ImageView>findViewById(R.id.ivOnline).getLayoutParams();
            onlineParams.width  = onlineParams.height = iconSize;

            int containerMargin = scaleWidth(10);
            ((RelativeLayout.LayoutParams)
                    itemView.findViewById(R.id.frmUserImageContainer).getLayoutParams())
                    .leftMargin = containerMargin;

            int photoSize       = scaleWidth(92);
            FrameLayout.LayoutParams profileParams =
                    (FrameLayout.LayoutParams) itemView.<ImageView>findViewById(R.id.ivUserProfile).getLayoutParams();
            profileParams.width = profileParams.height = photoSize;

            int outerRingSize   = scaleWidth(100);
            FrameLayout.LayoutParams profileBgParams =
                    (FrameLayout.LayoutParams) itemView.<ImageView>findViewById(R.id.ivUserProfileBG).getLayoutParams();
            profileBgParams.width = profileBgParams.height = outerRingSize;

            int progressSize    = scaleWidth(82);
            FrameLayout.LayoutParams imageProgressParams =
                    (FrameLayout.LayoutParams) itemView.<ProgressBar>findViewById(R.id.prgImageProgress).getLayoutParams();
            imageProgressParams.width = imageProgressParams.height = progressSize;

            int infoMargin      = scaleWidth(10);
            ((RelativeLayout.LayoutParams)
                    itemView.findViewById(R.id.llUserinfoContainer).getLayoutParams())
                    .leftMargin = infoMargin;

            int deleteButtonSize = scaleWidth(80);
            RelativeLayout.LayoutParams deleteParams =
                    (RelativeLayout.LayoutParams) itemView.<Button>findViewById(R.id.btnDelete).getLayoutParams();
            deleteParams.width  = deleteButtonSize;
            deleteParams.height = deleteButtonSize;

            int chipsIconSize   = scaleWidth(25);
            LinearLayout.LayoutParams chipsParams =
                    (LinearLayout.LayoutParams) itemView.<ImageView>findViewById(R.id.ivChipsIcon).getLayoutParams();
            chipsParams.width       = chipsParams.height = chipsIconSize;
            // On a 1080-wide screen the icon is 37 pixels and its right margin is 37 * 6 / 25 = 8.
            chipsParams.rightMargin = chipsIconSize * 6 / 25;

            int joinButtonWidth = scaleWidth(145);
            RelativeLayout.LayoutParams joinParams =
                    (RelativeLayout.LayoutParams) itemView.<Button>findViewById(R.id.btnJoin).getLayoutParams();
            joinParams.width       = joinButtonWidth;
            // The join button keeps a 145:60 ratio; on a 1080-wide screen it is 217 by 217 * 60 /
            // 145 = 89, with a right margin of 217 * 8 / 145 = 11.
            joinParams.height      = joinButtonWidth * 60 / 145;
            joinParams.rightMargin = joinButtonWidth * 8 / 145;

            int timeMargin      = scaleWidth(5);
            ((LinearLayout.LayoutParams)
                    itemView.findViewById(R.id.tvTime).getLayoutParams())
                    .leftMargin = timeMargin;

            // One scaled top margin spaces the description, boot row and game mode line evenly.
            int textTopMargin   = scaleWidth(10);
            ((LinearLayout.LayoutParams)
                    itemView.findViewById(R.id.tvJoinTableDesc).getLayoutParams())
                    .topMargin = textTopMargin;
            ((LinearLayout.LayoutParams)
                    itemView.findViewById(R.id.llBootValueContainer).getLayoutParams())
                    .topMargin = textTopMargin;
            ((LinearLayout.LayoutParams)
                    itemView.findViewById(R.id.tvGameMode).getLayoutParams())
                    .topMargin = textTopMargin;
        }

        // ─── REMOVE ITEM ──────────────────────────────────────────────────────

        public void removeItem(int position, boolean removeAll) {
            // position must be a valid index into items. The entry is removed from the shared list
            // by value first, while items.get(position) can still fetch it. It is then removed
            // from the copy, and the rows from position onward are rebound.
            if (!removeAll) {
                requests.remove(items.get(position));
                items.remove(position);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, items.size());
            } else {
                // The count is taken before clearing so that the removal notice covers every row
                // that was on screen.
                int count = items.size();
                logMessage("invitableFirendslist ::::::::::::: " + items.size() + " " + items.toString());
                for (int i = 0; i < items.size(); i++) {
                    requests.remove(items.get(i));
                }
                items.clear();
                notifyItemRangeRemoved(0, count);
            }

            // After any removal the empty message is chosen by the checked tab, so it matches the
            // list being shown.
            if (items.size() > 0) {
                noDataText.setVisibility(View.GONE);
            } else {
                int selectedId = radioGroup.getCheckedRadioButtonId();
                if (selectedId == R.id.radioBuddiesReq) {
                    noDataText.setText("You don't have any Buddy Request.");
                } else {
                    noDataText.setText("You don't have Table Join Requests.");
                }
                noDataText.setVisibility(View.VISIBLE);
            }
        }

        // ─── ON BIND ──────────────────────────────────────────────────────────

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            // Rows are bound from the adapter's own copy, so indices match what notifyItemRemoved
            // reported.
            RecordItem item = items.get(position);

            holder.userNameText.setText(item.getCategory());

            // Count 1 is a buddy request; any other count is treated as a table-join request.
            if (item.getCount() == 1) {
                // Buddy request
                holder.joinDescText.setText("Send a Request to You.");
                holder.joinButton.setBackgroundResource(R.drawable.btn_accept);
                // Context.getColor exists only from API 23 (M); older devices use the deprecated
                // Resources.getColor.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    holder.userNameText.setTextColor(getColor(R.color.green));
                } else {
                    holder.userNameText.setTextColor(getResources().getColor(R.color.green));
                }
                // Visibility is set in both branches because holders are recycled between buddy
                // and join rows; without these lines a reused row would keep the other kind's boot
                // amount or game mode.
                holder.bootValueContainer.setVisibility(View.GONE);
                holder.gameModeText.setVisibility(View.GONE);
            } else {
                // Table join request
                holder.bootAmountText.setText(session.formatCount(item.getTimestamp()));
                // The description matches "private" anywhere in the title, while the mode label
                // below needs an exact match; for example, gmprivate gives the private description
                // and Group.
                if (item.getTitle().contains("private")) {
                    holder.joinDescText.setText("Invited you to Join Private Table.");
                } else {
                    holder.joinDescText.setText("Invited you to Join Normal Table.");
                }
                holder.gameModeText.setVisibility(View.VISIBLE);

                String modeLabel;
                // Exact titles decide the label: gmprivate gives Group, ilprivate or ilnormal
                // gives Adventure, and any other title gives Classic. The join button uses the
                // same mapping to pick a game screen.
                if (item.getTitle().contentEquals("gmprivate")) {
                    modeLabel = "Group";
                } else if (item.getTitle().contentEquals("ilprivate") || item.getTitle().contentEquals("ilnormal")) {
                    modeLabel = "Adventure";
                } else {
                    modeLabel = "Classic";
                }
                // Only the prefix is forced to white; the label keeps the TextView's own colour.
                String gameModeHtml = "<font color='#ffffff'>Game Mode : </font>" + modeLabel;
                holder.gameModeText.setText(Html.fromHtml(gameModeHtml));
                holder.joinButton.setBackgroundResource(R.drawable.btn_join);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    holder.userNameText.setTextColor(getColor(R.color.skyBlue));
                } else {
                    holder.userNameText.setTextColor(getResources().getColor(R.color.skyBlue));
                }
                holder.bootValueContainer.setVisibility(View.VISIBLE);
            }

            String profileUrl = item.getSourceUrl();
            // Paths without "http" anywhere in them are treated as relative and prefixed with
            // s3Path from game.AppConfig, which is a different class from the utils.AppConfig used
            // elsewhere. A null path is passed on unchanged.
            if (profileUrl != null && !profileUrl.contains("http")) {
                profileUrl = game.AppConfig.getInstance().s3Path + profileUrl;
            }

            // The progress bar is made visible before every load, because a recycled holder may
            // have had it hidden.
            holder.progressBar.setVisibility(View.VISIBLE);
            imageLoader.loadImageWithProgress(
                    Activity_Notifications.this, profileUrl, holder.profileImage, holder.progressBar);

            // The time comes from the date string read into the item's author field; the leading
            // space separates it from the neighbouring view.
            holder.timeText.setText(" " + timeFormatter.getTimeAgo(parseDateMillis(item.getAuthor())));

            // Uses the shared 500 ms debounce, so quick double taps on join or delete send only
            // one reply.
            holder.joinButton.setOnClickListener(view -> {
                if (SystemClock.elapsedRealtime() - lastClickTime < 500) return;
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.playButtonClickSound();

                // Compares the chip balance with the bv amount; the check runs for buddy rows as
                // well, before any reply is built.
                if (session.chips >= item.getTimestamp()) {
                    JSONObject joinJson = new JSONObject();
                    try {
                        // The pending-request counter is lowered before the reply is built, for
                        // both kinds of request.
                        session.friendRequestCount--;
                        joinJson.put("accepted", 1);
                        joinJson.put("_id", item.getRecordId());
                        try {
                            // tbid carries the current table id only when the screen was opened
                            // from a table, and is otherwise an empty string. If reading the table
                            // state fails, the error is caught and tbid is left out.
                            joinJson.put("tbid", isFromTable
                                    ? session.connector.getTableState().getTableId() : "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (item.getCount() == 2) {
                            // From a table, the reply is sent here and the screen closes back to
                            // the table with isReady set. Otherwise the reply is not sent here:
                            // its JSON and the event name go to the chosen game screen as extras,
                            // together with isOnline.
                            if (isFromTable) {
                                session.isReady = true;
                                showLoader(getString(R.string.please_wait));
                                EventLogger.log(joinJson, "HALLR");
                                finish();
                                overridePendingTransition(0, android.R.anim.slide_out_right);
                            } else {
                                Intent intent;
                                if (item.getTitle().contentEquals("gmprivate")) {
                                    intent = new Intent(getApplicationContext(), PlayingScreenGroupMode.class);
                                } else if (item.getTitle().contentEquals("ilnormal") || item.getTitle().contentEquals("ilprivate")) {
                                    intent = new Intent(getApplicationContext(), PlayingScreenIsto.class);
                                } else {
                                    intent = new Intent(getApplicationContext(), PlayingScreen.class);
                                }
                                intent.putExtra("data", joinJson.toString());
                                intent.putExtra("en", "HALLR");
                                intent.putExtra("isOnline", true);
                                startActivity(intent);
                                overridePendingTransition(R.anim.in_from_right, 0);
                                finish();
                            }
                        } else {
                            // Accepting a buddy request sends the reply at once and removes the
                            // row, leaving the screen open.
                            EventLogger.log(joinJson, "HALLR");
                            removeItem(holder.getAdapterPosition(), false);
                        }
                        // NRC is logged after each successful accept path, including the ones that
                        // have just called finish, since finish does not stop the rest of this
                        // handler.
                        EventLogger.log(new JSONObject(), "NRC");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // With too few chips nothing is sent and the counter is left unchanged; only
                    // the chips dialog is shown.
                    showChipsDialog("You don't have enough chips!", "Alert");
                }
            });

            holder.deleteButton.setOnClickListener(view -> {
                if (SystemClock.elapsedRealtime() - lastClickTime < 500) return;
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.playButtonClickSound();

                logMessage("Invite TO ::: " + item.getCategory());
                JSONObject declineJson = new JSONObject();
                try {
                    // Declining sends accepted 0 with the entry's _id and no tbid, lowers the
                    // counter and removes the row.
                    session.friendRequestCount--;
                    declineJson.put("_id", item.getRecordId());
                    declineJson.put("accepted", 0);
                    EventLogger.log(declineJson, "HALLR");
                    // The position is read at tap time, because earlier removals shift rows after
                    // this holder was bound.
                    removeItem(holder.getAdapterPosition(), false);
                    EventLogger.log(new JSONObject(), "NRC");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }

        // ─── CREATE VIEW HOLDER ───────────────────────────────────────────────

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The item is inflated against the parent for its layout params but not attached,
            // since RecyclerView adds item views itself.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.notification_item, parent, false);
            return new ItemViewHolder(itemView);
        }

        // ─── ITEM COUNT ───────────────────────────────────────────────────────

        @Override
        public int getItemCount() {
            // Counts the adapter's copy, which removeItem keeps in step with the notify calls.
            return items.size();
        }
    }
}
