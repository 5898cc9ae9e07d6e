package com.welritia.ludo;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AdapterViewFlipper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pl.droidsonroids.gif.GifImageView;
import utils.BaseActivity;

import view.CircularProgress;
import view.MagicTextView;

/**
 * The playing screen activity. It also listens for view clicks.
 */
public class PlayingScreenIsto extends BaseActivity implements
        View.OnClickListener {

    private ImageView topRightDot3;
    private Button continueWinButton;
    private Button topRightPiece1;
    private ImageView bottomRightDot1;
    private Button topRightPiece2;
    private ImageView bottomRightDot2;
    private ImageView glowOnMove;
    private Button topRightPiece3;
    private ImageView bottomRightDot3;
    private MagicTextView topRightMessageText;
    private Button topRightPiece4;
    private ImageView bottomLeftDot1;
    private MagicTextView topLeftMessageText;
    private Button topLeftPiece1;
    private ImageView bottomLeftDot2;
    private MagicTextView bottomRightMessageText;
    private Button topLeftPiece2;
    private ImageView bottomLeftDot3;
    private MagicTextView bottomLeftMessageText;
    private ImageView boardImageTop;
    private Button topLeftPiece3;
    private ProgressBar bottomRightProgress;
    private RelativeLayout bottomBetLayout;
    private ImageView boardImageRight;
    private Button topLeftPiece4;
    private ImageView bottomRightAvatarHalo;
    private ProgressBar bottomLeftProgress;
    private ImageView avatarImage;
    private ImageView boardImageLeft;
    private Button bottomRightPiece1;
    private ImageView bottomLeftAvatarHalo;
    private ProgressBar progressBarFour;
    private Button declineButton;
    private ImageView boardImageBottom;
    private Button bottomRightPiece2;
    private CircularProgress bottomRightUserProgress;
    private ImageView topRightAvatarHalo;
    private ProgressBar progressBarOne;
    private Button acceptButton;
    private Button bottomRightPiece3;
    private CircularProgress bottomLeftUserProgress;
    private ImageView topLeftAvatarHalo;
    private FrameLayout bottomLeftProfileFrame;
    private Button bottomRightPiece4;
    private CircularProgress circlePl2Timer;
    private ImageView centerImage;
    ImageView giftIconOne;
    private Button bottomLeftPiece1;
    private CircularProgress circlePl1Timer;
    private ImageView centerPopupImage;
    ImageView giftIconFour;
    private Button bottomLeftPiece2;
    private ImageView iMdicePopup;
    ImageView giftIconThree;
    private Button bottomLeftPiece3;
    private ImageView bottomLeftDiceView;
    ImageView giftIconTwo;
    private Button bottomLeftPiece4;
    private FrameLayout boardLayout;
    private GifImageView diceGifImage;
    private ImageView bottomRightDiceView;
    private ImageView topRightDiceView;
    private ImageView topLeftDiceView;
    private TextView bottomNotifierText;
    private ImageView bottomRightDiceHolder;
    private TextView diamondsText;
    private ImageView bottomLeftDiceHolder;
    private TextView bottomSubTextView;
    private ImageView topRightDiceHolder;
    private LinearLayout chipsSearchLayout;
    private ImageView topLeftDiceHolder;
    private ImageView avatarOne;
    private ImageView cornerBadgeImage;
    private ImageView bottomLeftDiceOverlay;
    private ImageView avatarFour;
    private LinearLayout bottomButtonsLayout;
    private ImageView topRightDiceOverlay;
    private ImageView avatarSeatThree;
    private ImageView topLeftDiceOverlay;
    private ImageView avatarFive;
    ImageView diceImageTopLeft;
    private ImageView bottomRightDiceOverlay;
    private TextView selectRoomTitleText;
    ImageView diceImageTopRight;
    ImageView diceImageBottomLeft;
    private ImageView bottomLeftAvatarFrame;
    ImageView diceImageBottomRight;
    private ImageView bottomRightAvatarFrame;
    private int currentScreenDimension;
    private AdapterViewFlipper slotImageTopLeft;
    private ImageView topLeftAvatarFrame;
    private AdapterViewFlipper slotImageSeatOne;
    private ImageView topRightAvatarFrame;
    private LinearLayout challengePanel;
    private AdapterViewFlipper slotImageSeatTwo;
    private TextView headerText;
    private CheckBox soundCheckBox;
    private AdapterViewFlipper slotImageBottomLeft;
    private TextView badgeTextView;
    private CheckBox musicCheckBox;
    private TextView menuTextLabel;
    private CheckBox vibrateCheckBox;
    private Button actionButton;
    private CheckBox pushNotificationCheckBox;
    private Button undoButton;
    private TextView topLeftProfileBar;
    private CheckBox challengeCheckBox;
    private Button closeMenuButton;
    private TextView topRightProfileBar;
    private FrameLayout chatIconFrame;
    private TextView bottomLeftProfileBar;
    private FrameLayout chatButtonFrame;
    private TextView bottomRightProfileBar;
    private ImageView userProfileImage1;
    private RelativeLayout helpRow;
    private TextView titleWinText;
    private ImageView userProfileImage2;
    private TextView bottomWinText;
    private ImageView userProfileImage3;
    private ImageView userProfileImage4;
    private TextView userInfoText1;
    private ImageView topLeftDot1;
    private TextView userInfoText2;
    private FrameLayout tableInfoFrame;
    private AnimatorSet animatorSet;
    private ImageView topLeftDot2;
    private TextView userInfoText3;
    private Button chatButton2;
    private ImageView diceImage;
    private ImageView topLeftDot3;
    private TextView userInfoText4;
    private RelativeLayout confirmPanel;
    private ImageView topRightDot1;
    private Button emojiButtonLeft;
    FrameLayout.LayoutParams frameLayoutParams;
    private ImageView topRightDot2;
    private Button emojiButtonRight;

    // Piece positions on the board (left margin / top margin)
    private int piece1X = 498, piece1Y = 148;
    private int piece2X = 498, piece2Y = 72;
    private int piece3X = 576, piece3Y = 72;
    private int piece4X = 576, piece4Y = 148;

    private int greenBaseX1 = 498, greenBaseY1 = 546;
    private int greenBaseX2 = 498, greenBaseY2 = 470;
    private int greenBaseX3 = 576, greenBaseY3 = 470;
    private int greenBaseX4 = 576, greenBaseY4 = 546;

    private int homeX2 = 104, homeY2 = 470;
    private int homeX3 = 180, homeY3 = 470;
    private int homeX1 = 104, homeY1 = 546;
    private int homeX4 = 180, homeY4 = 546;

    private int blueBaseX2 = 104, blueBaseY2 = 72;
    private int blueBaseX3 = 180, blueBaseY3 = 72;
    private int blueBaseX1 = 104, blueBaseY1 = 150;
    private int blueBaseX4 = 180, blueBaseY4 = 150;

    // piece width and height
    private int boardOffsetX = 40;
    private int boardOffsetY = 70;
    /**
     * The array sizes match the destination row loop, which reads indices 0 to 3 of every row and
     * index 4 of row E.
     */
    private ImageView[] destRowImagesA = new ImageView[4];
    private ImageView[] destRowImagesB = new ImageView[4];
    private ImageView[] destRowImagesC = new ImageView[4];
    private ImageView[] destRowImagesD = new ImageView[4];
    private ImageView[] destRowImagesE = new ImageView[5];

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

        RelativeLayout.LayoutParams bottomWinParams = (RelativeLayout.LayoutParams) bottomWinText.getLayoutParams();
        bottomWinParams.topMargin
                = scaleToScreenWidth(50);

        RelativeLayout.LayoutParams bottomButtonWinParams = (RelativeLayout.LayoutParams) findViewById(com.welritia.superstarludo.R.id.linButtonWinLayout).getLayoutParams();
        bottomButtonWinParams.bottomMargin = scaleToScreenWidth(90);

        // Left Emoji Button

        newWidth = scaleToScreenWidth2(117);
        LinearLayout.LayoutParams continueIconOne = (LinearLayout.LayoutParams) emojiButtonLeft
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
        FrameLayout.LayoutParams slotTopLeftParams = (FrameLayout.LayoutParams) slotImageTopLeft
                .getLayoutParams();
        slotTopLeftParams.height = newWidth;
        slotTopLeftParams.width = newWidth;

        FrameLayout.LayoutParams slotLeftParams = (FrameLayout.LayoutParams) slotImageSeatOne
                .getLayoutParams();

        slotLeftParams.height = newWidth;
        slotLeftParams.width = newWidth;

        FrameLayout.LayoutParams slotImageSeatTwoParams = (FrameLayout.LayoutParams) slotImageSeatTwo
                .getLayoutParams();

        slotImageSeatTwoParams.height = newWidth;
        slotImageSeatTwoParams.width = newWidth;

        FrameLayout.LayoutParams slotImageBottomLeftParams = (FrameLayout.LayoutParams) slotImageBottomLeft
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
                (FrameLayout.LayoutParams) bottomSubTextView.getLayoutParams();
        bottomSubTextLayoutParams.bottomMargin = scaleToScreenWidth(14);

        newWidth = scaleToScreenWidth2(126);
        newHeight = (newWidth * 54) / 126;
        RelativeLayout.LayoutParams bottomButtonsLayoutParams
                = (RelativeLayout.LayoutParams) bottomButtonsLayout.getLayoutParams();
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
                (FrameLayout.LayoutParams) bottomBetLayout.getLayoutParams();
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
                (FrameLayout.LayoutParams) avatarImage.getLayoutParams();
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
                centerImage.getLayoutParams();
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
                (FrameLayout.LayoutParams) cornerBadgeImage.getLayoutParams();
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

        homeX1 = scaleToScreenWidth2(360);
        homeY1 = (homeX1 * 624) / 360;

        homeX2 = scaleToScreenWidth2(384);
        homeY2 = (homeX2 * 644) / 384;

        homeX3 = scaleToScreenWidth2(360);
        homeY3 = (homeX3 * 648) / 360;

        homeX4 = scaleToScreenWidth2(336);
        homeY4 = (homeX4 * 644) / 336;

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
                    destRowImagesB[i].getLayoutParams();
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
                    destRowImagesE[i].getLayoutParams();
            destSlotParamsE.height = destSlotWidth;
            destSlotParamsE.width = destSlotWidth;
            destSlotParamsE.leftMargin = destSlotMargin;
            // Row E has five slots, so its extra slot is handled once, on the last pass, when
            // index 4 exists in destRowImagesE.
            if (i == 3) {
                // the last row holds a fifth image
                LinearLayout.LayoutParams destSlotParamsLast = (LinearLayout.LayoutParams)
                        destRowImagesE[4].getLayoutParams();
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
                (FrameLayout.LayoutParams) topLeftAvatarFrame.getLayoutParams();
        topLeftAvatarFrameParams.height = newWidth;
        topLeftAvatarFrameParams.width = newWidth;

        FrameLayout.LayoutParams avatarTopLeftHaloParams =
                (FrameLayout.LayoutParams) topLeftAvatarHalo.getLayoutParams();
        avatarTopLeftHaloParams.height = newWidth;
        avatarTopLeftHaloParams.width = newWidth;

        newWidth = scaleToScreenWidth2(120);
        FrameLayout.LayoutParams circlePl1TimerParams = (FrameLayout.LayoutParams)
                circlePl1Timer.getLayoutParams();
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
                (LinearLayout.LayoutParams) topLeftProfileBar.getLayoutParams();
        topLeftProfileBarParams.width = profileBarW;
        topLeftProfileBarParams.height = profileBarH;
        topLeftProfileBarParams.topMargin = (profileBarH * 10) / 40;

        LinearLayout.LayoutParams userTopLeftFirstParams =
                (LinearLayout.LayoutParams) findViewById(com.welritia.superstarludo.R.id.frmTopLeftProfileHolder).getLayoutParams();
        userTopLeftFirstParams.topMargin = scaleToScreenWidth(10);
        newWidth = scaleToScreenWidth2(156);
        newHeight = (newWidth * 131) / 156;

        RelativeLayout.LayoutParams ivBGDiceTopLeftParams =
                (RelativeLayout.LayoutParams) findViewById(com.welritia.superstarludo.R.id.ivBGDiceTopLeft).getLayoutParams();
        ivBGDiceTopLeftParams.width = newWidth;
        ivBGDiceTopLeftParams.height = newHeight;
        // A negative left margin shifts the dice background left past its parent edge by 35/156 of
        // its width. The top margin is 54/131 of its height.
        ivBGDiceTopLeftParams.leftMargin = (newWidth * -35) / 156;
        ivBGDiceTopLeftParams.topMargin = (newHeight * 54) / 131;

        newWidth = scaleToScreenWidth2(129);
        newHeight = (newWidth * 105) / 129;
        FrameLayout.LayoutParams topLeftDiceHolderParams =
                (FrameLayout.LayoutParams) topLeftDiceHolder.getLayoutParams();
        topLeftDiceHolderParams.width = newWidth;
        topLeftDiceHolderParams.height = newHeight;
        topLeftDiceHolderParams.leftMargin = (newWidth * 14) / 129;

        newWidth = scaleToScreenWidth2(100);
        FrameLayout.LayoutParams topLeftDiceViewParams =
                (FrameLayout.LayoutParams) topLeftDiceView.getLayoutParams();
        topLeftDiceViewParams.width = newWidth;
        topLeftDiceViewParams.height = newWidth;
        // The left dice view and overlay are offset by 38% and 36% of their width. The right-side
        // views further down use 14% and 12%.
        topLeftDiceViewParams.leftMargin = (newWidth * 38) / 100;

        newWidth = scaleToScreenWidth2(100);
        FrameLayout.LayoutParams topLeftDiceOverlayParams =
                (FrameLayout.LayoutParams) topLeftDiceOverlay.getLayoutParams();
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
                (FrameLayout.LayoutParams) topLeftMessageText.getLayoutParams();
        // This top margin also derives from the dice holder height. The left margin on the next
        // line uses newWidth from the topLeftDiceOverlay block, divided by 180. For a width of 100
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
                (FrameLayout.LayoutParams) topRightAvatarFrame.getLayoutParams();
        topRightAvatarFrameParams.height = newWidth;
        topRightAvatarFrameParams.width = newWidth;

        FrameLayout.LayoutParams topRightAvatarHaloParams =
                (FrameLayout.LayoutParams) topRightAvatarHalo.getLayoutParams();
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
                circlePl2Timer.getLayoutParams();
        circlePl2TimerParams.height = newWidth;
        circlePl2TimerParams.width = newWidth;

        // The profile bar values are recomputed for each corner from the same reference numbers,
        // so the bars stay identical.
        profileBarW = scaleToScreenWidth2(180);
        profileBarH = (profileBarW * 40) / 180;

        LinearLayout.LayoutParams topRightProfileBarParams =
                (LinearLayout.LayoutParams) topRightProfileBar.getLayoutParams();
        topRightProfileBarParams.width = profileBarW;
        topRightProfileBarParams.height = profileBarH;
        topRightProfileBarParams.topMargin = (profileBarH * 10) / 40;

        LinearLayout.LayoutParams userTopRightMainParams =
                (LinearLayout.LayoutParams) findViewById(com.welritia.superstarludo.R.id.frmTopRightProfileHolder).getLayoutParams();
        userTopRightMainParams.topMargin = scaleToScreenWidth(10);

        newWidth = scaleToScreenWidth2(156);
        newHeight = (newWidth * 131) / 156;

        RelativeLayout.LayoutParams ivBGDiceParamsRight2 =
                (RelativeLayout.LayoutParams) findViewById(com.welritia.superstarludo.R.id.ivBGDiceTopRight).getLayoutParams();
        ivBGDiceParamsRight2.width = newWidth;
        ivBGDiceParamsRight2.height = newHeight;
        // On the right side the negative offset is applied as a right margin, mirroring the left
        // dice background.
        ivBGDiceParamsRight2.rightMargin = (newWidth * -35) / 156;
        ivBGDiceParamsRight2.topMargin = (newHeight * 54) / 131;

        newWidth = scaleToScreenWidth2(129);
        newHeight = (newWidth * 105) / 129;
        FrameLayout.LayoutParams topRightDiceHolderParams =
                (FrameLayout.LayoutParams) topRightDiceHolder.getLayoutParams();

        topRightDiceHolderParams.width = newWidth;
        topRightDiceHolderParams.height = newHeight;
        topRightDiceHolderParams.leftMargin = (newWidth * 14) / 129;

        newWidth = scaleToScreenWidth2(100);
        FrameLayout.LayoutParams topRightDiceViewParams =
                (FrameLayout.LayoutParams) topRightDiceView.getLayoutParams();
        topRightDiceViewParams.width = newWidth;
        topRightDiceViewParams.height = newWidth;
        topRightDiceViewParams.leftMargin = (newWidth * 14) / 100;

        newWidth = scaleToScreenWidth2(100);
        FrameLayout.LayoutParams topRightDiceOverlayParams =
                (FrameLayout.LayoutParams) topRightDiceOverlay.getLayoutParams();
        topRightDiceOverlayParams.width = newWidth;
        topRightDiceOverlayParams.height = newWidth;
        topRightDiceOverlayParams.leftMargin = (newWidth * 12) / 100;

        LinearLayout.LayoutParams topRightDotContainerParams =
                (LinearLayout.LayoutParams) findViewById(com.welritia.superstarludo.R.id.llTopRightDotContainer).getLayoutParams();
        // As on the top-left side, newHeight here is the holder height set at the
        // scaleToScreenWidth2(129) block above. The dice view blocks between only touch newWidth.
        topRightDotContainerParams.topMargin = (newHeight * -4) / 40;

        FrameLayout.LayoutParams topRightMessageTextParams =
                (FrameLayout.LayoutParams) topRightMessageText.getLayoutParams();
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

        FrameLayout.LayoutParams topRightPiece1Params = (FrameLayout.LayoutParams) topRightPiece1
                .getLayoutParams();
        topRightPiece1Params.width = pieceWidth;
        topRightPiece1Params.height = pieceHeight;
        topRightPiece1Params.leftMargin = piece1X;
        topRightPiece1Params.topMargin = piece1Y;

        FrameLayout.LayoutParams topRightPiece2Params = (FrameLayout.LayoutParams) topRightPiece2
                .getLayoutParams();
        topRightPiece2Params.width = pieceWidth;
        topRightPiece2Params.height = pieceHeight;
        topRightPiece2Params.leftMargin = piece2X;
        topRightPiece2Params.topMargin = piece2Y;

        FrameLayout.LayoutParams topRightPiece3Params = (FrameLayout.LayoutParams) topRightPiece3
                .getLayoutParams();
        topRightPiece3Params.width = pieceWidth;
        topRightPiece3Params.height = pieceHeight;
        topRightPiece3Params.leftMargin = piece3X;
        topRightPiece3Params.topMargin = piece3Y;

        FrameLayout.LayoutParams topRightPiece4Params = (FrameLayout.LayoutParams) topRightPiece4
                .getLayoutParams();
        topRightPiece4Params.width = pieceWidth;
        topRightPiece4Params.height = pieceHeight;
        topRightPiece4Params.leftMargin = piece4X;
        topRightPiece4Params.topMargin = piece4Y;

        FrameLayout.LayoutParams bottomLeftPiece1Params = (FrameLayout.LayoutParams) bottomLeftPiece1
                .getLayoutParams();
        bottomLeftPiece1Params.width = pieceWidth;
        bottomLeftPiece1Params.height = pieceHeight;
        bottomLeftPiece1Params.leftMargin = homeX1;
        bottomLeftPiece1Params.topMargin = homeY1;

        FrameLayout.LayoutParams bottomLeftPiece2Params = (FrameLayout.LayoutParams) bottomLeftPiece2
                .getLayoutParams();
        bottomLeftPiece2Params.width = pieceWidth;
        bottomLeftPiece2Params.height = pieceHeight;
        bottomLeftPiece2Params.leftMargin = homeX2;
        bottomLeftPiece2Params.topMargin = homeY2;

        FrameLayout.LayoutParams bottomLeftPiece3Params = (FrameLayout.LayoutParams) bottomLeftPiece3
                .getLayoutParams();
        bottomLeftPiece3Params.width = pieceWidth;
        bottomLeftPiece3Params.height = pieceHeight;
        bottomLeftPiece3Params.leftMargin = homeX3;
        bottomLeftPiece3Params.topMargin = homeY3;

        FrameLayout.LayoutParams bottomLeftPiece4Params = (FrameLayout.LayoutParams) bottomLeftPiece4
                .getLayoutParams();
        bottomLeftPiece4Params.width = pieceWidth;
        bottomLeftPiece4Params.height = pieceHeight;
        bottomLeftPiece4Params.leftMargin = homeX4;
        bottomLeftPiece4Params.topMargin = homeY4;

        FrameLayout.LayoutParams bottomRightPiece1Params = (FrameLayout.LayoutParams) bottomRightPiece1
                .getLayoutParams();
        bottomRightPiece1Params.width = pieceWidth;
        bottomRightPiece1Params.height = pieceHeight;
        bottomRightPiece1Params.leftMargin = greenBaseX1;
        bottomRightPiece1Params.topMargin = greenBaseY1;

        FrameLayout.LayoutParams bottomRightPiece2Params = (FrameLayout.LayoutParams) bottomRightPiece2
                .getLayoutParams();
        bottomRightPiece2Params.width = pieceWidth;
        bottomRightPiece2Params.height = pieceHeight;
        bottomRightPiece2Params.leftMargin = greenBaseX2;
        bottomRightPiece2Params.topMargin = greenBaseY2;

        FrameLayout.LayoutParams bottomRightPiece3Params = (FrameLayout.LayoutParams) bottomRightPiece3
                .getLayoutParams();
        bottomRightPiece3Params.width = pieceWidth;
        bottomRightPiece3Params.height = pieceHeight;
        bottomRightPiece3Params.leftMargin = greenBaseX3;
        bottomRightPiece3Params.topMargin = greenBaseY3;

        FrameLayout.LayoutParams bottomRightPiece4Params = (FrameLayout.LayoutParams) bottomRightPiece4
                .getLayoutParams();
        bottomRightPiece4Params.width = pieceWidth;
        bottomRightPiece4Params.height = pieceHeight;
        bottomRightPiece4Params.leftMargin = greenBaseX4;
        bottomRightPiece4Params.topMargin = greenBaseY4;

        FrameLayout.LayoutParams ablue1Params = (FrameLayout.LayoutParams) topLeftPiece1
                .getLayoutParams();
        ablue1Params.width = pieceWidth;
        ablue1Params.height = pieceHeight;
        ablue1Params.leftMargin = blueBaseX1;
        ablue1Params.topMargin = blueBaseY1;

        FrameLayout.LayoutParams ablue2Params = (FrameLayout.LayoutParams) topLeftPiece2
                .getLayoutParams();
        ablue2Params.width = pieceWidth;
        ablue2Params.height = pieceHeight;
        ablue2Params.leftMargin = blueBaseX2;
        ablue2Params.topMargin = blueBaseY2;

        FrameLayout.LayoutParams ablue3Params = (FrameLayout.LayoutParams) topLeftPiece3
                .getLayoutParams();
        ablue3Params.width = pieceWidth;
        ablue3Params.height = pieceHeight;
        ablue3Params.leftMargin = blueBaseX3;
        ablue3Params.topMargin = blueBaseY3;

        FrameLayout.LayoutParams ablue4Params = (FrameLayout.LayoutParams) topLeftPiece4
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
                (FrameLayout.LayoutParams) bottomLeftAvatarFrame.getLayoutParams();
        bottomLeftAvatarFrameParams.height = newWidth;
        bottomLeftAvatarFrameParams.width = newWidth;

        FrameLayout.LayoutParams avatarBottomLeftHaloParams = (FrameLayout.LayoutParams)
                bottomLeftAvatarHalo.getLayoutParams();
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
                (LinearLayout.LayoutParams) bottomLeftProfileBar.getLayoutParams();
        bottomLeftProfileBarParams.width = profileBarW;
        bottomLeftProfileBarParams.height = profileBarH;

        FrameLayout.LayoutParams bettingValueParams =
                (FrameLayout.LayoutParams) bottomLeftMessageText.getLayoutParams();
        // Both margins are captured so that the bottom-right message mirrors the bottom-left one.
        // The right margin reuses the left value.
        int messageBottomMargin = bettingValueParams.bottomMargin = (profileBarH * 175) / 40;
        int messageSideMargin = bettingValueParams.leftMargin = (profileBarW * 80) / 180;

        FrameLayout.LayoutParams winningAmountParams =
                (FrameLayout.LayoutParams) bottomRightMessageText.getLayoutParams();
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
                (FrameLayout.LayoutParams) bottomRightAvatarFrame.getLayoutParams();
        bottomRightAvatarFrameParams.height = newWidth;
        bottomRightAvatarFrameParams.width = newWidth;

        FrameLayout.LayoutParams bottomRightAvatarHaloParams =
                (FrameLayout.LayoutParams) bottomRightAvatarHalo.getLayoutParams();
        bottomRightAvatarHaloParams.height = newWidth;
        bottomRightAvatarHaloParams.width = newWidth;

        newWidth = scaleToScreenWidth2(120);
        FrameLayout.LayoutParams bottomRightProgressParams2 =
                (FrameLayout.LayoutParams) bottomRightUserProgress.getLayoutParams();
        bottomRightProgressParams2.height = newWidth;
        bottomRightProgressParams2.width = newWidth;

        newWidth = scaleToScreenWidth2(70);
        FrameLayout.LayoutParams giftBottomRightIconLayoutParams = (FrameLayout.LayoutParams) giftIconTwo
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
                (LinearLayout.LayoutParams) bottomRightProfileBar.getLayoutParams();
        bottomRightProfileBarParams.width = profileBarW;
        bottomRightProfileBarParams.height = profileBarH;

        LinearLayout.LayoutParams bottomRightProfileFrameParams =
                (LinearLayout.LayoutParams) findViewById(com.welritia.superstarludo.R.id.frmBottomRightProfileHolder).getLayoutParams();
        bottomRightProfileFrameParams.bottomMargin = scaleToScreenWidth(30);

        newWidth = scaleToScreenWidth2(156);
        newHeight = (newWidth * 131) / 156;

        RelativeLayout.LayoutParams ivBGDiceParamsRight =
                (RelativeLayout.LayoutParams) findViewById(com.welritia.superstarludo.R.id.ivBGDiceBottomRight).getLayoutParams();
        ivBGDiceParamsRight.width = newWidth;
        ivBGDiceParamsRight.height = newHeight;
        ivBGDiceParamsRight.rightMargin = (newWidth * -35) / 156;
        // The bottom dice backgrounds use a top margin of 10/131 of their height instead of the
        // 54/131 used at the top corners.
        ivBGDiceParamsRight.topMargin = (newHeight * 10) / 131;

        newWidth = scaleToScreenWidth2(129);
        newHeight = (newWidth * 105) / 129;
        FrameLayout.LayoutParams bottomRightDiceHolderParams =
                (FrameLayout.LayoutParams) bottomRightDiceHolder.getLayoutParams();
        bottomRightDiceHolderParams.width = newWidth;
        bottomRightDiceHolderParams.height = newHeight;
        bottomRightDiceHolderParams.leftMargin = (newWidth * 12) / 129;

        newWidth = scaleToScreenWidth2(100);
        FrameLayout.LayoutParams bottomRightDiceViewParams =
                (FrameLayout.LayoutParams) bottomRightDiceView.getLayoutParams();
        bottomRightDiceViewParams.width = newWidth;
        bottomRightDiceViewParams.height = newWidth;
        bottomRightDiceViewParams.leftMargin = (newWidth * 14) / 100;

        newWidth = scaleToScreenWidth2(100);
        FrameLayout.LayoutParams bottomRightDiceOverlayParams =
                (FrameLayout.LayoutParams) bottomRightDiceOverlay.getLayoutParams();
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
                (LinearLayout.LayoutParams) chatButtonFrame.getLayoutParams();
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
        // used for chatButtonFrame. The chat icon frame therefore matches the undo button width.
        chatIconFrameParams.width = newWidth;
        chatIconFrameParams.height = newWidth;

        newWidth = scaleToScreenWidth2(40);

        FrameLayout.LayoutParams badgeTextParams =
                (FrameLayout.LayoutParams) badgeTextView.getLayoutParams();
        badgeTextParams.width = newWidth;
        badgeTextParams.height = newWidth;

        // winner message popup

        newWidth = scaleToScreenWidth2(583);
        newHeight = (newWidth * 80) / 583;

        FrameLayout.LayoutParams headerTextParams =
                (FrameLayout.LayoutParams) headerText.getLayoutParams();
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
                (FrameLayout.LayoutParams) userProfileImage1.getLayoutParams();
        userProfileImage1Params.width = newWidth;
        userProfileImage1Params.height = newWidth;

        newWidth = scaleToScreenWidth2(320);
        newHeight = (newWidth * 70) / 320;
        LinearLayout.LayoutParams infoTextParams =
                (LinearLayout.LayoutParams) userInfoText1.getLayoutParams();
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
                (LinearLayout.LayoutParams) userInfoText2.getLayoutParams();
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
                (FrameLayout.LayoutParams) userProfileImage2.getLayoutParams();
        userProfileImage2Params.width = newWidth;
        userProfileImage2Params.height = newWidth;

        newWidth = scaleToScreenWidth2(320);
        newHeight = (newWidth * 70) / 320;
        LinearLayout.LayoutParams user3InfoTextParams =
                (LinearLayout.LayoutParams) userInfoText3.getLayoutParams();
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
                (FrameLayout.LayoutParams) userProfileImage3.getLayoutParams();
        userProfileImage3Params.width = newWidth;
        userProfileImage3Params.height = newWidth;

        newWidth = scaleToScreenWidth2(320);
        newHeight = (newWidth * 70) / 320;
        LinearLayout.LayoutParams user4InfoTextParams =
                (LinearLayout.LayoutParams) userInfoText4.getLayoutParams();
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
                (FrameLayout.LayoutParams) userProfileImage4.getLayoutParams();
        userProfileImage4Params.width = newWidth;
        userProfileImage4Params.height = newWidth;

        LinearLayout.LayoutParams chipsSearchLayoutParams =
                (LinearLayout.LayoutParams) chipsSearchLayout.getLayoutParams();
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
                centerPopupImage.getLayoutParams();
        centerPopupImageParams.width = newWidth;
        centerPopupImageParams.height = newHeight;

        newWidth = scaleToScreenWidth2(438);
        newHeight = (newWidth * 209) / 438;
        FrameLayout.LayoutParams iMdicePopupParams = (FrameLayout.LayoutParams)
                iMdicePopup.getLayoutParams();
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
                (FrameLayout.LayoutParams) bottomLeftDiceHolder.getLayoutParams();
        bottomLeftDiceHolderParams.width = newWidth;
        bottomLeftDiceHolderParams.height = newHeight;
        bottomLeftDiceHolderParams.leftMargin = (newWidth * 14) / 129;

        newWidth = scaleToScreenWidth2(100);
        FrameLayout.LayoutParams bottomLeftDiceViewParams =
                (FrameLayout.LayoutParams) bottomLeftDiceView.getLayoutParams();
        bottomLeftDiceViewParams.width = newWidth;
        bottomLeftDiceViewParams.height = newWidth;
        bottomLeftDiceViewParams.leftMargin = (newWidth * 38) / 100;

        newWidth = scaleToScreenWidth2(100);
        FrameLayout.LayoutParams bottomLeftDiceOverlayParams =
                (FrameLayout.LayoutParams) bottomLeftDiceOverlay.getLayoutParams();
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
}
