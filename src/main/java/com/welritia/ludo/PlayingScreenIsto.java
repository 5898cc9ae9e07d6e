package com.welritia.ludo;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterViewFlipper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.welritia.superstarludo.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import adapters.FlipAdapter;
import dialogs.ConnectionLostHandler;
import dialogs.MessageDialog;
import game.GameResumeStore;
import game.TableState;
import game.UserSession;
import listeners.DialogListener;
import media.AdManager2;
import media.MusicPlayer;
import model.LevelState;
import model.PlayerGroup;
import model.PlayerPosition;
import model.SettingsItem;
import utils.AppConfig;
import utils.BaseActivity;
import utils.ConnectionManager;
import utils.EventLogger;
import utils.ImageLoader;
import utils.LoadingDialog;
import utils.Logger;
import utils.PreferenceManager;
import utils.SoundManager;
import view.CircularProgress;
import view.MagicTextView;
import view.squareprogressbar.SquareProgressBar;

/**
 * Board screen for this table variant. It is one click handler for the whole screen, so every view
 * that calls setOnClickListener(this) is routed through a single onClick.
 *
 * The playing screen activity. It also listens for view clicks.
 *
 * This activity contains Game and user can play game in this class
 *
 * Game screen for one table. It shows players as they join, resets the board between games, and
 * offers invites for seats nobody has taken. Seat indices come from firstPlayerIndex, redSeat,
 * fourthPlayerIndex and blueSeat. playerActive2 records which of those seats have joined.
 *
 * Ludo playing screen: moves opponents' pieces from server messages, animates token movement one
 * cell per step along a colour's path, and shows the table result board, leave confirmation, undo
 * tooltip and rank badges.
 *
 * Seats are told apart by team codes: 100 uses redPath and redTokens, 200 uses greenPath, 300 uses
 * yellowPath and 400 uses bluePath. The arrays playerActive2 and playerFinished are indexed by
 * seat index (redSeat, blueSeat, firstPlayerIndex, fourthPlayerIndex), not by team code.
 *
 * Game table screen for up to four players. Token groups are identified by the codes 100, 200, 300
 * and 400, which map to the red, fourth-player, first-player and blue token sets.
 *
 * Game screen that switches the dice turn among up to four seats, identified by codes 100, 200,
 * 300 and 400.
 */
public class PlayingScreenIsto extends BaseActivity implements View.OnClickListener {
    private ImageView statusIcon;
    private JSONArray pendingData = new JSONArray();
    // UI Views
    private MagicTextView chipsTextView;
    private ImageView avatarImage3;
    private CheckBox soundCheckBox2;
    // Player IDs that get a ring drawn around their avatar
    private String selectedPlayerId;
    // Undo countdown
    private Timer undoTimer;
    // Layout parameters
    FrameLayout.LayoutParams layoutParams;
    // Core dependencies
    private final ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Holds 17 cell slots, one more than the 16 piece buttons.
     */
    private final Button[] cellButtons = new Button[17];
    private final LevelState[] pawns = new LevelState[4];
    /**
     * One flag per seat index 0 to 3; showPlayers sets a seat's flag when that seat is filled.
     */
    final boolean[] playerActive2 = new boolean[4];
    // Seat index shown in each player panel
    private int firstPlayerIndex = 0;
    private boolean hasRinged = false;
    private int undoTickCount = 0;
    private float undoProgress = 0.0f;
    private float undoProgressStep = 0.0f;
    /**
     * Hides both overlays right away and then starts the hide animation on the info frame, which
     * is already GONE by that point.
     */
    private Runnable hideAnimRunnable = new Runnable() {
        @Override
        public void run() {
            waitingOverlay.setVisibility(View.GONE);
            tableInfoFrame.setVisibility(View.GONE);
            tableInfoFrame.startAnimation(hideAnimation);
        }
    };
    // =========================================================================
    // FIELD DECLARATIONS
    // =========================================================================

    private FrameLayout boardLayout;
    private MessageDialog infoDialog;
    private ImageView messengerShareButton;
    private ImageView whatsappShareButton;
    private ImageView instagramShareButton;
    private Button closeRoomButton;
    private TextView bottomLeftProfileBar1;
    private String lastMessage;
    private MessageDialog messageDialog;
    private float[][] pathCoordinates;
    private ImageView playerImage1;
    private ImageView rankImage1;
    private ImageView playerImage2;
    private ImageView rankImage2;
    private TextView timerText;
    private TextView titleText;
    private AnimatorSet animSet;
    private ObjectAnimator animator1;
    private TextView tableType;
    private ObjectAnimator turn;
    private final boolean[] playerFlags = new boolean[4];
    long lastEventTime = 0L;
    private int yellowBaseX1 = 104;
    private int yellowBaseY1 = 546;
    private int yellowBaseX4 = 180;
    private float touchX = 0.0F;
    private float touchY = 0.0F;
    private ArrayList<PlayerPosition> positions;
    private ImageView arrowOverlay;
    // Animations
    private Animation fromTopToBottomAnimation;
    private Timer gameTimer;
    private ImageView avatarVsHalo;
    private float screenScale;
    private TextView statusTextHint;
    private int seatIndex;
    int countdownMillis;
    int lastRound;
    private final int[] playerBackgroundIds = {
            com.welritia.superstarludo.R.drawable.one_user_bg,
            com.welritia.superstarludo.R.drawable.two_user_bg,
            com.welritia.superstarludo.R.drawable.three_user_bg,
            com.welritia.superstarludo.R.drawable.four_user_bg
    };
    private int yellowBaseX2 = 104;
    private int yellowBaseY2 = 470;
    private int yellowBaseX3 = 180;
    private int yellowBaseY3 = 470;
    private int yellowBaseY4 = 546;
    private int PAWN_SCALE_ANIMATION_DURATION_400 = 400;
    /**
     * Each colour holds exactly four tokens. The values given to setLives are unique across the
     * board: red 1-4, green 5-8, yellow 9-12, blue 13-16.
     */
    private final LevelState[] redTokens = new LevelState[4];
    private int piece1X = 498;
    private int piece1Y = 148;
    private int piece2X = 498;
    private int piece2Y = 72;
    private int piece3X = 576;
    private int piece3Y = 72;
    private int piece4X = 576;
    private int piece4Y = 148;
    private int greenBaseY1 = 546;
    private int greenBaseX2 = 498;
    private int greenBaseY2 = 470;
    private int greenBaseX3 = 576;
    private int greenBaseY3 = 470;
    private int greenBaseX4 = 576;
    private int greenBaseY4 = 546;
    private int blueBaseX2 = 104;
    private int blueBaseY2 = 72;
    private int blueBaseX3 = 180;
    private int blueBaseY3 = 72;
    private int blueBaseX1 = 104;
    private int blueBaseY1 = 150;
    private int blueBaseX4 = 180;
    private int blueBaseY4 = 150;
    private float[][] redCoords;
    private float[][] blueCoords;
    private UserSession userSession;
    private LinearLayout bottomRightDotContainer;
    private float inviteSeatFloat = 0f;
    private float inviteSeatPos = 0f;
    private int currentLevel;
    private GameResumeStore resumeStore;
    private int kukriTimeout = -1;
    // UI views
    private GifImageView diceGifImage;
    private GifDrawable finishDrawable;
    private RelativeLayout musicRow;
    private LinearLayout bottomInfoBar;
  private TextView bottomLeftProfileBar;
    private JSONArray activePlayers = new JSONArray();
    private boolean isAnimating = false;
    private boolean allowKukri = true;
    private ImageView tokenOverlay;
    private LinearLayout topRightDotContainer;
    private TextView firstUserWinText;
    private LinearLayout topLeftDotContainer;
    private TextView firstUserWin;
    private TextView secondUserWinText;
    private TextView secondUserWin;
    private TextView betValueText;
    private TextView betValue;
    private ImageView tableImage;
    private ImageView bottomLeftRing;
    private ImageView bottomHighlight;
    private boolean isActionPending;
    private ImageView firstAvatar;
    private ImageView fourthAvatar;
    private Animation glowAnimation;
    private TextView chipsSearchText;
    private Animation hideAnimation2;
    private TextView tableCodeText;
    private TextView roomText;
    private LinearLayout userThreeContainer;
    private LinearLayout userFourContainer;
    private RelativeLayout pushNotificationContainer;
    private RelativeLayout soundContainer;
    private RelativeLayout challengeContainer;
    private RelativeLayout musicContainer;
    private RelativeLayout leaveTableContainer;
    private RelativeLayout vibrateContainer;
    private int counterValue;
    private RelativeLayout shareRow;
    private RelativeLayout restartTableContainer;
    private FrameLayout undoFrame;
	AnimationDrawable diceAnimation2;
	private GameResumeStore gameSession;
	private int[] consecutiveRolls = new int[4];
    public static ArrayList<SettingsItem> chatMessages = new ArrayList<>();
    private String bottomLeftUserName;
    private String bluePlayerName;
    private String bottomRightUserName;
    private Timer waitTimer;
    private ImageView backgroundImage;
    private RelativeLayout rootLayout;
    private CheckBox optionCheckBox;
    private int turnCount;
    private TextView nameText;
    int viewWidth;
    private TextView messageText;
    private int roundCount;
    private ImageView iconImage;
    int viewHeight;
    private ImageView profileImage;
    private LinearLayout bottomBar;
    private float scale = 0.0F;
    private boolean[] seatReady = new boolean[4];
    private AnimatorSet moveAnimatorSet;
    FrameLayout.LayoutParams frameParams;
    private AnimationDrawable diceAnimation;
    FrameLayout.LayoutParams overlayParams;
    private float touchOffset = 0.0F;
    private String secondPlayerId;
    private boolean canInviteOthers = false;
    private long lastActionTime = 0;
    private int chatUnreadCount = 0;
    private Handler messageHandler = new Handler();
    private int animationStep;
    private Button continueWinButton;
    private MagicTextView chatTopRightText;
    private MagicTextView chatTopLeftText;
    private MagicTextView bottomRightChatText;
    private MagicTextView bottomLeftChatText;
    private ProgressBar bottomRightProgress;
    private ImageView boardImageRight;
    private ImageView chipIconBottomRight1;
    private ProgressBar bottomLeftProgress;
    private ImageView chipIconBottomRight2;
    private ProgressBar progressBarFour;
    private ImageView chipIconTopRight2;
    private ProgressBar progressBarOne;
    private ImageView chipIconTopLeft2;
    private FrameLayout bottomLeftProfileFrame;
    private ImageView centerImage;
    private TextView bottomNotifierText;
    private TextView undoText;
    private LinearLayout winChipsSearchLayout;
    private ImageView closeIcon;
    private TextView selectRoomTitleText;
    private AdapterViewFlipper userOneFlipper;
    private LinearLayout challengePanel;
    private CheckBox musicCheckBox;
    private CheckBox vibrateCheckBox;
    private Button actionButton;
    private CheckBox pushNotificationCheckBox;
    private Button closeMenuButton;
    private TextView inviteTextThree;
    private FrameLayout chatIconFrame;
    private FrameLayout chatButton;
    private ImageView profileUserOne;
    private RelativeLayout helpRow;
    private TextView titleWinText;
    private ImageView avatarTopRightMain;
    private ImageView avatarBottomLeftMain;
    private ImageView avatarBottomRightMain;
    private TextView usernameOne;
    private TextView usernameTwo;
    private FrameLayout tableInfoFrame;
    private AnimatorSet animatorSet;
    private TextView usernameThree;
    private Button chatButton2;
    private ImageView diceImage;
    private TextView usernameFour;
    private Button goToHomeButton;
    FrameLayout.LayoutParams frameLayoutParams;
    // piece width and height
    private int boardOffsetX = 40;
    /**
     * The array sizes match the destination row loop, which reads indices 0 to 3 of every row and
     * index 4 of row E.
     */
    private ImageView[] destRowImagesA = new ImageView[4];
    private ImageView[] chipIcons = new ImageView[5];
    private RelativeLayout topRightGroup;
    private TextView countdownTopLeft, countdownTopRight;
    private TextView countdownTopLeftSmall;
    private float turnDurationMs = 45000;
    private int secondsRemaining = 45;
    // Remaining share of the turn, from 1.0 down to 0.0, and the amount taken off per tick
    private float progressValue, progressStep;
    private TextView infoText;
    private AdapterViewFlipper bannerFlipper;
	private ImageView dialogImageRight;
	private RelativeLayout playerInfoLayout;
	private int blueRollCount;
	private ImageView notificationIcon;
	private TextView buttonInfoText;
	private TextView bottomRightProfileBar;
	private ObjectAnimator pulseAnimator;
    private ImageView topRightDot3;
    private ImageView bottomLeftDot1;
    private FrameLayout diceTopRightBackground;
    private ImageView bottomLeftDot2;
    private FrameLayout diceTopLeftBackground;
    private ImageView bottomLeftDot3;
    private FrameLayout diceBottomRightBackground;
    private ImageView bottomRightDot1;
    private String redPlayerName;
    private ImageView bottomRightDot2;
    private ImageView bottomRightDot3;
    private ImageView boardImageTop;
    private MessageDialog okDialog;
    private ImageView boardImageLeft;
    private MessageDialog buyDiamondsDialog;
    private ImageView boardImageBottom;
    private ArrayList<PlayerPosition> playerPositionList;
    private ImageView waitButton;
    private float[][] bluePathCoords;
    private ImageView rollView;
    private RelativeLayout userBottomRightFrame;
    private Animation blinkAnimation;
    private CheckBox challengeCheckBox;
    private ImageView topLeftDot1;
    private ImageView topLeftDot2;
    private ImageView topLeftDot3;
    private ImageView topRightDot1;
    private ImageView topRightDot2;
    int turnCounter2 = 0;
    private int boardOffsetY = 70;
    private ImageView[] blueDestinyMarkers = new ImageView[4];
    private ImageView[] destRowImagesC = new ImageView[4];
    private ImageView[] destRowImagesD = new ImageView[4];
	private ImageView avatarImage;
	private RelativeLayout greenPanel;
	private RelativeLayout yellowPanel;
	private RelativeLayout redPanel;
	private RelativeLayout bluePanel;
	private TextView leftTimer;
	private TextView topTimerLeft;
	private TextView topTimerRight;
	private TextView rightTimer;
	private boolean[] forceSixAfterKill = new boolean[4];
	private boolean isTimerStart = false;
    int lastPathId = -1;
    /**
     * Holds the moves in order as JSON.
     */
    JSONArray moveLog = new JSONArray();
    private LinearLayout actionPanel;
    private MessageDialog challengeDialog;
    private RelativeLayout boardLayout4;
    private ImageView shareButton;
    private MessageDialog switchTableDialog;
    private MessageDialog restartDialog;
    FrameLayout.LayoutParams pieceLayoutParams;
    private int piece16X = 180;
    /**
     * Counts unbroken sixes for lastPathId only. A count of 3 forfeits the turn.
     */
    int consecutiveSixes;
    private boolean isDiceReady = false;
    private int currentDiceCount = 0;
    private int selectedPawnIndex = 0;
    private AnimatorSet moveAnimator;
	private Timer turnTimer2;
	long lastActionTime2 = 0;
	 private boolean isDiceClickable = false;
    // ─── Constants ───────────────────────────────────────────────────────────
    private static final String TAG            = "PlayingScreenIsto";
    /**
     * Reference dimensions in design pixels. Sizes are scaled from these and keep their
     * proportions.
     */
    private static final int DICE_REF_WIDTH  = 156;
    private static final int DICE_REF_HEIGHT = 131;
    private static final int DICE_REF_MARGIN = 35;
    // ─── Player state ────────────────────────────────────────────────────────
    private final boolean[] playerFinished = new boolean[4];
    private boolean showSearchScreen    = false;
    private boolean isPrivateGame     = false;
    private boolean canStart;
    private boolean isChallengeOn;
    // ─── Handlers & animations ───────────────────────────────────────────────
    public static Handler mainHandler;
    private AnimatorSet animatorSetHolder;
    private float undoDuration;
    private CountDownTimer countdownTimer;
    // ─── Views ───────────────────────────────────────────────────────────────
    private LinearLayout boardLayout2;
    private TextView statusText;
    private RelativeLayout mainContainer;
    private FrameLayout diceBackgroundLayer;
    private FrameLayout.LayoutParams cellLayoutParamsB;
    private FrameLayout chipsOverlay;
    private int greenBaseX1 = 498;
    private TextView chatLabel;
    public static Handler animationHandler;
    private ScaleAnimation scaleAnim;
    private ImageView startNowButton;
    private TextView notificationUserNameText;
    private RelativeLayout joinRequestPanel;
    private ImageView notificationSliderProfilePic;
    private Button qrPopupButton;
    private Button declineButton;
    private Button acceptButton;
    private CircularProgress circularProgress;
    private ImageView turnIndicatorImage;
    ImageView giftIconOne;
    ImageView giftIconFour;
    private Button chatButtonSeatTwo;
    private ImageView firstRollView;
    ImageView giftIconThree;
    private Button menuButton;
    ImageView giftFourImage;
    private ArrayList<PlayerPosition> cells;
    private Animation shakeAnimation;
    private Dialog alertDialog;
    private TextView maintenanceText;
    private Animation scaleInAnimation;
    private Timer turnTimer;
    private Dialog confirmDialog;
    private float[][] pointsX;
    private ImageView glowOnMove;
    private float[][] pointsY;
    private Animation inFromRightAnimation;
    private ImageView avatarOne;
    private Animation hideAnimation;
    private ImageView avatarFour;
    private ImageView avatarSeatThree;
    private LinearLayout leftPanel;
    private ImageView avatarFive;
    ImageView diceImageTopLeft;
    ImageView diceImageTopRight;
    TextView betAmountText;
    ImageView diceImageBottomLeft;
    private ImageView boardImage;
    ImageView diceImageBottomRight;
    private String pendingMessage;
    private AdapterViewFlipper flipperSeatOne;
    private AdapterViewFlipper flipperSeatTwo;
    private TextView statusText2;
    private RelativeLayout bottomLayout;
    private CheckBox soundCheckBox;
    private AdapterViewFlipper flipperSeatThree;
    private TextView menuTextLabel;
    private RelativeLayout topLayout;
    private RelativeLayout bottomBetLayout;
    private int rollCount;
    private TextView chatBadgeText;
    private FrameLayout waitingOverlay;
    private int currentSlideIndex;
    private TextView betValueNotificationText;
    int pieceSize;
    private TextView winLayoutText;
    private SquareProgressBar turnProgressBar;
    private ImageView progressGlow;
    private ImageView gameTypeIcon;
    private ImageView giftProgressImageView;
    private TextView gameModeText;
    private TextView autoTooltip;
    private RelativeLayout confirmPanel;
    private LinearLayout playWithFriendsLayout;
    FrameLayout.LayoutParams cellLayoutParams;
    private ImageView emojiProgressImageView;
    private Button emojiButtonRight;
    private final LevelState[] blueTokens = new LevelState[4];
    private final LevelState[] yellowTokens = new LevelState[4];
    private final LevelState[] greenTokens = new LevelState[4];
    int turnCounter = 0;
    Handler uiHandler = new Handler();
    private int boardSize = 498;
    private JSONArray moveHistory = new JSONArray();
    private int animationDuration = 400;
    private boolean canUndo = false;
    boolean gameReset = false;
    int playerCount = 0;
    private boolean isAutoPromoting = false;
    private long lastClickTime = 0L;
    private Handler delayHandler = new Handler();
    boolean autoStartEnabled = true;
    private boolean countdownStopped = false;
    int activePlayerCount = 0;
    private Button redPiece1;
    private Button redPiece2;
    private Button redPiece3;
    private Button redPiece4;
    private Button blueButton1;
    private Button blueButton2;
    private Button blueButton3;
    private Button blueButton4;
    private Button b1Piece1;
    private Button b1Piece2;
    private CircularProgress bottomRightUserProgress;
    private Button b1Piece3;
    private CircularProgress bottomLeftUserProgress;
    private MessageDialog leaveDialog;
    private Button b1Piece4;
    private CircularProgress circularProgressTopRight;
    private Button a1Piece1;
    private CircularProgress circularProgressTopLeft;
    private Button a1Piece2;
    private Button a1Piece3;
    private String roomCode;
    private Button a1Piece4;
    private Animation profileScaleAnimation;
    private ImageView healLabel;
    private Animation diceScaleAnimation;
    private ImageView avatarBottomLeftSmall;
    private ImageView avatarBottomLeft;
    private ImageView avatarTopRightSmall;
    private int currentTurn;
    private ImageView avatarLeftFrame;
    private ImageView avatarTopLeftHalo;
    private LinearLayout autoTurnLayout;
    private ImageView avatarA;
    private ImageView avatarBottomLeftHalo;
    private ImageView avatarBottomRightHalo;
    private ImageView avatarImage2;
    private game.AppConfig gameConfig;
    private ImageView arrowImage;
    private int currentScreenDimension;
    private ImageView blueAvatarFrame;
    private ImageView avatarOverlay;
    private RelativeLayout boardLayout3;
    private int firstPlayerRollCount;
    private TextView statusText3;
    GameResumeStore gameEngine;
    private int redRollCount;
    private TextView blueNameText;
    private int fourthPlayerRollCount;
    private TextView scoreText;
    private ImageView diamondPawnView;
    private ImageView avatarSeatSeven;
    private ImageView bottomLeftTurnRing;
    private ImageView bottomIcon;
    private ObjectAnimator turnAnimator;
    private boolean isOnlineGame = false;
    private boolean isAutoMoveOn = false;
    private Handler delayHandler2 = new Handler();
    private boolean isPaused = false;
    private int pendingTurnTimeout = -1;
    private boolean allowKukriFlag = true;
    private boolean diceRolled = false;
    private JSONArray pendingMoves = new JSONArray();
    private Handler delayHandler3 = new Handler();
    public static ArrayList<SettingsItem> settingsItems = new ArrayList<>();
    PowerManager.WakeLock wakeLock;
    private boolean fourPlayerMode;
    private ImageView kingDiceView;
    private ImageView avatarTopRight;
    private ArrayList<PlayerPosition> redPath;
    private ImageView avatarTopLeft;
    private ArrayList<PlayerPosition> greenPath;
    private ImageView avatarTopLeftSmall;
    private ArrayList<PlayerPosition> bluePath;
    private ArrayList<PlayerPosition> yellowPath;
    private TextView diamondsText;
    private int moveCount;
    private Button autoTurnButton;
    private Button undoButton;
    FrameLayout.LayoutParams layoutParams1;
    private LoadingDialog loadingDialog;
    private RequestOptions requestOptions;
    private AnimatorSet animatorSet2;
    private FrameLayout.LayoutParams layoutParams2;
    /**
     * playerActive and playerActive2 are indexed by seat, from 0 to 3. The fields firstPlayerIndex,
     * fourthPlayerIndex, redSeat and blueSeat select entries from them.
     */
    final boolean[] playerActive = new boolean[4];
    final AppConfig gameState = AppConfig.getInstance();
    private final boolean[] seatFlags = new boolean[4];
    /**
     * Dice faces are stored in value order, so a roll of n maps to index n - 1. Here 1 maps to
     * dice_1 and 6 maps to dice_6.
     */
    private int[] diceFaceDrawables = {com.welritia.superstarludo.R.drawable.dice_1, com.welritia.superstarludo.R.drawable.dice_2,
            com.welritia.superstarludo.R.drawable.dice_3, com.welritia.superstarludo.R.drawable.dice_4,
            com.welritia.superstarludo.R.drawable.dice_5, com.welritia.superstarludo.R.drawable.dice_6};
    private int fourthPlayerIndex = 0;
    private int redSeat = 0;
    private int blueSeat = 0;
    private long lastTouchTime = 0L;
    private float progressValue2 = 0.0F;
    private boolean canRoll = true;
    private int[] seatValues = new int[4];
    private View.OnTouchListener actionButtonTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            logMessage("Touched on undobutton :::: 11111 ");
            // Touches within 400 ms of the last accepted one are ignored. Returning false lets the
            // event still reach the view's click listener, so this listener only shows warnings
            // and never consumes the touch.
            if ((SystemClock.elapsedRealtime() - lastTouchTime) < 400L) {
                return false;
            }
            // The timestamp is only updated for accepted touches, so a burst of rapid taps is
            // measured from the first tap, not from the most recent one.
            lastTouchTime = SystemClock.elapsedRealtime();

            // Each dice view is checked against the seat index it belongs to in playerActive. A
            // tap on a dice whose seat is not active only produces a message here.
            if (v == kingDiceView) {
                if (!playerActive[firstPlayerIndex]) {
                    showMessage("Oops.. Its not your Turn.");
                } else if (PreferenceManager.isAutoTurn()) {
                    showMessage("Auto rotate is enable");
                }

            } else if (v == avatarTopRight) {
                if (!playerActive[fourthPlayerIndex]) {
                    showMessage("Oops.. Its not your Turn.");
                }

            } else if (v == avatarTopLeftSmall) {
                if (!playerActive[blueSeat]) {
                    showMessage("Oops.. Its not your Turn.");
                }

            } else if (v == avatarTopLeft) {
                if (!playerActive[redSeat]) {
                    showMessage("Oops.. Its not your Turn.");
                }

            } else if (v == undoButton) {
                logMessage("Touched on undobutton :::: 11111 " + canRoll);
                // While canRoll is true, undo is refused either way. The only difference is
                // whether the message blames the turn or the timing.
                if (canRoll) {
                    if (!playerActive[firstPlayerIndex]) {
                        showMessage("Oops.. Its not your Turn.");
                    } else {
                        showMessage("You can't use undo right now");
                    }
                } else if (playerActive[firstPlayerIndex]) {
                    try {
                        // The undo cost is read back from the text on diamondsText. If that text
                        // is not a plain integer, the NumberFormatException is caught and no
                        // dialog is shown.
                        if (Integer.parseInt(diamondsText.getText().toString()) > gameState.diamonds) {
                            // The buy dialog appears only when the displayed cost is strictly
                            // greater than the balance. An equal balance counts as enough.
                            showBuyDiamondsDialog("You have only " + gameState.diamonds
                                    + " Diamonds which is not enough for undo.");
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

            } else if (v == autoTurnButton && !fourPlayerMode) {
                if (playerActive[firstPlayerIndex]) {
                    showMessage("You Can't Select / Unselect Auto Button in Your Turn.");
                }
            }
            return false;
        }
    };
    private TextView tableInfoTitle;
    private TextView tableTypeText;
    private LinearLayout bottomLeftDotContainer;

    /**
     * Checks whether an opponent token stands on one of the cells just behind this token's cell.
     */
    private boolean isInDanger(LevelState token, int playerColor, ArrayList<PlayerPosition> path) {
        if (token.hasStarted() && !token.isFinished() && !token.isLastStretch() && token.canMove(getDiceNumber())) {
            int tokenPosition = token.getPosition();
            // This bounds check keeps path.get(tokenPosition) from throwing when the stored
            // position lies past the end of the given path. In that case the method returns false.
            if (path.size() > tokenPosition) {
                PlayerPosition currentCell = path.get(tokenPosition);
                logMessage("_ROBOT LOGIC :::: tCurrentData class and playerKukriPosition :::: "
                        + currentCell.toString() + " " + tokenPosition);
                if (currentCell.isVisible()) {
                    int position = tokenPosition;
                    int lastPosition;
                    while (true) {
                        // lastPosition is recomputed on every pass but always equals tokenPosition
                        // - 2, because tokenPosition is not changed in this loop. The later loops
                        // rely on it as their lower bound.
                        lastPosition = tokenPosition - 2;
                        if (position < lastPosition) {
                            break;
                        }
                        // Cells behind the start of the path have negative indexes. They are read
                        // at index + 15 instead. For example, tokenPosition 1 checks indexes 1, 0
                        // and then -1 + 15 = 14. This assumes the path has at least 15 entries
                        // whenever the token is within two cells of its start.
                        if (position >= 0) {
                            PlayerPosition cell = path.get(position);
                            // Cells are matched across paths with indexOf, which relies on
                            // PlayerPosition equality. The same board square must compare equal in
                            // every player's path for a match to be found.
                            int indexOf = yellowPath.indexOf(cell);
                            if (indexOf != -1) {
                                logMessage("_ROBOT LOGIC :::::: (if) kukriPosition " + indexOf + " at " + position
                                        + " pos of one. size " + yellowPath.get(indexOf).getPlayers().size());
                            }
                            // Any token on the matching yellowPath cell counts as danger. Only the
                            // count of tokens on the cell is checked.
                            if (indexOf != -1 && yellowPath.get(indexOf).getPlayers().size() > 0) {
                                return true;
                            }
                        } else {
                            int wrapped = position + 15;
                            PlayerPosition cell = path.get(wrapped);
                            int indexOf = yellowPath.indexOf(cell);
                            if (indexOf != -1) {
                                logMessage("_ROBOT LOGIC :::::: (else) kukriPosition " + indexOf + " at " + wrapped
                                        + " pos of one. size " + yellowPath.get(indexOf).getPlayers().size());
                            }
                            if (indexOf != -1 && yellowPath.get(indexOf).getPlayers().size() > 0) {
                                return true;
                            }
                        }
                        position--;
                    }
                    // The bluePath scan runs only when the blueSeat seat is occupied. This keeps
                    // empty seats from being treated as threats.
                    if (playerActive2[blueSeat] && playerColor != 400) {
                        // This loop walks the same three cells as the first scan, from
                        // tokenPosition down to lastPosition. It uses a separate counter, so
                        // tokenPosition stays intact for the later scans.
                        for (int i = tokenPosition; i >= lastPosition; i--) {
                            if (i >= 0) {
                                PlayerPosition cell = path.get(i);
                                int indexOf = bluePath.indexOf(cell);
                                if (indexOf != -1) {
                                    logMessage("_ROBOT LOGIC :::::: (if) kukriPosition " + indexOf + " at " + i
                                            + " pos of two. size " + bluePath.get(indexOf).getPlayers().size());
                                }
                                if (indexOf != -1 && bluePath.get(indexOf).getPlayers().size() > 0) {
                                    return true;
                                }
                            } else {
                                int wrapped = i + 15;
                                PlayerPosition cell = path.get(wrapped);
                                int indexOf = bluePath.indexOf(cell);
                                if (indexOf != -1) {
                                    logMessage("_ROBOT LOGIC :::::: (else) kukriPosition " + indexOf + " at " + wrapped
                                            + " pos of two. size " + bluePath.get(indexOf).getPlayers().size());
                                }
                                if (indexOf != -1 && bluePath.get(indexOf).getPlayers().size() > 0) {
                                    return true;
                                }
                            }
                        }
                    }
                    // The redPath scan is gated on the redSeat seat being occupied, and is
                    // skipped when the caller passes 100.
                    if (playerActive2[redSeat] && playerColor != 100) {
                        for (int i = tokenPosition; i >= lastPosition; i--) {
                            if (i >= 0) {
                                PlayerPosition cell = path.get(i);
                                int indexOf = redPath.indexOf(cell);
                                if (indexOf != -1) {
                                    logMessage("_ROBOT LOGIC :::::: (if) kukriPosition " + indexOf + " at " + i
                                            + " pos of three. size " + redPath.get(indexOf).getPlayers().size());
                                }
                                if (indexOf != -1 && redPath.get(indexOf).getPlayers().size() > 0) {
                                    return true;
                                }
                            } else {
                                int wrapped = i + 15;
                                PlayerPosition cell = path.get(wrapped);
                                int indexOf = redPath.indexOf(cell);
                                if (indexOf != -1) {
                                    logMessage("_ROBOT LOGIC :::::: (else) kukriPosition " + indexOf + " at " + wrapped
                                            + " pos of three. size " + redPath.get(indexOf).getPlayers().size());
                                }
                                if (indexOf != -1 && redPath.get(indexOf).getPlayers().size() > 0) {
                                    return true;
                                }
                            }
                        }
                    }
                    // The greenPath scan is gated on the fourthPlayerIndex seat and skipped for
                    // 200. It is the last scan, so it counts tokenPosition down directly instead
                    // of copying it.
                    if (playerActive2[this.fourthPlayerIndex] && playerColor != 200) {
                        for (; tokenPosition >= lastPosition; tokenPosition--) {
                            if (tokenPosition >= 0) {
                                PlayerPosition cell = path.get(tokenPosition);
                                int indexOf = greenPath.indexOf(cell);
                                if (indexOf != -1) {
                                    logMessage("_ROBOT LOGIC :::::: (if) kukriPosition " + indexOf + " at " + tokenPosition
                                            + " pos of four. size " + greenPath.get(indexOf).getPlayers().size());
                                }
                                if (indexOf != -1 && greenPath.get(indexOf).getPlayers().size() > 0) {
                                    return true;
                                }
                            } else {
                                // The same +15 wrap applies here. For example, tokenPosition 0
                                // checks indexes 0, then -1 + 15 = 14, then -2 + 15 = 13.
                                int wrapped = tokenPosition + 15;
                                PlayerPosition cell = path.get(wrapped);
                                int indexOf = greenPath.indexOf(cell);
                                if (indexOf != -1) {
                                    logMessage("_ROBOT LOGIC :::::: (else) kukriPosition " + indexOf + " at " + wrapped
                                            + " pos of four. size " + greenPath.get(indexOf).getPlayers().size());
                                }
                                if (indexOf != -1 && greenPath.get(indexOf).getPlayers().size() > 0) {
                                    return true;
                                }
                            }
                        }
                    }
                    // No occupied opponent path has tokens on any of the three cells, so the token
                    // is reported as safe from capture.
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Fills one seat of the search overlay with a player's avatar and name. seatPosition runs from
     * 0 to 3, and any other value does nothing.
     */
    private void loadPlayerAvatar(final int seatPosition, final String avatarUrl, final String playerName) {

        // The animation scales from nothing to full size around the view centre. One instance is
        // shared by whichever seat's avatar loads.
        final ScaleAnimation avatarAnimation = new ScaleAnimation(0, 1.0f, 0, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        avatarAnimation.setDuration(300);

        logMessage("setSearchingPlayer :: " + seatPosition + " " + playerName + " " + avatarUrl);

        if (seatPosition == 0) {

            RequestBuilder<Drawable> requestBuilder =
                    Glide.with(getApplicationContext()).load(avatarUrl);

            // Both listener callbacks return false, so Glide still places the image or the error
            // state into the target view itself. Seat 0 adds no extra work on load.
            requestBuilder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }
            });

            // Start loading
            requestBuilder.apply(requestOptions).into(profileUserOne);


            usernameOne.setText(playerName);

            // The searching sound plays only once, while the search overlay is visible and has not
            // already rung. It also needs the ringer to be audible, sound enabled, the app in the
            // foreground, the game not paused, an online game and no invite mode.
            if (!hasRinged && boardLayout2.getVisibility() == View.VISIBLE) {
                logMessage("kkkkkkkkkkkkkkkkkkkkkkkkkkkkkk : " + isAppInForeground() + " " + isPaused);
                AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

                if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
                    if (PreferenceManager.isSoundEnabled() && isAppInForeground() && !isPaused &&
                            isOnlineGame && !canInviteOthers)
                        AdManager2.start(getApplicationContext());
                }
            }

        } else if (seatPosition == 1) {

            RequestBuilder<Drawable> requestBuilder =
                    Glide.with(getApplicationContext()).load(avatarUrl);

            // Once the avatar has loaded, the searching flipper for this seat is stopped and
            // hidden, and the avatar pops in with the 300 ms scale animation. Nothing happens on
            // failure, so the flipper keeps running.
            requestBuilder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    flipperSeatOne.stopFlipping();
                    flipperSeatOne.setVisibility(View.GONE);
                    avatarTopRightMain.startAnimation(avatarAnimation);
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }
            });

            // Start loading
            requestBuilder.apply(requestOptions).into(avatarTopRightMain);


            usernameTwo.setText(playerName);


            // The table counts as full when the seat filled last matches playerCount. Seat 1
            // completes a 2-player table, seat 2 a 3-player table and seat 3 a 4-player table.
            if (playerCount == 2) {

                if (PreferenceManager.isMusicEnabled() && isAppInForeground()) {
                    MusicPlayer.start(getApplicationContext());
                }

                // The searching sound is stopped once the table is full, whether or not the alert
                // was shown.
                AdManager2.stop();

                // The static handler may be null. In that case the overlay is closed at once
                // instead of after the 1 s delay, so the all-flippers-stop and hide steps must
                // stay identical in both branches.
                Handler handler = PlayingScreenIsto.animationHandler;
                if (handler != null)
                    handler.postDelayed(() -> {
                        flipperSeatOne.stopFlipping();
                        flipperSeatTwo.stopFlipping();
                        flipperSeatThree.stopFlipping();
                        boardLayout2.setVisibility(View.GONE);
                        overridePendingTransition(0, android.R.anim.slide_out_right);
                    }, 1000);
                else {
                    flipperSeatOne.stopFlipping();
                    flipperSeatTwo.stopFlipping();
                    flipperSeatThree.stopFlipping();
                    boardLayout2.setVisibility(View.GONE);
                    overridePendingTransition(0, android.R.anim.slide_out_right);
                }
            }

        } else if (seatPosition == 2) {

            RequestBuilder<Drawable> requestBuilder =
                    Glide.with(getApplicationContext()).load(avatarUrl);

            requestBuilder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    flipperSeatTwo.stopFlipping();
                    flipperSeatTwo.setVisibility(View.GONE);
                    avatarBottomLeftMain.startAnimation(avatarAnimation);
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }
            });

            // Start loading
            requestBuilder.apply(requestOptions).into(avatarBottomLeftMain);

            usernameThree.setText(playerName);

            if (playerCount == 3) {
                if (PreferenceManager.isMusicEnabled() && isAppInForeground()) {
                    MusicPlayer.start(getApplicationContext());
                }

                AdManager2.stop();

                Handler handler = PlayingScreenIsto.animationHandler;
                if (handler != null)
                    handler.postDelayed(() -> {
                        flipperSeatOne.stopFlipping();
                        flipperSeatTwo.stopFlipping();
                        flipperSeatThree.stopFlipping();
                        boardLayout2.setVisibility(View.GONE);
                        overridePendingTransition(0, android.R.anim.slide_out_right);
                    }, 1000);
                else {
                    flipperSeatOne.stopFlipping();
                    flipperSeatTwo.stopFlipping();
                    flipperSeatThree.stopFlipping();
                    boardLayout2.setVisibility(View.GONE);
                    overridePendingTransition(0, android.R.anim.slide_out_right);
                }
            }

        } else if (seatPosition == 3) {

            RequestBuilder<Drawable> requestBuilder =
                    Glide.with(getApplicationContext()).load(avatarUrl);

            requestBuilder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    flipperSeatThree.stopFlipping();
                    flipperSeatThree.setVisibility(View.GONE);
                    avatarBottomRightMain.startAnimation(avatarAnimation);
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }
            });

            // Start loading
            requestBuilder.apply(requestOptions).into(avatarBottomRightMain);

            usernameFour.setText(playerName);


            if (playerCount == 4) {
                if (PreferenceManager.isMusicEnabled() && isAppInForeground()) {
                    MusicPlayer.start(getApplicationContext());
                }

                AdManager2.stop();

                Handler handler = PlayingScreenIsto.animationHandler;
                if (handler != null)
                    handler.postDelayed(() -> {
                        flipperSeatOne.stopFlipping();
                        flipperSeatTwo.stopFlipping();
                        flipperSeatThree.stopFlipping();
                        boardLayout2.setVisibility(View.GONE);
                        overridePendingTransition(0, android.R.anim.slide_out_right);
                    }, 1000);
                else {
                    flipperSeatOne.stopFlipping();
                    flipperSeatTwo.stopFlipping();
                    flipperSeatThree.stopFlipping();
                    boardLayout2.setVisibility(View.GONE);
                    overridePendingTransition(0, android.R.anim.slide_out_right);
                }
            }
        }
    }

    // Checks whether an opponent token sits within six steps behind the token's forward position.
    private boolean isInDangerZone(LevelState lastTransitPlayer, final ArrayList<PlayerPosition> path, final int colorPos) {

        logMessage("_ROBOT LOGIC :::::: Kukri for check in isInDangerZoneWithForwardPosition  = " +
                lastTransitPlayer.toString());

        // Only a token that has left home, is not finished and is not on its last stretch can be
        // threatened, so every other token is treated as out of danger.
        if (lastTransitPlayer.hasStarted() && !lastTransitPlayer.isFinished() && !lastTransitPlayer.isLastStretch()) {

            int pathIndex, i;
            int player1Position = lastTransitPlayer.getPosition();
            int forwardPos = player1Position + getDiceNumber();
            PlayerPosition kukriPosition;

            // The target square must be below 24 so that path.get stays in range. A move that
            // would land at 24 or beyond skips every check and returns false.
            if (forwardPos < 24) {

                PlayerPosition potentialPos = path.get(forwardPos);

                logMessage("_ROBOT LOGIC :::::: Kukri detail check 2 :: " + forwardPos + " " +
                        potentialPos.isVisible() + " " + lastTransitPlayer.toString());

                if (potentialPos.isVisible()) {

                    // This scans seven squares, from the landing square back to six behind it
                    // inclusive. For example, forwardPos 10 checks path indices 10 down to 4.
                    for (i = forwardPos; i >= forwardPos - 6; i--) {

                        if (i >= 0) {

                            kukriPosition = path.get(i);
                            // The square is matched by object identity or equality in the
                            // opponent's path list, so a square shared by both paths is found even
                            // though its index differs between the two lists.
                            pathIndex = yellowPath.indexOf(kukriPosition);
                            if (pathIndex != -1)
                                logMessage("_ROBOT LOGIC ::::::(if) kukriPosition in onePlayersPath : " + pathIndex + " at " + i +
                                        " pos of one. size : " + yellowPath.get(pathIndex).getPlayers().size());
                            
                            // Any token standing on that square counts as a threat, and the method
                            // returns at the first one found. Later opponents are not examined
                            // after a match.
                            if (pathIndex != -1 && yellowPath.get(pathIndex).getPlayers().size() > 0) {
                                return true;
                            }
                            
                        } else {
                            
                            // A negative index is wrapped by adding 15. For example, forwardPos 3
                            // with i = -1 reads path index 14, so squares behind the path start
                            // are still checked.
                            kukriPosition = path.get(i + 15);
                            pathIndex = yellowPath.indexOf(kukriPosition);

                            if (pathIndex != -1)
                                logMessage("_ROBOT LOGIC :::::: (else) kukriPosition in onePlayersPath : " + pathIndex + " at " + (i + 15) +
                                        " pos of one. size : " + yellowPath.get(pathIndex).getPlayers().size());

                            if (pathIndex != -1 && yellowPath.get(pathIndex).getPlayers().size() > 0) {
                                return true;
                            }
                        }
                    }
                }

                // The second opponent is checked only when its seat is active and colorPos is not
                // 400. The first path above is checked with no seat or colorPos condition.
                if (playerActive2[blueSeat] && potentialPos.isVisible() && colorPos != 400) {

                    for (i = forwardPos; i >= forwardPos - 6; i--) {

                        if (i >= 0) {
                            
                            kukriPosition = path.get(i);
                            pathIndex = bluePath.indexOf(kukriPosition);

                            if (pathIndex != -1)
                                logMessage("_ROBOT LOGIC ::::::(if) kukriPosition in twoPlayersPath : " + pathIndex + " at " + i
                                        + " pos of two. size : " + bluePath.get(pathIndex).getPlayers().size());
                                                        
                            if (pathIndex != -1 && bluePath.get(pathIndex).getPlayers().size() > 0) {
                                return true;

                            }
                        } else {

                            kukriPosition = path.get(i + 15);
                            pathIndex = bluePath.indexOf(kukriPosition);

                            if (pathIndex != -1)
                                logMessage("_ROBOT LOGIC :::::: (else) kukriPosition in twoPlayersPath : " + pathIndex + " at "+ (i + 15) +
                                        " pos of two. size : " + bluePath.get(pathIndex).getPlayers().size());

                            if (pathIndex != -1 && bluePath.get(pathIndex).getPlayers().size() > 0) {
                                return true;

                            }
                        }
                    }
                }

                // The same scan runs against redPath, but only for an active red seat and when
                // colorPos is not 100.
                if (playerActive2[redSeat] && potentialPos.isVisible() && colorPos != 100) {

                    for (i = forwardPos; i >= forwardPos - 6; i--) {
                        
                        if (i >= 0) {
                            
                            kukriPosition = path.get(i);
                            pathIndex = redPath.indexOf(kukriPosition);
                            if (pathIndex != -1)
                                logMessage("_ROBOT LOGIC ::::::(if) kukriPosition in threePlayersPath : " + pathIndex + " at "+ i +
                                        " pos of three. size : " + redPath.get(pathIndex).getPlayers().size());

                            if (pathIndex != -1 && redPath.get(pathIndex).getPlayers().size() > 0) {
                                return true;

                            }
                        } else {

                            kukriPosition = path.get(i + 15);
                            pathIndex = redPath.indexOf(kukriPosition);

                            if (pathIndex != -1)
                                logMessage("_ROBOT LOGIC :::::: (else) kukriPosition in threePlayersPath : " + pathIndex + " at " + (i + 15) +
                                        " pos of three. size : " + redPath.get(pathIndex).getPlayers().size());

                            if (pathIndex != -1 && redPath.get(pathIndex).getPlayers().size() > 0) {
                                return true;

                            }
                        }
                    }
                }

                // The same scan runs against the fourth path, but only for an active fourth seat
                // and when colorPos is not 200.
                if (playerActive2[fourthPlayerIndex] && potentialPos.isVisible() && colorPos != 200) {

                    for (i = forwardPos; i >= forwardPos - 6; i--) {

                        if (i >= 0) {
                            
                            kukriPosition = path.get(i);
                            pathIndex = greenPath.indexOf(kukriPosition);

                            if (pathIndex != -1)
                                logMessage("_ROBOT LOGIC ::::::(if) kukriPosition in fourPlayersPath : " + pathIndex + " at "+ i +
                                        " pos of four. size : " + greenPath.get(pathIndex).getPlayers().size());

                            if (pathIndex != -1 && greenPath.get(pathIndex).getPlayers().size() > 0) {
                                return true;

                            }
                            
                        } else {
                            
                            kukriPosition = path.get(i + 15);
                            pathIndex = greenPath.indexOf(kukriPosition);

                            if (pathIndex != -1)
                                logMessage("_ROBOT LOGIC :::::: (else) kukriPosition in fourPlayersPath : " + pathIndex + " at " + (i + 15) +
                                        " pos of four. size : " + greenPath.get(pathIndex).getPlayers().size());
                            
                            if (pathIndex != -1 && greenPath.get(pathIndex).getPlayers().size() > 0) {
                                return true;

                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Marks up to three timeout dots red for a seat. A count of 0 or less changes nothing, and
     * counts above 3 still light only three dots.
     */
    private void showTimeoutDots(int seatPosition, int count) {
        // The seat is matched against the stored seat indices in this order. If two indices share
        // a value, the first matching branch wins and later seats are never marked.
        if (seatPosition == firstPlayerIndex) {
            if (count > 0)
                bottomLeftDot1.setBackgroundResource(com.welritia.superstarludo.R.drawable.timeout_red_dot);
            if (count > 1)
                bottomLeftDot2.setBackgroundResource(com.welritia.superstarludo.R.drawable.timeout_red_dot);
            if (count > 2)
                bottomLeftDot3.setBackgroundResource(com.welritia.superstarludo.R.drawable.timeout_red_dot);
        } else if (seatPosition == blueSeat) {
            if (count > 0)
                topLeftDot1.setBackgroundResource(com.welritia.superstarludo.R.drawable.timeout_red_dot);
            if (count > 1)
                topLeftDot2.setBackgroundResource(com.welritia.superstarludo.R.drawable.timeout_red_dot);
            if (count > 2)
                topLeftDot3.setBackgroundResource(com.welritia.superstarludo.R.drawable.timeout_red_dot);
        } else if (seatPosition == redSeat) {
            if (count > 0)
                topRightDot1.setBackgroundResource(com.welritia.superstarludo.R.drawable.timeout_red_dot);
            if (count > 1)
                topRightDot2.setBackgroundResource(com.welritia.superstarludo.R.drawable.timeout_red_dot);
            if (count > 2)
                topRightDot3.setBackgroundResource(com.welritia.superstarludo.R.drawable.timeout_red_dot);
        } else if (seatPosition == fourthPlayerIndex) {
            if (count > 0)
                bottomRightDot1.setBackgroundResource(com.welritia.superstarludo.R.drawable.timeout_red_dot);
            if (count > 1)
                bottomRightDot2.setBackgroundResource(com.welritia.superstarludo.R.drawable.timeout_red_dot);
            if (count > 2)
                bottomRightDot3.setBackgroundResource(com.welritia.superstarludo.R.drawable.timeout_red_dot);
        }
    }

    /**
     * Handles the server's reply to a join-table request. It stores the table on success and
     * routes private-mode tables to the group screen.
     */
    private void handleJoinTableResponse(String data) {

        logMessage("called joinIndianLudoTable");

        try {

            final JSONObject results = new JSONObject(data);

            // A missing "flag" key throws JSONException, which is only printed. The screen then
            // stays as it is with no navigation.
            if (results.getBoolean("flag")) {

                JSONObject js = results.getJSONObject("data");
                // The new table replaces the connector's table before the game type is read, so
                // the checks below read the freshly parsed data.
                gameState.connector.setTableState(new TableState(js));

                // Only the exact game type "gmprivate" leads to the group screen. An empty or
                // other type stays here with the table stored.
                if (!TextUtils.isEmpty(gameState.connector.getTableState().getGameType()) &&
                        gameState.connector.getTableState().getGameType().contentEquals("gmprivate")) {
                    JSONObject da = new JSONObject();
                    da.put("tbid", gameState.connector.getTableState().getTableId());
                    da.put("gm_mode", 1);

                    Intent i2 = new Intent(PlayingScreenIsto.this, PlayingScreenGroupMode.class);
                    i2.putExtra("getTableInfo", true);
                    i2.putExtra("_ip", gameState.connector.getTableState().isLocked());
                    i2.putExtra("en", "GTI");
                    i2.putExtra("data", da.toString());
                    i2.putExtra("isOnline", true);
                    // The "players" extra carries the table's minimum stake value, as read from
                    // TableState.
                    i2.putExtra("players", gameState.connector.getTableState().getMinStake());
                    // CLEAR_TOP removes any activities above an existing group screen instance, so
                    // returning does not stack duplicates.
                    i2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityWithSlideIn(i2, true);
                }

            } else {
                // The error code and message are stored on the shared app state with hasServerError set, so
                // the dashboard can act on them after navigation.
                gameState.serverErrorCode = results.getInt("errorCode");
                gameState.serverErrorMessage = results.getString("msg");
                gameState.hasServerError = true;

                // Resources are released before leaving, and finish() follows startActivity so
                // that this screen is not kept in the back stack.
                releaseResources();

                Intent i = new Intent(PlayingScreenIsto.this, Dashboard.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                overridePendingTransition(0, android.R.anim.slide_out_right);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // ==================== UI Setup ====================

    /**
     * Apply the fixed size and coordinates to all 16 piece buttons.
     */
    private void layoutButtons() {
        int width = boardOffsetX;
        int height = boardOffsetY;

        // Each piece keeps its own layout params object. Only the width and height are changed,
        // and then the params are set again so the new size takes effect.
        FrameLayout.LayoutParams pLayoutParams = (FrameLayout.LayoutParams) redPiece1.getLayoutParams();
        pLayoutParams.width = width;
        pLayoutParams.height = height;
        redPiece1.setLayoutParams(pLayoutParams);
        redPiece1.setX(piece1X);
        redPiece1.setY(piece1Y);

        pLayoutParams = (FrameLayout.LayoutParams) redPiece2.getLayoutParams();
        pLayoutParams.width = width;
        pLayoutParams.height = height;
        redPiece2.setLayoutParams(pLayoutParams);
        redPiece2.setX(piece2X);
        redPiece2.setY(piece2Y);

        pLayoutParams = (FrameLayout.LayoutParams) redPiece3.getLayoutParams();
        pLayoutParams.width = width;
        pLayoutParams.height = height;
        redPiece3.setLayoutParams(pLayoutParams);
        redPiece3.setX(piece3X);
        redPiece3.setY(piece3Y);

        pLayoutParams = (FrameLayout.LayoutParams) redPiece4.getLayoutParams();
        pLayoutParams.width = width;
        pLayoutParams.height = height;
        redPiece4.setLayoutParams(pLayoutParams);
        redPiece4.setX(piece4X);
        redPiece4.setY(piece4Y);

        pLayoutParams = (FrameLayout.LayoutParams) a1Piece1.getLayoutParams();
        pLayoutParams.width = width;
        pLayoutParams.height = height;
        a1Piece1.setLayoutParams(pLayoutParams);
        a1Piece1.setX(yellowBaseX1);
        a1Piece1.setY(yellowBaseY1);

        pLayoutParams = (FrameLayout.LayoutParams) a1Piece2.getLayoutParams();
        pLayoutParams.width = width;
        pLayoutParams.height = height;
        a1Piece2.setLayoutParams(pLayoutParams);
        a1Piece2.setX(yellowBaseX2);
        a1Piece2.setY(yellowBaseY2);

        pLayoutParams = (FrameLayout.LayoutParams) a1Piece3.getLayoutParams();
        pLayoutParams.width = width;
        pLayoutParams.height = height;
        a1Piece3.setLayoutParams(pLayoutParams);
        a1Piece3.setX(yellowBaseX3);
        a1Piece3.setY(yellowBaseY3);

        pLayoutParams = (FrameLayout.LayoutParams) a1Piece4.getLayoutParams();
        pLayoutParams.width = width;
        pLayoutParams.height = height;
        a1Piece4.setLayoutParams(pLayoutParams);
        a1Piece4.setX(yellowBaseX4);
        a1Piece4.setY(yellowBaseY4);

        pLayoutParams = (FrameLayout.LayoutParams) b1Piece1.getLayoutParams();
        pLayoutParams.width = width;
        pLayoutParams.height = height;
        b1Piece1.setLayoutParams(pLayoutParams);
        b1Piece1.setX(greenBaseX1);
        b1Piece1.setY(greenBaseY1);

        pLayoutParams = (FrameLayout.LayoutParams) b1Piece2.getLayoutParams();
        pLayoutParams.width = width;
        pLayoutParams.height = height;
        b1Piece2.setLayoutParams(pLayoutParams);
        b1Piece2.setX(greenBaseX2);
        b1Piece2.setY(greenBaseY2);

        pLayoutParams = (FrameLayout.LayoutParams) b1Piece3.getLayoutParams();
        pLayoutParams.width = width;
        pLayoutParams.height = height;
        b1Piece3.setLayoutParams(pLayoutParams);
        b1Piece3.setX(greenBaseX3);
        b1Piece3.setY(greenBaseY3);

        pLayoutParams = (FrameLayout.LayoutParams) b1Piece4.getLayoutParams();
        pLayoutParams.width = width;
        pLayoutParams.height = height;
        b1Piece4.setLayoutParams(pLayoutParams);
        b1Piece4.setX(greenBaseX4);
        b1Piece4.setY(greenBaseY4);

        pLayoutParams = (FrameLayout.LayoutParams) blueButton1.getLayoutParams();
        pLayoutParams.width = width;
        pLayoutParams.height = height;
        blueButton1.setLayoutParams(pLayoutParams);
        blueButton1.setX(blueBaseX1);
        blueButton1.setY(blueBaseY1);

        pLayoutParams = (FrameLayout.LayoutParams) blueButton2.getLayoutParams();
        pLayoutParams.width = width;
        pLayoutParams.height = height;
        blueButton2.setLayoutParams(pLayoutParams);
        blueButton2.setX(blueBaseX2);
        blueButton2.setY(blueBaseY2);

        pLayoutParams = (FrameLayout.LayoutParams) blueButton3.getLayoutParams();
        pLayoutParams.width = width;
        pLayoutParams.height = height;
        blueButton3.setLayoutParams(pLayoutParams);
        blueButton3.setX(blueBaseX3);
        blueButton3.setY(blueBaseY3);

        pLayoutParams = (FrameLayout.LayoutParams) blueButton4.getLayoutParams();
        pLayoutParams.width = width;
        pLayoutParams.height = height;
        blueButton4.setLayoutParams(pLayoutParams);
        blueButton4.setX(blueBaseX4);
        blueButton4.setY(blueBaseY4);

    }

    // ==================== Table join ====================

    /**
     * Handle the join table response. On success for a "normal" or "private" table,
     * opens PlayingScreen with a table info request; on failure, stores the error
     * and returns to the Dashboard.
     */
    private void handleJoinTableResponse2(String responseJson) {
        logMessage("called joinIndianLudoTable");
        try {
            JSONObject jsonNode = new JSONObject(responseJson);
            boolean flag = jsonNode.getBoolean("flag");

            // Only a true flag with a "normal" or "private" game type opens the playing screen; a
            // true flag with any other game type stores the table state and does nothing else.
            if (flag) {
                // Parse table state from response
                JSONObject data = jsonNode.getJSONObject("data");
                TableState ts = new TableState(data);
                // The table state is stored on the shared connector before the game type is read,
                // since the checks and the intent extras below all read it back from there.
                gameState.connector.setTableState(ts);

                if (!TextUtils.isEmpty(gameState.connector.getTableState().getGameType())
                        && (gameState.connector.getTableState().getGameType().contentEquals("normal")
                        || gameState.connector.getTableState().getGameType().contentEquals("private"))) {

                    JSONObject jsonTbid = new JSONObject();
                    jsonTbid.put("tbid", gameState.connector.getTableState().getTableId());

                    Intent playingIntent = new Intent(PlayingScreenIsto.this, PlayingScreen.class);
                    playingIntent.putExtra("getTableInfo", true);
                    playingIntent.putExtra("_ip", gameState.connector.getTableState().isLocked());
                    playingIntent.putExtra("en", "GTI");
                    playingIntent.putExtra("data", jsonTbid.toString());
                    playingIntent.putExtra("isOnline", true);
                    playingIntent.putExtra("players", gameState.connector.getTableState().getMinStake());
                    // CLEAR_TOP removes any activities above an existing PlayingScreen, so the
                    // table opens without stacking a second copy on top of it.
                    playingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityWithSlideIn(playingIntent, true);
                }
            } else {
                // Handle error response
                gameState.serverErrorCode = jsonNode.getInt("errorCode");
                gameState.serverErrorMessage = jsonNode.getString("msg");
                gameState.hasServerError = true;
                // Resources are released before the Dashboard is opened and this screen finishes,
                // and the error fields set above are left for the Dashboard to read.
                releaseResources();
                Intent intent = new Intent(PlayingScreenIsto.this, Dashboard.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                overridePendingTransition(0, android.R.anim.slide_out_right);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // ==================== Undo ====================

    /**
     * Start the undo countdown: the undo button stays clickable until the
     * progress bar runs down, ticking every 50 ms.
     */
    private void startUndoTimer(int duration) {
        logMessage("Undo click 2");
        logMessage("setUndoTimer :::: called");
        // Attaching the listener again is what makes undo clickable for this countdown; the timer
        // removes it when the bar runs out.
        undoButton.setOnClickListener(this);
        // Any countdown still running is stopped first, so two timers never lower the same shared
        // progress value at once.
        if (undoTimer != null) {
            undoTimer.cancel();
            undoTimer = null;
        }
        turnProgressBar.setVisibility(View.VISIBLE);

        // The step is the share of the bar removed per 50 ms tick: with undoDuration 3000 the bar
        // loses 1/60 each tick and empties after 60 ticks, about 3 seconds. The duration argument
        // is not used; undoDuration must be set beforehand, and if it is zero the step becomes
        // infinite and the first tick empties the bar.
        undoProgressStep = (1f / (undoDuration / 50f));
        undoTickCount = 0;
        undoProgress = 1f;
        undoTimer = new Timer();
        undoTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer thread, not the UI thread, so every view change below is
                // posted through runOnUiThread.
                undoProgress -= undoProgressStep;
                // Once the bar reaches zero, undo is switched off and rolling is allowed again;
                // the final progress update below can still be posted with a value at or below
                // zero.
                if (undoProgress <= 0.0) {
                    // Countdown finished: disable undo
                    runOnUiThread(() -> {
                        canRoll = true;
                        undoButton.setOnClickListener(null);
                        turnProgressBar.setVisibility(View.INVISIBLE);
                    });
                    // Cancelling from inside the task stops later ticks, and clearing the field
                    // lets the next call start a fresh timer without cancelling an old one twice.
                    if (undoTimer != null) {
                        undoTimer.cancel();
                        undoTimer = null;
                    }
                }
                // The tick counter only cycles from 0 to 19 and back, so after 20 ticks, about one
                // second, it returns to 0; nothing else in this countdown reads it.
                undoTickCount++;
                if (undoTickCount >= 20) {
                    undoTickCount = 0;
                }
                // Progress runs from 1 down to 0 here, so it is multiplied by 100 to give the
                // percent scale the bar shows.
                runOnUiThread(() -> turnProgressBar.setProgress(undoProgress * 100));
            }
        }, 0, 50);
    }

    // ==================== Player panels ====================

    /**
     * Update invite state for all player seats. Seats flagged in the array show
     * their panel with "Invite" text; the others are hidden.
     */
    private void updateInviteViews(boolean[] seats) {
        // Each seat index picks one panel. The indexes must lie within the seats array, and if two
        // of them are equal, the panel checked last decides what that seat shows.
        if (seats[firstPlayerIndex]) {
            boardLayout3.setVisibility(View.VISIBLE);
            scoreText.setText("Invite");
            scoreText.setVisibility(View.VISIBLE);
        } else {
            boardLayout3.setVisibility(View.INVISIBLE);
        }

        if (seats[fourthPlayerIndex]) {
            logMessage("INVITE PROBLEM ::::: 111 ");
            userBottomRightFrame.setVisibility(View.VISIBLE);
            statusText3.setText("Invite");
            statusText3.setVisibility(View.VISIBLE);
            boardImageBottom.setVisibility(View.VISIBLE);
        } else {
            boardImageBottom.setVisibility(View.INVISIBLE);
            userBottomRightFrame.setVisibility(View.INVISIBLE);
        }

        if (seats[blueSeat]) {
            boardLayout4.setVisibility(View.VISIBLE);
            blueNameText.setText("Invite");
            blueNameText.setVisibility(View.VISIBLE);
            boardImageTop.setVisibility(View.VISIBLE);
        } else {
            boardImageTop.setVisibility(View.INVISIBLE);
            boardLayout4.setVisibility(View.INVISIBLE);
        }

        if (seats[redSeat]) {
            bottomLayout.setVisibility(View.VISIBLE);
            inviteTextThree.setText("Invite");
            inviteTextThree.setVisibility(View.VISIBLE);
            boardImageLeft.setVisibility(View.VISIBLE);
        } else {
            boardImageLeft.setVisibility(View.INVISIBLE);
            bottomLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fill each seated player's panel from a players array: name, gift icon,
     * avatar ring, profile picture, and the active-seat flag.
     */
    private void showPlayers(JSONArray playersArray) {
        Animation popAnim = new ScaleAnimation(
                0f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        popAnim.setDuration(300);

        int count = playersArray.length();

        logMessage("PLAYERS : " + playersArray.toString());
        for (int i = 0; i < count; i++) {
            // The try block wraps each entry on its own, so one malformed player is logged and
            // skipped without stopping the rest of the list.
            try {
                JSONObject individualPlayer = playersArray.getJSONObject(i);
                logMessage("SIIIIIIIIIIIIIIIIZZZZZZZZZZEEEEEEEEEEE => " + count + " " + individualPlayer.toString());
                // Entries without a "ui" object are empty seats and are skipped, so their panels
                // keep their current state.
                if (!individualPlayer.has("ui")) {
                    continue;
                }
                int seatIndex = individualPlayer.getInt("si");
                String profilePic = individualPlayer.getJSONObject("ui").getString("pp");
                String playerId2 = individualPlayer.getJSONObject("ui").getString("_id");
                String spGift = individualPlayer.getJSONObject("ui").getString("sp_gift");
                // A picture value without "http" is taken as a relative key and gets the storage
                // path prepended; a full URL is used unchanged.
                if (!profilePic.contains("http")) profilePic = gameConfig.s3Path + profilePic;
                logMessage("PROFILE PICTUREE GTI :: " + profilePic);
                String name2 = individualPlayer.getJSONObject("ui").getString("un");
                String first2 = gameState.firstWord(name2);

                // The seats are matched in the order first, red, blue, fourth, and only the first
                // match fills a panel, so a seat index shared by two panel fields fills only the
                // earlier one. An index that matches none is ignored.
                if (seatIndex == firstPlayerIndex) {
                    playerActive2[firstPlayerIndex] = true;
                    // optInt gives 0 when "diamonds" is missing, so the text shows 0 rather than
                    // an error.
                    diamondsText.setText(String.format("%d", individualPlayer.optInt("diamonds")));
                    setUpPlayers(300, true);
                    giftIconOne.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(spGift))
                        Glide.with(getApplicationContext()).load(gameConfig.s3Path + spGift).into(giftIconOne);
                    else
                        giftIconOne.setImageResource(com.welritia.superstarludo.R.drawable.gift_profile);
                    scoreText.setText(first2);
                    scoreText.setVisibility(View.VISIBLE);
                    // A player matching the selected id gets ring 1, one matching the second id
                    // gets ring 2, and any other player gets no ring. A null id is checked first
                    // so contentEquals is never called with null.
                    if (selectedPlayerId != null && playerId2.contentEquals(selectedPlayerId))
                        showRankBadge(1,avatarOne,false);
                    else if (secondPlayerId != null && playerId2.contentEquals(secondPlayerId))
                        showRankBadge(2,avatarOne,false);
                    bottomLeftProgress.setVisibility(View.VISIBLE);
                    imageLoader.loadImageWithProgress(this, profilePic, avatarImage2, bottomLeftProgress);
                    loadPlayerAvatar(seatIndex, profilePic, first2);
                    // The alert is only considered while the ring has not yet played and the board
                    // layout is visible; the audio checks below further require a non-silent
                    // ringer, sound turned on, the app in the foreground, an online game and no
                    // invite mode.
                    if (!hasRinged && boardLayout2.getVisibility() == View.VISIBLE) {
                        logMessage("kkkkkkkkkkkkkkkkkkkkkkkkkkkkkk : " + isAppInForeground() + " " + isPaused);
                        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                        if(audioManager != null && audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT && PreferenceManager.isSoundEnabled() && isAppInForeground() && !isPaused && isOnlineGame && !canInviteOthers) {
                            AdManager2.alert(getApplicationContext());
                        }
                    }

                } else if (seatIndex == redSeat) {
                    playerActive2[redSeat] = true;
                    setUpPlayers(100, true);
                    inviteTextThree.setText(first2);
                    inviteTextThree.setVisibility(View.VISIBLE);
                    giftIconThree.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(spGift))
                        Glide.with(getApplicationContext()).load(gameConfig.s3Path + spGift).into(giftIconThree);
                    else
                        giftIconThree.setImageResource(com.welritia.superstarludo.R.drawable.gift_profile);

                    if (selectedPlayerId != null && playerId2.contentEquals(selectedPlayerId))
                        showRankBadge(1,avatarSeatThree,false);
                    else if (secondPlayerId != null && playerId2.contentEquals(secondPlayerId))
                        showRankBadge(2,avatarSeatThree,false);
                    progressBarFour.setVisibility(View.VISIBLE);
                    imageLoader.loadImageWithProgress(this, profilePic, avatarOverlay, progressBarFour);
                    loadPlayerAvatar(seatIndex, profilePic, first2);
                } else if (seatIndex == blueSeat) {
                    giftIconFour.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(spGift))
                        Glide.with(getApplicationContext()).load(gameConfig.s3Path + spGift).into(giftIconFour);
                    else
                        giftIconFour.setImageResource(com.welritia.superstarludo.R.drawable.gift_profile);
                    playerActive2[blueSeat] = true;
                    setUpPlayers(400, true);
                    if (selectedPlayerId != null && playerId2.contentEquals(selectedPlayerId))
                        showRankBadge(1,avatarFour,false);
                    else if (secondPlayerId != null && playerId2.contentEquals(secondPlayerId))
                        showRankBadge(2,avatarFour,false);
                    blueNameText.setText(first2);
                    blueNameText.setVisibility(View.VISIBLE);
                    progressBarOne.setVisibility(View.VISIBLE);
                    imageLoader.loadImageWithProgress(this, profilePic, blueAvatarFrame, progressBarOne);
                    loadPlayerAvatar(seatIndex, profilePic, first2);
                } else if (seatIndex == fourthPlayerIndex) {
                    giftFourImage.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(spGift))
                        Glide.with(getApplicationContext()).load(gameConfig.s3Path + spGift).into(giftFourImage);
                    else
                        giftFourImage.setImageResource(com.welritia.superstarludo.R.drawable.gift_profile);
                    playerActive2[fourthPlayerIndex] = true;
                    setUpPlayers(200, true);
                    if (selectedPlayerId != null && playerId2.contentEquals(selectedPlayerId))
                        showRankBadge(1,avatarFive,false);
                    else if (secondPlayerId != null && playerId2.contentEquals(secondPlayerId))
                        showRankBadge(2,avatarFive,false);
                    statusText3.setText(first2);
                    statusText3.setVisibility(View.VISIBLE);
                    bottomRightProgress.setVisibility(View.VISIBLE);
                    imageLoader.loadImageWithProgress(this, profilePic, arrowImage, bottomRightProgress);
                    loadPlayerAvatar(seatIndex, profilePic, first2);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports a finished game only while the socket is connected; otherwise nothing is recorded.
     * The "wr" and "wu" fields are always opposite: true sends wr=0, wu=1 and false sends wr=1,
     * wu=0.
     */
    private void sendGameResult(boolean i) {
        if (gameState.controller != null && gameState.controller.isSocketConnected()) {

            JSONObject data = new JSONObject();
            try {
                data.put("hp", 1);
                data.put("wr", i ? 0 : 1);
                data.put("wu", i ? 1 : 0);
                data.put("det", "android");

                // Any JSONException from building the payload is only printed, so the event is
                // then not recorded.
                EventLogger.record(data,
                        "URWT");

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


    }

    /**
     * Places the four tokens of the given seat on the board from their path
     * indices (0 or -1 means the token is at home) and marks finished tokens
     * on that seat's destiny row.
     *
     * @param json         JSONArray of token positions indexed by token number 0–3
     * @param designation  seat index whose tokens are updated
     */
    private void applyTokenPositions(JSONArray json, int designation) {
        // Seats are matched in the order yellow (firstPlayerIndex), green (fourthPlayerIndex),
        // blue (blueSeat), red (redSeat). If two of these indices are equal, only the first
        // matching colour is updated.
        logMessage("Kukri path SeatIndex " + firstPlayerIndex + " " + blueSeat + " " + redSeat + " " + fourthPlayerIndex);
        if (designation == firstPlayerIndex) { // yellow tokens
            logMessage("Kukri path of one : " + yellowPath.toString());
            int destinys = 0;
            // Reads one entry per token, up to json.length(). Extra entries past four are read but
            // match no token branch, and missing entries leave those tokens unchanged.
            for (int i = 0; i < json.length(); i++) {
                try {
                    int moves = json.getInt(i);
                    // A -1 position is folded into 0, so both take the home branch below and place
                    // the token on its fixed home coordinates.
                    if (moves == -1) { // treated as home
                        moves = 0;
                    }
                    logMessage("Kukri of : SI : " + designation + " is AT : " + moves + " " + i);
                    // A position of at least 1 is a path index. The token ids passed to addPlayer
                    // (yellow 9–12, green 5–8, blue 13–16, red 1–4) are also the indices into
                    // cellButtons, whose size of 17 leaves index 0 unused. reorderZOrder depends
                    // on this mapping.
                    if (moves != 0) { // on the path
                        if (i == 0) {
                            a1Piece1.setVisibility(View.VISIBLE);
                            // Only an index inside the path moves the token and records its
                            // position. A larger value leaves the button where it was and the
                            // token state unchanged, but the button is still made visible.
                            if (yellowPath.size() > moves) {
                                yellowPath.get(moves).addPlayer(9);
                                yellowTokens[0].setPosition(moves);
                                a1Piece1.setX(yellowPath.get(moves).getPositionX());
                                a1Piece1.setY(yellowPath.get(moves).getPositionY());
                            }
                            // Whether a token is finished comes from its LevelState after the
                            // position update. A finished token is hidden and counted toward the
                            // destiny row instead of being drawn on the path.
                            if (yellowTokens[0].isFinished()) {
                                destinys++;
                                a1Piece1.setVisibility(View.INVISIBLE);
                            }
                        } else if (i == 1) {
                            a1Piece2.setVisibility(View.VISIBLE);
                            if (yellowPath.size() > moves) {
                                yellowPath.get(moves).addPlayer(10);
                                yellowTokens[1].setPosition(moves);
                                a1Piece2.setX(yellowPath.get(moves).getPositionX());
                                a1Piece2.setY(yellowPath.get(moves).getPositionY());
                            }
                            if (yellowTokens[1].isFinished()) {
                                destinys++;
                                a1Piece2.setVisibility(View.INVISIBLE);
                            }
                        } else if (i == 2) {
                            a1Piece3.setVisibility(View.VISIBLE);
                            if (yellowPath.size() > moves) {
                                yellowPath.get(moves).addPlayer(11);
                                yellowTokens[2].setPosition(moves);
                                a1Piece3.setX(yellowPath.get(moves).getPositionX());
                                a1Piece3.setY(yellowPath.get(moves).getPositionY());
                            }
                            if (yellowTokens[2].isFinished()) {
                                destinys++;
                                a1Piece3.setVisibility(View.INVISIBLE);
                            }
                        } else if (i == 3) {
                            a1Piece4.setVisibility(View.VISIBLE);
                            if (yellowPath.size() > moves) {
                                yellowPath.get(moves).addPlayer(12);
                                yellowTokens[3].setPosition(moves);
                                a1Piece4.setX(yellowPath.get(moves).getPositionX());
                                a1Piece4.setY(yellowPath.get(moves).getPositionY());
                            }
                            if (yellowTokens[3].isFinished()) {
                                destinys++;
                                a1Piece4.setVisibility(View.INVISIBLE);
                            }
                        }
                        logMessage("Kukri in Array : " + yellowPath.toString());
                    } else { // at home
                        if (i == 0) {
                            a1Piece1.setVisibility(View.VISIBLE);
                            yellowTokens[0].setPosition(moves);
                            a1Piece1.setX(yellowBaseX1);
                            a1Piece1.setY(yellowBaseY1);
                        } else if (i == 1) {
                            a1Piece2.setVisibility(View.VISIBLE);
                            yellowTokens[1].setPosition(moves);
                            a1Piece2.setX(yellowBaseX2);
                            a1Piece2.setY(yellowBaseY2);
                        } else if (i == 2) {
                            a1Piece3.setVisibility(View.VISIBLE);
                            yellowTokens[2].setPosition(moves);
                            a1Piece3.setX(yellowBaseX3);
                            a1Piece3.setY(yellowBaseY3);
                        } else if (i == 3) {
                            a1Piece4.setVisibility(View.VISIBLE);
                            yellowTokens[3].setPosition(moves);
                            a1Piece4.setX(yellowBaseX4);
                            a1Piece4.setY(yellowBaseY4);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // With all four tokens finished, the seat is marked inactive, but only in offline
            // play. Online, playerActive2 for this seat is left as it was.
            if (destinys == 4) {
                if (!isOnlineGame)
                    playerActive2[firstPlayerIndex] = false;
            }
            // Fills one destiny marker per finished token, starting at index 0. For example, 2
            // finished tokens colour markers 0 and 1. Markers beyond the count are not reset here.
            for (int i = 0; i < destinys; i++) {
                destRowImagesA[i].setBackgroundResource(R.drawable.destiny_yellow);
            }
        } else if (designation == fourthPlayerIndex) { // green tokens
            int destinys = 0;
            for (int i = 0; i < json.length(); i++) {
                try {
                    int moves = json.getInt(i);
                    if (moves == -1) { // treated as home
                        moves = 0;
                    }
                    // Green, blue and red set visibility after positioning rather than before, but
                    // the result matches the yellow branch: visible on the path, then hidden if
                    // finished.
                    if (moves != 0) {
                        if (i == 0) {
                            if (greenPath.size() > moves) {
                                greenPath.get(moves).addPlayer(5);
                                greenTokens[0].setPosition(moves);
                                b1Piece1.setX(greenPath.get(moves).getPositionX());
                                b1Piece1.setY(greenPath.get(moves).getPositionY());
                            }
                            b1Piece1.setVisibility(View.VISIBLE);
                            if (greenTokens[0].isFinished()) {
                                destinys++;
                                b1Piece1.setVisibility(View.INVISIBLE);
                            }
                        } else if (i == 1) {
                            if (greenPath.size() > moves) {
                                greenPath.get(moves).addPlayer(6);
                                greenTokens[1].setPosition(moves);
                                b1Piece2.setX(greenPath.get(moves).getPositionX());
                                b1Piece2.setY(greenPath.get(moves).getPositionY());
                            }
                            b1Piece2.setVisibility(View.VISIBLE);
                            if (greenTokens[1].isFinished()) {
                                destinys++;
                                b1Piece2.setVisibility(View.INVISIBLE);
                            }
                        } else if (i == 2) {
                            if (greenPath.size() > moves) {
                                greenPath.get(moves).addPlayer(7);
                                greenTokens[2].setPosition(moves);
                                b1Piece3.setX(greenPath.get(moves).getPositionX());
                                b1Piece3.setY(greenPath.get(moves).getPositionY());
                            }
                            b1Piece3.setVisibility(View.VISIBLE);
                            if (greenTokens[2].isFinished()) {
                                destinys++;
                                b1Piece3.setVisibility(View.INVISIBLE);
                            }
                        } else if (i == 3) {
                            if (greenPath.size() > moves) {
                                greenPath.get(moves).addPlayer(8);
                                greenTokens[3].setPosition(moves);
                                b1Piece4.setX(greenPath.get(moves).getPositionX());
                                b1Piece4.setY(greenPath.get(moves).getPositionY());
                            }
                            b1Piece4.setVisibility(View.VISIBLE);
                            if (greenTokens[3].isFinished()) {
                                destinys++;
                                b1Piece4.setVisibility(View.INVISIBLE);
                            }
                        }
                    } else {
                        if (i == 0) {
                            greenTokens[0].setPosition(moves);
                            b1Piece1.setX(greenBaseX1);
                            b1Piece1.setY(greenBaseY1);
                            b1Piece1.setVisibility(View.VISIBLE);
                        } else if (i == 1) {
                            greenTokens[1].setPosition(moves);
                            b1Piece2.setX(greenBaseX2);
                            b1Piece2.setY(greenBaseY2);
                            b1Piece2.setVisibility(View.VISIBLE);
                        } else if (i == 2) {
                            greenTokens[2].setPosition(moves);
                            b1Piece3.setX(greenBaseX3);
                            b1Piece3.setY(greenBaseY3);
                            b1Piece3.setVisibility(View.VISIBLE);
                        } else if (i == 3) {
                            greenTokens[3].setPosition(moves);
                            b1Piece4.setX(greenBaseX4);
                            b1Piece4.setY(greenBaseY4);
                            b1Piece4.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (destinys == 4) {
                if (!isOnlineGame)
                    playerActive2[fourthPlayerIndex] = false;
            }
            for (int i = 0; i < destinys; i++) {
                destRowImagesD[i].setBackgroundResource(R.drawable.destiny_green);
            }
        } else if (designation == blueSeat) { // blue tokens
            int destinys = 0;
            for (int i = 0; i < json.length(); i++) {
                try {
                    int moves = json.getInt(i);
                    if (moves == -1) { // treated as home
                        moves = 0;
                    }
                    if (moves != 0) {
                        if (i == 0) {
                            if (bluePath.size() > moves) {
                                bluePath.get(moves).addPlayer(13);
                                blueTokens[0].setPosition(moves);
                                blueButton1.setX(bluePath.get(moves).getPositionX());
                                blueButton1.setY(bluePath.get(moves).getPositionY());
                            }
                            blueButton1.setVisibility(View.VISIBLE);
                            if (blueTokens[0].isFinished()) {
                                destinys++;
                                blueButton1.setVisibility(View.INVISIBLE);
                            }
                        } else if (i == 1) {
                            if (bluePath.size() > moves) {
                                bluePath.get(moves).addPlayer(14);
                                blueTokens[1].setPosition(moves);
                                blueButton2.setX(bluePath.get(moves).getPositionX());
                                blueButton2.setY(bluePath.get(moves).getPositionY());
                            }
                            blueButton2.setVisibility(View.VISIBLE);
                            if (blueTokens[1].isFinished()) {
                                destinys++;
                                blueButton2.setVisibility(View.INVISIBLE);
                            }
                        } else if (i == 2) {
                            if (bluePath.size() > moves) {
                                bluePath.get(moves).addPlayer(15);
                                blueTokens[2].setPosition(moves);
                                blueButton3.setX(bluePath.get(moves).getPositionX());
                                blueButton3.setY(bluePath.get(moves).getPositionY());
                            }
                            blueButton3.setVisibility(View.VISIBLE);
                            if (blueTokens[2].isFinished()) {
                                destinys++;
                                blueButton3.setVisibility(View.INVISIBLE);
                            }
                        } else if (i == 3) {
                            if (bluePath.size() > moves) {
                                bluePath.get(moves).addPlayer(16);
                                blueTokens[3].setPosition(moves);
                                blueButton4.setX(bluePath.get(moves).getPositionX());
                                blueButton4.setY(bluePath.get(moves).getPositionY());
                            }
                            blueButton4.setVisibility(View.VISIBLE);
                            if (blueTokens[3].isFinished()) {
                                destinys++;
                                blueButton4.setVisibility(View.INVISIBLE);
                            }
                        }
                    } else {
                        if (i == 0) {
                            blueTokens[0].setPosition(moves);
                            blueButton1.setX(blueBaseX1);
                            blueButton1.setY(blueBaseY1);
                            blueButton1.setVisibility(View.VISIBLE);
                        } else if (i == 1) {
                            blueTokens[1].setPosition(moves);
                            blueButton2.setX(blueBaseX2);
                            blueButton2.setY(blueBaseY2);
                            blueButton2.setVisibility(View.VISIBLE);
                        } else if (i == 2) {
                            blueTokens[2].setPosition(moves);
                            blueButton3.setX(blueBaseX3);
                            blueButton3.setY(blueBaseY3);
                            blueButton3.setVisibility(View.VISIBLE);
                        } else if (i == 3) {
                            blueTokens[3].setPosition(moves);
                            blueButton4.setX(blueBaseX4);
                            blueButton4.setY(blueBaseY4);
                            blueButton4.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (destinys == 4) {
                if (!isOnlineGame)
                    playerActive2[blueSeat] = false;
            }
            for (int i = 0; i < destinys; i++) {
                blueDestinyMarkers[i].setBackgroundResource(R.drawable.destiny_blue);
            }
        } else if (designation == redSeat) { // red tokens
            int destinys = 0;
            for (int i = 0; i < json.length(); i++) {
                try {
                    int moves = json.getInt(i);
                    if (moves == -1) { // treated as home
                        moves = 0;
                    }
                    if (moves != 0) { // when moving forward
                        if (i == 0) {
                            if (redPath.size() > moves) {
                                redPath.get(moves).addPlayer(1);
                                redTokens[0].setPosition(moves);
                                redPiece1.setX(redPath.get(moves).getPositionX());
                                redPiece1.setY(redPath.get(moves).getPositionY());
                            }
                            redPiece1.setVisibility(View.VISIBLE);
                            if (redTokens[0].isFinished()) {
                                destinys++;
                                redPiece1.setVisibility(View.INVISIBLE);
                            }
                        } else if (i == 1) {
                            if (redPath.size() > moves) {
                                redPath.get(moves).addPlayer(2);
                                redTokens[1].setPosition(moves);
                                redPiece2.setX(redPath.get(moves).getPositionX());
                                redPiece2.setY(redPath.get(moves).getPositionY());
                            }
                            redPiece2.setVisibility(View.VISIBLE);
                            if (redTokens[1].isFinished()) {
                                destinys++;
                                redPiece2.setVisibility(View.INVISIBLE);
                            }
                        } else if (i == 2) {
                            if (redPath.size() > moves) {
                                redPath.get(moves).addPlayer(3);
                                redTokens[2].setPosition(moves);
                                redPiece3.setX(redPath.get(moves).getPositionX());
                                redPiece3.setY(redPath.get(moves).getPositionY());
                            }
                            redPiece3.setVisibility(View.VISIBLE);
                            if (redTokens[2].isFinished()) {
                                destinys++;
                                redPiece3.setVisibility(View.INVISIBLE);
                            }
                        } else if (i == 3) {
                            if (redPath.size() > moves) {
                                redPath.get(moves).addPlayer(4);
                                redTokens[3].setPosition(moves);
                                redPiece4.setX(redPath.get(moves).getPositionX());
                                redPiece4.setY(redPath.get(moves).getPositionY());
                            }
                            redPiece4.setVisibility(View.VISIBLE);
                            if (redTokens[3].isFinished()) {
                                destinys++;
                                redPiece4.setVisibility(View.INVISIBLE);
                            }
                        }
                    } else {
                        if (i == 0) {
                            redTokens[0].setPosition(moves);
                            redPiece1.setX(piece1X);
                            redPiece1.setY(piece1Y);
                            redPiece1.setVisibility(View.VISIBLE);
                        } else if (i == 1) {
                            redTokens[1].setPosition(moves);
                            redPiece2.setX(piece2X);
                            redPiece2.setY(piece2Y);
                            redPiece2.setVisibility(View.VISIBLE);
                        } else if (i == 2) {
                            redTokens[2].setPosition(moves);
                            redPiece3.setX(piece3X);
                            redPiece3.setY(piece3Y);
                            redPiece3.setVisibility(View.VISIBLE);
                        } else if (i == 3) {
                            redTokens[3].setPosition(moves);
                            redPiece4.setX(piece4X);
                            redPiece4.setY(piece4Y);
                            redPiece4.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (destinys == 4) {
                if (!isOnlineGame)
                    playerActive2[redSeat] = false;
            }
            for (int i = 0; i < destinys; i++) {
                destRowImagesC[i].setBackgroundResource(R.drawable.destiny_red);
            }
        }
    }

    /**
     * Reorders the z-order of the token buttons: occupied cells are sorted by
     * their Y position so lower cells draw on top, and on a shared cell the
     * yellow tokens (ids 9–12) are brought up last unless more than four
     * tokens share it.
     */
    private void reorderZOrder(int reorderType, int anchor) {

        logMessage("Z order called ::::: " + reorderType + " " + anchor);


        // Red tokens that cannot move are raised first, in the order 0, 3, 1, 2. Everything raised
        // later in this method draws above them.
        if (playerActive2[redSeat]) {
            if (!redTokens[0].hasStarted())
                redPiece1.bringToFront();
            if (!redTokens[3].hasStarted())
                redPiece4.bringToFront();
            if (!redTokens[1].hasStarted())
                redPiece2.bringToFront();
            if (!redTokens[2].hasStarted())
                redPiece3.bringToFront();
        }

        // one entry per token on every occupied cell of each path
        ArrayList<PlayerGroup> zOrderList = new ArrayList<>();

        for (int i = 0; i < redPath.size(); i++) {
            // Cells with a negative Y and empty cells are skipped, so their tokens keep whatever
            // z-order they had.
            if (redPath.get(i).getPositionY() >= 0 && redPath.get(i).getPlayers().size() > 0) {
                for (int k = 0; k < redPath.get(i).getPlayers().size(); k++) {

                    PlayerGroup newStack = new PlayerGroup();

                    newStack.setPositionY(redPath.get(i).getPositionY());
                    newStack.setPlayers(redPath.get(i).getPlayers());
                    zOrderList.add(newStack);

                }
            }
        }
        for (int i = 0; i < bluePath.size(); i++) {
            if (bluePath.get(i).getPositionY() >= 0 && bluePath.get(i).getPlayers().size() > 0) {
                for (int k = 0; k < bluePath.get(i).getPlayers().size(); k++) {

                    PlayerGroup newStack = new PlayerGroup();

                    newStack.setPositionY(bluePath.get(i).getPositionY());
                    newStack.setPlayers(bluePath.get(i).getPlayers());
                    zOrderList.add(newStack);

                }
            }
        }
        for (int i = 0; i < greenPath.size(); i++) {
            if (greenPath.get(i).getPositionY() >= 0 && greenPath.get(i).getPlayers().size() > 0) {
                for (int k = 0; k < greenPath.get(i).getPlayers().size(); k++) {

                    PlayerGroup newStack = new PlayerGroup();

                    newStack.setPositionY(greenPath.get(i).getPositionY());
                    newStack.setPlayers(greenPath.get(i).getPlayers());
                    zOrderList.add(newStack);

                }
            }
        }
        for (int i = 0; i < yellowPath.size(); i++) {
            if (yellowPath.get(i).getPositionY() >= 0 && yellowPath.get(i).getPlayers().size() > 0) {
                for (int k = 0; k < yellowPath.get(i).getPlayers().size(); k++) {

                    PlayerGroup newStack = new PlayerGroup();

                    newStack.setPositionY(yellowPath.get(i).getPositionY());
                    newStack.setPlayers(yellowPath.get(i).getPlayers());
                    zOrderList.add(newStack);
                }
            }
        }

        // Sorting by ascending Y means cells lower on screen are raised later, so they overlap the
        // cells above them. For example, a cell at Y 546 is raised after one at Y 72.
        Collections.sort(zOrderList, (lhs, rhs) -> Float.compare(lhs.getPositionY(), rhs.getPositionY()));

        logMessage("ZORDER :: Kukri with Y pos :: " + zOrderList.toString());


        for (int i = 0; i < zOrderList.size(); i++) {
            PlayerGroup temp = zOrderList.get(i);

            logMessage("ZORDER :: Z order set 11  => " + temp.toString());

            // On a cell with at most four tokens, the non-yellow tokens are raised first and the
            // yellow ones (ids 9–12) last, so yellow draws on top.
            if (temp.getPlayers().size() <= 4) {
                for (Integer id : temp.getPlayers()) {
                    if (id < 9 || id > 12) {


                        // Any running animation is cleared before raising the token, so the view
                        // is drawn at its set position when it moves to the front.
                        if (cellButtons[id].getAnimation() != null)
                            cellButtons[id].clearAnimation();
                        cellButtons[id].bringToFront();
                    }
                    logMessage("ZORDER :: Z order setted : 11 : " + id);
                }
                for (Integer id : temp.getPlayers()) {
                    if (id >= 9 && id <= 12) {


                        if (cellButtons[id].getAnimation() != null)
                            cellButtons[id].clearAnimation();
                        cellButtons[id].bringToFront();
                    }
                    logMessage("Z order setted : 22 : " + id);
                }


                boardLayout.invalidate();
            } else {

                for (int k = 0; k < temp.getPlayers().size(); k++) {
                    int id = temp.getPlayers().get(k);
                    if (id <= 12 && id >= 9)
                        cellButtons[id].bringToFront();
                }
                for (int k = 0; k < temp.getPlayers().size(); k++) {
                    int id = temp.getPlayers().get(k);
                    if (id <= 8 && id >= 5)
                        cellButtons[id].bringToFront();
                }
                for (int k = 0; k < temp.getPlayers().size(); k++) {
                    int id = temp.getPlayers().get(k);
                    if (id <= 16 && id >= 13)
                        cellButtons[id].bringToFront();
                }
                for (int k = 0; k < temp.getPlayers().size(); k++) {
                    int id = temp.getPlayers().get(k);
                    if (id <= 4 && id >= 1)
                        cellButtons[id].bringToFront();
                }
                boardLayout.invalidate();
            }
        }

        // Tokens that cannot move are raised after all path cells, for yellow, blue and green in
        // that order, always taking tokens 0, 3, 1, 2. Red was handled before the sort, so it lies
        // beneath these.
        if (playerActive2[firstPlayerIndex]) {
            if (!yellowTokens[0].hasStarted())
                a1Piece1.bringToFront();
            if (!yellowTokens[3].hasStarted())
                a1Piece4.bringToFront();
            if (!yellowTokens[1].hasStarted())
                a1Piece2.bringToFront();
            if (!yellowTokens[2].hasStarted())
                a1Piece3.bringToFront();
        }
        if (playerActive2[blueSeat]) {
            if (!blueTokens[0].hasStarted())
                blueButton1.bringToFront();
            if (!blueTokens[3].hasStarted())
                blueButton4.bringToFront();
            if (!blueTokens[1].hasStarted())
                blueButton2.bringToFront();
            if (!blueTokens[2].hasStarted())
                blueButton3.bringToFront();
        }
        if (playerActive2[fourthPlayerIndex]) {
            if (!greenTokens[0].hasStarted())
                b1Piece1.bringToFront();
            if (!greenTokens[3].hasStarted())
                b1Piece4.bringToFront();
            if (!greenTokens[1].hasStarted())
                b1Piece2.bringToFront();
            if (!greenTokens[2].hasStarted())
                b1Piece3.bringToFront();
        }


        Logger.log("PlayingScreenIsto", "_SORTED LIST::::::" + zOrderList.toString());

    }

    /**
     * The designation picks the target app: 1, 2 and 3 each select a package. Any other value
     * leaves the package unset and the install flag true, so the system chooser offers every
     * text-sharing app.
     */
    private void shareInvitation(int designation, String tableNo, String t_id) {

        this.getWindow().getDecorView().getRootView().getRootView();
        // The message embeds the join link, with tableNo and t_id as query parameters, and repeats
        // tableNo as a code that can be typed in. Both values are inserted as given, without
        // encoding.
        String shareData = String.format("Hey, Come & Join me on Ludo private table. Tap on %s or Enter Table Code %s",
                String.format("%s/joinTable?mode=adventure&randomNo=%s&t_id=%s", "https://tables.example:3011", tableNo, t_id),
                tableNo);
        Intent whatsappIntent = new Intent(Intent.ACTION_SEND);

        boolean isAppInstalled = true;

        // The installed-package check runs before the package is set. A missing app falls through
        // to the alert dialog instead of launching an intent that cannot resolve.
        if (designation == 1) {
            isAppInstalled = isPackageInstalled("com.whatsapp");
            whatsappIntent.setPackage("com.whatsapp");
        } else if (designation == 2) {
            isAppInstalled = isPackageInstalled("com.instagram.android");
            whatsappIntent.setPackage("com.instagram.android");
        } else if (designation == 3) {
            isAppInstalled = isPackageInstalled("com.facebook.orca");
            whatsappIntent.setPackage("com.facebook.orca");
        }

        if (isAppInstalled) {
            whatsappIntent.setType("text/plain");
            whatsappIntent.putExtra(Intent.EXTRA_TEXT, shareData);
            try {
                // A failure to start the chooser is only printed, and the user sees no message.
                startActivity(Intent.createChooser(whatsappIntent, "Share Invitation"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Shown only when the chosen package is not installed. For designations outside 1–3
            // this is never reached.
            showOkDialog(getString(R.string.app_is_not_installed), getString(R.string.alert));
        }
    }

    /**
     * Shows the auto-play tooltip with a 200 ms grow from its bottom centre, then hides it after 5
     * seconds. Sizes are in design units run through the screen-scaling helpers, for example 415
     * wide by 190 high. It hangs centred below the top players' row, above the board and its
     * tokens. animationHandler is static and must be set up before this runs.
     */
    private void showAutoTooltip() {
        ScaleAnimation shrink = new ScaleAnimation(
                1.0f, 0.0f, 1.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        shrink.setDuration(200);
        shrink.setFillAfter(false);
        ScaleAnimation grow = new ScaleAnimation(
                0.0f, 1.0f, 0.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        grow.setDuration(200);
        grow.setFillAfter(false);
        autoTooltip.setText(getString(R.string.auto_tooltip));
        autoTooltip.setPadding(0, 0, 0, scaleToScreenWidth(10));
        cellLayoutParams = (FrameLayout.LayoutParams) autoTooltip.getLayoutParams();
        cellLayoutParams.width = scaleToScreenWidth2(415);
        cellLayoutParams.height = scaleToScreenWidth(190);
        cellLayoutParams.leftMargin = 0;
        cellLayoutParams.topMargin = ((View) boardLayout4.getParent()).getBottom();
        autoTooltip.setVisibility(View.VISIBLE);
        autoTooltip.startAnimation(grow);
        animationHandler.postDelayed(() -> {
            // The view is set invisible before the shrink starts; the animation still draws while
            // it runs, and the view stays hidden after it ends because fillAfter is false.
            autoTooltip.setVisibility(View.INVISIBLE);
            autoTooltip.startAnimation(shrink);
        }, 5000);
    }

    static void crashApp(View v) {
        throw new RuntimeException("Crash button clicked");
    }

    /**
     * Shows a chat bubble next to the sender's seat, opening 700 ms after the call and closing 4
     * seconds after the call. The pivot follows the seat's corner so the bubble grows out of it,
     * and an index matching no seat grows from the centre.
     */
    private void showPlayerMessage(int playerIndex, final String message) {
        if (chatMessages == null) {
            chatMessages = new ArrayList<>();
        }
        float pivotY = 0;
        float pivotX = 0.8f;
        if (playerIndex == firstPlayerIndex) {
            pivotY = 1;
            pivotX = 0.2f;
        } else if (playerIndex == fourthPlayerIndex) {
            pivotY = 1;
        } else if (playerIndex == blueSeat) {
            // keeps the default pivot
        } else if (playerIndex == redSeat) {
            pivotX = 0.2f;
        } else {
            pivotX = 0.5f;
            pivotY = 0.5f;
        }
        try {
            ScaleAnimation shrink = new ScaleAnimation(
                    1.0f, 0.0f, 1.0f, 0.0f,
                    Animation.RELATIVE_TO_SELF, pivotX,
                    Animation.RELATIVE_TO_SELF, pivotY);
            shrink.setDuration(200);
            shrink.setFillAfter(false);
            ScaleAnimation grow = new ScaleAnimation(
                    0.0f, 1.0f, 0.0f, 1.0f,
                    Animation.RELATIVE_TO_SELF, pivotX,
                    Animation.RELATIVE_TO_SELF, pivotY);
            grow.setDuration(200);
            grow.setFillAfter(false);
            if (messageHandler != null) {
                messageHandler.postDelayed(() -> {
                    if (playerIndex == firstPlayerIndex) {
                        bottomLeftChatText.setText(String.format("%s", message));
                        bottomLeftChatText.setVisibility(View.VISIBLE);
                        bottomLeftChatText.startAnimation(grow);
                    } else if (playerIndex == blueSeat) {
                        // Only messages from seats other than firstPlayerIndex raise the unread
                        // count.
                        chatUnreadCount++;
                        chatTopLeftText.setVisibility(View.VISIBLE);
                        chatTopLeftText.setText(String.format("%s", message));
                    } else if (playerIndex == redSeat) {
                        chatUnreadCount++;
                        chatTopRightText.setVisibility(View.VISIBLE);
                        chatTopRightText.setText(String.format("%s", message));
                    } else if (playerIndex == fourthPlayerIndex) {
                        chatUnreadCount++;
                        bottomRightChatText.setVisibility(View.VISIBLE);
                        bottomRightChatText.setText(String.format("%s", message));
                    }
                }, 700);
            }
            // The badge is refreshed right away, before the 700 ms task above has raised the
            // count, so it shows the previous total until the next message arrives.
            if (chatUnreadCount > 0) {
                chatBadgeText.setVisibility(View.VISIBLE);
                chatBadgeText.setText(String.format("%d", chatUnreadCount));
            }
            if (messageHandler != null) {
                messageHandler.postDelayed(() -> {
                    if (playerIndex == firstPlayerIndex) {
                        bottomLeftChatText.setVisibility(View.GONE);
                        bottomLeftChatText.startAnimation(shrink);
                    } else if (playerIndex == blueSeat) {
                        chatTopLeftText.setVisibility(View.GONE);
                    } else if (playerIndex == redSeat) {
                        chatTopRightText.setVisibility(View.GONE);
                    } else if (playerIndex == fourthPlayerIndex) {
                        bottomRightChatText.setVisibility(View.GONE);
                    }
                }, 4000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Places the hand pointer at the given absolute margins and sets it bouncing diagonally every
     * 350 ms, reversing forever until another call clears it. The rotation is reset so a mirrored
     * hand from an earlier call does not carry over.
     */
    private void showHandHorizontal(int x, int y) {
        logMessage("Hand set at :: " + x + " " + y);
        diceImage.setRotationY(0);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) diceImage.getLayoutParams();
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;
        diceImage.setLayoutParams(layoutParams);
        if (diceImage.getAnimation() != null) {
            diceImage.clearAnimation();
        }
        diceImage.setVisibility(View.VISIBLE);
        TranslateAnimation translateAnimation = new TranslateAnimation(20, 0, -20, 0);
        translateAnimation.setDuration(350);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        translateAnimation.setInterpolator(new LinearInterpolator());
        diceImage.startAnimation(translateAnimation);
    }

    /**
     * Same as showHandHorizontal but moves along the other diagonal and leaves the current Y
     * rotation as it is.
     */
    private void showHandDiagonal(int x, int y) {
        logMessage("Hand set at :: " + x + " " + y);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) diceImage.getLayoutParams();
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;
        diceImage.setLayoutParams(layoutParams);
        if (diceImage.getAnimation() != null) {
            diceImage.clearAnimation();
        }
        diceImage.setVisibility(View.VISIBLE);
        TranslateAnimation translateAnimation = new TranslateAnimation(-20, 20, -20, 20);
        translateAnimation.setDuration(350);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        translateAnimation.setInterpolator(new LinearInterpolator());
        diceImage.startAnimation(translateAnimation);
    }

    /**
     * Posts a single notification that reopens this screen. Fixed id 0 means each new message
     * replaces the one before it. Nothing is shown when notifications are turned off in
     * preferences.
     */
    private void showNotification(String messageBody) {
        if (!PreferenceManager.isNotificationEnabled()) return;

        Intent intent = new Intent(this, PlayingScreenIsto.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        PendingIntent notifyPendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, "Ludo");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
            notificationBuilder.setSmallIcon(R.drawable.silhoutte_icn);
            notificationBuilder.setLargeIcon(bmp);

            notificationBuilder.setContentTitle("Ludo");
            notificationBuilder.setContentText(messageBody);

            notificationBuilder.setWhen(System.currentTimeMillis());
            notificationBuilder.setContentIntent(notifyPendingIntent);

        } else {
            notificationBuilder.setSmallIcon(R.drawable.silhoutte_icn);
            notificationBuilder.setContentTitle("Ludo");
            notificationBuilder.setContentText(messageBody);

            notificationBuilder.setWhen(System.currentTimeMillis());
            notificationBuilder.setContentIntent(notifyPendingIntent);
        }
        NotificationManagerCompat mNotificationManager =
                NotificationManagerCompat.from(this);
        mNotificationManager.notify(0, notificationBuilder.build());

    }

    /**
     * Creates the partial wake lock once and acquires it for at most 600000 ms, which is 10
     * minutes. Calling again while it is held does nothing, so the timeout is not extended.
     */
    private void acquireWakeLock() {
        try {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (powerManager != null) {
                if (wakeLock == null) {
                    wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Ludo_PSIT::WakelockTag");
                    Logger.log("PlayingScreenIsto", "_WAKELOCK TAKING WAKELOCK");
                }
            }
            if (!wakeLock.isHeld()) {
                wakeLock.acquire(600000);
                Logger.log("PlayingScreenIsto", "_WAKELOCK TAKING WAKELOCK FOR 10 MINUTES");
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * The dialog and its share listeners are built once and reused. The listeners read the
     * roomCode and lastMessage fields when clicked, so they see later values, but the code text
     * itself is set only on the first build.
     */
    private void showRoomCodeDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        if (alertDialog == null) {
            alertDialog = new Dialog(this, R.style.Theme_Transparent);
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (alertDialog.getWindow() != null)
                alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            alertDialog.setContentView(R.layout.activity_create_room);
            TextView headingText = alertDialog.findViewById(R.id.title);
            headingText.setTypeface(gameState.regularFont);
            TextView roomLabel = alertDialog.findViewById(R.id.roomNo);
            roomLabel.setTypeface(gameState.regularFont);
            TextView roomCodeText = alertDialog.findViewById(R.id.tvRoomCode);
            roomCodeText.setTypeface(gameState.regularFont);

            roomCodeText.setText(roomCode);
            TextView noteText = alertDialog.findViewById(R.id.note);
            noteText.setTypeface(gameState.regularFont);

            messengerShareButton = alertDialog.findViewById(R.id.messengerShare);
            whatsappShareButton = alertDialog.findViewById(R.id.whatsappShare);
            instagramShareButton = alertDialog.findViewById(R.id.instaShare);
            shareButton = alertDialog.findViewById(R.id.Share);
            closeRoomButton = alertDialog.findViewById(R.id.btnClose);
            messengerShareButton.setOnClickListener(view -> shareInvitation(3, roomCode, lastMessage));
            whatsappShareButton.setOnClickListener(view -> shareInvitation(1, roomCode, lastMessage));
            instagramShareButton.setOnClickListener(view -> shareInvitation(2, roomCode, lastMessage));
            shareButton.setOnClickListener(view -> shareInvitation(0, roomCode, lastMessage));
            closeRoomButton.setOnClickListener(view -> alertDialog.dismiss());
        }
        if (alertDialog != null && !alertDialog.isShowing()) {
            // Showing the dialog while it is not focusable keeps the activity's system-UI flags,
            // such as immersive mode, from being reset. The flags are copied over and focus is
            // restored once it is shown.
            Objects.requireNonNull(alertDialog.getWindow()).setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            alertDialog.show();
            alertDialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
            alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        }
    }

    /**
     * Pops the view from 10% to full size over 400 ms and hides it after 700 ms. When the centre
     * image animates, the start/wait dialog is closed first so it does not cover the board.
     */
    private void animateCenter(final ImageView view) {
        logMessage("Center Animation callec");
        if (view == centerImage && confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        if (view.getAnimation() != null) {
            view.clearAnimation();
        }
        view.setVisibility(View.VISIBLE);
        ScaleAnimation anim = new ScaleAnimation(
                0.1f, 1f, 0.1f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(400);
        anim.setFillAfter(false);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (view.getAnimation() != null) {
                    view.clearAnimation();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(anim);
        if (delayHandler2 != null) {
            delayHandler2.postDelayed(() -> view.setVisibility(View.INVISIBLE), 700);
        }
    }

    /**
     * Non-cancellable prompt built once. Both buttons send an ILPLAY event with flag true for
     * start and false for wait, and wait also shows the waiting-for-players status. The same
     * non-focusable show sequence keeps the system-UI flags.
     */
    private void showStartWaitDialog() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        if (confirmDialog == null) {
            confirmDialog = new Dialog(this, R.style.Theme_Transparent);
            confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            confirmDialog.setContentView(R.layout.start_wait_layout);
            confirmDialog.setCancelable(false);

            startNowButton = confirmDialog.findViewById(R.id.start);
            waitButton = confirmDialog.findViewById(R.id.wait);
            startNowButton.setOnClickListener(view -> {
                JSONObject params = new JSONObject();
                try {
                    params.put("tbid", gameState.connector.getTableState().getTableId());
                    params.put("flag", true);
                    EventLogger.send(params, "ILPLAY");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                confirmDialog.dismiss();
            });
            waitButton.setOnClickListener(view -> {
                JSONObject params = new JSONObject();
                try {
                    params.put("tbid", gameState.connector.getTableState().getTableId());
                    params.put("flag", false);
                    EventLogger.send(params, "ILPLAY");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (statusText2.getVisibility() == View.GONE || statusText2.getVisibility() == View.INVISIBLE) {
                    statusText2.setVisibility(View.VISIBLE);
                    statusText2.setText(getString(R.string.waiting_for_players));
                }
                confirmDialog.dismiss();
            });
        }
        if (confirmDialog != null && !confirmDialog.isShowing()) {
            Objects.requireNonNull(confirmDialog.getWindow()).setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            );
            confirmDialog.show();
            confirmDialog.getWindow().getDecorView().setSystemUiVisibility(
                    getWindow().getDecorView().getSystemUiVisibility()
            );
            confirmDialog.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            );
        }
    }

    /**
     * Slides movingView by the difference between the two points over 800 ms, then sets real
     * layout params over targetView so the view stays there after the animation. It uses a 100x100
     * scaled size, shifted 18 scaled units left of the target.
     */
    final void animateMove(int startX, int startY, int endX, int endY, final View movingView, final View targetView) {
        movingView.bringToFront();
        TranslateAnimation moveAnim = new TranslateAnimation(
                0, (endX - startX), 0, endY - startY);
        moveAnim.setDuration(800);
        moveAnim.setFillAfter(false);
        moveAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                FrameLayout.LayoutParams lpr = new FrameLayout.LayoutParams(scaleToScreenWidth2(100), scaleToScreenWidth2(100));
                lpr.leftMargin = getAbsoluteLeft(targetView) - scaleToScreenWidth2(18);
                lpr.topMargin = getAbsoluteTop(targetView);
                movingView.setLayoutParams(lpr);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        movingView.startAnimation(moveAnim);
    }

    /**
     * Walks a captured piece back along path one cell at a time, recursing from the end listener
     * of each short animation. Callers pass currentStep one past the cell to start from, and path
     * must hold at least currentStep entries, because each step reads both path[currentStep] and
     * path[currentStep + 1]. Translations are relative to originX/originY, where the piece is
     * finally placed.
     */
    private void animatePieceToHome(final Button piece, final ArrayList<PlayerPosition> path, int currentStep, boolean isLastKey, final int originX, final int originY, final int seat) {
        // Each call consumes one step from the end of the path, so the piece walks backwards from
        // index currentStep toward index 0; reaching 0 forces the final step.
        currentStep = currentStep - 1;
        if (currentStep == 0)
            isLastKey = true;
        logMessage("animateKilledKukriToHome ::: " + currentStep);
        if (isLastKey) {
            logMessage("animateKilledKukriToHome ::: " + currentStep + " " + isLastKey);
            scaleAnim = null;
            if (currentStep >= 0) {
                moveAnimatorSet = new AnimatorSet();
                // The last step eases both translations back to zero, landing the piece exactly at
                // originX/originY. The X value uses path[currentStep + 1] while Y uses
                // path[currentStep], so the start point mixes two cells.
                ObjectAnimator leftRight = ObjectAnimator.ofFloat(piece, "translationX", new float[]{path.get(currentStep + 1).getPositionX() - originX, 0});
                ObjectAnimator topBottom = ObjectAnimator.ofFloat(piece, "translationY", new float[]{path.get(currentStep).getPositionY() - originY, 0});

                moveAnimatorSet.playTogether(leftRight, topBottom);
                moveAnimatorSet.setDuration(300).start();

                // The listener is attached to the first child only; both children share the 300 ms
                // duration, so its end marks the end of the whole set.
                ObjectAnimator obj = (ObjectAnimator) moveAnimatorSet.getChildAnimations().get(0);
                obj.addListener(new android.animation.Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(android.animation.Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(android.animation.Animator animation) {
                        // Restores the piece's size from boardOffsetX/boardOffsetY (40 x 70 by
                        // default) and pins it at its origin before the z-order is rebuilt.
                        piece.clearAnimation();
                        FrameLayout.LayoutParams lpr = (FrameLayout.LayoutParams) piece.getLayoutParams();
                        lpr.width = boardOffsetX;
                        lpr.height = boardOffsetY;
                        piece.setX(originX);
                        piece.setY(originY);
                        reorderZOrder(0, -1);
                        // In an offline game the next turn is advanced here, so turn handover
                        // waits until the captured piece is fully home; online games do not
                        // advance the turn in this path.
                        if (!isOnlineGame) {
                            updateDiceTurn(currentTurn, false, true);
                        }
                    }

                    @Override
                    public void onAnimationCancel(android.animation.Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(android.animation.Animator animation) {
                    }
                });
            } else {
                piece.setX(originX);
                piece.setY(originY);
                reorderZOrder(0, -1);
            }
            return;
        }
        if (currentStep >= 0) {
            moveAnimatorSet = new AnimatorSet();
            // Equal Y on both cells means a horizontal move, so only translationX is animated;
            // equal X means a vertical move. Anything else is a corner cell and both axes move
            // together.
            if (path.get(currentStep).getPositionY() - path.get(currentStep + 1).getPositionY() == 0) {
                moveAnimatorSet.playTogether(
                        ObjectAnimator.ofFloat(piece, "translationX", new float[]{path.get(currentStep + 1).getPositionX() - originX, path.get(currentStep).getPositionX() - originX})
                );
            } else if (path.get(currentStep).getPositionX() - path.get(currentStep + 1).getPositionX() == 0) {
                moveAnimatorSet.playTogether(
                        ObjectAnimator.ofFloat(piece, "translationY", new float[]{path.get(currentStep + 1).getPositionY() - originY, path.get(currentStep).getPositionY() - originY})
                );
            } else {
                moveAnimatorSet.playTogether(
                        ObjectAnimator.ofFloat(piece, "translationY", new float[]{path.get(currentStep + 1).getPositionY() - originY, path.get(currentStep).getPositionY() - originY}),
                        ObjectAnimator.ofFloat(piece, "translationX", new float[]{path.get(currentStep + 1).getPositionX() - originX, path.get(currentStep).getPositionX() - originX})
                );
            }
            moveAnimatorSet.setInterpolator(new LinearInterpolator());
            // 100 ms per cell: a 20-cell walk back takes about 2 seconds before the final 300 ms
            // settle.
            moveAnimatorSet.setDuration(100).start();
            // As in the last step, only the first child's end drives the recursion; every child
            // has the same duration.
            ObjectAnimator obj = (ObjectAnimator) moveAnimatorSet.getChildAnimations().get(0);
            int finalCurrentStep = currentStep;
            obj.addListener(new android.animation.Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(android.animation.Animator animation) {

                }

                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    logMessage("Animation from end => " + finalCurrentStep + " " + animationStep + " " + (finalCurrentStep + 1));
                    if (piece.getAnimation() != null) {
                        piece.clearAnimation();
                    }
                    turnCounter2++;
                    // When the step just finished was 2 or less, the next call runs as the last
                    // step. That call decrements to 1 or less and settles the piece with the 300
                    // ms animation instead of another cell move.
                    if (finalCurrentStep > 2)
                        animatePieceToHome(piece, path, finalCurrentStep, false, originX, originY, seat);
                    else
                        animatePieceToHome(piece, path, finalCurrentStep, true, originX, originY, seat);
                }

                @Override
                public void onAnimationCancel(android.animation.Animator animation) {

                }

                @Override
                public void onAnimationRepeat(android.animation.Animator animation) {

                }
            });

        } else {
            piece.setX(originX);
            piece.setY(originY);
            reorderZOrder(0, -1);
        }
    }

    private void moveUserKukri(String msg) {

        logMessage("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&& moveUserKukri:::::::::::::::: " + playerActive[firstPlayerIndex] + " " + playerActive[blueSeat] + " " + playerActive[redSeat] + " " + playerActive[fourthPlayerIndex]);
        try {
            JSONObject message = new JSONObject(msg);
            if (isOnlineGame) {
                // In online games the server may send the full table state in "tbdata"; it
                // replaces pendingMoves only when present, otherwise the previous array is kept.
                if (message.getJSONObject("data").has("tbdata"))
                    pendingMoves = message.getJSONObject("data").getJSONArray("tbdata");
            }

            // "si" is the seat index of the mover and is matched against the seat fields below; a
            // seat that matches none leaves btn null and nothing moves.
            int player = message.getJSONObject("data").getInt("si");
            // Moves for the seat in firstPlayerIndex are ignored here, so the yellow branch below
            // is never taken from this method; only the other three seats are animated from
            // messages.
            if (player == firstPlayerIndex) return;
            // The turn is set to the dice value from "dv" plus one before the piece is looked up,
            // so it changes even when the move itself is ignored or not applied.
            setCurrentTurn(message.getJSONObject("data").getInt("dv") + 1);
            int pieceIndex = message.getJSONObject("data").getInt("kukari");
            // Replaced by the chosen colour's token array; this fresh array of nulls stays only
            // when the seat matches nothing, and the null check below then skips the move.
            LevelState[] tokenArray = new LevelState[4];
            ArrayList<PlayerPosition> path = null;

            // seat code (100-400) and kukri number (1-16) of the piece being moved
            int startX = 0, startY = 0, playerCode = 0, kukriId = 0;
            Button btn = null;
            if (player == firstPlayerIndex) {
                tokenArray = yellowTokens;
                path = yellowPath;
                playerCode = 300;
                if (pieceIndex == 0) {
                    startX = yellowBaseX1;
                    startY = yellowBaseY1;
                    btn = a1Piece1;
                    kukriId = 9;
                } else if (pieceIndex == 1) {
                    startX = yellowBaseX2;
                    startY = yellowBaseY2;
                    btn = a1Piece2;
                    kukriId = 10;
                } else if (pieceIndex == 2) {
                    startX = yellowBaseX3;
                    startY = yellowBaseY3;
                    btn = a1Piece3;
                    kukriId = 11;
                } else if (pieceIndex == 3) {
                    startX = yellowBaseX4;
                    startY = yellowBaseY4;
                    btn = a1Piece4;
                    kukriId = 12;
                }
            } else if (player == redSeat) {
                tokenArray = redTokens;
                path = redPath;
                playerCode = 100;
                if (pieceIndex == 0) {
                    startX = piece1X;
                    startY = piece1Y;
                    btn = redPiece1;
                    kukriId = 1;
                } else if (pieceIndex == 1) {
                    startX = piece2X;
                    startY = piece2Y;
                    btn = redPiece2;
                    kukriId = 2;
                } else if (pieceIndex == 2) {
                    startX = piece3X;
                    startY = piece3Y;
                    btn = redPiece3;
                    kukriId = 3;
                } else if (pieceIndex == 3) {
                    startX = piece4X;
                    startY = piece4Y;
                    btn = redPiece4;
                    kukriId = 4;
                }
            } else if (player == fourthPlayerIndex) {
                tokenArray = greenTokens;
                path = greenPath;
                playerCode = 200;
                if (pieceIndex == 0) {
                    startX = greenBaseX1;
                    startY = greenBaseY1;
                    btn = b1Piece1;
                    kukriId = 5;
                } else if (pieceIndex == 1) {
                    startX = greenBaseX2;
                    startY = greenBaseY2;
                    btn = b1Piece2;
                    kukriId = 6;
                } else if (pieceIndex == 2) {
                    startX = greenBaseX3;
                    startY = greenBaseY3;
                    btn = b1Piece3;
                    kukriId = 7;
                } else if (pieceIndex == 3) {
                    startX = greenBaseX4;
                    startY = greenBaseY4;
                    btn = b1Piece4;
                    kukriId = 8;
                }
            } else if (player == blueSeat) {
                tokenArray = blueTokens;
                path = bluePath;
                playerCode = 400;
                if (pieceIndex == 0) {
                    startX = blueBaseX1;
                    startY = blueBaseY1;
                    btn = blueButton1;
                    kukriId = 13;
                } else if (pieceIndex == 1) {
                    startX = blueBaseX2;
                    startY = blueBaseY2;
                    btn = blueButton2;
                    kukriId = 14;
                } else if (pieceIndex == 2) {
                    startX = blueBaseX3;
                    startY = blueBaseY3;
                    btn = blueButton3;
                    kukriId = 15;
                } else if (pieceIndex == 3) {
                    startX = blueBaseX4;
                    startY = blueBaseY4;
                    btn = blueButton4;
                    kukriId = 16;
                }
            }
            logMessage("DDDDDDDD Move Kukri of player 2 ::: " + kukriId + " " + startX + " " + startY + " ");
            // A pieceIndex outside 0 to 3 leaves btn null, so the move is skipped without touching
            // any path.
            if (btn != null && tokenArray[pieceIndex] != null) {
                if (btn.getAnimation() != null)
                    btn.clearAnimation();
                // A piece still in its base jumps straight onto path cell 1 from its base
                // coordinates, whatever the dice value.
                if (!tokenArray[pieceIndex].hasStarted()) {
                    // For the first move, startX and startY are passed as both the offset and the
                    // base origin, since translation is measured from where the button sits in the
                    // base.
                    animateKukriMove(btn, startX, startY, path, true, startX, startY, playerCode);
                    tokenArray[pieceIndex].setPosition(1);
                    path.get(1).addPlayer(kukriId);
                } else {
                    // Example: a piece on cell 5 with a dice value of 4 targets cell 9; the move
                    // is applied only while the target stays below path.size(), otherwise the
                    // piece stays where it is.
                    int originalPosition = tokenArray[pieceIndex].getPosition();
                    int changedPosi = originalPosition + getDiceNumber();
                    logMessage("DDDDDDDD Move Kukri of player 2 ::: " + kukriId + " " + startX + " " + startY + " op : " + originalPosition + " cp : " + changedPosi);
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) btn.getLayoutParams();
                    layoutParams.width = boardOffsetX;
                    layoutParams.height = boardOffsetY;
                    // Snapping the button to its current cell before animating keeps each step's
                    // translation starting from a known place.
                    btn.setX(path.get(originalPosition).getPositionX());
                    btn.setY(path.get(originalPosition).getPositionY());
                    if (changedPosi < path.size()) {
                        // The path bookkeeping is updated before the animation starts, so other
                        // code sees the new cell at once while the piece is still moving.
                        path.get(originalPosition).removePlayer(kukriId);
                        path.get(changedPosi).addPlayer(kukriId);
                        tokenArray[pieceIndex].setPosition(changedPosi);
                        // Re-lays out the pieces left on the old cell now that this one has left
                        // it.
                        setMoreKukriAtSamePlace(playerCode, originalPosition, true);
                        animateKukriMove(btn, originalPosition, changedPosi, path, false, startX, startY, playerCode);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showResultBoard() {
        if (animationHandler != null) {
            // The board hides itself after 4000 ms through hideAnimRunnable; it is shown only
            // while animationHandler exists.
            animationHandler.postDelayed(hideAnimRunnable, 4000);
            tableInfoFrame.setVisibility(View.VISIBLE);
            tableInfoFrame.startAnimation(inFromRightAnimation);
            waitingOverlay.setVisibility(View.VISIBLE);
            if (gameState.connector.getTableState() != null) {
                long betValue = gameState.connector.getTableState().getBetValue();
                this.betValue.setText(String.format(": %s", gameState.formatCount(betValue)));
                // With two players the winner takes both boots. Example: a boot of 100 shows 200
                // for first place and 0 for second.
                if (playerCount == 2) {
                    firstUserWin.setText(String.format(": %s", gameState.formatCount(betValue * 2)));
                    secondUserWin.setText(": 0");
                } else if (playerCount >= 3) {
                    if (autoStartEnabled) {
                        // With three or more active players the winner gets every boot but one and
                        // second place gets its boot back. Example: 4 players at 100 gives 300 and
                        // 100; with fewer than 3 active the winner takes them all.
                        if (activePlayerCount >= 3) {
                            firstUserWin.setText(String.format(": %s", gameState.formatCount((activePlayerCount * betValue) - betValue)));
                            secondUserWin.setText(String.format(": %s", gameState.formatCount(betValue)));
                        } else {
                            firstUserWin.setText(String.format(": %s", gameState.formatCount((activePlayerCount * betValue))));
                            secondUserWin.setText(": 0");
                        }
                    } else {
                        firstUserWin.setText(String.format(": %s", gameState.formatCount((playerCount * betValue) - betValue)));
                        secondUserWin.setText(String.format(": %s", gameState.formatCount(betValue)));
                    }
                }
                if (gameState.connector.getTableState().isLocked()) {
                    String gameType = "";
                    // For private tables the label comes from the table type: "ilprivate" reads as
                    // private and any other type as public.
                    if (gameState.connector.getTableState().getGameType().equalsIgnoreCase("ilprivate"))
                        gameType = "private";
                    else gameType = "public";
                    tableType.setText(String.format(": %s", gameType));
                } else {
                    // This branch is reached only when the table is not private, so it always
                    // shows "Normal".
                    tableType.setText(String.format(": %s", gameState.connector.getTableState().isLocked() ? "Private" : "Normal"));
                }
                if (autoStartEnabled) {
                    tableCodeText.setText(String.format(": %s", roomCode));
                    playWithFriendsLayout.setVisibility(View.VISIBLE);
                    closeIcon.setVisibility(View.VISIBLE);
                } else {
                    playWithFriendsLayout.setVisibility(View.GONE);
                    closeIcon.setVisibility(View.GONE);
                }
            }
        }


    }

    /**
     * Moves a piece one step at a time. When isFirst is true, i and pos are the base x and y;
     * otherwise i is the current path cell and pos is the target cell, and each finished step
     * schedules the next until animationStep reaches pos.
     */
    private void animateKukriMove(Button piece, int i, int pos, ArrayList<PlayerPosition> finalPath, boolean isFirst, float x, float y, int player) {
        // In offline games the engine's dice state is cleared as soon as a move starts, so it
        // cannot be used again during the animation.
        if (!isOnlineGame)
            gameEngine.setDiceRolled(false, 0);
        animationStep = i;
        logMessage("Animation ;;;;;;;;;;;;;;;;; ::: " + i + " " + pos);
        if (isFirst) {
            animSet = new AnimatorSet();
            ObjectAnimator move1 = ObjectAnimator.ofFloat(piece, "translationX",
                    0f, finalPath.get(1).getPositionX() - i);
            ObjectAnimator move2 = ObjectAnimator.ofFloat(piece, "translationY", 0f,
                    (finalPath.get(1).getPositionY()) - pos);
            animSet.playTogether(move1, move2);
            animSet.setDuration(150).start();
            // Only the first child animation gets a listener; the sets play their children
            // together with one duration, so its end marks the end of the step.
            animSet.getChildAnimations().get(0).addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (isDiceReady && !isPaused)
                        SoundManager.playTokenMoveSound();
                    if (piece.getAnimation() != null)
                        piece.clearAnimation();
                    cellLayoutParamsB = (FrameLayout.LayoutParams) piece.getLayoutParams();
                    cellLayoutParamsB.width = boardOffsetX;
                    cellLayoutParamsB.height = boardOffsetY;
                    piece.setLayoutParams(cellLayoutParamsB);
                    piece.setX(finalPath.get(1).getPositionX());
                    piece.setY(finalPath.get(1).getPositionY());
                    // The turn is handled through a posted runnable, so it runs after this
                    // animation callback has returned.
                    if (delayHandler2 != null)
                        delayHandler2.post(() -> {
                            processPlayerTurn(player, 1);
                        });
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        } else {

            animSet = new AnimatorSet();
            animatorSet2 = new AnimatorSet();


            animator1 = ObjectAnimator.ofFloat(piece, "scaleX", 1.4f);
            animator1.setRepeatMode(ValueAnimator.REVERSE);
            animator1.setRepeatCount(1);
            animator1.setDuration(95);
            turn = ObjectAnimator.ofFloat(piece, "scaleY", 1.4f);
            turn.setRepeatMode(ValueAnimator.REVERSE);
            turn.setRepeatCount(1);

            turn.setDuration(95);

            try {
                layoutParams = (FrameLayout.LayoutParams) glowOnMove.getLayoutParams();

                // The glow is placed relative to cell i using fractions of its own size, so it
                // follows the piece's current cell.
                layoutParams.leftMargin = (int) finalPath.get(i).getPositionX() - (int) (glowOnMove.getWidth() / 9.5f);
                layoutParams.topMargin = (int) finalPath.get(i).getPositionY() + (int) (glowOnMove.getHeight() / 1.4f);
                glowOnMove.setLayoutParams(layoutParams);


                ObjectAnimator move1;
                ObjectAnimator move2;
                // A step with no change in y animates only x, and one with no change in x animates
                // only y; diagonal steps animate both. Translations are measured from the base
                // origin x and y.
                if (finalPath.get(i + 1).getPositionY() - finalPath.get(i).getPositionY() == 0) {
                    move1 = ObjectAnimator.ofFloat(piece, "translationX",
                            finalPath.get(i).getPositionX() - x, finalPath.get(i + 1).getPositionX() - x);
                    animSet.playTogether(move1);

                } else if (finalPath.get(i + 1).getPositionX() - finalPath.get(i).getPositionX() == 0) {
                    move2 = ObjectAnimator.ofFloat(piece, "translationY",
                            (finalPath.get(i).getPositionY()) - y, (finalPath.get(i + 1).getPositionY()) - y);
                    animSet.playTogether(move2);

                } else {
                    move1 = ObjectAnimator.ofFloat(piece, "translationY",
                            (finalPath.get(i).getPositionY()) - y, (finalPath.get(i + 1).getPositionY()) - y);
                    move2 = ObjectAnimator.ofFloat(piece, "translationX",
                            finalPath.get(i).getPositionX() - x, finalPath.get(i + 1).getPositionX() - x);
                    animSet.playTogether(move1, move2);

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            animSet.setDuration(200).start();
            animatorSet2.playTogether(animator1, turn);
            animatorSet2.start();
            glowOnMove.startAnimation(glowAnimation);
            if (isDiceReady && !isPaused)
                SoundManager.playTokenMoveSound();
            animSet.getChildAnimations().get(0).addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (piece.getAnimation() != null)
                        piece.clearAnimation();

                    if (glowOnMove.getAnimation() != null)
                        glowOnMove.clearAnimation();
                    glowOnMove.setVisibility(View.INVISIBLE);

                    animationStep++;

                    turnCounter2++;
                    // While the app is paused the step chain stops here; neither the next step nor
                    // the turn handling is scheduled.
                    if (!gameState.isPaused)
                        if (animationStep < pos) {
                            if (delayHandler2 != null)
                                delayHandler2.post(() -> {
                                    animateKukriMove(piece, animationStep, pos, finalPath, false, x, y, player);
                                });
                        } else {
                            // A target of cell 24 counts as reaching home: the piece is hidden and
                            // the finish animation plays instead of leaving it on the board.
                            if (pos == 24 && !isPaused) {
                                if (isDiceReady)
                                    SoundManager.playReachHomeSound();
                                showFinishAnimation(player);
                                piece.setVisibility(View.INVISIBLE);
                            }
                            if (piece.getAnimation() != null)
                                piece.clearAnimation();

                            // The button's size is reset and it is snapped to the exact target
                            // cell, so translation rounding from the animation does not build up.
                            cellLayoutParamsB = (FrameLayout.LayoutParams) piece.getLayoutParams();
                            cellLayoutParamsB.width = boardOffsetX;
                            cellLayoutParamsB.height = boardOffsetY;
                            piece.setLayoutParams(cellLayoutParamsB);
                            piece.setX(finalPath.get(pos).getPositionX());
                            piece.setY(finalPath.get(pos).getPositionY());
                            if (delayHandler2 != null)
                                delayHandler2.post(() -> {
                                    processPlayerTurn(player, pos);
                                });
                        }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }


    }

    private void showLeaveConfirmation(JSONObject message) {
        if (messageDialog != null && messageDialog.isShowing())
            messageDialog.hideDialog();
        messageDialog = new MessageDialog(this, new DialogListener() {
            @Override
            public void onPositiveClick() {
                SoundManager.playButtonClickSound();
                messageDialog.hideDialog();
                if (animationHandler != null) {
                    // Leaving lowers the counter and updates the badge before message 1049 carries
                    // the original server message to animationHandler.
                    gameState.countW--;
                    updateNotificationBadge();
                    gameState.isReady = true;
                    Message msg = new Message();
                    msg.what = 1049;
                    msg.obj = message;
                    animationHandler.sendMessage(msg);
                }
            }

            @Override
            public void onNegativeClick() {
                SoundManager.playButtonClickSound();
                messageDialog.hideDialog();
            }
        });
        messageDialog.showDialog();
        // Content is set after showDialog, on the dialog that is already showing.
        messageDialog.setContent("Confirmation", "Are you sure you want to leave this game?", "Leave", "Ok");
    }

    private void showUndoTooltip() {
        // Both scales pivot at the horizontal centre and bottom edge, so the tooltip grows from
        // and shrinks into its bottom middle.
        ScaleAnimation fadeOut = new ScaleAnimation(
                1f, 0f, // X: 100% → 0%
                1f, 0f, // Y: 100% → 0%
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 1f
        );
        fadeOut.setDuration(200);
        fadeOut.setFillAfter(false);
        ScaleAnimation zoomIn = new ScaleAnimation(
                0f, 1f, // X: 0% → 100%
                0f, 1f, // Y: 0% → 100%
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, // pivot center
                ScaleAnimation.RELATIVE_TO_SELF, 1f
        );
        zoomIn.setDuration(200);
        zoomIn.setFillAfter(false);
        autoTooltip.setText(getString(com.welritia.superstarludo.R.string.undo_tooltip));
        autoTooltip.setPadding(0, 0, 0, scaleToScreenWidth(10));
        // The layout params object is changed in place but never set back on the view, so the new
        // size only applies when the view is next laid out.
        cellLayoutParams = (FrameLayout.LayoutParams) autoTooltip.getLayoutParams();
        cellLayoutParams.width = scaleToScreenWidth2(490);
        cellLayoutParams.height = scaleToScreenWidth(180);
        cellLayoutParams.leftMargin = 0;
        cellLayoutParams.topMargin = ((View) boardLayout4.getParent()).getBottom();
        autoTooltip.setVisibility(View.VISIBLE);
        autoTooltip.startAnimation(zoomIn);
        // The tooltip hides after 5000 ms; this needs animationHandler to be non-null when called.
        animationHandler.postDelayed(() -> {
            autoTooltip.setVisibility(View.INVISIBLE);
            autoTooltip.startAnimation(fadeOut);
        }, 5000);
    }

    private void showRankBadge(int position, ImageView ranker, boolean rank1) {
        if (blinkAnimation == null)
            blinkAnimation = AnimationUtils.loadAnimation(getApplicationContext(), com.welritia.superstarludo.R.anim.zoom_in_out);
        // The last place is checked first, so with 3 players position 3 shows the loser badge
        // rather than third.
        if (position == playerCount)
            ranker.setBackgroundResource(com.welritia.superstarludo.R.drawable.looser);
        else if (position == 1)
            ranker.setBackgroundResource(com.welritia.superstarludo.R.drawable.lbl_1st);
        else if (position == 2)
            ranker.setBackgroundResource(com.welritia.superstarludo.R.drawable.lbl_2nd);
        else if (position == 3)
            ranker.setBackgroundResource(com.welritia.superstarludo.R.drawable.lbl_3rd);

        ranker.setVisibility(View.VISIBLE);
        // Only the badge with rank1 set blinks; the animation is loaded once and shared across
        // calls.
        if (rank1)
            ranker.startAnimation(blinkAnimation);
    }

    /**
     * This clears the hint-animation flags for the current mode first, so they do not carry into
     * the next game. It then stops timers and handlers so no delayed callback reaches this screen
     * after teardown. Static handlers are set to null because other code checks them for null
     * before posting.
     */
    private void releaseResources() {

        if (fourPlayerMode){
            PreferenceManager.setDiceHandAnimLocal1(false);
            PreferenceManager.setDiceHandAnimLocal2(false);
            PreferenceManager.setDiceHandAnimLocal3(false);
            PreferenceManager.setDiceHandAnimLocal4(false);
            PreferenceManager.setTokenHandAnimLocal1Show(false);
            PreferenceManager.setTokenHandAnimLocal2Show(false);
            PreferenceManager.setTokenHandAnimLocal3Show(false);
            PreferenceManager.setTokenHandAnimLocal4Show(false);
        }else {
            PreferenceManager.setTokenHandAnimShowComputer(false);
            PreferenceManager.setDiceHandAnim(false);
        }


        PreferenceManager.spareFlagC = false;
        PreferenceManager.spareFlagD = false;
        PreferenceManager.rejoinFlag = false;
        // Setting isPaused first keeps a countdown that finishes during teardown from playing the
        // start sound.
        isPaused = true;
        try {
            if (turnTimer != null) {
                turnTimer.cancel();
                turnTimer = null;
            }
            MusicPlayer.stop();
            AdManager2.release();
        } catch (Exception e){
            e.printStackTrace();
        }

        // The animation handler is cleared only for online games. An offline game leaves it in
        // place.
        if (isOnlineGame && animationHandler != null) {
            animationHandler.removeCallbacksAndMessages(null);
            animationHandler = null;
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        if (delayHandler2 != null) {
            delayHandler2.removeCallbacksAndMessages(null);
            delayHandler2 = null;
        }
        // The static list is set to null, not cleared, so any later reader must expect null.
        settingsItems = null;
        try {
            if (loadingDialog!=null){
                loadingDialog.dismissAndRelease();
                loadingDialog = null;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        try {
            if (leaveDialog!=null){
                leaveDialog.dismiss();
                leaveDialog = null;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        try {
            if (delayHandler2!=null){
                delayHandler2.removeCallbacksAndMessages(null);
                delayHandler2 = null;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        try {

            if (delayHandler!=null){
                delayHandler.removeCallbacksAndMessages(null);
                delayHandler = null;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        if (uiHandler!=null){
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
    }

    private void showMessage(String message) {
        // A message that arrives while another is on screen is dropped, not queued, until the
        // 2.5-second hide runs.
        if (bottomNotifierText.getVisibility() != View.VISIBLE) {
            bottomNotifierText.setText(message);
            bottomNotifierText.setVisibility(View.VISIBLE);
            bottomNotifierText.startAnimation(fromTopToBottomAnimation);
            // The notification sound plays only when isAppInForeground() returns true.
            if (isAppInForeground()) {
                SoundManager.playNotificationSound();
            }

            // The hide is posted on whichever static handler still exists. If both are null, the
            // text stays visible, and later messages are ignored because of the visibility check
            // above.
            if (animationHandler != null) {
                animationHandler.postDelayed(() -> {
                    bottomNotifierText.setVisibility(View.INVISIBLE);
                    bottomNotifierText.startAnimation(hideAnimation2);
                }, 2500L);
            } else if (mainHandler != null) {
                mainHandler.postDelayed(() -> {
                    bottomNotifierText.setVisibility(View.INVISIBLE);
                    bottomNotifierText.startAnimation(hideAnimation2);
                }, 2500L);
            }
        }
    }

    /**
     * Any lookup failure, including a package that is not found, counts as not installed.
     */
    private boolean isPackageInstalled(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void releaseWakeLock() {
        try {
            // isHeld() is checked so a lock that was never acquired, or was already released, is
            // not released a second time.
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
                Logger.log("PlayingScreenIsto", "_WAKELOCK RELEASE WAKELOCK");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startLocalGame() {
        logMessage("OFFLINE Start Offline game called");
        firstAvatar.setVisibility(View.INVISIBLE);
        fourthAvatar.setVisibility(View.INVISIBLE);
        bottomHighlight.setVisibility(View.INVISIBLE);
        bottomLeftRing.setVisibility(View.INVISIBLE);
        avatarSeatSeven.setVisibility(View.INVISIBLE);
        diamondPawnView.setVisibility(View.INVISIBLE);
        bottomIcon.setVisibility(View.INVISIBLE);
        bottomLeftTurnRing.setVisibility(View.INVISIBLE);
        // Seats are rebuilt from the intent on every start: 0 is the first player, 1 is blueSeat,
        // 2 is redSeat and 3 is the fourth player.
        Arrays.fill(playerActive2, false);
        firstPlayerIndex = 0;
        fourthPlayerIndex = 3;
        redSeat = (2);
        blueSeat = (1);

        try {
            // Each entry of the "data" extra is read for its "un" name. A missing extra, bad JSON
            // or a missing key lands in the catch below. Seats filled before the failure stay
            // active, and the turn selection after the catch still runs.
            activePlayers = new JSONArray(getIntent().getStringExtra("data"));

            playerCount = activePlayers.length();

            if (activePlayers.length() > 0) {

                playerActive2[firstPlayerIndex] = (true);

                bottomLeftUserName = activePlayers.getJSONObject(0).getString("un");
                scoreText.setText(bottomLeftUserName);
                scoreText.setVisibility(View.VISIBLE);
                // Names are copied into the engine only for offline games. Online games leave the
                // engine's names untouched.
                if ( !isOnlineGame ) {
                    gameEngine.setUsername( 0, bottomLeftUserName );
                }
                avatarImage2.setBackgroundResource(playerBackgroundIds[0]);
                setUpPlayers(300, true);

            }

            // With exactly two players the second one takes the opposite seat
            if (activePlayers.length() == 2) {

                // Seat 2 is always passed turn code 100, whichever list entry fills it, so these
                // codes follow the seat and not the join order.
                playerActive2[redSeat] = (true);


                redPlayerName = activePlayers.getJSONObject(1).getString("un");
                inviteTextThree.setText(redPlayerName);
                inviteTextThree.setVisibility(View.VISIBLE);
                if ( !isOnlineGame ) {
                    gameEngine.setUsername( 2, redPlayerName );
                }
                avatarOverlay.setBackgroundResource(playerBackgroundIds[2]);

                setUpPlayers(100, true);

            } else {

                if (activePlayers.length() > 1) {

                    playerActive2[blueSeat] = (true);


                    bluePlayerName = activePlayers.getJSONObject(1).getString("un");
                    blueNameText.setText(bluePlayerName);
                    blueNameText.setVisibility(View.VISIBLE);
                    blueAvatarFrame.setBackgroundResource(playerBackgroundIds[1]);
                    if ( !isOnlineGame ) {
                        gameEngine.setUsername( 1, bluePlayerName );
                    }
                    setUpPlayers(400, true);

                }

                if (activePlayers.length() > 2) {

                    playerActive2[redSeat] = (true);



                    redPlayerName = activePlayers.getJSONObject(2).getString("un");

                    inviteTextThree.setText(redPlayerName);

                    inviteTextThree.setVisibility(View.VISIBLE);


                    avatarOverlay.setBackgroundResource(playerBackgroundIds[2]);
                    if ( !isOnlineGame ) {
                        gameEngine.setUsername( 2, redPlayerName );
                    }
                    setUpPlayers(100, true);
                }

                if (activePlayers.length() > 3) {

                    playerActive2[fourthPlayerIndex] = (true);



                    bottomRightUserName = activePlayers.getJSONObject(3).getString("un");
                    statusText3.setText(bottomRightUserName);
                    statusText3.setVisibility(View.VISIBLE);
                    arrowImage.setBackgroundResource(playerBackgroundIds[3]);
                    if ( !isOnlineGame ) {
                        gameEngine.setUsername( 3, bottomRightUserName );
                    }
                    setUpPlayers(200, true);
                }
            }
            logMessage( "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA : " + activePlayers.toString() );



        } catch (Exception e) {
            e.printStackTrace();
        }



        // The opening turn goes to the first active seat in the order seat 2, seat 0, seat 1, seat
        // 3. The value stored is that seat's turn code (100, 300, 400 or 200), not the seat index.
        // If no seat is active, currentTurn keeps its previous value.
        if (playerActive2[redSeat]) {
            currentTurn = 100;
        } else if (playerActive2[firstPlayerIndex]) {
            currentTurn = 300;
        } else if (playerActive2[blueSeat]) {
            currentTurn = 400;
        } else if (playerActive2[fourthPlayerIndex]) {
            currentTurn = 200;
        }


        // The offline handler must be created before message 1013 is sent. If creation leaves
        // mainHandler null, nothing is sent and the game does not advance from here.
        initOfflineHandler();
        if (mainHandler != null) {
            Message message = new Message();
            message.what = 1013;
            mainHandler.sendMessage(message);
        }


    }

    /**
     * Any running countdown is cancelled first, so only one timer drives lastRound and the
     * onFinish logic. Player actions stay disabled while it runs. For example, 5 seconds gives
     * countdownMillis = 5000, with ticks every 1000 ms.
     */
    private void startCountdown(int seconds, int start) {
        lastRound = seconds;
        countdownMillis = seconds*1000;
        logMessage("MSG Show Message Timer => 2 "+lastRound);
        setActionsEnabled(false);
        if (leaveDialog!=null&&leaveDialog.isShowing()){
            leaveDialog.dismiss();
        }
        if (countdownTimer!=null){
            countdownTimer.cancel();
        }
        countdownTimer = new CountDownTimer(countdownMillis, 1000L) {
            @Override
            public void onFinish() {
                // The game only starts when at least two seats are active. With one or none, the
                // waiting text is shown instead and the overlay stays up.
                int countActivePlayers = 0;
                for (boolean active : playerActive2) {
                    if (active) {
                        countActivePlayers++;
                    }
                }
                if (countActivePlayers <= 1) {
                    // Show waiting message
                    statusText2.setText(com.welritia.superstarludo.R.string.waiting_for_players);
                    countdownStopped = false;
                } else {
                    statusText2.setVisibility(View.GONE);
                    waitingOverlay.setVisibility(View.GONE);
                    statusText2.setText("");

                    if (isAppInForeground() && !isPaused) {
                        SoundManager.playStartSound();
                        animateCenter(centerImage);
                    }
                }
                if (autoStartEnabled){
                    // A clone is passed so the callee cannot change the live seat flags.
                    updateSeatAlpha(playerActive2.clone());
                }
                if (countdownTimer!=null) {
                    countdownTimer.cancel();
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // CountDownTimer ticks can arrive slightly early, so integer division floors the
                // remaining time. For example, 4990 ms shows as 4, not 5. The final tick before
                // onFinish may also be skipped.
                lastRound = (int) (millisUntilFinished / 1000L);
                // Only a start value of -1 shows the spoken countdown. Other callers run the same
                // timer silently. Zero seconds is never shown.
                if (start == -1 && lastRound > 0) {
                    statusText2.setText(String.format("New Game begins in %d seconds", lastRound));
                }
            }
        };
        countdownTimer.start();
    }

    /**
     * A token can move only if it has started, has not finished, and lands within position 24 on a
     * cell that is not currently visible. For example, position 20 plus 4 steps checks
     * positions.get(24), while 20 plus 5 steps is rejected.
     */
    private boolean isMoveValid2(LevelState token, int steps, ArrayList<PlayerPosition> positions) {
        if (!token.hasStarted() || token.isFinished()) {
            return false;
        }

        int newPos = token.getPosition() + steps;
        if (newPos > 24) {
            return false;
        }

        PlayerPosition targetPos = positions.get(newPos);
        return !targetPos.isVisible();
    }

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

                    ("")).into(giftIconFour).onLoadFailed(getResources().getDrawable(R.drawable.gift_profile));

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

            topLeftDotContainer.setVisibility(View.INVISIBLE);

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

                    ("")).into(giftIconThree).onLoadFailed(getResources().getDrawable(R.drawable.gift_profile));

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

            topRightDotContainer.setVisibility(View.INVISIBLE);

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

                    ("")).into(giftFourImage).onLoadFailed(getResources().getDrawable(R.drawable.gift_profile));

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


            FrameLayout.LayoutParams p2 = (FrameLayout.LayoutParams) b1Piece1.getLayoutParams();
            p2.width = w;
            p2.height = h;
            b1Piece1.setX(greenBaseX1);
            b1Piece1.setY(greenBaseY1);
            FrameLayout.LayoutParams p3 = (FrameLayout.LayoutParams) b1Piece2.getLayoutParams();
            p3.width = w;
            p3.height = h;
            b1Piece2.setX(greenBaseX2);
            b1Piece2.setY(greenBaseY2);
            FrameLayout.LayoutParams p4 = (FrameLayout.LayoutParams) b1Piece3.getLayoutParams();
            p4.width = w;
            p4.height = h;
            b1Piece3.setX(greenBaseX3);
            b1Piece3.setY(greenBaseY3);
            FrameLayout.LayoutParams p1 = (FrameLayout.LayoutParams) b1Piece4.getLayoutParams();
            p1.width = w;
            p1.height = h;
            b1Piece4.setX(greenBaseX4);
            b1Piece4.setY(greenBaseY4);
            b1Piece1.setVisibility(View.INVISIBLE);
            b1Piece2.setVisibility(View.INVISIBLE);
            b1Piece3.setVisibility(View.INVISIBLE);
            b1Piece4.setVisibility(View.INVISIBLE);


            bottomRightDotContainer.setVisibility(View.INVISIBLE);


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
                    setMoreKukriAtSamePlace(300,i,false);
                }
            }
        }

        if (playerActive2[fourthPlayerIndex]){
            for (int i=0;i<greenPath.size();i++) {
                if (greenPath.get(i).getPlayers().size()>0){
                    setMoreKukriAtSamePlace(200,i,false);
                }
            }
        }

        if (playerActive2[blueSeat]){
            for (int i=0;i<bluePath.size();i++) {
                if (bluePath.get(i).getPlayers().size()>0){
                    setMoreKukriAtSamePlace(400,i,false);
                }
            }
        }

        if (playerActive2[redSeat]){
            for (int i=0;i<redPath.size();i++) {
                if (redPath.get(i).getPlayers().size()>0){
                    setMoreKukriAtSamePlace(100,i,false);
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
            if(gameState.chips < gameState.connector.getTableState().getBetValue()){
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

            ArrayList<Integer> occupants = new ArrayList<>();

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
            a1Piece1.setOnClickListener(null);
            a1Piece2.setOnClickListener(null);
            a1Piece3.setOnClickListener(null);
            a1Piece4.setOnClickListener(null);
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
            kingDiceView.setOnClickListener(null);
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
            b1Piece1.setOnClickListener(null);
            b1Piece2.setOnClickListener(null);
            b1Piece3.setOnClickListener(null);
            b1Piece4.setOnClickListener(null);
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

    /**
     * Clearing the bitmap first drops any loaded avatar image before the invite icon is set back.
     * The countdown is cancelled here so it cannot act on the cleared seats.
     */
    private void resetTurnViews() {
        avatarImage2.setImageBitmap(null);
        avatarImage2.setImageResource(R.drawable.invite_icon);
        arrowImage.setImageBitmap(null);
        arrowImage.setImageResource(R.drawable.invite_icon);
        avatarOverlay.setImageBitmap(null);
        avatarOverlay.setImageResource(R.drawable.invite_icon);
        blueAvatarFrame.setImageBitmap(null);
        blueAvatarFrame.setImageResource(R.drawable.invite_icon);
        giftIconOne.setVisibility(View.INVISIBLE);
        giftIconFour.setVisibility(View.INVISIBLE);
        giftIconThree.setVisibility(View.INVISIBLE);
        giftFourImage.setVisibility(View.INVISIBLE);
        if (countdownTimer != null) countdownTimer.cancel();
        waitingOverlay.setVisibility(View.GONE);
        statusText2.setVisibility(View.INVISIBLE);
        statusText2.setText("");
    }

    /**
     * Picks which button the robot taps for a team: 100 is red, 200 green and 400 blue, and any
     * other value returns null. Checks run in a fixed priority (canMove, then isInDanger, then
     * isMoveValid2, then the fallback), and within each check piece 1 wins over piece 4, so
     * reordering the branches changes how the robot plays.
     */
    private Button findRobotChipButton(int dice) {
        int position1, position2, position3, position4;
        ArrayList<PlayerPosition> playerPositionArrayList;
        LevelState levelState[] = new LevelState[4];
        Button piece1, piece2, piece3, piece4;

        logMessage("_ROBOT LOGIC : =============================== TEAM " + dice + " =============================");
        position1 = position2 = position3 = position4 = -1;
        piece1 = piece2 = piece3 = piece4 = null;
        playerPositionArrayList = null;
        // ids of the team's four pieces and the buttons that move them
        if (dice == 100) {
            playerPositionArrayList = redPath;
            levelState = redTokens;
            position1 = 1;
            position2 = 2;
            position3 = 3;
            position4 = 4;
            piece1 = redPiece1;
            piece2 = redPiece2;
            piece3 = redPiece3;
            piece4 = redPiece4;
        } else if (dice == 400) {
            playerPositionArrayList = bluePath;
            levelState = blueTokens;
            position1 = 13;
            position2 = 14;
            position3 = 15;
            position4 = 16;
            piece1 = blueButton1;
            piece2 = blueButton2;
            piece3 = blueButton3;
            piece4 = blueButton4;
        } else if (dice == 200) {
            playerPositionArrayList = greenPath;
            levelState = greenTokens;
            position1 = 5;
            position2 = 6;
            position3 = 7;
            position4 = 8;
            piece1 = b1Piece1;
            piece2 = b1Piece2;
            piece3 = b1Piece3;
            piece4 = b1Piece4;
        }
        logMessage("_ROBOT LOGIC : diceNumber ::: " + getDiceNumber());
        // Only a known team code sets the path, so an unknown code skips all checks and falls
        // through to return null.
        if (playerPositionArrayList != null) {
            logMessage("_ROBOT LOGIC : CHECK canKillOther ::: ");
            // First priority uses canMove(state, dice, team), the three-argument form, not the
            // LevelState.canMove(dice) used for the movable list below.
            if (canMove(levelState[0], getDiceNumber(), dice)) {
                return piece1;
            } else if (canMove(levelState[1], getDiceNumber(), dice)) {
                return piece2;
            } else if (canMove(levelState[2], getDiceNumber(), dice)) {
                return piece3;
            } else if (canMove(levelState[3], getDiceNumber(), dice)) {
                return piece4;
            } else {
                logMessage("_ROBOT LOGIC : CHECK isInDangerZone ::: ");
                if (isInDanger(levelState[0], dice, playerPositionArrayList)) {//isInDangerZone
                    return piece1;
                } else if (isInDanger(levelState[1], dice, playerPositionArrayList)) {//isInDangerZone
                    return piece2;
                } else if (isInDanger(levelState[2], dice, playerPositionArrayList)) {//isInDangerZone
                    return piece3;
                } else if (isInDanger(levelState[3], dice, playerPositionArrayList)) {//isInDangerZone
                    return piece4;
                } else {
                    logMessage("_ROBOT LOGIC : CHECK canGoToSafePosition ::: ");
                    if (isMoveValid2(levelState[0], getDiceNumber(), playerPositionArrayList)) {
                        return piece1;
                    } else if (isMoveValid2(levelState[1], getDiceNumber(), playerPositionArrayList)) {
                        return piece2;
                    } else if (isMoveValid2(levelState[2], getDiceNumber(), playerPositionArrayList)) {
                        return piece3;
                    } else if (isMoveValid2(levelState[3], getDiceNumber(), playerPositionArrayList)) {
                        return piece4;
                    } else {
                        logMessage("_ROBOT LOGIC : CHECK isInDangerZoneWithForwardPosition ::: ");
                        // Pieces that isInDangerZone flags for this team; the fallback steps avoid
                        // them where they can.
                        ArrayList<LevelState> kukrisComeInDanger = new ArrayList<>();
                        if (isInDangerZone(levelState[0], playerPositionArrayList, dice)) {
                            kukrisComeInDanger.add(levelState[0]);
                        }
                        if (isInDangerZone(levelState[1], playerPositionArrayList, dice)) {
                            kukrisComeInDanger.add(levelState[1]);
                        }
                        if (isInDangerZone(levelState[2], playerPositionArrayList, dice)) {
                            kukrisComeInDanger.add(levelState[2]);
                        }
                        if (isInDangerZone(levelState[3], playerPositionArrayList, dice)) {
                            kukrisComeInDanger.add(levelState[3]);
                        }
                        // Only pieces whose own canMove accepts the current dice value can be
                        // chosen from here on, so an empty list leaves selectKukri null and the
                        // method returns null.
                        ArrayList<LevelState> movableKukri = new ArrayList<>();
                        if (levelState[0].canMove(getDiceNumber())) {
                            movableKukri.add(levelState[0]);
                        }
                        if (levelState[1].canMove(getDiceNumber())) {
                            movableKukri.add(levelState[1]);
                        }
                        if (levelState[2].canMove(getDiceNumber())) {
                            movableKukri.add(levelState[2]);
                        }
                        if (levelState[3].canMove(getDiceNumber())) {
                            movableKukri.add(levelState[3]);
                        }
                        LevelState selectKukri = null;
                        logMessage("_ROBOT LOGIC : CHECK kukriComeInDanger Array ::: " + kukrisComeInDanger.toString());
                        // The first movable piece, in piece order, that is not flagged and passes
                        // canFollowOtherKukri is taken before any position-based choice.
                        for (int i = 0; i < movableKukri.size(); i++) {
                            if (!kukrisComeInDanger.contains(movableKukri.get(i))) {
                                if (canFollowOtherKukri(movableKukri.get(i), dice, playerPositionArrayList)) {
                                    logMessage("_ROBOT LOGIC : FOLLOW OTHER KUKRI CONDITION ::: " + movableKukri.get(i).toString() + " " + dice);
                                    selectKukri = movableKukri.get(i);
                                    break;
                                }
                            }
                        }
                        if (selectKukri == null) {//forward position
                            // On a six this forward-most pick is skipped, so the last step can
                            // choose a piece that has not started yet.
                            if (getDiceNumber() != 6) {
                                int max = 0;
                                for (int i = 0; i < movableKukri.size(); i++) {
                                    if (!kukrisComeInDanger.contains(movableKukri.get(i))) {
                                        // Uses >= so among equal positions the later piece wins;
                                        // max starting at 0 means a movable piece at position 0 is
                                        // still eligible.
                                        if (movableKukri.get(i).getPosition() >= max) {
                                            max = movableKukri.get(i).getPosition();
                                            selectKukri = movableKukri.get(i);
                                        }
                                    }
                                }
                            }
                        }
                        // Last resort: a movable piece that has not started wins at once.
                        // Otherwise, with at most one flagged piece, the highest position wins.
                        // With two or more flagged pieces, max starts at 60 and the lowest
                        // position wins. For example, positions 12 and 40 with two flagged pieces
                        // pick 12.
                        if (selectKukri == null) {
                            int max = 0;
                            if (kukrisComeInDanger.size() > 1) {
                                max = 60;
                            }
                            for (int i = 0; i < movableKukri.size(); i++) {
                                if (!movableKukri.get(i).hasStarted()) {
                                    selectKukri = movableKukri.get(i);
                                    break;
                                } else if (movableKukri.get(i).getPosition() >= max && kukrisComeInDanger.size() <= 1) {
                                    max = movableKukri.get(i).getPosition();
                                    selectKukri = movableKukri.get(i);
                                    logMessage("_ROBOT LOGIC : CHECK movableKukri getIsMoved 1 ::: " + movableKukri.get(i).hasStarted() + " " + selectKukri.toString());
                                } else if (movableKukri.get(i).getPosition() <= max && kukrisComeInDanger.size() > 1) {
                                    max = movableKukri.get(i).getPosition();
                                    selectKukri = movableKukri.get(i);
                                    logMessage("_ROBOT LOGIC : CHECK movableKukri getIsMoved 2 ::: " + movableKukri.get(i).hasStarted() + " " + selectKukri.toString());
                                }
                            }
                        }
                        // If no getLives() value matches the four ids, the method returns null
                        // even though a piece was selected.
                        if (selectKukri != null) {
                            if (selectKukri.getLives() == position1) {
                                return piece1;
                            } else if (selectKukri.getLives() == position2) {
                                return piece2;
                            } else if (selectKukri.getLives() == position3) {
                                return piece3;
                            } else if (selectKukri.getLives() == position4) {
                                return piece4;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Boot-value animation in two stages. Eight chips per active seat fly from the avatars to a
     * random spot around chipIcons[2] in 500 ms. After 700 ms they either fly on to ivChipsIcon or
     * are hidden and the bet text is reset.
     */
    private void animateCollectedChips() {
        // Actions stay disabled for the whole animation, and the leave dialog is closed so it cannot
        // sit above the chips.
        setActionsEnabled(false);
        if (leaveDialog != null && leaveDialog.isShowing()) {
            leaveDialog.dismiss();
        }
        if (!countdownStopped) {
            countdownStopped = true;
        }

        int activePlayers = 0;
        for (boolean active : playerActive2) {
            if (active) {
                activePlayers++;
            }
        }
        if (!gameState.isPaused && !gameReset) {
            SoundManager.playBootValueSound();
            logMessage("Collect Boot Vlue Animation " + Arrays.toString(playerActive2));
            Random random = new Random();
            // Sized for eight chips per active seat. Each seat block below fills the next eight
            // slots, and chipsTotal is the next free index.
            ImageView[] ImageView = new ImageView[activePlayers * 8];
            TranslateAnimation[] translateAnimation;
            int[] xArray = new int[activePlayers * 8];
            int[] yArray = new int[activePlayers * 8];

            // eight chips fly from each active player's avatar to the pot
            int chipsTotal = 0;
            // Seat blocks run in the order first, blue, red, fourth. This fixes the chip indices
            // and the 40 ms stagger order in the second stage.
            if (playerActive2[firstPlayerIndex]) {
                int xStart = getAbsoluteLeft(avatarImage2) + avatarImage2.getWidth() / 2,
                        yStart = getAbsoluteTop(avatarImage2) + avatarImage2.getHeight() / 2;
                translateAnimation = new TranslateAnimation[8];
                int xEnd = getAbsoluteLeft(chipIcons[2]),
                        yEnd = getAbsoluteTop(chipIcons[2]);
                for (int i = 0; i < 8; i++) {
                    ImageView[chipsTotal] = new ImageView(this);
                    ImageView[chipsTotal].setBackgroundResource(R.drawable.ic_chips);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            scaleToScreenWidth2(30), scaleToScreenWidth(30));
                    params.leftMargin = xStart;
                    params.topMargin = yStart;
                    chipsOverlay.addView(ImageView[chipsTotal], params);
                    // Chips are added hidden and shown only just before their animation starts, so
                    // they never flash at the avatar unanimated.
                    ImageView[chipsTotal].setVisibility(View.GONE);
                    // nextInt(161) - 80 gives an offset from -80 to 80 before scaling. A draw of 0
                    // lands 80 units left of the pot corner, and 160 lands 80 units right. xArray
                    // and yArray keep the landing point for the second stage.
                    xArray[chipsTotal] = scaleToScreenWidth2(random.nextInt(161) - 80) + xEnd;
                    yArray[chipsTotal] = scaleToScreenWidth(random.nextInt(161) - 80) + yEnd;
                    // The start is the avatar centre, and the deltas are taken from it because the
                    // chip's layout margins stay at the avatar.
                    translateAnimation[i] = new TranslateAnimation(0, xArray[chipsTotal] - xStart, 0, yArray[chipsTotal] - yStart);
                    translateAnimation[i].setDuration(500);
                    // Fill-after keeps each chip drawn at its landing point until the second stage
                    // replaces the animation.
                    translateAnimation[i].setFillAfter(true);
                    chipsTotal++;
                }

                int p = 0;
                // Starts only the eight chips just created for this seat. p indexes this seat's
                // local animation array.
                for (int i = chipsTotal - 8; i < chipsTotal; i++) {
                    ImageView[i].setVisibility(View.VISIBLE);
                    ImageView[i].startAnimation(translateAnimation[p]);
                    translateAnimation[p].setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    p++;
                }
            }
            if (playerActive2[blueSeat]) {
                int xStart = getAbsoluteLeft(blueAvatarFrame) + blueAvatarFrame.getWidth() / 2,
                        yStart = getAbsoluteTop(blueAvatarFrame) + blueAvatarFrame.getHeight() / 2;
                translateAnimation = new TranslateAnimation[8];
                int xEnd = getAbsoluteLeft(chipIcons[2]),
                        yEnd = getAbsoluteTop(chipIcons[2]);
                for (int i = 0; i < 8; i++) {
                    ImageView[chipsTotal] = new ImageView(this);
                    ImageView[chipsTotal].setBackgroundResource(R.drawable.ic_chips);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            scaleToScreenWidth2(30), scaleToScreenWidth(30));
                    params.leftMargin = xStart;
                    params.topMargin = yStart;
                    chipsOverlay.addView(ImageView[chipsTotal], params);
                    ImageView[chipsTotal].setVisibility(View.GONE);
                    xArray[chipsTotal] = scaleToScreenWidth2(random.nextInt(161) - 80) + xEnd;
                    yArray[chipsTotal] = scaleToScreenWidth(random.nextInt(161) - 80) + yEnd;
                    translateAnimation[i] = new TranslateAnimation(0, xArray[chipsTotal] - xStart, 0, yArray[chipsTotal] - yStart);
                    translateAnimation[i].setDuration(500);
                    translateAnimation[i].setFillAfter(true);
                    chipsTotal++;
                }

                int p = 0;
                for (int i = chipsTotal - 8; i < chipsTotal; i++) {
                    ImageView[i].setVisibility(View.VISIBLE);
                    ImageView[i].startAnimation(translateAnimation[p]);
                    translateAnimation[p].setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    p++;
                }
            }
            if (playerActive2[redSeat]) {
                int xStart = getAbsoluteLeft(avatarOverlay) + avatarOverlay.getWidth() / 2,
                        yStart = getAbsoluteTop(avatarOverlay) + avatarOverlay.getHeight() / 2;
                translateAnimation = new TranslateAnimation[8];
                int xEnd = getAbsoluteLeft(chipIcons[2]),
                        yEnd = getAbsoluteTop(chipIcons[2]);
                for (int i = 0; i < 8; i++) {
                    ImageView[chipsTotal] = new ImageView(this);
                    ImageView[chipsTotal].setBackgroundResource(R.drawable.ic_chips);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            scaleToScreenWidth2(30), scaleToScreenWidth(30));
                    params.leftMargin = xStart;
                    params.topMargin = yStart;
                    chipsOverlay.addView(ImageView[chipsTotal], params);
                    ImageView[chipsTotal].setVisibility(View.GONE);
                    xArray[chipsTotal] = scaleToScreenWidth2(random.nextInt(161) - 80) + xEnd;
                    yArray[chipsTotal] = scaleToScreenWidth(random.nextInt(161) - 80) + yEnd;
                    translateAnimation[i] = new TranslateAnimation(0, xArray[chipsTotal] - xStart, 0, yArray[chipsTotal] - yStart);
                    translateAnimation[i].setDuration(500);
                    translateAnimation[i].setFillAfter(true);
                    chipsTotal++;
                }

                int p = 0;
                for (int i = chipsTotal - 8; i < chipsTotal; i++) {
                    ImageView[i].setVisibility(View.VISIBLE);
                    ImageView[i].startAnimation(translateAnimation[p]);
                    translateAnimation[p].setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    p++;
                }
            }
            if (playerActive2[fourthPlayerIndex]) {
                int xStart = getAbsoluteLeft(arrowImage) + arrowImage.getWidth() / 2,
                        yStart = getAbsoluteTop(arrowImage) + arrowImage.getHeight() / 2;
                translateAnimation = new TranslateAnimation[8];
                int xEnd = getAbsoluteLeft(chipIcons[2]),
                        yEnd = getAbsoluteTop(chipIcons[2]);
                for (int i = 0; i < 8; i++) {
                    ImageView[chipsTotal] = new ImageView(this);
                    ImageView[chipsTotal].setBackgroundResource(R.drawable.ic_chips);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            scaleToScreenWidth2(30), scaleToScreenWidth(30));
                    params.leftMargin = xStart;
                    params.topMargin = yStart;
                    chipsOverlay.addView(ImageView[chipsTotal], params);
                    ImageView[chipsTotal].setVisibility(View.GONE);
                    xArray[chipsTotal] = scaleToScreenWidth2(random.nextInt(161) - 80) + xEnd;
                    yArray[chipsTotal] = scaleToScreenWidth(random.nextInt(161) - 80) + yEnd;
                    translateAnimation[i] = new TranslateAnimation(0, xArray[chipsTotal] - xStart, 0, yArray[chipsTotal] - yStart);
                    translateAnimation[i].setDuration(500);
                    translateAnimation[i].setFillAfter(true);
                    chipsTotal++;
                }

                int p = 0;
                for (int i = chipsTotal - 8; i < chipsTotal; i++) {
                    ImageView[i].setVisibility(View.VISIBLE);
                    ImageView[i].startAnimation(translateAnimation[p]);
                    translateAnimation[p].setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    p++;
                }
            }
            // New chips are added on top of the overlay, so the action panel is raised again to
            // stay clickable above them.
            if (actionPanel.getVisibility() == View.VISIBLE) {
                actionPanel.bringToFront();
            }
            final int playerTotal = activePlayers;
            final int chipCount = chipsTotal;
            // 700 ms is longer than the 500 ms first flight, so the second stage starts after
            // every chip has landed. Pause and reset are checked again because either can change
            // during the wait.
            animationHandler.postDelayed(() -> {
                if (gameState.isPaused || gameReset) {
                    for (ImageView chip : ImageView) {
                        if (chip.getAnimation() != null) {
                            chip.clearAnimation();
                        }
                        chip.setVisibility(View.INVISIBLE);
                    }
                    betAmountText.setText("0");
                } else if (!isPaused && isDiceReady) {
                    // second stage: the chips fly from the pot to the chips icon
                    int handX = getAbsoluteLeft(chipIcons[2]),
                            halfW = chipIcons[2].getWidth() / 2,
                            handY = getAbsoluteTop(chipIcons[2]),
                            halfH = chipIcons[2].getHeight() / 2;
                    // Sized from the active-seat count, the same as the chip array, so every chip
                    // index up to chipCount has a slot.
                    TranslateAnimation[] translateAnimation1 = new TranslateAnimation[playerTotal * 8];
                    int xEnd1 = getAbsoluteLeft(findViewById(R.id.ivChipsIcon)),
                            yEnd = getAbsoluteTop(findViewById(R.id.ivChipsIcon));

                    for (int x = 0; x < chipCount; x++) {
                        // TranslateAnimation does not move the view, so these still read the
                        // avatar start position. fromX = xArray - xStart therefore begins exactly
                        // where the first flight left the chip.
                        int xStart = getAbsoluteLeft(ImageView[x]),
                                yStart = getAbsoluteTop(ImageView[x]);
                        logMessage("##################  x : " + xStart + " y : " + yStart + " xArray[i] : " + xArray[x] + " yArray[i] : " + yArray[x]);
                        translateAnimation1[x] = new
                                        TranslateAnimation(xArray[x] - xStart, xEnd1 - xStart, yArray[x] - yStart, yEnd - yStart);
                        translateAnimation1[x].setDuration(500);
                        // Staggered 40 ms per chip. With four seats, 32 chips, the last starts
                        // 1240 ms after the first.
                        translateAnimation1[x].setStartOffset(x * 40);
                        // No fill-after, so the chips do not stay drawn at the chips icon once the
                        // flight ends.
                        translateAnimation1[x].setFillAfter(false);
                    }

                    // If pause or isReady is set when this stage runs, the chips are not animated
                    // and only the bet text is cleared.
                    if (gameState.isPaused || gameState.isReady) {
                        betAmountText.setText("0");
                    } else {
                        //animate chips
                        for (int x = 0; x < chipCount; x++) {
                            ImageView[x].setVisibility(View.VISIBLE);
                            ImageView[x].startAnimation(translateAnimation1[x]);
                            // The listener receives the whole chip array and count, so it can act
                            // on the full set as well as on this chip.
                            translateAnimation1[x].setAnimationListener(new IstoAnimationListener(this, ImageView, x, chipCount));
                        }
                    }
                    if (actionPanel.getVisibility() == View.VISIBLE) {
                        actionPanel.bringToFront();
                    }
                } else {
                    // This branch runs when the local pause is set or the dice is not ready. The
                    // pot shows the bet multiplier times the number of seats and the chips are
                    // hidden without flying.
                    if (gameState.connector.getTableState() != null) {
                        if (autoStartEnabled) {
                            int activeCount = 0;
                            for (boolean active : playerActive2) {
                                if (active) {
                                    activeCount++;
                                }
                            }
                            // activePlayerCount is recounted at this point, since seats can change
                            // during the 700 ms delay.
                            activePlayerCount = activeCount;
                            betAmountText.setText(gameState.formatCount(gameState.connector.getTableState().getBetValue() * activeCount));
                        } else {
                            // Without auto start, the pot is based on playerCount instead of the
                            // seats marked active.
                            betAmountText.setText(gameState.formatCount(gameState.connector.getTableState().getBetValue() * playerCount));
                        }
                    }
                    for (ImageView chip : ImageView) {
                        if (chip.getAnimation() != null) {
                            chip.clearAnimation();
                        }
                        chip.setVisibility(View.INVISIBLE);
                    }
                }
            }, 700);
        }
    }

    /**
     * Records a team's finish and, once enough teams are done, ends the game. Teams are coded 100,
     * 200, 300 and 400; 300 is the seat whose result counts as the local user's win or loss.
     * Online games return at once because finishes are not handled here. If the team has not won,
     * the turn simply passes on through updateDiceTurn.
     */
    private void checkTeamFinished(int team, boolean animateTurn) {
        if (isOnlineGame) {
            return;
        }
        if (isTeamWon(team)) {
            setCurrentTurn(1);
            String userName;
            int backgroundId;
            // The background index does not follow the team number: 300 uses index 0, 400 uses 1,
            // 100 uses 2 and 200 uses 3. The same pairing is used for the remaining-player entries
            // below and in resumeOfflineGame.
            if (team == 100) {
                userName = redPlayerName;
                backgroundId = playerBackgroundIds[2];
            } else if (team == 300) {
                userName = bottomLeftUserName;
                backgroundId = playerBackgroundIds[0];
            } else if (team == 400) {
                userName = bluePlayerName;
                backgroundId = playerBackgroundIds[1];
            } else if (team == 200) {
                userName = bottomRightUserName;
                backgroundId = playerBackgroundIds[3];
            } else {
                userName = null;
                backgroundId = -1;
            }
            JSONObject user = new JSONObject();
            try {
                user.put("un", userName);
                user.put("Team", team);
                // Only seat 300 carries the stored user id; every other seat is tagged "Other".
                // This is how the winner payload tells the local user apart.
                if (team == 300) {
                    user.put("_id", PreferenceManager.getUid());
                } else {
                    user.put("_id", "Other");
                }
                user.put("pp", backgroundId);
                // Both "Team" and "team" are written. resumeOfflineGame reads the lowercase key
                // when rebuilding finished seats.
                user.put("team", team);
                JSONObject winner = new JSONObject();
                winner.put("ui", user);
                moveLog.put(winner);
                if (!isOnlineGame) {
                    if (team == 300) {
                        // moveLog.length() is read after the put above, so it is this team's
                        // 1-based finishing place. The first team to finish gets 1.
                        showRankBadge(moveLog.length(), avatarOne, true);
                        playerActive2[firstPlayerIndex] = false;
                    } else if (team == 400) {
                        showRankBadge(moveLog.length(), avatarFour, true);
                        playerActive2[blueSeat] = false;
                    } else if (team == 100) {
                        showRankBadge(moveLog.length(), avatarSeatThree, true);
                        playerActive2[redSeat] = false;
                    } else if (team == 200) {
                        showRankBadge(moveLog.length(), avatarFive, true);
                        playerActive2[fourthPlayerIndex] = false;
                    }
                }
                // Against the computer the players still on the board are ranked at once
                if (isAutoMoveOn && (team == 300 || moveLog.length() == playerCount - 1)) {
                    if (playerActive2[blueSeat]) {
                        JSONObject remaining = new JSONObject();
                        remaining.put("un", bluePlayerName);
                        remaining.put("Team", 400);
                        remaining.put("_id", "Other");
                        remaining.put("pp", playerBackgroundIds[1]);
                        JSONObject entry = new JSONObject();
                        entry.put("ui", remaining);
                        moveLog.put(entry);
                    }
                    if (playerActive2[redSeat]) {
                        JSONObject remaining = new JSONObject();
                        remaining.put("un", redPlayerName);
                        remaining.put("Team", 100);
                        remaining.put("_id", "Other");
                        remaining.put("pp", playerBackgroundIds[2]);
                        JSONObject entry = new JSONObject();
                        entry.put("ui", remaining);
                        moveLog.put(entry);
                    }
                    if (playerActive2[fourthPlayerIndex]) {
                        JSONObject remaining = new JSONObject();
                        remaining.put("un", bottomRightUserName);
                        remaining.put("Team", 200);
                        remaining.put("_id", "Other");
                        remaining.put("pp", playerBackgroundIds[3]);
                        JSONObject entry = new JSONObject();
                        entry.put("ui", remaining);
                        moveLog.put(entry);
                    }
                    if (playerActive2[firstPlayerIndex]) {
                        JSONObject remaining = new JSONObject();
                        remaining.put("un", bottomLeftUserName);
                        remaining.put("Team", 300);
                        remaining.put("_id", PreferenceManager.getUid());
                        remaining.put("pp", playerBackgroundIds[0]);
                        JSONObject entry = new JSONObject();
                        entry.put("ui", remaining);
                        moveLog.put(entry);
                    }
                }
                logMessage("_CHECKING WON GAME :: " + moveLog.toString() + " " + playerCount);
                // With fewer than playerCount - 1 finishes at least two players are still in play,
                // so the turn moves on instead of ending the game. For example, with 3 players one
                // finish leaves the game running.
                if (!isOnlineGame && moveLog.length() < playerCount - 1) {
                    updateDiceTurn(currentTurn, true, true);
                    logMessage("_CHECKING WON GAME 1 :: " + moveLog.toString() + " " + playerCount);
                } else {
                    if (!isOnlineGame) {
                        // The first seat still being in play at the end means it lost
                        if (playerActive2[firstPlayerIndex]) {
                            if (fourPlayerMode) {
                                PreferenceManager.setLocalGameLose(PreferenceManager.getLocalGameLose() + 1);
                            } else if (isAutoMoveOn) {
                                PreferenceManager.setComputerGameLose(PreferenceManager.getComputerGameLose() + 1);
                            }
                        } else if (fourPlayerMode) {
                            PreferenceManager.setLocalGameWin(PreferenceManager.getLocalGameWin() + 1);
                        } else if (isAutoMoveOn) {
                            PreferenceManager.setComputerGameWin(PreferenceManager.getComputerGameWin() + 1);
                        }
                        if (gameState.controller.isSocketConnected()) {
                            sendWinLossStats();
                        }
                    }
                    if (!isAutoMoveOn) {
                        moveLog.put(buildUserPayload());
                    }
                    JSONObject result = new JSONObject();
                    JSONObject resultData = new JSONObject();
                    resultData.put("pi", moveLog);
                    result.put("data", resultData);
                    logMessage("_CHECKING WON GAME FINAL WINNER :: " + result.toString() + " " + playerCount);
                    // The resume flag is cleared before the delayed switch to the result screen. A
                    // stale resume is then not offered even if the activity goes away during the 3
                    // second wait.
                    gameEngine.setGameResume(false);
                    // The winner screen opens 3000 ms later, on mainHandler. restartScreen clears
                    // and nulls that handler, so a restart in the meantime drops this callback.
                    mainHandler.postDelayed(() -> {
                        updateSeatVisibility();
                        resetGame();
                        Intent intent = new Intent(this, Activity_Winner.class);
                        intent.putExtra("data", result.toString());
                        intent.putExtra("isOnline", isOnlineGame);
                        intent.putExtra("isLocal", fourPlayerMode);
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_from_right, 0);
                    }, 3000L);
                }
                // The ranking is saved after every finish, not only at game end. resumeOfflineGame
                // reads it back to restore finished seats and their places.
                gameEngine.setWinnerArray(moveLog.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            logMessage("AAAA Set Next Player Turn => " + currentTurn);
            if (!isOnlineGame) {
                updateDiceTurn(currentTurn, animateTurn, true);
            }
        }
    }

    /**
     * Restarts the same match by relaunching this activity with the same player list. Pending
     * callbacks are removed first so nothing posted by the old game runs after finish().
     */
    private void restartScreen() {
        // remove pending callbacks
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }

        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        if (delayHandler3 != null) {
            delayHandler3.removeCallbacksAndMessages(null);
        }

        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
            delayHandler = null;
        }

        if (delayHandler2 != null) {
            delayHandler2.removeCallbacksAndMessages(null);
            delayHandler2 = null;
        }

        // recreate activity
        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // The current player list is passed back as "data", the extra resumeOfflineGame parses to
        // rebuild seats.
        intent.putExtra("data", activePlayers.toString());
        if (isAutoMoveOn) {
            intent.putExtra("isComputer", true);
            // Clearing the stored resume state makes the relaunch start a new game instead of
            // resuming the old board.
            GameResumeStore.getInstance(this,
                    true, false).setGameResume(false);
        } else if (fourPlayerMode) {
            GameResumeStore.getInstance(this,
                    false, false).setGameResume(false);
            intent.putExtra("isLocal", true);
        }

        // Activity ko finish karo without animation
        finish();
        overridePendingTransition(0, 0);

        // Same activity ko again start karo without animation
        startActivity(intent);
    }

    /**
     * Plays the finish GIF for a team near its corner and marks its home tokens in the destination
     * row. The GIF is hidden again after 3500 ms.
     */
    private void showFinishAnimation(int team) {
        if (pendingMoves != null) {
            applyServerMoves(pendingMoves);
        }
        diceGifImage.setVisibility(View.VISIBLE);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(scaleToScreenWidth2(360), scaleToScreenWidth2(360), Gravity.CENTER);
        // Mark the finished tokens of the team in its destination row
        if (team == 300) {
            // destIndex fills the destination row from slot 0 with one slot per token at home,
            // regardless of which token it is. For example, tokens 1 and 3 at home fill slots 0
            // and 1.
            int destIndex = 0;
            for (int i = 0; i < 4; i++) {
                if (yellowTokens[i].isFinished()) {
                    destRowImagesA[destIndex].setBackgroundResource(R.drawable.destiny_yellow);
                    destIndex++;
                }
            }
            // Each team's margin shifts the centred 360-unit GIF toward that team's side of the
            // board.
            params.topMargin = scaleToScreenWidth(50);
            diceGifImage.setLayoutParams(params);
            delayHandler.post(() -> {
                try {
                    // If the GIF resource cannot be opened, the drawable is left as it was. The
                    // hide step below still runs.
                    finishDrawable = new GifDrawable(getResources(), R.drawable.anim_one_finish);
                    diceGifImage.setImageDrawable(finishDrawable);
                    finishDrawable.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            });
        } else if (team == 400) {
            int destIndex = 0;
            for (int i = 0; i < 4; i++) {
                if (blueTokens[i].isFinished()) {
                    blueDestinyMarkers[destIndex].setBackgroundResource(R.drawable.destiny_blue);
                    destIndex++;
                }
            }
            params.rightMargin = scaleToScreenWidth2(50);
            diceGifImage.setLayoutParams(params);
            delayHandler.post(() -> {
                try {
                    finishDrawable = new GifDrawable(getResources(), R.drawable.anim_two_finish);
                    diceGifImage.setImageDrawable(finishDrawable);
                    finishDrawable.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            });
        } else if (team == 100) {
            int destIndex = 0;
            for (int i = 0; i < 4; i++) {
                if (redTokens[i].isFinished()) {
                    destRowImagesC[destIndex].setBackgroundResource(R.drawable.destiny_red);
                    destIndex++;
                }
            }
            params.bottomMargin = scaleToScreenWidth2(50);
            diceGifImage.setLayoutParams(params);
            delayHandler.post(() -> {
                try {
                    finishDrawable = new GifDrawable(getResources(), R.drawable.anim_three_finish);
                    diceGifImage.setImageDrawable(finishDrawable);
                    finishDrawable.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            });

        } else if (team == 200) {
            int destIndex = 0;
            for (int i = 0; i < 4; i++) {
                if (greenTokens[i].isFinished()) {
                    destRowImagesD[destIndex].setBackgroundResource(R.drawable.destiny_green);
                    destIndex++;
                }
            }
            params.leftMargin = scaleToScreenWidth(50);
            diceGifImage.setLayoutParams(params);
            delayHandler.post(() -> {
                try {
                    finishDrawable = new GifDrawable(getResources(), R.drawable.anim_four_finish);
                    diceGifImage.setImageDrawable(finishDrawable);
                    finishDrawable.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            });

        }

        delayHandler.postDelayed(() -> {
            // finishDrawable may still be null if no team matched or loading failed, hence the
            // null check.
            if (finishDrawable != null && (finishDrawable).isRunning()) {
                finishDrawable.stop();
            }
            diceGifImage.setVisibility(View.GONE);
        }, 3500);
    }

    /**
     * Rebuilds a saved offline game from the intent's player list and the GameResumeStore. It
     * restores seats, token positions, finished players, the six counter and whose turn it is, in
     * that order.
     */
    private void resumeOfflineGame() {
        logMessage("RESUME-OFFLINE Start Offline game called");

        // Hide all avatars and rings initially
        bottomHighlight.setVisibility(View.INVISIBLE);
        fourthAvatar.setVisibility(View.INVISIBLE);
        firstAvatar.setVisibility(View.INVISIBLE);
        bottomLeftRing.setVisibility(View.INVISIBLE);
        avatarSeatSeven.setVisibility(View.INVISIBLE);
        diamondPawnView.setVisibility(View.INVISIBLE);
        bottomIcon.setVisibility(View.INVISIBLE);
        bottomLeftTurnRing.setVisibility(View.INVISIBLE);

        // Initialize player statuses
        Arrays.fill(playerActive2, false);
        // Seat indexes are fixed here: first 0, blue 1, red 2, fourth 3. These match the user
        // indexes passed to gameEngine.
        firstPlayerIndex = 0;
        fourthPlayerIndex = 3;
        redSeat = 2;
        blueSeat = 1;

        try {
            activePlayers = new JSONArray(getIntent().getStringExtra("data"));
            playerCount = activePlayers.length();

            logMessage("RESUME _ AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA : " + activePlayers.toString());
            JSONObject playerData;

            if (activePlayers.length() > 0) {
                playerActive2[firstPlayerIndex] = true;
                playerData = activePlayers.getJSONObject(0);
                bottomLeftUserName = playerData.getString("un");
                scoreText.setText(bottomLeftUserName);
                scoreText.setVisibility(View.VISIBLE);
                if (!isOnlineGame) {
                    gameEngine.setUsername(0, bottomLeftUserName);
                }
                avatarImage2.setBackgroundResource(playerBackgroundIds[0]);
                setUpPlayers(300, true);
                applyTokenPositions(gameEngine.getPlayerPosition(0), 0);
            }

            // In a two-player game the second player takes the red seat (index 2) rather than
            // blue. With three or four players the second player sits blue, the third red and the
            // fourth in the fourth seat.
            if (activePlayers.length() == 2) {
                playerActive2[redSeat] = true;

                playerData = activePlayers.getJSONObject(1);
                redPlayerName = playerData.getString("un");
                inviteTextThree.setText(redPlayerName);
                inviteTextThree.setVisibility(View.VISIBLE);
                avatarOverlay.setBackgroundResource(playerBackgroundIds[2]);
                if (!isOnlineGame) {
                    gameEngine.setUsername(2, redPlayerName);
                }
                setUpPlayers(100, true);
                applyTokenPositions(gameEngine.getPlayerPosition(2), 2);

            } else {
                if (activePlayers.length() > 1) {
                    playerActive2[blueSeat] = true;

                    playerData = activePlayers.getJSONObject(1);
                    bluePlayerName = playerData.getString("un");

                    blueNameText.setText(bluePlayerName);
                    blueNameText.setVisibility(View.VISIBLE);

                    blueAvatarFrame.setBackgroundResource(playerBackgroundIds[1]);
                    if (!isOnlineGame) {
                        gameEngine.setUsername(1, bluePlayerName);
                    }
                    setUpPlayers(400, true);
                    applyTokenPositions(gameEngine.getPlayerPosition(1), 1);
                }

                if (activePlayers.length() > 2) {
                    playerActive2[redSeat] = true;
                    playerData = activePlayers.getJSONObject(2);
                    redPlayerName = playerData.getString("un");
                    inviteTextThree.setText(redPlayerName);
                    inviteTextThree.setVisibility(View.VISIBLE);
                    avatarOverlay.setBackgroundResource(playerBackgroundIds[2]);
                    if (!isOnlineGame) {
                        gameEngine.setUsername(2, redPlayerName);
                    }
                    setUpPlayers(100, true);
                    applyTokenPositions(gameEngine.getPlayerPosition(2), 2);
                }

                if (activePlayers.length() > 3) {
                    playerActive2[fourthPlayerIndex] = true;
                    playerData = activePlayers.getJSONObject(3);
                    bottomRightUserName = playerData.getString("un");
                    statusText3.setText(bottomRightUserName);
                    statusText3.setVisibility(View.VISIBLE);
                    arrowImage.setBackgroundResource(playerBackgroundIds[3]);
                    if (!isOnlineGame) {
                        gameEngine.setUsername(3, bottomRightUserName);
                    }
                    setUpPlayers(200, true);
                    applyTokenPositions(gameEngine.getPlayerPosition(3), 3);

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each team's path is scanned so cells holding several pieces get them arranged together
        // after restore. Team 300 uses yellowPath, 200 greenPath, 400 bluePath and 100 redPath.
        if (playerActive2[firstPlayerIndex]) {
            firstPlayerRollCount = gameEngine.getSixCountFor(firstPlayerIndex);

            for (int i = 0; i < yellowPath.size(); i++) {
                if (yellowPath.get(i).getPlayers().size() > 0) {
                    setMoreKukriAtSamePlace(300, i, false);
                }
            }
        }

        if (playerActive2[fourthPlayerIndex]) {
            fourthPlayerRollCount = gameEngine.getSixCountFor(fourthPlayerIndex);

            for (int i = 0; i < greenPath.size(); i++) {
                if (greenPath.get(i).getPlayers().size() > 0) {
                    setMoreKukriAtSamePlace(200, i, false);
                }
            }
        }

        if (playerActive2[blueSeat]) {
            blueRollCount = gameEngine.getSixCountFor(blueSeat);

            for (int i = 0; i < bluePath.size(); i++) {
                if (bluePath.get(i).getPlayers().size() > 0) {
                    setMoreKukriAtSamePlace(400, i, false);
                }
            }
        }

        if (playerActive2[redSeat]) {
            redRollCount = gameEngine.getSixCountFor(redSeat);

            for (int i = 0; i < redPath.size(); i++) {
                if (redPath.get(i).getPlayers().size() > 0) {
                    setMoreKukriAtSamePlace(100, i, false);
                }
            }
        }

        reorderZOrder(0, -1);
        initOfflineHandler();

        // Finished seats are restored after the board is set up, so they are switched off in
        // playerActive2 before any turn is given. Place i + 1 matches the 1-based place shown when
        // they originally finished.
        if (gameEngine.getWinnerArray() != null) {
            try {
                moveLog = new JSONArray(gameEngine.getWinnerArray());
                for (int i = 0; i < moveLog.length(); i++) {
                    int team = moveLog.getJSONObject(i).getJSONObject("ui").getInt("team");
                    if (team == 300) {
                        playerActive2[firstPlayerIndex] = false;
                        showRankBadge(i + 1, avatarOne, false);
                    }
                    if (team == 400) {
                        playerActive2[blueSeat] = false;
                        showRankBadge(i + 1, avatarFour, false);
                    }
                    if (team == 100) {
                        playerActive2[redSeat] = false;
                        showRankBadge(i + 1, avatarSeatThree, false);
                    }
                    if (team == 200) {
                        playerActive2[fourthPlayerIndex] = false;
                        showRankBadge(i + 1, avatarFive, false);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        consecutiveSixes = gameEngine.getSixCount();
        // When the dice had already been rolled, one is taken off the saved six count because that
        // roll is replayed through onDiceRolled below.
        if (gameEngine.isDiceRolled() && consecutiveSixes > 0) {
            consecutiveSixes -= 1;
        }

        // Saved user turns 0, 1, 2 and 3 map to teams 300, 400, 100 and 200. A rolled turn is
        // replayed with its saved number and piece listeners; an unrolled turn just gets the dice
        // handed over.
        if (gameEngine.getUserTurn() == 0) {
            currentTurn = 300;
            lastPathId = 300;

            if (gameEngine.isDiceRolled()) {
                avatarBottomLeft.setBackgroundResource(R.drawable.dice_active_placeholder);

                // Outside four-player mode, the auto button is disabled and dimmed while a resumed
                // human roll is pending.
                if (!fourPlayerMode) {
                    autoTurnButton.setOnClickListener(null);
                    autoTurnLayout.setAlpha(0.6f);
                }

                setCurrentTurn(gameEngine.getDiceNumber());
                onDiceRolled(300, getDiceNumber());
                setupPieceListeners(300);
            } else {
                updateDiceTurn(300, false, true);
            }
        } else if (gameEngine.getUserTurn() == 1) {
            currentTurn = 400;
            lastPathId = 400;

            if (gameEngine.isDiceRolled()) {
                avatarLeftFrame.setBackgroundResource(R.drawable.dice_active_placeholder);

                setCurrentTurn(gameEngine.getDiceNumber());
                onDiceRolled(400, getDiceNumber());
                setupPieceListeners(400);
            } else {
                updateDiceTurn(400, false, true);
            }
        } else if (gameEngine.getUserTurn() == 2) {
            currentTurn = 100;
            lastPathId = 100;

            if (gameEngine.isDiceRolled()) {
                avatarTopRightSmall.setBackgroundResource(R.drawable.dice_active_placeholder1);

                setCurrentTurn(gameEngine.getDiceNumber());
                onDiceRolled(100, getDiceNumber());
                setupPieceListeners(100);
            } else {
                updateDiceTurn(100, false, true);
            }
        } else if (gameEngine.getUserTurn() == 3) {
            currentTurn = 200;
            lastPathId = 200;

            if (gameEngine.isDiceRolled()) {
                avatarBottomLeftSmall.setBackgroundResource(R.drawable.dice_active_placeholder1);

                setCurrentTurn(gameEngine.getDiceNumber());
                onDiceRolled(200, getDiceNumber());
                setupPieceListeners(200);
            } else {
                updateDiceTurn(200, false, true);
            }
        }
    }

    /**
     * Adds an incoming chat message to chatMessages and shows it on the sender's seat. Any missing
     * field makes the org.json getters throw, so the whole message is dropped without being
     * stored.
     */
    private void handleChatMessage(String data) {
        try {
            JSONObject object = new JSONObject(data);
            int si = object.getJSONObject("data").getInt("si");
            String text = object.getJSONObject("data").getString("text");
            String fu = object.getJSONObject("data").getString("fu");
            String uid = object.getJSONObject("data").getString("uid");
            String link = object.getJSONObject("data").getString("pp");

            // Messages carrying "ts" are stored without sender id or picture, and are shown only
            // when their seat is the local user's own seat.
            if (object.getJSONObject("data").has("ts")) {
                SettingsItem item = new SettingsItem();
                item.setTitle(text);
                item.ignore(fu);
                chatMessages.add(item);
                if (si == gameState.connector.getTableState().findSeatIndex((PreferenceManager.getUid()))) {
                    showPlayerMessage(si, text);
                }

            } else {
                SettingsItem item = new SettingsItem();
                item.setTitle(text);
                item.ignore(fu);
                item.setKey(uid);
                item.setSummary(link);
                chatMessages.add(item);

                // A notification is raised only while the app is in the background and
                // notifications are enabled. The message is shown on the seat either way.
                if (!isAppInForeground() && PreferenceManager.isNotificationEnabled()) {
                    showNotification("Message - " + fu + " : " + text);
                }

                showPlayerMessage(si, text);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Binds every view of the board screen and applies text sizes, fonts, listeners and starting
     * visibility. It must run after the content view is set, because each findViewById here
     * expects its id to exist. It also reads fourPlayerMode, showSearchScreen, playerCount and
     * isOnlineGame, so those must be set before the call, and gameState must already hold both
     * typefaces.
     */
    private void initViews() {
        requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        requestOptions.dontAnimate();

        // Each animation is loaded once and reused by every view that plays it. An Animation
        // instance holds its own timing state, so two views starting the same one at once share
        // it.
        glowAnimation = AnimationUtils.loadAnimation(this, R.anim.glow_animation);
        inFromRightAnimation = AnimationUtils.loadAnimation(this, R.anim.in_from_right);
        hideAnimation = AnimationUtils.loadAnimation(this, R.anim.out_to_right);
        diceScaleAnimation = AnimationUtils.loadAnimation(this, R.anim.dice_scale_anim);
        fromTopToBottomAnimation = AnimationUtils.loadAnimation(this, R.anim.from_toptobottom);
        hideAnimation2 = AnimationUtils.loadAnimation(this, R.anim.to_top);
        profileScaleAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_profile);
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        scaleInAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_in);

        tableImage = (ImageView) findViewById(R.id.ivTable);

        // The table art depends on fourPlayerMode, so that flag must be set before initViews.
        // Changing it later does not redraw the board.
        if (fourPlayerMode) {
            tableImage.setBackgroundResource(R.drawable.play_isto_nopath);
        } else {
            tableImage.setBackgroundResource(R.drawable.play_isto);
        }
        boardImageRight = (ImageView) findViewById(R.id.ivBgUserOne);
        boardImageTop = (ImageView) findViewById(R.id.ivBgUserTwo);
        boardImageLeft = (ImageView) findViewById(R.id.ivBgUserThree);
        boardImageBottom = (ImageView) findViewById(R.id.ivBgUserFour);

        // Only user one's background starts visible. The other three keep their space and wait for
        // their seats to fill.
        boardImageTop.setVisibility(View.INVISIBLE);
        boardImageLeft.setVisibility(View.INVISIBLE);
        boardImageBottom.setVisibility(View.INVISIBLE);
        confirmPanel = (RelativeLayout) findViewById(R.id.relUserWinLayout);

        avatarTopLeftHalo = (ImageView) findViewById(R.id.ivDiceGlowBottomLeft);
        avatarA = (ImageView) findViewById(R.id.ivDiceGlowTopRight);
        avatarBottomRightHalo = (ImageView) findViewById(R.id.ivDiceGlowBottomRight);
        avatarBottomLeftHalo = (ImageView) findViewById(R.id.ivDiceGlowTopLeft);
        avatarBottomLeftSmall = (ImageView) findViewById(R.id.ivBottomRightUserDiceBG);
        avatarBottomLeft = (ImageView) findViewById(R.id.ivBottomLeftUserDiceBG);
        avatarTopRightSmall = (ImageView) findViewById(R.id.ivTopRightUserDiceBG);
        avatarLeftFrame = (ImageView) findViewById(R.id.ivTopLeftUserDiceBG);

        autoTooltip = (TextView) findViewById(R.id.tvTooltip);
        // scaleToScreenWidth2 returns a pixel value, so the size is set in PX units. Switching to
        // SP would scale the font twice on large screens.
        autoTooltip.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(28));
        autoTooltip.setTypeface(gameState.boldFont);
        titleWinText = (TextView) findViewById(R.id.tvTitleWinLayout);
        titleWinText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(40));
        titleWinText.setTypeface(gameState.boldFont);
        winLayoutText = (TextView) findViewById(R.id.tvTextWinLayout);
        winLayoutText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(36));
        winLayoutText.setTypeface(gameState.boldFont);
        goToHomeButton = (Button) findViewById(R.id.btnGoToHome);
        goToHomeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(36));
        goToHomeButton.setTypeface(gameState.boldFont);
        goToHomeButton.setOnClickListener(this);
        emojiButtonRight = (Button) findViewById(R.id.btnSwitchWinLayout);
        emojiButtonRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(36));
        emojiButtonRight.setTypeface(gameState.boldFont);
        emojiButtonRight.setOnClickListener(this);
        continueWinButton = (Button) findViewById(R.id.btnContinueWinLayout);
        continueWinButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(36));
        continueWinButton.setTypeface(gameState.boldFont);
        continueWinButton.setOnClickListener(this);

        notificationIcon = (ImageView) findViewById(R.id.ivNotification);
        diceImage = (ImageView) findViewById(R.id.ivHandIndicator);
        waitingOverlay = (FrameLayout) findViewById(R.id.frmBlackLayer);
        pushNotificationContainer = (RelativeLayout) findViewById(R.id.relPushNotificationContainer);
        pushNotificationContainer.setOnClickListener(this);
        soundContainer = (RelativeLayout) findViewById(R.id.relSoundContainer);
        soundContainer.setOnClickListener(this);
        challengeContainer = (RelativeLayout) findViewById(R.id.relChallengeContainer);
        challengeContainer.setOnClickListener(this);
        musicContainer = (RelativeLayout) findViewById(R.id.relMusicContainer);
        musicContainer.setOnClickListener(this);
        vibrateContainer = (RelativeLayout) findViewById(R.id.relVibrateContainer);
        vibrateContainer.setOnClickListener(this);
        diceImageTopLeft = (ImageView) findViewById(R.id.ivSpGiftOne);
        diceImageTopRight = (ImageView) findViewById(R.id.ivSpGiftTwo);
        diceImageBottomLeft = (ImageView) findViewById(R.id.ivSpGiftThree);
        diceImageBottomRight = (ImageView) findViewById(R.id.ivSpGiftFour);

        autoTurnLayout = (LinearLayout) findViewById(R.id.frmAutoTurn);
        undoFrame = (FrameLayout) findViewById(R.id.frmUndo);
        // On the no-path table the auto-turn control is hidden. INVISIBLE keeps its space in the
        // layout, so nothing around it shifts.
        if (fourPlayerMode) {
            autoTurnLayout.setVisibility(View.INVISIBLE);
        }

        autoTurnButton = (Button) findViewById(R.id.chkAutoTurn);
        autoTurnButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(22));
        autoTurnButton.setTypeface(gameState.regularFont);
        // Left padding only, scaled like the text, which keeps the label clear of the button's
        // left-hand icon area at every screen width.
        autoTurnButton.setPadding(scaleToScreenWidth2(36), 0, 0, 0);
        setupAutoCorrectButton();
        // A touch listener is used instead of a click listener, so press and release can be
        // handled separately.
        autoTurnButton.setOnTouchListener(actionButtonTouchListener);
        // The button background mirrors the saved auto-turn preference at start. It is not
        // refreshed here if the preference changes later.
        if (PreferenceManager.isAutoTurn()) {
            autoTurnButton.setBackgroundResource(R.drawable.btn_auto_correct);
        } else {
            autoTurnButton.setBackgroundResource(R.drawable.btn_auto_dis);
        }
        // A shared single listener instance is used rather than this activity, so clicks on this
        // button never reach onClick below.
        findViewById(R.id.btnCrash).setOnClickListener(IstoClickListener.INSTANCE);
        diamondsText = (TextView) findViewById(R.id.tvUndoDiamond);
        diamondsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(24));
        diamondsText.setTypeface(gameState.regularFont, Typeface.BOLD);
        undoText = (TextView) findViewById(R.id.tvUndoText);
        undoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(24));
        undoText.setTypeface(gameState.regularFont, Typeface.BOLD);

        turnProgressBar = (SquareProgressBar) findViewById(R.id.prgUndoTimer);
        // SquareProgressBar takes the color as a hex string, here opaque white.
        turnProgressBar.setColor("#FFFFFF");
        turnProgressBar.setWidth(scaleToScreenWidth2(4));
        turnProgressBar.setRoundedCorners(true);

        dialogImageRight = (ImageView) findViewById(R.id.ivSmokeOnKill);

        bottomLeftProfileFrame = (FrameLayout) findViewById(R.id.frmProfileConBotttomLeft);

        giftIconOne = (ImageView) findViewById(R.id.ivGiftOne);
        giftIconOne.setOnClickListener(this);
        giftIconFour = (ImageView) findViewById(R.id.ivGiftTwo);
        giftIconFour.setOnClickListener(this);
        giftIconThree = (ImageView) findViewById(R.id.ivGiftThree);
        giftIconThree.setOnClickListener(this);
        giftFourImage = (ImageView) findViewById(R.id.ivGiftFour);
        giftFourImage.setOnClickListener(this);
        winChipsSearchLayout = (LinearLayout) findViewById(R.id.llWinChipsSearch);
        diceBackgroundLayer = (FrameLayout) findViewById(R.id.ivBGDiceBottomLeft);
        diceBottomRightBackground = (FrameLayout) findViewById(R.id.ivBGDiceBottomRight);
        diceTopLeftBackground = (FrameLayout) findViewById(R.id.ivBGDiceTopLeft);
        diceTopRightBackground = (FrameLayout) findViewById(R.id.ivBGDiceTopRight);
        joinRequestPanel = (RelativeLayout) findViewById(R.id.relNotificationSlider);
        notificationSliderProfilePic = (ImageView) findViewById(R.id.ivPrfilePicNotiSlider);
        TextView inviteText = (TextView) findViewById(R.id.tvInviteText);
        inviteText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(28));
        inviteText.setTypeface(gameState.regularFont);
        TextView betValueTextView = (TextView) findViewById(R.id.tvBetValueText);
        betValueTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(28));
        betValueTextView.setTypeface(gameState.regularFont);
        betValueNotificationText = (TextView) findViewById(R.id.tvBetValueNoti);
        betValueNotificationText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(28));
        betValueNotificationText.setTypeface(gameState.regularFont);
        gameModeText = (TextView) findViewById(R.id.tvGameMode);
        gameModeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(28));
        gameModeText.setTypeface(gameState.regularFont);
        chipsSearchText = (TextView) findViewById(R.id.tvChipsSearch);
        chipsSearchText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(28));
        chipsSearchText.setTypeface(gameState.regularFont);
        bottomNotifierText = (TextView) findViewById(R.id.tvBottomNotifier);
        bottomNotifierText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(40));
        bottomNotifierText.setTypeface(gameState.regularFont);

        TextView winChipsText = (TextView) findViewById(R.id.tvWinChipsText);
        winChipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(28));
        winChipsText.setTypeface(gameState.regularFont);

        notificationUserNameText = (TextView) findViewById(R.id.tvUserNameNotification);
        notificationUserNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(36));
        notificationUserNameText.setTypeface(gameState.regularFont, Typeface.BOLD);

        acceptButton = (Button) findViewById(R.id.btnAcceptNotification);
        acceptButton.setOnClickListener(this);
        declineButton = (Button) findViewById(R.id.btnRejectNotification);
        declineButton.setOnClickListener(this);
        tableInfoFrame = (FrameLayout) findViewById(R.id.frmTableInfo);
        tableInfoTitle = (TextView) findViewById(R.id.tvTableInfoTitle);
        tableInfoTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(32));
        tableInfoTitle.setTypeface(gameState.regularFont);
        tableTypeText = (TextView) findViewById(R.id.tvTableTypeText);
        tableTypeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(28));
        tableTypeText.setTypeface(gameState.regularFont);
        tableType = (TextView) findViewById(R.id.tvTableType);
        tableType.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(28));
        tableType.setTypeface(gameState.regularFont);
        firstUserWinText = (TextView) findViewById(R.id.tv1StUserWinText);
        firstUserWinText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(28));
        firstUserWinText.setTypeface(gameState.regularFont);
        firstUserWin = (TextView) findViewById(R.id.tv1StUserWin);
        firstUserWin.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(28));
        firstUserWin.setTypeface(gameState.regularFont);
        secondUserWinText = (TextView) findViewById(R.id.tv2ndUserWinText);
        secondUserWinText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(28));
        secondUserWinText.setTypeface(gameState.regularFont);
        secondUserWin = (TextView) findViewById(R.id.tv2ndUserWin);
        secondUserWin.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(28));
        secondUserWin.setTypeface(gameState.regularFont);
        betValue = (TextView) findViewById(R.id.tvBetVal);
        betValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(28));
        betValue.setTypeface(gameState.regularFont);
        betValueText = (TextView) findViewById(R.id.tvBetValText);
        betValueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(28));
        betValueText.setTypeface(gameState.regularFont);
        playWithFriendsLayout = (LinearLayout) findViewById(R.id.LLPlayWithFriends);

        closeIcon = (ImageView) findViewById(R.id.lastCodeInfo);
        tableCodeText = (TextView) findViewById(R.id.tvTableCode);
        tableCodeText.setTypeface(gameState.boldFont);
        tableCodeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(28));
        roomText = (TextView) findViewById(R.id.tvRoom);
        roomText.setTypeface(gameState.boldFont);
        roomText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(28));

        chatButton2 = (Button) findViewById(R.id.btnCloseTableInfo);
        chatButton2.setOnClickListener(this);
        challengePanel = (LinearLayout) findViewById(R.id.llChipsContainer);
        diamondPawnView = (ImageView) findViewById(R.id.ivTopLeftTurnRing);
        avatarSeatSeven = (ImageView) findViewById(R.id.ivTopRightTurnRing);
        bottomLeftTurnRing = (ImageView) findViewById(R.id.ivBottomLeftTurnRing);
        bottomIcon = (ImageView) findViewById(R.id.ivBottomRightTurnRing);

        betAmountText = (TextView) findViewById(R.id.tvUserChips);
        betAmountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(28));
        betAmountText.setTypeface(gameState.regularFont);

        avatarOne = (ImageView) findViewById(R.id.ivWiningPositionOne);
        avatarFour = (ImageView) findViewById(R.id.ivWiningPositionTwo);
        avatarSeatThree = (ImageView) findViewById(R.id.ivWiningPositionThree);
        avatarFive = (ImageView) findViewById(R.id.ivWiningPositionFour);
        diceGifImage = (GifImageView) findViewById(R.id.gifTokenFinish);

        chipsOverlay = (FrameLayout) findViewById(R.id.frmMainLayout);
        // Each per-user array must already hold at least four slots and the dummy array at least
        // five, or these writes throw.
        destRowImagesA[0] = (ImageView) findViewById(R.id.ivOneDest1);
        destRowImagesA[1] = (ImageView) findViewById(R.id.ivOneDest2);
        destRowImagesA[2] = (ImageView) findViewById(R.id.ivOneDest3);
        destRowImagesA[3] = (ImageView) findViewById(R.id.ivOneDest4);

        blueDestinyMarkers[0] = (ImageView) findViewById(R.id.ivTwoDest1);
        blueDestinyMarkers[1] = (ImageView) findViewById(R.id.ivTwoDest2);
        blueDestinyMarkers[2] = (ImageView) findViewById(R.id.ivTwoDest3);
        blueDestinyMarkers[3] = (ImageView) findViewById(R.id.ivTwoDest4);

        destRowImagesC[0] = (ImageView) findViewById(R.id.ivThreeDest1);
        destRowImagesC[1] = (ImageView) findViewById(R.id.ivThreeDest2);
        destRowImagesC[2] = (ImageView) findViewById(R.id.ivThreeDest3);
        destRowImagesC[3] = (ImageView) findViewById(R.id.ivThreeDest4);

        destRowImagesD[0] = (ImageView) findViewById(R.id.ivFourDest1);
        destRowImagesD[1] = (ImageView) findViewById(R.id.ivFourDest2);
        destRowImagesD[2] = (ImageView) findViewById(R.id.ivFourDest3);
        destRowImagesD[3] = (ImageView) findViewById(R.id.ivFourDest4);

        // The dummy set has five targets where each user set has four.
        chipIcons[0] = (ImageView) findViewById(R.id.ivDummyDest1);
        chipIcons[1] = (ImageView) findViewById(R.id.ivDummyDest2);
        chipIcons[2] = (ImageView) findViewById(R.id.ivDummyDest3);
        chipIcons[3] = (ImageView) findViewById(R.id.ivDummyDest4);
        chipIcons[4] = (ImageView) findViewById(R.id.ivDummyDest5);

        bottomLeftProgress = (ProgressBar) findViewById(R.id.ivBottomLeftProgress);
        progressBarFour = (ProgressBar) findViewById(R.id.ivTopRightProgress);
        bottomRightProgress = (ProgressBar) findViewById(R.id.ivBottomRightProgress);
        progressBarOne = (ProgressBar) findViewById(R.id.ivTopLeftProgress);

        bottomLeftRing = (ImageView) findViewById(R.id.ivBottomLeftRing);
        firstAvatar = (ImageView) findViewById(R.id.ivTopLeftRing);
        bottomHighlight = (ImageView) findViewById(R.id.ivBottomRightRing);
        fourthAvatar = (ImageView) findViewById(R.id.ivTopRightRing);

        menuTextLabel = (TextView) findViewById(R.id.tvNotificationCounter);
        menuTextLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(20));
        menuTextLabel.setTypeface(gameState.regularFont);
        chatBadgeText = (TextView) findViewById(R.id.tvChatCounter);
        chatBadgeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(20));
        chatBadgeText.setTypeface(gameState.regularFont);

        usernameOne = (TextView) findViewById(R.id.tvUsername1);
        usernameOne.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(32));
        usernameOne.setTypeface(gameState.regularFont);
        usernameTwo = (TextView) findViewById(R.id.tvUsername2);
        usernameTwo.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(32));
        usernameTwo.setTypeface(gameState.regularFont);
        usernameThree = (TextView) findViewById(R.id.tvUsername3);
        usernameThree.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(32));
        usernameThree.setTypeface(gameState.regularFont);
        usernameFour = (TextView) findViewById(R.id.tvUsername4);
        usernameFour.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(32));
        usernameFour.setTypeface(gameState.regularFont);

        turnIndicatorImage = (ImageView) findViewById(R.id.ivTimeout);
        centerImage = (ImageView) findViewById(R.id.ivStartRound);
        firstRollView = (ImageView) findViewById(R.id.ivSkipTag);

        profileUserOne = (ImageView) findViewById(R.id.ivProfileUser1);
        avatarTopRightMain = (ImageView) findViewById(R.id.ivProfileUser2);
        avatarBottomLeftMain = (ImageView) findViewById(R.id.ivProfileUser3);
        avatarBottomRightMain = (ImageView) findViewById(R.id.ivProfileUser4);

        boardLayout2 = (LinearLayout) findViewById(R.id.frmSearchingFrame);
        boardLayout2.setOnClickListener(this);
        // Flipper layouts for the users' profiles
        userOneFlipper = (AdapterViewFlipper) findViewById(R.id.vfUserOne);
        flipperSeatOne = (AdapterViewFlipper) findViewById(R.id.vfUserTwo);
        flipperSeatTwo = (AdapterViewFlipper) findViewById(R.id.vfUserThree);
        flipperSeatThree = (AdapterViewFlipper) findViewById(R.id.vfUserFour);
        userThreeContainer = (LinearLayout) findViewById(R.id.frmUser3Container);
        userFourContainer = (LinearLayout) findViewById(R.id.frmUser4Container);

        // While searching for opponents, the search frame stays up and its seat containers are
        // shown by player count. Once a game is running, the ad manager is stopped, music resumes
        // if enabled, and the searching flippers for users two to four stop animating. User one's
        // flipper is left as it is.
        if (!showSearchScreen) {
            AdManager2.stop();
            if (PreferenceManager.isMusicEnabled()) {
                // The application context is passed so the player is not bound to this activity's
                // lifetime.
                MusicPlayer.start(getApplicationContext());
            }
            flipperSeatOne.stopFlipping();
            flipperSeatTwo.stopFlipping();
            flipperSeatThree.stopFlipping();
            boardLayout2.setVisibility(View.GONE);
        } else {
            boardLayout2.setVisibility(View.VISIBLE);
            // Only 3 and 4 are handled. Any other count, including 2, leaves the third and fourth
            // seat containers at whatever visibility the layout gives them.
            if (playerCount == 3) {
                userThreeContainer.setVisibility(View.VISIBLE);
            } else if (playerCount == 4) {
                userThreeContainer.setVisibility(View.VISIBLE);
                userFourContainer.setVisibility(View.VISIBLE);
            }
        }

        profileUserOne = (ImageView) findViewById(R.id.ivProfileUser1);

        redPiece1 = (Button) findViewById(R.id.threePlayer1Button);
        redPiece2 = (Button) findViewById(R.id.threePlayer2Button);
        redPiece3 = (Button) findViewById(R.id.threePlayer3Button);
        redPiece4 = (Button) findViewById(R.id.threePlayer4Button);
        blueButton1 = (Button) findViewById(R.id.twoPlayer1Button);
        blueButton2 = (Button) findViewById(R.id.twoPlayer2Button);
        blueButton3 = (Button) findViewById(R.id.twoPlayer3Button);
        blueButton4 = (Button) findViewById(R.id.twoPlayer4Button);

        b1Piece1 = (Button) findViewById(R.id.fourPlayer1Button);
        b1Piece2 = (Button) findViewById(R.id.fourPlayer2Button);
        b1Piece3 = (Button) findViewById(R.id.fourPlayer3Button);
        b1Piece4 = (Button) findViewById(R.id.fourPlayer4Button);

        a1Piece1 = (Button) findViewById(R.id.onePlayer1Button);
        a1Piece2 = (Button) findViewById(R.id.onePlayer2Button);
        a1Piece3 = (Button) findViewById(R.id.onePlayer3Button);
        a1Piece4 = (Button) findViewById(R.id.onePlayer4Button);

        boardLayout = (FrameLayout) findViewById(R.id.frmTable);

        chatButton = (FrameLayout) findViewById(R.id.btnChat);
        chatButton.setOnClickListener(this);

        undoButton = (Button) findViewById(R.id.btnUndo);
        undoButton.setOnClickListener(this);
        // Offline games get the inactive undo art, but the click listener above is still attached
        // in both cases.
        if (isOnlineGame) {
            undoButton.setBackgroundResource(R.drawable.btn_undo);
        } else {
            undoButton.setBackgroundResource(R.drawable.btn_deactive_undo);
        }
        chatIconFrame = (FrameLayout) findViewById(R.id.btnNotification);
        chatIconFrame.setOnClickListener(this);

        avatarImage2 = (ImageView) findViewById(R.id.ivPrfilePicUserBottomLeft);
        avatarImage2.setOnClickListener(this);

        blueAvatarFrame = (ImageView) findViewById(R.id.ivPrfilePicUserTopLeft);
        blueAvatarFrame.setOnClickListener(this);

        avatarOverlay = (ImageView) findViewById(R.id.ivPrfilePicUserTopRight);
        avatarOverlay.setOnClickListener(this);

        arrowImage = (ImageView) findViewById(R.id.ivPrfilePicUserBottomRight);
        arrowImage.setOnClickListener(this);

        // Slot 0 is left null on purpose, so a cell number maps straight to its array index and 0
        // means no cell. Any lookup must null-check or skip index 0. Slots 1 to 16 run in groups
        // of four: three-player buttons, then four-player, then one-player, then two-player. That
        // order is not numeric by player count, so reordering these lines changes which button a
        // cell number reaches.
        cellButtons[0] = null;
        cellButtons[1] = redPiece1;
        cellButtons[2] = redPiece2;
        cellButtons[3] = redPiece3;
        cellButtons[4] = redPiece4;

        cellButtons[5] = b1Piece1;
        cellButtons[6] = b1Piece2;
        cellButtons[7] = b1Piece3;
        cellButtons[8] = b1Piece4;

        cellButtons[9] = a1Piece1;
        cellButtons[10] = a1Piece2;
        cellButtons[11] = a1Piece3;
        cellButtons[12] = a1Piece4;

        cellButtons[13] = blueButton1;
        cellButtons[14] = blueButton2;
        cellButtons[15] = blueButton3;
        cellButtons[16] = blueButton4;

        statusText2 = (TextView) findViewById(R.id.notificationText);
        statusText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(28));
        statusText2.setTypeface(gameState.regularFont);
        // The notification text starts GONE, so it takes no space until a notification shows it.
        statusText2.setVisibility(View.GONE);

        chipIconBottomRight2 = (ImageView) findViewById(R.id.ivLeftTagBottomLeft);
        chipIconBottomRight1 = (ImageView) findViewById(R.id.ivLeftTagBottomRight);
        chipIconTopLeft2 = (ImageView) findViewById(R.id.ivLeftTagTopLeft);
        chipIconTopRight2 = (ImageView) findViewById(R.id.ivLeftTagTopRight);

        boardLayout4 = (RelativeLayout) findViewById(R.id.frmUserTopLeft);
        bottomLayout = (RelativeLayout) findViewById(R.id.frmUserTopRight);
        userBottomRightFrame = (RelativeLayout) findViewById(R.id.frmUserBottomRight);
        boardLayout3 = (RelativeLayout) findViewById(R.id.frmUserBottomLeft);

        blueNameText = (TextView) findViewById(R.id.tvUserNameTopLeft);
        blueNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(24));
        blueNameText.setTypeface(gameState.regularFont);
        inviteTextThree = (TextView) findViewById(R.id.tvUserNameTopRight);
        inviteTextThree.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(24));
        inviteTextThree.setTypeface(gameState.regularFont);
        statusText3 = (TextView) findViewById(R.id.tvUserNameBottomRight);
        statusText3.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(24));
        statusText3.setTypeface(gameState.regularFont);
        scoreText = (TextView) findViewById(R.id.tvUserNameBottomLeft);
        scoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(24));
        scoreText.setTypeface(gameState.regularFont);

        // All four seat frames start hidden but keep their layout space. They are expected to be
        // shown as players are placed.
        boardLayout4.setVisibility(View.INVISIBLE);
        boardLayout3.setVisibility(View.INVISIBLE);
        bottomLayout.setVisibility(View.INVISIBLE);
        userBottomRightFrame.setVisibility(View.INVISIBLE);

        bottomLeftUserProgress = (CircularProgress) findViewById(R.id.prgBottomLeftUser);
        // Opaque green for the turn-timer arc. The eight-digit value on the next line has alpha
        // 00, so the track behind the arc is fully transparent.
        bottomLeftUserProgress.setForegroundColor(Color.parseColor("#00FF00"));
        bottomLeftUserProgress.setBackgroundColor(Color.parseColor("#00000000"));

        circularProgressTopLeft = (CircularProgress) findViewById(R.id.prgTopLeftUser);
        circularProgressTopLeft.setForegroundColor(Color.parseColor("#00FF00"));
        circularProgressTopLeft.setBackgroundColor(Color.parseColor("#00000000"));

        // Both right-hand timers are bound first and styled after. The result is the same four
        // green-on-transparent timers as the left pair.
        circularProgressTopRight = (CircularProgress) findViewById(R.id.prgTopRightUser);
        bottomRightUserProgress = (CircularProgress) findViewById(R.id.prgBottomRightUser);
        circularProgressTopRight.setForegroundColor(Color.parseColor("#00FF00"));
        circularProgressTopRight.setBackgroundColor(Color.parseColor("#00000000"));

        bottomRightUserProgress.setForegroundColor(Color.parseColor("#00FF00"));
        bottomRightUserProgress.setBackgroundColor(Color.parseColor("#00000000"));

        glowOnMove = (ImageView) findViewById(R.id.ivGlowOnMove);
        topLeftDot1 = (ImageView) findViewById(R.id.ivTLDot1);
        topLeftDot2 = (ImageView) findViewById(R.id.ivTLDot2);
        topLeftDot3 = (ImageView) findViewById(R.id.ivTLDot3);
        bottomLeftDot1 = (ImageView) findViewById(R.id.ivBLDot1);
        bottomLeftDot2 = (ImageView) findViewById(R.id.ivBLDot2);
        bottomLeftDot3 = (ImageView) findViewById(R.id.ivBLDot3);
        bottomRightDot1 = (ImageView) findViewById(R.id.ivBRDot1);
        bottomRightDot2 = (ImageView) findViewById(R.id.ivBRDot2);
        bottomRightDot3 = (ImageView) findViewById(R.id.ivBRDot3);
        topRightDot1 = (ImageView) findViewById(R.id.ivTRDot1);
        topRightDot2 = (ImageView) findViewById(R.id.ivTRDot2);
        topRightDot3 = (ImageView) findViewById(R.id.ivTRDot3);

        topRightDotContainer = (LinearLayout) findViewById(R.id.llTopRightDotContainer);
        bottomLeftDotContainer = (LinearLayout) findViewById(R.id.llBottomLeftDotContainer);
        bottomRightDotContainer = (LinearLayout) findViewById(R.id.llBottomRightDotContainer);
        topLeftDotContainer = (LinearLayout) findViewById(R.id.llTopLeftDotContainer);

        // Only the top-right dot row is raised above its siblings. The other three rows keep
        // layout order.
        topRightDotContainer.bringToFront();

        actionButton = (Button) findViewById(R.id.btnExitGame);
        actionButton.setOnClickListener(this);

        // Chat bubbles
        bottomRightChatText = (MagicTextView) findViewById(R.id.tvChatBottomRight);
        chatTopRightText = (MagicTextView) findViewById(R.id.tvChatTopRight);
        chatTopRightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(28));
        chatTopRightText.setTypeface(gameState.regularFont);
        chatTopRightText.setMaxWidth(scaleToScreenWidth2(260));
        // The 0.8 black outline keeps bubble text readable over the board. Every bubble gets the
        // same width cap of 260 scaled pixels.
        chatTopRightText.setOutline(0.8f, Color.BLACK);
        chatTopRightText.setVisibility(View.GONE);

        // This bubble was bound above, before the top-right one, and is styled here with the same
        // values as the others.
        bottomRightChatText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(28));
        bottomRightChatText.setTypeface(gameState.regularFont);
        bottomRightChatText.setMaxWidth(scaleToScreenWidth2(260));
        bottomRightChatText.setOutline(0.8f, Color.BLACK);
        bottomRightChatText.setVisibility(View.GONE);

        bottomLeftChatText = (MagicTextView) findViewById(R.id.tvChatBottomLeft);
        bottomLeftChatText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(28));
        // The bottom-left bubble is the only chat bubble set to bold. The other three use the
        // regular face.
        bottomLeftChatText.setTypeface(gameState.regularFont, Typeface.BOLD);
        bottomLeftChatText.setMaxWidth(scaleToScreenWidth2(260));
        bottomLeftChatText.setOutline(0.8f, Color.BLACK);
        bottomLeftChatText.setVisibility(View.GONE);

        chatTopLeftText = (MagicTextView) findViewById(R.id.tvChatTopLeft);
        chatTopLeftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(28));
        chatTopLeftText.setTypeface(gameState.regularFont);
        chatTopLeftText.setMaxWidth(scaleToScreenWidth2(260));
        chatTopLeftText.setOutline(0.8f, Color.BLACK);
        chatTopLeftText.setVisibility(View.GONE);

        kingDiceView = (ImageView) findViewById(R.id.ivDiceBottomLeft);
        kingDiceView.setOnClickListener(this);
        avatarTopRight = (ImageView) findViewById(R.id.ivDiceBottomRight);
        avatarTopRight.setOnClickListener(this);

        avatarTopLeft = (ImageView) findViewById(R.id.ivDiceTopRight);
        avatarTopLeft.setOnClickListener(this);
        avatarTopLeftSmall = (ImageView) findViewById(R.id.ivDiceTopLeft);
        avatarTopLeftSmall.setOnClickListener(this);

        selectRoomTitleText = (TextView) findViewById(R.id.select_room_title);
        selectRoomTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(40));
        selectRoomTitleText.setTypeface(gameState.regularFont, Typeface.BOLD);

        actionPanel = (LinearLayout) findViewById(R.id.setting_main_linear);
        actionPanel.setOnClickListener(this);

        closeMenuButton = (Button) findViewById(R.id.btnCloseSetting);
        closeMenuButton.setOnClickListener(this);
        shareRow = (RelativeLayout) findViewById(R.id.relSwitchTableContainer);
        shareRow.setOnClickListener(this);
        restartTableContainer = (RelativeLayout) findViewById(R.id.relRestartTableContainer);
        restartTableContainer.setOnClickListener(this);
        leaveTableContainer = (RelativeLayout) findViewById(R.id.relLeaveTableContainer);
        leaveTableContainer.setOnClickListener(this);
        helpRow = (RelativeLayout) findViewById(R.id.relTableInfoContainer);
        helpRow.setOnClickListener(this);

        TextView settingTitle = (TextView) findViewById(R.id.tvSettingText);
        settingTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(48));
        settingTitle.setTypeface(gameState.regularFont);
        TextView leaveTableLabel = (TextView) findViewById(R.id.tvLeaveTableText);
        leaveTableLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(32));
        leaveTableLabel.setTypeface(gameState.regularFont);
        TextView switchTableLabel = (TextView) findViewById(R.id.tvSwitchTableText);
        switchTableLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(32));
        switchTableLabel.setTypeface(gameState.regularFont);
        TextView restartTableLabel = (TextView) findViewById(R.id.tvRestartTableText);
        restartTableLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(32));
        restartTableLabel.setTypeface(gameState.regularFont);
        TextView musicLabel = (TextView) findViewById(R.id.tvMusicText);
        musicLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(32));
        musicLabel.setTypeface(gameState.regularFont);
        TextView soundLabel = (TextView) findViewById(R.id.tvSoundText);
        soundLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(32));
        soundLabel.setTypeface(gameState.regularFont);
        TextView vibrateLabel = (TextView) findViewById(R.id.tvVibrateText);
        vibrateLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(32));
        vibrateLabel.setTypeface(gameState.regularFont);
        TextView challengeLabel = (TextView) findViewById(R.id.tvChallengeText);
        challengeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(32));
        challengeLabel.setTypeface(gameState.regularFont);
        TextView tableInfoLabel = (TextView) findViewById(R.id.tvTableInfoText);
        tableInfoLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(32));
        tableInfoLabel.setTypeface(gameState.regularFont);
        TextView pushNotificationLabel = (TextView) findViewById(R.id.tvPushNotificationText);
        pushNotificationLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(32));
        pushNotificationLabel.setTypeface(gameState.regularFont);

        soundCheckBox = (CheckBox) findViewById(R.id.chkSound);
        musicCheckBox = (CheckBox) findViewById(R.id.chkMusic);
        vibrateCheckBox = (CheckBox) findViewById(R.id.chkVibrate);
        challengeCheckBox = (CheckBox) findViewById(R.id.chkChallenge);
        pushNotificationCheckBox = (CheckBox) findViewById(R.id.chkPushNotification);

        // The saved values are applied before any listener is attached. setChecked fires a
        // listener that is already set, so doing this after the listeners would play click sounds,
        // write preferences and, for challenge, open the dialog on every screen start.
        soundCheckBox.setChecked(PreferenceManager.isSoundEnabled());
        musicCheckBox.setChecked(PreferenceManager.isMusicEnabled());
        vibrateCheckBox.setChecked(PreferenceManager.isVibrateEnabled());
        challengeCheckBox.setChecked(PreferenceManager.isChallengePopupEnabled());
        pushNotificationCheckBox.setChecked(PreferenceManager.isNotificationEnabled());

        // This only stores the preference. Music is started here only once, in the not-searching
        // branch below, so flipping this box does not start or stop playback from this listener.
        musicCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SoundManager.playButtonClickSound();
            PreferenceManager.setMusicEnabled(isChecked);
        });

        // The click sound plays only when sound is being turned off. At that point the stored
        // value still says enabled, because setSoundEnabled runs after it. Turning sound on plays
        // nothing. Moving the save above the sound call would change which toggle is audible.
        soundCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isChecked) {
                SoundManager.playButtonClickSound();
            }
            PreferenceManager.setSoundEnabled(isChecked);
        });

        // Only turning the option on writes the preference here. Turning it off does not store
        // false. It opens showChallengeDialog instead, so the checkbox can read unchecked while
        // the stored value is still true until that dialog acts.
        challengeCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SoundManager.playButtonClickSound();
            if (isChecked) {
                logButtonClick(1);
                PreferenceManager.setChallengePopupEnabled(true);
            } else {
                showChallengeDialog();
            }
        });

        vibrateCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SoundManager.playButtonClickSound();
            PreferenceManager.setVibrateEnabled(isChecked);
        });

        pushNotificationCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SoundManager.playButtonClickSound();
            PreferenceManager.setNotificationEnabled(isChecked);
        });

        // Offline games hide the online-only entries: switch table, table info, challenge, the
        // seat dot rows and the chips box. Restart is shown in place of switch. The separator
        // views are toggled with them so no doubled or dangling divider lines remain.
        if (!isOnlineGame) {
            shareRow.setVisibility(View.GONE);
            restartTableContainer.setVisibility(View.VISIBLE);
            findViewById(R.id.ivSep3).setVisibility(View.GONE);
            findViewById(R.id.ivSep12).setVisibility(View.VISIBLE);
            helpRow.setVisibility(View.GONE);
            findViewById(R.id.ivSep10).setVisibility(View.GONE);
            findViewById(R.id.ivSep11).setVisibility(View.GONE);
            findViewById(R.id.relChallengeContainer).setVisibility(View.GONE);
            // INVISIBLE rather than GONE, so the seat frames keep their size and the board layout
            // matches the online one.
            bottomLeftDotContainer.setVisibility(View.INVISIBLE);
            bottomRightDotContainer.setVisibility(View.INVISIBLE);
            topLeftDotContainer.setVisibility(View.INVISIBLE);
            topRightDotContainer.setVisibility(View.INVISIBLE);
            challengePanel.setVisibility(View.INVISIBLE);
        }
    }

	/**
	 * Offline, this picks the face and stores it with setCurrentTurn before the animation; online
	 * it skips that, so getDiceNumber reads whatever turnCounter already holds. The codes 100,
	 * 200, 300 and 400 each map to one seat index, dice view and roll counter.
	 */
	private void rollDice(int playerCode) {
		logMessage("Rolling dice time " + animationDuration);

		if (!isOnlineGame && isAppInForeground() && !isPaused) {
			SoundManager.playRollDiceSound();
		}

		Random random = new Random();

		if (!isOnlineGame) {
			int randomValue;
			int killedPlayer;
			int randomChoice;

			if (playerCode == 100) {
				// While the seat's roll count is at most 4 the face is biased toward high values.
				// Above 4 it stays -1, which later falls through to a plain 1 to 6 roll.
				if (redRollCount <= 4) {
					killedPlayer = random.nextInt(3) + 4;
					int firstReward = AppConfig.rewardAmounts[0];
					int secondReward = AppConfig.rewardAmounts[1];

					// A count of exactly 1 always gives 6. Otherwise nextInt(11) gives 0 to 6 for
					// a six (7 in 11), 7 to 8 for a five and 9 to 10 for a four.
					if (redRollCount != 1) {
						randomValue = random.nextInt(11);

						if (randomValue < 0 || randomValue > 6) {
							if (randomValue >= 7 && randomValue <= 8) {
								killedPlayer = 5;
							} else if (randomValue >= 9 && randomValue <= 10) {
								killedPlayer = 4;
							}
						} else {
							killedPlayer = 6;
						}
					} else {
						killedPlayer = 6;
					}
				} else {
					killedPlayer = -1;
				}

				// There is a 1 in 19 chance to use findNearestOccupiedSlot instead. A result of -1
				// keeps the face already chosen.
				randomChoice = random.nextInt(19);
				if (randomChoice == 5) {
					randomValue = findNearestOccupiedSlot(100);
					logMessage("Dice Number for Kill :: " + randomValue);
					if (randomValue != -1) {
						killedPlayer = randomValue;
					}
				}

				// A pending forced six is used only while at least one token is still at home. The
				// flag is cleared once used, so it applies to a single roll.
				if (forceSixAfterKill[redSeat] &&
						(!redTokens[0].hasStarted() || !redTokens[1].hasStarted() || !redTokens[2].hasStarted() || !redTokens[3].hasStarted())) {
					forceSixAfterKill[redSeat] = false;
					killedPlayer = 6;
				}
			} else if (playerCode == 300) {
				if (firstPlayerRollCount <= 4) {
					killedPlayer = random.nextInt(3) + 4;

					// Counts up to AppConfig.configVersion take a face from
					// AppConfig.levelTimeouts. Higher counts (up to 4) use nextInt(10): 0 to 5
					// gives six (6 in 10), 6 to 7 five, 8 to 9 four.
					if (firstPlayerRollCount <= AppConfig.configVersion) {
						killedPlayer = AppConfig.levelTimeouts[random.nextInt(AppConfig.levelTimeouts.length)];
					} else {
						randomValue = random.nextInt(10);
						if (randomValue < 0 || randomValue > 5) {
							if (randomValue >= 6 && randomValue <= 7) {
								killedPlayer = 5;
							} else if (randomValue >= 8 && randomValue <= 9) {
								killedPlayer = 4;
							}
						} else {
							killedPlayer = 6;
						}
					}
				} else {
					killedPlayer = -1;
				}

				// There is a 1 in 10 chance to use findNearestOccupiedSlot instead; -1 keeps the
				// earlier face.
				randomChoice = random.nextInt(10);
				if (randomChoice == 0) {
					int firstReward = AppConfig.rewardAmounts[0];
					int thirdReward = AppConfig.rewardAmounts[2];
					randomValue = findNearestOccupiedSlot(300);
					logMessage("Dice Number for Kill :: " + randomValue);
					if (randomValue != -1) {
						killedPlayer = randomValue;
					}
				}

				if (forceSixAfterKill[firstPlayerIndex] &&
						(!yellowTokens[0].hasStarted() || !yellowTokens[1].hasStarted() || !yellowTokens[2].hasStarted() || !yellowTokens[3].hasStarted())) {
					forceSixAfterKill[firstPlayerIndex] = false;
					killedPlayer = 6;
				}
			} else if (playerCode == 400) {
				if (blueRollCount <= 4) {
					randomChoice = random.nextInt(3) + 4;
					int firstReward = AppConfig.rewardAmounts[0];
					int secondReward = AppConfig.rewardAmounts[1];

					// This has the same split as seat 300: a count of 1 forces six, otherwise 0 to
					// 5 gives six, 6 to 7 five and 8 to 9 four. The result is copied into
					// killedPlayer afterwards.
					if (blueRollCount != 1) {
						killedPlayer = random.nextInt(10);

						if (killedPlayer < 0 || killedPlayer > 5) {
							if (killedPlayer >= 6 && killedPlayer <= 7) randomChoice = 5;
							else if (killedPlayer >= 8 && killedPlayer <= 9) randomChoice = 4;
						} else {
							randomChoice = 6;
						}
					} else {
						randomChoice = 6;
					}

					killedPlayer = randomChoice;
				} else {
					killedPlayer = -1;
				}

				randomChoice = random.nextInt(10);
				if (randomChoice == 0) {
					randomValue = findNearestOccupiedSlot(400);
					logMessage("Dice Number for Kill :: " + randomValue);
					if (randomValue != -1) {
						killedPlayer = randomValue;
					}
				}

				if (forceSixAfterKill[blueSeat] &&
						(!blueTokens[0].hasStarted() || !blueTokens[1].hasStarted() || !blueTokens[2].hasStarted() || !blueTokens[3].hasStarted())) {
					forceSixAfterKill[blueSeat] = false;
					killedPlayer = 6;
				}
			} else {
				// Any code other than 100, 300, 400 or 200 leaves -1 here and gets the uniform
				// roll below.
				killedPlayer = -1;

				if (playerCode == 200) {
					if (fourthPlayerRollCount <= 4) {
						randomChoice = random.nextInt(3) + 4;
						int firstReward = AppConfig.rewardAmounts[0];
						int secondReward = AppConfig.rewardAmounts[1];

						if (fourthPlayerRollCount != 1) {
							int roll = random.nextInt(10);

							if (roll < 0 || roll > 5) {
								if (roll >= 6 && roll <= 7) randomChoice = 5;
								else if (roll >= 8 && roll <= 9) randomChoice = 4;
							} else {
								randomChoice = 6;
							}
						} else {
							randomChoice = 6;
						}

						killedPlayer = randomChoice;
					}

					randomChoice = random.nextInt(10);
					if (randomChoice == 0) {
						randomValue = findNearestOccupiedSlot(200);
						logMessage("Dice Number for Kill :: " + randomValue);
						if (randomValue != -1) {
							killedPlayer = randomValue;
						}
					}

					if (forceSixAfterKill[fourthPlayerIndex] &&
							(!greenTokens[0].hasStarted() || !greenTokens[1].hasStarted() || !greenTokens[2].hasStarted() || !greenTokens[3].hasStarted())) {
						forceSixAfterKill[fourthPlayerIndex] = false;
						killedPlayer = 6;
					}
				}
			}

			// After two sixes in a row this overrides every choice above. Nine times in ten the
			// face is 1 to 5; once in ten it is 1 to 6, so a third six comes up only 1 time in 60.
			if (consecutiveSixes == 2) {
				randomValue = random.nextInt(10);
				killedPlayer = (randomValue == 0 ? random.nextInt(6) : random.nextInt(5)) + 1;
			} else if (killedPlayer == -1) {
				killedPlayer = random.nextInt(6) + 1;
				logMessage("GENERATE BY JAVA RANDOM ::: " + killedPlayer);
			}

			// The chosen face is stored here and read back through getDiceNumber below.
			setCurrentTurn(killedPlayer);
		}

		diceRolled = true;

		// Only seat 300 clears canRoll here; the other seats leave it unchanged.
		if (playerCode == 300) {
			// A six resets the streak. More than 9 non-six rolls in a row sets the roll count to
			// 3, which is at most 4, so the biased branch applies again.
			if (getDiceNumber() == 6) {
				consecutiveRolls[firstPlayerIndex] = 0;
			} else {
				consecutiveRolls[firstPlayerIndex]++;
				if (consecutiveRolls[firstPlayerIndex] > 9) {
					firstPlayerRollCount = 3;
				}
			}

			canRoll = false;
			// The listener is removed so the dice cannot be tapped again while it animates.
			kingDiceView.setOnClickListener((View.OnClickListener) null);
			kingDiceView.setBackgroundResource(R.drawable.roll_common_dice);
			diceAnimation2 = (AnimationDrawable) kingDiceView.getBackground();
			diceAnimation2.start();

			if (!isOnlineGame) {
				// Result handling waits animationDuration ms so the rolling animation shows first.
				// The animation is stopped before onDiceRolled gets the face.
				uiHandler.postDelayed(() -> {
					if (diceAnimation2.isRunning()) {
						diceAnimation2.stop();
					}
					if (kingDiceView.getAnimation() != null) {
						kingDiceView.clearAnimation();
					}
					onDiceRolled(300, getDiceNumber());
				}, animationDuration);
			} else {
				// Online, "ILRC" is emitted before the same delayed handling runs.
				EventLogger.emit(new JSONObject(), "ILRC");

				uiHandler.postDelayed(() -> {
					if (diceAnimation2.isRunning()) {
						diceAnimation2.stop();
					}
					if (kingDiceView.getAnimation() != null) {
						kingDiceView.clearAnimation();
					}
					onDiceRolled(300, getDiceNumber());
				}, animationDuration);
			}
		} else if (playerCode == 100) {
			if (getDiceNumber() == 6) {
				consecutiveRolls[redSeat] = 0;
			} else {
				consecutiveRolls[redSeat]++;
				if (consecutiveRolls[redSeat] > 9) {
					redRollCount = 3;
				}
			}

			avatarTopLeft.setOnClickListener(null);
			avatarTopLeft.setBackgroundResource(R.drawable.roll_common_dice);
			diceAnimation2 = (AnimationDrawable) avatarTopLeft.getBackground();
			diceAnimation2.start();

			uiHandler.postDelayed(() -> {
				if (diceAnimation2.isRunning()) {
					diceAnimation2.stop();
				}
				if (avatarTopLeft.getAnimation() != null) {
					avatarTopLeft.clearAnimation();
				}
				onDiceRolled(100, getDiceNumber());
			}, animationDuration);
		} else if (playerCode == 200) {
			if (getDiceNumber() == 6) {
				consecutiveRolls[fourthPlayerIndex] = 0;
			} else {
				consecutiveRolls[fourthPlayerIndex]++;
				if (consecutiveRolls[fourthPlayerIndex] > 9) {
					fourthPlayerRollCount = 3;
				}
			}

			avatarTopRight.setOnClickListener(null);
			avatarTopRight.setBackgroundResource(R.drawable.roll_common_dice);
			diceAnimation2 = (AnimationDrawable) avatarTopRight.getBackground();
			diceAnimation2.start();

			uiHandler.postDelayed(() -> {
				if (diceAnimation2.isRunning()) {
					diceAnimation2.stop();
				}
				if (avatarTopRight.getAnimation() != null) {
					avatarTopRight.clearAnimation();
				}
				onDiceRolled(200, getDiceNumber());
			}, animationDuration);
		} else if (playerCode == 400) {
			if (getDiceNumber() == 6) {
				consecutiveRolls[blueSeat] = 0;
			} else {
				consecutiveRolls[blueSeat]++;
				if (consecutiveRolls[blueSeat] > 9) {
					blueRollCount = 3;
				}
			}

			avatarTopLeftSmall.setOnClickListener((View.OnClickListener) null);
			avatarTopLeftSmall.setBackgroundResource(R.drawable.roll_common_dice);
			diceAnimation2 = (AnimationDrawable) avatarTopLeftSmall.getBackground();
			diceAnimation2.start();

			uiHandler.postDelayed(() -> {
				if (diceAnimation2.isRunning()) {
					diceAnimation2.stop();
				}
				if (avatarTopLeftSmall.getAnimation() != null) {
					avatarTopLeftSmall.clearAnimation();
				}
				onDiceRolled(400, getDiceNumber());
			}, animationDuration);
		}
	}

	/**
	 * This runs only online. On a private table, tapping an empty seat opens the room code dialog
	 * while autoStartEnabled is set and the countdown has not stopped, or emits "GFIT" when
	 * autoStartEnabled is off. An occupied seat sends that player's "ui._id" as "MP". Any error,
	 * such as a missing seat entry, is printed and ignored.
	 */
	private void sendMultiplayerChoice(int seatIndex) {
		try {
			if (isOnlineGame) {
				if (gameState.connector.getTableState().isSeatEmpty(seatIndex) && gameState.connector.getTableState().isLocked()) {
					logMessage("Invite friends for play in table");

					if (autoStartEnabled) {
						if (!countdownStopped) {
							SoundManager.playButtonClickSound();
							showRoomCodeDialog();
						}
					} else {
						SoundManager.playButtonClickSound();
						EventLogger.emit(new JSONObject(), "GFIT");
					}
				} else {
					SoundManager.playButtonClickSound();
					// This throws if the seat's JSON has no "ui" object or "_id". The outer catch
					// then skips the loader and the emit.
					String s2 = gameState.connector.getTableState().getPlayers().getJSONObject(seatIndex)
							.getJSONObject("ui").getString("_id");

					JSONObject invite = new JSONObject();
					try {
						invite.put("uid", s2);
					} catch (JSONException e2) {
						e2.printStackTrace();
					}

					showLoader(getResources().getString(R.string.please_wait));
					EventLogger.emit(invite, "MP");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This ends the turn countdown, re-allows rolling and hides the progress bar. A cancelled
	 * Timer cannot be rescheduled, so the field is nulled for a new one to be created.
	 */
	private void stopRollTimer() {
		canRoll = true;
		undoButton.setOnClickListener((View.OnClickListener) null);
		turnProgressBar.setVisibility(View.INVISIBLE);
		if (turnTimer2 != null) {
			turnTimer2.cancel();
			turnTimer2 = null;
		}
	}

	/**
	 * The counters are zeroed only after the emit call. If building the JSON throws, they keep
	 * their values for a later send.
	 */
	private void sendPointsStats() {
		try {
			JSONObject stats = new JSONObject();
			stats.put("lm", PreferenceManager.getLocalGamePlayed());
			stats.put("cm", PreferenceManager.getComputerGamePlayed());
			EventLogger.emit(stats, "ILUPT");
			PreferenceManager.setLocalGamePlayed(0);
			PreferenceManager.setComputerGamePlayed(0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wins and losses are reported together and then zeroed, using the same order as the points
	 * report.
	 */
	private void sendWinLossStats() {
		try {
			JSONObject stats = new JSONObject();
			stats.put("lmw", PreferenceManager.getLocalGameWin());
			stats.put("cmw", PreferenceManager.getComputerGameWin());
			stats.put("lml", PreferenceManager.getLocalGameLose());
			stats.put("cml", PreferenceManager.getComputerGameLose());
			EventLogger.emit(stats, "ILUWL");
			PreferenceManager.setLocalGameWin(0);
			PreferenceManager.setComputerGameWin(0);
			PreferenceManager.setLocalGameLose(0);
			PreferenceManager.setComputerGameLose(0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false on any exception, such as a null process list, so sound is then skipped.
	 */
	private boolean isAppInForeground() {
		boolean inBackground = true;
		try {
			ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
			// From API 21 the process list is checked for a foreground process that lists this
			// package. Older versions check the package of the top running task.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && activityManager != null) {
				List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
				for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
					if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
						for (String activeProcess : processInfo.pkgList) {
							if (activeProcess.equals(getPackageName())) {
								inBackground = false;
							}
						}
					}
				}
			} else {
				List<ActivityManager.RunningTaskInfo> tasks = null;
				if (activityManager != null) {
					tasks = activityManager.getRunningTasks(1);
				}
				// tasks.get(0) assumes a non-empty list; an empty one throws and is caught above.
				if (tasks != null && tasks.get(0).topActivity.getPackageName().equals(getPackageName())) {
					inBackground = false;
				} else {
					inBackground = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return !inBackground;
	}

	/**
	 * The dice face is kept in turnCounter.
	 */
	private int getDiceNumber() {
		logMessage("AAAAA ::: Dice number : " + turnCounter);
		return turnCounter;
	}

	/**
	 * Seat flags are only set to true here and never cleared. With 2 players, the first and red
	 * seats are used; with 3, first, blue and red; with 4, the fourth seat is added.
	 */
	private void updateSeatVisibility() {
		playerCount = activePlayers.length();

		if (activePlayers.length() > 0) {
			playerActive2[firstPlayerIndex] = true;
		}
		if (activePlayers.length() == 2) {
			playerActive2[redSeat] = true;
		} else {
			if (activePlayers.length() > 1) {
				playerActive2[blueSeat] = true;
			}
			if (activePlayers.length() > 2) {
				playerActive2[redSeat] = true;
			}
			if (activePlayers.length() > 3) {
				playerActive2[fourthPlayerIndex] = true;
			}
		}

		// Animations are cleared before hiding, since a running animation can keep a view drawn.
		if (avatarOne.getAnimation() != null) {
			avatarOne.clearAnimation();
		}
		avatarOne.setVisibility(View.INVISIBLE);

		if (avatarFour.getAnimation() != null) {
			avatarFour.clearAnimation();
		}
		avatarFour.setVisibility(View.INVISIBLE);

		if (avatarSeatThree.getAnimation() != null) {
			avatarSeatThree.clearAnimation();
		}
		avatarSeatThree.setVisibility(View.INVISIBLE);

		if (avatarFive.getAnimation() != null) {
			avatarFive.clearAnimation();
		}
		avatarFive.setVisibility(View.INVISIBLE);

		if (playerActive2[firstPlayerIndex]) {
			a1Piece1.setVisibility(View.VISIBLE);
			a1Piece2.setVisibility(View.VISIBLE);
			a1Piece3.setVisibility(View.VISIBLE);
			a1Piece4.setVisibility(View.VISIBLE);
		}

		if (playerActive2[fourthPlayerIndex]) {
			b1Piece1.setVisibility(View.VISIBLE);
			b1Piece2.setVisibility(View.VISIBLE);
			b1Piece3.setVisibility(View.VISIBLE);
			b1Piece4.setVisibility(View.VISIBLE);
		}

		if (playerActive2[blueSeat]) {
			blueButton1.setVisibility(View.VISIBLE);
			blueButton2.setVisibility(View.VISIBLE);
			blueButton3.setVisibility(View.VISIBLE);
			blueButton4.setVisibility(View.VISIBLE);
		}

		if (playerActive2[redSeat]) {
			redPiece1.setVisibility(View.VISIBLE);
			redPiece2.setVisibility(View.VISIBLE);
			redPiece3.setVisibility(View.VISIBLE);
			redPiece4.setVisibility(View.VISIBLE);
		}
		// All four home-row marker sets are reset to empty for each colour.
		for (int i = 0; i < 4; i++) {
			destRowImagesA[i].setBackgroundResource(R.drawable.destiny_empty);
			blueDestinyMarkers[i].setBackgroundResource(R.drawable.destiny_empty);
			destRowImagesC[i].setBackgroundResource(R.drawable.destiny_empty);
			destRowImagesD[i].setBackgroundResource(R.drawable.destiny_empty);
		}
	}

	/**
	 * Posts to the UI thread, so this can be called from socket or timer threads.
	 */
	private void showLoader(final String txt) {
		try {
			runOnUiThread(() -> {
				logMessage("<<<<<<<< LOADER SHOW IN LOGIN SCREEN: " + txt);
				loadingDialog.showMessage(String.format("%s", txt));
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This overwrites the caller's array. With one or no active seat, or while the countdown has
	 * not stopped, every seat is marked active so nothing is dimmed. The seat at firstPlayerIndex
	 * has no layout to dim here.
	 */
	private void updateSeatAlpha(boolean[] activeSeats) {
		Log.e("PlayingScreenIsto", "setAlphaPlayer: " + Arrays.toString(playerActive2));

		int totalActive = 0;
		for (boolean b : activeSeats) {
			if (b) {
				totalActive++;
			}
		}

		if (totalActive <= 1 || !countdownStopped) {
			Arrays.fill(activeSeats, true);
		}

		Log.e("PlayingScreenIsto", "setAlphaPlayer: " + Arrays.toString(playerActive2) + " / " + Arrays.toString(activeSeats));
		// Inactive seats are drawn at 60% opacity.
		if (activeSeats[fourthPlayerIndex]) {
			userBottomRightFrame.setAlpha(1.0f);
		} else {
			userBottomRightFrame.setAlpha(0.6f);
		}
		if (activeSeats[blueSeat]) {
			boardLayout4.setAlpha(1.0f);
		} else {
			boardLayout4.setAlpha(0.6f);
		}
		if (activeSeats[redSeat]) {
			bottomLayout.setAlpha(1.0f);
		} else {
			bottomLayout.setAlpha(0.6f);
		}
	}

	/**
	 * dispatchEvent(0) runs before parsing, so it happens even for invalid JSON. Only responses
	 * with "flag" false are handled here.
	 */
	private void handleServerResponse(String response) {
		dispatchEvent(0);
		try {
			JSONObject obj = new JSONObject(response);

			if (!obj.getBoolean("flag")) {
				gameState.isReady = false;

				// Online with no table yet, the error code and message are stored in gameState
				// and the screen closes.
				if (gameState.connector.getTableState() == null && isOnlineGame) {
					gameState.hasServerError = true;
					gameState.serverErrorCode = obj.getInt("errorCode");
					gameState.serverErrorMessage = obj.getString("msg");
					releaseResources();
					finish();
					overridePendingTransition(0, android.R.anim.slide_out_right);
				} else if (obj.getInt("errorCode") != 1020) {
					showOkDialog(obj.getString("msg"), "Message");
				}

				// This is in its own try because the table may be null here, and that failure must
				// not skip the steps above.
				try {
					gameState.lastTableName = gameState.connector.getTableState().getTableName();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Builds the "ui" payload for the first active seat, checked in the order redSeat,
     * firstPlayerIndex, blueSeat, fourthPlayerIndex. That seat's four tokens are hidden and its
     * avatar is animated. Only team 300 gets the stored player id as "_id"; every other team is
     * sent as "Other". If no seat is active, "un" is null, "pp" is -1 and both team keys stay -1.
     * Returns null only when JSON building throws.
     */
    private JSONObject buildUserPayload() {
        String userName;
        int avatarImg;
        // The engine is deactivated before any branch runs, so it stays inactive even when no seat
        // matches.
        gameEngine.setGameResume(false);
        int teamId = -1;

        // Only the first matching seat is handled, so two active seats never both get their tokens
        // hidden in one call.
        if (playerActive2[redSeat]) {
            userName = redPlayerName;
            avatarImg = playerBackgroundIds[2];
            if (redPiece1.getAnimation() != null) redPiece1.clearAnimation();
            redPiece1.setVisibility(View.INVISIBLE);
            if (redPiece2.getAnimation() != null) redPiece2.clearAnimation();
            redPiece2.setVisibility(View.INVISIBLE);
            if (redPiece3.getAnimation() != null) redPiece3.clearAnimation();
            redPiece3.setVisibility(View.INVISIBLE);
            if (redPiece4.getAnimation() != null) redPiece4.clearAnimation();
            redPiece4.setVisibility(View.INVISIBLE);
            showRankBadge(playerCount, avatarSeatThree, true);
            teamId = 100;
        }
        else if (playerActive2[firstPlayerIndex]) {
            userName = bottomLeftUserName;
            avatarImg = playerBackgroundIds[0];
            if (a1Piece1.getAnimation() != null) a1Piece1.clearAnimation();
            a1Piece1.setVisibility(View.INVISIBLE);
            if (a1Piece2.getAnimation() != null) a1Piece2.clearAnimation();
            a1Piece2.setVisibility(View.INVISIBLE);
            if (a1Piece3.getAnimation() != null) a1Piece3.clearAnimation();
            a1Piece3.setVisibility(View.INVISIBLE);
            if (a1Piece4.getAnimation() != null) a1Piece4.clearAnimation();
            a1Piece4.setVisibility(View.INVISIBLE);
            showRankBadge(playerCount, avatarOne, true);
            teamId = 300;
        }
        else if (playerActive2[blueSeat]) {
            userName = bluePlayerName;
            avatarImg = playerBackgroundIds[1];
            if (blueButton1.getAnimation() != null) blueButton1.clearAnimation();
            blueButton1.setVisibility(View.INVISIBLE);
            if (blueButton2.getAnimation() != null) blueButton2.clearAnimation();
            blueButton2.setVisibility(View.INVISIBLE);
            if (blueButton3.getAnimation() != null) blueButton3.clearAnimation();
            blueButton3.setVisibility(View.INVISIBLE);
            if (blueButton4.getAnimation() != null) blueButton4.clearAnimation();
            blueButton4.setVisibility(View.INVISIBLE);
            showRankBadge(playerCount, avatarFour, true);
            teamId = 400;
        }
        else if (playerActive2[fourthPlayerIndex]) {
            userName = bottomRightUserName;
            avatarImg = playerBackgroundIds[3];
            if (b1Piece1.getAnimation() != null) b1Piece1.clearAnimation();
            b1Piece1.setVisibility(View.INVISIBLE);
            if (b1Piece2.getAnimation() != null) b1Piece2.clearAnimation();
            b1Piece2.setVisibility(View.INVISIBLE);
            if (b1Piece3.getAnimation() != null) b1Piece3.clearAnimation();
            b1Piece3.setVisibility(View.INVISIBLE);
            if (b1Piece4.getAnimation() != null) b1Piece4.clearAnimation();
            b1Piece4.setVisibility(View.INVISIBLE);
            showRankBadge(playerCount, avatarFive, true);
            teamId = 200;
        }
        else {
            userName = null;
            avatarImg = -1;
        }
        JSONObject userInfo = new JSONObject();
        try {
            // The team id is written under both "Team" and "team"; both keys carry the same value.
            userInfo.put("un", userName);
            userInfo.put("Team", teamId);
            if (teamId == 300) {
                userInfo.put("_id", PreferenceManager.getUid());
            } else {
                userInfo.put("_id", "Other");
            }
            userInfo.put("pp", avatarImg);
            userInfo.put("team", teamId);
            JSONObject result = new JSONObject();
            result.put("ui", userInfo);
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Stores a newly joined player in the table's seat list at index "si" and then shows that
     * player. A response whose "flag" is false changes nothing. Any parse failure is logged and
     * the seat list is left as it was.
     */
    private void handleSeatUpdate(String result) {
        try {
            JSONObject response = new JSONObject(result);
            if (!response.getBoolean("flag")) return;
            int si = response.getJSONObject("data").getInt("si");
            JSONObject seatObj = new JSONObject();
            JSONObject dataObj = response.getJSONObject("data");
            seatObj.put("si", si);
            // The join time is stamped locally at receipt, in the ISO form produced by toIsoTime.
            seatObj.put("jt", gameState.toIsoTime(System.currentTimeMillis()));
            seatObj.put("s", "");
            seatObj.put("ui", dataObj);
            // Putting at "si" replaces whatever seat object was already there, so a repeated join
            // for the same seat overwrites the earlier entry.
            gameState.connector.getTableState().getPlayers().put(si, seatObj);
            showJoinedPlayer(dataObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Position of the view relative to the root view, summed over its parents
    final int getAbsoluteLeft(View view) {
        // Recursion stops at the child of the root view, so the root's own offset is never added.
        // For example, lefts of 10 and 20 give 30.
        return view.getParent() == view.getRootView() ?
                view.getLeft() :
                view.getLeft() + getAbsoluteLeft((View) view.getParent());
    }

    final int getAbsoluteTop(View view) {
        return view.getParent() == view.getRootView() ?
                view.getTop() :
                view.getTop() + getAbsoluteTop((View) view.getParent());
    }

    /**
     * The chat button is enabled only while there are unread messages. Counts above 99 show ".."
     * so the badge text stays at most two characters wide, e.g. 100 shows "..", while 99 shows
     * "99".
     */
    private void updateChatBadge() {
        logMessage("_COUNTER :: CHAt :: " + gameState.chatCount);
        if (gameState.chatCount > 0) {
            chatButton.setBackgroundResource(R.drawable.btn_chat);
            chatButton.setEnabled(true);
            chatBadgeText.setVisibility(View.VISIBLE);
            if (gameState.chatCount > 99) {
                chatBadgeText.setText("..");
            } else {
                chatBadgeText.setText(String.format("%d", gameState.chatCount));
            }
            return;
        }
        chatButton.setEnabled(false);
        chatButton.setBackgroundResource(R.drawable.btn_dis_chat);
        chatBadgeText.setVisibility(View.GONE);
    }

    private void resetPlayers() {
        // Replaces the static list instead of clearing it, so any earlier reference keeps the old
        // messages.
        chatMessages = new ArrayList<>();
    }

    /**
     * Returns the distance from one of the given team's tokens to an opponent token
     * lying at most six steps ahead on the team's path, or -1 if there is none.
     *
     * @param sprite team id (100, 200, 300 or 400)
     */
    private int findNearestOccupiedSlot(int sprite) {
        // For an id outside the four teams, the path stays empty and the token slots stay null, so
        // the first getPosition call throws.
        ArrayList<PlayerPosition> dest_path = new ArrayList<>();
        LevelState[] gamePlayer = new LevelState[4];
        if (sprite == 300) {
            dest_path = yellowPath;
            gamePlayer = yellowTokens;
        } else if (sprite == 400) {
            dest_path = bluePath;
            gamePlayer = blueTokens;
        } else if (sprite == 100) {
            dest_path = redPath;
            gamePlayer = redTokens;
        } else if (sprite == 200) {
            dest_path = greenPath;
            gamePlayer = greenTokens;
        }
        // Each of the team's own tokens is checked in turn against the opponents, and the first
        // hit is returned, not the smallest distance. The last-stretch and checkpoint exclusions
        // mean such opponents are never counted.
        for (int i = 0; i < 4; i++) {
            int index = gamePlayer[i].getPosition();
            if (playerActive2[firstPlayerIndex] && sprite != 300) {
                for (LevelState token : yellowTokens) {
                    if (token.hasStarted() && !token.isCheckpoint() && !token.isLastStretch()) {
                        // An opponent's square is mapped onto this team's path by indexOf. If that
                        // square is not on this path, indexOf gives -1, so the distance is
                        // negative and is skipped.
                        int distance = dest_path.indexOf(yellowPath.get(token.getPosition())) - index;
                        // An opponent token is inside the striking range
                        if (distance > 0 && distance <= 6) {
                            return distance;
                        }
                    }
                }
            }
            if (playerActive2[fourthPlayerIndex] && sprite != 200) {
                for (LevelState token : greenTokens) {
                    if (token.hasStarted() && !token.isCheckpoint() && !token.isLastStretch()) {
                        int distance = dest_path.indexOf(greenPath.get(token.getPosition())) - index;
                        if (distance > 0 && distance <= 6) {
                            return distance;
                        }
                    }
                }
            }
            if (playerActive2[blueSeat] && sprite != 400) {
                for (LevelState token : blueTokens) {
                    if (token.hasStarted() && !token.isCheckpoint() && !token.isLastStretch()) {
                        int distance = dest_path.indexOf(bluePath.get(token.getPosition())) - index;
                        if (distance > 0 && distance <= 6) {
                            return distance;
                        }
                    }
                }
            }
            if (playerActive2[redSeat] && sprite != 100) {
                for (LevelState token : redTokens) {
                    if (token.hasStarted() && !token.isCheckpoint() && !token.isLastStretch()) {
                        int distance = dest_path.indexOf(redPath.get(token.getPosition())) - index;
                        if (distance > 0 && distance <= 6) {
                            return distance;
                        }
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Handles player user leave table event
     */
    private void handleUserLeft(String result) {
        try {
            // The player count is lowered for every leave event, before the payload is parsed, so
            // a malformed payload still lowers the count.
            gameState.connector.getTableState().setAvailableSeats(gameState.connector.getTableState().getAvailableSeats() - 1);
            JSONObject data = new JSONObject(result).getJSONObject("data");

            // When the leaving user is this device's user, local state is torn down. Any other
            // user's leave is handled further down by clearing that seat only.
            if (data.has("uid") && data.getString("uid").equals(PreferenceManager.getUid())) {
                delayHandler3.removeCallbacks(null);
                if (chatMessages != null) {
                    chatMessages.clear();
                }
                dispatchEvent(0);
                PreferenceManager.setUserInPlaying(false);

                if (data.has("auto") && data.getInt("auto") == 1) {
                    gameState.autoLeft = true;
                }

                if (turnTimer != null) {
                    turnTimer.cancel();
                    turnTimer = null;
                }
                // An ordinary leave returns to Dashboard. When switching table or accepting a
                // notification, the activity stays open and only the seats of the departing user
                // are cleared. Both flags are then reset so that the next leave goes to Dashboard.
                if (!gameState.switchingTable && !gameState.acceptingNotification) {
                    gameState.leavingTable = true;
                    if (animationHandler != null) {
                        animationHandler.removeCallbacksAndMessages(null);
                    }

                    if (gameState.connector.getTableState() != null) {
                        gameState.connector.setTableState(null);
                    }

                    gameState.exitedTable = true;
                    AppConfig.appendPending("ExitTable");
                    PreferenceManager.setBackFromGame(Boolean.TRUE);
                    PreferenceManager.setUserInPlaying(Boolean.FALSE);

                    // The tracking upload is sent at most once, because the sent flag is set only
                    // after EventLogger.send returns. A JSON failure leaves the flag unset, so the
                    // upload is tried again next time.
                    if (PreferenceManager.isTrackingPlayingEnd() && gameState.controller.isSocketConnected()
                            && !PreferenceManager.isTrackingPlayingEventSent() && !PreferenceManager.isTrackingPlayingData()) {
                        try {
                            JSONArray trackArray = new JSONObject(PreferenceManager.getTrackingPlayingArray()).getJSONArray("array");
                            JSONObject params = new JSONObject();
                            params.put("uid", PreferenceManager.getUid());
                            params.put("trackarr", trackArray);
                            params.put("playflag", 1);
                            EventLogger.send(params, "NUFT");
                            PreferenceManager.setTrackingPlayingEventSent(Boolean.TRUE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    Intent intent = new Intent(this, Dashboard.class);
                    // CLEAR_TOP reuses an existing Dashboard in the back stack instead of stacking
                    // a new one on top.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    releaseResources();
                    finish();
                    overridePendingTransition(R.anim.in_from_right, 0);
                } else {
                    if (gameState.acceptingNotification) {
                        PreferenceManager.setUserInPlaying(Boolean.FALSE);
                        AppConfig.appendPending("AcceptNotification");
                    } else {
                        PreferenceManager.setUserInPlaying(Boolean.FALSE);
                        AppConfig.appendPending("SwitchTable");
                    }

                    if (PreferenceManager.isTrackingPlayingEnd() && gameState.controller.isSocketConnected()
                            && !PreferenceManager.isTrackingPlayingEventSent() && !PreferenceManager.isTrackingPlayingData()) {
                        try {
                            JSONArray trackArray = new JSONObject(PreferenceManager.getTrackingPlayingArray()).getJSONArray("array");
                            JSONObject params = new JSONObject();
                            params.put("uid", PreferenceManager.getUid());
                            params.put("trackarr", trackArray);
                            params.put("playflag", 1);
                            EventLogger.send(params, "NUFT");
                            PreferenceManager.setTrackingPlayingEventSent(Boolean.TRUE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    delayHandler2.removeCallbacksAndMessages(null);

                    logMessage("::::::::::::::::: activirPlayers :::::::::::::::::::");
                    logMessage("::::::::::::::::: activirPlayers ::::::::::::::::::: topLeftUserSeatIndex " + playerActive2[blueSeat]);
                    logMessage("::::::::::::::::: activirPlayers ::::::::::::::::::: topRightUserSeatIndex " + playerActive2[redSeat]);
                    logMessage("::::::::::::::::: activirPlayers ::::::::::::::::::: bottomRightUserSeatIndex " + playerActive2[fourthPlayerIndex]);




                    if (playerActive2[blueSeat]) {
                        try {
                            // A seat is emptied only if its stored "_id" matches the leaving uid,
                            // so a seat already taken by someone else is kept.
                            if (gameState.connector.getTableState().getPlayers().getJSONObject(blueSeat).length() > 0) {
                                if (gameState.connector.getTableState().getPlayers().getJSONObject(blueSeat)
                                        .getJSONObject("ui").getString("_id")
                                        .equals(data.getString("uid"))) {
                                    gameState.connector.getTableState().getPlayers().put(blueSeat, new JSONObject());

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        showInvite(blueSeat, false);
                    }
                    if (playerActive2[redSeat]) {
                        try {
                            if (gameState.connector.getTableState().getPlayers().getJSONObject(redSeat).length() > 0) {
                                if (gameState.connector.getTableState().getPlayers().getJSONObject(redSeat)
                                        .getJSONObject("ui").getString("_id")
                                        .equals(data.getString("uid"))) {
                                    gameState.connector.getTableState().getPlayers().put(redSeat, new JSONObject());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        showInvite(redSeat, false);
                    }
                    if (playerActive2[fourthPlayerIndex]) {
                        try {
                            if (gameState.connector.getTableState().getPlayers().getJSONObject(fourthPlayerIndex).length() > 0) {
                                if (gameState.connector.getTableState().getPlayers().getJSONObject(fourthPlayerIndex)
                                        .getJSONObject("ui").getString("_id")
                                        .equals(data.getString("uid"))) {
                                    gameState.connector.getTableState().getPlayers().put(fourthPlayerIndex, new JSONObject());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        showInvite(fourthPlayerIndex, false);
                    }

                    gameState.switchingTable = false;
                    gameState.acceptingNotification = false;
                }
                if (data.has("noChips") && data.getBoolean("noChips")) {
                    gameState.outOfChips = true;
                }
            } else if (data.has("si") && data.has("uid")) {
                JSONObject seatData = new JSONObject();
                int seatIndex = data.getInt("si");

                // The turn timer is cancelled only when the leaving seat was active under
                // playerActive.
                if (playerActive[seatIndex]) {
                    if (turnTimer != null) {
                        turnTimer.cancel();
                        turnTimer = null;
                    }
                }

                playerActive[seatIndex] = false;
                playerActive2[seatIndex] = false;
                // An empty seat object means the seat is vacant, so the id lookup is skipped for
                // it. This guard prevents a JSONException on the missing "ui".
                if (gameState.connector.getTableState().getPlayers().getJSONObject(seatIndex).length() > 0) {
                    if (gameState.connector.getTableState().getPlayers().getJSONObject(seatIndex)
                            .getJSONObject("ui").getString("_id")
                            .equals(data.getString("uid"))) {
                        gameState.connector.getTableState().getPlayers().put(seatIndex, seatData);

                    }
                }

                // With one player or none left, the countdown is stopped and actions are
                // re-enabled while the screen waits. With more players left, a countdown that has
                // already stopped is left alone.
                int activePlayers = 0;
                for (boolean active : playerActive2) {
                    if (active) activePlayers++;
                }

                if (activePlayers <= 1) {
                    if (countdownTimer != null) countdownTimer.cancel();
                    setActionsEnabled(true);
                    countdownStopped = false;
                    statusText2.setVisibility(View.VISIBLE);
                    if (canInviteOthers) {
                        statusText2.setText(getString(R.string.invite_other_players_to_play_game));
                    } else {
                        statusText2.setText(getString(R.string.waiting_for_players));
                    }
                    if (autoStartEnabled) {
                        // A clone is passed so that the callee cannot change the live seat flags.
                        updateSeatAlpha(playerActive2.clone());
                    }
                    delayHandler3.removeCallbacks(null);
                } else {
                    if (countdownTimer != null && !countdownStopped) countdownTimer.cancel();
                    waitingOverlay.setVisibility(View.GONE);
                    if (countdownStopped) {
                        statusText2.setVisibility(View.GONE);
                    } else {
                        statusText2.setText(getString(R.string.waiting_for_players));
                        statusText2.setVisibility(View.VISIBLE);
                    }
                }
                boolean isLeft = data.has("isLeft") && data.getBoolean("isLeft");
                logMessage("Remove Self USer Data");
                showInvite(seatIndex, isLeft);

                // The start-wait dialog is shown only while the table is partly filled. For
                // example, with a playerCount of 4 it appears for 2 or 3 active players, but not
                // for 4.
                if (!countdownStopped && autoStartEnabled && canStart) {
                    if (activePlayers > 1 && activePlayers < playerCount) {
                        showStartWaitDialog();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupAutoCorrectButton() {
        autoTurnButton.setOnClickListener(v -> {
            SoundManager.playButtonClickSound();
            boolean autoCorrect = PreferenceManager.isAutoTurn();
            // The preference is re-read after being flipped, so the button background always
            // reflects the stored value.
            PreferenceManager.setAutoTurn(!autoCorrect);

            if (PreferenceManager.isAutoTurn()) {
                autoTurnButton.setBackgroundResource(R.drawable.btn_auto_correct);
            } else {
                autoTurnButton.setBackgroundResource(R.drawable.btn_auto_dis);
            }
        });
    }

    /**
     * Leave the table
     */
    private void leaveTable() {
        logMessage("Leave Table Called ===== ");
        JSONObject event = new JSONObject();
        try {
            gameState.switchingTable = false;
            gameState.acceptingNotification = false;
            if (gameState.connector.getTableState() != null) {
                // With a live table, the leave is only requested here with ILLT. The screen closes
                // later, when the server answers with the user-left event. Without a table there
                // is nothing to report, so the activity closes at once.
                event.put("OnSeat", gameState.connector.getTableState().isUserSeated() ? 1 : 0);
                event.put("client_left", 1);
                if (gameState.connector.getTableState().isUserSeated()) {
                    event.put("si", gameState.connector.getTableState().findSeatIndex(PreferenceManager.getUid()));
                }
                showLoader(getResources().getString(R.string.please_wait));
                EventLogger.send(event, "ILLT");
            } else {
                gameState.leavingTable = true;
                releaseResources();
                finish();
                overridePendingTransition(0, android.R.anim.slide_out_right);
            }
        } catch (JSONException e) {
            // A JSON failure closes the screen locally so the user is not left on a dead table.
            // Any other exception is only logged, and the loader may stay on screen.
            e.printStackTrace();
            gameState.leavingTable = true;
            releaseResources();
            finish();
            overridePendingTransition(0, android.R.anim.slide_out_right);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills in the UI for a player who joined the table, based on the seat index in "si". A null
     * object does nothing. If none of the four seat fields matches the index, no seat UI is
     * touched, but the joined count below is still recomputed.
     */
    private void showJoinedPlayer(JSONObject userObj) {
        Animation scale = new ScaleAnimation(
                0f, 1f,
                0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        scale.setDuration(300);
        if (userObj != null) {
            // getInt and getString throw when a key is missing. So "si", "pp", "sp_gift" and "un"
            // must all be present, even if the gift path is empty. A throw here skips this
            // player's seat setup and the count check.
            try {
                int seatIndex = userObj.getInt("si");
                String picPath = userObj.getString("pp");
                String giftPath = userObj.getString("sp_gift");

                String username = userObj.getString("un");
                username = gameState.firstWord(username);

                // Paths without "http" are treated as relative and get gameConfig.s3Path in front.
                // Full URLs are used as they are.
                if (picPath != null && !picPath.contains("http")) {
                    picPath = gameConfig.s3Path + picPath;
                }

                // Each seat branch uses a fixed setUpPlayers code: 300 for firstPlayerIndex, 100
                // for redSeat, 200 for fourthPlayerIndex and 400 for blueSeat. Keep these codes
                // matched with clearSeat in resetGame.
                if (seatIndex == firstPlayerIndex) {
                    // The seat is marked active before setUpPlayers runs, so anything reading
                    // playerActive2 during that call already sees the new player.
                    playerActive2[firstPlayerIndex] = true;
                    setUpPlayers(300, true);
                    {
                        giftIconOne.setVisibility(View.VISIBLE);
                        // An empty gift path falls back to the default gift_profile drawable
                        // instead of loading just the s3Path prefix.
                        if (!TextUtils.isEmpty(giftPath)) {
                            Glide.with(getApplicationContext())
                                    .load(gameConfig.s3Path + giftPath)
                                    .into(giftIconOne);
                        } else {
                            giftIconOne.setImageResource(com.welritia.superstarludo.R.drawable.gift_profile);
                        }
                    }

                    scoreText.setText(username);
                    scoreText.setVisibility(View.VISIBLE);
                    // The chip icon is hidden while the avatar loads; the progress bar made
                    // visible next is handed to the image loader.
                    chipIconBottomRight2.setVisibility(View.INVISIBLE);
                    bottomLeftProgress.setVisibility(View.VISIBLE);
                    imageLoader.loadImageWithProgress(this, picPath, avatarImage2, bottomLeftProgress);
                    loadPlayerAvatar(seatIndex, picPath, username);
                } else if (seatIndex == redSeat) {
                    giftIconThree.setVisibility(View.VISIBLE);
                    {
                        if (!TextUtils.isEmpty(giftPath)) {
                            Glide.with(getApplicationContext())
                                    .load(gameConfig.s3Path + giftPath)
                                    .into(giftIconThree);
                        } else {
                            giftIconThree.setImageResource(com.welritia.superstarludo.R.drawable.gift_profile);
                        }
                    }
                    chipIconTopRight2.setVisibility(View.INVISIBLE);
                    playerActive2[redSeat] = true;
                    setUpPlayers(100, true);
                    inviteTextThree.setText(username);
                    inviteTextThree.setVisibility(View.VISIBLE);
                    progressBarFour.setVisibility(View.VISIBLE);

                    imageLoader.loadImageWithProgress(this, picPath, avatarOverlay, progressBarFour);
                    loadPlayerAvatar(seatIndex, picPath, username);

                } else if (seatIndex == fourthPlayerIndex) {
                    chipIconBottomRight1.setVisibility(View.INVISIBLE);
                    playerActive2[fourthPlayerIndex] = true;
                    setUpPlayers(200, true);
                    giftFourImage.setVisibility(View.VISIBLE);
                    {
                        if (!TextUtils.isEmpty(giftPath)) {
                            Glide.with(getApplicationContext())
                                    .load(gameConfig.s3Path + giftPath)
                                    .into(giftFourImage);
                        } else {
                            giftFourImage.setImageResource(com.welritia.superstarludo.R.drawable.gift_profile);
                        }
                    }
                    statusText3.setText(username);
                    statusText3.setVisibility(View.VISIBLE);
                    bottomRightProgress.setVisibility(View.VISIBLE);
                    imageLoader.loadImageWithProgress(this, picPath, arrowImage, bottomRightProgress);

                    loadPlayerAvatar(seatIndex, picPath, username);

                } else if (seatIndex == blueSeat) {
                    chipIconTopLeft2.setVisibility(View.INVISIBLE);
                    playerActive2[blueSeat] = true;
                    giftIconFour.setVisibility(View.VISIBLE);
                    {
                        if (!TextUtils.isEmpty(giftPath)) {
                            Glide.with(getApplicationContext())
                                    .load(gameConfig.s3Path + giftPath)
                                    .into(giftIconFour);
                        } else {
                            giftIconFour.setImageResource(com.welritia.superstarludo.R.drawable.gift_profile);
                        }
                    }
                    setUpPlayers(400, true);
                    blueNameText.setText(username);
                    blueNameText.setVisibility(View.VISIBLE);
                    progressBarOne.setVisibility(View.VISIBLE);

                    imageLoader.loadImageWithProgress(this, picPath, blueAvatarFrame, progressBarOne);

                    loadPlayerAvatar(seatIndex, picPath, username);
                }

                // The count includes every seat already in playerActive2, not only the one just
                // added. A repeated join for the same seat therefore does not raise the count.
                int joinedCount = 0;
                for (boolean f : playerActive2)
                    if (f) joinedCount++;
                Log.e("PlayingScreenIsto", "setDataForJoinTable: playerCount " + joinedCount);
                // The waiting overlay is dropped only when exactly playerCount seats are filled.
                // If playerCount is 0, any join of one or more players never matches.
                if (joinedCount == playerCount) {
                    statusText2.setVisibility(View.GONE);
                    waitingOverlay.setVisibility(View.GONE);
                }

                // The start-wait dialog is offered only with at least two players and a table that
                // is not yet full. For example, with playerCount 4 it appears at 2 or 3 joined
                // players, never at 4.
                if (autoStartEnabled && canStart && joinedCount > 1 && joinedCount < playerCount) {
                    showStartWaitDialog();
                }

            } catch (JSONException exxe) {
                exxe.printStackTrace();
            }
        }
    }

    /**
     * Converts a length from a 720-pixel-wide design to the real screen width. For example, with
     * screenWidth 1080, 100 becomes 150.
     */
    private float scaleToScreen(float designPx) {
        return (designPx * gameState.screenWidth) / 720f;
    }

    private void setCurrentTurn(int i) {
        this.turnCounter = i;
    }

    /**
     * Returns the table to its pre-game state: it stops animations, timers and queued callbacks,
     * hides tokens and dice, clears touch and click listeners, and lays the seats out again.
     */
    private void resetGame() {
        if (boardImageRight.getAnimation() != null) {
            boardImageRight.clearAnimation();
        }
        if (boardImageTop.getAnimation() != null) {
            boardImageTop.clearAnimation();
        }
        if (boardImageLeft.getAnimation() != null) {
            boardImageLeft.clearAnimation();
        }
        if (boardImageBottom.getAnimation() != null) {
            boardImageBottom.clearAnimation();
        }
        // pendingMoves becomes null rather than empty, so any later use of it must handle null
        // until it is assigned again.
        pendingMoves = null;
        gameReset = true;
        // Queued handler callbacks are removed early so that a delayed callback cannot re-show
        // views that this method hides.
        messageHandler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
        bottomLeftChatText.setVisibility(View.GONE);
        chatTopLeftText.setVisibility(View.GONE);
        chatTopRightText.setVisibility(View.GONE);
        bottomRightChatText.setVisibility(View.GONE);
        confirmPanel.setVisibility(View.GONE);
        diceImageTopLeft.setVisibility(View.INVISIBLE);
        diceImageTopRight.setVisibility(View.INVISIBLE);
        diceImageBottomLeft.setVisibility(View.INVISIBLE);
        diceImageBottomRight.setVisibility(View.INVISIBLE);

        // In online games the diamond label shows the first entry of rewardDiamonds, or "1" when
        // that array is null. If reading entry 0 fails, the label keeps its previous text.
        if (this.isOnlineGame) {
            if (gameConfig.rewardDiamonds != null) {
                try {
                    diamondsText.setText("" + gameConfig.rewardDiamonds.getInt(0));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                diamondsText.setText("1");
            }
        }

        avatarBottomLeftSmall.setBackgroundResource(com.welritia.superstarludo.R.drawable.dice_normal_bg);
        avatarTopRightSmall.setBackgroundResource(com.welritia.superstarludo.R.drawable.dice_normal_bg);
        avatarLeftFrame.setBackgroundResource(com.welritia.superstarludo.R.drawable.dice_normal_bg1);
        avatarBottomLeft.setBackgroundResource(com.welritia.superstarludo.R.drawable.dice_normal_bg1);
        kingDiceView.setBackgroundResource(com.welritia.superstarludo.R.drawable.king_dice);
        avatarTopRight.setBackgroundResource(com.welritia.superstarludo.R.drawable.circle_dice);
        avatarTopLeft.setBackgroundResource(com.welritia.superstarludo.R.drawable.heart_dice);
        avatarTopLeftSmall.setBackgroundResource(com.welritia.superstarludo.R.drawable.diamond_dice);
        logMessage(">>>>>>>>>>>>>>>>>>>>>>>>>> GAME IS RESETTING <<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
        fourthPlayerRollCount = 0;
        redRollCount = 0;
        blueRollCount = 0;
        firstPlayerRollCount = 0;
        if (avatarTopLeftHalo.getAnimation() != null) {
            avatarTopLeftHalo.clearAnimation();
        }
        avatarTopLeftHalo.setVisibility(View.INVISIBLE);
        if (avatarA.getAnimation() != null) {
            avatarA.clearAnimation();
        }
        avatarA.setVisibility(View.INVISIBLE);
        if (avatarBottomLeftHalo.getAnimation() != null) {
            avatarBottomLeftHalo.clearAnimation();
        }
        avatarBottomLeftHalo.setVisibility(View.INVISIBLE);
        if (avatarBottomRightHalo.getAnimation() != null) {
            avatarBottomRightHalo.clearAnimation();
        }
        avatarBottomRightHalo.setVisibility(View.INVISIBLE);

        if (this.delayHandler2 != null) {
            this.delayHandler2.removeCallbacksAndMessages(null);
        }
        consecutiveSixes = 0;
        // The timer is cancelled and then nulled, so the null checks elsewhere can tell whether a
        // turn timer is running.
        if (this.turnTimer2 != null) {
            this.turnTimer2.cancel();
            this.turnTimer2 = null;
        }
        if (turnIndicatorImage.getAnimation() != null) {
            turnIndicatorImage.clearAnimation();
        }
        turnIndicatorImage.setVisibility(View.INVISIBLE);
        if (diamondPawnView.getAnimation() != null) {
            diamondPawnView.clearAnimation();
        }
        diamondPawnView.setVisibility(View.INVISIBLE);

        turnProgressBar.setVisibility(View.INVISIBLE);
        canUndo = false;
        if (centerImage.getAnimation() != null) {
            centerImage.clearAnimation();
        }
        centerImage.setVisibility(View.INVISIBLE);
        // Listeners are removed so that taps on the undo button or dice views do nothing between
        // games.
        undoButton.setOnClickListener((View.OnClickListener) null);
        kingDiceView.setOnTouchListener(null);
        avatarTopRight.setOnTouchListener(null);
        avatarTopLeftSmall.setOnTouchListener(null);
        avatarTopLeft.setOnTouchListener(null);
        if (this.diceAnimation != null && this.diceAnimation.isRunning()) {
            this.diceAnimation.stop();
        }
        if (a1Piece1.getAnimation() != null) {
            a1Piece1.clearAnimation();
        }
        a1Piece1.setBackgroundResource(com.welritia.superstarludo.R.drawable.one_token);
        if (a1Piece2.getAnimation() != null) {
            a1Piece2.clearAnimation();
        }
        a1Piece2.setBackgroundResource(com.welritia.superstarludo.R.drawable.one_token);
        if (a1Piece3.getAnimation() != null) {
            a1Piece3.clearAnimation();
        }
        a1Piece3.setBackgroundResource(com.welritia.superstarludo.R.drawable.one_token);
        if (a1Piece4.getAnimation() != null) {
            a1Piece4.clearAnimation();
        }
        a1Piece4.setBackgroundResource(com.welritia.superstarludo.R.drawable.one_token);
        if (blueButton1.getAnimation() != null) {
            blueButton1.clearAnimation();
        }
        blueButton1.setBackgroundResource(com.welritia.superstarludo.R.drawable.two_token);
        if (blueButton2.getAnimation() != null) {
            blueButton2.clearAnimation();
        }
        blueButton2.setBackgroundResource(com.welritia.superstarludo.R.drawable.two_token);
        if (blueButton3.getAnimation() != null) {
            blueButton3.clearAnimation();
        }
        blueButton3.setBackgroundResource(com.welritia.superstarludo.R.drawable.two_token);
        if (blueButton4.getAnimation() != null) {
            blueButton4.clearAnimation();
        }
        blueButton4.setBackgroundResource(com.welritia.superstarludo.R.drawable.two_token);
        if (redPiece1.getAnimation() != null) {
            redPiece1.clearAnimation();
        }
        redPiece1.setBackgroundResource(com.welritia.superstarludo.R.drawable.three_token);
        if (redPiece2.getAnimation() != null) {
            redPiece2.clearAnimation();
        }
        redPiece2.setBackgroundResource(com.welritia.superstarludo.R.drawable.three_token);
        if (redPiece3.getAnimation() != null) {
            redPiece3.clearAnimation();
        }
        redPiece3.setBackgroundResource(com.welritia.superstarludo.R.drawable.three_token);
        if (redPiece4.getAnimation() != null) {
            redPiece4.clearAnimation();
        }
        redPiece4.setBackgroundResource(com.welritia.superstarludo.R.drawable.three_token);
        if (b1Piece1.getAnimation() != null) {
            b1Piece1.clearAnimation();
        }
        b1Piece1.setBackgroundResource(com.welritia.superstarludo.R.drawable.four_token);
        if (b1Piece2.getAnimation() != null) {
            b1Piece2.clearAnimation();
        }
        b1Piece2.setBackgroundResource(com.welritia.superstarludo.R.drawable.four_token);
        if (b1Piece3.getAnimation() != null) {
            b1Piece3.clearAnimation();
        }
        b1Piece3.setBackgroundResource(com.welritia.superstarludo.R.drawable.four_token);
        if (b1Piece4.getAnimation() != null) {
            b1Piece4.clearAnimation();
        }
        b1Piece4.setBackgroundResource(com.welritia.superstarludo.R.drawable.four_token);
        betAmountText.setText("0");
        a1Piece1.setVisibility(View.INVISIBLE);
        a1Piece2.setVisibility(View.INVISIBLE);
        a1Piece3.setVisibility(View.INVISIBLE);
        a1Piece4.setVisibility(View.INVISIBLE);
        blueButton1.setVisibility(View.INVISIBLE);
        blueButton2.setVisibility(View.INVISIBLE);
        blueButton3.setVisibility(View.INVISIBLE);
        blueButton4.setVisibility(View.INVISIBLE);
        redPiece1.setVisibility(View.INVISIBLE);
        redPiece2.setVisibility(View.INVISIBLE);
        redPiece3.setVisibility(View.INVISIBLE);
        redPiece4.setVisibility(View.INVISIBLE);
        b1Piece1.setVisibility(View.INVISIBLE);
        b1Piece2.setVisibility(View.INVISIBLE);
        b1Piece3.setVisibility(View.INVISIBLE);
        b1Piece4.setVisibility(View.INVISIBLE);
        if (avatarOne.getAnimation() != null) {
            avatarOne.clearAnimation();
        }
        avatarOne.setVisibility(View.INVISIBLE);
        if (avatarFour.getAnimation() != null) {
            avatarFour.clearAnimation();
        }
        avatarFour.setVisibility(View.INVISIBLE);
        if (avatarSeatThree.getAnimation() != null) {
            avatarSeatThree.clearAnimation();
        }
        avatarSeatThree.setVisibility(View.INVISIBLE);
        if (avatarFive.getAnimation() != null) {
            avatarFive.clearAnimation();
        }
        avatarFive.setVisibility(View.INVISIBLE);
        if (avatarSeatSeven.getAnimation() != null) {
            avatarSeatSeven.clearAnimation();
        }
        avatarSeatSeven.setVisibility(View.INVISIBLE);
        if (bottomLeftTurnRing.getAnimation() != null) {
            bottomLeftTurnRing.clearAnimation();
        }
        bottomLeftTurnRing.setVisibility(View.INVISIBLE);
        if (firstRollView.getAnimation() != null) {
            firstRollView.clearAnimation();
        }
        firstRollView.setVisibility(View.INVISIBLE);
        if (bottomIcon.getAnimation() != null) {
            bottomIcon.clearAnimation();
        }
        bottomIcon.setVisibility(View.INVISIBLE);
        moveLog = new JSONArray();

        if (this.turnTimer != null) {
            this.turnTimer.cancel();
            this.turnTimer = null;
        }

        // Marks every player as inactive in playerActive. playerActive2, the joined-seat flags, is
        // left unchanged.
        Arrays.fill(playerActive, false);
        if (this.diceAnimation2 != null && this.diceAnimation2.isRunning()) {
            this.diceAnimation2.stop();
        }

        if (circularProgressTopLeft.getAnimation() != null) {
            circularProgressTopLeft.clearAnimation();
        }
        if (circularProgressTopRight.getAnimation() != null) {
            circularProgressTopRight.clearAnimation();
        }
        if (bottomRightUserProgress.getAnimation() != null) {
            bottomRightUserProgress.clearAnimation();
        }
        if (bottomLeftUserProgress.getAnimation() != null) {
            bottomLeftUserProgress.clearAnimation();
        }
        bottomRightUserProgress.setVisibility(View.INVISIBLE);
        bottomLeftUserProgress.setVisibility(View.INVISIBLE);
        circularProgressTopRight.setVisibility(View.INVISIBLE);
        circularProgressTopLeft.setVisibility(View.INVISIBLE);
        a1Piece1.setBackgroundResource(com.welritia.superstarludo.R.drawable.one_token);
        a1Piece2.setBackgroundResource(com.welritia.superstarludo.R.drawable.one_token);
        a1Piece3.setBackgroundResource(com.welritia.superstarludo.R.drawable.one_token);
        a1Piece4.setBackgroundResource(com.welritia.superstarludo.R.drawable.one_token);
        if (kingDiceView.getAnimation() != null) {
            kingDiceView.clearAnimation();
        }
        kingDiceView.setOnClickListener(null);
        if (avatarTopRight.getAnimation() != null) {
            avatarTopRight.clearAnimation();
        }
        avatarTopRight.setOnClickListener(null);
        if (avatarTopLeft.getAnimation() != null) {
            avatarTopLeft.clearAnimation();
        }
        avatarTopLeft.setOnClickListener(null);
        if (avatarTopLeftSmall.getAnimation() != null) {
            avatarTopLeftSmall.clearAnimation();
        }
        avatarTopLeftSmall.setOnClickListener(null);
        initBoardPaths();
        // All four avatar views are set to the same size, 100 design pixels scaled by
        // scaleToScreenWidth2, before the layout and seat setup below.
        int avatarSize = scaleToScreenWidth2(100);
        FrameLayout.LayoutParams av1 = (FrameLayout.LayoutParams) avatarOverlay.getLayoutParams();
        av1.height = avatarSize;
        av1.width = avatarSize;

        FrameLayout.LayoutParams av2 = (FrameLayout.LayoutParams) blueAvatarFrame.getLayoutParams();
        av2.height = avatarSize;
        av2.width = avatarSize;

        FrameLayout.LayoutParams av3 = (FrameLayout.LayoutParams) arrowImage.getLayoutParams();
        av3.height = avatarSize;
        av3.width = avatarSize;

        FrameLayout.LayoutParams av4 = (FrameLayout.LayoutParams) avatarImage2.getLayoutParams();
        av4.height = avatarSize;
        av4.width = avatarSize;

        // The order matters: buttons are laid out first, then each seat is set up, and only after
        // that is each seat cleared. Clearing works on views that setUpPlayers has just
        // configured.
        layoutButtons();
        setUpPlayers(300, true);
        setUpPlayers(100, true);
        setUpPlayers(200, true);
        setUpPlayers(400, true);
        clearSeat(300);
        clearSeat(400);
        clearSeat(100);
        clearSeat(200);

        // tokens that have not left home are stacked, so raise them above the board
        if (redTokens[0] != null
                && redTokens[1] != null
                && redTokens[2] != null
                && redTokens[3] != null) {
            logMessage("bringToFront three ::: ");
            if (!redTokens[0].hasStarted()) {
                redPiece1.bringToFront();
            }
            if (!redTokens[3].hasStarted()) {
                redPiece4.bringToFront();
            }
            if (!redTokens[1].hasStarted()) {
                redPiece2.bringToFront();
            }
            if (!redTokens[2].hasStarted()) {
                redPiece3.bringToFront();
            }

        }
        if (yellowTokens[0] != null
                && yellowTokens[1] != null
                && yellowTokens[2] != null
                && yellowTokens[3] != null) {
            logMessage("bringToFront one ::: ");
            if (!yellowTokens[0].hasStarted()) {
                a1Piece1.bringToFront();
            }
            if (!yellowTokens[3].hasStarted()) {
                a1Piece4.bringToFront();
            }
            if (!yellowTokens[1].hasStarted()) {
                a1Piece2.bringToFront();
            }
            if (!yellowTokens[2].hasStarted()) {
                a1Piece3.bringToFront();
            }
        }
        if (blueTokens[0] != null
                && blueTokens[1] != null
                && blueTokens[2] != null
                && blueTokens[3] != null) {
            logMessage("bringToFront two ::: ");
            if (!blueTokens[0].hasStarted()) {
                blueButton1.bringToFront();
            }
            if (!blueTokens[3].hasStarted()) {
                blueButton4.bringToFront();
            }
            if (!blueTokens[1].hasStarted()) {
                blueButton2.bringToFront();
            }
            if (!blueTokens[2].hasStarted()) {
                blueButton3.bringToFront();
            }
        }
        if (greenTokens[0] != null
                && greenTokens[1] != null
                && greenTokens[2] != null
                && greenTokens[3] != null) {
            logMessage("bringToFront four ::: ");
            if (!greenTokens[0].hasStarted()) {
                b1Piece1.bringToFront();
            }
            if (!greenTokens[3].hasStarted()) {
                b1Piece4.bringToFront();
            }
            if (!greenTokens[1].hasStarted()) {
                b1Piece2.bringToFront();
            }
            if (!greenTokens[2].hasStarted()) {
                b1Piece3.bringToFront();
            }
        }
        pendingMessage = null;
        countdownStopped = false;
    }

    // maps a token number (1-16) to the seat that owns it, -1 when out of range
    private int getSeatForPosition(int pos) {
        if (pos >= 1 && pos <= 4) return redSeat;

        if (pos >= 5 && pos <= 8) return fourthPlayerIndex;

        if (pos >= 9 && pos <= 12) return firstPlayerIndex;

        if (pos >= 13 && pos <= 16) return blueSeat;

        return -1;
    }

    /**
     * Every seat whose flag in playerActive2 is false gets an "Invite" label and a clickable
     * avatar. Seats that are already taken are left unchanged.
     */
    private void showInviteButtons() {
        if (!playerActive2[fourthPlayerIndex]) {
            // The chip icon is set to GONE only if it is currently visible. An INVISIBLE icon
            // stays INVISIBLE.
            if (chipIconBottomRight1.getVisibility() == View.VISIBLE) {
                chipIconBottomRight1.setVisibility(View.GONE);
            }
            statusText3.setText("Invite");
            statusText3.setVisibility(View.VISIBLE);
            arrowImage.setClickable(true);
        }
        if (!playerActive2[blueSeat]) {
            if (chipIconTopLeft2.getVisibility() == View.VISIBLE) {
                chipIconTopLeft2.setVisibility(View.GONE);
            }
            blueNameText.setText("Invite");
            blueNameText.setVisibility(View.VISIBLE);
            blueAvatarFrame.setClickable(true);
        }
        if (!playerActive2[redSeat]) {
            if (chipIconTopRight2.getVisibility() == View.VISIBLE) {
                chipIconTopRight2.setVisibility(View.GONE);
            }
            inviteTextThree.setText("Invite");
            inviteTextThree.setVisibility(View.VISIBLE);
            avatarOverlay.setClickable(true);
        }
    }

    private void onTableInfoReceived(String response) {
        logMessage("GETTABLE INFO CALLED :::::::::::::::::::::: 1");


        // The turn is cleared before parsing, so a failed or partial response leaves no stale turn
        // in place.
        currentTurn = -1;

        // Clearing this flag first allows another table-info request even if parsing below throws.
        PreferenceManager.tableInfoPending = false;

        try {
            ConnectionLostHandler.dismissDialog();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        // Actions are enabled before parsing, so they stay enabled even if the response is an
        // error or cannot be read.
        setActionsEnabled(true);


        try {
            // Reset game state
            animationDuration = gameConfig.rewardDelay - 100;
            undoButton.setBackgroundResource(R.drawable.btn_undo);
            chatButton.setBackgroundResource(R.drawable.btn_chat);
            chatButton.setEnabled(true);

            isOnlineGame = true;
            fourPlayerMode = false;
            isAutoMoveOn = false;
            secondPlayerId = null;
            selectedPlayerId = null;

            PreferenceManager.setUserInPlaying(true);
            // Seated at an online Isto table: a dropped socket rejoins it (1063, then RJT).
            PreferenceManager.rejoinFlag = true;
            PreferenceManager.isMultiplayerGame = false;
            dispatchEvent(0);
            Arrays.asList(playerFinished, false);
            gameState.inviteChecked = false;

            JSONObject root = new JSONObject(response);

            if (root.getBoolean("flag")) {
                gameState.tableId = root.getJSONObject("data").getString("_id");

                // "pwf" is optional, so when it is absent the previous value of the flag stays in
                // effect.
                if (root.getJSONObject("data").has("pwf")) {
                    autoStartEnabled = root.getJSONObject("data").getBoolean("pwf");
                }

                Arrays.fill(playerActive2, false);
                resetTurnViews();
                resetGame();
                tableImage.setBackgroundResource(R.drawable.play_isto);

                // A missing "rjt" key counts as a fresh join, not a rejoin.
                hasRinged = root.getJSONObject("data").has("rjt") && root.getJSONObject("data").getBoolean("rjt");
                logMessage("_CHECKING isUserRejoin flag ::: " + hasRinged);

                // On a rejoin, the chat badge keeps its earlier count; otherwise it is reset to
                // zero.
                if (hasRinged) {
                    undoButton.setOnTouchListener(actionButtonTouchListener);

                    AdManager2.stop();

                    boardLayout2.setVisibility(View.GONE);
                } else {
                    // Reset chat badge
                    chatUnreadCount = 0;
                    chatBadgeText.setText("0");
                }

                TableState tableInfo = new TableState(root.getJSONObject("data"));
                gameState.connector.setTableState(tableInfo);
                logMessage("GetTable Info : " + gameState.connector.getTableState().getAvailableSeats());

                JSONObject tableData = root.getJSONObject("data");
                JSONArray positionInfo = tableData.getJSONArray("pi");
                canInviteOthers = tableData.getInt("_ip") == 1;
                // The same value is written to both counters; the active count may be replaced
                // later by the number of seats that are actually filled.
                activePlayerCount = playerCount = tableData.getInt("ms");

                autoTurnLayout.setVisibility(View.VISIBLE);

                if (playerCount == 2) {
                    // Two players: the pot is twice the bet. Three or more players: bet × players
                    // − bet, so a bet of 100 with 4 players shows 300.
                    chipsSearchText.setText(gameState.formatCount(gameState.connector.getTableState().getBetValue() * 2L));
                } else if(playerCount >= 3){
                    chipsSearchText.setText(gameState.formatCount(gameState.connector.getTableState().getBetValue() * playerCount - gameState.connector.getTableState().getBetValue()));
                }

                logMessage("IF SUB " + playerCount);

                if (canInviteOthers) {
                    shareRow.setVisibility(View.GONE);
                    findViewById(R.id.ivSep3).setVisibility(View.GONE);

                    // The event is sent only for invite tables that are closing on their last free
                    // seat and that do not start on their own ("pwf" false).
                    if (!gameState.inviteChecked && gameState.connector.getTableState().getAvailableSeats() <= 1 && !autoStartEnabled){
                        JSONObject datamap = new JSONObject();
                        EventLogger.send(datamap, "GFIT");
                    }
                } else {
                    shareRow.setVisibility(View.VISIBLE);
                    findViewById(R.id.ivSep3).setVisibility(View.VISIBLE);
                }

                helpRow.setVisibility(View.VISIBLE);
                findViewById(R.id.ivSep10).setVisibility(View.VISIBLE);
                findViewById(R.id.ivSep11).setVisibility(View.VISIBLE);
                findViewById(R.id.relChallengeContainer).setVisibility(View.VISIBLE);
                restartTableContainer.setVisibility(View.GONE);
                findViewById(R.id.ivSep12).setVisibility(View.GONE);

                challengePanel.setVisibility(View.VISIBLE);

                // One flipper runs for every opponent seat; a three-player table adds the second,
                // and a four-player table adds the third.
                flipperSeatOne.setAdapter(new FlipAdapter(this));
                flipperSeatOne.setFlipInterval(150);
                flipperSeatOne.startFlipping();

                if (playerCount == 3) {
                    userThreeContainer.setVisibility(View.VISIBLE);

                    flipperSeatTwo.setAdapter(new FlipAdapter(this));
                    flipperSeatTwo.setFlipInterval(150);
                    flipperSeatTwo.startFlipping();
                }

                if (playerCount == 4) {
                    userThreeContainer.setVisibility(View.VISIBLE);
                    userFourContainer.setVisibility(View.VISIBLE);

                    flipperSeatTwo.setAdapter(new FlipAdapter(this));
                    flipperSeatTwo.setFlipInterval(150);
                    flipperSeatTwo.startFlipping();

                    flipperSeatThree.setAdapter(new FlipAdapter(this));
                    flipperSeatThree.setFlipInterval(150);
                    flipperSeatThree.startFlipping();
                }

                // Map the table's seats to board positions relative to the current user's seat
                if (positionInfo.length() > 0 && positionInfo.getJSONObject(0).has("ui")) {
                    logMessage("IF SUB 1");
                    if (positionInfo.getJSONObject(0).getJSONObject("ui").getString("_id").equals(PreferenceManager.getUid())) {
                        // In a two-player table only two slots are marked as taken, and the other
                        // two are left free.
                        if (playerCount == 2) {
                            firstPlayerIndex = 0;
                            redSeat = 1;
                            playerFinished[0] = true;
                            playerFinished[1] = true;
                            blueSeat = 2;
                            fourthPlayerIndex = 3;
                            playerFinished[2] = false;
                            playerFinished[3] = false;
                        } else if (playerCount == 3) {
                            firstPlayerIndex = 0;
                            redSeat = 2;
                            fourthPlayerIndex = 1;
                            playerFinished[0] = true;
                            playerFinished[1] = true;
                            playerFinished[2] = true;
                            blueSeat = 3;
                            playerFinished[3] = false;
                        } else if (playerCount == 4) {
                            firstPlayerIndex = 0;
                            blueSeat = 3;
                            redSeat = 2;
                            fourthPlayerIndex = 1;
                            playerFinished[0] = true;
                            playerFinished[3] = true;
                            playerFinished[2] = true;
                            playerFinished[1] = true;
                        }
                    }
                }

                if (positionInfo.length() > 1 && positionInfo.getJSONObject(1).has("ui")) {
                    logMessage("IF SUB 1");
                    if (positionInfo.getJSONObject(1).getJSONObject("ui").getString("_id").equals(PreferenceManager.getUid())) {
                        if (playerCount == 2) {
                            firstPlayerIndex = 1;
                            redSeat = 0;
                            playerFinished[1] = true;
                            playerFinished[0] = true;
                            blueSeat = 2;
                            fourthPlayerIndex = 3;
                            playerFinished[2] = false;
                            playerFinished[3] = false;
                        } else if (playerCount == 3) {
                            firstPlayerIndex = 1;
                            blueSeat = 0;
                            fourthPlayerIndex = 2;
                            playerFinished[1] = true;
                            playerFinished[0] = true;
                            playerFinished[2] = true;
                            redSeat = 3;
                            playerFinished[3] = false;
                        } else if (playerCount == 4) {
                            firstPlayerIndex = 1;
                            blueSeat = 0;
                            redSeat = 3;
                            fourthPlayerIndex = 2;
                            playerFinished[1] = true;
                            playerFinished[0] = true;
                            playerFinished[3] = true;
                            playerFinished[2] = true;
                        }
                    }
                }

                if (positionInfo.length() > 2 && positionInfo.getJSONObject(2).has("ui")) {
                    logMessage("IF SUB 1");
                    if (positionInfo.getJSONObject(2).getJSONObject("ui").getString("_id").equals(PreferenceManager.getUid())) {
                        if (playerCount == 2) {
                            firstPlayerIndex = 1;
                            redSeat = 0;
                            playerFinished[1] = true;
                            playerFinished[0] = true;
                            blueSeat = 2;
                            fourthPlayerIndex = 3;
                            playerFinished[2] = false;
                            playerFinished[3] = false;
                        } else if (playerCount == 3) {
                            firstPlayerIndex = 2;
                            redSeat = 0;
                            blueSeat = 1;
                            playerFinished[2] = true;
                            playerFinished[1] = true;
                            playerFinished[0] = true;
                            fourthPlayerIndex = 3;
                            playerFinished[3] = false;
                        } else if (playerCount == 4) {
                            firstPlayerIndex = 2;
                            blueSeat = 1;
                            redSeat = 0;
                            fourthPlayerIndex = 3;
                            playerFinished[2] = true;
                            playerFinished[1] = true;
                            playerFinished[0] = true;
                            playerFinished[3] = true;
                        }
                    }
                }

                if (positionInfo.length() > 3 && positionInfo.getJSONObject(3).has("ui")) {
                    logMessage("IF SUB 1");
                    if (positionInfo.getJSONObject(3).getJSONObject("ui").getString("_id").equals(PreferenceManager.getUid())) {
                        if (playerCount == 2) {
                            firstPlayerIndex = 1;
                            redSeat = 0;
                            playerFinished[1] = true;
                            playerFinished[0] = true;
                            blueSeat = 2;
                            fourthPlayerIndex = 3;
                            playerFinished[2] = false;
                            playerFinished[3] = false;
                        } else if (playerCount == 3) {
                            blueSeat = 0;
                            redSeat = 1;
                            fourthPlayerIndex = 2;
                            playerFinished[0] = true;
                            playerFinished[1] = true;
                            playerFinished[2] = true;
                            firstPlayerIndex = 3;
                            playerFinished[3] = false;
                        } else if (playerCount == 4) {
                            firstPlayerIndex = 3;
                            blueSeat = 2;
                            redSeat = 1;
                            fourthPlayerIndex = 0;
                            playerFinished[3] = true;
                            playerFinished[2] = true;
                            playerFinished[1] = true;
                            playerFinished[0] = true;
                        }
                    }
                }

                // Must run after the seat mapping above, because the invite views depend on which
                // slots were marked as taken.
                updateInviteViews(playerFinished);

                // Winner badges are restored only for a round already in progress. Each winner's
                // seat index is matched against the four board slots in a fixed order.
                if (gameState.connector.getTableState().getStartTime().contentEquals("RoundStarted")) {
                    if (root.getJSONObject("data").has("w1")) {
                        selectedPlayerId = root.getJSONObject("data").getString("w1");
                        if (!TextUtils.isEmpty(selectedPlayerId)) {
                            int winnerIndex = root.getJSONObject("data").getInt("w1_si");
                            if (winnerIndex == firstPlayerIndex) {
                                showRankBadge(1, avatarOne, false);
                            } else if (winnerIndex == blueSeat) {
                                showRankBadge(1, avatarFour, false);
                            } else if (winnerIndex == redSeat) {
                                showRankBadge(1, avatarSeatThree, false);
                            } else if (winnerIndex == fourthPlayerIndex) {
                                showRankBadge(1, avatarFive, false);
                            }
                        }
                    }

                    if (root.getJSONObject("data").has("w2")) {
                        secondPlayerId = root.getJSONObject("data").getString("w2");
                        if (!TextUtils.isEmpty(secondPlayerId)) {
                            int winnerIndex = root.getJSONObject("data").getInt("w2_si");
                            if (winnerIndex == firstPlayerIndex) {
                                showRankBadge(2, avatarOne, false);
                            } else if (winnerIndex == blueSeat) {
                                showRankBadge(2, avatarFour, false);
                            } else if (winnerIndex == redSeat) {
                                showRankBadge(2, avatarSeatThree, false);
                            } else if (winnerIndex == fourthPlayerIndex) {
                                showRankBadge(2, avatarFive, false);
                            }
                        }
                    }
                }

                showPlayers(positionInfo);

                if (gameState.connector.getTableState().getStartTime().contentEquals("RoundStarted")) {
                    if (autoStartEnabled) {
                        // This local count hides the field of the same name for the rest of this
                        // block; the field still holds the table's seat total from "ms".
                        int playerCount = 0;

                        for (boolean isActive : playerActive2) {
                            if (isActive) {
                                playerCount++;
                            }
                        }
                        activePlayerCount = playerCount;
                        betAmountText.setText(gameState.formatCount(gameState.connector.getTableState().getBetValue() * playerCount));
                    } else {
                        betAmountText.setText(gameState.formatCount(gameState.connector.getTableState().getBetValue() * playerCount));
                    }
                    // The flags are cleared again so that only seats with token positions ("dvp")
                    // or a status ("s") in this response are marked active below.
                    Arrays.fill(playerActive2, false);

                    int turnSeat = tableData.getInt("tos");
                    int timerValue = tableData.getInt("Timer");


                    for (int i = 0; i < positionInfo.length(); i++) {
                        if (positionInfo.getJSONObject(i).has("dvp")) {
                            JSONArray dvpArray = positionInfo.getJSONObject(i).getJSONArray("dvp");
                            int si = positionInfo.getJSONObject(i).getInt("si");
                            // Seat index "si" is used directly as an index into a four-element
                            // array, so it must be between 0 and 3 or the whole handler falls into
                            // the catch block.
                            playerActive2[si] = true;
                            applyTokenPositions(dvpArray, si);
                        }
                    }

                    // Each seat's path is rearranged only when that seat had tokens in this
                    // response, so stacked tokens on shared cells are spread out. The codes 300,
                    // 200, 400 and 100 are the same seat codes used for dice turns and rolls
                    // below.
                    if (playerActive2[firstPlayerIndex]) {
                        for (int i = 0; i < yellowPath.size(); i++) {
                            if (yellowPath.get(i).getPlayers().size() > 0) {
                                setMoreKukriAtSamePlace(300, i, false);
                            }
                        }
                    }

                    if (playerActive2[fourthPlayerIndex] ) {
                        for (int i = 0; i < greenPath.size(); i++) {
                            if (greenPath.get(i).getPlayers().size() > 0) {
                                setMoreKukriAtSamePlace(200, i, false);
                            }
                        }
                    }

                    if (playerActive2[blueSeat]) {
                        for (int i = 0; i < bluePath.size(); i++) {
                            if (bluePath.get(i).getPlayers().size() > 0) {
                                setMoreKukriAtSamePlace(400, i, false);
                            }
                        }
                    }

                    if (playerActive2[redSeat]) {
                        for (int i = 0; i < redPath.size(); i++) {
                            if (redPath.get(i).getPlayers().size() > 0) {
                                setMoreKukriAtSamePlace(100, i, false);
                            }
                        }
                    }

                    // Runs after all paths are arranged so that the z-order reflects every
                    // restored token.
                    reorderZOrder(0, -1);

                    for (int i = 0; i < positionInfo.length(); i++) {
                        if (positionInfo.getJSONObject(i).has("si") && turnSeat == positionInfo.getJSONObject(i).getInt("si")) {
                            // The server's six count appears to include the current roll, so one
                            // is subtracted before it is stored; a "sixcount" of 1 is stored as 0.
                            consecutiveSixes = positionInfo.getJSONObject(i).getInt("sixcount") - 1;

                            if (turnSeat == firstPlayerIndex) {
                                canUndo = positionInfo.getJSONObject(i).getInt("isundouse") == 1;
                            }
                        }
                    }

                    // A turn is restored only when more than two timer units remain, so a turn
                    // about to expire is not restarted on screen.
                    if (timerValue > 2) {
                        pendingTurnTimeout = timerValue;
                        logMessage("Kukri :: " + pendingTurnTimeout);

                        if (turnSeat == firstPlayerIndex) {
                            // The flag is off only for the duration of this call for the user's
                            // own seat and is turned back on right after it returns.
                            allowKukriFlag = false;
                            updateDiceTurn(300, false, true);

                            allowKukriFlag = true;
                        } else if (turnSeat == redSeat ) {
                            updateDiceTurn(100, false, true);
                        } else if (turnSeat == fourthPlayerIndex) {
                            updateDiceTurn(200, false, true);
                        } else if (turnSeat == blueSeat) {
                            updateDiceTurn(400, false, true);
                        }
                    }

                    for (int i = 0; i < positionInfo.length(); i++) {
                        if (positionInfo.getJSONObject(i).has("s")) {
                            String status = positionInfo.getJSONObject(i).getString("s");
                            int si = positionInfo.getJSONObject(i).getInt("si");
                            int mode = 0;

                            if (positionInfo.getJSONObject(i).has("TCount")) {
                                mode = positionInfo.getJSONObject(i).getInt("TCount");
                            }

                            // "RD" means the seat already rolled; the dice value is replayed and
                            // the tokens are made tappable. "p" means the seat is still to roll;
                            // the roll is set only for the seat whose turn it is.
                            if (status != null && status.contentEquals("RD")) {
                                playerActive2[si] = true;
                                if (si == firstPlayerIndex ) {
                                    diceRolled = true;
                                    int dv = positionInfo.getJSONObject(i).getInt("dv");
                                    setCurrentTurn(dv);
                                    onDiceRolled(300, dv);
                                    setupPieceListeners(300);
                                    showTimeoutDots(firstPlayerIndex, mode);
                                } else if (si == fourthPlayerIndex ) {
                                    int dv = positionInfo.getJSONObject(i).getInt("dv");
                                    setCurrentTurn(dv);
                                    onDiceRolled(200, dv);
                                    setupPieceListeners(200);
                                    showTimeoutDots(fourthPlayerIndex, mode);
                                } else if (si == redSeat) {
                                    int dv = positionInfo.getJSONObject(i).getInt("dv");
                                    setCurrentTurn(dv);
                                    onDiceRolled(100, dv);
                                    setupPieceListeners(100);
                                    showTimeoutDots(redSeat, mode);
                                } else if (si == blueSeat) {
                                    int dv = positionInfo.getJSONObject(i).getInt("dv");
                                    setCurrentTurn(dv);
                                    onDiceRolled(400, dv);
                                    setupPieceListeners(400);
                                    showTimeoutDots(blueSeat, mode);
                                }
                            } else if (status != null && status.contentEquals("p")) {
                                playerActive2[si] = true;

                                if (turnSeat == si) {
                                    setCurrentTurn(positionInfo.getJSONObject(i).getInt("dv"));
                                }

                                // Auto-roll is triggered only for the user's own turn, after 1.5
                                // seconds, and the dice tap listener is removed first so that a
                                // manual tap cannot roll a second time.
                                if (si == firstPlayerIndex && turnSeat == firstPlayerIndex ) {
                                    if (PreferenceManager.isAutoTurn() && !fourPlayerMode) {
                                        kingDiceView.setOnClickListener(null);

                                        logMessage("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&& Rolldice called From GTI");
                                        delayHandler2.postDelayed(() -> rollDice(300), 1500);

                                    }

                                }
                            }

                            // The timeout dots are redrawn for every seat that has a status,
                            // whatever that status is.
                            if (si == firstPlayerIndex) {
                                showTimeoutDots(firstPlayerIndex, mode);
                            } else if (si == fourthPlayerIndex) {
                                showTimeoutDots(fourthPlayerIndex, mode);
                            } else if (si == redSeat) {
                                showTimeoutDots(redSeat, mode);
                            } else if (si == blueSeat) {
                                showTimeoutDots(blueSeat, mode);
                            }
                        }
                    }
                } else {

                    // This local count also hides the field; "this.playerCount" below refers to
                    // the seat total.
                    int playerCount = 0;
                    for (boolean isActive : playerActive2) {
                        if (isActive) {
                            playerCount++;
                        }
                    }

                    // Compares the seats marked active so far with the table's seat total from
                    // "ms", so the waiting text shows only while the table is not full.
                    if (playerCount < this.playerCount) {
                        statusText2.setVisibility(View.VISIBLE);
                        if (canInviteOthers) {
                            if (autoStartEnabled) {
                                statusText2.setText(R.string.waiting_for_players);
                            } else {
                                statusText2.setText(R.string.invite_other_players_to_play_game);
                            }
                        } else {
                            statusText2.setText(R.string.waiting_for_players);
                        }
                    } else {
                        statusText2.setVisibility(View.GONE);
                    }
                }

                logMessage("_CHECKING ON REJOIN 1 :: " + canInviteOthers + " isUserRejoin " + hasRinged + " " + gameState.connector.getTableState().getAvailableSeats());

                // On a rejoin, invites are shown for each empty opponent slot, but only once the
                // table has a start state. They are active only for a started round with more than
                // one seat open.
                if (hasRinged) {
                    boolean shouldInvite = gameState.connector.getTableState().getAvailableSeats() > 1 && gameState.connector.getTableState().getStartTime().contentEquals("RoundStarted");
                    logMessage("_CHECKING ON REJOIN - TABLE STATUS 2 :: " + gameState.connector.getTableState().getStartTime() + " " + shouldInvite);

                    if (!gameState.connector.getTableState().getStartTime().contentEquals("")) {
                        logMessage("_CHECKING ON REJOIN - ACTIVE PLAYER 3 :: " + playerActive2[blueSeat] + " " + playerActive2[redSeat] + " " + playerActive2[fourthPlayerIndex]);
                        if (!playerActive2[blueSeat]) {
                            showInvite(blueSeat, shouldInvite);
                        }
                        if (!playerActive2[redSeat]) {
                            showInvite(redSeat, shouldInvite);
                        }
                        if (!playerActive2[fourthPlayerIndex]) {
                            showInvite(fourthPlayerIndex, shouldInvite);
                        }
                    }
                } else {
                    logMessage("Enable Profile View");
                    blueAvatarFrame.setClickable(true);
                    avatarImage2.setClickable(true);
                    avatarOverlay.setClickable(true);
                    arrowImage.setClickable(true);
                }

                roomCode = gameState.connector.getTableState().getTableName();
                lastMessage = gameState.connector.getTableState().getTableId();

                Log.e("PlayingScreenIsto", "getTableInfoProcess: roomCode " + roomCode + " / t_id " + lastMessage + " / pwf " + autoStartEnabled);

                // The room code dialog opens once; the flag is cleared first so later table
                // updates do not open it again.
                if (isChallengeOn) {
                    isChallengeOn = false;
                    showRoomCodeDialog();
                }

            } else {
                gameState.serverErrorCode = root.getInt("errorCode");
                gameState.serverErrorMessage = root.getString("msg");
                gameState.hasServerError = true;
                releaseResources();
                finish();
                overridePendingTransition(0, android.R.anim.slide_out_right);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Disabling also hides the action panel and dims the button to half opacity; enabling does not
     * reopen the panel. Either way, any open loading dialog is closed.
     */
    final void setActionsEnabled(boolean enabled) {
        if (enabled) {
            actionButton.setEnabled(true);
            actionButton.setAlpha(1.0f);
        } else {
            if (actionPanel.getVisibility() == View.VISIBLE) {
                actionPanel.setVisibility(View.GONE);
            }
            actionButton.setEnabled(false);
            actionButton.setAlpha(0.5f);
        }

        if (switchTableDialog != null && switchTableDialog.isShowing()) {
            switchTableDialog.dismiss();
        }
    }

    /**
     * The bet text is reset whatever the mode is. The overlay and countdown appear only when the
     * mode is positive, and the overlay appears only on tables that do not allow invites.
     */
    private void showMessageTimer(int mode) {
        betAmountText.setText("0");
        logMessage("MSG Show Message Timer " + mode);
        if (mode > 0) {
            if (!canInviteOthers) {
                waitingOverlay.setVisibility(View.VISIBLE);
            }
            statusText2.setVisibility(View.VISIBLE);

            startCountdown(mode, -1);
        }
    }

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
                    setMoreKukriAtSamePlace(300, i, false);
        }
        if (playerActive2[fourthPlayerIndex])
            for (int i = 0; i < greenPath.size(); i++)
                if (greenPath.get(i).getPlayers().size() > 0)
                    setMoreKukriAtSamePlace(200, i, false);
        if (playerActive2[blueSeat])
            for (int i = 0; i < bluePath.size(); i++)
                if (bluePath.get(i).getPlayers().size() > 0)
                    setMoreKukriAtSamePlace(400, i, false);

        if (playerActive2[redSeat])
            for (int i = 0; i < redPath.size(); i++)
                if (redPath.get(i).getPlayers().size() > 0)
                    setMoreKukriAtSamePlace(100, i, false);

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

    /**
     * Resizes every view on the playing screen by editing the LayoutParams object that each view
     * already holds. It calls no requestLayout itself. Each cast must match the parent layout type
     * of that view, or a ClassCastException is thrown. Every view field and every destRowImages
     * slot must be bound before this runs, or the first getLayoutParams on a null reference
     * throws.
     */
    @SuppressLint("WrongViewCast")
    private void applyResponsiveLayout() {

        int newWidth, newHeight;

        // for Board
        newWidth = scaleToScreenWidth2(300);
        // Height keeps the 300:215 aspect of the board overlay images. With a width of 300 the
        // height is 215. With a width of 150 it is 150 * 215 / 300 = 107, because the fraction is
        // truncated.
        newHeight = ((newWidth * 215) / 300);
        // All four board overlay images get the same size. Only their LayoutParams differ.
        RelativeLayout.LayoutParams overlayParams = (RelativeLayout.LayoutParams) boardImageTop
                .getLayoutParams();
        overlayParams.width = newWidth;
        overlayParams.height = newHeight;
        RelativeLayout.LayoutParams overlayParamsLayoutLeft = (RelativeLayout.LayoutParams) boardImageLeft
                .getLayoutParams();
        overlayParamsLayoutLeft.width = newWidth;
        overlayParamsLayoutLeft.height = newHeight;

        RelativeLayout.LayoutParams overlayParamsLayoutRight = (RelativeLayout.LayoutParams) boardImageRight
                .getLayoutParams();
        overlayParamsLayoutRight.width = newWidth;
        overlayParamsLayoutRight.height = newHeight;

        RelativeLayout.LayoutParams overlayParamsLayoutBottom = (RelativeLayout.LayoutParams) boardImageBottom
                .getLayoutParams();
        overlayParamsLayoutBottom.width = newWidth;
        overlayParamsLayoutBottom.height = newHeight;

        FrameLayout.LayoutParams frmTableFrameLocalSeatParams = (FrameLayout.LayoutParams) findViewById(com.welritia.superstarludo.R.id.linMainBoardFrame)
                .getLayoutParams();
        frmTableFrameLocalSeatParams.topMargin
                = scaleToScreenWidth(120);
        // The confirm panel keeps a 667:540 aspect ratio.
        newWidth = scaleToScreenWidth2(667);
        newHeight = ((newWidth * 540) / 667);
        FrameLayout.LayoutParams tableLayoutOne = (FrameLayout.LayoutParams) confirmPanel
                .getLayoutParams();
        tableLayoutOne.width = newWidth;
        tableLayoutOne.height = newHeight;

        RelativeLayout.LayoutParams titleWinParams = (RelativeLayout.LayoutParams) titleWinText.getLayoutParams();
        titleWinParams.topMargin
                = scaleToScreenWidth(100);

        RelativeLayout.LayoutParams bottomWinParams = (RelativeLayout.LayoutParams) winLayoutText.getLayoutParams();
        bottomWinParams.topMargin
                = scaleToScreenWidth(50);

        RelativeLayout.LayoutParams bottomButtonWinParams = (RelativeLayout.LayoutParams) findViewById(com.welritia.superstarludo.R.id.linButtonWinLayout).getLayoutParams();
        bottomButtonWinParams.bottomMargin = scaleToScreenWidth(90);

        // Left Emoji Button

        newWidth = scaleToScreenWidth2(117);
        LinearLayout.LayoutParams continueIconOne = (LinearLayout.LayoutParams) goToHomeButton
                .getLayoutParams();
        continueIconOne.width = newWidth;
        continueIconOne.height = newWidth;
        // The left margin uses 190 as its divisor while the size comes from 117. The margin is
        // 10/190 of the emoji button width.
        continueIconOne.leftMargin = (newWidth * 10) / 190;

        // This newWidth and newHeight pair is shared by the right emoji button and the
        // continue-win button, so the two always match in size.
        newWidth = scaleToScreenWidth2(190);
        newHeight = (newWidth * 70) / 190;
        LinearLayout.LayoutParams emojiRightParams = (LinearLayout.LayoutParams) emojiButtonRight
                .getLayoutParams();
        emojiRightParams.width = newWidth;
        emojiRightParams.height = newHeight;

        LinearLayout.LayoutParams continueWinRightParams = (LinearLayout.LayoutParams) continueWinButton
                .getLayoutParams();
        continueWinRightParams.width = newWidth;
        continueWinRightParams.height = newHeight;
        continueWinRightParams.leftMargin = (newWidth * 10) / 190;

        newWidth = scaleToScreenWidth2(99);
        newHeight = ((newWidth * 73) / 99);
        FrameLayout.LayoutParams diceImageParams = (FrameLayout.LayoutParams) diceImage
                .getLayoutParams();
        diceImageParams.width = newWidth;
        diceImageParams.height = newHeight;

        //***************Slot Flipper Layout **************

        newWidth = scaleToScreenWidth2(178);
        FrameLayout.LayoutParams slotTopLeftParams = (FrameLayout.LayoutParams) userOneFlipper
                .getLayoutParams();
        slotTopLeftParams.height = newWidth;
        slotTopLeftParams.width = newWidth;

        FrameLayout.LayoutParams slotLeftParams = (FrameLayout.LayoutParams) flipperSeatOne
                .getLayoutParams();

        slotLeftParams.height = newWidth;
        slotLeftParams.width = newWidth;

        FrameLayout.LayoutParams slotImageSeatTwoParams = (FrameLayout.LayoutParams) flipperSeatTwo
                .getLayoutParams();

        slotImageSeatTwoParams.height = newWidth;
        slotImageSeatTwoParams.width = newWidth;

        FrameLayout.LayoutParams slotImageBottomLeftParams = (FrameLayout.LayoutParams) flipperSeatThree
                .getLayoutParams();

        slotImageBottomLeftParams.height = newWidth;
        slotImageBottomLeftParams.width = newWidth;

        //********************Dice Image Layout************
        newWidth = scaleToScreenWidth2(150);
        FrameLayout.LayoutParams frmDiceImageParams = (FrameLayout.LayoutParams) diceImageTopLeft
                .getLayoutParams();
        frmDiceImageParams.height = newWidth;
        frmDiceImageParams.width = newWidth;

        frmDiceImageParams = (FrameLayout.LayoutParams) diceImageTopRight
                .getLayoutParams();

        frmDiceImageParams.height = newWidth;
        frmDiceImageParams.width = newWidth;

        frmDiceImageParams = (FrameLayout.LayoutParams) diceImageBottomLeft
                .getLayoutParams();

        frmDiceImageParams.height = newWidth;
        frmDiceImageParams.width = newWidth;

        frmDiceImageParams = (FrameLayout.LayoutParams) diceImageBottomRight
                .getLayoutParams();

        frmDiceImageParams.height = newWidth;
        frmDiceImageParams.width = newWidth;

        //********************************************
        FrameLayout.LayoutParams diamondsTextParams = (FrameLayout.LayoutParams)
                diamondsText.getLayoutParams();
        diamondsTextParams.bottomMargin = scaleToScreenWidth(4);
        FrameLayout.LayoutParams bottomSubTextLayoutParams =
                (FrameLayout.LayoutParams) undoText.getLayoutParams();
        bottomSubTextLayoutParams.bottomMargin = scaleToScreenWidth(14);

        newWidth = scaleToScreenWidth2(126);
        newHeight = (newWidth * 54) / 126;
        RelativeLayout.LayoutParams bottomButtonsLayoutParams
                = (RelativeLayout.LayoutParams) autoTurnLayout.getLayoutParams();
        bottomButtonsLayoutParams.width = newWidth;
        bottomButtonsLayoutParams.height = newHeight;
        // The margins are fractions of the container width on its 126-unit reference. For a width
        // of 126 they are 24 and 10.
        bottomButtonsLayoutParams.leftMargin = (newWidth * 24) / 126;
        bottomButtonsLayoutParams.topMargin = (newWidth * 10) / 126;

        newWidth = scaleToScreenWidth2(440);
        newHeight = (newWidth * 100) / 440;
        FrameLayout.LayoutParams bottomTextFrameParams =
                (FrameLayout.LayoutParams) bottomNotifierText.getLayoutParams();
        bottomTextFrameParams.height = newHeight;

        newHeight = scaleToScreenWidth(176);
        FrameLayout.LayoutParams bottomBetLayoutParams =
                (FrameLayout.LayoutParams) joinRequestPanel.getLayoutParams();
        bottomBetLayoutParams.height = newHeight;

        newWidth = scaleToScreenWidth2(30);
        LinearLayout.LayoutParams ivNotiChipsParams =
                (LinearLayout.LayoutParams) findViewById(com.welritia.superstarludo.R.id.ivNotiChips).getLayoutParams();
        ivNotiChipsParams.width = newWidth;
        ivNotiChipsParams.height = newWidth;
        // newHeight is reused here as a small spacing value, not a height: 4/30 of the chip icon
        // size. For an icon of 30 it is 4. The same value sets the chip icon side margins and the
        // top margins of the bet value holder and the game mode text.
        newHeight = (newWidth * 4) / 30;
        ivNotiChipsParams.rightMargin = newHeight;
        ivNotiChipsParams.leftMargin = newHeight;

        LinearLayout.LayoutParams ivNotiBetParams =
                (LinearLayout.LayoutParams) findViewById(com.welritia.superstarludo.R.id.llBetValueHolder).getLayoutParams();
        ivNotiBetParams.topMargin = newHeight;

        LinearLayout.LayoutParams ivTvGameModeParams =
                (LinearLayout.LayoutParams) findViewById(com.welritia.superstarludo.R.id.tvGameMode).getLayoutParams();
        ivTvGameModeParams.topMargin = newHeight;

        RelativeLayout.LayoutParams userProfileParamsProfileBorder1 = (RelativeLayout.LayoutParams)
                findViewById(com.welritia.superstarludo.R.id.frmProfileBoarder).getLayoutParams();
        // The chained assignment keeps the profile border square.
        userProfileParamsProfileBorder1.width = userProfileParamsProfileBorder1.height = scaleToScreenWidth2(150);
        userProfileParamsProfileBorder1.leftMargin = scaleToScreenWidth2(20);

        FrameLayout.LayoutParams avatarImageParams =
                (FrameLayout.LayoutParams) notificationSliderProfilePic.getLayoutParams();
        avatarImageParams.width = avatarImageParams.height = scaleToScreenWidth2(120);

        newWidth = scaleToScreenWidth2(101);
        RelativeLayout.LayoutParams declineLayoutParams =
                (RelativeLayout.LayoutParams) declineButton.getLayoutParams();
        declineLayoutParams.height = newWidth;
        declineLayoutParams.width = newWidth;
        // The chained assignment stores the decline margin so that the accept button below gets
        // exactly the same right margin. For a button of 101 the margin is 20.
        int acceptDeclineMargin = declineLayoutParams.rightMargin = (newWidth * 20) / 101;

        RelativeLayout.LayoutParams acceptLayoutParams =
                (RelativeLayout.LayoutParams) acceptButton.getLayoutParams();
        acceptLayoutParams.height = newWidth;
        acceptLayoutParams.width = newWidth;
        acceptLayoutParams.rightMargin = acceptDeclineMargin;

        newWidth = scaleToScreenWidth2(460);
        newHeight = (newWidth * 363) / 460;
        FrameLayout.LayoutParams parentCenterImageLayoutParams = (FrameLayout.LayoutParams)
                turnIndicatorImage.getLayoutParams();
        parentCenterImageLayoutParams.width = newWidth;
        parentCenterImageLayoutParams.height = newHeight;

        newWidth = scaleToScreenWidth2(560);
        newHeight = (newWidth * 340) / 560;
        FrameLayout.LayoutParams tableInfoLayoutParams = (FrameLayout.LayoutParams) tableInfoFrame.getLayoutParams();
        tableInfoLayoutParams.width = newWidth;
        // Only the width is scaled. The height follows the content, while newHeight still feeds
        // the container offset below.
        tableInfoLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;

        FrameLayout.LayoutParams lin1FirstParams =
                (FrameLayout.LayoutParams) findViewById(com.welritia.superstarludo.R.id.llTableInfoContainer).getLayoutParams();
        // newHeight here is the table info height derived at the 560:340 ratio above, although the
        // frame height itself is set to WRAP_CONTENT. Dividing by 310 gives the container offset.
        // For a newHeight of 340 that is 340 * 20 / 310 = 21.
        lin1FirstParams.topMargin = (newHeight * 20) / 310;

        newWidth = scaleToScreenWidth2(132);
        newHeight = (newWidth * 119) / 132;
        FrameLayout.LayoutParams cornerBadgeImageParams =
                (FrameLayout.LayoutParams) closeIcon.getLayoutParams();
        cornerBadgeImageParams.width = newWidth;
        cornerBadgeImageParams.height = newHeight;

        newWidth = scaleToScreenWidth2(79);
        FrameLayout.LayoutParams chatButton2Params =
                (FrameLayout.LayoutParams) chatButton2.getLayoutParams();
        chatButton2Params.height = newWidth;
        chatButton2Params.width = newWidth;
        // A single scaled value of 6 is used for both the top and right margins of the chat
        // button.
        chatButton2Params.topMargin = chatButton2Params.rightMargin = scaleToScreenWidth2(6);

        LinearLayout.LayoutParams llTableParams =
                (LinearLayout.LayoutParams) findViewById(com.welritia.superstarludo.R.id.llTableType).getLayoutParams();
        llTableParams.width = scaleToScreenWidth2(500);
        llTableParams.bottomMargin = scaleToScreenWidth(10);

        LinearLayout.LayoutParams llBetValParams =
                (LinearLayout.LayoutParams) findViewById(com.welritia.superstarludo.R.id.llBetVal).getLayoutParams();
        llBetValParams.width = scaleToScreenWidth2(500);
        llBetValParams.topMargin = scaleToScreenWidth(10);
        llBetValParams.bottomMargin = scaleToScreenWidth(10);

        LinearLayout.LayoutParams ll1StUserWinParams =
                (LinearLayout.LayoutParams) findViewById(com.welritia.superstarludo.R.id.ll1StUserWin).getLayoutParams();
        ll1StUserWinParams.width = scaleToScreenWidth2(500);
        ll1StUserWinParams.topMargin = scaleToScreenWidth(10);
        ll1StUserWinParams.bottomMargin = scaleToScreenWidth(10);

        LinearLayout.LayoutParams ll2NdUserWinParams =
                (LinearLayout.LayoutParams) findViewById(com.welritia.superstarludo.R.id.ll2ndUserWin).getLayoutParams();
        ll2NdUserWinParams.width = scaleToScreenWidth2(500);
        ll2NdUserWinParams.topMargin = scaleToScreenWidth(10);
        ll2NdUserWinParams.bottomMargin = scaleToScreenWidth(10);
        LinearLayout.LayoutParams llPlayWithFriendParams =
                (LinearLayout.LayoutParams) findViewById(com.welritia.superstarludo.R.id.LLPlayWithFriends).getLayoutParams();
        llPlayWithFriendParams.width = scaleToScreenWidth2(500);
        llPlayWithFriendParams.topMargin = scaleToScreenWidth(10);
        llPlayWithFriendParams.bottomMargin = scaleToScreenWidth(10);

        // Pieces
        boardOffsetY = ((boardOffsetX = scaleToScreenWidth2(50)) * 88) / 50;

        // These assignments overwrite the field defaults with values scaled from a fixed reference
        // layout. Each Y is derived from its own X by a fixed ratio, so a pair keeps its
        // proportion on any screen. They must run before the piece LayoutParams blocks below read
        // them.
        piece1X = scaleToScreenWidth2(360);
        // Negative ratios move the piece above its nominal spot. Integer division truncates toward
        // zero, so small results round toward no offset. If piece1X is 359, then 359 * -14 = -5026
        // and -5026 / 360 = -13, not -14.
        piece1Y = (piece1X * -14) / 360;

        piece2X = scaleToScreenWidth2(382);
        piece2Y = (piece2X * -4) / 382;

        piece3X = scaleToScreenWidth2(360);
        piece3Y = (piece3X * 14) / 360;

        piece4X = scaleToScreenWidth2(340);
        piece4Y = (piece4X * -4) / 340;

        greenBaseX1 = scaleToScreenWidth2(672);
        greenBaseY1 = (greenBaseX1 * 292) / 672;

        greenBaseX2 = scaleToScreenWidth2(684);
        greenBaseY2 = (greenBaseX2 * 320) / 684;

        greenBaseX3 = scaleToScreenWidth2(672);
        greenBaseY3 = (greenBaseX3 * 340) / 672;

        greenBaseX4 = scaleToScreenWidth2(656);
        greenBaseY4 = (greenBaseX4 * 320) / 656;

        yellowBaseX1 = scaleToScreenWidth2(360);
        yellowBaseY1 = (yellowBaseX1 * 624) / 360;

        yellowBaseX2 = scaleToScreenWidth2(384);
        yellowBaseY2 = (yellowBaseX2 * 644) / 384;

        yellowBaseX3 = scaleToScreenWidth2(360);
        yellowBaseY3 = (yellowBaseX3 * 648) / 360;

        yellowBaseX4 = scaleToScreenWidth2(336);
        yellowBaseY4 = (yellowBaseX4 * 644) / 336;

        blueBaseX1 = scaleToScreenWidth2(46);
        blueBaseY1 = (blueBaseX1 * 292) / 46;

        blueBaseX2 = scaleToScreenWidth2(30);
        blueBaseY2 = (blueBaseX2 * 320) / 30;

        blueBaseX3 = scaleToScreenWidth2(46);
        blueBaseY3 = (blueBaseX3 * 340) / 46;

        blueBaseX4 = scaleToScreenWidth2(60);
        blueBaseY4 = (blueBaseX4 * 320) / 60;

        // profile slot layout
        newWidth = scaleToScreenWidth2(220);
        newHeight = (newWidth * 180) / 220;

        RelativeLayout.LayoutParams avatar1 =
                (RelativeLayout.LayoutParams) avatarOne.getLayoutParams();
        avatar1.width = newWidth;
        avatar1.height = newHeight;
        int avatarSideMargin = (newWidth * 100) / 220;
        avatar1.leftMargin = avatarSideMargin;

        RelativeLayout.LayoutParams avatar2 =
                (RelativeLayout.LayoutParams) avatarFour.getLayoutParams();
        avatar2.width = newWidth;
        avatar2.height = newHeight;
        avatar2.leftMargin = avatarSideMargin;

        RelativeLayout.LayoutParams avatar3 =
                (RelativeLayout.LayoutParams) avatarSeatThree.getLayoutParams();
        avatar3.width = newWidth;
        avatar3.height = newHeight;
        avatar3.rightMargin = avatarSideMargin;

        RelativeLayout.LayoutParams avatar4 =
                (RelativeLayout.LayoutParams) avatarFive.getLayoutParams();
        avatar4.width = newWidth;
        avatar4.height = newHeight;
        avatar4.rightMargin = avatarSideMargin;

        // Dice Image Layout (Gif)
        newWidth = scaleToScreenWidth2(500);
        FrameLayout.LayoutParams diceGifImageParams = (FrameLayout.LayoutParams) diceGifImage
                .getLayoutParams();
        diceGifImageParams.height = newWidth;
        diceGifImageParams.width = newWidth;

        // Timer Layout
        newWidth = scaleToScreenWidth2(80);
        FrameLayout.LayoutParams bottomLeftProgressParams = (FrameLayout.LayoutParams)
                bottomLeftProgress.getLayoutParams();
        bottomLeftProgressParams.height = newWidth;
        bottomLeftProgressParams.width = newWidth;

        FrameLayout.LayoutParams bottomRightProgressParams = (FrameLayout.LayoutParams)
                bottomRightProgress.getLayoutParams();
        bottomRightProgressParams.height = newWidth;
        bottomRightProgressParams.width = newWidth;

        FrameLayout.LayoutParams progressBarOneParams = (FrameLayout.LayoutParams)
                progressBarOne.getLayoutParams();
        progressBarOneParams.height = newWidth;
        progressBarOneParams.width = newWidth;

        FrameLayout.LayoutParams progressBarFourParams = (FrameLayout.LayoutParams)
                progressBarFour.getLayoutParams();
        progressBarFourParams.height = newWidth;
        progressBarFourParams.width = newWidth;

        // destination row images

        int destSlotWidth = scaleToScreenWidth2(25);
        // One pass sizes the slot at index i in all five destination rows. Every array must hold a
        // non-null view at indices 0 to 3 before this runs.
        for (int i = 0; i < 4; i++) {
            LinearLayout.LayoutParams destSlotParamsA = (LinearLayout.LayoutParams)
                    destRowImagesA[i].getLayoutParams();
            destSlotParamsA.height = destSlotWidth;
            destSlotParamsA.width = destSlotWidth;
            // The gap is 2/25 of the slot size. For a slot of 25 the gap is 2, and for a slot of
            // 12 it is 0 after truncation.
            int destSlotMargin = (destSlotWidth * 2) / 25;
            destSlotParamsA.leftMargin = destSlotMargin;

            LinearLayout.LayoutParams destSlotParamsB = (LinearLayout.LayoutParams)
                    blueDestinyMarkers[i].getLayoutParams();
            destSlotParamsB.height = destSlotWidth;
            destSlotParamsB.width = destSlotWidth;
            // In row B only the first slot gets the left gap. Its other slots sit flush against
            // each other.
            if (i == 0) {
                destSlotParamsB.leftMargin = destSlotMargin;
            } else
                destSlotParamsB.leftMargin = 0;

            LinearLayout.LayoutParams destSlotParamsC = (LinearLayout.LayoutParams)
                    destRowImagesC[i].getLayoutParams();
            destSlotParamsC.height = destSlotWidth;
            destSlotParamsC.width = destSlotWidth;
            destSlotParamsC.leftMargin = destSlotMargin;

            LinearLayout.LayoutParams destSlotParamsD = (LinearLayout.LayoutParams)
                    destRowImagesD[i].getLayoutParams();
            destSlotParamsD.height = destSlotWidth;
            destSlotParamsD.width = destSlotWidth;
            destSlotParamsD.leftMargin = destSlotMargin;

            LinearLayout.LayoutParams destSlotParamsE = (LinearLayout.LayoutParams)
                    chipIcons[i].getLayoutParams();
            destSlotParamsE.height = destSlotWidth;
            destSlotParamsE.width = destSlotWidth;
            destSlotParamsE.leftMargin = destSlotMargin;
            // Row E has five slots, so its extra slot is handled once, on the last pass, when
            // index 4 exists in chipIcons.
            if (i == 3) {
                // the last row holds a fifth image
                LinearLayout.LayoutParams destSlotParamsLast = (LinearLayout.LayoutParams)
                        chipIcons[4].getLayoutParams();
                destSlotParamsLast.height = destSlotWidth;
                destSlotParamsLast.width = destSlotWidth;
                destSlotParamsLast.leftMargin = destSlotMargin;

            }
        }

        LinearLayout.LayoutParams row2Params =
                (LinearLayout.LayoutParams) findViewById(com.welritia.superstarludo.R.id.llDestRow2).getLayoutParams();
        // This is the same 2/25 gap used between slots, reused as the vertical spacing between
        // rows 2 to 5.
        int destRowMargin = (destSlotWidth * 2) / 25;
        row2Params.topMargin = destRowMargin;

        LinearLayout.LayoutParams row3Params =
                (LinearLayout.LayoutParams) findViewById(com.welritia.superstarludo.R.id.llDestRow3).getLayoutParams();
        row3Params.topMargin = destRowMargin;

        LinearLayout.LayoutParams row4Params =
                (LinearLayout.LayoutParams) findViewById(com.welritia.superstarludo.R.id.llDestRow4).getLayoutParams();
        row4Params.topMargin = destRowMargin;

        LinearLayout.LayoutParams row5Params =
                (LinearLayout.LayoutParams) findViewById(com.welritia.superstarludo.R.id.llDestRow5).getLayoutParams();
        row5Params.topMargin = destRowMargin;

        //TopLeft Profile Layout

        newWidth = scaleToScreenWidth2(110);
        FrameLayout.LayoutParams topLeftRingParams =
                (FrameLayout.LayoutParams) findViewById(com.welritia.superstarludo.R.id.ivTopLeftRing).getLayoutParams();
        topLeftRingParams.height = newWidth;
        topLeftRingParams.width = newWidth;

        newWidth = scaleToScreenWidth2(108);
        FrameLayout.LayoutParams topLeftTurnRingParams =
                (FrameLayout.LayoutParams) findViewById(com.welritia.superstarludo.R.id.ivTopLeftTurnRing).getLayoutParams();
        topLeftTurnRingParams.height = newWidth;
        topLeftTurnRingParams.width = newWidth;

        newWidth = scaleToScreenWidth2(100);
        FrameLayout.LayoutParams topLeftAvatarFrameParams =
                (FrameLayout.LayoutParams) blueAvatarFrame.getLayoutParams();
        topLeftAvatarFrameParams.height = newWidth;
        topLeftAvatarFrameParams.width = newWidth;

        FrameLayout.LayoutParams avatarTopLeftHaloParams =
                (FrameLayout.LayoutParams) chipIconTopLeft2.getLayoutParams();
        avatarTopLeftHaloParams.height = newWidth;
        avatarTopLeftHaloParams.width = newWidth;

        newWidth = scaleToScreenWidth2(120);
        FrameLayout.LayoutParams circlePl1TimerParams = (FrameLayout.LayoutParams)
                circularProgressTopLeft.getLayoutParams();
        circlePl1TimerParams.height = newWidth;
        circlePl1TimerParams.width = newWidth;

        newWidth = scaleToScreenWidth2(65);
        FrameLayout.LayoutParams giftIconLayoutParams = (FrameLayout.LayoutParams) giftIconFour
                .getLayoutParams();
        giftIconLayoutParams.height = newWidth;
        giftIconLayoutParams.width = newWidth;
        // A negative bottom margin lets the gift icon overhang the frame edge by 24/65 of its
        // size. For a size of 65 that is -24.
        giftIconLayoutParams.bottomMargin = (newWidth * -24) / 65;

        // The profile bar keeps a 180:40 ratio. Its top margin is a quarter of its height.
        int profileBarW = scaleToScreenWidth2(180);
        int profileBarH = (profileBarW * 40) / 180;

        LinearLayout.LayoutParams topLeftProfileBarParams =
                (LinearLayout.LayoutParams) blueNameText.getLayoutParams();
        topLeftProfileBarParams.width = profileBarW;
        topLeftProfileBarParams.height = profileBarH;
        topLeftProfileBarParams.topMargin = (profileBarH * 10) / 40;

        LinearLayout.LayoutParams userTopLeftFirstParams =
                (LinearLayout.LayoutParams) findViewById(com.welritia.superstarludo.R.id.frmTopLeftProfileHolder).getLayoutParams();
        userTopLeftFirstParams.topMargin = scaleToScreenWidth(10);
        newWidth = scaleToScreenWidth2(DICE_REF_WIDTH);
        newHeight = (newWidth * DICE_REF_HEIGHT) / DICE_REF_WIDTH;

        RelativeLayout.LayoutParams ivBGDiceTopLeftParams =
                (RelativeLayout.LayoutParams) findViewById(com.welritia.superstarludo.R.id.ivBGDiceTopLeft).getLayoutParams();
        ivBGDiceTopLeftParams.width = newWidth;
        ivBGDiceTopLeftParams.height = newHeight;
        // A negative left margin shifts the dice background left past its parent edge by 35/156 of
        // its width. The top margin is 54/131 of its height.
        ivBGDiceTopLeftParams.leftMargin = (newWidth * -DICE_REF_MARGIN) / DICE_REF_WIDTH;
        ivBGDiceTopLeftParams.topMargin = (newHeight * 54) / DICE_REF_HEIGHT;

        newWidth = scaleToScreenWidth2(129);
        newHeight = (newWidth * 105) / 129;
        FrameLayout.LayoutParams topLeftDiceHolderParams =
                (FrameLayout.LayoutParams) avatarLeftFrame.getLayoutParams();
        topLeftDiceHolderParams.width = newWidth;
        topLeftDiceHolderParams.height = newHeight;
        topLeftDiceHolderParams.leftMargin = (newWidth * 14) / 129;

        newWidth = scaleToScreenWidth2(100);
        FrameLayout.LayoutParams topLeftDiceViewParams =
                (FrameLayout.LayoutParams) avatarTopLeftSmall.getLayoutParams();
        topLeftDiceViewParams.width = newWidth;
        topLeftDiceViewParams.height = newWidth;
        // The left dice view and overlay are offset by 38% and 36% of their width. The right-side
        // views further down use 14% and 12%.
        topLeftDiceViewParams.leftMargin = (newWidth * 38) / 100;

        newWidth = scaleToScreenWidth2(100);
        FrameLayout.LayoutParams topLeftDiceOverlayParams =
                (FrameLayout.LayoutParams) avatarBottomLeftHalo.getLayoutParams();
        topLeftDiceOverlayParams.width = newWidth;
        topLeftDiceOverlayParams.height = newWidth;
        topLeftDiceOverlayParams.leftMargin = (newWidth * 36) / 100;

        LinearLayout.LayoutParams topLeftDotContainerParams =
                (LinearLayout.LayoutParams) findViewById(com.welritia.superstarludo.R.id.llTopLeftDotContainer).getLayoutParams();
        // newHeight still holds the dice holder height from the scaleToScreenWidth2(129) block.
        // The two dice view blocks in between only change newWidth. Moving or inserting a
        // newHeight assignment above this line would change the dot container offset. For a holder
        // height of 105 the result is 105 * -4 / 40 = -10, since Java int division truncates
        // toward zero.
        topLeftDotContainerParams.topMargin = (newHeight * -4) / 40;

        FrameLayout.LayoutParams messageLeftViewParams =
                (FrameLayout.LayoutParams) chatTopLeftText.getLayoutParams();
        // This top margin also derives from the dice holder height. The left margin on the next
        // line uses newWidth from the avatarBottomLeftHalo block, divided by 180. For a width of 100
        // that gives 100 * 60 / 180 = 33.
        messageLeftViewParams.topMargin = (newHeight * 110) / 40;
        messageLeftViewParams.leftMargin = (newWidth * 60) / 180;

        newWidth = scaleToScreenWidth2(27);

        LinearLayout.LayoutParams topLeftDot1Params =
                (LinearLayout.LayoutParams) topLeftDot1.getLayoutParams();
        topLeftDot1Params.height = newWidth;
        topLeftDot1Params.width = newWidth;

        LinearLayout.LayoutParams topLeftDot2Params =
                (LinearLayout.LayoutParams) topLeftDot2.getLayoutParams();
        topLeftDot2Params.height = newWidth;
        topLeftDot2Params.width = newWidth;

        LinearLayout.LayoutParams topLeftDot3Params =
                (LinearLayout.LayoutParams) topLeftDot3.getLayoutParams();
        topLeftDot3Params.height = newWidth;
        topLeftDot3Params.width = newWidth;

        // top Right
        newWidth = scaleToScreenWidth2(110);
        FrameLayout.LayoutParams topRightRingParams =
                (FrameLayout.LayoutParams) findViewById(com.welritia.superstarludo.R.id.ivTopRightRing).getLayoutParams();
        topRightRingParams.height = newWidth;
        topRightRingParams.width = newWidth;

        newWidth = scaleToScreenWidth2(108);
        FrameLayout.LayoutParams topRightTurnRingParams =
                (FrameLayout.LayoutParams) findViewById(com.welritia.superstarludo.R.id.ivTopRightTurnRing).getLayoutParams();
        topRightTurnRingParams.height = newWidth;
        topRightTurnRingParams.width = newWidth;

        newWidth = scaleToScreenWidth2(100);
        FrameLayout.LayoutParams topRightAvatarFrameParams =
                (FrameLayout.LayoutParams) avatarOverlay.getLayoutParams();
        topRightAvatarFrameParams.height = newWidth;
        topRightAvatarFrameParams.width = newWidth;

        FrameLayout.LayoutParams topRightAvatarHaloParams =
                (FrameLayout.LayoutParams) chipIconTopRight2.getLayoutParams();
        topRightAvatarHaloParams.height = newWidth;
        topRightAvatarHaloParams.width = newWidth;

        newWidth = scaleToScreenWidth2(65);
        FrameLayout.LayoutParams giftIconLayoutParams2 = (FrameLayout.LayoutParams) giftIconThree
                .getLayoutParams();
        giftIconLayoutParams2.height = newWidth;
        giftIconLayoutParams2.width = newWidth;
        giftIconLayoutParams2.bottomMargin = (newWidth * -24) / 65;

        newWidth = scaleToScreenWidth2(120);
        FrameLayout.LayoutParams circlePl2TimerParams = (FrameLayout.LayoutParams)
                circularProgressTopRight.getLayoutParams();
        circlePl2TimerParams.height = newWidth;
        circlePl2TimerParams.width = newWidth;

        // The profile bar values are recomputed for each corner from the same reference numbers,
        // so the bars stay identical.
        profileBarW = scaleToScreenWidth2(180);
        profileBarH = (profileBarW * 40) / 180;

        LinearLayout.LayoutParams topRightProfileBarParams =
                (LinearLayout.LayoutParams) inviteTextThree.getLayoutParams();
        topRightProfileBarParams.width = profileBarW;
        topRightProfileBarParams.height = profileBarH;
        topRightProfileBarParams.topMargin = (profileBarH * 10) / 40;

        LinearLayout.LayoutParams userTopRightMainParams =
                (LinearLayout.LayoutParams) findViewById(com.welritia.superstarludo.R.id.frmTopRightProfileHolder).getLayoutParams();
        userTopRightMainParams.topMargin = scaleToScreenWidth(10);

        newWidth = scaleToScreenWidth2(DICE_REF_WIDTH);
        newHeight = (newWidth * DICE_REF_HEIGHT) / DICE_REF_WIDTH;

        RelativeLayout.LayoutParams ivBGDiceParamsRight2 =
                (RelativeLayout.LayoutParams) findViewById(com.welritia.superstarludo.R.id.ivBGDiceTopRight).getLayoutParams();
        ivBGDiceParamsRight2.width = newWidth;
        ivBGDiceParamsRight2.height = newHeight;
        // On the right side the negative offset is applied as a right margin, mirroring the left
        // dice background.
        ivBGDiceParamsRight2.rightMargin = (newWidth * -DICE_REF_MARGIN) / DICE_REF_WIDTH;
        ivBGDiceParamsRight2.topMargin = (newHeight * 54) / DICE_REF_HEIGHT;

        newWidth = scaleToScreenWidth2(129);
        newHeight = (newWidth * 105) / 129;
        FrameLayout.LayoutParams topRightDiceHolderParams =
                (FrameLayout.LayoutParams) avatarTopRightSmall.getLayoutParams();

        topRightDiceHolderParams.width = newWidth;
        topRightDiceHolderParams.height = newHeight;
        topRightDiceHolderParams.leftMargin = (newWidth * 14) / 129;

        newWidth = scaleToScreenWidth2(100);
        FrameLayout.LayoutParams topRightDiceViewParams =
                (FrameLayout.LayoutParams) avatarTopLeft.getLayoutParams();
        topRightDiceViewParams.width = newWidth;
        topRightDiceViewParams.height = newWidth;
        topRightDiceViewParams.leftMargin = (newWidth * 14) / 100;

        newWidth = scaleToScreenWidth2(100);
        FrameLayout.LayoutParams topRightDiceOverlayParams =
                (FrameLayout.LayoutParams) avatarA.getLayoutParams();
        topRightDiceOverlayParams.width = newWidth;
        topRightDiceOverlayParams.height = newWidth;
        topRightDiceOverlayParams.leftMargin = (newWidth * 12) / 100;

        LinearLayout.LayoutParams topRightDotContainerParams =
                (LinearLayout.LayoutParams) findViewById(com.welritia.superstarludo.R.id.llTopRightDotContainer).getLayoutParams();
        // As on the top-left side, newHeight here is the holder height set at the
        // scaleToScreenWidth2(129) block above. The dice view blocks between only touch newWidth.
        topRightDotContainerParams.topMargin = (newHeight * -4) / 40;

        FrameLayout.LayoutParams topRightMessageTextParams =
                (FrameLayout.LayoutParams) chatTopRightText.getLayoutParams();
        // Both margins depend on the most recent newHeight (dice holder) and newWidth (dice
        // overlay). Keep this block after those two.
        topRightMessageTextParams.topMargin = (newHeight * 110) / 40;
        topRightMessageTextParams.rightMargin = (newWidth * 60) / 180;

        newWidth = scaleToScreenWidth2(27);
        LinearLayout.LayoutParams topRightDot1Params =
                (LinearLayout.LayoutParams) topRightDot1.getLayoutParams();
        topRightDot1Params.height = newWidth;
        topRightDot1Params.width = newWidth;

        LinearLayout.LayoutParams topRightDot2Params =
                (LinearLayout.LayoutParams) topRightDot2.getLayoutParams();
        topRightDot2Params.height = newWidth;
        topRightDot2Params.width = newWidth;

        LinearLayout.LayoutParams topRightDot3Params =
                (LinearLayout.LayoutParams) topRightDot3.getLayoutParams();
        topRightDot3Params.height = newWidth;
        topRightDot3Params.width = newWidth;

        int tableFrameHolderWidth = scaleToScreenWidth2(720);
        // The table frame keeps a 720:840 ratio. A negative top margin of 50/840 of its height
        // pulls it up.
        int tableFrameHolderHeight = (tableFrameHolderWidth * 840) / 720;
        LinearLayout.LayoutParams tblFrameHolderParams =
                (LinearLayout.LayoutParams) findViewById(com.welritia.superstarludo.R.id.frmTableFrame).getLayoutParams();
        tblFrameHolderParams.width = tableFrameHolderWidth;
        tblFrameHolderParams.height = tableFrameHolderHeight;
        tblFrameHolderParams.topMargin = (tableFrameHolderHeight * -50) / 840;

        // boardLayout
        currentScreenDimension = scaleToScreenWidth2(770);
        FrameLayout.LayoutParams boardLayoutParams =
                (FrameLayout.LayoutParams) boardLayout.getLayoutParams();

        boardLayoutParams.width = boardLayoutParams.height = currentScreenDimension;

        FrameLayout.LayoutParams frmTableParams =
                (FrameLayout.LayoutParams) findViewById(com.welritia.superstarludo.R.id.ivTable).getLayoutParams();

        frmTableParams.width = frmTableParams.height = scaleToScreenWidth2(750);

        // The offsets computed earlier are used as the size of every piece button. All sixteen
        // pieces get the same width and height.
        int pieceWidth = boardOffsetX;
        int pieceHeight = boardOffsetY;

        FrameLayout.LayoutParams topRightPiece1Params = (FrameLayout.LayoutParams) redPiece1
                .getLayoutParams();
        topRightPiece1Params.width = pieceWidth;
        topRightPiece1Params.height = pieceHeight;
        topRightPiece1Params.leftMargin = piece1X;
        topRightPiece1Params.topMargin = piece1Y;

        FrameLayout.LayoutParams topRightPiece2Params = (FrameLayout.LayoutParams) redPiece2
                .getLayoutParams();
        topRightPiece2Params.width = pieceWidth;
        topRightPiece2Params.height = pieceHeight;
        topRightPiece2Params.leftMargin = piece2X;
        topRightPiece2Params.topMargin = piece2Y;

        FrameLayout.LayoutParams topRightPiece3Params = (FrameLayout.LayoutParams) redPiece3
                .getLayoutParams();
        topRightPiece3Params.width = pieceWidth;
        topRightPiece3Params.height = pieceHeight;
        topRightPiece3Params.leftMargin = piece3X;
        topRightPiece3Params.topMargin = piece3Y;

        FrameLayout.LayoutParams topRightPiece4Params = (FrameLayout.LayoutParams) redPiece4
                .getLayoutParams();
        topRightPiece4Params.width = pieceWidth;
        topRightPiece4Params.height = pieceHeight;
        topRightPiece4Params.leftMargin = piece4X;
        topRightPiece4Params.topMargin = piece4Y;

        FrameLayout.LayoutParams bottomLeftPiece1Params = (FrameLayout.LayoutParams) a1Piece1
                .getLayoutParams();
        bottomLeftPiece1Params.width = pieceWidth;
        bottomLeftPiece1Params.height = pieceHeight;
        bottomLeftPiece1Params.leftMargin = yellowBaseX1;
        bottomLeftPiece1Params.topMargin = yellowBaseY1;

        FrameLayout.LayoutParams bottomLeftPiece2Params = (FrameLayout.LayoutParams) a1Piece2
                .getLayoutParams();
        bottomLeftPiece2Params.width = pieceWidth;
        bottomLeftPiece2Params.height = pieceHeight;
        bottomLeftPiece2Params.leftMargin = yellowBaseX2;
        bottomLeftPiece2Params.topMargin = yellowBaseY2;

        FrameLayout.LayoutParams bottomLeftPiece3Params = (FrameLayout.LayoutParams) a1Piece3
                .getLayoutParams();
        bottomLeftPiece3Params.width = pieceWidth;
        bottomLeftPiece3Params.height = pieceHeight;
        bottomLeftPiece3Params.leftMargin = yellowBaseX3;
        bottomLeftPiece3Params.topMargin = yellowBaseY3;

        FrameLayout.LayoutParams bottomLeftPiece4Params = (FrameLayout.LayoutParams) a1Piece4
                .getLayoutParams();
        bottomLeftPiece4Params.width = pieceWidth;
        bottomLeftPiece4Params.height = pieceHeight;
        bottomLeftPiece4Params.leftMargin = yellowBaseX4;
        bottomLeftPiece4Params.topMargin = yellowBaseY4;

        FrameLayout.LayoutParams bottomRightPiece1Params = (FrameLayout.LayoutParams) b1Piece1
                .getLayoutParams();
        bottomRightPiece1Params.width = pieceWidth;
        bottomRightPiece1Params.height = pieceHeight;
        bottomRightPiece1Params.leftMargin = greenBaseX1;
        bottomRightPiece1Params.topMargin = greenBaseY1;

        FrameLayout.LayoutParams bottomRightPiece2Params = (FrameLayout.LayoutParams) b1Piece2
                .getLayoutParams();
        bottomRightPiece2Params.width = pieceWidth;
        bottomRightPiece2Params.height = pieceHeight;
        bottomRightPiece2Params.leftMargin = greenBaseX2;
        bottomRightPiece2Params.topMargin = greenBaseY2;

        FrameLayout.LayoutParams bottomRightPiece3Params = (FrameLayout.LayoutParams) b1Piece3
                .getLayoutParams();
        bottomRightPiece3Params.width = pieceWidth;
        bottomRightPiece3Params.height = pieceHeight;
        bottomRightPiece3Params.leftMargin = greenBaseX3;
        bottomRightPiece3Params.topMargin = greenBaseY3;

        FrameLayout.LayoutParams bottomRightPiece4Params = (FrameLayout.LayoutParams) b1Piece4
                .getLayoutParams();
        bottomRightPiece4Params.width = pieceWidth;
        bottomRightPiece4Params.height = pieceHeight;
        bottomRightPiece4Params.leftMargin = greenBaseX4;
        bottomRightPiece4Params.topMargin = greenBaseY4;

        FrameLayout.LayoutParams ablue1Params = (FrameLayout.LayoutParams) blueButton1
                .getLayoutParams();
        ablue1Params.width = pieceWidth;
        ablue1Params.height = pieceHeight;
        ablue1Params.leftMargin = blueBaseX1;
        ablue1Params.topMargin = blueBaseY1;

        FrameLayout.LayoutParams ablue2Params = (FrameLayout.LayoutParams) blueButton2
                .getLayoutParams();
        ablue2Params.width = pieceWidth;
        ablue2Params.height = pieceHeight;
        ablue2Params.leftMargin = blueBaseX2;
        ablue2Params.topMargin = blueBaseY2;

        FrameLayout.LayoutParams ablue3Params = (FrameLayout.LayoutParams) blueButton3
                .getLayoutParams();
        ablue3Params.width = pieceWidth;
        ablue3Params.height = pieceHeight;
        ablue3Params.leftMargin = blueBaseX3;
        ablue3Params.topMargin = blueBaseY3;

        FrameLayout.LayoutParams ablue4Params = (FrameLayout.LayoutParams) blueButton4
                .getLayoutParams();
        ablue4Params.width = pieceWidth;
        ablue4Params.height = pieceHeight;
        ablue4Params.leftMargin = blueBaseX4;
        ablue4Params.topMargin = blueBaseY4;

        //Bottom Left Layout

        LinearLayout.LayoutParams bottomUsersLinearLayoutParams =
                (LinearLayout.LayoutParams) findViewById(com.welritia.superstarludo.R.id.bottomUsersContainer).getLayoutParams();
        // A negative top margin pulls the bottom users container up over the view above it.
        bottomUsersLinearLayoutParams.topMargin = scaleToScreenWidth(-50);

        newWidth = scaleToScreenWidth2(110);
        FrameLayout.LayoutParams bottomLeftRingParams = (FrameLayout.LayoutParams)
                findViewById(com.welritia.superstarludo.R.id.ivBottomLeftRing).getLayoutParams();
        bottomLeftRingParams.height = newWidth;
        bottomLeftRingParams.width = newWidth;

        newWidth = scaleToScreenWidth2(108);
        FrameLayout.LayoutParams bottomLeftTurnRingParams = (FrameLayout.LayoutParams)
                findViewById(com.welritia.superstarludo.R.id.ivBottomLeftTurnRing).getLayoutParams();
        bottomLeftTurnRingParams.height = newWidth;
        bottomLeftTurnRingParams.width = newWidth;

        newWidth = scaleToScreenWidth2(100);
        FrameLayout.LayoutParams bottomLeftAvatarFrameParams =
                (FrameLayout.LayoutParams) avatarImage2.getLayoutParams();
        bottomLeftAvatarFrameParams.height = newWidth;
        bottomLeftAvatarFrameParams.width = newWidth;

        FrameLayout.LayoutParams avatarBottomLeftHaloParams = (FrameLayout.LayoutParams)
                chipIconBottomRight2.getLayoutParams();
        avatarBottomLeftHaloParams.height = newWidth;
        avatarBottomLeftHaloParams.width = newWidth;

        newWidth = scaleToScreenWidth2(120);
        FrameLayout.LayoutParams bottomLeftProgressParams2 =
                (FrameLayout.LayoutParams) bottomLeftUserProgress.getLayoutParams();
        bottomLeftProgressParams2.height = newWidth;
        bottomLeftProgressParams2.width = newWidth;

        newWidth = scaleToScreenWidth2(70);
        FrameLayout.LayoutParams giftBottomLeftIconLayoutParams =
                (FrameLayout.LayoutParams) giftIconOne.getLayoutParams();
        giftBottomLeftIconLayoutParams.height = newWidth;
        giftBottomLeftIconLayoutParams.width = newWidth;
        // The bottom gift icons use a 70 reference, so their overhang is 24/70 of their size
        // rather than 24/65.
        giftBottomLeftIconLayoutParams.bottomMargin = (newWidth * -24) / 70;

        RelativeLayout.LayoutParams linBottomLeftProfileContainer =
                (RelativeLayout.LayoutParams) findViewById(com.welritia.superstarludo.R.id.linBottomLeftProfileContainer).getLayoutParams();
        linBottomLeftProfileContainer.topMargin = scaleToScreenWidth(6);

        LinearLayout.LayoutParams bottomLeftProfileFrameParams =
                (LinearLayout.LayoutParams) bottomLeftProfileFrame.getLayoutParams();
        bottomLeftProfileFrameParams.bottomMargin = scaleToScreenWidth(30);

        profileBarW = scaleToScreenWidth2(180);
        profileBarH = (profileBarW * 40) / 180;

        LinearLayout.LayoutParams bottomLeftProfileBarParams =
                (LinearLayout.LayoutParams) scoreText.getLayoutParams();
        bottomLeftProfileBarParams.width = profileBarW;
        bottomLeftProfileBarParams.height = profileBarH;

        FrameLayout.LayoutParams bettingValueParams =
                (FrameLayout.LayoutParams) bottomLeftChatText.getLayoutParams();
        // Both margins are captured so that the bottom-right message mirrors the bottom-left one.
        // The right margin reuses the left value.
        int messageBottomMargin = bettingValueParams.bottomMargin = (profileBarH * 175) / 40;
        int messageSideMargin = bettingValueParams.leftMargin = (profileBarW * 80) / 180;

        FrameLayout.LayoutParams winningAmountParams =
                (FrameLayout.LayoutParams) bottomRightChatText.getLayoutParams();
        winningAmountParams.bottomMargin = messageBottomMargin;
        winningAmountParams.rightMargin = messageSideMargin;

        LinearLayout.LayoutParams bottomLeftDotContainerParams =
                (LinearLayout.LayoutParams) findViewById(com.welritia.superstarludo.R.id.llBottomLeftDotContainer).getLayoutParams();
        bottomLeftDotContainerParams.topMargin = (profileBarH * -4) / 40;

        newWidth = scaleToScreenWidth2(27);
        LinearLayout.LayoutParams bottomLeftDot1Params =
                (LinearLayout.LayoutParams) bottomLeftDot1.getLayoutParams();
        bottomLeftDot1Params.height = newWidth;
        bottomLeftDot1Params.width = newWidth;

        LinearLayout.LayoutParams bottomLeftDot2Params =
                (LinearLayout.LayoutParams) bottomLeftDot2.getLayoutParams();
        bottomLeftDot2Params.height = newWidth;
        bottomLeftDot2Params.width = newWidth;

        LinearLayout.LayoutParams bottomLeftDot3Params =
                (LinearLayout.LayoutParams) bottomLeftDot3.getLayoutParams();
        bottomLeftDot3Params.height = newWidth;
        bottomLeftDot3Params.width = newWidth;

        //Bottom Right Layout
        newWidth = scaleToScreenWidth2(110);
        FrameLayout.LayoutParams bottomRightRingParams =
                (FrameLayout.LayoutParams) findViewById(com.welritia.superstarludo.R.id.ivBottomRightRing).getLayoutParams();
        bottomRightRingParams.height = newWidth;
        bottomRightRingParams.width = newWidth;

        newWidth = scaleToScreenWidth2(108);
        FrameLayout.LayoutParams bottomRightTurnRingParams =
                (FrameLayout.LayoutParams) findViewById(com.welritia.superstarludo.R.id.ivBottomRightTurnRing).getLayoutParams();
        bottomRightTurnRingParams.height = newWidth;
        bottomRightTurnRingParams.width = newWidth;

        newWidth = scaleToScreenWidth2(100);
        FrameLayout.LayoutParams bottomRightAvatarFrameParams =
                (FrameLayout.LayoutParams) arrowImage.getLayoutParams();
        bottomRightAvatarFrameParams.height = newWidth;
        bottomRightAvatarFrameParams.width = newWidth;

        FrameLayout.LayoutParams bottomRightAvatarHaloParams =
                (FrameLayout.LayoutParams) chipIconBottomRight1.getLayoutParams();
        bottomRightAvatarHaloParams.height = newWidth;
        bottomRightAvatarHaloParams.width = newWidth;

        newWidth = scaleToScreenWidth2(120);
        FrameLayout.LayoutParams bottomRightProgressParams2 =
                (FrameLayout.LayoutParams) bottomRightUserProgress.getLayoutParams();
        bottomRightProgressParams2.height = newWidth;
        bottomRightProgressParams2.width = newWidth;

        newWidth = scaleToScreenWidth2(70);
        FrameLayout.LayoutParams giftBottomRightIconLayoutParams = (FrameLayout.LayoutParams) giftFourImage
                .getLayoutParams();
        giftBottomRightIconLayoutParams.height = newWidth;
        giftBottomRightIconLayoutParams.width = newWidth;
        giftBottomRightIconLayoutParams.bottomMargin = (newWidth * -24) / 70;

        RelativeLayout.LayoutParams linBottomRightProfileContainer =
                (RelativeLayout.LayoutParams) findViewById(com.welritia.superstarludo.R.id.linBottomRightProfileContainer).getLayoutParams();
        linBottomRightProfileContainer.topMargin = scaleToScreenWidth(6);
        profileBarW = scaleToScreenWidth2(180);
        profileBarH = (profileBarW * 40) / 180;

        LinearLayout.LayoutParams bottomRightProfileBarParams =
                (LinearLayout.LayoutParams) statusText3.getLayoutParams();
        bottomRightProfileBarParams.width = profileBarW;
        bottomRightProfileBarParams.height = profileBarH;

        LinearLayout.LayoutParams bottomRightProfileFrameParams =
                (LinearLayout.LayoutParams) findViewById(com.welritia.superstarludo.R.id.frmBottomRightProfileHolder).getLayoutParams();
        bottomRightProfileFrameParams.bottomMargin = scaleToScreenWidth(30);

        newWidth = scaleToScreenWidth2(DICE_REF_WIDTH);
        newHeight = (newWidth * DICE_REF_HEIGHT) / DICE_REF_WIDTH;

        RelativeLayout.LayoutParams ivBGDiceParamsRight =
                (RelativeLayout.LayoutParams) findViewById(com.welritia.superstarludo.R.id.ivBGDiceBottomRight).getLayoutParams();
        ivBGDiceParamsRight.width = newWidth;
        ivBGDiceParamsRight.height = newHeight;
        ivBGDiceParamsRight.rightMargin = (newWidth * -DICE_REF_MARGIN) / DICE_REF_WIDTH;
        // The bottom dice backgrounds use a top margin of 10/131 of their height instead of the
        // 54/131 used at the top corners.
        ivBGDiceParamsRight.topMargin = (newHeight * 10) / DICE_REF_HEIGHT;

        newWidth = scaleToScreenWidth2(129);
        newHeight = (newWidth * 105) / 129;
        FrameLayout.LayoutParams bottomRightDiceHolderParams =
                (FrameLayout.LayoutParams) avatarBottomLeftSmall.getLayoutParams();
        bottomRightDiceHolderParams.width = newWidth;
        bottomRightDiceHolderParams.height = newHeight;
        bottomRightDiceHolderParams.leftMargin = (newWidth * 12) / 129;

        newWidth = scaleToScreenWidth2(100);
        FrameLayout.LayoutParams bottomRightDiceViewParams =
                (FrameLayout.LayoutParams) avatarTopRight.getLayoutParams();
        bottomRightDiceViewParams.width = newWidth;
        bottomRightDiceViewParams.height = newWidth;
        bottomRightDiceViewParams.leftMargin = (newWidth * 14) / 100;

        newWidth = scaleToScreenWidth2(100);
        FrameLayout.LayoutParams bottomRightDiceOverlayParams =
                (FrameLayout.LayoutParams) avatarBottomRightHalo.getLayoutParams();
        bottomRightDiceOverlayParams.width = newWidth;
        bottomRightDiceOverlayParams.height = newWidth;
        bottomRightDiceOverlayParams.leftMargin = (newWidth * 12) / 100;

        LinearLayout.LayoutParams bottomRightDotContainerParams =
                (LinearLayout.LayoutParams) findViewById(com.welritia.superstarludo.R.id.llBottomRightDotContainer).getLayoutParams();
        // newHeight is the bottom-right dice holder height from the scaleToScreenWidth2(129)
        // block. Order matters here as it does on the top corners.
        bottomRightDotContainerParams.topMargin = (newHeight * -4) / 40;

        newWidth = scaleToScreenWidth2(27);

        LinearLayout.LayoutParams bottomRightDot1Params =
                (LinearLayout.LayoutParams) bottomRightDot1.getLayoutParams();
        bottomRightDot1Params.height = newWidth;
        bottomRightDot1Params.width = newWidth;

        LinearLayout.LayoutParams bottomRightDot2Params =
                (LinearLayout.LayoutParams) bottomRightDot2.getLayoutParams();
        bottomRightDot2Params.height = newWidth;
        bottomRightDot2Params.width = newWidth;

        LinearLayout.LayoutParams bottomRightDot3Params =
                (LinearLayout.LayoutParams) bottomRightDot3.getLayoutParams();
        bottomRightDot3Params.height = newWidth;
        bottomRightDot3Params.width = newWidth;

        // Menu Section Layout
        newWidth = scaleToScreenWidth2(40);
        FrameLayout.LayoutParams menuTextLabelParams =
                (FrameLayout.LayoutParams) menuTextLabel.getLayoutParams();
        menuTextLabelParams.width = newWidth;
        menuTextLabelParams.height = newWidth;
        // A single truncated value is shared by both the top and left margins. The divisor is 90
        // while the size comes from 40. For a newWidth of 40 the result is 40 * -8 / 90 = -3.
        menuTextLabelParams.topMargin = menuTextLabelParams.leftMargin =
                (newWidth * -8) / 90;

        newWidth = scaleToScreenWidth2(90);
        LinearLayout.LayoutParams chatButtonFrameParams =
                (LinearLayout.LayoutParams) chatButton.getLayoutParams();
        chatButtonFrameParams.width = newWidth;
        chatButtonFrameParams.height = newWidth;
        chatButtonFrameParams.leftMargin = scaleToScreenWidth2(10);

        FrameLayout.LayoutParams actionButtonParams =
                (FrameLayout.LayoutParams) actionButton.getLayoutParams();
        actionButtonParams.width = newWidth;
        actionButtonParams.height = newWidth;
        // Top and left margins both take 10/90 of the button size. For a size of 90 that is 10.
        actionButtonParams.topMargin = actionButtonParams.leftMargin =
                (newWidth * 10) / 90;

        newWidth = scaleToScreenWidth2(91);
        newHeight = (newWidth * 117) / 91;
        FrameLayout.LayoutParams undoButtonParams =
                (FrameLayout.LayoutParams) undoButton.getLayoutParams();
        undoButtonParams.width = newWidth;
        undoButtonParams.height = newHeight;

        FrameLayout.LayoutParams frmMainUndoParams =
                (FrameLayout.LayoutParams) findViewById(com.welritia.superstarludo.R.id.frmUndo).getLayoutParams();
        frmMainUndoParams.width = newWidth;
        frmMainUndoParams.height = newHeight;
        frmMainUndoParams.rightMargin = scaleToScreenWidth2(10);

        FrameLayout.LayoutParams frmTopRightContainerParams =
                (FrameLayout.LayoutParams) findViewById(com.welritia.superstarludo.R.id.llTopRightMenuContainer).getLayoutParams();
        // A single scaled value is used for both the top and right insets of the menu container.
        frmTopRightContainerParams.topMargin = frmTopRightContainerParams.rightMargin = scaleToScreenWidth2(10);

        LinearLayout.LayoutParams chatIconFrameParams =
                (LinearLayout.LayoutParams) chatIconFrame.getLayoutParams();
        // newWidth still holds the scaleToScreenWidth2(91) value from the undo block, not the 90
        // used for chatButton. The chat icon frame therefore matches the undo button width.
        chatIconFrameParams.width = newWidth;
        chatIconFrameParams.height = newWidth;

        newWidth = scaleToScreenWidth2(40);

        FrameLayout.LayoutParams badgeTextParams =
                (FrameLayout.LayoutParams) chatBadgeText.getLayoutParams();
        badgeTextParams.width = newWidth;
        badgeTextParams.height = newWidth;

        // winner message popup

        newWidth = scaleToScreenWidth2(583);
        newHeight = (newWidth * 80) / 583;

        FrameLayout.LayoutParams headerTextParams =
                (FrameLayout.LayoutParams) statusText2.getLayoutParams();
        headerTextParams.width = newWidth;
        headerTextParams.height = newHeight;

        LinearLayout.LayoutParams selectRoomTitleTextParams =
                (LinearLayout.LayoutParams) selectRoomTitleText.getLayoutParams();
        selectRoomTitleTextParams.topMargin = scaleToScreenWidth(30);
        selectRoomTitleTextParams.bottomMargin = scaleToScreenWidth(10);

        LinearLayout.LayoutParams linUser1Params =
                (LinearLayout.LayoutParams) findViewById(com.welritia.superstarludo.R.id.frmUser1Container).getLayoutParams();
        linUser1Params.topMargin = scaleToScreenWidth(30);

        newWidth = scaleToScreenWidth2(200);
        LinearLayout.LayoutParams frmProfile1Params =
                (LinearLayout.LayoutParams) findViewById(com.welritia.superstarludo.R.id.frmProfile1).getLayoutParams();
        frmProfile1Params.height = newWidth;
        frmProfile1Params.width = newWidth;

        newWidth = scaleToScreenWidth2(178);
        FrameLayout.LayoutParams userProfileImage1Params =
                (FrameLayout.LayoutParams) profileUserOne.getLayoutParams();
        userProfileImage1Params.width = newWidth;
        userProfileImage1Params.height = newWidth;

        newWidth = scaleToScreenWidth2(320);
        newHeight = (newWidth * 70) / 320;
        LinearLayout.LayoutParams infoTextParams =
                (LinearLayout.LayoutParams) usernameOne.getLayoutParams();
        infoTextParams.width = newWidth;
        infoTextParams.height = newHeight;
        infoTextParams.leftMargin = (newWidth * 30) / 320;

        //vs Text
        newWidth = scaleToScreenWidth2(130);
        LinearLayout.LayoutParams tvVsTextParams =
                (LinearLayout.LayoutParams) findViewById(com.welritia.superstarludo.R.id.tvVsText).getLayoutParams();
        tvVsTextParams.height = newWidth;
        tvVsTextParams.width = newWidth;
        // A negative top margin makes the versus text overlap the first user block by 30/130 of
        // its size.
        tvVsTextParams.topMargin = (newWidth * -30) / 130;

        LinearLayout.LayoutParams linUser2Params =
                (LinearLayout.LayoutParams) findViewById(com.welritia.superstarludo.R.id.frmUser2Container).getLayoutParams();
        // The second user container is pulled up by the scaled 30, so it overlaps the versus text.
        linUser2Params.topMargin = scaleToScreenWidth(-30);
        newWidth = scaleToScreenWidth2(320);
        newHeight = (newWidth * 70) / 320;
        LinearLayout.LayoutParams user2InfoTextParams =
                (LinearLayout.LayoutParams) usernameTwo.getLayoutParams();
        user2InfoTextParams.width = newWidth;
        user2InfoTextParams.height = newHeight;
        user2InfoTextParams.leftMargin = (newWidth * 30) / 320;

        newWidth = scaleToScreenWidth2(200);
        LinearLayout.LayoutParams frmProfile2Params =
                (LinearLayout.LayoutParams) findViewById(com.welritia.superstarludo.R.id.frmProfile2).getLayoutParams();
        frmProfile2Params.height = newWidth;
        frmProfile2Params.width = newWidth;

        newWidth = scaleToScreenWidth2(178);
        FrameLayout.LayoutParams userProfileImage2Params =
                (FrameLayout.LayoutParams) avatarTopRightMain.getLayoutParams();
        userProfileImage2Params.width = newWidth;
        userProfileImage2Params.height = newWidth;

        newWidth = scaleToScreenWidth2(320);
        newHeight = (newWidth * 70) / 320;
        LinearLayout.LayoutParams user3InfoTextParams =
                (LinearLayout.LayoutParams) usernameThree.getLayoutParams();
        user3InfoTextParams.width = newWidth;
        user3InfoTextParams.height = newHeight;
        user3InfoTextParams.leftMargin = (newWidth * 30) / 320;

        newWidth = scaleToScreenWidth2(200);
        LinearLayout.LayoutParams frmProfile3Params =
                (LinearLayout.LayoutParams) findViewById(com.welritia.superstarludo.R.id.frmProfile3).getLayoutParams();
        frmProfile3Params.height = newWidth;
        frmProfile3Params.width = newWidth;

        newWidth = scaleToScreenWidth2(178);
        FrameLayout.LayoutParams userProfileImage3Params =
                (FrameLayout.LayoutParams) avatarBottomLeftMain.getLayoutParams();
        userProfileImage3Params.width = newWidth;
        userProfileImage3Params.height = newWidth;

        newWidth = scaleToScreenWidth2(320);
        newHeight = (newWidth * 70) / 320;
        LinearLayout.LayoutParams user4InfoTextParams =
                (LinearLayout.LayoutParams) usernameFour.getLayoutParams();
        user4InfoTextParams.width = newWidth;
        user4InfoTextParams.height = newHeight;
        // Only the fourth info text uses a right margin. The other three use a left margin.
        user4InfoTextParams.rightMargin = (newWidth * 30) / 320;

        newWidth = scaleToScreenWidth2(200);
        LinearLayout.LayoutParams frmProfile4Params =
                (LinearLayout.LayoutParams) findViewById(com.welritia.superstarludo.R.id.frmProfile4).getLayoutParams();
        frmProfile4Params.height = newWidth;
        frmProfile4Params.width = newWidth;

        newWidth = scaleToScreenWidth2(178);
        FrameLayout.LayoutParams userProfileImage4Params =
                (FrameLayout.LayoutParams) avatarBottomRightMain.getLayoutParams();
        userProfileImage4Params.width = newWidth;
        userProfileImage4Params.height = newWidth;

        LinearLayout.LayoutParams chipsSearchLayoutParams =
                (LinearLayout.LayoutParams) winChipsSearchLayout.getLayoutParams();
        chipsSearchLayoutParams.topMargin = scaleToScreenWidth(40);

        newWidth = scaleToScreenWidth2(42);
        LinearLayout.LayoutParams chipsSearchParams =
                (LinearLayout.LayoutParams) findViewById(com.welritia.superstarludo.R.id.ivChipsSearch).getLayoutParams();
        chipsSearchParams.width = newWidth;
        chipsSearchParams.height = newWidth;
        chipsSearchParams.rightMargin = chipsSearchParams.leftMargin
                = (newWidth * 10) / 42;

        newWidth = scaleToScreenWidth2(45);
        FrameLayout.LayoutParams glowOnMoveParams =
                (FrameLayout.LayoutParams) glowOnMove.getLayoutParams();
        glowOnMoveParams.height = newWidth;
        glowOnMoveParams.width = newWidth;

        newWidth = scaleToScreenWidth2(555);
        newHeight = (newWidth * 209) / 555;
        FrameLayout.LayoutParams centerPopupImageParams = (FrameLayout.LayoutParams)
                centerImage.getLayoutParams();
        centerPopupImageParams.width = newWidth;
        centerPopupImageParams.height = newHeight;

        newWidth = scaleToScreenWidth2(438);
        newHeight = (newWidth * 209) / 438;
        FrameLayout.LayoutParams iMdicePopupParams = (FrameLayout.LayoutParams)
                firstRollView.getLayoutParams();
        iMdicePopupParams.width = newWidth;
        iMdicePopupParams.height = newHeight;

        newWidth = scaleToScreenWidth2(246);
        newHeight = (newWidth * 131) / 246;

        RelativeLayout.LayoutParams ivBGDiceParams =
                (RelativeLayout.LayoutParams) findViewById(com.welritia.superstarludo.R.id.ivBGDiceBottomLeft).getLayoutParams();
        ivBGDiceParams.width = newWidth;
        ivBGDiceParams.height = newHeight;
        // The bottom-left dice background uses a 246 reference width, so its negative left margin
        // is 35/246 of that width.
        ivBGDiceParams.leftMargin = (newWidth * -35) / 246;
        ivBGDiceParams.topMargin = (newHeight * 10) / 131;

        newWidth = scaleToScreenWidth2(129);
        newHeight = (newWidth * 105) / 129;
        FrameLayout.LayoutParams bottomLeftDiceHolderParams =
                (FrameLayout.LayoutParams) avatarBottomLeft.getLayoutParams();
        bottomLeftDiceHolderParams.width = newWidth;
        bottomLeftDiceHolderParams.height = newHeight;
        bottomLeftDiceHolderParams.leftMargin = (newWidth * 14) / 129;

        newWidth = scaleToScreenWidth2(100);
        FrameLayout.LayoutParams bottomLeftDiceViewParams =
                (FrameLayout.LayoutParams) kingDiceView.getLayoutParams();
        bottomLeftDiceViewParams.width = newWidth;
        bottomLeftDiceViewParams.height = newWidth;
        bottomLeftDiceViewParams.leftMargin = (newWidth * 38) / 100;

        newWidth = scaleToScreenWidth2(100);
        FrameLayout.LayoutParams bottomLeftDiceOverlayParams =
                (FrameLayout.LayoutParams) avatarTopLeftHalo.getLayoutParams();
        bottomLeftDiceOverlayParams.width = newWidth;
        bottomLeftDiceOverlayParams.height = newWidth;
        bottomLeftDiceOverlayParams.leftMargin = (newWidth * 36) / 100;

        // setting menu popup
        int settingsWidth = scaleToScreenWidth2(600);
        // All settings rows share one width and one vertical margin of 12/600 of that width. For a
        // width of 600 the margin is 12.
        int settingsRowMargin = (settingsWidth * 12) / 600;
        LinearLayout.LayoutParams frmMainParams =
                (LinearLayout.LayoutParams) findViewById(com.welritia.superstarludo.R.id.frmSettingHeader).getLayoutParams();
        frmMainParams.width = settingsWidth;
        frmMainParams.topMargin = (settingsWidth * 30) / 600;

        newWidth = scaleToScreenWidth2(79);
        LinearLayout.LayoutParams closeButtonParams =
                (LinearLayout.LayoutParams) closeMenuButton.getLayoutParams();
        closeButtonParams.height = newWidth;
        closeButtonParams.width = newWidth;
        closeButtonParams.topMargin = (newWidth * 20) / 79;

        LinearLayout.LayoutParams btnIconParams =
                (LinearLayout.LayoutParams) findViewById(com.welritia.superstarludo.R.id.title_underline_setting).getLayoutParams();
        btnIconParams.topMargin = scaleToScreenWidth(10);

        // Leave Table
        LinearLayout.LayoutParams leaveFromColorParams = (LinearLayout.LayoutParams)
                findViewById(com.welritia.superstarludo.R.id.relLeaveTableContainer).getLayoutParams();
        leaveFromColorParams.width = settingsWidth;
        leaveFromColorParams.bottomMargin = settingsRowMargin;
        leaveFromColorParams.topMargin = settingsRowMargin;

        RelativeLayout.LayoutParams leaveTableIconParam = (RelativeLayout.LayoutParams)
                findViewById(com.welritia.superstarludo.R.id.ivLeaveTableIcon).getLayoutParams();
        leaveTableIconParam.width = leaveTableIconParam.height = scaleToScreenWidth2(75);

        // Switch Table
        LinearLayout.LayoutParams switchTableColorParams = (LinearLayout.LayoutParams)
                findViewById(com.welritia.superstarludo.R.id.relSwitchTableContainer).getLayoutParams();
        switchTableColorParams.width = settingsWidth;
        switchTableColorParams.bottomMargin = settingsRowMargin;
        switchTableColorParams.topMargin = settingsRowMargin;

        // Restart Table
        LinearLayout.LayoutParams restartTableCompoundParams = (LinearLayout.LayoutParams)
                findViewById(com.welritia.superstarludo.R.id.relRestartTableContainer).getLayoutParams();
        restartTableCompoundParams.width = settingsWidth;
        restartTableCompoundParams.bottomMargin = settingsRowMargin;
        restartTableCompoundParams.topMargin = settingsRowMargin;

        RelativeLayout.LayoutParams switchTableIconParam = (RelativeLayout.LayoutParams)
                findViewById(com.welritia.superstarludo.R.id.ivSwitchTableIcon).getLayoutParams();
        switchTableIconParam.width = switchTableIconParam.height = scaleToScreenWidth2(75);

        RelativeLayout.LayoutParams restartTableIconParam = (RelativeLayout.LayoutParams)
                findViewById(com.welritia.superstarludo.R.id.ivRestartTableIcon).getLayoutParams();
        restartTableIconParam.width = restartTableIconParam.height = scaleToScreenWidth2(75);

        RelativeLayout.LayoutParams tableInfoIconParam = (RelativeLayout.LayoutParams)
                findViewById(com.welritia.superstarludo.R.id.ivTableInfoIcon).getLayoutParams();
        tableInfoIconParam.width = tableInfoIconParam.height = scaleToScreenWidth2(75);

        /*
         * Music Container parameters
         */
        LinearLayout.LayoutParams musicContainerParams = (LinearLayout.LayoutParams)
                findViewById(com.welritia.superstarludo.R.id.relMusicContainer).getLayoutParams();
        musicContainerParams.width = settingsWidth;
        musicContainerParams.bottomMargin = settingsRowMargin;
        musicContainerParams.topMargin = settingsRowMargin;

        // Music CheckBox Params
        int checkBoxWidth = scaleToScreenWidth2(250);
        // All four settings checkboxes share this 250:90 size, so they line up in their rows.
        int checkBoxHeight = (checkBoxWidth * 90) / 250;
        RelativeLayout.LayoutParams musicCheckBoxParams = (RelativeLayout.LayoutParams)
                musicCheckBox.getLayoutParams();
        musicCheckBoxParams.width = checkBoxWidth;
        musicCheckBoxParams.height = checkBoxHeight;

        // sound Container Params
        LinearLayout.LayoutParams soundContainerParams = (LinearLayout.LayoutParams)
                findViewById(com.welritia.superstarludo.R.id.relSoundContainer).getLayoutParams();
        soundContainerParams.width = settingsWidth;
        soundContainerParams.bottomMargin = settingsRowMargin;
        soundContainerParams.topMargin = settingsRowMargin;

        // Sound CheckBox Params
        RelativeLayout.LayoutParams soundCheckBoxParams = (RelativeLayout.LayoutParams)
                soundCheckBox.getLayoutParams();
        soundCheckBoxParams.width = checkBoxWidth;
        soundCheckBoxParams.height = checkBoxHeight;

        LinearLayout.LayoutParams vibrateContainerParams = (LinearLayout.LayoutParams)
                findViewById(com.welritia.superstarludo.R.id.relVibrateContainer).getLayoutParams();
        vibrateContainerParams.width = settingsWidth;
        vibrateContainerParams.bottomMargin = settingsRowMargin;
        vibrateContainerParams.topMargin = settingsRowMargin;

        // challenge container

        LinearLayout.LayoutParams challengeContainerParams = (LinearLayout.LayoutParams)
                findViewById(com.welritia.superstarludo.R.id.relChallengeContainer).getLayoutParams();
        challengeContainerParams.width = settingsWidth;
        challengeContainerParams.bottomMargin = settingsRowMargin;
        challengeContainerParams.topMargin = settingsRowMargin;

        LinearLayout.LayoutParams helpRowParams = (LinearLayout.LayoutParams)
                helpRow.getLayoutParams();
        helpRowParams.width = settingsWidth;
        helpRowParams.bottomMargin = settingsRowMargin;
        helpRowParams.topMargin = settingsRowMargin;

        RelativeLayout.LayoutParams challengeCheckBoxParams = (RelativeLayout.LayoutParams)
                challengeCheckBox.getLayoutParams();
        challengeCheckBoxParams.width = checkBoxWidth;
        challengeCheckBoxParams.height = checkBoxHeight;

        RelativeLayout.LayoutParams vibrateCheckBoxParams = (RelativeLayout.LayoutParams)
                vibrateCheckBox.getLayoutParams();
        vibrateCheckBoxParams.width = checkBoxWidth;
        vibrateCheckBoxParams.height = checkBoxHeight;

        LinearLayout.LayoutParams pushNotificationContainerParams = (LinearLayout.LayoutParams)
                findViewById(com.welritia.superstarludo.R.id.relPushNotificationContainer).getLayoutParams();
        pushNotificationContainerParams.width = settingsWidth;
        pushNotificationContainerParams.bottomMargin = settingsRowMargin;
        pushNotificationContainerParams.topMargin = settingsRowMargin;

        RelativeLayout.LayoutParams pushNotificationCheckBoxParams = (RelativeLayout.LayoutParams)
                pushNotificationCheckBox.getLayoutParams();
        pushNotificationCheckBoxParams.width = checkBoxWidth;
        pushNotificationCheckBoxParams.height = checkBoxHeight;

        newWidth = scaleToScreenWidth2(342);
        newHeight = (newWidth * 74) / 342;

        FrameLayout.LayoutParams challengeLayoutParams = (FrameLayout.LayoutParams)
                challengePanel.getLayoutParams();
        challengeLayoutParams.width = newWidth;
        challengeLayoutParams.height = newHeight;

        newWidth = scaleToScreenWidth2(30);

        LinearLayout.LayoutParams chipsIconParams =
                (LinearLayout.LayoutParams) findViewById(com.welritia.superstarludo.R.id.ivChipsIcon).getLayoutParams();
        chipsIconParams.height = newWidth;
        chipsIconParams.width = newWidth;
        // The chip icon margins are 6/30 and 8/30 of its size. For a size of 30 they are 6 and 8.
        chipsIconParams.rightMargin = (newWidth * 6) / 30;
        chipsIconParams.bottomMargin = (newWidth * 8) / 30;
    }

    /**
     * Starts a fresh turn countdown, cancelling any earlier timer first so two timers never drain
     * the same progress value. startSeconds is the time left on the clock, not the full turn
     * length.
     */
    private void startTurnTimer(int startSeconds) {
        if (turnTimer != null) {
            turnTimer.cancel();
            turnTimer = null;
        }

        if (isOnlineGame) {
            // Online turns take their length from the server limit minus two seconds; with an
            // sttLimit of 47 the turn lasts 45000 ms. Offline turns keep the 45000 ms default.
            turnDurationMs = (gameConfig.sttLimit - 2) * 1000;
        }
        bottomLeftUserProgress.setForegroundColor(Color.parseColor("#00FF00"));
        bottomRightUserProgress.setForegroundColor(Color.parseColor("#00FF00"));
        circularProgressTopLeft.setForegroundColor(Color.parseColor("#00FF00"));
        circularProgressTopRight.setForegroundColor(Color.parseColor("#00FF00"));

        // This is the share of the ring removed per 100 ms tick. For 45000 ms there are 450 ticks,
        // so each step is about 0.00222.
        progressStep = 1.0f / (turnDurationMs / 100);

        secondsRemaining = startSeconds;
        currentDiceCount = 0; // reset tick counter

        progressValue = 1.0f;
        // A resumed turn starts the ring partly drained. For example, 20 seconds left gives 200
        // ticks, which is about 0.444 of the ring. Only a start at the full online limit begins at
        // 1.0. Offline, sttLimit is still read, so gameConfig must be set.
        if (startSeconds != (gameConfig.sttLimit - 2)) {
            progressValue = progressStep * (startSeconds * 10);
        }

        turnTimer = new Timer();
        // Ticks start immediately and repeat every 100 ms on the Timer's own background thread, so
        // every view change below is posted through runOnUiThread.
        turnTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Runs every 100 ms
                progressValue -= progressStep;
                // When the ring reaches zero the timer cancels itself. The rest of this tick still
                // runs, so the last second can still reach zero and push a final ring update.
                if (progressValue <= 0) {
                    if (turnTimer != null) {
                        turnTimer.cancel();
                        turnTimer = null;
                    }
                }
                currentDiceCount += 1;   // count 100 ms ticks


                // Every tenth tick counts as one whole second. All per-second sounds and colour
                // changes happen only on these ticks.
                if (currentDiceCount >= 10) { // 10 ticks = 1 sec
                    currentDiceCount = 0;
                    secondsRemaining--;


                    // per-second logic
                    if (isOnlineGame) {
                        // In the last nine seconds online, the rings turn red and a warning sound
                        // plays. The sound plays only while the dice is ready and the game is not
                        // paused.
                        if (secondsRemaining < 10) {

                            if (isDiceReady) {
                                if (secondsRemaining == 0) {
                                    SoundManager.playTimeUpSound();
                                } else if (secondsRemaining > 0 && !isPaused) {
                                    SoundManager.playTurnTimerSound();
                                }
                            }
                            // flash red
                            runOnUiThread(() -> {
                                logMessage("User Turn Seconds ::: " + secondsRemaining + " " + playerActive[firstPlayerIndex]);
                                // When the clock hits zero and the first seat is still active, its
                                // token group is cleared.
                                if (secondsRemaining == 0) {
                                    if (playerActive[firstPlayerIndex]) {
                                        clearTokenGroup(300);
                                    }
                                }
                                bottomLeftUserProgress.setForegroundColor(Color.parseColor("#FF0000"));
                                bottomRightUserProgress.setForegroundColor(Color.parseColor("#FF0000"));
                                circularProgressTopLeft.setForegroundColor(Color.parseColor("#FF0000"));
                                circularProgressTopRight.setForegroundColor(Color.parseColor("#FF0000"));
                            });
                        } else {
                            // reset to green
                            runOnUiThread(() -> {

                                // The hand hint online is tied to the fixed 45-second default, not
                                // to sttLimit. It appears once, at 15 seconds left, and only if
                                // the dice has not been rolled.
                                if (secondsRemaining == 45 - 30) {// hint with the hand at 15 seconds left
                                    if (!diceRolled) {
                                        if (playerActive[firstPlayerIndex]) {
                                            showHandHorizontal((int) (getAbsoluteLeft(kingDiceView) + kingDiceView.getWidth() / 1.5f), getAbsoluteTop(kingDiceView) - kingDiceView.getHeight() / 2);
                                        }
                                    }
                                }

                                bottomLeftUserProgress.setForegroundColor(Color.parseColor("#00FF00"));
                                bottomRightUserProgress.setForegroundColor(Color.parseColor("#00FF00"));
                                circularProgressTopLeft.setForegroundColor(Color.parseColor("#00FF00"));
                                circularProgressTopRight.setForegroundColor(Color.parseColor("#00FF00"));
                            });
                        }
                    } else {
                        runOnUiThread(() -> {
                            // Offline, the hint appears at 30 seconds left. In four-player mode
                            // the seats are checked in a fixed order (first, fourth, blue, red),
                            // and the hand points at the first active one. Otherwise only the
                            // first seat is checked.
                            if (secondsRemaining == 45 - 15) {// hint with the hand at 30 seconds left
                                if (fourPlayerMode) {
                                    if (!diceRolled) {
                                        if (playerActive[firstPlayerIndex]) {
                                            showHandHorizontal((int) (getAbsoluteLeft(kingDiceView) + kingDiceView.getWidth() / 1.5f), getAbsoluteTop(kingDiceView) - kingDiceView.getHeight() / 2);
                                        } else if (playerActive[fourthPlayerIndex]) {
                                            showHandHorizontal((int) (getAbsoluteLeft(avatarTopRight) + avatarTopRight.getWidth() / 1.5f), getAbsoluteTop(avatarTopRight) - avatarTopRight.getHeight() / 2);
                                        } else if (playerActive[blueSeat]) {
                                            showHandHorizontal((int) (getAbsoluteLeft(avatarTopLeftSmall) + avatarTopLeftSmall.getWidth() / 1.5f), getAbsoluteTop(avatarTopLeftSmall) - avatarTopLeftSmall.getHeight() / 2);
                                        } else if (playerActive[redSeat]) {
                                            showHandHorizontal((int) (getAbsoluteLeft(avatarTopLeft) + avatarTopLeft.getWidth() / 1.5f), getAbsoluteTop(avatarTopLeft) - avatarTopLeft.getHeight() / 2);
                                        }
                                    }
                                } else {
                                    if (!diceRolled) {
                                        if (playerActive[firstPlayerIndex]) {
                                            showHandHorizontal((int) (getAbsoluteLeft(kingDiceView) + kingDiceView.getWidth() / 1.5f), getAbsoluteTop(kingDiceView) - kingDiceView.getHeight() / 2);
                                        }
                                    }
                                }
                            }
                        });
                    }
                }

                // The rings are redrawn on every tick, not only once per second, so they drain
                // smoothly.
                runOnUiThread(() -> {
                    bottomLeftUserProgress.setValue(progressValue);
                    bottomRightUserProgress.setValue(progressValue);
                    circularProgressTopLeft.setValue(progressValue);
                    circularProgressTopRight.setValue(progressValue);
                });
            }
        }, 0, 100); // run every 100 ms
    }

    // Scales a size from the 720 px design width to the screen width
    final int scaleToScreenWidth2(int size) {
        int base = 720;
        int scale = (gameState.screenWidth * size) / base;
        return scale;
    }

    /**
     * Lays out every token standing on the cell that the given player's token has reached, so that
     * stacked tokens stay visible. Player codes are 100 for red, 200 for green, 400 for blue and
     * 300 for yellow. Any other code leaves currentPos null, so no path lookup below should match.
     * With a list of 0 tokens nothing is changed; a single token is reset only when
     * isResizeOnlyOneKukri is true.
     */
    private void setMoreKukriAtSamePlace(int player, int cellIndex, boolean isResizeOnlyOneKukri) {       // rearranges all kukri sharing the player's current cell
        logMessage("AAA setMoreKukriAtSamePlace " + player + " " + cellIndex + " isResizeOnlyOneKukri " + isResizeOnlyOneKukri);

        PlayerPosition currentPos = null;
        ArrayList<Integer> lisOfKukri = new ArrayList<>();      //all kukri on the current cell
        ArrayList<Integer> lisOfKukriRed = new ArrayList<>();      //red kukri on the current cell
        ArrayList<Integer> lisOfKukriYellow = new ArrayList<>();      //yellow kukri on the current cell
        ArrayList<Integer> lisOfKukriGreen = new ArrayList<>();      //green kukri on the current cell
        ArrayList<Integer> lisOfKukriBlue = new ArrayList<>();      //blue kukri on the current cell

        // cellIndex is an index into that player's own path, so it must be within that path's size
        // or get() throws.
        if (player == 100) {
            currentPos = redPath.get(cellIndex);
        } else if (player == 200) {
            currentPos = greenPath.get(cellIndex);
        } else if (player == 400) {
            currentPos = bluePath.get(cellIndex);
        } else if (player == 300) {
            currentPos = yellowPath.get(cellIndex);
        }

        // The same PlayerPosition object can appear in several colour paths, since the paths can share
        // squares. Each path is checked with contains()/indexOf(), so the tokens of every colour
        // on that square are gathered. The per-colour lists are kept because the case with more
        // than 5 tokens groups them by colour.
        if (redPath.contains(currentPos)) {
            int index = redPath.indexOf(currentPos);
            lisOfKukri.addAll(redPath.get(index).getPlayers());
            lisOfKukriRed.addAll(redPath.get(index).getPlayers());
        }

        if (bluePath.contains(currentPos)) {
            int index = bluePath.indexOf(currentPos);
            lisOfKukri.addAll(bluePath.get(index).getPlayers());
            lisOfKukriBlue.addAll(bluePath.get(index).getPlayers());
        }
        if (greenPath.contains(currentPos)) {
            int index = greenPath.indexOf(currentPos);
            lisOfKukri.addAll(greenPath.get(index).getPlayers());
            lisOfKukriGreen.addAll(greenPath.get(index).getPlayers());
        }
        if (yellowPath.contains(currentPos)) {
            int index = yellowPath.indexOf(currentPos);
            lisOfKukri.addAll(yellowPath.get(index).getPlayers());
            lisOfKukriYellow.addAll(yellowPath.get(index).getPlayers());
        }
        logMessage("List Of Kukri :::::::::::::::   team : " + player + " currentPos : " + cellIndex + " lisOfKukri : " + lisOfKukri.toString());
        // The values in these lists are token indices into cellButtons, which holds 17 entries. An
        // index outside 0..16 would throw when the button is looked up.
        if (lisOfKukri.size() > 1) {
            if (lisOfKukri.size() == 2) {                           //set 2 kukri
                // The cases for 2 to 5 tokens place each token at a fixed offset inside the cell,
                // chosen by its order in lisOfKukri. Each offset is a fraction of the board
                // offsets, so the layout scales with them.
                Button btn1 = cellButtons[lisOfKukri.get(0)];
                Button btn2 = cellButtons[lisOfKukri.get(1)];
                // A running animation is cleared before the new size and position are set, so that
                // it cannot go on moving the button away from the spot set here.
                if (btn1.getAnimation() != null)
                    btn1.clearAnimation();
                if (btn2.getAnimation() != null)
                    btn2.clearAnimation();

                PlayerPosition cell1 = findTokenView(lisOfKukri.get(0));
                PlayerPosition cell2 = findTokenView(lisOfKukri.get(1));

                // RESIZE THE KUKRI
                FrameLayout.LayoutParams LayoutParams = (FrameLayout.LayoutParams) btn1.getLayoutParams();
                // Tokens that share a cell are shrunk to fit. With boardOffsetX = 40 and
                // boardOffsetY = 70, the size is 40 / 1.4 = 28.57, stored as 28, by 70 / 1.4 = 50.
                LayoutParams.width = (int) (boardOffsetX / 1.4F);
                LayoutParams.height = (int) (boardOffsetY / 1.4F);
                btn1.setLayoutParams(LayoutParams);

                // RESIZE THE ANOTHER KUKRI
                LayoutParams = (FrameLayout.LayoutParams) btn2.getLayoutParams();
                LayoutParams.width = (int) (boardOffsetX / 1.4F);
                LayoutParams.height = (int) (boardOffsetY / 1.4F);
                btn2.setLayoutParams(LayoutParams);

                // SET SAME POSITION OF KUKRI(S)
                try {
                    if (cell1 != null) {
                        // The first token is shifted right and down within the cell. With the
                        // values above, x grows by 40 / 2.4 = 16.67 and y by 70 / 3.5 = 20.
                        btn1.setX(cell1.getPositionX() + boardOffsetX / 2.4F);
                        btn1.setY(cell1.getPositionY() + boardOffsetY / 3.5F);
                        logMessage("SET XY :::::::: 11 :: " + (cell1.getPositionX() + boardOffsetX / 3) + " " + (cell1.getPositionY() + boardOffsetY / 3.5F));
                    }
                    logMessage("SET XY (AFTER):::::::: 11 :: " + btn1.getX() + " " + btn1.getY());
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }

                try {
                    if (cell2 != null) {
                        // The second token is shifted slightly left of the cell's x, by 40 / 7 =
                        // 5.71, at the same height as the first, so the two sit side by side.
                        btn2.setX(cell2.getPositionX() - boardOffsetX / 7.0F);
                        btn2.setY(cell2.getPositionY() + boardOffsetY / 3.5F);
                        logMessage("SET XY :::::::: 22 :: " + (cell2.getPositionX() - boardOffsetX / 7.0F) + " " + (cell2.getPositionY() + boardOffsetY / 3.5F));
                    }
                    logMessage("SET XY (AFTER):::::::: 22 :: " + btn2.getX() + " " + btn2.getY());
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
                // bringToFront() puts these buttons above the board and above the other tokens, so
                // the shrunken tokens are not hidden. Each later call lands on top of the earlier
                // ones.
                btn1.bringToFront();
                btn2.bringToFront();
            } else if (lisOfKukri.size() == 3) {                        //set 3 kukri
                Button btn1 = cellButtons[lisOfKukri.get(0)];
                Button btn2 = cellButtons[lisOfKukri.get(1)];
                Button btn3 = cellButtons[lisOfKukri.get(2)];
                PlayerPosition cell1 = findTokenView(lisOfKukri.get(0));
                PlayerPosition cell2 = findTokenView(lisOfKukri.get(1));
                PlayerPosition cell3 = findTokenView(lisOfKukri.get(2));
                if (btn1.getAnimation() != null)
                    btn1.clearAnimation();
                if (btn2.getAnimation() != null)
                    btn2.clearAnimation();
                if (btn3.getAnimation() != null)
                    btn3.clearAnimation();
                logMessage("AAA setMoreKukriAtSamePlace size of kukri " + lisOfKukri.size() + " " + (boardOffsetX / 1.5F) + " " + (boardOffsetY / 1.5F));
                // RESIZE THE KUKRI
                FrameLayout.LayoutParams LayoutParams = (FrameLayout.LayoutParams) btn1.getLayoutParams();
                // Three tokens use the same 1.4 shrink as two, but at three separate offsets: two
                // side by side near the top, and the third lower, with y grown by 70 / 2.5 = 28.
                LayoutParams.width = (int) (boardOffsetX / 1.4F);
                LayoutParams.height = (int) (boardOffsetY / 1.4F);
                btn1.setLayoutParams(LayoutParams);
                if (cell1 != null) {
                    btn1.setX(cell1.getPositionX() + boardOffsetX / 3.0F);
                    btn1.setY(cell1.getPositionY() + boardOffsetY / 5.5F);
                }

                // RESIZE THE ANOTHER KUKRI
                LayoutParams = (FrameLayout.LayoutParams) btn2.getLayoutParams();
                LayoutParams.width = (int) (boardOffsetX / 1.4F);
                LayoutParams.height = (int) (boardOffsetY / 1.4F);
                btn2.setLayoutParams(LayoutParams);
                if (cell2 != null) {
                    btn2.setX(cell2.getPositionX() - boardOffsetX / 7.0F);
                    btn2.setY(cell2.getPositionY() + boardOffsetY / 5.5F);
                }

                // RESIZE THE ANOTHER KUKRI
                LayoutParams = (FrameLayout.LayoutParams) btn3.getLayoutParams();
                LayoutParams.width = (int) (boardOffsetX / 1.4F);
                LayoutParams.height = (int) (boardOffsetY / 1.4F);
                btn3.setLayoutParams(LayoutParams);
                if (cell3 != null) {
                    btn3.setX(cell3.getPositionX() + boardOffsetX / 10.0F);
                    btn3.setY(cell3.getPositionY() + boardOffsetY / 2.5F);
                }
                btn1.bringToFront();
                btn2.bringToFront();
                btn3.bringToFront();


            } else if (lisOfKukri.size() == 4) {                        //set 4 kukri
                Button btn1 = cellButtons[lisOfKukri.get(0)];
                Button btn2 = cellButtons[lisOfKukri.get(1)];
                Button btn3 = cellButtons[lisOfKukri.get(2)];
                Button btn4 = cellButtons[lisOfKukri.get(3)];

                PlayerPosition cell1 = findTokenView(lisOfKukri.get(0));
                PlayerPosition cell2 = findTokenView(lisOfKukri.get(1));
                PlayerPosition cell3 = findTokenView(lisOfKukri.get(2));
                PlayerPosition cell4 = findTokenView(lisOfKukri.get(3));

                if (btn1.getAnimation() != null)
                    btn1.clearAnimation();
                if (btn2.getAnimation() != null)
                    btn2.clearAnimation();
                if (btn3.getAnimation() != null)
                    btn3.clearAnimation();
                logMessage("AAA setMoreKukriAtSamePlace size of kukri " + lisOfKukri.size() + " " + (boardOffsetX / 1.5F) + " " + (boardOffsetY / 1.5F));
                // RESIZE THE KUKRI
                FrameLayout.LayoutParams LayoutParams = (FrameLayout.LayoutParams) btn1.getLayoutParams();
                // Four or more tokens shrink further, by 1.6. With the values above that is 40 /
                // 1.6 = 25 by 70 / 1.6 = 43.75, stored as 43.
                LayoutParams.width = (int) (boardOffsetX / 1.6F);
                LayoutParams.height = (int) (boardOffsetY / 1.6F);
                btn1.setLayoutParams(LayoutParams);
                if (cell1 != null) {
                    btn1.setX(cell1.getPositionX() + boardOffsetX / 8.5F);
                    btn1.setY(cell1.getPositionY() + boardOffsetY / 4.0F);
                }
                // RESIZE THE ANOTHER KUKRI
                LayoutParams = (FrameLayout.LayoutParams) btn2.getLayoutParams();
                LayoutParams.width = (int) (boardOffsetX / 1.6F);
                LayoutParams.height = (int) (boardOffsetY / 1.6F);
                btn2.setLayoutParams(LayoutParams);
                if (cell2 != null) {
                    btn2.setX(cell2.getPositionX() + boardOffsetX / 2.5F);
                    btn2.setY(cell2.getPositionY() + boardOffsetY / 3.0F);
                }
                // RESIZE THE ANOTHER KUKRI
                LayoutParams = (FrameLayout.LayoutParams) btn3.getLayoutParams();
                LayoutParams.width = (int) (boardOffsetX / 1.6F);
                LayoutParams.height = (int) (boardOffsetY / 1.6F);
                btn3.setLayoutParams(LayoutParams);
                if (cell3 != null) {
                    btn3.setX(cell3.getPositionX() - boardOffsetX / 7.0F);
                    btn3.setY(cell3.getPositionY() + boardOffsetY / 3.0F);
                }
                // RESIZE THE ANOTHER KUKRI
                LayoutParams = (FrameLayout.LayoutParams) btn4.getLayoutParams();
                LayoutParams.width = (int) (boardOffsetX / 1.6F);
                LayoutParams.height = (int) (boardOffsetY / 1.6F);
                btn4.setLayoutParams(LayoutParams);
                if (cell4 != null) {
                    // The fourth token goes lowest, with y grown by 70 / 2.0 = 35.
                    btn4.setX(cell4.getPositionX() + boardOffsetX / 9.0F);
                    btn4.setY(cell4.getPositionY() + boardOffsetY / 2.0F);
                }
                btn1.bringToFront();
                btn2.bringToFront();
                btn3.bringToFront();
                btn4.bringToFront();
            } else if (lisOfKukri.size() == 5) {
                Button btn1 = cellButtons[lisOfKukri.get(0)];
                Button btn2 = cellButtons[lisOfKukri.get(1)];
                Button btn3 = cellButtons[lisOfKukri.get(2)];
                Button btn4 = cellButtons[lisOfKukri.get(3)];
                Button btn5 = cellButtons[lisOfKukri.get(4)];

                PlayerPosition cell1 = findTokenView(lisOfKukri.get(0));
                PlayerPosition cell2 = findTokenView(lisOfKukri.get(1));
                PlayerPosition cell3 = findTokenView(lisOfKukri.get(2));
                PlayerPosition cell4 = findTokenView(lisOfKukri.get(3));
                PlayerPosition cell5 = findTokenView(lisOfKukri.get(4));

                if (btn1.getAnimation() != null)
                    btn1.clearAnimation();
                if (btn2.getAnimation() != null)
                    btn2.clearAnimation();
                if (btn3.getAnimation() != null)
                    btn3.clearAnimation();
                if (btn4.getAnimation() != null)
                    btn4.clearAnimation();
                if (btn5.getAnimation() != null)
                    btn5.clearAnimation();

                logMessage("AAA ALL KUKRI FOR 5  ::::: " + lisOfKukri.toString());
                logMessage("AAA setMoreKukriAtSamePlace size of kukri " + lisOfKukri.size() + " " + (boardOffsetX / 1.5F) + " " + (boardOffsetY / 1.5F));
                // 1
                FrameLayout.LayoutParams LayoutParams = (FrameLayout.LayoutParams) btn1.getLayoutParams();
                LayoutParams.width = (int) (boardOffsetX / 1.6F);
                LayoutParams.height = (int) (boardOffsetY / 1.6F);
                btn1.setLayoutParams(LayoutParams);
                if (cell1 != null) {
                    btn1.setX(cell1.getPositionX() + boardOffsetX / 8.5F);
                    btn1.setY(cell1.getPositionY() + boardOffsetY / 4.0F);
                }

                // 2
                LayoutParams = (FrameLayout.LayoutParams) btn2.getLayoutParams();
                LayoutParams.width = (int) (boardOffsetX / 1.6F);
                LayoutParams.height = (int) (boardOffsetY / 1.6F);
                btn2.setLayoutParams(LayoutParams);
                if (cell2 != null) {
                    btn2.setX(cell2.getPositionX() + boardOffsetX / 2.5F);
                    btn2.setY(cell2.getPositionY() + boardOffsetY / 3.0F);
                }

                // 3
                LayoutParams = (FrameLayout.LayoutParams) btn3.getLayoutParams();
                LayoutParams.width = (int) (boardOffsetX / 1.6F);
                LayoutParams.height = (int) (boardOffsetY / 1.6F);
                btn3.setLayoutParams(LayoutParams);
                if (cell3 != null) {
                    btn3.setX(cell3.getPositionX() - boardOffsetX / 7.0F);
                    btn3.setY(cell3.getPositionY() + boardOffsetY / 3.0F);
                }

                // 4
                LayoutParams = (FrameLayout.LayoutParams) btn5.getLayoutParams();
                LayoutParams.width = (int) (boardOffsetX / 1.6F);
                LayoutParams.height = (int) (boardOffsetY / 1.6F);
                btn5.setLayoutParams(LayoutParams);
                if (cell5 != null) {
                    btn5.setX(cell5.getPositionX() + boardOffsetX / 9.0F);
                    btn5.setY(cell5.getPositionY() + boardOffsetY / 2.0F);
                }

                // 5
                LayoutParams = (FrameLayout.LayoutParams) btn4.getLayoutParams();
                LayoutParams.width = (int) (boardOffsetX / 1.6F);
                LayoutParams.height = (int) (boardOffsetY / 1.6F);
                btn4.setLayoutParams(LayoutParams);
                if (cell4 != null) {
                    btn4.setX(cell4.getPositionX() + boardOffsetX / 7.0F);
                    btn4.setY(cell4.getPositionY() + boardOffsetY / 2.8F);
                }

                btn1.bringToFront();
                btn2.bringToFront();
                btn3.bringToFront();
                btn4.bringToFront();
                btn5.bringToFront();
            } else if (lisOfKukri.size() > 5) {
                // With more than 5 tokens there is no slot for each token. Instead each colour
                // present takes one slot, and all tokens of that colour are drawn on top of each
                // other there. size counts the colours present, from 1 to 4.
                int size = 0;
                boolean isYellowExist = false, isBlueExist = false, isGreenExist = false, isRedExist = false;

                if (lisOfKukriYellow.size() > 0) {
                    size++;
                    isYellowExist = true;
                }
                if (lisOfKukriBlue.size() > 0) {
                    size++;
                    isBlueExist = true;
                }
                if (lisOfKukriGreen.size() > 0) {
                    size++;
                    isGreenExist = true;
                }
                if (lisOfKukriRed.size() > 0) {
                    size++;
                    isRedExist = true;
                }

                logMessage("AAAA SAME COLOR KOOKRY SETTING ::::: " + size + " one : " + lisOfKukriYellow.toString() + " three : " + lisOfKukriRed.toString() + " two : " + lisOfKukriBlue.toString() + " green " + lisOfKukriGreen.toString());
                // If every token on the cell has one colour, size is 1 and no token is moved or
                // resized here.
                if (size >= 2) {
                    // scale divisor per number of colours on the cell (2, 3, 4)
                    float[] MULTI_KUKRY_SCALE_ARRAY = {1.4f, 1.4f, 1.6f};

                    // x/y offset divisors per number of colours, one pair per colour group
                    float[][][] SAME_PLACE_ARRAY = {
                            {
                                    {3f, 3.5f}, {-7f, 3.5f}
                            },
                            {
                                    {3f, 5.5f}, {10f, 2.5f}, {-7f, 5.5f}
                            }
                            ,
                            {
                                    {8.5f, 4f}, {2.5f, 3f}, {9f, 2f}, {-7f, 3f}
                            }
                    };
                    // mPostion picks the slot for the next colour group. It goes up once per
                    // colour present, never once per token, so it stays below size. Each row
                    // SAME_PLACE_ARRAY[size - 2] has exactly size pairs.
                    int mPostion = 0;
                    // The groups take slots in the order yellow, green, blue, red. Changing this
                    // order moves which colour sits at which offset.
                    if (isYellowExist) {
                        for (int v = 0; v < lisOfKukriYellow.size(); v++) {
                            Button btn = cellButtons[lisOfKukriYellow.get(v)];
                            if (btn.getAnimation() != null)
                                btn.clearAnimation();
                            PlayerPosition cell1 = findTokenView(lisOfKukriYellow.get(v));
                            FrameLayout.LayoutParams LayoutParams = (FrameLayout.LayoutParams) btn.getLayoutParams();
                            // The shrink divisor is taken by colour count: 2 colours use 1.4, 3
                            // use 1.4 and 4 use 1.6. size - 2 therefore stays within 0..2.
                            LayoutParams.width = (int) (boardOffsetX / MULTI_KUKRY_SCALE_ARRAY[size - 2]);
                            LayoutParams.height = (int) (boardOffsetY / MULTI_KUKRY_SCALE_ARRAY[size - 2]);
                            btn.setLayoutParams(LayoutParams);
                            if (cell1 != null) {
                                // Each pair in SAME_PLACE_ARRAY is an x divisor and a y divisor. A
                                // negative x divisor moves the token left. For example, with 2
                                // colours the second group gets x - 40 / 7 = -5.71 and y + 70 /
                                // 3.5 = 20.
                                btn.setX(cell1.getPositionX() + (boardOffsetX / SAME_PLACE_ARRAY[size - 2][mPostion][0]));
                                btn.setY(cell1.getPositionY() + boardOffsetY / SAME_PLACE_ARRAY[size - 2][mPostion][1]);
                            }
                            btn.bringToFront();
                        }
                        mPostion++;
                    }
                    if (isGreenExist) {
                        for (int v = 0; v < lisOfKukriGreen.size(); v++) {
                            Button btn = cellButtons[lisOfKukriGreen.get(v)];
                            if (btn.getAnimation() != null)
                                btn.clearAnimation();
                            PlayerPosition cell1 = findTokenView(lisOfKukriGreen.get(v));
                            FrameLayout.LayoutParams LayoutParams = (FrameLayout.LayoutParams) btn.getLayoutParams();
                            LayoutParams.width = (int) (boardOffsetX / MULTI_KUKRY_SCALE_ARRAY[size - 2]);
                            LayoutParams.height = (int) (boardOffsetY / MULTI_KUKRY_SCALE_ARRAY[size - 2]);
                            btn.setLayoutParams(LayoutParams);
                            if (cell1 != null) {
                                btn.setX(cell1.getPositionX() + (boardOffsetX / SAME_PLACE_ARRAY[size - 2][mPostion][0]));
                                btn.setY(cell1.getPositionY() + boardOffsetY / SAME_PLACE_ARRAY[size - 2][mPostion][1]);
                            }
                            btn.bringToFront();
                        }
                        mPostion++;
                    }
                    if (isBlueExist) {
                        for (int v = 0; v < lisOfKukriBlue.size(); v++) {
                            Button btn = cellButtons[lisOfKukriBlue.get(v)];
                            if (btn.getAnimation() != null)
                                btn.clearAnimation();
                            PlayerPosition cell1 = findTokenView(lisOfKukriBlue.get(v));
                            FrameLayout.LayoutParams LayoutParams = (FrameLayout.LayoutParams) btn.getLayoutParams();
                            LayoutParams.width = (int) (boardOffsetX / MULTI_KUKRY_SCALE_ARRAY[size - 2]);
                            LayoutParams.height = (int) (boardOffsetY / MULTI_KUKRY_SCALE_ARRAY[size - 2]);
                            btn.setLayoutParams(LayoutParams);

                            if (cell1 != null) {
                                btn.setX(cell1.getPositionX() + (boardOffsetX / SAME_PLACE_ARRAY[size - 2][mPostion][0]));
                                btn.setY(cell1.getPositionY() + boardOffsetY / SAME_PLACE_ARRAY[size - 2][mPostion][1]);
                            }
                            btn.bringToFront();
                        }
                        mPostion++;
                    }
                    // Red is always the last group, so mPostion does not need to go up after it.
                    if (isRedExist) {
                        for (int v = 0; v < lisOfKukriRed.size(); v++) {
                            Button btn = cellButtons[lisOfKukriRed.get(v)];
                            if (btn.getAnimation() != null)
                                btn.clearAnimation();
                            PlayerPosition cell1 = findTokenView(lisOfKukriRed.get(v));
                            FrameLayout.LayoutParams LayoutParams = (FrameLayout.LayoutParams) btn.getLayoutParams();
                            LayoutParams.width = (int) (boardOffsetX / MULTI_KUKRY_SCALE_ARRAY[size - 2]);
                            LayoutParams.height = (int) (boardOffsetY / MULTI_KUKRY_SCALE_ARRAY[size - 2]);
                            btn.setLayoutParams(LayoutParams);
                            if (cell1 != null) {
                                btn.setX(cell1.getPositionX() + (boardOffsetX / SAME_PLACE_ARRAY[size - 2][mPostion][0]));
                                btn.setY(cell1.getPositionY() + boardOffsetY / SAME_PLACE_ARRAY[size - 2][mPostion][1]);
                            }
                            btn.bringToFront();
                        }
                    }
                    // invalidate() asks the board to redraw once all groups have been placed.
                    boardLayout.invalidate();
                }
            }


        } else if (lisOfKukri.size() == 1) {
            // A token left alone on a cell gets back its full size, equal to the board offsets,
            // and sits at the cell's own x and y with no shift. This happens only when the caller
            // asks for it, so a lone token can be left as it is.
            if (isResizeOnlyOneKukri) {                       //set 1 kukri(s)
                Button btn = cellButtons[lisOfKukri.get(0)];
                PlayerPosition cell1 = findTokenView(lisOfKukri.get(0));
                if (btn.getAnimation() != null)
                    btn.clearAnimation();
                //RESIZE THE KUKRI(S)
                FrameLayout.LayoutParams LayoutParams = (FrameLayout.LayoutParams) btn.getLayoutParams();
                LayoutParams.width = boardOffsetX;
                LayoutParams.height = boardOffsetY;
                btn.setLayoutParams(LayoutParams);
                if (cell1 != null) {
                    btn.setX(cell1.getPositionX());
                    btn.setY(cell1.getPositionY());
                }
            }
        }
        logMessage("AAA List Of kukri at current place => " + lisOfKukri.toString());
    }

	private void initOfflineHandler() {
		// The callback returns false, so the message is still treated as not handled after this
		// code runs.
		mainHandler = new Handler(message -> {
			logMessage(
					"CHECKING OFFLINE HANDLER IS NULL 3 .:::: "
							+ message.what);
			// Message 1013 starts the offline game. Auto-move games are counted in preference to
			// four-player games, and only one of the two counters is incremented.
			if (message.what == 1013) {
				logMessage("OFFLINE Start Offline game called 2 " + (mainHandler != null));
				if (isAutoMoveOn) {
					int total = PreferenceManager.getComputerGamePlayed() + 1;
					PreferenceManager.setComputerGamePlayed(total);
				} else if (fourPlayerMode) {
					int total = PreferenceManager.getLocalGamePlayed() + 1;
					PreferenceManager.setLocalGamePlayed(total);
				}
				if (gameState.controller.isSocketConnected()) {
					sendPointsStats();
				}
				gameEngine.resetGame();
				showMessageTimer(5);
				PreferenceManager.isGameRunning = true;
				if (delayHandler2 != null) {
					// Resuming the engine and refreshing the dice turn wait 4000 ms after the game
					// starts, which leaves time for the 5-second message timer to show.
					delayHandler2.postDelayed(() -> {
                        gameEngine.setGameResume(true);
                        updateDiceTurn(currentTurn, true, true);
                    }, 4000);
				}
			}
			return false;
		});
	}

	private void handleGameUpdate(String content) {
		try {
			if (confirmDialog != null && confirmDialog.isShowing()) {
				confirmDialog.dismiss();
			}

			// The waiting views are torn down before the JSON is parsed, so they go away even if
			// parsing fails.
			statusText2.setVisibility(View.GONE);
			if (boardLayout2.getVisibility() == View.VISIBLE) {
				AdManager2.stop();
				if (PreferenceManager.isMusicEnabled() && isAppInForeground()) {
					MusicPlayer.start(getApplicationContext());
				}
				flipperSeatOne.stopFlipping();
				flipperSeatTwo.stopFlipping();
				flipperSeatThree.stopFlipping();
				boardLayout2.setVisibility(View.GONE);
			}

			JSONObject jsonObject = new JSONObject(content);
			int nextTurn = jsonObject.getJSONObject("data").getInt("nt");
			int diceValue = jsonObject.getJSONObject("data").getInt("dv");

			// The turn is set from the dice value plus one, not from "nt". "nt" only picks which
			// seat's dice turn is shown below.
			setCurrentTurn(diceValue + 1);

			// Clear the tokens of the player given in "pt"
			if (jsonObject.getJSONObject("data").has("pt")) {
				int playerType = jsonObject.getJSONObject("data").getInt("pt");
				if (playerType == firstPlayerIndex) {
					clearTokenGroup(300);
				} else if (playerType == redSeat) {
					clearTokenGroup(100);
				} else if (playerType == fourthPlayerIndex) {
					clearTokenGroup(200);
				} else if (playerType == blueSeat) {
					clearTokenGroup(400);
				}
			}

			int rollCount;
			// Handle turn management based on nextTurn
			if (nextTurn == firstPlayerIndex) {
				// An "undo" value of 0 enables undo, and any other value disables it. Undo and the
				// six flag are read only when the next turn is yellow's.
				rollCount = jsonObject.getJSONObject("data").getInt("undo");
				if (rollCount == 0) {
					canUndo = true;
				} else {
					canUndo = false;
				}
				logMessage("DICE SIX COUNTEER ::::::::::::::::::::::: " +
						jsonObject.getJSONObject("data").has("IsTtsix") + " " +
						jsonObject.getJSONObject("data").optBoolean("IsTtsix"));

				// "IsTtsix" being true forces consecutiveSixes to 2. When the flag is absent or
				// false, the count is left unchanged.
				if (jsonObject.getJSONObject("data").has("IsTtsix") && jsonObject.getJSONObject("data").getBoolean("IsTtsix")) {
					consecutiveSixes = 2;
				}

				updateDiceTurn(300, false, true);
			} else if (nextTurn == redSeat) {
				updateDiceTurn(100, false, true);
			} else if (nextTurn == fourthPlayerIndex) {
				updateDiceTurn(200, false, true);
			} else if (nextTurn == blueSeat) {
				updateDiceTurn(400, false, true);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// Builds the four board paths, scaled to the screen
	private void initBoardPaths() {
		LevelState.largeMode = false;
		// The four coordinate tables list the same outer cells rotated to each color's start,
		// followed by that color's inner cells. Each table must keep exactly 25 entries, because
		// the yellow loop runs to a fixed 25 and the hide calls reach index 24.
		float[][] greenCoords = {{360, 570}, {504, 630}, {636, 630}, {636, 490}, {600, 338}, {636, 200}, {636, 60},
				{504, 60}, {360, 75}, {216, 60}, {80, 60}, {80, 200}, {120, 338},
				{80, 490}, {80, 630}, {216, 630}, {216, 490}, {216, 344}, {216, 200}, {360, 200},
				{504, 200}, {504, 344}, {504, 490}, {360, 490}, {360, 380}};
		blueCoords = new float[][]{{600, 338}, {636, 200}, {636, 60}, {504, 60}, {360, 75}, {216, 60}, {80, 60},
				{80, 200}, {120, 338}, {80, 490}, {80, 630}, {216, 630}, {360, 570},
				{504, 630}, {636, 630}, {636, 490}, {504, 490}, {360, 490}, {216, 490}, {216, 344},
				{216, 200}, {360, 200}, {504, 200}, {504, 344}, {404, 344}};
		redCoords = new float[][]{{360, 75}, {216, 60}, {80, 60}, {80, 200}, {120, 338}, {80, 490}, {80, 630},
				{216, 630}, {360, 570}, {504, 630}, {636, 630}, {636, 490}, {600, 338},
				{636, 200}, {636, 60}, {504, 60}, {504, 200}, {504, 344}, {504, 490}, {360, 490},
				{216, 490}, {216, 344}, {216, 200}, {360, 200}, {360, 290}};
		bluePathCoords = new float[][]{{120, 338}, {80, 490}, {80, 630}, {216, 630}, {360, 570}, {504, 630}, {636, 630},
				{636, 490}, {600, 338}, {636, 200}, {636, 60}, {504, 60}, {360, 75},
				{216, 60}, {80, 60}, {80, 200}, {216, 200}, {360, 200}, {504, 200}, {504, 344},
				{504, 490}, {360, 490}, {216, 490}, {216, 344}, {310, 344}};

		redPath = new ArrayList<>();
		yellowPath = new ArrayList<>();
		bluePath = new ArrayList<>();
		greenPath = new ArrayList<>();
		for (int i = 0; i < redCoords.length; i++) {
			// y is scaled by the same ratio as x
			PlayerPosition cell = new PlayerPosition();
			float cellX = scaleToScreen(redCoords[i][0]);
			float cellY = (redCoords[i][1] * cellX) / redCoords[i][0];
			cell.setPositionX(cellX);
			cell.setPositionY(cellY);
			redPath.add(cell);
		}

		// Indices 0, 4, 8, 12, 17, 19, 21, 23 and 24 are hidden on every path. All four paths use
		// the same index pattern, so a change here must be repeated on the other three.
		redPath.get(0).setVisible(false);
		redPath.get(4).setVisible(false);
		redPath.get(8).setVisible(false);
		redPath.get(12).setVisible(false);
		redPath.get(17).setVisible(false);
		redPath.get(19).setVisible(false);
		redPath.get(21).setVisible(false);
		redPath.get(23).setVisible(false);
		redPath.get(24).setVisible(false);

		// yellowPath is built from greenCoords, and greenPath below is built from blueCoords. The
		// table names do not match the path names.
		for (int i = 0; i < 25; i++) {
			PlayerPosition cell = new PlayerPosition();
			float cellX = scaleToScreen(greenCoords[i][0]);
			float cellY = (greenCoords[i][1] * cellX) / greenCoords[i][0];
			cell.setPositionX(cellX);
			cell.setPositionY(cellY);
			yellowPath.add(cell);
		}
		yellowPath.get(0).setVisible(false);
		yellowPath.get(4).setVisible(false);
		yellowPath.get(8).setVisible(false);
		yellowPath.get(12).setVisible(false);
		yellowPath.get(17).setVisible(false);
		yellowPath.get(19).setVisible(false);
		yellowPath.get(21).setVisible(false);
		yellowPath.get(23).setVisible(false);
		yellowPath.get(24).setVisible(false);

		for (int i = 0; i < bluePathCoords.length; i++) {
			PlayerPosition cell = new PlayerPosition();
			float cellX = scaleToScreen(bluePathCoords[i][0]);
			float cellY = (bluePathCoords[i][1] * cellX) / bluePathCoords[i][0];
			cell.setPositionX(cellX);
			cell.setPositionY(cellY);
			bluePath.add(cell);
		}
		bluePath.get(0).setVisible(false);
		bluePath.get(4).setVisible(false);
		bluePath.get(8).setVisible(false);
		bluePath.get(12).setVisible(false);
		bluePath.get(17).setVisible(false);
		bluePath.get(19).setVisible(false);
		bluePath.get(21).setVisible(false);
		bluePath.get(23).setVisible(false);
		bluePath.get(24).setVisible(false);

		for (int i = 0; i < blueCoords.length; i++) {
			PlayerPosition cell = new PlayerPosition();
			float cellX = scaleToScreen(blueCoords[i][0]);
			float cellY = (blueCoords[i][1] * cellX) / blueCoords[i][0];
			cell.setPositionX(cellX);
			cell.setPositionY(cellY);
			greenPath.add(cell);
		}
		greenPath.get(0).setVisible(false);
		greenPath.get(4).setVisible(false);
		greenPath.get(8).setVisible(false);
		greenPath.get(12).setVisible(false);
		greenPath.get(17).setVisible(false);
		greenPath.get(19).setVisible(false);
		greenPath.get(21).setVisible(false);
		greenPath.get(23).setVisible(false);
		greenPath.get(24).setVisible(false);
	}

	private void updateNotificationBadge() {
		logMessage("_COUNTER :: Notification :: "+gameState.notificationCount);
		// Counts above 99 show ".." because there is no room for three digits. When the count is
		// zero or negative, the badge is hidden and any running animation on it is cleared.
		if (gameState.notificationCount > 0) {
			menuTextLabel.setVisibility(View.VISIBLE);
			chatIconFrame.setEnabled(true);
			notificationIcon	.setBackgroundResource(R.drawable.btn_noti);
			notificationIcon.setVisibility(View.VISIBLE);
			if (gameState.notificationCount > 99) {
				menuTextLabel.setText("..");
			} else {
				menuTextLabel.setText(String.valueOf(gameState.notificationCount));
			}
		} else {
			chatIconFrame.setEnabled(false);
			notificationIcon.setBackgroundResource(R.drawable.btn_dis_noti);
			notificationIcon.setVisibility(View.INVISIBLE);
			if(menuTextLabel.getAnimation() != null) {
				menuTextLabel.clearAnimation();
			}
			menuTextLabel.setVisibility(View.INVISIBLE);
		}
	}

	// Tokens 1-4 are red, 5-8 green, 9-12 yellow and 13-16 blue
	private void removePlayerToken(Integer playerId, int cellIndex) {
		LevelState[] tokensarray = null;
		Button startButton = null;
		ArrayList<PlayerPosition> currentPath = null;
		int initialY = -1;
		int initialX = -1;
		int smokeAnimationColor=-1;
		int seat = -1;
		logMessage("AAAAAAA remove player => " + playerId
				+ " on position => " + cellIndex);
		if(playerId==1){
			startButton = redPiece1;
			currentPath = redPath;
			tokensarray=redTokens;
			initialX = piece1X;
			initialY = piece1Y;
			// In an offline game, the engine's stored position for the token is reset to 0 at
			// once. Online, the engine state is left unchanged.
			if (!isOnlineGame) {
				gameEngine.setPlayerPosition(2, 0, 0);
			}
			seat=0;
			smokeAnimationColor=100;
		}else if(playerId==2){
			startButton = redPiece2;
			currentPath = redPath;
			tokensarray=redTokens;
			initialX = piece2X;
			initialY = piece2Y;
			if (!isOnlineGame) {
				gameEngine.setPlayerPosition(2, 1, 0);
			}
			seat=1;
			smokeAnimationColor=100;
		}else if(playerId==3){
			startButton = redPiece3;
			currentPath = redPath;
			tokensarray=redTokens;
			initialX = piece3X;
			initialY = piece3Y;
			if (!isOnlineGame) {
				gameEngine.setPlayerPosition(2, 2, 0);
			}
			seat=2;
			smokeAnimationColor=100;
		}else if(playerId==4){
			startButton = redPiece4;
			currentPath = redPath;
			tokensarray=redTokens;
			initialX = piece4X;
			initialY = piece4Y;
			if (!isOnlineGame) {
				gameEngine.setPlayerPosition(2, 3, 0);
			}
			seat=3;
			smokeAnimationColor=100;
		}else if(playerId==13){
			startButton = blueButton1;
			currentPath = bluePath;
			tokensarray=blueTokens;
			initialX = blueBaseX1;
			initialY = blueBaseY1;
			if (!isOnlineGame) {
				gameEngine.setPlayerPosition(1, 0, 0);
			}
			seat=0;
			smokeAnimationColor=400;
		}else if(playerId==14){
			startButton = blueButton2;
			currentPath = bluePath;
			tokensarray=blueTokens;
			initialX = blueBaseX2;
			initialY = blueBaseY2;
			if (!isOnlineGame) {
				gameEngine.setPlayerPosition(1, 1, 0);
			}
			seat=1;
			smokeAnimationColor=400;
		}else if(playerId==15){
			startButton = blueButton3;
			currentPath = bluePath;
			tokensarray=blueTokens;
			initialX = blueBaseX3;
			initialY = blueBaseY3;
			if (!isOnlineGame) {
				gameEngine.setPlayerPosition(1, 2, 0);
			}
			seat=2;
			smokeAnimationColor=400;
		}else if(playerId==16){
			startButton = blueButton4;
			currentPath = bluePath;
			tokensarray=blueTokens;
			initialX = blueBaseX4;
			initialY = blueBaseY4;
			if (!isOnlineGame) {
				gameEngine.setPlayerPosition(1, 3, 0);
			}
			seat=3;
			smokeAnimationColor=400;
		}else if(playerId==5){
			startButton = b1Piece1;
			currentPath = greenPath;
			tokensarray=greenTokens;
			initialX = greenBaseX1;
			initialY = greenBaseY1;
			if (!isOnlineGame) {
				gameEngine.setPlayerPosition(3, 0, 0);
			}
			seat=0;
			smokeAnimationColor=200;
		}else if(playerId==6){
			startButton = b1Piece2;
			currentPath = greenPath;
			tokensarray=greenTokens;
			initialX = greenBaseX2;
			initialY = greenBaseY2;
			if (!isOnlineGame) {
				gameEngine.setPlayerPosition(3, 1, 0);
			}
			seat=1;
			smokeAnimationColor=200;
		}else if(playerId==7){
			startButton = b1Piece3;
			currentPath = greenPath;
			tokensarray=greenTokens;
			initialX = greenBaseX3;
			initialY = greenBaseY3;
			if (!isOnlineGame) {
				gameEngine.setPlayerPosition(3, 2, 0);
			}
			seat=2;
			smokeAnimationColor=200;
		}else if(playerId==8){
			startButton = b1Piece4;
			currentPath = greenPath;
			tokensarray=greenTokens;
			initialX = greenBaseX4;
			initialY = greenBaseY4;
			if (!isOnlineGame) {
				gameEngine.setPlayerPosition(3, 3, 0);
			}
			seat=3;
			smokeAnimationColor=200;
		}else if(playerId==9){
			startButton = a1Piece1;
			currentPath = yellowPath;
			tokensarray=yellowTokens;
			initialX = yellowBaseX1;
			initialY = yellowBaseY1;
			if (!isOnlineGame) {
				gameEngine.setPlayerPosition(0, 0, 0);
			}
			smokeAnimationColor=300;
			seat=0;
		}else if(playerId==10){
			startButton = a1Piece2;
			currentPath = yellowPath;
			tokensarray=yellowTokens;
			initialX = yellowBaseX2;
			initialY = yellowBaseY2;
			if (!isOnlineGame) {
				gameEngine.setPlayerPosition(0, 1, 0);
			}
			smokeAnimationColor=300;
			seat=1;
		}else if(playerId==11){
			startButton = a1Piece3;
			currentPath = yellowPath;
			tokensarray=yellowTokens;
			initialX = yellowBaseX3;
			initialY = yellowBaseY3;
			if (!isOnlineGame) {
				gameEngine.setPlayerPosition(0, 2, 0);
			}
			smokeAnimationColor=300;
			seat=2;
		}else if(playerId==12){
			startButton = a1Piece4;
			currentPath = yellowPath;
			tokensarray=yellowTokens;
			initialX = yellowBaseX4;
			initialY = yellowBaseY4;
			if (!isOnlineGame) {
				gameEngine.setPlayerPosition(0, 3, 0);
			}
			seat=3;
			smokeAnimationColor=300;
		}
		// cellIndex must be a valid index into the chosen path, because both the smoke placement
		// and removePlayer read that cell.
		if (startButton != null && currentPath != null) {
			// The scale animation is created only while scaleAnim is null, and the smoke setup in
			// this block runs together with that creation. It grows from zero size about its own
			// center over 1000 ms.
			if (scaleAnim == null) {
				scaleAnim = new ScaleAnimation(0, 1, 0, 1,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				scaleAnim.setDuration(1000);
				scaleAnim.setFillAfter(false);
				dialogImageRight.bringToFront();
				if (smokeAnimationColor == 300) {
					dialogImageRight.setBackgroundResource(R.drawable.smoke_yellow);
				} else if (smokeAnimationColor == 400) {
					dialogImageRight.setBackgroundResource(R.drawable.smoke_blue);
				} else if (smokeAnimationColor == 100) {
					dialogImageRight.setBackgroundResource(R.drawable.smoke_red);
				} else if (smokeAnimationColor == 200) {
					dialogImageRight.setBackgroundResource(R.drawable.smoke_green);
				}
				// The smoke image is 132 by 119 scaled units. It is shifted 40 scaled units left
				// of the cell's x position and aligned to the cell's top.
				FrameLayout.LayoutParams cellpawn = new FrameLayout.LayoutParams(scaleToScreenWidth2(132), scaleToScreenWidth(119));
				cellpawn.leftMargin = (int) currentPath.get(cellIndex).getPositionX() - scaleToScreenWidth2(40);
				cellpawn.topMargin = (int) (currentPath.get(cellIndex).getPositionY());
				dialogImageRight.setLayoutParams(cellpawn);
				dialogImageRight.startAnimation(scaleAnim);
				scaleAnim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					// The smoke stays invisible after it finishes, because fill-after is off and
					// visibility is cleared.
					@Override
					public void onAnimationEnd(Animation animation) {
						dialogImageRight.setVisibility(View.INVISIBLE);
					}
				});
			}
			// The token is removed from its cell model straight away. Its view is animated back
			// home only after the delay below.
			currentPath.get(cellIndex).removePlayer(playerId);
			// The per-color removed flag records that a capture happened. It is set to 1 and never
			// cleared here.
			if (smokeAnimationColor == 300) {
				firstPlayerRollCount=1;
			} else if (smokeAnimationColor == 400) {
				blueRollCount=1;
			} else if (smokeAnimationColor == 100) {
				redRollCount =1;
			} else if (smokeAnimationColor == 200) {
				fourthPlayerRollCount=1;
			}
			// Copies are made into final locals because the delayed lambda can only capture
			// effectively final values.
			final LevelState[] finalTokensarray = tokensarray;
			final Button finalStartButton = startButton;
			final ArrayList<PlayerPosition> finalCurrentPath = currentPath;
			int finalInitialX = initialX;
			int finalInitialY = initialY;
			int finalseat = seat;
			final int finalColorCode = smokeAnimationColor;
			if (delayHandler2 != null) {
				// After 600 ms, the token is animated from its current stored position back to its
				// home coordinates. The position has to be read before it is set to 0, or the
				// animation would start from home.
				delayHandler2.postDelayed(() -> {
					animatePieceToHome(finalStartButton, finalCurrentPath,
							finalTokensarray[finalseat].getPosition(),
							false,
							finalInitialX, finalInitialY, finalColorCode);
					finalTokensarray[finalseat].setPosition(0);

				}, 600);
			}
		}
	}

    /**
     * Sets up one colour's seat from its owner code: 300 yellow, 400 blue, 100 red, 200 green. A
     * code outside these, or a code whose seat index is not set in playerActive2, changes nothing.
     */
    public void setUpPlayers(int portString, boolean isApply){
        // Both log lines run for every call, including calls that end up changing nothing.
        logMessage("OFFLINE setUpPlayers called for player ::: "+portString+" "+Arrays.toString(playerActive2));
        logMessage("OFFLINE setUpPlayers SeatIndex ::: "+firstPlayerIndex+" "+blueSeat+" "+redSeat+" "+fourthPlayerIndex);
        // Each colour has its own seat index into playerActive2 (firstPlayerIndex, blueSeat,
        // redSeat, fourthPlayerIndex), so the check depends on those indices being assigned first.
        if (portString == 300 && playerActive2[firstPlayerIndex]) {
            // Offline only, the resume store marks engine slot 0 as playing. Slots run 0 yellow, 1
            // blue, 2 red, 3 green; online games leave the store alone.
            if (!isOnlineGame) {
                gameEngine.setPlaying(0, true);
            }
            // With isApply false the seat's views keep their current visibility, and only the
            // pawns, listeners and markers below are reset.
            if (isApply) {

                    a1Piece1.setVisibility(View.VISIBLE);
                    a1Piece2.setVisibility(View.VISIBLE);
                    a1Piece3.setVisibility(View.VISIBLE);
                    a1Piece4.setVisibility(View.VISIBLE);
                    boardLayout3.setVisibility(View.VISIBLE);
                    diceBackgroundLayer.setVisibility(View.VISIBLE);

                // Timeout dots and the gift icon are shown only in online games.
                if (isOnlineGame) {
                    bottomLeftDot1.setBackgroundResource(R.drawable.timeout_green_dot);
                    bottomLeftDot2.setBackgroundResource(R.drawable.timeout_green_dot);
                    bottomLeftDot3.setBackgroundResource(R.drawable.timeout_green_dot);
                    giftIconOne.setVisibility(View.VISIBLE);
                }
            }
            // Click listeners are cleared on every call, so the pawns stay unclickable until
            // something else sets a listener again.
            a1Piece1.setOnClickListener(null);
            a1Piece2.setOnClickListener(null);
            a1Piece3.setOnClickListener(null);
            a1Piece4.setOnClickListener(null);
            // Fresh LevelState objects replace any earlier ones, which drops any state the old objects
            // held. Yellow owns ids 9 to 12.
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
            kingDiceView.setOnClickListener(null);
            // Every home-row marker for this colour is reset to the empty image.
            for (ImageView dest : destRowImagesA) {
                dest.setBackgroundResource(R.drawable.destiny_empty);
            }
        } else if (portString == 400 && playerActive2[blueSeat]) {
            if (!isOnlineGame) {
                gameEngine.setPlaying(1, true);
            }
            if (isApply) {

                    blueButton1.setVisibility(View.VISIBLE);
                    blueButton2.setVisibility(View.VISIBLE);
                    blueButton3.setVisibility(View.VISIBLE);
                    blueButton4.setVisibility(View.VISIBLE);
                    boardImageTop.setVisibility(View.VISIBLE);
                    boardLayout4.setVisibility(View.VISIBLE);
                    diceTopLeftBackground.setVisibility(View.VISIBLE);
                if (isOnlineGame) {
                    topLeftDot1.setBackgroundResource(R.drawable.timeout_green_dot);
                    topLeftDot2.setBackgroundResource(R.drawable.timeout_green_dot);
                    topLeftDot3.setBackgroundResource(R.drawable.timeout_green_dot);
                    giftIconFour.setVisibility(View.VISIBLE);
                }
            }
            blueButton1.setOnClickListener(null);
            blueButton2.setOnClickListener(null);
            blueButton3.setOnClickListener(null);
            blueButton4.setOnClickListener(null);
            // Blue owns pawn ids 13 to 16.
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
            for (ImageView view : blueDestinyMarkers) {
                view.setBackgroundResource(R.drawable.destiny_empty);
            }
        } else if (portString == 100 && playerActive2[redSeat]) {
            if (!isOnlineGame) {
                gameEngine.setPlaying(2, true);
            }
            if (isApply) {

                    redPiece1.setVisibility(View.VISIBLE);
                    redPiece2.setVisibility(View.VISIBLE);
                    redPiece3.setVisibility(View.VISIBLE);
                    redPiece4.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    diceTopRightBackground.setVisibility(View.VISIBLE);
                    boardImageLeft.setVisibility(View.VISIBLE);
                if (isOnlineGame) {
                    topRightDot1.setBackgroundResource(R.drawable.timeout_green_dot);
                    topRightDot2.setBackgroundResource(R.drawable.timeout_green_dot);
                    topRightDot3.setBackgroundResource(R.drawable.timeout_green_dot);
                    giftIconThree.setVisibility(View.VISIBLE);
                }
            }
            redPiece1.setOnClickListener(null);
            redPiece2.setOnClickListener(null);
            redPiece3.setOnClickListener(null);
            redPiece4.setOnClickListener(null);
            // Red owns pawn ids 1 to 4. Across the four colours the ids cover 1 to 16 with no
            // overlap.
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
            // Red clears avatarTopLeft's listener, while green below clears avatarTopRight's.
            avatarTopLeft.setOnClickListener(null);
            for (ImageView imageView : destRowImagesC) {
                imageView.setBackgroundResource(R.drawable.destiny_empty);
            }
        } else if (portString == 200 && playerActive2[fourthPlayerIndex]) {
            if (!isOnlineGame) {
                gameEngine.setPlaying(3, true);
            }
            if (isApply) {

                    b1Piece1.setVisibility(View.VISIBLE);
                    b1Piece2.setVisibility(View.VISIBLE);
                    b1Piece3.setVisibility(View.VISIBLE);
                    b1Piece4.setVisibility(View.VISIBLE);
                    userBottomRightFrame.setVisibility(View.VISIBLE);
                    diceBottomRightBackground.setVisibility(View.VISIBLE);
                    boardImageBottom.setVisibility(View.VISIBLE);
                if (isOnlineGame) {
                    bottomRightDot1.setBackgroundResource(R.drawable.timeout_green_dot);
                    bottomRightDot2.setBackgroundResource(R.drawable.timeout_green_dot);
                    bottomRightDot3.setBackgroundResource(R.drawable.timeout_green_dot);
                    giftFourImage.setVisibility(View.VISIBLE);
                }
            }
            b1Piece1.setOnClickListener(null);
            b1Piece2.setOnClickListener(null);
            b1Piece3.setOnClickListener(null);
            b1Piece4.setOnClickListener(null);
            // Green owns pawn ids 5 to 8.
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
            for (ImageView imageView : destRowImagesD) {
                imageView.setBackgroundResource(R.drawable.destiny_empty);

            }
        }
    }

    /**
     * Asks whether to turn the challenge off. Any dialog already showing is hidden first so only
     * one instance stays on screen.
     */
    public void showChallengeDialog(){
        if (challengeDialog != null && challengeDialog.isShowing()) {
            challengeDialog.hideDialog();
        }

        challengeDialog = new MessageDialog(this, new DialogListener() {
            @Override
            public void onNegativeClick() {
                SoundManager.playButtonClickSound();
                // The negative button ticks the checkbox again, which keeps the challenge on.
                challengeCheckBox.setChecked(true);
                challengeDialog.hideDialog();
            }

            @Override
            public void onPositiveClick() {
                SoundManager.playButtonClickSound();
                logButtonClick(0);
                // The positive button stops the challenge popup from being offered again through
                // the stored preference.
                PreferenceManager.setChallengePopupEnabled(false);
                challengeDialog.hideDialog();
            }
        });
        challengeDialog.showDialog();
        // The content is set after showDialog, on the instance that is already showing.
        challengeDialog.setContent("Challenge", "Are you sure, want to Off Challenge?", "Yes", "No");
    }

    /**
     * Confirms leaving the game. onPositive is the branch that actually leaves, and onNegative
     * only closes the dialog.
     */
    public void showLeaveDialog(){

        if (leaveDialog != null && leaveDialog.isShowing()) {
            leaveDialog.hideDialog();
        }

        leaveDialog = new MessageDialog(this, new DialogListener() {
            @Override
            public void onNegativeClick() {
                SoundManager.playButtonClickSound();
                leaveDialog.hideDialog();
            }

            @Override
            public void onPositiveClick() {
                leaveDialog.hideDialog();
                // leftGame is set before either path runs, so it is set for online and offline
                // leaves alike.
                gameState.leftGame = true;
                SoundManager.playButtonClickSound();
                if (!isOnlineGame) {
                    // Offline, the saved game is marked as not resumable, so a leave cannot be
                    // resumed later.
                    gameEngine.setGameResume(false);
                }
                if (isOnlineGame) {
                    // Online, leaving goes through leaveTable, and none of the offline stats,
                    // tracking or navigation below runs.
                    leaveTable();
                } else {
                    // A loss is counted only when the first seat is active. fourPlayerMode is
                    // checked first, so a four-player game counts a local loss even when auto move
                    // is on.
                    if (playerActive2[firstPlayerIndex]) {
                        if (fourPlayerMode) {
                            PreferenceManager.setLocalGameLoseClassic(PreferenceManager.getLocalGameLoseClassic() + 1);
                            } else if (isAutoMoveOn) {
                            PreferenceManager.setComputerGameLoseClassic(PreferenceManager.getComputerGameLoseClassic() + 1);
                            }
                        // sendWinLossStats runs whenever the first seat is active, even if neither
                        // loss counter was incremented.
                        sendWinLossStats();
                    }
                    AppConfig.appendHistory("ExitTable");
                    // These two flags are written just before the check below, so that check
                    // reduces to a live connection and the event not having been sent yet.
                    PreferenceManager.setTrackingPlayingData(Boolean.FALSE);
                    PreferenceManager.setTrackingPlayingEnd(Boolean.TRUE);
                    if (PreferenceManager.isTrackingPlayingEnd() && gameState.controller.isSocketConnected() && !PreferenceManager.isTrackingPlayingEventSent() && !PreferenceManager.isTrackingPlayingData()) {
                        try {
                            // The stored tracking data must be a JSON object with an "array"
                            // member. If parsing fails, the exception is only printed, the event
                            // is not sent, and the leave still continues.
                            JSONArray arr = new JSONObject(PreferenceManager.getTrackingPlayingArray()).getJSONArray("array");
                            JSONObject obj = new JSONObject();
                            obj.put("uid", PreferenceManager.getUid());
                            obj.put("trackarr", arr);
                            obj.put("playflag", 1);
                            EventLogger.logEvent(obj, "NUFT");
                            // Setting the sent flag stops the NUFT event from being sent again
                            // while the flag stays true.
                            PreferenceManager.setTrackingPlayingEventSent(Boolean.TRUE);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                    Intent intent = new Intent(PlayingScreenIsto.this, Dashboard.class);
                    // FLAG_ACTIVITY_CLEAR_TOP drops any activities above an existing Dashboard in
                    // the back stack.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    // Resources are released before finish, while the activity is still alive.
                    releaseResources();
                    finish();
                    overridePendingTransition(0, android.R.anim.slide_out_right);

                }
            }
        });
        leaveDialog.showDialog();
        leaveDialog.setContent("Leave Game", "Are you sure, want to leave\nthis game?", "Yes", "No");

    }

    /**
     * Shows a single-button alert. Only onNegative reacts to a press, and the null second label
     * leaves no positive button text.
     */
    public void showOkDialog(String message, String title){
        if (okDialog != null && okDialog.isShowing()) {
            okDialog.hideDialog();
        }

        okDialog = new MessageDialog(this, new DialogListener() {
            @Override
            public void onNegativeClick() {
                SoundManager.playButtonClickSound();
                okDialog.hideDialog();
            }

            @Override
            public void onPositiveClick() {

            }
        });
        okDialog.showDialog();
        okDialog.setContent(title, message, "Ok", null);
    }

    /**
     * Offers a diamond purchase. Here onNegative is the "Buy Diamonds" path and onPositive just
     * closes the dialog.
     */
    public void showBuyDiamondsDialog(String message){
        if (buyDiamondsDialog != null && buyDiamondsDialog.isShowing()) {
            buyDiamondsDialog.hideDialog();
        }

        buyDiamondsDialog = new MessageDialog(this, new DialogListener() {
            @Override
            public void onPositiveClick() {
                SoundManager.playButtonClickSound();
                buyDiamondsDialog.hideDialog();
            }

            @Override
            public void onNegativeClick() {
                SoundManager.playButtonClickSound();
                buyDiamondsDialog.hideDialog();
                // When the store item list is already loaded, it is passed to the store screen as
                // a JSON string.
                if (gameState.connector.getChatData().length() > 0) {
                    Intent i = new Intent(PlayingScreenIsto.this, Activity_MagicStore.class);
                    i.putExtra("data", gameState.connector.getChatData().toString());
                    startActivity(i);
                    overridePendingTransition(R.anim.in_from_right, 0);
                } else {
                    // When the item list is empty, a loader is shown and the DMS event is sent
                    // instead of opening the store.
                    showLoader(getResources().getString(R.string.please_wait));
                    EventLogger.logEvent(new JSONObject(), "DMS");
                }
            }
        });
        buyDiamondsDialog.showDialog();
        buyDiamondsDialog.setContent("Alert", message, "Buy Diamonds", "Ok");
    }

    /**
     * Confirms a restart. onPositive closes the dialog and then calls restartScreen, in that
     * order.
     */
    public void showRestartDialog(){
        if (restartDialog != null && restartDialog.isShowing()) {
            restartDialog.hideDialog();
        }

        restartDialog = new MessageDialog(this, new DialogListener() {
            @Override
            public void onNegativeClick() {
                SoundManager.playButtonClickSound();
                restartDialog.hideDialog();
            }

            @Override
            public void onPositiveClick() {
                SoundManager.playButtonClickSound();
                restartDialog.hideDialog();
                restartScreen();
            }
        });
        restartDialog.showDialog();
        restartDialog.setContent("Restart Game", "Are you sure, want to restart this game?", "Yes", "No");
    }

	// Registers the click handlers of the token group (100, 200, 300 or 400) whose turn it is,
	// then highlights, animates or auto-moves its movable tokens.
	public void setupPieceListeners(int turn) {
		// Every listener is cleared first, so only the group whose turn it is reacts to taps. If a
		// listener from the previous turn were left in place, the other colour could move on this
		// roll.
		redPiece1.setOnClickListener(null);
		redPiece2.setOnClickListener(null);
		redPiece3.setOnClickListener(null);
		redPiece4.setOnClickListener(null);

		blueButton1.setOnClickListener(null);
		blueButton2.setOnClickListener(null);
		blueButton3.setOnClickListener(null);
		blueButton4.setOnClickListener(null);

		b1Piece1.setOnClickListener(null);
		b1Piece2.setOnClickListener(null);
		b1Piece3.setOnClickListener(null);
		b1Piece4.setOnClickListener(null);

		a1Piece1.setOnClickListener(null);
		a1Piece2.setOnClickListener(null);
		a1Piece3.setOnClickListener(null);
		a1Piece4.setOnClickListener(null);


		if (turn == 100) {
			redPiece1.setOnClickListener(v -> {
				// ignore repeated taps within 400 ms
				if (SystemClock.elapsedRealtime() - lastActionTime < 400) return;
				lastActionTime = SystemClock.elapsedRealtime();
				// A finished token, or one that canMove rejects for this dice value, ignores the
				// tap and leaves the highlights as they are.
				if (!redTokens[0].isFinished() && redTokens[0].canMove(getDiceNumber())) {
					// The highlight and bounce are cleared before the move, so the other tokens
					// stop offering themselves once one is chosen.
					clearTokenGroup(100);
					if (!redTokens[0].hasStarted()) {
						if (getDiceNumber() == 6) {
							// When a token leaves the yard, the base coordinates are passed as
							// both source and target, and the flag is true. animateKukriMove then
							// works from the yard position rather than from path indexes.
							animateKukriMove(redPiece1, piece1X, piece1Y, redPath, true, piece1X, piece1Y, 100);
							// Index 1 of the path is the entry square. The token's own position,
							// the path square's occupant list and, offline, gameEngine are all
							// updated together so they stay in step.
							redTokens[0].setPosition(1);
							redPath.get(1).addPlayer(1);
							if (!isOnlineGame) {
								gameEngine.setPlayerPosition(2, 0, 1);
							}
						} else {
							// This branch is reached only when canMove accepted a token still in
							// the yard without a 6.
							Toast.makeText(getApplicationContext(),
									"You can not move token until you get 6.",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						// A moving token advances by exactly the dice value along its own colour's
						// path list. Example: position 20 with a 4 gives nextIndex 24.
						int currentIndex = redTokens[0].getPosition();
						int nextIndex = currentIndex + getDiceNumber();

						// The button is reset to the standard token size and snapped to its
						// current square before animating. Stacking on a shared square may have
						// shrunk or offset it.
						FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) redPiece1.getLayoutParams();
						layoutParams.width = boardOffsetX;
						layoutParams.height = boardOffsetY;
						redPiece1.setX(redPath.get(currentIndex).getPositionX());
						redPiece1.setY(redPath.get(currentIndex).getPositionY());
						// A move that would run past the end of the path changes nothing. The
						// token stays on its current square.
						if (nextIndex < redPath.size()) {
							// The player id leaves the old square before it joins the new one, so
							// a token is never listed on two squares at once.
							redPath.get(currentIndex).removePlayer(1);
							redPath.get(nextIndex).addPlayer(1);
							redTokens[0].setPosition(nextIndex);
							if (!isOnlineGame) {
								gameEngine.setPlayerPosition(2, 0, nextIndex);
							}
							// Tokens left behind on the old square are laid out again now that
							// this one has gone.
							setMoreKukriAtSamePlace(100, currentIndex, true);
							animateKukriMove(redPiece1, currentIndex, nextIndex, redPath, false, piece1X, piece1Y, 100);
						}
					}

				}
			});

			redPiece2.setOnClickListener(v -> {
				if (SystemClock.elapsedRealtime() - lastActionTime < 400) return;
				lastActionTime = SystemClock.elapsedRealtime();
				if (!redTokens[1].isFinished() && redTokens[1].canMove(getDiceNumber())) {
					clearTokenGroup(100);
					if (!redTokens[1].hasStarted()) {
						if (getDiceNumber() == 6) {
							animateKukriMove(redPiece2, piece2X, piece2Y, redPath, true, piece2X, piece2Y, 100);
							redTokens[1].setPosition(1);
							redPath.get(1).addPlayer(2);
							if (!isOnlineGame) {
								gameEngine.setPlayerPosition(2, 1, 1);
							}
						} else {
							Toast.makeText(getApplicationContext(),
									"You can not move token until you get 6.",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						int currentIndex = redTokens[1].getPosition();
						int nextIndex = currentIndex + getDiceNumber();

						FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) redPiece2.getLayoutParams();
						layoutParams.width = boardOffsetX;
						layoutParams.height = boardOffsetY;
						redPiece2.setX(redPath.get(currentIndex).getPositionX());
						redPiece2.setY(redPath.get(currentIndex).getPositionY());

						if (nextIndex < redPath.size()) {
							redPath.get(currentIndex).removePlayer(2);
							redPath.get(nextIndex).addPlayer(2);
							redTokens[1].setPosition(nextIndex);
							if (!isOnlineGame) {
								gameEngine.setPlayerPosition(2, 1, nextIndex);
							}
							setMoreKukriAtSamePlace(100, currentIndex, true);
							animateKukriMove(redPiece2, currentIndex, nextIndex, redPath, false, piece2X, piece2Y, 100);
						}

					}

				}
			});

			redPiece3.setOnClickListener(v -> {
				if (SystemClock.elapsedRealtime() - lastActionTime < 400) return;
				lastActionTime = SystemClock.elapsedRealtime();
				if (!redTokens[2].isFinished() && redTokens[2].canMove(getDiceNumber())) {
					clearTokenGroup(100);
					if (!redTokens[2].hasStarted()) {
						if (getDiceNumber() == 6) {
							animateKukriMove(redPiece3, piece3X, piece3Y, redPath, true, piece3X, piece3Y, 100);
							redTokens[2].setPosition(1);
							redPath.get(1).addPlayer(3);
							if (!isOnlineGame) {
								gameEngine.setPlayerPosition(2, 2, 1);
							}
						} else {
							Toast.makeText(getApplicationContext(),
									"You can not move token until you get 6.",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						int currentIndex = redTokens[2].getPosition();
						int nextIndex = currentIndex + getDiceNumber();

						FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) redPiece3.getLayoutParams();
						layoutParams.width = boardOffsetX;
						layoutParams.height = boardOffsetY;
						redPiece3.setX(redPath.get(currentIndex).getPositionX());
						redPiece3.setY(redPath.get(currentIndex).getPositionY());

						if (nextIndex < redPath.size()) {
							redPath.get(currentIndex).removePlayer(3);
							redPath.get(nextIndex).addPlayer(3);
							redTokens[2].setPosition(nextIndex);
							if (!isOnlineGame) {
								gameEngine.setPlayerPosition(2, 2, nextIndex);
							}
							setMoreKukriAtSamePlace(100, currentIndex, true);
							animateKukriMove(redPiece3, currentIndex, nextIndex, redPath, false, piece3X, piece3Y, 100);


						}

					}

				}
			});

			redPiece4.setOnClickListener(v -> {
				if (SystemClock.elapsedRealtime() - lastActionTime < 400) return;
				lastActionTime = SystemClock.elapsedRealtime();
				if (!redTokens[3].isFinished() && redTokens[3].canMove(getDiceNumber())) {
					clearTokenGroup(100);
					if (!redTokens[3].hasStarted()) {
						if (getDiceNumber() == 6) {
							animateKukriMove(redPiece4, piece4X, piece4Y, redPath, true, piece4X, piece4Y, 100);
							redTokens[3].setPosition(1);
							redPath.get(1).addPlayer(4);
							if (!isOnlineGame) {
								gameEngine.setPlayerPosition(2, 3, 1);
							}
						} else {
							Toast.makeText(getApplicationContext(),
									"You can not move token until you get 6.",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						int currentIndex = redTokens[3].getPosition();
						int nextIndex = currentIndex + getDiceNumber();

						FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) redPiece4.getLayoutParams();
						layoutParams.width = boardOffsetX;
						layoutParams.height = boardOffsetY;
						redPiece4.setX(redPath.get(currentIndex).getPositionX());
						redPiece4.setY(redPath.get(currentIndex).getPositionY());

						if (nextIndex < redPath.size()) {
							redPath.get(currentIndex).removePlayer(4);
							redPath.get(nextIndex).addPlayer(4);
							redTokens[3].setPosition(nextIndex);
							if (!isOnlineGame) {
								gameEngine.setPlayerPosition(2, 3, nextIndex);
							}
							setMoreKukriAtSamePlace(100, currentIndex, true);
							animateKukriMove(redPiece4, currentIndex, nextIndex, redPath, false, piece4X, piece4Y, 100);
						}

					}

				}
			});
			// With auto-move on, findRobotChipButton picks the token and taps it. If it returns
			// null, the turn is passed on with the same no-move handling used further down.
			if (isAutoMoveOn) {
				Button button = findRobotChipButton(100);
				logMessage("AAA MOVA KUKRI   :::::::::::::::::::::: " + (button != null ? true : false) + " " + getDiceNumber());

				if (button != null) {
					button.performClick();
				} else {
					// Offline with a handler available, the pass happens after one second.
					// Otherwise it happens at once.
					boolean ff = !isOnlineGame && mainHandler != null;
					if (ff) {
						clearTokenGroup(100);
						mainHandler.postDelayed(() -> {
							if (!isOnlineGame) {
								if (getDiceNumber() == 6) {
									setCurrentTurn(1);
								}
							}
							updateDiceTurn(currentTurn, true, true);
						}, 1000L);
					} else {
						clearTokenGroup(100);
						if (!isOnlineGame) {
							if (getDiceNumber() == 6) {
								setCurrentTurn(1);
							}
						}
						updateDiceTurn(currentTurn, true, true);
					}
				}
			} else {
				// Tokens are collected in button order, so index 0 is always the lowest-numbered
				// movable token of the group.
				ArrayList<LevelState> movableKukri = new ArrayList();

				if (redTokens[0].canMove(getDiceNumber())) {
					movableKukri.add(redTokens[0]);
					// The selection glow is shown only in four-player mode. diceAnimation keeps
					// just the last drawable started.
					if (fourPlayerMode) {
						redPiece1.setBackgroundResource(R.drawable.three_selected_anim);
						diceAnimation = (AnimationDrawable) redPiece1
								.getBackground();
						diceAnimation.start();
					}
				}
				if (redTokens[1].canMove(getDiceNumber())) {
					movableKukri.add(redTokens[1]);
					if (fourPlayerMode) {
						redPiece2.setBackgroundResource(R.drawable.three_selected_anim);
						diceAnimation = (AnimationDrawable) redPiece2
								.getBackground();
						diceAnimation.start();
					}
				}
				if (redTokens[2].canMove(getDiceNumber())) {
					movableKukri.add(redTokens[2]);
					if (fourPlayerMode) {
						redPiece3.setBackgroundResource(R.drawable.three_selected_anim);
						diceAnimation = (AnimationDrawable) redPiece3
								.getBackground();
						diceAnimation.start();
					}
				}
				if (redTokens[3].canMove(getDiceNumber())) {
					movableKukri.add(redTokens[3]);
					if (fourPlayerMode) {
						redPiece4.setBackgroundResource(R.drawable.three_selected_anim);
						diceAnimation = (AnimationDrawable) redPiece4
								.getBackground();
						diceAnimation.start();
					}
				}
				logMessage("AAA MOVABLE KUKRI => " + movableKukri.toString());
				// With a single legal token the tap is made for the player. Red ids 1–4 match
				// redPiece1–4.
				if(movableKukri.size() == 1) {
					if(movableKukri.get(0).getLives() == 1){
						redPiece1.post(()->redPiece1.performClick());
					}else if(movableKukri.get(0).getLives() == 2){
						redPiece2.post(()->redPiece2.performClick());
					}else if(movableKukri.get(0).getLives() == 3){
						redPiece3.post(()->redPiece3.performClick());
					}else if(movableKukri.get(0).getLives() == 4){
						redPiece4.post(()->redPiece4.performClick());
					}
				} else if(movableKukri.size() > 1 && fourPlayerMode) {

					int position = movableKukri.get(0).getPosition();
					int count = 0;

					for(int i=0; i < movableKukri.size(); i++) {
						if(movableKukri.get(i).getPosition() == position) {
							if(movableKukri.get(i).getPosition() != 0) {
								count++;
							}
						}
					}

					if (movableKukri.size() == count) {
						if (movableKukri.get(0).getLives() == 1) {
							redPiece1.post(() -> redPiece1.performClick());
						} else if (movableKukri.get(0).getLives() == 2) {
							redPiece2.post(() -> redPiece2.performClick());
						} else if (movableKukri.get(0).getLives() == 3) {
							redPiece3.post(() -> redPiece3.performClick());
						} else if (movableKukri.get(0).getLives() == 4) {
							redPiece4.post(() -> redPiece4.performClick());
						}
					} else {
						if (fourPlayerMode) {

							for (LevelState kukri : movableKukri) {
								TranslateAnimation animation = new TranslateAnimation(
										0, 0,  // from x to x (no horizontal movement)
										0, scaleToScreenWidth(-10)  // upward by a scaled offset
								);
								animation.setDuration(300); // Duration of each bounce
								animation.setInterpolator(new OvershootInterpolator()); // Gives the bounce effect
								animation.setRepeatCount(Animation.INFINITE); // Loop forever
								animation.setRepeatMode(Animation.REVERSE); // Go back after each move
								animation.setFillAfter(false);
								if (kukri.getLives() == 1) {
									redPiece1.startAnimation(animation);
								}
								if (kukri.getLives() == 2) {
									redPiece2.startAnimation(animation);
								}
								if (kukri.getLives() == 3) {
									redPiece3.startAnimation(animation);
								}
								if (kukri.getLives() == 4) {
									redPiece4.startAnimation(animation);
								}

							}
						}
					}
				}
				if (movableKukri.size() == 0) {
					boolean flag = !isOnlineGame && mainHandler != null;

					if (flag) {
						clearTokenGroup(100);
						// Red marks its own index, redSeat, when no token can move.
						forceSixAfterKill[redSeat] = true;
						mainHandler.postDelayed(() -> {
							if (!isOnlineGame) {
								if (getDiceNumber() == 6) {
									setCurrentTurn(1);
								}
							}
							if (!isOnlineGame) {
								updateDiceTurn(currentTurn, true, true);
							}
						}, 1000L);
					} else {
						clearTokenGroup(100);
						if (!isOnlineGame) {
							if (getDiceNumber() == 6) {
								setCurrentTurn(1);
							}
						}
						if (!isOnlineGame) {
							updateDiceTurn(currentTurn, true, true);
						}
					}

				} else {
					// The pointing hand is shown at most once, because the pending flag is cleared
					// before it is drawn. It is placed two thirds of the way across redPiece1.
					if (fourPlayerMode && PreferenceManager.isTokenHandAnimLocal1Show()) {
						PreferenceManager.setTokenHandAnimLocal1Show(false);
						showHandHorizontal(
								(int) (getAbsoluteLeft(redPiece1) + (redPiece1
										.getWidth() / 1.5f)),
								getAbsoluteTop(redPiece1));
					}
				}
			}
		} else if (turn == 300) {

			a1Piece1.setOnClickListener(v -> {

				// Yellow checks the token is movable before the 400 ms tap guard, so a tap on an
				// unmovable token does not reset lastActionTime.
				if (!yellowTokens[0].isFinished() && yellowTokens[0].canMove(getDiceNumber())) {
					logMessage("UNDO DELAY TIME -1 ");

					if (SystemClock.elapsedRealtime() - lastActionTime < 400) return;
					lastActionTime = SystemClock.elapsedRealtime();
					// The roll timer is stopped only once a yellow move has actually been
					// accepted.
					stopRollTimer();
					if (!yellowTokens[0].hasStarted()) {
						// Returning here also skips clearTokenGroup(300), so the highlights stay
						// for another choice.
						if (getDiceNumber() != 6) {
							Toast.makeText(getApplicationContext(),
									"You can not move token until you get 6.",
									Toast.LENGTH_SHORT).show();
							return;
						}
						yellowTokens[0].setPosition(1);
						yellowPath.get(1).addPlayer(9);
						animateKukriMove(a1Piece1, yellowBaseX1, yellowBaseY1, yellowPath, true, yellowBaseX1, yellowBaseY1, 300);

						// Online, yellow moves are sent through EventLogger rather than stored in
						// gameEngine.
						if (isOnlineGame) {
							JSONObject kData = new JSONObject();
							try {

								ArrayList<Integer> oArray = new ArrayList<>();
								// A capture is reported only when the landing square is visible
								// and holds exactly one player id. The other three colours' paths
								// are searched for that same square object.
								if (yellowPath.get(1).isVisible()
										&& yellowPath.get(1)
										.getPlayers().size() == 1) {
									int index = redPath.indexOf(yellowPath
											.get(1));
									if (index != -1) {
										oArray.addAll(redPath.get(index)
												.getPlayers());
									}

									index = bluePath
											.indexOf(yellowPath
													.get(1));
									if (index != -1) {
										oArray.addAll(bluePath.get(index)
												.getPlayers());
									}

									index = greenPath
											.indexOf(yellowPath
													.get(1));
									if (index != -1) {
										oArray.addAll(greenPath.get(index)
												.getPlayers());
									}

								}
								logMessage("CHECK KILLED KUKRI : ONE 1 => " + oArray.toString());
								// wk is true only when exactly one opposing id was found. In that
								// case okukari and osi name the opposing token's slot and seat.
								// Two or more ids are reported as no capture.
								if (oArray.size() == 1) {
									kData.put("wk", true);
									kData.put("okukari", toPlayerSlot(oArray.get(0)));
									kData.put("osi", getSeatForPosition(oArray.get(0)));
								} else {
									kData.put("wk", false);
								}

								// kukari is the zero-based index of the yellow token that moved: 0
								// to 3 for a1Piece1 to a1Piece4.
								kData.put("kukari", 0);
								EventLogger.logEvent(kData, "ILMUK");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							gameEngine.setPlayerPosition(0, 0, 1);
						}
					} else {
						int currentIndex = yellowTokens[0].getPosition();
						int nextIndex = currentIndex + getDiceNumber();
						FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) a1Piece1.getLayoutParams();
						layoutParams.width = boardOffsetX;
						layoutParams.height = boardOffsetY;
						a1Piece1.setX(yellowPath.get(currentIndex).getPositionX());
						a1Piece1.setY(yellowPath.get(currentIndex).getPositionY());

						if (nextIndex < yellowPath.size()) {
							yellowPath.get(currentIndex).removePlayer(9);
							yellowPath.get(nextIndex).addPlayer(9);
							yellowTokens[0].setPosition(nextIndex);
							if (!isOnlineGame) {
								gameEngine.setPlayerPosition(0, 0, nextIndex);
							}
							setMoreKukriAtSamePlace(300, currentIndex, true);
							animateKukriMove(a1Piece1, currentIndex, nextIndex, yellowPath, false, yellowBaseX1, yellowBaseY1, 300);

							if (isOnlineGame) {
								JSONObject kData = new JSONObject();
								try {

									ArrayList<Integer> oArray = new ArrayList<Integer>();
									// After an ordinary move the capture check uses the landing
									// square, nextIndex, instead of the entry square.
									if (yellowPath.get(nextIndex).isVisible()
											&& yellowPath.get(nextIndex).getPlayers().size() == 1) {
										int index = redPath.indexOf(yellowPath
												.get(nextIndex));
										if (index != -1) {
											oArray.addAll(redPath.get(index)
													.getPlayers());
										}

										index = bluePath
												.indexOf(yellowPath
														.get(nextIndex));
										if (index != -1) {
											oArray.addAll(bluePath.get(index)
													.getPlayers());
										}

										index = greenPath
												.indexOf(yellowPath
														.get(nextIndex));
										if (index != -1) {
											oArray.addAll(greenPath.get(index)
													.getPlayers());
										}

									}
									logMessage("CHECK KILLED KUKRI : ONE 1 => " + oArray.toString());
									if (oArray.size() == 1) {
										kData.put("wk", true);
										kData.put("okukari", toPlayerSlot(oArray.get(0)));
										kData.put("osi", getSeatForPosition(oArray.get(0)));
									} else {
										kData.put("wk", false);
									}

									kData.put("kukari", 0);
									EventLogger.logEvent(kData, "ILMUK");
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}
					clearTokenGroup(300);
				}
			});

			a1Piece2.setOnClickListener(v -> {


				if (!yellowTokens[1].isFinished() && yellowTokens[1].canMove(getDiceNumber())) {
					if (SystemClock.elapsedRealtime() - lastActionTime < 400) return;
					lastActionTime = SystemClock.elapsedRealtime();
					stopRollTimer();

					logMessage("KUKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKK 2 ::::: "
							+ yellowTokens[1].isFinished() + " "
							+ !yellowTokens[1].canMove(getDiceNumber()) + " "
							+ yellowTokens[1].toString());


					if (!yellowTokens[1].hasStarted()) {
						if (getDiceNumber() == 6) {
							yellowTokens[1].setPosition(1);
							yellowPath.get(1).addPlayer(10);
							if (!isOnlineGame) {
								gameEngine.setPlayerPosition(0, 1, 1);
							}
							animateKukriMove(a1Piece2, yellowBaseX2, yellowBaseY2, yellowPath, true, yellowBaseX2, yellowBaseY2, 300);
							if (isOnlineGame) {
								JSONObject kData = new JSONObject();
								try {

									ArrayList<Integer> oArray = new ArrayList<Integer>();
									if (yellowPath.get(1).isVisible()
											&& yellowPath.get(1).getPlayers().size() == 1) {
										int index = redPath.indexOf(yellowPath
												.get(1));
										if (index != -1) {
											oArray.addAll(redPath.get(index)
													.getPlayers());
										}

										index = bluePath
												.indexOf(yellowPath
														.get(1));
										if (index != -1) {
											oArray.addAll(bluePath.get(index)
													.getPlayers());
										}

										index = greenPath
												.indexOf(yellowPath
														.get(1));
										if (index != -1) {
											oArray.addAll(greenPath.get(index)
													.getPlayers());
										}

									}
									logMessage("CHECK KILLED KUKRI : ONE 2 => " + oArray.toString());
									if (oArray.size() == 1) {
										kData.put("wk", true);
										kData.put("okukari", toPlayerSlot(oArray.get(0)));
										kData.put("osi", getSeatForPosition(oArray.get(0)));
									} else {
										kData.put("wk", false);
									}

									kData.put("kukari", 1);
									EventLogger.logEvent(kData, "ILMUK");
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							clearTokenGroup(300);

						} else {
							Toast.makeText(getApplicationContext(),
									"You can not move token until you get 6.",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						int currentIndex = yellowTokens[1].getPosition();
						int nextIndex = currentIndex + getDiceNumber();
						FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) a1Piece2.getLayoutParams();
						layoutParams.width = boardOffsetX;
						layoutParams.height = boardOffsetY;
						a1Piece2.setX(yellowPath.get(currentIndex).getPositionX());
						a1Piece2.setY(yellowPath.get(currentIndex).getPositionY());

						if (nextIndex < yellowPath.size()) {
							yellowPath.get(currentIndex).removePlayer(10);
							yellowPath.get(nextIndex).addPlayer(10);
							yellowTokens[1].setPosition(nextIndex);
							if (!isOnlineGame) {
								gameEngine.setPlayerPosition(0, 1, nextIndex);
							}
							setMoreKukriAtSamePlace(300, currentIndex, true);
							animateKukriMove(a1Piece2, currentIndex, nextIndex, yellowPath, false, yellowBaseX2, yellowBaseY2, 300);


							if (isOnlineGame) {
								JSONObject kData = new JSONObject();
								try {

									ArrayList<Integer> oArray = new ArrayList<Integer>();
									if (yellowPath.get(nextIndex).isVisible()
											&& yellowPath.get(nextIndex).getPlayers().size() == 1) {
										int index = redPath.indexOf(yellowPath
												.get(nextIndex));
										if (index != -1) {
											oArray.addAll(redPath.get(index)
													.getPlayers());
										}

										index = bluePath
												.indexOf(yellowPath
														.get(nextIndex));
										if (index != -1) {
											oArray.addAll(bluePath.get(index)
													.getPlayers());
										}

										index = greenPath
												.indexOf(yellowPath
														.get(nextIndex));
										if (index != -1) {
											oArray.addAll(greenPath.get(index)
													.getPlayers());
										}

									}
									logMessage("CHECK KILLED KUKRI : ONE 2 => " + oArray.toString());
									if (oArray.size() == 1) {
										kData.put("wk", true);
										kData.put("okukari", toPlayerSlot(oArray.get(0)));
										kData.put("osi", getSeatForPosition(oArray.get(0)));
									} else {
										kData.put("wk", false);
									}

									kData.put("kukari", 1);
									EventLogger.logEvent(kData, "ILMUK");
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							clearTokenGroup(300);
						}
					}
				}
			});

			a1Piece3.setOnClickListener(v -> {
				if (!yellowTokens[2].isFinished() && yellowTokens[2].canMove(getDiceNumber())) {
					if (SystemClock.elapsedRealtime() - lastActionTime < 400) return;
					lastActionTime = SystemClock.elapsedRealtime();

					logMessage("KUKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKK 3 ::::: "
							+ yellowTokens[2].isFinished() + " "
							+ !yellowTokens[2].canMove(getDiceNumber()) + " "
							+ yellowTokens[2].toString());
					stopRollTimer();
					if (!yellowTokens[2].hasStarted()) {
						if (getDiceNumber() == 6) {
							yellowTokens[2].setPosition(1);
							yellowPath.get(1).addPlayer(11);
							if (!isOnlineGame) {
								gameEngine.setPlayerPosition(0, 2, 1);
							}
							animateKukriMove(a1Piece3, yellowBaseX3, yellowBaseY3, yellowPath, true, yellowBaseX3, yellowBaseY3, 300);
							if (isOnlineGame) {
								JSONObject kData = new JSONObject();
								try {

									ArrayList<Integer> oArray = new ArrayList<Integer>();
									if (yellowPath.get(1).isVisible()
											&& yellowPath.get(1).getPlayers().size() == 1) {
										int index = redPath.indexOf(yellowPath
												.get(1));
										if (index != -1) {
											oArray.addAll(redPath.get(index)
													.getPlayers());
										}

										index = bluePath
												.indexOf(yellowPath
														.get(1));
										if (index != -1) {
											oArray.addAll(bluePath.get(index)
													.getPlayers());
										}

										index = greenPath
												.indexOf(yellowPath
														.get(1));
										if (index != -1) {
											oArray.addAll(greenPath.get(index)
													.getPlayers());
										}

									}
									logMessage("CHECK KILLED KUKRI : ONE 3 => " + oArray.toString());
									if (oArray.size() == 1) {
										kData.put("wk", true);
										kData.put("okukari", toPlayerSlot(oArray.get(0)));
										kData.put("osi", getSeatForPosition(oArray.get(0)));
									} else {
										kData.put("wk", false);
									}

									kData.put("kukari", 2);
									EventLogger.logEvent(kData, "ILMUK");
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							clearTokenGroup(300);

						} else {
							Toast.makeText(getApplicationContext(),
									"You can not move token until you get 6.",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						int currentIndex = yellowTokens[2].getPosition();
						int nextIndex = currentIndex + getDiceNumber();
						FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) a1Piece3.getLayoutParams();
						layoutParams.width = boardOffsetX;
						layoutParams.height = boardOffsetY;
						a1Piece3.setX(yellowPath.get(currentIndex).getPositionX());
						a1Piece3.setY(yellowPath.get(currentIndex).getPositionY());

						if (nextIndex < yellowPath.size()) {
							yellowPath.get(currentIndex).removePlayer(11);
							yellowPath.get(nextIndex).addPlayer(11);
							yellowTokens[2].setPosition(nextIndex);
							if (!isOnlineGame) {
								gameEngine.setPlayerPosition(0, 2, nextIndex);
							}
							setMoreKukriAtSamePlace(300, currentIndex, true);
							animateKukriMove(a1Piece3, currentIndex, nextIndex, yellowPath, false, yellowBaseX3, yellowBaseY3, 300);

							if (isOnlineGame) {
								JSONObject kData = new JSONObject();
								try {

									ArrayList<Integer> oArray = new ArrayList<Integer>();
									if (yellowPath.get(nextIndex).isVisible()
											&& yellowPath.get(nextIndex).getPlayers().size() == 1) {
										int index = redPath.indexOf(yellowPath
												.get(nextIndex));
										if (index != -1) {
											oArray.addAll(redPath.get(index)
													.getPlayers());
										}

										index = bluePath
												.indexOf(yellowPath
														.get(nextIndex));
										if (index != -1) {
											oArray.addAll(bluePath.get(index)
													.getPlayers());
										}

										index = greenPath
												.indexOf(yellowPath
														.get(nextIndex));
										if (index != -1) {
											oArray.addAll(greenPath.get(index)
													.getPlayers());
										}

									}
									logMessage("CHECK KILLED KUKRI : ONE 3 => " + oArray.toString());
									if (oArray.size() == 1) {
										kData.put("wk", true);
										kData.put("okukari", toPlayerSlot(oArray.get(0)));
										kData.put("osi", getSeatForPosition(oArray.get(0)));
									} else {
										kData.put("wk", false);
									}

									kData.put("kukari", 2);
									EventLogger.logEvent(kData, "ILMUK");
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
						clearTokenGroup(300);

					}
				}
			});

			a1Piece4.setOnClickListener(v -> {

				if (!yellowTokens[3].isFinished() && yellowTokens[3].canMove(getDiceNumber())) {
					if (SystemClock.elapsedRealtime() - lastActionTime < 400) return;
					lastActionTime = SystemClock.elapsedRealtime();

					logMessage("KUKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKK 4 ::::: "
							+ yellowTokens[3].isFinished() + " "
							+ !yellowTokens[3].canMove(getDiceNumber()) + " "
							+ yellowTokens[3].toString());

					stopRollTimer();
					if (!yellowTokens[3].hasStarted()) {
						if (getDiceNumber() == 6) {
							animateKukriMove(a1Piece4, yellowBaseX4, yellowBaseY4, yellowPath, true, yellowBaseX4, yellowBaseY4, 300);
							yellowTokens[3].setPosition(1);
							yellowPath.get(1).addPlayer(12);
							if (!isOnlineGame) {
								gameEngine.setPlayerPosition(0, 3, 1);
							}
							if (isOnlineGame) {
								JSONObject kData = new JSONObject();
								try {

									ArrayList<Integer> oArray = new ArrayList<Integer>();
									if (yellowPath.get(1).isVisible()
											&& yellowPath.get(1).getPlayers().size() == 1) {
										int index = redPath.indexOf(yellowPath
												.get(1));
										if (index != -1) {
											oArray.addAll(redPath.get(index)
													.getPlayers());
										}

										index = bluePath
												.indexOf(yellowPath
														.get(1));
										if (index != -1) {
											oArray.addAll(bluePath.get(index)
													.getPlayers());
										}

										index = greenPath
												.indexOf(yellowPath
														.get(1));
										if (index != -1) {
											oArray.addAll(greenPath.get(index)
													.getPlayers());
										}

									}
									logMessage("CHECK KILLED KUKRI : ONE 4 => " + oArray.toString());
									if (oArray.size() == 1) {
										kData.put("wk", true);
										kData.put("okukari", toPlayerSlot(oArray.get(0)));
										kData.put("osi", getSeatForPosition(oArray.get(0)));
									} else {
										kData.put("wk", false);
									}

									kData.put("kukari", 3);
									EventLogger.logEvent(kData, "ILMUK");
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							clearTokenGroup(300);

						} else {
							Toast.makeText(getApplicationContext(),
									"You can not move token until you get 6.",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						int currentIndex = yellowTokens[3].getPosition();
						int nextIndex = currentIndex + getDiceNumber();
						FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) a1Piece4.getLayoutParams();
						layoutParams.width = boardOffsetX;
						layoutParams.height = boardOffsetY;
						a1Piece4.setX(yellowPath.get(currentIndex).getPositionX());
						a1Piece4.setY(yellowPath.get(currentIndex).getPositionY());

						if (nextIndex < yellowPath.size()) {
							yellowPath.get(currentIndex).removePlayer(12);
							yellowPath.get(nextIndex).addPlayer(12);
							yellowTokens[3].setPosition(nextIndex);
							if (!isOnlineGame) {
								gameEngine.setPlayerPosition(0, 3, nextIndex);
							}
							setMoreKukriAtSamePlace(300, currentIndex, true);
							animateKukriMove(a1Piece4, currentIndex, nextIndex, yellowPath, false, yellowBaseX4, yellowBaseY4, 300);
							if (isOnlineGame) {
								JSONObject kData = new JSONObject();
								try {

									ArrayList<Integer> oArray = new ArrayList<Integer>();
									if (yellowPath.get(nextIndex).isVisible()
											&& yellowPath.get(nextIndex).getPlayers().size() == 1) {
										int index = redPath.indexOf(yellowPath
												.get(nextIndex));
										if (index != -1) {
											oArray.addAll(redPath.get(index)
													.getPlayers());
										}

										index = bluePath
												.indexOf(yellowPath
														.get(nextIndex));
										if (index != -1) {
											oArray.addAll(bluePath.get(index)
													.getPlayers());
										}

										index = greenPath
												.indexOf(yellowPath
														.get(nextIndex));
										if (index != -1) {
											oArray.addAll(greenPath.get(index)
													.getPlayers());
										}

									}
									logMessage("CHECK KILLED KUKRI : ONE 4 => " + oArray.toString());
									if (oArray.size() == 1) {
										kData.put("wk", true);
										kData.put("okukari", toPlayerSlot(oArray.get(0)));
										kData.put("osi", getSeatForPosition(oArray.get(0)));
									} else {
										kData.put("wk", false);
									}

									kData.put("kukari", 3);
									EventLogger.logEvent(kData, "ILMUK");
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
						clearTokenGroup(300);

					}
				}
			});

			ArrayList<LevelState> movableKukri = new ArrayList();

			// Each check is wrapped on its own, so an exception from one token's drawable still
			// lets the remaining tokens be checked.
			try {
				if (yellowTokens[0].canMove(getDiceNumber())) {
					movableKukri.add(yellowTokens[0]);

					// Yellow tokens always get the selection glow, whatever the player mode.
					a1Piece1.setBackgroundResource(R.drawable.one_seletced_anim);
					diceAnimation = (AnimationDrawable) a1Piece1
							.getBackground();
					diceAnimation.start();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}


			try {
				if (yellowTokens[1].canMove(getDiceNumber())) {
					movableKukri.add(yellowTokens[1]);

					a1Piece2.setBackgroundResource(R.drawable.one_seletced_anim);
					diceAnimation = (AnimationDrawable) a1Piece2
							.getBackground();
					diceAnimation.start();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				if (yellowTokens[2].canMove(getDiceNumber())) {
					movableKukri.add(yellowTokens[2]);
					a1Piece3.setBackgroundResource(R.drawable.one_seletced_anim);
					diceAnimation = (AnimationDrawable) a1Piece3
							.getBackground();
					diceAnimation.start();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (yellowTokens[3].canMove(getDiceNumber())) {
					movableKukri.add(yellowTokens[3]);

					a1Piece4.setBackgroundResource(R.drawable.one_seletced_anim);
					diceAnimation = (AnimationDrawable) a1Piece4
							.getBackground();
					diceAnimation.start();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			logMessage("UNDO DELAY TIME 0 ::: AAA MOVABLE KUKRI ONE => " + movableKukri.toString());
			// Any auto-click still pending from an earlier yellow turn is dropped here, so only
			// the timer posted below can fire a tap. Two posted taps could otherwise move two
			// tokens for a single roll.
			delayHandler3.removeCallbacksAndMessages(null);
			if (movableKukri.size() == 1) {
				int seconds = 0;
				if (isOnlineGame && canUndo) {
					seconds = gameConfig.undoTime + 1;
				}

				logMessage("UNDO DELAY TIME  " + seconds + " " + movableKukri.size());

				// The automatic tap waits undoTime + 1 seconds only online when undo is allowed,
				// so the undo timer started further down runs out first. Example: with undoTime 3
				// the tap fires after 4000 ms. Offline, or without undo, seconds stays 0 and the
				// tap is posted to run at once.
				delayHandler3.postDelayed(() -> {
					// getLives() is matched against the id each yellow button passes to addPlayer
					// on the path: 9 is a1Piece1, 10 is a1Piece2, 11 is a1Piece3 and 12 is
					// a1Piece4. Any other value taps nothing.
					if (movableKukri.get(0).getLives() == 9) {
						a1Piece1.performClick();
					} else if (movableKukri.get(0).getLives() == 10) {
						a1Piece2.performClick();
					} else if (movableKukri.get(0).getLives() == 11) {
						a1Piece3.performClick();
					} else if (movableKukri.get(0).getLives() == 12) {
						a1Piece4.performClick();
					}
				}, seconds * 1000);


			} else if (movableKukri.size() > 1) {

				// The first movable token's square is the reference. Tokens at position 0 are
				// never counted, so several tokens still in the yard never count as stacked.
				int position1 = movableKukri.get(0).getPosition();
				int count = 0;

				for(int i=0; i < movableKukri.size(); i++) {
					if(movableKukri.get(i).getPosition() == position1) {
						if(movableKukri.get(i).getPosition() != 0) {
							count++;
						}
					}
				}

				logMessage("UNDO DELAY TIME ELSE :: " + movableKukri.size() + " " + count + " " + gameConfig.undoTime);

				// The choice is forced only when every movable token sits on the same non-zero
				// square, because any of them gives the same result. Example: three tokens all on
				// square 14 give count 3, equal to the size, so the first one is tapped for the
				// player.
				if (movableKukri.size() == count) {
					int seconds = 0;
					if (isOnlineGame && canUndo) {
						seconds = gameConfig.undoTime + 1;
					}
					delayHandler3.postDelayed(() -> {
						if (movableKukri.get(0).getLives() == 9) {
							a1Piece1.performClick();
						} else if (movableKukri.get(0).getLives() == 10) {
							a1Piece2.performClick();
						} else if (movableKukri.get(0).getLives() == 11) {
							a1Piece3.performClick();
						} else if (movableKukri.get(0).getLives() == 12) {
							a1Piece4.performClick();
						}
					}, seconds * 1000);
				} else {
					logMessage("_TEST MOVABLE KUKRI  " + movableKukri.toString());
					// When the player has a real choice, each movable token bounces until one is
					// tapped. The animation is started through post so it runs after the current
					// layout pass.
					for (LevelState kukri : movableKukri) {
						TranslateAnimation animation = new TranslateAnimation(
								0, 0,  // from x to x (no horizontal movement)
								0, scaleToScreenWidth(-7)  // upward by a scaled offset
						);
						animation.setDuration(300); // Duration of each bounce
						// Yellow bounces are smaller (-7) with a stronger overshoot (5f) than the
						// other colours, which use -10 with the default overshoot.
						animation.setInterpolator(new OvershootInterpolator(5f)); // Gives the bounce effect
						animation.setRepeatCount(Animation.INFINITE); // Loop forever
						animation.setRepeatMode(Animation.REVERSE); // Go back after each move
						animation.setFillAfter(false);


						if (kukri.getLives() == 9) {
							logMessage("_TEST MOVABLE KUKRI 1 " + movableKukri.toString());
							// Any bounce left from the previous turn is cleared first, so two
							// animations are not stacked on the same button.
							if (a1Piece1.getAnimation() != null) {
								a1Piece1.clearAnimation();
							}
							a1Piece1.post(() -> a1Piece1.startAnimation(animation));
						}
						if (kukri.getLives() == 10) {
							logMessage("_TEST MOVABLE KUKRI 2 " + movableKukri.toString());
							if (a1Piece2.getAnimation() != null) {
								a1Piece2.clearAnimation();
							}
							a1Piece2.post(() -> a1Piece2.startAnimation(animation));
						}
						if (kukri.getLives() == 11) {
							logMessage("_TEST MOVABLE KUKRI 3 " + movableKukri.toString());
							if (a1Piece3.getAnimation() != null) {
								a1Piece3.clearAnimation();
							}
							a1Piece3.post(() -> a1Piece3.startAnimation(animation));
						}
						if (kukri.getLives() == 12) {
							logMessage("_TEST MOVABLE KUKRI 4 " + movableKukri.toString());
							if (a1Piece4.getAnimation() != null) {
								a1Piece4.clearAnimation();
							}
							a1Piece4.post(() -> a1Piece4.startAnimation(animation));
						}
					}

				}
			}
			if (movableKukri.size() == 0) {
				boolean flag = !isOnlineGame && mainHandler != null;

				if (flag) {
					clearTokenGroup(300);

					// Offline with no movable yellow token, the flag for this player's index is
					// set before the turn passes on. Here the index is firstPlayerIndex; red uses
					// redSeat, blue uses blueSeat and green uses fourthPlayerIndex.
					forceSixAfterKill[firstPlayerIndex] = true;
					// The turn is handed on after a one-second pause, so the roll that could not
					// be used stays on screen for a moment.
					mainHandler.postDelayed(() -> {
						if (!isOnlineGame) {
							// Offline, a 6 with no legal move passes setCurrentTurn(1) before the
							// dice turn is updated. The same check appears in every group's
							// no-move path.
							if (getDiceNumber() == 6) {
								setCurrentTurn(1);
							}
						}

						if (!isOnlineGame) {
							updateDiceTurn(currentTurn, true, true);
						}
					}, 1000L);

				} else {
					clearTokenGroup(300);
					if (!isOnlineGame) {
						if (getDiceNumber() == 6) {
							setCurrentTurn(1);
						}
					}

					if (!isOnlineGame) {
						updateDiceTurn(currentTurn, true, true);
					}
				}
			} else {
				// Online or in auto-move mode the general token-move hint is marked as already
				// seen, so it will not appear later.
				if (isOnlineGame || isAutoMoveOn) {
					if (PreferenceManager.isTokenHandAnimShowComputer()) {
						PreferenceManager.setTokenHandAnimShowComputer(false);
					}
				}

				if (fourPlayerMode && PreferenceManager.isTokenHandAnimLocal3Show()) {
					PreferenceManager.setTokenHandAnimLocal3Show(false);
					showHandHorizontal(
							(int) (getAbsoluteLeft(a1Piece1) + (a1Piece1
									.getWidth() / 1.5f)),
							getAbsoluteTop(a1Piece1));
				}

				// The undo countdown starts only when at least one yellow token can move. Its
				// length matches the delay given to the automatic tap above.
				if (isOnlineGame && canUndo) {
					startUndoTimer(gameConfig.undoTime);
				}

			}
		} else if (turn == 400) {
			blueButton1.setOnClickListener(v -> {
				if (SystemClock.elapsedRealtime() - lastActionTime < 400) return;
				lastActionTime = SystemClock.elapsedRealtime();
				if (!blueTokens[0].isFinished() && blueTokens[0].canMove(getDiceNumber())) {
					// Unlike yellow, blue and green do not stop the roll timer when a move is
					// made.
					if (!blueTokens[0].hasStarted()) {
						if (getDiceNumber() != 6) {
							Toast.makeText(getApplicationContext(),
									"You can not move token until you get 6.",
									Toast.LENGTH_SHORT).show();
							return;
						}
						animateKukriMove(blueButton1, blueBaseX1, blueBaseY1, bluePath, true, blueBaseX1, blueBaseY1, 400);
						blueTokens[0].setPosition(1);
						bluePath.get(1).addPlayer(13);
						if (!isOnlineGame) {
							gameEngine.setPlayerPosition(1, 0, 1);
						}
					} else {
						int currentIndex = blueTokens[0].getPosition();
						int nextIndex = currentIndex + getDiceNumber();

						FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) blueButton1.getLayoutParams();
						layoutParams.width = boardOffsetX;
						layoutParams.height = boardOffsetY;
						blueButton1.setX(bluePath.get(currentIndex)
								.getPositionX());
						blueButton1.setY(bluePath.get(currentIndex)
								.getPositionY());

						if (nextIndex < bluePath.size()) {
							bluePath.get(currentIndex).removePlayer(13);
							bluePath.get(nextIndex).addPlayer(13);
							blueTokens[0].setPosition(nextIndex);
							if (!isOnlineGame) {
								gameEngine.setPlayerPosition(1, 0, nextIndex);
							}
							setMoreKukriAtSamePlace(400, currentIndex, true);
							animateKukriMove(blueButton1, currentIndex, nextIndex, bluePath, false, blueBaseX1, blueBaseY1, 400);

						}
					}
					clearTokenGroup(400);
				}
			});

			blueButton2.setOnClickListener(v -> {
				if (SystemClock.elapsedRealtime() - lastActionTime < 400) return;
				lastActionTime = SystemClock.elapsedRealtime();
				if (!blueTokens[1].isFinished() && blueTokens[1].canMove(getDiceNumber())) {
					if (!blueTokens[1].hasStarted()) {
						if (getDiceNumber() != 6) {
							Toast.makeText(getApplicationContext(),
									"You can not move token until you get 6.",
									Toast.LENGTH_SHORT).show();
							return;
						}
						animateKukriMove(blueButton2, blueBaseX2, blueBaseY2, bluePath, true, blueBaseX2, blueBaseY2, 400);
						blueTokens[1].setPosition(1);
						bluePath.get(1).addPlayer(14);
						if (!isOnlineGame) {
							gameEngine.setPlayerPosition(1, 1, 1);
						}
					} else {
						int currentIndex = blueTokens[1].getPosition();
						int nextIndex = currentIndex + getDiceNumber();

						FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) blueButton2.getLayoutParams();
						layoutParams.width = boardOffsetX;
						layoutParams.height = boardOffsetY;
						blueButton2.setX(bluePath.get(currentIndex)
								.getPositionX());
						blueButton2.setY(bluePath.get(currentIndex)
								.getPositionY());

						if (nextIndex < bluePath.size()) {
							bluePath.get(currentIndex).removePlayer(14);
							bluePath.get(nextIndex).addPlayer(14);
							blueTokens[1].setPosition(nextIndex);
							if (!isOnlineGame) {
								gameEngine.setPlayerPosition(1, 1, nextIndex);
							}
							setMoreKukriAtSamePlace(400, currentIndex, true);
							animateKukriMove(blueButton2, currentIndex, nextIndex, bluePath, false, blueBaseX2, blueBaseY2, 400);
						}
					}
					clearTokenGroup(400);
				}
			});

			blueButton3.setOnClickListener(v -> {
				if (SystemClock.elapsedRealtime() - lastActionTime < 400) return;
				lastActionTime = SystemClock.elapsedRealtime();
				if (!blueTokens[2].isFinished() && blueTokens[2].canMove(getDiceNumber())) {
					if (!blueTokens[2].hasStarted()) {
						if (getDiceNumber() != 6) {
							Toast.makeText(getApplicationContext(),
									"You can not move token until you get 6.",
									Toast.LENGTH_SHORT).show();
							return;
						}
						animateKukriMove(blueButton3, blueBaseX3, blueBaseY3, bluePath, true, blueBaseX3, blueBaseY3, 400);
						blueTokens[2].setPosition(1);
						bluePath.get(1).addPlayer(15);
						if (!isOnlineGame) {
							gameEngine.setPlayerPosition(1, 2, 1);
						}
					} else {
						int currentIndex = blueTokens[2].getPosition();
						int nextIndex = currentIndex + getDiceNumber();

						FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) blueButton3.getLayoutParams();
						layoutParams.width = boardOffsetX;
						layoutParams.height = boardOffsetY;
						blueButton3.setX(bluePath.get(currentIndex)
								.getPositionX());
						blueButton3.setY(bluePath.get(currentIndex)
								.getPositionY());

						if (nextIndex < bluePath.size()) {
							bluePath.get(currentIndex).removePlayer(15);
							bluePath.get(nextIndex).addPlayer(15);
							blueTokens[2].setPosition(nextIndex);
							if (!isOnlineGame) {
								gameEngine.setPlayerPosition(1, 2, nextIndex);
							}
							setMoreKukriAtSamePlace(400, currentIndex, true);
							animateKukriMove(blueButton3, currentIndex, nextIndex, bluePath, false, blueBaseX3, blueBaseY3, 400);
						}
					}
					clearTokenGroup(400);
				}
			});

			blueButton4.setOnClickListener(v -> {
				if (SystemClock.elapsedRealtime() - lastActionTime < 400) return;
				lastActionTime = SystemClock.elapsedRealtime();
				if (!blueTokens[3].isFinished() && blueTokens[3].canMove(getDiceNumber())) {
					if (!blueTokens[3].hasStarted()) {
						if (getDiceNumber() != 6) {
							Toast.makeText(getApplicationContext(),
									"You can not move token until you get 6.",
									Toast.LENGTH_SHORT).show();
							return;
						}
						animateKukriMove(blueButton4, blueBaseX4, blueBaseY4, bluePath, true, blueBaseX4, blueBaseY4, 400);
						blueTokens[3].setPosition(1);
						bluePath.get(1).addPlayer(16);
						if (!isOnlineGame) {
							gameEngine.setPlayerPosition(1, 3, 1);
						}
					} else {
						int currentIndex = blueTokens[3].getPosition();
						int nextIndex = currentIndex + getDiceNumber();

						FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) blueButton4.getLayoutParams();
						layoutParams.width = boardOffsetX;
						layoutParams.height = boardOffsetY;
						blueButton4.setX(bluePath.get(currentIndex)
								.getPositionX());
						blueButton4.setY(bluePath.get(currentIndex)
								.getPositionY());

						if (nextIndex < bluePath.size()) {
							bluePath.get(currentIndex).removePlayer(16);
							bluePath.get(nextIndex).addPlayer(16);
							blueTokens[3].setPosition(nextIndex);
							if (!isOnlineGame) {
								gameEngine.setPlayerPosition(1, 3, nextIndex);
							}
							setMoreKukriAtSamePlace(400, currentIndex, true);
							animateKukriMove(blueButton4, currentIndex, nextIndex, bluePath, false, blueBaseX4, blueBaseY4, 400);
						}
					}
					clearTokenGroup(400);
				}
			});
			if (isAutoMoveOn) {
				Button button = findRobotChipButton(400);
				logMessage("AAA MOVA KUKRI   :::::::::::::::::::::: " + (button != null ? true : false) + " " + getDiceNumber());

				if (button != null) {
					button.performClick();
				} else {
					boolean flag = !isOnlineGame && mainHandler != null;
					if (flag) {
						clearTokenGroup(400);
						mainHandler.postDelayed(() -> {
							if (!isOnlineGame) {
								if (getDiceNumber() == 6) {
									setCurrentTurn(1);
								}
							}
							updateDiceTurn(currentTurn, true, true);
						}, 1000L);
					} else {
						clearTokenGroup(400);
						if (!isOnlineGame) {
							if (getDiceNumber() == 6) {
								setCurrentTurn(1);
							}
						}
						updateDiceTurn(currentTurn, true, true);
					}
				}
			} else {
				ArrayList<LevelState> movableKukri = new ArrayList();
				if (blueTokens[0].canMove(getDiceNumber())) {
					movableKukri.add(blueTokens[0]);
					if (fourPlayerMode) {
						blueButton1
								.setBackgroundResource(R.drawable.two_selected_anim);
						diceAnimation = (AnimationDrawable) blueButton1
								.getBackground();
						diceAnimation.start();
					}
				}

				if (blueTokens[1].canMove(getDiceNumber())) {
					movableKukri.add(blueTokens[1]);

					if (fourPlayerMode) {
						blueButton2
								.setBackgroundResource(R.drawable.two_selected_anim);
						diceAnimation = (AnimationDrawable) blueButton2
								.getBackground();
						diceAnimation.start();
					}
				}

				if (blueTokens[2].canMove(getDiceNumber())) {
					movableKukri.add(blueTokens[2]);
					if (fourPlayerMode) {
						blueButton3
								.setBackgroundResource(R.drawable.two_selected_anim);
						diceAnimation = (AnimationDrawable) blueButton3
								.getBackground();
						diceAnimation.start();
					}
				}
				if (blueTokens[3].canMove(getDiceNumber())) {
					movableKukri.add(blueTokens[3]);
					if (fourPlayerMode) {
						blueButton4
								.setBackgroundResource(R.drawable.two_selected_anim);
						diceAnimation = (AnimationDrawable) blueButton4
								.getBackground();
						diceAnimation.start();
					}
				}

				logMessage("AAA MOVABLE KUKRI TWO => " + movableKukri.toString());
                logMessage("AAA KKARI ARRAY TWO => " + Arrays.toString(blueTokens));


				if(movableKukri.size() == 1) {
					// Blue ids 13–16 match blueButton1–4.
					if(movableKukri.get(0).getLives() == 13){
						blueButton1.post(()->blueButton1.performClick());
					}else if(movableKukri.get(0).getLives() == 14){
						blueButton2.post(()->blueButton2.performClick());
					}else if(movableKukri.get(0).getLives() == 15){
						blueButton3.post(()->blueButton3.performClick());
					}else if(movableKukri.get(0).getLives() == 16){
						blueButton4.post(()->blueButton4.performClick());
					}
				} else if(movableKukri.size() > 1 && fourPlayerMode) {

					int position = movableKukri.get(0).getPosition();
					int count = 0;

					for(int i=0; i < movableKukri.size(); i++) {
						if(movableKukri.get(i).getPosition() == position) {
							if(movableKukri.get(i).getPosition() != 0) {
								count++;
							}
						}
					}

					if (movableKukri.size() == count) {
						if (movableKukri.get(0).getLives() == 13) {
							blueButton1.post(() -> blueButton1.performClick());
						} else if (movableKukri.get(0).getLives() == 14) {
							blueButton2.post(() -> blueButton2.performClick());
						} else if (movableKukri.get(0).getLives() == 15) {
							blueButton3.post(() -> blueButton3.performClick());
						} else if (movableKukri.get(0).getLives() == 16) {
							blueButton4.post(() -> blueButton4.performClick());
						}
					} else {
						if (fourPlayerMode) {

							for (LevelState kukri : movableKukri) {
								TranslateAnimation animation = new TranslateAnimation(
										0, 0,  // from x to x (no horizontal movement)
										0, scaleToScreenWidth(-10)  // upward by a scaled offset
								);
								animation.setDuration(300); // Duration of each bounce
								animation.setInterpolator(new OvershootInterpolator()); // Gives the bounce effect
								animation.setRepeatCount(Animation.INFINITE); // Loop forever
								animation.setRepeatMode(Animation.REVERSE); // Go back after each move
								animation.setFillAfter(false);
								if (kukri.getLives() == 13) {
									blueButton1.startAnimation(animation);
								}
								if (kukri.getLives() == 14) {
									blueButton2.startAnimation(animation);
								}
								if (kukri.getLives() == 15) {
									blueButton3.startAnimation(animation);
								}
								if (kukri.getLives() == 16) {
									blueButton4.startAnimation(animation);
								}

							}
						}
					}
				}
				if (movableKukri.size() == 0) {
					boolean flag = !isOnlineGame && mainHandler != null;

					if (flag) {
						clearTokenGroup(400);

						forceSixAfterKill[blueSeat] = true;
						mainHandler.postDelayed(() -> {
							if (!isOnlineGame) {
								if (getDiceNumber() == 6) {
									setCurrentTurn(1);
								}
							}

							if (!isOnlineGame) {
								updateDiceTurn(currentTurn, true, true);
							}
						}, 1000L);

					} else {
						clearTokenGroup(400);

						if (!isOnlineGame) {
							// In the immediate pass, blue and green apply the 6 rule only in
							// four-player mode. Red and yellow apply it in any mode.
							if (fourPlayerMode && getDiceNumber() == 6) {
								setCurrentTurn(1);
							}
						}

						if (!isOnlineGame) {
							updateDiceTurn(currentTurn, true, true);
						}
					}

				} else {
					if (fourPlayerMode) {
						if (PreferenceManager.isTokenHandAnimLocal4Show()) {

							PreferenceManager.setTokenHandAnimLocal4Show(false);
							showHandHorizontal((int) (getAbsoluteLeft(blueButton1) + (blueButton1.getWidth() / 1.5f)), getAbsoluteTop(blueButton1));
						}
					}
				}
			}
		} else if (turn == 200) {
			b1Piece1.setOnClickListener(v -> {
				if (SystemClock.elapsedRealtime() - lastActionTime < 400) return;
				lastActionTime = SystemClock.elapsedRealtime();

				if (!greenTokens[0].isFinished() && greenTokens[0].canMove(getDiceNumber())) {
					if (!greenTokens[0].hasStarted()) {
						if (getDiceNumber() != 6) {
							Toast.makeText(getApplicationContext(),
									"You can not move token until you get 6.",
									Toast.LENGTH_SHORT).show();
							return;
						}
						animateKukriMove(b1Piece1, greenBaseX1, greenBaseY1, greenPath, true, greenBaseX1, greenBaseY1, 200);
						greenTokens[0].setPosition(1);
						greenPath.get(1).addPlayer(5);
						if (!isOnlineGame) {
							gameEngine.setPlayerPosition(3, 0, 1);
						}
					} else {
						int currentIndex = greenTokens[0].getPosition();
						int nextIndex = currentIndex + getDiceNumber();


						FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) b1Piece1.getLayoutParams();
						layoutParams.width = boardOffsetX;
						layoutParams.height = boardOffsetY;
						b1Piece1.setX(greenPath.get(currentIndex)
								.getPositionX());
						b1Piece1.setY(greenPath.get(currentIndex)
								.getPositionY());
						if (nextIndex < greenPath.size()) {
							greenPath.get(currentIndex).removePlayer(5);
							greenPath.get(nextIndex).addPlayer(5);
							greenTokens[0].setPosition(nextIndex);
							if (!isOnlineGame) {
								gameEngine.setPlayerPosition(3, 0, nextIndex);
							}
							setMoreKukriAtSamePlace(200, currentIndex, true);
							animateKukriMove(b1Piece1, currentIndex, nextIndex, greenPath, false, greenBaseX1, greenBaseY1, 200);
						}
					}
					clearTokenGroup(200);
				}
			});

			b1Piece2.setOnClickListener(v -> {
				if (SystemClock.elapsedRealtime() - lastActionTime < 400) return;
				lastActionTime = SystemClock.elapsedRealtime();
				if (!greenTokens[1].isFinished() && greenTokens[1].canMove(getDiceNumber())) {
					if (!greenTokens[1].hasStarted()) {
						if (getDiceNumber() != 6) {
							Toast.makeText(getApplicationContext(),
									"You can not move token until you get 6.",
									Toast.LENGTH_SHORT).show();
							return;
						}
						animateKukriMove(b1Piece2, greenBaseX2, greenBaseY2, greenPath, true, greenBaseX2, greenBaseY2, 200);
						greenTokens[1].setPosition(1);
						greenPath.get(1).addPlayer(6);
						if (!isOnlineGame) {
							gameEngine.setPlayerPosition(3, 1, 1);
						}
					} else {
						int currentIndex = greenTokens[1].getPosition();
						int nextIndex = currentIndex + getDiceNumber();

						FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) b1Piece2.getLayoutParams();
						layoutParams.width = boardOffsetX;
						layoutParams.height = boardOffsetY;
						b1Piece2.setX(greenPath.get(currentIndex)
								.getPositionX());
						b1Piece2.setY(greenPath.get(currentIndex)
								.getPositionY());
						if (nextIndex < greenPath.size()) {
							greenPath.get(currentIndex).removePlayer(6);
							greenPath.get(nextIndex).addPlayer(6);
							greenTokens[1].setPosition(nextIndex);
							if (!isOnlineGame) {
								gameEngine.setPlayerPosition(3, 1, nextIndex);
							}
							setMoreKukriAtSamePlace(200, currentIndex, true);
							animateKukriMove(b1Piece2, currentIndex, nextIndex, greenPath, false, greenBaseX2, greenBaseY2, 200);
						}
					}
					clearTokenGroup(200);
				}
			});

			b1Piece3.setOnClickListener(v -> {
				if (SystemClock.elapsedRealtime() - lastActionTime < 400) return;
				lastActionTime = SystemClock.elapsedRealtime();
				if (!greenTokens[2].isFinished() && greenTokens[2].canMove(getDiceNumber())) {
					if (!greenTokens[2].hasStarted()) {
						if (getDiceNumber() != 6) {
							Toast.makeText(getApplicationContext(),
									"You can not move token until you get 6.",
									Toast.LENGTH_SHORT).show();
							return;
						}
						animateKukriMove(b1Piece3, greenBaseX3, greenBaseY3, greenPath, true, greenBaseX3, greenBaseY3, 200);
						greenTokens[2].setPosition(1);
						greenPath.get(1).addPlayer(7);
						if (!isOnlineGame) {
							gameEngine.setPlayerPosition(3, 2, 1);
						}
					} else {
						int currentIndex = greenTokens[2].getPosition();
						int nextIndex = currentIndex + getDiceNumber();

						FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) b1Piece3.getLayoutParams();
						layoutParams.width = boardOffsetX;
						layoutParams.height = boardOffsetY;
						b1Piece3.setX(greenPath.get(currentIndex)
								.getPositionX());
						b1Piece3.setY(greenPath.get(currentIndex)
								.getPositionY());
						if (nextIndex < greenPath.size()) {
							greenPath.get(currentIndex).removePlayer(7);
							greenPath.get(nextIndex).addPlayer(7);
							greenTokens[2].setPosition(nextIndex);
							if (!isOnlineGame) {
								gameEngine.setPlayerPosition(3, 2, nextIndex);
							}
							setMoreKukriAtSamePlace(200, currentIndex, true);
							animateKukriMove(b1Piece3, currentIndex, nextIndex, greenPath, false, greenBaseX3, greenBaseY3, 200);
						}
					}
					clearTokenGroup(200);
				}
			});

			b1Piece4.setOnClickListener(v -> {
				if (SystemClock.elapsedRealtime() - lastActionTime < 400) return;
				lastActionTime = SystemClock.elapsedRealtime();

				if (!greenTokens[3].isFinished() && greenTokens[3].canMove(getDiceNumber())) {
					if (!greenTokens[3].hasStarted()) {
						if (getDiceNumber() != 6) {
							Toast.makeText(getApplicationContext(),
									"You can not move token until you get 6.",
									Toast.LENGTH_SHORT).show();
							return;
						}
						animateKukriMove(b1Piece4, greenBaseX4, greenBaseY4, greenPath, true, greenBaseX4, greenBaseY4, 200);
						greenTokens[3].setPosition(1);
						greenPath.get(1).addPlayer(8);
						if (!isOnlineGame) {
							gameEngine.setPlayerPosition(3, 3, 1);
						}
					} else {
						int currentIndex = greenTokens[3].getPosition();
						int nextIndex = currentIndex + getDiceNumber();

						FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) b1Piece4.getLayoutParams();
						layoutParams.width = boardOffsetX;
						layoutParams.height = boardOffsetY;
						b1Piece4.setX(greenPath.get(currentIndex)
								.getPositionX());
						b1Piece4.setY(greenPath.get(currentIndex)
								.getPositionY());
						if (nextIndex < greenPath.size()) {
							greenPath.get(currentIndex).removePlayer(8);
							greenPath.get(nextIndex).addPlayer(8);
							greenTokens[3].setPosition(nextIndex);
							if (!isOnlineGame) {
								gameEngine.setPlayerPosition(3, 3, nextIndex);
							}
							setMoreKukriAtSamePlace(200, currentIndex, true);
							animateKukriMove(b1Piece4, currentIndex, nextIndex, greenPath, false, greenBaseX4, greenBaseY4, 200);
						}
					}
					clearTokenGroup(200);
				}
			});

			if (isAutoMoveOn) {
				Button button = findRobotChipButton(200);
				logMessage("AAA MOVA KUKRI   :::::::::::::::::::::: " + (button != null ? true : false) + " " + getDiceNumber());

				if (button != null) {
					button.performClick();
				} else {
					boolean ff = !isOnlineGame && mainHandler != null;
					if (ff) {
						clearTokenGroup(200);
						mainHandler.postDelayed(() -> {
							if (!isOnlineGame) {
								if (getDiceNumber() == 6) {
									setCurrentTurn(1);
								}
							}
							updateDiceTurn(currentTurn, true, true);
						}, 1000L);
					} else {
						clearTokenGroup(200);
						if (!isOnlineGame) {
							if (getDiceNumber() == 6) {
								setCurrentTurn(1);
							}
						}
						updateDiceTurn(currentTurn, true, true);
					}
				}
			} else {
				ArrayList<LevelState> movableKukri = new ArrayList();

				if (greenTokens[0].canMove(getDiceNumber())) {
					movableKukri.add(greenTokens[0]);
					if (fourPlayerMode) {
						b1Piece1.setBackgroundResource(R.drawable.four_selected_anim);
						diceAnimation = (AnimationDrawable) b1Piece1
								.getBackground();
						diceAnimation.start();
					}
				}
				if (greenTokens[1].canMove(getDiceNumber())) {
					movableKukri.add(greenTokens[1]);
					if (fourPlayerMode) {
						b1Piece2.setBackgroundResource(R.drawable.four_selected_anim);
						diceAnimation = (AnimationDrawable) b1Piece2
								.getBackground();
						diceAnimation.start();
					}
				}
				if (greenTokens[2].canMove(getDiceNumber())) {
					movableKukri.add(greenTokens[2]);
					if (fourPlayerMode) {
						b1Piece3.setBackgroundResource(R.drawable.four_selected_anim);
						diceAnimation = (AnimationDrawable) b1Piece3
								.getBackground();
						diceAnimation.start();
					}
				}
				if (greenTokens[3].canMove(getDiceNumber())) {
					movableKukri.add(greenTokens[3]);
					if (fourPlayerMode) {
						b1Piece4.setBackgroundResource(R.drawable.four_selected_anim);
						diceAnimation = (AnimationDrawable) b1Piece4
								.getBackground();
						diceAnimation.start();
					}
				}
				logMessage("AAA MOVABLE KUKRI ONE => " + movableKukri.toString());
				if(movableKukri.size() == 1) {
					// Green ids 5–8 match b1Piece1–4.
					if(movableKukri.get(0).getLives() == 5){
						b1Piece1.post(()->b1Piece1.performClick());
					}else if(movableKukri.get(0).getLives() == 6){
						b1Piece2.post(()->b1Piece2.performClick());
					}else if(movableKukri.get(0).getLives() == 7){
						b1Piece3.post(()->b1Piece3.performClick());
					}else if(movableKukri.get(0).getLives() == 8){
						b1Piece4.post(()->b1Piece4.performClick());
					}
				} else if(movableKukri.size() > 1 && fourPlayerMode) {

					int position = movableKukri.get(0).getPosition();
					int count = 0;

					for(int i=0; i < movableKukri.size(); i++) {
						if(movableKukri.get(i).getPosition() == position) {
							if(movableKukri.get(i).getPosition() != 0) {
								count++;
							}
						}
					}

					if (movableKukri.size() == count) {
						if (movableKukri.get(0).getLives() == 5) {
							b1Piece1.post(() -> b1Piece1.performClick());
						} else if (movableKukri.get(0).getLives() == 6) {
							b1Piece2.post(() -> b1Piece2.performClick());
						} else if (movableKukri.get(0).getLives() == 7) {
							b1Piece3.post(() -> b1Piece3.performClick());
						} else if (movableKukri.get(0).getLives() == 8) {
							b1Piece4.post(() -> b1Piece4.performClick());
						}
					} else {
						if (fourPlayerMode) {

							for (LevelState kukri : movableKukri) {
								TranslateAnimation animation = new TranslateAnimation(
										0, 0,  // from x to x (no horizontal movement)
										0, scaleToScreenWidth(-10)  // upward by a scaled offset
								);
								animation.setDuration(300); // Duration of each bounce
								animation.setInterpolator(new OvershootInterpolator()); // Gives the bounce effect
								animation.setRepeatCount(Animation.INFINITE); // Loop forever
								animation.setRepeatMode(Animation.REVERSE); // Go back after each move
								animation.setFillAfter(false);
								if (kukri.getLives() == 5) {
									b1Piece1.startAnimation(animation);
								}
								if (kukri.getLives() == 6) {
									b1Piece2.startAnimation(animation);
								}
								if (kukri.getLives() == 7) {
									b1Piece3.startAnimation(animation);
								}
								if (kukri.getLives() == 8) {
									b1Piece4.startAnimation(animation);
								}

							}
						}
					}
				}

				if (movableKukri.size() == 0) {
					boolean ff = !isOnlineGame && mainHandler != null;

					if (ff) {
						clearTokenGroup(200);
						forceSixAfterKill[fourthPlayerIndex] = true;
						mainHandler.postDelayed(() -> {
							if (!isOnlineGame) {
								if (getDiceNumber() == 6) {
									setCurrentTurn(1);
								}
							}
							if (!isOnlineGame) {
								updateDiceTurn(currentTurn, true, true);
							}
						}, 1000L);
					} else {
						clearTokenGroup(200);
						if (!isOnlineGame) {
							if (fourPlayerMode && getDiceNumber() == 6) {
								setCurrentTurn(1);
							}
						}
						if (!isOnlineGame) {
							updateDiceTurn(currentTurn, true, true);
						}
					}

				} else {
					if (fourPlayerMode) {
						if (PreferenceManager.isTokenHandAnimLocal2Show()) {
							PreferenceManager.setTokenHandAnimLocal2Show(false);
							// Before the diagonal hand hint for green, the dice image is flipped
							// with setRotationY(180). The hand is drawn up and to the left of
							// b1Piece1.
							diceImage.setRotationY(180);
							showHandDiagonal(
									getAbsoluteLeft(b1Piece1) - scaleToScreenWidth2(90),
									getAbsoluteTop(b1Piece1) - scaleToScreenWidth(50));
						}
					}
				}
			}
		}

	}

    /**
     * Hides any dialog still showing first, so two switch-table dialogs never stack. Confirming
     * hides the action panel and then calls onPlayClicked().
     */
    public void showSwitchTableDialog() {
        if ((switchTableDialog != null) && switchTableDialog.isShowing()) {
            switchTableDialog.hideDialog();
        }

        switchTableDialog = new MessageDialog(PlayingScreenIsto.this, new DialogListener() {
            @Override
            public void onNegativeClick() {
                SoundManager.playButtonClickSound();
                switchTableDialog.hideDialog();
            }

            @Override
            public void onPositiveClick() {
                switchTableDialog.hideDialog();
                SoundManager.playButtonClickSound();
                actionPanel.setVisibility(View.GONE);
                actionPanel.startAnimation(hideAnimation);
                onPlayClicked();
            }
        });
        switchTableDialog.showDialog();
        // Content is set after showDialog().
        switchTableDialog.setContent("Switch Table", "Are you sure, want to Switch table?", "Yes", "No");
    }

    // Whether another active player's token sits within 10 cells behind the given pawn's cell
    public boolean canFollowOtherKukri(LevelState pawn, int pathId, ArrayList<PlayerPosition> path) {
        int tempPosition = pawn.getPosition() + 10;
        PlayerPosition position = path.get(pawn.getPosition());

        logMessage("_ROBOT LOGIC : FOLLOW OTHER KUKRI CONDITION init ::: " + pawn.toString() + " " + pathId + " " + tempPosition);

        if (tempPosition <= 24) {
            if (playerActive2[blueSeat]) {
                if (pathId != 400) {
                    // limit is the index of the pawn's cell on the other colour's path, and a
                    // token counts when its position is in (limit, limit + 10]. For example, limit
                    // 5 matches positions 6 to 15. If the cell is not on that path, indexOf gives
                    // -1 and the window becomes 0 to 9.
                    int limit = bluePath.indexOf(position), fence = 10;
                    for (LevelState pawnInstance : blueTokens) {
                        // Tokens that have not started or sit on a checkpoint are ignored, and so
                        // are tokens on their last stretch.
                        if (pawnInstance.hasStarted() && !pawnInstance.isCheckpoint()) {
                            logMessage("_ROBOT LOGIC : FOLLOW OTHER KUKRI CONDITION ::: two :: " + limit + " " + pawnInstance.getPosition() + " " + tempPosition);
                            if (pawnInstance.getPosition() > limit && pawnInstance.getPosition() <= (limit + fence)) {
                                if (!pawnInstance.isLastStretch()) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }

            // The yellow check is gated on firstPlayerIndex, not a colour seat field like the blue
            // and red checks.
            if (playerActive2[firstPlayerIndex]) {
                if (pathId != 300) {
                    int limit = yellowPath.indexOf(position), fence = 10;
                    for (int count = 0; count < yellowTokens.length; count++) {
                        if (yellowTokens[count].hasStarted() && !yellowTokens[count].isCheckpoint()) {
                            logMessage("_ROBOT LOGIC : FOLLOW OTHER KUKRI CONDITION ::: one :: " + limit + " " + yellowTokens[count].getPosition() + " " + tempPosition);
                            if (yellowTokens[count].getPosition() > limit && yellowTokens[count].getPosition() <= (limit + fence)) {
                                if (!yellowTokens[count].isLastStretch()) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }

            if (playerActive2[redSeat]) {
                if (pathId != 100) {
                    int limit = redPath.indexOf(position), fence = 10;
                    for (LevelState pawnInstance : redTokens) {
                        if (pawnInstance.hasStarted() && !pawnInstance.isCheckpoint()) {
                            logMessage("_ROBOT LOGIC : FOLLOW OTHER KUKRI CONDITION ::: three :: " + limit + " " + pawnInstance.getPosition() + " " + tempPosition);
                            if (pawnInstance.getPosition() > limit && pawnInstance.getPosition() <= (limit + fence)) {
                                if (!pawnInstance.isLastStretch()) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }

            // The green check is gated on fourthPlayerIndex.
            if (playerActive2[fourthPlayerIndex]) {
                if (pathId != 200) {
                    int limit = greenPath.indexOf(position), fence = 10;
                    for (LevelState pawnInstance : greenTokens) {
                        if (pawnInstance.hasStarted() && !pawnInstance.isCheckpoint()) {
                            logMessage("_ROBOT LOGIC : FOLLOW OTHER KUKRI CONDITION ::: four :: " + limit + " " + pawnInstance.getPosition()
                                    + " " + tempPosition);
                            if (pawnInstance.getPosition() > limit && pawnInstance.getPosition() <= (limit + fence)) {
                                if (!pawnInstance.isLastStretch()) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }

        // Also reached when no active opponent has a token in range.
        return false;
    }

    /**
     * Resolves what happens after a pawn of the given colour lands on pawnIndex of its own path.
     * The landing cell is compared with every cell of the other three paths.
     */
    public void processPlayerTurn(int pathId, int pawnIndex) {
        logMessage("AAAAA Player Turn => " + pathId + " at " + pawnIndex);
        boolean hasCollision = false;

        logMessage("AAAAA threePath => " + redPath.toString());
        logMessage("AAAAA onePath => " + yellowPath.toString());
        logMessage("AAAAA twoPath => " + bluePath.toString());
        logMessage("AAAAA fourPath => " + greenPath.toString());

        // Index 24 is passed to checkTeamFinished as "don't check".
        boolean shouldCheck = pawnIndex != 24;
        int winningPathId = -1;
        // Collects the ids of opposing tokens on the landing cell. winningPathId keeps the last
        // matching index, so with one match it is that token's cell.
        ArrayList<Integer> collPlayerIds = new ArrayList<>();

        if (pathId == 100) {
            logMessage("QQQ THREE TEAM ::::::::::::: " + redPath.get(pawnIndex).isVisible());
            // Only a single token on a cell that is not safe gets cut
            if (redPath.get(pawnIndex).isVisible() && redPath.get(pawnIndex).getPlayers().size() < 2) {
                for (int pathIndex = 0; pathIndex < yellowPath.size(); pathIndex++) {
                    if (redPath.get(pawnIndex).equals(yellowPath.get(pathIndex))) {
                        for (int playerId = 0; playerId < yellowPath.get(pathIndex).getPlayers().size(); playerId++) {
                            collPlayerIds.add(yellowPath.get(pathIndex).getPlayers().get(playerId));
                            winningPathId = pathIndex;
                        }
                    }
                }

                for (int pathIndex = 0; pathIndex < bluePath.size(); pathIndex++) {
                    if (redPath.get(pawnIndex).equals(bluePath.get(pathIndex))) {
                        for (int playerIndex = 0; playerIndex < bluePath.get(pathIndex).getPlayers().size(); playerIndex++) {
                            collPlayerIds.add(bluePath.get(pathIndex).getPlayers().get(playerIndex));
                            winningPathId = pathIndex;
                        }
                    }
                }

                for (int pathIndex = 0; pathIndex < greenPath.size(); pathIndex++) {
                    if (redPath.get(pawnIndex).equals(greenPath.get(pathIndex))) {
                        for (int playerIndex = 0; playerIndex < greenPath.get(pathIndex).getPlayers().size(); playerIndex++) {
                            collPlayerIds.add(greenPath.get(pathIndex).getPlayers().get(playerIndex));
                            winningPathId = pathIndex;
                        }
                    }
                }

                // Exactly one opposing token gets removed. Two or more opponents form a group that
                // is not cut, and only the safe-place sound plays.
                if (collPlayerIds.size() == 1) {
                    removePlayerToken(collPlayerIds.get(0), winningPathId);
                    hasCollision = true;
                } else if (collPlayerIds.size() > 1 && isDiceReady && !isPaused && pawnIndex != 1) {
                    SoundManager.playSafePlaceSound();
                }
            } else {
                setMoreKukriAtSamePlace(pathId, pawnIndex, false);
                reorderZOrder(pawnIndex, pathId);
                checkTeamFinished(pathId, shouldCheck);

                if (((!redPath.get(pawnIndex).isVisible() || redPath.get(pawnIndex).getPlayers().size() >= 2) && isDiceReady && !isPaused && pawnIndex != 1)) {
                    SoundManager.playSafePlaceSound();
                }
                // The early return keeps the regroup, z-order and winner steps from running a
                // second time at the end.
                return;
            }
        } else if (pathId == 300) {
            if (yellowPath.get(pawnIndex).isVisible() && yellowPath.get(pawnIndex).getPlayers().size() < 2) {
                for (int pathIndex = 0; pathIndex < redPath.size(); pathIndex++) {
                    if (yellowPath.get(pawnIndex).equals(redPath.get(pathIndex))) {
                        for (int playerIndex = 0; playerIndex < redPath.get(pathIndex).getPlayers().size(); playerIndex++) {
                            collPlayerIds.add(redPath.get(pathIndex).getPlayers().get(playerIndex));
                            winningPathId = pathIndex;
                        }
                    }
                }

                for (int pathIndex = 0; pathIndex < bluePath.size(); pathIndex++) {
                    if (yellowPath.get(pawnIndex).equals(bluePath.get(pathIndex))) {
                        for (int playerIndex = 0; playerIndex < bluePath.get(pathIndex).getPlayers().size(); playerIndex++) {
                            collPlayerIds.add(bluePath.get(pathIndex).getPlayers().get(playerIndex));
                            winningPathId = pathIndex;
                        }
                    }
                }

                for (int pathIndex = 0; pathIndex < greenPath.size(); pathIndex++) {
                    if (yellowPath.get(pawnIndex).equals(greenPath.get(pathIndex))) {
                        for (int playerIndex = 0; playerIndex < greenPath.get(pathIndex).getPlayers().size(); playerIndex++) {
                            collPlayerIds.add(greenPath.get(pathIndex).getPlayers().get(playerIndex));
                            winningPathId = pathIndex;
                        }
                    }
                }

                logMessage("UUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUU KUKRI ARRAY  ONE " + collPlayerIds.toString());
                if (collPlayerIds.size() == 1) {
                    removePlayerToken(collPlayerIds.get(0), winningPathId);
                    hasCollision = true;
                } else if (collPlayerIds.size() > 1 && isDiceReady && !isPaused && pawnIndex != 1) {
                    SoundManager.playSafePlaceSound();
                }
            } else {
                setMoreKukriAtSamePlace(pathId, pawnIndex, false);
                reorderZOrder(pawnIndex, pathId);
                checkTeamFinished(pathId, shouldCheck);
                if (((!yellowPath.get(pawnIndex).isVisible() || yellowPath.get(pawnIndex).getPlayers().size() >= 2) && isDiceReady && !isPaused && pawnIndex != 1)) {
                    SoundManager.playSafePlaceSound();
                }
                return;
            }
        } else if (pathId == 400) {
            if (bluePath.get(pawnIndex).isVisible() && bluePath.get(pawnIndex).getPlayers().size() < 2) {
                for (int pathIndex = 0; pathIndex < redPath.size(); pathIndex++) {
                    if (bluePath.get(pawnIndex).equals(redPath.get(pathIndex))) {
                        for (int playerIndex = 0; playerIndex < redPath.get(pathIndex).getPlayers().size(); playerIndex++) {
                            collPlayerIds.add(redPath.get(pathIndex).getPlayers().get(playerIndex));
                            winningPathId = pathIndex;
                        }
                    }
                }

                for (int pathIndex = 0; pathIndex < yellowPath.size(); pathIndex++) {
                    if (bluePath.get(pawnIndex).equals(yellowPath.get(pathIndex))) {
                        for (int playerIndex = 0; playerIndex < yellowPath.get(pathIndex).getPlayers().size(); playerIndex++) {
                            collPlayerIds.add(yellowPath.get(pathIndex).getPlayers().get(playerIndex));
                            winningPathId = pathIndex;
                        }
                    }
                }

                for (int pathIndex = 0; pathIndex < greenPath.size(); pathIndex++) {
                    if (bluePath.get(pawnIndex).equals(greenPath.get(pathIndex))) {
                        for (int playerIndex = 0; playerIndex < greenPath.get(pathIndex).getPlayers().size(); playerIndex++) {
                            collPlayerIds.add(greenPath.get(pathIndex).getPlayers().get(playerIndex));
                            winningPathId = pathIndex;
                        }
                    }
                }

                if (collPlayerIds.size() == 1) {
                    removePlayerToken(collPlayerIds.get(0), winningPathId);
                    hasCollision = true;
                } else if (collPlayerIds.size() > 1 && isAppInForeground() && !isPaused && pawnIndex != 1) {
                    SoundManager.playSafePlaceSound();
                }
            } else {
                setMoreKukriAtSamePlace(pathId, pawnIndex, false);
                reorderZOrder(pawnIndex, pathId);
                checkTeamFinished(pathId, shouldCheck);
                // This branch has no isDiceReady or isAppInForeground condition.
                if (((!bluePath.get(pawnIndex).isVisible() || bluePath.get(pawnIndex).getPlayers().size() >= 2) && !isPaused && pawnIndex != 1)) {
                    SoundManager.playSafePlaceSound();
                }
                return;
            }
        } else if (pathId == 200) {
            if (greenPath.get(pawnIndex).isVisible() && greenPath.get(pawnIndex).getPlayers().size() < 2) {
                for (int pathIndex = 0; pathIndex < redPath.size(); pathIndex++) {
                    if (greenPath.get(pawnIndex).equals(redPath.get(pathIndex))) {
                        for (int playerIndex = 0; playerIndex < redPath.get(pathIndex).getPlayers().size(); playerIndex++) {
                            collPlayerIds.add(redPath.get(pathIndex).getPlayers().get(playerIndex));
                            winningPathId = pathIndex;
                        }
                    }
                }

                for (int pathIndex = 0; pathIndex < yellowPath.size(); pathIndex++) {
                    if (greenPath.get(pawnIndex).equals(yellowPath.get(pathIndex))) {
                        for (int playerIndex = 0; playerIndex < yellowPath.get(pathIndex).getPlayers().size(); playerIndex++) {
                            collPlayerIds.add(yellowPath.get(pathIndex).getPlayers().get(playerIndex));
                            winningPathId = pathIndex;
                        }
                    }
                }

                for (int pathIndex = 0; pathIndex < bluePath.size(); pathIndex++) {
                    if (greenPath.get(pawnIndex).equals(bluePath.get(pathIndex))) {
                        for (int playerIndex = 0; playerIndex < bluePath.get(pathIndex).getPlayers().size(); playerIndex++) {
                            collPlayerIds.add(bluePath.get(pathIndex).getPlayers().get(playerIndex));
                            winningPathId = pathIndex;
                        }
                    }
                }

                if (collPlayerIds.size() == 1) {
                    removePlayerToken(collPlayerIds.get(0), winningPathId);
                    hasCollision = true;
                } else if (collPlayerIds.size() > 1 && isAppInForeground() && !isPaused && pawnIndex != 1) {
                    SoundManager.playSafePlaceSound();
                }
            } else {
                setMoreKukriAtSamePlace(pathId, pawnIndex, false);
                reorderZOrder(pawnIndex, pathId);
                checkTeamFinished(pathId, shouldCheck);

                if (((!greenPath.get(pawnIndex).isVisible() || greenPath.get(pawnIndex).getPlayers().size() >= 2) && isAppInForeground() && !isPaused && pawnIndex != 1)) {
                    SoundManager.playSafePlaceSound();
                }
                return;
            }
        }

        // A removal plays the kill sound and skips regrouping and the winner check for this move.
        // With no removal, the pawn is arranged with any own tokens on the cell and the winner
        // check runs.
        if (hasCollision) {
            if (isAppInForeground() && !isPaused) {
                SoundManager.playTokenKillSound();
            }
        } else {
            setMoreKukriAtSamePlace(pathId, pawnIndex, false);
            reorderZOrder(pawnIndex, pathId);
            checkTeamFinished(pathId, shouldCheck);
        }
    }

    /**
     * Updates the consecutive-sixes count, shows the rolled face on the roller's dice view, then
     * either forfeits the turn on a third six or enables piece selection.
     */
    public void onDiceRolled(int pathId, int result) {
        // Offline games store the roll in gameEngine so it can be resumed.
        if (!isOnlineGame) {
            gameEngine.setDiceRolled(true, result);
        }

        logMessage("DICE SIX COUNTEER ::::: dice number 11 ::: " + result + " " + consecutiveSixes);

        // The six counter belongs to one path id. A roll from a different path resets it to 0
        // before this roll is counted.
        if (lastPathId != pathId) {
            lastPathId = pathId;
            consecutiveSixes = 0;
        }

        // Any non-six resets the count, so only unbroken runs reach 3.
        if (result == 6) {
            consecutiveSixes++;
        } else {
            consecutiveSixes = 0;
        }

        logMessage("DICE SIX COUNTEER ::::: dice number 22 ::: " + result + " " + consecutiveSixes);

        // Offline only, so a resumed game keeps the run of sixes.
        if (!isOnlineGame) {
            gameEngine.setSixCount(consecutiveSixes);
        }

        ImageView rollView = null;

        // Each path id hides its own avatar halo, picks its own dice view and sets its own glow
        // drawable.
        if (pathId == 300) {
            if (avatarTopLeftHalo.getAnimation() != null) {
                avatarTopLeftHalo.clearAnimation();
            }

            avatarTopLeftHalo.setVisibility(View.INVISIBLE);
            rollView = kingDiceView;
            glowOnMove.setBackgroundResource(com.welritia.superstarludo.R.drawable.one_glow);
        } else if (pathId == 400) {
            if (avatarBottomLeftHalo.getAnimation() != null) {
                avatarBottomLeftHalo.clearAnimation();
            }

            avatarBottomLeftHalo.setVisibility(View.INVISIBLE);
            rollView = avatarTopLeftSmall;
            glowOnMove.setBackgroundResource(com.welritia.superstarludo.R.drawable.two_glow);
        } else if (pathId == 100) {
            if (avatarA.getAnimation() != null) {
                avatarA.clearAnimation();
            }

            avatarA.setVisibility(View.INVISIBLE);
            rollView = avatarTopLeft;
            glowOnMove.setBackgroundResource(com.welritia.superstarludo.R.drawable.three_glow);
        } else if (pathId == 200) {
            if (avatarBottomRightHalo.getAnimation() != null) {
                avatarBottomRightHalo.clearAnimation();
            }

            avatarBottomRightHalo.setVisibility(View.INVISIBLE);
            rollView = avatarTopRight;
            glowOnMove.setBackgroundResource(com.welritia.superstarludo.R.drawable.four_glow);
        }

        if (rollView.getAnimation() != null) {
            rollView.clearAnimation();
        }

        rollView.setOnClickListener(null);

        // Faces 1 to 6 map to diceFaceDrawables indexes 0 to 5. Any other result leaves the
        // current background unchanged.
        switch (result) {
            case 1:
                rollView.setBackgroundResource(diceFaceDrawables[result - 1]);
                break;
            case 2:
                rollView.setBackgroundResource(diceFaceDrawables[result - 1]);
                break;
            case 3:
                rollView.setBackgroundResource(diceFaceDrawables[result - 1]);
                break;
            case 4:
                rollView.setBackgroundResource(diceFaceDrawables[result - 1]);
                break;
            case 5:
                rollView.setBackgroundResource(diceFaceDrawables[result - 1]);
                break;
            case 6:
                rollView.setBackgroundResource(diceFaceDrawables[result - 1]);
                break;
        }

        // The undo tooltip shows once, only online and only for path 300. The preference is
        // cleared before showing it.
        if (isOnlineGame && PreferenceManager.isToShowUndoTooltip() && pathId == 300) {
            PreferenceManager.setToShowUndoTooltip(false);
            showUndoTooltip();
        }

        // A third six in a row forfeits the turn
        if (consecutiveSixes == 3) {
            if (isAppInForeground()) {
                SoundManager.playSkipSound();
                animateCenter(firstRollView);
            }

            // Group 100 is cleared whichever path rolled the three sixes.
            clearTokenGroup(100);

            if (!isOnlineGame) {
                if (mainHandler != null) {
                    // The 1000 ms delay leaves time for the skip animation before the turn moves
                    // on. Without a handler the turn advances at once. Online games do not advance
                    // it here.
                    mainHandler.postDelayed(() -> updateDiceTurn(currentTurn, true, true), 1000L);
                } else {
                    updateDiceTurn(currentTurn, true, true);
                }
            }
        } else {
            // Online, listeners are set only when the current turn is 300, and at once. Offline,
            // they are set after 400 ms, and not at all when mainHandler is null.
            if (!isOnlineGame || currentTurn == 300) {
                if (isOnlineGame) {
                    setupPieceListeners(pathId);
                } else if (mainHandler != null) {
                    mainHandler.postDelayed(() -> setupPieceListeners(pathId), 400L);
                }
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * True when all four tokens of the colour are finished. Wins are recorded only when
     * isAutoMoveOn is set.
     */
    public boolean isTeamWon(int pathId) {
        if (pathId == 100) {
            if (redTokens[0].isFinished() && redTokens[1].isFinished() && redTokens[2].isFinished() && redTokens[3].isFinished()) {
                logMessage("AAA THREE WON GAME");
                // A red win resets the streak and sends a lost result.
                if (isAutoMoveOn) {
                    gameState.winStreak = 0;
                    sendGameResult(false);
                }
                return true;
            }
        } else if (pathId == 300) {
            if (yellowTokens[0].isFinished() && yellowTokens[1].isFinished() && yellowTokens[2].isFinished() && yellowTokens[3].isFinished()) {
                logMessage("AAA ONE WON GAME");
                // Only a yellow win increases winStreak, and it sends a won result.
                if (isAutoMoveOn) {
                    gameState.winStreak++;
                    sendGameResult(true);
                }
                return true;
            }
        } else if (pathId == 400) {
            if (blueTokens[0].isFinished() && blueTokens[1].isFinished() && blueTokens[2].isFinished() && blueTokens[3].isFinished()) {
                logMessage("AAA TWO WON GAME");
                // Blue and green wins reset the streak but send no result.
                if (isAutoMoveOn) {
                    gameState.winStreak = 0;
                }
                return true;
            }
        } else if (pathId == 200) {
            if (greenTokens[0].isFinished() && greenTokens[1].isFinished() && greenTokens[2].isFinished() && greenTokens[3].isFinished()) {
                logMessage("AAA FOUR WON GAME");
                if (isAutoMoveOn) {
                    gameState.winStreak = 0;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Logs the button type under the "btn" key as a "CLG" event. A JSON error is printed and the
     * event is dropped.
     */
    public void logButtonClick(int buttonType) {
        try {
            JSONObject logInfo = new JSONObject();
            logInfo.put("btn", buttonType);
            EventLogger.logEvent(logInfo, "CLG");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Ends the turn of the given token group (100, 200, 300 or 400): stops its
	 * animations and progress, and disables and resets its tokens.
	 */
	public void clearTokenGroup(int j2)
	{
		if(diceImage.getAnimation() != null) {
			diceImage.clearAnimation();
		}
		diceImage.setVisibility(View.INVISIBLE);
		logMessage("FINISH PLAYER TURN :: 300");
		// Only group 300 cancels the shared turn machinery: undo, the delayed callbacks, the halo,
		// the turn timer and the square progress bar. The other groups only stop their token
		// animations here.
		if(j2 == 300){
			canUndo = false;
			playerActive[firstPlayerIndex] = false;
			stopRollTimer();
			// removeCallbacks(null) drops every pending callback posted to delayHandler3. Any
			// delayed action queued for this turn is therefore cancelled before the next one
			// starts.
			delayHandler3 .removeCallbacks(null);
			if(avatarTopLeftHalo.getAnimation() != null) {
				avatarTopLeftHalo.clearAnimation();
			}
			avatarTopLeftHalo.setVisibility(View.INVISIBLE);

			if(isOnlineGame){
				// In online games the undo button stops answering once this player's turn ends.
				// Offline it keeps its listener.
				undoButton.setOnClickListener(null);
			}

			if (turnTimer2!=null) {
				turnTimer2 .cancel();
				turnTimer2 = null;
			}

			turnProgressBar.setVisibility(View.INVISIBLE);

			//reset token
			if(a1Piece1.getAnimation() !=null) {a1Piece1.clearAnimation();}
			if(a1Piece2.getAnimation() !=null)  {a1Piece2.clearAnimation();}
			if(a1Piece3.getAnimation() !=null) {a1Piece3.clearAnimation();}
			if(a1Piece4.getAnimation() !=null) {a1Piece4.clearAnimation();}

		}else if(j2 == 400){
			//reset token
			if(blueButton1.getAnimation() !=null) {blueButton1.clearAnimation();}
			if(blueButton2.getAnimation() !=null)  {blueButton2.clearAnimation();}
			if(blueButton3.getAnimation() !=null)   {blueButton3.clearAnimation();}
			if(blueButton4.getAnimation() !=null)  {blueButton4.clearAnimation();}

		}else if(j2 == 100){

			//reset token
			if(redPiece1.getAnimation() !=null) {redPiece1.clearAnimation();}
			if(redPiece2.getAnimation() !=null)   {redPiece2.clearAnimation();}
			if(redPiece3.getAnimation() !=null)   {redPiece3.clearAnimation();}
			if(redPiece4.getAnimation() !=null) {redPiece4.clearAnimation();}
		
		}else if(j2 == 200){
			//reset token
			
			if(b1Piece1.getAnimation() !=null)   {b1Piece1.clearAnimation();}
			if(b1Piece2.getAnimation() !=null)   {b1Piece2.clearAnimation();}
			if(b1Piece3.getAnimation() !=null)   {b1Piece3.clearAnimation();}
			if(b1Piece4.getAnimation() !=null)    {b1Piece4.clearAnimation();}
			
		}

		//Reset progress

		circularProgressTopLeft.setVisibility(View.INVISIBLE);
		bottomLeftUserProgress.setVisibility(View.INVISIBLE);

		bottomRightUserProgress.setVisibility(View.INVISIBLE);
		circularProgressTopRight.setVisibility(View.INVISIBLE);

		// Offline, every seat is marked inactive. Online, only seat firstPlayerIndex is cleared,
		// and only for group 300, because other seats' flags are left for the table state to
		// update.
		if(!isOnlineGame){
			Arrays.fill(playerActive, false);
		}
		if (diceAnimation != null && diceAnimation.isRunning()) {
			diceAnimation.stop();
		}


		// Second pass per group: the tokens are disabled, their labels and listeners cleared, and
		// their backgrounds reset to the group's token drawable. The group's avatar also stops
		// taking taps. Any code other than 100, 200 or 300 falls into the last branch and resets
		// the blue set.
		if(j2 == 100){
			redPiece1.setEnabled(false);
			redPiece2.setEnabled(false);
			redPiece3.setEnabled(false);
			redPiece4.setEnabled(false);
			redPiece1.setOnClickListener(null);
			redPiece2.setOnClickListener(null);
			redPiece3.setOnClickListener(null);
			redPiece4.setOnClickListener(null);

			redPiece1.setText("");
			redPiece2.setText("");
			redPiece3.setText("");
			redPiece4.setText("");

			//reset token
			if(redPiece1.getAnimation() !=null) {redPiece1.clearAnimation();}
			if(redPiece2.getAnimation() !=null)   {redPiece2.clearAnimation();}
			if(redPiece3.getAnimation() !=null)   {redPiece3.clearAnimation();}
			if(redPiece4.getAnimation() !=null) {redPiece4.clearAnimation();}

			// Group 100 resets to three_token, 200 to four_token, 300 to one_token and the rest to
			// two_token. Keep this mapping in step with wherever tokens are first drawn.
			redPiece1.setBackgroundResource(R.drawable.three_token);
			redPiece2.setBackgroundResource(R.drawable.three_token);
			redPiece3.setBackgroundResource(R.drawable.three_token);
			redPiece4.setBackgroundResource(R.drawable.three_token);
			avatarTopLeft.setOnClickListener(null);
		}else if(j2 == 200){

			b1Piece1.setEnabled(false);
			b1Piece2.setEnabled(false);
			b1Piece3.setEnabled(false);
			b1Piece4.setEnabled(false);
			b1Piece1.setText("");
			b1Piece2.setText("");
			b1Piece3.setText("");
			b1Piece4.setText("");

			b1Piece1.setOnClickListener(null);
			b1Piece2.setOnClickListener(null);
			b1Piece3.setOnClickListener(null);
			b1Piece4.setOnClickListener(null);

			//reset token
			if(b1Piece1.getAnimation() !=null)   {b1Piece1.clearAnimation();}
			if(b1Piece2.getAnimation() !=null)   {b1Piece2.clearAnimation();}
			if(b1Piece3.getAnimation() !=null)   {b1Piece3.clearAnimation();}
			if(b1Piece4.getAnimation() !=null)    {b1Piece4.clearAnimation();}

			b1Piece1.setBackgroundResource(R.drawable.four_token);
			b1Piece2.setBackgroundResource(R.drawable.four_token);
			b1Piece3.setBackgroundResource(R.drawable.four_token);
			b1Piece4.setBackgroundResource(R.drawable.four_token);

			avatarTopRight.setOnClickListener(null);
		}else if(j2 == 300){
			logMessage("DISABLE ALL BUTTONS");


			if(a1Piece1.getAnimation() !=null) {a1Piece1.clearAnimation();}
			if(a1Piece2.getAnimation() !=null)  {a1Piece2.clearAnimation();}
			if(a1Piece3.getAnimation() !=null) {a1Piece3.clearAnimation();}
			if(a1Piece4.getAnimation() !=null) {a1Piece4.clearAnimation();}

			a1Piece1.setEnabled(false);
			a1Piece2.setEnabled(false);
			a1Piece3.setEnabled(false);
			a1Piece4.setEnabled(false);

			a1Piece1.setText("");
			a1Piece2.setText("");
			a1Piece3.setText("");
			a1Piece4.setText("");

			a1Piece1.setOnClickListener(null);
			a1Piece2.setOnClickListener(null);
			a1Piece3.setOnClickListener(null);
			a1Piece4.setOnClickListener(null);

			a1Piece1.setBackgroundResource(R.drawable.one_token);
			a1Piece2.setBackgroundResource(R.drawable.one_token);
			a1Piece3.setBackgroundResource(R.drawable.one_token);
			a1Piece4.setBackgroundResource(R.drawable.one_token);

			kingDiceView.setOnClickListener(null);

		}else{
			blueButton1.setEnabled(false);
				blueButton2.setEnabled(false);
				blueButton3.setEnabled(false);
				blueButton4.setEnabled(false);

			blueButton1.setText("");
			blueButton2.setText("");
			blueButton3.setText("");
			blueButton4.setText("");

			blueButton1.setOnClickListener(null);
			blueButton2.setOnClickListener(null);
			blueButton3.setOnClickListener(null);
			blueButton4.setOnClickListener(null);

			//reset token
			if(blueButton1.getAnimation() !=null) {blueButton1.clearAnimation();}
			if(blueButton2.getAnimation() !=null)  {blueButton2.clearAnimation();}
			if(blueButton3.getAnimation() !=null)   {blueButton3.clearAnimation();}
			if(blueButton4.getAnimation() !=null)  {blueButton4.clearAnimation();}

			blueButton1.setBackgroundResource(R.drawable.two_token);
			blueButton2.setBackgroundResource(R.drawable.two_token);
			blueButton3.setBackgroundResource(R.drawable.two_token);
			blueButton4.setBackgroundResource(R.drawable.two_token);
			avatarTopLeftSmall.setOnClickListener(null);
		}
	}

	@Override
	public void onClick(View v)
	{
		// Global debounce: any click within 400 ms of the previous accepted click is ignored. The
		// timestamp is only updated for accepted clicks, so a steady tap stream still gets through
		// every 400 ms.
		if (SystemClock.elapsedRealtime() - lastActionTime2 < 400) {
			return;
		}
		lastActionTime2 = SystemClock.elapsedRealtime();
		// Each settings row flips its checkbox to the opposite of the stored preference, not the
		// checkbox's current state. The checkbox listeners are expected to persist the new value.
		if(v == musicContainer ) { musicCheckBox.setChecked(!PreferenceManager.isMusicEnabled()); }
		else if(v == soundContainer ) { soundCheckBox.setChecked(!PreferenceManager.isSoundEnabled()); }
		else if(v == challengeContainer ) { challengeCheckBox.setChecked(!PreferenceManager.isChallengePopupEnabled()); }
		else if(v == pushNotificationContainer ) { pushNotificationCheckBox.setChecked(!PreferenceManager.isNotificationEnabled()); }
		else if(v == vibrateContainer ) { vibrateCheckBox.setChecked(!PreferenceManager.isVibrateEnabled()); }
		else if (v == chatButton2)
		{
			SoundManager.playButtonClickSound();
			// The pending auto-hide is cancelled first so hideAnimRunnable cannot run the hide
			// animation a second time after this manual close. animationHandler is static and must
			// be set before this branch is reached.
			animationHandler.removeCallbacks(hideAnimRunnable);
			tableInfoFrame.setVisibility(View.GONE);
			tableInfoFrame .startAnimation(hideAnimation);
			waitingOverlay.setVisibility(View.GONE);
		}
		else if (v == helpRow )
		{
			SoundManager.playButtonClickSound();
			actionPanel.setVisibility(View.GONE); 
			actionPanel.startAnimation(hideAnimation);
			showResultBoard();
		}
		else if (v == leaveTableContainer )
		{
			SoundManager.playButtonClickSound();
			actionPanel.setVisibility(View.GONE); 
			actionPanel.startAnimation(hideAnimation);
			showLeaveDialog();
		}
		else if (v == shareRow)
		{
			SoundManager.playButtonClickSound();

			showSwitchTableDialog();

		}
		else if (v == restartTableContainer)
		{
			SoundManager.playButtonClickSound();
			actionPanel.setVisibility(View.GONE); 
			actionPanel.startAnimation(hideAnimation);
			showRestartDialog();
		}
		else if (v == closeMenuButton )
		{
			SoundManager.playButtonClickSound();
			actionPanel.setVisibility(View.GONE); 
			actionPanel.startAnimation(hideAnimation);
		}
		else if (v == kingDiceView) {

			// A dice tap only counts while that seat's turn is active. The hand is hidden and
			// the dice is rolled for the seat's group code: kingDiceView rolls 300, avatarTopRight 200,
			// avatarTopLeftSmall 400 and avatarTopLeft 100.
			if(playerActive[firstPlayerIndex]){

				if(diceImage.getAnimation() != null) {
					diceImage.clearAnimation();
				}
				diceImage.setVisibility(View.INVISIBLE);
				rollDice(300);
			}

		}
		else if (v == avatarTopRight) {

			if(playerActive[fourthPlayerIndex]){
				if(diceImage.getAnimation() != null) {
					diceImage.clearAnimation();
				}
				diceImage.setVisibility(View.INVISIBLE);
				rollDice(200);
			}
		}
		else if (v == avatarTopLeftSmall) {
			// Seat indices come from blueSeat, redSeat, firstPlayerIndex and fourthPlayerIndex.
			// Each one must be in 0..3 for the playerActive lookup to succeed.
			if(playerActive[blueSeat]){

				if(diceImage.getAnimation() != null) {
					diceImage.clearAnimation();
				}
				diceImage.setVisibility(View.INVISIBLE);
				rollDice(400);
			}
		}
		else if (v == avatarTopLeft) {

			if(playerActive[redSeat]){

				if(diceImage.getAnimation() != null) {
					diceImage.clearAnimation();
				}
				diceImage.setVisibility(View.INVISIBLE);
				rollDice(100);
			}
		}
		else if (v == actionButton) {
			SoundManager.playButtonClickSound();
			actionPanel.setVisibility(View.VISIBLE);
			actionPanel.bringToFront();
			actionPanel.startAnimation(inFromRightAnimation);

		}

		else if (v == avatarImage2)
		{
			sendMultiplayerChoice(firstPlayerIndex);
		}
		else if (v == arrowImage)
		{
			sendMultiplayerChoice(fourthPlayerIndex);
		}
		else if (v == blueAvatarFrame)
		{
			sendMultiplayerChoice(blueSeat);
		}
		else if (v == avatarOverlay)
		{
			sendMultiplayerChoice(redSeat);
		}
		else if (v == chatButton)
		{
			SoundManager.playButtonClickSound();
			// Online, opening chat resets the unread counter and hides its badge. Offline, chat
			// only sends the GGCH event, and only when connected and a non-empty table id exists.
			if(isOnlineGame){
				chatUnreadCount = 0;
				chatBadgeText.setText(""+chatUnreadCount);
				chatBadgeText.setVisibility(View.INVISIBLE);
				Intent intent = new Intent(PlayingScreenIsto.this, Activity_Chat.class);
				intent.putExtra("isFromTable", true);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, 0);
			}else{
				// The connectivity check reports back through a callback, so what happens next
				// runs when the result arrives rather than before this method returns.
				PreferenceManager.isInternetReachableAsync().subscribe(isConnected -> {
					if (isConnected) {

						if (gameState.tableId != null &&  gameState.tableId.length() > 0)
						{
							EventLogger.emit(new JSONObject(), "GGCH");
						}
					} else {
						showOkDialog(getResources().getString(R.string.internet_required), getResources().getString(R.string.internet_required_title));
					}
				});

			}
		}else if(v == chatIconFrame) {
			SoundManager.playButtonClickSound();
			PreferenceManager.isInternetReachableAsync().subscribe(isConnected -> {
				if (isConnected) {
					// NRD is only sent with a non-empty table id. The loader is shown first and
					// stays up until something else dismisses it.
					if (gameState.tableId != null &&  gameState.tableId.length() > 0) {
						showLoader(getResources().getString(R.string.please_wait));
						EventLogger.emit(new JSONObject(), "NRD");
					}
				}else {
					showOkDialog(getResources().getString(R.string.internet_required), getResources().getString(R.string.internet_required_title));
				}
			});
		}else if(v == undoButton) {

			// Undo has its own 400 ms debounce on top of the global one. The global check has
			// already updated lastActionTime2 for this click, so this is the extra guard.
			if (SystemClock.elapsedRealtime() - lastActionTime < 400) {
				return;
			}
			lastActionTime = SystemClock.elapsedRealtime();
			// Any delayed actions still queued are cancelled before the undo request goes out.
			delayHandler3 .removeCallbacks(null);

			logMessage("Undo click 1");
			// Only online games send ILRD_UNDO. Offline, an undo tap does nothing beyond the
			// logging.
			if(isOnlineGame){
				SoundManager.playButtonClickSound();
				EventLogger.emit(new JSONObject(), "ILRD_UNDO");
			}
		}
		else if (v == giftIconOne)
		{
			SoundManager.playButtonClickSound();
			if(isOnlineGame){
			startActivity(new Intent(this,GiftStore.class));
				overridePendingTransition(R.anim.in_from_right, 0);
			}else{
				showOkDialog("Please play online game to use this feature.","Alert");
			}
		} else if (v == giftIconFour)
		{
		SoundManager.playButtonClickSound();
			try {
				// Gifting to an opponent reads the user id from seats[seat].ui._id in the table
				// JSON. A missing seat, ui object or _id throws JSONException, which is printed,
				// and the store does not open.
				Intent i1  = new Intent(this,GiftStore.class);
				i1.putExtra("isopponent",true);
				i1.putExtra("uid",gameState.connector.getTableState().getPlayers().getJSONObject(blueSeat).getJSONObject("ui").getString("_id"));
				startActivity(i1);
				overridePendingTransition(R.anim.in_from_right, 0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (v == giftIconThree)
		{
			SoundManager.playButtonClickSound();
			try {
				Intent i1  = new Intent(this,GiftStore.class);
				i1.putExtra("isopponent",true);
				i1.putExtra("uid",gameState.connector.getTableState().getPlayers().getJSONObject(redSeat).getJSONObject("ui").getString("_id"));
				startActivity(i1);
				overridePendingTransition(R.anim.in_from_right, 0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (v == giftFourImage)
		{
			SoundManager.playButtonClickSound();
			try {
				Intent i1  = new Intent(this,GiftStore.class);
				i1.putExtra("isopponent",true);
				i1.putExtra("uid",gameState.connector.getTableState().getPlayers().getJSONObject(fourthPlayerIndex).getJSONObject("ui").getString("_id"));
				startActivity(i1);
				overridePendingTransition(R.anim.in_from_right, 0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else if (v == goToHomeButton) {

			// Both confirm-panel choices act first, leaving the table or playing again, and then
			// hide the panel.
			leaveTable();
			confirmPanel.setVisibility(View.GONE);
		}
		else if (v == emojiButtonRight) {

			onPlayClicked();
			confirmPanel.setVisibility(View.GONE);

		}
		else if (v == continueWinButton) {
			confirmPanel.setVisibility(View.GONE);
		}

	}

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        gameState.isInGame = true;
        gameState.score++;
        game.AppConfig gameConfig = game.AppConfig.getInstance();
        this.gameConfig = gameConfig;
        // The undo time is in seconds, so the result is in milliseconds minus half a second. An
        // undoTime of 3 gives 3000 - 500 = 2500.
        undoDuration = (gameConfig.undoTime * 1000) - 500;
        PreferenceManager.gameExitFlag = false;
        this.gameState.actionCount = 0;
        PreferenceManager.inPlayingScreen = true;
        new SoundManager(this);
        this.loadingDialog = new LoadingDialog(this);
        isOnlineGame = getIntent().getBooleanExtra("isOnline", false);
        isAutoMoveOn = getIntent().getBooleanExtra("isComputer", false);
        isPrivateGame = getIntent().getBooleanExtra("_ip", false);
        fourPlayerMode = getIntent().getBooleanExtra("isLocal", false);
        showSearchScreen = getIntent().getBooleanExtra("showSearchScreen", false);
        // A missing "players" extra defaults to a two-player game.
        playerCount = getIntent().getIntExtra("players", 2);
        // A missing "PWF" extra turns auto-start off, replacing the field's default of true.
        autoStartEnabled = getIntent().getBooleanExtra("PWF", false);
        isChallengeOn = getIntent().getBooleanExtra("showShareCodeDialog", false);
        canStart = getIntent().getBooleanExtra("create", false);

        if (isOnlineGame) {
            // Online animations run 100 ms shorter than the configured reward delay. A rewardDelay
            // of 500 gives 400, the same as the offline value. A rewardDelay of 100 or less gives
            // zero or a negative value.
            animationDuration = gameConfig.rewardDelay - 100;
        } else {
            animationDuration = 400;
        }


        if (isAutoMoveOn) {
            AppConfig.appendHistory("Adventure_Computer");
            AppConfig.appendPending("Adventure_Computer");
        } else if (fourPlayerMode) {
            AppConfig.appendHistory("Adventure_Local");
            AppConfig.appendPending("Adventure_Local");
        } else if (isPrivateGame) {
            AppConfig.appendHistory("Adventure_Private_Multiplayer");
            AppConfig.appendPending("Adventure_Private_Multiplayer");
        } else {
            AppConfig.appendHistory("Adventure_Normal_Multiplayer");
            AppConfig.appendPending("Adventure_Normal_Multiplayer");
        }

        PreferenceManager.setUserInPlaying(false);

        // The dashboard tracking payload is sent at most once, and only while the socket is
        // connected and the event has not gone out yet. In every other branch the data flag is set
        // to true, so the send is skipped on later entries.
        if (gameState.controller.isSocketConnected()) {
            if (!PreferenceManager.isDashboardTrackingEventSent()) {
                if (!PreferenceManager.isDashboardTrackingData()) {
                    try {
                        JSONArray jsonarray = new JSONObject(PreferenceManager.getDashboardTrackingArray()).getJSONArray("array");
                        JSONObject jsonobject = new JSONObject();
                        jsonobject.put("uid", PreferenceManager.getUid());
                        jsonobject.put("trackarr", jsonarray);
                        EventLogger.send(jsonobject, "NUFT");
                        PreferenceManager.setDashboardTrackingEventSent(true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    PreferenceManager.setDashboardTrackingData(true);
                }
            } else {
                PreferenceManager.setDashboardTrackingData(true);
            }
        } else {
            PreferenceManager.setDashboardTrackingData(true);
        }

        // The playing-end tracking is sent once, with playflag 1, and only while the end flag is
        // set and the socket is connected. Unlike the dashboard block, the flags are left
        // unchanged when it is skipped.
        if (PreferenceManager.isTrackingPlayingEnd()) {
            if (gameState.controller.isSocketConnected()) {
                if (!PreferenceManager.isTrackingPlayingEventSent()) {
                    if (!PreferenceManager.isTrackingPlayingData()) {
                        try {
                            JSONArray jsonarray = new JSONObject(PreferenceManager.getTrackingPlayingArray()).getJSONArray("array");
                            JSONObject jsonobject = new JSONObject();
                            jsonobject.put("uid", PreferenceManager.getUid());
                            jsonobject.put("trackarr", jsonarray);
                            jsonobject.put("playflag", 1);
                            EventLogger.send(jsonobject, "NUFT");
                            PreferenceManager.setTrackingPlayingEventSent(true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        initViews();
        resetPlayers();
        applyResponsiveLayout();

        logMessage("GAME STARTED onCreate ---- isOnline : " + isOnlineGame);

        initBoardPaths();

        if (!isOnlineGame) {
            PreferenceManager.setUserInPlaying(false);
            PreferenceManager.offlineGameFlag = true;

            initOfflineHandler();
            initHandler();

            // Any offline game that is not against the computer is treated as local, whatever the
            // "isLocal" extra said.
            if (isAutoMoveOn == false) fourPlayerMode = true;
            gameEngine = GameResumeStore.getInstance(this, isAutoMoveOn, false);

            if (gameEngine.isGameResume()) {
                showLoader(this.getResources().getString(R.string.please_wait));

                gameEngine.logResumeState();

                // The 3 second delay leaves the loader showing while the saved state settles. The
                // loader is dismissed first, then the game resumes.
                mainHandler.postDelayed(() -> {
                    dispatchEvent(0);
                    resumeOfflineGame();
                }, 3000);

            } else {
                // A fresh game clears any stored resume data before starting, so an old session
                // cannot be resumed later.
                gameEngine.clearResume();
                gameEngine.setGameResume(false);
                startLocalGame();
            }

            // Offline games have no matchmaking, so the loading overlay is hidden straight away.
            waitingOverlay.setVisibility(View.GONE);
            diceBackgroundLayer.setBackgroundResource(R.drawable.our_user_dice_placeholder_local);
            // Offline the dice card below is only as wide as the dice, and an undo tap does nothing
            // (see onClick): the undo is not shown.
            undoFrame.setVisibility(View.GONE);

            int size = scaleToScreenWidth2(DICE_REF_WIDTH);
            // The dice card keeps the 156:131 reference ratio at any screen width. For example, a
            // scaled width of 312 gives a height of 312 * 131 / 156 = 262.
            int height = size * DICE_REF_HEIGHT / DICE_REF_WIDTH;
            RelativeLayout.LayoutParams glCard = (RelativeLayout.LayoutParams) findViewById(R.id.ivBGDiceBottomLeft).getLayoutParams();
            glCard.width  = size;
            glCard.height = height;
            // The negative margin shifts the card left by the reference 35 px, scaled the same
            // way. A width of 312 gives 312 * -35 / 156 = -70. Multiplying before dividing keeps
            // integer precision.
            glCard.leftMargin = size * -DICE_REF_MARGIN / DICE_REF_WIDTH;

        } else {
            initHandler();

            ConnectionManager.setEventHandler(animationHandler);

            // Online startup waits 500 ms for the handler to take effect. With payload data, the
            // named event is sent with that data. With only an event name, it is sent with an
            // empty object. With neither, or with data that is not valid JSON, the screen closes.
            animationHandler.postDelayed(() -> {
                try {
                    String notificationData = getIntent().getStringExtra("data");
                    String eventToCall = getIntent().getStringExtra("en");

                    if (notificationData != null) {
                        // A "CPT" event shows the loader before it is sent.
                        if (eventToCall.contentEquals("CPT")) {
                            showLoader(this.getResources().getString(R.string.please_wait));
                        }
                        EventLogger.send(new JSONObject(notificationData), eventToCall);

                    } else if (eventToCall != null) {
                        EventLogger.send(new JSONObject(), eventToCall);
                    } else {
                        releaseResources();
                        finish();
                        overridePendingTransition(0, android.R.anim.slide_out_right);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    releaseResources();
                    finish();
                    overridePendingTransition(0, android.R.anim.slide_out_right);
                }
            }, 500);
        }

        // The maintenance message starts hidden and is attached only when the chips overlay
        // exists. Without the overlay it is never shown.
        maintenanceText = new TextView(this);
        FrameLayout.LayoutParams mainLp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        mainLp.gravity = Gravity.CENTER_HORIZONTAL;
        mainLp.topMargin = scaleToScreenWidth(260);
        maintenanceText.setTextColor(Color.WHITE);
        maintenanceText.setBackgroundResource(R.drawable.toast_bg);
        maintenanceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
        maintenanceText.setVisibility(View.GONE);
        maintenanceText.setPadding(
                scaleToScreenWidth2(8), scaleToScreenWidth(4), scaleToScreenWidth2(8), scaleToScreenWidth(4));
        if (chipsOverlay != null) chipsOverlay.addView(maintenanceText, mainLp);

        acquireWakeLock();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseWakeLock();
        try {
            // Leaving the game removes every notification this app posted. A failure here is
            // logged and does not stop teardown.
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (manager != null) manager.cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdManager2.pause();
        isDiceReady = false;

        // The countdown is cancelled only when the activity is finishing. A plain pause, such as
        // switching apps, keeps it running.
        if (isFinishing()) {
            if (countdownTimer != null) {
                countdownTimer.cancel();
                countdownTimer = null;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Online play needs a live handler for connection events. It is recreated here if it was
        // cleared while the screen was away.
        if (animationHandler == null && isOnlineGame) initHandler();
        isDiceReady = true;

        if (!isOnlineGame) updateChatBadge();

        PreferenceManager.inPlayingScreen = true;
        // The shared controller is pointed at this instance on every resume, so callbacks reach
        // the visible screen.
        gameState.controller.activity = this;
        gameState.controller.context = this;
        ConnectionManager.setEventHandler(animationHandler);

        updateNotificationBadge();

        if (gameState.showLoaderOnResume) {
            gameState.showLoaderOnResume = false;
            showLoader(getString(R.string.please_wait));
        }

        // Ads resume only while the board is visible and the socket is connected.
        if (boardLayout2.getVisibility() == View.VISIBLE) {
            if(gameState.controller.isSocketConnected()) {
                AdManager2.resume(getApplicationContext());
            }
        }
        Log.e(TAG, "onResume: "+countdownStopped );
        // After the countdown stops, the pot is the table bet times the player count. With
        // auto-start that count is the active players, otherwise the configured count. A bet of
        // 100 with 3 active players shows 300.
        if (countdownStopped) {
            if (autoStartEnabled)
                betAmountText.setText(gameState.formatCount(gameState.connector.getTableState().getBetValue() * activePlayerCount));
            else
                betAmountText.setText(gameState.formatCount(gameState.connector.getTableState().getBetValue() * playerCount));

        }
    }

    /**
     * Any exception from dismissing the loader is logged and swallowed, so callers on a delayed
     * handler keep running.
     */
    public void dispatchEvent(int action) {
        try {
            this.loadingDialog.dismissIfShowing(action);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Creates the handler that dispatches server and screen events by their message code.
    public void initHandler() {
        // Single handler for every message code this screen reacts to; each case reads message.obj
        // as a JSON string, so a null obj in a case that calls toString throws before the case's
        // try block can catch it. The callback always returns false, including the early returns
        // for another table's events.
        animationHandler = new Handler(message -> {
            switch (message.what) {
                // Shows the loader with the payload's "message" field; optString yields an empty
                // string when the field is absent instead of throwing.
                case 70: {
                    try {
                        showLoader(new JSONObject(message.obj.toString()).optString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 71:
                    dispatchEvent(0);
                    break;
                case 3492:
                case 3493:
                    onTableInfoReceived(message.obj.toString());
                    break;
                // The "gt" field of "data" picks the join path: only the exact value "gmprivate"
                // goes to the first handler, any other game type to the second. A payload without
                // "data" or "gt" is logged and neither handler runs.
                case 1006: {
                    try {
                        String gt = new JSONObject(message.obj.toString()).getJSONObject("data").getString("gt");

                        if (gt.contentEquals("gmprivate")) {
                            handleJoinTableResponse(message.obj.toString());
                        } else {
                            handleJoinTableResponse2(message.obj.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 3494:
                    handleSeatUpdate(message.obj.toString());
                    break;
                // Start of a round: closes any open dialogs, hides the waiting overlay and status
                // text, then hides the second board layout. All steps share one try block, so an
                // exception in an early step skips every later step, including the restart timer,
                // but the notification below still runs.
                case 3495: {
                    try {
                        Log.e("PlayingScreenIsto", "initHandler: RTS " + Arrays.toString(playerActive2));

                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        if (confirmDialog != null && confirmDialog.isShowing()) {
                            confirmDialog.dismiss();
                        }

                        undoButton.setOnTouchListener(actionButtonTouchListener);

                        waitingOverlay.setVisibility(View.GONE);
                        statusText2.setVisibility(View.GONE);

                        if (PreferenceManager.isMusicEnabled() && isAppInForeground()) {
                            MusicPlayer.start(getApplicationContext());
                        }

                        AdManager2.release();

                        // When the shared handler exists, the layout is hidden one second later so
                        // the round-start changes above show first; the else branch does the same
                        // work at once. The visibility check runs again inside the delayed task
                        // because the layout may already be gone by then.
                        if (PlayingScreenIsto.animationHandler != null) {
                            PlayingScreenIsto.animationHandler.postDelayed(() -> {
                                if (boardLayout2.getVisibility() == View.VISIBLE) {
                                    flipperSeatOne.stopFlipping();
                                    flipperSeatTwo.stopFlipping();
                                    flipperSeatThree.stopFlipping();

                                    boardLayout2.setVisibility(View.GONE);

                                    overridePendingTransition(0, android.R.anim.slide_out_right);
                                }
                            }, 1000L);
                        } else if (boardLayout2.getVisibility() == View.VISIBLE) {
                            flipperSeatOne.stopFlipping();
                            flipperSeatTwo.stopFlipping();
                            flipperSeatThree.stopFlipping();

                            boardLayout2.setVisibility(View.GONE);

                            overridePendingTransition(0, android.R.anim.slide_out_right);
                        }

                        JSONObject data = new JSONObject(message.obj.toString()).getJSONObject("data");

                        // A copy of playerActive2 is passed so the seat alpha update cannot change
                        // the live array.
                        if (autoStartEnabled) {
                            updateSeatAlpha(playerActive2.clone());
                        }

                        // Without a "pi" field the restart countdown from the game config is
                        // shown; with it, only the status text is made visible.
                        if (!data.has("pi")) {
                            showMessageTimer(gameConfig.getRestartTime());
                        } else {
                            statusText2.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Runs outside the try block, so the notification is shown even when parsing
                    // or view updates above failed.
                    if (!isAppInForeground() && PreferenceManager.isNotificationEnabled()) {
                        showNotification("New round started..");
                    }
                    break;
                }
                // dispatchEvent(0) and the flag reset happen before the payload is parsed, so they
                // take effect even if handleGameUpdate fails.
                case 3497:
                    dispatchEvent(0);
                    PreferenceManager.spareFlagD = false;

                    handleGameUpdate(message.obj.toString());
                    break;
                // Dice roll started by another seat: plays the rolling animation on that seat's
                // view, and after animationDuration (400 ms by default) stops it and reports the
                // roll. The seat codes 100, 400 and 200 passed to onDiceRolled follow the
                // seat-to-view pairing below; a seat index matching none of the three seats does
                // nothing.
                case 3500:
                case 3498: {
                    try {
                        JSONObject object = new JSONObject(message.obj.toString());
                        int seatIndex = object.getJSONObject("data").getInt("si");

                        // Events tagged with another table id are dropped, so a late message from
                        // an earlier table cannot animate dice here. The check is skipped when no
                        // table is loaded.
                        if (this.gameState.connector.getTableState() != null && !object.getJSONObject("data").getString("tbid")
                                .contentEquals(this.gameState.connector.getTableState().getTableId())) {
                            return false;
                        }

                        if (isAppInForeground() && !isPaused) {
                            SoundManager.playRollDiceSound();
                        }

                        if (seatIndex == redSeat) {
                            avatarTopLeft.setBackgroundResource(com.welritia.superstarludo.R.drawable.roll_common_dice);
                            // diceAnimation2 is one shared field, so a second roll starting before
                            // this delay ends replaces it, and the earlier callback then stops the
                            // newer animation.
                            diceAnimation2 = (AnimationDrawable) avatarTopLeft.getBackground();
                            diceAnimation2.start();
                            uiHandler.postDelayed(() -> {
                                if (diceAnimation2.isRunning()) {
                                    diceAnimation2.stop();
                                }
                                if (avatarTopLeft.getAnimation() != null) {
                                    avatarTopLeft.clearAnimation();
                                }

                                onDiceRolled(100, getDiceNumber());

                            }, animationDuration);

                        } else if (seatIndex == blueSeat) {
                            avatarTopLeftSmall.setBackgroundResource(com.welritia.superstarludo.R.drawable.roll_common_dice);
                            diceAnimation2 = (AnimationDrawable) avatarTopLeftSmall.getBackground();
                            diceAnimation2.start();
                            uiHandler.postDelayed(() -> {
                                if (diceAnimation2.isRunning()) {
                                    diceAnimation2.stop();
                                }
                                if (avatarTopLeftSmall.getAnimation() != null) {
                                    avatarTopLeftSmall.clearAnimation();
                                }

                                onDiceRolled(400, getDiceNumber());

                            }, animationDuration);
                        } else if (seatIndex == fourthPlayerIndex) {
                            avatarTopRight.setBackgroundResource(com.welritia.superstarludo.R.drawable.roll_common_dice);
                            diceAnimation2 = (AnimationDrawable) avatarTopRight.getBackground();
                            diceAnimation2.start();
                            uiHandler.postDelayed(() -> {
                                if (diceAnimation2.isRunning()) {
                                    diceAnimation2.stop();
                                }
                                if (avatarTopRight.getAnimation() != null) {
                                    avatarTopRight.clearAnimation();
                                }

                                onDiceRolled(200, getDiceNumber());

                            }, animationDuration);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Roll result. The server's "dv" is zero-based, so the face shown is dv + 1; a dv
                // of 5 shows 6.
                case 5022: {
                    try {
                        boolean isTtsix = false;
                        logMessage("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&& RollDiceIntResp:::::::::::::::: " + playerActive[firstPlayerIndex] + " " + playerActive[blueSeat] + " " + playerActive[redSeat] + " " + playerActive[fourthPlayerIndex]);
                        JSONObject object = new JSONObject(message.obj.toString());
                        int seatIndex = object.getJSONObject("data").getInt("si");
                        int dv = object.getJSONObject("data").getInt("dv");

                        if (this.gameState.connector.getTableState() != null && !object.getJSONObject("data").getString("tbid")
                                .contentEquals(this.gameState.connector.getTableState().getTableId())) {
                            return false;
                        }

                        int rolledValue = dv + 1;
                        setCurrentTurn(rolledValue);

                        if (diceAnimation2 != null && diceAnimation2.isRunning()) {
                            diceAnimation2.stop();
                        }

                        // IsTtsix is optional; only an explicit true shows the center animation
                        // and marks the roll.
                        if (object.getJSONObject("data").has("IsTtsix") && object.getJSONObject("data").getBoolean("IsTtsix")) {
                            animateCenter(firstRollView);
                            isTtsix = true;
                        }

                        // Only the local seat reads "undo"; a value of 0 enables undo and any
                        // other value disables it. A missing "undo" throws and skips the rest of
                        // this case. When IsTtsix is set, the local pieces are cleared instead of
                        // made selectable.
                        if (seatIndex == firstPlayerIndex) {
                            canUndo = object.getJSONObject("data").getInt("undo") == 0;
                            onDiceRolled(300, rolledValue);

                            if (isTtsix) {
                                clearTokenGroup(300);
                            } else {
                                setupPieceListeners(300);
                            }

                        } else if (seatIndex == redSeat) {
                            onDiceRolled(100, rolledValue);
                        } else if (seatIndex == fourthPlayerIndex) {
                            onDiceRolled(200, rolledValue);
                        } else if (seatIndex == blueSeat) {
                            onDiceRolled(400, rolledValue);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 3499:
                case 3506:
                    moveUserKukri(message.obj.toString());
                    break;
                case 1004: {
                    dispatchEvent(0);
                    Intent intent = new Intent(PlayingScreenIsto.this, Activity_Profile.class);
                    intent.putExtra("data", message.obj.toString());
                    intent.putExtra("isFromTable", true);
                    startActivity(intent);
                    overridePendingTransition(com.welritia.superstarludo.R.anim.in_from_right, 0);
                    break;
                }
                // Game over: stops the turn timer and allows rolling again. It shows the first
                // reward-diamond value, or "1" when there is no reward list, then opens the winner
                // screen and resets the board 1.5 s later.
                case 3505: {
                    Timer timer = turnTimer;
                    if (timer != null) {
                        timer.cancel();
                        turnTimer = null;
                    }
                    canRoll = true;
                    JSONArray rewardDiamonds = gameConfig.rewardDiamonds;
                    if (rewardDiamonds != null) {
                        try {
                            // Only the first entry of rewardDiamonds is shown; an empty array
                            // throws and leaves the previous text.
                            diamondsText.setText(String.format("%d", Integer.valueOf(rewardDiamonds.getInt(0))));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        diamondsText.setText("1");
                    }

                    Intent intent = new Intent(PlayingScreenIsto.this, Activity_Winner.class);
                    intent.putExtra("data", message.obj.toString());
                    intent.putExtra("isOnline", isOnlineGame);
                    startActivity(intent);
                    overridePendingTransition(com.welritia.superstarludo.R.anim.in_from_right, 0);

                    Handler handler = PlayingScreenIsto.animationHandler;
                    if (handler != null) {
                        handler.postDelayed(() -> {

                            showInviteButtons();

                            resetGame();
                        }, 1500L);
                    }
                    break;
                }
                case 3502:
                    Log.e("PlayingScreenIsto", "initHandler: 1 left user " + message.obj.toString());
                    handleUserLeft(message.obj.toString());
                    break;
                case 1051: {
                    Intent intent = new Intent(PlayingScreenIsto.this, Activity_Playing_Invite.class);
                    intent.putExtra("data", message.obj.toString());
                    startActivity(intent);
                    overridePendingTransition(com.welritia.superstarludo.R.anim.in_from_right, 0);
                    break;
                }
                case 1048:
                    handleChatMessage(message.obj.toString());
                    break;
                case 1057:
                    sendChatMessage(message.obj.toString());
                    break;
                case 1053:
                    handleServerResponse(message.obj.toString());
                    break;
                case 3507: {
                    try {
                        JSONObject object = new JSONObject(message.obj.toString());
                        int seatIndex = object.getJSONObject("data").getInt("si");

                        showTimeoutDots(seatIndex, object.getJSONObject("data").getInt("TCount"));

                        if (isAppInForeground()) {
                            SoundManager.playTimeoutSound();
                            animateCenter(turnIndicatorImage);
                        }

                        if (diceAnimation2 != null && diceAnimation2.isRunning()) {
                            diceAnimation2.stop();
                        }

                        if (seatIndex == firstPlayerIndex) {
                            clearTokenGroup(300);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Leaving the table: the flag is cleared and the event dispatched before the
                // dashboard starts. CLEAR_TOP removes the screens above an existing dashboard, and
                // resources are released before finish so nothing runs after this screen closes.
                case 147852: {
                    logMessage("PLAY FINISHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHH");
                    PreferenceManager.spareFlagC = false;
                    dispatchEvent(0);

                    Intent intent = new Intent(PlayingScreenIsto.this, Dashboard.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                    releaseResources();
                    finish();
                    overridePendingTransition(0, android.R.anim.slide_out_right);
                    break;
                }
                // The maintenance banner is hidden for zero or negative remaining time. The long
                // value is cast to int before formatting, so values beyond the int range wrap.
                case 1071: {
                    if (this.gameState.controller.remainingMaintenanceTime <= 0L) {
                        maintenanceText.setVisibility(View.GONE);
                    } else {
                        maintenanceText.setVisibility(View.VISIBLE);

                        ConnectionManager maintenance = this.gameState.controller;
                        maintenanceText.setText(String.format("Maintenance will be starting in %s",
                                maintenance.formatTime((int) maintenance.remainingMaintenanceTime)));
                    }
                    break;
                }
                // Same rule as the banner above, but for the time left until maintenance ends.
                case 10745: {
                    if (this.gameState.controller.maintenanceTimerOffset <= 0L) {
                        maintenanceText.setVisibility(View.GONE);
                    } else {
                        maintenanceText.setVisibility(View.VISIBLE);

                        ConnectionManager maintenance = this.gameState.controller;
                        maintenanceText.setText(String.format("Maintenance will be removed in %s",
                                maintenance.formatTime((int) maintenance.maintenanceTimerOffset)));
                    }
                    break;
                }
                // A player finished; only the first entry of "pi" is read. The winnings shown for
                // the local seat are the bet times two with two players, or bet × (players − 1)
                // with three or more: a bet of 100 with 4 players shows 300.
                case 3504: {
                    String value = "";
                    try {
                        int seatIndex = new JSONObject(message.obj.toString()).getJSONObject("data").getJSONArray("pi")
                                .getJSONObject(0).getInt("si");
                        if (seatIndex == firstPlayerIndex) {
                            showRankBadge(1, avatarOne, true);

                            if (autoStartEnabled) {
                                int activeCount = 0;

                                for (boolean isActive : playerActive2) {
                                    if (isActive) activeCount++;
                                }

                                // With three or more active seats the right emoji button is
                                // hidden; this is checked only while autoStartEnabled is set.
                                if (activeCount >= 3) {
                                    emojiButtonRight.setVisibility(View.GONE);
                                }
                            }

                            confirmPanel.setVisibility(View.VISIBLE);
                            // Only values 2 and 3+ set the amount; any other playerCount leaves an
                            // empty string in the message.
                            if (playerCount == 2) {
                                value = gameState.formatCount(gameState.connector.getTableState().getBetValue() * 2L);
                            } else if (playerCount >= 3) {
                                value = gameState.formatCount(gameState.connector.getTableState().getBetValue() * playerCount - gameState.connector.getTableState().getBetValue());
                            }
                            winLayoutText.setText(String.format("Congratulations!\nYou have won %s chips.", value));

                        } else if (seatIndex == blueSeat) {
                            showRankBadge(1, avatarFour, true);
                        } else if (seatIndex == redSeat) {
                            showRankBadge(1, avatarSeatThree, true);
                        } else if (seatIndex == fourthPlayerIndex) {
                            showRankBadge(1, avatarFive, true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 1054: {
                    dispatchEvent(0);
                    Intent intent = new Intent(PlayingScreenIsto.this, Activity_Notifications.class);
                    intent.putExtra("isLudoMode", false);
                    intent.putExtra("isFromTable", true);
                    intent.putExtra("data", message.obj.toString());
                    startActivity(intent);
                    overridePendingTransition(com.welritia.superstarludo.R.anim.in_from_right, 0);
                    break;
                }
                case 1052:
                case 1081:
                case 1083: {
                    // Codes 1052 and 1081 only refresh the badge; code 1083 may also show a
                    // join-request popup before the badge animates.
                    String payload = null;
                    try {
                        if (message.what == 1083) {
                            if (message.obj != null) {
                                payload = message.obj.toString();
                            }
                            if (payload != null) {
                                JSONObject jsonObject = new JSONObject(payload).getJSONObject("data");
                                // Shows the join request popup only for requests sent by another user
                                if (!jsonObject.getString("s").contentEquals(PreferenceManager.getUid())
                                        && jsonObject.getString("t").contentEquals("joinTable")
                                        && PreferenceManager.isNotificationEnabled()) {
                                    joinRequestPanel.setVisibility(View.VISIBLE);
                                    if (isAppInForeground()) {
                                        SoundManager.playNotificationSound();
                                    }
                                    joinRequestPanel.startAnimation(inFromRightAnimation);
                                    // The popup hides itself after 4 s. Accept and decline remove
                                    // this pending task so the panel is not hidden a second time.
                                    Runnable runnable = () -> {
                                        joinRequestPanel.setVisibility(View.GONE);
                                        joinRequestPanel.startAnimation(hideAnimation);
                                    };
                                    if (PlayingScreenIsto.animationHandler != null) {
                                        PlayingScreenIsto.animationHandler.postDelayed(runnable, 4000L);
                                    }
                                    String picture = jsonObject.getString("sp");
                                    // A picture value without "http" is treated as a path under
                                    // s3Path; anything containing it is used as a full URL.
                                    String pictureUrl = !picture.contains("http") ? gameConfig.s3Path + picture : picture;
                                    imageLoader.loadImage(this, pictureUrl, notificationSliderProfilePic);
                                    notificationUserNameText.setText(this.gameState.firstWord(jsonObject.getString("sn")));
                                    betValueNotificationText.setText(this.gameState.formatCount(jsonObject.getLong("bv")));
                                    // Game types "ilprivate" and "ilnormal" show as Adventure;
                                    // every other type shows as Classic.
                                    String modeText = "<font color='#ffffff'>Game Mode : </font>"
                                            + (!jsonObject.getString("gt").contentEquals("ilprivate")
                                            && !jsonObject.getString("gt").contentEquals("ilnormal") ? "Classic"
                                            : "Adventure");
                                    gameModeText.setText(Html.fromHtml(modeText));
                                    acceptButton.setOnClickListener(view -> {
                                        SoundManager.playButtonClickSound();
                                        PreferenceManager.isInternetReachableAsync().subscribe(isConnected -> {
                                            try {
                                                if (isConnected) {
                                                    if (PlayingScreenIsto.animationHandler != null) {
                                                        PlayingScreenIsto.animationHandler.removeCallbacks(runnable);
                                                    }
                                                    joinRequestPanel.setVisibility(View.GONE);
                                                    joinRequestPanel.startAnimation(hideAnimation);
                                                    // The table is joined only when the bet value does
                                                    // not exceed the player's chips; equal chips are
                                                    // enough.
                                                    if (jsonObject.getLong("bv") <= this.gameState.chips) {
                                                        showLeaveConfirmation(jsonObject);
                                                    } else {
                                                        showOkDialog("You don't have enough chips to play on this table!",
                                                                "Alert");
                                                    }
                                                } else {
                                                    showOkDialog(getResources()
                                                            .getString(com.welritia.superstarludo.R.string.internet_required),
                                                            getResources()
                                                            .getString(com.welritia.superstarludo.R.string.internet_required_title));
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        });
                                    });
                                    declineButton.setOnClickListener(view -> {
                                        SoundManager.playButtonClickSound();
                                        PreferenceManager.isInternetReachableAsync().subscribe(isConnected -> {
                                            if (isConnected) {
                                                try {
                                                    JSONObject response = new JSONObject();
                                                    response.put("_id", jsonObject.getString("_id"));
                                                    response.put("accepted", 0);
                                                    EventLogger.emit(response, "HALLR");
                                                    // The pending request count is lowered only after
                                                    // the decline is emitted, and is not checked against
                                                    // zero.
                                                    this.gameState.inviteCount--;
                                                    updateNotificationBadge();
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                // Here the shared handler is used without the null
                                                // check the accept path has.
                                                PlayingScreenIsto.animationHandler.removeCallbacks(runnable);
                                                joinRequestPanel.setVisibility(View.GONE);
                                            } else {
                                                showOkDialog(getResources()
                                                        .getString(com.welritia.superstarludo.R.string.internet_required),
                                                        getResources()
                                                        .getString(com.welritia.superstarludo.R.string.internet_required_title));
                                            }
                                        });
                                    });
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    updateNotificationBadge();
                    if (message.what == 1083) {
                        menuTextLabel.startAnimation(scaleInAnimation);
                        Handler handler = PlayingScreenIsto.animationHandler;
                        if (handler != null) {
                            handler.postDelayed(() -> notificationIcon.startAnimation(shakeAnimation), 600L);
                        }
                    }
                    break;
                }
                // Answers a table request. It is accepted only when its id differs from
                // pendingRequestId, and the table id is then stored as the new pending value, so
                // the next check compares against that table id. The current table id is sent, or
                // an empty string when no table is loaded.
                case 1049: {
                    try {
                        showLoader(getResources().getString(com.welritia.superstarludo.R.string.please_wait));

                        JSONObject object = new JSONObject(message.obj.toString());
                        logMessage("Payscreen Handle Table Reqeust " + object.toString());
                        String id = object.getString("_id");
                        String tableId = object.getString("tbid");
                        JSONObject response = new JSONObject();

                        response.put("_id", id);
                        if (!id.equals(this.gameState.pendingRequestId)) {
                            this.gameState.pendingRequestId = tableId;
                            response.put("accepted", 1);
                        } else {
                            response.put("accepted", 0);
                        }
                        response.put("tbid", this.gameState.connector.getTableState() != null ? this.gameState.connector.getTableState().getTableId() : "");
                        EventLogger.emit(response, "HALLR");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Countdown stop: gameReset is cleared so the delayed chip animation can run
                // unless a reset or table switch happens within the next second.
                case 3496: {
                    logMessage("c.isSwitchTable 111 ::::: " + this.gameState.isSwitchTable);
                    gameReset = false;

                    if (!countdownStopped) {
                        countdownStopped = true;
                    }
                    Log.e("PlayingScreenIsto", "initHandler: " + countdownStopped);

                    if (isAppInForeground()) {
                        setActionsEnabled(false);

                        PlayingScreenIsto.animationHandler.postDelayed(() -> {

                            logMessage("c.isSwitchTable 222 ::::: " + this.gameState.isSwitchTable);

                            if (!this.gameState.isSwitchTable && !gameReset) {
                                animateCollectedChips();
                            }
                        }, 1000L);
                    } else if (autoStartEnabled) {
                        int count = 0;
                        for (boolean active : playerActive2) {
                            if (active) {
                                count++;
                            }
                        }
                        activePlayerCount = count;
                        betAmountText.setText(gameState.formatCount(gameState.connector.getTableState().getBetValue() * count));
                    } else {
                        betAmountText.setText(gameState.formatCount(gameState.connector.getTableState().getBetValue() * playerCount));
                    }
                    break;
                }
                // Gift applied to a player. For the local seat the gift image is kept only when
                // "fortable" is false; in both cases the image is loaded from s3Path plus the
                // payload name.
                case 5027: {
                    try {
                        JSONObject object = new JSONObject(message.obj.toString());
                        String uid = object.getJSONObject("data").getString("uid");
                        int seatIndex = this.gameState.connector.getTableState().findSeatIndex(uid);
                        if (seatIndex == firstPlayerIndex) {
                            if (!object.getJSONObject("data").getBoolean("fortable")) {
                                this.gameState.giftImage = object.getJSONObject("data").getString("giftImage");
                            } else {
                                this.gameState.giftImage = null;
                            }
                            giftIconOne.setVisibility(View.VISIBLE);
                            Glide.with(getApplicationContext())
                                    .load(gameConfig.s3Path + object.getJSONObject("data").getString("giftImage")).into(giftIconOne);
                        } else if (seatIndex == fourthPlayerIndex) {
                            giftFourImage.setVisibility(View.VISIBLE);
                            Glide.with(getApplicationContext())
                                    .load(gameConfig.s3Path + object.getJSONObject("data").getString("giftImage")).into(giftFourImage);
                        } else if (seatIndex == blueSeat) {
                            giftIconFour.setVisibility(View.VISIBLE);
                            Glide.with(getApplicationContext())
                                    .load(gameConfig.s3Path + object.getJSONObject("data").getString("giftImage")).into(giftIconFour);
                        } else if (seatIndex == redSeat) {
                            giftIconThree.setVisibility(View.VISIBLE);
                            Glide.with(getApplicationContext())
                                    .load(gameConfig.s3Path + object.getJSONObject("data").getString("giftImage")).into(giftIconThree);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Gift removed. The views get an empty load with the default gift drawable, and
                // only the local seat also clears its stored gift image.
                case 5028: {
                    try {
                        String uid = new JSONObject(message.obj.toString()).getJSONObject("data").getString("uid");
                        int seatIndex = this.gameState.connector.getTableState().findSeatIndex(uid);
                        if (seatIndex == firstPlayerIndex) {
                            this.gameState.giftImage = null;
                            Glide.with(getApplicationContext()).load("").into(giftIconOne)
                                    .onLoadFailed(getResources().getDrawable(com.welritia.superstarludo.R.drawable.gift_profile));
                        } else if (seatIndex == fourthPlayerIndex) {
                            Glide.with(getApplicationContext()).load("").into(giftFourImage)
                                    .onLoadFailed(getResources().getDrawable(com.welritia.superstarludo.R.drawable.gift_profile));
                        } else if (seatIndex == blueSeat) {
                            Glide.with(getApplicationContext()).load("").into(giftIconFour)
                                    .onLoadFailed(getResources().getDrawable(com.welritia.superstarludo.R.drawable.gift_profile));
                        } else if (seatIndex == redSeat) {
                            Glide.with(getApplicationContext()).load("").into(giftIconThree)
                                    .onLoadFailed(getResources().getDrawable(com.welritia.superstarludo.R.drawable.gift_profile));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Undo response. Without errorCode the local seat resets its pieces and dice state
                // and rolls again. diceRolled is set false only around updateDiceTurn and is true
                // again afterwards.
                case 3501: {
                    try {
                        JSONObject object = new JSONObject(message.obj.toString());
                        if (!object.has("errorCode")) {
                            int seatIndex = object.getJSONObject("data").getInt("si");
                            setCurrentTurn(object.getJSONObject("data").getInt("dv") + 1);
                            // The seat index is used directly as a position in the players array;
                            // a missing seat throws and the whole case is skipped.
                            String name = this.gameState.connector.getTableState().getPlayers().getJSONObject(seatIndex)
                                    .getJSONObject("ui").getString("un");
                            if (seatIndex == firstPlayerIndex) {
                                canUndo = object.getJSONObject("data").getInt("undo") == 0;
                                diamondsText.setText(String.format("%d",
                                        Integer.valueOf(object.getJSONObject("data").optInt("diamonds"))));
                                clearTokenGroup(300);
                                diceRolled = false;
                                updateDiceTurn(300, false, false);
                                diceRolled = true;
                                canRoll = true;
                                rollDice(300);
                            } else {
                                showMessage(name + " Used Undo.");
                            }
                        } else {
                            showMessage(object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Gift sent to a friend. The animation starts at the sender's gift icon and plays
                // in the view for the receiver's seat, 100 units wide after scaling. An unknown
                // sender starts at 0,0.
                case 1067: {
                    try {
                        JSONObject object = new JSONObject(message.obj.toString());
                        String friendId = object.getJSONObject("data").getString("friendId");
                        int seatIndex = this.gameState.connector.getTableState().findSeatIndex(friendId);
                        int userIndex = this.gameState.connector.getTableState().findSeatIndex(object.getJSONObject("data").getString("uid"));
                        int x;
                        int y;
                        if (userIndex == firstPlayerIndex) {
                            x = getAbsoluteLeft(giftIconOne);
                            y = getAbsoluteTop(giftIconOne);
                        } else if (userIndex == fourthPlayerIndex) {
                            x = getAbsoluteLeft(giftFourImage);
                            y = getAbsoluteTop(giftFourImage);
                        } else if (userIndex == blueSeat) {
                            x = getAbsoluteLeft(giftIconFour);
                            y = getAbsoluteTop(giftIconFour);
                        } else if (userIndex == redSeat) {
                            x = getAbsoluteLeft(giftIconThree);
                            y = getAbsoluteTop(giftIconThree);
                        } else {
                            x = 0;
                            y = 0;
                        }

                        logMessage("BuyGiftForFriendResp :::::::::::: seatIndex :: " + seatIndex);

                        if (seatIndex == firstPlayerIndex) {
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(scaleToScreenWidth2(100), scaleToScreenWidth2(100));

                            params.leftMargin = x;
                            params.topMargin = y;

                            diceImageTopLeft.setLayoutParams(params);
                            Glide.with(getApplicationContext())
                                    .load(gameConfig.s3Path + object.getJSONObject("data").getString("EmojisImage"))
                                    .listener(new AvatarLoadListenerD(this, x, y))
                                    .into(diceImageTopLeft);
                        } else if (seatIndex == fourthPlayerIndex) {
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(scaleToScreenWidth2(100), scaleToScreenWidth2(100));

                            params.leftMargin = x;
                            params.topMargin = y;

                            diceImageBottomRight.setLayoutParams(params);
                            Glide.with(getApplicationContext())
                                    .load(gameConfig.s3Path + object.getJSONObject("data").getString("EmojisImage"))
                                    .listener(new AvatarLoadListener(this, x, y))
                                    .into(diceImageBottomRight);
                        } else if (seatIndex == blueSeat) {
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(scaleToScreenWidth2(100), scaleToScreenWidth2(100));

                            params.leftMargin = x;
                            params.topMargin = y;

                            diceImageTopRight.setLayoutParams(params);
                            Glide.with(getApplicationContext())
                                    .load(gameConfig.s3Path + object.getJSONObject("data").getString("EmojisImage"))
                                    .listener(new AvatarLoadListenerB(this, x, y))
                                    .into(diceImageTopRight);
                        } else if (seatIndex == redSeat) {
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(scaleToScreenWidth2(100), scaleToScreenWidth2(100));

                            params.leftMargin = x;
                            params.topMargin = y;

                            diceImageBottomLeft.setLayoutParams(params);
                            Glide.with(getApplicationContext())
                                    .load(gameConfig.s3Path + object.getJSONObject("data").getString("EmojisImage"))
                                    .listener(new AvatarLoadListenerC(this, x, y))
                                    .into(diceImageBottomLeft);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 1074:
                    releaseResources();
                    break;
                case 1058: {
                    dispatchEvent(0);
                    try {
                        JSONObject jsonObject = new JSONObject(message.obj.toString());
                        this.gameState.connector.setGameData(jsonObject);

                        Intent intent = new Intent(PlayingScreenIsto.this, Activity_MagicStore.class);
                        intent.putExtra("data", jsonObject.toString());
                        startActivity(intent);
                        overridePendingTransition(com.welritia.superstarludo.R.anim.in_from_right, 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 1089: {
                    Intent intent = new Intent(PlayingScreenIsto.this, Activity_Message.class);
                    intent.putExtra("data", message.obj.toString());
                    startActivity(intent);
                    overridePendingTransition(com.welritia.superstarludo.R.anim.in_from_right, 0);
                    break;
                }
                // The chat badge is refreshed only while the screen is offline.
                case 1088:
                    logMessage("_COUNTER :: GetMessageCountResp :: " + isOnlineGame);
                    if (!isOnlineGame) {
                        updateChatBadge();
                    }
                    break;
                // The table name is stored in pendingMessage even when it does not match; only a
                // match with roomCode shows the message that the table is already joined.
                case 6003: {
                    try {
                        JSONObject object = new JSONObject(message.obj.toString());
                        if (object.getBoolean("flag")) {
                            String tableName = pendingMessage = object.getJSONObject("data").getString("tn");
                            if (roomCode.equals(tableName)) {
                                showOkDialog("Table already Joined.", "Message");
                            }
                        } else {
                            showOkDialog("You are trying to Join the Invalid or unavailable Table.", "Message");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                default:
                    break;
            }
            return false;
        });
    }

    /**
     * Resets every seat's dice and turn indicators, then lights up and enables only the seat
     * given. The seat argument is expected to be 100, 200, 300 or 400. Any other value leaves
     * every indicator hidden and every dice unclickable. The turn timer still starts when
     * callStartTurnTimer is true.
     */
    public void updateDiceTurn(int seat, boolean isReconnect, boolean callStartTurnTimer) {
        setActionsEnabled(true);
        this.currentTurn = seat;
        // Drops any moves left over from the previous turn so they cannot be applied to this one.
        this.pendingMoves = null;
        this.diceRolled = false;

        this.avatarBottomLeftSmall.setBackgroundResource(R.drawable.dice_normal_bg);
        this.avatarTopRightSmall.setBackgroundResource(R.drawable.dice_normal_bg);
        this.avatarLeftFrame.setBackgroundResource(R.drawable.dice_normal_bg1);
        this.avatarBottomLeft.setBackgroundResource(R.drawable.dice_normal_bg1);

        if (this.avatarTopLeftHalo.getAnimation() != null) {
            this.avatarTopLeftHalo.clearAnimation();
        }
        this.avatarTopLeftHalo.setVisibility(View.INVISIBLE);

        if (this.avatarA.getAnimation() != null) {
            this.avatarA.clearAnimation();
        }
        this.avatarA.setVisibility(View.INVISIBLE);

        if (this.avatarBottomLeftHalo.getAnimation() != null) {
            this.avatarBottomLeftHalo.clearAnimation();
        }
        this.avatarBottomLeftHalo.setVisibility(View.INVISIBLE);

        if (this.avatarBottomRightHalo.getAnimation() != null) {
            this.avatarBottomRightHalo.clearAnimation();
        }
        this.avatarBottomRightHalo.setVisibility(View.INVISIBLE);
        this.canRoll = true;

        if (!this.isOnlineGame) {
            this.gameEngine.setDiceRolled(false, 0);
        }

        // Offline, a reconnect advances to the seat after the one passed in. This happens after
        // the turn field and the engine's dice flag were already set from the original seat.
        if (!this.isOnlineGame && isReconnect) {
            seat = nextSeat(seat);
        }
        logMessage("XXXOffline 2 :" + seat + " " + isReconnect);

        if (this.bottomLeftTurnRing.getAnimation() != null) {
            this.bottomLeftTurnRing.clearAnimation();
        }
        this.bottomLeftTurnRing.setVisibility(View.INVISIBLE);

        if (this.bottomIcon.getAnimation() != null) {
            this.bottomIcon.clearAnimation();
        }
        this.bottomIcon.setVisibility(View.INVISIBLE);

        if (this.diamondPawnView.getAnimation() != null) {
            this.diamondPawnView.clearAnimation();
        }
        this.diamondPawnView.setVisibility(View.INVISIBLE);

        if (this.avatarSeatSeven.getAnimation() != null) {
            this.avatarSeatSeven.clearAnimation();
        }

        this.avatarSeatSeven.setVisibility(View.INVISIBLE);

        // Clears every active flag so that, after the branch below, exactly one of the four player
        // indexes is marked active.
        Arrays.fill(this.playerActive, false);

        if (this.circularProgressTopLeft.getAnimation() != null) {
            this.circularProgressTopLeft.clearAnimation();
        }
        if (this.circularProgressTopRight.getAnimation() != null) {
            this.circularProgressTopRight.clearAnimation();
        }
        if (this.bottomRightUserProgress.getAnimation() != null) {
            this.bottomRightUserProgress.clearAnimation();
        }
        if (this.bottomLeftUserProgress.getAnimation() != null) {
            this.bottomLeftUserProgress.clearAnimation();
        }

        this.circularProgressTopRight.setVisibility(View.INVISIBLE);
        this.circularProgressTopLeft.setVisibility(View.INVISIBLE);
        this.bottomRightUserProgress.setVisibility(View.INVISIBLE);
        this.bottomLeftUserProgress.setVisibility(View.INVISIBLE);
        this.avatarImage2.clearAnimation();
        this.arrowImage.clearAnimation();
        this.blueAvatarFrame.clearAnimation();
        this.avatarOverlay.clearAnimation();

        // Grows the view to 120% around its centre in 300 ms, where type 1 means the pivot is
        // relative to the view itself. The animation is built but never started in this method.
        ScaleAnimation diceRollScaleAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, 1, 0.5f, 1, 0.5f);
        diceRollScaleAnimation.setDuration(300);
        diceRollScaleAnimation.setFillAfter(true);

        // Sizes the avatar overlays and the circular timers from the screen width each turn. The
        // progress rings, at 120 units, are larger than the avatars at 100 so that they encircle
        // them.
        int avatarSize = scaleToScreenWidth2(100);
        FrameLayout.LayoutParams overlayLayoutParams = (FrameLayout.LayoutParams) this.avatarOverlay.getLayoutParams();
        overlayLayoutParams.height = avatarSize;
        overlayLayoutParams.width = avatarSize;

        FrameLayout.LayoutParams blueFrameLayoutParams = (FrameLayout.LayoutParams) this.blueAvatarFrame.getLayoutParams();
        blueFrameLayoutParams.height = avatarSize;
        blueFrameLayoutParams.width = avatarSize;

        FrameLayout.LayoutParams arrowLayoutParams = (FrameLayout.LayoutParams) this.arrowImage.getLayoutParams();
        arrowLayoutParams.height = avatarSize;
        arrowLayoutParams.width = avatarSize;

        FrameLayout.LayoutParams avatarLayoutParams = (FrameLayout.LayoutParams) this.avatarImage2.getLayoutParams();
        avatarLayoutParams.height = avatarSize;
        avatarLayoutParams.width = avatarSize;

        int circularSize = scaleToScreenWidth2(120);

        FrameLayout.LayoutParams leftProgressLayoutParams = (FrameLayout.LayoutParams) this.bottomLeftUserProgress.getLayoutParams();
        leftProgressLayoutParams.height = circularSize;
        leftProgressLayoutParams.width = circularSize;

        FrameLayout.LayoutParams rightProgressLayoutParams = (FrameLayout.LayoutParams) this.bottomRightUserProgress.getLayoutParams();
        rightProgressLayoutParams.width = circularSize;
        rightProgressLayoutParams.height = circularSize;

        FrameLayout.LayoutParams topLeftLayoutParams = (FrameLayout.LayoutParams) this.circularProgressTopLeft.getLayoutParams();
        topLeftLayoutParams.height = circularSize;
        topLeftLayoutParams.width = circularSize;

        FrameLayout.LayoutParams topRightLayoutParams = (FrameLayout.LayoutParams) this.circularProgressTopRight.getLayoutParams();
        topRightLayoutParams.height = circularSize;
        topRightLayoutParams.width = circularSize;

        // Detaches all four dice click listeners first. Only the branch for the current seat
        // reattaches one, so no other seat can roll out of turn.
        this.kingDiceView.setOnClickListener(null);
        this.avatarTopRight.setOnClickListener(null);
        this.avatarTopLeftSmall.setOnClickListener(null);
        this.avatarTopLeft.setOnClickListener(null);

        if (!this.fourPlayerMode) {
            this.kingDiceView.setOnTouchListener(this.actionButtonTouchListener);
        }

        setupAutoCorrectButton();

        autoTurnLayout.setAlpha(1);

        // The auto play tooltip is shown once, only in two-player mode and only when the turn goes
        // to someone other than seat 300. Its preference flag is cleared before showing, so it
        // never appears again.
        if (seat != 300 && !fourPlayerMode && PreferenceManager.isToShowAutoTooltip()) {
            PreferenceManager.setToShowAutoTooltip(false);
            showAutoTooltip();
        }

        // Every seat except the current one gets its idle dice face back. The current seat keeps
        // whatever face it already shows.
        if (seat != 300) {
            this.kingDiceView.setBackgroundResource(R.drawable.king_dice);
        }
        if (seat != 200) {
            this.avatarTopRight.setBackgroundResource(R.drawable.circle_dice);
        }
        if (seat != 100) {
            this.avatarTopLeft.setBackgroundResource(R.drawable.heart_dice);
        }
        if (seat != 400) {
            this.avatarTopLeftSmall.setBackgroundResource(R.drawable.diamond_dice);
        }

        if (seat == 100) {

            if (this.fourPlayerMode && isAppInForeground() && !isPaused) {
                SoundManager.playUserTurnSound();
            }

            this.avatarTopRightSmall.setBackgroundResource(R.drawable.dice_active_placeholder1);
            // Increments this seat's turn counter. Offline, the engine receives the new value for
            // the seat's player index, so the first turn sends 1.
            int turnCount = 1 + this.redRollCount;
            this.redRollCount = turnCount;
            if (!isOnlineGame) {
                this.gameEngine.setSixCountFor(this.redSeat, turnCount);
            }
            // Each seat's hand hint shows at most once. The flag is cleared only when the hint
            // actually shows, which is in four-player mode for this seat. The hand is placed two
            // thirds across the dice, at x = left + width / 1.5, and half a dice height above its
            // top.
            if (PreferenceManager.isDiceHandAnimLocal1()) {
                if (this.fourPlayerMode) {
                    PreferenceManager.setDiceHandAnimLocal1(false);
                    int absoluteLeft = (int) (((float) getAbsoluteLeft(this.avatarTopLeft)) + (((float) this.avatarTopLeft.getWidth()) / 1.5f));
                    showHandHorizontal(absoluteLeft, getAbsoluteTop(this.avatarTopLeft) - (this.avatarTopLeft.getHeight() / 2));
                }
            }

            // Online, the visible countdown ring marks the turn. Offline, the engine is told whose
            // turn it is and the avatar pulses instead. The engine's turn index differs from the
            // seat order: seat 100 maps to 2, 200 to 3, 300 to 0 and 400 to 1.
            if (isOnlineGame) {
                this.circularProgressTopRight.setVisibility(View.VISIBLE);
            } else {
                this.gameEngine.setUserTurn(2);

            }

            if (!this.isOnlineGame) {
                this.avatarSeatSeven.startAnimation(this.profileScaleAnimation);
            }
            this.playerActive[this.redSeat] = true;

            // In four-player mode this seat is controlled locally, so its dice becomes clickable
            // and its four pieces are enabled.
            if(fourPlayerMode) {
                this.avatarA.setVisibility(View.VISIBLE);
                this.avatarA.startAnimation(this.diceScaleAnimation);
                avatarTopLeft.setOnClickListener(this);

                redPiece1.setEnabled(true);
                redPiece2.setEnabled(true);
                redPiece3.setEnabled(true);
                redPiece4.setEnabled(true);
            }

            // With auto move on, the dice rolls by itself after 2 seconds. The posted roll is not
            // cancelled here if the turn changes first.
            if (this.isAutoMoveOn) {
                Handler handler2 = this.delayHandler2;
                if (handler2 != null) {
                    handler2.postDelayed(() -> PlayingScreenIsto.this.rollDice(100), 2000);
                }
            }

        } else if (seat == 200) {

            if (this.fourPlayerMode && isAppInForeground() && !isPaused) {
                SoundManager.playUserTurnSound();
            }

            this.avatarBottomLeftSmall.setBackgroundResource(R.drawable.dice_active_placeholder1);
            int turnCount = 1 + this.fourthPlayerRollCount;
            this.fourthPlayerRollCount = turnCount;
            if (!isOnlineGame) {
                this.gameEngine.setSixCountFor(this.fourthPlayerIndex, turnCount);
            }
            if (PreferenceManager.isDiceHandAnimLocal2()) {
                if (this.fourPlayerMode) {
                    PreferenceManager.setDiceHandAnimLocal2(false);
                    int absoluteLeft2 = (int) (((float) getAbsoluteLeft(this.avatarTopRight)) + (((float) this.avatarTopRight.getWidth()) / 1.5f));
                    showHandHorizontal(absoluteLeft2, getAbsoluteTop(this.avatarTopRight) - (this.avatarTopRight.getHeight() / 2));
                }
            }

            if (isOnlineGame) {
                this.bottomRightUserProgress.setVisibility(View.VISIBLE);
            } else {
                this.gameEngine.setUserTurn(3);

            }

            if (!this.isOnlineGame) {
                this.bottomIcon.startAnimation(this.profileScaleAnimation);
            }
            this.playerActive[this.fourthPlayerIndex] = true;

            if(fourPlayerMode) {
                this.avatarBottomRightHalo.setVisibility(View.VISIBLE);
                this.avatarBottomRightHalo.startAnimation(this.diceScaleAnimation);
                avatarTopRight.setOnClickListener(this);

                b1Piece1.setEnabled(true);
                b1Piece2.setEnabled(true);
                b1Piece3.setEnabled(true);
                b1Piece4.setEnabled(true);
            }

            if (this.isAutoMoveOn) {
                Handler handler22 = this.delayHandler2;
                if (handler22 != null) {
                    handler22.postDelayed(() -> PlayingScreenIsto.this.rollDice(200), 2000);
                }
            }

        } else if (seat == 300) {

            this.avatarTopLeftHalo.setVisibility(View.VISIBLE);
            this.avatarTopLeftHalo.startAnimation(this.diceScaleAnimation);

            this.avatarBottomLeft.setBackgroundResource(R.drawable.dice_active_placeholder);

            int turnCount = 1 + this.firstPlayerRollCount;
            this.firstPlayerRollCount = turnCount;
            if (!isOnlineGame) {
                this.gameEngine.setSixCountFor(this.firstPlayerIndex, turnCount);
            }
            if (PreferenceManager.isDiceHandAnim()) {
                if (!this.fourPlayerMode) {
                    PreferenceManager.setDiceHandAnim(false);
                    int absoluteLeft3 = (int) (((float) getAbsoluteLeft(this.kingDiceView)) + (((float) this.kingDiceView.getWidth()) / 1.5f));
                    showHandHorizontal(absoluteLeft3, getAbsoluteTop(this.kingDiceView) - (this.kingDiceView.getHeight() / 2));
                }
            }


            // The four-player hand hint for this seat uses its own preference flag, separate from
            // the two-player one above.
            if (PreferenceManager.isDiceHandAnimLocal3() && fourPlayerMode) {
                PreferenceManager.setDiceHandAnimLocal3(false);
                int absoluteLeft3 = (int) (((float) getAbsoluteLeft(this.kingDiceView)) + (((float) this.kingDiceView.getWidth()) / 1.5f));
                showHandHorizontal(absoluteLeft3, getAbsoluteTop(this.kingDiceView) - (this.kingDiceView.getHeight() / 2));
            }


            // The auto turn control is disabled and dimmed while this seat is up, so auto play
            // cannot be toggled in the middle of the turn.
            this.canRoll = true;

            autoTurnButton.setOnClickListener(null);
            autoTurnLayout.setAlpha(0.6f);

            // The touch listener was attached earlier in two-player mode. It is removed again here
            // unless auto play is enabled.
            if (!PreferenceManager.isAutoTurn()) {
                this.kingDiceView.setOnTouchListener(null);
            }

            if (this.isOnlineGame) {
                this.bottomLeftUserProgress.setVisibility(View.VISIBLE);
            } else {
                this.gameEngine.setUserTurn(0);

            }

            if (!this.isOnlineGame) {
                this.bottomLeftTurnRing.startAnimation(this.profileScaleAnimation);
            }

            // While the app is paused, no sound, notification or vibration is produced. A sound
            // plays when isAppInForeground() is true; otherwise a notification is shown. Vibration
            // lasts 300 ms and only happens in two-player mode.
            if (!isPaused) {
                if (isAppInForeground()) {
                    if (!isPaused) {
                        SoundManager.playUserTurnSound();
                    }
                } else {
                    showNotification("Take your turn.");
                }
                if (PreferenceManager.isVibrateEnabled() && !fourPlayerMode) {
                    ((Vibrator) getSystemService("vibrator")).vibrate(300);
                }
            }
            this.playerActive[this.firstPlayerIndex] = true;
            this.kingDiceView.setOnClickListener(this);
            a1Piece1.setEnabled(true);
            a1Piece2.setEnabled(true);
            a1Piece3.setEnabled(true);
            a1Piece4.setEnabled(true);

            // With auto play on, the single player's dice rolls by itself after a short delay.
            if (!(!PreferenceManager.isAutoTurn() || fourPlayerMode || !this.allowKukriFlag)) {
                // The click listener that was just attached is removed again, so a manual tap
                // cannot race the automatic roll. The roll waits 2 seconds online and 1 second
                // offline.
                this.kingDiceView.setOnClickListener(null);
                if (this.isOnlineGame) {
                    Handler handler3 = this.delayHandler2;
                    if (handler3 != null) {
                        handler3.postDelayed(() -> {
                            rollDice(300);
                        }, 2000);
                    }
                } else {
                    Handler handler4 = this.delayHandler2;
                    if (handler4 != null) {
                        handler4.postDelayed(() -> {
                            rollDice(300);
                        }, 1000);
                    }
                }
            }

        } else if (seat == 400) {

            if (this.fourPlayerMode && isAppInForeground() && !isPaused) {
                SoundManager.playUserTurnSound();
            }

            this.avatarLeftFrame.setBackgroundResource(R.drawable.dice_active_placeholder);
            int turnCount = 1 + this.blueRollCount;
            this.blueRollCount = turnCount;
            if (!isOnlineGame) {
                this.gameEngine.setSixCountFor(this.blueSeat, turnCount);
            }
            if (PreferenceManager.isDiceHandAnimLocal4()) {
                if (this.fourPlayerMode) {
                    PreferenceManager.setDiceHandAnimLocal4(false);
                    int absoluteLeft = (int) (((float) getAbsoluteLeft(this.avatarTopLeftSmall)) + (((float) this.avatarTopLeftSmall.getWidth()) / 1.5f));
                    showHandHorizontal(absoluteLeft, getAbsoluteTop(this.avatarTopLeftSmall) - (this.avatarTopLeftSmall.getHeight() / 2));
                }
            }

            if (isOnlineGame) {
                this.circularProgressTopLeft.setVisibility(View.VISIBLE);
            } else {
                this.gameEngine.setUserTurn(1);

            }

            if (!this.isOnlineGame) {
                this.diamondPawnView.startAnimation(this.profileScaleAnimation);
            }
            this.playerActive[this.blueSeat] = true;
            if(fourPlayerMode) {
                blueButton1.setEnabled(true);
                blueButton2.setEnabled(true);
                blueButton3.setEnabled(true);
                blueButton4.setEnabled(true);

                avatarTopLeftSmall.setOnClickListener(this);
                avatarBottomLeftHalo.setVisibility(View.VISIBLE);
                avatarBottomLeftHalo.startAnimation(this.diceScaleAnimation);
            }

            if (this.isAutoMoveOn) {
                Handler handler6 = this.delayHandler2;
                if (handler6 != null) {
                    handler6.postDelayed(() -> PlayingScreenIsto.this.rollDice(400), 2000);
                }
            }

        }

        // Online, a timeout saved from a reconnect is used once and then reset to the -1 sentinel.
        // Otherwise the configured limit minus 2 is used, so a limit of 30 gives 28. Offline, the
        // timer is always 45.
        if (callStartTurnTimer) {
            logMessage("RECONNNECT TIMERRRRRRRRRRRRR ::: " + pendingTurnTimeout + " " + gameConfig.sttLimit + " " + isOnlineGame);
            if (isOnlineGame) {
                if (pendingTurnTimeout != -1) {
                    startTurnTimer(pendingTurnTimeout);
                    pendingTurnTimeout = -1;
                } else {
                    startTurnTimer(gameConfig.sttLimit - 2);
                }
            } else {
                startTurnTimer(45);
            }
        }
    }

    // Maps a seat number from 1 to 16 to its slot 0..3 within its group of four.
    private int toPlayerSlot(int seat) {
        if (seat >= 1 && seat <= 4) {
            if (seat == 1) return 0;
            if (seat == 2) return 1;
            if (seat == 3) return 2;
            if (seat == 4) return 3;
        } else if (seat >= 5 && seat <= 8) {
            if (seat == 5) return 0;
            if (seat == 6) return 1;
            if (seat == 7) return 2;
            if (seat == 8) return 3;
        } else if (seat >= 9 && seat <= 12) {
            if (seat == 9) return 0;
            if (seat == 10) return 1;
            if (seat == 11) return 2;
            if (seat == 12) return 3;
        } else if (seat >= 13 && seat <= 16) {
            if (seat == 13) return 0;
            if (seat == 14) return 1;
            if (seat == 15) return 2;
            if (seat == 16) return 3;
        }
        return 0;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_playingscreen_isto;
    }

    /**
     * Left empty so that the back key does nothing on this screen and cannot leave a game in
     * progress.
     */
    @Override
    public void onBackPressed() {

    }
}
