package com.welritia.ludo;

import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.PowerManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.welritia.superstarludo.R;
import com.bumptech.glide.Glide;
import com.facebook.e_2;
import com.google.android.gms.ads.a0.c;
import com.google.android.gms.ads.a0.d;

import ads.AdHelper;
import dialogs.ConnectFacebookDialog;
import dialogs.ExpertPopupDialog;
import dialogs.MessageDialog;
import dialogs.RateUsDialog;
import java.util.ArrayList;
import java.util.Timer;

import listeners.DialogListener;
import model.GameRoom;
import model.TimestampHolder;
import org.json.JSONException;
import org.json.JSONObject;
import utils.AppConfig;
import utils.BaseActivity;
import utils.EventLogger;
import utils.ImageLoader;
import utils.LoadingDialog;
import utils.NetworkReceiver;
import utils.PreferenceManager;
import utils.SoundManager;

public class Dashboard extends BaseActivity implements View.OnClickListener, d {

    public static Handler mainHandler;
    public static c adListener;
    public static CountDownTimer countDownTimer;

    // Rejects input that contains surrogate characters, such as emoji.
    private static final InputFilter emojiFilter = (source, start, end, dest, dstart, dend) -> {
        for (int i = start; i < end; i++) {
            int type = Character.getType(source.charAt(i));
            if (type == Character.SURROGATE) {
                return "";
            }
        }
        return null;
    };

    public static boolean maintenanceMode = false;
    private EditText tableCodeInput;
    private RadioGroup playerCountGroup;
    private EditText joinCodeInput;
    private RadioButton twoPlayerRadio;
    private EditText searchInput;
    private RadioButton fourPlayerRadio;
    private Animation animSpin;
    private EditText messageInput;
    private ConstraintLayout clRoomList;
    private Button btnMagic;
    private TextView betChipsText;
    private ConstraintLayout clRoomDetail;
    private Button btnPlayOnline;
    private TextView balanceText;
    private RecyclerView rvRoomList;
    private ImageView ivProfile;
    private TextView betCoinText;
    private RecyclerView classicRecycler;
    private TextView titleText;
    private TextView chatCountText;
    private TextView maintenanceText;
    private TextView coinsText;
    private FrameLayout videoContainer;
    private TextView emptyTablesText;
    private ImageView btnSetting;
    private FrameLayout adContainer;
    private TextView noteText;
    private ImageView btnLeaderboard;
    private FrameLayout offerContainer;
    private CheckBox cbRoomOption;
    private ImageView btnMessage;
    private FrameLayout bannerContainer;
    private Button btnCreateTable;
    private ImageView btnWatchVideo;
    private MessageDialog alertDialog;
    private Button btnJoinTable;
    private ImageView ivNotification;
    private MessageDialog buyChipsDialog;
    private Dialog settingsDialog;
    private TextView badgeText;
    private ExpertPopupDialog expertPopupDialog;
    private SeekBar betSeekBar;
    private ProgressBar prgProfile;
    private RateUsDialog rateUsDialog;
    private ConstraintLayout clMain;
    private MessageDialog anotherDeviceDialog;
    private ImageView chipImage;
    private MessageDialog alertDialogHelper;
    private ImageView gemImage;
    private MessageDialog logoutDialog;
    private ImageView btnBuddies;
    private Dialog shareDialog;
    private Button btnPlayNow;
    private RadioGroup modeGroup;
    private TextView headerText;
    private Button btnJoinPrivate;
    private RadioButton createRadio;
    private Button btnFacebookShare;
    private EditText privateCodeInput;
    private RadioButton publicRadio;
    private Button btnInstagram;
    private Dialog privateTableDialog;
    private MessageDialog exitDialog;
    private Button btnShareChat;
    private RadioButton classicRadio;
    private Dialog createJoinDialog;
    private Button btnShareMail;
    private RadioButton quickRadio;
    private Button btnClose;
    private Button btnShareMore;
    private RadioButton masterRadio;
    private Button backButton;
    private Button btnShareLink;
    private RadioButton teamRadio;
    private Button btnPlayFriends;
    private Button btnCopyLink;
    private RadioButton soloRadio;
    private TextView friendRequestBadge;
    private Button btnInviteFriends;
    private RadioButton groupRadio;
    private TextView loginTitleText;
    private TextView tvNotificationCounter;
    ImageView ivToolbar;
    private com.facebook.login.n_2 facebookLoginManager;
    private ScrollView scrollView;
    ImageView ivRight;
    private e_2 callbackManager;
    private ImageView challengeImage;
    ImageView ivBadge;
    private ImageView giftImage;
    ImageView frameImage;
    private ConnectFacebookDialog confirmDialogHelper;
    private TextView userNameText;
    private TableListAdapter tableListAdapter;
    ImageView avatarImage;
    private TextView betAmountText;
    private Dialog joinDialog;
    private TextView invitedText;
    PowerManager.WakeLock wakeLock;
    private Button btnRoomOne;
    private ProgressBar progressBar;
    private Button btnRoomTwo;
    private Button acceptButton;
    private TextView loginButton;
    private Button rejectButton;
    private TextView gemsText;
    private TextView entryFeeText;
    private Button neverButton;
    private LoadingDialog loadingDialog;
    private TextView winAmountText;
    private Button closeButton;
    private TextView levelText;
    private CheckBox cbSound;
    private MessageDialog maintenanceDialog;
    private ImageView chipsIcon;
    private CheckBox cbMusic;
    private Timer refreshTimer;
    private ImageView coinImage;
    private CheckBox cbVibration;
    private ImageView backgroundImage;
    private ImageView bottomImage;
    private MessageDialog rewardDialog;
    private ImageView friendModeIcon;
    private Dialog bonusDialog;
    private Dialog playerCountDialog;
    private ImageView giftIcon;
    private RadioGroup tableTypeGroup;
    private ImageView opponentAvatar;
    private ImageView hostAvatar;
    private RadioButton normalTableRadio;
    private ImageView tableImage;
    private ImageView menuIcon;
    private RadioButton privateTableRadio;
    private Button btnConfirm;
    private SoundManager soundManager;
    private RadioButton tournamentRadio;
    private Button btnCancel;
    private AdHelper adHelper;
    private Button btnCreate;
    private RadioGroup gameTypeGroup;
    private Button btnJoin;
    private RadioGroup boardGroup;

    private final AppConfig appSettings = AppConfig.getInstance();
    private final ImageLoader imageLoader = ImageLoader.getInstance();
    NetworkReceiver connectivityReceiver = null;
    private String lastMessage = "";

    private boolean hasLoaded = false;
    private boolean isDataLoaded = false;
    private Handler uiHandler = new Handler();

    /**
     * Sends an "NRC" event with an empty payload, then posts itself again on uiHandler to repeat
     * every 60000 ms (one minute). It keeps running until something removes it from uiHandler.
     */
    private final Runnable nrcRunnable = new Runnable() {
        @Override
        public void run() {
            EventLogger.send(new JSONObject(), "NRC");
            uiHandler.postDelayed(nrcRunnable, 60000L);
        }
    };

    // Re-posts itself every minute without doing any other work.
    private final Runnable keepAliveRunnable = new Runnable() {
        @Override
        public void run() {
            uiHandler.postDelayed(keepAliveRunnable, 60000L);
        }
    };

    private boolean isBusy = false;
    private long lastClickTime = 0L;

    private final View.OnClickListener onMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (shareDialog != null && shareDialog.isShowing()) {
                shareDialog.dismiss();
            }
            SoundManager.playButtonClickSound();
            if (v == btnFacebookShare) {
                // Reachability is checked asynchronously, so sharing or the alert happens later in
                // the callback, not inside this click.
                PreferenceManager.isInternetReachableAsync().then(isInt -> {
                    if (isInt) {
                        shareOnFacebook();
                    } else {
                        showAlert(getResources().getString(R.string.internet_required), getResources().getString(R.string.internet_required_title));
                    }
                });

            } else if (v == btnInstagram) {
                // These numbers pick the target app inside shareToApp: 1 is chat, 2 is Instagram,
                // 3 is mail and 4 is more.
                shareToApp(2);
            } else if (v == btnShareChat) {
                shareToApp(1);
            } else if (v == btnShareMail) {
                shareToApp(3);
            } else if (v == btnShareMore) {
                shareToApp(4);
            } else if (v == btnCopyLink) {
                String share = "https://play.google.com/store/apps/details?id=" + getPackageName();
                // Before API 12 only the older text-only clipboard class exists. Later versions
                // use ClipData and also allow a null service.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(share);
                } else {
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Message", share);
                    if (clipboard != null) {
                        clipboard.setPrimaryClip(clip);
                    }
                }
                Toast.makeText(getApplicationContext(), R.string.link_copied_to_clipboard, Toast.LENGTH_LONG).show();
            } else if (v == btnShareLink) {
                shareApp();
            }
        }
    };
    private Dialog pendingDialog = null;
    private boolean flagState = false;
    /**
     * Stake values offered for tables, in ascending order from 500 to 100000000; long is used
     * because the top entries pass the int range when multiplied or summed.
     */
    private long[] betAmounts = {500L, 1500L, 5000L, 25000L, 150000L, 1000000L, 10000000L, 100000000L};
    /**
     * Starting stake, which is the second entry in betAmounts.
     */
    private long betValue = 1500L;
    private int playerCount = 2;
    private String tableType = "private";
    private ArrayList<TimestampHolder> publicRooms = new ArrayList<>();
    private ArrayList<GameRoom> classicTableList = new ArrayList<>();
    private RoomListAdapter buddiesAdapter = new RoomListAdapter(new ArrayList<>(), false);

    /**
     * Builds and shows the incoming invite popup from a JSON message that holds a "data" object.
     * Any earlier popup is thrown away, so only one invite is on screen at a time. The popup
     * closes itself after 10 seconds unless a button is pressed first.
     */
    private void showChallengeDialog(final String mstring) {
        // The old dialog is only released while the activity is alive. If the activity is
        // finishing, pendingDialog stays non-null and the build step below is skipped.
        if (pendingDialog != null) {
            if (!isFinishing()) {
                if (pendingDialog.isShowing())
                    pendingDialog.dismiss();
                pendingDialog = null;
            }
        }
        if (pendingDialog == null) {
            pendingDialog = new Dialog(this, R.style.Theme_Transparent);
            pendingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (pendingDialog.getWindow() != null)
                pendingDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            pendingDialog.setContentView(R.layout.challangepopup);
            pendingDialog.setCancelable(false);

            // The title and image ids come from another library's R class, so the layout must hold
            // views with those ids.
            TextView titleTextView = pendingDialog.findViewById(com.karumi.dexter.R.id.title);
            // Every size below goes through scaleWidth or scaleHeight, which turns design-grid
            // numbers into pixels for this screen. For that reason the text sizes use
            // COMPLEX_UNIT_PX rather than sp.
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(44));
            titleTextView.setTypeface(appSettings.regularFont, Typeface.BOLD);

            View seperator = pendingDialog.findViewById(R.id.ivSeperator);
            LinearLayout.LayoutParams prms1 = (LinearLayout.LayoutParams) seperator.getLayoutParams();
            prms1.height = scaleHeight(34);


            View separorBottom = pendingDialog.findViewById(R.id.ivSeperatorBottom);
            LinearLayout.LayoutParams sprms1 = (LinearLayout.LayoutParams) separorBottom.getLayoutParams();
            sprms1.height = scaleHeight(34);
            sprms1.topMargin = sprms1.bottomMargin = scaleHeight(20);


            View imageBack = pendingDialog.findViewById(R.id.image_back);
            LinearLayout.LayoutParams iparams1 = (LinearLayout.LayoutParams) imageBack.getLayoutParams();
            iparams1.width = iparams1.height = scaleWidth(220);

            challengeImage = pendingDialog.findViewById(com.karumi.dexter.R.id.image);
            FrameLayout.LayoutParams cparams1 = (FrameLayout.LayoutParams) challengeImage.getLayoutParams();
            cparams1.width = cparams1.height = scaleWidth(176);

            progressBar = pendingDialog.findViewById(R.id.progressBar1);

            userNameText = pendingDialog.findViewById(R.id.user_name);
            userNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(40));
            userNameText.setTypeface(appSettings.regularFont, Typeface.BOLD);

            invitedText = pendingDialog.findViewById(R.id.invited_text);
            invitedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(44));
            invitedText.setTypeface(appSettings.regularFont);

            TextView betText = pendingDialog.findViewById(R.id.bet_text);
            betText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(32));
            betText.setTypeface(appSettings.regularFont, Typeface.BOLD);

            View bet = pendingDialog.findViewById(R.id.linBetAmountConteiner);
            LinearLayout.LayoutParams betparams = (LinearLayout.LayoutParams) bet.getLayoutParams();
            betparams.width = scaleWidth(440);
            betparams.height = scaleHeight(90);

            View chipIcon = pendingDialog.findViewById(R.id.ivChipsIcon);
            LinearLayout.LayoutParams giftParams = (LinearLayout.LayoutParams) chipIcon.getLayoutParams();
            giftParams.width = giftParams.height = scaleWidth(42);
            giftParams.rightMargin = scaleWidth(10);

            betAmountText = pendingDialog.findViewById(R.id.bet_amount);
            betAmountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(44));
            betAmountText.setTypeface(appSettings.regularFont);

            acceptButton = pendingDialog.findViewById(R.id.accept_btn);
            acceptButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(40));
            acceptButton.setTypeface(appSettings.regularFont);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) acceptButton.getLayoutParams();
            params.width = scaleWidth(260);
            params.height = scaleHeight(74);


            rejectButton = pendingDialog.findViewById(R.id.reject_btn);
            rejectButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(40));
            rejectButton.setTypeface(appSettings.regularFont);
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) rejectButton.getLayoutParams();
            params1.width = scaleWidth(260);
            params1.height = scaleHeight(68);


            neverButton = pendingDialog.findViewById(R.id.never_btn);
            neverButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(40));
            neverButton.setTypeface(appSettings.regularFont);
            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) neverButton.getLayoutParams();
            params2.width = scaleWidth(260);
            params2.height = scaleHeight(74);
            params2.leftMargin = scaleWidth(20);

            closeButton = pendingDialog.findViewById(R.id.ivClose);
            LinearLayout.LayoutParams closeParams = (LinearLayout.LayoutParams) closeButton.getLayoutParams();
            closeParams.width = closeParams.height = scaleWidth(79);
            closeParams.topMargin = scaleHeight(80);

            giftImage = pendingDialog.findViewById(R.id.ivGift);
            FrameLayout.LayoutParams giftImgParams = (FrameLayout.LayoutParams) giftImage.getLayoutParams();
            giftImgParams.width = giftImgParams.height = scaleWidth(80);

        }
        // If the dialog is already showing, this hides it while its content is refreshed. It is
        // shown again further down.
        if (pendingDialog != null) {
            if (pendingDialog.isShowing()) {
                if (!isFinishing())
                    pendingDialog.dismiss();
            }
        }
        // These defaults are kept if parsing fails, and the invite is then handled as the
        // adventure (Isto) mode.
        String dType = "";
        boolean isClassic = false;
        boolean isTeamMode = false;
        // If "data" is missing, json stays null. The accept handler then throws a
        // NullPointerException when it reads "bv", and that exception is not caught there.
        JSONObject json = null;
        try {
            final JSONObject obj = new JSONObject(mstring);
            json = obj.getJSONObject("data");
            dType = json.getString("gt");

            // "normal", "private", "tpprivate" and "gmprivate" count as classic. "gmprivate" also
            // turns on team mode. Any other gt value means adventure mode.
            isClassic = dType.contentEquals("normal") || dType.contentEquals("private");
            if (dType.contentEquals("tpprivate")) {
                isClassic = true;
            }
            if (dType.contentEquals("gmprivate")) {
                isTeamMode = true;
                isClassic = true;
            }

            // getString throws if "sp_gift" is absent, and the catch then skips every step after
            // this one: name, bet and avatar stay as they were in the reused views.
            if (!TextUtils.isEmpty(json.getString("sp_gift"))) {
                Glide.with(getApplicationContext()).load(AesDecryptor.baseUrl + json.getString("sp_gift")).into(giftImage);
            }

            userNameText.setText(json.getString("sn"));
            betAmountText.setText(appSettings.formatCount(json.getLong("bv")));
            if (isClassic) {
                if (dType.contentEquals("tpprivate")) {
                    invitedText.setText(R.string.invited_you_to_table_in_all_home_classic_mode);
                } else {
                    // In team mode the literal "Group Mode" is placed into the message instead of
                    // the raw gt code.
                    invitedText.setText(getString(R.string.invited_you_to)
                            .concat(isTeamMode ? "Group Mode" : dType)
                            .concat(getString(R.string.table_in_classic_mode)));
                }
            } else {
                if (dType.contentEquals("ilnormal"))
                    invitedText.setText(R.string.invited_you_to_normal_table_in_adventure_mode);
                else
                    invitedText.setText(R.string.invited_you_to_private_table_in_adventure_mode);
            }
            String url = json.getString("sp");
            // Relative upload paths get the server base URL added in front. Full S3 URLs are used
            // exactly as given.
            if (url.contains("uploads") && !url.contains("amazonaws.com")) {
                url = AesDecryptor.baseUrl + url;
            }
            progressBar.setVisibility(View.VISIBLE);
            imageLoader.loadImageWithProgress(this, url, challengeImage, progressBar);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // This auto-dismiss runnable is posted on mainHandler. Each button removes it, so it
        // cannot close the dialog a second time later.
        final Runnable r = () -> {
            if (!isFinishing()) {
                if (pendingDialog != null) {
                    if (pendingDialog.isShowing()) {
                        pendingDialog.dismiss();
                    }
                }

            }
        };
        // Copied into effectively-final locals so the click lambdas can capture them.
        final JSONObject finalJson = json;
        final boolean finalIsTeamMode = isTeamMode;
        final boolean finalIsClassic = isClassic;
        acceptButton.setOnClickListener(v -> {
            try {
                SoundManager.playButtonClickSound();
                mainHandler.removeCallbacks(r);
                if (pendingDialog != null) {
                    if (pendingDialog.isShowing()) {
                        if (!isFinishing())
                            pendingDialog.dismiss();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Accepting needs the current chip balance to be at least the bet "bv". If it is
                // lower, the buy-chips prompt appears and the invite count is left unchanged.
                if (appSettings.chips >= finalJson.getLong("bv")) {
                    try {
                        JSONObject obj = new JSONObject(mstring);
                        JSONObject obj2 = obj.getJSONObject("data");
                        long bv = obj2.getLong("bv");
                        JSONObject obj1 = new JSONObject();
                        obj1.put("accepted", 1);
                        obj1.put("_id", obj2.getString("_id"));
                        obj1.put("bv", bv);
                        // An empty tbid is sent, so the playing screen joins through the invite
                        // _id and does not use a known table.
                        obj1.put("tbid", "");
                        Intent intent;
                        // The playing screen is chosen the same way as the mode text: team goes to
                        // PlayingScreenGroupMode, classic to PlayingScreen, and anything else to
                        // PlayingScreenIsto.
                        if (finalIsClassic) {
                            if (finalIsTeamMode) {
                                intent = new Intent(Dashboard.this, PlayingScreenGroupMode.class);
                            } else
                                intent = new Intent(Dashboard.this, PlayingScreen.class);
                        } else {
                            intent = new Intent(Dashboard.this, PlayingScreenIsto.class);
                        }
                        intent.putExtra("data", obj1.toString());
                        intent.putExtra("isOnline", true);
                        intent.putExtra("isGlobal", true);
                        intent.putExtra("en", "HALLR");
                        // Decremented on accept, reject and never, but not on close or on the
                        // timeout. Those leave the invite counted in the badge.
                        appSettings.inviteCount--;
                        startActivityWithSlideIn(intent, false);
                        updateBadgeCounters();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showBuyChipsDialog("You don't have enough chips!", "Alert");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        });
        rejectButton.setOnClickListener(v -> {
            SoundManager.playButtonClickSound();
            mainHandler.removeCallbacks(r);
            try {
                JSONObject obj = new JSONObject(mstring);
                JSONObject objj = obj.getJSONObject("data");
                JSONObject obj2 = new JSONObject();
                obj2.put("_id", objj.getString("_id"));
                obj2.put("accepted", 0);
                // A refusal is sent as a HALLR event with accepted 0. An acceptance instead passes
                // accepted 1 to the playing screen under the same "HALLR" name.
                EventLogger.send(obj2, "HALLR");
                appSettings.inviteCount--;
                if (pendingDialog != null) {
                    if (pendingDialog.isShowing()) {
                        if (!isFinishing())
                            pendingDialog.dismiss();
                    }
                }
                updateBadgeCounters();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        neverButton.setOnClickListener(v -> {
            SoundManager.playButtonClickSound();
            mainHandler.removeCallbacks(r);

            try {
                JSONObject obj = new JSONObject(mstring);
                JSONObject objj = obj.getJSONObject("data");
                JSONObject obj2 = new JSONObject();
                obj2.put("_id", objj.getString("_id"));
                obj2.put("accepted", 0);
                EventLogger.send(obj2, "HALLR");
                appSettings.inviteCount--;
                if (pendingDialog != null) {
                    if (pendingDialog.isShowing()) {
                        if (!isFinishing())
                            pendingDialog.dismiss();
                    }
                }
                updateBadgeCounters();
                // Same as reject, plus the extra never-invite handling, which runs only after the
                // refusal has been sent.
                handleNeverInvite();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        closeButton.setOnClickListener(v -> {
            SoundManager.playButtonClickSound();
            mainHandler.removeCallbacks(r);
            if (pendingDialog != null) {
                if (pendingDialog.isShowing()) {
                    if (!isFinishing())
                        pendingDialog.dismiss();
                }
            }
        });
        if (pendingDialog != null) {
            if (!pendingDialog.isShowing()) {
                if (!isFinishing())
                    pendingDialog.show();
            }
        }
        // Starts the 10000 ms (10 s) auto-dismiss after the dialog is shown. mainHandler must
        // already be set, or this throws.
        mainHandler.postDelayed(r, 10000L);

    }

    /**
     * Shows a one-button message. After OK, animateChips(b) runs 500 ms later so that the dialog's
     * exit animation finishes first. The negative button does nothing.
     */
    private void showAlertDialog(String t, String m, boolean b) {
        // A previous alert is hidden before its field is replaced, so no orphaned dialog stays on
        // screen.
        if (alertDialogHelper != null) {
            if (alertDialogHelper.isShowing())
                alertDialogHelper.hideDialog();
        }
        alertDialogHelper = new MessageDialog(this, new DialogListener() {
            @Override
            public void onPositiveClick() {
                SoundManager.playButtonClickSound();
                alertDialogHelper.hideDialog();
                Handler handler = mainHandler;
                if (handler != null) {
                    // Skipped when mainHandler is null, so the chip animation may never play.
                    handler.postDelayed(() -> animateChips(b), 500L);
                }
            }

            @Override
            public void onNegativeClick() {

            }
        });
        alertDialogHelper.showDialog();
        // Content is set after showDialog. This order matters only if MessageDialog creates its
        // views when shown.
        alertDialogHelper.setContent(m, t, "ok", null);
    }

    /**
     * Offers Facebook connection. Refusing continues as a guest only when there is no stored uid
     * and the controller allows guest play. In every case it closes the dialog.
     */
    private void showWelcomeDialog() {
        confirmDialogHelper = new ConnectFacebookDialog(Dashboard.this, new DialogListener() {
            @Override
            public void onNegativeClick() {
                SoundManager.playButtonClickSound();
                if (TextUtils.isEmpty(PreferenceManager.getUid())) {
                    if (appSettings.controller.canPlayAsGuest()) {
                        continueAsGuest();
                    }
                }
                confirmDialogHelper.hideDialog();
            }

            @Override
            public void onPositiveClick() {
                SoundManager.playButtonClickSound();
                confirmDialogHelper.hideDialog();
                PreferenceManager.isInternetReachableAsync().then(isInt -> {
                    if (isInt) {
                        // With a connector token, the user is logged out if a Firebase id exists,
                        // otherwise the Facebook login starts, and in both cases invites are reset
                        // to zero. Without a token the controller state is rolled back to its
                        // previous value.
                        if (appSettings.connector.getToken() != null && appSettings.connector.getToken().length() > 0) {
                            if (PreferenceManager.getFirebaseId().length() > 0)
                                logout();
                            else
                                loginWithFacebook();
                            appSettings.inviteCount = 0;
                        } else {
                            appSettings.controller.state = appSettings.controller.previousState;
                        }
                    } else {
                        showAlert(getResources().getString(R.string.internet_required), getResources().getString(R.string.internet_required_title));
                    }
                });
            }

        });
        confirmDialogHelper.showDialog();
    }
}
