/*
 * Provides a feedback form with name, email and message fields, prefilled from stored preferences.
 * The name field is always locked, and the email field is locked when both a Firebase id and an
 * email are stored. Send needs internet, then checks each field, showing an alert for each failed
 * check. It emits an "FM" event and closes only when all checks pass. A layout listener watches
 * the soft keyboard and reapplies immersive fullscreen flags 500 ms after it closes, through a
 * handler whose pending work onDestroy clears.
 */
package com.welritia.ludo;

import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.welritia.superstarludo.R;

import dialogs.MessageDialog;

import listeners.DialogListener;

import org.json.JSONException;
import org.json.JSONObject;

import utils.AppConfig;
import utils.BaseActivity;
import utils.EventLogger;
import utils.PreferenceManager;
import utils.SoundManager;

public class Activity_Feedback extends BaseActivity implements View.OnClickListener {
    private EditText nameEdit, emailEdit, messageEdit;
    private Button sendButton, closeButton;
    TextView titleView;
    private MessageDialog alertDialog;
    private AppConfig app = AppConfig.getInstance();
    /**
     * Created with the activity and used only to delay hideNavRunnable; onDestroy removes anything
     * still pending on it.
     */
    private Handler handler = new Handler();
    
    @Override
    public int getLayoutResource() {
        return R.layout.feedback_screen;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppConfig.appendHistory("FeedbackScreen");

        initViews();
        resizeViews();
    }

    private void initViews() {
        emailEdit = findViewById(R.id.etEmail);
        emailEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(28));
        emailEdit.setPadding(scale(10), 0, 0, 0);
        emailEdit.setTypeface(app.regularFont);
        emailEdit.setText(PreferenceManager.getUserEmail());
        if(PreferenceManager.getFirebaseId().length() > 0&&PreferenceManager.getUserEmail().length() > 0)
        emailEdit.setEnabled(false);

        nameEdit = findViewById(R.id.etName);
        nameEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(28));
        nameEdit.setPadding(scale(10), 0, 0, 0);
        nameEdit.setTypeface(app.regularFont);
        nameEdit.setText(PreferenceManager.getUserName());
        nameEdit.setEnabled(false);
        messageEdit = findViewById(R.id.etMessage);
        messageEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(28));
        messageEdit.setTypeface(app.regularFont);

        sendButton = findViewById(R.id.btnSend);
        sendButton.setOnClickListener(this);

        closeButton = findViewById(R.id.btnClose);
        closeButton.setOnClickListener(this);

        titleView = findViewById(R.id.tvTitle);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(46));
        titleView.setTypeface(app.boldFont);

        // The first child of the content frame is measured against the window's visible area to
        // tell when the keyboard is open.
        final View contentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);

        // Re-applies immersive mode once the soft keyboard has been closed.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect visibleFrame = new Rect();
            private boolean wasOpened;
            // The threshold is 148 dp on Lollipop and later and 100 dp before that. It is
            // converted to pixels on each layout, so at density 2.0 the 148 dp threshold is 296
            // px.
            private final int threshold = 100 + ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? 48 : 0);

            @Override
            public void onGlobalLayout() {
                contentView.getWindowVisibleDisplayFrame(visibleFrame);

                final int theThreshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, threshold,
                        contentView.getResources().getDisplayMetrics());

                // The keyboard counts as open when the root view's height exceeds the visible
                // frame's height by at least the threshold.
                boolean opened = contentView.getRootView().getHeight() - (visibleFrame.bottom - visibleFrame.top) >= theThreshold;
                // Layouts that do not change the open/closed state are ignored, so the runnable is
                // posted only on the change from open to closed.
                if (opened == wasOpened) {
                    logMessage("Keyboard state :: Ignoring global layout change...");
                    return;
                }

                wasOpened = opened;

                if (!opened) {
                    handler.postDelayed(hideNavRunnable, 500);
                }
            }
        });
    }

    /**
     * Hides the navigation and status bars with sticky immersive mode, laying content out as if
     * they were absent.
     */
    private Runnable hideNavRunnable = () ->
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

    private int scale(int pixel) {
        return (pixel * app.screenWidth) / 720;
    }

    /**
     * Returns false for null or empty input; otherwise the whole text must match Android's email
     * pattern.
     */
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
    /**
     * Sizes views from design pixels. For example, on a 1080-wide screen the fields are scale(665)
     * = 997 wide and 997*81/665 = 121 high.
     */
    private void resizeViews() {
        int width = scale(665);

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) nameEdit.getLayoutParams();
        params.width = width;
        params.height = width * 81 / 665;
        // Runs after initViews, so these paddings replace the left padding of scale(10) set there.
        nameEdit.setPadding(scale(26), 0, scale(30), 0);

        params = (ConstraintLayout.LayoutParams) emailEdit.getLayoutParams();
        params.width = width;
        params.height = width * 81 / 665;
        emailEdit.setPadding(scale(26), 0, scale(30), 0);

        width = scale(665);

        params = (ConstraintLayout.LayoutParams) messageEdit.getLayoutParams();
        params.width = width;
        params.height = width * 368 / 665;

        int h = width * 32 / 665;
        int v = width * 30 / 665;

        // Top and bottom padding are taken from the scaled width, at 32 and 30 parts in 665.
        messageEdit.setPadding(scale(76), h, scale(30), v);

        width = scale(346);

        params = (ConstraintLayout.LayoutParams) sendButton.getLayoutParams();
        params.width = width;
        params.height = width * 78 / 346;


        width = scale(60);

        params = (ConstraintLayout.LayoutParams) closeButton.getLayoutParams();
        params.width = params.height = width;

        width = scale(37);

        View view = findViewById(R.id.msg_icon);
        params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        params.height = width;
        params.width = width;
        params.leftMargin = scale(36);
        // The icon's top margin is 30/37 of its own scaled size.
        params.topMargin = width * 30 / 37;
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            SoundManager.playButtonClickSound();
            finish();
            overridePendingTransition(0, android.R.anim.slide_out_right);
        } else if (v == sendButton) {
            SoundManager.playButtonClickSound();

            String messageText = messageEdit.getText().toString().trim();
            String name = nameEdit.getText().toString().trim();
            String nameEmail = emailEdit.getText().toString().trim();
            String email = emailEdit.getText().toString();
            PreferenceManager.isInternetReachableAsync().subscribe(isavailable -> {
                if(isavailable) {
                    boolean approved = true;
                    String text;
                    String title = "Feedback";
                    // The checks do not stop at the first failure. Each showAlert hides the
                    // previous alert, so the last failing check's alert is what stays; an empty
                    // email gives "Please enter Email-Id!" and then the invalid-email alert.
                    if (name.length() <= 0) {
                        approved = false;
                        text = "Please enter valid username!";
                        showAlert(text, title);
                    }
                    if (nameEmail.length() <= 0) {
                        approved = false;
                        text = "Please enter Email-Id!";
                        showAlert(text, title);
                    }

                    if (!isValidEmail(email)) {
                        approved = false;
                        text = "Please enter valid Email-Id!";
                        showAlert(text, title);
                    }
                    if (messageText.length() <= 0) {
                        approved = false;
                        text = "Please enter your valuable feedback!";
                        showAlert(text, title);
                    }

                    if (!approved) return;
                String uid= PreferenceManager.getUid();
                JSONObject json = new JSONObject();
                try {
                    json.put("uid", uid);
                    json.put("FeedBackText", messageText);
                    json.put("senderEmail", nameEmail);
                    json.put("senderName", name);
                    json.put("det", "android");
                }
                catch (JSONException ex) {
                ex.printStackTrace();
            }
                // The form is sent as an "FM" event, and the screen then closes with a slide-out.
                EventLogger.emit(json, "FM");

                finish();
                overridePendingTransition(0, android.R.anim.slide_out_right);


            }else {
                    String header = getResources().getString(R.string.internet_required_title);
                    final String message = getResources().getString(R.string.internet_required);
                    showAlert(message, header);
                }
                });

            }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (handler != null) {
            // Passing null removes every pending callback and message, including a hideNavRunnable
            // still waiting to run.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Shows a one-button alert and hides any earlier one first, so at most one alert stays on
     * screen.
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
