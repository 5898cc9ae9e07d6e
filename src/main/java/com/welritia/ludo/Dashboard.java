/*
 * Runs the home screen of the board game. Tiles open dialogs, send named events, or start other
 * screens. A Handler callback reacts to numbered messages. onCreate checks that the screen size is
 * known, scales the views, builds mainHandler and starts the server lookup. chooseServer fetches
 * and decrypts the config on a worker thread, then either leads to checkLoginState or shows an
 * update or maintenance notice; checkLoginState connects the socket or sends a Facebook or guest
 * login. The message branches read shared state in the AppConfig singletons (login flags,
 * counters, cached store data) and clear it. Many popups are built once, kept in fields, and
 * reshown with fresh listeners and the same focus-and-system-UI show sequence.
 */
package com.welritia.ludo;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.provider.Telephony;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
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
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfHttpClient;

import io.reactivex.disposables.Disposable;
import dialogs.ConnectFacebookDialog;
import dialogs.ExpertPopupDialog;
import dialogs.MessageDialog;
import dialogs.RateUsDialog;
import game.GameResumeStore;
import io.fabric.sdk.android.Fabric;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import listeners.DialogListener;
import media.MusicPlayer;
import model.GameRoom;
import model.MoreGameModel;
import model.TimestampHolder;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import utils.AppConfig;
import utils.BaseActivity;
import utils.ConnectionManager;
import utils.DataStore;
import utils.EventLogger;
import utils.EventReporter;
import utils.ImageLoader;
import utils.InterstitialAdManager;
import utils.LoadingDialog;
import utils.Logger;
import utils.NetworkReceiver;
import utils.NetworkSchedulerService;
import utils.PreferenceManager;
import utils.SoundManager;

/**
 * Home screen activity: routes every dashboard button, restores socket and ad state on each
 * resume, and shows any pending alerts left in the shared AppConfig flags. It also acts as the
 * rewarded-video ad listener; it acts on the closed, started and rewarded callbacks. It builds
 * two room lists, one of joinable rooms and one of rooms the player creates, and sizes every row
 * from the screen width.
 */
public class Dashboard extends BaseActivity implements View.OnClickListener, RewardedVideoAdListener {

    /**
     * Static handler created by initHandler in onCreate and registered with
     * ConnectionManager.setEventHandler on every resume. Invitation timers, delayed loader
     * dismissals and the chip animation post to it, so it must exist before any of those dialogs
     * is used. Message 1068 compares ConnectionManager.eventHandler with this field to tell
     * whether the dashboard is the registered screen.
     */
    public static Handler mainHandler;
    /**
     * Rewarded video instance, created in initAds and wired to this activity as its listener.
     * onPause, onResume and onDestroy forward the lifecycle to it. onRewardedVideoAdClosed starts
     * the next load, so a new ad is requested after each one is shown.
     */
    public static RewardedVideoAd rewardedVideoAd;
    /**
     * Latest 30-second tracking timer started by scheduleTrackUpload. Each reschedule overwrites
     * this reference, and finish() cancels only the timer currently stored here.
     */
    public static CountDownTimer countDownTimer;

    // Rejects input that contains surrogate characters, such as emoji.
    private static final InputFilter emojiFilter = (source, start, end, dest, dstart, dend) -> {
        for (int i = start; i < end; i++) {
            // InputFilter contract: returning "" replaces the inserted chunk with nothing, and
            // returning null accepts it unchanged. A single surrogate anywhere in a pasted chunk
            // therefore discards the whole chunk, not just that character.
            int type = Character.getType(source.charAt(i));
            if (type == Character.SURROGATE) {
                return "";
            }
        }
        return null;
    };

    /**
     * Static maintenance switch read by chooseServer, startOnlineGame, startMultiplayerWithFriends
     * and the start-up check in onCreate. updateMaintenanceTimer sets it true while
     * maintenanceTimerOffset is above zero and false once the offset drops to zero or below. While
     * it is true, those entry points show the maintenance alert and return.
     */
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
    private RecyclerView classicRecycler;               // classic and adventure tables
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
    private Dialog settingsDialog;
    private TextView badgeText;
    private SeekBar betSeekBar;
    private ProgressBar prgProfile;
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
    private RadioButton classicRadio;
    private Dialog createJoinDialog;
    private RadioButton quickRadio;
    private Button btnClose;
    private RadioButton masterRadio;
    private Button backButton;
    private Button btnShareLink;
    private RadioButton teamRadio;
    private Button btnPlayFriends;
    private RadioButton soloRadio;
    private TextView friendRequestBadge;
    private RadioButton groupRadio;
    private TextView loginTitleText;
    private TextView tvNotificationCounter;
    ImageView ivToolbar;
    private ScrollView scrollView;
    ImageView ivRight;
    private ImageView challengeImage;
    ImageView ivBadge;
    private ImageView giftImage;
    ImageView frameImage;
    private ConnectFacebookDialog confirmDialogHelper;
    private TextView userNameText;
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
    private RadioButton tournamentRadio;
    private Button btnCancel;
    private Button btnCreate;
    private RadioGroup gameTypeGroup;
    private Button btnJoin;
    private RadioGroup boardGroup;

    /**
     * Session singleton from utils. It supplies fonts, screen size, chip and diamond counts, badge
     * counters, login flags, and the one-shot alert flags that onResume reads and then resets.
     */
    private final AppConfig appSettings = AppConfig.getInstance();
    private final ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Stays null on API 22 and above, where onCreate schedules a job instead. Only older platforms
     * register it for CONNECTIVITY_CHANGE broadcasts. onDestroy unregisters it only when it is
     * non-null.
     */
    NetworkReceiver connectivityReceiver = null;
    private String lastMessage = "";

    /**
     * Set true by startOnlineGame when it has to connect the socket itself. Message 5020 only logs
     * its value.
     */
    private boolean hasLoaded = false;
    private boolean isDataLoaded = false;
    /**
     * Runs the two one-minute repeating runnables. onDestroy removes all of its callbacks and sets
     * it to null, which is why every scheduling site checks it for null first.
     */
    private Handler uiHandler = new Handler();

    /**
     * Sends an empty "NRC" event and reposts itself every 60 seconds. Message 1003 and onCreate
     * remove any pending copy before posting, so two chains are not queued on this handler at
     * once.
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

    /**
     * Raised before a Facebook login that starts from the login tile or from message 30106.
     * sendLoginRequest then adds "sync": 1 to that one request and lowers the flag again.
     */
    private boolean isBusy = false;
    /**
     * One debounce timestamp shared by onClick and several dialog buttons. A tap on any of them
     * blocks taps on all the others for one second. onResume can set it 3 seconds into the future
     * before opening the more-games screen, which stretches the block to about 4 seconds.
     */
    private long lastClickTime = 0L;

    /**
     * Shared by the seven share-dialog buttons. It closes the dialog, plays the click sound, and
     * finds the target by comparing the clicked view with the button fields. showShareDialog must
     * therefore have bound those fields before any button can reach this code.
     */
    private final View.OnClickListener onMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (shareDialog != null && shareDialog.isShowing()) {
                shareDialog.dismiss();
            }
            SoundManager.playButtonClickSound();
            if (v == btnFacebookShare) {
                // Only the Facebook share waits for the asynchronous reachability check. It shows
                // the internet-required alert when offline. The other branches act at once and
                // rely on the chosen app.
                PreferenceManager.isInternetReachableAsync().subscribe(isInt -> {
                    if (isInt) {
                        shareViaFacebook();
                    } else {
                        showAlert(getResources().getString(R.string.internet_required), getResources().getString(R.string.internet_required_title));
                    }
                });

            } else if (v == btnInstagram) {
                // The codes passed to shareToApp select one fixed package each (1 to 4). Any other
                // code leaves the share intent open to every app.
                shareToApp(2);
            } else if (v == btnOptionD) {
                shareToApp(1);
            } else if (v == btnAction1) {
                shareToApp(3);
            } else if (v == btnAction2) {
                shareToApp(4);
            } else if (v == btnAction3) {
                // The copied text is the store listing link built from this app's package name,
                // not the longer promo text used by the share intents.
                String share = "https://play.google.com/store/apps/details?id=" + getPackageName();
                // Below API 11 (HONEYCOMB_MR1 is 12) only the text-only
                // android.text.ClipboardManager exists. Later levels put a ClipData labelled
                // "Message" on the primary clip. The toast confirms the copy in both branches.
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
    /**
     * The invitation popup. showChallengeDialog(String) drops any earlier instance and builds a
     * new one on each call, so the view fields below always belong to the dialog currently on
     * screen.
     */
    private Dialog pendingDialog = null;
    private boolean flagState = false;
    /**
     * Stakes that the create-table seek bar offers. The bar's max is length - 1 = 7, so its
     * progress indexes this array directly: progress 0 gives 500, progress 3 gives 25000, and
     * progress 7 gives 100000000.
     */
    private long[] betAmounts = {500L, 1500L, 5000L, 25000L, 150000L, 1000000L, 10000000L, 100000000L};
    /**
     * Starting stake, which is the second entry in betAmounts.
     * Bet sent as "bv" when a PlayRoomAdapter row creates a table. Every row sends this same field
     * value, whatever that row's entry fee is.
     */
    private long betValue = 1500L;
    /**
     * Seat count for a table created from the create/join dialog, sent as "np". The rb2Player,
     * rb3Player and rb4Player group sets it to 2, 3 or 4, and it starts at 2.
     */
    private int playerCount = 2;
    private String tableType = "private";
    /**
     * Rows for the public-table list, rebuilt from "TableList" in message 3487. The create/join
     * close button clears it. While it is empty, choosing the Public tab calls the reporters again
     * and shows the loader.
     */
    private ArrayList<TimestampHolder> publicRooms = new ArrayList<>();
    /**
     * A single list reused for both classic (6001) and adventure (6002) responses. Each response
     * clears it before adding rows, so only the latest response is listed.
     */
    private ArrayList<GameRoom> classicTableList = new ArrayList<>();
    /**
     * Created once with an empty list. Messages 6001 and 6002 call updateRooms on it and attach it
     * to classicRecycler, so the same instance serves both modes.
     */
    private RoomListAdapter classicTableAdapter = new RoomListAdapter(new ArrayList<>(), false);

    private RadioGroup gameModeGroup;
    private RadioButton threePlayerRadio;
    private RadioButton twoPlayerButton, threePlayerButton, fourPlayerButton;
    private Button btnPendingTwo;
    private ScrollView contentScroll;
    private RadioGroup optionGroup;

    private TextView subHeaderText, statusText, infoText;
    private Button btnJoinByCode, btnCloseJoin, btnAction1, btnAction2;

    ImageView logoImage;
    private ImageView leftIcon, rightIcon;
    private Button btnFacebookLogin;
    private LoadingDialog loader;
    private SoundManager soundManager;
    /**
     * Read from the "showSwitchDialog" intent extra in onCreate and in onNewIntent. onResume uses
     * it once to clear both lobby flags and show the logged-in-on-another-device dialog, then
     * resets it.
     */
    private boolean hasLoaded2 = false;
    private Dialog playWithFriendsDialog, joinTableDialog, loginOptionsDialog;
    private Dialog popupDialog = null;
    /**
     * Privacy for a table made by the create button. The cbPublic check box sets "private" when
     * checked and "public" when unchecked, and reopening the dialog re-checks the box. The create
     * button turns it into "private"/"public", or into "ilprivate"/"ilpublic" for the other mode.
     */
    private String defaultTableType = "private";
    private EditText etRoomCode;

    /**
     * Replaced by a new PlayRoomAdapter on every 3487 response. The player-count group calls
     * setPlayerCount only when an adapter already exists.
     */
    private PlayRoomAdapter tableAdapter;

    private TextView tvOptionF;
    private FrameLayout flOptionD;
    private MessageDialog updateDialog;
    private MessageDialog buyChipsDialogHelper;
    private RateUsDialog rateDialog;
    private Button btnAction3;
    private Button betAmountButton;
    private Button betAmountButton2;
    ImageView badgeImage;
    private TextView nameText;
    private Dialog computerPlayerDialog;
    private Button playNowButton;
    private Button computerCloseButton;
    private TextView twoPlayersText;
    private TextView threePlayersText;
    private TextView fourPlayersText;
    private CheckBox rememberCheckBox;
    private CheckBox threePlayersCheck;
    private CheckBox fourPlayersCheck;
    private Dialog infoDialog;
    private ImageView ivPendingTwo;
    private ImageView giftImage2;
    private Button btnPending;
    /**
     * Filled by loadVersionName in the global-layout callback. chooseServer copies it into
     * appSettings and compares it with the server's version, so it holds a value only if that
     * callback ran before the lookup.
     */
    private String appVersion = "";
    private boolean isMultiplayerLoaded = false;
    private boolean isFromResume = false;
    private boolean isShowing = false;

    // rejects surrogate characters (e.g. emoji) in player names
    private static final InputFilter controlCharFilter = (cs, start, end, spanned, dstart, dend) -> {
        // Same rule as emojiFilter, applied to the local player names. A surrogate pair anywhere
        // in the inserted text rejects the whole insertion, so pasting a name followed by an emoji
        // inserts nothing.
        for (int i = start; i < end; i++) {
            if (Character.getType(cs.charAt(i)) == Character.SURROGATE)
                return "";
        }
        return null;

    };
    private EditText etInputA, etInputB, etInputC, etInput;
    private TextView player4Label;
    private FrameLayout flOptionA;
    ImageView avatarImage2;
    private MessageDialog confirmDialog;
    private Dialog dialogT;
    private RadioButton radio2Player;
    private RadioButton radio3Player;
    private RadioButton radio4Player;
    private Button btnOptionA, btnOptionB;

    private RadioButton radioLudoMode, radioAdventureMode;
    private ProgressBar progressLoader;
    private ImageView avatarImage3;
    private ImageView ivAvatarFrame;
    private ImageView btnInviteFriends;
    private ExpertPopupDialog tutorialDialog;
    /**
     * Cancelled and cleared by updateMaintenanceTimer when maintenance ends, and again in
     * onDestroy.
     */
    private Timer maintenanceTimer;
    private Button btnOptionD;

    /**
     * The game.AppConfig singleton that holds the server config (version, maintenance, bonus
     * seconds, more-games data). onCreate assigns it only after the screen-size check, so the
     * early return to the splash screen leaves it null.
     */
    private game.AppConfig authManager;
    private Button btnSecondary, btnExtra;
    private ProgressBar loadingProgress;

    private Button btnOptions;
    private Button btnAction;
    private LoginManager facebookLoginManager;
    private CallbackManager callbackManager;
    private ImageView btnBurger;
    ImageView rankImage;
    private ImageView ivNotificationBg;
    private MessageDialog messageDialog;

    private MessageDialog challengeDialog;
    private Disposable disposable;

    private Dialog optionDialog;
    private ImageView btnShare;
    private Button btnBuyChips;
    ImageView btnQuickPlay;
    private Button btnMainZ;

    private Button btnActionIcon1;
    private Button btnActionIcon2;
    private ImageView leftTopImage;
    private Button btnActionIcon3;
    private ImageView rightImage;
    private ImageView profileFrame;
    private Dialog activeDialog = null;

    /**
     * Shows an invitation from a message whose "data" object carries "gt", "sn", "bv", "sp",
     * "sp_gift" and "_id". The method rebuilds the popup, fills it, and wires accept, reject,
     * never and close. It then shows the popup and posts a 10-second auto-dismiss that any of the
     * buttons cancels.
     */
    private void showChallengeDialog(final String mstring) {
        // An earlier popup is dismissed and forgotten so the fields below get fresh views. If the
        // activity is finishing, the old instance is kept and the build block below is skipped.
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

            TextView titleTextView = pendingDialog.findViewById(R.id.title);
            // Sizes come from a 720x1280 design. scaleWidth multiplies by screenWidth/720 and
            // scaleHeight by screenHeight/1280. On a 1080x1920 screen, scaleWidth(44) = 66 and
            // scaleHeight(34) = 51.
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
            // The avatar frame is 220 design pixels and the picture inside it is 176, so the
            // picture fills 80% of the frame's width. On a 1080-wide screen that is 330 and 264
            // pixels.
            iparams1.width = iparams1.height = scaleWidth(220);

            challengeImage = pendingDialog.findViewById(R.id.image);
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
        // Keeps the popup hidden while its texts and listeners are replaced. It is shown again
        // near the end of this method.
        if (pendingDialog != null) {
            if (pendingDialog.isShowing()) {
                if (!isFinishing())
                    pendingDialog.dismiss();
            }
        }
        String dType = "";
        boolean isClassic = false;
        boolean isTeamMode = false;
        JSONObject json = null;
        try {
            final JSONObject obj = new JSONObject(mstring);
            json = obj.getJSONObject("data");
            dType = json.getString("gt");

            // Classic types are "normal", "private", "tpprivate" and "gmprivate", and "gmprivate"
            // also sets team mode. Every other type counts as adventure. These two booleans choose
            // both the invitation text and the game screen opened on accept.
            isClassic = dType.contentEquals("normal") || dType.contentEquals("private");
            if (dType.contentEquals("tpprivate")) {
                isClassic = true;
            }
            if (dType.contentEquals("gmprivate")) {
                isTeamMode = true;
                isClassic = true;
            }

            // getString throws when "sp_gift" is absent. The catch below then skips the remaining
            // fills (name, stake, text and avatar), but the buttons are still wired and the popup
            // still shows.
            if (!TextUtils.isEmpty(json.getString("sp_gift"))) {
                Glide.with(getApplicationContext()).load(game.AppConfig.getInstance().s3Path + json.getString("sp_gift")).into(giftImage);
            }

            userNameText.setText(json.getString("sn"));
            // The stake is read as a long and formatted with formatCount. The same "bv" is read
            // again on accept to compare against the player's chips.
            betAmountText.setText(appSettings.formatCount(json.getLong("bv")));
            if (isClassic) {
                if (dType.contentEquals("tpprivate")) {
                    invitedText.setText(R.string.invited_you_to_table_in_all_home_classic_mode);
                } else {
                    // For "normal" and "private" the raw type string is spliced between the two
                    // resource strings. "gmprivate" reads as "Group Mode" instead.
                    invitedText.setText(getString(R.string.invited_you_to)
                            .concat(isTeamMode ? "Group Mode" : dType)
                            .concat(getString(R.string.table_in_classic_mode)));
                }
            } else {
                // Among non-classic types, only "ilnormal" gets the normal-table text. Every other
                // type uses the private-table wording.
                if (dType.contentEquals("ilnormal"))
                    invitedText.setText(R.string.invited_you_to_normal_table_in_adventure_mode);
                else
                    invitedText.setText(R.string.invited_you_to_private_table_in_adventure_mode);
            }
            String url = json.getString("sp");
            // Relative upload paths get the configured s3Path prefix. Values that already contain
            // the storage host's domain are loaded as they are.
            if (url.contains("uploads") && !url.contains("amazonaws.com")) {
                url = game.AppConfig.getInstance().s3Path + url;
            }
            progressBar.setVisibility(View.VISIBLE);
            imageLoader.loadImageWithProgress(this, url, challengeImage, progressBar);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Auto-dismiss task, posted for 10 seconds at the end of this method. It reads the
        // pendingDialog field, so each button removes it first; otherwise a late run would close
        // whichever popup was current.
        final Runnable r = () -> {
            if (!isFinishing()) {
                if (pendingDialog != null) {
                    if (pendingDialog.isShowing()) {
                        pendingDialog.dismiss();
                    }
                }

            }
        };
        // Effectively final copies that the click lambdas can capture. If parsing failed above,
        // finalJson is still null.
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
                // Accept needs at least the invitation's stake in chips. For example, 1000 chips
                // against a "bv" of 1500 shows the buy-chips prompt instead of opening a game.
                if (appSettings.chips >= finalJson.getLong("bv")) {
                    try {
                        JSONObject obj = new JSONObject(mstring);
                        JSONObject obj2 = obj.getJSONObject("data");
                        long bv = obj2.getLong("bv");
                        // Reply payload passed to the game screen as the "data" extra with "en"
                        // set to "HALLR": accepted = 1, the invitation "_id", the stake, and an
                        // empty "tbid".
                        JSONObject obj1 = new JSONObject();
                        obj1.put("accepted", 1);
                        obj1.put("_id", obj2.getString("_id"));
                        obj1.put("bv", bv);
                        obj1.put("tbid", "");
                        Intent intent;
                        // Screen choice follows the type parsing above: team classic opens
                        // PlayingScreenGroupMode, other classic types open PlayingScreen, and
                        // adventure opens PlayingScreenIsto.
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
                        // inviteCount drops by one on accept, reject and never.
                        // updateBadgeCounters then redraws the badges from the shared counts.
                        // Close leaves the count unchanged.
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
        // Reject sends accepted = 0 with the invitation "_id" as an "HALLR" event straight from
        // here. Accept, by contrast, only places its payload in the intent.
        rejectButton.setOnClickListener(v -> {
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
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // Sends the same refusal as reject, then opens the confirmation that turns challenge
        // popups off. Only that confirmation's Yes button changes the preference.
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
                showChallengeDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // Close only hides the popup and cancels the timer. It sends no reply and leaves
        // inviteCount unchanged.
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
        // The 10-second timer starts after show() so the full interval is visible. If the popup
        // was not shown because the activity is finishing, the task finds nothing to dismiss.
        mainHandler.postDelayed(r, 10000L);

    }


    /**
     * Single-button reward notice. After OK, animateChips runs 500 ms later. A b of true flies
     * only chips from the watch-video button; false starts the icons at the root's top-left and
     * alternates diamonds and chips.
     */
    private void showAlertDialog(String t, String m, boolean b) {
        if (alertDialogHelper != null) {
            if (alertDialogHelper.isShowing())
                alertDialogHelper.hideDialog();
        }
        // A new dialog object is made on every call. Any earlier one is hidden first, so at most
        // one copy of this notice is on screen.
        alertDialogHelper = new MessageDialog(this, new DialogListener() {
            @Override
            public void onPositiveClick() {
                SoundManager.playButtonClickSound();
                alertDialogHelper.hideDialog();
                Handler handler = mainHandler;
                if (handler != null) {
                    handler.postDelayed(() -> animateChips(b), 500L);
                }
            }

            @Override
            public void onNegativeClick() {

            }
        });
        alertDialogHelper.showDialog();
        alertDialogHelper.setContent(m, t, "ok", null);
    }


    /**
     * Facebook connect prompt. The negative button continues as a guest only when no uid is stored
     * and the socket is connected; in every case it closes the prompt. The positive path waits for
     * a reachability check before acting.
     */
    private void showWelcomeDialog() {
        confirmDialogHelper = new ConnectFacebookDialog(Dashboard.this, new DialogListener() {
            @Override
            public void onNegativeClick() {
                SoundManager.playButtonClickSound();
                if (TextUtils.isEmpty(PreferenceManager.getUid())) {
                    if (appSettings.controller.isSocketConnected()) {
                        continueAsGuest();
                    }
                }
                confirmDialogHelper.hideDialog();
            }

            @Override
            public void onPositiveClick() {
                SoundManager.playButtonClickSound();
                confirmDialogHelper.hideDialog();
                PreferenceManager.isInternetReachableAsync().subscribe(isInt -> {
                    if (isInt) {
                        // With user data loaded, the user is logged out if a Firebase id exists,
                        // otherwise the Facebook login starts, and in both cases invites are reset
                        // to zero.
                        if (appSettings.connector.getUserData() != null && appSettings.connector.getUserData().length() > 0) {
                            if (PreferenceManager.getFirebaseId().length() > 0)
                                logout();
                            else
                                loginWithFacebook();
                            appSettings.inviteCount = 0;
                        }
                    } else {
                        showAlert(getResources().getString(R.string.internet_required), getResources().getString(R.string.internet_required_title));
                    }
                });
            }

        });
        confirmDialogHelper.showDialog();
    }



    /**
     * Create-or-join dialog for friend tables. The first call builds it and sets every listener.
     * Later calls only reset it to the top of the scroll, private table, the Create tab and two
     * players, then reshow it.
     */
    private void showCreateJoinDialog() {
        if (createJoinDialog == null) {
            createJoinDialog = new Dialog(this, R.style.Theme_Transparent);
            if (createJoinDialog.getWindow() != null)
                createJoinDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            createJoinDialog.setContentView(R.layout.create_join_friends_layout);
            twoPlayerRadio = createJoinDialog.findViewById(R.id.rb2Player);
            threePlayerRadio = createJoinDialog.findViewById(R.id.rb3Player);
            fourPlayerRadio = createJoinDialog.findViewById(R.id.rb4Player);
            twoPlayerRadio.setTypeface(appSettings.boldFont);
            threePlayerRadio.setTypeface(appSettings.boldFont);
            fourPlayerRadio.setTypeface(appSettings.boldFont);
            emptyTablesText = createJoinDialog.findViewById(R.id.noPublicLive);
            emptyTablesText.setTypeface(appSettings.boldFont);
            contentScroll = createJoinDialog.findViewById(R.id.nested);
            twoPlayerButton = createJoinDialog.findViewById(R.id.btn2player);
            threePlayerButton = createJoinDialog.findViewById(R.id.btn3player);
            fourPlayerButton = createJoinDialog.findViewById(R.id.btn4player);
            twoPlayerButton.setTypeface(appSettings.boldFont);
            threePlayerButton.setTypeface(appSettings.boldFont);
            fourPlayerButton.setTypeface(appSettings.boldFont);
            createRadio = createJoinDialog.findViewById(R.id.rbCreate);
            createRadio.setTypeface(appSettings.boldFont);
            publicRadio = createJoinDialog.findViewById(R.id.rbPublic);
            publicRadio.setTypeface(appSettings.boldFont);
            modeGroup = createJoinDialog.findViewById(R.id.rgMode);
            btnPendingTwo = createJoinDialog.findViewById(R.id.btnClose);
            optionGroup = createJoinDialog.findViewById(R.id.rbgOpt);
            gameTypeGroup = createJoinDialog.findViewById(R.id.rbgSelectRoom);
            clRoomList = createJoinDialog.findViewById(R.id.frmCreate);
            clRoomDetail = createJoinDialog.findViewById(R.id.frmPublic);
            classicRecycler = createJoinDialog.findViewById(R.id.recycler_view1);
            rvRoomList = createJoinDialog.findViewById(R.id.recycler_view2);
            cbRoomOption = createJoinDialog.findViewById(R.id.cbPublic);
            cbRoomOption.setTypeface(appSettings.boldFont);
            cbRoomOption.setOnCheckedChangeListener((button, isChecked) -> {
                if (isChecked) {
                    defaultTableType = "private";
                } else {
                    defaultTableType = "public";
                }
            });
            betChipsText = createJoinDialog.findViewById(R.id.tvBetChips);
            betChipsText.setTypeface(appSettings.boldFont);
            // The stake label starts from betValue. The seek bar then starts at progress 1, the
            // same betAmounts entry, so label and bar agree on first show.
            betChipsText.setText(appSettings.formatCompact(betValue));
            betSeekBar = createJoinDialog.findViewById(R.id.pbSelectBet);
            // Setting max to 7 gives eight positions, one per betAmounts entry. onProgressChanged
            // can therefore index the array without bounds checks.
            betSeekBar.setMax(betAmounts.length - 1);
            betSeekBar.setProgress(1);
            betSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    betValue = betAmounts[progress];
                    String label = appSettings.formatCompact(betValue);
                    betChipsText.setText(label);
                    createJoinDialog.getWindow().getDecorView().invalidate();
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                }
            });
            btnRoomOne = createJoinDialog.findViewById(R.id.btnCreateTable);
            btnRoomOne.setTypeface(appSettings.boldFont);
            btnRoomTwo = createJoinDialog.findViewById(R.id.btnJoinTable);
            btnRoomTwo.setTypeface(appSettings.boldFont);
            noteText = createJoinDialog.findViewById(R.id.note);
            noteText.setTypeface(appSettings.boldFont);
            titleText = createJoinDialog.findViewById(R.id.tvTitle);
            titleText.setTypeface(appSettings.boldFont);
            // Choosing a player count shows a loader and reports the count. Which reporter runs
            // depends on the main screen's mode radio, not on this dialog. The loader stays up
            // until a later sendStatus(0), such as the one in message 3487.
            gameTypeGroup.setOnCheckedChangeListener((group, checkedId) -> {
                SoundManager.playButtonClickSound();
                loader.showMessage("Loading...");
                if (checkedId == R.id.btn2player) {
                    if (tableAdapter != null) {
                        // tableAdapter is null until the first 3487 response, so the seat count
                        // only reaches an existing list. A list built later starts at 2 again.
                        tableAdapter.setPlayerCount(2);
                    }
                    if (gameModeGroup.getCheckedRadioButtonId() == R.id.radioLudoMode) {
                        EventReporter.reportPlayerCount(2);
                    } else {
                        EventReporter.reportPlayerCountFull(2);
                    }
                } else if (checkedId == R.id.btn3player) {
                    if (tableAdapter != null) {
                        tableAdapter.setPlayerCount(3);
                    }
                    if (gameModeGroup.getCheckedRadioButtonId() == R.id.radioLudoMode) {
                        EventReporter.reportPlayerCount(3);
                    } else {
                        EventReporter.reportPlayerCountFull(3);
                    }
                } else if (checkedId == R.id.btn4player) {
                    if (tableAdapter != null) {
                        tableAdapter.setPlayerCount(4);
                    }
                    if (gameModeGroup.getCheckedRadioButtonId() == R.id.radioLudoMode) {
                        EventReporter.reportPlayerCount(4);
                    } else {
                        EventReporter.reportPlayerCountFull(4);
                    }
                }
            });
            // The Create and Public panes swap by visibility. INVISIBLE, unlike GONE, keeps the
            // hidden pane's space, so the dialog size does not jump when switching tabs.
            optionGroup.setOnCheckedChangeListener((group, checkedId) -> {
                if (checkedId == R.id.rbCreate) {
                    if (clRoomList.getVisibility() == View.INVISIBLE) {
                        clRoomList.setVisibility(View.VISIBLE);
                        clRoomDetail.setVisibility(View.INVISIBLE);
                    }
                } else if (checkedId == R.id.rbPublic) {
                    // The time and player-count reports go out and the loader shows only while
                    // publicRooms is empty. Switching tabs again after rows have arrived only
                    // swaps the panes.
                    if (publicRooms.isEmpty()) {
                        EventReporter.reportTime();
                        if (gameModeGroup.getCheckedRadioButtonId() == R.id.radioLudoMode) {
                            EventReporter.reportPlayerCount(2);
                        } else {
                            EventReporter.reportPlayerCountFull(2);
                        }
                        loader.showMessage("Loading...");
                    }
                    if (clRoomDetail.getVisibility() == View.INVISIBLE) {
                        clRoomDetail.setVisibility(View.VISIBLE);
                        clRoomList.setVisibility(View.INVISIBLE);
                    }
                }
            });
            modeGroup.setOnCheckedChangeListener((group, checkedId) -> {
                if (checkedId == R.id.rb2Player) {
                    playerCount = 2;
                } else if (checkedId == R.id.rb3Player) {
                    playerCount = 3;
                } else if (checkedId == R.id.rb4Player) {
                    playerCount = 4;
                }
            });
            // Builds "TableData" with the stake, seat count, "pwf" true and a "gt" that combines
            // privacy with mode. It then opens the game screen with create flags. Example: Ludo
            // mode, box checked, stake 5000 and 4 seats give gt "private", bv 5000 and np 4, with
            // "en" "CPT".
            btnRoomOne.setOnClickListener(view -> {
                boolean ludoMode = gameModeGroup.getCheckedRadioButtonId() == R.id.radioLudoMode;
                try {
                    JSONObject tableData = new JSONObject();
                    tableData.put("bv", betValue);
                    tableData.put("np", playerCount);
                    tableData.put("pwf", true);
                    if (ludoMode) {
                        tableData.put("gt", defaultTableType.equalsIgnoreCase("private") ? "private" : "public");
                    } else {
                        tableData.put("gt", defaultTableType.equalsIgnoreCase("private") ? "ilprivate" : "ilpublic");
                    }
                    tableData.put("uid", PreferenceManager.getUid());
                    Intent intent;
                    if (ludoMode) {
                        intent = new Intent(getApplicationContext(), PlayingScreen.class);
                        intent.putExtra("en", "CPT");
                    } else {
                        intent = new Intent(getApplicationContext(), PlayingScreenIsto.class);
                        intent.putExtra("en", "ILCPT");
                    }
                    JSONObject payload = new JSONObject();
                    payload.put("TableData", tableData);
                    intent.putExtra("data", payload.toString());
                    intent.putExtra("_ip", true);
                    intent.putExtra("isOnline", true);
                    intent.putExtra("PWF", true);
                    intent.putExtra("create", true);
                    intent.putExtra("players", 1);
                    intent.putExtra("showShareCodeDialog", true);
                    // Both friend dialogs close before the game starts, so neither is still open
                    // when the user returns to the dashboard.
                    if (playWithFriendsDialog != null && playWithFriendsDialog.isShowing())
                        playWithFriendsDialog.dismiss();
                    createJoinDialog.dismiss();
                    startActivityWithSlideIn(intent, false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            });
            btnRoomTwo.setOnClickListener(view -> showJoinTableDialog());
            // Closing clears publicRooms, so the next visit to the Public tab starts from an empty
            // list and shows the loader again.
            btnPendingTwo.setOnClickListener(view -> {
                createJoinDialog.dismiss();
                publicRooms.clear();
            });
        } else {
            contentScroll.scrollTo(0, 0);
            // Each reset call below goes through the normal listeners. RadioGroup.check calls its
            // listener only when the selection changes, so reopening after a 3- or 4-player pick
            // shows the loader and reports 2 players again.
            cbRoomOption.setChecked(true);
            optionGroup.check(R.id.rbCreate);
            twoPlayerRadio.setChecked(true);
            gameTypeGroup.check(R.id.btn2player);
        }
        if (createJoinDialog != null && createJoinDialog.isShowing())
            createJoinDialog.dismiss();
        // The show sequence used by every dialog here: make the window non-focusable, show it,
        // copy the activity's system UI visibility onto the dialog's decor view, then make it
        // focusable again.
        if (createJoinDialog != null && !createJoinDialog.isShowing()) {
            createJoinDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            createJoinDialog.show();
            createJoinDialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
            createJoinDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * Takes a partial wake lock (level 1) that lasts at most 10 minutes. The lock object is
     * created once, and is acquired again only when it is not already held. onDestroy releases it.
     */
    private void acquireWakeLock() {
        try {
            PowerManager powerManager = (PowerManager) getSystemService("power");
            if (powerManager != null && wakeLock == null) {
                wakeLock = powerManager.newWakeLock(1, "Ludo_DB::WakelockTag");
                Logger.log("Dashboard", "_WAKELOCK TAKING WAKELOCK");
            }
            if (!wakeLock.isHeld()) {
                // 600000 ms is 10 minutes. The timeout ends the hold on its own even if
                // releaseWakeLock is never reached.
                wakeLock.acquire(600000L);
                Logger.log("Dashboard", "_WAKELOCK TAKING WAKELOCK FOR 10 MINUTES");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Shown by onResume when the activity was started with "showSwitchDialog". OK marks the next
     * login as guest-type and restarts the server lookup, which leads through checkLoginState to a
     * guest request.
     */
    private void showAnotherDeviceDialog(String message) {
        if (anotherDeviceDialog != null && anotherDeviceDialog.isShowing()) {
            anotherDeviceDialog.hideDialog();
        }
        anotherDeviceDialog = new MessageDialog(this, new DialogListener() {
            @Override
            public void onPositiveClick() {
                SoundManager.playButtonClickSound();
                anotherDeviceDialog.hideDialog();
                showLoadingMessage(getString(R.string.please_wait));
                // loginTime tells checkLoginState which login to send once the socket is up: type1
                // means Facebook, type2 means guest, and -1 means decide from the stored Facebook
                // id. Message 2033 also reads the same pair and resets it to -1.
                appSettings.controller.loginTime = appSettings.controller.type2;
                chooseServer("https://lobby.example:3011/chooseServer");
            }

            @Override
            public void onNegativeClick() {
            }
        });
        anotherDeviceDialog.showDialog();
        anotherDeviceDialog.setContent(message, "You logged in another device.", "ok", null);
    }


    /**
     * getPackageInfo throws for a package that is not installed, and the catch turns that into
     * false. Flag 1 asks for the package's activities, but only whether the call succeeds matters.
     */
    private boolean isPackageInstalled(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, 1);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }


    /**
     * Exit confirmation. Yes marks the disconnect as user-driven, closes the socket if it is up,
     * closes the screen, then ends the process. No only closes the dialog.
     */
    private void showExitDialog() {
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.hideDialog();
        }
        exitDialog = new MessageDialog(this, new DialogListener() {
            @Override
            public void onPositiveClick() {
                exitDialog.hideDialog();
                SoundManager.playButtonClickSound();
                try {
                    appSettings.controller.isDisconnectByUser = true;
                    if (appSettings.controller.isSocketConnected()) {
                        appSettings.controller.disconnectSocket();
                    }
                } catch (Exception ex) {
                    Logger.log("Dashboard", ex.toString());
                }
                closeWithSlideOut();
                // killProcess and System.exit end the process straight after the slide-out call,
                // so onDestroy cleanup such as the wake-lock release and the receiver unregister
                // does not get a chance to run.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }

            @Override
            public void onNegativeClick() {
                exitDialog.hideDialog();
                SoundManager.playButtonClickSound();
            }
        });
        exitDialog.showDialog();
        exitDialog.setContent("Exit Game", "Are you sure, want to exit game?", "Yes", "No");
    }


    /**
     * Sends the "SP" event with "ult" = "guest" and shows the loader, but only while
     * appSettings.isLoggedIn is false. When that flag is true, nothing is sent and no loader
     * appears.
     */
    private void continueAsGuest() {
        JSONObject tncValue = new JSONObject();
        try {
            if (!appSettings.isLoggedIn) {
                showLoadingMessage(getResources().getString(R.string.please_wait));
                tncValue.put("ult", "guest");
                EventLogger.logEvent(tncValue, "SP");
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Join-by-code dialog, built once. The join button sends "RE" with the typed code as "tn" and
     * "classic" or "adventure" as "gt", taken from the main mode radio. It then shows the loader
     * and clears the field. Message 6004 is handled by openGameFromResponse.
     */
    private void showJoinTableDialog() {
        if (joinTableDialog != null && joinTableDialog.isShowing()) {
            joinTableDialog.dismiss();
        }
        if (joinTableDialog == null) {
            joinTableDialog = new Dialog(this, R.style.Theme_Transparent);
            if (joinTableDialog.getWindow() != null)
                joinTableDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            joinTableDialog.setContentView(R.layout.join_table_layout);
            btnCloseJoin = joinTableDialog.findViewById(R.id.btnClose);
            ((TextView) joinTableDialog.findViewById(R.id.title)).setTypeface(appSettings.boldFont);
            ((TextView) joinTableDialog.findViewById(R.id.note)).setTypeface(appSettings.boldFont);
            etRoomCode = joinTableDialog.findViewById(R.id.roomCode);
            etRoomCode.setTypeface(appSettings.boldFont);
            btnJoinByCode = joinTableDialog.findViewById(R.id.btnJoinTable);
            btnJoinByCode.setTypeface(appSettings.boldFont);
            btnJoinByCode.setOnClickListener(view -> {
                boolean ludoMode = gameModeGroup.getCheckedRadioButtonId() == R.id.radioLudoMode;
                String roomCode = etRoomCode.getText().toString();
                // An empty field shows a toast and sends nothing. The code is not trimmed, so a
                // field holding only spaces is sent as it is.
                if (TextUtils.isEmpty(etRoomCode.getText().toString())) {
                    Toast.makeText(this, "Please Enter Join Table Code", Toast.LENGTH_LONG).show();
                } else {
                    try {
                        JSONObject joinData = new JSONObject();
                        joinData.put("tn", roomCode);
                        if (ludoMode) {
                            joinData.put("gt", "classic");
                        } else {
                            joinData.put("gt", "adventure");
                        }
                        EventLogger.logEvent(joinData, "RE");
                        showLoadingMessage(getString(R.string.please_wait));
                        etRoomCode.setText("");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            // Close empties the field, so the next opening starts blank.
            btnCloseJoin.setOnClickListener(view -> {
                etRoomCode.setText("");
                joinTableDialog.dismiss();
            });
        }
        if (joinTableDialog != null && !joinTableDialog.isShowing()) {
            joinTableDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            joinTableDialog.show();
            joinTableDialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
            joinTableDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }


    /**
     * With flag false the dialog is skipped: the next login is marked guest-type and the server
     * lookup restarts. With flag true the dialog is built once, its texts and buttons are set on
     * each call, and moveProgress chooses the description text.
     */
    private void showLoginOptions(boolean flag, String message, boolean moveProgress) {
        if (!flag) {
            appSettings.controller.loginTime = appSettings.controller.type2;
            chooseServer("https://lobby.example:3011/chooseServer");
            return;
        }
        if (loginOptionsDialog == null) {
            loginOptionsDialog = new Dialog(this, R.style.Theme_Transparent);
            loginOptionsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loginOptionsDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            loginOptionsDialog.setContentView(R.layout.dialog_login_options);
            loginTitleText = loginOptionsDialog.findViewById(R.id.tvDialogTitle);
            loginTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(44));
            loginTitleText.setTypeface(appSettings.boldFont);
            View ivSeperator = loginOptionsDialog.findViewById(R.id.ivSeperator);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ivSeperator.getLayoutParams();
            lp.topMargin = scaleHeight(10);
            lp.bottomMargin = scaleHeight(50);
            coinsText = loginOptionsDialog.findViewById(R.id.tvDesc);
            coinsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(36));
            coinsText.setTypeface(appSettings.regularFont);
            View llContainer = loginOptionsDialog.findViewById(R.id.llButtonContainer);
            ((LinearLayout.LayoutParams) llContainer.getLayoutParams()).topMargin = scaleHeight(60);
            btnFacebookLogin = loginOptionsDialog.findViewById(R.id.btnFacebook);
            btnFacebookLogin.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(36));
            btnFacebookLogin.setTypeface(appSettings.regularFont);
            btnPlayOnline = loginOptionsDialog.findViewById(R.id.btnGuest);
            btnPlayOnline.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(36));
            btnPlayOnline.setTypeface(appSettings.regularFont);
            btnPlayFriends = loginOptionsDialog.findViewById(R.id.btnNotNow);
            btnPlayFriends.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(36));
            btnPlayFriends.setTypeface(appSettings.regularFont);
            // Buttons are 240 design pixels wide with a 240:80 shape. With scaleWidth(240) = 360
            // on a 1080 screen, the height is 120, the guest button's left margin is 360*20/220 =
            // 32 and the third button's top margin is 120*20/80 = 30.
            int bw = scaleWidth(240), BH = (bw * 80) / 240;
            LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) btnFacebookLogin.getLayoutParams();
            lp1.width = bw;
            lp1.height = BH;
            LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) btnPlayOnline.getLayoutParams();
            lp2.width = bw;
            lp2.height = BH;
            lp2.leftMargin = (bw * 20) / 220;
            LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) btnPlayFriends.getLayoutParams();
            lp3.width = bw;
            lp3.height = BH;
            lp3.topMargin = (BH * 20) / 80;
        }
        if (moveProgress) {
            coinsText.setText(R.string.your_progress_will_be_moved_to_your_facebook_account_and_your_guest_account_will_be_reset);
        } else {
            coinsText.setText(R.string.please_login_first_to_use_this_feature);
        }
        if (loginOptionsDialog != null && loginOptionsDialog.isShowing()) {
            loginOptionsDialog.dismiss();
        }
        loginTitleText.setText(message);
        // Facebook login marks the next login as type1 and restarts the server lookup.
        // checkLoginState then sends the stored Facebook data, or starts the Facebook flow if no
        // Facebook id is stored.
        btnFacebookLogin.setOnClickListener(view -> {
            loginOptionsDialog.dismiss();
            SoundManager.playButtonClickSound();
            showLoadingMessage(getString(R.string.please_wait));
            appSettings.controller.loginTime = appSettings.controller.type1;
            chooseServer("https://lobby.example:3011/chooseServer");
        });
        if (flag) {
            btnPlayFriends.setVisibility(View.GONE);
            btnPlayOnline.setText(R.string.not_now);
            btnPlayOnline.setOnClickListener(view -> {
                loginOptionsDialog.dismiss();
                SoundManager.playButtonClickSound();
                showLoadingMessage(getString(R.string.please_wait));
                if (moveProgress) {
                    appSettings.controller.loginTime = appSettings.controller.type2;
                    chooseServer("https://lobby.example:3011/chooseServer");
                }
            });
        } else {
            btnPlayFriends.setVisibility(View.VISIBLE);
            btnPlayOnline.setText(R.string.guest);
            btnPlayOnline.setOnClickListener(view -> {
                loginOptionsDialog.dismiss();
                SoundManager.playButtonClickSound();
                appSettings.controller.loginTime = appSettings.controller.type2;
                chooseServer("https://lobby.example:3011/chooseServer");
            });
        }
        btnPlayFriends.setOnClickListener(view -> {
            SoundManager.playButtonClickSound();
            loginOptionsDialog.dismiss();
        });
        // Nothing is shown when the activity is finishing or the dialog is already visible. The
        // texts and listeners set above still apply to any copy already on screen.
        if (loginOptionsDialog == null || isFinishing() || loginOptionsDialog.isShowing()) {
            return;
        }
        loginOptionsDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        loginOptionsDialog.show();
        loginOptionsDialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
        loginOptionsDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }


    /**
     * Always returns false. In maintenance it only shows the alert. Otherwise a new thread fetches
     * and decrypts the config, applies it, stores the maintenance timings and a device id, and
     * then chooses between login, an update prompt and the maintenance alert.
     */
    private boolean chooseServer(String serverUrl) {
        logMessage("choose Server URL : " + serverUrl);

        if (maintenanceMode) {
            showAlert(getString(R.string.server_are_under_maintenance_play_offline), getString(R.string.maintenance));
            return false;
        }

        final Thread thread = new Thread(() -> {
            try {
                // The app and OS versions are stored before the request, so code reading
                // appSettings sees them even when the request fails.
                appSettings.appVersion = appVersion;
                appSettings.osVersion = Build.VERSION.RELEASE;
                // get config data from server using HTTP call
                BasicHttpParams httpParams = new BasicHttpParams();
                // DataStore serves as the HttpClient with HTTP/1.1, and
                // FirebasePerfHttpClient.execute runs the GET so the call is timed by the
                // performance library.
                HttpClient client = new DataStore(httpParams, getApplicationContext());
                client.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
                // the setting ludo.lobby.url, where given, points the lobby call at another host
                HttpGet get = new HttpGet(System.getProperty("ludo.lobby.url", serverUrl));

                try {
                    HttpResponse response = FirebasePerfHttpClient.execute(client, get);
                    // readJsonStream returns an object holding only "m_mode" when reading or
                    // decryption fails. The getLong calls below then throw, and the outer catch
                    // dismisses the loader and logs the failure.
                    JSONObject jsonData = readJsonStream(response.getEntity().getContent());

                    logMessage("CONFIG DATA - " + jsonData.toString());
                    game.AppConfig.getInstance().applyConfig(jsonData);
                    appSettings.controller.maintenanceEndingTime = jsonData.getLong("RemoveAfter");
                    appSettings.controller.remainingMaintenanceTime = jsonData.getLong("StartAfter");
                    // The offset is RemoveAfter minus StartAfter. For example, 900 and 300 give an
                    // offset of 600, which is the value updateMaintenanceTimer counts down and
                    // formats. The countdown starts only when both values are non-zero.
                    appSettings.controller.maintenanceTimerOffset = appSettings.controller.maintenanceEndingTime - appSettings.controller.remainingMaintenanceTime;
                    if (appSettings.controller.maintenanceEndingTime != 0 && appSettings.controller.remainingMaintenanceTime != 0) {
                        appSettings.controller.startMaintenanceCountdown();
                    }

                    logMessage("MAC ID :: " + PreferenceManager.getMacId() + " " + PreferenceManager.getMacId().length());
                    // A device id is stored only when none exists yet. saveDeviceId writes the
                    // Wi-Fi MAC, the wlan0 address, or ANDROID_ID.
                    if (PreferenceManager.getMacId().length() <= 0) {
                        saveDeviceId();
                    }

                    if (!authManager.isMaintenanceMode()) {
                        // check app is latest and do a login
                        logMessage("ANDROID_VERSION : " + parseVersionCode(authManager.getAppVersion()) + "VERSION : " + parseVersionCode(appVersion));
                        // parseVersionCode removes dots and pads two-digit results, so "4.2"
                        // becomes 420 and "4.10" becomes 410. Login continues when the server's
                        // version is not above this app's version.
                        if (parseVersionCode(authManager.getAppVersion()) <= parseVersionCode(appVersion)) {
                            logMessage("QQQQQQQQQQQQQQQQ -1 : " + PreferenceManager.getMacId());
                            // Without a stored device id the lookup ends here, with the loader
                            // still shown.
                            if (!PreferenceManager.getMacId().equals("")) {
                                logMessage("QQQQQQQQQQQQQQQQQQ 1");
                                checkLoginState();
                            }
                        } else {
                            // The update branches run on the UI thread because they show dialogs.
                            // A forced-update flag, or a server version above "4.0" (400), shows
                            // the update prompt. Otherwise login continues despite the newer
                            // server version.
                            runOnUiThread(() -> {
                                if (authManager.isAfdEnabled()) {
                                    sendStatus(0);
                                    showUpdateDialog(true);
                                } else if (parseVersionCode(authManager.getAppVersion()) > parseVersionCode("4.0")) {
                                    sendStatus(0);
                                    showUpdateDialog(false);
                                } else {
                                    logMessage("QQQQQQQQQQQQQQQQQQQQQQ 4");
                                    checkLoginState();
                                }
                            });
                        }
                    }
                    else {
                        // In maintenance the loader is dismissed, the same three timing values are
                        // stored again, and the maintenance-screen timer starts in place of the
                        // countdown. The alert is then shown on the UI thread.
                        sendStatus(0);
                        appSettings.controller.maintenanceEndingTime = jsonData.getLong("RemoveAfter");
                        appSettings.controller.remainingMaintenanceTime = jsonData.getLong("StartAfter");
                        appSettings.controller.maintenanceTimerOffset = appSettings.controller.maintenanceEndingTime - appSettings.controller.remainingMaintenanceTime;
                        logMessage("Remove After => " + appSettings.controller.maintenanceEndingTime + " Start After " + appSettings.controller.remainingMaintenanceTime);
                        appSettings.controller.startMaintenanceScreenTimer();
                        runOnUiThread(() -> {
                            showAlert(getString(R.string.server_are_under_maintenance_play_offline), getString(R.string.maintenance));
                        });
                    }
                } catch (Exception exception) {
                    sendStatus(0);
                    exception.printStackTrace();
                    logMessage("HTTP CALL FAILED ::: " + exception.getMessage());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        thread.start();
        return false;
    }

    /**
     * Download hides the prompt and opens the store listing. The negative handler only hides it,
     * and setContent gives no negative label.
     */
    private void showUpdateDialog(boolean mustUpdate) {
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.hideDialog();
        }

        updateDialog = new MessageDialog(this, new DialogListener() {
            @Override
            public void onNegativeClick() {
                SoundManager.playButtonClickSound();
                updateDialog.hideDialog();
            }

            @Override
            public void onPositiveClick() {
                SoundManager.playButtonClickSound();
                updateDialog.hideDialog();
                openPlayStoreListing();
            }
        });
        updateDialog.showDialog();
        updateDialog.setContent("Download", "Experience new changes by downloading new version of the app.", "Download", null);
    }

    /**
     * Only logs the isShowing flag and restarts the server lookup; no dialog is built here.
     */
    private void showLoginServerDialog() {
        logMessage("SHOW LOGIN SERVER isShowing --> " + isShowing);
        chooseServer("https://lobby.example:3011/chooseServer");
    }

    /**
     * Reopens an unfinished table when user data is loaded and appSettings.isRejoin is set.
     * appSettings.deviceId holds the game type on this path and picks the screen. When it is empty
     * no intent is built, so nothing starts.
     */
    private void rejoinPreviousTable() {
        logMessage("<<<<<<<<<< checkIfPreviousTable 1");
        logMessage(" VVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVV IsRejoin True11111 " + appSettings.isRejoin + " " + appSettings.connector.getUserData());
        if (appSettings.connector.getUserData() != null && appSettings.connector.getUserData().length() > 0 && appSettings.isRejoin) {
            logMessage(" VVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVV IsRejoin True");
            try {
                Intent intent = null;
                JSONObject object = new JSONObject();
                object.put("_id", PreferenceManager.getUid());
                if (!TextUtils.isEmpty(appSettings.deviceId)) {
                    object.put("gt", appSettings.deviceId);
                    // Screen choice: "gmprivate" opens the group-mode screen, the three "il" types
                    // open PlayingScreenIsto, and any other non-empty type opens PlayingScreen.
                    // Each gets "Rejoin" true and "en" "RJT".
                    if (appSettings.deviceId.contentEquals("gmprivate")) {
                        intent = new Intent(getApplicationContext(), PlayingScreenGroupMode.class);
                    } else if (appSettings.deviceId.contentEquals("ilnormal") || appSettings.deviceId.contentEquals("ilprivate") || appSettings.deviceId.contentEquals("ilpublic")) {
                        intent = new Intent(getApplicationContext(), PlayingScreenIsto.class);
                    } else {
                        intent = new Intent(getApplicationContext(), PlayingScreen.class);
                    }
                }
                if (intent != null) {
                    intent.putExtra("Rejoin", true);
                    intent.putExtra("data", object.toString());
                    intent.putExtra("en", "RJT");
                    intent.putExtra("isOnline", true);
                    startActivityWithSlideIn(intent, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Versus-computer setup dialog. It is built once, and each call rewires every listener so they
     * capture the current isLudoMode. Play Now maps the checked box to 2, 3 or 4 seats and starts
     * a game with fixed names, seat 1 being "You".
     */
    private void showComputerPlayerDialog(boolean isLudoMode) {
        final boolean isLudo = isLudoMode;

        if (computerPlayerDialog == null) {
            TextView dialogTitle;
            ConstraintLayout.LayoutParams itemLayoutParams;
            View view;

            computerPlayerDialog = new Dialog(this, R.style.AppTheme);
            computerPlayerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            computerPlayerDialog.setContentView(R.layout.computer_player_select);
            computerPlayerDialog.getWindow().getAttributes().windowAnimations = R.style.ActivityDialogAnimation;

            dialogTitle = computerPlayerDialog.findViewById(R.id.tvDialogTitle);
            dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(48));
            dialogTitle.setTypeface(appSettings.boldFont);

            view = computerPlayerDialog.findViewById(R.id.title_underline);
            itemLayoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
            itemLayoutParams.topMargin = scaleHeight(10);

            int itemHeight, totalWidth = 0, totalHeight = 0;

            twoPlayersText = computerPlayerDialog.findViewById(R.id.tv2Players);
            twoPlayersText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(40));
            twoPlayersText.setTypeface(appSettings.boldFont);
            itemLayoutParams = (ConstraintLayout.LayoutParams) twoPlayersText.getLayoutParams();
            itemLayoutParams.topMargin = scaleHeight(40);

            view = computerPlayerDialog.findViewById(R.id.title_underline1);
            itemLayoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
            itemLayoutParams.topMargin = scaleHeight(30);


            threePlayersText = computerPlayerDialog.findViewById(R.id.tv3Players);
            threePlayersText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(40));
            threePlayersText.setTypeface(appSettings.boldFont);
            itemLayoutParams = (ConstraintLayout.LayoutParams) threePlayersText.getLayoutParams();
            itemLayoutParams.topMargin = scaleHeight(80);
            view = computerPlayerDialog.findViewById(R.id.title_underline2);
            itemLayoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
            itemLayoutParams.topMargin = scaleHeight(30);

            fourPlayersText = computerPlayerDialog.findViewById(R.id.tv4Players);
            fourPlayersText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(40));
            fourPlayersText.setTypeface(appSettings.boldFont);
            itemLayoutParams = (ConstraintLayout.LayoutParams) fourPlayersText.getLayoutParams();
            itemLayoutParams.topMargin = scaleHeight(80);

            view = computerPlayerDialog.findViewById(R.id.title_underline3);
            itemLayoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
            itemLayoutParams.topMargin = scaleHeight(30);
            rememberCheckBox = computerPlayerDialog.findViewById(R.id.chk2Player);
            threePlayersCheck = computerPlayerDialog.findViewById(R.id.chk3Player);
            fourPlayersCheck = computerPlayerDialog.findViewById(R.id.chk4Player);

            itemHeight = scaleWidth(60);
            itemLayoutParams = (ConstraintLayout.LayoutParams) rememberCheckBox.getLayoutParams();
            itemLayoutParams.height = itemLayoutParams.width = itemHeight;
            itemLayoutParams = (ConstraintLayout.LayoutParams) threePlayersCheck.getLayoutParams();
            itemLayoutParams.height = itemLayoutParams.width = itemHeight;
            itemLayoutParams = (ConstraintLayout.LayoutParams) fourPlayersCheck.getLayoutParams();
            itemLayoutParams.height = itemLayoutParams.width = itemHeight;

            computerCloseButton = computerPlayerDialog.findViewById(R.id.btnClose);
            itemHeight = scaleWidth(75);

            itemLayoutParams = (ConstraintLayout.LayoutParams) computerCloseButton.getLayoutParams();
            itemLayoutParams.width = itemLayoutParams.height = itemHeight;
            itemLayoutParams.bottomMargin = scaleHeight(40);

            playNowButton = computerPlayerDialog.findViewById(R.id.btnPlayNow);
            totalWidth = scaleWidth(580);
            // The Play Now button keeps a 580:90 shape. scaleWidth(580) = 870 on a 1080 screen
            // gives a height of 135 and a top margin of 135*50/90 = 75.
            totalHeight = (totalWidth * 90) / 580;

            itemLayoutParams = (ConstraintLayout.LayoutParams) playNowButton.getLayoutParams();
            itemLayoutParams.width = totalWidth;
            itemLayoutParams.height = totalHeight;
            itemLayoutParams.topMargin = (totalHeight * 50) / 90;
            playNowButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(35));
            playNowButton.setTypeface(appSettings.boldFont);
        }

        // Text color follows the selection: the chosen label turns green and the other two turn
        // white, so the labels always show which box is checked.
        rememberCheckBox.setOnClickListener(v -> {
            // Uncheck other options when this one is clicked
            rememberCheckBox.setChecked(true);
            threePlayersCheck.setChecked(false);
            fourPlayersCheck.setChecked(false);
            twoPlayersText.setTextColor(getResources().getColor(R.color.green));
            threePlayersText.setTextColor(getResources().getColor(R.color.white));
            fourPlayersText.setTextColor(getResources().getColor(R.color.white));
        });

        threePlayersCheck.setOnClickListener(v -> {
            // Uncheck other options when this one is clicked
            threePlayersCheck.setChecked(true);
            rememberCheckBox.setChecked(false);
            fourPlayersCheck.setChecked(false);
            twoPlayersText.setTextColor(getResources().getColor(R.color.white));
            threePlayersText.setTextColor(getResources().getColor(R.color.green));
            fourPlayersText.setTextColor(getResources().getColor(R.color.white));
        });
        fourPlayersCheck.setOnClickListener(v -> {
            // Uncheck other options when this one is clicked
            fourPlayersCheck.setChecked(true);
            rememberCheckBox.setChecked(false);
            threePlayersCheck.setChecked(false);
            twoPlayersText.setTextColor(getResources().getColor(R.color.white));
            threePlayersText.setTextColor(getResources().getColor(R.color.white));
            fourPlayersText.setTextColor(getResources().getColor(R.color.green));
        });
        // Tapping a label selects the same option as tapping its box, including the color change.
        twoPlayersText.setOnClickListener(v -> {
            // Uncheck other options when this one is clicked
            threePlayersCheck.setChecked(false);
            fourPlayersCheck.setChecked(false);
            rememberCheckBox.setChecked(true);
            twoPlayersText.setTextColor(getResources().getColor(R.color.green));
            threePlayersText.setTextColor(getResources().getColor(R.color.white));
            fourPlayersText.setTextColor(getResources().getColor(R.color.white));
        });
        threePlayersText.setOnClickListener(v -> {
            // Uncheck other options when this one is clicked
            threePlayersCheck.setChecked(true);
            rememberCheckBox.setChecked(false);
            fourPlayersCheck.setChecked(false);
            twoPlayersText.setTextColor(getResources().getColor(R.color.white));
            threePlayersText.setTextColor(getResources().getColor(R.color.green));
            fourPlayersText.setTextColor(getResources().getColor(R.color.white));
        });
        fourPlayersText.setOnClickListener(v -> {
            // Uncheck other options when this one is clicked
            fourPlayersCheck.setChecked(true);
            rememberCheckBox.setChecked(false);
            threePlayersCheck.setChecked(false);
            twoPlayersText.setTextColor(getResources().getColor(R.color.white));
            threePlayersText.setTextColor(getResources().getColor(R.color.white));
            fourPlayersText.setTextColor(getResources().getColor(R.color.green));
        });

        // Close uses the shared lastClickTime, so it is ignored within one second of any other
        // debounced tap on this screen.
        computerCloseButton.setOnClickListener(v -> {
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            SoundManager.playButtonClickSound();
            // Dismiss the dialog when the close button is clicked
            if (computerPlayerDialog != null && computerPlayerDialog.isShowing()){
                computerPlayerDialog.dismiss();
            }
        });

        if (computerPlayerDialog != null && computerPlayerDialog.isShowing())
            computerPlayerDialog.dismiss();


        playNowButton.setOnClickListener(v -> {
            // The seat count defaults to 2 when no box is checked, so an untouched dialog still
            // starts a two-seat game.
            int activePlayers = 2;
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            SoundManager.playButtonClickSound();

            showLoadingMessage(getString(R.string.please_wait));

            if(rememberCheckBox.isChecked())
                activePlayers = 2;
            else if(threePlayersCheck.isChecked())
                activePlayers = 3;
            else if(fourPlayersCheck.isChecked())
                activePlayers = 4;

            logMessage("AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA : " + activePlayers);

            // Seats are added in order with ids player1 to playerN. Three seats give "You",
            // "Player-2" and "Player-3".
            JSONArray array = new JSONArray();
            JSONObject object2 = null;
            if (activePlayers >= 2) {
                try {
                    // The user and the first computer player
                    object2 = new JSONObject();
                    object2.put("un", "You");
                    object2.put("_id", "player1");
                    array.put(object2);

                    object2 = new JSONObject();
                    object2.put("un", "Player-2");
                    object2.put("_id", "player2");
                    array.put(object2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Add the further players according to the selected count
            if (activePlayers >= 3) {
                object2 = new JSONObject();
                try {
                    object2.put("un", "Player-3");
                    object2.put("_id", "player3");
                    array.put(object2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (activePlayers >= 4) {

                object2 = new JSONObject();
                try {
                    object2.put("un", "Player-4");
                    object2.put("_id", "player4");
                    array.put(object2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            computerPlayerDialog.dismiss();
            Intent i;
            if(isLudo)
                i = new Intent(this, PlayingScreen.class);
            else
                i = new Intent(this, PlayingScreenIsto.class);
            i.putExtra("isComputer", true);
            i.putExtra("data", array.toString());
            startActivityWithSlideIn(i, false);
            // The loader shown above is dismissed 800 ms after the game screen is started, not
            // when the start call returns.
            mainHandler.postDelayed(()->{
                sendStatus(0);
            }, 800);

        });

        if (computerPlayerDialog != null && !isFinishing() && !computerPlayerDialog.isShowing()) {
            computerPlayerDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            computerPlayerDialog.show();
            computerPlayerDialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
            computerPlayerDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * The positive button performs a click on btnMagic, which is the same view as btnBuyChips. It
     * therefore runs onClick's store flow, including its one-second debounce.
     */
    private void showBuyChipsDialog(String message, String title) {
        if (buyChipsDialogHelper != null && buyChipsDialogHelper.isShowing()) {
            buyChipsDialogHelper.hideDialog();
        }

        buyChipsDialogHelper = new MessageDialog(this, new DialogListener() {
            @Override
            public void onNegativeClick() {
                SoundManager.playButtonClickSound();
                buyChipsDialogHelper.hideDialog();
            }

            @Override
            public void onPositiveClick() {
                buyChipsDialogHelper.hideDialog();
                btnMagic.performClick();
            }
        });

        buyChipsDialogHelper.showDialog();
        buyChipsDialogHelper.setContent(title, message, "Buy Chips", "No");
    }

    /**
     * Play-with-friends choice, built once. The friends tile calls startMultiplayerWithFriends in
     * the main screen's current mode. The private-table tile opens the create/join dialog on top.
     */
    private void showPlayWithFriendsDialog() {
        if (playWithFriendsDialog == null) {
            playWithFriendsDialog = new Dialog(this, R.style.Theme_Transparent);
            if (playWithFriendsDialog.getWindow() != null)
                playWithFriendsDialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
            playWithFriendsDialog.setContentView(R.layout.activity_play_with_friends);

            ivPendingTwo = playWithFriendsDialog.findViewById(R.id.play_with_friends);
            giftImage2 = playWithFriendsDialog.findViewById(R.id.private_table);
            btnPending = playWithFriendsDialog.findViewById(R.id.btnClose);

            ivPendingTwo.setOnClickListener(v -> {
                boolean isLudoMode = gameModeGroup.getCheckedRadioButtonId() == R.id.radioLudoMode;
                startMultiplayerWithFriends(isLudoMode);
            });

            giftImage2.setOnClickListener(v -> showCreateJoinDialog());
            btnPending.setOnClickListener(v -> playWithFriendsDialog.dismiss());
        }

        if (playWithFriendsDialog != null && playWithFriendsDialog.isShowing()) {
            playWithFriendsDialog.dismiss();
        }

        if (playWithFriendsDialog != null && !playWithFriendsDialog.isShowing()) {
            Window dialogWindow = playWithFriendsDialog.getWindow();
            dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            playWithFriendsDialog.show();
            playWithFriendsDialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
            playWithFriendsDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * With neither a uid nor a Facebook id stored, it offers the Facebook welcome prompt. With the
     * socket up and user data loaded, it opens SelectRoom as a private table. With the socket up
     * and no user data, it logs in with the stored Facebook data or as a guest.
     */
    private void startMultiplayerWithFriends(boolean isLudoMode) {
        if (maintenanceMode) {
            showAlert(getString(R.string.server_are_under_maintenance_play_offline), getString(R.string.maintenance));
            return;
        }

        PreferenceManager.isInternetReachableAsync().subscribe(populated -> {
            if (populated) {
                if (!TextUtils.isEmpty(PreferenceManager.getUid()) || !TextUtils.isEmpty(PreferenceManager.getFirebaseId())) {
                    // When the socket is down, the loader and flags are set only if no server URL
                    // is known yet. This path does not start a connection.
                    if (!appSettings.controller.isSocketConnected()) {
                        isMultiplayerLoaded = true;
                        if (TextUtils.isEmpty(game.AppConfig.getInstance().getServerUrl())) {
                            showLoadingMessage(getResources().getString(R.string.please_wait));
                            appSettings.isPremium = false;
                            appSettings.isLoggedIn = true;
                        }
                    } else {
                        logMessage("onClick : Multiplayer With Friends : Socket is Connected");

                        if (appSettings.connector.getUserData() != null && appSettings.connector.getUserData().length() > 0) {
                            Intent intent = new Intent(getApplicationContext(), SelectRoom.class);
                            intent.putExtra("isPrivateTable", true);
                            intent.putExtra("isGroupMode", false);
                            intent.putExtra("isLudoMode", isLudoMode);
                            startActivityWithSlideIn(intent, false);
                        } else {
                            appSettings.isPremium = false;
                            // isLoggedIn = true is the flag that message 1003 reads to open
                            // SelectRoom with "isPrivateTable" once that message arrives.
                            appSettings.isLoggedIn = true;
                            if (PreferenceManager.getFirebaseId().length() > 0) {
                                showLoadingMessage(getResources().getString(R.string.please_wait));
                                sendLoginRequest(PreferenceManager.getFirebaseId(), PreferenceManager.getUserName(), PreferenceManager.getUserEmail(), PreferenceManager.getOfflineToken(),new JSONArray());
                            } else if (PreferenceManager.getUid().length() > 0) {
                                continueAsGuest();
                            } else {
                                logMessage("XXXXXXXXXXXXXXXXXXX : isFromMultiplayerFriends ::");
                                continueAsGuest();
                            }
                        }
                    }
                } else {
                    showWelcomeDialog();
                }
                // The multiplayer-friends click is recorded whatever the login state, but only on
                // the online path.
                PreferenceManager.setClickMultiplayerFriends(true);
            } else {
                showAlert(getResources().getString(R.string.internet_required), getResources().getString(R.string.internet_required_title));
            }
        });

    }


    /**
     * Rating tries the store app through a market: URI and falls back to the web listing when no
     * activity handles it. The rated flag keeps onResume from offering the prompt again.
     */
    private void showRateDialog() {
        if (rateDialog != null && rateDialog.isShowing()) {
            rateDialog.hideDialog();
        }

        rateDialog = new RateUsDialog(this, new DialogListener() {
            @Override
            public void onNegativeClick() {
                SoundManager.playButtonClickSound();
                rateDialog.hideDialog();
            }

            @Override
            public void onPositiveClick() {
                SoundManager.playButtonClickSound();
                rateDialog.hideDialog();
                PreferenceManager.setGameRated(true);
                final String appPackageName = getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });
        rateDialog.showDialog();
        rateDialog.setContent("Rate US", "if you love our game,please take a moment to Rate it in the Play Store.");
    }

    /**
     * Worldwide online play. With the socket up and user data loaded, SelectRoom opens unless
     * appSettings.isInRoom is set. With the socket up and no user data, it runs the Facebook or
     * guest login. With the socket down, it connects when a server URL is known and otherwise only
     * shows the loader.
     */
    private void startOnlineGame(boolean isLudoMode) {

        if (maintenanceMode) {
            showAlert(getString(R.string.server_are_under_maintenance_play_offline), getString(R.string.maintenance));
            return;
        }

        PreferenceManager.isInternetReachableAsync().subscribe(result -> {
            if (result) {

                logMessage("LOADER CASE :::: 1 : " + appSettings.controller.isSocketConnected());

                // already connected socket
                if (appSettings.controller.isSocketConnected()) {
                    logMessage("onClick : Multiplayer With Friends : Socket is Connected");

                    if (appSettings.connector.getUserData() != null && appSettings.connector.getUserData().length() > 0) {

                        if (!appSettings.isInRoom) {
                            Intent intent = new Intent(getApplicationContext(), SelectRoom.class);
                            intent.putExtra("isLudoMode", isLudoMode);
                            startActivityWithSlideIn(intent, false);
                        }

                    } else {
                        // isPremium true with isLoggedIn false is the pair that message 1003 reads
                        // to open SelectRoom without the private-table extra.
                        appSettings.isPremium = true;
                        appSettings.isLoggedIn = false;

                        if (PreferenceManager.getFirebaseId().length() > 0) {
                            showLoadingMessage(getResources().getString(R.string.please_wait));
                            sendLoginRequest(PreferenceManager.getFirebaseId(), PreferenceManager.getUserName(),
                                    PreferenceManager.getUserEmail(), PreferenceManager.getOfflineToken(),
                                    new JSONArray());
                        } else {
                            continueAsGuest();
                        }

                    }
                } else {
                    logMessage("LOADER CASE :::: 2 : " + authManager.getServerUrl());

                    hasLoaded = true;
                    // not connected, so connect the socket

                    appSettings.isPremium = true;
                    appSettings.isLoggedIn = false;

                    if (!TextUtils.isEmpty(game.AppConfig.getInstance().getServerUrl())) {
                        showLoadingMessage(getResources().getString(R.string.please_wait));
                        appSettings.controller.connectSocket();

                    } else {
                        showLoadingMessage(getResources().getString(R.string.please_wait));
                    }
                }

            } else {
                showAlert(getResources().getString(R.string.internet_required),
                        getResources().getString(R.string.internet_required_title));
            }
        });
    }


    /**
     * Offers to resume a saved computer or local game. New Game clears that mode pair's saved flag
     * and opens the matching setup dialog. Yes rebuilds the player list from the saved seats and
     * names.
     */
    private void showResumeDialog(String onResume, String onNewGame, boolean isComputerMode, boolean isLudoMode) {

        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.hideDialog();
        }
        confirmDialog = new MessageDialog(this, new DialogListener() {
            @Override
            public void onNegativeClick() {
                confirmDialog.hideDialog();

                GameResumeStore store = GameResumeStore.getInstance(Dashboard.this, isComputerMode, isLudoMode);
                store.setGameResume(false);

                if (isComputerMode) {
                    showComputerPlayerDialog(isLudoMode);
                } else {
                    showChoosePlayerDialog(isLudoMode);
                }
            }

            @Override
            public void onPositiveClick() {

                confirmDialog.hideDialog();

                SoundManager.playButtonClickSound();

                GameResumeStore store = GameResumeStore.getInstance(Dashboard.this, isComputerMode, isLudoMode);

                try {
                    JSONArray playerArray = new JSONArray();

                    // Only seats that isPlaying reports are included, and each keeps its fixed id.
                    // A save with seats 0 and 2 gives player1 and player3 and no player2.
                    if (store.isPlaying(0)) {
                        JSONObject player1 = new JSONObject();
                        player1.put("un", store.getUsername(0));
                        player1.put("_id", "player1");
                        playerArray.put(player1);
                    }

                    if (store.isPlaying(1)) {
                        JSONObject player2 = new JSONObject();
                        player2.put("un", store.getUsername(1));
                        player2.put("_id", "player2");
                        playerArray.put(player2);
                    }

                    if (store.isPlaying(2)) {
                        JSONObject player3 = new JSONObject();
                        player3.put("un", store.getUsername(2));
                        player3.put("_id", "player3");
                        playerArray.put(player3);
                    }

                    if (store.isPlaying(3)) {
                        JSONObject player4 = new JSONObject();
                        player4.put("un", store.getUsername(3));
                        player4.put("_id", "player4");
                        playerArray.put(player4);
                    }

                    logMessage("ON RESUME DATA ::::::::::::::::: " + playerArray.toString());

                    Intent intent;
                    if (isLudoMode) {
                        intent = new Intent(Dashboard.this, PlayingScreen.class);
                    } else {
                        intent = new Intent(Dashboard.this, PlayingScreenIsto.class);
                    }
                    // isComputer and isLocal come from the store's own mode, not from the
                    // isComputerMode argument.
                    intent.putExtra("isComputer", store.isComputerMode());
                    intent.putExtra("isLocal", !store.isComputerMode());
                    intent.putExtra("data", playerArray.toString());

                    startActivityWithSlideIn(intent, false);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        confirmDialog.showDialog();
        // Callers pass the question as onResume and the title as onNewGame. The dialog therefore
        // shows the resume title above the question, with Yes and New Game buttons.
        confirmDialog.setContent(onNewGame, onResume, getString(R.string.yes), getString(R.string.new_game));
    }

    /**
     * Local pass-and-play setup. It is built once, and each call resets the four names to their
     * defaults and rewires the buttons with the current isLudo. Rows 1 to N are visible for N
     * players, and Play Now sends one entry per required row.
     */
    private void showChoosePlayerDialog(boolean isLudo) {

        if (dialogT == null) {
            dialogT = new Dialog(this, R.style.AppTheme);
            dialogT.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogT.setContentView(R.layout.choose_player_popup);
            dialogT.getWindow().getAttributes().windowAnimations = R.style.ActivityDialogAnimation;

            TextView tvDialogTitle = (TextView) dialogT.findViewById(R.id.tvDialogTitle);

            tvDialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(48));
            tvDialogTitle.setTypeface(appSettings.boldFont);
            // The title keeps a 368:67 shape. scaleWidth(368) = 552 on a 1080 screen gives a
            // height of 100 and a top margin of 552*90/368 = 135.
            final int w = scaleWidth(368);
            final int h = w * 67 / 368;
            LinearLayout.LayoutParams dialogLayoutParams = (LinearLayout.LayoutParams) tvDialogTitle.getLayoutParams();
            dialogLayoutParams.width = w;
            dialogLayoutParams.height = h;
            dialogLayoutParams.topMargin = w * 90 / 368;

            final int playerLLHeight = scaleWidth(663);
            playerCountGroup = (RadioGroup) dialogT.findViewById(R.id.radioGrpPlayer);
            dialogLayoutParams = (LinearLayout.LayoutParams) playerCountGroup.getLayoutParams();
            dialogLayoutParams.height = playerLLHeight * 85 / 663;
            dialogLayoutParams.topMargin = playerLLHeight * 28 / 663;

            btnOptionB = (Button) dialogT.findViewById(R.id.btnClose);

            int clrPlayerDialogBtnCloseH = scaleWidth(75);
            FrameLayout.LayoutParams clrPlayerDialogBtnClose = (FrameLayout.LayoutParams) btnOptionB
                    .getLayoutParams();
            clrPlayerDialogBtnClose.height = clrPlayerDialogBtnCloseH;
            clrPlayerDialogBtnClose.width = clrPlayerDialogBtnCloseH;
            // scaleWidth(720) * 75 / 720 equals scaleWidth(75) up to rounding. On a 1080 screen it
            // is 112.
            clrPlayerDialogBtnClose.bottomMargin = scaleWidth(720) * 75 / 720;

            radio2Player = (RadioButton) dialogT.findViewById(R.id.btn2player);
            radio3Player = (RadioButton) dialogT.findViewById(R.id.btn3player);
            radio4Player = (RadioButton) dialogT.findViewById(R.id.btn4player);

            flOptionA = (FrameLayout) dialogT.findViewById(R.id.llPlayerOneName);
            bannerContainer = (FrameLayout) dialogT.findViewById(R.id.llPlayerTwoName);
            adContainer = (FrameLayout) dialogT.findViewById(R.id.llPlayerThreeName);
            flOptionD = (FrameLayout) dialogT.findViewById(R.id.llPlayerFourName);
            int radioBtnW = scaleWidth(164);

            RadioGroup.LayoutParams ldBtn2player = (RadioGroup.LayoutParams) radio2Player.getLayoutParams();
            ldBtn2player.width = radioBtnW;

            RadioGroup.LayoutParams ldBtn3player = (RadioGroup.LayoutParams) radio3Player.getLayoutParams();
            ldBtn3player.width = radioBtnW;
            // The gap between radio buttons is 5/164 of their width. Buttons 246 pixels wide on a
            // 1080 screen get a 7-pixel left margin.
            ldBtn3player.leftMargin = radioBtnW * 5 / 164;

            RadioGroup.LayoutParams ldBtn4player = (RadioGroup.LayoutParams) radio4Player.getLayoutParams();
            ldBtn4player.width = radioBtnW;
            ldBtn4player.leftMargin = ldBtn3player.leftMargin;

            radio2Player.setPadding(0, scaleWidth(720) * 14 / 720, 0, 0);
            radio3Player.setPadding(0, scaleWidth(720) * 14 / 720, 0, 0);
            radio4Player.setPadding(0, scaleWidth(720) * 14 / 720, 0, 0);

            radio2Player.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
            radio2Player.setTypeface(appSettings.regularFont);
            radio3Player.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
            radio3Player.setTypeface(appSettings.regularFont);
            radio4Player.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
            radio4Player.setTypeface(appSettings.regularFont);

            int frameLayoutPlayerOneWidth = scaleWidth(505);
            final int frameLayoutPlayerOneHeight = scaleWidth(505) * 85 / 505;

            LinearLayout.LayoutParams flpPlayerOneName = (LinearLayout.LayoutParams) dialogT
                    .findViewById(R.id.llPlayerOneName).getLayoutParams();
            flpPlayerOneName.width = frameLayoutPlayerOneWidth;
            flpPlayerOneName.height = frameLayoutPlayerOneHeight;
            flpPlayerOneName.topMargin = scaleWidth(505) * 20 / 505;

            LinearLayout.LayoutParams flpPlayerTwoName = (LinearLayout.LayoutParams) dialogT
                    .findViewById(R.id.llPlayerTwoName).getLayoutParams();
            flpPlayerTwoName.width = frameLayoutPlayerOneWidth;
            flpPlayerTwoName.height = frameLayoutPlayerOneHeight;

            flpPlayerTwoName.topMargin = scaleWidth(505) * 20 / 505;

            LinearLayout.LayoutParams flpPlayerThreeName = (LinearLayout.LayoutParams) dialogT
                    .findViewById(R.id.llPlayerThreeName).getLayoutParams();
            flpPlayerThreeName.width = frameLayoutPlayerOneWidth;
            flpPlayerThreeName.height = frameLayoutPlayerOneHeight;
            flpPlayerThreeName.topMargin = scaleWidth(505) * 20 / 505;

            LinearLayout.LayoutParams flpPlayerFourName = (LinearLayout.LayoutParams) dialogT
                    .findViewById(R.id.llPlayerFourName).getLayoutParams();
            flpPlayerFourName.width = frameLayoutPlayerOneWidth;
            flpPlayerFourName.height = frameLayoutPlayerOneHeight;
            flpPlayerFourName.topMargin = scaleWidth(505) * 20 / 505;

            etInputA = (EditText) dialogT.findViewById(R.id.etPlayer1);
            etInputA.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
            etInputA.setTypeface(appSettings.regularFont);
            // Each name accepts no surrogate characters and at most 8 characters. The first field
            // takes focus so typing starts there.
            etInputA.setFilters(new InputFilter[]{controlCharFilter, new InputFilter.LengthFilter(8)});
            etInputA.requestFocus();

            etInputB = (EditText) dialogT.findViewById(R.id.etPlayer2);
            etInputB.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
            etInputB.setFilters(new InputFilter[]{controlCharFilter, new InputFilter.LengthFilter(8)});

            etInputB.setTypeface(appSettings.regularFont);

            etInputC = (EditText) dialogT.findViewById(R.id.etPlayer3);
            etInputC.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
            etInputC.setFilters(new InputFilter[]{controlCharFilter, new InputFilter.LengthFilter(8)});
            etInputC.setTypeface(appSettings.regularFont);

            etInput = (EditText) dialogT.findViewById(R.id.etPlayer4);
            etInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
            etInput.setFilters(new InputFilter[]{controlCharFilter, new InputFilter.LengthFilter(8)});
            etInput.setTypeface(appSettings.regularFont);

            final int etInputWidth = scaleWidth(353);
            final int etInputLeftMargin = scaleWidth(100);

            FrameLayout.LayoutParams flpEtPlayer1 = (FrameLayout.LayoutParams) etInputA.getLayoutParams();

            flpEtPlayer1.width = etInputWidth;
            flpEtPlayer1.leftMargin = etInputLeftMargin;

            FrameLayout.LayoutParams flpEtPlayer2 = (FrameLayout.LayoutParams) etInputB.getLayoutParams();
            flpEtPlayer2.width = etInputWidth;
            flpEtPlayer2.leftMargin = etInputLeftMargin;

            FrameLayout.LayoutParams flpEtPlayer3 = (FrameLayout.LayoutParams) etInputC.getLayoutParams();
            flpEtPlayer3.width = etInputWidth;
            flpEtPlayer3.leftMargin = etInputLeftMargin;

            FrameLayout.LayoutParams flpEtPlayer4 = (FrameLayout.LayoutParams) etInput.getLayoutParams();
            flpEtPlayer4.width = etInputWidth;
            flpEtPlayer4.leftMargin = etInputLeftMargin;

            int playerPicWH = scaleWidth(57);
            final int playerPicLeftMargin = scaleWidth(27);

            balanceText = (TextView) dialogT.findViewById(R.id.tvPlayer1);
            balanceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
            balanceText.setTypeface(appSettings.boldFont);

            headerText = (TextView) dialogT.findViewById(R.id.tvPlayer2);
            headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
            headerText.setTypeface(appSettings.boldFont);

            badgeText = (TextView) dialogT.findViewById(R.id.tvPlayer3);
            badgeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
            badgeText.setTypeface(appSettings.boldFont);

            player4Label = (TextView) dialogT.findViewById(R.id.tvPlayer4);
            player4Label.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
            player4Label.setTypeface(appSettings.boldFont);

            // Player 2's marker shows a heart in the two-player game and a diamond otherwise.
            // setChecked(true) below runs this listener, so the marker starts as a heart.
            headerText.setBackgroundResource(R.drawable.ic_heart);

            radio2Player.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    headerText.setBackgroundResource(R.drawable.ic_heart);
                } else {
                    headerText.setBackgroundResource(R.drawable.ic_diamond);
                }
            });

            radio2Player.setChecked(true);

            FrameLayout.LayoutParams ldPic1 = (FrameLayout.LayoutParams) balanceText.getLayoutParams();
            ldPic1.height = playerPicWH;
            ldPic1.width = playerPicWH;
            ldPic1.leftMargin = playerPicLeftMargin;

            FrameLayout.LayoutParams ldPic2 = (FrameLayout.LayoutParams) headerText.getLayoutParams();
            ldPic2.height = playerPicWH;
            ldPic2.width = playerPicWH;
            ldPic2.leftMargin = playerPicLeftMargin;

            FrameLayout.LayoutParams ldPic3 = (FrameLayout.LayoutParams) badgeText.getLayoutParams();
            ldPic3.height = playerPicWH;
            ldPic3.width = playerPicWH;
            ldPic3.leftMargin = playerPicLeftMargin;

            FrameLayout.LayoutParams ldPic4 = (FrameLayout.LayoutParams) player4Label.getLayoutParams();
            ldPic4.height = playerPicWH;
            ldPic4.width = playerPicWH;
            ldPic4.leftMargin = playerPicLeftMargin;

            final int vi1320 = scaleWidth(505);

            flpPlayerFourName = (LinearLayout.LayoutParams) dialogT.findViewById(R.id.bottom_underline)
                    .getLayoutParams();
            flpPlayerFourName.topMargin = vi1320 * 34 / 505;
            flpPlayerFourName.bottomMargin = vi1320 * 34 / 505;

            btnOptionA = (Button) dialogT.findViewById(R.id.btnPlayNow);
            int clrplayPlayNow_W2 = scaleWidth(580);
            int clrplayPlayNow_H2 = clrplayPlayNow_W2 * 90 / 580;
            LinearLayout.LayoutParams clrPlayNow2 = (LinearLayout.LayoutParams) btnOptionA.getLayoutParams();
            clrPlayNow2.width = clrplayPlayNow_W2;
            clrPlayNow2.height = clrplayPlayNow_H2;
            btnOptionA.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(35));
            btnOptionA.setTypeface(appSettings.boldFont);

        }

        etInputA.setText(getString(R.string.player1));
        etInputB.setText(getString(R.string.player2));
        etInputC.setText(getString(R.string.player3));
        etInput.setText(getString(R.string.player4));

        btnOptionB.setOnClickListener(v -> {
            if ((SystemClock.elapsedRealtime() - lastClickTime) < 1000) {
                return;

            }
            lastClickTime = SystemClock.elapsedRealtime();
            SoundManager.playButtonClickSound();
            if (dialogT != null && dialogT.isShowing()) {
                dialogT.dismiss();
            }
        });

        // Changing the count resets all names and shows rows 1 to N. Unused rows become INVISIBLE,
        // so the Play button does not move.
        playerCountGroup.setOnCheckedChangeListener((group, checkedId) -> {
            SoundManager.playButtonClickSound();
            etInputA.setText(getString(R.string.player1));
            etInputB.setText(getString(R.string.player2));
            etInputC.setText(getString(R.string.player3));
            etInput.setText(getString(R.string.player4));
            if (checkedId == R.id.btn2player) {
                flOptionA.setVisibility(View.VISIBLE);
                bannerContainer.setVisibility(View.VISIBLE);
                adContainer.setVisibility(View.INVISIBLE);
                flOptionD.setVisibility(View.INVISIBLE);
            } else if (checkedId == R.id.btn3player) {
                flOptionA.setVisibility(View.VISIBLE);
                bannerContainer.setVisibility(View.VISIBLE);
                adContainer.setVisibility(View.VISIBLE);
                flOptionD.setVisibility(View.INVISIBLE);
            } else if (checkedId == R.id.btn4player) {
                flOptionA.setVisibility(View.VISIBLE);
                bannerContainer.setVisibility(View.VISIBLE);
                adContainer.setVisibility(View.VISIBLE);
                flOptionD.setVisibility(View.VISIBLE);
            }
        });

        if (dialogT != null && dialogT.isShowing()) {
            dialogT.dismiss();
        }

        btnOptionA.setOnClickListener(v -> {
            if ((SystemClock.elapsedRealtime() - lastClickTime) < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // toggleSoftInputFromWindow flips the keyboard state: it closes an open keyboard
                // and opens a closed one.
                imm.toggleSoftInputFromWindow(etInputA.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
            }

            SoundManager.playButtonClickSound();

            int selectedId = playerCountGroup.getCheckedRadioButtonId();
            View selectedRadio = playerCountGroup.findViewById(selectedId);
            // The count is the checked button's position in the group plus 2, so indexes 0, 1 and
            // 2 give 2, 3 and 4 players. This depends on the three buttons being the group's
            // children in that order.
            int selectedNumber = playerCountGroup.indexOfChild(selectedRadio) + 2;

            logMessage("AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA : " + selectedNumber);
            JSONArray dataArray = new JSONArray();

            if (selectedNumber >= 2) {
                String playerOneName = etInputA.getText().toString().trim();
                String playerTwoName = etInputB.getText().toString().trim();

                // Names are trimmed. Any empty required name shows a toast and returns before the
                // dialog closes, so the entered names stay in the fields.
                if (playerOneName.length() > 0 && playerTwoName.length() > 0) {
                } else {
                    Toast.makeText(this, "Enter name for all players", Toast.LENGTH_LONG).show();
                    return;
                }

                try {
                    JSONObject object1 = new JSONObject();
                    object1.put("un", playerOneName);
                    object1.put("_id", "player1");
                    dataArray.put(object1);

                    JSONObject object2 = new JSONObject();
                    object2.put("un", playerTwoName);
                    object2.put("_id", "player2");
                    dataArray.put(object2);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            if (selectedNumber >= 3) {
                String playerThreeName = etInputC.getText().toString().trim();

                if (playerThreeName.length() > 0) {
                } else {
                    Toast.makeText(this, "Enter name for all players", Toast.LENGTH_LONG).show();
                    return;
                }

                JSONObject object3 = new JSONObject();

                try {
                    object3.put("un", playerThreeName);
                    object3.put("_id", "player3");
                    dataArray.put(object3);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            if (selectedNumber >= 4) {
                String playerFourName = etInput.getText().toString().trim();

                if (playerFourName.length() > 0) {
                } else {
                    Toast.makeText(this, "Enter name for all players", Toast.LENGTH_LONG).show();
                    return;
                }

                JSONObject object4 = new JSONObject();

                try {
                    object4.put("un", playerFourName);
                    object4.put("_id", "player4");
                    dataArray.put(object4);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            dialogT.dismiss();
            GameResumeStore.getInstance(Dashboard.this, false, isLudo).setGameResume(false); // a new game, not the saved one

            Answers.getInstance().logCustom(new CustomEvent("Local Mode"));

            showLoadingMessage(getString(R.string.please_wait));

            Intent intent;

            if (isLudo) {
                intent = new Intent(Dashboard.this, PlayingScreen.class);
            } else {
                intent = new Intent(Dashboard.this, PlayingScreenIsto.class);
            }
            intent.putExtra("data", dataArray.toString());
            intent.putExtra("isLocal", true);

            startActivityWithSlideIn(intent, false);

            // As in the computer dialog, the loader is dismissed 800 ms after the game screen
            // starts.
            mainHandler.postDelayed(() -> sendStatus(0), 800);
        });

        if (dialogT != null && !isFinishing() && !dialogT.isShowing()) {
            // show without focus first so the dialog keeps the activity's system UI visibility
            dialogT.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialogT.show();
            dialogT.getWindow().getDecorView()
                    .setSystemUiVisibility(Dashboard.this.getWindow().getDecorView().getSystemUiVisibility());
            dialogT.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }

    }

    /**
     * Share dialog with seven targets in two rows. It is built once, and the buttons get the
     * shared onMenuClickListener again on every call. Sizes derive from a 70x65 icon.
     */
    private void showShareDialog() {

        if (shareDialog == null) {
            shareDialog = new Dialog(Dashboard.this, R.style.Theme_Transparent);
            shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            if (shareDialog.getWindow() != null) {
                WindowManager.LayoutParams wmlp = shareDialog.getWindow().getAttributes();
                wmlp.windowAnimations = R.style.DialogAnimation;
            }

            shareDialog.setContentView(R.layout.dialog_share);

            loginButton = (TextView) shareDialog.findViewById(R.id.tvDialogTitle);
            loginButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(48));
            loginButton.setTypeface(appSettings.boldFont);

            LinearLayout.LayoutParams slp = (LinearLayout.LayoutParams) shareDialog.findViewById(R.id.ivSeperator).getLayoutParams();
            slp.topMargin = slp.bottomMargin = scaleHeight(30);

            btnFacebookShare = (Button) shareDialog.findViewById(R.id.btnFbShare);
            btnInstagram = (Button) shareDialog.findViewById(R.id.btnInstagram);
            // Field names do not follow the layout ids. onMenuClickListener maps btnOptionD,
            // btnAction1 and btnAction2 to shareToApp codes 1, 3 and 4. btnAction3 copies the
            // link, and btnShareLink opens the SMS share.
            btnOptionD = (Button) shareDialog.findViewById(R.id.btnWhatsApp);
            btnAction1 = (Button) shareDialog.findViewById(R.id.btnGmail);
            btnAction2 = (Button) shareDialog.findViewById(R.id.btnTwitter);
            btnShareLink = (Button) shareDialog.findViewById(R.id.btnSMS);
            btnAction3 = (Button) shareDialog.findViewById(R.id.btnCopyToClipboard);

            TextView tvFacebookText = (TextView) shareDialog.findViewById(R.id.tvFacebookText);
            tvFacebookText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
            tvFacebookText.setTypeface(appSettings.regularFont);

            TextView tvInstagramText = (TextView) shareDialog.findViewById(R.id.tvInstagramText);
            tvInstagramText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
            tvInstagramText.setTypeface(appSettings.regularFont);

            TextView tvWhatsappText = (TextView) shareDialog.findViewById(R.id.tvWhatsappText);
            tvWhatsappText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
            tvWhatsappText.setTypeface(appSettings.regularFont);

            TextView tvGmailText = (TextView) shareDialog.findViewById(R.id.tvGmailText);
            tvGmailText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
            tvGmailText.setTypeface(appSettings.regularFont);

            TextView tvTwitterText = (TextView) shareDialog.findViewById(R.id.tvTwitterText);
            tvTwitterText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
            tvTwitterText.setTypeface(appSettings.regularFont);

            TextView tvSMSText = (TextView) shareDialog.findViewById(R.id.tvSMSText);
            tvSMSText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
            tvSMSText.setTypeface(appSettings.regularFont);

            TextView tvCopyClipboardText = (TextView) shareDialog.findViewById(R.id.tvCopyClipboardText);
            tvCopyClipboardText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
            tvCopyClipboardText.setTypeface(appSettings.regularFont);

            // With scaleWidth(70) = 105 on a 1080 screen, icons are 105x97 with a bottom margin of
            // 97*10/65 = 14. Column gaps are 105*40/70 = 60 and the second row's top margin is
            // 97*60/65 = 89.
            int new_w = scaleWidth(70);
            int new_h = (new_w * 65) / 70;

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) btnFacebookShare.getLayoutParams();
            lp.width = new_w;
            lp.height = new_h;
            int margin = (new_h * 10) / 65;
            lp.bottomMargin = margin;

            lp = (LinearLayout.LayoutParams) btnInstagram.getLayoutParams();
            lp.width = new_w;
            lp.height = new_h;
            lp.bottomMargin = margin;

            lp = (LinearLayout.LayoutParams) btnAction1.getLayoutParams();
            lp.width = new_w;
            lp.height = new_h;
            lp.bottomMargin = margin;

            lp = (LinearLayout.LayoutParams) btnAction3.getLayoutParams();
            lp.width = new_w;
            lp.height = new_h;
            lp.bottomMargin = margin;

            lp = (LinearLayout.LayoutParams) btnShareLink.getLayoutParams();
            lp.width = new_w;
            lp.height = new_h;
            lp.bottomMargin = margin;

            lp = (LinearLayout.LayoutParams) btnAction2.getLayoutParams();
            lp.width = new_w;
            lp.height = new_h;
            lp.bottomMargin = margin;

            lp = (LinearLayout.LayoutParams) btnOptionD.getLayoutParams();
            lp.width = new_w;
            lp.height = new_h;
            lp.bottomMargin = margin;

            LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) shareDialog.findViewById(R.id.llInstaContainer).getLayoutParams();
            lp2.leftMargin = (new_w * 40) / 70;

            lp2 = (LinearLayout.LayoutParams) shareDialog.findViewById(R.id.llWhatsappContainer).getLayoutParams();
            lp2.leftMargin = (new_w * 40) / 70;

            lp2 = (LinearLayout.LayoutParams) shareDialog.findViewById(R.id.llGmailContainer).getLayoutParams();
            lp2.leftMargin = (new_w * 40) / 70;

            lp2 = (LinearLayout.LayoutParams) shareDialog.findViewById(R.id.llSecondRowContainer).getLayoutParams();
            lp2.topMargin = (new_h * 60) / 65;

            lp2 = (LinearLayout.LayoutParams) shareDialog.findViewById(R.id.llMessageContainer).getLayoutParams();
            lp2.leftMargin = (new_w * 40) / 70;

            lp2 = (LinearLayout.LayoutParams) shareDialog.findViewById(R.id.llCopyContainer).getLayoutParams();
            lp2.leftMargin = (new_w * 40) / 70;

            btnClose = (Button) shareDialog.findViewById(R.id.btnClose);

            new_w = scaleWidth(80);
            lp = (LinearLayout.LayoutParams) btnClose.getLayoutParams();
            lp.width = new_w;
            lp.height = new_w;

        }

        if (shareDialog != null && shareDialog.isShowing())
            shareDialog.dismiss();

        btnFacebookShare.setOnClickListener(onMenuClickListener);
        btnInstagram.setOnClickListener(onMenuClickListener);
        btnOptionD.setOnClickListener(onMenuClickListener);
        btnAction1.setOnClickListener(onMenuClickListener);
        btnAction2.setOnClickListener(onMenuClickListener);
        btnShareLink.setOnClickListener(onMenuClickListener);
        btnAction3.setOnClickListener(onMenuClickListener);


        // Close plays the click sound before dismissing, unlike the share targets, which dismiss
        // first.
        btnClose.setOnClickListener(view -> {
            SoundManager.playButtonClickSound();
            shareDialog.dismiss();
        });


        logMessage("Dashboard on resume :::::::::::::::::::::::::::: 3 " + appSettings.dashboardState);

        if (shareDialog != null && !isFinishing() && !shareDialog.isShowing()) {
            logMessage("Dashboard on resume :::::::::::::::::::::::::::: 4 " + appSettings.dashboardState);
            shareDialog.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            shareDialog.show();
            // copy the activity's system UI flags onto the dialog
            shareDialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
            // make the dialog focusable again
            shareDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }


    private void showTutorialDialog(String message, String headerText) {
        if (tutorialDialog != null && tutorialDialog.isShowing())
            tutorialDialog.hideDialog();

        tutorialDialog = new ExpertPopupDialog(Dashboard.this, new DialogListener() {

            @Override
            public void onPositiveClick() {
                SoundManager.playButtonClickSound();
                tutorialDialog.hideDialog();
                PreferenceManager.setFirstTime(false);
                Intent intent = new Intent(Dashboard.this, Activity_HowToPlay.class);
                startActivityWithSlideIn(intent, false);
            }

            @Override
            public void onNegativeClick() {
                SoundManager.playButtonClickSound();
                new ActionTask(appSettings, "Tutorial_NO").execute();
                PreferenceManager.setFirstTime(false);
                tutorialDialog.hideDialog();
            }
        });

        tutorialDialog.showDialog();
        tutorialDialog.setContent(headerText, message, "YES", "I'm Expert");
    }


    /**
     * Static, so it keeps no reference to the activity. It only forwards the track name to
     * sendFtueTrack on an AsyncTask worker thread.
     */
    private static class ActionTask extends AsyncTask<Void, Void, Void> {
        private AppConfig appState;
        String actionName;

        ActionTask(AppConfig appState, String actionName) {
            this.appState = appState;
            this.actionName = actionName;
        }

        @Override
        protected Void doInBackground(Void... params) {
            sendFtueTrack(appState, actionName);
            return null;
        }
    }


    /**
     * Flies 20 icons to the chips counter. Each flight lasts 400 ms and starts 100 ms after the
     * previous one, so the burst ends after 19*100 + 400 = 2300 ms. Free chips start at the top
     * centre of the watch-video button.
     */
    private void animateChips(boolean isFreeChips) {
        SoundManager.playDailyBonusSound();

        int startX = 0;
        int startY = 0;
        if (isFreeChips) {
            startX = getAbsoluteLeft(btnWatchVideo) + (btnWatchVideo.getWidth() / 2);
            startY = getViewTopInRoot(btnWatchVideo);
        }

        int endX = getAbsoluteLeft(chipsIcon);
        int endY = getViewTopInRoot(chipsIcon);

        for (int i = 0; i < 20; i++) {
            final ImageView chip = new ImageView(Dashboard.this);
            if (isFreeChips)
                chip.setBackgroundResource(R.drawable.ic_chips);
            else if (i % 2 == 0)
                chip.setBackgroundResource(R.drawable.icon_diamond);
            else
                chip.setBackgroundResource(R.drawable.ic_chips);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(scaleWidth(41), scaleWidth(41));
            lp.leftMargin = startX;
            lp.topMargin = startY;
            // Each icon is placed at the start point through its left and top margins in clMain.
            clMain.addView(chip, lp);

            // TranslateAnimation deltas are relative to the view's own position. The target is
            // therefore given as endX - startX and endY - startY.
            TranslateAnimation ta = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, endX - startX, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, endY - startY);
            ta.setDuration(400);
            ta.setStartOffset(100 * i);

            chip.startAnimation(ta);
            ta.setAnimationListener(new TranslateAnimation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {

                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    chip.clearAnimation();
                    // Without fillAfter the view would snap back to its start point when the
                    // animation ends, so it is hidden with GONE.
                    chip.setVisibility(View.GONE);
                }
            });
        }
    }


    /**
     * Called for message 10745. An offset at or below zero ends maintenance: the flag is cleared,
     * the banner is hidden, message 3484 re-enables the buddies, leaderboard and message buttons,
     * and the timer is cancelled. Otherwise the banner shows the remaining time through
     * formatTime.
     */
    private void updateMaintenanceTimer() {
        logMessage("Maintenance timer start From maintanance screen => " + (appSettings.controller.maintenanceTimerOffset));
        if (appSettings.controller.maintenanceTimerOffset <= 0) {
            maintenanceMode = false;
            maintenanceText.setVisibility(View.GONE);
            if (mainHandler != null) {
                Message msg = new Message();
                msg.what = 3484;
                mainHandler.sendMessage(msg);
            }

            if (maintenanceTimer != null) {
                maintenanceTimer.cancel();
                maintenanceTimer = null;
            }

        } else {
            maintenanceMode = true;
            maintenanceText.setVisibility(View.VISIBLE);
            maintenanceText.setText(getString(R.string.maintenance_will_be_removed_in) + appSettings.controller.formatTime((int) appSettings.controller.maintenanceTimerOffset));
        }
    }

    /**
     * Binds the main screen's views and sends most taps to onClick. It must run before resizeViews
     * and initHandler, which use these fields. hideViews runs only after every view it touches has
     * been bound.
     */
    private void initViews() {
        gameModeGroup = findViewById(R.id.rgModeSelection);
        radioLudoMode = findViewById(R.id.radioLudoMode);
        radioLudoMode.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(50));
        radioLudoMode.setTypeface(appSettings.boldFont);
        radioLudoMode.setPadding(scaleWidth(20), 0, 0, 0);
        // The flip animation plays only when the mode actually changes. isLudoMode is stored in
        // appSettings, and onResume uses it to re-check the right radio.
        radioLudoMode.setOnClickListener(view -> {
            SoundManager.playButtonClickSound();

            if (!appSettings.isLudoMode) {
                animateModeIcons();
            }

            appSettings.isLudoMode = true;
        });

        radioAdventureMode = findViewById(R.id.radioAdventureMode);
        radioAdventureMode.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(50));
        radioAdventureMode.setTypeface(appSettings.boldFont);
        radioAdventureMode.setPadding(0, 0, scaleWidth(20), 0);
        radioAdventureMode.setOnClickListener(view -> {
            SoundManager.playButtonClickSound();

            if (appSettings.isLudoMode) {
                animateModeIcons();
            }

            appSettings.isLudoMode = false;
        });

        ivNotification = (ImageView) findViewById(R.id.ivNotification);
        ivNotification.setVisibility(View.INVISIBLE);

        ivNotification.setOnClickListener(this);

        giftIcon = findViewById(R.id.ivGift);

        btnWatchVideo = (ImageView) findViewById(R.id.btnWatchVideo);
        btnWatchVideo.setOnClickListener(this);

        clMain = findViewById(R.id.main_layout);

        chatCountText = (TextView) findViewById(R.id.tvMessageCounter);
        chatCountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
        chatCountText.setTypeface(appSettings.regularFont);

        ivBadge = findViewById(R.id.ivCountrySymbol);
        avatarImage3 = findViewById(R.id.top_back);
        ivAvatarFrame = (ImageView) findViewById(R.id.iv_profile_ring);
        ivProfile = (ImageView) findViewById(R.id.ivUserProfilePic);
        ivProfile.setOnClickListener(this);
        prgProfile = (ProgressBar) findViewById(R.id.prgUserProfile);
        nameText = (TextView) findViewById(R.id.tvUserName);
        btnMagic = findViewById(R.id.btnMagic);
        backgroundImage = findViewById(R.id.ic_plus);
        chipsIcon = findViewById(R.id.ic_chips);
        backButton = findViewById(R.id.btnDiamond);
        chipImage = findViewById(R.id.ic_plus_diamond);
        bottomImage = findViewById(R.id.ic_diamond);

        tvNotificationCounter = (TextView) findViewById(R.id.tvNotificationCoumter);

        frameImage = findViewById(R.id.ivLeftBottomCornerPattern);

        hideViews();

        btnBuddies = findViewById(R.id.btn_buddies);
        btnBuddies.setOnClickListener(this);

        btnLeaderboard = findViewById(R.id.btn_leaderboard);
        btnLeaderboard.setOnClickListener(this);

        nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
        nameText.setTypeface(appSettings.regularFont);
        nameText.setSelected(true);

        btnMagic.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
        btnMagic.setTypeface(appSettings.regularFont);
        btnMagic.setOnClickListener(this);
        // btnBuyChips is the same view as btnMagic, so onClick handles taps on the chips button in
        // its btnBuyChips branch.
        btnBuyChips = btnMagic;

        backButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
        backButton.setTypeface(appSettings.regularFont);
        backButton.setOnClickListener(this);

        btnInviteFriends = findViewById(R.id.btn_invite_friends);
        btnInviteFriends.setOnClickListener(this);

        btnSetting = (ImageView) findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(this);

        btnMessage = (ImageView) findViewById(R.id.btn_message);
        btnMessage.setOnClickListener(this);

        tvNotificationCounter.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
        tvNotificationCounter.setTypeface(appSettings.regularFont);

        friendRequestBadge = findViewById(R.id.tvBuddiesCounter);
        friendRequestBadge.setVisibility(View.INVISIBLE);
        friendRequestBadge.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
        friendRequestBadge.setTypeface(appSettings.regularFont);

        // Tile fields used by onClick: avatarImage2 is the quick computer-game tile, coinImage the
        // local tile, gemImage the worldwide tile, friendModeIcon the friends tile, and
        // avatarImage the Facebook login button.
        avatarImage2 = (ImageView) findViewById(R.id.iv_quick_mode);
        avatarImage2.setOnClickListener(this);
        coinImage = (ImageView) findViewById(R.id.iv_local_mode);
        coinImage.setOnClickListener(this);
        gemImage = (ImageView) findViewById(R.id.iv_multiplayer_worldwide);
        gemImage.setOnClickListener(this);
        friendModeIcon = (ImageView) findViewById(R.id.iv_friend_mode);
        friendModeIcon.setOnClickListener(this);
        avatarImage = (ImageView) findViewById(R.id.iv_fb_login_btn);
        avatarImage.setOnClickListener(this);

    }


    /**
     * Initialises the mobile ads SDK with the app id, makes this activity the rewarded-video
     * listener and starts the first load.
     */
    private void initAds() {
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.app_id_admob));
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(getApplicationContext());
        rewardedVideoAd.setRewardedVideoAdListener(this);
        loadVideoAd();
    }


    /**
     * Flips the four mode tiles. Each tile rotates to 90 degrees over 250 ms, jumps to -90, then
     * returns to 0 over 250 ms, so it seems to turn over. The visibility steps keep each tile
     * VISIBLE during the flip.
     */
    private void animateModeIcons() {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(
                ObjectAnimator.ofFloat(coinImage, "rotationX", 90).setDuration(250),
                ObjectAnimator.ofInt(coinImage, "visibility", View.VISIBLE).setDuration(0),
                ObjectAnimator.ofFloat(coinImage, "rotationX", -90).setDuration(0),
                ObjectAnimator.ofInt(coinImage, "visibility", View.VISIBLE).setDuration(0),
                ObjectAnimator.ofFloat(coinImage, "rotationX", 0).setDuration(250)
        );
        animatorSet.start();

        animatorSet.playSequentially(
                ObjectAnimator.ofFloat(avatarImage2, "rotationX", 90).setDuration(250),
                ObjectAnimator.ofInt(avatarImage2, "visibility", View.VISIBLE).setDuration(0),
                ObjectAnimator.ofFloat(avatarImage2, "rotationX", -90).setDuration(0),
                ObjectAnimator.ofInt(avatarImage2, "visibility", View.VISIBLE).setDuration(0),
                ObjectAnimator.ofFloat(avatarImage2, "rotationX", 0).setDuration(250)
        );
        animatorSet.start();

        animatorSet.playSequentially(
                ObjectAnimator.ofFloat(gemImage, "rotationX", 90).setDuration(250),
                ObjectAnimator.ofInt(gemImage, "visibility", View.VISIBLE).setDuration(0),
                ObjectAnimator.ofFloat(gemImage, "rotationX", -90).setDuration(0),
                ObjectAnimator.ofInt(gemImage, "visibility", View.VISIBLE).setDuration(0),
                ObjectAnimator.ofFloat(gemImage, "rotationX", 0).setDuration(250)
        );
        animatorSet.start();

        animatorSet.playSequentially(
                ObjectAnimator.ofFloat(friendModeIcon, "rotationX", 90).setDuration(250),
                ObjectAnimator.ofInt(friendModeIcon, "visibility", View.VISIBLE).setDuration(0),
                ObjectAnimator.ofFloat(friendModeIcon, "rotationX", -90).setDuration(0),
                ObjectAnimator.ofInt(friendModeIcon, "visibility", View.VISIBLE).setDuration(0),
                ObjectAnimator.ofFloat(friendModeIcon, "rotationX", 0).setDuration(250)
        );
        animatorSet.start();
    }

    /**
     * Stores a device id in preferences. It uses the Wi-Fi MAC when the system reports a real one,
     * reads the wlan0 interface when the fixed placeholder MAC is returned, and falls back to
     * ANDROID_ID when neither gives a usable value.
     */
    @SuppressLint("HardwareIds")
    private void saveDeviceId() {
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wInfo = null;
        if (wm != null) {
            wInfo = wm.getConnectionInfo();
        }

        if (wInfo != null) {
            if (wInfo.getMacAddress() != null
                    && wInfo.getMacAddress().toUpperCase().equals("02:00:00:00:00:00")) {
                // the placeholder MAC is returned; read the real one from the wlan0 interface
                try {
                    List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
                    for (NetworkInterface nif : all) {
                        if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                        byte[] macBytes = nif.getHardwareAddress();

                        StringBuilder res1 = new StringBuilder();
                        // Integer.toHexString drops leading zeros, so bytes 2 and 171 are written
                        // as "2:ab" rather than "02:ab".
                        for (byte b : macBytes) {
                            res1.append(Integer.toHexString(b & 0xFF)).append(":");
                        }

                        if (res1.length() > 0) {
                            // Removes the trailing colon. An interface with an empty address
                            // leaves an empty string, which the ANDROID_ID fallback below
                            // replaces.
                            res1.deleteCharAt(res1.length() - 1);
                        }
                        PreferenceManager.setMacId(res1.toString());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (wInfo.getMacAddress() != null) {
                PreferenceManager.setMacId(wInfo.getMacAddress().toUpperCase());
            }
        }

        try {
            // Runs after both MAC attempts, so an empty result or the placeholder value is
            // replaced by ANDROID_ID.
            if (PreferenceManager.getMacId().equals("") || PreferenceManager.getMacId().equals("02:00:00:00:00:00")) {
                String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                PreferenceManager.setMacId(android_id);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds getLeft() of the view and of each ancestor until the parent is the root view, giving
     * the x offset within the root. A view at 30 inside a parent at 200 gives 230.
     */
    private int getAbsoluteLeft(View v) {
        if (v.getParent() == v.getRootView())
            return v.getLeft();
        else
            return v.getLeft() + getAbsoluteLeft((View) v.getParent());
    }


    /**
     * The vertical twin of getAbsoluteLeft. A view at 40 inside a parent at 500 gives 540 within
     * the root.
     */
    private int getViewTopInRoot(View v) {
        if (v.getParent() == v.getRootView()) return v.getTop();
        return v.getTop() + getViewTopInRoot((View) v.getParent());
    }

    /**
     * Maps a height designed for a 1280-pixel-tall screen. On a 1920-tall screen, 34 becomes
     * 1920*34/1280 = 51. Integer division rounds down.
     */
    private int scaleHeight(int i) {
        return ((this.appSettings.screenHeight * i) / 1280);
    }

    /**
     * Maps a width designed for a 720-pixel-wide screen. On a 1080-wide screen, 44 becomes 66.
     * onCreate returns to the splash screen before any scaling if screenWidth is still 0.
     */
    private int scaleWidth(int i) {
        return ((this.appSettings.screenWidth * i) / 720);
    }

    private void initHandler() {
        // Creates mainHandler on the main thread with a callback that branches on message.what.
        // The callback always returns false, so the Handler's own handleMessage also runs after
        // it.
        mainHandler = new Handler(message -> {

            if (message.what == 70) {
                try {
                    JSONObject jsonObject = new JSONObject(message.obj.toString());
                    // Code 70 shows the loader with the payload's "message" text. optString
                    // returns "" when the key is absent.
                    String message1 = jsonObject.optString("message");
                    showLoadingMessage(message1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            else if(message.what == 71){
                sendStatus(0);
            }

            else if (message.what == 5020) {
                logMessage("Intent Passed to LoginActivity : isLoginRequested is " + hasLoaded);
            }

            else if(message.what == 1003){
                // Code 1003 dismisses the loader, clears the pending-login flag, redraws the user
                // area, tries a rejoin, and restarts both one-minute runnables. The isLoggedIn and
                // isPremium pair then chooses SelectRoom with or without the private-table extra.
                sendStatus(0);
                PreferenceManager.setLoginPending(false);
                bindUserData();
                rejoinPreviousTable();

                if (uiHandler != null) {
                    uiHandler.removeCallbacks(nrcRunnable);
                    uiHandler.postDelayed(nrcRunnable, 60000);
                }

                if (uiHandler != null) uiHandler.removeCallbacks(keepAliveRunnable);
                if (uiHandler != null) {
                    uiHandler.postDelayed(keepAliveRunnable, 60000);
                }
                if(appSettings.isLoggedIn) {

                    Intent inLobby = new Intent(getApplicationContext(), SelectRoom.class);
                    inLobby.putExtra("isPrivateTable",true);
                    startActivityWithSlideIn(inLobby,false);
                }else if (appSettings.isPremium) {
                    Intent inLobby = new Intent(getApplicationContext(), SelectRoom.class);
                    startActivityWithSlideIn(inLobby,false);
                }
                // Both lobby flags are cleared, so a later 1003 opens no lobby unless new calls
                // set them again.
                appSettings.isLoggedIn=false;
                appSettings.isPremium=false;
            }
            else if(message.what == 1051){
                // Codes 1051, 1054, 1094, 1004, 1037 and 1089 each open one screen with the
                // message payload as "data". All except 1051 dismiss the loader first.
                Intent inLobby = new Intent(this, Activity_Playing_Invite.class);
                inLobby.putExtra("data",message.obj.toString());
                startActivityWithSlideIn(inLobby,false);
            }
            else if(message.what == 1054){
                sendStatus(0);
                Intent ifQuit = new Intent(this, Activity_Notifications.class);
                ifQuit.putExtra("data",message.obj.toString());
                startActivityWithSlideIn(ifQuit,false);
            }
            else if(message.what == 1094){
                sendStatus(0);
                Intent ifQuit = new Intent(this, Activity_BuddiesHub.class);
                ifQuit.putExtra("data",message.obj.toString());
                startActivityWithSlideIn(ifQuit,false);
            }
            else if(message.what == 1004){
                sendStatus(0);
                Intent inLobby = new Intent(this, Activity_Profile.class);
                inLobby.putExtra("data",message.obj.toString());
                startActivityWithSlideIn(inLobby,false);
            }
            else if (message.what == 1037) {
                sendStatus(0);
                Intent ifQuit = new Intent(this, Activity_Leaderboard.class);
                ifQuit.putExtra("data",message.obj.toString());
                startActivityWithSlideIn(ifQuit,false);
            }
            else if(message.what == 1089){
                sendStatus(0);
                Intent ifQuit = new Intent(this, Activity_Message.class);
                ifQuit.putExtra("data",message.obj.toString());
                startActivityWithSlideIn(ifQuit,false);
            }
            else if(message.what == 5019){
                sendStatus(0);
                try {
                    JSONObject data = new JSONObject(message.obj.toString());
                    // Code 5019 caches its payload with setChatData and opens the store in chips
                    // mode. onClick's chips branch reuses that cache later instead of sending
                    // "CPS" again.
                    appSettings.connector.setChatData(data);
                    Intent ifQuit = new Intent(this, Activity_MagicStore.class);
                    ifQuit.putExtra("isFromChips",true);
                    ifQuit.putExtra("data",data.toString());
                    startActivityWithSlideIn(ifQuit,false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            else if(message.what == 1058){
                sendStatus(0);
                try {
                    JSONObject data = new JSONObject(message.obj.toString());
                    // Code 1058 caches its payload with setGameData. onClick's diamonds branch
                    // reuses that cache instead of sending "DMS" again.
                    appSettings.connector.setGameData(data);
                    Intent ifQuit = new Intent(this, Activity_MagicStore.class);
                    ifQuit.putExtra("data",data.toString());
                    startActivityWithSlideIn(ifQuit,false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            else if (message.what == 1052) {
                try {
                    JSONObject response = new JSONObject(message.obj.toString());
                    // Code 1052 sets the notification count from "ct". Counts above 99 show "..",
                    // so 120 shows ".." and 7 shows "7". A zero count hides only the number; the
                    // bell keeps its current visibility.
                    appSettings.countW = response.getJSONObject("data").getInt("ct");
                    if (appSettings.countW > 0) {
                        tvNotificationCounter.setVisibility(View.VISIBLE);
                        ivNotification.setVisibility(View.VISIBLE);
                        if (appSettings.countW > 99) {
                            tvNotificationCounter.setText("..");
                        } else {
                            tvNotificationCounter.setText(String.valueOf(appSettings.countW));
                        }
                    } else {
                        tvNotificationCounter.setVisibility(View.INVISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else if (message.what == 1056) {
                try {
                    JSONObject object = new JSONObject(message.obj.toString());
                    // Code 1056 is sent by onCreate with the reachability result. It connects only
                    // when online and a server URL is already known.
                    if(object.getBoolean("isOnline")&&!TextUtils.isEmpty(game.AppConfig.getInstance().getServerUrl())){
                        appSettings.controller.connectSocket();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            else if (message.what == 10556) {
                showLoginServerDialog();
            }
            else if(message.what == 1083 || message.what == 1081){
                // Codes 1081 and 1083 both refresh badges and user data. Only 1083 may also show
                // the invitation popup.
                updateBadgeCounters();
                bindUserData();
                if(message.what == 1083){
                    try {
                        JSONObject jsonResponse = new JSONObject(message.obj.toString());
                        JSONObject data = jsonResponse.getJSONObject("data");
                        // The invitation popup appears only when challenge popups are enabled and
                        // "data" is non-empty. The whole message string is passed on, because the
                        // popup reads "data" again itself.
                        if(PreferenceManager.isChallengePopupEnabled() && data.length() > 0) {
                        showChallengeDialog(message.obj.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            else if (message.what == 2033) {
                try {
                    JSONObject object = new JSONObject(message.obj.toString());
                    // "ltype" chooses the login. type2 continues as a guest. type1 sends the
                    // stored Facebook data, or starts the Facebook flow when no Facebook id is
                    // stored. loginTime is reset to -1 afterwards.
                    int key = object.getInt("ltype");
                    if (key == appSettings.controller.type2) {
                        continueAsGuest();
                    }
                    else if (key == appSettings.controller.type1) {
                        if (PreferenceManager.getFirebaseId().length() > 0) {
                            sendLoginRequest(PreferenceManager.getFirebaseId(),
                                    PreferenceManager.getUserName(),
                                    PreferenceManager.getUserEmail(),
                                    PreferenceManager.getOfflineToken(),
                                    new JSONArray());
                        } else {
                            sendStatus(0);
                            loginWithFacebook();
                        }
                    }
                    appSettings.controller.loginTime  = -1;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else if (message.what == 1088) {
                updateBadgeCounters();
                bindUserData();
            }
            else if (message.what == 1069) {
                try {
                    JSONObject object = new JSONObject(message.obj.toString());
                    // Code 1069 shows the thanks alert only when "flag" is true. A false flag
                    // shows nothing.
                    if (object.getBoolean("flag")) {
                        showAlert(getString(R.string.feedback_has_been_sent_suceesdssfully), getString(R.string.thanks));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else if (message.what == 3484) {
                // Codes 3484 and 3485 toggle the buddies, leaderboard and message buttons
                // together. Enabled buttons are fully opaque; disabled ones are at 60% alpha and
                // ignore taps.
                btnBuddies.setAlpha(1.0f);
                btnLeaderboard.setAlpha(1.0f);
                btnMessage.setAlpha(1.0f);
                btnBuddies.setEnabled(true);
                btnLeaderboard.setEnabled(true);
                btnMessage.setEnabled(true);
            }
            else if (message.what == 3485) {
                btnBuddies.setAlpha(0.6f);
                btnLeaderboard.setAlpha(0.6f);
                btnMessage.setAlpha(0.6f);
                btnBuddies.setEnabled(false);
                btnLeaderboard.setEnabled(false);
                btnMessage.setEnabled(false);
            }
            else if (message.what == 1071) {
                // Code 1071 shows the banner with the time until maintenance starts, from
                // remainingMaintenanceTime.
                maintenanceText.setVisibility(View.VISIBLE);
                maintenanceText.setText(getString(R.string.maintenance_will_be_starting_in)+appSettings.controller.formatTime((int) appSettings.controller.
                        remainingMaintenanceTime));
            }
            else if (message.what == 10745) {
                updateMaintenanceTimer();
            }
            else if (message.what == 1063) {
                // Codes 1063 and 1065 refresh the chips and diamonds labels from appSettings in
                // the short formatCompact form.
                btnMagic.setText(appSettings.formatCompact(appSettings.chips));
            }
            else if (message.what == 1065) {
                backButton.setText(appSettings.formatCompact(appSettings.diamonds));
            }
            else if (message.what == 3489) {
                // The daily bonus screen opens only when the how-to-play screen is not visible,
                // "flag" is true and "data" is non-empty.
                if(!Activity_HowToPlay.isVisible ) {
                    try {
                        JSONObject object = new JSONObject(message.obj.toString());
                        if (object.getBoolean("flag")) {
                            JSONObject data = object.getJSONObject("data");
                            if (data.length() > 0) {
                                Intent dailyBonus = new Intent(this, DailyBonus.class);
                                dailyBonus.putExtra("data", object.toString());
                                startActivityWithSlideIn(dailyBonus,false);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            else if (message.what == 5030) {
                try {
                    JSONObject object = new JSONObject(message.obj.toString());

                    if (object.getJSONObject("data").length() > 0) {
                        // Code 5030: when "data" is non-empty, the hourly timer restarts with
                        // authManager.bonusSeconds and an alert shows the credited "Chips" and
                        // "Diamonds". The follow-up animation passes false, so it alternates
                        // diamonds and chips.
                        appSettings.hourlyBonusSeconds = authManager.bonusSeconds;
                        appSettings.controller.startMagicTimer(appSettings.hourlyBonusSeconds);
                        showAlertDialog(getString(R.string.congratulations_your_account_is_credited_with) + appSettings.formatCount(object.getJSONObject("data").getLong("Chips")) + " "+
                                getString(R.string.chips_and) + appSettings.formatCount(object.getJSONObject("data").getLong("Diamonds")) +
                                getString(R.string.diamonds), getString(R.string.hourly_bonus), false);
                    } else {
                        showAlert(getString(R.string.your_bonus_is_not_ready_yet), getString(R.string.alert));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else if (message.what == 3490) {

                try {
                    JSONObject object = new JSONObject(message.obj.toString());
                    if(object.getJSONObject("data").length()>0) {
                        // Code 3490 only stores the credited-chips text. onResume shows it under
                        // the daily bonus title and clears it, and that alert's OK button also
                        // shows an interstitial.
                        appSettings.dailyBonusMessage = getString(R.string.congratulations_your_account_is_credited_with) + appSettings.formatCount(object.getJSONObject("data").getLong("chips")) +
                                getString(R.string.chips_with_exlemetricsign);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else if (message.what == 5032) {
                try {
                    JSONObject object = new JSONObject(message.obj.toString());
                    if(object.getJSONObject("data").length()>0) {
                        // Code 5032 shows the credited "bonus" with a chips-only animation from
                        // the watch-video button, then starts the video timer with "time".
                        showAlertDialog(getString(R.string.congratulations_your_account_is_credited_with) + appSettings.formatCount(object.getJSONObject("data").getLong("bonus")) + getString(R.string.chips_with_exlemetricsign), getString(R.string.video_reward), true);
                        int time =object.getJSONObject("data").getInt("time");
                        appSettings.controller.startVideoTimer(time);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else if (message.what == 1068) {
                // The hourly bonus countdown refreshes the Dashboard each second; once it is over,
                // with the Dashboard in front, the hourly bonus screen opens to collect it.
                if (appSettings.hourlyBonusSeconds <= 0 && ConnectionManager.eventHandler == mainHandler)
                    startActivityWithSlideIn(new Intent(this, Activity_HourlyBonus.class), false);
            }

            else if (message.what == 30102) {
                // Code 30102 shows the online-friend count on the buddies badge when it is above
                // zero and hides the badge otherwise.
                if(appSettings.onlineFriendCount > 0) {
                    friendRequestBadge.setVisibility(View.VISIBLE);
                    friendRequestBadge.setText(String.valueOf(appSettings.onlineFriendCount));
                }else{
                    friendRequestBadge.setVisibility(View.INVISIBLE);
                }
            }

            else if(message.what == 30106){
                // Code 30106: without user data the login-options path restarts the server lookup.
                // With user data, a Facebook account is logged out to guest, or a guest starts a
                // Facebook login with the sync flag. The notification count is then zeroed.
                if (appSettings.connector.getUserData() == null || appSettings.connector.getUserData().length() <= 0) {
                    showLoginOptions(false, getString(R.string.login), false);
                } else {
                    if(PreferenceManager.getFirebaseId().length()>0) {
                        logout();
                    }else{
                        isBusy = true;
                        loginWithFacebook();
                    }
                    appSettings.countW  = 0;
                }
            }
            else if(message.what == 30107){
                showLoginOptions(false, getString(R.string.login), false);
            }
            else if (message.what == 3487) {

                try {
                    Log.e("Dashboard", "initHandler: dash "+message.obj.toString() );

                    sendStatus(0);
                    // Code 3487 rebuilds publicRooms from "TableList". Each row passes its "_id"
                    // to noopLabel, its "name" to noopText and its stake "bv" to setTimestamp, and
                    // PlayRoomAdapter reads the stake back through getTimestamp.
                    JSONObject configResponseObj = new JSONObject(message.obj.toString());


                    boolean isLudo = gameModeGroup.getCheckedRadioButtonId() == R.id.radioLudoMode;
                    if (configResponseObj.getBoolean("flag")) {

                        JSONArray dataArray = configResponseObj.getJSONObject("data").getJSONArray("TableList");
                        publicRooms.clear();
                        for (int i = 0; i < dataArray.length(); i++) {
                            TimestampHolder timestampHolder = new TimestampHolder();
                            String id = dataArray.getJSONObject(i).getString("_id");
                            String name = dataArray.getJSONObject(i).getString("name");
                            long bv = dataArray.getJSONObject(i).getLong("bv");

                            timestampHolder.noopLabel(id);
                            timestampHolder.noopText(name);
                            timestampHolder.setTimestamp(bv);

                            publicRooms.add(timestampHolder);
                        }

                        // A new adapter is made for each response in the current mode, so its seat
                        // count starts at 2 again whatever the dialog shows.
                        tableAdapter = new PlayRoomAdapter(publicRooms, isLudo, false ,false);

                        if (rvRoomList != null) {
                            rvRoomList.setAdapter(tableAdapter);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            else if (message.what == 5099) {
                // Code 5099 carries a Uri and runs the same join-link path that onCreate uses for
                // the "joinGame" extra.
                joinGame((Uri) message.obj);
            }

            else if (message.what == 6001) {
                Log.e("Dashboard", "initHandler: classic "+message.obj.toString() );

                try {

                    sendStatus(0);



                    JSONObject configResponseObj = new JSONObject(message.obj.toString());

                    boolean isLudo = gameModeGroup.getCheckedRadioButtonId() == R.id.radioLudoMode;

                    if (configResponseObj.getBoolean("flag")) {

                        JSONArray dataArray = configResponseObj.getJSONObject("data").getJSONArray("TableList");

                        // Code 6001: an empty list hides the recycler and shows the no-tables
                        // text. Otherwise the recycler is made visible again if it was GONE. The
                        // classic and adventure tables share this recycler.
                        classicTableList.clear();

                        //table not available
                        if (dataArray.length() == 0) {
                            classicRecycler.setVisibility(View.GONE);
                            emptyTablesText.setVisibility(View.VISIBLE);
                        } else {

                            if(classicRecycler.getVisibility()==View.GONE){
                                classicRecycler.setVisibility(View.VISIBLE);
                                emptyTablesText.setVisibility(View.GONE);
                            }
                        for (int i = 0; i < dataArray.length(); i++) {
                            String id = dataArray.getJSONObject(i).getString("_id");
                            String name = dataArray.getJSONObject(i).getString("name");
                            long basePoint = dataArray.getJSONObject(i).getLong("bv");
                            long tn = dataArray.getJSONObject(i).getLong("tn");
                            int ms = dataArray.getJSONObject(i).getInt("ms");


                            GameRoom gameRoom = new GameRoom(id,name,basePoint,tn,ms);
                            classicTableList.add(gameRoom);
                        }


                        // The same classicTableAdapter instance is reused for classic and adventure
                        // lists, and it receives the shared classicTableList.
                        classicTableAdapter.updateRooms(classicTableList, 2, isLudo);

                        if (classicRecycler != null) {
                            classicRecycler.setAdapter(classicTableAdapter);
                        }

                    }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            else if (message.what == 6002) {
                Log.e("Dashboard", "initHandler: adventure "+message.obj.toString() );
                try {

                    sendStatus(0);
                    JSONObject configResponseObj = new JSONObject(message.obj.toString());

                    boolean isLudo = gameModeGroup.getCheckedRadioButtonId() == R.id.radioLudoMode;

                    if (configResponseObj.getBoolean("flag")) {

                        JSONArray dataArray = configResponseObj.getJSONObject("data").getJSONArray("TableList");

                        // Code 6002 follows the classic code: it clears the same shared list and
                        // fills the same adapter, so the recycler shows whichever response arrived
                        // last.
                        classicTableList.clear();

                        //table not available
                        if (dataArray.length() == 0) {
                            classicRecycler.setVisibility(View.GONE);
                            emptyTablesText.setVisibility(View.VISIBLE);
                        } else {

                            if(classicRecycler.getVisibility()==View.GONE){
                                classicRecycler.setVisibility(View.VISIBLE);
                                emptyTablesText.setVisibility(View.GONE);
                            }
                            for (int i = 0; i < dataArray.length(); i++) {
                                String id = dataArray.getJSONObject(i).getString("_id");
                                String name = dataArray.getJSONObject(i).getString("name");
                                long basePoint = dataArray.getJSONObject(i).getLong("bv");
                                long tn = dataArray.getJSONObject(i).getLong("tn");
                                int ms = dataArray.getJSONObject(i).getInt("ms");
                                GameRoom gameRoom = new GameRoom(id,name,basePoint,tn,ms);
                                classicTableList.add(gameRoom);
                            }

                            classicTableAdapter.updateRooms(classicTableList, 2, isLudo);

                            if (classicRecycler != null) {
                                classicRecycler.setAdapter(classicTableAdapter);
                            }

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            else if (message.what == 6004) {
                Log.e("Dashboard", "initHandler: RoomExists " + message.obj.toString());
                // Code 6004 hands the whole response to openGameFromResponse, which either opens
                // the table or shows the server's "msg".
                openGameFromResponse(message.obj.toString());
            }
            return false;
        });
    }





    /**
     * Reads this package's versionName. On failure appVersion stays "", which parseVersionCode
     * turns into 0.
     */
    private void loadVersionName() {
        try {
            android.content.pm.PackageInfo pInfo =
                    getPackageManager().getPackageInfo(getPackageName(), 0);

            appVersion = pInfo.versionName;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns 0 for null or empty input. The dot-free string must be all digits, or
     * Integer.parseInt throws. "4.1.2" gives 412 and "10.1" gives 101.
     */
    private int parseVersionCode(String versionName) {
        if (versionName == null || versionName.length() <= 0) {
            return 0;
        }

        String cleanVersion = versionName.replace(".", "");

        // Pad two-digit versions to three digits (e.g., "10" → "100")
        if (cleanVersion.length() == 2) {
            cleanVersion += "0";
        }

        return Integer.parseInt(cleanVersion);
    }

    /**
     * Sends the button number as "btn" in a "CLG" event. The challenge-off confirmation passes 0.
     */
    private void logButtonClick(int number) {

        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("btn", number);
            EventLogger.send(jSONObject, "CLG");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void logout() {

        // Social fields are set to empty strings rather than null, because other checks test
        // getFirebaseId().length() > 0. After this the user falls back to a guest session.
        appSettings.userData=null;
        PreferenceManager.setFirebaseId("");
        PreferenceManager.setUserName("");
        PreferenceManager.setOfflineToken("");
        PreferenceManager.setUserEmail("");
        // Also logs out of the Facebook SDK, so the next loginWithFacebook goes through the SDK's
        // login flow again.
        LoginManager.getInstance().logOut();
        EventLogger.send(new JSONObject(), "LOGOUT");
        appSettings.connector.loadUserData(null);
        continueAsGuest();
    }

    /**
     * Callers include the config thread and the async reachability callbacks. String.format("%s",
     * ...) turns a null message into the text "null".
     */
    private void showLoadingMessage(final String message) {
        try {
            runOnUiThread(() -> {
                // The message is posted to the UI thread because callers may run on other threads.
                // Nothing is shown if loader is null.
                if (loader != null) loader.showMessage(String.format("%s", message));
            });
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Handles a join link. When online with user data loaded, it sends "RE" with "randomNo" as the
     * table number and "mode" as the game type, and shows the loader. Without user data it only
     * starts the server lookup, and the link is not retried here.
     */
    private void joinGame(Uri uri) {
        Log.e("Dashboard", "JoinGame: " + uri);

        PreferenceManager.isInternetReachableAsync().subscribe(isTimeAutomatic -> {
            if (isTimeAutomatic) {
                if (appSettings.connector.getUserData() != null && appSettings.connector.getUserData().length() > 0) {

                    // getQueryParameter returns null for an absent key, and JSONObject.put with a
                    // null value removes the key. A link without "mode" therefore sends no "gt".
                    String gameType = uri.getQueryParameter("mode");
                    String tableNumber = uri.getQueryParameter("randomNo");

                    try {
                        JSONObject rePayload = new JSONObject();
                        rePayload.put("tn", tableNumber);
                        rePayload.put("gt", gameType);
                        EventLogger.send(rePayload, "RE");
                        Log.e("Dashboard", "JoinGame: "+rePayload.toString() );
                        showLoadingMessage(getString(R.string.please_wait));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // No server chosen yet: choose one
                    chooseServer("https://game.example:3011/chooseServer");

                }

            } else {

                showAlert(
                        getResources().getString(R.string.internet_required),
                        getResources().getString(R.string.internet_required_title)
                );
            }
        });
    }

    /**
     * Requests a rewarded video with the resource ad unit id. onRewardedVideoAdClosed calls this
     * again, so a new ad is requested after each one is shown.
     */
    private void loadVideoAd() {

        rewardedVideoAd.loadAd(
                getResources().getString(R.string.video_ads_id),
                new AdRequest.Builder().build()
        );
    }

    /**
     * The shake animation must be loaded before updateBadgeCounters first starts it on the bell.
     * onCreate loads it before initViews for that reason.
     */
    private void loadShakeAnimation() {
        animSpin = AnimationUtils.loadAnimation(this, R.anim.shake);
    }

    /**
     * Starts the Facebook login with profile, friends and email read permissions and registers its
     * callback on callbackManager, which onActivityResult feeds. On success the access token is
     * stored, and a Graph "me" request fetches id, name and email before sending the login
     * request.
     */
    private void  loginWithFacebook() {
        facebookLoginManager = LoginManager.getInstance();
        facebookLoginManager.logInWithReadPermissions(Dashboard.this, Arrays.asList("public_profile", "user_friends", "email"));
        facebookLoginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                PreferenceManager.setOfflineToken(result.getAccessToken().getToken());
                GraphRequest newMe = GraphRequest.newMeRequest(
                    AccessToken.getCurrentAccessToken(),
                    (object, response) -> {
                            try {
                                logMessage("_FACEBOOK LOGIN COMPLETED :::::: 1");
                                if (object == null) {
                                    logMessage("_FACEBOOK LOGIN COMPLETED :::::: 2");
                                    Toast.makeText(getApplicationContext(), "There is error with your facebook account", Toast.LENGTH_SHORT).show();
                                } else {
                                    showLoadingMessage(getResources().getString(R.string.please_wait));
                                    logMessage("_FACEBOOK LOGIN COMPLETED :::::: 3");
                                    String userEmail = "";
                                    // Email is optional. It stays "" when the account does not
                                    // share it, and that empty string is stored and sent as "ue".
                                    if (object.has("email") && object.getString("email") != null) {
                                        userEmail = object.getString("email");
                                    }

                                    PreferenceManager.setUserEmail(userEmail);
                                    String fid = object.getString("id");
                                    String userName = object.getString("name");
                                    // The Facebook user id is stored through setFirebaseId.
                                    // Elsewhere, getFirebaseId().length() > 0 is the test for a
                                    // Facebook-linked account.
                                    PreferenceManager.setFirebaseId(fid);
                                    PreferenceManager.setUserName(userName);
                                    sendLoginRequest(fid, PreferenceManager.getUserName(), PreferenceManager.getUserEmail(), PreferenceManager.getOfflineToken(), new JSONArray());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), R.string.there_is_error_with_your_facebook_accont, Toast.LENGTH_SHORT).show();
                            }
                    }
                );

                Bundle parameters = new Bundle();
                // Graph fields requested: id, name, email, gender and birthday. Only id, name and
                // email are read in the callback above.
                parameters.putString("fields", "id,name,email,gender,birthday");
                newMe.setParameters(parameters);
                newMe.executeAsync();
            }

            @Override
            public void onCancel() {
                logMessage("FACEBOOK ONCANCEL");
            }

            @Override
            public void onError(FacebookException e) {
                logMessage("FACEBOOK ONEmyDataOR:: " + e.getMessage());
            }
        });
    }

    /**
     * Dismisses the loader through dismissIfShowing(status); every call in this file passes 0.
     * After onDestroy the loader is null, and the resulting exception is caught and printed.
     */
    private void sendStatus(int status) {
        try {
            loader.dismissIfShowing(status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Reads and decrypts the stream; on any failure the result only carries "m_mode" = true.
    private JSONObject readJsonStream(InputStream in) {
        JSONObject jsonObject = new JSONObject();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder myOutput = new StringBuilder();
        String line;
        try {

            // readLine drops line endings, so the lines are joined with no separator before the
            // whole body is decrypted as one string.
            while ((line = reader.readLine()) != null) {
                myOutput.append(line);
            }

            reader.close();
            String text = myOutput.toString();
            String plainText = appSettings.decrypt(text);

            logMessage("Plain TExt " + plainText + " VERSION => " + appVersion);

            jsonObject = new JSONObject(plainText);

        } catch (Exception e) {
            e.printStackTrace();
            try {
                jsonObject.put("m_mode", true);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        return jsonObject;
    }

    /**
     * Does nothing for appSettings.isGuest. Otherwise it clears isPremium and isLoggedIn, builds
     * the Facebook login payload and emits it as "SP", the same event name the guest login uses
     * with a different "ult".
     */
    private void sendLoginRequest(String fid, String un, String ue, String offlineToken, JSONArray jLinkArr) {

        if (appSettings.isGuest) {
            return;
        }

        appSettings.isPremium = false;
        appSettings.isLoggedIn = false;

        JSONObject jo = new JSONObject();

        try {

            // "uid" is included only when one is already stored. A first Facebook login on a fresh
            // install sends none.
            if (PreferenceManager.getUid().length() > 0) {
                jo.put("uid", PreferenceManager.getUid());
            }

            jo.put("un", un);
            jo.put("ult", "FB");
            jo.put("fid", fid);
            jo.put("rfc", appSettings.referralCode);
            jo.put("ue", ue);
            jo.put("oft", offlineToken);
            jo.put("prms", jLinkArr);
            // The sync marker goes out once: isBusy is lowered right after, so the next request
            // has no "sync" unless a new login raises it again.
            if (isBusy) {
                jo.put("sync", 1);
            }

            isBusy = false;
            PreferenceManager.setOfflineToken(offlineToken);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        EventLogger.emit(jo, "SP");

    }

    /**
     * Releases the wake lock only when it exists and is held. A lock that already timed out after
     * 10 minutes is left alone.
     */
    private void releaseWakeLock() {
        try {
            if (wakeLock != null) {
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                    Logger.log("Dashboard", "_WAKELOCK RELEASE WAKELOCK");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On API 22 and above, schedules job id 0 for NetworkSchedulerService. It needs charging and
     * any network, is due between 1 and 2 seconds after scheduling, and persists across reboots.
     * Scheduling id 0 again replaces the earlier job.
     */
    private void scheduleNetworkJob() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {

            JobScheduler mJobScheduler;

            JobInfo.Builder builder = new JobInfo.Builder(
                0,
                new ComponentName(getApplicationContext(), NetworkSchedulerService.class));

            // setOverrideDeadline(2000) lets the job run after 2 seconds even if the charging or
            // network constraint is still unmet.
            builder.setRequiresCharging(true)
                .setMinimumLatency(1000)
                .setOverrideDeadline(2000)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPersisted(true);


            JobInfo myJobInfo = builder.build();

            try {
                mJobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
                if (mJobScheduler != null) {
                    mJobScheduler.schedule(myJobInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Redraws the notification and chat badges from appSettings.notificationCount and chatCount.
     * Counts above 99 show "..". A zero chat count hides the message button itself, unlike
     * bindUserData, which keeps it visible.
     */
    private void updateBadgeCounters() {
        logMessage("Notification Counter == " + appSettings.notificationCount);
        if (appSettings.notificationCount > 0) {
            tvNotificationCounter.setVisibility(View.VISIBLE);

            if (ivNotification.getAnimation() != null) {
                ivNotification.clearAnimation();
            }
            // clearAnimation before startAnimation restarts the shake from its beginning on every
            // redraw.
            ivNotification.startAnimation(animSpin);

            int count = appSettings.notificationCount;
            if (count > 99) {
                tvNotificationCounter.setText("..");
            } else {
                tvNotificationCounter.setText(String.valueOf(count));
            }

            ivNotification.setVisibility(View.VISIBLE);
            tvNotificationCounter.setVisibility(View.VISIBLE);
            Logger.log("Dashboard", "Data Print of Notification === > 1111");

        } else {
            ivNotification.setVisibility(View.INVISIBLE);
            tvNotificationCounter.setVisibility(View.INVISIBLE);
            Logger.log("Dashboard", "Data Print of Notification === > 2222");
        }

        if (appSettings.chatCount > 0) {
            chatCountText.setVisibility(View.VISIBLE);
            int count = appSettings.chatCount;
            if (count > 99) {
                chatCountText.setText("..");
            } else {
                chatCountText.setText(String.valueOf(count));
            }

            btnMessage.setVisibility(View.VISIBLE);
            chatCountText.setVisibility(View.VISIBLE);
        } else {
            chatCountText.setVisibility(View.INVISIBLE);
            btnMessage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Static so ActionTask can call it without the activity. The payload carries uid, track,
     * platform as "det", user name, and "ult" of "FB" or "guest" from appConfig.isGuest. It is
     * emitted as "FTUE".
     */
    private static void sendFtueTrack(AppConfig appConfig, String track) {

        try {

            JSONObject jo = new JSONObject();
            jo.put("uid", PreferenceManager.getUid());
            jo.put("track", track);
            jo.put("det", appConfig.platform);
            jo.put("un", PreferenceManager.getUserName());

            if (!appConfig.isGuest) {
                jo.put("ult", "FB");
            } else {
                jo.put("ult", "guest");
            }

            EventLogger.emit(jo, "FTUE");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * When "flag" is false, it dismisses the loader and shows the server's "msg". Otherwise a "gt"
     * of "adventure" (any case) opens PlayingScreenIsto with "ILJPT", and anything else opens
     * PlayingScreen with "JPT". The intent carries uid, "tn" and create = false.
     */
    private void openGameFromResponse(String gameResponse) {

        String tn;
        boolean isAdventure;
        try {
            JSONObject response = new JSONObject(gameResponse);
            if (!response.getBoolean("flag")) {
                sendStatus(0);
                showAlert(response.getString("msg"), getString(R.string.message));
                return;
            }

            JSONObject data = response.getJSONObject("data");
            tn = data.getString("tn");
            String gt = data.getString("gt");

            isAdventure = gt.equalsIgnoreCase("adventure");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        try {
            JSONObject job = new JSONObject();
            job.put("uid", PreferenceManager.getUid());
            job.put("tn", tn);

            Intent mainIntent;
            if (!isAdventure) {
                mainIntent = new Intent(getApplicationContext(), PlayingScreen.class);
                mainIntent.putExtra("en", "JPT");

            } else {
                mainIntent = new Intent(getApplicationContext(), PlayingScreenIsto.class);
                mainIntent.putExtra("en", "ILJPT");
            }

            mainIntent.putExtra("data", job.toString());
            mainIntent.putExtra("_ip", true);
            mainIntent.putExtra("isOnline", true);
            mainIntent.putExtra("PWF", true);
            mainIntent.putExtra("create", false);
            mainIntent.putExtra("showShareCodeDialog", false);

            // All three friend dialogs are closed before the game starts, so none is still open
            // when the user returns to the dashboard.
            if (playWithFriendsDialog != null && playWithFriendsDialog.isShowing()) {
                playWithFriendsDialog.dismiss();
            }

            if (createJoinDialog != null && createJoinDialog.isShowing()) {
                createJoinDialog.dismiss();
            }

            if (joinTableDialog != null && joinTableDialog.isShowing()) {
                joinTableDialog.dismiss();
            }

            sendStatus(0);
            startActivityWithSlideIn(mainIntent, false);

        } catch (Exception e) {

            e.printStackTrace();
        }


    }

    /**
     * Shares the promo text with the store link. From API 19 it sends ACTION_SEND to the default
     * SMS app when one is set; older versions open the SMS composer through ACTION_VIEW with
     * "sms_body". When no app can handle it, the exception is only printed.
     */
    private void shareApp() {
        try {
            String shareBody = "Superstar Ludo is awesome Classic Board game. Enjoy with friends, family & kids. Recall your childhood..! I loved it too. Believe me this is awesome game! Install: https://play.google.com/store/apps/details?id=" + getPackageName();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(this);

                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

                if (defaultSmsPackageName != null)//Can be null in case that there is no default, then the user would be able to choose any app that support this intent.
                {
                    sendIntent.setPackage(defaultSmsPackageName);
                }
                startActivity(sendIntent);

            } else {
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                sendIntent.setType("vnd.android-dir/mms-sms");
                sendIntent.putExtra("address", "phoneNumber");
                sendIntent.putExtra("sms_body", shareBody);
                startActivity(sendIntent);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the loader, then connects the socket if it is down, sending no login in that call.
     * With the socket up, loginTime chooses: type1 sends Facebook data or starts the Facebook
     * flow, type2 continues as a guest, and -1 uses Facebook when an id is stored and guest
     * otherwise.
     */
    private void checkLoginState() {
        logMessage("QQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQ 2");
        showLoadingMessage(getString(R.string.please_wait));

        if (!appSettings.controller.isSocketConnected()) {
            appSettings.controller.connectSocket();
        } else {

            if (appSettings.controller.loginTime != -1) {
                if (appSettings.controller.loginTime == appSettings.controller.type1) {
                    if (PreferenceManager.getFirebaseId().length() > 0) {
                        sendLoginRequest(PreferenceManager.getFirebaseId(), PreferenceManager.getUserName(), PreferenceManager.getUserEmail(), PreferenceManager.getOfflineToken(), new JSONArray());
                    } else {
                        sendStatus(0);
                        loginWithFacebook();
                    }
                } else if (appSettings.controller.loginTime == appSettings.controller.type2) {
                    continueAsGuest();
                }

            } else {
                if (PreferenceManager.getFirebaseId().length() > 0) {
                    sendLoginRequest(PreferenceManager.getFirebaseId(), PreferenceManager.getUserName(), PreferenceManager.getUserEmail(), PreferenceManager.getOfflineToken(), new JSONArray());
                } else {
                    continueAsGuest();
                }
            }
        }
    }


    // Every 30 seconds tries to send the stored tracking data, rescheduling itself until it has been sent.
    private void scheduleTrackUpload() {
        // Only onFinish acts. With the socket up, the sent flag false, the data flag true and a
        // stored array, it emits "NUFT" with uid and "trackarr" and empties the stored array.
        // Every path that leaves the sent flag false starts another 30-second timer.
        countDownTimer = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (appSettings.controller.isSocketConnected()) {

                    if (!PreferenceManager.isDashboardTrackingEventSent()) {

                        if (PreferenceManager.isDashboardTrackingData()) {

                            try {
                                if (!PreferenceManager.getDashboardTrackingArray().isEmpty()) {
                                    // The stored string is a JSON object whose "array" key holds
                                    // the entries. A string without that key throws, and the catch
                                    // still reschedules.
                                    JSONArray jsonArray = new JSONObject(PreferenceManager.getDashboardTrackingArray()).getJSONArray("array");
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("uid", PreferenceManager.getUid());
                                    jsonObject.put("trackarr", jsonArray);

                                    EventLogger.emit(jsonObject, "NUFT");

                                    // Emptying the stored array keeps the next timer from emitting
                                    // the same entries again. The sent flag itself is only set in
                                    // onResume's tracking block.
                                    PreferenceManager.setDashboardTrackingArray("");
                                }

                                if (!PreferenceManager.isDashboardTrackingEventSent()) {
                                    scheduleTrackUpload();
                                }

                            } catch (JSONException e) {
                                if (!PreferenceManager.isDashboardTrackingEventSent()) {
                                    scheduleTrackUpload();
                                }

                                e.printStackTrace();
                            }

                        } else {
                            if (!PreferenceManager.isDashboardTrackingEventSent()) {
                                scheduleTrackUpload();
                            }
                        }

                    } else {
                        if (!PreferenceManager.isDashboardTrackingEventSent()) {
                            scheduleTrackUpload();
                        }
                    }

                } else {
                    if (!PreferenceManager.isDashboardTrackingEventSent()) {
                        scheduleTrackUpload();
                    }
                }
            }
        }.start();
    }


    /**
     * Applies the 720-wide design sizes to the main screen by editing layout params. It reads
     * fields bound by initViews, so onCreate calls it right after that method.
     */
    private void resizeViews() {

        int sw = scaleWidth(340);
        // The mode radios keep a 340:156 shape. scaleWidth(340) = 510 on a 1080 screen gives a
        // height of 510*156/340 = 234.
        int sh = sw * 156 / 340;
        RadioGroup.LayoutParams mlp = (RadioGroup.LayoutParams) radioAdventureMode.getLayoutParams();
        mlp.width = sw;
        mlp.height = sh;

        mlp = (RadioGroup.LayoutParams) radioLudoMode.getLayoutParams();
        mlp.width = sw;
        mlp.height = sh;

        sw = scaleWidth(70);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) giftIcon.getLayoutParams();
        params.height = sw;
        params.width = sw;
        // The margin keeps a 30:70 ratio to the icon size, so a 105-pixel icon gets a 45-pixel
        // left margin.
        params.leftMargin = sw * 30 / 70;

        ImageView settingsIcon = findViewById(R.id.ivNotification);
        params = (ConstraintLayout.LayoutParams) settingsIcon.getLayoutParams();
        params.width = params.height = scaleWidth(80);

        sw = scaleWidth(40);
        params = (ConstraintLayout.LayoutParams) findViewById(R.id.tvNotificationCoumter).getLayoutParams();
        params.height = sw;
        params.width = sw;

        // The notification counter sits 50/40 of its own size above its anchor. A 60-pixel counter
        // gets a bottom margin of 75.
        params.bottomMargin = sw * 50 / 40;

        int sw2 = scaleWidth(51);
        params = (ConstraintLayout.LayoutParams) findViewById(R.id.tvBuddiesCounter).getLayoutParams();
        params.height = sw2;
        params.width = sw2;
        params.bottomMargin = scaleHeight(78);

        params = (ConstraintLayout.LayoutParams) btnMessage.getLayoutParams();
        params.width = params.height = scaleWidth(80);

        params = (ConstraintLayout.LayoutParams) chatCountText.getLayoutParams();
        params.width = params.height = scaleWidth(40);
        // The chat counter's margin is based on sw2, the 51-unit size. On a 1080 screen that is
        // 76*50/40 = 95, against 75 for the notification counter.
        params.bottomMargin = sw2 * 50 / 40;

        sw = scaleWidth(80);
        params = (ConstraintLayout.LayoutParams) findViewById(R.id.prgUserProfile).getLayoutParams();
        params.height = sw;
        params.width = sw;

        sw = scaleWidth(117);
        params = (ConstraintLayout.LayoutParams) ivProfile.getLayoutParams();
        params.height = sw;
        params.width = sw;

        sw = scaleWidth(227);
        // The chips and diamonds buttons share a 227:89 shape. 340 wide on a 1080 screen gives a
        // height of 133.
        sh = sw * 89 / 227;
        params = (ConstraintLayout.LayoutParams) btnMagic.getLayoutParams();
        params.width = sw;
        params.height = sh;

        params = (ConstraintLayout.LayoutParams) backButton.getLayoutParams();
        params.width = sw;
        params.height = sh;
        sw = scaleWidth(110);
        params = (ConstraintLayout.LayoutParams) backgroundImage.getLayoutParams();
        params.height = sw;
        params.width = sw;
        params.leftMargin = scaleWidth(160);

        params = (ConstraintLayout.LayoutParams) chipImage.getLayoutParams();
        params.height = sw;
        params.width = sw;
        params.leftMargin = scaleWidth(160);

        sw = scaleWidth(42);
        params = (ConstraintLayout.LayoutParams) chipsIcon.getLayoutParams();
        params.height = sw;
        params.width = sw;
        params.leftMargin = scaleWidth(25);

        params = (ConstraintLayout.LayoutParams) bottomImage.getLayoutParams();
        params.height = sw;
        params.width = sw;
        params.leftMargin = scaleWidth(25);
        sw = scaleWidth(40);
        params = (ConstraintLayout.LayoutParams) ivBadge.getLayoutParams();
        params.width = sw;
        params.height = sw;

        params = (ConstraintLayout.LayoutParams) findViewById(R.id.ic_diamond_small1).getLayoutParams();
        params.height = params.width = scaleWidth(27);
        params = (ConstraintLayout.LayoutParams) findViewById(R.id.ic_diamond_small2).getLayoutParams();
        params.height = params.width = scaleWidth(27);
        params = (ConstraintLayout.LayoutParams) findViewById(R.id.ic_diamond_small3).getLayoutParams();
        params.height = params.width = scaleWidth(27);


        sw = scaleWidth(116);
        params = (ConstraintLayout.LayoutParams) btnBuddies.getLayoutParams();
        params.height = sw;
        params.width = sw;
        params = (ConstraintLayout.LayoutParams) btnLeaderboard.getLayoutParams();
        params.height = sw;
        params.width = sw;
        params = (ConstraintLayout.LayoutParams) btnInviteFriends.getLayoutParams();
        params.height = sw;
        params.width = sw;
        params = (ConstraintLayout.LayoutParams) btnSetting.getLayoutParams();
        params.height = sw;
        params.width = sw;


        sw = scaleWidth(285);
        // The four play tiles share a 285:255 shape. 427 wide on a 1080 screen gives a height of
        // 382.
        sh = sw * 255 / 285;
        params = (ConstraintLayout.LayoutParams) avatarImage2.getLayoutParams();
        params.width = sw;
        params.height = sh;

        params = (ConstraintLayout.LayoutParams) coinImage.getLayoutParams();
        params.width = sw;
        params.height = sh;

        params = (ConstraintLayout.LayoutParams) gemImage.getLayoutParams();
        params.width = sw;
        params.height = sh;


        params = (ConstraintLayout.LayoutParams) friendModeIcon.getLayoutParams();
        params.width = sw;
        params.height = sh;

        sw = scaleWidth(348);
        // The watch-video button is 348:99 while the Facebook button below uses 348:83. On a 1080
        // screen both are 522 wide, with heights 148 and 124.
        sh = sw * 99 / 348;
        params = (ConstraintLayout.LayoutParams) btnWatchVideo.getLayoutParams();
        params.width = sw;
        params.height = sh;


        sw = scaleWidth(348);
        sh = sw * 83 / 348;
        params = (ConstraintLayout.LayoutParams) avatarImage.getLayoutParams();
        params.width = sw;
        params.height = sh;

        sw = scaleWidth(125);
        params = (ConstraintLayout.LayoutParams) ivAvatarFrame.getLayoutParams();
        params.height = sw;
        params.width = sw;
        params.leftMargin = scaleWidth(30);

        sw = scaleWidth(657);
        // The top panel is 657:180. 985 wide on a 1080 screen gives a height of 269.
        sh = sw * 180 / 657;
        params = (ConstraintLayout.LayoutParams) avatarImage3.getLayoutParams();
        params.width = sw;
        params.height = sh;

        sw = scaleWidth(150);

        params = (ConstraintLayout.LayoutParams) nameText.getLayoutParams();
        params.width = sw;
        sw = scaleWidth(145);
        params = (ConstraintLayout.LayoutParams) frameImage.getLayoutParams();
        params.height = sw;
        params.width = sw;

    }


    /**
     * With user data, it shows the profile area, friend-request, notification and chat badges,
     * avatar, flag, name, chips and diamonds. It then shows the watch-video button for Facebook
     * accounts or the Facebook login button for guests. Without user data it hides the profile
     * area and both buttons.
     */
    private void bindUserData() {
        logMessage("set Userata ::: " + (appSettings.connector.getUserData() != null));

        if (appSettings.connector.getUserData() != null && appSettings.connector.getUserData().length() > 0) {
            // showViews runs only while the top panel is hidden. The badge checks below then
            // correct the counters that showViews made visible.
            if (avatarImage3.getVisibility() != View.VISIBLE) {
                showViews();
            }
            if (appSettings.friendRequestCount > 0) {
                friendRequestBadge.setVisibility(View.VISIBLE);
                friendRequestBadge.setText(String.valueOf(appSettings.friendRequestCount));
            } else {
                friendRequestBadge.setVisibility(View.INVISIBLE);
            }
            logMessage("set Userata ::: 1 " + (appSettings.connector.getUserData() != null));

            // A non-empty profileName is loaded from s3Path into giftIcon. Otherwise the icon is
            // hidden.
            if (!TextUtils.isEmpty(appSettings.profileName)) {
                giftIcon.setVisibility(View.VISIBLE);
                Glide.with(getApplicationContext()).load(game.AppConfig.getInstance().s3Path + appSettings.profileName).into(giftIcon);
            } else {
                giftIcon.setVisibility(View.INVISIBLE);
            }

            if (appSettings.notificationCount > 0) {
                tvNotificationCounter.setVisibility(View.VISIBLE);
                ivNotification.setVisibility(View.VISIBLE);

                Logger.log("Dashboard", "Data Print of Notification === > 666");
                if (appSettings.notificationCount > 99) {
                    tvNotificationCounter.setText("..");
                } else {
                    tvNotificationCounter.setText(String.valueOf(appSettings.notificationCount));
                }
            } else {
                tvNotificationCounter.setVisibility(View.INVISIBLE);
                // With no notifications the bell stays visible and only its number hides. The same
                // holds for the chat button below.
                ivNotification.setVisibility(View.VISIBLE);
                Logger.log("Dashboard", "Data Print of Notification === > 555");
            }

            if (appSettings.chatCount > 0) {
                chatCountText.setVisibility(View.VISIBLE);
                btnMessage.setVisibility(View.VISIBLE);
                Logger.log("Dashboard", "Data Print of Notification === > 777");
                if (appSettings.chatCount > 99) {
                    chatCountText.setText("..");
                } else {
                    chatCountText.setText(String.valueOf(appSettings.chatCount));
                }
            } else {
                chatCountText.setVisibility(View.INVISIBLE);
                Logger.log("Dashboard", "Data Print of Notification === > 888");
                btnMessage.setVisibility(View.VISIBLE);
            }

            logMessage("Profile picture =>>>> " + appSettings.avatarUrl);
            String avatarUrl = appSettings.avatarUrl;
            // Relative paths are resolved against the image server
            if (avatarUrl != null && !avatarUrl.contains("http"))
                avatarUrl = game.AppConfig.getInstance().s3Path + avatarUrl;

            logMessage("Profile picture =>>>> URL : " + avatarUrl);
            prgProfile.setVisibility(View.VISIBLE);
            imageLoader.loadImageWithProgress(this, avatarUrl, ivProfile, prgProfile);
            // The badge image comes from s3BucketUrl plus appSettings.cfp, without the
            // relative-path check used for the avatar.
            imageLoader.loadImage(this, game.AppConfig.getInstance().s3BucketUrl + appSettings.cfp, ivBadge);
            nameText.setText(PreferenceManager.getUserName());
            btnMagic.setText(appSettings.formatCompact(appSettings.chips));
            backButton.setText(appSettings.formatCompact(appSettings.diamonds));
            // A stored Facebook id marks a linked account. Such accounts see the free-chips video
            // button, and guests see the Facebook login button in the same place.
            if (PreferenceManager.getFirebaseId().length() > 0) {
                btnWatchVideo.setVisibility(View.VISIBLE);
                avatarImage.setVisibility(View.INVISIBLE);
            } else {
                avatarImage.setVisibility(View.VISIBLE);
                btnWatchVideo.setVisibility(View.INVISIBLE);
            }
        } else {
            logMessage("set Userata ::: 2 " + (appSettings.connector.getUserData() != null));
            giftIcon.setVisibility(View.INVISIBLE);

            hideViews();
            btnWatchVideo.setVisibility(View.INVISIBLE);
            avatarImage.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * showViews and hideViews switch the same set of top-panel views, so a show after a hide
     * restores them all. hideViews uses INVISIBLE, which keeps the layout from shifting.
     */
    private void showViews() {
        avatarImage3.setVisibility(View.VISIBLE);
        ivBadge.setVisibility(View.VISIBLE);
        ivAvatarFrame.setVisibility(View.VISIBLE);
        ivProfile.setVisibility(View.VISIBLE);
        ivProfile.setVisibility(View.VISIBLE);
        prgProfile.setVisibility(View.VISIBLE);
        nameText.setVisibility(View.VISIBLE);
        btnMagic.setVisibility(View.VISIBLE);
        backgroundImage.setVisibility(View.VISIBLE);
        chipsIcon.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        chipImage.setVisibility(View.VISIBLE);
        bottomImage.setVisibility(View.VISIBLE);
        tvNotificationCounter.setVisibility(View.VISIBLE);
        chatCountText.setVisibility(View.VISIBLE);
        ivNotification.setVisibility(View.VISIBLE);
        Logger.log("Dashboard", "Data Print of Notification === > 333");
        giftIcon.setVisibility(View.VISIBLE);

    }

    private void hideViews() {
        avatarImage3.setVisibility(View.INVISIBLE);
        ivBadge.setVisibility(View.INVISIBLE);
        ivAvatarFrame.setVisibility(View.INVISIBLE);
        ivProfile.setVisibility(View.INVISIBLE);
        ivProfile.setVisibility(View.INVISIBLE);
        prgProfile.setVisibility(View.INVISIBLE);
        nameText.setVisibility(View.INVISIBLE);
        btnMagic.setVisibility(View.INVISIBLE);
        backgroundImage.setVisibility(View.INVISIBLE);
        chipsIcon.setVisibility(View.INVISIBLE);
        backButton.setVisibility(View.INVISIBLE);
        chipImage.setVisibility(View.INVISIBLE);
        bottomImage.setVisibility(View.INVISIBLE);
        tvNotificationCounter.setVisibility(View.INVISIBLE);
        chatCountText.setVisibility(View.INVISIBLE);
        ivNotification.setVisibility(View.INVISIBLE);
        Logger.log("Dashboard", "Data Print of Notification === > 444");
        giftIcon.setVisibility(View.INVISIBLE);
    }


    /**
     * Codes 1 to 4 each aim ACTION_SEND at one fixed package after checking that it is installed,
     * and show the not-installed alert when it is absent. Any other code leaves the intent without
     * a package, so the chooser lists every app that accepts text.
     */
    private void shareToApp(int value) {
        this.getWindow().getDecorView().getRootView().getRootView();
        String text = "Superstar Ludo is awesome Classic Board game. Enjoy with friends, family & kids. Recall your childhood! I loved it too. Believe me this is awesome game! Install: https://play.google.com/store/apps/details?id=" + getPackageName();
        Intent sendIntent = new Intent("android.intent.action.SEND");
        boolean flag = true;
        if (value == 1) {
            flag = isPackageInstalled("com.whatsapp");
            sendIntent.setPackage("com.whatsapp");
        } else if (value == 2) {
            flag = isPackageInstalled("com.instagram.android");
            sendIntent.setPackage("com.instagram.android");
        } else if (value == 3) {
            flag = isPackageInstalled("com.google.android.gm");
            sendIntent.setPackage("com.google.android.gm");
        } else if (value == 4) {
            flag = isPackageInstalled("com.twitter.android");
            sendIntent.setPackage("com.twitter.android");
        }

        if (flag) {
            sendIntent.setType("text/plain");
            sendIntent.putExtra("android.intent.extra.TEXT", text);
            try {
                startActivity(Intent.createChooser(sendIntent, "Share images."));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showAlert(getString(R.string.app_is_not_installed), getString(R.string.alert));
        }
    }

    /**
     * Shares the store link through the Facebook SDK ShareDialog. Only the content URL is set,
     * with no text.
     */
    private void shareViaFacebook() {
        this.getWindow().getDecorView().getRootView().getRootView();
        String shareLink = "https://play.google.com/store/apps/details?id=" + getPackageName();
        ShareLinkContent.Builder linkBuilder = new ShareLinkContent.Builder();
        linkBuilder.setContentUrl(Uri.parse(shareLink));
        ShareDialog.show(this, linkBuilder.build());
    }


    /**
     * Confirmation for turning challenge popups off. Yes logs button 0 and disables them, after
     * which message 1083 no longer shows invitations. No only closes it.
     */
    private void showChallengeDialog() {
        if (challengeDialog != null && challengeDialog.isShowing()) {
            challengeDialog.hideDialog();
        }
        challengeDialog = new MessageDialog(Dashboard.this,
                new DialogListener() {
                    @Override
                    public void onNegativeClick() {
                        SoundManager.playButtonClickSound();
                        challengeDialog.hideDialog();
                    }

                    @Override
                    public void onPositiveClick() {
                        SoundManager.playButtonClickSound();
                        logButtonClick(0);
                        PreferenceManager.setChallengePopupEnabled(false);
                        challengeDialog.hideDialog();
                    }
                });
        challengeDialog.showDialog();
        challengeDialog.setContent("Challenge", "Are you sure, want to Off Challenge?", "Yes", "No");
    }

    /**
     * Starts loading the next video, then restarts the music that onRewardedVideoStarted paused,
     * if music is enabled.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        loadVideoAd();
        if (PreferenceManager.isMusicEnabled()) {
            MusicPlayer.start(getApplicationContext());
        }
    }

    @Override
    public void onRewardedVideoStarted() {
        MusicPlayer.pause();
    }


    /**
     * Public single-button alert, with only one copy on screen at a time. An alert titled with the
     * daily bonus string also shows an interstitial ad after OK.
     */
    public void showAlert(final String message, final String title) {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.hideDialog();
        }
        alertDialog = new MessageDialog(Dashboard.this,
                new DialogListener() {
                    @Override
                    public void onPositiveClick() {
                        SoundManager.playButtonClickSound();
                        alertDialog.hideDialog();
                        if (title.equalsIgnoreCase(getString(R.string.daily_bonus)))
                            InterstitialAdManager.getInstance().showAd(getApplicationContext());

                    }

                    @Override
                    public void onNegativeClick() {

                    }
                });
        alertDialog.showDialog();
        alertDialog.setContent(title, message, "ok", null);
    }

    /**
     * Reports the reward to the server as "VB" carrying only the uid.
     */
    @Override
    public void onRewarded(RewardItem reward) {
        try {
            JSONObject messageObject = new JSONObject();
            messageObject.put("uid", PreferenceManager.getUid());
            EventLogger.sendEvent(messageObject, "VB");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Public entry point for the leaderboard. When online with user data it sends "LB" with
     * "Filter" "global" and "tp" "wk" and shows the loader. Without user data it goes to the
     * login-options path. Message 1037 opens the leaderboard screen with its payload.
     */
    public void requestLeaderboard() {
        PreferenceManager.isInternetReachableAsync().subscribe(
                isReachable -> {
                    if (isReachable) {
                        if (appSettings.connector.getUserData() != null && appSettings.connector.getUserData().length() > 0) {
                            JSONObject message = new JSONObject();
                            try {
                                message.put("Filter", "global");
                                message.put("tp", "wk");
                                showLoadingMessage(getResources().getString(R.string.please_wait));
                                EventLogger.sendEvent(message, "LB");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            showLoginOptions(false, getString(R.string.login), false);
                        }
                    } else {
                        showAlert(getResources().getString(R.string.internet_required), getResources().getString(R.string.internet_required_title));
                    }
                });
    }

    /**
     * Cancels the tracking timer after the normal finish, so a queued onFinish does not emit from
     * a closed screen.
     */
    @Override
    public void finish() {
        super.finish();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Forwards every result to callbackManager, so the callback registered in loginWithFacebook
     * receives the login outcome.
     */
    @Override
    protected void onActivityResult(int i, int i1, Intent intent) {
        super.onActivityResult(i, i1, intent);
        callbackManager.onActivityResult(i, i1, intent);
    }

    /**
     * Back never closes the dashboard directly; it always asks through the exit dialog, whose Yes
     * ends the process.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }



    /**
     * Routes taps from the main screen. Server-backed items first check reachability
     * asynchronously, then send a named event with the loader shown, or fall back to login when no
     * user data is loaded. The play tiles open setup dialogs.
     */
    @Override
    public void onClick(View view) {
        // ignore clicks that come within one second of the previous one
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        if (view == btnSetting) {
            SoundManager.playButtonClickSound();
            startActivityWithSlideIn(new Intent(this, Activity_Dashboard_Setting.class), false);
        } else if (view == ivNotification) {
            SoundManager.playButtonClickSound();
            PreferenceManager.isInternetReachableAsync().subscribe(isReachable -> {
                if (isReachable) {
                    if (appSettings.connector.getUserData() != null && appSettings.connector.getUserData().length() > 0) {
                        showLoadingMessage(getResources().getString(R.string.please_wait));
                        EventLogger.send(new JSONObject(), "NRD");
                    }
                } else {
                    showAlert(getResources().getString(R.string.internet_required),
                            getResources().getString(R.string.internet_required_title));
                }
            });
        } else if (view == btnBuddies) {
            SoundManager.playButtonClickSound();
            PreferenceManager.isInternetReachableAsync().subscribe(isReachable -> {
                if (isReachable) {
                    if (appSettings.connector.getUserData() != null && appSettings.connector.getUserData().length() > 0) {
                        showLoadingMessage(getResources().getString(R.string.please_wait));
                        EventLogger.send(new JSONObject(), "RF");
                    } else {
                        showLoginOptions(false, "Login", false);
                    }
                } else {
                    showAlert(getResources().getString(R.string.internet_required),
                            getResources().getString(R.string.internet_required_title));
                }
            });
        } else if (view == ivProfile) {
            SoundManager.playButtonClickSound();
            PreferenceManager.isInternetReachableAsync().subscribe(isReachable -> {
                if (isReachable) {
                    if (appSettings.connector.getUserData() != null && appSettings.connector.getUserData().length() > 0) {
                        JSONObject requestData = new JSONObject();
                        try {
                            requestData.put("uid", PreferenceManager.getUid());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        showLoadingMessage(getResources().getString(R.string.please_wait));
                        EventLogger.send(requestData, "MP");
                    } else {
                        showLoginOptions(false, "Login", false);
                    }
                } else {
                    showAlert(getResources().getString(R.string.internet_required),
                            getResources().getString(R.string.internet_required_title));
                }
            });
        } else if (view == btnShare) {
            SoundManager.playButtonClickSound();
            AppConfig.appendHistory("ShareScreen");
            shareApp();
        } else if (view == btnInviteFriends) {
            SoundManager.playButtonClickSound();
            showShareDialog();
        } else if (view == btnBuyChips) {
            SoundManager.playButtonClickSound();
            PreferenceManager.isInternetReachableAsync().subscribe(isReachable -> {
                if (isReachable) {
                    if (appSettings.connector.getUserData() != null && appSettings.connector.getUserData().length() > 0) {
                        // The chips store opens at once when 5019 has already cached its data.
                        // Otherwise "CPS" is sent and the store opens when 5019 arrives.
                        if (appSettings.connector.getChatData().length() > 0) {
                            Intent intent = new Intent(this, Activity_MagicStore.class);
                            intent.putExtra("data", appSettings.connector.getChatData().toString());
                            intent.putExtra("isFromChips", true);
                            startActivityWithSlideIn(intent, false);
                        } else {
                            showLoadingMessage(getResources().getString(R.string.please_wait));
                            EventLogger.send(new JSONObject(), "CPS");
                        }
                    } else {
                        showLoginOptions(false, getString(R.string.login), false);
                    }
                } else {
                    showAlert(getResources().getString(R.string.internet_required),
                            getResources().getString(R.string.internet_required_title));
                }
            });
        } else if (view == backButton) {
            SoundManager.playButtonClickSound();
            PreferenceManager.isInternetReachableAsync().subscribe(isReachable -> {
                if (isReachable) {
                    if (appSettings.connector.getUserData() != null && appSettings.connector.getUserData().length() > 0) {
                        // The diamonds store follows the same pattern with the 1058 cache and the
                        // "DMS" request.
                        if (appSettings.connector.getGameData().length() > 0) {
                            Intent intent = new Intent(this, Activity_MagicStore.class);
                            intent.putExtra("data", appSettings.connector.getGameData().toString());
                            startActivityWithSlideIn(intent, false);
                        } else {
                            showLoadingMessage(getResources().getString(R.string.please_wait));
                            EventLogger.send(new JSONObject(), "DMS");
                        }
                    } else {
                        showLoginOptions(false, "Login", false);
                    }
                } else {
                    showAlert(getResources().getString(R.string.internet_required),
                            getResources().getString(R.string.internet_required_title));
                }
            });
        } else if (view == btnMessage) {
            SoundManager.playButtonClickSound();
            PreferenceManager.isInternetReachableAsync().subscribe(isReachable -> {
                if (isReachable) {
                    if (appSettings.connector.getUserData() != null && appSettings.connector.getUserData().length() > 0) {
                        showLoadingMessage(getResources().getString(R.string.please_wait));
                        EventLogger.send(new JSONObject(), "GGCH");
                    } else {
                        showLoginOptions(false, getString(R.string.login), false);
                    }
                } else {
                    showAlert(getResources().getString(R.string.internet_required),
                            getResources().getString(R.string.internet_required_title));
                }
            });
        } else if (view == btnWatchVideo) {
            SoundManager.playButtonClickSound();
            PreferenceManager.isInternetReachableAsync().subscribe(isReachable -> {
                if (isReachable) {
                    // The video is shown only when the ad object exists and reports ready through
                    // isLoaded(); otherwise a "video is loading" alert appears.
                    if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
                        rewardedVideoAd.show();
                    } else {
                        showAlert(getString(R.string.please_wait_while_video_is_loading),
                                getString(R.string.free_chips));
                    }
                } else {
                    showAlert(getResources().getString(R.string.internet_required),
                            getResources().getString(R.string.internet_required_title));
                }
            });
        } else if (view == btnLeaderboard) {
            SoundManager.playButtonClickSound();
            requestLeaderboard();
        } else if (view == avatarImage) {
            SoundManager.playButtonClickSound();
            // Raising isBusy makes the login request that follows this Facebook sign-in carry
            // "sync": 1.
            isBusy = true;
            loginWithFacebook();
        } else if (view == btnQuickPlay) {
            showComputerPlayerDialog(gameModeGroup.getCheckedRadioButtonId() == R.id.radioLudoMode);
        } else if (view == gemImage) {
            boolean ludoMode = gameModeGroup.getCheckedRadioButtonId() == R.id.radioLudoMode;
            // Saved games are stored separately for computer/local and for each mode, so a resume
            // prompt only appears for the exact pair being started.
            if (GameResumeStore.getInstance(this, false, ludoMode).isGameResume()) {
                showResumeDialog(getString(R.string.do_you_want_to_resume_your_privious_game),
                        getString(R.string.resume_game), false, ludoMode);
            } else {
                startOnlineGame(ludoMode);
            }
        } else if (view == avatarImage2) {
            boolean ludoMode = gameModeGroup.getCheckedRadioButtonId() == R.id.radioLudoMode;
            if (GameResumeStore.getInstance(this, true, ludoMode).isGameResume()) {
                showResumeDialog(getString(R.string.do_you_want_to_resume_your_privious_game),
                        getString(R.string.resume_game), true, ludoMode);
            } else {
                showComputerPlayerDialog(ludoMode);
            }
        } else if (view == coinImage) {
            // The local tile goes straight to the name setup without a resume check.
            showChoosePlayerDialog(gameModeGroup.getCheckedRadioButtonId() == R.id.radioLudoMode);
        } else if (view == friendModeIcon) {
            SoundManager.playButtonClickSound();
            PreferenceManager.isInternetReachableAsync().subscribe(isReachable -> {
                if (isReachable) {
                    if (appSettings.connector.getUserData() != null && appSettings.connector.getUserData().length() > 0) {
                        showPlayWithFriendsDialog();
                    } else {
                        // With no login, the login screen signs in and goes on to the friends' rooms.
                        Intent intent = new Intent(getApplicationContext(), MultiplayerLoginActivity.class);
                        startActivityWithSlideIn(intent.putExtra("isFromMultiplayerFriends", true), false);
                    }
                } else {
                    showAlert(getResources().getString(R.string.internet_required),
                            getResources().getString(R.string.internet_required_title));
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ── 1) ensure network‐reception (API‑level aware) ──
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // API 22 and above use the scheduled network job. Older versions register the
            // connectivity receiver, which onDestroy unregisters.
            scheduleNetworkJob();
        } else {
            connectivityReceiver = new NetworkReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiver(connectivityReceiver, filter);
        }

        // ── 2) init Facebook SDK callback ──
        callbackManager = CallbackManager.Factory.create();

        // ────────────────────────────────────────────────────────────────
        // ── 1) early crash reporting ──
        Fabric.with(this, new Crashlytics());

        // ── 2) make sure analytics is ready ──
        FirebaseAnalytics.getInstance(this);

        // ── 3) ensure we have DisplayMetrics  ──
        if (appSettings.screenWidth == 0 || appSettings.screenHeight == 0) {
            // We need screen dimensions; send user back to splash
            Intent intent = new Intent(this, Activity_splash.class);
            // The return below skips all later setup, including authManager, mainHandler, the
            // views and the ads, so the splash screen must run before the dashboard can work.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityWithSlideIn(intent, true);
            return;
        }

        // 4) init auth manager & connection helpers
        authManager = game.AppConfig.getInstance();
        ConnectionManager controller = appSettings.controller;
        // Points the shared connection controller at this activity. onResume repeats this so the
        // controller targets the dashboard again after other screens.
        controller.activity = this;
        controller.context  = this;
        hasLoaded2 = getIntent().getBooleanExtra("showSwitchDialog", false);

        // Starts the 30-second tracking cycle on every create. onResume has its own send for
        // finished tracking data.
        scheduleTrackUpload();

        soundManager = new SoundManager(this);
        if(PreferenceManager.isMusicEnabled()) {
            MusicPlayer.start(getApplicationContext());
        }

        // 7) schedule NRC every minute if already socket-connected
        try {
            if (appSettings.controller.isSocketConnected()) {
                if (null != uiHandler)
                    uiHandler.removeCallbacks(nrcRunnable);
                if (null != uiHandler)
                    uiHandler.postDelayed(nrcRunnable, 60 * 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 8) inflate UI + scale + handlers
        loader = new LoadingDialog(this);
        // Order matters: the loader and the shake animation must exist before views are bound.
        // initViews binds the fields that resizeViews and the handler branches use.
        loadShakeAnimation();
        initViews();
        resizeViews();
        initHandler();

        // 9) if we’re online and not already connected → show login/server stuff
        PreferenceManager.isInternetReachableAsync().subscribe(isReachable -> {
            if (isReachable) {
                if (!appSettings.controller.isSocketConnected()) {
                    if (!maintenanceMode) {
                        appSettings.soundEnabled = false;
                        logMessage("TIME DIFFERENCE BETWEEN >>> " +
                                (SystemClock.elapsedRealtime() - PreferenceManager.getLastTime()) / 1000 +" " + PreferenceManager.isUserInPlaying());
                        showLoadingMessage(getResources().getString(R.string.please_wait));

                        // The in-game flag is cleared when it is already false or when at least
                        // 120 seconds passed since getLastTime. A gap of 150 seconds clears it,
                        // while 60 seconds with the flag set keeps it.
                        if (!PreferenceManager.isUserInPlaying() || ((SystemClock.elapsedRealtime() - PreferenceManager.getLastTime()) / 1000) >= 120) {
                            PreferenceManager.setUserInPlaying(false);
                        }

                        showLoginServerDialog();
                    }
                }
            }
        });

        // 10) tell the main handler whether we are online
        if (null != mainHandler) {
            // mainHandler was just built by initHandler, so on this path the reachability result
            // always becomes a 1056 message.
            PreferenceManager.isInternetReachableAsync().subscribe(isReachable -> {
                try {
                    Message message = new Message();
                    message.what = 1056;
                    message.obj = new JSONObject().put("isOnline", isReachable);
                    mainHandler.sendMessage(message);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            });
        }
        appSettings.soundEnabled = false;

        // 11) If first run, show the Tutorial dialog
        if (PreferenceManager.isFirstTime()) {
            showTutorialDialog("Would you like to see Tutorial?", "How To Play");
        }

        // 12) Create the toast-style TextView, hidden for now
        maintenanceText = new TextView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        maintenanceText.setTextColor(Color.WHITE);
        maintenanceText.setBackgroundResource(R.drawable.toast_bg);
        maintenanceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
        maintenanceText.setVisibility(View.INVISIBLE);
        maintenanceText.setPadding(scaleWidth(8), scaleHeight(4), scaleWidth(8), scaleHeight(4));
        if (null != clMain)
            clMain.addView(maintenanceText, params);

        // 13) If maintenance is pending and not yet active, kick off countdown
        ConnectionManager maintenanceController = appSettings.controller;
        if (maintenanceController.remainingMaintenanceTime < 0 &&
                maintenanceController.maintenanceEndingTime > 0 &&
                !maintenanceController.isMaintenance) {
            logMessage("Maintenanace startd from dashboard onCreate()");
            appSettings.controller.startMaintenanceCountdown();
        }

        acquireWakeLock();
        initAds();
        InterstitialAdManager.getInstance()
                .loadAd(getApplicationContext());

        // The listener is never removed, so loadVersionName and rejoinPreviousTable run on every
        // global layout pass of clMain, not only the first one.
        clMain.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                loadVersionName();

                rejoinPreviousTable();
            }
        });

        Intent intent = getIntent();
        boolean joinGame = intent.getBooleanExtra("joinGame", false);
        Uri data = intent.getData();
        // A "joinGame" extra with a data Uri goes through joinGame, the same path as message 5099.
        if (joinGame)
            joinGame(data);
    }

    /**
     * Releases the wake lock, destroys the ad, unregisters the receiver, frees the loader, clears
     * the image disk cache, stops the one-minute runnables and the maintenance timer, and cancels
     * all notifications. Each step is wrapped in its own try so one failure does not skip the
     * rest.
     */
    @Override
    protected void onDestroy() {
        releaseWakeLock();
        if (null != rewardedVideoAd)
            rewardedVideoAd.destroy(this);

        if (null != connectivityReceiver)
            unregisterReceiver(connectivityReceiver);


        try {
            if (null != loader) {
                loader.dismissAndRelease();
                loader = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            new Thread(() -> {
                // Glide requires clearDiskCache to run off the main thread, hence the new thread.
                Glide.get(this).clearDiskCache();
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (null != uiHandler) {
                uiHandler.removeCallbacksAndMessages(null);
                uiHandler = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (null != maintenanceTimer) {
                maintenanceTimer.cancel();
            }
            maintenanceTimer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (null != mNotificationManager) {
                // cancelAll removes every notification this app posted, not only ones created by
                // the dashboard.
                mNotificationManager.cancelAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Only refreshes the switch-device flag. onResume, which follows, shows the dialog.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        hasLoaded2 = intent.getBooleanExtra("showSwitchDialog", false);
        logMessage("OnNewIntent ::: " + hasLoaded2);
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {}

    @Override
    protected void onPause() {
        try {
            // Wrapped in a try so a null or failing ad object does not stop super.onPause.
            rewardedVideoAd.pause(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Unlike onPause, this call has no try/catch, so a null rewardedVideoAd crashes here.
        rewardedVideoAd.resume(this);
        super.onResume();
        ConnectionManager controller = appSettings.controller;
        controller.activity = this;
        controller.context = this;
        // Makes mainHandler the controller's event handler. Message 1068 compares against it to
        // decide whether this screen is the one that should open the hourly bonus.
        ConnectionManager.setEventHandler(mainHandler);

        // the mode last chosen (isLudoMode) is checked again on each return to this screen.
        if (appSettings.isLudoMode) {
            radioLudoMode.setChecked(true);
            radioAdventureMode.setChecked(false);

        } else {
            radioAdventureMode.setChecked(true);
            radioLudoMode.setChecked(false);
        }

        if (null == soundManager) soundManager = new SoundManager(this);
        if (appSettings.flagO) {
            appSettings.flagO = false;
        }
        // The rate prompt appears when score has reached the static pendingCount and the game is
        // unrated. Score is reset to 0, so with pendingCount 5 another five counts are needed
        // before it appears again.
        if (AppConfig.pendingCount != 0) {
            if (appSettings.score >= AppConfig.pendingCount && !PreferenceManager.isGameRated()) {
                showRateDialog();
                appSettings.score = 0;



            }
        }
        updateBadgeCounters();
        logMessage("Daily bonus check ::: " + appSettings.dailyBonusMessage + " " + appSettings.flagB + " " + appSettings.countD);
        // A stored daily-bonus text is shown once under the daily bonus title and then cleared,
        // which also makes that alert show an interstitial on OK.
        if (!TextUtils.isEmpty(appSettings.dailyBonusMessage)) {
            if (appSettings.flagB) {
                appSettings.flagB = false;
            }
            showAlert(appSettings.dailyBonusMessage, getString(R.string.daily_bonus));
            appSettings.dailyBonusMessage = null;
        }

        logMessage("Onresume :::::::::::" + " isDoubleLogin : " + hasLoaded2);
        if (hasLoaded2) {
            hasLoaded2 = false;
            appSettings.isPremium = false;
            appSettings.isLoggedIn = false;
            showAnotherDeviceDialog(getString(R.string.message));
        }

        if (appSettings.showMaintenanceAlert) {
            appSettings.showMaintenanceAlert = false;
            showAlert(getString(R.string.server_are_under_maintenance_play_offline), getString(R.string.maintenance));
        }

        // Only one of the timeout, server-error, no-chips and more-games branches runs per resume,
        // in that priority. The maintenance alert above is independent of them.
        if (appSettings.showTimeoutAlert) {
            appSettings.showTimeoutAlert = false;
            showAlert(getString(R.string.you_havenot_taken_any_action_thrice_thats_why_system), getString(R.string.time_out));
        } else if (appSettings.hasServerError && appSettings.serverErrorCode != -1) {
            EventLogger.send(new JSONObject(), "NRC");

            appSettings.hasServerError = false;
            // These two server codes mean there are not enough chips and get the buy-chips dialog;
            // any other code shows serverErrorMessage as the message text.
            if (appSettings.serverErrorCode == 10031 || appSettings.serverErrorCode == 1032) {
                showBuyChipsDialog("You don't have enough chips!", "Alert");
            } else {
                showAlert(appSettings.serverErrorMessage, getString(R.string.message));
            }
            appSettings.serverErrorCode = -1;
        } else if (appSettings.showNoChipsAlert) {
            appSettings.showNoChipsAlert = false;
            showBuyChipsDialog("You don't have enough chips!", "Alert");
        } else if (appSettings.showMoreGames && authManager.isMoreGamesEnabled()) {
            PreferenceManager.isInternetReachableAsync().subscribe(isReachable -> {
                if (isReachable) {
                    MoreGameModel moreGames = authManager.moreGames;
                    if (null != moreGames) {
                        if (moreGames.bannerEnabled) {
                            Intent intent = new Intent(getApplicationContext(), NewGameProm.class);
                            startActivityWithSlideIn(intent, false);
                        } else if (moreGames.moreGameEnabled) {
                            // Setting lastClickTime 3 seconds into the future blocks onClick for
                            // about 4 seconds, so returning from the more-games screen does not
                            // let a stray tap through at once.
                            lastClickTime = SystemClock.elapsedRealtime() + 3000;
                            Intent intent = new Intent(getApplicationContext(), Activity_MoreGame.class);
                            startActivityWithSlideIn(intent, false);
                        }
                    }
                }
            });

        }
        // Cleared whether or not a more-games screen opened, so the check runs at most once per
        // setting of the flag.
        appSettings.showMoreGames = false;
        bindUserData();
        if (appSettings.showInterstitialAd) {
            appSettings.showInterstitialAd = false;
            InterstitialAdManager.getInstance()
                    .showAd(getApplicationContext());
        }
        // Finished dashboard tracking is sent once as "NUFT" when the socket is up, the sent flag
        // is false and the data flag is false. The sent flag is then set so later resumes skip it.
        if (PreferenceManager.isDashboardTrackingEnd()) {
            if (appSettings.controller.isSocketConnected() && !PreferenceManager.isDashboardTrackingEventSent()) {
                if (!PreferenceManager.isDashboardTrackingData()) {
                    try {
                        JSONObject js = new JSONObject(PreferenceManager.getDashboardTrackingArray());
                        JSONArray trackingArray = js.getJSONArray("array");
                        JSONObject requestData = new JSONObject();
                        requestData.put("uid", PreferenceManager.getUid());
                        requestData.put("trackarr", trackingArray);
                        EventLogger.send(requestData, "NUFT");
                        PreferenceManager.setDashboardTrackingEventSent(Boolean.TRUE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // The playing-tracking twin of the block above. It adds "playflag" 1 and uses its own sent
        // flag.
        if (PreferenceManager.isTrackingPlayingEnd()) {
            if (appSettings.controller.isSocketConnected() && !PreferenceManager.isTrackingPlayingEventSent()) {
                if (!PreferenceManager.isTrackingPlayingData()) {
                    try {
                        JSONObject js = new JSONObject(PreferenceManager.getTrackingPlayingArray());
                        JSONArray trackingArray = js.getJSONArray("array");
                        JSONObject requestData = new JSONObject();
                        requestData.put("uid", PreferenceManager.getUid());
                        requestData.put("trackarr", trackingArray);
                        requestData.put("playflag", 1);
                        EventLogger.send(requestData, "NUFT");
                        PreferenceManager.setTrackingPlayingEventSent(Boolean.TRUE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    // — infra plumbing ———————————————
    @Override
    public int getLayoutResource() {
        // Layout the base activity inflates for this screen.
        return R.layout.dashboard_new;
    }

    @Override
    public void onRewardedVideoCompleted() {}

    @Override
    public void onRewardedVideoAdOpened() {}

    @Override
    public void onRewardedVideoAdLoaded() {}

    @Override
    public void onRewardedVideoAdLeftApplication() {}

    /**
     * Opens the store app through market: and falls back to the web listing when no activity
     * handles that URI.
     */
    public void openPlayStoreListing() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    /**
     * True for odd numbers. The adapters use it for alternating rows, so positions 1 and 3 get the
     * dark background.
     */
    private boolean isBit0Set(int number) {
        return (number & 1) != 0;
    }


    /* ================= ROOM LIST ADAPTER ================= */

    public class RoomListAdapter extends RecyclerView.Adapter<RoomListAdapter.RoomListHolder> {

        /**
         * Holds the list passed in, not a copy. Clearing classicTableList in a handler branch also
         * empties what this adapter shows until updateRooms runs again.
         */
        private ArrayList<GameRoom> roomList;
        private boolean classicMode;

        public RoomListAdapter(ArrayList<GameRoom> rooms, boolean classic) {
            roomList = rooms;
            classicMode = classic;
        }

        // Scales a size designed for a 720px-wide screen to the current screen width.
        private int scale(int base) {
            return (appSettings.screenWidth * base) / 720;
        }

        /**
         * Swaps the list and mode, then redraws every row. The bet argument has no effect on the
         * rows.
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

            if (isBit0Set(position)) {
                holder.frameLayout.setBackgroundResource(R.drawable.bg_dark);
                holder.playButton.setBackgroundResource(R.drawable.btn_join_blue);
            } else {
                holder.frameLayout.setBackgroundResource(R.drawable.bg_light);
                holder.playButton.setBackgroundResource(R.drawable.btn_join_green);
            }

            holder.entryLayout.setBackgroundResource(R.drawable.entry_pink);
            holder.entryText.setText(appSettings.formatCount(roomList.get(position).getEntryFee()));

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

            // The listener captures position at bind time. A tap checks that the entry fee is no
            // more than the player's chips, then sends "RE" with the table name and "classic" or
            // "adventure". Otherwise it offers the buy-chips dialog.
            holder.frameLayout.setOnClickListener(v -> {
                SoundManager.playButtonClickSound();

                if (roomList.get(position).getEntryFee() <= appSettings.chips) {
                    try {
                        JSONObject data = new JSONObject();
                        data.put("tn", roomList.get(position).getTableName());

                        if (classicMode)
                            data.put("gt", "classic");
                        else
                            data.put("gt", "adventure");

                        EventLogger.send(data, "RE");
                        showLoadingMessage(getString(R.string.please_wait));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showBuyChipsDialog("You don't have enough chips!", "Alert");
                }
            });
        }

        @Override
        public RoomListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Both adapters inflate select_room_list, so their holders share ids and sizing.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.select_room_list, parent, false);
            return new RoomListHolder(view);
        }

        public class RoomListHolder extends RecyclerView.ViewHolder {

            LinearLayout frameLayout, chipLayout, entryLayout, win1Layout, win2Layout;

            TextView winText, chipsText, entryText, win1Text, win2Text;

            ImageView chipsIcon, playButton;

            int cardWidth, cardHeight;

            /**
             * Rows follow the 720 design: full-width rows 98 tall, three 166x111 cards overlapping
             * upward by 5/111, and a 156x70 play button. On a 1080 screen, rows are 147 tall and
             * cards 249x166 with a top margin of -7.
             */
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
                flp.height = scale(720) * 98 / 720;
                flp.width = scale(720);
                ((ViewGroup.MarginLayoutParams) frameLayout.getLayoutParams()).bottomMargin = scale(22);

                LinearLayout.LayoutParams chp = (LinearLayout.LayoutParams) chipLayout.getLayoutParams();
                chp.width = scale(175);
                // The chip strip height divides by 750 rather than 720. On a 1080 screen that
                // gives 1080*58/750 = 83.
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

                winText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(32));
                winText.setTypeface(appSettings.boldFont);
                chipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(28));
                chipsText.setTypeface(appSettings.boldFont);
                entryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(28));
                entryText.setTypeface(appSettings.boldFont);
                win1Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(28));
                win1Text.setTypeface(appSettings.boldFont);
                win2Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(28));
                win2Text.setTypeface(appSettings.boldFont);
            }
        }
    }


    /* ================= PLAY ROOM ADAPTER ================= */

    public class PlayRoomAdapter extends RecyclerView.Adapter<PlayRoomAdapter.PlayRoomHolder> {

        /**
         * Seat count used for the win columns and sent as "np". setPlayerCount changes it and it
         * starts at 2.
         */
        private int playerCount = 2;
        private ArrayList<TimestampHolder> roomList;
        private boolean classicMode;

        /**
         * Only the list and mode are kept. The two lock arguments are not stored.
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
         * Redraws every row so the win columns match the new count at once.
         */
        public void setPlayerCount(int count) {
            playerCount = count;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return roomList == null ? 0 : roomList.size();
        }

        /**
         * The same win rule as RoomListAdapter, keyed on this adapter's seat count and the stake
         * stored as each entry's timestamp. An entry of 500 with 4 seats shows 1500 and 500.
         */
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
            holder.entryText.setText(appSettings.formatCount(roomList.get(position).getTimestamp()));

            if (playerCount == 4) {
                holder.win1Text.setText(appSettings.formatCount(roomList.get(position).getTimestamp() * 3L));
                holder.win2Text.setText(appSettings.formatCount(roomList.get(position).getTimestamp()));
            } else if (playerCount == 3) {
                holder.win1Text.setText(appSettings.formatCount(roomList.get(position).getTimestamp() * 2L));
                holder.win2Text.setText(appSettings.formatCount(roomList.get(position).getTimestamp()));
            } else {
                holder.win1Text.setText(appSettings.formatCount(roomList.get(position).getTimestamp() * 2L));
                holder.win2Text.setText("0");
            }

            // A tap on an affordable row opens the game screen to create a public table. It sends
            // the dialog's stake, this adapter's seat count, and "gt" of "public" in classic mode
            // or "ilpublic" otherwise. No id or name from the row is sent.
            holder.frameLayout.setOnClickListener(v -> {
                SoundManager.playButtonClickSound();

                if (roomList.get(position).getTimestamp() <= appSettings.chips) {
                    try {
                        JSONObject data = new JSONObject();
                        data.put("bv", betValue);
                        data.put("np", playerCount);
                        data.put("pwf", true);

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

                        JSONObject room = new JSONObject();
                        room.put("TableData", data);

                        intent.putExtra("data", room.toString());
                        intent.putExtra("_ip", true);
                        intent.putExtra("isOnline", true);
                        intent.putExtra("PWF", true);
                        intent.putExtra("create", true);
                        intent.putExtra("players", 1);
                        intent.putExtra("showShareCodeDialog", true);
                        startActivityWithSlideIn(intent, false);

                    } catch (Exception e) {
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

            /**
             * Sizing matches RoomListHolder exactly. On a 720-wide screen scale is the identity,
             * so rows are 720x98 and cards 166x111.
             */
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

                winText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(32));
                winText.setTypeface(appSettings.boldFont);
                chipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(28));
                chipsText.setTypeface(appSettings.boldFont);
                entryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(28));
                entryText.setTypeface(appSettings.boldFont);
                win1Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(28));
                win1Text.setTypeface(appSettings.boldFont);
                win2Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(28));
                win2Text.setTypeface(appSettings.boldFont);
            }
        }
    }
}
