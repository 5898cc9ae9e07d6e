/*
 * Shows a chat screen in one of two modes chosen by intent extras. In table mode the message list
 * is copied from the chat list of the playing screen that the mode flags select, and a list of
 * template phrases is offered. Typing text or tapping a template posts a Message with code 1057
 * and a {"msg": text} payload to that game screen's handler, then closes the screen. In direct
 * mode the screen is a one-to-one chat: history comes from the intent, sent lines are added to the
 * list locally and emitted through EventLogger, and incoming lines arrive through messageHandler,
 * which onResume registers with the shared ConnectionManager. All view sizes are scaled from a
 * 720x1280 design grid to the real screen size.
 */
package com.welritia.ludo;

import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welritia.superstarludo.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import adapter.ChatAdapter;
import model.SettingsItem;

import utils.PreferenceManager;
import utils.AppConfig;
import utils.BaseActivity;
import utils.ConnectionManager;
import utils.EventLogger;
import utils.LoadingDialog;
import utils.Logger;
import utils.SoundManager;

/**
 * Clicks on the close, send and template-toggle buttons all go through onClick, which shares one
 * debounce timer across all three buttons.
 */
public class Activity_Chat extends BaseActivity implements View.OnClickListener {

    /**
     * templateRecycler shows the template phrases and is only made visible in table mode;
     * chatRecycler shows the conversation in both modes.
     */
    private RecyclerView templateRecycler;
    private RecyclerView chatRecycler;
    private TemplateAdapter templateAdapter;

    /**
     * Created in initMessageHandler but only receives network events after onResume hands it to
     * ConnectionManager.setEventHandler.
     */
    private Handler messageHandler;
    Button closeButton;

    /**
     * userId and userName are only read from the intent in direct mode, so in table mode userId
     * stays null.
     */
    private String userId, profilePic, userName;
    private TextView titleView;
    private EditText messageInput;
    private Button sendButton, defaultChatButton;
    private ChatAdapter chatAdapter;
    /**
     * Shared config singleton that supplies screen size, fonts, avatar URL, template phrases and
     * the ConnectionManager used in onResume.
     */
    private AppConfig screenScale = AppConfig.getInstance();

    /**
     * Mode flags read once in onCreate; isGroupMode is checked before isLudoMode everywhere, so
     * group mode wins when both are true.
     */
    private boolean isFromTable = false;
    private boolean isLudoMode;
    private boolean isGroupMode;
    /**
     * Backing list handed to ChatAdapter; it is filled either from a game screen's list or from
     * the intent history.
     */
    private ArrayList<SettingsItem> chatMessages = new ArrayList<>();
    private LoadingDialog loader;
    /**
     * Bound to the looper of the thread that constructs the activity; used only to delay
     * hideSystemUiRunnable.
     */
    private Handler uiHandler = new Handler();
    /**
     * Re-applies sticky immersive mode, hiding both the status bar and the navigation bar while
     * the layout stays full-screen and stable.
     */
    private Runnable hideSystemUiRunnable = () -> {
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
    };

    /**
     * Wrapped in runOnUiThread so it can be called from handler callbacks; String.format("%s",
     * message) passes text through unchanged and turns null into "null".
     */
    private void showLoader(String message) {
        try {
            runOnUiThread(() -> {

                logMessage("<<<<<<<< LOADER SHOW IN LOGIN SCREEN: " + message);
                loader.showMessage(String.format("%s", message));
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Group of template views whose visibility is toggled by defaultChatButton.
     */
    private Group templateGroup;
    ImageView backTemplate;
    /**
     * Each row shows one template phrase; tapping a row sends that phrase to the active game
     * screen in the same way the send button sends typed text in table mode.
     */
    public class TemplateAdapter extends RecyclerView.Adapter<TemplateAdapter.TemplateViewHolder> {
        private String[] templates;
        public TemplateAdapter(String[] templates) {
            this.templates = templates;
        }
        @Override
        public void onBindViewHolder(TemplateViewHolder holder, int position) {
            holder.templateText.setText(templates[position]);
            holder.templateText.setOnClickListener(v -> {
                SoundManager.playButtonClickSound();

                JSONObject jsonObject = new JSONObject();
                Message msg = new Message();
                msg.what = 1057;
                try {
                    // Reads the holder's position at click time rather than at bind time; if the
                    // holder is detached, the index is -1, the array access throws, and the catch
                    // below swallows it, so nothing is sent.
                    jsonObject.put("msg", templates[holder.getAdapterPosition()]);
                    msg.obj = jsonObject.toString();
                    // Routing order: group mode first, then Ludo or Isto. If the chosen handler is
                    // null, the message is dropped but the screen still closes.
                    if(isGroupMode) {
                        if(PlayingScreenGroupMode.messageHandler != null) {
                            PlayingScreenGroupMode.messageHandler.sendMessage(msg);
                        }
                    }else {
                        if (isLudoMode) {
                            if(PlayingScreen.gameHandler != null) {
                                PlayingScreen.gameHandler.sendMessage(msg);
                            }
                        } else {
                            if(PlayingScreenIsto.animationHandler != null) {
                                PlayingScreenIsto.animationHandler.sendMessage(msg);
                            }
                        }
                    }
                    // Closes after posting, so each template tap sends exactly one message and
                    // leaves the screen.
                    closeWithSlideOut();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            });
        }

        @Override
        public TemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_chat_template, parent, false);
            return new TemplateViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // A null template array produces an empty list instead of a crash.
            return templates == null ? 0 : templates.length;
        }

        public class TemplateViewHolder extends RecyclerView.ViewHolder {
            public TextView templateText;

            public TemplateViewHolder(View view) {
                super(view);
                templateText = view.findViewById(R.id.tvTemplate);
                // Padding and text size are scaled per axis from design pixels, so a 1080-wide
                // screen gets a 12 px horizontal padding and a 42 px font.
                templateText.setPadding(scaleWidth(8),scaleHeight(8),scaleWidth(8),scaleHeight(8));
                templateText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        scaleWidth(28));
                templateText.setTypeface(screenScale.regularFont);

                applyTemplateLayout(view);
            }

            /**
             * Sets the balloon to a design width of 460 with vertical margins at 6/460 of that
             * width; on a 1080-wide screen the width becomes 690 and each margin becomes 690*6/460
             * = 9 px.
             */
            private void applyTemplateLayout(View view) {
                int balloonWidth = scaleWidth(460);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view
                        .findViewById(R.id.tvTemplate)
                        .getLayoutParams();
                params.width = balloonWidth;
                params.topMargin = params.bottomMargin = (balloonWidth * 6) / 460;
            }
        }

        /**
         * Multiplies before dividing so integer truncation happens only once; for example, 28 at a
         * screen width of 1080 gives 30240/720 = 42.
         */
        private int scaleWidth(int width) {
            return width * screenScale.screenWidth / 720;
        }

        private int scaleHeight(int height) {
            return height * screenScale.screenHeight / 1280;
        }
    }
    /**
     * Finds and styles the views, wires click listeners, and installs the keyboard watcher;
     * applyLayoutParams relies on the fields set here, so it must run after this method.
     */
    private void initViews() {
        defaultChatButton = findViewById(R.id.btnDefaultChat);
        defaultChatButton.setOnClickListener(this);
        templateGroup = findViewById(R.id.frmTemplateLayout);
        backTemplate = findViewById(R.id.backTemplet);

        closeButton = findViewById(R.id.btnClose);
        closeButton.setOnClickListener(this);

        chatRecycler = findViewById(R.id.recycler_view);
        templateRecycler = findViewById(R.id.recycler_view_template);
        titleView = findViewById(R.id.tvTitleInvite);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(48));
        titleView.setTypeface(screenScale.boldFont);

        messageInput = findViewById(R.id.etChatMessage);
        messageInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(36));
        messageInput.setTypeface(screenScale.regularFont);

        sendButton = findViewById(R.id.btnSend);
        sendButton.setOnClickListener(this);
        sendButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(36));
        sendButton.setTypeface(screenScale.boldFont);

        // re-hide the system bars once the soft keyboard closes
        final View rootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        // Infers whether the soft keyboard is showing by comparing the root view's height with the
        // visible window frame on every layout pass.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            private boolean keyboardVisible = false;
            private final Rect visibleRect = new Rect();

            // The threshold is 148 dp on Lollipop and later and 100 dp on older versions.
            private final int thresholdDp = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 48 : 0) + 100;
            @Override
            public void onGlobalLayout() {
                final float thresholdDp = this.thresholdDp;
                final DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
                // Converts the dp threshold to pixels; at density 2.0, 148 dp becomes 296 px.
                final int threshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, thresholdDp, dm);

                rootView.getWindowVisibleDisplayFrame(visibleRect);
                boolean wasKeyboardVisible = keyboardVisible;
                // For example, a root height of 1920 with a visible frame 1000 px tall leaves 920
                // px hidden, which is at least 296, so the keyboard counts as visible.
                keyboardVisible = rootView.getRootView().getHeight() - (visibleRect.bottom - visibleRect.top) >= threshold;


                // Only transitions matter, so repeated layout passes in the same state return
                // early.
                if (keyboardVisible == wasKeyboardVisible) {
                    Logger.log("Keyboard state", "Ignoring global layout change.");
                    return;
                }
                if (!keyboardVisible) {
                    // When the keyboard closes, the bars are hidden again after 500 ms; nothing is
                    // posted when the keyboard opens.
                    uiHandler.postDelayed(hideSystemUiRunnable, 500);
                }
            }
        });
    }

    /**
     * Same formula as the adapter's copy; for example, 50 at a screen height of 1920 gives
     * 96000/1280 = 75.
     */
    private int scaleHeight(int height) {
        return height * screenScale.screenHeight / 1280;
    }

    private int scaleWidth(int width) {
        return width * screenScale.screenWidth / 720;
    }

    /**
     * The callback runs on the looper of the thread that calls this method, and it returns false,
     * so the Handler's own handleMessage is also called afterwards.
     */
    private void initMessageHandler() {
        messageHandler = new Handler(msg -> {
            logMessage("Chat SCreen :::::::::::::::::::: " + msg.what);

            switch (msg.what) {
                case 70:
                    try {
                        // optString returns an empty string when "message" is missing, so the
                        // loader still opens; a non-JSON obj throws and no loader is shown.
                        String message = new JSONObject(msg.obj.toString()).optString("message");
                        showLoader(message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 71:
                    // Dismisses the loader by passing 0 through setLoaderState.
                    setLoaderState(0);
                    break;

                case 1072:
                    try {
                        // Stamps incoming lines with the local clock formatted in GMT with
                        // milliseconds, because the payload carries no time.
                        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                        df.setTimeZone(TimeZone.getTimeZone("GMT"));
                        String gmtTime = df.format(Calendar.getInstance().getTime());
                        JSONObject jsonins = new JSONObject(msg.obj.toString());
                        String userId = jsonins.getJSONObject("data").getString("fuid");
                        // Only lines from the partner whose uid opened this screen are shown, but
                        // the GCTH event below is emitted for every 1072 message that parses,
                        // whoever sent it.
                        if (userId.contentEquals(this.userId)) {
                            SettingsItem user = new SettingsItem();
                            user.setKey(jsonins.getJSONObject("data").getString("fuid"));
                            user.ignore(jsonins.getJSONObject("data").getString("fun"));
                            user.setTitle(jsonins.getJSONObject("data").getString("m"));
                            user.setValue(gmtTime);
                            user.setSummary(jsonins.getJSONObject("data").getString("pp"));
                            chatAdapter.addMessage(user);
                            chatRecycler.post(() -> chatRecycler.smoothScrollToPosition(chatAdapter.getItemCount()));
                        }
                        // Reports this partner with isScreenOpen set to 1; a missing "data" or
                        // "fuid" key throws earlier and skips this step.
                        JSONObject params = new JSONObject();
                        try {
                            params.put("fu", this.userId);
                            params.put("isScreenOpen", 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        EventLogger.emit(params, "GCTH");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // Unhandled codes go to the game screens while any one has a live handler,
                // otherwise to the buddies hub. Each target gets its own copy, because a Message
                // cannot be sent twice.
                default:
                    // A live game-screen handler takes priority over the buddies hub; if neither
                    // the game screens nor the hub has a handler, the message is dropped.
                    if(PlayingScreen.gameHandler == null && PlayingScreenIsto.animationHandler == null && PlayingScreenGroupMode.messageHandler == null) {
                        if(Activity_BuddiesHub.mainHandler != null) {
                            Message buddiesHubMsg = new Message();
                            buddiesHubMsg.copyFrom(msg);
                            Activity_BuddiesHub.mainHandler.sendMessage(buddiesHubMsg);
                        }
                    } else {
                        if(PlayingScreen.gameHandler != null) {
                            Message gameMsg = new Message();
                            gameMsg.copyFrom(msg);
                            PlayingScreen.gameHandler.sendMessage(gameMsg);
                        }
                        if(PlayingScreenIsto.animationHandler != null) {
                            Message animMsg = new Message();
                            animMsg.copyFrom(msg);
                            PlayingScreenIsto.animationHandler.sendMessage(animMsg);
                        }
                        if(PlayingScreenGroupMode.messageHandler != null) {
                            Message groupMsg = new Message();
                            groupMsg.copyFrom(msg);
                            PlayingScreenGroupMode.messageHandler.sendMessage(groupMsg);
                        }
                    }
                    break;
            }

            // Returning false lets the Handler continue to its default handleMessage after this
            // switch.
            return false;
        });
    }

    /**
     * Walks the array from last to first, so entries appear in reverse of their JSON order; an
     * entry missing any field is skipped and the rest still load.
     */
    private void loadChatHistory(JSONArray chatHistory) {
        chatMessages.clear();
        for (int i = chatHistory.length() - 1; i >= 0; i--) {
            SettingsItem user = new SettingsItem();
            try {
                user.setKey(chatHistory.getJSONObject(i).getString("fu"));
                user.ignore(chatHistory.getJSONObject(i).getString("fun"));
                user.setTitle(chatHistory.getJSONObject(i).getString("m"));
                user.setValue(chatHistory.getJSONObject(i).getString("cd"));
                user.setSummary(chatHistory.getJSONObject(i).getString("pp"));
                chatMessages.add(user);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Builds a fresh adapter over the list that was just filled; stackFromEnd anchors short
        // conversations to the bottom of the list.
        chatAdapter = new ChatAdapter(this, chatMessages, false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setStackFromEnd(true);
        chatRecycler.setLayoutManager(layoutManager);
        chatRecycler.setItemAnimator(new DefaultItemAnimator());
        chatRecycler.setAdapter(chatAdapter);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.chat_activity;
    }

    /**
     * Each view gets a width scaled from design pixels and a height derived from that width to
     * keep the design aspect ratio; on a 1080-wide screen the template button becomes 316 wide and
     * 316*80/211 = 119 tall. This runs in onCreate before the first layout pass, so the edited
     * params take effect without a relayout request.
     */
    private void applyLayoutParams() {
        final int defaultChatWidth = scaleWidth(211);
        final int defaultChatHeight = (defaultChatWidth*80)/211;
        ConstraintLayout.LayoutParams defaultChatParam = (ConstraintLayout.LayoutParams)defaultChatButton.getLayoutParams();
        defaultChatParam.width = defaultChatWidth;
        defaultChatParam.height = defaultChatHeight;

        final int backTemplateWidth = scaleWidth(640);
        final int backTemplateHeight = (backTemplateWidth*1040)/640;
        ConstraintLayout.LayoutParams backTemplateParam = (ConstraintLayout.LayoutParams)backTemplate.getLayoutParams();
        backTemplateParam.width = backTemplateWidth;
        backTemplateParam.height = backTemplateHeight;
        backTemplateParam.leftMargin = scaleWidth(50);
        backTemplateParam.bottomMargin = scaleHeight(50);

        final int chatTitleWidth = scaleWidth(720);
        final int chatTitleHeight = (chatTitleWidth*93)/720;
        ConstraintLayout.LayoutParams chatTitleParam = (ConstraintLayout.LayoutParams)titleView.getLayoutParams();
        chatTitleParam.width = chatTitleWidth;
        chatTitleParam.height = chatTitleHeight;

        final int recyclerViewWidth = scaleWidth(720);
        ConstraintLayout.LayoutParams recyclerViewParam = (ConstraintLayout.LayoutParams)chatRecycler.getLayoutParams();
        recyclerViewParam.width = recyclerViewWidth;

        final int backButtonWidth = scaleWidth(70);
        ConstraintLayout.LayoutParams backButtonParam = (ConstraintLayout.LayoutParams)closeButton.getLayoutParams();
        // The close button uses the scaled width for both sides so it stays square.
        backButtonParam.height = backButtonWidth;
        backButtonParam.width = backButtonWidth;

        final int frmEdittextContainerWidth = scaleWidth(671);
        final int frmEdittextContainerHeight = (frmEdittextContainerWidth * 88) / 671;
        ConstraintLayout.LayoutParams frmEdittextContainerParam = (ConstraintLayout.LayoutParams)findViewById(R.id.frmEditTextContainer).getLayoutParams();
        frmEdittextContainerParam.width = frmEdittextContainerWidth;
        frmEdittextContainerParam.height = frmEdittextContainerHeight;

        // Left inset of 30 and bottom inset of 4 design units, both scaled by width.
        findViewById(R.id.frmEditTextContainer).setPadding(scaleWidth(30),0,0,scaleWidth(4));

        final int sendButtonWidth = scaleWidth(161);
        final int sendButtonHeight = (sendButtonWidth * 73) / 161;
        ConstraintLayout.LayoutParams sendButtonParam = (ConstraintLayout.LayoutParams)sendButton.getLayoutParams();
        sendButtonParam.width = sendButtonWidth;
        sendButtonParam.height = sendButtonHeight;
        // The right margin is 8/161 of the send button's width, so it scales with the button.
        sendButtonParam.rightMargin = (sendButtonWidth * 8) / 161;

        final int edittextWidth = scaleWidth(420);
        final int edittextHeight = (edittextWidth * 70) / 420;
        ConstraintLayout.LayoutParams edittextParam = (ConstraintLayout.LayoutParams)messageInput.getLayoutParams();
        edittextParam.width = edittextWidth;
        edittextParam.height = edittextHeight;
        edittextParam.leftMargin = scaleWidth(66);


        final int edittextWidth2 = scaleWidth(420);
        final int edittextHeight2 = (edittextWidth2 * 70) / 420;
        ConstraintLayout.LayoutParams edittextParam2 = (ConstraintLayout.LayoutParams)messageInput.getLayoutParams();
        edittextParam2.width = edittextWidth2;
        edittextParam2.height = edittextHeight2;
        edittextParam2.leftMargin = scaleWidth(66);

        final int templateWidth = scaleWidth(500);
        final int templateHeight = (templateWidth * 900) / 500;
        ConstraintLayout.LayoutParams templateParam = (ConstraintLayout.LayoutParams)templateRecycler.getLayoutParams();
        templateParam.width = templateWidth;
        templateParam.height = templateHeight;
        // The bottom margin is scaled by width rather than height, like most sizes here.
        templateParam.bottomMargin = scaleWidth(56);

        final int templateLayWidth = scaleWidth(500);
        final int templateLayHeight = (templateLayWidth * 900) / 500;
        ConstraintLayout.LayoutParams templateLayParam = (ConstraintLayout.LayoutParams)templateGroup.getLayoutParams();
        templateLayParam.width = templateLayWidth;
        templateLayParam.height = templateLayHeight;
    }

    /**
     * Forwards the int unchanged to dismissIfShowing; any exception, including a null loader after
     * onDestroy, is caught and printed.
     */
    public void setLoaderState(int shownDialog) {
        try {
            {
                loader.dismissIfShowing(shownDialog);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Shared by all three buttons: any click within 1000 ms of the last accepted click is ignored;
     * elapsedRealtime is monotonic, so clock changes do not affect it.
     */
    private long lastClickTime = 0;
    @Override
    public void onClick(View v) {
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 1000) // 1 sec
            return;
        lastClickTime = SystemClock.elapsedRealtime();

        if (v == closeButton) {
            SoundManager.playButtonClickSound();
            closeWithSlideOut();
        } else if (v == sendButton) {
            // Whitespace-only input counts as empty and does nothing, leaving the field as it is.
            String message = messageInput.getText().toString().trim();
            if (message.length() > 0) {
                // In table mode, text goes to the game screen as code 1057 and is not added to the
                // list here.
                if (isFromTable) {
                    JSONObject jsonObject = new JSONObject();
                    Message msg = new Message();
                    msg.what = 1057;
                    try {
                        jsonObject.put("msg", message);
                        msg.obj = jsonObject.toString();
                        if(isGroupMode) {
                            if(PlayingScreenGroupMode.messageHandler != null){
                                PlayingScreenGroupMode.messageHandler.sendMessage(msg);
                            }
                        }else {
                            if (isLudoMode) {
                                if(PlayingScreen.gameHandler != null) {
                                    PlayingScreen.gameHandler.sendMessage(msg);
                                }
                            } else {
                                if (PlayingScreenIsto.animationHandler != null) {
                                    PlayingScreenIsto.animationHandler.sendMessage(msg);
                                }
                            }
                        }
                        // Reached only if building the JSON succeeded; otherwise the screen stays
                        // open.
                        closeWithSlideOut();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    // Direct mode adds the line to the list immediately with the user's own uid,
                    // name and avatar, before emitting it.
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    df.setTimeZone(TimeZone.getTimeZone("GMT"));
                    String gmtTime = df.format(Calendar.getInstance().getTime());
                    SettingsItem user = new SettingsItem();
                    user.setKey(PreferenceManager.getUid());
                    user.ignore(PreferenceManager.getUserName());
                    user.setTitle(message);
                    user.setSummary(screenScale.avatarUrl);
                    user.setValue(gmtTime);
                    chatAdapter.addMessage(user);
                    messageInput.setText("");
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("tu", userId);
                        jsonObject.put("m", message);
                        // Sends the PC event with the partner's uid as "tu" and the text as "m".
                        EventLogger.emit(jsonObject, "PC");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    messageInput.setText("");
                    // Posted so that the scroll runs after the adapter change has been laid out.
                    chatRecycler.post(() -> chatRecycler.smoothScrollToPosition(chatAdapter.getItemCount()));
                }
            }
        } else if (v == defaultChatButton) {
            SoundManager.playButtonClickSound();
            // Toggles between VISIBLE and GONE; any other state, such as INVISIBLE, switches to
            // VISIBLE.
            if(templateGroup.getVisibility() == View.VISIBLE) {
               templateGroup.setVisibility(View.GONE);
            }else {
                templateGroup.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        AppConfig.appendHistory("ChatScreen");

        // All three flags default to false, which gives direct chat with Isto routing.
        isFromTable = getIntent().getBooleanExtra("isFromTable", false);
        isLudoMode = getIntent().getBooleanExtra("isLudoMode", false);
        isGroupMode = getIntent().getBooleanExtra("isGroupMode", false);
        // The loader must exist before messageHandler can receive code 70 or 71.
        loader = new LoadingDialog(this);
        initViews();

        // The handler is only built here; it is registered in onResume.
        initMessageHandler();
        applyLayoutParams();

        if (isFromTable) {
            templateRecycler.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            if(isGroupMode){
                // addAll copies the game screen's current entries into this screen's list, so
                // lines the game screen adds later do not appear here.
                chatMessages.addAll(PlayingScreenGroupMode.chatMessages);
            }else {
                if (isLudoMode) {
                    chatMessages.addAll(PlayingScreen.chatMessages);
                } else {
                    chatMessages.addAll(PlayingScreenIsto.chatMessages);
                }
            }
            if(chatMessages != null) {
                chatAdapter = new ChatAdapter(this, chatMessages, true);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                layoutManager.setStackFromEnd(true);
                chatRecycler.setLayoutManager(layoutManager);
                chatRecycler.setItemAnimator(new DefaultItemAnimator());
                chatRecycler.setAdapter(chatAdapter);
            }

            // new buttons for template enable
            defaultChatButton.setVisibility(View.VISIBLE);

            // Template phrases come from the shared config; a null array gives an empty template
            // list.
            templateAdapter = new TemplateAdapter(screenScale.historyList);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            templateRecycler.setLayoutManager(layoutManager);
            templateRecycler.setItemAnimator(new DefaultItemAnimator());
            templateRecycler.setAdapter(templateAdapter);
        } else {

            // Direct mode hides the template toggle and list, since templates only route to game
            // screens.
            defaultChatButton.setVisibility(View.INVISIBLE);
            templateRecycler.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            String chatHistory = getIntent().getStringExtra("data");
            userId = getIntent().getStringExtra("uid");
            userName = getIntent().getStringExtra("un");

            SpannableString spanString = new SpannableString("Chat with " + userName);
            spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.lightYellow)), 0, 8, 0);
            // The name starts at index 10, right after the 10-character "Chat with " prefix, and
            // is coloured green to the end of the string.
            spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green)), 10, spanString.length(), 0);
            titleView.setText(spanString, TextView.BufferType.SPANNABLE);
            profilePic = getIntent().getStringExtra("pp");
            // A picture value without "http" is treated as a relative path and prefixed with the
            // s3Path from game.AppConfig.
            if (profilePic != null && !profilePic.contains("http")) {
                profilePic = game.AppConfig.getInstance().s3Path + profilePic;
            }
            try {
                // Without a history extra, the screen closes at once; malformed JSON is only
                // logged, and the screen stays open with an empty list.
                if (chatHistory != null) {
                    JSONArray chats = new JSONArray(chatHistory);
                    loadChatHistory(chats);
                }
                else{
                    closeWithSlideOut();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Releases the dialog and nulls the field, so later loader calls fail inside their try blocks
     * instead of touching a released dialog.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (loader != null) {
                loader.dismissAndRelease();
                loader = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on every resume, so the shared ConnectionManager points back at this screen after
     * another screen has taken it over; only then do events reach messageHandler.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ConnectionManager controller = screenScale.controller;
        controller.activity = this;
        controller.context = this;
        ConnectionManager.setEventHandler(messageHandler);
    }
}
