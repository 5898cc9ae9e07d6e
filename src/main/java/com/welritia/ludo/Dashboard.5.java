package com.welritia.ludo;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import com.welritia.superstarludo.R;
import com.google.android.gms.ads.a0.c;
import com.google.android.gms.ads.a0.d;
import com.google.android.gms.ads.n_2;

import callbacks.DialogListener;
import dialogs.ExpertPopupDialog;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import utils.AppConfig;
import utils.BaseActivity;
import utils.PreferenceManager;
import utils.SoundManager;

public class Dashboard extends BaseActivity implements View.OnClickListener, d {

    private final AppConfig appSettings = AppConfig.getInstance();
    private RadioGroup gameModeGroup;
    private RadioButton radioLudoMode, radioAdventureMode;
    private ImageView ivProfile;
    private ProgressBar prgProfile;
    private ProgressBar progressLoader;
    private TextView nameText, betAmountText, loginButton;
    private ImageView btnMessage;
    ImageView coinImage;
    ImageView avatarImage2;
    private TextView chatCountText;
    private ImageView ivNotification;
    private TextView tvNotificationCounter;
    private ImageView btnSetting;
    private TextView maintenanceText;
    private ImageView avatarImage3;
    private ImageView ivAvatarFrame;
    private ImageView backgroundImage;
    private Button btnMagic;
    private ImageView chipsIcon;
    private Button backButton;
    private ImageView chipImage;
    private ImageView btnWatchVideo;
    private ImageView bottomImage;
    private ConstraintLayout clMain;

    ImageView gemImage;
    private TextView friendRequestBadge;
    ImageView friendModeIcon;
    /**
     * Both flags start false for each new activity instance.
     */
    private boolean hasLoaded = false;
    private boolean hasLoaded2 = false;
    private ImageView btnInviteFriends;
    private ImageView btnLeaderboard;
    /**
     * Static, so the maintenance state is read across instances and is not tied to one activity.
     */
    public static boolean maintenanceMode = false;
    private ImageView frameImage;
    private ExpertPopupDialog tutorialDialog;

    private Timer maintenanceTimer;
    private Dialog shareDialog;
    private Button btnClose, btnFacebookShare, btnInstagram, btnOptionD, btnAction1, btnAction2, btnShareLink, btnAction3;

    private ImageView btnBuddies;

    ImageView avatarImage;
    private ImageView giftIcon;
    /**
     * Starts with an empty list.
     */
    private RoomListAdapter buddiesAdapter = new RoomListAdapter(new ArrayList<>(), false);

    /**
     * Static, so messages reach whichever handler was last assigned. The message is skipped while
     * this is null.
     */
    public static Handler mainHandler;
    public static c adListener;
    private ImageView ivBadge;
    /**
     * Null until a pending dialog is assigned.
     */
    private Dialog pendingDialog = null;

    private void showShareDialog() {

        if (shareDialog == null) {
            shareDialog = new Dialog(Dashboard.this, R.style.Theme_Transparent);
            shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            if (shareDialog.getWindow() != null) {
                WindowManager.LayoutParams wmlp = shareDialog.getWindow().getAttributes();
                wmlp.windowAnimations = R.style.DialogAnimation;
            }

            shareDialog.setContentView(R.layout.dialog_share);

            // The dialog title is assigned to loginButton, replacing whatever that field held
            // before.
            loginButton = (TextView) shareDialog.findViewById(R.id.tvDialogTitle);
            loginButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(48));
            loginButton.setTypeface(appSettings.boldFont);

            // The separator gets equal scaled top and bottom margins.
            LinearLayout.LayoutParams slp = (LinearLayout.LayoutParams) shareDialog.findViewById(R.id.ivSeperator).getLayoutParams();
            slp.topMargin = slp.bottomMargin = scaleHeight(30);

            btnFacebookShare = (Button) shareDialog.findViewById(R.id.btnFbShare);
            btnInstagram = (Button) shareDialog.findViewById(R.id.btnInstagram);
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

            int new_w = scaleWidth(70);
            // The button height keeps a 70:65 aspect ratio. If scaleWidth(70) is 140, the height
            // is 130, the bottom margin is 130*10/65 = 20, the container left margins are
            // 140*40/70 = 80, and the second row's top margin is 130*60/65 = 120.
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

            // The close button is square, using its own scaled width for both dimensions.
            new_w = scaleWidth(80);
            lp = (LinearLayout.LayoutParams) btnClose.getLayoutParams();
            lp.width = new_w;
            lp.height = new_w;

        }

        // A dialog that is already showing is dismissed so the show call below displays it fresh.
        // The layout is built only once and kept in shareDialog.
        if (shareDialog != null && shareDialog.isShowing())
            shareDialog.dismiss();

        // Listeners are re-attached on every call, but the views are only looked up on the first
        // call, so these fields must already be set.
        btnFacebookShare.setOnClickListener(onMenuClickListener);
        btnInstagram.setOnClickListener(onMenuClickListener);
        btnOptionD.setOnClickListener(onMenuClickListener);
        btnAction1.setOnClickListener(onMenuClickListener);
        btnAction2.setOnClickListener(onMenuClickListener);
        btnShareLink.setOnClickListener(onMenuClickListener);
        btnAction3.setOnClickListener(onMenuClickListener);


        btnClose.setOnClickListener(view -> {
            SoundManager.playButtonClickSound();
            shareDialog.dismiss();
        });


        logMessage("Dashboard on resume :::::::::::::::::::::::::::: 3 " + appSettings.dashboardState);

        if (shareDialog != null && !isFinishing() && !shareDialog.isShowing()) {
            logMessage("Dashboard on resume :::::::::::::::::::::::::::: 4 " + appSettings.dashboardState);
            // The window is shown non-focusable, given the activity's system UI flags, and then
            // made focusable again. This lets the dialog appear without its own window resetting
            // the activity's system UI state.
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

    /**
     * Any tutorial dialog that is showing is hidden before a new one replaces the field. Otherwise
     * the old dialog would remain on screen with no reference left to it.
     */
    private void showTutorialDialog(String message, String headerText) {
        if (tutorialDialog != null && tutorialDialog.isShowing())
            tutorialDialog.hideDialog();

        tutorialDialog = new ExpertPopupDialog(Dashboard.this, new DialogListener() {

            @Override
            public void onHowToPlay() {
                SoundManager.playButtonClickSound();
                tutorialDialog.hideDialog();
                // Both choices clear the first-time flag, so the tutorial prompt is treated as
                // answered either way.
                PreferenceManager.setFirstTime(false);
                Intent intent = new Intent(Dashboard.this, Activity_HowToPlay.class);
                startActivityWithSlideIn(intent, false);
            }

            @Override
            public void onSkip() {
                SoundManager.playButtonClickSound();
                // The tracking call runs off the main thread through ActionTask.
                new ActionTask(appSettings, "Tutorial_NO").execute();
                PreferenceManager.setFirstTime(false);
                tutorialDialog.hideDialog();
            }
        });

        tutorialDialog.showDialog();
        // The content is set after showDialog, so the dialog is already shown when its texts are
        // filled in.
        tutorialDialog.setContent(headerText, message, "YES", "I'm Expert");
    }

    /**
     * As a static nested class, the task holds no reference to the activity, only to the AppConfig
     * passed in.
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
     * Twenty icons fly from a start point to the chips icon. For free chips the start is the
     * centre-top of the watch-video button; otherwise it stays at 0,0. Only the free-chips path
     * uses chips alone; the other path alternates, with even indices showing diamonds.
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
            clMain.addView(chip, lp);

            // The chip is already placed at the start position, so the translation covers only the
            // distance from start to end.
            TranslateAnimation ta = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, endX - startX, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, endY - startY);
            ta.setDuration(400);
            // Each chip starts 100 ms after the previous one. The last chip starts at 1900 ms and
            // lands at 2300 ms.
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
                    // The chip is hidden at the end of its animation so it does not snap back to
                    // its start position once the animation is cleared.
                    chip.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * A remaining duration of zero or less ends maintenance. It clears the flag, hides the banner,
     * notifies mainHandler with what 3484 if a handler is set, and cancels the timer once. A
     * positive duration keeps maintenance on and shows the formatted time left.
     */
    private void updateMaintenanceTimer() {
        logMessage("Maintenance timer start From maintanance screen => " + (appSettings.controller.maintenanceDuration));
        if (appSettings.controller.maintenanceDuration <= 0) {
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
            maintenanceText.setText(getString(R.string.maintenance_will_be_removed_in) + appSettings.controller.formatTime((int) appSettings.controller.maintenanceDuration));
        }
    }

    private void initViews() {
        gameModeGroup = findViewById(R.id.rgModeSelection);
        radioLudoMode = findViewById(R.id.radioLudoMode);
        radioLudoMode.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(50));
        radioLudoMode.setTypeface(appSettings.boldFont);
        radioLudoMode.setPadding(scaleWidth(20), 0, 0, 0);
        radioLudoMode.setOnClickListener(view -> {
            SoundManager.playButtonClickSound();

            // The flip animation runs only when the mode actually changes, so tapping the mode
            // that is already selected does nothing visible.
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

            // Same rule as the other mode: the flip runs only when leaving the current mode.
            if (appSettings.isLudoMode) {
                animateModeIcons();
            }

            appSettings.isLudoMode = false;
        });

        ivNotification = (ImageView) findViewById(R.id.ivNotification);
        // The notification icon starts invisible rather than gone, so it keeps its space in the
        // layout.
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

        // Called once the top-bar views are looked up, so hideViews can act on the fields assigned
        // above it.
        hideViews();

        btnBuddies = findViewById(R.id.btn_buddies);
        btnBuddies.setOnClickListener(this);

        btnLeaderboard = findViewById(R.id.btn_leaderboard);
        btnLeaderboard.setOnClickListener(this);

        nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
        nameText.setTypeface(appSettings.regularFont);
        // Selecting the name text allows a marquee to scroll a long user name, if the layout
        // enables marquee.
        nameText.setSelected(true);

        btnMagic.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
        btnMagic.setTypeface(appSettings.regularFont);
        btnMagic.setOnClickListener(this);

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
        // The buddies counter starts invisible and keeps its layout space until shown.
        friendRequestBadge.setVisibility(View.INVISIBLE);
        friendRequestBadge.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
        friendRequestBadge.setTypeface(appSettings.regularFont);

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
     * The SDK is initialised with the app id before the instance is fetched. This activity is
     * registered as the listener before the first video load is requested.
     */
    private void initAds() {
        n_2.b(getApplicationContext(), getResources().getString(R.string.app_id_admob));
        adListener = n_2.a(getApplicationContext());
        adListener.D(this);
        loadVideoAd();
    }

    /**
     * Each icon flips in three steps. It turns edge-on to 90 degrees over 250 ms, jumps to -90,
     * then turns back to 0 over 250 ms, so it appears to flip all the way over.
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
                        // Each byte is masked to 0..255 before hex conversion so negative bytes do
                        // not print as ffffff-prefixed values. Integer.toHexString drops leading
                        // zeros, so bytes 0x0A, 0x1B become "a:1b".
                        for (byte b : macBytes) {
                            res1.append(Integer.toHexString(b & 0xFF)).append(":");
                        }

                        // Removes the trailing colon. When the interface reports no bytes the
                        // builder stays empty and an empty id is stored.
                        if (res1.length() > 0) {
                            res1.deleteCharAt(res1.length() - 1);
                        }
                        // Only the interface named wlan0 is written. If it reports no hardware
                        // address, the exception is caught below and the stored id is left as it
                        // was.
                        PreferenceManager.setMacId(res1.toString());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (wInfo.getMacAddress() != null) {
                // The address reported directly by WifiInfo is stored upper-cased.
                PreferenceManager.setMacId(wInfo.getMacAddress().toUpperCase());
            }
        }

        try {
            // Falls back to ANDROID_ID when no usable address was stored, either empty or still
            // the placeholder value.
            if (PreferenceManager.getMacId().equals("") || PreferenceManager.getMacId().equals("02:00:00:00:00:00")) {
                String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                PreferenceManager.setMacId(android_id);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private int getAbsoluteLeft(View v) {
        // Sums each view's left offset up through its ancestors until reaching the child of the
        // root view, giving an x position relative to the root. For example, a view at left 10
        // inside a parent at left 40 whose parent is the root returns 50.
        if (v.getParent() == v.getRootView())
            return v.getLeft();
        else
            return v.getLeft() + getAbsoluteLeft((View) v.getParent());
    }
}
