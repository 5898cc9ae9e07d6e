package com.welritia.ludo;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterViewFlipper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.welritia.superstarludo.R;
import com.bumptech.glide.load.engine.j_2;
import com.bumptech.glide.p.f_2;

import media.AdManager2;
import media.MusicPlayer;

import pl.droidsonroids.gif.GifImageView;

import utils.BaseActivity;
import utils.PreferenceManager;
import utils.SoundManager;

import view.CircularProgress;
import view.MagicTextView;
import view.squareprogressbar.SquareProgressBar;

/**
 * Board screen for this table variant. It is one click handler for the whole screen, so every view
 * that calls setOnClickListener(this) is routed through a single onClick.
 */
public class PlayingScreenIsto extends BaseActivity implements View.OnClickListener {
    private ImageView topRightDot3;
    private LinearLayout topRightDotContainer;
    private TextView firstUserWinText;
    private Button continueWinButton;
    private Button threePlayerButton1;
    private ImageView bottomLeftDot1;
    private LinearLayout topLeftDotContainer;
    private TextView firstUserWin;
    private FrameLayout diceTopRightBackground;
    private Button threePlayerButton2;
    private ImageView bottomLeftDot2;
    private ImageView glowOnMove;
    private TextView secondUserWinText;
    private FrameLayout diceTopLeftBackground;
    private Button threePlayerButton3;
    private ImageView bottomLeftDot3;
    private MagicTextView chatTopRightText;
    private TextView secondUserWin;
    private FrameLayout diceBottomRightBackground;
    private Button threePlayerButton4;
    private ImageView bottomRightDot1;
    private MagicTextView chatTopLeftText;
    private TextView betValueText;
    private FrameLayout diceBottomLeftBackground;
    private Button twoPlayerButton1;
    private ImageView bottomRightDot2;
    private MagicTextView bottomRightChatText;
    private TextView betValue;
    private ImageView tableImage;
    private Button twoPlayerButton2;
    private ImageView bottomRightDot3;
    private MagicTextView bottomLeftChatText;
    private TextView notificationUserNameText;
    private ImageView userTwoBackground;
    private Button twoPlayerButton3;
    private boolean isNoPathTable;
    private ProgressBar bottomRightProgress;
    private RelativeLayout notificationSlider;
    private ImageView userOneBackground;
    private Button twoPlayerButton4;
    private ImageView leftTagBottomRight;
    private ProgressBar bottomLeftProgress;
    private ImageView notificationSliderProfilePic;
    private ImageView userThreeBackground;
    private Button fourPlayerButton1;
    private ImageView leftTagBottomLeft;
    private ProgressBar topRightProgress;
    private Button declineButton;
    private ImageView userFourBackground;
    private Button fourPlayerButton2;
    private CircularProgress bottomRightUserProgress;
    private ImageView leftTagTopRight;
    private ProgressBar topLeftProgress;
    private Button acceptButton;
    private Button fourPlayerButton3;
    private CircularProgress bottomLeftUserProgress;
    private ImageView leftTagTopLeft;
    private ImageView bottomLeftRing;
    private FrameLayout bottomLeftProfileFrame;
    private Button fourPlayerButton4;
    private CircularProgress topRightUserProgress;
    private ImageView timeoutImage;
    private ImageView bottomRightRing;
    ImageView giftOne;
    private boolean isActionPending;
    private Button onePlayerButton1;
    private CircularProgress topLeftUserProgress;
    private ImageView startRoundImage;
    private ImageView topLeftRing;
    ImageView giftTwo;
    private Button onePlayerButton2;
    private ImageView skipTagImage;
    private ImageView topRightRing;
    ImageView giftThree;
    private Button onePlayerButton3;
    private ImageView diceBottomLeft;
    ImageView giftFour;
    private Button onePlayerButton4;
    private FrameLayout tableFrame;
    private GifImageView tokenFinishGif;
    private ImageView diceBottomRight;
    private Animation profileScaleAnimation;
    private ImageView diceTopRight;
    private Animation shakeAnimation;
    private ImageView diceTopLeft;
    private Animation scaleInAnimation;
    private FrameLayout mainLayout;
    private TextView bottomNotifierText;
    private Animation glowAnimation;
    private TextView chipsSearchText;
    private Animation diceScaleAnimation;
    private ImageView bottomRightUserDiceBackground;
    private TextView undoDiamondText;
    private Animation inFromRightAnimation;
    private ImageView bottomLeftUserDiceBackground;
    private TextView undoText;
    private Animation outToRightAnimation;
    private ImageView topRightUserDiceBackground;
    private LinearLayout winChipsSearchLayout;
    private Animation fromTopToBottomAnimation;
    private ImageView topLeftUserDiceBackground;
    private ImageView winningPositionOne;
    private ImageView smokeOnKillImage;
    private Animation toTopAnimation;
    private ImageView diceGlowBottomLeft;
    private ImageView winningPositionTwo;
    private LinearLayout autoTurnLayout;
    private ImageView diceGlowTopRight;
    private ImageView winningPositionThree;
    private Button autoTurnButton;
    private LinearLayout playWithFriendsLayout;
    private ImageView diceGlowTopLeft;
    private ImageView winningPositionFour;
    ImageView specialGiftOne;
    private TextView tableCodeText;
    private ImageView diceGlowBottomRight;
    private TextView selectRoomTitleText;
    ImageView specialGiftTwo;
    private TextView roomText;
    TextView userChipsText;
    ImageView specialGiftThree;
    private ImageView lastCodeInfoImage;
    private ImageView profilePicBottomLeft;
    private LinearLayout userThreeContainer;
    ImageView specialGiftFour;
    private ImageView profilePicBottomRight;
    private LinearLayout userFourContainer;
    private AdapterViewFlipper userOneFlipper;
    private ImageView profilePicTopLeft;
    private LinearLayout settingsLayout;
    private AdapterViewFlipper userTwoFlipper;
    private ImageView profilePicTopRight;
    private LinearLayout searchingFrame;
    private LinearLayout chipsContainer;
    private AdapterViewFlipper userThreeFlipper;
    private TextView notificationText;
    private RelativeLayout userBottomLeftFrame;
    private CheckBox soundCheckBox;
    private AdapterViewFlipper userFourFlipper;
    private TextView notificationCounterText;
    private RelativeLayout userBottomRightFrame;
    private CheckBox musicCheckBox;
    private RelativeLayout pushNotificationContainer;
    private TextView chatCounterText;
    private RelativeLayout userTopLeftFrame;
    private CheckBox vibrateCheckBox;
    private RelativeLayout soundContainer;
    private Button exitGameButton;
    private RelativeLayout userTopRightFrame;
    private CheckBox pushNotificationCheckBox;
    private RelativeLayout challengeContainer;
    private Button undoButton;
    private TextView userNameTopLeft;
    private CheckBox challengeCheckBox;
    private RelativeLayout musicContainer;
    private Button closeSettingButton;
    private TextView userNameTopRight;
    private RelativeLayout leaveTableContainer;
    private RelativeLayout vibrateContainer;
    private int counterValue;
    private FrameLayout notificationButton;
    private TextView userNameBottomLeft;
    private RelativeLayout switchTableContainer;
    private FrameLayout blackLayer;
    private FrameLayout chatButton;
    private TextView userNameBottomRight;
    private RelativeLayout restartTableContainer;
    private TextView betValueNotificationText;
    private FrameLayout undoFrame;
    private ImageView profileUserOne;
    private RelativeLayout tableInfoContainer;
    private TextView titleWinText;
    private ImageView profileUserTwo;
    private ImageView topLeftTurnRing;
    private TextView winLayoutText;
    private SquareProgressBar undoTimerProgress;
    private ImageView profileUserThree;
    private ImageView topRightTurnRing;
    private TextView tooltipText;
    private ImageView profileUserFour;
    private ImageView bottomLeftTurnRing;
    private TextView gameModeText;
    private TextView usernameOne;
    private ImageView bottomRightTurnRing;
    private ImageView notificationImage;
    private ImageView topLeftDot1;
    private TextView usernameTwo;
    private FrameLayout tableInfoFrame;
    private f_2 requestOptions;
    private ImageView topLeftDot2;
    private TextView usernameThree;
    private Button closeTableInfoButton;
    private ImageView handIndicator;
    private ImageView topLeftDot3;
    private TextView usernameFour;

    /**
     * Binds every view of the board screen and applies text sizes, fonts, listeners and starting
     * visibility. It must run after the content view is set, because each findViewById here
     * expects its id to exist. It also reads isNoPathTable, isSearching, playerCount and
     * isOnlineGame, so those must be set before the call, and gameState must already hold both
     * typefaces.
     */
    private void initViews() {
        requestOptions = new f_2();
        requestOptions.f(j_2.a_4);
        requestOptions.b0();

        // Each animation is loaded once and reused by every view that plays it. An Animation
        // instance holds its own timing state, so two views starting the same one at once share
        // it.
        glowAnimation = AnimationUtils.loadAnimation(this, R.anim.glow_animation);
        inFromRightAnimation = AnimationUtils.loadAnimation(this, R.anim.in_from_right);
        outToRightAnimation = AnimationUtils.loadAnimation(this, R.anim.out_to_right);
        diceScaleAnimation = AnimationUtils.loadAnimation(this, R.anim.dice_scale_anim);
        fromTopToBottomAnimation = AnimationUtils.loadAnimation(this, R.anim.from_toptobottom);
        toTopAnimation = AnimationUtils.loadAnimation(this, R.anim.to_top);
        profileScaleAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_profile);
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        scaleInAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_in);

        tableImage = (ImageView) findViewById(R.id.ivTable);

        // The table art depends on isNoPathTable, so that flag must be set before initViews.
        // Changing it later does not redraw the board.
        if (isNoPathTable) {
            tableImage.setBackgroundResource(R.drawable.play_isto_nopath);
        } else {
            tableImage.setBackgroundResource(R.drawable.play_isto);
        }
        userOneBackground = (ImageView) findViewById(R.id.ivBgUserOne);
        userTwoBackground = (ImageView) findViewById(R.id.ivBgUserTwo);
        userThreeBackground = (ImageView) findViewById(R.id.ivBgUserThree);
        userFourBackground = (ImageView) findViewById(R.id.ivBgUserFour);

        // Only user one's background starts visible. The other three keep their space and wait for
        // their seats to fill.
        userTwoBackground.setVisibility(View.INVISIBLE);
        userThreeBackground.setVisibility(View.INVISIBLE);
        userFourBackground.setVisibility(View.INVISIBLE);
        userWinLayout = (RelativeLayout) findViewById(R.id.relUserWinLayout);

        diceGlowBottomLeft = (ImageView) findViewById(R.id.ivDiceGlowBottomLeft);
        diceGlowTopRight = (ImageView) findViewById(R.id.ivDiceGlowTopRight);
        diceGlowBottomRight = (ImageView) findViewById(R.id.ivDiceGlowBottomRight);
        diceGlowTopLeft = (ImageView) findViewById(R.id.ivDiceGlowTopLeft);
        bottomRightUserDiceBackground = (ImageView) findViewById(R.id.ivBottomRightUserDiceBG);
        bottomLeftUserDiceBackground = (ImageView) findViewById(R.id.ivBottomLeftUserDiceBG);
        topRightUserDiceBackground = (ImageView) findViewById(R.id.ivTopRightUserDiceBG);
        topLeftUserDiceBackground = (ImageView) findViewById(R.id.ivTopLeftUserDiceBG);

        tooltipText = (TextView) findViewById(R.id.tvTooltip);
        // scaleToScreenWidth2 returns a pixel value, so the size is set in PX units. Switching to
        // SP would scale the font twice on large screens.
        tooltipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(28));
        tooltipText.setTypeface(gameState.secondaryTypeface);
        titleWinText = (TextView) findViewById(R.id.tvTitleWinLayout);
        titleWinText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(40));
        titleWinText.setTypeface(gameState.secondaryTypeface);
        winLayoutText = (TextView) findViewById(R.id.tvTextWinLayout);
        winLayoutText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(36));
        winLayoutText.setTypeface(gameState.secondaryTypeface);
        goToHomeButton = (Button) findViewById(R.id.btnGoToHome);
        goToHomeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(36));
        goToHomeButton.setTypeface(gameState.secondaryTypeface);
        goToHomeButton.setOnClickListener(this);
        switchWinButton = (Button) findViewById(R.id.btnSwitchWinLayout);
        switchWinButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(36));
        switchWinButton.setTypeface(gameState.secondaryTypeface);
        switchWinButton.setOnClickListener(this);
        continueWinButton = (Button) findViewById(R.id.btnContinueWinLayout);
        continueWinButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(36));
        continueWinButton.setTypeface(gameState.secondaryTypeface);
        continueWinButton.setOnClickListener(this);

        notificationImage = (ImageView) findViewById(R.id.ivNotification);
        handIndicator = (ImageView) findViewById(R.id.ivHandIndicator);
        blackLayer = (FrameLayout) findViewById(R.id.frmBlackLayer);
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
        specialGiftOne = (ImageView) findViewById(R.id.ivSpGiftOne);
        specialGiftTwo = (ImageView) findViewById(R.id.ivSpGiftTwo);
        specialGiftThree = (ImageView) findViewById(R.id.ivSpGiftThree);
        specialGiftFour = (ImageView) findViewById(R.id.ivSpGiftFour);

        autoTurnLayout = (LinearLayout) findViewById(R.id.frmAutoTurn);
        undoFrame = (FrameLayout) findViewById(R.id.frmUndo);
        // On the no-path table the auto-turn control is hidden. INVISIBLE keeps its space in the
        // layout, so nothing around it shifts.
        if (isNoPathTable) {
            autoTurnLayout.setVisibility(View.INVISIBLE);
        }

        autoTurnButton = (Button) findViewById(R.id.chkAutoTurn);
        autoTurnButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(22));
        autoTurnButton.setTypeface(gameState.primaryTypeface);
        // Left padding only, scaled like the text, which keeps the label clear of the button's
        // left-hand icon area at every screen width.
        autoTurnButton.setPadding(scaleToScreenWidth2(36), 0, 0, 0);
        setupAutoCorrectButton();
        // A touch listener is used instead of a click listener, so press and release can be
        // handled separately.
        autoTurnButton.setOnTouchListener(autoTurnTouchListener);
        // The button background mirrors the saved auto-turn preference at start. It is not
        // refreshed here if the preference changes later.
        if (PreferenceManager.isAutoTurnEnabled()) {
            autoTurnButton.setBackgroundResource(R.drawable.btn_auto_correct);
        } else {
            autoTurnButton.setBackgroundResource(R.drawable.btn_auto_dis);
        }
        // A shared single listener instance is used rather than this activity, so clicks on this
        // button never reach onClick below.
        findViewById(R.id.btnCrash).setOnClickListener(IstoClickListener.INSTANCE);
        undoDiamondText = (TextView) findViewById(R.id.tvUndoDiamond);
        undoDiamondText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(24));
        undoDiamondText.setTypeface(gameState.primaryTypeface, Typeface.BOLD);
        undoText = (TextView) findViewById(R.id.tvUndoText);
        undoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(24));
        undoText.setTypeface(gameState.primaryTypeface, Typeface.BOLD);

        undoTimerProgress = (SquareProgressBar) findViewById(R.id.prgUndoTimer);
        // SquareProgressBar takes the color as a hex string, here opaque white.
        undoTimerProgress.setColor("#FFFFFF");
        undoTimerProgress.setWidth(scaleToScreenWidth2(4));
        undoTimerProgress.setRoundedCorners(true);

        smokeOnKillImage = (ImageView) findViewById(R.id.ivSmokeOnKill);

        bottomLeftProfileFrame = (FrameLayout) findViewById(R.id.frmProfileConBotttomLeft);

        giftOne = (ImageView) findViewById(R.id.ivGiftOne);
        giftOne.setOnClickListener(this);
        giftTwo = (ImageView) findViewById(R.id.ivGiftTwo);
        giftTwo.setOnClickListener(this);
        giftThree = (ImageView) findViewById(R.id.ivGiftThree);
        giftThree.setOnClickListener(this);
        giftFour = (ImageView) findViewById(R.id.ivGiftFour);
        giftFour.setOnClickListener(this);
        winChipsSearchLayout = (LinearLayout) findViewById(R.id.llWinChipsSearch);
        diceBottomLeftBackground = (FrameLayout) findViewById(R.id.ivBGDiceBottomLeft);
        diceBottomRightBackground = (FrameLayout) findViewById(R.id.ivBGDiceBottomRight);
        diceTopLeftBackground = (FrameLayout) findViewById(R.id.ivBGDiceTopLeft);
        diceTopRightBackground = (FrameLayout) findViewById(R.id.ivBGDiceTopRight);
        notificationSlider = (RelativeLayout) findViewById(R.id.relNotificationSlider);
        notificationSliderProfilePic = (ImageView) findViewById(R.id.ivPrfilePicNotiSlider);
        TextView inviteText = (TextView) findViewById(R.id.tvInviteText);
        inviteText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(28));
        inviteText.setTypeface(gameState.primaryTypeface);
        TextView betValueTextView = (TextView) findViewById(R.id.tvBetValueText);
        betValueTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(28));
        betValueTextView.setTypeface(gameState.primaryTypeface);
        betValueNotificationText = (TextView) findViewById(R.id.tvBetValueNoti);
        betValueNotificationText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(28));
        betValueNotificationText.setTypeface(gameState.primaryTypeface);
        gameModeText = (TextView) findViewById(R.id.tvGameMode);
        gameModeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(28));
        gameModeText.setTypeface(gameState.primaryTypeface);
        chipsSearchText = (TextView) findViewById(R.id.tvChipsSearch);
        chipsSearchText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(28));
        chipsSearchText.setTypeface(gameState.primaryTypeface);
        bottomNotifierText = (TextView) findViewById(R.id.tvBottomNotifier);
        bottomNotifierText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(40));
        bottomNotifierText.setTypeface(gameState.primaryTypeface);

        TextView winChipsText = (TextView) findViewById(R.id.tvWinChipsText);
        winChipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(28));
        winChipsText.setTypeface(gameState.primaryTypeface);

        notificationUserNameText = (TextView) findViewById(R.id.tvUserNameNotification);
        notificationUserNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(36));
        notificationUserNameText.setTypeface(gameState.primaryTypeface, Typeface.BOLD);

        acceptButton = (Button) findViewById(R.id.btnAcceptNotification);
        acceptButton.setOnClickListener(this);
        declineButton = (Button) findViewById(R.id.btnRejectNotification);
        declineButton.setOnClickListener(this);
        tableInfoFrame = (FrameLayout) findViewById(R.id.frmTableInfo);
        tableInfoTitle = (TextView) findViewById(R.id.tvTableInfoTitle);
        tableInfoTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(32));
        tableInfoTitle.setTypeface(gameState.primaryTypeface);
        tableTypeText = (TextView) findViewById(R.id.tvTableTypeText);
        tableTypeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(28));
        tableTypeText.setTypeface(gameState.primaryTypeface);
        tableType = (TextView) findViewById(R.id.tvTableType);
        tableType.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(28));
        tableType.setTypeface(gameState.primaryTypeface);
        firstUserWinText = (TextView) findViewById(R.id.tv1StUserWinText);
        firstUserWinText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(28));
        firstUserWinText.setTypeface(gameState.primaryTypeface);
        firstUserWin = (TextView) findViewById(R.id.tv1StUserWin);
        firstUserWin.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(28));
        firstUserWin.setTypeface(gameState.primaryTypeface);
        secondUserWinText = (TextView) findViewById(R.id.tv2ndUserWinText);
        secondUserWinText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(28));
        secondUserWinText.setTypeface(gameState.primaryTypeface);
        secondUserWin = (TextView) findViewById(R.id.tv2ndUserWin);
        secondUserWin.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(28));
        secondUserWin.setTypeface(gameState.primaryTypeface);
        betValue = (TextView) findViewById(R.id.tvBetVal);
        betValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(28));
        betValue.setTypeface(gameState.primaryTypeface);
        betValueText = (TextView) findViewById(R.id.tvBetValText);
        betValueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(28));
        betValueText.setTypeface(gameState.primaryTypeface);
        playWithFriendsLayout = (LinearLayout) findViewById(R.id.LLPlayWithFriends);

        lastCodeInfoImage = (ImageView) findViewById(R.id.lastCodeInfo);
        tableCodeText = (TextView) findViewById(R.id.tvTableCode);
        tableCodeText.setTypeface(gameState.secondaryTypeface);
        tableCodeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(28));
        roomText = (TextView) findViewById(R.id.tvRoom);
        roomText.setTypeface(gameState.secondaryTypeface);
        roomText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(28));

        closeTableInfoButton = (Button) findViewById(R.id.btnCloseTableInfo);
        closeTableInfoButton.setOnClickListener(this);
        chipsContainer = (LinearLayout) findViewById(R.id.llChipsContainer);
        topLeftTurnRing = (ImageView) findViewById(R.id.ivTopLeftTurnRing);
        topRightTurnRing = (ImageView) findViewById(R.id.ivTopRightTurnRing);
        bottomLeftTurnRing = (ImageView) findViewById(R.id.ivBottomLeftTurnRing);
        bottomRightTurnRing = (ImageView) findViewById(R.id.ivBottomRightTurnRing);

        userChipsText = (TextView) findViewById(R.id.tvUserChips);
        userChipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(28));
        userChipsText.setTypeface(gameState.primaryTypeface);

        winningPositionOne = (ImageView) findViewById(R.id.ivWiningPositionOne);
        winningPositionTwo = (ImageView) findViewById(R.id.ivWiningPositionTwo);
        winningPositionThree = (ImageView) findViewById(R.id.ivWiningPositionThree);
        winningPositionFour = (ImageView) findViewById(R.id.ivWiningPositionFour);
        tokenFinishGif = (GifImageView) findViewById(R.id.gifTokenFinish);

        mainLayout = (FrameLayout) findViewById(R.id.frmMainLayout);
        // Each per-user array must already hold at least four slots and the dummy array at least
        // five, or these writes throw.
        userOneDestinations[0] = (ImageView) findViewById(R.id.ivOneDest1);
        userOneDestinations[1] = (ImageView) findViewById(R.id.ivOneDest2);
        userOneDestinations[2] = (ImageView) findViewById(R.id.ivOneDest3);
        userOneDestinations[3] = (ImageView) findViewById(R.id.ivOneDest4);

        userTwoDestinations[0] = (ImageView) findViewById(R.id.ivTwoDest1);
        userTwoDestinations[1] = (ImageView) findViewById(R.id.ivTwoDest2);
        userTwoDestinations[2] = (ImageView) findViewById(R.id.ivTwoDest3);
        userTwoDestinations[3] = (ImageView) findViewById(R.id.ivTwoDest4);

        userThreeDestinations[0] = (ImageView) findViewById(R.id.ivThreeDest1);
        userThreeDestinations[1] = (ImageView) findViewById(R.id.ivThreeDest2);
        userThreeDestinations[2] = (ImageView) findViewById(R.id.ivThreeDest3);
        userThreeDestinations[3] = (ImageView) findViewById(R.id.ivThreeDest4);

        userFourDestinations[0] = (ImageView) findViewById(R.id.ivFourDest1);
        userFourDestinations[1] = (ImageView) findViewById(R.id.ivFourDest2);
        userFourDestinations[2] = (ImageView) findViewById(R.id.ivFourDest3);
        userFourDestinations[3] = (ImageView) findViewById(R.id.ivFourDest4);

        // The dummy set has five targets where each user set has four.
        dummyDestinations[0] = (ImageView) findViewById(R.id.ivDummyDest1);
        dummyDestinations[1] = (ImageView) findViewById(R.id.ivDummyDest2);
        dummyDestinations[2] = (ImageView) findViewById(R.id.ivDummyDest3);
        dummyDestinations[3] = (ImageView) findViewById(R.id.ivDummyDest4);
        dummyDestinations[4] = (ImageView) findViewById(R.id.ivDummyDest5);

        bottomLeftProgress = (ProgressBar) findViewById(R.id.ivBottomLeftProgress);
        topRightProgress = (ProgressBar) findViewById(R.id.ivTopRightProgress);
        bottomRightProgress = (ProgressBar) findViewById(R.id.ivBottomRightProgress);
        topLeftProgress = (ProgressBar) findViewById(R.id.ivTopLeftProgress);

        bottomLeftRing = (ImageView) findViewById(R.id.ivBottomLeftRing);
        topLeftRing = (ImageView) findViewById(R.id.ivTopLeftRing);
        bottomRightRing = (ImageView) findViewById(R.id.ivBottomRightRing);
        topRightRing = (ImageView) findViewById(R.id.ivTopRightRing);

        notificationCounterText = (TextView) findViewById(R.id.tvNotificationCounter);
        notificationCounterText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(20));
        notificationCounterText.setTypeface(gameState.primaryTypeface);
        chatCounterText = (TextView) findViewById(R.id.tvChatCounter);
        chatCounterText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(20));
        chatCounterText.setTypeface(gameState.primaryTypeface);

        usernameOne = (TextView) findViewById(R.id.tvUsername1);
        usernameOne.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(32));
        usernameOne.setTypeface(gameState.primaryTypeface);
        usernameTwo = (TextView) findViewById(R.id.tvUsername2);
        usernameTwo.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(32));
        usernameTwo.setTypeface(gameState.primaryTypeface);
        usernameThree = (TextView) findViewById(R.id.tvUsername3);
        usernameThree.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(32));
        usernameThree.setTypeface(gameState.primaryTypeface);
        usernameFour = (TextView) findViewById(R.id.tvUsername4);
        usernameFour.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(32));
        usernameFour.setTypeface(gameState.primaryTypeface);

        timeoutImage = (ImageView) findViewById(R.id.ivTimeout);
        startRoundImage = (ImageView) findViewById(R.id.ivStartRound);
        skipTagImage = (ImageView) findViewById(R.id.ivSkipTag);

        profileUserOne = (ImageView) findViewById(R.id.ivProfileUser1);
        profileUserTwo = (ImageView) findViewById(R.id.ivProfileUser2);
        profileUserThree = (ImageView) findViewById(R.id.ivProfileUser3);
        profileUserFour = (ImageView) findViewById(R.id.ivProfileUser4);

        searchingFrame = (LinearLayout) findViewById(R.id.frmSearchingFrame);
        searchingFrame.setOnClickListener(this);
        // Flipper layouts for the users' profiles
        userOneFlipper = (AdapterViewFlipper) findViewById(R.id.vfUserOne);
        userTwoFlipper = (AdapterViewFlipper) findViewById(R.id.vfUserTwo);
        userThreeFlipper = (AdapterViewFlipper) findViewById(R.id.vfUserThree);
        userFourFlipper = (AdapterViewFlipper) findViewById(R.id.vfUserFour);
        userThreeContainer = (LinearLayout) findViewById(R.id.frmUser3Container);
        userFourContainer = (LinearLayout) findViewById(R.id.frmUser4Container);

        // While searching for opponents, the search frame stays up and its seat containers are
        // shown by player count. Once a game is running, the ad manager is stopped, music resumes
        // if enabled, and the searching flippers for users two to four stop animating. User one's
        // flipper is left as it is.
        if (!isSearching) {
            AdManager2.stop();
            if (PreferenceManager.isMusicEnabled()) {
                // The application context is passed so the player is not bound to this activity's
                // lifetime.
                MusicPlayer.start(getApplicationContext());
            }
            userTwoFlipper.stopFlipping();
            userThreeFlipper.stopFlipping();
            userFourFlipper.stopFlipping();
            searchingFrame.setVisibility(View.GONE);
        } else {
            searchingFrame.setVisibility(View.VISIBLE);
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

        threePlayerButton1 = (Button) findViewById(R.id.threePlayer1Button);
        threePlayerButton2 = (Button) findViewById(R.id.threePlayer2Button);
        threePlayerButton3 = (Button) findViewById(R.id.threePlayer3Button);
        threePlayerButton4 = (Button) findViewById(R.id.threePlayer4Button);
        twoPlayerButton1 = (Button) findViewById(R.id.twoPlayer1Button);
        twoPlayerButton2 = (Button) findViewById(R.id.twoPlayer2Button);
        twoPlayerButton3 = (Button) findViewById(R.id.twoPlayer3Button);
        twoPlayerButton4 = (Button) findViewById(R.id.twoPlayer4Button);

        fourPlayerButton1 = (Button) findViewById(R.id.fourPlayer1Button);
        fourPlayerButton2 = (Button) findViewById(R.id.fourPlayer2Button);
        fourPlayerButton3 = (Button) findViewById(R.id.fourPlayer3Button);
        fourPlayerButton4 = (Button) findViewById(R.id.fourPlayer4Button);

        onePlayerButton1 = (Button) findViewById(R.id.onePlayer1Button);
        onePlayerButton2 = (Button) findViewById(R.id.onePlayer2Button);
        onePlayerButton3 = (Button) findViewById(R.id.onePlayer3Button);
        onePlayerButton4 = (Button) findViewById(R.id.onePlayer4Button);

        tableFrame = (FrameLayout) findViewById(R.id.frmTable);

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
        notificationButton = (FrameLayout) findViewById(R.id.btnNotification);
        notificationButton.setOnClickListener(this);

        profilePicBottomLeft = (ImageView) findViewById(R.id.ivPrfilePicUserBottomLeft);
        profilePicBottomLeft.setOnClickListener(this);

        profilePicTopLeft = (ImageView) findViewById(R.id.ivPrfilePicUserTopLeft);
        profilePicTopLeft.setOnClickListener(this);

        profilePicTopRight = (ImageView) findViewById(R.id.ivPrfilePicUserTopRight);
        profilePicTopRight.setOnClickListener(this);

        profilePicBottomRight = (ImageView) findViewById(R.id.ivPrfilePicUserBottomRight);
        profilePicBottomRight.setOnClickListener(this);

        // Slot 0 is left null on purpose, so a cell number maps straight to its array index and 0
        // means no cell. Any lookup must null-check or skip index 0. Slots 1 to 16 run in groups
        // of four: three-player buttons, then four-player, then one-player, then two-player. That
        // order is not numeric by player count, so reordering these lines changes which button a
        // cell number reaches.
        cellButtons[0] = null;
        cellButtons[1] = threePlayerButton1;
        cellButtons[2] = threePlayerButton2;
        cellButtons[3] = threePlayerButton3;
        cellButtons[4] = threePlayerButton4;

        cellButtons[5] = fourPlayerButton1;
        cellButtons[6] = fourPlayerButton2;
        cellButtons[7] = fourPlayerButton3;
        cellButtons[8] = fourPlayerButton4;

        cellButtons[9] = onePlayerButton1;
        cellButtons[10] = onePlayerButton2;
        cellButtons[11] = onePlayerButton3;
        cellButtons[12] = onePlayerButton4;

        cellButtons[13] = twoPlayerButton1;
        cellButtons[14] = twoPlayerButton2;
        cellButtons[15] = twoPlayerButton3;
        cellButtons[16] = twoPlayerButton4;

        notificationText = (TextView) findViewById(R.id.notificationText);
        notificationText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(28));
        notificationText.setTypeface(gameState.primaryTypeface);
        // The notification text starts GONE, so it takes no space until a notification shows it.
        notificationText.setVisibility(View.GONE);

        leftTagBottomLeft = (ImageView) findViewById(R.id.ivLeftTagBottomLeft);
        leftTagBottomRight = (ImageView) findViewById(R.id.ivLeftTagBottomRight);
        leftTagTopLeft = (ImageView) findViewById(R.id.ivLeftTagTopLeft);
        leftTagTopRight = (ImageView) findViewById(R.id.ivLeftTagTopRight);

        userTopLeftFrame = (RelativeLayout) findViewById(R.id.frmUserTopLeft);
        userTopRightFrame = (RelativeLayout) findViewById(R.id.frmUserTopRight);
        userBottomRightFrame = (RelativeLayout) findViewById(R.id.frmUserBottomRight);
        userBottomLeftFrame = (RelativeLayout) findViewById(R.id.frmUserBottomLeft);

        userNameTopLeft = (TextView) findViewById(R.id.tvUserNameTopLeft);
        userNameTopLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(24));
        userNameTopLeft.setTypeface(gameState.primaryTypeface);
        userNameTopRight = (TextView) findViewById(R.id.tvUserNameTopRight);
        userNameTopRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(24));
        userNameTopRight.setTypeface(gameState.primaryTypeface);
        userNameBottomRight = (TextView) findViewById(R.id.tvUserNameBottomRight);
        userNameBottomRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(24));
        userNameBottomRight.setTypeface(gameState.primaryTypeface);
        userNameBottomLeft = (TextView) findViewById(R.id.tvUserNameBottomLeft);
        userNameBottomLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(24));
        userNameBottomLeft.setTypeface(gameState.primaryTypeface);

        // All four seat frames start hidden but keep their layout space. They are expected to be
        // shown as players are placed.
        userTopLeftFrame.setVisibility(View.INVISIBLE);
        userBottomLeftFrame.setVisibility(View.INVISIBLE);
        userTopRightFrame.setVisibility(View.INVISIBLE);
        userBottomRightFrame.setVisibility(View.INVISIBLE);

        bottomLeftUserProgress = (CircularProgress) findViewById(R.id.prgBottomLeftUser);
        // Opaque green for the turn-timer arc. The eight-digit value on the next line has alpha
        // 00, so the track behind the arc is fully transparent.
        bottomLeftUserProgress.setForegroundColor(Color.parseColor("#00FF00"));
        bottomLeftUserProgress.setBackgroundColor(Color.parseColor("#00000000"));

        topLeftUserProgress = (CircularProgress) findViewById(R.id.prgTopLeftUser);
        topLeftUserProgress.setForegroundColor(Color.parseColor("#00FF00"));
        topLeftUserProgress.setBackgroundColor(Color.parseColor("#00000000"));

        // Both right-hand timers are bound first and styled after. The result is the same four
        // green-on-transparent timers as the left pair.
        topRightUserProgress = (CircularProgress) findViewById(R.id.prgTopRightUser);
        bottomRightUserProgress = (CircularProgress) findViewById(R.id.prgBottomRightUser);
        topRightUserProgress.setForegroundColor(Color.parseColor("#00FF00"));
        topRightUserProgress.setBackgroundColor(Color.parseColor("#00000000"));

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

        exitGameButton = (Button) findViewById(R.id.btnExitGame);
        exitGameButton.setOnClickListener(this);

        // Chat bubbles
        bottomRightChatText = (MagicTextView) findViewById(R.id.tvChatBottomRight);
        chatTopRightText = (MagicTextView) findViewById(R.id.tvChatTopRight);
        chatTopRightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(28));
        chatTopRightText.setTypeface(gameState.primaryTypeface);
        chatTopRightText.setMaxWidth(scaleToScreenWidth2(260));
        // The 0.8 black outline keeps bubble text readable over the board. Every bubble gets the
        // same width cap of 260 scaled pixels.
        chatTopRightText.setOutline(0.8f, Color.BLACK);
        chatTopRightText.setVisibility(View.GONE);

        // This bubble was bound above, before the top-right one, and is styled here with the same
        // values as the others.
        bottomRightChatText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(28));
        bottomRightChatText.setTypeface(gameState.primaryTypeface);
        bottomRightChatText.setMaxWidth(scaleToScreenWidth2(260));
        bottomRightChatText.setOutline(0.8f, Color.BLACK);
        bottomRightChatText.setVisibility(View.GONE);

        bottomLeftChatText = (MagicTextView) findViewById(R.id.tvChatBottomLeft);
        bottomLeftChatText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(28));
        // The bottom-left bubble is the only chat bubble set to bold. The other three use the
        // regular face.
        bottomLeftChatText.setTypeface(gameState.primaryTypeface, Typeface.BOLD);
        bottomLeftChatText.setMaxWidth(scaleToScreenWidth2(260));
        bottomLeftChatText.setOutline(0.8f, Color.BLACK);
        bottomLeftChatText.setVisibility(View.GONE);

        chatTopLeftText = (MagicTextView) findViewById(R.id.tvChatTopLeft);
        chatTopLeftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(28));
        chatTopLeftText.setTypeface(gameState.primaryTypeface);
        chatTopLeftText.setMaxWidth(scaleToScreenWidth2(260));
        chatTopLeftText.setOutline(0.8f, Color.BLACK);
        chatTopLeftText.setVisibility(View.GONE);

        diceBottomLeft = (ImageView) findViewById(R.id.ivDiceBottomLeft);
        diceBottomLeft.setOnClickListener(this);
        diceBottomRight = (ImageView) findViewById(R.id.ivDiceBottomRight);
        diceBottomRight.setOnClickListener(this);

        diceTopRight = (ImageView) findViewById(R.id.ivDiceTopRight);
        diceTopRight.setOnClickListener(this);
        diceTopLeft = (ImageView) findViewById(R.id.ivDiceTopLeft);
        diceTopLeft.setOnClickListener(this);

        selectRoomTitleText = (TextView) findViewById(R.id.select_room_title);
        selectRoomTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(40));
        selectRoomTitleText.setTypeface(gameState.primaryTypeface, Typeface.BOLD);

        settingsLayout = (LinearLayout) findViewById(R.id.setting_main_linear);
        settingsLayout.setOnClickListener(this);

        closeSettingButton = (Button) findViewById(R.id.btnCloseSetting);
        closeSettingButton.setOnClickListener(this);
        switchTableContainer = (RelativeLayout) findViewById(R.id.relSwitchTableContainer);
        switchTableContainer.setOnClickListener(this);
        restartTableContainer = (RelativeLayout) findViewById(R.id.relRestartTableContainer);
        restartTableContainer.setOnClickListener(this);
        leaveTableContainer = (RelativeLayout) findViewById(R.id.relLeaveTableContainer);
        leaveTableContainer.setOnClickListener(this);
        tableInfoContainer = (RelativeLayout) findViewById(R.id.relTableInfoContainer);
        tableInfoContainer.setOnClickListener(this);

        TextView settingTitle = (TextView) findViewById(R.id.tvSettingText);
        settingTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(48));
        settingTitle.setTypeface(gameState.primaryTypeface);
        TextView leaveTableLabel = (TextView) findViewById(R.id.tvLeaveTableText);
        leaveTableLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(32));
        leaveTableLabel.setTypeface(gameState.primaryTypeface);
        TextView switchTableLabel = (TextView) findViewById(R.id.tvSwitchTableText);
        switchTableLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(32));
        switchTableLabel.setTypeface(gameState.primaryTypeface);
        TextView restartTableLabel = (TextView) findViewById(R.id.tvRestartTableText);
        restartTableLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(32));
        restartTableLabel.setTypeface(gameState.primaryTypeface);
        TextView musicLabel = (TextView) findViewById(R.id.tvMusicText);
        musicLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(32));
        musicLabel.setTypeface(gameState.primaryTypeface);
        TextView soundLabel = (TextView) findViewById(R.id.tvSoundText);
        soundLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(32));
        soundLabel.setTypeface(gameState.primaryTypeface);
        TextView vibrateLabel = (TextView) findViewById(R.id.tvVibrateText);
        vibrateLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(32));
        vibrateLabel.setTypeface(gameState.primaryTypeface);
        TextView challengeLabel = (TextView) findViewById(R.id.tvChallengeText);
        challengeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(32));
        challengeLabel.setTypeface(gameState.primaryTypeface);
        TextView tableInfoLabel = (TextView) findViewById(R.id.tvTableInfoText);
        tableInfoLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(32));
        tableInfoLabel.setTypeface(gameState.primaryTypeface);
        TextView pushNotificationLabel = (TextView) findViewById(R.id.tvPushNotificationText);
        pushNotificationLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth2(32));
        pushNotificationLabel.setTypeface(gameState.primaryTypeface);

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
        challengeCheckBox.setChecked(PreferenceManager.isChallengeEnabled());
        pushNotificationCheckBox.setChecked(PreferenceManager.isPushNotificationEnabled());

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
                PreferenceManager.setChallengeEnabled(true);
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
            PreferenceManager.setPushNotificationEnabled(isChecked);
        });

        // Offline games hide the online-only entries: switch table, table info, challenge, the
        // seat dot rows and the chips box. Restart is shown in place of switch. The separator
        // views are toggled with them so no doubled or dangling divider lines remain.
        if (!isOnlineGame) {
            switchTableContainer.setVisibility(View.GONE);
            restartTableContainer.setVisibility(View.VISIBLE);
            findViewById(R.id.ivSep3).setVisibility(View.GONE);
            findViewById(R.id.ivSep12).setVisibility(View.VISIBLE);
            tableInfoContainer.setVisibility(View.GONE);
            findViewById(R.id.ivSep10).setVisibility(View.GONE);
            findViewById(R.id.ivSep11).setVisibility(View.GONE);
            findViewById(R.id.relChallengeContainer).setVisibility(View.GONE);
            // INVISIBLE rather than GONE, so the seat frames keep their size and the board layout
            // matches the online one.
            bottomLeftDotContainer.setVisibility(View.INVISIBLE);
            bottomRightDotContainer.setVisibility(View.INVISIBLE);
            topLeftDotContainer.setVisibility(View.INVISIBLE);
            topRightDotContainer.setVisibility(View.INVISIBLE);
            chipsContainer.setVisibility(View.INVISIBLE);
        }
    }
}
