package com.welritia.ludo;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import com.welritia.superstarludo.R;
import com.bumptech.glide.Glide;
import com.facebook.CallbackManager;
import com.facebook.share.c.g_2;
import com.google.android.gms.ads.a0.c;
import com.google.android.gms.ads.a0.d;

import async.Disposable;
import dialogs.MessageDialog;
import org.json.JSONException;
import org.json.JSONObject;
import playback.AdManager;
import utils.AppConfig;
import utils.BaseActivity;
import utils.EventLogger;
import utils.ImageLoader;
import utils.InterstitialAdManager;
import utils.Logger;
import utils.PreferenceManager;
import utils.SoundManager;

/**
 * Home screen activity; it also acts as the rewarded-video ad listener through the d interface,
 * whose callbacks are D0, J and R0.
 */
public class Dashboard extends BaseActivity implements View.OnClickListener, d {

    /**
     * Static, so it outlives any single Dashboard instance; finish() cancels it so a pending tick
     * cannot touch a closed screen.
     */
    public static CountDownTimer countDownTimer;
    private ImageView btnSetting, btnBuddies, giftIcon, ivProfile, btnLeaderboard, ivNotification, ivAvatarFrame, ivBadge, btnMessage;

    private Button btnMagic, backButton, btnAction1, btnAction2, btnAction3;
    private ImageView backgroundImage, chipsIcon, bottomImage, chipImage, btnShop, frameImage, avatarImage3, btnWatchVideo;
    ImageView friendModeIcon, avatarImage, avatarImage2, coinImage, gemImage;
    private CallbackManager callbackManager;
    private TextView headerText;
    private TextView nameText, chatCountText;
    private MessageDialog anotherDeviceDialog;
    private MessageDialog alertDialog;
    private MessageDialog challengeDialog;
    private ProgressBar prgProfile;
    private Dialog pendingDialog = null;
    private boolean hasLoaded = false, hasLoaded2 = false, flagState = false;
    private RadioButton radioLudoMode, radioAdventureMode;
    private TextView betAmountText, loginTitleText, tvNotificationCounter, friendRequestBadge;
    /**
     * Static ad listener shared across instances; it is not cleared anywhere in this class.
     */
    public static c adListener;
    private final AppConfig appSettings = AppConfig.getInstance();
    private EditText etInput;
    private MessageDialog alertDialogHelper;
    private final ImageLoader imageLoader = ImageLoader.getInstance();
    private Disposable disposable;
    PowerManager.WakeLock wakeLock;

    /**
     * Static nested class, so the task holds no reference to the activity and cannot keep it alive
     * after it closes.
     */
    private static class ActionTask extends AsyncTask<Void, Void, Void> {
        String actionName;
        private AppConfig appState;

        ActionTask(AppConfig appState, String actionName) {
            this.appState = appState;
            this.actionName = actionName;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the main thread, so this call must not touch views.
            sendFtueTrack(appState, actionName);
            return null;
        }
    }

    /**
     * Scales every dashboard element from fixed design sizes, keeping each one's aspect ratio.
     * Each LayoutParams object is edited in place and cast to its parent's type, so a view moved
     * to another layout type will throw ClassCastException here.
     */
    private void resizeViews() {

        int sw = scaleWidth(340);
        // Height keeps the 340:156 design ratio; when scaleWidth(340) is 680, sh is 680 * 156 /
        // 340 = 312.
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
        // The margin keeps its 30:70 ratio to the icon size; for a 140 px icon the margin is 60
        // px.
        params.leftMargin = sw * 30 / 70;

        ImageView settingsIcon = findViewById(R.id.ivNotification);
        params = (ConstraintLayout.LayoutParams) settingsIcon.getLayoutParams();
        params.width = params.height = scaleWidth(80);

        sw = scaleWidth(40);
        params = (ConstraintLayout.LayoutParams) findViewById(R.id.tvNotificationCoumter).getLayoutParams();
        params.height = sw;
        params.width = sw;

        // The margin is 50/40 of the badge size, so a 40 px badge sits 50 px up.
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
        // This uses sw2, the scaleWidth(51) value, not the 40-unit badge size; with sw2 = 51, the
        // margin is 51 * 50 / 40 = 63 in integer math.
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
        // The button keeps its 227:89 ratio; for a width of 454, the height is 178.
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
        params = (ConstraintLayout.LayoutParams) btnShop.getLayoutParams();
        params.height = sw;
        params.width = sw;
        params = (ConstraintLayout.LayoutParams) btnSetting.getLayoutParams();
        params.height = sw;
        params.width = sw;


        sw = scaleWidth(285);
        // All four tiles share one 285:255 size, so changing it here resizes every one of them.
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
        // Multiplying before dividing avoids integer truncation; for a width of 657, the height is
        // 180.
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
     * Refreshes the header from the session. With no user data, it hides the profile block instead
     * of showing stale values.
     */
    private void bindUserData() {
        logMessage("set Userata ::: " + (appSettings.connector.getUserData() != null));

        if (appSettings.connector.getUserData() != null && appSettings.connector.getUserData().length() > 0) {
            // Revealing views only when the top view is hidden avoids re-showing all of them on
            // every refresh.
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

            if (!TextUtils.isEmpty(appSettings.profileName)) {
                giftIcon.setVisibility(View.VISIBLE);
                Glide.with(getApplicationContext()).load(AesDecryptor.imageBaseUrl + appSettings.profileName).into(giftIcon);
            } else {
                giftIcon.setVisibility(View.INVISIBLE);
            }

            if (appSettings.notificationCount > 0) {
                tvNotificationCounter.setVisibility(View.VISIBLE);
                ivNotification.setVisibility(View.VISIBLE);

                Logger.log("Dashboard", "Data Print of Notification === > 666");
                // Counts above 99 show ".." so the text fits the small round badge.
                if (appSettings.notificationCount > 99) {
                    tvNotificationCounter.setText("..");
                } else {
                    tvNotificationCounter.setText(String.valueOf(appSettings.notificationCount));
                }
            } else {
                tvNotificationCounter.setVisibility(View.INVISIBLE);
                // The notification icon stays visible even with a zero count; only the counter is
                // hidden.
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
                // Like the notification icon, the message button stays visible with no unread
                // chats.
                btnMessage.setVisibility(View.VISIBLE);
            }

            logMessage("Profile picture =>>>> " + appSettings.avatarUrl);
            String avatarUrl = appSettings.avatarUrl;
            // Relative paths are resolved against the image server
            if (avatarUrl != null && !avatarUrl.contains("http"))
                avatarUrl = AesDecryptor.imageBaseUrl + avatarUrl;

            logMessage("Profile picture =>>>> URL : " + avatarUrl);
            // The spinner is shown before loading starts; the loader is given prgProfile along
            // with the image.
            prgProfile.setVisibility(View.VISIBLE);
            imageLoader.loadImageWithProgress(this, avatarUrl, ivProfile, prgProfile);
            imageLoader.loadImage(this, AesDecryptor.iconBaseUrl + appSettings.badgeImage, ivBadge);
            nameText.setText(PreferenceManager.getDisplayName());
            btnMagic.setText(appSettings.formatCompact(appSettings.primaryBalance));
            backButton.setText(appSettings.formatCompact(appSettings.secondaryBalance));
            // Whether a stored Firebase id exists decides which of btnWatchVideo and avatarImage
            // is shown; exactly one is visible while logged in.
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
     * Must stay the mirror of hideViews(); a view added to one belongs in the other, or it stays
     * stuck after login or logout.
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
     * value picks the target app: 1, 2, 3 and 4 are the packages below. Any other value leaves
     * flag true and no package set, so the chooser lists every text-sharing app.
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

        // An alert is shown instead of starting an intent that no app could handle.
        if (flag) {
            sendIntent.setType("text/plain");
            sendIntent.putExtra("android.intent.extra.TEXT", text);
            // startActivity can still throw if no activity matches; it is caught so sharing never
            // crashes the screen.
            try {
                startActivity(Intent.createChooser(sendIntent, "Share images."));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showAlert(getString(R.string.app_is_not_installed), getString(R.string.alert));
        }
    }

    private void shareViaFacebook() {
        this.getWindow().getDecorView().getRootView().getRootView();
        String shareLink = "https://play.google.com/store/apps/details?id=" + getPackageName();
        com.facebook.share.c.e_2.a linkBuilder = new g_2.b();
        linkBuilder.h(Uri.parse(shareLink));
        com.facebook.share.d.b.x(this, ((g_2.b) linkBuilder).r());
    }

    /**
     * Any dialog already showing is closed first, so only one challenge prompt is ever shown.
     */
    private void showChallengeDialog() {
        if (challengeDialog != null && challengeDialog.isShowing()) {
            challengeDialog.hideDialog();
        }
        challengeDialog = new MessageDialog(Dashboard.this,
                new MessageDialog.DialogListener() {
                    @Override
                    public void onNegative() {
                        SoundManager.playButtonClickSound();
                        challengeDialog.hideDialog();
                    }

                    @Override
                    public void onPositive() {
                        SoundManager.playButtonClickSound();
                        logButtonClick(0);
                        // Only the positive answer turns the challenge popup preference off; the
                        // negative one just closes the dialog.
                        PreferenceManager.setChallengePopupEnabled(false);
                        challengeDialog.hideDialog();
                    }
                });
        challengeDialog.showDialog();
        challengeDialog.setContent("Challenge", "Are you sure, want to Off Challenge?", "Yes", "No");
    }

    @Override
    public void D0() {
        loadVideoAd();
        if (PreferenceManager.isMusicEnabled()) {
            AdManager.start(getApplicationContext());
        }
    }

    @Override
    public void J() {
        AdManager.pause();
    }

    /**
     * A new dialog replaces any visible alert. When the title equals the daily-bonus string,
     * pressing OK also shows an interstitial ad.
     */
    public void showAlert(final String message, final String title) {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.hideDialog();
        }
        alertDialog = new MessageDialog(Dashboard.this,
                new MessageDialog.DialogListener() {
                    @Override
                    public void onPositive() {
                        SoundManager.playButtonClickSound();
                        alertDialog.hideDialog();
                        // The title is matched by its text, so renaming or translating the
                        // daily_bonus string changes when the ad is shown.
                        if (title.equalsIgnoreCase(getString(R.string.daily_bonus)))
                            InterstitialAdManager.getInstance().showAd(getApplicationContext());

                    }

                    @Override
                    public void onNegative() {

                    }
                });
        alertDialog.showDialog();
        alertDialog.setContent(title, message, "ok", null);
    }

    @Override
    public void R0(com.google.android.gms.ads.a0.b reward) {
        try {
            JSONObject messageObject = new JSONObject();
            messageObject.put("uid", PreferenceManager.getUid());
            EventLogger.sendEvent(messageObject, "VB");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks reachability first, then login. The leaderboard request is global and weekly; the
     * loading message is shown before the request is sent.
     */
    public void requestLeaderboard() {
        PreferenceManager.isInternetReachableAsync().subscribe(
                isReachable -> {
                    if (isReachable) {
                        // The same non-empty user-data test as bindUserData decides whether the
                        // user is logged in.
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

    @Override
    public void finish() {
        super.finish();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onActivityResult(int i, int i1, Intent intent) {
        super.onActivityResult(i, i1, intent);
        // Forwards results to the Facebook callback manager so share and login flows complete;
        // callbackManager must be set before any result arrives.
        callbackManager.onActivityResult(i, i1, intent);
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }
}
