package com.welritia.ludo;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterViewFlipper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.bumptech.glide.p.f_2;

import game.GameResumeStore;
import game.GameSession;
import java.util.ArrayList;
import java.util.Timer;

import dialogs.MessageDialog;

import org.json.JSONArray;

import pl.droidsonroids.gif.GifImageView;
import pl.droidsonroids.gif.b;

import model.SettingsItem;
import model.LevelState;
import model.PlayerPosition;

import utils.PreferenceManager;
import utils.AppConfig;
import utils.LoadingDialog;
import utils.ImageLoader;
import utils.BaseActivity;

import view.CircularProgress;
import view.MagicTextView;
import view.squareprogressbar.SquareProgressBar;

public class PlayingScreenIsto extends BaseActivity implements View.OnClickListener {
    public static Handler screenHandler;
    public static Handler chatHandler;
    public static ArrayList<SettingsItem> settingsItems = new ArrayList<>();
    PowerManager.WakeLock wakeLock;
    private ImageView profileImage1;
    private LinearLayout infoLayout1;
    private TextView labelText1;
    private Button actionButton1;
    private Button tokenButton1;
    private ImageView profileImage2;
    private LinearLayout infoLayout2;
    private TextView labelText2;
    private FrameLayout panelFrame1;
    private ScaleAnimation scaleAnimation;
    private Button tokenButton2;
    private ImageView profileImage3;
    private ImageView iconImage1;
    private TextView labelText3;
    private FrameLayout panelFrame2;
    private AnimatorSet animatorSet1;
    private Button tokenButton3;
    private ImageView profileImage4;
    private MagicTextView chatText1;
    private TextView labelText4;
    private FrameLayout panelFrame3;
    private Button tokenButton4;
    private ImageView profileImage5;
    private MagicTextView chatText2;
    private TextView labelText5;
    private FrameLayout panelFrame4;
    private Button tokenButton5;
    private String playerName1;
    private ImageView profileImage6;
    private MagicTextView chatText3;
    private TextView labelText6;
    private ImageView iconImage2;
    private Button tokenButton6;
    private String playerName2;
    private ImageView profileImage7;
    private MagicTextView chatText4;
    private TextView labelText7;
    private ImageView iconImage3;
    private MessageDialog messageDialog1;
    private Button tokenButton7;
    private String playerName3;
    private boolean fourPlayerMode;
    private ProgressBar timerProgress1;
    private RelativeLayout containerLayout1;
    private ImageView iconImage4;
    private MessageDialog messageDialog2;
    private Button tokenButton8;
    private String playerName4;
    private ImageView profileImage8;
    private ProgressBar timerProgress2;
    private ImageView iconImage5;
    private ImageView iconImage6;
    private MessageDialog messageDialog3;
    private Button tokenButton9;
    private ImageView profileImage9;
    private ProgressBar timerProgress3;
    private Button actionButton2;
    private ImageView iconImage7;
    private Button tokenButton10;
    private CircularProgress circularProgress1;
    private ImageView profileImage10;
    private ProgressBar timerProgress4;
    private Button actionButton3;
    private MessageDialog messageDialog4;
    private Button tokenButton11;
    private CircularProgress circularProgress2;
    private ImageView profileImage11;
    private ImageView iconImage8;
    private FrameLayout panelFrame5;
    private MessageDialog messageDialog5;
    private Button tokenButton12;
    private CircularProgress circularProgress3;
    private ImageView profileImage12;
    private ImageView iconImage9;
    ImageView markerImage1;
    private MessageDialog messageDialog6;
    private boolean gameFlag1;
    private Button tokenButton13;
    private CircularProgress circularProgress4;
    private ImageView profileImage13;
    private ImageView iconImage10;
    ImageView markerImage2;
    private Button tokenButton14;
    private ImageView profileImage14;
    private ImageView iconImage11;
    ImageView markerImage3;
    private CountDownTimer countDownTimer;
    private boolean gameFlag2;
    private Button tokenButton15;
    private ImageView firstPlayerDice;
    ImageView markerImage4;
    private String extraInfo1;
    private Button tokenButton16;
    private FrameLayout panelFrame6;
    private GifImageView gifView;
    private ImageView fourthPlayerDice;
    private Animation animation1;
    private String extraInfo2;
    private ArrayList<PlayerPosition> thirdPath;
    private b gifDrawable;
    private ImageView redSeatDice;
    private Animation animation2;
    private Dialog dialog1;
    private ArrayList<PlayerPosition> fourthPath;
    private TextView labelText8;
    private ImageView blueSeatDice;
    private Animation animation3;
    private String extraInfo3;
    private ImageView iconImage12;
    private ArrayList<PlayerPosition> secondPath;
    private FrameLayout panelFrame7;
    private TextView labelText9;
    private String extraInfo4;
    private ImageView iconImage13;
    private ArrayList<PlayerPosition> firstPath;
    private Animation animation4;
    private TextView labelText10;
    private Timer timer1;
    private Dialog dialog2;
    private float[][] pathCoordinates1;
    private Animation animation5;
    private ImageView profileImage15;
    private TextView diamondsText;
    private Button actionButton4;
    private float[][] pathCoordinates2;
    private Animation animation6;
    private ImageView profileImage16;
    private TextView labelText11;
    private ImageView iconImage14;
    private float[][] pathCoordinates3;
    private Animation animation7;
    private ImageView profileImage17;
    private LinearLayout infoLayout3;
    private ImageView iconImage15;
    private int moveCount;
    private Animation animation8;
    private ImageView profileImage18;
    private ImageView iconImage16;
    private ImageView iconImage17;
    private ImageView iconImage18;
    private Animation animation9;
    private ImageView profileImage19;
    private ImageView iconImage19;
    private LinearLayout infoLayout4;
    private ImageView iconImage20;
    private ImageView profileImage20;
    private ImageView iconImage21;
    private Button autoCorrectButton;
    private Timer timer2;
    private LinearLayout infoLayout5;
    private ImageView profileImage21;
    private ImageView iconImage22;
    ImageView markerImage5;
    private float progressValue1;
    private TextView labelText12;
    private ImageView profileImage22;
    private TextView labelText13;
    ImageView markerImage6;
    private TextView labelText14;
    TextView labelText15;
    ImageView markerImage7;
    private ImageView iconImage23;
    private ImageView profileImage23;
    private GameSession gameSession;
    private LinearLayout infoLayout6;
    ImageView markerImage8;
    private String extraInfo5;
    private ImageView profileImage24;
    private int stateValue1;
    private LinearLayout infoLayout7;
    private AdapterViewFlipper viewFlipper1;
    private ImageView profileImage25;
    private MessageDialog messageDialog7;
    private LinearLayout infoLayout8;
    private AdapterViewFlipper viewFlipper2;
    private ImageView profileImage26;
    private LinearLayout infoLayout9;
    private LinearLayout infoLayout10;
    private AdapterViewFlipper viewFlipper3;
    private TextView labelText16;
    private RelativeLayout containerLayout2;
    private CheckBox checkBox1;
    private AdapterViewFlipper viewFlipper4;
    private TextView labelText17;
    private RelativeLayout containerLayout3;
    private CheckBox checkBox2;
    private RelativeLayout containerLayout4;
    private TextView labelText18;
    private RelativeLayout containerLayout5;
    private CheckBox checkBox3;
    private RelativeLayout containerLayout6;
    private Animation animation10;
    private Button actionButton5;
    private RelativeLayout containerLayout7;
    private CheckBox checkBox4;
    private RelativeLayout containerLayout8;
    private int stateValue2;
    private Button undoButton;
    private TextView labelText19;
    private CheckBox checkBox5;
    private RelativeLayout containerLayout9;
    private int stateValue3;
    GameResumeStore resumeStore;
    private Button actionButton6;
    private TextView labelText20;
    private RelativeLayout containerLayout10;
    private RelativeLayout containerLayout11;
    private int stateValue4;
    int stateValue5;
    private FrameLayout panelFrame8;
    private TextView labelText21;
    private RelativeLayout containerLayout12;
    private FrameLayout panelFrame9;
    private int stateValue6;
    int stateValue7;
    private FrameLayout panelFrame10;
    private TextView labelText22;
    private RelativeLayout containerLayout13;
    private TextView labelText23;
    private FrameLayout panelFrame11;
    private ImageView iconImage24;
    private RelativeLayout containerLayout14;
    private TextView labelText24;
    int stateValue8;
    private ImageView iconImage25;
    private ImageView iconImage26;
    private TextView labelText25;
    FrameLayout.LayoutParams layoutParams1;
    private SquareProgressBar squareProgress;
    private ImageView iconImage27;
    private ImageView iconImage28;
    private TextView labelText26;
    private AnimationDrawable animationDrawable1;
    private ImageView iconImage29;
    private ImageView iconImage30;
    private TextView labelText27;
    private LoadingDialog loadingDialog;
    private TextView labelText28;
    private ImageView iconImage31;
    private ImageView iconImage32;
    private int stateValue9;
    private ImageView profileImage27;
    private TextView labelText29;
    private FrameLayout panelFrame12;
    private f_2 requestOptions;
    private AnimatorSet animatorSet2;
    AnimationDrawable animationDrawable2;
    private ImageView profileImage28;
    private TextView labelText30;
    private Button actionButton7;
    private ImageView iconImage33;
    private AnimatorSet animatorSet3;
    private ImageView profileImage29;
    private TextView labelText31;
    private TextView labelText32;
    private RelativeLayout containerLayout15;
    private FrameLayout.LayoutParams layoutParams2;
    private ImageView profileImage30;
    private LinearLayout infoLayout11;
    private TextView labelText33;
    private Button actionButton8;
    private ObjectAnimator objectAnimator1;
    FrameLayout.LayoutParams layoutParams3;
    private ImageView profileImage31;
    private LinearLayout infoLayout12;
    private TextView labelText34;
    private Button actionButton9;
    private ObjectAnimator objectAnimator2;
    /**
     * playerActive and seatOccupied are indexed by seat, from 0 to 3. The fields firstPlayerIndex,
     * fourthPlayerIndex, redSeat and blueSeat select entries from them.
     */
    final boolean[] playerActive = new boolean[4];
    private final ImageLoader imageLoader = ImageLoader.getInstance();
    private final Button[] boardButtons = new Button[17];
    private final LevelState[] firstTokens = new LevelState[4];
    private final LevelState[] secondTokens = new LevelState[4];
    private final LevelState[] thirdTokens = new LevelState[4];
    private final LevelState[] fourthTokens = new LevelState[4];
    final AppConfig appConfig = AppConfig.getInstance();
    final boolean[] seatOccupied = new boolean[4];
    private final int[] playerBackgroundIds = {com.welritia.superstarludo.R.drawable.one_user_bg,
            com.welritia.superstarludo.R.drawable.two_user_bg, com.welritia.superstarludo.R.drawable.three_user_bg,
            com.welritia.superstarludo.R.drawable.four_user_bg};
    private final boolean[] seatFlags = new boolean[4];
    int selectedIndex = -1;
    JSONArray jsonData1 = new JSONArray();
    int stateValue10 = 0;
    long timestamp1 = 0L;
    Handler handler1 = new Handler();
    int stateValue11 = 0;
    /**
     * Board pixel coordinates of the four home slots in each corner. Within a corner, the slots
     * sit on a 2 by 2 grid about 76 to 78 units apart. X and Y must stay paired by their index.
     */
    private int topRightHomeX1 = 498;
    private int topRightHomeY1 = 148;
    private int topRightHomeX2 = 498;
    private int topRightHomeY2 = 72;
    private int topRightHomeX3 = 576;
    private int topRightHomeY3 = 72;
    private int topRightHomeX4 = 576;
    private int topRightHomeY4 = 148;
    private int bottomRightHomeX1 = 498;
    private int bottomRightHomeY1 = 546;
    private int bottomRightHomeX2 = 498;
    private int bottomRightHomeY2 = 470;
    private int bottomRightHomeX3 = 576;
    private int bottomRightHomeY3 = 470;
    private int bottomRightHomeX4 = 576;
    private int bottomRightHomeY4 = 546;
    private int bottomLeftHomeX1 = 104;
    private int bottomLeftHomeY1 = 470;
    private int bottomLeftHomeX2 = 180;
    private int bottomLeftHomeY2 = 470;
    private int bottomLeftHomeX3 = 104;
    private int bottomLeftHomeY3 = 546;
    private int bottomLeftHomeX4 = 180;
    private int bottomLeftHomeY4 = 546;
    private int topLeftHomeX1 = 104;
    private int topLeftHomeY1 = 72;
    private int topLeftHomeX2 = 180;
    private int topLeftHomeY2 = 72;
    private int topLeftHomeX3 = 104;
    private int topLeftHomeY3 = 150;
    private int topLeftHomeX4 = 180;
    private int topLeftHomeY4 = 150;
    private JSONArray jsonData2 = new JSONArray();
    private int dimenSmall = 40;
    private int dimenLarge = 70;
    private boolean gameFlag3 = false;
    private boolean gameFlag4 = false;
    /**
     * Dice faces are stored in value order, so a roll of n maps to index n - 1. Here 1 maps to
     * dice_1 and 6 maps to dice_6.
     */
    private int[] diceFaceIds = {com.welritia.superstarludo.R.drawable.dice_1, com.welritia.superstarludo.R.drawable.dice_2,
            com.welritia.superstarludo.R.drawable.dice_3, com.welritia.superstarludo.R.drawable.dice_4,
            com.welritia.superstarludo.R.drawable.dice_5, com.welritia.superstarludo.R.drawable.dice_6};
    private int firstPlayerIndex = 0;
    private int fourthPlayerIndex = 0;
    private int redSeat = 0;
    private int blueSeat = 0;
    private boolean gameFlag5 = false;
    private Handler handler2 = new Handler();
    private boolean gameFlag6 = false;
    private boolean gameFlag7 = false;
    private int animationDelay = 400;
    private ImageView[] imageGroup1 = new ImageView[4];
    private ImageView[] imageGroup2 = new ImageView[4];
    private ImageView[] imageGroup3 = new ImageView[4];
    private ImageView[] imageGroup4 = new ImageView[4];
    private ImageView[] imageGroup5 = new ImageView[5];
    private long lastTouchTime = 0L;
    private boolean gameFlag8 = false;
    boolean gameFlag9 = false;
    private boolean gameFlag10 = false;
    int stateValue12 = 0;
    private boolean gameFlag11 = false;
    /**
     * turnDurationMs and turnSeconds describe the same 45 second turn. Change both together, or
     * the countdown and the progress display will disagree.
     */
    private float turnDurationMs = 45000.0F;
    private int turnSeconds = 45;
    private int stateValue13 = 0;
    private float progressValue2 = 0.0F;
    private float progressValue3 = 0.0F;
    private int stateValue14 = 0;
    private float progressValue4 = 0.0F;
    private float progressValue5 = 0.0F;
    private int stateValue15 = -1;
    private boolean canRoll = true;
    private boolean gameFlag12 = true;
    private boolean gameFlag13 = false;
    private JSONArray jsonData3 = new JSONArray();
    private boolean[] seatFlags2 = new boolean[4];
    private int[] seatValues = new int[4];
    private long timestamp2 = 0L;
    private Handler handler3 = new Handler();
    private Handler handler4 = new Handler();
    /**
     * This hides both panels. It then starts animation7 on panelFrame12 even though the frame is
     * already GONE, so the animation runs on a view that is not displayed.
     */
    private Runnable hidePanelRunnable = new Runnable() {
        @Override
        public void run() {
            PlayingScreenIsto.this.panelFrame9.setVisibility(View.GONE);
            PlayingScreenIsto.this.panelFrame12.setVisibility(View.GONE);
            PlayingScreenIsto.this.panelFrame12.startAnimation(PlayingScreenIsto.this.animation7);
        }
    };
    private int stateValue16 = 0;
    private Handler handler5 = new Handler();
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
            if (v == firstPlayerDice) {
                if (!playerActive[firstPlayerIndex]) {
                    showMessage("Oops.. Its not your Turn.");
                } else if (PreferenceManager.isAutoTurn()) {
                    showMessage("Auto rotate is enable");
                }

            } else if (v == fourthPlayerDice) {
                if (!playerActive[fourthPlayerIndex]) {
                    showMessage("Oops.. Its not your Turn.");
                }

            } else if (v == blueSeatDice) {
                if (!playerActive[blueSeat]) {
                    showMessage("Oops.. Its not your Turn.");
                }

            } else if (v == redSeatDice) {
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
                        if (Integer.parseInt(diamondsText.getText().toString()) > appConfig.diamonds) {
                            // The buy dialog appears only when the displayed cost is strictly
                            // greater than the balance. An equal balance counts as enough.
                            showBuyDiamondsDialog("You have only " + appConfig.diamonds
                                    + " Diamonds which is not enough for undo.");
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

            } else if (v == autoCorrectButton && !fourPlayerMode) {
                if (playerActive[firstPlayerIndex]) {
                    showMessage("You Can't Select / Unselect Auto Button in Your Turn.");
                }
            }
            return false;
        }
    };
    boolean gameFlag14 = true;
    private boolean gameFlag15 = false;
    int stateValue17 = 0;

    /**
     * Checks whether an opponent token stands on one of the cells just behind this token's cell.
     */
    private boolean isInDanger(LevelState token, int playerColor, ArrayList<PlayerPosition> path) {
        if (token.isOpened() && !token.isFinished() && !token.isInHomeColumn() && token.canMove(getDiceValue())) {
            int tokenPosition = token.getPosition();
            // This bounds check keeps path.get(tokenPosition) from throwing when the stored
            // position lies past the end of the given path. In that case the method returns false.
            if (path.size() > tokenPosition) {
                PlayerPosition currentCell = path.get(tokenPosition);
                logMessage("_ROBOT LOGIC :::: tCurrentData class and playerKukriPosition :::: "
                        + currentCell.toString() + " " + tokenPosition);
                if (currentCell.isVulnerable()) {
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
                            int indexOf = firstPath.indexOf(cell);
                            if (indexOf != -1) {
                                logMessage("_ROBOT LOGIC :::::: (if) kukriPosition " + indexOf + " at " + position
                                        + " pos of one. size " + firstPath.get(indexOf).getTokens().size());
                            }
                            // Any token on the matching firstPath cell counts as danger. Only the
                            // count of tokens on the cell is checked.
                            if (indexOf != -1 && firstPath.get(indexOf).getTokens().size() > 0) {
                                return true;
                            }
                        } else {
                            int wrapped = position + 15;
                            PlayerPosition cell = path.get(wrapped);
                            int indexOf = firstPath.indexOf(cell);
                            if (indexOf != -1) {
                                logMessage("_ROBOT LOGIC :::::: (else) kukriPosition " + indexOf + " at " + wrapped
                                        + " pos of one. size " + firstPath.get(indexOf).getTokens().size());
                            }
                            if (indexOf != -1 && firstPath.get(indexOf).getTokens().size() > 0) {
                                return true;
                            }
                        }
                        position--;
                    }
                    // The secondPath scan runs only when the blueSeat seat is occupied. This keeps
                    // empty seats from being treated as threats.
                    if (seatOccupied[blueSeat] && playerColor != 400) {
                        // This loop walks the same three cells as the first scan, from
                        // tokenPosition down to lastPosition. It uses a separate counter, so
                        // tokenPosition stays intact for the later scans.
                        for (int i = tokenPosition; i >= lastPosition; i--) {
                            if (i >= 0) {
                                PlayerPosition cell = path.get(i);
                                int indexOf = secondPath.indexOf(cell);
                                if (indexOf != -1) {
                                    logMessage("_ROBOT LOGIC :::::: (if) kukriPosition " + indexOf + " at " + i
                                            + " pos of two. size " + secondPath.get(indexOf).getTokens().size());
                                }
                                if (indexOf != -1 && secondPath.get(indexOf).getTokens().size() > 0) {
                                    return true;
                                }
                            } else {
                                int wrapped = i + 15;
                                PlayerPosition cell = path.get(wrapped);
                                int indexOf = secondPath.indexOf(cell);
                                if (indexOf != -1) {
                                    logMessage("_ROBOT LOGIC :::::: (else) kukriPosition " + indexOf + " at " + wrapped
                                            + " pos of two. size " + secondPath.get(indexOf).getTokens().size());
                                }
                                if (indexOf != -1 && secondPath.get(indexOf).getTokens().size() > 0) {
                                    return true;
                                }
                            }
                        }
                    }
                    // The thirdPath scan is gated on the redSeat seat being occupied, and is
                    // skipped when the caller passes 100.
                    if (seatOccupied[redSeat] && playerColor != 100) {
                        for (int i = tokenPosition; i >= lastPosition; i--) {
                            if (i >= 0) {
                                PlayerPosition cell = path.get(i);
                                int indexOf = thirdPath.indexOf(cell);
                                if (indexOf != -1) {
                                    logMessage("_ROBOT LOGIC :::::: (if) kukriPosition " + indexOf + " at " + i
                                            + " pos of three. size " + thirdPath.get(indexOf).getTokens().size());
                                }
                                if (indexOf != -1 && thirdPath.get(indexOf).getTokens().size() > 0) {
                                    return true;
                                }
                            } else {
                                int wrapped = i + 15;
                                PlayerPosition cell = path.get(wrapped);
                                int indexOf = thirdPath.indexOf(cell);
                                if (indexOf != -1) {
                                    logMessage("_ROBOT LOGIC :::::: (else) kukriPosition " + indexOf + " at " + wrapped
                                            + " pos of three. size " + thirdPath.get(indexOf).getTokens().size());
                                }
                                if (indexOf != -1 && thirdPath.get(indexOf).getTokens().size() > 0) {
                                    return true;
                                }
                            }
                        }
                    }
                    // The fourthPath scan is gated on the fourthPlayerIndex seat and skipped for
                    // 200. It is the last scan, so it counts tokenPosition down directly instead
                    // of copying it.
                    if (seatOccupied[this.fourthPlayerIndex] && playerColor != 200) {
                        for (; tokenPosition >= lastPosition; tokenPosition--) {
                            if (tokenPosition >= 0) {
                                PlayerPosition cell = path.get(tokenPosition);
                                int indexOf = fourthPath.indexOf(cell);
                                if (indexOf != -1) {
                                    logMessage("_ROBOT LOGIC :::::: (if) kukriPosition " + indexOf + " at " + tokenPosition
                                            + " pos of four. size " + fourthPath.get(indexOf).getTokens().size());
                                }
                                if (indexOf != -1 && fourthPath.get(indexOf).getTokens().size() > 0) {
                                    return true;
                                }
                            } else {
                                // The same +15 wrap applies here. For example, tokenPosition 0
                                // checks indexes 0, then -1 + 15 = 14, then -2 + 15 = 13.
                                int wrapped = tokenPosition + 15;
                                PlayerPosition cell = path.get(wrapped);
                                int indexOf = fourthPath.indexOf(cell);
                                if (indexOf != -1) {
                                    logMessage("_ROBOT LOGIC :::::: (else) kukriPosition " + indexOf + " at " + wrapped
                                            + " pos of four. size " + fourthPath.get(indexOf).getTokens().size());
                                }
                                if (indexOf != -1 && fourthPath.get(indexOf).getTokens().size() > 0) {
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
}
