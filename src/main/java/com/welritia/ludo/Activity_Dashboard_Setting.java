/*
 * Shows the settings screen: a RecyclerView with five on/off rows and five link rows, plus
 * feedback, Facebook and close buttons. Tapping an on/off row flips a stored preference, and
 * tapping a link row opens another screen or a web page. From onResume on, connection events reach
 * a Handler registered with ConnectionManager. Codes 70 and 71 are handled here, and each event is
 * then copied on to Dashboard.mainHandler when it is set. The click dispatch relies on the order
 * in which buildItems adds rows: on/off rows take positions 0–4 and link rows take 5–9.
 */
package com.welritia.ludo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welritia.ludo.models.MenuItem;
import com.welritia.superstarludo.R;

import dialogs.MessageDialog;

import listeners.DialogListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import utils.AppConfig;
import utils.BaseActivity;
import utils.ConnectionManager;
import utils.EventLogger;
import utils.LoadingDialog;
import utils.PreferenceManager;
import utils.SoundManager;

public class Activity_Dashboard_Setting extends BaseActivity implements View.OnClickListener{

    private Button feedbackButton, closeButton;
    private LoadingDialog notifier;
    private MessageDialog challengeDialog,alertDialog;
    private Handler handler;
    private AppConfig app;
    private TextView facebookButton;
    /**
     * Set by initViews from whether the connector holds user data, and read later by buildItems
     * for the Challenge row, so initViews must run before setupRecycler.
     */
    boolean facebookAvailable=false;

    @Override
    public int getLayoutResource() {
        return R.layout.dashboard_setting_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppConfig.appendHistory("SettingScreen");
        super.onCreate(savedInstanceState);

        notifier = new LoadingDialog(Activity_Dashboard_Setting.this);
        app = AppConfig.getInstance();

        // The order matters: resizeViews needs the button references that initViews fills in, and
        // setupRecycler needs mRecyclerView and facebookAvailable.
        initHandler();
        initViews();
        resizeViews();
        setupRecycler();
    }

    private void showMessage(String msg) {
        try {
            final String message = msg;
            // Posting to the UI thread lets this be called from the handler or from any thread; a
            // null msg is formatted as the text "null".
            runOnUiThread(() -> notifier.showMessage(String.format("%s", message)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        feedbackButton = findViewById(R.id.btnFeedback);
        feedbackButton.setOnClickListener(this);

        mRecyclerView = findViewById(R.id.recycler_view);

        closeButton = findViewById(R.id.btnCloseSetting);
        closeButton.setOnClickListener(this);

        TextView txtSetting = findViewById(R.id.tvSettingText);
        txtSetting.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(48));
        txtSetting.setTypeface(app.boldFont);

        facebookButton = findViewById(R.id.btnFacebookLogin);
        facebookButton.setOnClickListener(this);
        // Missing or empty user data leaves the button as the layout defines it. Otherwise it is
        // made visible, with the logout image when a Firebase id is stored and the login image
        // when none is.
        if(app.connector.getUserData() == null || app.connector.getUserData().length() <= 0) {
            facebookAvailable=false;
        }else{
            facebookAvailable=true;
            if(PreferenceManager.getFirebaseId().length() > 0)
                facebookButton.setBackgroundResource(R.drawable.btn_fblogout);
            else
                facebookButton.setBackgroundResource(R.drawable.btn_fblogin);
            facebookButton.setVisibility(View.VISIBLE);
        }
    }

    private int scale(int pixel) {
        // Scales a size given for a 720-pixel-wide design to this screen's width, with integer
        // division truncating. For example, on a 1080-wide screen scale(48) gives 48*1080/720 =
        // 72.
        return (pixel * app.screenWidth) / 720;
    }

    private void initHandler() {
        // Handles two event codes and then forwards every message, so Dashboard still sees events
        // while this screen is in front.
        handler = new Handler(msg -> {
            switch (msg.what) {
                case 70:
                    try {
                        // msg.obj is read as JSON text; optString returns an empty string when
                        // there is no "message" key, so an empty notice is shown rather than an
                        // error.
                        JSONObject response = new JSONObject(msg.obj.toString());
                        String message = response.optString("message");

                        showMessage(message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 71:
                    notifyStatus(0);
                    break;
            }

            if (Dashboard.mainHandler != null)
                {
                    Message tMsg = new Message();
                    // A message that is being dispatched cannot be sent again, so a fresh Message
                    // is filled with copyFrom before it is sent.
                    tMsg.copyFrom(msg);
                    Dashboard.mainHandler.sendMessage(tMsg);
                }

            // Returning false from a Handler.Callback lets the Handler's own handleMessage run
            // after this.
            return false;
        });
    }

    private void resizeViews() {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) closeButton.getLayoutParams();
        params.width = params.height = scale(80);

        int width = scale(260);

        params = (ConstraintLayout.LayoutParams) facebookButton.getLayoutParams();
        params.width = width;
        // Keeps the 260:74 design aspect. For example, a 1080-wide screen gives width 390 and
        // height 390*74/260 = 111.
        params.height = width * 74 / 260;

        width = scale(260);

        params = (ConstraintLayout.LayoutParams) feedbackButton.getLayoutParams();
        params.width = width;
        params.height = width * 74 / 260;
    }

    SettingsAdapter adapter;
    RecyclerView mRecyclerView;

    private void setupRecycler() {

        adapter = new SettingsAdapter(buildItems());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(adapter);

        // Dispatches by view type first (0 for on/off rows, 1 for link rows) and then by position,
        // which maps to the index order used in buildItems.
        adapter.setItemClickListener(pos -> {
            SoundManager.playButtonClickSound();
            if(adapter.getItemViewType(pos)==0)
            {
                if(pos== 0) {
                    /*Enable / disable push notifications*/
                    items.get(pos).setChecked(!PreferenceManager.isNotificationEnabled());
                    // Both calls read the stored value before it is written, so the row and the
                    // preference both end up with the negated value.
                    PreferenceManager.setNotificationEnabled(!PreferenceManager.isNotificationEnabled());

                }
                else if(pos== 1)
                {
                    /*Turn on / Turn off sound*/
                    items.get(pos).setChecked(!PreferenceManager.isSoundEnabled());
                    PreferenceManager.setSoundEnabled(!PreferenceManager.isSoundEnabled());
                }
                else if(pos== 2)
                {
                    // Switching Challenge off needs confirmation through a dialog that flips the
                    // value only on Yes. Switching it on logs click type 1 and flips it at once.
                    if(PreferenceManager.isChallengePopupEnabled()){
                        showChallengeConfirm();
                    }else
                    {
                        logClick(1);
                        items.get(pos).setChecked(!PreferenceManager.isChallengePopupEnabled());
                        PreferenceManager.setChallengePopupEnabled(!PreferenceManager.isChallengePopupEnabled());
                    }
                }
                else if(pos== 3)
                {
                    /*Turn on / Turn off music*/
                    items.get(pos).setChecked(!PreferenceManager.isMusicEnabled());
                    PreferenceManager.setMusicEnabled(!PreferenceManager.isMusicEnabled());
                }
                else if(pos== 4)
                {
                    /*Enable / Disable vibration on own turn*/
                    items.get(pos).setChecked(!PreferenceManager.isVibrateEnabled());
                    PreferenceManager.setVibrateEnabled(!PreferenceManager.isVibrateEnabled());
                }
            }
            else if(adapter.getItemViewType(pos)==1)
            {if(pos== 5) {
                startActivityWithSlideIn(new Intent(Activity_Dashboard_Setting.this, Activity_HowToPlay.class), false);
                // This screen closes behind How to Play.
                finish();
            }
                else if(pos== 6) {
                // The reachability result arrives asynchronously, so the branch runs inside the
                // subscription. Without user data, code 30107 goes to Dashboard.mainHandler and
                // this screen closes instead of opening chip history.
                PreferenceManager.isInternetReachableAsync().subscribe(isAvailable -> {

                    if (isAvailable) {
                        if (app.connector.getUserData() != null && app.connector.getUserData().length() > 0) {
                            startActivityWithSlideIn(new Intent(Activity_Dashboard_Setting.this, Chips_History.class), false);

                        } else {
                            if (Dashboard.mainHandler != null)
                            {
                                Message tMsg = new Message();
                                tMsg.what = 30107;
                                Dashboard.mainHandler.sendMessage(tMsg);
                            }
                            closeWithSlideOut();

                        }

                    } else {
                        String title = getResources().getString(R.string.internet_required_title);
                        String text = getResources().getString(R.string.internet_required);
                        showAlert(text, title);
                    }
                });
            }
               else if(pos== 7) {
               // The rating event is emitted at most once per AppConfig instance, because
               // ratingLogged is set right after.
               if(!app.ratingLogged)
               {
                   try {

                       JSONObject json = new JSONObject();
                       json.put("israting", 1);
                       json.put("isnever", 0);
                       json.put("uid", PreferenceManager.getUid());

                       EventLogger.emit(json, "IGR");

                   } catch (JSONException e) {
                       e.printStackTrace();
                   }

               }
                    app.ratingLogged=true;
                    final String appPackageName = getPackageName();
                    try {
                        // Tries the market: scheme first and falls back to the web store page when
                        // no activity handles that scheme.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                }
                else if(pos== 8) {
                    try
                    {
                        String link = AppConfig.configUrlV3;
                        // When no activity can open the link, openUrl throws and the toast joins
                        // its text to a label, giving for example "Can not open Privacy & Policy".
                        openUrl(link);

                    }
                    catch (final RuntimeException e) {
                        Toast.makeText(Activity_Dashboard_Setting.this, e.getMessage() + "Privacy & Policy", Toast.LENGTH_SHORT).show();
                    }

                    }
                else if(pos== 9) {
                    try {

                        String link = AppConfig.configUrlV2;
                        openUrl(link);
                    }
                    catch (final RuntimeException e) {
                        Toast.makeText(Activity_Dashboard_Setting.this, e.getMessage() + "Terms", Toast.LENGTH_SHORT).show();
                    }

                }
            }
            // Runs after every tap, so all rows are bound again from items and any changed checked
            // state is shown.
            adapter.notifyDataSetChanged();
        });
    }

    List<MenuItem> items;
    /**
     * Rebuilds the items field that the click listener and showChallengeConfirm read. On/off rows
     * take their checked state from preferences and use view type 0. Link rows carry an icon and
     * use view type 1. The fourth argument is false only for the Challenge row (index 2) when
     * facebookAvailable is false.
     */
    private List<MenuItem> buildItems() {
        items = new ArrayList<>();
        String[] titles = {"Push Notifications", "Sound", "Challenge", "Music", "Vibrate on My Turn"};

        String[] descriptions = {"How to play", "Chips History", "Like Ludo? Rate Us..",  "Privacy Policy", "Terms & Conditions"};

        int mainMenuImages[] = {R.drawable.loader1,R.drawable.ic_history,
                R.drawable.icn_like, R.drawable.ic_setting_lock, R.drawable.ic_setting_terms};

        boolean mainMenuStatus[] = {PreferenceManager.isNotificationEnabled(),
                PreferenceManager.isSoundEnabled(), PreferenceManager.isChallengePopupEnabled(),
                PreferenceManager.isMusicEnabled(), PreferenceManager.isVibrateEnabled()};

        MenuItem item;
        for (int i = 0; i < titles.length; i++) {
            item = new MenuItem(titles[i], mainMenuStatus[i], 0, i!= 2 || facebookAvailable);
            items.add(item);
            logMessage(item.toString());
        }

        for (int i = 0; i < descriptions.length; i++) {
            item = new MenuItem(descriptions[i], mainMenuImages[i], 1,  true);
            items.add(item);
            logMessage(item.toString());
        }

        return items;
    }
    /**
     * Emits a "CLG" event carrying the given type; showChallengeConfirm passes 0 when turning
     * Challenge off, and the list passes 1 when turning it on.
     */
    public void logClick(int type) {
        try {

            JSONObject json = new JSONObject();
            json.put("btn", type);
            EventLogger.emit(json, "CLG");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public void notifyStatus(int status) {
        try {
                notifier.dismissIfShowing(status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Any failure to start the viewer is rethrown as a RuntimeException with a fixed message,
     * which the list's link handlers catch and show in a toast.
     */
    public void openUrl(String ur) {
        Uri webpage = Uri.parse(ur);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        try {
            startActivity(intent);
        }
        catch (Exception s) {
            throw new RuntimeException("Can not open ");
        }
    }

    @Override
    public void onBackPressed() {

        // Back does the same as the close button.
        closeWithSlideOut();

    }


    @Override
    public void onClick(View v) {
        // The feedback tap needs internet. With a connected socket and a stored uid it opens the
        // in-app feedback screen and finishes this one. Otherwise it offers a mailto chooser with
        // a fixed subject.
        if (v == feedbackButton) {
            SoundManager.playButtonClickSound();

            PreferenceManager.isInternetReachableAsync().subscribe(isAvailable -> {

                if (isAvailable) {


                    if (app.controller.isSocketConnected()&&PreferenceManager.getUid().length()>0) {
                    startActivityWithSlideIn(new Intent(Activity_Dashboard_Setting.this, Activity_Feedback.class), false);
                    finish();
                }else {
                String email = "feedback@mail.example";
                String subject = "Superstar Ludo Feedback";

                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                startActivity(Intent.createChooser(emailIntent, "Send email..."));
            }

                } else {
                    String title = getResources().getString(R.string.internet_required_title);
                    String text = getResources().getString(R.string.internet_required);
                    showAlert(text, title);
                }
            });
        } else if (v == facebookButton) {
            SoundManager.playButtonClickSound();
            PreferenceManager.isInternetReachableAsync().subscribe(isAvailable -> {
                if (isAvailable) {

                    // Code 30106 is handed to Dashboard.mainHandler and this screen then closes;
                    // when that handler is null, the screen only closes.
                    if (Dashboard.mainHandler != null)
                    {
                        Message tMsg = new Message();
                        tMsg.what = 30106;
                        Dashboard.mainHandler.sendMessage(tMsg);
                    }
                    closeWithSlideOut();

                } else {
                    String title = getResources().getString(R.string.internet_required_title);
                    String text = getResources().getString(R.string.internet_required);
                    showAlert(text, title);
                }
            });

        } else if (v == closeButton) {
            SoundManager.playButtonClickSound();
            closeWithSlideOut();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismisses any open dialog so that none is left attached to this activity's window after
        // it is destroyed.
        if (challengeDialog != null) {
            challengeDialog.dismiss();
            challengeDialog = null;
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the foreground, so the controller's context and the connection
        // event handler point at this screen again.
        app.controller.context = this;
        app.controller.activity = this;
        ConnectionManager.setEventHandler(handler);
    }

    public void showChallengeConfirm() {

        // Only one confirm dialog is kept: any one still showing is hidden before the field is
        // replaced.
        if (challengeDialog != null && challengeDialog.isShowing()) {
            challengeDialog.hideDialog();
        }

        challengeDialog = new MessageDialog(Activity_Dashboard_Setting.this, new DialogListener() {
            @Override
            public void onNegativeClick() {
                SoundManager.playButtonClickSound();
                challengeDialog.hideDialog();
            }

            @Override
            public void onPositiveClick() {
                SoundManager.playButtonClickSound();
                // On Yes, the Challenge row and preference are flipped, guarding against items or
                // adapter not yet being built, and the list is redrawn.
                logClick(0);
                if (items != null)
                    items.get(2).setChecked(!PreferenceManager.isChallengePopupEnabled());
               PreferenceManager.setChallengePopupEnabled(!PreferenceManager.isChallengePopupEnabled());
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                challengeDialog.hideDialog();
            }
        });

        challengeDialog.showDialog();
        challengeDialog.setContent("Challenge", "Are you sure, want to Off Challenge?",
                "Yes", "No");
    }

    /**
     * Shows a one-button alert; the negative label is null and the negative callback does nothing.
     */
    public void showAlert(String text, String info) {

        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.hideDialog();
        }

        alertDialog = new MessageDialog(this, new DialogListener() {
            @Override
            public void onPositiveClick() {
                SoundManager.playButtonClickSound();
                alertDialog.hideDialog();
            }

            @Override
            public void onNegativeClick() {}
        });

        alertDialog.showDialog();
        alertDialog.setContent(info, text, "Ok", null);
    }
}
